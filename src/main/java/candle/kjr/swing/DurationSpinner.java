package candle.kjr.swing;

import java.awt.FlowLayout;
import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a duration in seconds as days, hours, minutes and seconds. It keeps
 * the duration at or above the minimum duration and tells its SpinListeners
 * of each change the user makes.
 */
public class DurationSpinner extends JPanel
{
   /**
    * Seconds in a day, hour, minute and second, in the order of the fields.
    */
   private static final int[] UNIT = {24 * 60 * 60, 60 * 60, 60, 1};

   private JSpinner[] fields = new JSpinner[4];
   private int minDuration;
   /**
    * True while setDuration writes the fields, so the change events that causes are not taken as
    * the user's.
    */
   private boolean setting;
   private Vector listeners = new Vector();

   public DurationSpinner()
   {
      super(new FlowLayout(FlowLayout.LEFT, 2, 0));
      // Days up to 999, the others below one unit of the next field: at most 86399999 seconds.
      int[] max = {999, 23, 59, 59};
      for (int i = 0; i < fields.length; i++)
      {
         fields[i] = new JSpinner(new SpinnerNumberModel(0, 0, max[i], 1));
         // Days without padding, the others with two digits, e.g. 0 : 05 : 09.
         fields[i].setEditor(new JSpinner.NumberEditor(fields[i], i == 0 ? "0" : "00"));
         fields[i].addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent e)
            {
               // Only changes not made by setDuration go to the listeners.
               if (!setting)
                  userChanged();
            }
         });
         add(fields[i]);
         if (i == 0)
            add(new JLabel(ResourceBundle.getBundle("candle.kjr.swing.text").getString("DAYS")));
         else if (i < 3)
            add(new JLabel(":"));
      }
   }

   /**
    * The duration as the spinner shows it, e.g. "0 days 00:15:00" (as table cells show it).
    */
   public String toString()
   {
      int duration = getDuration();
      // E.g. 90061 seconds gives "1 days 01:01:01", with the DAYS text of the locale.
      return (duration / UNIT[0]) + " " + ResourceBundle.getBundle("candle.kjr.swing.text").getString("DAYS")
         + " " + new DecimalFormat("00").format(duration % UNIT[0] / UNIT[1])
         + ":" + new DecimalFormat("00").format(duration % UNIT[1] / UNIT[2])
         + ":" + new DecimalFormat("00").format(duration % UNIT[2]);
   }

   public int getDuration()
   {
      int duration = 0;
      for (int i = 0; i < fields.length; i++)
         duration += ((Number) fields[i].getValue()).intValue() * UNIT[i];
      return duration;
   }

   /**
    * Shows the duration (seconds), but not less than the minimum duration.
    */
   public void setDuration(int duration)
   {
      // A negative duration, or one below the minimum, shows the minimum.
      duration = Math.max(duration, minDuration);
      setting = true;
      for (int i = 0; i < fields.length; i++)
      {
         // Each field takes the whole units of what is left, e.g. 3725 gives 0, 1, 2, 5.
         int value = duration / UNIT[i];
         // Days are capped at the spinner's maximum of 999.
         if (i == 0)
            value = Math.min(value, 999);
         fields[i].setValue(Integer.valueOf(value));
         duration -= value * UNIT[i];
      }
      setting = false;
   }

   public int getMinDuration()
   {
      return minDuration;
   }

   public void setMinDuration(int minDuration)
   {
      // Raising the minimum raises the duration with it; the listeners are not told, since
      // setDuration is not a change by the user.
      this.minDuration = minDuration;
      if (getDuration() < minDuration)
         setDuration(minDuration);
   }

   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      for (int i = 0; i < fields.length; i++)
         fields[i].setEnabled(enabled);
   }

   public void addSpinListener(SpinListener l)
   {
      listeners.addElement(l);
   }

   public void removeSpinListener(SpinListener l)
   {
      listeners.removeElement(l);
   }

   /**
    * A field was changed: the user's changes go to the listeners, a duration
    * below the minimum is raised to it first.
    */
   private void userChanged()
   {
      SpinEvent event = new SpinEvent(this);
      // A copy, so listeners may add or remove themselves while being told.
      Vector l = (Vector) listeners.clone();
      // Each listener hears started, then underflow when raised, then changed and ended.
      for (int i = 0; i < l.size(); i++)
         ((SpinListener) l.elementAt(i)).spinnerStarted(event);
      if (getDuration() < minDuration)
      {
         // The setting flag holds back the field events of this call, so userChanged is not
         // entered again.
         setDuration(minDuration);
         for (int i = 0; i < l.size(); i++)
            ((SpinListener) l.elementAt(i)).spinnerUnderFlow(event);
      }
      for (int i = 0; i < l.size(); i++)
      {
         ((SpinListener) l.elementAt(i)).spinnerChanged(event);
         ((SpinListener) l.elementAt(i)).spinnerEnded(event);
      }
   }
}
