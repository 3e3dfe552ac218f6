/*
 * Pairs an image with the path ImageLoader uses to find it.
 */
package lib.util;

import java.awt.Image;

class LoadedImage {
	public Image image;
	public String path;
	public LoadedImage(Image image,String path) {
		this.image = image;
		this.path = path;
	}
}
