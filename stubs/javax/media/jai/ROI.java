/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package javax.media.jai;

/**
 * Region of interest; ImageUtil only passes null, the whole image.
 */
public class ROI {
}
