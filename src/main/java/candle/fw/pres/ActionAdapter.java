/*
 * Connects Swing action events to an ActionAdapterListener, and lets PBased models turn the action
 * on or off through command events. Text, icon, short text and long text live in a ResourceGroup,
 * and setResourceGroup copies them into the standard Action keys that buttons and menus read.
 * actionPerformed wraps each Swing event, together with the action code and any attached object,
 * in an ActionAdapterEvent and passes it to the callback. Models given to
 * registerWithCommandNotifier call back into propertyAdded, which can change the enabled state.
 * cleanup should run last: it detaches from every recorded model and drops all references.
 */
package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.UnaryPredicate;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ActionAdapter extends AbstractAction
  implements PBasedModel.Listener
{
    static Unit unit;
    /**
     * Shared by every instance and only ever pre-incremented, so each new adapter gets a higher
     * actionAdapterID than the ones before it.
     */
    private static int instanceCounter;

    public int actionAdapterID;

    /**
     * Optional payload sent with each ActionAdapterEvent; when it is null, events carry no object.
     */
    private Object object;
    private ResourceGroup resGroup;
    private ActionAdapterListener callBack;
    private int action;
    private AdapterInputEvent inputEvent;
    private Component component;
    /**
     * Created only on the first registration; it lets cleanup detach from each model this adapter
     * was registered with.
     */
    private Array commandNotifiers;

    static {
        unit = new Unit("ActionAdapter", "candle.fw.pres", "1.2");
        instanceCounter = 0;
    }

    public ActionAdapter(ActionAdapterListener callBack, int action,
                         PBased pbased) {
        super();
        Function f = unit.entry(entryOf.Public, "ActionAdapter(ActionAdapterListener,int,PBased)");
        actionAdapterID = ++instanceCounter;

        // The resource group comes from the property "-1031" of the model, and the model itself
        // becomes the event payload. A null pbased throws NullPointerException, and a value of
        // another type throws ClassCastException.
        this.init(callBack, action,
                  (ResourceGroup)pbased.getProperty("-1031"));
        this.object = pbased;
        f.exit();
    }

    public ActionAdapter(ActionAdapterListener callBack, int action,
                         ResourceGroup resGroup) {
        super();
        Function f = unit.entry(entryOf.Public, "ActionAdapter(ActionAdapterListener,int,ResourceGroup)");
        actionAdapterID = ++instanceCounter;

        this.init(callBack, action, resGroup);
        f.exit();
    }

    /**
     * Shared setup for the constructors; it only stores the arguments and changes no Action keys.
     */
    private void init(ActionAdapterListener callBack, int action,
                         ResourceGroup resGroup) {
        Function f = unit.entry(entryOf.Public, "ActionAdapter(ActionAdapterListener,int,ResourceGroup)");
        actionAdapterID = ++instanceCounter;

        this.callBack = callBack;
        this.action = action;
        this.resGroup = resGroup;
        f.exit();
    }

    /**
     * This constructor does not call super() explicitly. The values are stored in a new
     * ResourceGroup; the text and icon also go under the Action's NAME and icon keys for the
     * buttons made from the action. The descriptions stay out of the keys, so the menu items
     * made from the action show no tool tip.
     */
    public ActionAdapter(ActionAdapterListener callBack, int action,
                         String text, javax.swing.Icon icon,
                         String shortText, String longText) {

        Function f = unit.entry(entryOf.Public, "ActionAdapter(ActionAdapterListener,int,String,Icon,String,String)");

        actionAdapterID = ++instanceCounter;

        ResourceGroup resGroup = new ResourceGroup();

        resGroup.setText(text);
        resGroup.setIcon(icon);
        resGroup.setText("_S", shortText);
        resGroup.setText("_L", longText);

        this.init(callBack, action, resGroup);
        putValue(NAME, text);
        putValue(SMALL_ICON, icon);
        f.exit();
    }

    public ActionAdapter(ActionAdapterListener callBack, int action,
                         String text, javax.swing.Icon icon) {

        // The display text also serves as the short and long text, so getShortText and getLongText
        // return it.
        this(callBack, action, text, icon, text, text);
    }

    public ActionAdapter(ActionAdapterListener callBack, int action,
                         String text) {

        this(callBack, action, text, null);
    }

    public ActionAdapter(ActionAdapterListener callBack, int action)
    {
        // The adapter starts with no text or icon; they can be supplied later through setText,
        // setIcon or setResourceGroup.
        this(callBack, action, null, null);
    }

    public void actionPerformed(ActionEvent evt) {

        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
       
        ActionAdapterEvent y =null;
        // Picks the event constructor that attaches the payload only when one has been set.
        if (object == null) 
        {
         y = new ActionAdapterEvent(this, action, evt);
        }
        else
        {
         y = new ActionAdapterEvent(this, action, evt,object);
        }
        
   

        // Once cleanup has cleared the callback, the action still fires but nothing receives the
        // event.
        if (callBack != null) 
        {
           
          callBack.actionPerformed(y);
           
        }
        f.exit();
    }

    public void cleanup() {

        Function f = unit.entry(entryOf.Public, "cleanup()");

        if (f.isTracing(classOf.Detail)) {
            f.print("Cleaning up ActionAdapter " + actionAdapterID);
        }

        // Detaches from each recorded model before the list is dropped, so those models stop
        // calling propertyAdded on this adapter.
        if (commandNotifiers != null) {
          Enumeration pbased = commandNotifiers.elements();
          if (pbased != null) {
            while (pbased.hasMoreElements()) {
              deregisterFromCommandNotifier((PBasedModel)pbased.nextElement());
            }
          }
          commandNotifiers.clear();
          commandNotifiers = null;
        }

        // From here on resGroup is null, so getText, getIcon, setText and the other resource
        // accessors throw NullPointerException.
        callBack = null;
        resGroup = null;
        object = null;
        component = null;
        inputEvent = null;

        f.exit();

        try {
            this.finalize();
        } catch (java.lang.Throwable t) {
        }

    }

    public ActionAdapterListener getActionAdapterListener() {
        return callBack;
    }

    public int getAction() {
        return action;
    }

    /**
     * The default text entry of the group; the "_S" and "_L" entries hold the short and long text.
     */
    public String getText() {
        return resGroup.getText();
    }

    public Icon getIcon() {
        return resGroup.getIcon();
    }

    public void setIcon(javax.swing.Icon icon) {
        resGroup.setIcon(icon);
    }

    public void setText(String text) {
        resGroup.setText(text);
    }

    public String getShortText() {
        return resGroup.getText("_S");
    }

    public String getLongText() {
        return resGroup.getText("_L");
    }

    public void setSelected(boolean flag) {
        // Stored as an Action value, so AbstractAction reports the change to its property change
        // listeners; isSelected returns false when no value has been set yet.
        putValue("-4007", new Boolean(flag));
    }

    public boolean isSelected() {
        Object flag;
        if ((flag = getValue("-4007")) != null) {
          return ((Boolean)flag).booleanValue();
        }
        else {
          return false;
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {

        Function f = unit.entry(entryOf.Public, "setObject");
        if (f.isTracing(classOf.Detail)) {
          f.print("ActionAdapter object being set. Class: " + object.getClass().getName());
          if (object instanceof Adapter) {
            f.print("Object is Adapter " + ((Adapter)object).adapterID);
          }
          else {
            f.print("Object is not Adapter");
          }
        }
        this.object = object;
        f.exit();
    }

    public Component getComponent() {
      return component;
    }
    public void setComponent(Component component) {
      this.component = component;
    }

    public AdapterInputEvent getInputEvent() {
      return inputEvent;
    }
    public void setInputEvent(AdapterInputEvent event) {
      this.inputEvent = event;
    }

    public ResourceGroup getResourceGroup() {

        Function f = unit.entry(entryOf.Public, "getResourceGroup()");

        return (ResourceGroup) f.exitFunction(resGroup);
    }

    /**
     * Only non-null values are written, so an entry that is empty in the new group leaves the
     * Action key's previous value in place.
     */
    public void setResourceGroup(ResourceGroup resourceGroup) {
       
        if (resourceGroup == null) {
            throw new NullPointerException();
        }
        this.resGroup = resourceGroup;
        String tmp;
        if ((tmp = getText()) != null) {
          putValue(NAME, tmp);
        }
        if ((tmp = getShortText()) != null) {
          putValue(SHORT_DESCRIPTION, tmp);
        }
        if ((tmp = getLongText()) != null) {
          putValue(LONG_DESCRIPTION, tmp);
        }
        Icon i;
        if ((i = getIcon()) != null) {
          putValue(SMALL_ICON, i);
        }
    }

    /**
     * Both adapters have their Action values refreshed with NAME, icon and descriptions.
     */
    public void swapResourceGroups(ActionAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException();
        }
        ResourceGroup temp = this.resGroup;
        ResourceGroup other = adapter.getResourceGroup();
        // Both groups are checked before either is replaced, so a null group throws before
        // anything changes, and neither adapter is left with the other's values.
        if (temp == null || other == null) {
            throw new NullPointerException();
        }
        this.setResourceGroup(other);
        adapter.setResourceGroup(temp);
    }

    public void registerWithCommandNotifier(PBasedModel pbased) {
      if (pbased != null) {
        // Register as a Pbased listener.
        pbased.addPBasedListener(this, new UnaryPredicate() {
            public boolean execute(Object obj) {
                // listen for command state events
                PBasedEvent pev = (PBasedEvent)obj;
                String commandState = (String)pev.getProperty("-15030");
                return (commandState != null &&
                        commandState.equals("-11027") ? true : false);
            }
        });
        if (commandNotifiers == null) {
          commandNotifiers = new Array();
        }
        // Adding the same model twice records it twice, and cleanup then calls
        // removePBasedListener for it twice.
        commandNotifiers.add(pbased);
      }
    }

    public void deregisterFromCommandNotifier(PBasedModel pbased) {
      if (pbased != null) {
        // The model stays in commandNotifiers, so only cleanup clears that list.
        pbased.removePBasedListener(this);
      }
    }

    // PBased event handling
    public void propertyChanged(PBasedEvent e) {
    }
    public void propertyAdded(PBasedEvent e) {
      // Look for a command.
      try {
        // Any exception, such as a source that is not a MutablePBased or a command value that is
        // not a Boolean, is swallowed. In that case the removal of "-11027" below is skipped.
        MutablePBased pbased = (MutablePBased)e.getSource();
        String command = (String)e.getProperty("-15040");
        // The command named by the event's "-15040" property is handled before the source's
        // "-11027" property is removed.
        handleCommand(command, pbased);
        pbased.removeProperty("-11027");
      }
      catch (Exception ex) {}
    }
    public void propertyRemoved(PBasedEvent e) {
    }

    private void handleCommand(String command, PBased pbased) {
      if (command != null) {
        Object obj = pbased.getProperty(command);
        if ( obj != null) {
          // Only the command "-11028" is acted on. The source's property of that name must be a
          // Boolean, and it sets the enabled state; for example, Boolean.FALSE disables this
          // action and any components built from it.
          if (command.equals("-11028")) {
            this.setEnabled( ((Boolean)obj).booleanValue() );
          }           
        }
      }
    }
}
