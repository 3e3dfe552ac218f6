/*
 * Receives button presses by id and a button's hint being switched on or off.
 */
package lib.gui;

public interface ButtonNotifier {

  public void buttonPressed(int iButtonID);
  public void setHint(int iButtonID,boolean focus); 

}
