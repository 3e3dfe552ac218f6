/*
 * Lays out a row of image buttons with GridBagLayout, each in the next column, and wires them to
 * one ButtonNotifier so presses and hints reach the owner by button id. The owner looks buttons up
 * again by id through getButton, which scans only the first btnCount components. The insets
 * reported to the layout default to 2 on each side and can be replaced with SetInsets.
 */
package lib.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

import lib.util.ImageLoader;

public class ButtonPanel
     extends Panel {



     protected ButtonNotifier btn_notifier;
     protected int	btnCount;
     protected GridBagLayout	gridbag;
     protected Constrain	constrain;
     protected Applet mainApplet;
     protected Insets insets;
     protected boolean stand_alone = false;
     protected ImageLoader img_loader;

     /**
      * The image is fetched by resource name through img_loader, and the button is returned so the
      * caller can configure it further.
      */
     public BmpButton addButton(int ButtonID,String bmpName) {
          BmpButton b = new BmpButton(this,ButtonID,img_loader.getImage(bmpName));
          b.setButtonNotifier(btn_notifier); 
          // btnCount serves as the column, so buttons line up left to right in the order they are
          // added.
          constrain.constrain(this, b, btnCount, 0, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, 0, 0, 0, 1, 0, 0);
          btnCount++;
          return b;
     }

     public void paint (Graphics g) {
      Rectangle bds = bounds();
      g.setColor(Color.lightGray);
      // Draws a sunken 3D border, then fills the inside with the same grey.
      g.fill3DRect(0,0,bds.width,bds.height,false);
      g.fillRect(1,1,bds.width-2,bds.height-2);
     }


     public void SetInsets(int top, int left, int bottom, int right) {
       insets = new Insets(top, left, bottom, right);
     }

     /**
      * Returns the index of o among the buttons, or -1; the loop stops at the first match.
      */
     public int FindContained(Object o) {
       int rval = -1;
       for(int i = 0; ((i < btnCount) && (rval == -1));i++)
         if(getComponent(i) == o)      rval = i;
       return(rval);
     }

     /**
      * Returns null when no button has this id; with duplicate ids, the first one added wins.
      */
     public BmpButton getButton(int btid) {
       BmpButton rval = null; int i = 0;
       while ((i<btnCount) && (rval == null)) {
          if (getComponent(i) instanceof BmpButton) {
            if (((BmpButton) getComponent(i)).Id()==btid) rval = (BmpButton) getComponent(i);
          }
          i++;
       }
       return(rval);
     }

     /**
      * The layout reads the panel's margins from this override.
      */
     public Insets insets() {
       return(insets);
     }

     public Applet MainApplet() {
        return mainApplet; 
     }

     public ButtonPanel(ButtonNotifier eventCatcher, Applet parent,
                 boolean stand_alone,ImageLoader img_l) {
          super();
          this.stand_alone = stand_alone;
          img_loader = img_l;
          btn_notifier = eventCatcher;
          btnCount = 0;
          gridbag = new GridBagLayout();
          setLayout(gridbag);
          constrain = new Constrain();
          mainApplet = parent;
          insets = new Insets(2, 2, 2, 2);
     }


}
