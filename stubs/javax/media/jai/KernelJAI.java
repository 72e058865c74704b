/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package javax.media.jai;

/**
 * Convolution kernel: weights in rows, and the position of the sample it is centred on.
 */
public class KernelJAI {

  final int largeur, hauteur, xOrigine, yOrigine;

  /**
   * Weights, row after row.
   */
  final float[] donnees;

  /**
   * Kernel of the given weights.
   * @param width : int number of columns.
   * @param height : int number of rows.
   * @param xOrigin : int column of the centre.
   * @param yOrigin : int row of the centre.
   * @param data : float[] weights, row after row.
   */
  public KernelJAI (int width, int height, int xOrigin, int yOrigin, float[] data) {
    largeur = width;
    hauteur = height;
    xOrigine = xOrigin;
    yOrigine = yOrigin;
    donnees = data;
  }

  /**
   * Separable kernel: the weight at (i, j) is hData[i] * vData[j].
   * @param width : int number of columns.
   * @param height : int number of rows.
   * @param xOrigin : int column of the centre.
   * @param yOrigin : int row of the centre.
   * @param hData : float[] horizontal weights.
   * @param vData : float[] vertical weights.
   */
  public KernelJAI (int width, int height, int xOrigin, int yOrigin, float[] hData,
      float[] vData) {
    this(width, height, xOrigin, yOrigin, new float[width * height]);
    for (int j = 0; j < height; j++)
      for (int i = 0; i < width; i++)
        donnees[j * width + i] = hData[i] * vData[j];
  }
}
