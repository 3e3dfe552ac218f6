/*
 * Holds a chess game: its move list, comment strings, starting piece locations and header text
 * fields, plus the input stream they are read from. Subclasses override readFile to parse that
 * stream. openFile clears the current data, reopens input for the new URL and calls readFile, in
 * that order. The URL constructor opens the stream when none is given but does not read it. The
 * MoveList constructor shares an existing list and has no stream. parseLocation turns algebraic
 * squares into the row and column used by moves and locations.
 */
package lib.util;

import java.awt.Point;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

public class Chessfile {
    protected URL url;
    /**
     * Null when the URL could not be opened; readers check it before use.
     */
    protected DataInputStream in;
    protected MoveList move_list;
    protected Vector comments;
    public void openFile(URL url) {
        this.url = url;
        flush();
        initInput(url);
        readFile();
    }
    public Chessmove getMove(int n) {
        return move_list.getMove(n);
    }
    public ManLocation getInitLoc(int n) {
        // Out-of-range indices give null rather than throwing.
        if (n >= 0 && n < getInitCount())
            return (ManLocation) (locations.elementAt(n));
        else
            return null;
    }
    protected void addComment(String s) {
        // Drops the first character, which in CTfile is the ':' comment marker.
        String comment = new String(s.toCharArray(),1,s.length() - 1);
        comments.addElement(comment);
    }
    public int getMoveCount() {
        return move_list.getMoveCount();
    }
    public int getCommentCount() {
        return comments.size();
    }
    public void readFile() {
    }
    public void setMovesList(MoveList move_list) {
        this.move_list = move_list;
    }
    public boolean initInput(URL url) {
        try {
            in = new DataInputStream(url.openStream());
            return in != null;
        }
        catch (Exception e) {
            in = null;
            return false;
        }
    }
    public String getComment(int n) {
        if (n >= 0 && n < getCommentCount())
            return (String) (comments.elementAt(n));
        else
            return null;
    }
    /**
     * Compares only move squares, in order, through Chessmove.equals; comments, headers and start
     * positions are ignored.
     */
    public boolean equals(Chessfile file) {
        if (file.getMoveCount() != getMoveCount()) return false;
        boolean eq = true;
        for (int i=0;i<getMoveCount() && eq;i++) {
            eq = file.getMove(i).equals(getMove(i));
        }
        return eq;
    }
    public void addMove(Chessmove move) {
        move_list.addMove(move);
    }
    public void delMove(Chessmove move) {
        move_list.delMove(move);
    }
    public void delMove(int index) {
        move_list.delMove(index);
    }
    public Point parseLocation(String move1) {
        // Row 0 is rank 8 and column 0 is file 'a', so 'a8' gives (0,0) and 'h1' gives (7,7).
        // Strings that are not two characters long give null.
        if (move1.length() != 2) return null;
        char digit = move1.charAt(1);
        char letter = move1.charAt(0);
        int row = '8' - digit;
        int col = letter - 'a';
        return new Point(col,row);
    }
    public MoveList getMoveList() {
        return move_list;
    }
    public void setLocations(Vector locs) {
        for (int i=0;i<locs.size();i++) {
            // Each element must be a Chessman; its row, column, color and type are copied into a
            // new ManLocation.
            Chessman man = (Chessman) (locs.elementAt(i));
            locations.addElement(new ManLocation(man.row,man.col,man.color,man.man));
        }
    }
    public void flush() {
        // Relies on move_list, comments and locations being set, which both constructors do.
        move_list.flush();
        comments.removeAllElements();
        this.locations.removeAllElements();
    }
    public int getInitCount() {
        return this.locations.size();
    }
    public Chessfile(URL url,DataInputStream in) {
        this.url = url;
        // Without a supplied stream, the URL is opened here; on failure, in stays null.
        if (in == null)
            initInput(url);
        else
            this.in = in;
        move_list = new MoveList();
        comments = new Vector(4,2);
        locations = new Vector(8,8);
    }
    public String white_player = "";
    public String black_player = "";
    public String gEvent = "";
    public String gSite = "";
    public String gDate = "";
    public String gRound = "";
    public String gResult = "";
    public String gOpening = "";
    public String gVariation = "";
    public String gECO = "";
    public String gLesson = "";
    /**
     * ManLocation entries for the starting position, filled by setLocations or by subclasses while
     * parsing.
     */
    protected Vector locations;
    public Chessfile(MoveList move_list) {
        // The list is shared, not copied, so later edits to it are seen here.
        this.move_list = move_list;
        comments = new Vector(4,2);
        locations = new Vector(8,8);
    }
}
