/*
 * A thread that starts itself when constructed and, while switched on, sleeps for the delay in
 * milliseconds and then calls the owner's TimerElapsed with itself, so the owner can tell timers
 * apart by id and read the attached data.
 */
package lib.util;

public class TimerThread extends Thread {

/**
 *  TimerNotifier to call at interval
 */
protected TimerNotifier owner;

/**
 *  ID to distinguish multiple threads for the timer
 */
protected int timer_id;

/**
 *  delay in milliseconds
 */
protected int delay = 1000;

protected volatile boolean timer_on = false;

public TimerThread(TimerNotifier tn,int del, int timer_id) {
	this(tn,del,timer_id,null);
}

public TimerThread(TimerNotifier tn,int del, int timer_id,Object o) {
	super("TimerThread");
	timer_on = true;
	delay = del;
	owner = tn;
	this.timer_id = timer_id;
	data = o;

	System.out.println("Starting thread ID="+timer_id+", delay="+del);
	start();
}

protected Object data;

public Object getData() { return data; }

public int TimerId() { return timer_id; }
public boolean TimerOn() { return timer_on; }

public void run() {
	while (timer_on) {
	try {
   		sleep(delay);
		// Checked again after the sleep, so a TurnOff call made during the sleep stops the pending
		// callback.
		if (timer_on) {
			owner.TimerElapsed(this);
		}
	}
	catch (Exception e){
		timer_on = false;
	}
	}

}

public int getDelay() {
  return delay;
}

public void TurnOff() {
	timer_on = false;
}


} // end of class
