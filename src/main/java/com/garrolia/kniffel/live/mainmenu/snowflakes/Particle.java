package com.garrolia.kniffel.live.mainmenu.snowflakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.garrolia.kniffel.live.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * A falling, rotating snowflake particle
 * 
 */
public class Particle implements Comparable<Particle> {
	/**
	 * Particles move in a fixed 1080x1920 space; SnowFlakes scales the canvas to the real view
	 * size.
	 */
	public static final int SCREEN_WIDTH = 1080;
	public static final int SCREEN_HEIGHT = 1920;
	/**
	 * With z fixed at 0.3, each particle falls 0.3 * 2.8 = 0.84 units per frame.
	 */
	public static final float VELOCITY_FACTOR = 2.8f;
	/**
	 * The X
	 */
	float x;
	/**
	 * The Y
	 */
	float y;
	/**
	 * The z co-ordinate which represents the zoom
	 */
	float z;
	/**
	 * Degrees; grows by velocity / 2 each frame, 0.42 per frame with z = 0.3.
	 */
	float rotation;
	/**
	 * The width of the bitmap scaled by Z
	 */
	int width;
	/**
	 * The height of the bitmap
	 */
	int height;
	/**
	 * The bitmap
	 */
	Bitmap bmpOrg;
	/**
	 * bmpOrg scaled by z; this is the bitmap that gets drawn.
	 */
	Bitmap bmp;
	/**
	 * The velocity
	 */
	float velocity;
	/**
	 * Filtering smooths the bitmap when it is rotated or scaled by the canvas.
	 */
	Paint paint;
	/**
	 * A reference to all the particles
	 */
	ArrayList<Particle> arrayList;
	Matrix matrix;
	
	private BitmapFactory.Options options;

	/**
	 * The particle adds itself to the given list, so the caller shares that list with every
	 * particle.
	 */
	public Particle (Context context, ArrayList<Particle> arrayList) {
		
		this.arrayList = arrayList;
		
		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inScaled = false;
		this.bmpOrg = BitmapFactory.decodeResource(context.getResources(), R.drawable.particle_v2_01_small, options);

		// Create a new particle
		this.newParticle (true);
		
		paint = new Paint ();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// Add it to the array list
		this.arrayList.add (this);
		
		matrix = new Matrix();
	}
	
	/**
	 * Reset the particle with a random X and Y
	 * 
	 * @param initial
	 *            If it's the initial list
	 */
	private void newParticle (boolean initial) {
		// Random generator
		Random rr = new java.util.Random ();

		// The Z is always 0.3
		this.z = rr.nextFloat () * 0 + 0.3f;
		
		// Rounds up, so a 100 px wide source gives ceil(30.0) = 30 px, and a 101 px one gives
		// ceil(30.3) = 31 px.
		this.width = (int) Math.ceil(this.bmpOrg.getWidth() * this.z);
		this.height = (int) Math.ceil(this.bmpOrg.getHeight() * this.z);

		// The scaled width must stay below SCREEN_WIDTH, because nextInt(SCREEN_WIDTH - width)
		// needs a positive bound.
		this.bmp = Bitmap.createScaledBitmap(this.bmpOrg, this.width,
				this.height, false);
		
		// If it's the first time we're creating the particle, we want to put it on a random Y position
		if (initial)
			this.y = rr.nextInt (SCREEN_HEIGHT);
		else
			this.y = 0 - this.bmp.getHeight ();

		// Create the X
		this.x = rr.nextInt(SCREEN_WIDTH - this.bmp.getWidth());

		// Set the velocity
		this.velocity = this.z * VELOCITY_FACTOR;
	}

	/**
	 * Position our particle
	 */
	public void logic () {
		// Increase our y so that the particle falls down
		this.y += this.velocity;

		// Increase the rotation
		this.rotation += this.velocity / 2;

		// Make sure we don't go out of the 360 range
		if (this.rotation > 360)
			this.rotation -= 360;

		// Do we need to create a new particle?
		if (this.y > SCREEN_HEIGHT) {
			// Respawns just above the top edge, at y = -height, so the particle slides in rather
			// than appearing at once.
			this.newParticle (false);
		}
	}

	/**
	 * Draw the particle
	 */
	public void draw (Canvas canvas) {
		// Do the logic
		this.logic ();
		// Put it on the canvas
		matrix.setRotate (this.rotation, this.width/2, this.height/2);
		// Rotate about the bitmap centre first, then move it to (x, y); in the other order it
		// would turn about the origin.
		matrix.postTranslate(this.x,  this.y);
		canvas.drawBitmap (this.bmp, matrix, this.paint);
	}

	public float getZ() {
		return z;
	}

	/**
	 * Orders particles by ascending z. Every z set by newParticle is 0.3, so any two particles
	 * compare equal.
	 */
	@Override
	public int compareTo(Particle particle) {
		if (getZ() > particle.getZ()) {
			return 1;
		}
		else if (getZ() < particle.getZ()) {
			return -1;
		}
		return 0;
	}
}
