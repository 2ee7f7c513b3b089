/*
 * Exercises the static Timer registry through timer ids. A timer is made inactive, then started,
 * suspended, resumed and destroyed. A Recorder queues each event so the test can wait for it with
 * a timeout. The second test checks which arguments and timer states make a call throw.
 */
package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The timer behind a workspace's automatic refresh (Workspace.startAutoRefresh): an interval in
 * seconds, the events it hands the Timed object, suspend, resume and destroy.
 */
public class TimerTest
{
    /** Records each timer event as "id/interval/context". */
    static class Recorder implements Timed
    {
        /**
         * A blocking queue, so the test can wait with a timeout for events as they arrive.
         */
        final LinkedBlockingQueue events = new LinkedBlockingQueue();

        public void timerExpired(long timerId, long interval, Object context)
        {
            events.add(timerId + "/" + interval + "/" + context);
        }
    }

    @Test
    public void aStartedTimerFiresEachIntervalUntilSuspendedAndAfterResume() throws Exception
    {
        Recorder recorder = new Recorder();
        // Interval of one second; making a timer does not start it.
        long id = Timer.makeTimer(recorder, 1, "refresh");
        assertFalse(Timer.isTimerActive(id));
        Timer.startTimer(id);
        assertTrue(Timer.isTimerActive(id));

        // Waits up to three seconds for a one-second timer; the event carries the id, the interval
        // 1 and the context given to makeTimer.
        assertEquals(id + "/1/refresh", recorder.events.poll(3, TimeUnit.SECONDS));

        Timer.suspendTimer(id);
        assertFalse(Timer.isTimerActive(id));
        // Cleared after the suspend to drop any event queued before it, so the poll then sees only
        // what a suspended timer sends: nothing within 1.5 seconds.
        recorder.events.clear();
        assertEquals(null, recorder.events.poll(1500, TimeUnit.MILLISECONDS));

        Timer.resumeTimer(id);
        assertTrue(Timer.isTimerActive(id));
        assertEquals(id + "/1/refresh", recorder.events.poll(3, TimeUnit.SECONDS));

        Timer.destroyTimer(id);
        assertFalse(Timer.isTimerActive(id));
    }

    @Test
    public void wrongArgumentsAndUnknownTimersAreRefused()
    {
        // Made and destroyed at once, so the id is known to be unknown to the registry.
        long id = Timer.makeTimer(new Recorder(), 30, null);
        Timer.destroyTimer(id);
        try { Timer.makeTimer(null, 1, null); fail(); } catch (NullPointerException e) { }
        try { Timer.makeTimer(new Recorder(), 0, null); fail(); } catch (IllegalArgumentException e) { }
        // Once its timer is destroyed, the id is refused by start and setTimerInterval; an
        // interval of 0 is also refused, as in makeTimer.
        try { Timer.startTimer(id); fail(); } catch (IllegalArgumentException e) { }
        try { Timer.setTimerInterval(id, 5); fail(); } catch (IllegalArgumentException e) { }
        try { Timer.setTimerInterval(id, 0); fail(); } catch (IllegalArgumentException e) { }
        // A new timer gets a larger id, not the destroyed one's id.
        assertTrue(Timer.makeTimer(new Recorder(), 30, null) > id);
    }
}
