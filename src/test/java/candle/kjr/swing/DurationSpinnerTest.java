/*
 * Sets and reads a DurationSpinner's duration in seconds, and checks that setMinDuration clamps it
 * and that listeners hear only changes made in the sub-spinners, never calls to setDuration.
 */
package candle.kjr.swing;

import javax.swing.JSpinner;

import org.junit.Test;

import static org.junit.Assert.*;

public class DurationSpinnerTest
{
   @Test
   public void showsTheDurationInItsFieldsAndKeepsTheMinimum()
   {
      DurationSpinner spinner = new DurationSpinner();
      spinner.setDuration(90061);          // 1 day 1:01:01
      assertEquals(90061, spinner.getDuration());
      spinner.setMinDuration(30);
      spinner.setDuration(10);
      // 10 is below the minimum of 30, so the spinner holds 30.
      assertEquals(30, spinner.getDuration());
   }

   @Test
   public void tellsTheListenersOnlyOfTheUsersChanges()
   {
      DurationSpinner spinner = new DurationSpinner();
      spinner.setMinDuration(60);
      final int[] changes = new int[2];
      spinner.addSpinListener(new SpinAdapter()
      {
         public void spinnerChanged(SpinEvent e) { changes[0]++; }
         public void spinnerUnderFlow(SpinEvent e) { changes[1]++; }
      });
      spinner.setDuration(120);
      // setDuration notifies no listener.
      assertEquals(0, changes[0]);

      // The test takes child 4 to be the minutes spinner.
      JSpinner minutes = (JSpinner) spinner.getComponent(4);
      minutes.setValue(Integer.valueOf(0));   // 0:00:00 is below the minimum
      assertEquals(1, changes[0]);
      assertEquals(1, changes[1]);
      // Dropping the minutes from 2 to 0 leaves 0 seconds, below 60: one change and one underflow
      // are reported, and the duration is raised to the minimum.
      assertEquals(60, spinner.getDuration());
   }
}
