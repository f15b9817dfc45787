/*
 * Models one animated sprite by keeping its centre, opacity, rotation and scale, advancing them in
 * process() under one of three behaviours fixed at construction, and painting the current state in
 * draw(). The constructor draws the per-behaviour random values. Setters then configure velocity,
 * distortion, delay, target and position, and setParms may override any field by name. In
 * ParticlesSystem, process() runs on a worker thread while draw() runs from onDraw, so both touch
 * the same fields. Once cleanup() recycles the bitmap, both calls skip the particle.
 */
package com.garrolia.utils.visualeffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * This class controls the behaviour and animation sequence of a single particle.
 * <p>
 * To create a particle call the class constructor passing the following parameters:<br><br>
 *     <b>bitmap</b>: a bitmap containing the particle picture;<br>
 *     <b>metrics</b>: a DisplayMetrics instance retrieved from the Activity.getResources().getDisplayMetrics() method;<br>
 *     <b>behavior</b>: the behaviour type used from {@link Behavior}
 */
public class Particle {

    /**
     * Current centre of the sprite in view coordinates. process() moves it and draw() centres the
     * bitmap on it.
     */
    float x, y;
    Bitmap bitmap;
    DisplayMetrics metrics;
    Behavior behavior;
    public Paint paint = new Paint();
    Matrix transformationMatrix = null;

    /**
     * init_x/init_y are set by setPosition, and target_x/target_y by setTargetPosition. The
     * waterfall motion reads both pairs.
     */
    float init_x, init_y;
    float target_x, target_y;
    float distortion_x;
    float distortion_y;
    float randomDelay;

    ParticlesListener particlesListener;

    /**
     * Lifetime in milliseconds. process() divides the elapsed time by it to get progress in the
     * range 0..1.
     */
    int timeout = 5000;
    float velocity = 10f;
    float decreaseMultipler = 10f;
    /**
     * These are derived from the field defaults: 10 - 10/10 = 9 and 10/10 = 1. setVelocity
     * recomputes both from its own arguments.
     */
    float velocityDecrease = velocity - ((velocity / decreaseMultipler));
    float velocityMin = velocity / decreaseMultipler;

    int opacity = 200;
    int fadeoutStart = 1000;
    float fadeoutSpeed = 0.5f;

    float rotationSpeed = 0f;
    int rotationDirection = 0;
    float rotation = 0f;

    float size = 1f;
    /**
     * Only sizeMax gets 1f here; sizeMin starts at 0.
     */
    float sizeMin,sizeMax = 1f;

    float explosionDirectionX = 0f;
    float explosionDirectionY = 0f;

    float distortionThreshold;
    float distortionDeviation;
    boolean invertX = false;

    double gravityPower = 1.4;
    double gravityForceConst = 30f;
    float snapVerticalMultiplier = 1.5f;
    float snapHorizontalMultiplier = 2f;
    float horizontalBaseForce = 15f;
    float horizontalDistortionForce = 50f;
    float horizontalVelocityReductor = 1f;
    float verticalBaseForce = 60f;
    float verticalDistortionForce = 60f;
    float fadeOutThreshold = 60f;
    float rotationSpeedMultiplier = 6f;
    boolean invertGravity;

    long creationTime;
    long duration;

    public enum Behavior {
        EXPLOSION,
        FLARE,
        WATERFALL
    }

    /**
     * Starts at construction, so the first process() call measures the time elapsed since the
     * particle was created.
     */
    private long lastProcessingTime = System.currentTimeMillis();
    /**
     * y_delta carries over between steps like a vertical velocity. x_delta is recomputed from
     * scratch on every step.
     */
    double x_delta = 0, y_delta = 0;
    RandomGenerator generator;

    /**
     * Constructor for the Particle class.
     * @param bitmap the bitmap relative to the particle
     * @param metrics the DisplayMetrics retrieved from the Activity context
     * @param behavior a value fom {@link Behavior} type
     */
    public Particle(Bitmap bitmap, DisplayMetrics metrics, Behavior behavior) {
        this.bitmap = bitmap;
        this.behavior = behavior;
        creationTime = System.currentTimeMillis();
        this.metrics = metrics;
        generator = new RandomGenerator();
        transformationMatrix = new Matrix();

        switch (behavior) {

            case EXPLOSION:
                // Each component lies in about [-0.49, 0.49], and a vector longer than 0.5 is
                // redrawn. This rejects the corners of the square and gives a roughly round
                // spread. The init_x/init_y terms cancel out, so only the direction's length is
                // tested.
                do{
                    explosionDirectionX = generator.nextFloat()-0.5f;
                    explosionDirectionY = generator.nextFloat()-0.5f;
                }while( distance(init_x, init_y, init_x+explosionDirectionX, init_y+explosionDirectionY) > 0.5);
                break;

            case FLARE:
                opacity = 0;
                break;

            case WATERFALL:
                // Each waterfall particle drifts left or right with about even odds and gets a
                // spin in about -2.94..2.94, since nextFloat returns at most 100/101.
                invertX = (generator.nextFloat()>0.5)?true:false;
                rotationSpeed = (generator.nextFloat()-0.5f) * rotationSpeedMultiplier;

                break;
        }
    }

    /**
     * This method sets the particle parameters.
     * <p>
     * Each key is matched against the name of a field of this class.
     * @param map a Map containing the parameters to set
     */
    public void setParms(Map<String, Object> map) {
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
               // Each map key is compared against every declared field name. Only Integer, Float
               // and Boolean values are written, and any other value type is passed over.
               for(Field field : Particle.class.getDeclaredFields()){
                   if(TextUtils.equals(entry.getKey(), field.getName())){

                       if(entry.getValue() instanceof Integer)
                           field.setInt(this, (int) entry.getValue());
                       else if(entry.getValue() instanceof Float)
                           field.setFloat(this, (float) entry.getValue());
                       else if(entry.getValue() instanceof Boolean)
                           field.setBoolean(this, (boolean) entry.getValue());

                   }
               }
            }
        }catch (IllegalAccessException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Method to set the particle rotation speed during animation
     * @param rotationSpeed the rotation speed
     */
    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        // nextInt returns 1..100, so values 51..100 pick the reversed direction, which happens
        // half the time.
        if(rotationSpeed != 0)
            rotationDirection = (generator.nextInt()>50)?1:0;
    }

    /**
     * Method to set the particle size
     * @param size the particle size (0-1 values decrease the size, values >1 increase it)
     */
    public void setSize(float size) {
        this.size = size;
        this.sizeMin = this.sizeMin;
    }

    /**
     * Method to set the maximum particle size
     * @param sizeMax the maximum particle size (0-1 values decrease the size, values >1 increase it)
     */
    public void setSizeMax(float sizeMax) {
        this.sizeMax = sizeMax;
    }

    /**
     * Method to set the position of the particle in the X/Y plane.
     * @param initX the x coordinate of the particle initial position
     * @param initY the y coordinate of the particle initial position
     */
    public void setPosition(int initX, int initY) {
        this.init_x = initX;
        this.init_y = initY;
        // The distortion offsets are added here, so setDistortionDeviation has to run before
        // setPosition for them to take effect.
        x = initX + distortion_x;
        y = initY + distortion_y;
        transformationMatrix.setTranslate(initX, initY);
        // This is the distance to the target measured in half-screen heights, kept within 1..2.
        // For example, a height of 1920 gives a unit of 960, and a distance of 1440 then gives
        // 1.5. Horizontal waterfall speed is divided by this value.
        horizontalVelocityReductor = clamp(distance(init_x, init_y, target_x, target_y) / (metrics.heightPixels/2f), 1f, 2f);
    }

    public void setTargetPosition(float targetX, float targetY) {
        this.target_x = targetX;
        this.target_y = targetY;
        horizontalVelocityReductor = clamp(distance(init_x, init_y, target_x, target_y) / (metrics.heightPixels/2f), 1f, 2f);
    }


    public void setVelocity(float velocity, float decreaseMultipler, boolean isRandom) {
        this.decreaseMultipler = decreaseMultipler;
        // Velocity is scaled by screen density. For example, 10 at density 2 gives fraction 20.
        // With random on, the velocity falls in about 10.1..23.2. With decreaseMultipler 10,
        // velocityDecrease is 18 and velocityMin is 2.
        float fraction = velocity*metrics.density;
        if (isRandom) this.velocity = (fraction-(fraction/3f))* generator.nextFloat() + fraction/2f;
        else this.velocity = fraction;
        this.velocityDecrease = fraction - ((fraction / decreaseMultipler));
        this.velocityMin = ((fraction / decreaseMultipler));
    }

    public void setFadeoutStart(int fadeoutStart) {
        this.fadeoutStart = fadeoutStart;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setFadeoutSpeed(float fadeoutSpeed) {
        this.fadeoutSpeed = fadeoutSpeed;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setDistortionThreshold(float distortionThreshold) {
        this.distortionThreshold = distortionThreshold;
    }

    public void setDistortionDeviation(float deviation, boolean distortionX, boolean distortionY) {
        this.distortionDeviation = deviation;
        // A flag set to true centres the offset in about ±deviation/2. A flag set to false keeps
        // it within 0..deviation.
        distortion_x = (generator.nextFloat() - (distortionX ? 0.5f : 0f)) * distortionDeviation;
        distortion_y = (generator.nextFloat() - (distortionY ? 0.5f : 0f)) * distortionDeviation;
    }


    public void setRandomDelay(float rndDelayMin, float rndDelayMax) {
        // The delay is a fraction of the lifetime. With the defaults 0.05 and 0.3 it falls in
        // about 0.053..0.347.
        randomDelay = generator.nextFloat() * rndDelayMax + rndDelayMin;
    }

    public void setWaterfallForce(float waterfallForce) {
        // This multiplies the current forces, so each further call compounds the scaling.
        horizontalBaseForce = horizontalBaseForce * waterfallForce;
        horizontalDistortionForce = horizontalDistortionForce * waterfallForce;
        verticalBaseForce = verticalBaseForce * waterfallForce;
        verticalDistortionForce = verticalDistortionForce * waterfallForce;
    }

    public boolean isRecycled() {
        return bitmap.isRecycled();
    }

    public int getOpacity() {
        return opacity;
    }

    public long getCreationTime() {
        return creationTime;
    }

    private double distance(double x1, double y1, double x2, double y2) {
        return Math.abs(Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2)));
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.abs(Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2)));
    }

    public void setParticlesListener(ParticlesListener particlesListener) {
        this.particlesListener = particlesListener;
    }

    /**
     * Method to be called by the Canvas in the onDraw call. The particle is drawn in the Canvas.
     * @param canvas the Canvas instance to draw the particle on
     */
    public void draw(Canvas canvas) {
        if (!bitmap.isRecycled()) {
            paint.setAlpha(opacity);
            // The bitmap is offset so its centre sits on (x, y), and then rotated and scaled about
            // that centre.
            transformationMatrix.setTranslate(x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f);
            if(rotationDirection==0)
                transformationMatrix.postRotate(rotation, x, y);
            else if (rotationDirection==1)
                transformationMatrix.postRotate(-rotation, x, y );
            transformationMatrix.postScale(size, size, x, y);
            canvas.drawBitmap(bitmap, transformationMatrix, paint);
        }
    }

    /**
     * This Method controls the particle animation and behaviour.
     */
    public void process() {
        // As ParticlesSystem defines it, rate is 120/60 = 2, which halves every per-step move.
        float rate = ParticlesSystem.processingRate();
        long deltaMs = 0;
        float progress = clamp((float) (duration = System.currentTimeMillis() - creationTime) /  timeout,0f, 1f);
        float deltaUds = 0f;
        float deltaUdsTimeout = 0f;
        // The elapsed step is at least 1 ms, so the divisions below never see zero. timeout /
        // deltaMs is integer division: 5000 / 8 gives 625.
        deltaMs = System.currentTimeMillis() - lastProcessingTime > 0 ? System.currentTimeMillis() - lastProcessingTime : 1;
        deltaUds = deltaMs / 1000f;
        deltaUdsTimeout = timeout / deltaMs;

        double vX = 0f;
        double vY = 0f;

        switch (behavior) {

            case EXPLOSION:
                if (velocity > velocityMin) {
                    // The velocity drops by velocityDecrease / (timeout/deltaMs) on each step
                    // until it reaches velocityMin. For example, 18 / 625 ≈ 0.029 per 8 ms step.
                    velocity = velocity - velocityDecrease / (deltaUdsTimeout);
                }
                x += explosionDirectionX * (velocity) / (rate);
                y += explosionDirectionY * (velocity) / (rate);

                if(rotationSpeed>0)
                    rotation = rotation + rotationSpeed;

                // The size grows by sizeMax/(timeout/deltaMs)/rate per step and stops once it
                // reaches sizeMax.
                if(size<sizeMax)
                    size = size + ((sizeMax/deltaUdsTimeout)/rate);

                // A fadeoutStart of -1 turns fading off. The int cast truncates, so a speed of 0.5
                // takes 200 to 199 and removes 1 per step.
                if (fadeoutStart != -1 && duration > fadeoutStart) {
                    if (opacity - fadeoutSpeed >= 0)
                        opacity = (int) (opacity - fadeoutSpeed);
                    else
                        opacity = 0;
                }
                break;

            case FLARE:
                // This is integer arithmetic. For example, timeout 2000 and fadeoutStart 500 give
                // 1500/100 = 15, and 255/15 = 17.
                float fraction = 255/ (((timeout-fadeoutStart)/100));
                // Between fadeoutStart and timeout, opacity rises by fraction/rate/2 per step,
                // which is 4.25 for the numbers above, truncated by the cast.
                if(duration>=fadeoutStart && duration < timeout) {
                    if (opacity + (fraction/rate)<=255)
                        opacity = (int) (opacity + (fraction/rate / 2f));
                    else
                        opacity = 255;
                }

                // Once past timeout, opacity falls by fraction/rate/10 per step, which is 0.85
                // above, and is floored at 0.
                if(duration>=fadeoutStart && duration>timeout) {
                    if (opacity - (fraction/rate) >= 0)
                        opacity = (int) (opacity - (fraction/rate / 10f));
                    else
                        opacity = 0;
                }
                break;

            case WATERFALL:
                // The particle stays still and invisible until progress passes its random delay.
                if (progress > randomDelay) {
                    float targetYDist = Math.abs(target_y - y);
                    float targetXDist = Math.abs(target_x - x);

                    // The particle keeps moving while it is more than 60 px from the target
                    // vertically.
                    if(targetYDist > fadeOutThreshold) {
                        vY = attractionForceY(progress, verticalBaseForce + verticalDistortionForce*distortion_y);
                        float vYSnapForce = (metrics.heightPixels * snapVerticalMultiplier) / targetYDist * (metrics.widthPixels * snapHorizontalMultiplier * targetXDist);
                        // Gravity grows with the downward speed already built up, and the
                        // attraction force is subtracted from it. With invertGravity, a flat -1
                        // replaces the gravity term, outside the deltaUds scaling.
                        y_delta = y_delta
                                + ((invertGravity ? -1 : gravityForce(y_delta) * deltaUds) * 1
                                - vY * deltaUds);

                        vX = attractionForceX(progress, horizontalBaseForce + horizontalDistortionForce * distortion_x);
                        // Horizontal speed comes from the sine-shaped attraction and is flipped by
                        // invertX. A snap term adds a pull toward target_x and is divided twice by
                        // targetYDist.
                        x_delta = (vX * (invertX ? -1 : 1)) / horizontalVelocityReductor
                                + (vYSnapForce / targetYDist * ((target_x - x) > 0 ? 1 : -1)) * deltaUds;

                        opacity = 255;

                        x = (float) (x + x_delta / rate);
                        y = (float) (y + y_delta / rate);
                        rotation += rotationSpeed / rate;
                    }else {
                        // The listener fires once and is then cleared, so later steps near the
                        // target don't repeat the callback.
                        if(particlesListener!=null) {
                            particlesListener.onTarget();
                            particlesListener = null;
                        }

                        x = target_x;
                        y = target_y;
                        opacity = 0;
                    }
                }
                break;
        }
        lastProcessingTime = System.currentTimeMillis();
    }

    public double attractionForceX(float progress, float forceMultiplier) {
        // The force is 0 at the delay, peaks at the halfway point where sin(π/2) = 1, and returns
        // to 0 at the end.
        return Math.sin(clamp(progress - randomDelay, 0, 1) * Math.PI) * forceMultiplier;
    }

    public double attractionForceY(float progress, float forceMultiplier) {
        // The scaled progress is held within 0.75..1, so the force starts at sin(0.75π) ≈ 0.707
        // times the multiplier. It fades toward 0 once progress reaches 1/16 past the delay. For
        // example, 0.05 gives 0.8, and sin(0.8π) ≈ 0.588.
        return Math.sin(clamp(clamp(progress - randomDelay, 0, 1) * 16f, 0.75f ,1) * Math.PI) * forceMultiplier;
    }


    public double gravityForce(double acceleration) {
        // A negative accumulated speed counts as 0, which leaves the constant 30.
        return  Math.pow(Math.max(acceleration, 0), gravityPower) + gravityForceConst;
    }

    public void cleanup() {
        // Particles in ParticlesSystem may share one Bitmap instance, so recycling it here stops
        // drawing for every particle that holds it.
        if (!bitmap.isRecycled())
            bitmap.recycle();
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }


    /**
     * This draws shuffled values from a fixed list. The default constructor holds 1..100 with max
     * 101, and the sized one holds 0..max-1.
     */
    static public class RandomGenerator {
        ArrayList<Integer> list = new ArrayList<Integer>();
        int max;

        public RandomGenerator() {
            this.max = 101;
            for (int i = 1; i < max; i++)
                list.add(new Integer(i));
        }

        public RandomGenerator(int max) {
            this.max = max;
            for (int i = 0; i < max; i++)
                list.add(new Integer(i));
        }

        /**
         * This shuffles the whole list on every call and returns its first entry. The sized
         * variant therefore yields valid indices 0..max-1.
         */
        public int nextInt() {
            Collections.shuffle(list);
            return list.get(0);
        }

        /**
         * This divides by max, so the default list gives 1/101..100/101 and the sized list gives
         * 0..(max-1)/max.
         */
        public float nextFloat() {
            Collections.shuffle(list);
            return (float) list.get(0) / (float) max;
        }

    }
}
