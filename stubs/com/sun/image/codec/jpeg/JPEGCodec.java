/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec (the JDK's old JPEG codec, gone since JDK 7),
 * with the one member MDSGraph calls. The work is handed on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
