/*
 * Reads a catalog of 'name=file' lines, from a URL or a given stream, into two parallel lists, so
 * index i gives a name and its file. Lines starting with '#' and lines without '=' are skipped. A
 * read error ends reading silently and keeps the entries read so far.
 */
package lib.util;

import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

public class GamesCatalog {
	protected URL url;
	public void readFile(DataInputStream in) {
		try {
			String line = "";
			if (in != null) {
				while ((line = in.readLine()) != null) {
					parseLine(line);
				}
			}
			in.close();
		}
		catch (Exception e) {
			try { in.close(); } catch (Exception x) { }
		}
	}
	public void readFile() {
		try {
			DataInputStream in = new DataInputStream(url.openStream());
			readFile(in);
		}
		catch (Exception e){
			return;
		}
	}
	public GamesCatalog(URL cat) {
		this.url = cat;
		readFile();
	}
	/**
	 * Field initializers run before either constructor body, so these lists exist when the
	 * constructors call readFile.
	 */
	protected Vector names = new Vector(30,10);
	protected Vector files = new Vector(30,2);
	public GamesCatalog(DataInputStream in){
		url = null;
		readFile(in);
	}
	public String getName(int i) {
		if (i >= 0 && i < getCount())
			return (String)(names.elementAt(i));
		else
			return null;
	}
	public void parseLine(String line) {
		if (line.indexOf("#") == 0) return;
		int eq = line.indexOf("=");
		if (eq == -1) return;
		try {
			char [] chars = line.toCharArray();
			String name = new String(chars,0,eq);
			// Everything after the first '=' is the file. Example: 'Game 1=g1.ct' gives name 'Game
			// 1' and file 'g1.ct'.
			String file = new String(chars,eq + 1, line.length() - 1 - eq);
			names.addElement(name); files.addElement(file);
		}
		catch (Exception e) {
			return;
		}
	}
	public int getCount() {
		return names.size();
	}
	public String getFile(int i) {
		if (i >= 0 && i < getCount())
			return (String)(files.elementAt(i));
		else
			return null;
	}
}
