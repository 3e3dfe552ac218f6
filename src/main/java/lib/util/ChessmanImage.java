/*
 * Builds twelve piece images by cutting 36-pixel squares out of one sheet image loaded through
 * ImageLoader. initImages picks the sheet from the classic flag, then loads white types 1 to 6
 * followed by black types 1 to 6. This order lets getImage find white at index type-1 and black at
 * type+5. When both grabs succeed, each cut is masked by the matching square in the band at y 72.
 * The first failure is kept as a string and stops further loading.
 */
package lib.util;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

public class ChessmanImage {
	protected Applet applet;
	protected Vector images;
	protected String exception;
	protected ImageLoader img_loader;
	protected Image mainImage;
	protected boolean classic = false;
	/**
	 * Six types in two colors.
	 */
	static final int TOTAL_IMAGES = 12;
	Image createImage(int xoffset,int yoffset) {
		applet.showStatus("Creating chess man image #"+(images.size()+1)+" of "+TOTAL_IMAGES+"...");
		Image conv_img;
		final int size = 36;
		int pixels[] = new int[size * size];
		int mask_data[] = new int[size * size];
		PixelGrabber grab,subGrab;
		grab = new PixelGrabber(mainImage,xoffset,yoffset,size,size,pixels,0,size);
		// The mask band sits at y 72, below the two 36-pixel piece bands.
		subGrab = new PixelGrabber(mainImage,xoffset,72,size,size,mask_data,0,size);
		try {
			if (grab.grabPixels() && subGrab.grabPixels()) {
				// Clearing the top byte sets alpha to 0 where the mask is black, making that pixel
				// transparent; other pixels keep their sheet alpha.
				for (int p=0;p<pixels.length;p++)
					if ((mask_data[p] & 0xFFFFFF) == 0) pixels[p] &= 0xFFFFFF;
			}
			MemoryImageSource mis;
			mis = new MemoryImageSource(size,size,pixels,0,size);
			conv_img = applet.createImage(mis);
		}
		catch (Exception e) {
			conv_img = null;
			exception = e.toString();
		}
        return conv_img;
	}
	public boolean hasException() {
		// exception starts empty, so any recorded message makes this true.
		return exception.length() > 0;
	}
	public boolean isClassic() {
		return this.classic;
	}
	public boolean isValid() {
		return images.size() == TOTAL_IMAGES;
	}
	void loadImage(int man,int color) {
		int xoffset,yoffset;
		// The pawn is the first 36 pixel column, and the white row is the second band.
		xoffset = (man - 1) * 36;
		yoffset = 0;
		// Example: the white knight is man 2, so its square starts at x 36, y 36; the black knight
		// starts at x 36, y 0.
		if (color == Chessman.WHITE) yoffset+=36;
		Image image = createImage(xoffset,yoffset);
		// A failed cut is not added, so the count stays below twelve and isValid reports false.
		if (image == null) return;
		images.addElement(image);
	}
	public boolean isLoaded() {
		return images.size() == TOTAL_IMAGES;
	}
	public void initImages() {
		// Images already built are kept; setClassic clears them first to force a rebuild.
		if (images.size() > 0) return;
		try {
			if (classic)
				mainImage = img_loader.getImage("img/classic.gif",true);
			else
				mainImage = img_loader.getImage("img/staunton.gif",true);
		}
		catch (Exception e) {
			exception = e.toString();
			return;
		}
		for (int i=0;i<6 && !hasException();i++) {
			loadImage(i + 1,Chessman.WHITE);
		}
		for (int i=0;i<6 && !hasException();i++) {
			loadImage(i + 1,Chessman.BLACK);
		}
		applet.showStatus("");
	}
	public ChessmanImage(Applet applet,ImageLoader img_loader) {
		this(applet,img_loader,false);
	}
	public ChessmanImage(Applet applet,ImageLoader img_loader, boolean classic) {
		this.exception = "";
		this.applet = applet;
		this.img_loader = img_loader;
		this.classic = classic;
		images = new Vector(TOTAL_IMAGES);
	}
	public Image getImage(int man, int color) {
		int index = man - 1;
		// Example: the black rook is man 4, giving index 3 + 6 = 9. Indices not yet loaded return
		// null.
		if (color == Chessman.BLACK) index += 6;
		if (index >=0 && index < images.size())
		{ return (Image)(images.elementAt(index)); }
		else
		{
			return null;
		}
	}
	public void setClassic(boolean classic) {
		if (this.classic == classic) return;
		this.classic = classic;
		images.removeAllElements();
		initImages();
	}
	public String getException() {
		return this.exception;
	}
}
