/*
 * Looks up a dimension resource by id and returns its pixel size.
 */
package com.garrolia.utils;

import android.content.Context;

public class Metrics {

	public static int dpToPx(int dimension, Context context) {
		return context.getResources().getDimensionPixelSize(dimension);
	}
}
