/*
 * Holds back absolute-scroll events: each one is consumed and restarts a TimerThread for this bar,
 * and when TimerElapsed is called a single SCROLL_ABSOLUTE carrying the current value is posted to
 * the owner. Other events get the default Scrollbar handling.
 */
package lib.gui;

import java.awt.Component;
import java.awt.Event;
import java.awt.Scrollbar;

import lib.util.TimerNotifier;
import lib.util.TimerThread;

public class StickyScrollbar extends Scrollbar implements TimerNotifier 
{ 
  Component owner; 
  boolean mouseDown = false; 
  boolean isContinuous = false; 
  TimerThread timerThread; 
  public boolean isMouseDown() 
    { 
    return mouseDown; 
    } 
  public StickyScrollbar(Component owner, int orientation) 
    { 
    super(orientation); 
    this.owner = owner; 
    } 
  public boolean handleEvent(Event evt) 
    { 
    if (evt.id == Event.SCROLL_ABSOLUTE) 
      { 
      // Turning off the earlier timer lets only the last event of a burst through.
      if (timerThread != null) 
        timerThread.TurnOff(); 
      timerThread = new TimerThread(this, 250, 1000); 
      return true; 
      } 
    return super.handleEvent(evt); 
    } 
  public void TimerElapsed(TimerThread tt) 
    { 
    mouseDown = false; 
    Event evt = new Event(this, Event.SCROLL_ABSOLUTE, new Integer(getValue())); 
    owner.postEvent(evt); 
    } 
}
