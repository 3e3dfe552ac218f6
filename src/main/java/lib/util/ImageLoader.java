/*
 * Loads images relative to the applet's document or code base and caches up to 64 of them by path.
 * getImage returns a cached entry when a path matches exactly. Otherwise it loads the image,
 * blocks until MediaTracker reports it done, and caches it if asked.
 */
package lib.util;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

public class ImageLoader {
	public static final int MAX_IMAGES = 64;
	protected Vector img_cache;
	protected Applet applet;
	protected boolean stand_alone=false;

	public ImageLoader(Applet applet,boolean stand_alone) {
		this.applet = applet;
		this.stand_alone = stand_alone;
		img_cache = new Vector(MAX_IMAGES);
	}
	public void addImage(Image img,String path) {
		// New entries go to the front, so when the cache is full the last one, the oldest added,
		// is dropped.
		if (img_cache.size() == MAX_IMAGES)
			img_cache.removeElementAt(img_cache.size() - 1);
		LoadedImage loaded = new LoadedImage(img,path);
		img_cache.insertElementAt(loaded,0);
	}
	protected Image loadImage(String path,boolean cache) {
		Image image;
		image =
			applet.getImage(
				stand_alone ? applet.getDocumentBase():applet.getCodeBase(),
				path);
		if (image == null) return null;
		MediaTracker track = new MediaTracker(applet);
		track.addImage(image,100);
		try {
			// Blocks until the image finishes loading or fails; an interruption returns null and
			// nothing is cached.
			track.waitForID(100);
		}
		catch (Exception e) {
			return null;
		}
		if (cache) addImage(image,path);
		return image;
	}
	public Image getImage(String path) {
		return getImage(path,true);
	}
	public Image getImage(String path, boolean cache) {
		int i = findImage(path);
		if (i == -1) return loadImage(path,cache);
		LoadedImage loaded = (LoadedImage)img_cache.elementAt(i);
		return loaded.image;
	}
	public int findImage(String path) {
		int result = -1;
		for (int i=0;i<img_cache.size() && result == -1;i++) {
			LoadedImage loaded = (LoadedImage)img_cache.elementAt(i);
			// Stops at the first exact match, which is the most recently added entry for that
			// path.
			if (loaded.path.compareTo(path) == 0) result = i;
		}
		return result;
	}
	public void flush() {
		img_cache.removeAllElements();
	}
	public void setStandAlone(boolean opt) {
		this.stand_alone = opt;
	}
}
