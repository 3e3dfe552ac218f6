/*
 * A window that shows a game score, passed in as bytes, in a 20x80 Courier text area with a label
 * above it and cyan text on black. Closing the window disposes it.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;

public class GameScoreFrame extends Frame {

        protected TextArea text_out;

      /**
       * pack runs once the peer exists so the frame takes the preferred size of the label and text
       * area.
       */
      public void addNotify()
      {
	super.addNotify();
	pack();
        initCommentary();
      }

      void initCommentary()
      {
      }

      public boolean handleEvent(Event evt)
      {
	// Only a close request aimed at this frame disposes it; other events go to the default
	// handler.
	if (evt.id == Event.WINDOW_DESTROY)
          if (evt.target == this) {
	    dispose();
            return true;
	  }
	return super.handleEvent(evt);
      }

      public GameScoreFrame(String name,byte score[])
      {
	super(name);

        // The hibyte constructor turns each byte into a char with a zero high byte.
        String str = new String(score,0);
        text_out = new TextArea(20,80);
        text_out.enableInputMethods(false);
	text_out.setFont(new Font("Courier",Font.BOLD,12));
	setBackground(Color.lightGray);
	text_out.setBackground(Color.black);
	text_out.setForeground(new Color(0,192,192));
        text_out.setText(str);

        setLayout(new GridBagLayout());

        // add Labels
	Constrain.constrain(this,new Label("Game Score:"),0,0,1,1,
		GridBagConstraints.BOTH,
		GridBagConstraints.CENTER,
		1.0,1.0,1,1,1,1);
        Constrain.constrain(this,text_out,0,1,1,1,
		GridBagConstraints.BOTH,
		GridBagConstraints.CENTER,
		1.0,1.0,1,1,1,1);
      }

}
