package com.garrolia.kniffel.live;

import java.util.Random;

/**
 * Holds the app's shared random number generator.
 */
public class Kniffel {
	public static final Random random = new Random();
}
