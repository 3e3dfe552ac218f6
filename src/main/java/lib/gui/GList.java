/*
 * A scrollable tree-style list panel that keeps GListItem rows in a Vector and paints them onto an
 * LPanel canvas, with a horizontal Scrollbar below it and a StickyScrollbar to its right. Each row
 * sits at its level times indent, shifted left by offset_x, with rows counted from offset_y at
 * ItemHeight pixels each. Scrollbar events arrive through handleEvent and change the offsets. Most
 * changes then go through update, which resizes the scroller ranges in AdjustScroller before
 * repainting. Clicks pick a row, may toggle a node, and report selection or opening to the
 * GListNotifier.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Vector;

/**                         
 * This component encapsulates an ordered list of pointers to
 * GListItem objects.
 */
public class GList extends Panel
{
    /**
     * Receives selectItem after each click that lands on a row and openItem after each
     * double-click.
     */
    GListNotifier parent;
    Constrain constrain;
    Vector items;
    LPanel canvas;
    Scrollbar hbar;
    StickyScrollbar vbar;
        int indent;
	Image icons[];
        /**
         * -1 means no row is selected.
         */
        int sel_index;
        /**
         * offset_x is in pixels and offset_y is in rows, so the first row drawn is the item at
         * offset_y.
         */
        int offset_x,offset_y;
        int canvas_width,canvas_height;
	Panel panel1, panel2;
        ColumnPanel columns;
	/**
	 * After a reshape the first paint returns without drawing and the second clears both fields,
	 * so one repaint is skipped per resize.
	 */
	boolean reshaped = false;
	int reshapePaint;

        public void SetColumns(ColumnPanel col)
        {
            columns = col;
        }

        public void SetIndent(int indent)
        {
            this.indent = indent;
        }

        public int GetIndent()
        {
            return indent;
        }

        /**
         * The item gets this list as owner, which its drawing code needs because it queries the
         * list's index, count and icons.
         */
        public void Add(GListItem item,boolean paint)
        {
            items.addElement(item);
            item.SetOwner(this);
            if (paint)
                update(getGraphics());
        }

    /**
     * Draws on the canvas's own Graphics rather than on g, clearing it to white first; links are
     * drawn for every row, then items only from offset_y down to the bottom edge.
     */
    public void paint(Graphics g)
	{
	  if (reshaped)
	  {
	    reshapePaint++;
	    if (reshapePaint==1)
	      return;
	    reshapePaint=0;
	    reshaped=false;
	  }
	  Graphics cg = canvas.getGraphics();
	  // The canvas has no graphics until the list is shown.
	  if (cg == null)
	      return;
	  Rectangle r = canvas.bounds();
          cg.setColor(Color.white);
          cg.fillRect(0,0,r.width,r.height);

          if (Count() == 0) { // nothing to paint
              cg.dispose();
              return;
          }

          int y = 2,x;
          GListItem item;

          // Links start above the view so that lines from scrolled-off parents still reach visible
          // children, e.g. offset_y 3 with 20-pixel rows starts at y = 2-60 = -58.
          y += -offset_y*ItemHeight();
          for (int i=0; i<Count(); i++) {
               item = GetItem(i);
               x = item.Level()*indent-offset_x;
               item.DrawLink(cg,x,y,20,40);
               y += ItemHeight();
          }
          // The second pass draws items from the top edge again, beginning with row offset_y.
          y = 2;

          for (int i=offset_y; i<Count(); i++) {
               item = GetItem(i);
               if (item == null)
                   continue;
               x = item.Level()*indent-offset_x;
               item.Draw(cg,x,y,20,40,sel_index==i);
               y += ItemHeight();
               // Stops once a row one past the canvas height is drawn, e.g. a 200-pixel canvas
               // with 20-pixel rows stops at the row 11 below offset_y, since 11*20 = 220 > 200.
               if ((i-offset_y)*ItemHeight() > r.height) {
                   break;
               }
          }
          cg.dispose();
	}

   /**
    * An index at or past the end appends through Add instead.
    */
   public void Insert(GListItem item,int index,boolean paint)
   {
      if (index >= items.size()) {
           Add(item,paint);
           return;
      }
      items.insertElementAt(item,index);
      item.SetOwner(this);
      if (paint)
          update(getGraphics());
   }

   /**
    * The canvas size is the panel size less the other scrollbar's thickness; before layout this is
    * not positive and the method returns without touching the bars.
    */
   public void AdjustScroller()
   {
    Rectangle r = bounds();
    Dimension dim1 = hbar.size();
    Dimension dim2 = vbar.size();
    canvas_width = r.width-dim2.width;
    canvas_height = r.height-dim1.height;
    if (canvas_width <= 0)
        return;
    if (canvas_height <= 0)
	return;
    int range;
    // Horizontal range is how far the column total width exceeds the canvas, e.g. 500 wide columns
    // on a 300 canvas give 200.
    range = GetColumns().GetTotalWidth()-canvas_width;
    hbar.setValues(offset_x,1,0,range);
    // Vertical maximum is the row count with one page visible, e.g. 30 items, a 200 canvas and
    // 20-high rows let the offset reach 30-10 = 20; it is kept at least 1.
    int vrange = Count();
    if (vrange <= 1)
                  vrange=1;
    vbar.setValues(offset_y,(canvas_height/ItemHeight()),
			    0,vrange);
    // One horizontal line step moves half a canvas width; one vertical step moves one row.
    hbar.setLineIncrement(canvas_width/2);
    vbar.setLineIncrement(1);
   }

   public ColumnPanel GetColumns()
   {
      return columns;
   }

   /**
    * The canvas takes all spare space at cell (0,0), the vertical bar fills the right column, and
    * the horizontal bar fills the bottom row.
    */
   public GList(GListNotifier parent,ColumnPanel columns)
   {
	sel_index=-1;
	this.parent = parent;
        this.columns = columns;
        items = new Vector(16,16);
	constrain = new Constrain();
	indent=16;

	canvas = new LPanel(this);
	hbar = new Scrollbar(Scrollbar.HORIZONTAL);
	vbar = new StickyScrollbar(this,Scrollbar.VERTICAL);

	setLayout(new GridBagLayout());
        constrain.constrain(this,canvas,0,0,1,1,
		GridBagConstraints.BOTH,
		GridBagConstraints.NORTHWEST,
		1.0,1.0,0,0,0,0);
        constrain.constrain(this,vbar,1,0,1,1,
		GridBagConstraints.VERTICAL,
		GridBagConstraints.NORTH,
		0.0,1.0,0,0,0,0);
        constrain.constrain(this,hbar,0,1,1,1,
		GridBagConstraints.HORIZONTAL,
		GridBagConstraints.EAST,
		1.0,0.0,0,0,0,0);

	canvas.setBackground(Color.white);
   }

        /**
         * Every row shares the height of the first item's icon plus 2, e.g. 18-pixel move icons
         * give 20; an empty list uses 16.
         */
        public int ItemHeight()
        {
                if (Count() == 0)
                    return 16;

                GListItem item = GetItem(0);
                return item.IconSize().height+2;
        }

   /**
    * If the click falls below the last row the selection becomes -1, and openItem is still called
    * with -1.
    */
   public boolean mouseDblClk(Event evt,int x,int y)
   {
     SelectItemAt(x,y);
     parent.openItem(sel_index);
     return true;
   }

   public void SetParent(GListNotifier parent)
   {
     this.parent = parent;
   }

   public int Count()
   {
     if (items != null)
     return items.size();
     return 0;
   }

   /**
    * Recomputes the scroller ranges, then paints directly without the default clearing of the
    * panel.
    */
   public void update(Graphics g)
   {
     AdjustScroller();
     paint(g);
   }

   /**
    * Returns null for an out-of-range index instead of throwing.
    */
   public GListItem GetItem(int index)
   {
      GListItem item = null;
      if (index < 0 || index >= items.size())
         return null;
      try {
         item = (GListItem) items.elementAt(index);
      } catch (Exception ex) {
         return null;
      }
      return item;
   }

   /**
    * Row index is y divided by the row height plus the scroll offset; a click within 9 pixels of
    * the item's indent, less the horizontal offset, toggles the node before the selection is
    * reported.
    */
   void SelectItemAt(int x,int y)
   {
     int index = y/ItemHeight()+offset_y;
     if (SetSelIndex(index) < 0) // invalid selection
        return;
     GListItem item = GetItem(sel_index);
     // The expander box spans 9 pixels from the item's indented x, so a click there toggles the
     // node as well as selecting it.
     int ox = item.Level()*indent-offset_x;
     if (x>= ox && x<= ox+9)
         item.ExpandNode();
     parent.selectItem(sel_index); // notify selection
   }

   /**
    * Only the newly selected and the previously selected rows are repainted; an out-of-range index
    * clears the selection, and the new selection, possibly -1, is returned.
    */
   public int SetSelIndex(int index)
   {
     if (index == sel_index)
         return sel_index;
     int old = sel_index;
     if (index < 0 || index >= Count())
           sel_index=-1;
     else  sel_index=index;
     PaintItem(sel_index,true);
     PaintItem(old,false);
     return sel_index;
   }

   /**
    * Only the vertical offset is reset, so offset_x keeps its value.
    */
   public void Clear()
   {
     items.removeAllElements();
     sel_index=-1;
     offset_y=0;
     update(getGraphics());
   }

   public int GetSelIndex()
   {
     return sel_index;
   }

   /**
    * Blocks until each image has loaded, using tracker IDs 3000+i; errors and interrupts while
    * waiting are ignored. IconSize takes its size from the first image.
    */
   public void SetIcons(Image img[])
   {
     icons = img;
     int nimages = icons.length;
     for (int i=0;i<nimages;i++) {
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(icons[i],3000+i);
        try {
	   tracker.waitForID(3000+i);
        } catch (Exception e) {}
     }
   }

   public boolean mouseDown(Event evt,int x,int y)
   {
     SelectItemAt(x,y);
     return true;
   }

   /**
    * Every listed scroll kind sets offset_x to the bar's value and moves the column header with
    * it; any other id only repaints.
    */
   public boolean HorzScroll(int id,int newX)
   {
      switch (id) {
      case Event.SCROLL_LINE_DOWN:
      case Event.SCROLL_LINE_UP:
      case Event.SCROLL_PAGE_DOWN:
      case Event.SCROLL_PAGE_UP:
      case Event.SCROLL_ABSOLUTE:
              offset_x=newX;
              if (columns != null)
                  columns.ScrollTo(offset_x);
              break;
      default:
              break;
      }
      update(getGraphics());
      return true;
   }

   /**
    * An unchanged value returns at once without repainting.
    */
   public boolean VertScroll(int id,int newY)
   {
      if (newY == offset_y)
          return true;
      switch (id) {
      case Event.SCROLL_ABSOLUTE:
              // ignored while the thumb is dragged, otherwise falls through
              if (vbar.isMouseDown())
                 return true;
      case Event.SCROLL_LINE_DOWN:
      case Event.SCROLL_LINE_UP:
      case Event.SCROLL_PAGE_DOWN:
      case Event.SCROLL_PAGE_UP:
              offset_y=newY;
              break;
      default:
              break;
      }
      update(getGraphics());
      return true;
   }

   public Image[] GetIcons()
   {
      return icons;
   }

   /**
    * Returns false for an out-of-range index; sel_index and offset_y are left as they were.
    */
   public boolean Delete(int index,boolean paint)
   {
     if (index < 0 || index >= items.size())
            return false;
     try {
        items.removeElementAt(index);
     } catch (Exception ex) {
        return false;
     }
     if (paint)
            update(getGraphics());
     return true;
   }

   /**
    * Scrollbar events carry the new bar value as an Integer in arg; a single click falls through
    * to the default handler, which calls mouseDown.
    */
   public boolean handleEvent(Event evt)
   {
     if (evt.target == hbar)
	  return HorzScroll(evt.id,((Integer)evt.arg).intValue());
     if (evt.target == vbar)
          return VertScroll(evt.id,((Integer)evt.arg).intValue());
     if (evt.id == Event.MOUSE_DOWN) {
      if (evt.clickCount == 2)
          return mouseDblClk(evt,evt.x,evt.y);
     }
     return super.handleEvent(evt);
   }

   /**
    * Repaints one row without a full repaint: it clears from past the node and link area, e.g. x
    * 16 with 20-pixel rows starts at 50, and then redraws the link and item.
    */
   void PaintItem(int index,boolean selected)
   {
      if (index < 0 || index >= Count())
            return;

      Graphics g = canvas.getGraphics();
      GListItem item = GetItem(index);

      int x = item.Level()*indent-offset_x;
      int y = 2+ItemHeight()*(index-offset_y);
      Rectangle r = canvas.bounds();

      g.setColor(Color.white);
      g.fillRect(x+ItemHeight()*2-6,y,r.width,ItemHeight());
      item.DrawLink(g,x,y,20,40);
      item.Draw(g,x,y,20,40,selected);
      g.dispose();
   }

   /**
    * Gives -1 for an item not in the list.
    */
   public int GetListIndex(GListItem item)
   {
	return items.indexOf(item);
   }

   /**
    * AdjustScroller runs after super.reshape so it reads the new bounds.
    */
   public synchronized void reshape(int x,int y,int width,int height)
   {
     reshaped = true;
     reshapePaint = 0;
     super.reshape(x,y,width,height);
     AdjustScroller();
   }
}
