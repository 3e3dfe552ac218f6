/*
 * Describes one move as source and destination squares, with its color, display text, comment and
 * an optional VariationNode of alternative lines. A void move, marked by row1 and col1 of -1,
 * carries text but no squares. A comment may embed teaching text between the first '[' and the
 * first ']'. getTeachingText and getCommentText split the comment into that part and the rest.
 */
package lib.util;

public class Chessmove {
	public int row1,col1,row2,col2;
	public String comment = "";
	public int promoted;
	public String move_str = "";
	static final String teach1 = "[";
    static final String teach2 = "]";
    public static final int WHITE = Chessman.WHITE, BLACK = Chessman.BLACK;
    public int color;
    public TeachData teach_data;
    protected VariationNode var_node;
    public boolean hasVariation(){
        return var_node != null;
    }
    public boolean hasTeaching(){
        int i = -1;
        // True only when the first ']' comes after the first '['.
        return (i = comment.indexOf(teach1)) != -1 && comment.indexOf(teach2) > i;
    }
    public void setNAGCode(String code){
        // Appends the symbol for PGN NAG codes $1 to $6; other codes leave move_str unchanged.
        if (code.compareTo("$1") == 0)
            move_str += "!";
        else if (code.compareTo("$2") == 0)
            move_str += "?";
        else if (code.compareTo("$3") == 0)
            move_str += "!!";
        else if (code.compareTo("$4") == 0)
            move_str += "??";
        else if (code.compareTo("$5") == 0)
            move_str += "!?";
        else if (code.compareTo("$6") == 0)
            move_str += "?!";
    }
    public void setVoid(){
        row1 = -1; col1 = -1;
    }
    public String getCommentText(){
        if (hasTeaching()){
            int j = comment.indexOf(teach2);
            char [] chars = comment.toCharArray();
            // A line break directly after ']' is skipped too. Example: "[abcd]\nGood" gives
            // "Good".
            if (j + 1 < chars.length && chars[j + 1] == '\n') j++;
            return new String(comment.toCharArray(),j + 1, comment.length() - (j + 1));
        }
        else
            return comment;
    }
    public void addVariation(MoveList moves,int ply){
        // The node is created on first use with this ply; later calls reuse it and ignore their
        // ply.
        if (!hasVariation()) var_node = new VariationNode(ply);
        var_node.addVariation (moves);
    }
    public boolean isVoid(){
        return row1 == -1 && col1 == -1;
    }
    public boolean equals(Chessmove move){
        // Compares squares only; color, text and promotion are ignored.
        return row1 == move.row1 && row2 == move.row2 &&
        col1 == move.col1 && col2 == move.col2;
    }
    public String getTeachingText(){
        String s="";
        if (hasTeaching()){
            int i=comment.indexOf (teach1);
            int j=comment.indexOf (teach2);
            int n=j-i-1;
            s = new String(comment.toCharArray(),i + 1,n);
            // Teaching text of three characters or fewer counts as none. Example: "[ab]" yields
            // "".
            if (s.length() <= 3) s = "";
        }
        return s;
    }
    public VariationNode getVariations(){
        return var_node;
    }
    public Chessmove(int row1,int col1, int row2, int col2) {
        this.row1 = row1; this.col1 = col1;
        this.row2 = row2; this.col2 = col2;
        promoted = 0;
        move_str = "";
        comment = "";
    }
    /**
     * Leaves comment and move_str empty from their initializers and all squares at 0.
     */
    public Chessmove() {
    }
}
