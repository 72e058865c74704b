/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

/**
 * Gives the encoders.
 */
public class ImageCodec {

  /**
   * Gives the encoder of a format.
   * @param name : String format name known to Image I/O ("JPEG", "PNG", "BMP", "TIFF").
   * @param dst : OutputStream written to.
   * @param param : the parameters of the format.
   * @return an ImageEncoder.
   */
  public static ImageEncoder createImageEncoder (String name, OutputStream dst, Object param) {
    // Ignores param, unlike JAI, whose encoders use its settings.
    return new ImageEncoder(name, dst);
  }
}
