/*
 * Callbacks through which GList reports clicked and double-clicked row indexes.
 */
package lib.gui;

public interface GListNotifier {

   public void openItem(int index);

   public void selectItem(int index);
}
