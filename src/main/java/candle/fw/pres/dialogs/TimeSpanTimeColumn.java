/*
 * Pairs a display label with an attribute name. The label is resolved through NamedAttributeHelper
 * and stripped of control characters, both at construction and on rename; equals and toString use
 * only the label.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.util.NamedAttributeHelper;

public class TimeSpanTimeColumn
{
   public TimeSpanTimeColumn(String display, String attribute)
   {
      // A null display skips resolution and goes straight to removeControlCharacters.
      if (display != null) display = NamedAttributeHelper.resolveText(display);

      _displayName   = FW_Utility.removeControlCharacters(display);
      _attributeName = attribute;
   }

	public String displayName()
   {
      return _displayName;
   }

	public void setDisplayName(String name)
   {
      _displayName = FW_Utility.removeControlCharacters(name);
   }

	public String attributeName()
   {
      return _attributeName;
   }

   /**
    * A column equals a String holding its label text as well as any column with the same label;
    * the attribute name is never compared.
    */
   public boolean equals(Object obj)
   {
      if (obj instanceof String)
      {
         return obj.equals(_displayName);
      }
      else if (obj instanceof TimeSpanTimeColumn)
      {
         return ((TimeSpanTimeColumn)obj)._displayName.equals(_displayName);
      }
      else return false;
   }

   public String toString()
   {
      return displayName();
   }

   // ------------------
   // Private Instances
   // ------------------
   private String _displayName;
   private String _attributeName;
}
