/*
 * Shows a picked picture behind a dimmed circular mask and a square frame, lets the user drag and
 * pinch-zoom it, and cuts the chosen square out of the full-resolution original. setImageBitmap
 * stores the source, and each measure pass then runs initImage, which rescales a display copy to
 * fill the view, sets the minimum zoom so the image covers the crop square, and computes the pan
 * limits. onDraw positions the display copy from the shift and scale fields that onTouchEvent
 * updates, and cropImage maps those same fields back onto the original's pixels. cleanup recycles
 * the bitmaps, after which onDraw and initImage return without doing anything.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.MotionEventCompat;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AvatarImageCreatorView extends View {

    final boolean SHOW_LOGS = true;

    /**
     * Inset in pixels of the square crop area from the view's left and right edges; the frame
     * bitmap is drawn at this x offset and sized to viewWidth minus twice this value.
     */
    private static final int CROP_MARGIN = 30;
    int  viewWidth, viewHeight;
    Bitmap imageBitmap, originalBitmap, croppedBitmap, frameBitmap;
    Paint paint = new Paint();
    Paint highlight = new Paint(), shade = new Paint();
    Matrix matrix = new Matrix();
    int labels_shift_y;
    Path circlePath;
    MeasureListener measureListener;
    CreateBitmapExceptionListener exceptionListener;
    int screen_width, screen_height;
    boolean forGallery;

    //original dimension of the selected picture
    int sWidth, sHeight;
    //touch start position, scaled and offset by the current shift
    int sX, sY;

    boolean isShifting = false, isScaling = false;
    int defPosX, defPosY;
    /**
     * scale is the current zoom, kept between scaleMin and scaleMax by clamp; sScale holds the
     * zoom at the start of a pinch, and the finger distance ratio is applied to it.
     */
    float scale = 1F, sScale, scaleMin = 1F, scaleMax = 2F;
    int shiftX, shiftY;
    /**
     * Pan limits in screen pixels, equal to half of how far the scaled image overhangs the crop
     * square on each axis; shiftX and shiftY are in unscaled image pixels and are clamped to these
     * limits divided by scale.
     */
    int shiftXMax, shiftYMax;

    /**
     * Finger positions captured on the first two-finger move of a pinch; later moves compare the
     * current finger distance with the distance between these.
     */
    MotionEvent.PointerCoords[] sPointerCords = {
            new MotionEvent.PointerCoords(),
            new MotionEvent.PointerCoords()
    };

    Rect cropRect;
    float initialDiagonalLength, diagonalLength;

    /**
     * Written by each onDraw and read on ACTION_UP to recompute the pan limits for the zoom the
     * gesture ended at.
     */
    int imageScaledWidth, imageScaledHeight;

    public AvatarImageCreatorView(Context context) {
        super(context);
    }

    public AvatarImageCreatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExceptionListener(CreateBitmapExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public void setMeasureListener(MeasureListener listener){
        this.measureListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap){
        this.imageBitmap = this.originalBitmap = bitmap;
    }

    public void setForGallery(boolean forGallery) {
        this.forGallery = forGallery;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        screen_width = size.x;
        screen_height = size.y;

        // The listener receives the whole display size, not the measured size of this view.
        if(measureListener != null){
            measureListener.onMeasure(screen_width, screen_height);
        }
        // Runs on every measure pass, so the display copy is rebuilt from originalBitmap and the
        // zoom is set back to scaleMin each time.
        initImage();
    }

    public void initImage() {
        try {

            if (imageBitmap == null || imageBitmap.isRecycled()) return;

            // Square crop area centered in the view with side viewWidth - 2 * CROP_MARGIN; for a
            // 1080x1920 view it spans (30, 450) to (1050, 1470), a 1020 pixel square.
            cropRect = new Rect(CROP_MARGIN, viewHeight / 2 - viewWidth / 2 + CROP_MARGIN, viewWidth - CROP_MARGIN, viewHeight / 2 + viewWidth / 2 - CROP_MARGIN);
            labels_shift_y = 0;


            sWidth = imageBitmap.getWidth();
            sHeight = imageBitmap.getHeight();


            Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), forGallery ? R.drawable.gallery_avatar_frame_1080_v3: R.drawable.avatar_frame_1080_v3);
            frameBitmap = Bitmap.createScaledBitmap(tmpBitmap, viewWidth - 2 * CROP_MARGIN, viewWidth - 2 * CROP_MARGIN, true);


            // The display copy is scaled so its shorter side fills the view (width for portrait,
            // height otherwise), and scaleMin shrinks it until that side equals the crop square; a
            // 1000x2000 picture in a 1080 wide view becomes 1080x2160 with scaleMin = 1020 / 1080,
            // about 0.944.
            if (sHeight > sWidth) {
                imageBitmap = Bitmap.createScaledBitmap(originalBitmap, viewWidth, (int) (sHeight * (viewWidth / (float) sWidth)), true);
                scaleMin = (float) cropRect.width() / (float) imageBitmap.getWidth();
            }
            else {
                imageBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (sWidth * (viewHeight / (float) sHeight)), viewHeight, true);
                scaleMin = (float) cropRect.height() / (float) imageBitmap.getHeight();
            }

            scale = scaleMin;

            // Upper zoom grows with the original's resolution as width / 1080 plus half of height
            // / 1920, held between 1.5 and 5; for 1000x2000 that is 0.926 + 0.521 = 1.447, raised
            // to 1.5.
            scaleMax = clamp(originalBitmap.getWidth()/1080f + originalBitmap.getHeight()/1920f/2f, 1.5f, 5f);


            // Unshifted top-left corner that centers the display copy in the view; for the
            // 1080x2160 copy in a 1920 tall view this is (0, -120).
            defPosX = viewWidth / 2 - (imageBitmap.getWidth() / 2);
            defPosY = viewHeight / 2 - labels_shift_y - (imageBitmap.getHeight() / 2);

            initialDiagonalLength = diagonalLength = (float) Math.sqrt(Math.pow(imageBitmap.getWidth(), 2) + Math.pow(imageBitmap.getHeight(), 2));

            // At scaleMin the shorter side exactly fits the crop square, so its limit is 0; in the
            // example the long side gives (2040 - 1020) / 2 = 510.
            shiftXMax = Math.abs(((int) (imageBitmap.getWidth() * scale) - cropRect.width()) / 2);
            shiftYMax = Math.abs(((int) (imageBitmap.getHeight() * scale) - cropRect.height()) / 2);

            circlePath = new Path();
            // The radius is 40 pixels under half the view width, slightly inside the crop square,
            // whose half side is half the width minus 30.
            circlePath.addCircle((float) viewWidth / (float)  2, (float) viewHeight / (float) 2 - labels_shift_y, (float) viewWidth / (float) 2 - (float) 40,  Path.Direction.CW);

            shade.setStyle(Paint.Style.FILL);
            shade.setStyle(Paint.Style.FILL);
            shade.setColor(getResources().getColor(R.color.semi_transparent));

            highlight.setStyle(Paint.Style.FILL);
            highlight.setColor(getResources().getColor(R.color.red));
        }
        catch (OutOfMemoryError outOfMemoryError) {

            // Failures are logged, recorded to Crashlytics and passed to the listener, and the
            // method returns with whatever fields were set before the failure.
            Log.d("initImageException", outOfMemoryError.getMessage(), SHOW_LOGS);
            FirebaseCrashlytics.getInstance().recordException(new Throwable("AvatarImageCreatorView.initImage() -> OutOfMemoryError "));
            if (exceptionListener != null) exceptionListener.onOutOfMemoryException();
        }
        catch (Exception exception) {

            // Any other exception is reported through the same listener callback as an
            // out-of-memory error.
            Log.d("CropCreateBitmapException", exception.getMessage(), SHOW_LOGS);
            FirebaseCrashlytics.getInstance().recordException(new Throwable("AvatarImageCreatorView.cropImage() ->" + exception.getMessage()));
            if (exceptionListener != null) exceptionListener.onOutOfMemoryException();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (imageBitmap == null || imageBitmap.isRecycled()) return;

        //reset the matrix to move and scale the bitmap which is actually the "crop target"
        matrix.reset();
        // Translating before scaling about the view center makes the shift work in unscaled image
        // pixels, so on screen the image moves by shift times scale.
        matrix.postTranslate(defPosX - shiftX, defPosY - shiftY);
        matrix.postScale(scale, scale, (float) viewWidth / (float) 2, (float) viewHeight / (float) 2 - labels_shift_y);

        imageScaledWidth = (int) ((float) imageBitmap.getWidth() * scale);
        imageScaledHeight = (int) ((float) imageBitmap.getHeight() * scale);

        canvas.save();
        canvas.drawBitmap(imageBitmap, matrix, paint);    // draw the image matrix on the canvas

        // DIFFERENCE clipping limits the shade rectangle to the area outside the circle, dimming
        // everything except the avatar preview.
        canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, viewWidth, viewHeight, shade);
        canvas.restore();
        // The frame has the same size as the crop square and is drawn at its position, vertically
        // centered.
        canvas.drawBitmap(frameBitmap, CROP_MARGIN, (viewHeight - frameBitmap.getHeight()) / 2F - labels_shift_y, paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        final int action = MotionEventCompat.getActionMasked(motionEvent);
        // Raw screen coordinates are used, so the view's own position on screen does not affect
        // dragging.
        int pX = (int)motionEvent.getRawX();
        int pY = (int)motionEvent.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                switch (motionEvent.getPointerCount()) {
                    case 1:
                        // save the x,y values
                        if (!isScaling) {
                            // Storing the touch point in image units plus the current shift lets
                            // ACTION_MOVE compute the new shift as sX - pX / scale, which equals
                            // the old shift until the finger moves.
                            sX = (int) (pX / scale) + shiftX;
                            sY = (int) (pY / scale) + shiftY;
                        }
                        break;
                    case 2:
                        break;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                switch (motionEvent.getPointerCount()) {
                    case 1:
                        if (!isScaling) {
                            isShifting = true;
                            // Dragging d screen pixels changes the shift by d / scale, which the
                            // matrix scale turns back into d pixels; at scale 2 a 100 pixel drag
                            // to the right lowers shiftX by 50 and the image follows the finger by
                            // 100.
                            shiftX = (int) clamp(sX - pX / scale, -shiftXMax / scale, shiftXMax / scale);
                            shiftY = (int) clamp(sY - pY / scale, -shiftYMax / scale, shiftYMax / scale);
                        }
                        break;

                    default:

                        MotionEvent.PointerCoords[] pointerCoords = {
                                new MotionEvent.PointerCoords(),
                                new MotionEvent.PointerCoords()
                        };
                        motionEvent.getPointerCoords(0, pointerCoords[0]);
                        motionEvent.getPointerCoords(1, pointerCoords[1]);

                        // The first two-finger move only records the start positions and zoom, and
                        // scaling begins on the next move. While isScaling is set, one-finger
                        // moves are ignored, so lifting one finger does not start a drag.
                        if (!isScaling) {
                            isScaling = true;
                            diagonalLength = initialDiagonalLength * scale;

                            motionEvent.getPointerCoords(0, sPointerCords[0]);
                            motionEvent.getPointerCoords(1, sPointerCords[1]);

                            sScale = scale;
                        }
                        else {

                            float diagonalLength1 = (float) Math.sqrt(Math.pow(sPointerCords[0].x - sPointerCords[1].x, 2) + Math.pow(sPointerCords[0].y - sPointerCords[1].y, 2));
                            float diagonalLength2 = (float) Math.sqrt(Math.pow(pointerCoords[0].x - pointerCoords[1].x, 2) + Math.pow(pointerCoords[0].y - pointerCoords[1].y, 2));
                            // The new zoom is the start zoom times the current distance over the
                            // start distance; fingers moving from 200 to 300 pixels apart at
                            // sScale 1 give 1 / (200 / 300) = 1.5 before clamping.
                            float scaleFactor = diagonalLength1 / diagonalLength2;

                            scaleFactor = sScale / scaleFactor;

                            scale = clamp(scaleFactor, scaleMin, scaleMax);
                        }

                        break;
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (cropRect != null) {
                    // The limits are recomputed from the size last drawn, so panning after a zoom
                    // uses the overhang at the new zoom.
                    shiftXMax = imageScaledWidth / 2 - cropRect.width() / 2;
                    shiftYMax = imageScaledHeight / 2 - cropRect.height() / 2;
                }

                // The shift is snapped to the edges only when a pinch ended more zoomed out than
                // it started.
                if(isScaling && sScale > scale){
                    correctPosition();
                }

            // ACTION_UP has no break and falls through to here, and this case falls through to
            // return true, so every finished gesture clears the flags and takes the current zoom
            // as the next pinch baseline.
            case MotionEvent.ACTION_CANCEL:
                isShifting = isScaling = false;
                diagonalLength = initialDiagonalLength * scale;
                sScale = scale;
                invalidate();

            case MotionEvent.ACTION_OUTSIDE:
                return true;

            default:
                return super.onTouchEvent(motionEvent);

        }
    }

    /**
     * Math.max is applied last, so if min exceeds max the result is min.
     */
    public static float clamp(float num, float min, float max) {
        num = Math.min(num, max);
        num = Math.max(num, min);
        return num;
    }

    /**
     * Snaps each shift that lies in the outer eighth of its range onto that edge; with shiftXMax /
     * scale = 80, a shiftX above 70 becomes 80 and one below -70 becomes -80, and with a zero
     * range any nonzero shift becomes 0.
     */
    public void correctPosition(){
        if(shiftXMax/scale - shiftX < shiftXMax/scale/(float)8){
            shiftX = (int) (shiftXMax/scale);
        }
        if(-shiftXMax/scale - shiftX > -shiftXMax/scale/(float)8){
            shiftX = (int) (-shiftXMax/scale);
        }
        if(shiftYMax/scale - shiftY < shiftYMax/scale/(float)8){
            shiftY = (int) (shiftYMax/scale);
        }
        if(-shiftYMax/scale - shiftY > -shiftYMax/scale/(float)8){
            shiftY = (int) (-shiftYMax/scale);
        }
    }

    public float[] getCropPositionNormalized(){

        float[] crop = {0f, 0f};
        // Maps a shift in [-limit, limit] to [0, 1], giving 0 at the negative limit and 0.5 when
        // centered; with a zero limit and zero shift the division is 0 / 0, NaN, which fails the >
        // 0 test and becomes 0.
        crop[0] = (((float) shiftX + ((float) shiftXMax / scale)) / ((shiftXMax / scale) * 2F));
        crop[0] = (crop[0] > 0) ? crop[0] : 0;
        crop[1] = (((float) shiftY + ((float) shiftYMax / scale)) / ((shiftYMax / scale) * 2F));
        crop[1] = (crop[1] > 0) ? crop[1] : 0;

        return crop;
    }

    public Bitmap cropImage() {

        if (imageBitmap != null) {

            try {
                // Crop side in originalBitmap pixels: crop-square side divided by zoom, times
                // originalBitmap width over the displayed imageBitmap width.
                int cropSize = (int) ((float) cropRect.width() * ((float) originalBitmap.getWidth() / (float) imageBitmap.getWidth()) / scale);

                Log.d("OriginalToCrop", originalBitmap.getWidth() + " " + originalBitmap.getHeight(), SHOW_LOGS);
                Log.d("OriginalToCrop", (int) (getCropPositionNormalized()[0] * (originalBitmap.getWidth() - cropSize)) + " " + (int) (getCropPositionNormalized()[1] * (originalBitmap.getHeight() - cropSize)), SHOW_LOGS);
                Log.d("OriginalToCrop", (int) (getCropPositionNormalized()[0] * (originalBitmap.getWidth() - cropSize) + cropSize) + " " + (int) (getCropPositionNormalized()[1] * (originalBitmap.getHeight() - cropSize) + cropSize), SHOW_LOGS);

                // The normalized position is multiplied by the slack between the original and the
                // crop side, and the offset and side are clamped to keep the rectangle inside the
                // original; for the 1000x2000 example at scaleMin with no shift, cropSize is about
                // 1000, x = 0 and y = 0.5 * (2000 - 1000) = 500.
                croppedBitmap = Bitmap.createBitmap(originalBitmap, (int) clamp((int) (getCropPositionNormalized()[0] * (originalBitmap.getWidth() - cropSize)), 0, originalBitmap.getWidth() - cropSize), (int) clamp((int) (getCropPositionNormalized()[1] * (originalBitmap.getHeight() - cropSize)), 0, originalBitmap.getHeight() - cropSize), (int) clamp((cropSize), 0, originalBitmap.getWidth()), (int) clamp(cropSize, 0, originalBitmap.getHeight()));

                // Transparent pixels are flattened onto white in a new bitmap of the same size and
                // config, and that new bitmap is returned instead of croppedBitmap.
                if (croppedBitmap.hasAlpha()) {

                    Bitmap bmp = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(), croppedBitmap.getConfig());
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(croppedBitmap, 0, 0, null);

                    return bmp;
                }
                return croppedBitmap;
            }
            catch (OutOfMemoryError outOfMemoryError) {

                Log.d("CropCreateBitmapException", outOfMemoryError.getMessage(), SHOW_LOGS);
                FirebaseCrashlytics.getInstance().recordException(new Throwable("AvatarImageCreatorView.cropImage() -> OutOfMemoryError "));
                if (exceptionListener != null) exceptionListener.onOutOfMemoryException();
            }
            catch (Exception exception) {

                Log.d("CropCreateBitmapException", exception.getMessage(), SHOW_LOGS);
                FirebaseCrashlytics.getInstance().recordException(new Throwable("AvatarImageCreatorView.cropImage() ->" + exception.getMessage()));
                if (exceptionListener != null) exceptionListener.onOutOfMemoryException();
            }
        }
        // null is returned when there is no image or when the crop failed.
        return null;
    }


    /**
     * croppedBitmap is recycled only when clearCropped is true. Afterwards onDraw and initImage
     * return early because imageBitmap is recycled.
     */
    public void cleanup(boolean clearCropped) {
        if (imageBitmap != null && !imageBitmap.isRecycled())
            imageBitmap.recycle();
        if (originalBitmap != null && !originalBitmap.isRecycled())
            originalBitmap.recycle();
        if ( croppedBitmap != null && clearCropped && !croppedBitmap.isRecycled() )
            croppedBitmap.recycle();

        if(frameBitmap != null && !frameBitmap.isRecycled()){
            frameBitmap.recycle();
        }

        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }
}
