/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/**
 * Interpolation of the geometric operations, done by AffineTransformOp.
 */
public class Interpolation {

  /**
   * Bicubic interpolation.
   */
  public static final int INTERP_BICUBIC = 2;

  /**
   * The AffineTransformOp type that does this interpolation.
   */
  final int typeAffine;

  Interpolation (int typeAffine) {
    this.typeAffine = typeAffine;
  }

  /**
   * Gives the interpolation of a type.
   * @param type : int INTERP_BICUBIC, any other giving the nearest neighbour.
   * @return an Interpolation.
   */
  public static Interpolation getInstance (int type) {
    // Every type but bicubic gives nearest neighbour here, unlike JAI, which also interpolates
    // bilinearly.
    return new Interpolation(type == INTERP_BICUBIC ? AffineTransformOp.TYPE_BICUBIC
        : AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
  }
}
