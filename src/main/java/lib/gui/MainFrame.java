package lib.gui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stand-alone window that hosts an applet and does for it what a browser does: it hands on the
 * name=value parameters, uses the working directory as document and code base, loads images
 * through the AWT toolkit, and starts the applet. Closing the window ends the program.
 */
public class MainFrame extends Frame implements AppletStub, AppletContext
{
	protected Applet applet;
	protected Hashtable params = new Hashtable();
	protected URL base;

	/**
	 * Reads the parameters from a file of name=value lines; a missing file gives no parameters.
	 */
	public MainFrame(Applet applet, String ini_file, int width, int height)
	{
		this(applet, readLines(ini_file), width, height);
	}

	public MainFrame(Applet applet, String[] args, int width, int height)
	{
		this.applet = applet;
		for (int i = 0; i < args.length; i++)
		{
			// Splits at the first '=', so a value may hold '=' too: "a=b=c" gives a -> "b=c".
			int eq = args[i].indexOf('=');
			// Arguments without '=' are dropped; a repeated name keeps its last value.
			if (eq != -1)
				params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		try
		{
			// If this fails, base stays null and both getDocumentBase and getCodeBase return null.
			base = new File(System.getProperty("user.dir")).toURI().toURL();
		}
		catch (Exception e)
		{
			System.out.println("MainFrame: " + e.toString());
		}
		// The stub is set before init, so getParameter already works inside init.
		applet.setStub(this);
		add("Center", applet);
		// The applet's components get their peers, and so their fonts, before init reads them.
		addNotify();
		applet.init();
		resize(width, height);
		show();
		// start runs only once the window is laid out and showing.
		applet.start();
	}

	static String[] readLines(String file)
	{
		Vector lines = new Vector();
		try
		{
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			String line;
			while ((line = in.readLine()) != null)
				lines.addElement(line);
			in.close();
		}
		catch (Exception e)
		{
			// Any failure, a missing file too, is only printed; the lines read up to it are still
			// returned.
			System.out.println("Unable to read " + file + ": " + e.toString());
		}
		String[] args = new String[lines.size()];
		lines.copyInto(args);
		return args;
	}

	public boolean handleEvent(Event evt)
	{
		// Only this window's own close ends the program, after stop and destroy as a browser would
		// call them.
		if (evt.id == Event.WINDOW_DESTROY && evt.target == this)
		{
			applet.stop();
			applet.destroy();
			System.exit(0);
		}
		return super.handleEvent(evt);
	}

	// AppletStub

	public boolean isActive()
	{
		// Always active: the applet lives exactly as long as this window.
		return true;
	}

	public URL getDocumentBase()
	{
		return base;
	}

	public URL getCodeBase()
	{
		return base;
	}

	public String getParameter(String name)
	{
		return (String)params.get(name);
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	/**
	 * Resize requests from the applet are ignored.
	 */
	public void appletResize(int width, int height)
	{
	}

	// AppletContext

	public AudioClip getAudioClip(URL url)
	{
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		// No other applets are hosted, so a lookup by name finds none.
		return null;
	}

	public Enumeration getApplets()
	{
		Vector applets = new Vector();
		// Lists the one hosted applet.
		applets.addElement(applet);
		return applets.elements();
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	/**
	 * Browser stand-in: there is no browser to open the page in, so the URL and target are printed
	 * on the console.
	 */
	public void showDocument(URL url, String target)
	{
		System.out.println("showDocument: " + url + " (" + target + ")");
	}

	public void showStatus(String status)
	{
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator getStreamKeys()
	{
		// No streams are kept: setStream drops them, getStream gives null, and the keys are empty.
		return new Vector().iterator();
	}
}
