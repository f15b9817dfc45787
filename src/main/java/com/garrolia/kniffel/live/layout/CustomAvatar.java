/*
 * Draws a layered avatar inside a circular clip with a stroked circular border. A
 * semicolon-separated code passed to setCustomAvatar is split into 1-based feature numbers. Each
 * number becomes an index into one of the drawable tables and is applied to the matching ImageView
 * layer. When the code is not null, head, eyes and mouth always get an image, while hair,
 * attribute and glasses appear only when their part parses. The layer views must be assigned, as
 * CustomAvatar_ does after inflating, before setCustomAvatar is called.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

public class CustomAvatar extends FrameLayout {

    /**
     * Both stay null until the first onSizeChanged, which is what the null checks in onDraw and
     * dispatchDraw rely on.
     */
    Paint paint;
    Path path;

    /**
     * Holds exactly what was last passed to setCustomAvatar, null included, and is returned
     * unchanged by getCustomAvatarCode.
     */
    String customAvatarCode;
    /**
     * None of the six layers is assigned in this class, so they must be set before setCustomAvatar
     * runs.
     */
    ImageView head;
    ImageView hair;
    ImageView eyes;
    ImageView mouth;
    ImageView attribute;
    ImageView glasses;

    /**
     * Every table lists male entries first and female entries after. Heads, glasses and attributes
     * have 5 of each, while hair, eyes and mouths have 10 of each. A head index above 4 selects
     * the female half, so the other indices are shifted by 10 or 5 to stay in the same half.
     */
    int[] _heads = {
            R.drawable.male_head1, R.drawable.male_head2, R.drawable.male_head3, R.drawable.male_head4, R.drawable.male_head5,
            R.drawable.female_head1, R.drawable.female_head2, R.drawable.female_head3, R.drawable.female_head4, R.drawable.female_head5};
    int[] _hairs = {
            R.drawable.male_h1, R.drawable.male_h2, R.drawable.male_h3, R.drawable.male_h4, R.drawable.male_h5, R.drawable.male_h6, R.drawable.male_h7, R.drawable.male_h8, R.drawable.male_h9, R.drawable.male_h10,
            R.drawable.female_h1, R.drawable.female_h2, R.drawable.female_h3, R.drawable.female_h4, R.drawable.female_h5, R.drawable.female_h6, R.drawable.female_h7, R.drawable.female_h8, R.drawable.female_h9, R.drawable.female_h10};
    int[] _eyes = {
            R.drawable.male_e1, R.drawable.male_e2, R.drawable.male_e3, R.drawable.male_e4, R.drawable.male_e5, R.drawable.male_e6, R.drawable.male_e7, R.drawable.male_e8, R.drawable.male_e9, R.drawable.male_e10,
            R.drawable.female_e1, R.drawable.female_e2, R.drawable.female_e3, R.drawable.female_e4, R.drawable.female_e5, R.drawable.female_e6, R.drawable.female_e7, R.drawable.female_e8, R.drawable.female_e9, R.drawable.female_e10};
    int[] _mouths = {
            R.drawable.male_m1, R.drawable.male_m2, R.drawable.male_m3, R.drawable.male_m4, R.drawable.male_m5, R.drawable.male_m6, R.drawable.male_m7, R.drawable.male_m8, R.drawable.male_m9, R.drawable.male_m10,
            R.drawable.female_m1, R.drawable.female_m2, R.drawable.female_m3, R.drawable.female_m4, R.drawable.female_m5, R.drawable.female_m6, R.drawable.female_m7, R.drawable.female_m8, R.drawable.female_m9, R.drawable.female_m10};
    int[] _glasses = {
            R.drawable.male_g1, R.drawable.male_g2, R.drawable.male_g3, R.drawable.male_g4, R.drawable.male_g5,
            R.drawable.female_g1, R.drawable.female_g2, R.drawable.female_g3, R.drawable.female_g4, R.drawable.female_g5};
    int[] _attributes = {
            R.drawable.male_a1, R.drawable.male_a2, R.drawable.male_a3, R.drawable.male_a4, R.drawable.male_a5,
            R.drawable.female_a1, R.drawable.female_a2, R.drawable.female_a3, R.drawable.female_a4, R.drawable.female_a5};

    public CustomAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so this flag is cleared to let onDraw run and
        // apply the circular clip.
        setWillNotDraw(false);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path and paint are rebuilt on every size change so the circle follows the new
        // bounds.
        path = new Path();
        paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setColor(getResources().getColor(R.color.background_color_blue));
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setAntiAlias(true);
        // Integer division gives the centre and radius, so a 101x101 view gets centre (50,50) and
        // radius 50. The radius follows the height, so the circle fits the bounds only when the
        // view is square.
        path.addCircle(w / 2, h / 2, h / 2, Path.Direction.CW);
    }

    @Override protected void onDraw(Canvas canvas) {
        if (path != null) {
            // The clip is set before the view's own drawing so content stays inside the circle.
            // The border is drawn after the children in dispatchDraw so it sits on top.
            canvas.clipPath(path);
            super.onDraw(canvas);
        }
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (path != null) {
            // Until onSizeChanged has run there is no path, so no border is stroked.
            canvas.drawPath(path, paint);
        }
    }

    public String getCustomAvatarCode() {
        /* Format: Head;Hair;Eye;Mouth;Attribute;Glasses */
        return customAvatarCode;
    }

    /**
     * A null code hides all six layers but leaves this view's own visibility as it was. A non-null
     * code makes the view visible and resets the layers to their defaults before parsing: head,
     * eyes and mouth shown, hair, attribute and glasses hidden.
     */
    public void setCustomAvatar(String customAvatarCode) {
        this.customAvatarCode = customAvatarCode;
        if (customAvatarCode != null) {
            setVisibility(VISIBLE);
            head.setVisibility(VISIBLE);
            hair.setVisibility(GONE);
            eyes.setVisibility(VISIBLE);
            mouth.setVisibility(VISIBLE);
            attribute.setVisibility(GONE);
            glasses.setVisibility(GONE);

            // Every index defaults to 0, so an empty code, or a part that fails to parse, falls
            // back to the first entry of its table.
            int _head = 0;
            int _hair = 0;
            int _eye = 0;
            int _mouth = 0;
            int _attribute = 0;
            int _glass = 0;
            if (customAvatarCode.length() > 0) {
                String[] features = customAvatarCode.split(";");
                // Head, eyes and mouth share one try block. If the eye part fails, the mouth also
                // stays 0 while the head keeps its parsed value. If the head part fails, all three
                // stay 0.
                try {
                    _head = Integer.parseInt(features[0]) - 1;
                    // For example, "7;3;2;4" gives head 6, which is female. The eye becomes
                    // 2-1+10=11, the mouth 4-1+10=13, and the hair 3-1+10=12.
                    _eye = Integer.parseInt(features[2]) - 1 + (_head > 4 ? 10 : 0);
                    _mouth = Integer.parseInt(features[3]) - 1 + (_head > 4 ? 10 : 0);
                } catch (Exception e) {
                }
                // Each optional layer has its own try block. A missing or non-numeric part throws
                // before setVisibility, which leaves only that layer hidden.
                try {
                    _hair = Integer.parseInt(features[1]) - 1 + (_head > 4 ? 10 : 0);
                    hair.setVisibility(VISIBLE);
                    hair.setImageResource(_hairs[_hair]);
                } catch (Exception e) {
                }
                try {
                    // The attribute and glasses tables have 5 entries per half, so the female
                    // offset here is 5 rather than 10.
                    _attribute = Integer.parseInt(features[4]) - 1 + (_head > 4 ? 5 : 0);
                    attribute.setVisibility(VISIBLE);
                    attribute.setImageResource(_attributes[_attribute]);
                } catch (Exception e) {
                }
                try {
                    _glass = Integer.parseInt(features[5]) - 1 + (_head > 4 ? 5 : 0);
                    glasses.setVisibility(VISIBLE);
                    glasses.setImageResource(_glasses[_glass]);
                } catch (Exception e) {
                }
            }

            // These lines run outside the try blocks, so the head, eyes and mouth are always given
            // an image, using index 0 for any part that did not parse.
            head.setImageResource(_heads[_head]);
            eyes.setImageResource(_eyes[_eye]);
            mouth.setImageResource(_mouths[_mouth]);
            } else {
                head.setVisibility(GONE);
                hair.setVisibility(GONE);
                eyes.setVisibility(GONE);
                mouth.setVisibility(GONE);
                attribute.setVisibility(GONE);
                glasses.setVisibility(GONE);
            }
    }

    @Override public boolean performClick() {
        return super.performClick();
    }
}
