/*
 * Command-line use of ImageUtil: loads args[0], scales it to 200 pixels high with the width in
 * proportion, blurs it and writes the result as PNG to args[1].
 */
import openplatform.image.ImageUtil;

/**
 * Example of ImageUtil: loads an image, resizes it to 200 pixels high, blurs it and writes it as
 * PNG. After the build: java -cp target/classes example/ImageExample.java IN OUT
 */
public class ImageExample {

  /**
   * Entry point.
   * @param args : the file to read and the file to write.
   * @throws Exception when a file cannot be read or written.
   */
  public static void main (String[] args) throws Exception {
    ImageUtil image = new ImageUtil(args[0]);
    image.redimensionneImage(200).filtreFlou().ecrireImage(args[1], "image/png");
  }
}
