/*
 * Produces ints by repeatedly applying one fixed congruential step to a stored seed.
 */
package com.garrolia.utils;

public class MarsenneTwisterGenerator {

	private int seed;
	private static final long gen1 = 116273;
	private static final long gen2 = 232546;
	
	private static final long max = 1142473;
	
	public MarsenneTwisterGenerator(int seed) {
		this.seed = seed;
	}
	
	public void initializeWithSeed(int seed) {
		this.seed = seed;
	}
	
	public int nextInt() {
		
		// Computes (seed × 116273 + 232546) mod 1142473 in long arithmetic and then makes it
		// non-negative, so results fall in 0..1142472; seed 1 gives 348819, which becomes the next
		// seed.
		this.seed = Math.abs((int) (((seed * gen1 + gen2) % max)));		
		return this.seed;
	}
}
