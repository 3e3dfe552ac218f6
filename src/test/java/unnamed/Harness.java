package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import lib.gui.BoardFrame;
import lib.gui.MainFrame;

/**
 * Starts ChessTutor the way its main does and acts on it the way a user does.
 */
public class Harness
{
	public static final File DIR = new File("target/test-files").getAbsoluteFile();

	public static File write(String name, byte[] data) throws Exception
	{
		DIR.mkdirs();
		File f = new File(DIR, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	public static File write(String name, String text) throws Exception
	{
		// Each char becomes one byte; chars outside ISO-8859-1 are replaced.
		return write(name, text.getBytes("ISO-8859-1"));
	}

	/** Stand-alone, as ChessTutor.main joins it; waits until the list is loaded. */
	public static ChessTutor start(String... params)
	{
		ChessTutor app = new ChessTutor(true);
		MainFrame frame = new MainFrame(app, params, 600, 300);
		frame.setTitle(app.getTitle());
		app.setMainFrame(frame);
		waitForStatus(app, "Loaded");
		return app;
	}

	public static void waitForStatus(ChessTutor app, String prefix)
	{
		// default_msg is the status line less any button hint shown over it
		waitFor(prefix, () -> app.default_msg != null && app.default_msg.startsWith(prefix));
	}

	public static void waitFor(String what, BooleanSupplier cond)
	{
		// Waits up to 20 seconds before failing.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(50);
		}
		// An empty task run through invokeAndWait returns only after events queued before it, so
		// UI updates made before the condition turned true have been applied.
		ui(() -> {});
	}

	public static void sleep(int ms)
	{
		try { Thread.sleep(ms); } catch (InterruptedException e) { }
	}

	public static void ui(Runnable r)
	{
		try { EventQueue.invokeAndWait(r); } catch (Exception e) { throw new RuntimeException(e); }
	}

	public static String[] rows(ChessTutor app)
	{
		return app.game_list.getItems();
	}

	/** Chooses a row of the game list; returns the window that opened, if any. */
	public static Window choose(ChessTutor app, int row)
	{
		Vector before = showing();
		ui(() -> {
			app.game_list.select(row);
			// List.select alone raises no event, so a LIST_SELECT is posted to reach the handler a
			// user's click would.
			app.game_list.postEvent(new Event(app.game_list, Event.LIST_SELECT, Integer.valueOf(row)));
		});
		return opened(before);
	}

	public static BoardFrame open(ChessTutor app, int row)
	{
		// Throws ClassCastException if the window that opened is not a BoardFrame; null passes
		// through.
		return (BoardFrame)choose(app, row);
	}

	public static Vector showing()
	{
		Vector v = new Vector();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				v.addElement(w);
		return v;
	}

	/** The newest window shown since before was taken. */
	public static Window opened(Vector before)
	{
		Window found = null;
		for (Window w : Window.getWindows())
			if (w.isShowing() && !before.contains(w))
				found = w;
		return found;
	}

	public static void press(ChessTutor app, int id)
	{
		ui(() -> app.buttonPressed(id));
	}

	public static Vector find(Container c, Class type)
	{
		Vector v = new Vector();
		for (Component comp : c.getComponents())
		{
			if (type.isInstance(comp))
				v.addElement(comp);
			if (comp instanceof Container)
			{
				Vector inner = find((Container)comp, type);
				for (int i = 0; i < inner.size(); i++)
					v.addElement(inner.elementAt(i));
			}
		}
		return v;
	}

	/** Answers the next file dialog with this file, as a user picking it would. */
	public static void answerFileDialog(File file)
	{
		new Thread(() -> {
			// Tries for about 10 seconds (200 × 50 ms), then the thread ends without answering.
			for (int i = 0; i < 200; i++)
			{
				sleep(50);
				for (Window w : Window.getWindows())
					if (w instanceof FileDialog && w.isShowing())
					{
						FileDialog d = (FileDialog)w;
						d.setDirectory(file.getParent() + File.separator);
						d.setFile(file.getName());
						// hidden on the event thread, so the dialog's modal loop has begun
						EventQueue.invokeLater(d::hide);
						return;
					}
			}
		}).start();
	}

	public static void closeAll()
	{
		ui(() -> {
			// Frames that are not showing are disposed too.
			for (Frame f : Frame.getFrames())
				f.dispose();
		});
	}
}
