package candle.fw.util;

import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.HashMap;

public class Timer {
	static Unit unit = null;
	static {
		unit = new Unit("Timer","candle.fw.util","1.2");
	}
	
	private static long nextTimerId = 0;
	private static HashMap timerMap = null;

	/**
	 * Constructs a Timer with the specified Timed which will receive the timer events.
	 * The interval is specified in seconds.  The context passed in is passed back on timer expired events.
	 */
	public static long makeTimer(Timed obs, long interval, Object context) {
		Object TID = null;
		Function function = unit.entry(entryOf.Public,"makeTimer(Timed,long,Object)");
		if (obs==null) {
			throw new NullPointerException();
		} else if (interval<=0) {
			throw new IllegalArgumentException("Specified interval is <= zero");
		}
		
		if (timerMap==null) {
			// Created lazily on the first makeTimer call; until then getTimer finds no timers and
			// returns null.
			timerMap = new HashMap(JR_Utility.EqualTo,false);
		}
		
		// Ids start at 1 and are never reused, even after destroyTimer, so 0 is never a valid id.
		nextTimerId++;
		// The timer is only registered here, not started; startTimer must be called before any
		// events arrive.
		timerMap.add(new Long(nextTimerId),new TimerObject(nextTimerId,obs,interval,context));
		return( function.exitFunction(nextTimerId));
		
	}
	
	/**
	 * Starts the specified timer.  Enables the timer object to generate timer events.
	 */
	public static void startTimer(long timerId) {
 		Object TID = null;
		Function function = unit.entry(entryOf.Public,"startTimer(long)");
		TimerObject timer = getTimer(timerId);
		if (timer!=null) {
			// Holding the timer's monitor before start() means run() cannot notify until wait()
			// has released it, so the start signal cannot be missed.
			synchronized (timer) {
				timer.start();
				try {
					// wait for the timer to signal that it is running.
					timer.wait();
				} catch (InterruptedException ignore) { }
				// Set only after the thread has signalled, so isTimerActive reports true only for
				// a thread that is running.
				timer.active = true;
			}
			function.exit();
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Suspends the timer, causing it to stop receiving timer events.  The timer may be resumed
	 * by issuing a resumetimer command.<p>
	 */
	public static void suspendTimer(long id) {
 		Object TID = null;
		Function function = unit.entry(entryOf.Public,"suspendTimer(long)");
		TimerObject timer = (TimerObject)getTimer(id);
		if (timer!=null) {
			// a timer thread never suspends itself
			if (!timer.name.equals(Thread.currentThread().getName())) {
				if (timer.active) {
					// Thread.suspend does not release locks the timer thread holds, which can
					// include locks taken inside the observer's callback.
					timer.suspend();
					timer.active = false;
				}
			}
			function.exit();
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Resumes a timer.  Timers must have previously been started and suspended to call this function.
	 */ 
	public static void resumeTimer(long id) {
 		Object TID = null;
		Function function = unit.entry(entryOf.Public,"resumeTimer(long)");
		TimerObject timer = (TimerObject)getTimer(id);
		if (timer!=null) {
			// Resume is skipped for an active timer, so repeated calls have no extra effect.
			if (timer.active==false) {
				timer.resume();
				timer.active = true;
			}
			function.exit();
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Destroys a timer.  It will not be able to be reused after calling this method.<p>
	 */
	public static void destroyTimer(long id) {
 		Object TID = null;
		Function function = unit.entry(entryOf.Public,"destroyTimer(long)");
		TimerObject timer = (TimerObject)getTimer(id);
		if (timer!=null) {
			// The thread is stopped before the map entry is removed; an unknown id is ignored here
			// rather than rejected.
			timer.stop();
			timerMap.remove(new Long(id));
			timer = null;
		}
		function.exit();
	}
	
	/**
	 * Tells whether a specified timer is currently active.
	 */
	public static boolean isTimerActive(long id) {
 		Object TID = null;
		Function function = unit.entry(entryOf.Public,"isTimerRunning(long)");
		boolean running = false;
		TimerObject timer = (TimerObject)getTimer(id);
		if (timer!=null) {
			// Both conditions are needed: active stays true if the thread ends without going
			// through suspendTimer.
			running = timer.isAlive() && timer.active;
		} 
		return( function.exitFunction(running));
	}
	
	/**
	 * Sets the interval for the timer.
	 */
	public static void setTimerInterval(long id,long interval) {
 		Object TID = null;
		Function function = unit.entry(entryOf.Public,"setTimerInterval(long,long)");

		if (interval<=0) {
			throw new IllegalArgumentException();
		}
		TimerObject timer = (TimerObject)getTimer(id);
		if (timer!=null) {
			// The new interval applies from the next sleep; a sleep already in progress keeps the
			// old length.
			timer.interval = interval;
			function.exit();
		} else {
			throw new IllegalArgumentException();
		}	
	}

	private static TimerObject getTimer(long id) {
 		Object TID = null;
		Function function = unit.entry(entryOf.Private,"getTimer(long)");
		TimerObject timer = null;
		if (timerMap!=null) {
			Long idLong = new Long(id);
			timer = (TimerObject)timerMap.get(idLong);
		}
		return( (TimerObject) function.exitFunction(timer));
	}
	
	private Timer() { }

	private final static class TimerObject extends Thread {
		
		long id = 0;
		String name;
		Timed observer;
		long interval = 0;
		Object context = null;
		boolean active;
		
		public TimerObject(long id,Timed observer,long interval,Object context) {
			this.id = id;
			this.observer = observer;
			this.interval = interval;
			this.context = context;
			active = false;
			// Daemon threads do not keep the JVM alive, so timers never block shutdown.
			setDaemon(true);
		}

		/** 
		 * This is where the thread starts up.
		 */
		public void run() {
			// when the thread starts, let's signal now to let the waiting thread know that the start was successful.
			name = this.getName();
			synchronized (this) {
				notifyAll();
			}

			// sleep the thread for the specified interval in seconds.
			while (true) {
				try {
					// Interval is in seconds: an interval of 5 sleeps 5000 ms. An interrupt ends
					// the sleep early and the observer fires at once.
					sleep(interval*1000);  // the sleep is in milliseconds, and user wants to specify in seconds.
				} catch (InterruptedException ex) {
				}
				// let the listener know that the interval has expired.
				observer.timerExpired(id,interval,context);
			}
				
		}

		private TimerObject() { }

	}

}
