package candle.kjr.swing;

import candle.kjr.model.ParameterizedMessage;

import com.objectspace.jgl.Array;

/**
 * A message the user typed: its text is its name and pattern, and it has no
 * parameters and no affinity.
 */
public class DefaultParameterizedMessage implements ParameterizedMessage
{
   private String text;

   public DefaultParameterizedMessage(String text)
   {
      this.text = text;
   }

   public String getName()
   {
      return text;
   }

   public String getPattern()
   {
      return text;
   }

   public String getAffinity()
   {
      return null;
   }

   /**
    * A new empty Array on each call, so changes to it are not kept.
    */
   public Array getParameters()
   {
      return new Array();
   }

   /**
    * Lists and combo boxes show the text itself.
    */
   public String toString()
   {
      return text;
   }
}
