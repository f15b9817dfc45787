/*
 * Renders shareable 1080x1920 JPEG images for in-game events (user profile, club, new die, cup or
 * emote, finished arena) by layering decoded drawable resources and text onto one RGB_565 canvas,
 * then writing the result to app-private storage. Callers configure the object through chained
 * setters and then call build. build refuses to run without a share type and a listener, checks
 * that the data the chosen type needs is set, and dispatches to one create method. Each create
 * method allocates a fresh bitmap and canvas, draws through the shared drawBitmap and drawText
 * helpers, then calls saveJPG and hands the bitmap, or null on failure, to the listener. The
 * profile image is completed only from the callback given to drawAvatar, so a URL avatar is drawn
 * before the frame, name and save.
 */
package com.garrolia.kniffel.live.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;
import com.garrolia.utils.ImageLoader;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareCreator {

    /**
     * Name passed to openFileOutput by saveJPG, so the image lands in the app's private files
     * directory and each build overwrites the previous one.
     */
    public final static String FILE_NAME = "bi-share.jpg";
    /**
     * Starting size for textPaint set in the constructor; every drawText and drawWrappedText call
     * replaces it with its own size.
     */
    private static final float TEXT_SIZE = 70.0f;


    /**
     * Indexed by the custom avatar's head number minus one: heads 1–5 map to indices 0–4 (male
     * drawables) and heads 6–10 to indices 5–9 (female drawables).
     */
    int[] _heads = new int[]{R.drawable.male_head1, R.drawable.male_head2, R.drawable.male_head3, R.drawable.male_head4, R.drawable.male_head5,
            R.drawable.female_head1, R.drawable.female_head2, R.drawable.female_head3, R.drawable.female_head4, R.drawable.female_head5};
    /**
     * Hairs, eyes and mouths hold ten male then ten female drawables, so drawAvatar adds an offset
     * of 10 to the part number minus one; e.g. hair 3 with head 7 reads index 10 + 3 - 1 = 12,
     * which is female_h3.
     */
    int[] _hairs = new int[]{R.drawable.male_h1, R.drawable.male_h2, R.drawable.male_h3, R.drawable.male_h4, R.drawable.male_h5, R.drawable.male_h6, R.drawable.male_h7, R.drawable.male_h8, R.drawable.male_h9, R.drawable.male_h10,
            R.drawable.female_h1, R.drawable.female_h2, R.drawable.female_h3, R.drawable.female_h4, R.drawable.female_h5, R.drawable.female_h6, R.drawable.female_h7, R.drawable.female_h8, R.drawable.female_h9, R.drawable.female_h10};
    int[] _eyes = new int[]{R.drawable.male_e1, R.drawable.male_e2, R.drawable.male_e3, R.drawable.male_e4, R.drawable.male_e5, R.drawable.male_e6, R.drawable.male_e7, R.drawable.male_e8, R.drawable.male_e9, R.drawable.male_e10,
            R.drawable.female_e1, R.drawable.female_e2, R.drawable.female_e3, R.drawable.female_e4, R.drawable.female_e5, R.drawable.female_e6, R.drawable.female_e7, R.drawable.female_e8, R.drawable.female_e9, R.drawable.female_e10};
    int[] _mouths = new int[]{R.drawable.male_m1, R.drawable.male_m2, R.drawable.male_m3, R.drawable.male_m4, R.drawable.male_m5, R.drawable.male_m6, R.drawable.male_m7, R.drawable.male_m8, R.drawable.male_m9, R.drawable.male_m10,
            R.drawable.female_m1, R.drawable.female_m2, R.drawable.female_m3, R.drawable.female_m4, R.drawable.female_m5, R.drawable.female_m6, R.drawable.female_m7, R.drawable.female_m8, R.drawable.female_m9, R.drawable.female_m10};

    /**
     * Glasses and attributes hold only five per half, so drawAvatar uses an offset of 5 for them;
     * e.g. glasses 2 with a female head reads index 5 + 2 - 1 = 6, which is female_g2.
     */
    int[] _glasses = new int[]{R.drawable.male_g1, R.drawable.male_g2, R.drawable.male_g3, R.drawable.male_g4, R.drawable.male_g5,
            R.drawable.female_g1, R.drawable.female_g2, R.drawable.female_g3, R.drawable.female_g4, R.drawable.female_g5};

    int[] _attributes = new int[]{R.drawable.male_a1, R.drawable.male_a2, R.drawable.male_a3, R.drawable.male_a4, R.drawable.male_a5,
            R.drawable.female_a1, R.drawable.female_a2, R.drawable.female_a3, R.drawable.female_a4, R.drawable.female_a5};

    /**
     * Selects which create method build runs and which fields must be set first; each constant
     * carries an event name exposed through getEventName.
     */
    public enum ShareType {
        USER_PROFILE("share_profile"),
        CLUB_PROFILE("share_club"),
        CLUB_CREATED("share_club_created"),
        CLUB_JOIN("share_club_join"),
        NEW_DICE("share_dice"),
        NEW_CUP("share_cup"),
        NEW_EMOJI("share_emoji"),
        ARENA_FINISHED("share_arena");

        private String eventName;

        ShareType(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    /**
     * Arena variant for the finished-arena image; each value selects its own watermark drawable.
     */
    public enum ArenaKind {
        CLASSIC,
        GRAND,
        CLUB,
        BONUS
    }

    /**
     * Holds the arena kind and loss count set together by setArenaData; as an inner class it is
     * created through this ShareCreator instance.
     */
    public class ArenaData {
        public ArenaKind arenaKind;
        public int losses;

        public ArenaData(ArenaKind arenaKind, int losses) {
            this.arenaKind = arenaKind;
            this.losses = losses;
        }
    }

    /**
     * Receives the finished bitmap, or null when drawing or saving failed; drawAvatar also takes
     * one as a completion signal and always passes null to it.
     */
    public interface ShareListener {
        void onDone(Bitmap bitmap);
    }

    /**
     * The fields below are working state: bitmap and canvas are replaced by createCanvas at the
     * start of each image, while the paints, matrix and path are reused by every draw call rather
     * than allocated per image.
     */
    private AzurePlayer user;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint = new Paint();
    private Paint bitmapPaint = new Paint();
    private Paint textPaint = new Paint();
    /**
     * Used for every resource decode; inScaled false keeps drawables at their pixel size
     * regardless of screen density, so the fixed coordinates and scales map to fixed pixels on the
     * 1080x1920 canvas.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();
    private Matrix bitmapMatrix = new Matrix();
    private Path circlePath = new Path();
    private Paint circlePaint = new Paint();

    private Context context;
    private ShareType shareType;
    /**
     * -1 means unset; build rejects NEW_DICE, NEW_CUP and NEW_EMOJI while the matching pattern is
     * still -1.
     */
    private int dicePattern = -1;
    private int cupPattern = -1;
    private int emojiPattern = -1;
    private ArenaData arenaData;
    private String clubName;
    /**
     * Semicolon-separated crest description; createClubProfileShareImage reads its fields 1 and 2
     * as numeric indexes.
     */
    private String clubCrest;

    private ShareListener listener;

    /**
     * Configures the reusable paints once: bitmapPaint smooths scaled bitmaps, textPaint draws
     * white text in the bundled bold font, and circlePaint is a rounded red stroke passed when
     * drawing avatars into their circular clip.
     */
    public ShareCreator(Context context) {
        this.context = context;

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(context.getResources().getFont(R.font.pusia_bold));

        options.inPurgeable = true;
        options.inScaled = false;

        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(Color.RED);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setPathEffect(new CornerPathEffect(10));
        circlePaint.setAntiAlias(true);
    }

    /**
     * Each setter returns this so a share can be configured in one chain before build.
     */
    public ShareCreator setListener(ShareListener listener) {
        this.listener = listener;

        return this;
    }

    public ShareCreator setUser(AzurePlayer user) {
        this.user = user;

        return this;
    }

    public ShareCreator setShareType(ShareType shareType) {
        this.shareType = shareType;

        return this;
    }

    public ShareCreator setDicePattern(int dicePattern) {
        this.dicePattern = dicePattern;

        return this;
    }

    public ShareCreator setCupPattern(int cupPattern) {
        this.cupPattern = cupPattern;

        return this;
    }

    public ShareCreator setEmojiPattern(int emojiPattern) {
        this.emojiPattern = emojiPattern;

        return this;
    }

    public ShareCreator setArenaData(ArenaKind kind, int losses) {
        this.arenaData = new ArenaData(kind, losses);

        return this;
    }

    public ShareCreator setClubDetails(String clubName, String clubCrest) {
        this.clubName = clubName;
        this.clubCrest = clubCrest;

        return this;
    }

    /**
     * RGB_565 stores two bytes per pixel with no alpha, so the 1080x1920 canvas takes about 4 MB
     * and transparent layers are composited onto it as opaque pixels.
     */
    private void createCanvas(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
    }

    /**
     * Draws the profile background, wins and captions, the current die and cups, then hands off to
     * drawAvatar; everything that must lie over the avatar, plus saving, happens in the avatar
     * callback.
     */
    private void createProfileShareImage() {
        createCanvas(1080, 1920);

        Bitmap layer1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_profile_a, options);
        canvas.drawBitmap(layer1, 0, 0, paint);

        DiceManager.DICE dice = DiceManager.getCurrentDice();
        Bitmap layerDice = BitmapFactory.decodeResource(context.getResources(), dice.getResourceId(5), options);
        Bitmap layerCups = BitmapFactory.decodeResource(context.getResources(), CupsManager.getCurrentCups().getResourceId(), options);

        // The wins value is centred at x 795 and shrunk if wider than 500 pixels.
        drawText(user.getWins(), 795, 400, R.color.white, 120, 500);
        drawText(context.getString(R.string.high_score), 820, 538, R.color.white, 50, 500);
        drawText(context.getString(R.string.dice_with_me), 540, 1530, R.color.white,  90, 900);

        // The animation frame is drawn first at the same position and scale, so the static die
        // drawn next covers it.
        if (dice.getGyroAnimType() != DiceManager.GyroAnimType.NONE) {
            Bitmap layerDiceAnim1 = BitmapFactory.decodeResource(context.getResources(), dice.getAnimations()[0], options);
            drawBitmap(layerDiceAnim1, 144, 1147, .9f);
        }

        drawBitmap(layerDice, 144, 1147, .9f);
        drawBitmap(layerCups, 472, 1120, .6f);

        drawAvatar(88, 473, 370, 370, new ShareListener() {
            @Override
            public void onDone(Bitmap bitmap) {

                Bitmap layerFrame = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_profile_avatar_frame, options);
                drawBitmap(layerFrame, 0, 350, 1);


                // The name field is stretched to 594x309 at (0, 788) and drawn only for a
                // non-empty name.
                if (!user.getName().isEmpty()) {
                    Bitmap layerNameField = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_profile_name_field_a, options);
                    drawBitmap(canvas, layerNameField, 0, 788, 594, 309, 0, paint);
                    drawText(user.getName(), 260, 900,R.color.white, 90, 450);
                }

                // Calling the listener here rather than at the end of createProfileShareImage
                // means that, for a URL avatar, it fires only after the image has loaded.
                if (saveJPG()) listener.onDone(ShareCreator.this.bitmap); else listener.onDone(null);
            }

        });
    }

    private void createNewDiceShareImage() {
        createCanvas(1080, 1920);

        Bitmap layer1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_new_dice_b, options);
        canvas.drawBitmap(layer1, 0, 0, paint);

        DiceManager.DICE dice = DiceManager.getDiceFromPattern(dicePattern);

        if (dice.getGyroAnimType() != DiceManager.GyroAnimType.NONE) {
            Bitmap layerTAnim = BitmapFactory.decodeResource(context.getResources(), dice.getAnimations()[0], options);
            // Scaled by 2.5 and rotated -15 degrees about the source's centre, then moved to (360,
            // 850); the static die uses the same transform so it lines up over the frame.
            drawBitmapAndRotate(layerTAnim, 360, 850, 2.5f, -15);
        }

        Bitmap layerT = BitmapFactory.decodeResource(context.getResources(), dice.getResourceId(5), options);
        drawBitmapAndRotate(layerT, 360, 850, 2.5f, -15);

        // Split at spaces into lines no wider than 800 pixels, each centred on x 540.
        drawWrappedText(canvas, context.getResources().getString(R.string.this_is_my_new_die), 540, 250, R.color.white, 90, 800);

        if (saveJPG()) listener.onDone(ShareCreator.this.bitmap); else listener.onDone(null);
    }

    private void createNewCupShareImage() {
        createCanvas(1080, 1920);

        Bitmap layer1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_new_cup_b, options);
        canvas.drawBitmap(layer1, 0, 0, paint);

        Bitmap layerT = BitmapFactory.decodeResource(context.getResources(), CupsManager.getCupsFromPattern(cupPattern).getResourceId(), options);
        // Cups are drawn at 1.7 times their decoded size with the top-left corner at (250, 610).
        drawBitmap(layerT, 250, 610, 1.7f);

        // shift_lines makes the wrapped caption grow upward instead of only downward.
        drawWrappedText(canvas, context.getResources().getString(R.string.this_is_my_new_cup), 540, 220, R.color.white, 90, 1000, true);

        if (saveJPG()) listener.onDone(ShareCreator.this.bitmap); else listener.onDone(null);
    }

    private void createNewEmojiShareImage() {
        createCanvas(1080, 1920);

        Bitmap layer1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_emoji, options);
        canvas.drawBitmap(layer1, 0, 0, paint);

        Bitmap layerEmoji = BitmapFactory.decodeResource(context.getResources(), EmotesManager.getEmoteFromPattern(emojiPattern).getFirstDrawable(), options);
        Bitmap layerCloud = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_emoji_cloud, options);
        drawBitmap(layerCloud, 145, 555, 1.2f);
        // The emote is drawn after the cloud at four times its size, so it sits on top of it.
        drawBitmap(layerEmoji, 28, 450, 4f);

        drawWrappedText(canvas, context.getResources().getString(R.string.change_emotes_confirmation_text), 540, 200, R.color.white, 80, 1000);

        if (saveJPG()) listener.onDone(ShareCreator.this.bitmap); else listener.onDone(null);
    }

    private void createArenaFinishedImage() {
        if (arenaData == null) return;

        createCanvas(1080, 1920);

        Bitmap bgLayer = null;
        Bitmap watermarkLayer = null;
        // CLASSIC and GRAND share the blue background and CLUB and BONUS the pink one; only the
        // watermark differs per kind.
        switch (arenaData.arenaKind) {
            case CLASSIC: bgLayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_blue, options);
                watermarkLayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_watermark_classic, options);
                break;
            case GRAND: bgLayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_blue, options);
                watermarkLayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_watermark_grand, options);
                break;
            case CLUB: bgLayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_pink, options);
                watermarkLayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_watermark_club, options);
                break;
            case BONUS: bgLayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_pink, options);
                watermarkLayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_watermark_bonus, options);
                break;
        }

        canvas.drawBitmap(bgLayer, 0, 0, paint);
        canvas.drawBitmap(watermarkLayer, 60, 200, paint);

        // The caption goes on a separate transparent 1080x500 ARGB_8888 layer so it can later be
        // composited onto the main canvas rotated by -20 degrees.
        Bitmap textLayer = Bitmap.createBitmap(1080, 500, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textLayer);

        // Fake bold stays set on the shared textPaint after this image, so later text drawn by the
        // same instance is also bold.
        textPaint.setFakeBoldText(true);
        // Lines are centred on x 450 within the layer; the first baseline is at 45 + 90 / 2 = 90.
        drawWrappedText(textCanvas, context.getResources().getString(R.string.arena_final_default_share_text), 450, 45, R.color.blue3, 90, 900);

        Bitmap lostSymbol = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_arena_lost_marker, options);
        // One marker per loss, up to two: 0 losses draws none, 1 draws the first marker, 2 or more
        // draw both.
        if (arenaData.losses > 0)
            canvas.drawBitmap(lostSymbol, 315, 925, paint);

        if (arenaData.losses > 1)
            canvas.drawBitmap(lostSymbol, 490, 862, paint);

        // Width and height equal the layer's own size, so the scale is 1 and only the rotation
        // about the layer's centre and the move to (120, 350) apply.
        drawBitmap(canvas, textLayer, 120, 350, textLayer.getWidth(), textLayer.getHeight(), -20f, paint);
        if (saveJPG()) listener.onDone(ShareCreator.this.bitmap); else listener.onDone(null);
    }

    private void createClubProfileShareImage() {
        createCanvas(1080, 1920);

        // Each club share type gets its own background and caption; the caption's placeholder is
        // removed because the club name is drawn separately beside the crest.
        switch (shareType) {
            case CLUB_CREATED: {
                Bitmap layer1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_club_create, options);
                canvas.drawBitmap(layer1, 0, 0, paint);
                drawWrappedText(canvas, context.getResources().getString(R.string.i_ve_just_created_club).replace("%1$s", ""), 540, 130, R.color.white, 70, 950);
                break; }
            case CLUB_JOIN: {
                Bitmap layer1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_club_join, options);
                canvas.drawBitmap(layer1, 0, 0, paint);
                drawWrappedText(canvas, context.getResources().getString(R.string.i_ve_just_joined_club).replace("%1$s", ""), 540, 130, R.color.white, 70, 950);
                break; }
            case CLUB_PROFILE: {
                Bitmap layer1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_club, options);
                canvas.drawBitmap(layer1, 0, 0, paint);
                drawWrappedText(canvas, context.getResources().getString(R.string.share_club_invitation).replace("%1$d", ""), 540, 130, R.color.white, 70, 950);
                break; }
        }

        // The crest must split into at least three parts whose fields 1 and 2 are valid numeric
        // indexes into ClubCrest's lists; a short, non-numeric or out-of-range crest lands in the
        // catch, which reports null and skips saving.
        String[] crest = clubCrest.split(";");
        try {
            Bitmap crestBackground = BitmapFactory.decodeResource(context.getResources(), ClubCrest.getCrestBackgroundList()[Integer.parseInt(crest[1])], options);
            Bitmap crestForeground = BitmapFactory.decodeResource(context.getResources(), ClubCrest.getCrestForegroundList()[Integer.parseInt(crest[2])], options);

            // The size is set to 90 before measuring so textsize matches the width drawText
            // produces, since that call passes no maxWidth and keeps size 90.
            textPaint.setTextSize(90);
            float textsize = textPaint.measureText(clubName);

            // E.g. a 200-pixel-wide crest and a 400-pixel-wide name centre the text at 700,
            // spanning 500 to 900, and start the crest at 500 - 100 - 200 = 200, drawn stretched
            // to 200x200.
            drawText(clubName, 600 + crestBackground.getWidth() / 2, 550,R.color.gold, 90);
            float start =  500 - crestBackground.getWidth() / 2 - textsize / 2;
            drawBitmap(crestBackground, start, 475, 200, 200);
            drawBitmap(crestForeground, start, 475, 200, 200);
        } catch (Exception e) {
            listener.onDone(null);
            return;
        }

        if (saveJPG()) listener.onDone(ShareCreator.this.bitmap); else listener.onDone(null);
    }

    /**
     * Returns false without drawing when the share type or listener is missing or the type's data
     * is unset; true only means a create method ran, since the listener may still receive null.
     */
    public boolean build() {
        if (shareType == null || listener == null) return false;

        switch(shareType) {
            case USER_PROFILE:
                if (user == null) return false;
                createProfileShareImage();
                break;
            case CLUB_JOIN:
            case CLUB_CREATED:
            case CLUB_PROFILE:
                if (clubName == null || clubCrest == null) return false;
                createClubProfileShareImage();
                break;
            case NEW_DICE:
                if (dicePattern == -1) return false;
                createNewDiceShareImage();
                break;
            case NEW_CUP:
                if (cupPattern == -1) return false;
                createNewCupShareImage();
                break;
            case NEW_EMOJI:
                if (emojiPattern == -1) return false;
                createNewEmojiShareImage();
                break;
            case ARENA_FINISHED:
                if (arenaData == null) return false;
                createArenaFinishedImage();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Draws the user's avatar at 1/1.1 of the given box and then signals through the given
     * listener with null. An avatar value starting with "http" is loaded from its URL and finished
     * in the loader callback; otherwise it is parsed as a number, where values below 99 pick a
     * built-in avatar and 99 or more build a custom avatar from layered parts. A non-numeric value
     * calls the listener at once with nothing drawn.
     */
    private void drawAvatar(float orgPosX, float orgPosY , float orgWidth, float orgHeight, ShareListener listener) {
        if (user == null) {
            Toast.makeText(context, "Can't display avatar : user == null", Toast.LENGTH_SHORT).show();
            return;
        }

        // For the 370x370 box from the profile image this gives a 336.36 square, inset about 16.8
        // pixels from each side of the box.
        float _width = orgWidth / 1.1f;
        float _height = orgHeight / 1.1f;
        float posX = orgPosX + (orgWidth -_width) / 2;

        if (user.getAvatar().startsWith("http")) {
            ImageView imageView = new ImageView(context);

            ImageLoader.setUrlDrawable(imageView, user.getAvatarURL(true), R.drawable.fantom, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {

                    // The avatar is read back from the ImageView's drawable rather than from
                    // loadedBitmap, which requires that drawable to be a BitmapDrawable.
                    Bitmap avatarBitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();

                    Bitmap bitmap = Bitmap.createBitmap((int)_width, (int)_height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    circlePath.reset();
                    // The circle is built from the width only, so for a square box it fills the
                    // layer and the corners outside it stay transparent.
                    circlePath.addCircle(_width / 2, _width /2, _width / 2, Path.Direction.CW);
                    canvas.clipPath(circlePath);

                    drawBitmap(canvas, avatarBitmap, 0, 0, _width, _height, 0, circlePaint);
                    canvas.setBitmap(bitmap);

                    // The clipped layer is drawn onto the main canvas at its intended size,
                    // centred both ways within the original box.
                    drawBitmap(bitmap, orgPosX + (orgWidth -_width) / 2, orgPosY + (orgHeight - _height) / 2, _width, _height);

                    listener.onDone(null);
                }
            });
            return;
        }

        int position = 0;
        try {
            // The parsed number is used directly as an index into AzureBasicUser.avatars in the
            // built-in branch.
            position = Integer.parseInt(user.getAvatar());
        } catch (Exception e) { listener.onDone(null); return; }

        Bitmap bitmap;
        Canvas canvas;

        // Built-in avatar: the resource is clipped to the circle and stretched to a width-by-width
        // square.
        if (position < 99) {
            bitmap = Bitmap.createBitmap((int)_width, (int)_height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);

            circlePath.reset();
            circlePath.addCircle((int)_width / 2, (int)_width / 2, (int)_width / 2, Path.Direction.CW);
            canvas.clipPath(circlePath);

            Bitmap imgLayer = BitmapFactory.decodeResource(context.getResources(), AzureBasicUser.avatars[position], options);
            drawBitmap(canvas, imgLayer, 0, 0, (int)_width, (int)_width, 0, circlePaint);
            canvas.setBitmap(bitmap);

            drawBitmap(bitmap, posX, orgPosY + (orgHeight - _height) / 2, _width, _height);
        } else {
            // Custom avatar: a white disc is drawn first as the backdrop, then each part is drawn
            // over it at the same size, 20 pixels below the top of the box.
            bitmap = Bitmap.createBitmap((int)_width, (int)_height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);

            circlePath.reset();
            circlePath.addCircle((int)_width / 2, (int)_width / 2, (int)_width / 2, Path.Direction.CW);
            canvas.clipPath(circlePath);

            canvas.drawColor(Color.WHITE);
            canvas.setBitmap(bitmap);

            drawBitmap(bitmap, posX, orgPosY + (orgHeight - _height) / 2, _width, _height);

            // Holds 1-based head, hair, eyes, mouth, attribute and glasses numbers in that order,
            // separated by ';'.
            String[] customAvatarParts = user.getCustomAvatar().split(";");
            try {
                // heads above 5 are female; their parts follow the male ones in each list
                int ageOffset = 0;
                try {
                    ageOffset = Integer.parseInt(customAvatarParts[0]) > 5 ? 10 : 0;
                } catch (Exception e) { }

                // Head, eyes and mouth share one try, so a bad value in any of them skips all
                // three, while hair, attribute and glasses each fail on their own.
                try {
                    Bitmap headBitmap = BitmapFactory.decodeResource(context.getResources(), _heads[Integer.parseInt(customAvatarParts[0]) - 1], options);

                    Bitmap eyesBitmap = BitmapFactory.decodeResource(context.getResources(), _eyes[ageOffset + Integer.parseInt(customAvatarParts[2]) - 1], options);

                    Bitmap mouthBitmap = BitmapFactory.decodeResource(context.getResources(), _mouths[ageOffset + Integer.parseInt(customAvatarParts[3]) - 1], options);

                    drawBitmap(headBitmap, posX, orgPosY + 20, _width, _height);
                    drawBitmap(eyesBitmap, posX, orgPosY + 20, _width, _height);
                    drawBitmap(mouthBitmap, posX, orgPosY + 20, _width, _height);

                } catch (Exception e) { }

                try {
                    // Hair is drawn after the face parts so it covers them.
                    Bitmap hairBitmap = BitmapFactory.decodeResource(context.getResources(), _hairs[ageOffset + Integer.parseInt(customAvatarParts[1]) - 1], options);
                    drawBitmap(hairBitmap, posX, orgPosY + 20, _width, _height);
                } catch (Exception e) { }

                try {
                    // The offset here is 5, not 10, because the attribute and glasses lists hold
                    // five entries per half; a female head is recognised from ageOffset being 10.
                    Bitmap attributeBitmap = BitmapFactory.decodeResource(context.getResources(), _attributes[(ageOffset == 0 ? 0 : 5) + Integer.parseInt(customAvatarParts[4]) - 1], options);
                    drawBitmap(attributeBitmap, posX, orgPosY + 20, _width, _height);
                } catch (Exception e) { }

                try {
                    Bitmap glassesBitmap = BitmapFactory.decodeResource(context.getResources(), _glasses[(ageOffset == 0 ? 0 : 5) + Integer.parseInt(customAvatarParts[5]) - 1], options);
                    drawBitmap(glassesBitmap, posX, orgPosY + 20, _width, _height);
                } catch (Exception e) { }

            } catch (Exception ex) { }
        }

        // Reached by the built-in and custom branches; the URL branch returns earlier and signals
        // from its callback instead.
        listener.onDone(null);
    }

    private void drawBitmapAndRotate(Bitmap source, float posX, float posY, float scale, float angle) {
        drawBitmap(null, source, posX, posY, source.getWidth() * scale, source.getHeight() * scale, angle, paint);
    }

    /**
     * Scale overloads turn a factor into target width and height; e.g. a 200x150 source at .9f is
     * drawn at 180x135.
     */
    private void drawBitmap(Bitmap source, float posX, float posY, float scale) {
        drawBitmap(null, source, posX, posY, source.getWidth() * scale, source.getHeight() * scale, 0, paint);
    }

    private void drawBitmap(Bitmap source, float posX, float posY, float width, float height) {
        // A null paint selects the smoothing bitmapPaint in the full overload.
        drawBitmap(null, source, posX, posY, width, height, 0, null);
    }

    private void drawBitmap(Canvas target, Bitmap source, float posX, float posY, float scale, Paint bitmapPaint) {
        drawBitmap(canvas, source, posX, posY, source.getWidth() * scale, source.getHeight() * scale, 0, bitmapPaint);
    }

    /**
     * Builds the transform as rotate by angle degrees about the source's centre, then scale to the
     * requested width and height, then move to (posX, posY); because scaling follows rotation, a
     * rotated image is stretched along the canvas axes. A null target or paint falls back to the
     * main canvas and bitmapPaint.
     */
    private void drawBitmap(Canvas target, Bitmap source, float posX, float posY, float width, float height, float angle, Paint bitmapPaint) {
        Canvas current = target == null ? canvas : target;
        Paint current_paint = bitmapPaint == null ? this.bitmapPaint : bitmapPaint;

        bitmapMatrix.setRotate(angle, source.getWidth() / 2f, source.getHeight() / 2f);
        bitmapMatrix.postScale(width / source.getWidth(), height / source.getHeight());
        bitmapMatrix.postTranslate(posX, posY);
        current.drawBitmap(source, bitmapMatrix, current_paint);
    }

    private void drawText(String text, float posX, float posY, int color, float textSize, int maxWidth) {
        drawText(null, text, posX, posY, color, textSize, maxWidth);
    }

    private void drawText(String text, float posX, float posY, int color, float textSize) {
        drawText(null, text, posX, posY, color, textSize, 0);
    }

    private void drawText(Canvas target, String text, float posX, float posY, int color, float textSize) {
        drawText(target, text, posX, posY, color, textSize, 0);
    }

    /**
     * Centres text horizontally on posX and treats posY as its vertical middle by adding half the
     * size to the baseline. With maxWidth above 0 the size drops one unit at a time until the text
     * fits, and the baseline offset uses that reduced size; e.g. text measuring 600 at size 120
     * with maxWidth 500 ends near size 100.
     */
    private void drawText(Canvas target, String text, float posX, float posY, int color, float textSize, int maxWidth) {
        if (target == null) target = canvas;

        textPaint.setColor(ResourcesCompat.getColor(context.getResources(), color, null));
        textPaint.setTextSize(textSize);

        if (maxWidth > 0) //Resize text
            while(textPaint.measureText(text) > maxWidth) textPaint.setTextSize(--textSize);

        target.drawText(text, (posX - textPaint.measureText(text) / 2), (posY + textSize / 2), textPaint);
    }

    private void drawWrappedText(Canvas target, String text, float posX, float posY, int color, float textSize, int maxWidth) {
        drawWrappedText(target, text, posX, posY, color, textSize, maxWidth, false);
    }

    /**
     * Greedily packs space-separated words into lines: a word that would push the current line
     * past maxWidth starts a new line, and each line is drawn centred on posX, one textSize below
     * the previous. A single word wider than maxWidth still gets a line of its own and is not
     * shrunk.
     */
    private void drawWrappedText(Canvas target, String text, float posX, float posY, int color, float textSize, int maxWidth, boolean shift_lines) {
        if (target == null) target = canvas;

        textPaint.setColor(ResourcesCompat.getColor(context.getResources(), color, null));
        textPaint.setTextSize(textSize);

        StringBuilder sb = new StringBuilder();
        String[] words = text.split(" ");
        List<String> fitText = new ArrayList<>();

        for (int i = 0; i < words.length; i++) {
            if (textPaint.measureText(sb + words[i]) > maxWidth) {
                fitText.add(sb.toString().trim());
                sb = new StringBuilder();
                sb.append(words[i]);
            } else
                sb.append(words[i]);

            sb.append(" ");
        }

        if (!sb.toString().isEmpty())
            fitText.add(sb.toString());

        float y = posY;

        // Moves the start up by a quarter of the text size for each line after the first; e.g.
        // three lines at size 90 start 2 × 22.5 = 45 pixels higher.
        if (shift_lines && fitText.size() > 1) {
            for (int i = 0; i < fitText.size(); i++)
                if (i > 0) y -= textSize / 4;
        }

        for (int i = 0; i < fitText.size(); i++)
            target.drawText(fitText.get(i), (posX - textPaint.measureText(fitText.get(i)) / 2), (y + textSize / 2) + textSize * i, textPaint);
    }


    /**
     * Writes the current bitmap as JPEG at quality 100 through openFileOutput in MODE_PRIVATE,
     * which replaces any earlier content; on any exception it prints the stack trace and returns
     * false, and the callers then pass null to the listener.
     */
    private boolean saveJPG() {
        File file = new File(FILE_NAME);
        if (file.exists()) file.delete();

        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
