/*
 * The callback the filter dialog invokes after writing new values into FilterData.
 */
package lib.gui;

public interface FilterNotifier
{
	public void executeFilter();
}
