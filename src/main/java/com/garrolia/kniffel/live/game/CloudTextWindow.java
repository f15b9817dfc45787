/*
 * Draws a rounded speech bubble with a pointer triangle and wrapped, centred white text, anchored
 * at a screen point. Callers set the text with setMsg, setMessage or setButtonKindMessage and
 * choose the side with setPos. They then call touchEvent with the anchor point, which sizes the
 * box from the text, clamps it horizontally and computes the rectangle, the text origin and the
 * triangle corners. draw paints those shared fields only while drawHelpMessages is true and rectF
 * exists, with a colour chosen by skin and faded by alpha.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public class CloudTextWindow {

    /**
     * Values for pos; any other value, including the default 0, takes the CLOUD_TOP layout.
     */
    public static final int CLOUD_BOTTOM = 1;
    public static final int CLOUD_TOP = 2;
    public static final int CLOUD_LEFT = 3;
    public static final int CLOUD_RIGHT = 4;

    private Paint paint;
    private String msg;
    private float x;
    private float y;
    private int pos;
    /**
     * Field initializers run while x and y are still 0, so the first triangle is (-50,100), (0,0),
     * (50,100) until touchEvent replaces all three corners.
     */
    private Point[] p = {new Point((int) x - 50, (int) y + 100),
                                new Point((int) x , (int) y),
                                new Point((int) x + 50, (int) y + 100)};




    private float textX;
    private float textY;

    private RectF rectF;

    private Typeface typeface;

    private  float textPadding;

    StaticLayout layout;
    TextPaint textPaint;
    DisplayMetrics metrics;
    float density;


    private boolean drawHelpMessages;

    /**
     * This is the widest the text may wrap to; touchEvent narrows width to the single-line text
     * width when that is smaller.
     */
    private static final float WINDOW_WIDTH = 650;
    private float width;
    private float height;
    private static final float TEXT_MARGIN = 20;
    private static final float TEXT_SIZE = 60;
    private static final float PADDING = 15;
    /**
     * Depth of the pointer triangle, which is also the gap between the anchor and the near edge of
     * the text.
     */
    private static final int SIZE_OF_TRIANGLE = 50;
    private Context mContext;

    public CloudTextWindow(Context context){
        mContext = context;
        typeface = mContext.getResources().getFont(R.font.pusia_bold);
        metrics =  mContext.getResources().getDisplayMetrics();
        density = metrics.density;
        paint = new Paint();
        paint.setColor(Color.BLUE);
        // applyDimension gives 60 times density, and dividing by density again yields a text size
        // of 60 pixels on any screen.
        float size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE, metrics);
        paint.setTextSize(size/density);
        paint.setTypeface(typeface);

        width = WINDOW_WIDTH;
        // touchEvent later replaces this with the laid-out text height plus padding.
        height = 600;

        textPaint = new TextPaint(paint);

        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface);

        textPaint.setTextSize(size/density);

        textPadding = mContext.getResources().getDimension(R.dimen.cloud_text_padding);

    }

    public void draw(Canvas canvas){
        draw(canvas, 20);
    }

    /**
     * Nothing is drawn until touchEvent has built rectF. The alpha argument runs from 0 to 20, and
     * 20 maps to full opacity.
     */
    public void draw(Canvas canvas, int alpha) {
        if (drawHelpMessages && rectF != null) {
            // 20 means fully opaque, smaller values fade the cloud in quadratically
            if (alpha == 20) {
                alpha = 255;
            } else {
                // This is a quadratic fade that reaches 255 at 20: 10 gives 63 and 19 gives 230.
                alpha = (int)(0.6375 * alpha * alpha);
            }

            int currentSkin = SkinManager.getCurrentSkin();

            // Skin 1 gets one bubble colour and every other skin gets another; drawArrows repeats
            // the same choice so that the triangle matches the box.
            if (currentSkin == 1) {
                paint.setColor(Color.argb(alpha, 47, 107, 109));
            }else{
                paint.setColor(Color.argb(alpha, 87, 114,192));
            }

            paint.setAntiAlias(true);
            canvas.drawRoundRect(rectF, 26, 26, paint);
            drawArrows(p, canvas,alpha);
            textPaint.setColor(Color.argb(alpha,255,255,255));
            // Wraps msg, centred, to the width set by the last touchEvent, with a line spacing of
            // 1.1.
            layout = new StaticLayout(msg,textPaint,(int)width,  Layout.Alignment.ALIGN_CENTER, (float)1.1, 0.0f, true);
            // Moves the origin to the text corner for layout.draw and then undoes the move, so
            // later drawing on this canvas is not shifted.
            canvas.translate(textX,textY+ textPadding);
            layout.draw(canvas);
            canvas.translate(-textX,-(textY+ textPadding));
        }
    }

    /**
     * Fills the three corners as one closed triangle in the box colour, so the pointer joins the
     * bubble.
     */
    private void drawArrows(Point[] points, Canvas canvas, int alpha) {
        Paint p = new Paint();
        p.setStrokeWidth(4);

        int currentSkin = SkinManager.getCurrentSkin();

        if (currentSkin == 1) {
            p.setColor(Color.argb(alpha, 47, 107, 109));
        }else{
            p.setColor(Color.argb(alpha, 87, 114,192));
        }

        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setAntiAlias(true);

        Point point1 = points[0];
        Point point2 = points[1];
        Point point3 = points[2];

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.lineTo(point1.x, point1.y);
        path.close();

        canvas.drawPath(path, p);
    }


    /**
     * msg must already be set, because it is measured and laid out here. Calling again with the
     * same point as the stored one returns early and keeps the previous geometry.
     */
    public void touchEvent(float ex, float ey) {


        if (x == ex && y == ey){
            return;
        }
        x = ex;
        y = ey;

        width = WINDOW_WIDTH;
        // For short text, such as 300 px on one line, the box shrinks to 300 instead of 650.
        float size = textPaint.measureText(msg);
        if (width > size){
            width = size;
        }
        layout = new StaticLayout(msg, textPaint, (int)width, Layout.Alignment.ALIGN_CENTER, (float)1.1, 0.0f, true);
        // The padding is added above and below the text; the switch below adds it again around the
        // box.
        height = layout.getHeight() + 2 * textPadding ;

        // keep the cloud inside the horizontal bounds
        if (ex - width/2 < 50){
            ex = 50 + width/2;
        } else if ((width/2 + ex ) > 1550) {
            ex = 1550 - width/2;
        }


        x = ex;
        y = ey;

        switch (pos){
            // The box sits left of the anchor, and the triangle points right to x + textPadding.
            case CLOUD_RIGHT:

                rectF = new RectF(
                        x - SIZE_OF_TRIANGLE  - width - textPadding,
                        (y - height/2 ) - textPadding,
                        (x - SIZE_OF_TRIANGLE + textPadding),
                        (y + height/2) + textPadding);
                textX = x - width - SIZE_OF_TRIANGLE;
                textY = y - height / 2;
                p[0] = new Point((int)(x + textPadding), (int)y);
                p[1] = new Point((int)(x - SIZE_OF_TRIANGLE + textPadding), (int)y-25);
                p[2] = new Point((int)(x - SIZE_OF_TRIANGLE + textPadding), (int)y+25);
                break;
            // This mirrors CLOUD_RIGHT: the box sits right of the anchor, and the triangle points
            // left.
            case CLOUD_LEFT:
                rectF = new RectF(x + SIZE_OF_TRIANGLE - textPadding,
                        (y - height/2 ) - textPadding,
                        (x + width + SIZE_OF_TRIANGLE + textPadding),
                        (y + height/2) + textPadding);
                textX = x + SIZE_OF_TRIANGLE;
                textY = y - height / 2;
                p[0] = new Point((int)(x - textPadding), (int)y);
                p[1] = new Point((int)(x + SIZE_OF_TRIANGLE - textPadding), (int)(y-25));
                p[2] = new Point((int)(x + SIZE_OF_TRIANGLE - textPadding), (int)y + 25);

                break;
            // The box sits above the anchor, and the triangle tip points down to y + textPadding.
            case CLOUD_BOTTOM:
                rectF = new RectF(
                        x - width/2 - textPadding,
                        (y - SIZE_OF_TRIANGLE - height) - textPadding,
                        x - width/2 + width  + textPadding,
                        (y - SIZE_OF_TRIANGLE ) + textPadding);
                textX = x - width/2;
                textY = y - SIZE_OF_TRIANGLE - height;
                p[0] = new Point((int)x - 25, (int)(y - SIZE_OF_TRIANGLE + textPadding));
                p[1] = new Point((int)x, (int)(y+textPadding));
                p[2] = new Point((int)x + 25, (int)(y - SIZE_OF_TRIANGLE + textPadding));
                break;
            case CLOUD_TOP:
            // The box sits below the anchor, and the triangle tip points up.
            default:
                rectF = new RectF(
                        x - width/2 - textPadding,
                        (y + SIZE_OF_TRIANGLE) - textPadding,
                        x + width/2 + textPadding,
                        (y + SIZE_OF_TRIANGLE + height) + textPadding);
                textX = x - width/2;
                textY = y + SIZE_OF_TRIANGLE;

                p[0] = new Point((int)x - 25, (int)(y + SIZE_OF_TRIANGLE - textPadding));
                p[1] = new Point((int)x, (int)(y - textPadding));
                p[2] = new Point((int)x + 25, (int)(y + SIZE_OF_TRIANGLE - textPadding));

        }

    }


    /**
     * This only forwards to setMsg; the geometry is not updated until the next touchEvent with a
     * new point.
     */
    public void setMessage(String msg){
        setMsg(msg);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isDrawHelpMessages() {
        return drawHelpMessages;
    }

    public void setDrawHelpMessages(boolean drawHelpMessages) {
        this.drawHelpMessages = drawHelpMessages;
    }

    /**
     * A null value, or one with no branch, leaves the current message unchanged.
     */
    public void setButtonKindMessage(BUTTON_KIND button_kind) {
        if (button_kind == BUTTON_KIND.ONE){
            setMessage(mContext.getResources().getString(R.string.desc_one));
        } else if (button_kind == BUTTON_KIND.TWO) {
            setMessage(mContext.getResources().getString(R.string.desc_two));
        } else if (button_kind == BUTTON_KIND.THREE) {
            setMessage(mContext.getResources().getString(R.string.desc_three));
        } else if (button_kind == BUTTON_KIND.FOUR) {
            setMessage(mContext.getResources().getString(R.string.desc_four));
        } else if (button_kind == BUTTON_KIND.FIVE) {
            setMessage(mContext.getResources().getString(R.string.desc_five));
        } else if (button_kind == BUTTON_KIND.SIX) {
            setMessage(mContext.getResources().getString(R.string.desc_six));
        } else if (button_kind == BUTTON_KIND.TRIPLE) {
            setMessage(mContext.getResources().getString(R.string.desc_3x));
        } else if (button_kind == BUTTON_KIND.QUAD) {
            setMessage(mContext.getResources().getString(R.string.desc_4x));
        } else if (button_kind == BUTTON_KIND.HOUSE) {
            setMessage(mContext.getResources().getString(R.string.desc_house));
        } else if (button_kind == BUTTON_KIND.STREET) {
            setMessage(mContext.getResources().getString(R.string.desc_small_street));
        } else if (button_kind == BUTTON_KIND.BIG_STREET) {
            setMessage(mContext.getResources().getString(R.string.desc_big_street));
        } else if (button_kind == BUTTON_KIND.CHANCE) {
            setMessage(mContext.getResources().getString(R.string.desc_chance));
        } else if (button_kind == BUTTON_KIND.KNIFFEL) {
            setMessage(mContext.getResources().getString(R.string.desc_5x));
        }
    }
}
