package openplatform.image;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.renderable.ParameterBlock;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.BorderExtender;
import javax.media.jai.Interpolation;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.ROI;
import javax.media.jai.RenderedOp;

/**
 * Every transform returns a new ImageUtil whose JAI operation takes this image as its source. The
 * fields of this object are never reassigned after construction.
 */
public class ImageUtil {


  /**
   * Image to be transformed if needed.
   */
  protected RenderedOp the_image;  
  
  /**
   * Height of the image.
   */
  protected int hauteur;  

  /**
   * Width of the image.
   */
  protected int largeur;  


  /**
   * Undefined image constructor.
   */
  public ImageUtil () {
    // This leaves the width and height at 0. Any transform or write on such an instance
    // dereferences a null image.
    the_image=null;
  }

  /**
   * Loads a file (absolute path name) as the image maintains by the class.
   * @param fileName : absolue path name to the file as a String.
   */
  public ImageUtil (String fileName) {
	the_image = JAI.create("fileload", fileName);	
	// The width and height are read once here. Later methods use these cached values rather than
	// asking the image again.
	largeur=the_image.getWidth();	
	hauteur=the_image.getHeight();	
  } 
  
  
  /**
   * Constructor with the image to work with.
   * @param ro : a RenderedOp containing a image.
   */
  public ImageUtil (RenderedOp ro) {
	 the_image=ro;	
	 largeur=the_image.getWidth();	
	 hauteur=the_image.getHeight();	
  } 
  
  
  /**
   * Getter to retrieve the image.
   * @return : the image as a RenderedOp.
   */
  public RenderedOp getTheImage () {
	return the_image;  
  }
  
  
  
  /**
   * Getter to get the height of the image.
   * @return : the height as an int.
   */
  public int getHauteur () {
	return hauteur;  
  }
  
  
  /**
   * Getter to get the width of the image.
   * @return : the width as an int.
   */
  public int getLargeur () {
	return largeur;  
  }
  
  
  
  /**
   * Writes the image in a JPEG format.
   * @param fichier : String absolute filename.
 * @throws FileNotFoundException 
   */
  public void ecrireJPEG (String fichier) throws FileNotFoundException, IOException {
		try (OutputStream os = new FileOutputStream(fichier)) {
			JPEGEncodeParam param = new JPEGEncodeParam();
			ImageEncoder enc = ImageCodec.createImageEncoder("JPEG", os, param);
			enc.encode(the_image);
		}
  }  	
  
  
  
  
  /**
   * Writes the image in a BMP format.
   * @param fichier : String absolute filename.
 * @throws FileNotFoundException 
   */
  public void ecrireBMP (String fichier) throws FileNotFoundException, IOException {
		try (OutputStream os = new FileOutputStream(fichier)) {
			BMPEncodeParam param = new BMPEncodeParam();
			ImageEncoder enc = ImageCodec.createImageEncoder("BMP", os, param);
			enc.encode(the_image);
		}
  }  	
  
  
  
  
  /**
   * Writes the image in a PNG format.
   * @param fichier : String absolute filename.
 * @throws FileNotFoundException 
   */
  public void ecrirePNG (String fichier) throws FileNotFoundException, IOException {
		try (OutputStream os = new FileOutputStream(fichier)) {
			PNGEncodeParam.RGB param = new PNGEncodeParam.RGB();
			ImageEncoder enc = ImageCodec.createImageEncoder("PNG", os, param);
			enc.encode(the_image);
		}
  }  	
  
  
  /**
   * Writes the image in a TIFF format.
   * @param fichier : String absolute filename.
 * @throws FileNotFoundException 
   */
  public void ecrireTIFF (String fichier) throws FileNotFoundException, IOException {
		try (OutputStream os = new FileOutputStream(fichier)) {
			TIFFEncodeParam param = new TIFFEncodeParam();
			ImageEncoder enc = ImageCodec.createImageEncoder("TIFF", os, param);
			enc.encode(the_image);
		}
  } 
  
  
  
  /**
   * Writes the image in a given MIME format.
   * @param fichier : String absolute filename.
   * @param mime : String MIME type.
 * @throws FileNotFoundException 
   */
  public void ecrireImage (String fichier, String mime) throws FileNotFoundException, IOException {
	// The MIME type is matched case-sensitively. An unknown type writes nothing and creates no
	// file, and a null type throws NullPointerException.
	if (mime.equals("image/jpeg")) ecrireJPEG (fichier);
	else if (mime.equals("image/bmp")) ecrireBMP (fichier);  
	else if (mime.equals("image/png")) ecrirePNG (fichier);  	  
	else if (mime.equals("image/tiff")) ecrireTIFF (fichier);  	  
  }
  
  
  /**
   * Method to display an image. This method writes the image as JPEG
   * to the given binary stream.
   * @param os : OutputStream
   * @throws IOException
   * return <code>void</code>
   */
  public void afficheBufferedImage(OutputStream os) throws IOException  {
    
    JPEGEncodeParam param = new JPEGEncodeParam();
    ImageEncoder enc = ImageCodec.createImageEncoder("JPEG", os, param);
    enc.encode(the_image);
    // The stream is flushed but not closed, so the caller keeps ownership of it.
    os.flush();
  }
  
  
  /**
   * Method to display an image. This method writes the image to the given
   * binary stream in the given format (JPEG, PNG, BMP or TIFF).
   * Nothing is written when the format is null.
   * @param os : OutputStream
   * @param format : String export format.
   * @throws IOException if the format is unknown.
   * return <code>void</code>
   */
  public void afficheBufferedImage(OutputStream os, String format) 
  					throws IOException  {
    JPEGEncodeParam param = null;
    PNGEncodeParam.RGB paramPNG = null;
    BMPEncodeParam paramBMP = null;
    TIFFEncodeParam paramTIFF = null;
    
    // A null format writes nothing. An unknown format throws before any byte is written, so enc is
    // never null when encode is reached.
    if (format != null) {            	
        ImageEncoder enc = null;    	
        if (format.equals("JPEG")) {
        	param = new JPEGEncodeParam();
        	enc = ImageCodec.createImageEncoder("JPEG", os, param);
        } else if (format.equals("PNG")) {
        	paramPNG = new PNGEncodeParam.RGB();
        	enc = ImageCodec.createImageEncoder("PNG", os, paramPNG);        	
        } else if (format.equals("BMP")) {
        	paramBMP = new BMPEncodeParam();
        	enc = ImageCodec.createImageEncoder("BMP", os, paramBMP);        	        	
        } else if (format.equals("TIFF")) {
        	paramTIFF = new TIFFEncodeParam();
        	enc = ImageCodec.createImageEncoder("TIFF", os, paramTIFF);        	        	        	
        } else {
	    	throw new IOException("Format d'export Inconnu");
	    }
	    enc.encode(the_image); 
	    os.flush();
    }
    
  }  
  
  
  
  /**
   * This method scales the image so that its height becomes the value given
   * as argument, keeping the aspect ratio.
   * The type of interpolation choosen is INTERP_BICUBIC. 
   * @param nouvelleHauteur : int height.
   * @return a new image as an ImageUtil object.
   */
  public ImageUtil redimensionneImage (int nouvelleHauteur) {
	Interpolation interp =
	    Interpolation.getInstance(Interpolation.INTERP_BICUBIC);
	System.out.println("Image source -> Largeur : "+largeur+",hauteur:"+hauteur);	    
	// The cast to float keeps the division from truncating to 0. For example, a height of 400
	// asked to become 200 gives 0.5, and a width of 600 then becomes 300.
	float echelle=(float)nouvelleHauteur/hauteur;
	ParameterBlock params = new ParameterBlock();
	params.addSource(the_image); 
	// Using the same factor on both axes keeps the aspect ratio. The two 0f values that follow are
	// the x and y translations.
	params.add(echelle);    
	params.add(echelle);    
	params.add(0f); 
	params.add(0f); 
	params.add(interp); // interpolation method
	// With a zero border extender, pixels read outside the source count as 0.
	RenderingHints rh = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
	    BorderExtender.createInstance(BorderExtender.BORDER_ZERO)) ;
	return new ImageUtil(JAI.create("scale", params, rh));
  }
  
  
  
  /**
   * This method changes the dimensions of the image to the one given 
   * with parameters height and width. The type of interpolation
   * choosen is INTERP_BICUBIC.
   * @param height : int height.
   * @param width : int width.
   * @return a new image as an ImageUtil object.
   */
  public ImageUtil redimensionneImage (int height, int width) {
	Interpolation interp =
	    Interpolation.getInstance(Interpolation.INTERP_BICUBIC);
	// Each axis gets its own factor. For example, 800x600 scaled to width 400 and height 300 gives
	// 0.5 on both axes.
	float echelleH=(float)height/hauteur;  
	float echelleW=(float)width/largeur;
	ParameterBlock params = new ParameterBlock();
	params.addSource(the_image); 
	// The JAI scale operation takes the x factor before the y factor, so the width factor has to
	// be added first.
	params.add(echelleW);    
	params.add(echelleH);    
	params.add(0f); 
	params.add(0f); 
	params.add(interp); // interpolation method
	RenderingHints rh = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
	    BorderExtender.createInstance(BorderExtender.BORDER_ZERO)) ;
	return new ImageUtil(JAI.create("scale", params, rh));
  }
  
  
  /**
   * Truncates/crops the image.
   * @param x : int initial horizontal position.
   * @param y : int initial vertical position.
   * @param largeur : the width of the truncation.
   * @param hauteur : the height of the truncation.
   * @return a new image as an ImageUtil object.
   */
  public ImageUtil recadreImage (int x, int y, int largeur, int hauteur) {	  
	ParameterBlock params = new ParameterBlock();
	params.addSource(the_image);
	// The JAI crop operation takes the origin and the size as floats.
	params.add((float)x);
	params.add((float)y);
	params.add((float)largeur);
	params.add((float)hauteur);
	return new ImageUtil(JAI.create("crop", params, null));
  }
  
  /** 
   * Method to create filters. 
   * @param matrix double[][]
   * @return <code>ImageUtil</code> 
   */
  private ImageUtil filtre (double [][] matrix) {    
	    // A bandcombine matrix has one column per source band plus one constant column. That is
	    // why every matrix here has 4 columns and the source must have exactly 3 bands. Each row
	    // produces one output band.
	    if (the_image.getSampleModel().getNumBands() != 3)
                throw new IllegalArgumentException("Image # bands <> 3");
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(the_image);
                pb.add(matrix);
                return new ImageUtil(JAI.create("bandcombine", pb, null));
  } 
  
  
  /** 
   * Method to create a filter in gray scale. 
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreGris () {
	// The weights .114, .587 and .299 apply to bands 0, 1 and 2 and add up to 1.0, so the single
	// gray band stays in the source range.
	double[][] matrix = {
		    {.114, .587, .299,0.0}
		};
	return filtre(matrix);
  }
  
  /** 
   * Converts the image to the gray color space. 
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreNB () {
	// Unlike filtreGris, this method does not require a 3-band source.
	ParameterBlock pb = new ParameterBlock();
	pb.addSource(the_image);
	ColorSpace cs =ColorSpace.getInstance(ColorSpace.CS_GRAY) ;
	pb.add(cs);
	return new ImageUtil(JAI.create("ColorConvert",pb));	
  }
  
  
  
  
  /** 
   * Method to create a filter using the Red component. 
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreR () {
	// The single row copies band 0 alone into a one-band image.
	double[][] matrix = {
		    {1.0, 0, 0,0.0}
		};
	return filtre(matrix);
  }
  
  
  
  /** 
   * Method to create a filter using the Green component. 
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreV () {
	double[][] matrix = {
		    {0, 1.0, 0,0.0}
		};
	return filtre(matrix);
  }
  
  
  /** 
   * Method to create a filter using the Blue component. 
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreB () {
	double[][] matrix = {
		    {0, 0, 1.0,0.0}
		};
	return filtre(matrix);
  }
  
  
  
  
  /** 
   * Method to create a filter using the Blur component. 
   * This is a 3x3 matrix. 
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreFlou () {
	// The weights add up to 1 (4 x 1/8 + 4/8), so the average brightness is kept.
	float[] blurData = {
		    0, 1f / 8f, 0, 
		    1f / 8f, 4f / 8f, 1f / 8f, 
		    0, 1f / 8f, 0 
	};
	    // Construct Kernel
	KernelJAI kernel = 
	    new KernelJAI(3, 3, 1, 1, blurData);
	// An origin of (1,1) centers the 3x3 kernel on the pixel.
	return new ImageUtil(convolution(kernel));
  }
  
  
  
  /** 
   * Method to create a stronger filter using the Blur component. 
   * This is a 3x3 matrix. 
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtrePlusFlou() {

	// The weights add up to 1: 4 x 1/14 + 4 x 2/14 + 2/14 = 14/14.
	float[] blurMoreData = {
		    1f/14f, 2f/14f, 1f/14f, 
		    2f/14f, 2f/14f, 2f/14f, 
		    1f/14f, 2f/14f, 1f/14f 
	};
	
	// Construct Kernel
	KernelJAI kernel = 
	    new KernelJAI(3, 3, 1, 1, blurMoreData);
	return new ImageUtil(convolution(kernel));

  } 
  
  
  
  
  /** 
   * Method to create a filter using the Blur component with a Gaussian
   * matrix of radius 5 (11x11). 
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreFlouGaussien () {
	int rayon=5;	
	KernelJAI kernel = makeGaussianKernel(rayon);
	return new ImageUtil(convolution(kernel));
  }  
  
  
  /** 
   * Method to create a filter for enhancing sharpness. This one's
   * dimensions are 3x3.
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreRenforcement() {
	// The weights add up to 1 (2 - 4 x 1/4), so flat areas come out unchanged.
	float[] kernelData = {
		    0, -1f / 4f, 0, 
		   -1f / 4f,  2, -1f / 4f, 
		    0, -1f / 4f, 0 
		};
	KernelJAI kernel = 
	    new KernelJAI(3, 3, 1, 1, kernelData);
	return new ImageUtil(convolution(kernel));		
  }
  
  
  /** 
   * Method to create a filter for enhancing sharpness. This one's
   * dimensions are 3x3. This is a different filter from the 
   * one above.
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtrePlusRenforcement () {
	  // The weights add up to 1 (3 - 8 x 1/4).
	  float[] kernelData = {
			   -1f / 4f, -1f / 4f, -1f / 4f, 
			   -1f / 4f,   3f, -1f / 4f, 
			   -1f / 4f, -1f / 4f, -1f / 4f 
			};
			KernelJAI kernel = 
			    new KernelJAI(3, 3, 1, 1, kernelData);
			return new ImageUtil(convolution(kernel));		  
  }
  
  
  /** 
   * Method to create a filter for enhancing edges. This one's
   * dimensions are 3x3.
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreFrontieres() {
		// The weights add up to 0, so flat areas become 0 and only edges are left.
		float[] kernelData = {
			    0,  -1,  0, 
			   -1,   4, -1, 
			    0,  -1,  0 
			};
			KernelJAI kernel = 
			    new KernelJAI(3, 3, 1, 1, kernelData);
			return new ImageUtil(convolution(kernel));		    	  
  }  
  
  
  /** 
   * Method to create a filter for embossing. The matrix dimensions
   * are 3x3 as well.
   * @return <code>ImageUtil</code> 
   */
  public ImageUtil filtreEmpreinte () {
		// The weights add up to 1 (-5 + 1 + 5).
		float[] kernelData = {
			   -5, 0, 0, 
			    0,1f, 0, 
			    0, 0,5f 
			};
			KernelJAI kernel = 
			    new KernelJAI(3, 3, 1, 1, kernelData);
			return new ImageUtil(convolution(kernel));		    	  
	  
  } 
  
  
  
  /** 
   * Method to abstract the convolution. 
   * @param kernel KernelJAI
   * @return <code>RenderedOp</code>
   */
  private RenderedOp convolution(KernelJAI kernel) {
    // Pixels within the kernel radius of the border mix with zeros and darken. The 11x11 Gaussian
    // kernel affects a 5-pixel band.
    RenderingHints rh = new RenderingHints(
								    		JAI.KEY_BORDER_EXTENDER,
								    		BorderExtender.createInstance(
								    										BorderExtender.BORDER_ZERO));
    	  
    ParameterBlock paramBlock = new ParameterBlock() ;
    paramBlock.addSource(the_image);
    paramBlock.add(kernel);
    return JAI.create("convolve", paramBlock, rh);	
    	  	  
  }
  
  
  
  /** 
   * Builds a separable Gaussian blur kernel for the given radius. 
   * @param rayon int
   * @return <code>KernelJAI</code> 
   */
  private KernelJAI makeGaussianKernel(int rayon) {
    // radius of 1 taps all the neighbors of a
    // pixel, including the diagonals.
    int diametre = (rayon*2) + 1;

    // Compute the inverse radius squared.
    float inverseRayonCarre = 1.0F / (rayon*rayon);

    // Compute the gaussian bell curve into a 1D array.
    float[] gaussianData = new float[diametre];
    float d, val;
    float somme = 0.0F;
    // rayon must be at least 1. With 0 the inverse square is infinite and 0 times infinity gives
    // NaN weights. With rayon 5 the inverse is 0.04, and the weight at d = 5 is exp(-1), about
    // 0.368, against 1 at the center.
    for (int i=0; i<diametre; i++){
      d = i - rayon;
      val = (float)Math.exp(-(d*d) * inverseRayonCarre);
      gaussianData[i] = val;
      somme += val;
    }

    // Divide by the total weight to normalize.
    float invsomme = 1.0F/somme;
    // Normalizing the 1D weights to a sum of 1 makes their separable 2D product sum to 1 as well.
    for (int i=0; i<diametre; i++)
      gaussianData[i] *= invsomme;

    // The same data is used horizontally and vertically, with the origin at the center (rayon,
    // rayon).
    return new KernelJAI(diametre, diametre, rayon, rayon, gaussianData, gaussianData);
  }
  
  
  
  /**
   * Rotates the image around its origin with an angle
   * given in argument.
   * @param angle : angle in degrees.
   */
  public ImageUtil rotation (int angle) {
	float radians=(float)Math.toRadians(angle);
	ParameterBlock pb = new ParameterBlock();
	pb.addSource(the_image);
	// The rotation is around (0,0), the top-left corner, so part of the image can turn out of
	// bounds.
	pb.add(0f);
	pb.add(0f);  
	pb.add(radians);   
	pb.add(new InterpolationNearest());
	RenderingHints rh = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
    			BorderExtender.createInstance(BorderExtender.BORDER_ZERO)) ;
	return new ImageUtil(JAI.create("Rotate", pb,rh));	
  }
  
  
  /**
   * Gets a transposition of the image (symetry).
   * @param type : symetry type constant for transposition, later passed as a param
   * to the transpose method in JAI.
   * @return : an ImageUtil.
   */
  public ImageUtil symetrie (int type) {
        RenderingHints rh = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
        			BorderExtender.createInstance(BorderExtender.BORDER_ZERO)) ;
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(the_image);
        // type is passed to JAI transpose without any check.
        pb.add(type);        
        return new ImageUtil(JAI.create("transpose", pb, rh));        
  }
  
  
  /**
   * Handles the color balance by adding a constant to each band.
   * @param rouge : value added to the red band.
   * @param vert : value added to the green band.
   * @param bleu : value added to the blue band.
   * @return new ImageUtil.
   */
  public ImageUtil balanceCouleurs (int  rouge, int vert, int bleu)  {
	RenderingHints rh = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
			BorderExtender.createInstance(BorderExtender.BORDER_ZERO)) ;     
	ParameterBlock pb = new ParameterBlock(); 
	pb.addSource(the_image); 
	// The constants follow the band order, so band 0 gets rouge, band 1 gets vert and band 2 gets
	// bleu.
	double consts[] = {rouge,vert,bleu}; 
	pb.add(consts);
	return new ImageUtil(JAI.create("addconst", pb, rh)); 
	        			
  }
  
  /**
   * Contrast management on the image, using the extrema of each band
   * and a threshold mapping every band to the given intensity.
   * @param intensite : intensity value.
   * @return ImageUtil containing the new image with the intensity asked.
   */
  public ImageUtil contraste (int intensite) {
    ParameterBlock pb = new ParameterBlock();
    ROI roi = null;
    pb.addSource(the_image);    
    pb.add(roi);
    // The sampling periods of 50 make extrema look at only every 50th pixel on each axis. A
    // 1000x1000 image gives 400 samples, so the values found are estimates.
    pb.add(50);
    pb.add(50);
    RenderedOp op = JAI.create("extrema", pb);
    double[][] extrema = (double[][])op.getProperty("extrema");
    // extrema[0] holds the per-band minima and extrema[1] the maxima. Sizing map from them gives
    // threshold one value per band.
    int bands = extrema[0].length;
    double[] map = new double[bands];
    for (int i = 0; i < bands; i++) {
    	map[i] = intensite;
    }

    pb = new ParameterBlock();
    pb.addSource(the_image);    
    pb.add(extrema[0]);
    pb.add(extrema[1]);
    pb.add(map);
    return new ImageUtil(JAI.create("threshold", pb));
  }
}
