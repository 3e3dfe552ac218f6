package lib.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

import lib.util.CTfile;
import lib.util.ChessKey;
import lib.util.Chessfile;
import lib.util.Chessman;
import lib.util.ChessmanImage;
import lib.util.Chessmove;
import lib.util.ManLocation;
import lib.util.MoveList;
import lib.util.PGNfile;
import lib.util.Savedmove;
import lib.util.TeachData;
import lib.util.TeachMove;
import lib.util.VariationNode;

/*
 *  The main panel that will display the chess board and pieces and handle
 *  animation and game play
 *
 */

public class BoardPanel extends Panel {
   protected static final int def_MARGIN = 16;	  // number of pixels around the board
   protected static final int def_SQUARE = 36;	  // number of pixels for each square
   protected int SCALE;
   protected int MARGIN;	// number of pixels around board
   protected int SQUARE;	// number of pixels per square
   protected static final int animate_delay = 10;	// time to delay between
      // animation steps (in milliseconds)
   protected static final int move_delay = 1500;	// time to delay between
      // moves in milliseconds
   protected Color darkSquare = new Color(0, 128, 128);
   protected Color lightSquare = new Color(245, 245, 245);

   protected Dimension dim;		// to hold our preferred size
   protected Applet applet;		// the applet this panel will be
      // contained in
   protected MovePanel move_panel;	// to display the moves
   protected BoardFrame board_frame;	// the board window frame that this
      // board panel is in
   protected Vector man_list;	// to keep track of pieces on the board
   protected Chessfile chess_file;	// with the list of moves
   protected ChessmanImage chessman_image;	// to display and animate
      // the pieces on the board
   protected Vector move_list;		// to keep track of the moves
      // in the current game
   protected int next_move;	// which move it is
   protected boolean playing = false;	// if we are playing through
      // the moves
   protected boolean stopped = false;	// if the playing through
      // the moves has been stopped
   protected boolean flipped = false;	// is the board flipped ?
   protected ChessKey chess_key = new ChessKey();	// holds the teaching mode flag
   protected UserMove user_move;	// to keep track of user moves, especially
                                // so we can animate and move pieces by using
                                // the mouse
   protected boolean enable_moving = false;
   protected TeachData teach_data;	// to mark attacked and weakened squares
                                // on the board
   protected boolean animate = true;	// if we do animation
   protected boolean enable_draw = true;	// if we enable drawing the board
                                        // on the screen
   protected GameThread game_thread;

/**	Load a game from the given stream in PGN format. */

public boolean loadPGNGame( DataInputStream data_stream)
   {
   applet.showStatus( "Loading memory game file");
   try
      {
      // On a parse failure chess_file is null and the standard position is shown. The method still
      // returns true.
      chess_file = new PGNfile( null, data_stream);
      }
   catch( Exception x)
      {
      System.out.println( "loadPGNGame: " + x.toString());
      chess_file = null;
      }
   initBoard();
   applet.showStatus( "");
   showGameInfo();
   return(true);
   }		// loadPGNGame()

/**	Get a variation */

public MoveList getVariation( int var_num)
   {
   VariationNode vn;
   Chessmove cm = chess_file.getMove( next_move - 1);
   MoveList var_list = null;

   if( cm != null && cm.hasVariation())
      {		// get the variation list
      vn = cm.getVariations();
      var_list = vn.getVariation( var_num);
      }
   return( var_list);
   }		// getVariation()

/**
 *  Play the next move in the game.
 */

public boolean playNextMove()
   {
   if( chess_file == null)
      {
      playing = false;
      return( false);
      }
   stopped = false;
   // next_move counts plies already played, and index next_move is the next one. Void entries
   // carry only a comment. The first one, the game introduction, is shown through the other
   // setComment form.
   if( next_move < chess_file.getMoveCount())
      {
      Chessmove cm = chess_file.getMove( next_move);
      if( cm == null)
         return( false);
      next_move++;
      if( !cm.isVoid())
         moveMan( cm);
      else
         {
         Savedmove ml = new Savedmove( -1, -1, -1, -1);	// for takeBack
         ml.comment = cm.getCommentText();
         move_list.addElement( ml);
         if( next_move == 1)
            move_panel.setComment( cm.getCommentText(), true);
         else
            move_panel.setComment( cm.getCommentText());
         }
      updateVariations( next_move - 1);
      board_frame.setPlyNumber( next_move);
      setTeachMove( cm);
      doTeaching( next_move);
      setMessage();
      return(true);
      }
   else
      {		// end of game ?
      // stopped was just set to false above, so reaching the end always reports completion.
      if( !stopped)
         {
         move_panel.setComment( "Analysis is complete");
         board_frame.finishGame();
         }
      }
   return( false);
   }		// playNextMove()


/** Play through the remaining moves of the game */

public void playGame()
   {
   if( chess_file == null)
      return;
   playing = true;
   stopped = false;
   board_frame.enableButtons();
   // Runs on the caller's thread with a 1.5 s pause per move. stopPlay() ends it by clearing
   // playing, and stopped then suppresses finishGame.
   while( playing && next_move < chess_file.getMoveCount())
       {
       if( !playNext())
          break;
       try
          {
          Thread.sleep( move_delay);
          }
       catch( Exception x) {}
       }
   playing = false;
   if( !stopped)
      {
      board_frame.finishGame();
      }
   board_frame.enableButtons();
   }		// playGame()


/** Return the current game file. */

public Chessfile getChessFile()
   {
   return( chess_file);
   }		// getChessFile()

/**
 *  Move the piece.
 *	This will move the piece with or without animation, depending on
 *	what the user selected.
 */

protected void drawMove( Chessmove cm, Chessman chess_man)
   {
   if( !enable_draw)
      {
      finishMove( cm);
      return;
      }
   if( !animate)
      {
      drawSquare( cm.row1, cm.col1, null);
      drawSquare( cm.row2, cm.col2, chess_man);
      finishMove( cm);
      return;
      }
   animateMove( cm, chess_man);
   }		// drawMove()

/**
 *	Translate a row or column number depending on the board orientation
 */

protected int map( int nr)
   {
   if( !flipped)
      return( nr);
   // Flipped boards mirror both axes: 0 becomes 7, 7 becomes 0.
   return( 7 - nr);
   }		// map()

/**
 *	Take the last move back.
 */

public boolean takeBack()
   {
   Chessman m;

   if( move_list.size() == 0)
      return( false);
   if( next_move <= 0)
      return( false);
   stopped = false;
   int last_move = move_list.size() - 1;
   Savedmove ml = (Savedmove) move_list.elementAt( last_move);
   move_list.removeElementAt( last_move);
   if( !ml.isVoid())
      {	// move it back for real
      int last_row1 = ml.row1;
      int last_col1 = ml.col1;
      int last_row2 = ml.row2;
      int last_col2 = ml.col2;
                                	// move back the piece
      ml.chess_man.setLocation( last_row1, last_col1);
      // Any promotion is undone, so the promoted piece reverts to a pawn.
      if( ml.promoted > 0)
         ml.chess_man.setManType( Chessman.PAWN);	// back to a pawn
                        // draw the canvas
      drawSquare( last_row1, last_col1, ml.chess_man);
      drawSquare( last_row2, last_col2, null);
      if( ml.captured_man != null)
         {	// bring back any captured piece
         // The captured piece kept its own location, which for an en passant capture is row1,
         // col2.
         addMan( ml.captured_man, ml.captured_man.row, ml.captured_man.col, true);
         }
      // Mirrors the castling branch of finishMove. With the king back on col1, the rook sits at
      // col2 - 1 or col2 + 1 and goes back to column 7 or 0.
      if( ml.chess_man.getType() == Chessman.KING &&
          Math.abs( last_col1 - last_col2) == 2)
         {	// move the rook back
         if( last_col1 < last_col2)
            {	// king side castle
            ml.setCastle( Savedmove.CASTLE_SHORT);
            m = getChessMan( last_row1, last_col2 - 1);
            m.setLocation( last_row1, 7);
            drawSquare( last_row1, last_col2 - 1, null);
            drawSquare( last_row1, 7, m);
            }
         else
            {	// queen side castle
            ml.setCastle( Savedmove.CASTLE_LONG);
            m = getChessMan( last_row1, last_col2 + 1);
            m.setLocation( last_row1, 0);
            drawSquare( last_row1, last_col2 + 1, null);
            drawSquare( last_row1, 0, m);
            }
         }
      move_panel.delMove( ml);
      }
   // next_move is decremented for a void entry too. playNextMove pushes a void Savedmove for
   // each void entry, so move_list and next_move step back together.
   next_move--;
   board_frame.setPlyNumber( next_move);
   // Index next_move - 1 is the move now just played. At next_move 0 this asks for index -1, and
   // the null check skips teaching.
   Chessmove cm = chess_file.getMove( next_move - 1);	// for teaching
   if( cm != null)
      {
      setTeachMove( cm);
      doTeaching( next_move);
      }
   if( last_move > 0)
      {
      ml = (Savedmove) move_list.elementAt( last_move - 1);
      move_panel.setComment( ml.comment);
      }
   if( next_move == 0)
      {
      teach_data = null;
      showGameInfo();
      repaint();
      }
   updateVariations( next_move - 1);
   return( true);
   }		// takeBack()


/**	Hook for teaching mode; does nothing here. */

protected void setTeachMove( Chessmove cm)
   {
   }		// setTeachMove()


public void setDarkSquare( Color c)
   {
   darkSquare = c;
   }		// setDarkSquare()

/**
 *  Initialize a new game board.
 */

public void initBoard()
   {
   teach_data = null;
   ManLocation man_location;
   next_move = 0;
   man_list.removeAllElements();
   move_panel.resetMoves();
   // With no file or no initial position, the standard setup is used, black on rows 0 and 1.
   if( chess_file == null || chess_file.getInitCount() == 0)
      {
      int j;
      addMan( 0, 0, Chessman.BLACK, Chessman.ROOK);		// put in the pieces (rooks)
      addMan( 0, 7, Chessman.BLACK, Chessman.ROOK);
      addMan( 7, 0, Chessman.WHITE, Chessman.ROOK);
      addMan( 7, 7, Chessman.WHITE, Chessman.ROOK);
      addMan( 0, 1, Chessman.BLACK, Chessman.KNIGHT);		// knights
      addMan( 0, 6, Chessman.BLACK, Chessman.KNIGHT);
      addMan( 7, 1, Chessman.WHITE, Chessman.KNIGHT);
      addMan( 7, 6, Chessman.WHITE, Chessman.KNIGHT);
      addMan( 0, 2, Chessman.BLACK, Chessman.BISHOP);		// bishops
      addMan( 0, 5, Chessman.BLACK, Chessman.BISHOP);
      addMan( 7, 2, Chessman.WHITE, Chessman.BISHOP);
      addMan( 7, 5, Chessman.WHITE, Chessman.BISHOP);
      addMan( 0, 3, Chessman.BLACK, Chessman.QUEEN);		// queens and kings
      addMan( 0, 4, Chessman.BLACK, Chessman.KING);
      addMan( 7, 3, Chessman.WHITE, Chessman.QUEEN);
      addMan( 7, 4, Chessman.WHITE, Chessman.KING);
      for( j = 0; j < 8; j++)
         {		// pawns
         addMan( 1, j, Chessman.BLACK, Chessman.PAWN);
         addMan( 6, j, Chessman.WHITE, Chessman.PAWN);
         }
      }
   else
      {		// use the initial position from the game file
      for( int j = 0; j < chess_file.getInitCount(); j++)
          {
          man_location = chess_file.getInitLoc( j);
          addMan( man_location.row, man_location.col, man_location.color,
                  man_location.man);
          }
      }
   doTeaching( 0);
   updateVariations( -1);
   repaint();
   }		// initBoard()

/**
 *	Update all variations. This also sets the message about which
 *	side is moving.
 */

protected void updateVariations( int new_move)
   {
   // Indices below 0 clear the variation display. updateVariations(-1) is used by initBoard.
   if( new_move < 0)
      board_frame.updateVariations( null);
   else
      {
      Vector v = null;
      // This is the move at new_move itself. Callers pass next_move - 1, the move just played.
      Chessmove before_move = chess_file.getMove( new_move);
      if( before_move.hasVariation())
         {
         VariationNode vn = before_move.getVariations();
         v = vn.getVariationList();
         }
      board_frame.updateVariations( v);
      }
   setMessage();
   }		// updateVariations()


/**	Get the list of all the men on the board */

public Vector getManList()
   {
   return( man_list);
   }		// getManList()

/**
 *	Set the message about what side is moving.
 */

public void setMessage()
   {
   String msg = "";
   if( chess_file != null)
      {
      // The side to move is read from the colour of the next move in the file.
      // No message is shown at the end of the game or on a void move.
      Chessmove cm = chess_file.getMove( next_move);
      Chessmove cm1 = chess_file.getMove( 0);
      if( cm != null && !cm.isVoid())
         {
         int curr_move = next_move;
         // When move 0 is void, curr_move is one less.
         if( cm1.isVoid())
            curr_move--;
         if( cm.color == Chessmove.WHITE)
            msg = "White to move";
         else
            msg = "Black to move";
         }
      }
   board_frame.setMessage( msg);
   }		// setMessage()

/**
 *	Whether we are in animation mode.
 */

public boolean getAnimation()
   {
   return( animate);
   }		// getAnimation()


/**
 *	Turn animation on or off.
 */

public void setAnimation( boolean flag)
   {
   animate = flag;
   }		// setAnimation()


/**	Paint without clearing the panel first */

public void update( Graphics g)
   {
   paint( g);
   }		// update()


/**
 *	Add a man to the board.
 */

public void addMan( int row, int col, int color, int type)
   {
   addMan( row, col, color, type, false);
   }		// addMan()


public void addMan( int row, int col, int color, int type, boolean draw)
   {
   Chessman cm = new Chessman( applet, chessman_image, row, col, color, type);
   addMan( cm, row, col, draw);
   }		// addMan()

/** Whether to enable drawing on the canvas */

public void enableDraw( boolean flag)
   {
   enable_draw = flag;
   }		// enableDraw()

/** Return whether drawing is turned on */

public boolean getEnableDraw()
   {
   return( enable_draw);
   }		// getEnableDraw()


/**
 *	Add a man to the board.
 */

public void addMan( Chessman cm, int row, int col, boolean draw)
   {
   man_list.addElement( cm);
   if( draw)
      {
      Graphics g = getGraphics();
      drawSquare( g, row, col, cm);
      g.dispose();
      }
   }		// addMan()

/**
 *	Set the color for the light chess board squares.
 */

public void setLightSquare( Color c)
   {
   lightSquare = c;
   }		// setLightSquare()


public void drawSquare( int row, int col, Chessman cm)
   {
   Graphics g;

   g = getGraphics();
   drawSquare( g, row, col, cm);
   g.dispose();
   }		// drawSquare()


/**
 *	Draw one specific square of the board in the right color and
 *	the chess piece sitting on it.
 */

public void drawSquare( Graphics g, int row, int col, Chessman cm)
   {
   Color color;
   int x, y;

   if( !enable_draw)
      return;
   if( col < 0 || col >= 8 || row < 0 || row >= 8)
      {
      System.out.println( "Coordinates out of bounds");
      return;
      }
   // Rows and columns are board coordinates, mapped to screen positions only here and in the
   // markers. At SCALE 100 column 3 starts at 16 + 3*36 = 124 px unflipped, or 16 + 4*36 = 160 px
   // flipped.
   x = MARGIN + map( col)*SQUARE;
   y = MARGIN + map( row)*SQUARE;
   // A square is light when row and column have the same parity. Because map() flips both
   // coordinates, flipping keeps the colours.
   if( (row%2) == 0 && (col%2) == 0 ||
       (row%2) != 0 && (col%2) != 0)
      color = lightSquare;
   else
      color = darkSquare;
   g.setColor( color);
   g.fillRect( x, y, SQUARE, SQUARE);		// paint board square
   // The piece is not drawn on the square it is being dragged or animated from.
   if( (user_move == null || user_move.row1 != row || user_move.col1 != col) &&
       cm != null)
      {	      // unless the piece is being moved
      cm.drawImage( this, g, x, y, SQUARE, SQUARE);	// paint the chess piece
      }
   if( teach_data != null && next_move != 0)
      {		// draw attack-level lines
      int i;
      Color border_color = null;
      for( i = 0; i < teach_data.attacked.size(); i++)
         {		// mark attacked square
         Point p = (Point) teach_data.attacked.elementAt( i);
         if( row == p.y && col == p.x)
            {
            border_color = Color.red;
            break;
            }
         }
      // Attacked (red) takes precedence over weakened (cyan); a square gets only one border
      // colour.
      if( border_color == null)
         {
         for( i = 0; i < teach_data.weakened.size(); i++)
            {		// mark weakened square
            Point p = (Point) teach_data.weakened.elementAt( i);
            if( row == p.y && col == p.x)
               {
               border_color = Color.cyan;
               break;
               }
            }
         }
      if( border_color != null)
         {
         // Three nested one-pixel rectangles make a 3 px border inside the square.
         g.setColor( border_color);
         g.drawRect( x, y, SQUARE - 1, SQUARE - 1);
         g.drawRect( x + 1, y + 1, SQUARE - 3, SQUARE - 3);
         g.drawRect( x + 2, y + 2, SQUARE - 5, SQUARE -5);
         }
      }
   }		// drawSquare()


/**
 *	Show various information about the game in the move display window.
 */

public void showGameInfo()
   {
   Chessmove cm, cm1;
   String msg = "";

   if( chess_file == null)
      return;
   move_panel.setMoves( chess_file);	// update the moves display

   if( !chess_key.teaching)
      {
      if( chess_file.white_player.length() > 0)
         msg += "White: " + chess_file.white_player + "\n";
      if( chess_file.black_player.length() > 0)
         msg += "Black: " + chess_file.black_player + "\n";
      if( chess_file.gEvent.length() > 0)
         msg += "Event:  " + chess_file.gEvent + "\n";
      if( chess_file.gSite.length() > 0)
         msg += "Site: " + chess_file.gSite + "\n";
      if( chess_file.gDate.length() > 0)
         msg += "Date: " + chess_file.gDate + "\n";
      if( chess_file.gRound.length() > 0)
         msg += "Round: " + chess_file.gRound + "\n";
      if( chess_file.gResult.length() > 0)
         msg += "Result: " + chess_file.gResult + "\n";
      if( chess_file.gOpening.length() > 0)
         msg += "Opening: " + chess_file.gOpening + "\n";
      if( chess_file.gVariation.length() > 0)
         msg += "Variation: " + chess_file.gVariation + "\n";
      if( chess_file.gECO.length() > 0)
         msg += "ECO: " + chess_file.gECO;
      }
   else
      {
      if( chess_file.gLesson.length() > 0)
         msg += chess_file.gLesson;
      }

   cm = chess_file.getMove( 0);
   if( cm != null)
      {
      // In teaching mode the first move's prompt is appended to the lesson text.
      if( cm.hasTeaching() && chess_key.teaching)
         {
         setTeachMove( cm);
         msg += "\n" + cm.teach_data.pre_prompt;
         move_panel.setComment( msg);
         }
      else
         move_panel.setComment( msg);
      // A leading void move, such as an introductory comment, is played at once so the board
      // starts at the first real move.
      if( cm.isVoid())
         {
         playNext();
         return;
         }
      }
   else
      {
      move_panel.setComment( msg);
      }
   }		// showGameInfo()

/**	Reset the pieces on the canvas and set the new chessfile */

public void setGame( Chessfile cf)
   {
   chess_file = cf;
   initBoard();
   showGameInfo();
   }		// setGame()

public synchronized Dimension preferredSize()
   {
   return( dim);
   }		// preferredSize()



/*
 *	Returns an image of the current state of the board, without the animation
 */

public Image getImage()
   {
   Image image;

   try
      {
      // The image is square and uses the height for both sides.
      image = createImage( bounds().height, bounds().height);
      Graphics g = image.getGraphics();
      paint( g);
      return( image);
      }
   catch( Exception x)
      {
      return( null);
      }
   }		// getImage()


/**
 * Screen x is mapped back through map(), so on a flipped board the column is mirrored back.
 * Positions left of the board give negative values or 0 before mapping, because integer division
 * truncates toward zero.
 */
public int colAt( int x)
   {
   return( map( (x - MARGIN)/SQUARE));
   }		// colAt()


/**
 *	Hook for teaching mode; does nothing here.
 */

protected void doTeaching( int next_move)
   {
   }		// doTeaching()

/**
 *	Animate a piece as a move is done
 *	We create each step of the animation based on our size of the
 *	square instead of absolute pixels, so it does not matter what
 *	the square size is.
 */

protected void animateMove( Chessmove cm, Chessman chess_man)
   {
   int start_row = cm.row1;
   int start_col = cm.col1;
   int end_row = cm.row2;
   int end_col = cm.col2;

   /*
    * To create a smooth animation, we do not move the piece in increments
    * of one square, but in smaller increments.
    */

   user_move.row1 = start_row;
   user_move.col1 = start_col;
   user_move.chessMan = chess_man;
   // A snapshot of the board is taken before the piece moves. dragPieceAt(false) restores the area
   // behind the piece from this image.
   user_move.board = getImage();
   int start_x = MARGIN + map( start_col)*SQUARE;
   int start_y = MARGIN + map( start_row)*SQUARE;
   int end_x = MARGIN + map( end_col)*SQUARE;
   int end_y = MARGIN + map( end_row)*SQUARE;

                // use smaller steps for moves of three or more squares
   int xi = Math.abs( end_x - start_x) >= 3*SQUARE ? (end_x - start_x)/20 :
            (end_x - start_x)/10;
   int yi = Math.abs( end_y - start_y) >= 3*SQUARE ? (end_y - start_y)/20 :
            (end_y - start_y)/10;
   int curr_x = start_x, curr_y = start_y;
   for( ;;)
      {
      dragPieceAt( curr_x, curr_y, chess_man, true);	// draw chess piece at new position
      try
         {
         Thread.sleep( animate_delay);
         }
      catch( Exception x)
         {
         break;
         }
      dragPieceAt( curr_x, curr_y, chess_man, false);	// restore the board at the old position
      // Stop once either axis is within two steps of the target. A step of 0 (no movement on an
      // axis) makes that test false, so the other axis alone decides. The final square is then
      // drawn exactly by drawSquare below.
      if( Math.abs( end_x - curr_x) < 2*Math.abs( xi) ||
          Math.abs( end_y - curr_y) < 2*Math.abs( yi))
         break;
      curr_x += xi;
      curr_y += yi;
      }
                // finish by redrawing the piece at the last square
      user_move.col1 = -1;	// no longer moving a piece with cursor
      user_move.row1 = -1;	// no longer moving a piece with cursor
      drawSquare( end_row, end_col, chess_man);
      finishMove( cm);
   }		// animateMove()

/**
 *	Validate a move made by the user by comparing it with
 *	the game if we are in teaching mode.
 */

protected void validateUserMove()
   {
   String comment_text;
   Chessmove cm;

   if( !chess_key.teaching)
      {
      }
   else
      {
      cm = chess_file.getMove( next_move);	// get the right move
      // In teaching mode the drag is correct only when both squares match the file's next move. A
      // correct move is then played with animation from the original square.
      if( cm != null && user_move.row1 == cm.row1 && user_move.row2 == cm.row2 &&
          user_move.col1 == cm.col1 && user_move.col2 == cm.col2)
         {	// yes, correct
         user_move.col1 = -1;
         user_move.row1 = -1;
         playNext();
         return;
         }
      comment_text = "That move is incorrect. Try again, or play the next move " +
                "to see the answer.";
      if( cm == null)
         {	// no move left to compare with
         move_panel.setComment( comment_text);
         return;
         }
      TeachData teach_data = cm.teach_data;
      int i, j;
      // The TeachMove with no cm supplies the general wrong-move prompt. The last such entry wins.
      for( i = 0; i < teach_data.teach_moves.size(); i++)
         {		// find the general wrong_move, look in all the teach_moves
         TeachMove teach_move = (TeachMove) teach_data.teach_moves.elementAt( i);
         if( teach_move.cm == null)
            comment_text = teach_move.wrong_prompt; 
         }
      String teach_comment = "";
      // A TeachMove whose squares match the user's move overrides the general prompt. The last
      // match wins.
      for( j = 0; j < teach_data.teach_moves.size(); j++)
         {		// find the specific wrong_prompt for this move
         TeachMove teach_move = (TeachMove) teach_data.teach_moves.elementAt( j);
         if( teach_move.cm != null &&
             user_move.row1 == teach_move.cm.row1 && user_move.col1 == teach_move.cm.col1 &&
             user_move.row2 == teach_move.cm.row2 && user_move.col2 == teach_move.cm.col2)
            teach_comment = teach_move.wrong_prompt;
         }
      if( teach_comment.length() == 0)
         move_panel.setComment( comment_text);	// show default
      else
         move_panel.setComment( teach_comment);	// show specific wrong move
      }
   }		// validateUserMove()

/** Play all moves in the game. Create the thread object when the
 *  user hits the play button.
 */

public void playAll()
   {
   if( playing)
      return;
   stopped = false;
   game_thread = new GameThread( this);
   }		// playAll()

/**	Return whether a certain game has any variations */

public boolean hasVariations()
   {
   int i;
   boolean has_variation = false;

   i = 0;
   while( i < chess_file.getMoveCount() && !has_variation)
      {
      has_variation = chess_file.getMove( i).hasVariation();
      i++;
      }
   return( has_variation);
   }		// hasVariations()

/** Stop playing through the entire game */

public void stopPlay()
   {
   playing = false;
   stopped = true;
   }		// stopPlay()

public int rowAt( int y)
   {
   return( map( (y - MARGIN)/SQUARE));
   }		// rowAt()

protected void enableMoving( boolean flag)
   {
   enable_moving = flag;
   }		// enableMoving()

/**
 *	Draw the board with squares and pieces.
 */

public void paint( Graphics g)
   {
   if( g == null)
      return;
   g.setColor( lightSquare);
   g.fillRect( 0, 0, bounds().width, bounds().height);

                // draw the row and column markers
   Font old_font = g.getFont();
   Font marker_font = new Font( old_font.getName(), Font.BOLD,
                                old_font.getSize());
   g.setFont( marker_font);
   g.setColor( darkSquare);
   int delta = 1;
   int i, x, y;
   char[] txt = new char[2];
   if( flipped)
      {
      delta = -1;
      txt[0] = 'h';
      }
   else
      {
      txt[0] = 'a';
      delta = 1;
      }
   // File letters run left to right from 'a', or from 'h' when flipped. They are drawn below the
   // board at the bottom margin.
   for( x = MARGIN + SQUARE/2 - 4, y = MARGIN*2 + SQUARE*8 - 4, i = 0; i < 8; i++)
      {
      g.drawChars( txt, 0, 1, x, y);
      x += SQUARE;
      txt[0] += delta;		// next character
      }
   if( flipped)
      {
      delta = 1;
      txt[0] = '1';
      }
   else
      {
      delta = -1;
      txt[0] = '8';
      }
   // Rank digits run top to bottom from '8', or from '1' when flipped, in the left margin.
   for( x = MARGIN/2 - 4, y = MARGIN + SQUARE/2 + 4, i = 0; i < 8; i++)
      {
      g.drawChars( txt, 0, 1, x, y);
      y += SQUARE;
      txt[0] += delta;		// next character
      }
   int row, col;
   Chessman cm;
   for( row = 0; row < 8; row++)
      {		// draw the entire board
      for( col = 0; col < 8; col++)
         {
         cm = getChessMan( row, col);
         drawSquare( g, row, col, cm);
         }
      }
   g.setColor( darkSquare);
   g.drawRect( 0, 0, dim.width - 1, dim.height - 1);
   g.drawRect( MARGIN - 1, MARGIN - 1, SQUARE*8 + 1, SQUARE*8 +1);
   }		// paint()

/**
 *	Remove one chess piece from the board.
 */

public void removeMan( int row, int col)
   {
   Chessman cm = getChessMan( row, col);

   if( cm != null)
      man_list.removeElement( cm);
   Graphics g = getGraphics();
   drawSquare( g, row, col, null);
   g.dispose();
   }		// removeMan()

/**
 *	Return the chessman sitting at a certain location.
 */

public Chessman getChessMan( int row, int col)
   {
   int i;
   Chessman cm, chess_man = null;

   i = 0;
   while( i < man_list.size() && chess_man == null)
      {
      cm = (Chessman) man_list.elementAt( i);
      if( cm.hasLocation( row, col))
         chess_man = cm;
      i++;
      }
   return( chess_man);
   }		// getChessMan()

/** Return the number of moves in the game */

public int getMoveCount()
   {
   try
      {
      return( chess_file.getMoveCount());
      }
   catch( Exception x) 
      {
      System.out.println( x.toString());
      return( 0);
      }
   }

/**
 *	Move the piece given by a move of the game.
 */

public boolean moveMan( Chessmove cm)
   {
   Chessman chess_man = getChessMan( cm.row1, cm.col1);
   if( chess_man == null)
      return( false);
   drawMove( cm, chess_man);
   return( true);
   }		// moveMan()

public boolean mouseUp( Event evt, int x, int y)
   {
   // Ignore the release when no drag started on a piece.
   if( !user_move.initialized())
      return( true);
   dragPieceAt( user_move.last_x, user_move.last_y, user_move.chessMan, false);
   user_move.col2 = colAt( x);
   user_move.row2 = rowAt( y);
   validateUserMove();
   user_move.chessMan = null;
   // Redraw the start square after row1/col1 are reset, so the piece, or its new absence, is
   // painted there.
   int row = user_move.row1;
   int col = user_move.col1;
   user_move.col1 = -1;
   user_move.row1 = -1;
   drawSquare( row, col, getChessMan( row, col));
   return( true);
   }		// mouseUp()


/**	Return the size of a chess square relative to the default */

public int getScale()
   {
   return( SCALE);
   }		// getScale()

/**	Set the size of the chess board squares */

public void setScale( int scale)
   {
   SCALE = scale;
   MARGIN = def_MARGIN;
   // SCALE is a percentage. scale_square 150 gives SQUARE = 36*150/100 = 54, and a preferred size
   // of 16*2 + 54*8 + 2 = 466 px square. The margin does not scale.
   SQUARE = def_SQUARE * SCALE / 100;
   // The +2 leaves room for the one-pixel outline drawn around the board in paint().
   dim = new Dimension( MARGIN*2 + SQUARE*8 + 2, MARGIN*2 + SQUARE*8 + 2);
   }		// setScale()

public synchronized Dimension minimumSize()
   {
   return( dim);
   }		// minimumSize()

/** Initialize for a new, empty game */

public void initGame()
   {
   // The empty file is assigned first, so initBoard sets up the standard position.
   chess_file = new PGNfile( null, null);	// empty game
   initBoard();
   }		// initGame()

/**
 *	Load a chess game from a file.
 */

public boolean loadGame( URL url, boolean force_pgn)
   {
   applet.showStatus( "Loading game file: " + url.getFile() + "...");
   // A ".pgn" or ".PGN" anywhere in the file path also forces PGN. Otherwise the CT format is
   // assumed.
   force_pgn |= (url.getFile().indexOf( ".pgn") != -1) |
            (url.getFile().indexOf( ".PGN") != -1);
   if( !force_pgn)
      {		// CT format
      chess_file = new CTfile( url);
      }
   else
      {		// PGN format
      chess_file = new PGNfile( url, null);
      }
   initBoard();
   applet.showStatus( "");
   showGameInfo();
   return( true);
   }		// loadGame()

/**	Load a game if given a filename */

public boolean loadGame( String fname, boolean force_pgn)
   {
   try
      {
      URL url = new URL( applet.getDocumentBase(), fname);
      return( loadGame( url, force_pgn));
      }
   catch( Exception x)
      {
      applet.showStatus( x.toString());
      return( false);
      }
   }		// loadGame()


/**
 *	Draw the dragged chess piece at the given position, or restore
 *	the saved board image behind it when it moves on.
 */

protected void dragPieceAt( int x, int y, Chessman chess_man, boolean dragging)
   {
   chess_man.getManImage();
   Graphics g = getGraphics();

   if( dragging)
      {		// draw the chess piece at the new position
      chess_man.drawImage( this, g, x, y, SQUARE, SQUARE);
      }
   else
      {
      // Clipping limits the restore to the one square-sized area the piece covered, so the rest of
      // the screen is not overwritten by the older snapshot.
      g.clipRect( x, y, SQUARE, SQUARE);	// only to part of canvas we need updated
      g.drawImage( user_move.board, 0, 0, this);
      }
   g.dispose();
   }		// dragPieceAt()


/**
 *	Constructor
 */

public BoardPanel( Applet applet, BoardFrame board_frame, MovePanel move_panel,
                   ChessmanImage chessman_image)
   {
   int scale_square = 100;
   String str = applet.getParameter( "scale_square");
   // A non-numeric scale_square parameter throws NumberFormatException out of the constructor.
   if( str != null)
      scale_square = Integer.parseInt( str);
   setScale( scale_square);
   this.applet = applet;
   this.board_frame = board_frame;
   this.move_panel = move_panel;
   man_list = new Vector( 16, 16);
   move_list = new Vector( 20, 10);
   this.chessman_image = chessman_image;
   setBackground( Color.lightGray);
   setForeground( new Color( 255, 255, 200));
   user_move = new UserMove();
   }	// BoardPanel()


/** Return true if currently playing through the game */

public boolean isPlaying()
   {
   return( playing);
   }		// isPlaying()

/**	Play the next move */

public boolean playNext()
   {
   return( playNextMove());
   }		// playNext()

protected void finishMove( Chessmove cm)
   {
   Chessman chess_man, chess_man2;

   int row1 = cm.row1;
   int col1 = cm.col1;
   int row2 = cm.row2;
   int col2 = cm.col2;
   int promoted = cm.promoted;
   String comment = cm.getCommentText();
   String move_str = cm.move_str;
   chess_man = getChessMan( row1, col1);
   chess_man2 = getChessMan( row2, col2);
   // En passant: a pawn changing column onto an empty square captures the pawn beside its start
   // square (row1, col2). That pawn is recorded as captured_man so takeBack can restore it. Its
   // man_list entry is removed below, but undo puts it back on (row2, col2).
   if( chess_man2 == null && chess_man.getType() == Chessman.PAWN && col1 != col2)
      {	// handle moves which capture a pawn en passant.
      chess_man2 = getChessMan( row1, col2);
      if( chess_man2 != null && chess_man2.getType() == Chessman.PAWN)
         drawSquare( row1, col2, null);
      }
   Savedmove ml = new Savedmove( row1, col1, row2, col2);
   ml.comment = comment;
   ml.move_str = move_str;
   ml.chess_man = chess_man;
   ml.captured_man = chess_man2;
   ml.promoted = promoted;
   // The Savedmove must be pushed before the pieces are relocated. takeBack pops exactly one entry
   // per ply and relies on chess_man, captured_man and promoted to undo a non-void move.
   move_list.addElement( ml);
   move_panel.addMove( ml);
   // Only the last move of the file gets the game result appended to its comment. The match is by
   // identity with the file's final Chessmove.
   if( cm == chess_file.getMove( chess_file.getMoveCount() - 1))
      {
      if( comment.length() > 0)
         comment += "\n" + chess_file.gResult;
      else
         comment = chess_file.gResult;
      }
   move_panel.setComment( comment);
   if( chess_man2 != null)
      man_list.removeElement( chess_man2);
   // The captured piece is removed from man_list before the mover is relocated. Otherwise
   // getChessMan(row2, col2) could match either piece, since it returns the first hit.
   chess_man.setLocation( row2, col2);
   if( promoted > 0)
      chess_man.setManType( promoted);
   drawSquare( row2, col2, chess_man);
   // A two-column king move is castling, so the rook is moved too:
   // from column 7 to col2 - 1 on the king side, from column 0 to col2 + 1 on the queen side.
   if( chess_man.getType() == Chessman.KING &&
       Math.abs( col1 - col2) == 2)
      {		// move the rook in case of castling
      if( col1 < col2)
         {	// move rook for king side castle
         ml.setCastle( Savedmove.CASTLE_SHORT);
         Chessman m = getChessMan( row1, 7);
         m.setLocation( row1, col2 - 1);
         drawSquare( row1, 7, null);
         drawSquare( row1, col2 - 1, m);
         }
      else
         {	// move rook for queen side castle
         ml.setCastle( Savedmove.CASTLE_LONG);
         Chessman m = getChessMan( row1, 0);
         m.setLocation( row1, col2 + 1);
         drawSquare( row1, 0, null);
         drawSquare( row1, col2 + 1, m);
         }
      }
   }		// finishMove()

public void flipSides()
   {
   flipped = !flipped;
   repaint();
   }		// flipSides()


/** Make sure the position on the screen is correct */

public void drawPosition()
   {
   Image image = getImage();
   Graphics g = getGraphics();
   g.drawImage( image, 0, 0, this);
   image.flush();
   }		// drawPosition()


public boolean mouseDown( Event evt, int x, int y)
   {		// user moved piece with the mouse
   Chessman chess_man;
   
   if( !enable_moving)
      return( true);
   int col = colAt( x);
   int row = rowAt( y);
   if( (chess_man = getChessMan( row, col)) == null)
      return( true);
   // The piece is blanked from its square before the snapshot, so the saved image behind the
   // dragged piece shows an empty square.
   drawSquare( row, col, null);	// remove chess piece from screen
   user_move.row1 = row;
   user_move.col1 = col;
   user_move.chessMan = getChessMan( row, col);	// save who we are moving
   user_move.last_x = x;
   user_move.last_y = y;
   user_move.board = getImage();	// for when we are dragging a piece
   dragPieceAt( x, y, user_move.chessMan, true);
   return( true);
   }		// mouseDown()

/**	Set the color scheme for the board */

public void setColors( Color light, Color dark)
   {
   lightSquare = light;
   setBackground( light);
   darkSquare = dark;
   repaint();
   }		// setColors()


public boolean mouseDrag( Event evt, int x, int y)
   {
   Graphics g;
   // Only a drag that started on a piece moves one.
   if( enable_moving && user_move.initialized())
      {
      g = getGraphics();
      dragPieceAt( user_move.last_x, user_move.last_y, user_move.chessMan, false);
      user_move.last_x = x;
      user_move.last_y = y;
      dragPieceAt( x, y, user_move.chessMan, true);
      g.dispose();
      }
   return( true);
   }		// mouseDrag()

public void setVariation( Chessfile cf, Vector man_list)
   {
   chess_file = cf;
   move_panel.setMoves( cf);
   if( man_list == null)
      return;
   this.man_list.removeAllElements();
   Chessman cm;
   for( int i = 0; i < man_list.size(); i++)
      {
      cm = (Chessman) man_list.elementAt( i);
      // Fresh pieces are built from the given list, so the caller's Chessman objects are not
      // shared with this board.
      addMan( cm.row, cm.col, cm.color, cm.man, false);
      }
   repaint();
   }		// setVariation()

}		// class BoardPanel
