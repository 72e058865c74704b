/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes images to a stream in one format, with Image I/O.
 */
public class ImageEncoder {

  private final String format;
  private final OutputStream os;

  ImageEncoder (String format, OutputStream os) {
    this.format = format;
    this.os = os;
  }

  /**
   * Writes the image; the stream stays open.
   * @param im : RenderedImage to write.
   * @throws IOException when the format cannot write this image.
   */
  public void encode (RenderedImage im) throws IOException {
    if (!ImageIO.write(im, format, os))
      throw new IOException("No "+format+" writer for this image");
  }
}
