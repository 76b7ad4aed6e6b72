package com.garvefen.mobiyy.struct;

/**
 * A fixed ring of preallocated samples. put copies into an existing slot rather than storing the
 * caller's object.
 */
public class ImuStream {
    int tail;
    ImuSample[] sample;

    public ImuStream(int length) {
        sample = new ImuSample[length];
        for (int i = 0; i < length; i++)
            sample[i] = new ImuSample();
        tail = 0;
    }

    public final void put(ImuSample s) {
        // tail is advanced before the write, so it always indexes the newest sample, and slot 0 is
        // first filled only on wrap.
        sample[++tail % sample.length].set(s);
    }

    // index from 0 to size-1, 0 is newest (offset from tail)
    public final ImuSample popTail(int i) {
        // Adding the length keeps the index non-negative when i exceeds tail. With length 4, tail
        // 1 and i 3: (4 + 1 - 3) % 4 = 2.
        return sample[(sample.length + tail - i) % sample.length];
    }

    // index from 0 to size-1, 0 is oldest (offset from tail+1)
    public final ImuSample popHead(int i) {
        // The slot after tail holds the oldest sample only once the ring has wrapped. Before that
        // it is still a default, all-zero sample.
        return sample[(tail + 1 + i) % sample.length];
    }
}
