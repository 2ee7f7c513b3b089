package candle.kjr.util;

import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Plays sound clips (WAV, AU, AIFF) through javax.sound. A sound played now
 * (a preview) starts at once. Alert sounds wait in a queue, one for each
 * object they are for, and are played one after the other with the sound
 * interval between them; an alert that is cancelled before its turn is not
 * played, and muting drops the queue.
 * <p>
 * A sound file is a URL, a local file, a file below the resource base URL or
 * a file on the class path, looked for in that order.
 */
public class SoundManager
{
    static Unit unit = new Unit("SoundManager", "candle.kjr.util", "1.0");

    private static SoundManager manager = null;
    /**
     * Once a check finds no mixers this stays false, and getManager returns null from then on
     * without checking again.
     */
    private static boolean available = true;
    private static boolean muted = false;
    private static int interval = 0;
    private static String resourceBase = null;

    /** Object id (or file) to sound file of the alerts waiting to be played. */
    private final Map pending = new LinkedHashMap();
    /**
     * Set and cleared only under the pending lock. Null means no alert thread runs, so the next
     * queued alert starts one.
     */
    private Thread player = null;

    private SoundManager()
    {
    }

    /**
     * Returns the sound manager, or null if this machine cannot play sound.
     */
    public static synchronized SoundManager getManager()
    {
        if (manager == null && available)
        {
            // The mixers are looked up only at the first call, or again only after no manager
            // could be made.
            available = AudioSystem.getMixerInfo().length > 0;
            if (available)
                manager = new SoundManager();
        }
        return manager;
    }

    /**
     * Mutes or unmutes the alert sounds; muting drops the alerts that wait.
     */
    public static void setMuteSound(boolean mute)
    {
        muted = mute;
        SoundManager m = getManager();
        if (mute && m != null)
        {
            synchronized (m.pending)
            {
                m.pending.clear();
            }
        }
    }

    public static boolean getMuteSound()
    {
        return muted;
    }

    /**
     * Sets the seconds between two alert sounds.
     */
    public static void setSoundInterval(int seconds)
    {
        // Negative seconds count as zero. The alert thread reads the value before each pause, so a
        // change applies from the next pause.
        interval = Math.max(0, seconds);
    }

    /**
     * Sets the URL that sound files without a URL or path of their own are
     * read from.
     */
    public static void setResourceBaseURL(String url)
    {
        resourceBase = url;
    }

    /**
     * Plays a sound: now (a preview), or as an alert after those that wait.
     */
    public static void playSound(String soundFile, boolean now)
    {
        playSound(soundFile, now, null);
    }

    /**
     * Plays a sound: now (a preview), or as the alert of the object after the
     * alerts that wait. A muted manager plays no alerts.
     */
    public static void playSound(String soundFile, boolean now, Object objectId)
    {
        Function f = unit.entry(entryOf.Public, "playSound(String,boolean,Object)");
        SoundManager m = getManager();
        if (m != null && soundFile != null)
        {
            // A preview ignores mute and the queue. Each preview gets its own thread, so several
            // can sound at once.
            if (now)
            {
                final String file = soundFile;
                Thread t = new Thread("SoundManager preview")
                {
                    public void run()
                    {
                        play(file);
                    }
                };
                // Daemon threads do not keep the JVM alive, so a sound still playing at exit is
                // cut off.
                t.setDaemon(true);
                t.start();
            }
            else if (!muted)
                m.queue(objectId != null ? objectId : soundFile, soundFile);
        }
        f.exit();
    }

    /**
     * Drops the alert of the object (or, without an object, of the sound file)
     * if it is still waiting.
     */
    public static void cancelSound(String soundFile, Object objectId)
    {
        SoundManager m = getManager();
        if (m != null)
        {
            synchronized (m.pending)
            {
                // The key must match the one used when queuing: the object id, or the sound file
                // if there was none.
                if (objectId != null)
                    m.pending.remove(objectId);
                else if (soundFile != null)
                    m.pending.remove(soundFile);
            }
        }
    }

    /**
     * The key is the object id or, without one, the sound file, so the same file queued twice
     * without an id waits only once.
     */
    private void queue(Object key, String soundFile)
    {
        synchronized (pending)
        {
            // LinkedHashMap keeps the first-put order. Putting a key that already waits replaces
            // its sound file but keeps its place in line.
            pending.put(key, soundFile);
            // There is at most one alert thread, so alerts never overlap one another.
            if (player == null)
            {
                player = new Thread("SoundManager alerts")
                {
                    public void run()
                    {
                        playAlerts();
                    }
                };
                player.setDaemon(true);
                player.start();
            }
        }
    }

    private void playAlerts()
    {
        while (true)
        {
            String soundFile;
            synchronized (pending)
            {
                Iterator i = pending.values().iterator();
                if (!i.hasNext())
                {
                    // Clearing player in the same lock that found the queue empty means a racing
                    // queue() call either adds an entry this loop still takes or starts a new
                    // thread.
                    player = null;
                    return;
                }
                soundFile = (String)i.next();
                i.remove();
            }
            // The sound plays outside the lock, so queue, cancel and mute do not wait for it.
            play(soundFile);
            try
            {
                // The pause also follows the last alert, so the thread lives on for the interval.
                // For example, 5 seconds gives 5000 ms.
                Thread.sleep(interval * 1000L);
            }
            catch (InterruptedException e)
            {
                synchronized (pending)
                {
                    // Alerts still waiting stay queued until the next queue() call starts a new
                    // thread.
                    player = null;
                }
                return;
            }
        }
    }

    /**
     * Plays a sound file to its end.
     */
    private static void play(String soundFile)
    {
        Function f = unit.entry(entryOf.Private, "play(String)");
        URL url = locate(soundFile);
        if (url == null)
        {
            if (f.isTracing(classOf.Error))
                f.print("No sound file " + soundFile);
            f.exit();
            return;
        }
        try
        {
            AudioInputStream in = AudioSystem.getAudioInputStream(url);
            final Clip clip = AudioSystem.getClip();
            final Object done = new Object();
            clip.addLineListener(new LineListener()
            {
                public void update(LineEvent event)
                {
                    if (event.getType() == LineEvent.Type.STOP)
                        synchronized (done)
                        {
                            done.notifyAll();
                        }
                }
            });
            clip.open(in);
            // The clip starts while this thread holds the lock. The listener's notify therefore
            // cannot run before wait releases the lock, and the STOP is not missed.
            synchronized (done)
            {
                clip.start();
                // The wait is capped at the clip length plus one second. For example, a 2,500,000
                // µs clip waits at most 3500 ms. A length of -1 (not specified) gives 1000 ms.
                done.wait(Math.max(1000L, clip.getMicrosecondLength() / 1000 + 1000));
            }
            clip.close();
            in.close();
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
                f.print("Sound " + url + " not played: " + e);
        }
        f.exit();
    }

    private static URL locate(String soundFile)
    {
        try
        {
            // Only ":/" past index 1 counts as a URL, such as "file:/x". A drive path like "C:/x"
            // has it at index 1 and is looked up as a file.
            if (soundFile.indexOf(":/") > 1)
                return new URL(soundFile);
            File file = new File(soundFile);
            if (file.isFile())
                return file.toURI().toURL();
            if (resourceBase != null)
            {
                URL url = new URL(new URL(resourceBase), soundFile);
                // Opening and closing the stream checks that the file exists below the base. A
                // miss or a malformed base falls through to the class path.
                url.openStream().close();
                return url;
            }
        }
        catch (Exception e)
        {
            // look on the class path
        }
        // The class path is tried last. A null result here is reported by play as a missing sound
        // file.
        return JR_Utility.getResource(soundFile);
    }
}
