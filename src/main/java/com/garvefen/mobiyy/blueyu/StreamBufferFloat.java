package com.garvefen.mobiyy.blueyu;

import java.util.LinkedList;

/**
 * Sliding window of fixed size: push drops the oldest value at the head and appends at the tail,
 * so get(0) is the oldest sample and the size never changes.
 */
public class StreamBufferFloat {
    public LinkedList<Float> buffer = new LinkedList<Float>();

    public StreamBufferFloat(int length) {
        this(length, 0);
    }

    public StreamBufferFloat(int length, float defaultE) {
        super();
        for (int i = 0; i < length; i++)
            buffer.add(defaultE);
    }

    public final void push(float e) {
        // With length 0 the list is empty and remove throws NoSuchElementException.
        buffer.remove();
        buffer.add(e);
    }

    public final float get(int location) {
        return buffer.get(location);
    }

    public int size() {
        return buffer.size();
    }
}
