/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package com.sun.media.jai.codec;

/**
 * Parameters of the PNG encoder: the defaults of Image I/O.
 */
public class PNGEncodeParam {

  /**
   * Parameters for an RGB image.
   */
  public static class RGB extends PNGEncodeParam {
  }
}
