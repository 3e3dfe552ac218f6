/*
 * A thread that starts itself on construction and runs the board's playGame once.
 */
package lib.gui;

class GameThread extends Thread {

   protected BoardPanel board;

  public GameThread(BoardPanel board)
  {
    super("GameThread");
    this.board = board;
    start();
  }

  public void run()
  {
    board.playGame();
  }
}
