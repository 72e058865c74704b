/*
 * Tests ImageUtil through real files: image() paints a picture, saves it as PNG in the temporary
 * folder and loads it with the constructor, and pixel() reads the samples of a result through
 * getTheImage. The checks cover sizes after loading, resizing, cropping and rotating, round trips
 * through every writer, and sample values after the filters.
 */
package openplatform.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each image is made here, written as a PNG and loaded from its file as a user does.
 */
class ImageUtilTest {

  @TempDir
  static File dossier;

  /** A width x height image of (200,100,50), with (10,20,30) at (1,2); gray when type says so. */
  static ImageUtil image (int largeur, int hauteur, int type) throws IOException {
    BufferedImage bi = new BufferedImage(largeur, hauteur, type);
    for (int y = 0; y < hauteur; y++)
      for (int x = 0; x < largeur; x++)
        bi.setRGB(x, y, x == 1 && y == 2 ? 0x0a141e : 0xc86432);
    File f = new File(dossier, largeur+"x"+hauteur+"-"+type+".png");
    ImageIO.write(bi, "PNG", f);
    return new ImageUtil(f.getPath());
  }

  static ImageUtil image () throws IOException {
    return image(6, 4, BufferedImage.TYPE_INT_RGB);
  }

  static int[] pixel (ImageUtil im, int x, int y) {
    Raster r = im.getTheImage().getData();
    // One int per band, so a one-band result gives one value and an RGB result three.
    return r.getPixel(x, y, new int[r.getNumBands()]);
  }

  @Test
  void loadReadsTheSize () throws IOException {
    ImageUtil im = image();
    assertEquals(6, im.getLargeur());
    assertEquals(4, im.getHauteur());
  }

  @Test
  void writesEachFormatByNameAndByMimeType () throws IOException {
    ImageUtil im = image();
    String[] types = {"jpeg", "bmp", "png", "tiff"};
    for (String t : types) {
      // Each format is written through its own method and through ecrireImage with its MIME type,
      // and both files are read back.
      File parNom = new File(dossier, "nom."+t), parMime = new File(dossier, "mime."+t);
      if (t.equals("jpeg")) im.ecrireJPEG(parNom.getPath());
      if (t.equals("bmp")) im.ecrireBMP(parNom.getPath());
      if (t.equals("png")) im.ecrirePNG(parNom.getPath());
      if (t.equals("tiff")) im.ecrireTIFF(parNom.getPath());
      im.ecrireImage(parMime.getPath(), "image/"+t);
      for (File f : new File[] {parNom, parMime}) {
        ImageUtil relue = new ImageUtil(f.getPath());
        assertEquals(6, relue.getLargeur());
        // JPEG is lossy, so only its width is checked.
        if (!t.equals("jpeg")) assertArrayEquals(new int[] {10, 20, 30}, pixel(relue, 1, 2));
      }
    }
    File gif = new File(dossier, "x.gif");
    im.ecrireImage(gif.getPath(), "image/gif");
    // A MIME type ecrireImage does not handle writes no file and throws nothing.
    assertFalse(gif.exists());
  }

  @Test
  void afficheBufferedImageWritesToTheStream () throws IOException {
    ImageUtil im = image();
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
    im.afficheBufferedImage(jpeg);
    assertEquals(6, ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray())).getWidth());
    im.afficheBufferedImage(png, "PNG");
    BufferedImage relue = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
    assertEquals(0x0a141e, relue.getRGB(1, 2) & 0xffffff);
    ByteArrayOutputStream vide = new ByteArrayOutputStream();
    // A null format writes nothing, while GIF throws IOException.
    im.afficheBufferedImage(vide, null);
    assertEquals(0, vide.size());
    assertThrows(IOException.class, () -> im.afficheBufferedImage(vide, "GIF"));
  }

  @Test
  void resizesAndCrops () throws IOException {
    ImageUtil im = image();
    // One argument is the new height, the width following in proportion: height 2 for 6x4 gives
    // 6*2/4 = 3; two arguments set height, then width.
    ImageUtil moitie = im.redimensionneImage(2);
    assertEquals(3, moitie.getLargeur());
    assertEquals(2, moitie.getHauteur());
    ImageUtil etiree = im.redimensionneImage(2, 12);
    assertEquals(12, etiree.getLargeur());
    assertEquals(2, etiree.getHauteur());
    // Cropping at (1,2) brings the marked pixel to (0,0) of the 3x2 result.
    ImageUtil coupee = im.recadreImage(1, 2, 3, 2);
    assertEquals(3, coupee.getLargeur());
    assertEquals(2, coupee.getHauteur());
    assertArrayEquals(new int[] {10, 20, 30}, pixel(coupee, 0, 0));
  }

  @Test
  void bandFilters () throws IOException {
    ImageUtil im = image();
    // Each of these gives one band: 96 is the gray of (200,100,50), and R, V and B keep its red,
    // green and blue.
    assertArrayEquals(new int[] {96}, pixel(im.filtreGris(), 0, 0));
    assertArrayEquals(new int[] {200}, pixel(im.filtreR(), 0, 0));
    assertArrayEquals(new int[] {100}, pixel(im.filtreV(), 0, 0));
    assertArrayEquals(new int[] {50}, pixel(im.filtreB(), 0, 0));
    ImageUtil nb = im.filtreNB();
    assertTrue(pixel(nb, 1, 2)[0] < pixel(nb, 0, 0)[0]);
    ImageUtil gris = image(6, 4, BufferedImage.TYPE_BYTE_GRAY);
    // filtreGris refuses a one-band gray image with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, gris::filtreGris);
  }

  @Test
  void convolutionFilters () throws IOException {
    // 13x13 puts (7,7) where every kernel is expected to see only (200,100,50), so it stays
    // unchanged, while the corner (12,12) lies on the border, where a blur lowers the red.
    ImageUtil im = image(13, 13, BufferedImage.TYPE_INT_RGB);
    ImageUtil[] flous = {im.filtreFlou(), im.filtrePlusFlou(), im.filtreFlouGaussien()};
    ImageUtil[] renforces = {im.filtreRenforcement(), im.filtrePlusRenforcement(),
        im.filtreEmpreinte()};
    for (ImageUtil f : flous) {
      assertArrayEquals(new int[] {200, 100, 50}, pixel(f, 7, 7));
      assertTrue(pixel(f, 12, 12)[0] < 200);
    }
    for (ImageUtil f : renforces) assertArrayEquals(new int[] {200, 100, 50}, pixel(f, 7, 7));
    assertArrayEquals(new int[] {0, 0, 0}, pixel(im.filtreFrontieres(), 7, 7));
  }

  @Test
  void rotationAndSymetrieMoveThePixel () throws IOException {
    ImageUtil tournee = image().rotation(90);
    assertEquals(4, tournee.getLargeur());
    assertEquals(6, tournee.getHauteur());
    // Turning 90 degrees clockwise makes 6x4 into 4x6, and (x,y) goes to (3-y, x): the marked
    // (1,2) lands at (1,1).
    assertArrayEquals(new int[] {10, 20, 30}, pixel(tournee, 1, 1));
    ImageUtil miroir = image().symetrie(1);
    // symetrie(1) mirrors left to right: x = 1 in a width of 6 becomes 6-1-1 = 4, y unchanged.
    assertArrayEquals(new int[] {10, 20, 30}, pixel(miroir, 4, 2));
  }

  @Test
  void balanceCouleursAddsAndClamps () throws IOException {
    // Added band by band and clamped: 200+10 = 210, 100+200 = 300 gives 255, 50-60 = -10 gives 0.
    assertArrayEquals(new int[] {210, 255, 0}, pixel(image().balanceCouleurs(10, 200, -60), 0, 0));
  }

  @Test
  void contrasteMapsTheRangeOfEachBandToTheIntensity () throws IOException {
    // Black but for (10,20,30) at x = 50, a pixel that extrema samples.
    BufferedImage bi = new BufferedImage(51, 1, BufferedImage.TYPE_INT_RGB);
    bi.setRGB(50, 0, 0x0a141e);
    File f = new File(dossier, "contraste.png");
    ImageIO.write(bi, "PNG", f);
    // Both the black pixels and the marked one come out as 77 in every band.
    ImageUtil im = new ImageUtil(f.getPath()).contraste(77);
    assertArrayEquals(new int[] {77, 77, 77}, pixel(im, 0, 0));
    assertArrayEquals(new int[] {77, 77, 77}, pixel(im, 50, 0));
  }
}
