/*
 * Lets the user edit a time span kept in the field as three comma-separated parts: start time, end
 * time and delta. popDialog parses the current text into a PBasedPanelDataPool and shows
 * TimeSpanDialog over that pool. When OK is pressed, it writes the pool's values back into the
 * field in the same three-part form.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class TimeSpanTextComponent extends FunctorTextComponent
{
   static Unit unit = null;

   static
   {
      unit = new Unit("TimeSpanTextComponent", "candle.fw.pres.dialogs", "1.1");
   }

// --------------------------------------------------------


   public TimeSpanTextComponent()
   {
   }

   /*
    * Pop up the TimeSpanDialog so the user can manipulate
    * the text in the TimeSpanTextComponent.
    */
   public void popDialog()
   {
      Function func = unit.entry(entryOf.Public, "popDialog");

      PBasedPanelDataPool data  = new PBasedPanelDataPool();
      String curtext  = getText();
      Integer deltaTimeValue = new Integer(3600);
      // Defaults are blank start and end times and a delta of 3600, used for any part the text
      // leaves out.
      String[] values = {"", "", "3600"};

      if (curtext != null && !curtext.equals("") )
      {
         // get values
         StringTokenizer tokens = new StringTokenizer(curtext, ",", true);
         int index = 0;

         // The loop stops once a third comma is read, so any text past the third part is ignored.
         while (tokens.hasMoreTokens() && index <= 2)
         {
            String token = tokens.nextToken();
            if ( token.equals(",") )
            {
               index++;
            }
            else
            {
               values[index] = token;
            }
         } // end  while (tokens.hasMoreTokens() && index <= 2)
      } // end  if (curtext != null && !curtext.equals("") )

      // if the startTime or endTime is in an invalid format, set both to blank.
      try
      {
         // toDate serves only as a format check here: its result is discarded and a bad date
         // throws into the catch.
         if ( values[0].length() > 0 ) FW_Utility.toDate( values[0] );
         if ( values[1].length() > 0 ) FW_Utility.toDate( values[1] );

         //Check if value exists for DeltaTime
         if ( values[2].length() > 0 ) deltaTimeValue =  Integer.valueOf(values[2]);

      }
      catch (Exception e )
      {
         // Only the times are blanked. A bad start or end date throws before the delta is parsed,
         // so the delta stays 3600. A non-numeric delta blanks both times and also leaves the
         // delta at 3600.
         values[0] = "";
         values[1] = "";
      }


      // set values
      data.setInitialValue("TIME_SPAN_START_TIME", values[0]);
      data.setInitialValue("TIME_SPAN_END_TIME", values[1]);
      data.setInitialValue("TIME_SPAN_DELTA_TIME", deltaTimeValue);

      TimeSpanDialog dlg  = new TimeSpanDialog((Container) SwingUtilities.getRoot(this), this, data);

      if (dlg != null)
      {
         dlg.setVisible(true);

         if (dlg.okPressed())
         {
            String startTime  = (String)data.getCurrentValue("TIME_SPAN_START_TIME");
            String endTime    = (String)data.getCurrentValue("TIME_SPAN_END_TIME");
            String deltaValue = ( (Integer)data.getCurrentValue("TIME_SPAN_DELTA_TIME")).toString();

            // Writing back as "start,end,delta" keeps the text parseable by the next popDialog.
            setText(startTime + "," + endTime + "," + deltaValue);

         } // dlg.ok
      } // dlg != null

      func.exit();
      return;
   }
}
