package com.garrolia.utils.visualeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Map;

/**
 * This view manages the particle system.
 * <p>
 * There are three different behaviours for the particle animation:
 * <br><br><b>1 - EXPLOSION</b>, this behaviour make the particles flying in random direction until the total life time
 * is ended or they become completely transparent.
 * <br><br><b>2 - FLARE</b>, this behaviour make the particle appearing smoothly and then disappear after a fixed time.<br>
 * Only one particle is used with this behaviour: it starts invisible, becomes visible and then fades again to the
 * point it becomes invisible. It is added to EXPLOSION when a flare bitmap has been set.
* <br><br><b>3 - WATERFALL</b>, this behaviour performs the waterfall animation.
*<p>
*<br><br><b>how to start the animation:</b>
*<p>
* The function init() sets the number of particles to generate (<i>particlesAmount</i>) and the default
* particle "fountain" position.<p>
* After init() the method setInitPosition() can be called to set the particle "fountain" (x/y coordinates)
* in a desired location.<p>
* Then the method explosion() or waterfall() starts the particles animation.
* <p><br><b>callbacks and listeners:</b>
* <p><br>ParticleListener is a Listener used only by the system to give feedback to the application when a particle reach a target position.
* <br>It is used in WATERFALL behavior to let the application do something relative to the particle position.
* <br>To use it simply pass an object that implement ParticleListener interface to the method "setParticlesListener()".
 * <p><br>The latter FallbackListener is an interface that should implement the onStop fallback method which is called at the end of the animation,
 * in order to run some code after the animation stops.<br>
 * To use it simply pass an object that implement FallbackListener interface to the method setFallbackListener().
 * <p><br><b>parameters:</b>
 * <p><br>The main method explosion() accepts some parameters that controls the particle animation.
 * Some of them are mandatory, while the remaining ones can be passed in the optional parameters Map.
 * Key of each parameter in the map is declared in the Particle class with the same name, so the map can be simply filled
 * with these key names and expected values and passed to the explosion() method, that will automatically set them up.<br>
 * The remaining parameters that are not in the map are initialized inside the Particle class with default values, accordingly to
 * the selected behaviour.
 */

public class ParticlesSystem extends View {

    Thread runnable;
    private Thread timeoutStopper;
    private ParticlesListener particlesListener;
    private FallbackListener fallbackListener;
    /**
     * The loop targets 120 steps per second, a budget of 1000/120 = 8 ms per step in integer math.
     */
    private static final int defaultProcessingRate = 60;
    private static final int targetProcessingRate = defaultProcessingRate*2;
    private boolean canvasClear = true;
    private Particle[] particles;
    private Context context;

    Particle.RandomGenerator generator;
    volatile boolean running = false;

    /**
     * Bound to the looper of the thread that builds the view; stop(int) posts to it.
     */
    Handler handler = new Handler();
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    int Width;
    int Height;
    int init_x;
    int init_y;
    private int particlesAmount;
    float size;
    float sizeMax;
    float rotationSpeed;
    boolean isSizeIncrease = false;
    boolean isRotation = false;
    Bitmap flareBitmap;
    int flareStartingTime;
    int flareDuration;
    /**
     * Shared by every waterfall particle's listener, so only the earliest arrival triggers
     * onFirst.
     */
    boolean firstParticle = true;

    long loopCounter = 0;
    long catchCounter = 0;

    public ParticlesSystem(Context context) {
        super(context);
        this.context = context;
    }

    public ParticlesSystem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ParticlesSystem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ParticlesSystem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Sets the amount of particles and the default initial position.
     * <p>
     * The particles are created and animated by explosion() or waterfall().
     * @param particlesAmount the amount of particles to use in the animation
     *
     */
    public void init(int particlesAmount) {
        this.particlesAmount = particlesAmount;
        // Uses the view's current size, so call it again, or setInitPosition, once the
        // view is laid out.
        setDefaultInitPosition();
    }

    /**
     * It allows the application to get notified when a particle has reached target.
     * @param listener an instance of ParticlesListener
     */
    public void setParticlesListener(ParticlesListener listener) {
        particlesListener = listener;
    }

    /**
     * It allows the application to get notified when particles processing has stopped and the view stops to
     * be redrawn.
     * @param fallbackListener an instance of FallbackListener
     */
    public void setFallbackListener(FallbackListener fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    /**
     * It starts the EXPLOSION behaviour animation with basic/default parms/
     * @param bitmaps array of bitmaps of particles
     * @param particleVelocity the initial velocity of particles
     * @param decreaseMultipler defines how much the velocity decreases during the animation
     * @param particleRandomVelocity if is <b>true</b> adds a random component to the initial velocity
     * @param particleFadeOutStart defines when the particle fade out is performed
     * @param particleFadeOutSpeed defines the particle fade out speed
     * @param particleTimeout defines the timeout of the main loop
     */
    public void explosion(Bitmap[] bitmaps,
                          float particleVelocity,
                          float decreaseMultipler,
                          boolean particleRandomVelocity,
                          int particleFadeOutStart,
                          float particleFadeOutSpeed,
                          int particleTimeout) {
        // Calls made while an animation runs are ignored.
        if (!running) {
            initParticles(bitmaps, Particle.Behavior.EXPLOSION, particleVelocity, decreaseMultipler, particleRandomVelocity, particleFadeOutStart, particleFadeOutSpeed, particleTimeout, null);
            start();
        }
    }

    /**
     * It starts the EXPLOSION behaviour animation with custom parameters.
     * @param bitmaps array of bitmaps of particles
     * @param particleVelocity the initial velocity of particles
     * @param decreaseMultipler defines how much the velocity decreases during the animation
     * @param particleRandomVelocity if is <b>true</b> adds a random component to the initial velocity
     * @param particleFadeOutStart defines when the particle fade out is performed
     * @param particleFadeOutSpeed defines the particle fade out speed
     * @param particleTimeout defines the timeout of the main loop
     * @param parms a Map containing other parameters used to control the animation
     */
    public void explosion(Bitmap[] bitmaps,
                          float particleVelocity,
                          float decreaseMultipler,
                          boolean particleRandomVelocity,
                          int particleFadeOutStart,
                          float particleFadeOutSpeed,
                          int particleTimeout,
                          Map<String, Object> parms) {
        if (!running) {
            initParticles(bitmaps, Particle.Behavior.EXPLOSION, particleVelocity, decreaseMultipler, particleRandomVelocity, particleFadeOutStart, particleFadeOutSpeed, particleTimeout, parms);
            start();
        }
    }

    /**
     * It starts the WATERFALL behaviour animation.
     * @param bitmaps array of bitmaps of particles
     * @param waterfallForce multiplier applied to the horizontal and vertical forces of the particles
     * @param targetX the x coordinate of the particles target
     * @param targetY the y coordinate of the particles target
     * @param particleTimeout defines the timeout of the main loop
     * @param parms a Map containing other parameters used to control the animation
     */
    public void waterfall(Bitmap[] bitmaps,
                           float waterfallForce,
                           float targetX,
                           float targetY,
                           int particleTimeout,
                           Map<String, Object> parms) {
        if (!running) {
            initParticles(bitmaps, Particle.Behavior.WATERFALL, waterfallForce, targetX, targetY, particleTimeout, parms);
            start();
        }
    }

    /**
     * Default particles starting position on the X/Y plane: the centre of the view.
     * Can be changed using setInitPosition().
     */
    public void setDefaultInitPosition() {
        // Half the view's size, the centre in the local coordinates used for drawing.
        init_x = getWidth() / 2;
        init_y = getHeight() / 2;
    }

    /**
     * It sets up the particles "source" position from which the particles start to grow or to move.
     * @param initX the x coordinate of the starting position
     * @param initY the y coordinate of the starting position
     */
    public void setInitPosition(int initX, int initY) {
        init_x = initX;
        init_y = initY;
    }

    private void start() {
        running = true;
        // Lets onDraw clear the canvas once after the animation stops.
        canvasClear = false;
        processing();
    }

    /**
     * It sets the variation of size during the animation.
     * <p>
     * Define the initial and the maximum size values relative to the bitmap size.
     * @param initialSize the size at the beginning
     * @param finalSize the size at the end of the animation
     */
    public void setSizeIncrease(float initialSize, float finalSize) {
        isSizeIncrease = true;
        size = initialSize;
        sizeMax = finalSize;
    }

    /**
     * It sets the rotation of particles during the animation.
     * @param rotationSpeed the rotation speed
     */
    @Override
    public void setRotation(float rotationSpeed) {
        isRotation = true;
        this.rotationSpeed = rotationSpeed;
    }

    /**
     * It set up the FLARE animation.
     * @param flare a bitmap used to highlight the particles group with an opacity effect starting from totally invisible
     *              to the maximum and going back to invisible at the end
     * @param particleFlareStart defines the particle pause before the flare starts to appear
     * @param particleFlareDuration defines the duration of the flare animation
     */
    public void setFlare(Bitmap flare, int particleFlareStart, int particleFlareDuration){
            flareBitmap = flare;
            flareStartingTime = particleFlareStart;
            flareDuration = particleFlareDuration;
    }

    private void initParticles(Bitmap[] bitmaps,
                               Particle.Behavior behavior,
                               float particleVelocity,
                               float particleVelocityDecrease,
                               boolean particleRandomVelocity,
                               int particleFadeOutStart,
                               float particleFadeOutSpeed,
                               int particleTimeout,
                               Map<String, Object> parms) {

        Width = getMeasuredWidth();
        Height = getMeasuredHeight();

        // nextInt() then picks an index from 0 to length - 1.
        if(bitmaps!=null && bitmaps.length>0)
            generator = new Particle.RandomGenerator(bitmaps.length);

        // Slot 0 is reserved for the flare. Without one it holds a particle like the others.
        // A flare needs particlesAmount of at least 1.
        particles = new Particle[particlesAmount];
        if (flareBitmap!=null) {
            particles[0] = new Particle(flareBitmap, metrics, Particle.Behavior.FLARE);
            // Offsets by half the flare size, while Particle.draw also centres the bitmap on its
            // position.
            particles[0].setPosition(init_x - flareBitmap.getWidth() / 2, init_y - flareBitmap.getHeight() / 2);
            particles[0].setFadeoutStart(flareStartingTime);
            particles[0].setTimeout(flareDuration);
            particles[0].setOpacity(0);
        }

        for (int i = flareBitmap != null ? 1 : 0; i < particlesAmount; i++) {

            // Reads index 0 before the null check, so bitmaps must hold at least one element.
            Bitmap bitmap = bitmaps[0];
            if(bitmaps!=null && bitmaps.length > 0)
                bitmap = bitmaps[generator.nextInt()];

            particles[i] = new Particle(bitmap, metrics, behavior);
            particles[i].setPosition(init_x, init_y);
            particles[i].setVelocity(particleVelocity, particleVelocityDecrease, particleRandomVelocity);
            particles[i].setFadeoutStart(particleFadeOutStart);
            particles[i].setFadeoutSpeed(particleFadeOutSpeed);
            particles[i].setTimeout(particleTimeout);
            if(isSizeIncrease){
                particles[i].setSize(size);
                particles[i].setSizeMax(sizeMax);
            }

            if(isRotation)
                particles[i].setRotationSpeed(rotationSpeed);

            // Applied last, so map values override the arguments. A velocity set through the map
            // does not recompute velocityDecrease or velocityMin.
            if (parms != null)
                particles[i].setParms(parms);
        }
        // Schedules the end of the animation timeout ms from now, independent of each particle's
        // own timeout.
        stop(particleTimeout);
    }


    private void initParticles(Bitmap[] bitmaps,
                               Particle.Behavior behavior,
                               float waterfallForce,
                               float targetX,
                               float targetY,
                               int particleTimeout,
                               Map<String, Object> parms) {

        Width = getMeasuredWidth();
        Height = getMeasuredHeight();

        if(bitmaps!=null && bitmaps.length>0)
            generator = new Particle.RandomGenerator(bitmaps.length);

        particles = new Particle[particlesAmount];

        for (int i = 1; i < particlesAmount; i++) {

            Bitmap bitmap = bitmaps[0];
            if(bitmaps!=null && bitmaps.length > 0)
                bitmap = bitmaps[generator.nextInt()];

            particles[i] = new Particle(bitmap, metrics, behavior);
            // Resetting inside the loop leaves the flag true when the loop ends, ready for the
            // first arrival.
            firstParticle = true;
            particles[i].setParticlesListener(new ParticlesListener() {
                @Override
                public void onTarget() {
                    if(particlesListener!=null) {
                        if(firstParticle) {
                            particlesListener.onFirst();
                            firstParticle = false;
                        }else particlesListener.onTarget();
                    }
                }
                public void onFirst() {}
            });
            // Set before the distortion and setPosition, so the start point includes the offset
            // and the velocity reductor sees both points.
            particles[i].setTargetPosition(targetX,targetY);
            particles[i].setDistortionDeviation(1,true,false);
            // These keys must map to Float values or the cast throws. No Particle field has these
            // names, so setParms ignores them.
            float randomDelayMin = (parms!=null && parms.containsKey("randomDelayMin"))?(float)parms.get("randomDelayMin"):0.05f;
            float randomDelayMax = (parms!=null && parms.containsKey("randomDelayMax"))?(float)parms.get("randomDelayMax"):0.3f;
            particles[i].setRandomDelay(randomDelayMin,randomDelayMax);
            // Scales the defaults; map values applied afterwards replace the scaled ones.
            particles[i].setWaterfallForce(waterfallForce);
            particles[i].setPosition(init_x, init_y);
            particles[i].setOpacity(0);
            particles[i].setTimeout(particleTimeout);

            if (parms != null)
                particles[i].setParms(parms);
        }

        stop(particleTimeout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {

            for (int i = 0; i < particles.length; i++) {
                if (particles[i] != null && !particles[i].isRecycled())
                    particles[i].draw(canvas);
            }
            // Requesting another frame each time keeps drawing going for as long as running is
            // true.
            invalidate();
        }else if(!canvasClear){
                clearCanvas(canvas);
        }
    }

    public void clearCanvas(Canvas canvas){
        if(canvas!=null){
            canvas.drawColor(Color.TRANSPARENT);
            // Set so later frames skip the clear until the next start().
            canvasClear = true;
            invalidate();
        }
    }

    public void processing() {
        runnable =  new Thread() {
                @Override
                public void run() {

                    // Runs apart from the UI thread; onDraw reads the state it writes.
                    while (running) {
                        loopCounter++;
                        long start = System.currentTimeMillis();


                        for (Particle particle : particles) {
                            if (particle != null && !particle.isRecycled())
                                particle.process();
                        }

                        final long timeTaken = System.currentTimeMillis() - start;
                        if (running) {
                            // Sleeps out the rest of the 8 ms budget. A 3 ms pass sleeps 5 ms, and
                            // an overrun sleeps 0.
                            long sleepDuration = 1000/targetProcessingRate - timeTaken;
                            if (sleepDuration < 0)
                                sleepDuration = 0;
                            try {
                                Thread.currentThread().sleep(sleepDuration);
                            } catch (InterruptedException e) {
                                catchCounter++;
                                e.printStackTrace();
                            }
                        }

                    }
                }
            };
            runnable.start();

    }

    public void stop(int timeout) {
        // This Thread is never started; the handler calls its run() on its looper after timeout
        // ms.
        timeoutStopper =  new Thread() {
            @Override
            public void run() {
                ParticlesSystem.this.stop();
            }
        };
        handler.postDelayed(timeoutStopper, timeout);
    }

    public void stop() {
        // Ends both the processing loop and the onDraw redraw loop.
        running = false;
        if (particles != null) {
            for (Particle particle : particles) {
                if (particle != null && !particle.isRecycled())
                    particle.cleanup();
            }
        }

        handler.removeCallbacks(timeoutStopper);

        if(fallbackListener!=null){
            // Runs on whichever thread called stop(), the handler's looper when timed.
            fallbackListener.onStop();
        }
    }
    /**
     * It returns the rate divisor used in the particle processing calculation.
     * @return the processing rate used in the particle processing calculation
     */
    public static float processingRate() {
        // 120 / 60 = 2; a ratio of 1 or less also gives 2, so the divisor is never below 2.
        return (targetProcessingRate / defaultProcessingRate)<=1?2:(targetProcessingRate / defaultProcessingRate);
    }

    /**
     * This interface contains callback used by the ParticleSystem to report some feedback to the UI or for
     * other purposes.
     */
    public interface FallbackListener {
        void onStop();
    }
}
