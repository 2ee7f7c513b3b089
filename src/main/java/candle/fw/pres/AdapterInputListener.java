package candle.fw.pres;

import java.util.EventListener;

/**
 * Told of the mouse and key input on the component of a PresentationAdapter.
 */
public interface AdapterInputListener
               extends EventListener
{
   /**
    * Each method gets the event whose getEvent() gives the mouse or key event.
    */
   public void leftMousePressed(AdapterInputEvent e);

   public void leftMouseReleased(AdapterInputEvent e);

   public void leftMouseClick(AdapterInputEvent e);

   public void leftMouseDoubleClick(AdapterInputEvent e);

   public void rightMousePressed(AdapterInputEvent e);

   public void rightMouseReleased(AdapterInputEvent e);

   public void rightMouseClick(AdapterInputEvent e);

   public void rightMouseDoubleClick(AdapterInputEvent e);

   public void enterKeyPress(AdapterInputEvent e);

   public void escapeKeyPress(AdapterInputEvent e);

   /**
    * The user asked for the popup menu of the adapter.
    */
   public void popupRequested(AdapterInputEvent e);
}
