package candle.fw.pres;

import java.awt.Component;
import java.util.EventObject;

/**
 * This is the event which is sent when a folder is
 * about to be expanded or collapsed or has collapsed
 * or expanded.
 */

public class CollapseExpandEvent extends AdapterEvent {

    /** indicates that the the folder will expand */
    public static final int WILL_EXPAND = 0; // Checkstyle: ignore VisibilityModifier

    /** indicates that the the folder will collapse */
    public static final int WILL_COLLAPSE = 1; // Checkstyle: ignore VisibilityModifier

    /** indicates that the the folder has expanded */
    public static final int HAS_EXPANDED = 2; // Checkstyle: ignore VisibilityModifier

    /** indicates that the the folder has collapsed */
    public static final int HAS_COLLAPSED = 3; // Checkstyle: ignore VisibilityModifier

    /** indicates that the more button was selected */
    public static final int MORE_SELECTED = 4; // Checkstyle: ignore VisibilityModifier

    /** indicates that a page button was selected */
    public static final int PAGE_SELECTED = 5; // Checkstyle: ignore VisibilityModifier

    /**
     * Create a new event with the indicated type
     * @param eventSource is the CollapseExpandEventNotifier that started the
     *        expand or collapse event.
     * @param originEventAdapter is the adapter that caused the change.
     * @param event the event object initiated by pressing the button, etc.
     * @param theType the type of the event
     * @param target the target (typically the Node or Folder affected)
     */
    public CollapseExpandEvent(
        CollapseExpandEventNotifier eventSource,
        Adapter originEventAdapter,
        EventObject event,
        int theType, Object target) {
            super(eventSource, originEventAdapter);
            this.event = event;
            this.target = target;
            this.type = theType;
        }

    private int type;

    private EventObject event;

    private Object target;

    /**
     * indicate the object that has expanded or collapsed
     * @return the target affected by this event
     */
    public Object getTarget() {
        return target;
    }

    /**
     * Indicate the type of this event.
     * @return the type supplied to this event in its constructor
     */
    public int getType() {
        return type;
    }

    /**
    * Return the component which expanded or collapsed
    * @return the component that generated this event.
    *
    * @see CollapseExpandEventNotifier#getCollapseExpandComponent()
    */


    public Component getCollapseExpandComponent() {
        // The source must be a CollapseExpandEventNotifier; the constructor guarantees this, since
        // only a notifier is accepted as the event source.
        return ((CollapseExpandEventNotifier) getSource()).
                getCollapseExpandComponent();
    }

    /**
     * Get the associated event object.
     * @return the Associated event caused by the button press, etc.
     */
    public EventObject getEvent() {
        return event;
    }
}
