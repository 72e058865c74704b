/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Result of an operation: the computed image, with its properties.
 */
public class RenderedOp extends BufferedImage {

  /**
   * The image, sharing its pixels.
   * @param image : BufferedImage computed.
   * @param proprietes : Hashtable of properties, or null.
   */
  public RenderedOp (BufferedImage image, Hashtable<?, ?> proprietes) {
    // Computed at once; JAI's RenderedOp renders only when asked.
    super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), proprietes);
  }
}
