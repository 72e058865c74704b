/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * Runs the operations, by name, with Java 2D and Image I/O. Every image starts at (0,0), so the
 * geometric operations give the bounding box of their result.
 */
public final class JAI {

  /**
   * Hint key of the border extender; samples outside an image count as 0.
   */
  public static final RenderingHints.Key KEY_BORDER_EXTENDER = new RenderingHints.Key(0) {
    public boolean isCompatibleValue (Object val) {
      return val instanceof BorderExtender;
    }
  };

  /**
   * The linear parts of the transpose types: flips vertical, horizontal, diagonal, antidiagonal,
   * then rotations by 90, 180 and 270 degrees clockwise.
   */
  private static final double[][] TRANSPOSE = {{1, 0, 0, -1}, {-1, 0, 0, 1}, {0, 1, 1, 0},
      {0, -1, -1, 0}, {0, 1, -1, 0}, {-1, 0, 0, -1}, {0, -1, 1, 0}};

  /**
   * A sample of a computed image, before rounding and clamping.
   */
  private interface Echantillon {
    double valeur (Raster source, int x, int y, int bande);
  }

  /**
   * Runs an operation with one parameter.
   * @param opName : String name of the operation ("fileload").
   * @param param : Object parameter (the file name).
   * @return the result as a RenderedOp.
   */
  public static RenderedOp create (String opName, Object param) {
    return create(opName, new ParameterBlock().add(param), null);
  }

  /**
   * Runs an operation.
   * @param opName : String name of the operation.
   * @param pb : ParameterBlock source and parameters.
   * @return the result as a RenderedOp.
   */
  public static RenderedOp create (String opName, ParameterBlock pb) {
    return create(opName, pb, null);
  }

  /**
   * Runs an operation.
   * @param opName : String name of the operation.
   * @param pb : ParameterBlock source and parameters.
   * @param hints : RenderingHints, the border extender being always zero.
   * @return the result as a RenderedOp.
   * @throws IllegalArgumentException for an unknown operation, file or transpose type.
   */
  public static RenderedOp create (String opName, ParameterBlock pb, RenderingHints hints) {
    if (opName.equals("fileload")) {
      try {
        BufferedImage image = ImageIO.read(new File((String)pb.getObjectParameter(0)));
        if (image != null) return new RenderedOp(image, null);
      } catch (IOException e) {
        throw new IllegalArgumentException(e);
      }
      throw new IllegalArgumentException("Unreadable image: "+pb.getObjectParameter(0));
    }
    // hints is never read: samples outside the image always count as 0, while JAI without a
    // KEY_BORDER_EXTENDER hint leaves the border out of a convolve result.
    BufferedImage src = (BufferedImage)pb.getSource(0);
    int nbBandes = src.getRaster().getNumBands();
    switch (opName) {
      case "scale":
        // The translations, parameters 2 and 3, would only move the origin.
        return affine(src, AffineTransform.getScaleInstance(pb.getFloatParameter(0),
            pb.getFloatParameter(1)), (Interpolation)pb.getObjectParameter(4));
      case "crop":
        // getSubimage starts the result at (0,0), whereas JAI's crop keeps it at the given x and
        // y.
        return new RenderedOp(src.getSubimage((int)pb.getFloatParameter(0),
            (int)pb.getFloatParameter(1), (int)pb.getFloatParameter(2),
            (int)pb.getFloatParameter(3)), null);
      case "bandcombine": {
        double[][] m = (double[][])pb.getObjectParameter(0);
        ColorSpace cs = ColorSpace.getInstance(m.length == 1 ? ColorSpace.CS_GRAY
            : ColorSpace.CS_sRGB);
        return echantillons(src, cs, (r, x, y, b) -> {
          double s = m[b][nbBandes];
          for (int i = 0; i < nbBandes; i++)
            s += m[b][i] * r.getSample(x, y, i);
          return s;
        });
      }
      case "ColorConvert":
        return new RenderedOp(new ColorConvertOp(null).filter(src,
            image((ColorSpace)pb.getObjectParameter(0), src)), null);
      case "convolve": {
        KernelJAI k = (KernelJAI)pb.getObjectParameter(0);
        return echantillons(src, null, (r, x, y, b) -> {
          double s = 0;
          for (int j = 0; j < k.hauteur; j++)
            for (int i = 0; i < k.largeur; i++) {
              int xs = x + i - k.xOrigine, ys = y + j - k.yOrigine;
              if (xs >= 0 && ys >= 0 && xs < r.getWidth() && ys < r.getHeight())
                s += k.donnees[j * k.largeur + i] * r.getSample(xs, ys, b);
            }
          return s;
        });
      }
      case "Rotate":
        return affine(src, AffineTransform.getRotateInstance(pb.getFloatParameter(2),
            pb.getFloatParameter(0), pb.getFloatParameter(1)),
            (Interpolation)pb.getObjectParameter(3));
      case "transpose": {
        int type = pb.getIntParameter(0);
        if (type < 0 || type >= TRANSPOSE.length)
          throw new IllegalArgumentException("Unknown transpose type: "+type);
        double[] t = TRANSPOSE[type];
        return affine(src, new AffineTransform(t[0], t[1], t[2], t[3], 0, 0),
            new InterpolationNearest());
      }
      case "addconst": {
        double[] c = (double[])pb.getObjectParameter(0);
        // c needs one entry per band here, while JAI applies c[0] to every band when it has fewer.
        return echantillons(src, null, (r, x, y, b) -> r.getSample(x, y, b) + c[b]);
      }
      case "extrema": {
        // The ROI, parameter 0, is always null: the whole image.
        int xPeriode = pb.getIntParameter(1), yPeriode = pb.getIntParameter(2);
        double[][] extrema = new double[2][nbBandes];
        Arrays.fill(extrema[0], Double.MAX_VALUE);
        Arrays.fill(extrema[1], -Double.MAX_VALUE);
        for (int b = 0; b < nbBandes; b++)
          for (int y = 0; y < src.getHeight(); y += yPeriode)
            for (int x = 0; x < src.getWidth(); x += xPeriode) {
              double s = src.getRaster().getSampleDouble(x, y, b);
              extrema[0][b] = Math.min(extrema[0][b], s);
              extrema[1][b] = Math.max(extrema[1][b], s);
            }
        Hashtable<String, Object> proprietes = new Hashtable<String, Object>();
        proprietes.put("extrema", extrema);
        return new RenderedOp(src, proprietes);
      }
      case "threshold": {
        // Each array needs one entry per band here; JAI uses entry 0 for every band when one is
        // shorter.
        double[] bas = (double[])pb.getObjectParameter(0);
        double[] haut = (double[])pb.getObjectParameter(1);
        double[] c = (double[])pb.getObjectParameter(2);
        return echantillons(src, null, (r, x, y, b) -> {
          int s = r.getSample(x, y, b);
          return bas[b] <= s && s <= haut[b] ? c[b] : s;
        });
      }
      default:
        throw new IllegalArgumentException("Unknown operation: "+opName);
    }
  }

  /**
   * An empty image of the kind of src.
   */
  private static BufferedImage image (BufferedImage src, int largeur, int hauteur) {
    return new BufferedImage(src.getColorModel(),
        src.getRaster().createCompatibleWritableRaster(largeur, hauteur),
        src.isAlphaPremultiplied(), null);
  }

  /**
   * An empty opaque 8-bit image in a colour space, of the size of src.
   */
  private static BufferedImage image (ColorSpace cs, BufferedImage src) {
    ColorModel cm = new ComponentColorModel(cs, false, false, Transparency.OPAQUE,
        DataBuffer.TYPE_BYTE);
    return new BufferedImage(cm, cm.createCompatibleWritableRaster(src.getWidth(),
        src.getHeight()), false, null);
  }

  /**
   * Computes each sample of a new image of the size of src, rounded and clamped to its range: of
   * the kind of src, or opaque 8-bit in cs when cs is not null.
   */
  private static RenderedOp echantillons (BufferedImage src, ColorSpace cs, Echantillon f) {
    BufferedImage dst = cs == null ? image(src, src.getWidth(), src.getHeight()) : image(cs, src);
    WritableRaster w = dst.getRaster();
    Raster r = src.getRaster();
    for (int b = 0; b < w.getNumBands(); b++) {
      long max = (1L << w.getSampleModel().getSampleSize(b)) - 1;
      for (int y = 0; y < w.getHeight(); y++)
        for (int x = 0; x < w.getWidth(); x++)
          w.setSample(x, y, b, (int)Math.max(0, Math.min(max, Math.round(f.valeur(r, x, y, b)))));
    }
    return new RenderedOp(dst, null);
  }

  /**
   * Transforms the image into the bounding box of its result, the uncovered pixels 0.
   */
  private static RenderedOp affine (BufferedImage src, AffineTransform t, Interpolation interp) {
    // The result is moved to start at (0,0); JAI keeps the transformed bounds, negative
    // coordinates included.
    Rectangle2D r = t.createTransformedShape(new Rectangle(src.getWidth(), src.getHeight()))
        .getBounds2D();
    long x = Math.round(r.getMinX()), y = Math.round(r.getMinY());
    t.preConcatenate(AffineTransform.getTranslateInstance(-x, -y));
    BufferedImage dst = image(src, (int)(Math.round(r.getMaxX()) - x),
        (int)(Math.round(r.getMaxY()) - y));
    return new RenderedOp(new AffineTransformOp(t, interp.typeAffine).filter(src, dst), null);
  }
}
