/*
 * Draws scroll bars whose arrow buttons are ThresholdArrowButton instances that can be tinted with
 * a Threshold, and relays mouse activity on those buttons to registered arrow listeners.
 * BasicScrollBarUI calls the two create methods while installing, and each keeps its button and
 * registers this object as the button's mouse listener. Every mouse callback then goes through
 * fireEvent, which wraps the button's identity in a ThresholdScrollBarArrowEvent. setArrowColor
 * needs the buttons to exist already, and cleanup detaches and drops them along with the listener
 * list.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class ThresholdScrollBarUI extends BasicScrollBarUI implements MouseListener
{
	static Unit unit = null;
	static { unit = new Unit("ThresholdScrollBarUI","candle.fw.pres.adapters","1.1"); }
	
	/**
	 * Values for the which argument of setArrowColor and of arrow events; setArrowColor treats any
	 * value other than INCREMENT_BUTTON as the decrease button.
	 */
	public static final int INCREMENT_BUTTON = 0;
	public static final int DECREMENT_BUTTON = 1;
	
	/**
	 * Select which listener method fireEvent calls for each mouse callback.
	 */
	private static final int MOUSE_CLICKED    = 0;
	private static final int MOUSE_PRESSED    = 1;
	private static final int MOUSE_RELEASED   = 2;
	private static final int MOUSE_ENTERED    = 3;
	private static final int MOUSE_EXITED     = 4;

  	/**
  	 * Makes the protected thumb rectangle of BasicScrollBarUI reachable from outside, returning
  	 * the same value.
  	 */
  	public Rectangle getThumbBounds()
  	{
      	final String me = "getThumbBounds()";
      	Function fc = unit.entry(entryOf.Public,me);
    
      	return (Rectangle) fc.exitFunction((Rectangle) super.getThumbBounds());
  	}
  	
  	public void setArrowColor(Threshold theColor,int which)
  	{
      	final String me = "setArrowColor(Threshold,int)";
      	Function fc = unit.entry(entryOf.Public,me);
	  
	  	if (which == INCREMENT_BUTTON)
	  	{
	    	((ThresholdArrowButton) increaseButton).setColor(theColor);
	  	}
	  	else
	  	{
	    	((ThresholdArrowButton) decreaseButton).setColor(theColor);
	  	}
      	fc.exit();
  	}
  	  	
  	protected JButton createDecreaseButton(int orientation) 
  	{
   		decreaseButton = new ThresholdArrowButton(orientation);
   		decreaseButton.getAccessibleContext().setAccessibleName(
   									ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_DECREASE_SCROLL_BUTTON"));
   		decreaseButton.getAccessibleContext().setAccessibleDescription(
   									ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_DECREASE_SCROLL_VALUE"));
   		
   		// Registering here routes this button's mouse events into fireEvent.
   		decreaseButton.addMouseListener(this);
   		return decreaseButton;
  	}

  	protected JButton createIncreaseButton(int orientation) 
  	{
   		increaseButton = new ThresholdArrowButton(orientation);
   		increaseButton.getAccessibleContext().setAccessibleName(
   									ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_DECREASE_SCROLL_BUTTON"));
   		increaseButton.getAccessibleContext().setAccessibleDescription(
   									ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_DECREASE_SCROLL_VALUE"));
   		
   		increaseButton.addMouseListener(this);
   		
   		return increaseButton;
  	}
  	
  	/**
  	 * After this, setArrowColor and the mouse relay have no buttons to work with; a later add of
  	 * an arrow listener starts a new, empty list.
  	 */
  	public void cleanup()
  	{
   		increaseButton.removeMouseListener(this);
		decreaseButton.removeMouseListener(this);
		
   		increaseButton = null;
   		decreaseButton = null;
   	
   		if (listeners != null)
   		{
   	    	listeners.clear();
   	    	listeners = null;
   		}
   	}
    
  	public void mouseClicked(MouseEvent e)	{ fireEvent(MOUSE_CLICKED, e); }
  	public void mousePressed(MouseEvent e)	{ fireEvent(MOUSE_PRESSED, e); }
  	public void mouseReleased(MouseEvent e)	{ fireEvent(MOUSE_RELEASED,e); }
  	public void mouseEntered(MouseEvent e)	{ fireEvent(MOUSE_ENTERED,e); }
  	public void mouseExited(MouseEvent e)	{ fireEvent(MOUSE_EXITED,e); }
  
  	private void fireEvent(int pos, MouseEvent e)
  	{
  		if (listeners != null)
  		{
  			// Any source other than the increase button is reported as the decrease button.
  			int which = DECREMENT_BUTTON;
  			if ((JButton) e.getSource() == increaseButton)
  			{
  				which = INCREMENT_BUTTON;
  			}
  			
  			ThresholdScrollBarArrowEvent ev = new ThresholdScrollBarArrowEvent(this, which);
  			
  			Enumeration en = listeners.elements();
  			while (en.hasMoreElements())
  			{
  				ThresholdScrollBarArrowEventListener l = 
  					(ThresholdScrollBarArrowEventListener) en.nextElement();
  				// An exception from one listener is dropped so the remaining listeners still get
  				// the event.
  				try
  				{
	  				switch (pos)
    	    		{
      					case MOUSE_CLICKED:  l.mouseClicked(ev); break;
      					case MOUSE_PRESSED:  l.mousePressed(ev); break;
      					case MOUSE_RELEASED: l.mouseReleased(ev); break;
      					case MOUSE_ENTERED:  l.mouseEntered(ev); break;
      					case MOUSE_EXITED:   l.mouseExited(ev); break;
    	    		}
  	    		}
  	    		catch (Exception ex)
  	    		{
  	    		
  	    		}
   			}
  		}
  	}
	
  	public void addThresholdScrollBarArrowEventListener(ThresholdScrollBarArrowEventListener a)
  	{
  		// The list is created on first registration, so fireEvent does nothing until a listener
  		// has been added.
  		if (listeners == null)
	  	{
   	   		listeners = new Array();
  		}
  		
  		listeners.pushBack(a);
  	}
  
  	public void removeThresholdScrollBarArrowEventListener(ThresholdScrollBarArrowEventListener l)
  	{
  		if (listeners != null)
  		{
   			listeners.remove(l);
  		}
  	}
    
	/**
	 * Hold the created buttons with their ThresholdArrowButton type for setArrowColor and cleanup.
	 */
	private ThresholdArrowButton increaseButton = null;
  	private ThresholdArrowButton decreaseButton = null;
  	
  	private Array listeners = null;
	
	/**
	 * @see java.io.Serializable
	 **/
	private static final long serialVersionUID = 0x40000L;
}
