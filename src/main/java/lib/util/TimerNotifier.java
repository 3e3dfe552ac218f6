/*
 * Callback that a TimerThread calls on its own thread after each delay.
 */
package lib.util;

public interface TimerNotifier {

public void TimerElapsed(TimerThread tt);


}
