/*
 * Fixed-length ring of reused AcceleroSample slots; put copies into the slot after tail.
 */
package com.garvefen.mobiyy.blueyu;

class AcceleroStream
{
	int tail;
	AcceleroSample sample[];
	
	public AcceleroStream(int length) {
		sample = new AcceleroSample[length];
		for (int i = 0; i < length; i++) {
			sample[i] = new AcceleroSample();
		}
		tail = 0;
	}
	
	public final void put(AcceleroSample s) {
		sample[++tail % sample.length].set(s);
	}
	
	public final AcceleroSample popTail(int i) {
		// Example: length 4, tail 5 after five puts: popTail(0) is slot 1, the newest, and
		// popHead(0) is slot 2, the oldest.
		return sample[(sample.length + tail - i) % sample.length];
	}

	public final AcceleroSample popHead(int i) {
		return sample[(tail + 1 + i) % sample.length];
	}
}
