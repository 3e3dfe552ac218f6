import lib.gui.MainFrame;
import unnamed.ChessTutor;

/**
 * Does what a web page and the browser do for the applet: creates ChessTutor in applet mode and
 * hands it the page's parameters, given as name=value arguments, through MainFrame.
 */
public class AppletPage
{
	public static void main(String[] args)
	{
		// The no-argument constructor is the applet mode; the tests pass true for the other mode.
		ChessTutor app = new ChessTutor();
		// Returns only after init and start have run and the window is shown.
		MainFrame frame = new MainFrame(app, args, 600, 300);
		frame.setTitle(app.getTitle());
	}
}
