/*
 * Turns each EditListener callback into a numeric code and hands it to the inherited
 * dispatch(code, event); the protected dispatch(code, event, listener) maps that code back to the
 * matching EditListener method on one listener. The constants are the only link between the two
 * halves, so a new callback needs a new code, a public method that sends it and a case in the
 * switch.
 */
package candle.fw.pres;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

public class
   EditDispatcher
extends
   ListenerDispatcher
implements
   EditListener
{
   //------------------------------------------------------
   // Codes for the various dispatcher calls.
   //------------------------------------------------------

   private static final int EDIT_OK = 0;
   /**
    * The codes only have to be distinct, since the switch below tells callbacks apart by value
    * alone.
    */
   private static final int EDIT_CANCEL = 1;
   private static final int EDIT_APPLY = 2;
   private static final int EDIT_HELP = 3;
   private static final int EDIT_TEST = 4;
   private static final int EDIT_RESET = 5;
   private static final int EDIT_DEFAULT = 6;
   private static final int EDIT_ACTION = 7;
   private static final int EDIT_CLOSE = 8;
   //----------------------------------------------------
   // Implementation of EditListener
   //----------------------------------------------------

   public void editOK(EditEvent e)
   {
      dispatch(EDIT_OK, e);
   }
   /**
    * Close has its own code 8 instead of reusing EDIT_OK, so a listener can tell a close apart
    * from an OK.
    */
   public void editClose(EditEvent e)
   {
      dispatch(EDIT_CLOSE, e);
   }

   public void editCancel(EditEvent e)
   {
      dispatch(EDIT_CANCEL, e);
   }

   public void editApply(EditEvent e)
   {
      dispatch(EDIT_APPLY, e);
   }

   public void editTest(EditEvent e)
   {
      dispatch(EDIT_TEST, e);
   }
   
   public void editReset(EditEvent e)
   {
      dispatch(EDIT_RESET, e);
   }
   
   public void editDefault(EditEvent e)
   {
      dispatch(EDIT_DEFAULT, e);
   }
   
   public void editHelp(EditEvent e)
   {
      dispatch(EDIT_HELP, e);
   }

   public void editAction(EditEvent e)
   {
      dispatch(EDIT_ACTION, e);
   }
   
   //---------------------------------------------------
   // Listener calling back to an Editor.
   //-------------------------------------------------------
   // The code parameter is used by 
   // the EditDispatcher to identify which EditListener callback
   // to invoke.
   //-------------------------------------------------------

   protected void dispatch(Object code,
         ListenerEvent event,
         EventListener l)
   {
      // The code arrives as an Object and is unboxed through an Integer cast, so it must be an
      // Integer; a value that matches no case reaches no listener method and is dropped without
      // error.
      switch ( ((Integer)code).intValue() ) {
         case EDIT_OK:
            ((EditListener)l).editOK((EditEvent)event);
            break;
         case EDIT_CLOSE:
            ((EditListener)l).editClose((EditEvent)event);
            break;
         case EDIT_CANCEL:
            ((EditListener)l).editCancel((EditEvent)event);
            break;
         case EDIT_APPLY:
            ((EditListener)l).editApply((EditEvent)event);
            break;
         case EDIT_TEST:
            ((EditListener)l).editTest((EditEvent)event);
            break;
         case EDIT_RESET:
            ((EditListener)l).editReset((EditEvent)event);
            break;
         case EDIT_DEFAULT:
            ((EditListener)l).editDefault((EditEvent)event);
            break;
         case EDIT_HELP:
            ((EditListener)l).editHelp((EditEvent)event);
            break;
         case EDIT_ACTION:
            ((EditListener)l).editAction((EditEvent)event);
            break;
      }
   }
}
