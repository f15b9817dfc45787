/*
 * Picks an animation frame from device tilt. The summed gyro vector, measured against a baseline
 * captured on reset, is scaled and offset by a random phase, and its fractional part is mapped
 * onto the bitmap array. animBitmap refreshes the frame at most once every frameTime milliseconds
 * and otherwise returns the previous one. LOOP wraps from the last frame back to the first, while
 * MIRROR uses the parity of the integer part to run the frames forward and backward alternately.
 */
package com.garrolia.utils.visualeffects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.GyroInterface;

import java.util.Random;

public class GyroBasedAnimation{

private static Matrix bitmapMatrix;
private Bitmap[] animBitmaps;
DiceManager.GyroAnimType gyroAnimType;
private float[] gyroTranslation = new float[2];
private float[] baseTranslation = new float[2];
private float randomTranslation;
GyroInterface gyroInterface;
float animSpeedMultiplier;
int frameIndex;
long lastTime;
int frameTime = 30; //millisecs
boolean mirror = false;

public GyroBasedAnimation(GyroInterface gyro, DiceManager.GyroAnimType type, float animSpeedMT) {
  gyroAnimType = type;
  animSpeedMultiplier = animSpeedMT;
  bitmapMatrix = new Matrix();
  gyroInterface = gyro;
  // Captures the starting baseline, so tilt is measured from the moment the animation is
  // constructed.
  resetGyro();
  
} 

public void resetGyro(){
  if (gyroInterface != null){
    gyroInterface.resetGyroVector();
    // The baseline is the gyro vector read right after the reset, copied into a new array.
    baseTranslation = new float[] {gyroInterface.gyroVector()[0], gyroInterface.gyroVector()[1]};
  }

}

public void setAnimBitmaps(Bitmap[] gyroAnimBitmaps) {
  animBitmaps = gyroAnimBitmaps;
}

public void setRandomTranslation() {
  // A phase offset in [0, 1); it stays 0 until this is called and shifts which frame a given tilt
  // shows.
  randomTranslation = new Random().nextFloat();
}

public Bitmap animBitmap() {
	Bitmap tmpBitmap = null;
	if (animBitmaps != null && animBitmaps.length > 0){
		animBitmapsCounterGyroBased();
		if (frameIndex >= 0 && frameIndex < animBitmaps.length  && animBitmaps[frameIndex] != null)
			tmpBitmap = animBitmaps[frameIndex];
	}
	return tmpBitmap;
}

private void animBitmapsCounterGyroBased(){
  // lastTime starts at 0, so the first call always updates. A null gyroInterface leaves frameIndex
  // at 0, so animBitmap keeps returning the first bitmap.
  if (gyroInterface == null  || (System.currentTimeMillis() - lastTime) <= frameTime ){
    return;
  }
  else{
    lastTime = System.currentTimeMillis();
  }
  
	gyroTranslation = gyroInterface.gyroVector();

	// only the current gyro offset is scaled by the speed multiplier
	double dx = baseTranslation[0] + baseTranslation[1] - (double) (gyroTranslation[0] + gyroTranslation[1]) * animSpeedMultiplier + randomTranslation;
	// Casting truncates toward zero, so the ratio keeps the sign of dx: 2.3 gives count 2 and
	// ratio about 0.3, while -1.4 gives count -1 and ratio about -0.4.
	int animCounts = (int)dx;
	double animRatio = dx - animCounts;
	if (gyroAnimType.equals(DiceManager.GyroAnimType.MIRROR)) {
		// Java's % keeps the sign, so -1 % 2 is -1 and negative odd counts also set mirror.
		mirror = (animCounts % 2) == 0 ? false : true; //if animCounts is even: false, if uneven: true
	}

	setFrameIndex(animRatio);
}

private void setFrameIndex(double animRatio){
	if(animBitmaps != null && animBitmaps.length > 0){
		animRatio = clamp(animRatio, -1d, 1d);
		// For MIRROR, after abs the ratio lies in [0,1]. With 10 bitmaps, 0.25 maps to frame round(2.25) = 2,
		// or mirrored, 0.75 maps to round(6.75) = 7.
		if (gyroAnimType.equals(DiceManager.GyroAnimType.MIRROR))
			animRatio = Math.abs(animRatio);
		switch (gyroAnimType) {
		case LOOP:
			// A negative ratio is shifted up by one so frames continue across zero: with 10
			// bitmaps, -0.4 becomes 0.6, and round(9 × 0.6) = 5.
			if (animRatio >= 0)
				frameIndex = (int)Math.round( (animBitmaps.length-1) * animRatio );
			else
				frameIndex = (int)Math.round( (animBitmaps.length-1) * (animRatio+1) );
			break;

		case MIRROR:
			if (animRatio >= 0) {
				if (mirror)
					animRatio = 1d - animRatio;
				frameIndex = (int) Math.round((animBitmaps.length-1) * animRatio);
			} else {
				if (!mirror)
					animRatio = 1d + animRatio;
				frameIndex = (int) Math.round((animBitmaps.length-1) * animRatio);
			}
			break;

		// Any other animation type leaves frameIndex unchanged.
		default:
			break;
		}
	}
}

/**
 * Limits val to [min, max]; the result is only meaningful when min <= max.
 */
public static double clamp(double val, double min, double max) {
	return Math.max(min, Math.min(max, val));
}

}
