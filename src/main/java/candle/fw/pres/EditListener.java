package candle.fw.pres;

import java.util.EventListener;

/** 
 * This interface is implemented by a client so that a
 * client will be notified by an 
 * Editor when it is saved, cancelled or the ok button is pressed,
 * through the EditDispatcher.
 */
public interface EditListener
               extends EventListener
{
   /** 
    * Act on the editor when it save button is selected.   Called by the 
    * Editor when Save , OK button 
    * is selected.    This will be called by the Edit Dispatcher class when
    * it recieves an callback.
    *
    * <p>
    *
    */
   public void editOK(EditEvent e);
   /** 
    * Act on the editor when it is save, it closes itself.  Called by the 
    * Editor when Save  
    * is selected.    This will be called by the Edit Dispatcher class when
    * it recieves an callback.
    *
    * <p>
    *
    */
   public void editClose(EditEvent e);
      
   /** 
    * Act on the editor when it cancel button is selected.  Called by the 
    * Editor when the Cancel button 
    * is selected.    This will be called by the Edit Dispatcher class when
    * it recieves an call back.
    *
    *
    * <p>
    *
    */
   public void editCancel(EditEvent e);

 /** 
    * Act on the editor when it apply button is selected.  Called by the 
    * Editor when Apply button is selected.
    * This will be called by the Edit Dispatcher class when
    * it recieves a call back from an Edit.
    *
    *
    * <p>
    *
    */
   public void editApply(EditEvent e);
   
   /** 
    * Act on the editor when it test button is selected.  Called by the 
    * Editor when test button is selected. Perform any validation you wish
    * without having any adverse effect on the Model..
    * This will be called by the Edit Dispatcher class when
    * it receives a call back from an Edit.
    *
    *  <p>
    *    Note that the this is only recevied if it is supported by the editor.
    * </p>
    *
    */
   public void editTest(EditEvent e);
   
   /** 
    * Act on the editor when it help button is selected.  Called by the 
    * Editor when help button is selected.
    * This will be called by the Edit Dispatcher class when
    * it recieves a call back from an Edit.
    *
    *
    *  <p>
    *    Note that the this is only recevied if it is supported by the editor.
    * </p>
    *
    */
   public void editHelp(EditEvent e);
   
   /** 
    * Act on the editor when it reset button is selected.  Called by the 
    * Editor when reset button is selected.   Reset all values to defaults.
    * This will be called by the Edit Dispatcher class when
    * it receives a call back from an Edit.
    *
    *
    *  <p>
    *    Note that the this is only recevied if it is supported by the editor.
    * </p>
    *
    */
   public void editReset(EditEvent e);

   /** 
    * Act on the editor when it default  button is selected.  Called by the 
    * Editor when default button is selected.   Set all stats to initial value.
    * This will be called by the Edit Dispatcher class when
    * it recieves a call back from an Edit.
    *
    *
    *  <p>
    *    Note that the this is only recevied if it is supported by the editor.
    * </p>
    *
    */
   public void editDefault(EditEvent e);
   
   /**
     * Handles situations where the commit of a data value also results in execution of a
     * command.
     * 
     * @param e
     */
    public void editAction(EditEvent e);
}
