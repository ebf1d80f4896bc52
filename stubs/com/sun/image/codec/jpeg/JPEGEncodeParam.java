/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (the JDK's old JPEG codec, gone since
 * JDK 7): the quality setting MDSGraph makes.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    private float quality = 0.75f;

    /**
     * quality runs from 0 to 1. The javax.imageio JPEG writer always writes baseline JPEG, so
     * forceBaseline needs no further step.
     */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }
}
