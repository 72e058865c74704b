/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package javax.media.jai;

/**
 * How samples outside an image are read: here always as 0, the only kind ImageUtil asks for.
 */
public class BorderExtender {

  /**
   * Samples outside the image count as 0.
   */
  public static final int BORDER_ZERO = 0;

  /**
   * Gives the extender of a type.
   * @param type : int BORDER_ZERO.
   * @return a BorderExtender.
   */
  public static BorderExtender createInstance (int type) {
    // Ignores type, unlike JAI, where each type extends differently.
    return new BorderExtender();
  }
}
