/*
 * Stand-in for Java Advanced Imaging, which no registry serves: only what ImageUtil calls.
 */
package com.sun.media.jai.codec;

/**
 * Parameters of the JPEG encoder: the defaults of Image I/O.
 */
public class JPEGEncodeParam {
}
