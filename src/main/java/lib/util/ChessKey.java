/*
 * Carries one teaching flag, false until a caller sets it.
 */
package lib.util;

public class ChessKey {
    public boolean teaching = false;

}
