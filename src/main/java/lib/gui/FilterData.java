/*
 * Filter strings kept between dialogs; an empty string means that filter is off.
 */
package lib.gui;

public class FilterData
{
	public String moves = "", eco = "", player = "", opening = "", variation = "";
	
	public FilterData()
	{}
}
