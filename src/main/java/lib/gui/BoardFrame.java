/*
 * Shows one chess game in a top-level AWT window, with a board, a move list or variation tree, a
 * ply scrollbar, a button bar, a status label and an optional commentary area. The constructor
 * builds and lays out the components. addNotify then loads the game from a stream or a named file,
 * or starts a new one, and initParams sizes the scrollbar to the move count. Buttons, menu items,
 * arrow keys and the scrollbar all end in playNext or takeBack calls on the board, and last_ply
 * holds the ply the window believes is shown. Each variation opens in a new BoardFrame, and
 * disable_vars stops the variation menu from refreshing while this board is stepped to seed that
 * window.
 */
package lib.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import lib.img.GifEncoder;
import lib.util.Chessfile;
import lib.util.ChessmanImage;
import lib.util.ImageLoader;
import lib.util.MoveList;

import unnamed.ChessTutor;

public class BoardFrame
     extends Frame
     implements ButtonNotifier,ChessMoveNotifier {

     /**
      * Always cast to ChessTutor elsewhere in this class, so the applet passed in must be one.
      */
     protected Applet applet;
     protected BoardPanel board;
     protected Panel control;
     protected MovePanel move_panel;
     protected TreePanel tree_panel;
     protected Scrollbar ply_bar;
     protected ButtonPanel button_bar;
     /**
      * When no stream is given, a non-empty name makes addNotify load this file, and an empty name
      * starts a fresh game.
      */
     protected String chess_file;  
     /**
      * When non-null, this takes precedence over chess_file in addNotify.
      */
     protected DataInputStream in;
     protected boolean isPGN = false;
     protected MenuBar menuBar;
     protected Menu varMenu;
     protected MenuItem mi_classic;
     /**
      * Only board_number starts at -1; last_ply starts at 0, the initial position.
      */
     protected int last_ply,board_number = -1;
     protected Label status_text;
     /**
      * Restored to the status label when a button hint is withdrawn.
      */
     protected String default_msg="";
     ChessmanImage image_cache;
     ImageLoader img_loader;
     /**
      * True while a variation window is being seeded, so updateVariations leaves the menu alone.
      */
     protected boolean disable_vars = false;

     // Button constants
     protected static final int BTN_RESET = 101;
     /**
      * Button ids 101 to 108 are passed to addButton and come back through buttonPressed and
      * setHint; they must differ because getButton finds buttons by id.
      */
     protected static final int BTN_GOBACK = 102;
     protected static final int BTN_PLAYNEXT = 103;
     protected static final int BTN_PLAYALL = 104;
     protected static final int BTN_STOP = 105;
     protected static final int BTN_VARTREE = 106;
     protected static final int BTN_INCREASE = 107;
     protected static final int BTN_DECREASE = 108;

     /**
      * Id of the button whose hint is currently shown, so leaving a different button does not
      * clear it.
      */
     protected int last_hint;

     /**
      * Parses a variation menu label of the form "N) moves": the number before ')' is the 1-based
      * variation index and the rest is the new window's title. For "3) Nf3...", pos is 1, num is
      * "3", i is 2 and the title is " Nf3...". The label must contain ')' after a number, or the
      * String constructor or parseInt throws.
      */
     protected void showVariation(String move_str) {
             String num,move;
             disable_vars = true;
             int pos = move_str.indexOf(")");
             num = new String(move_str.toCharArray(),0,pos);
             move = new String(move_str.toCharArray(),pos+1,move_str.length()-pos-1);
             int i = Integer.parseInt(num)-1;
             System.out.println("Loading variation #: "+i);
             MoveList ml = board.getVariation(i);
             Chessfile cf = new Chessfile(ml);
             BoardFrame bf = new BoardFrame(move,applet,"",null,true,image_cache,img_loader);
             bf.show();
             // Drawing is suspended so the one-ply step back and forward is not shown.
             board.enableDraw(false);
             // Stepping back one ply makes the man list copied into the variation reflect the
             // position before the current move; the playNext below restores this board.
             board.takeBack();
             cf.setLocations(board.getManList());
             bf.getBoard().setVariation(cf,board.getManList());
             board.playNext();
             board.enableDraw(true);
             disable_vars = false;
             // Runs after setVariation so the child's scrollbar range matches the variation's move
             // count.
             bf.initParams();
     }

     public void setBoardNumber(int n) {
        board_number = n;
     }

     public int getBoardNumber() {
        return board_number;
     }

     protected void initMenus() {
       // Open, Save Diagram and Clear All are enabled only when running stand-alone, and Save Game
       // is never enabled. handleEvent dispatches on these labels, so a label change must be
       // matched there.
       boolean stand_alone = ((ChessTutor)applet).isStandAlone();
       MenuItem mi;
       menuBar = new MenuBar();
       setMenuBar(menuBar);
       Menu file = new Menu("File");
       file.add(mi = new MenuItem("Open"));mi.enable(stand_alone);
       file.add(mi = new MenuItem("Save Game"));mi.enable(false);
       file.add(mi = new MenuItem("Save Diagram"));mi.enable(stand_alone);
       file.add(new MenuItem("-"));
       file.add(new MenuItem("Close"));
       menuBar.add(file);
       Menu options = new Menu("Options");
       options.add(new MenuItem("Next Move"));
       options.add(new MenuItem("Go Back"));
       options.add(new MenuItem("Play All"));
       options.add(new MenuItem("Reset"));
       options.add(new MenuItem("-"));
       options.add(new MenuItem("Flip Sides"));
       options.add(mi_classic = new MenuItem("Classic"));
       // The Classic item is labelled with the style it will switch to, not the one in use.
       if (image_cache.isClassic()) {
              mi_classic.setLabel("Ornate");
       } else {
              mi_classic.setLabel("Classic");
       }
       options.add(new MenuItem("Increase Board Size"));
       options.add(new MenuItem("Decrease Board Size"));
       options.add(mi = new MenuItem("Clear All"));
       mi.enable(stand_alone);
       menuBar.add(options);
       varMenu = new Menu("Variations");
       menuBar.add(varMenu);
            
     }

     /**
      * The tutor is told before dispose so it can drop its reference to this window.
      */
     public void closeBoard() {
        ((ChessTutor)applet).closingBoard(this);
        dispose();
     }

     /**
      * When the board jumps by more than one ply, drawing is suspended during the steps and the
      * position is drawn once at the end. For a jump from 3 to 10, move is 7, so only the final
      * position is painted.
      */
     public void adjustPlySetting(int ply) {
            int move = Math.abs(ply - last_ply);
            if (move > 1) board.enableDraw(false);
            adjustPlyBar(ply);
            if (move > 1) {
               board.enableDraw(true);
               board.drawPosition();
            }
     }

     public BoardFrame(String name,Applet a,String infile,DataInputStream in,
       boolean ispgn,ChessmanImage ci,ImageLoader img_l) {
        super(name);
        applet = a;
        this.chess_file = infile;
        this.in = in;
        isPGN = ispgn;
        image_cache = ci;
        img_loader = img_l;
        GridBagLayout	bag = new GridBagLayout();
        setLayout(bag);
        setBackground(Color.lightGray);
        setForeground(new Color(0,0,128));
        TextArea text = new TextArea(8,70);
        text.enableInputMethods(false);
        // The move list is hidden only when hide_moves is exactly "1".
        String hide_moves = a.getParameter("hide_moves");
        boolean hide_move_list = (hide_moves!=null && hide_moves.compareTo("1")==0);
        move_panel = new MovePanel(text,this,img_l,hide_move_list);
        board = new BoardPanel(a,this,move_panel,ci);
        // Needs the board created on the line above, since it calls board.setColors.
        initBoardColors();
        Panel board_panel = new Panel();
        board_panel.setLayout(bag);
        Panel button_panel = new Panel();
        button_panel.setLayout(bag);
        ply_bar = new Scrollbar(Scrollbar.HORIZONTAL);
        // Must come after the board is created, because enableButtons reads board.isPlaying, and
        // before the layout below, which places button_bar.
        initButtons();
        control = new Panel();
        control.setLayout(bag);
        status_text = new Label();
        // The control panel is still empty, so this places the move panel, scrollbar and status
        // label for the first time.
        layoutControl(false);
        Panel board_container = new Panel();
        board_container.setLayout(bag);
        // The board sits left of the control panel; the frame stacks the button bar in row 0, the
        // board area in row 1, and the optional commentary label and text in rows 2 and 3.
        Constrain.constrain(board_container,board,0,0,1,1, GridBagConstraints.BOTH,
                GridBagConstraints.CENTER,0,1,2,2,2,2);
        Constrain.constrain(board_container,control,1,0,1,1,GridBagConstraints.BOTH,
                GridBagConstraints.CENTER,1,1,1,1,1,1);
        Constrain.constrain(this,button_bar,0,0,1,1,GridBagConstraints.HORIZONTAL,
                GridBagConstraints.CENTER,1,0,1,1,1,1);
        Constrain.constrain(this,board_container,0,1,1,1,GridBagConstraints.BOTH,
                GridBagConstraints.CENTER,1,1,1,1,1,1);
        String hide_comment = a.getParameter("hide_comment");
        // Commentary is shown unless hide_comment starts with "1"; "10" hides it, "01" shows it.
        boolean show_comment = (hide_comment==null || hide_comment.indexOf("1")!=0);
        if (show_comment) {
          Constrain.constrain(this,new Label("Commentary"),0,2,1,1,GridBagConstraints.HORIZONTAL,
                  GridBagConstraints.CENTER,1,0,1,1,1,1);
          Constrain.constrain(this,text,0,3,1,1,GridBagConstraints.BOTH,
                  GridBagConstraints.CENTER,1,1,1,1,1,1);
        }
        // Needs image_cache already set, because the Classic item's label depends on it.
        initMenus();
        pack();

     }
     
     public void finishGame() {
       move_panel.setComment("Analysis is complete");
     }

     // --------------------------------------------------------------
     // Refresh game from controller
     public void updateGame(Chessfile new_game,boolean new_game_flg) {
       // If the incoming game equals the current one, nothing changes and the window is not
       // raised.
       if (board.getChessFile().equals(new_game)) return;
       board.setGame(new_game);
       // With last_ply reset to 0, gotoLastPly steps forward from the start through every move.
       last_ply = 0;
       if (new_game_flg) gotoLastPly();
       toFront();
       // Writes the BEL control character to the console as an audible signal.
       System.out.print("\007");System.out.flush();
     }

     // --------------------------------------------------------------
     // Show visual buttons 
     protected void initButtons() {
        // Each addButton call takes the next column, so this order sets the buttons' left-to-right
        // order.
        ChessTutor tutor = (ChessTutor) applet;
        button_bar = new ButtonPanel(this,applet,tutor.isStandAlone(),img_loader);
        button_bar.addButton(BTN_INCREASE,"res/boardp.gif");
        button_bar.addButton(BTN_DECREASE,"res/boardm.gif");
        BmpButton vtree = button_bar.addButton(BTN_VARTREE,"res/vartree.gif");
        // The tree button is a switch that stays on or off between presses; enableButtons and
        // showVariationTree read its state.
        vtree.SetSwitch(true);
        button_bar.addButton(BTN_RESET,"res/reset.gif");
        button_bar.addButton(BTN_GOBACK,"res/goback.gif");
        button_bar.addButton(BTN_PLAYNEXT,"res/playnext.gif");
        button_bar.addButton(BTN_PLAYALL,"res/playall.gif");
        button_bar.addButton(BTN_STOP,"res/stop.gif");
        enableButtons();
     }

    /**
     * Rebuilds the Variations menu, removing items from the last down to the first. Entries are
     * labelled from 1, as "2) " plus the move text for the second list, matching the parsing in
     * showVariation. Listing stops at the first null entry.
     */
    public void updateVariations(Vector variations) {
       if (disable_vars) return; // Don't display variations for new window
       for (int i = varMenu.countItems()-1;i>=0;i-- ) {
          varMenu.remove(i);
       }
       if (variations != null && variations.size() != 0) {
          for (int k=0;k<variations.size();k++) {
              MoveList ml = (MoveList) variations.elementAt(k);
              if (ml==null) break;
              String var = "" + (k+1) + ") "+ml.getMovesText(6,"...");
              varMenu.add(var);
          }
       }
    }

    public void setMessage(String msg) {
       this.default_msg = msg;
       status_text.setText(msg);
    }

    protected void initBoardColors() {
       ChessTutor tutor = (ChessTutor) applet;
       Color sqlt= tutor.getColorParameter("light_square");
       Color sqdk= tutor.getColorParameter("dark_square");
       // Colours change only when both square colours are supplied; otherwise the board keeps its
       // own.
       if (sqlt != null && sqdk != null) {
           board.setColors(sqlt,sqdk);
       }
    }

    public void gotoLastPly() {
       // Steps forward from last_ply to the game's final ply, through adjustPlyBar.
       adjustPlyBar(board.getChessFile().getMoveCount());
    }

    protected void growBoard(int s) {
       // Scale changes by s, which is plus or minus 10 from the buttons and menu.
       int scale = board.getScale();
       scale += s;
       Dimension	before, after;
       // The board's minimum size is measured before and after the new scale to find how much it
       // changed.
       before = board.minimumSize();
       board.setScale(scale);
       board.invalidate();	// so pack asks the board for its new size
       after = board.minimumSize();
       Dimension	o = size();
       resize(o.width-(after.width-before.width), o.height-(after.height-before.height));
       pack();
    }

 
    public void playStop() {
       if (board.isPlaying()) board.stopPlay(); 
    }

    public void openFile() {
        // Dialog to open a PGN file and load it into the board
        FileDialog fd = new FileDialog(this,"Open PGN file",FileDialog.LOAD);
        fd.show();
        // A cancelled dialog returns null or an empty name, and nothing is loaded.
        if (fd.getFile() == null || fd.getFile().length() == 0) return; 
        // The chosen path is turned into a file URL and loaded as PGN.
        String fname = "file:///"+fd.getDirectory()+fd.getFile(); 
        applet.showStatus("Opening file: "+fname);
        board.loadGame(fname,true);
    }

    public void playAll() {
       board.playAll();
    }
 
    /**
     * Opens a window for every entry in the Variations menu in order, pausing 50 ms before the
     * loop and after each one; m is not read. Any exception ends the loop silently.
     */
    public void selectVariationAt(int m) {
       try {
         Thread.sleep(50);
         if (varMenu.countItems()>0) {
           for (int i=0;i<varMenu.countItems();i++) {
              MenuItem mi = varMenu.getItem(i);
              String move_str = mi.getLabel();
              showVariation(move_str);
              Thread.sleep(50);
           }
         }
       } catch(java.lang.Exception e) {
            // NOP
       }
    }
 
    public void playReset() {
       // Play is stopped before initBoard, and the scrollbar and last_ply are set to 0 to match
       // the reset board.
       playStop();
       ply_bar.setValue(0);
       last_ply = 0;
       board.initBoard();
       board.showGameInfo();
    }

    protected void showVariationTree() {
       BmpButton bmp = button_bar.getButton(BTN_VARTREE);
       bmp.Toggle();
       // Buttons are refreshed after the toggle so the play buttons are disabled while the tree is
       // shown.
       enableButtons();
       boolean show = bmp.GetOn();
       layoutControl(show);
    }
 
    void saveDiagram() {
      FileDialog fd = new FileDialog(this,"Save Diagram",FileDialog.SAVE);
      fd.show();
      if (fd.getFile() == null || fd.getFile().length() == 0) return; 
      // This URL form of the path is only shown in the status line; the file itself is opened from
      // the directory and name.
      String fname = "file:///"+fd.getDirectory()+fd.getFile(); 
      applet.showStatus("Saving diagram: "+fname);
      FileOutputStream out = null;
      try {
         Image board_image = board.getImage();
         if (board_image == null) {
            applet.showStatus("Error creating image.");
         } else {
            int w = board_image.getWidth(this);
            int h = board_image.getHeight(this);
            out = new FileOutputStream(new File(fd.getDirectory(),fd.getFile()));
            GifEncoder gif = new GifEncoder(board_image,out);
            PixelGrabber grabber;
            // One int per pixel, filled row by row with a scan width of w.
            int pix[] = new int[(w * h)];
            System.out.println("w = "+w+" h = "+h);
            grabber = new PixelGrabber(board_image,0,0,w,h,pix,0,w);
            System.out.println("w = "+w+" h = "+h);
            gif.setDimensions(w,h);
            // Pixels go to the encoder only when the grab succeeds, and only then is the diagram
            // reported saved.
            if (grabber.grabPixels()) {
               gif.setPixels(0,0,w,h,null,pix,0,w);
               gif.imageComplete(0);
               applet.showStatus("Diagram was saved.");
            } else {
               applet.showStatus("Error creating image.");
            }
            out.close();
         }
      } catch (Exception ie) {
         applet.showStatus(ie.toString());
         // This close also covers the case where the stream was never opened, since its failure is
         // swallowed.
         try { out.close(); } catch (Exception x) { }
      }
    }

    /**
     * Picks the game source when the window's peer is created: a stream first, then a non-empty
     * file name, else a new game. initParams runs only for a loaded game. chess_file must be
     * non-null when no stream was given, because its length is read.
     */
    public void addNotify() {
       super.addNotify();
       pack();
       if (in != null) {
            board.loadPGNGame(in);
            initParams();
       } else if (chess_file.length() > 0) {
            board.loadGame(chess_file,isPGN);
            initParams();
       } else {
            board.initGame();
       }
       requestFocus();
    }

    public BoardPanel getBoard() {
       return board;
    }

    /**
     * Moves the scrollbar and last_ply to a ply without stepping the board.
     */
    public void setPlyNumber(int v) {
       ply_bar.setValue(v);
       last_ply = v;
    }

    public void buttonPressed(int ButtonID) {
       switch (ButtonID) {
               case BTN_RESET:	 playReset(); break;
               case BTN_GOBACK:	 board.takeBack();   break;
               case BTN_PLAYNEXT:	board.playNext(); break;
               case BTN_PLAYALL: playAll();break;
               case BTN_STOP: playStop();break;
               case BTN_VARTREE: showVariationTree();break;
               // Both the buttons and the menu change the scale by 10 per step.
               case BTN_INCREASE: growBoard(10);break;
               case BTN_DECREASE: growBoard(-10);break;
               default: break;
       }
       // Runs after every press so the enabled states follow the new play state.
       enableButtons();
    }

    public void adjustPlyBar() {
        adjustPlyBar(ply_bar.getValue());
    }
     
    /**
     * Steps the board from last_ply to v, ignored while the board is auto-playing. Animation is
     * turned off for jumps of more than one ply and restored afterwards. For last_ply 5 and v 2, n
     * is 3 and takeBack runs three times. This method does not set last_ply; in this class only
     * setPlyNumber, playReset and updateGame do.
     */
    public void adjustPlyBar(int v) {
        if (last_ply == v) return;
        if (!board.isPlaying()) {
            boolean old_value = board.getAnimation();
            int n = Math.abs(v - last_ply);
            if (n > 1) board.setAnimation(false);
            if (v > last_ply) {
               for (int i=0;i<n;i++) board.playNext();
            } else if (v < last_ply) {
               for (int i=0;i<n;i++) board.takeBack();
            }
            board.setAnimation(old_value);
        }
    }

    public void enableButtons() {
        BmpButton vtree = button_bar.getButton(BTN_VARTREE);
        // While the tree is shown, every play button is disabled; the tree button itself is left
        // alone so it can be switched off.
        if (vtree.GetOn()) {
             button_bar.getButton(BTN_STOP).Enabled(false);
             button_bar.getButton(BTN_PLAYALL).Enabled(false);
             button_bar.getButton(BTN_PLAYNEXT).Enabled(false);
             button_bar.getButton(BTN_GOBACK).Enabled(false);
             button_bar.getButton(BTN_RESET).Enabled(false);
             return;
        }
        // Stop is enabled only during auto-play and the step buttons only outside it; Reset is
        // always enabled.
        button_bar.getButton(BTN_STOP).Enabled(board.isPlaying());
        button_bar.getButton(BTN_PLAYALL).Enabled(!board.isPlaying());
        button_bar.getButton(BTN_PLAYNEXT).Enabled(!board.isPlaying());
        button_bar.getButton(BTN_GOBACK).Enabled(!board.isPlaying());
        vtree.Enabled(!board.isPlaying());
        button_bar.getButton(BTN_RESET).Enabled(true);
    }

    protected void layoutControl(boolean show) {
        // On the first call the control panel is filled: the content in row 0, the scrollbar in
        // row 1 and the status label in row 3. Later calls only swap the row-0 content between the
        // move panel and the tree panel.
        if (control.countComponents() == 0) {
           Constrain.constrain(control,move_panel,0,0,1,1,GridBagConstraints.BOTH,
                     GridBagConstraints.NORTH,1,1,1,1,1,1);
           Constrain.constrain(control,ply_bar,0,1,1,1,GridBagConstraints.HORIZONTAL,
                     GridBagConstraints.CENTER,1,0,1,1,1,1);
           Constrain.constrain(control,status_text,0,3,1,1,GridBagConstraints.HORIZONTAL,
                     GridBagConstraints.CENTER,1,0,1,1,1,1);
        } else {
           Component c;
           if (show) {
             if (tree_panel==null) {
                // The tree panel is built once, from the game loaded at that time, and reused on
                // later toggles.
                tree_panel = new TreePanel(this,board.getChessFile().getMoveList(),img_loader);
             }
             c = tree_panel; control.remove(move_panel);
           } else {
             c = move_panel; control.remove(tree_panel);
           }
           Constrain.constrain(control,c,0,0,1,1,GridBagConstraints.BOTH,
                     GridBagConstraints.NORTH,1,1,1,1,1,1);
           pack();
        }
    }

    protected void setClassic() {
       // Flips the piece style and relabels the menu item with the style it will switch to next.
       boolean new_value = !image_cache.isClassic();
       image_cache.setClassic(new_value);
       if (image_cache.isClassic()) {
          mi_classic.setLabel("Ornate");
       } else {
          mi_classic.setLabel("Classic");
       }
       board.repaint();
    }

    /**
     * With onoff true, the button's hint is shown and remembered. With onoff false, the default
     * message returns only if this button's hint is still the one shown. Entering Reset, then
     * entering Stop, then leaving Reset keeps Stop's hint.
     */
    public void setHint(int pos,boolean onoff) {
        if (onoff) {
           last_hint=pos;
           switch (pos) {
              case BTN_RESET: status_text.setText("Reset game");break;
              case BTN_GOBACK: status_text.setText("Go back");break;
              case BTN_PLAYNEXT: status_text.setText("Play next move");break;
              case BTN_PLAYALL: status_text.setText("Play all moves");break;
              case BTN_STOP: status_text.setText("Stop play");break;
              case BTN_VARTREE: status_text.setText("Show Tree of variations");break;
              case BTN_INCREASE: status_text.setText("Increase board size");break;
              case BTN_DECREASE: status_text.setText("Decrease board size");break;
              default: break;
           }
        } else {
          if (last_hint == pos) status_text.setText(default_msg);
        }
    }

    public boolean handleEvent(Event event) {
        if (event.target instanceof MenuItem) {
           // Menu events carry the item's label as their argument, so dispatch is by label text.
           String what = (String) event.arg;
           if (what.equals("Open")) {
              openFile(); 
           } else if (what.equals("Save Diagram")) {
              saveDiagram();
           } else if (what.equals("Next Move")) {
              board.playNext();
           } else if (what.equals("Play All")) {
              playAll();
           } else if (what.equals("Reset")) {
              playReset();
           } else if (what.equals("Go Back")) {
              board.takeBack();
           } else if (what.equals("Close")) {
              closeBoard();
           } else if (what.equals("Flip Sides")) {
              board.flipSides();
           } else if (what.equals("Classic") || what.equals("Ornate")) {
              setClassic();
           } else if (what.indexOf("Increase") != -1) {
              growBoard(10);
           } else if (what.indexOf("Decrease") != -1) {
              growBoard(-10);
           } else if (what.indexOf(")") != -1) {
             showVariation(what);
           }
        } else if (event.id != Event.KEY_PRESS && event.id != Event.KEY_ACTION) {
           if (event.target == ply_bar) {
              adjustPlyBar();
           } else if (event.id == Event.WINDOW_EXPOSE) {
              Graphics g = getGraphics();
              update(g);
              g.dispose();
           } else if (event.id == Event.WINDOW_DESTROY && event.target == this) {
              closeBoard();
           }
        } else  if (event.key == Event.ENTER || event.key == Event.RIGHT || event.key == Event.DOWN) {
           board.playNext();
        } else if (event.key == Event.UP || event.key == Event.LEFT) {
           board.takeBack();
        }
        return super.handleEvent(event);
    }

     public void initParams() {
       // Must run after a game is loaded so the move count is correct; the scrollbar is reset to
       // ply 0.
       int pcount = board.getMoveCount();
       // The scrollbar covers plies 0 to the move count inclusive. For 40 moves, max is 41 with a
       // visible amount of 1.
       ply_bar.setValues(0,1,0,pcount+1);
       ply_bar.setLineIncrement(1);
     }
     
     /**
      * Opens the given move list in a new window, starting from this board's initial position and
      * advanced to ply m. This board is rewound to ply 0 with drawing off and the tree hidden, its
      * man list is copied as the start, and then it is returned to old_ply and the tree is shown
      * again. old_ply is saved first because this board is moved in between.
      */
     public void showVariation(MoveList moves,int m) {
            Chessfile cf = new Chessfile(moves);
            disable_vars = true;
            BoardFrame bf = new BoardFrame(getTitle(),applet,"",null,true,image_cache,img_loader);
            bf.show();
            int old_ply = last_ply;
            layoutControl(false);
            board.enableDraw(false);
            adjustPlyBar(0);
            cf.setLocations(board.getManList());
            bf.getBoard().setVariation(cf,board.getManList());
            bf.initParams();
            bf.adjustPlyBar(m);
            adjustPlyBar(old_ply);
            board.enableDraw(true);
            disable_vars = false;
            layoutControl(true);
     }

}
