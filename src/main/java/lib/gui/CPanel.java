/*
 * Passes the panel's painting and mouse presses to a ChessMoveList: paint draws its header and
 * moves, update skips clearing the background, and a double click is flagged on selection.
 */
package lib.gui;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;

class CPanel extends Panel {
    ChessMoveList cm_list;
    public void paint(Graphics g) {
          cm_list.drawHeader();
          cm_list.drawMoves();
    }
    public void update(Graphics g) {
         paint (g);
    }
    public CPanel(ChessMoveList cm) {
        this.cm_list = cm;
    }

    public boolean mouseDown(Event e, int x, int y) {
            cm_list.clickSelect(x,y,(e.clickCount == 2));
            return super.mouseDown(e, x, y);
    }

}
