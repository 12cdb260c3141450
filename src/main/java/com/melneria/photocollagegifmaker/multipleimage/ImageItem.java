/*
 * Holds one image's file path and whether the grid selected it.
 */
package com.melneria.photocollagegifmaker.multipleimage;

public class ImageItem {


	public String path;

	public boolean selected = false;

}
