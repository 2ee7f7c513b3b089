package candle.fw.pres.dialogs;

import java.awt.Rectangle;

import javax.swing.JToggleButton;

/**
 * A javax.swing.JToggleButton that looks like a hot spot over
 * an image. A border is painted so you can see the button bounds
 * when the button receives focus.
 */
public class ToggleButtonImageRegion extends JToggleButton
{
	/**
	 * The button has no fill and keeps its border and focus painting, so only its outline shows
	 * over the image beneath.
	 */
	private static final long serialVersionUID = 0x0040000L;

   /**
    * Construct a tool button with a transparent background.
    * @param name the name of the button, also used as accessible name
    * @param toolTip the tool tip, also used as accessible description
    * @param bounds the bounds for the button
    */
   public ToggleButtonImageRegion(String name, String toolTip, Rectangle bounds)
   {
	  super ();

	  setName (name);
	  setToolTipText (toolTip);
      // The bounds are copied field by field, so later changes to the Rectangle passed in do not
      // move the button.
      setBounds (bounds.x, bounds.y, bounds.width, bounds.height);
      setBorderPainted (true);
      setRolloverEnabled (false);
      setFocusPainted (true);
      
	  // set as transparent
	  setOpaque(false);

	  // accessibility
	  getAccessibleContext ().setAccessibleName (name);
	  getAccessibleContext ().setAccessibleDescription (toolTip);
   }
}
