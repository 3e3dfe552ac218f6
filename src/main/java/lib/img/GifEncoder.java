package lib.img;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image's pixels to a stream as a GIF, through javax.imageio's GIF writer. The pixels are
 * handed in with setDimensions and setPixels; imageComplete writes the file.
 */
public class GifEncoder
{
	protected OutputStream out;
	protected BufferedImage image;

	public GifEncoder(Image img, OutputStream out)
	{
		// img is not kept; only the pixels later handed to setPixels are written.
		this.out = out;
	}

	public void setDimensions(int width, int height)
	{
		// Must be called before setPixels, which writes into this image.
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	/**
	 * The pixels are taken as default RGB, as the PixelGrabber hands them on.
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
	{
		// The model is not consulted, and TYPE_INT_RGB drops any alpha.
		image.setRGB(x, y, w, h, pixels, off, scansize);
	}

	public void imageComplete(int status)
		throws IOException
	{
		// The status is not checked; whatever pixels arrived are written.
		ImageIO.write(image, "gif", out);
	}
}
