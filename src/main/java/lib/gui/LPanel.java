package lib.gui;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Panel;

/**
	<b>LPanel</b> is a simple container for other widgets.  It allows you to define
	a containing container whose update() method is called whenever LPanel's
	update() or paint() is called.
 */
public class LPanel extends Panel {
  
  /**
   * Container repainted in place of this panel; may be null, in which case nothing is drawn.
   */
  Container owner;

	public LPanel(Container c)
		{
		owner = c;
		}

  public void update(Graphics g)
    {
    // Redraws the owner with the owner's own graphics, ignoring g, so painting this panel
    // refreshes the whole container.
    if (owner != null)
      {
      Graphics og = owner.getGraphics();
      owner.update(og);
      if (og != null)
        og.dispose();
      }
    }

  public void paint(Graphics g)
    {
    update(g);
    }
}
