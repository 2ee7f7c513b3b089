package candle.fw.pres;

import candle.fw.model.PropertySet;
import candle.fw.util.ListenerEvent;

import java.awt.event.ActionEvent;

/**
 * The action of an ActionAdapter was performed. The source is the ActionAdapter; the action id is
 * the property "-11000", so a handler can pass the event on as another action.
 */
public class ActionAdapterEvent extends ListenerEvent
{
   private ActionEvent actionEvent;
   private Object objSource;
   private PropertySet properties = new PropertySet();

   public ActionAdapterEvent(Object source, int action, ActionEvent actionEvent)
   {
      this(source, action, actionEvent, null);
   }

   /**
    * @param objSource the object the ActionAdapter carries (for example the action definition
    *                  and its target of an object popup menu)
    */
   public ActionAdapterEvent(Object source, int action, ActionEvent actionEvent, Object objSource)
   {
      super(source);
      this.actionEvent = actionEvent;
      this.objSource = objSource;
      // Field initialisers run right after super(source), so properties exists here.
      putProperty("-11000", new Integer(action));
   }

   public int getAction()
   {
      // "-11000" must stay an Integer. Another type makes this throw ClassCastException, and a
      // missing one NullPointerException.
      return ((Integer) getProperty("-11000")).intValue();
   }

   public ActionEvent getActionEvent()
   {
      return actionEvent;
   }

   public Object getObjSource()
   {
      return objSource;
   }

   public Object getProperty(String name)
   {
      return properties.getProperty(name);
   }

   public void putProperty(String name, Object value)
   {
      properties.putProperty(name, value);
   }
}
