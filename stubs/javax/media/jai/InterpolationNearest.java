/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/**
 * Nearest neighbour interpolation.
 */
public class InterpolationNearest extends Interpolation {

  /**
   * Nearest neighbour interpolation.
   */
  public InterpolationNearest () {
    super(AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
  }
}
