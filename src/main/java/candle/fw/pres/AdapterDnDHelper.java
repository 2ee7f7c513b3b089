package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**

 * The AdapterDnDHelper class is a delegate type helper class to implement default Drag and Drop behavior.
 * <p>
 * Extensions of this class should override methods to implement default 
 * DnD behavior for a specific framework Adapter extension.
 *
 * @see         Adapter
 */
public abstract class AdapterDnDHelper implements  DragGestureListener,
						  DragSourceListener,
						  DropTargetListener
{

  static Unit unit = new Unit("AdapterDnDHelper", "candle.fw.pres", "1.2");

  public static final Integer NO_ACTION = new Integer(0);
  private static Cursor CopyNoDropCursor = null;
  private static Cursor MoveNoDropCursor = null;
  private static Cursor LinkNoDropCursor = null;
  private static Cursor NoDropCursor = null;
  private static Cursor MultiObjectCopyDropCursor = null;
  private static Cursor MultiObjectCopyNoDropCursor = null;
  private static Cursor MultiObjectMoveDropCursor = null;
  private static Cursor MultiObjectMoveNoDropCursor = null;
  private static Cursor MultiObjectLinkDropCursor = null;
  private static Cursor MultiObjectLinkNoDropCursor = null;

  // Pixels to ignore before indicating that the developer wants to initiate a drag.
  private static final int DEFAULT_SENSITIVITY = 7;
  private static int DragSensitivitySetting = DEFAULT_SENSITIVITY;

  protected transient Adapter adapter;
  protected static transient TransferableObject transferable;
  protected transient int currentUserAction;

  static {

    KfwBundle.getBundle();
    Bundle imgRsrcB   = KfwImageBundle.getBundle();
    Point hotSpot     = new Point(0, 0);
    Toolkit toolKit   = Toolkit.getDefaultToolkit();

    // All cursors are built once, when the class loads, from the image bundle; the hot spot is
    // (0,0) except the plain no-drop cursor at (6,2).
    CopyNoDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe001"), hotSpot, "CopyNoDrop");
    MoveNoDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe002"), hotSpot, "MoveNoDrop");
    LinkNoDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe003"), hotSpot, "LinkNoDrop");
    NoDropCursor     = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe004"), new Point(6,2), "NoDrop");

    MultiObjectCopyDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe005"), hotSpot, "MultiObjectCopyDrop");
    MultiObjectCopyNoDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe006"), hotSpot, "MultiObjectCopyNoDrop");
    MultiObjectMoveDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe007"), hotSpot, "MultiObjectMoveDrop");
    MultiObjectMoveNoDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe008"), hotSpot, "MultiObjectMoveNoDrop");
    MultiObjectLinkDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe009"), hotSpot, "MultiObjectLinkDrop");
    MultiObjectLinkNoDropCursor = toolKit.createCustomCursor (imgRsrcB.getImage("KFWe010"), hotSpot, "MultiObjectLinkNoDrop");

    // Set the Drag Sensitivity parameter
    String tmpStr;
    // Only a positive integer replaces the default; zero, negative or non-numeric values keep 7,
    // and text that fails to parse is reported on stderr.
    if ((tmpStr = CNPGlobalAppContext.getProperty("cnp.drag.sensitivity")) != null)
    {
      try
      {
	Integer dragSensitivity = new Integer(tmpStr);
	if (dragSensitivity.intValue() > 0)
	  DragSensitivitySetting = dragSensitivity.intValue();
      }
      catch (NumberFormatException ne)
      {
	System.err.println("EXCEPTION: NumberFormatException for Drag Sensitivity argument --> "+tmpStr);
      }
    }  
  }

  private static boolean popupTrigger = false;
  private static boolean popupDropPending = false;

  /**
   * Maps the user drag gesture (reflecting data move, copy or link) to a Cursor object.
   * <p>
   * @param action userAction user action, reflects data move, copy or link
   * @param isDrop determines whether Cursor object will be in a normal (drop) or inverted (no drop) state
   */
  public static Cursor mapActionToCursor(int action, boolean isDrop)
  {
    // With no dragged data the default cursor is used. With more than one object, the multi-object
    // variants are used.
    if (transferable == null || (transferable.getData() == null || transferable.getData().length == 0))
      return Cursor.getDefaultCursor();
    else
    {
      boolean multiObjectDnD = (transferable.getData().length > 1);
      // The bits are tested LINK, then COPY, then MOVE, so a mask with several bits uses the first
      // match; for example COPY|LINK gives a link cursor.
      if ((DnDConstants.ACTION_LINK & action) != 0)
      {
	if (isDrop)
	  if (multiObjectDnD)
	    return MultiObjectLinkDropCursor;  
	  else
	    return DragSource.DefaultLinkDrop;
	else
	  if (multiObjectDnD)
	    return MultiObjectLinkNoDropCursor;
	  else
	    return LinkNoDropCursor;
      } 
      else if ((DnDConstants.ACTION_COPY  & action) != 0)
      {
	if (isDrop)
	  if (multiObjectDnD)
	    return MultiObjectCopyDropCursor;
	  else
	    return DragSource.DefaultCopyDrop;
	else
	  if (multiObjectDnD)
	    return MultiObjectCopyNoDropCursor;
	  else
	    return CopyNoDropCursor;
      } 
      else if ((DnDConstants.ACTION_MOVE  & action) != 0)
      {
	if (isDrop)
	  if (multiObjectDnD)
	    return MultiObjectMoveDropCursor;
	  else
	    return DragSource.DefaultMoveDrop;
	else
	  if (multiObjectDnD)
	    return MultiObjectMoveNoDropCursor;
	  else
	    return MoveNoDropCursor;
      }
      else
	return NoDropCursor;
    }
  }

  /**
   * Default constructor.
   *
   */
  protected AdapterDnDHelper()
  {
    Function f = unit.entry(entryOf.Private, "AdapterDnDHelper()");
    f.exit();
  }

  /**
   * Protected constructor that assigns an Adapter as the UI Entity that this helper is working with.
   * <p>
   * @param dndItem Adapter object to implement DnD within
   */
  protected AdapterDnDHelper(Adapter dndItem)
  {
    Function f = unit.entry(entryOf.Private, "AdapterDnDHelper(Adapter)");
    init(dndItem);
    f.exit();
  }

  protected AdapterDnDHelper(Adapter dndItem,
			     boolean allowDrag,
			     int dragActions,
			     boolean allowDrop,
			     int dropActions)
  {
    Function f = unit.entry(entryOf.Private, "AdapterDnDHelper(Adapter,boolean,int,boolean,int)");
    init (dndItem, allowDrag, dragActions, allowDrop, dropActions);
    f.exit();
  }

  /**
   * Attaches an Adapter to a helper that was built without one.
   * <p>
   * @param dndItem Adapter object to implement DnD within
   */
  public void setAdapter(Adapter dndItem)
  {
    Function f = unit.entry(entryOf.Restricted, "setAdapter(Adapter)");
    init(dndItem);
    f.exit();
  }

  /**
   * Method to return the attached component.  This allows you to have the possibility of
   * attaching the DnD helper at the window level and still enable multiple Adapters within
   * that window to function independently.
   * <p>
   * @return Component the java Component (SWING) that is specified in the Adapter
   */
  protected Component getComponent() 
  {
    return (Component) adapter.getComponent();
  }

  /**
   * Override this to perform the copy action.
   * Returns "false", so the drop is rejected by default.
   *
   * @return     boolean whether operation was successful.
   */
  protected boolean doCopyAction(DropTargetDropEvent evt)
  {
    return false;
  }

  /**
   * Override this to perform the move action.
   * Returns "false", so the drop is rejected by default.
   *
   * @return     whether operation was successful.
   */
  protected boolean doMoveAction(DropTargetDropEvent evt)
  {
    return false;
  }

  /**
   * Override this to perform the link action.
   * Returns "false", so the drop is rejected by default.
   *
   * @return     boolean whether operation was successful.
   */
  protected boolean doLinkAction(DropTargetDropEvent evt)
  {
    return false;
  }

  protected int getSupportedSourceActions()
  {
    Function f  = unit.entry(entryOf.Public, "getSupportedSourceActions(Adapter)");
    int supportedSourceActions = 0;

    try {
      Adapter srcItem = (Adapter) transferable.getDataSource();
      // The source's allowed actions come from its state property "-1651" and are cast to Integer,
      // so a missing or non-Integer value makes this return 0.
      supportedSourceActions = ((Integer) srcItem.getState().getProperty("-1651")).intValue();
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
	f.print("EXCEPTION: '"+e.toString());
	return f.exitFunction(supportedSourceActions);
      }
      else
      {
	return supportedSourceActions;
      }
    }

    return f.exitFunction(supportedSourceActions);
  }

  protected int getSupportedTargetActions()
  {
    Function f  = unit.entry(entryOf.Public, "getSupportedTargetActions(Adapter)");
    int supportedTargetActions = 0;

    try {
      // Fails, and so returns 0, when the component has no drop target, meaning drop was never
      // enabled for it.
      supportedTargetActions = getComponent().getDropTarget().getDefaultActions();
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
	f.print("EXCEPTION: '"+e.toString());
	return f.exitFunction(supportedTargetActions);
      }
      else
      {
	return supportedTargetActions;
      }
    }

    return f.exitFunction(supportedTargetActions);
  }


  private JPopupMenu popup;

  private boolean makePopup(DropTargetDropEvent evt) {

    Function f  = unit.entry(entryOf.Public, "makePopup(DropTargetDropEvent)");
    int prev    = 0;
    // Intersection of the dragged item's allowed actions and this target's default actions; if
    // either lookup fails it is 0, and no menu is built.
    int initial = (getSupportedSourceActions() & getSupportedTargetActions());

    // No action is supported by both source and target (NO_ACTION)
    //
    if (initial == NO_ACTION)
    {
      return f.exitFunction(false);
    }

    // Build a popup menu based on the user desired action.
    //
    Bundle b      = KfwBundle.getBundle();
    // Four slots hold at most COPY, LINK and MOVE plus the Cancel entry.
    int    actions[] = new int[4];
    String labels[]  = new String[4];
    int    actionCount = 0;

    if ((initial & DnDConstants.ACTION_COPY) != 0)
    {
      actions[actionCount] = DnDConstants.ACTION_COPY;
      labels[actionCount] = b.getString("KFWc0079l");
      actionCount++;
    }

    if ((initial & DnDConstants.ACTION_LINK) != 0)
    {
      actions[actionCount] = DnDConstants.ACTION_LINK;
      labels[actionCount] = b.getString("KFWc0079k");
      actionCount++;
    }

    if ((initial & DnDConstants.ACTION_MOVE) != 0)
    {
      actions[actionCount] = DnDConstants.ACTION_MOVE;
      labels[actionCount] = b.getString("KFWc0079j");
      actionCount++;
    }

    // Add "Cancel"...
    //
    actions[actionCount] = NO_ACTION;
    labels[actionCount] = b.getString("KFWc0079m");

    popup = new JPopupMenu();
    // A heavyweight popup is forced, so the menu can appear over native drop-site content.
    popup.setLightWeightPopupEnabled(false);
    popup.setRequestFocusEnabled(true);
    DndHelperActionListener al = new DndHelperActionListener(evt);

    JMenuItem menuItem;
    String actionText;

    // The loop is inclusive so the Cancel entry at index actionCount is also added, after its
    // separator.
    for (int i = 0; i <= actionCount; i++)
    {
      // Add a separator before "Cancel" to reflect standard popup
      //
      if (i == actionCount)
	popup.addSeparator();
      
      actionText = labels[i];
      menuItem = new JMenuItem(actionText);
      menuItem.addActionListener(al);
      popup.add(menuItem);
    }

    return f.exitFunction(true);
  }

  protected void doClearSelection() {}

  /**
   * Builds a SWING <code>JPopupMenu</code> to prompt the user for the action that they want to take
   * with the DnD operation that was just completed.
   */
  protected void buildPopup(DropTargetDropEvent evt) {

    Function f = unit.entry(entryOf.Public, "buildPopup(DropTargetDropEvent)");

    if (!makePopup(evt))
    {
      cleanUp(false);
      f.exit();
      return;
    }

    // Register the JPopupMenuListener.
    //
    popup.addPopupMenuListener(
      new PopupMenuListener() {

    public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
    {
      if (popup != null)
      {
	UIFeedbackMgr.setForegroundBusy(popup, false, false, false);
      }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
    {
      if (popup != null) {
	// Once the menu hides or is cancelled, the listener removes itself and drops the popup
	// reference, so each drop builds a new menu.
	popup.removePopupMenuListener(this);
      }
      if (popup != null) {
	popup = null;
      }
    }

    public void popupMenuCanceled(PopupMenuEvent evt)
    {
      if (popup != null)
	popup.removePopupMenuListener(this);
      if (popup != null)
	popup = null;
      cleanUp(false);
    }

      } );


    // If there is no component to show the menu on, the drop is abandoned and the transferable is
    // released.
    Component src = getComponent();
    if (src == null)
    {
      cleanUp(false);
      f.exit();
      return;
    }

    // Compute a suitable location if there is no room for the popup to be
    // displayed at the original location.
    Point popupLocation = evt.getLocation();
    // The popup must be built before this call because its preferred size is used to fit the menu
    // inside the component.
    popupLocation = FW_Utility.getSuitableLocation(popupLocation,popup.getPreferredSize(),src);

    // Use the translated location above to display the popup menu
    popup.show(src, popupLocation.x, popupLocation.y);
    f.exit();
  }

  /**
   * Button pressed action listener to implement the triggering the selected action
   * provided by the user.
   * <p>
   *
   * @see	   AdapterDnDHelper
   */
  protected class DndHelperActionListener implements ActionListener  {

    protected DropTargetDropEvent evt;

    public DndHelperActionListener(DropTargetDropEvent evt) {
      this.evt = evt;
    }

    private int getActionSelected(ActionEvent e)
    {
      Function f  = unit.entry(entryOf.Public, "getActionSelected(ActionEvent)");
      int    selectedAction = 0;
      Bundle b = KfwBundle.getBundle();

      // We can't use indexing evaluation because a user will 
      // change the string resource in order to change behavior.
      JMenuItem menuItem = (JMenuItem) e.getSource();
      String actionCommand = menuItem.getActionCommand();
      
      // These checks compare against the same resource keys used to build the labels, so each
      // label must be unique for the right action to be picked.
      if (actionCommand.equals(b.getString("KFWc0079j")))
	selectedAction = DnDConstants.ACTION_MOVE;
	
      if (actionCommand.equals(b.getString("KFWc0079l")))
	selectedAction = DnDConstants.ACTION_COPY;

      if (actionCommand.equals(b.getString("KFWc0079k")))
	selectedAction = DnDConstants.ACTION_LINK;
      
      return f.exitFunction(selectedAction);
    }

    public void actionPerformed(ActionEvent e)
    {
      Function f  = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
      int selectedAction = getActionSelected(e);
      executeSelectedAction(evt, selectedAction);
      f.exit();
    }
  }

  /**
   * Handles the Triggering of the Drag operation on the 
   * attached SWING component.
   * <p>
   * Finds the selected objects in the source of the user-triggered DnD event,
   * and if the Cursor is over the selected objects, starts the drag operation.
   *
   * @param	evt DragGestureEvent The user triggered Drag event that has been generated.
   */
  public void dragGestureRecognized(DragGestureEvent evt)
  {
    Function f = unit.entry(entryOf.Restricted, "dragGestureRecognized(DragGestureEvent)");

    // The shared static transferable is emptied first, so a gesture that does not become a drag
    // leaves no stale data behind.
    if (transferable != null && transferable.getData() != null)
      transferable.setData(null);

    if (isCursorOverSelectedObject(evt.getDragOrigin()))
    {
      Object [] objs = getSourceObjects();
      if (objs != null && objs.length > 0)
      {
	// One TransferableObject is shared by all helpers and reused from then on; only its data and
	// source change for each drag.
	if (transferable == null)
	  transferable = new TransferableObject(objs, adapter);
	else
	{
	  transferable.setData(objs);
	  transferable.setDataSource(adapter);
	}
	currentUserAction = evt.getDragAction();
	evt.getDragSource().startDrag (evt, mapActionToCursor(currentUserAction, false), transferable, this);
	f.exit();
	return;
      }
    }

    popupTrigger = false;
    f.exit();
  }

  /**
   * This method is executed when the drag enters a drop site.
   * <p>
   * This method sets the user feedback cursor based on the actions
   * the drop target accepts.
   *
   * @param	evt <code>DragSourceDragEvent</code> for the drag
   * @see	   DragSourceDragEvent
   */
  public void dragEnter(DragSourceDragEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "dragEnter(DragSourceDragEvent)");
    int actions = evt.getTargetActions();
    // The drop cursor is shown only when the target reports at least one action; 0 gives the
    // no-drop variant.
    evt.getDragSourceContext().setCursor(mapActionToCursor(actions, (actions != NO_ACTION)));
    f.exit();
  }

  /**
   * This method is executed while the drag moves over a drop site.
   * <p>
   * This method sets the user feedback cursor based on the actions
   * the drop target accepts.
   *
   * @param	evt <code>DragSourceDragEvent</code> for the drag
   * @see	   DragSourceDragEvent
   */
  public void dragOver(DragSourceDragEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "dragOver(DragSourceDragEvent)");
    int actions = evt.getTargetActions();
    evt.getDragSourceContext().setCursor(mapActionToCursor(actions, (actions != NO_ACTION)));
    f.exit();
  }

  /**
   * This method is executed when the drag leaves a drop site.
   * <p>
   * This method sets the no-drop feedback cursor for the current user action.
   *
   * @param	evt <code>DragSourceEvent</code> for the drag
   * @see	   DragSourceEvent
   */
  public void dragExit(DragSourceEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "dragExit(DragSourceEvent)");
    evt.getDragSourceContext().setCursor(mapActionToCursor(currentUserAction, false));
    f.exit();
  }

  /** 
   * Updates the current user action from the gesture modifiers:
   * no modifier selects move, Ctrl selects copy, Ctrl+Shift selects link.
   *
   * @param	evt The <code>DragSourceDragEvent</code> whose drop action changed
   */
  public void dropActionChanged(DragSourceDragEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "dropActionChanged(DragSourceDragEvent)");

    int modifiers = evt.getGestureModifiers();
    // Shift alone matches neither branch, so the previous action is kept.
    if ((modifiers & (InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK)) == 0)
      currentUserAction = DnDConstants.ACTION_MOVE;
    else if ((modifiers & InputEvent.CTRL_MASK) != 0)
      if ((modifiers & InputEvent.SHIFT_MASK) != 0)
	currentUserAction = DnDConstants.ACTION_LINK;
      else
	currentUserAction = DnDConstants.ACTION_COPY;
    f.exit();
  }

  /**
   * This method is executed when <code>DragSourceDropEvent</code>
   * is passed to dragDropEnd method of <code>DragSourceListener</code>.
   * <p>
   * Clears the transferred data unless a popup drop is pending,
   * and resets the current user action.
   *
   * @param	evt <code>DragSourceDropEvent</code>, event created after drop
   * @see	   DragSourceDropEvent
   */
  public void dragDropEnd(DragSourceDropEvent evt)
  {
    Function f = unit.entry(entryOf.Restricted, "dragDropEnd(DragSourceDropEvent)");

    if (transferable != null)
    {
      // While a popup drop is pending, the data must stay in place because the menu choice is
      // handled after the drag has ended; cleanUp clears it afterwards.
      if (!popupTrigger)
      {
	transferable.setData(null);
	transferable.setDataSource(null);
      }
      else if (!popupDropPending)
	cleanUp(false);
    }

    currentUserAction = NO_ACTION;
    f.exit();
  }


  /*************** DropTargetListener Implementation ****************************************/

  /**
   * This method is executed when <code>DropTargetDragEvent</code>
   * is passed to enter method of <code>DropTargetListener</code>.
   * <p>
   * Updates the target tracking feedback and accepts or rejects the drag.
   *
   * @param	evt <code>DropTargetDragEvent</code>, event to iterate
   * @see	   DropTargetDragEvent
   */
  public void dragEnter(DropTargetDragEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "dragEnter(DropTargetDragEvent)");
    setTargetTrackingFeedback(evt);
    acceptOrRejectDragOperation(evt);
    f.exit();
  }

  /**
   * This method is executed when <code>DropTargetDragEvent</code>
   * is passed to over method of <code>DropTargetListener</code>.
   * <p>
   * Updates the target tracking feedback and accepts or rejects the drag.
   *
   * @param	evt <code>DropTargetDragEvent</code>, event to iterate
   * @see	   DropTargetDragEvent
   */
  public void dragOver(DropTargetDragEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "dragOver(DropTargetDragEvent)");
    setTargetTrackingFeedback(evt);
    acceptOrRejectDragOperation(evt);
    f.exit();
  }

  /**
   * This method is executed when the drag leaves the drop target.
   * Default implementation is a "no-op".
   *
   * @param	evt <code>DropTargetEvent</code> for the drag
   * @see	   DropTargetEvent
   */
  public void dragExit(DropTargetEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "dragExit(DropTargetEvent)");
    f.exit();
  }

  /**
   * This method is executed when the user changes the drop action
   * over the drop target; accepts or rejects the drag again.
   *
   * @param	evt <code>DropTargetDragEvent</code>, event to iterate
   * @see	   DropTargetDragEvent
   */
  public void dropActionChanged(DropTargetDragEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "dropActionChanged(DropTargetDragEvent)");
    acceptOrRejectDragOperation(evt);
    f.exit();
  }

  /**
   * This method is executed when <code>DropTargetDropEvent</code>
   * is passed to the drop method of <code>DropTargetListener</code>.
   * <p>
   * For a popup triggered drag the method calls buildPopup, otherwise
   * it executes the dropped or negotiated action directly.
   *
   * @param	evt <code>DropTargetDropEvent</code>, event created after drop
   * @see	   DropTargetDropEvent
   * @see	   buildPopup
   */
  public void drop(DropTargetDropEvent evt) {

    Function f = unit.entry(entryOf.Restricted, "drop(DropTargetDropEvent)");

    if (popupTrigger)
    {
      popupDropPending = true;
      buildPopup(evt);
    }
    else
    {
      int droppedAction = evt.getDropAction();
      int initial = (getSupportedSourceActions() & getSupportedTargetActions());

      int selectedAction;
      // Both sides of this comparison are bit masks. A difference means the drop action was not
      // exactly the intersection, for example dropped MOVE(2) against an intersection of
      // COPY|MOVE(3).
      if (droppedAction != initial) {

	// Use the supported action if it is a single LINK, MOVE or COPY,
	// otherwise fall back to the dropped action.
	//
	selectedAction = initial;
	// An intersection holding more than one bit, or none, is not a single action, so the drop
	// action is used instead; a dropped value of 0 then reaches the default case and is rejected.
	if (selectedAction != DnDConstants.ACTION_LINK &&
	    selectedAction != DnDConstants.ACTION_MOVE &&
	    selectedAction != DnDConstants.ACTION_COPY )
	{
	  selectedAction = evt.getDropAction();
	}

	executeSelectedAction(evt, selectedAction);
      } else {
	// The dropped event uses a genuine action code.
	//
	executeSelectedAction(evt, droppedAction);
      }
    }
    f.exit();
  }

  private void executeSelectedAction(DropTargetDropEvent evt,
				     int action)
  {
    Function f = unit.entry(entryOf.Restricted, "executeSelectedAction(DropTargetDropEvent, int)");
    boolean completed = false;
    // Each branch calls dropComplete exactly once, whether it accepts or rejects, so the drag
    // source always receives an end-of-drop notification.
    switch (action)
    {
      case DnDConstants.ACTION_LINK :
	completed = doLinkAction(evt);
	if (completed)
	{
	  evt.acceptDrop(DnDConstants.ACTION_LINK);
	  evt.dropComplete(true);
	}
	else
	{
	  evt.rejectDrop();
	  evt.dropComplete(false);
	}
	break;

      case DnDConstants.ACTION_MOVE :
	completed = doMoveAction(evt);
	if (completed)
	{
	  evt.acceptDrop(DnDConstants.ACTION_MOVE);
	  evt.dropComplete(true);
	}
	else
	{
	  evt.rejectDrop();
	  evt.dropComplete(false);
	}
	break;

      case DnDConstants.ACTION_COPY :
	completed = doCopyAction(evt);
        if (completed)
	{
	  evt.acceptDrop(DnDConstants.ACTION_COPY);
	  evt.dropComplete(true);
	}
	else
	{
	  evt.rejectDrop();
	  evt.dropComplete(false);
	}
	break;

      default :
	evt.rejectDrop();
	evt.dropComplete(false);
    }

    // Only the popup path defers cleanup to this point, since dragDropEnd left the transferable
    // filled for it.
    if (popupTrigger)
    {
      cleanUp(completed);
    }

    f.exit();
  }

  private void cleanUp(boolean clearSelection)
  {
      Function f = unit.entry(entryOf.Public, "cleanUp(boolean)");
      // popupTrigger is static and is cleared first, before anything else here can throw, so the
      // next drag in any helper starts without the popup mode.
      popupTrigger = false;
      popupDropPending = false;
    try
    {
      // If transferable or its source is null, the exception is swallowed and the selection is not
      // cleared, but the data reset below still runs.
      Adapter srcItem = (Adapter) transferable.getDataSource();
      if (clearSelection)
  	srcItem.getDnDHelperObject().doClearSelection();
    } 
    catch (Exception e)
    {
    }

    if (transferable != null)
    {
      transferable.setData(null);
      transferable.setDataSource(null);
    }
      f.exit();
  }

  /**
   * Updates user feedback tracking information as needed relative to the dragged items
   * hovering over the target component.
   * Default implementation is a "no-op".
   *
   * @param	evt <code>DropTargetDragEvent</code> for current
   */
  protected void setTargetTrackingFeedback(DropTargetDragEvent evt) {}

  /*************** Workhorse Methods **********************************************************/

  /**
   * Intelligently returns either a permitted action or NO_ACTION
   * based on the user suggested action and the potential source and 
   * target actions. The order of preference is user requested action
   * item, negotiated source & target actions, and finally, NO_ACTION.
   * <p>
   *
   * @return int - the best available selection identifier.
   * @param currentUserAction 
   * @param sourceActions the actions parameters passed in
   * @param targetActions
   */
  protected int getAcceptableAction(int currentUserAction, 
				    int sourceActions, 
				    int targetActions) {

    // The user action is kept only if it shares a bit with both the source and the target;
    // otherwise a negotiated action is used.
    if (((currentUserAction & sourceActions) != 0) &&
	((currentUserAction & targetActions) != 0))
      return currentUserAction;
    else
      return getNegotiatedAction(sourceActions, targetActions);
  }

  protected int getNegotiatedAction(int sourceActions, int targetActions)
  {
    int negotiatedActions = (sourceActions & targetActions);

    // Orthogonal modes, in orders of priority...
    if (negotiatedActions != 0)
    {
      // LINK is preferred over COPY, and COPY over MOVE; for example, source COPY|MOVE and target
      // MOVE|COPY give COPY.
      if ((negotiatedActions & DnDConstants.ACTION_LINK) != 0)
      {
	return DnDConstants.ACTION_LINK;
      }
      
      if ((negotiatedActions & DnDConstants.ACTION_COPY) != 0)
      {
	return DnDConstants.ACTION_COPY;
      }

      if ((negotiatedActions & DnDConstants.ACTION_MOVE) != 0)
      {
	return DnDConstants.ACTION_MOVE;
      }
    }

    return NO_ACTION;
  }

  /**
   * Returns boolean true if the Drag cursor is over a "draggable" item.
   * <p>
   * @return boolean indicating whether the drag cursor was over an item that can be dragged.
   */
  protected boolean isCursorOverSelectedObject(Point Pt)
  {
    return false;
  }

  /**
   * Returns a reference to the source objects that are currently selected.
   * <p>
   * @return Object [] array which contains a reference to all source elements
   */
  protected Object[] getSourceObjects()
  {
    return null;
  }

  /**
   * Initializes a state variables to correspond to the UI item passed in.
   * <p>
   * @param	dndItem Adapter object that this DnD impl will be attached to
   */
  protected void init(Adapter dndItem)
  {
    Function f = unit.entry(entryOf.Private, "init(Adapter)");

    // A dndItem of null fails here. The drag and drop flags default to false, and the action masks
    // default to 0.
    PBased adapterState = dndItem.getState();

    Integer dropActions = NO_ACTION;
    Integer dragActions = NO_ACTION;
    
    Boolean allowDrag = (Boolean) adapterState.getProperty("-1650", Boolean.FALSE);
    Boolean allowDrop = (Boolean) adapterState.getProperty("-1652", Boolean.FALSE);

    if (allowDrag.booleanValue())
    {
      dragActions = (Integer) adapterState.getProperty("-1651", NO_ACTION);
    }

    if (allowDrop.booleanValue())
    {
      dropActions = (Integer) adapterState.getProperty("-1653", NO_ACTION);
    }

    init(dndItem, allowDrag.booleanValue(), dragActions.intValue(), allowDrop.booleanValue(), dropActions.intValue());
    f.exit();

  }

  protected void init(Adapter dndItem,
		      boolean allowDrag,
		      int dragActions,
		      boolean allowDrop,
		      int dropActions)
  {
    Function f = unit.entry(entryOf.Private, "init(Adapter,boolean,int,boolean,int)");

    adapter = dndItem;

    if (allowDrag)
      buildGestureRecognizer(dragActions);

    if (allowDrop)
      new DropTarget(getComponent(), dropActions, this, true);

    f.exit();
  }

  /**
   * Creates the drag gesture recognizer which we use to identify what gestures the user employs
   * to start the drag operation.
   * <p>
   * @param sourceActions the actions that the source DnD object accepts.
   */
  protected void buildGestureRecognizer(int sourceActions)
  {
    // The recognizer attaches itself to the component through its superclass constructor, and this
    // helper serves as both owner and listener.
    new AdapterDnDHelper.MouseDragGestureRecognizer(this,
						    DragSource.getDefaultDragSource(),
						    getComponent(),
						    sourceActions,
						    this);
  }

  /**
   * Accepts or rejects the drag operation at hand based on the current user,
   * source and target actions.
   * <p>
   * @param evt The DropTargetDragEvent that initiated this method call
   * @return boolean whether the drag operation was accepted or rejected.
   */
  protected boolean acceptOrRejectDragOperation(DropTargetDragEvent evt)
  {
    boolean isConsistent = true;

    int sourceActions = evt.getSourceActions();
    int targetActions = getComponent().getDropTarget().getDefaultActions();
    int acceptableAction = getAcceptableAction(currentUserAction, sourceActions, targetActions);

    if (acceptableAction != NO_ACTION)
      evt.acceptDrag(acceptableAction);
    else {
      evt.rejectDrag();
      isConsistent = false;
    }
    return isConsistent;
  }

/*************** Private classes and such ***************************************************/

  /**
   * Utility method for mapping class names to Class instances.
   *
   * @param	name String class name
   * @return	Class instance
   */
  static Class loadClass(String name)
  {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /*************** Transferable Object Implementation *****************************************/

  static Class stringClass = null;

  /**
   * Object to hold required information for the dragged object to be transferred
   * to another DnD object.
   * <p>
   *
   * @see	   AdapterDnDHelper
   */

  public static final class TransferableObject implements Transferable {

    private static DataFlavor [] flavors = new DataFlavor[1];
    static
    {
      // One flavor, whose representation class is String and whose name is "TransferableObject".
      // getTransferData still returns the Object[] as held.
      flavors[0] = new DataFlavor(stringClass == null? stringClass = loadClass("java.lang.String") : stringClass,
					  "TransferableObject");
    }

    private Object [] transferables;
    private Object source;

    public TransferableObject(Object [] objects, Object dataSource){
      setData(objects);
      source = dataSource;
    }

    public DataFlavor [] getTransferDataFlavors() {
      return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(flavors[0]);
    }

    public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
      if (flavor.equals(flavors[0])) {
	return transferables;
      } else {
	throw new UnsupportedFlavorException(flavor);
      }
    }

    public void   setData(Object [] objects) {
      transferables = objects;
    }

    public Object [] getData() {
      return transferables;
    }

    public Object   getDataSource() {
      return source;
    }

    public void     setDataSource(Object dataSource) {
      source = dataSource;
    }
  }

  /*************** Mouse Based Gesture Recognizer Impl ****************************************/

  /**
   * Drag gesture recognizer class, tailored to support popup on right button click for appropriate platform
   * as well as standard drag gesture recognized on the specified component (like mouse drag)
   */
  public static class MouseDragGestureRecognizer extends java.awt.dnd.MouseDragGestureRecognizer
  {
    private Point mousePressedPosition;
    private final AdapterDnDHelper owner;

    public MouseDragGestureRecognizer(AdapterDnDHelper adapterDnDHelper,
				      DragSource ds,
				      Component c,
				      int actions,
				      DragGestureListener dgl)
    {
      super(ds, c, actions, dgl);
      owner = adapterDnDHelper;
    }

    public void mousePressed(MouseEvent evt)
    {
      // Only left or meta presses record a start point; meta presses later put the drop into popup
      // mode.
      if (SwingUtilities.isLeftMouseButton(evt) || evt.isMetaDown())
	mousePressedPosition = evt.getPoint();
    }

    // Starts the drag once the mouse has moved past the drag sensitivity
    public void mouseDragged(MouseEvent evt)
    {
      if (!SwingUtilities.isLeftMouseButton(evt) && !evt.isMetaDown())
	  return;
      // This reads the point saved by mousePressed, so a left or meta press must come before the
      // drag; if none was recorded here, mousePressedPosition is null.
      int dx = Math.abs(evt.getPoint().x - mousePressedPosition.x);
      int dy = Math.abs(evt.getPoint().y - mousePressedPosition.y);
      
      // The drag starts once either axis reaches the sensitivity; with the default of 7, a move of
      // (dx=7, dy=0) starts it and (6, 6) does not.
      if (dx >= DragSensitivitySetting || dy >= DragSensitivitySetting)
      {
	// The triggering event is appended before firing so the recognizer's event list holds the
	// motion that crossed the threshold.
	appendEvent(evt);
	// check if it is popup trigger
	if (evt.isMetaDown())
	  popupTrigger = true;

	// Any exception while firing is dropped, so a failed start leaves no trace here, and
	// popupTrigger may already be set.
	try
	{
	  // Determine the desired action from the modifier keys
	  if (evt.isControlDown())
	  {
	    if (evt.isShiftDown())
	      fireDragGestureRecognized(DnDConstants.ACTION_LINK, evt.getPoint());
	    else
	      fireDragGestureRecognized(DnDConstants.ACTION_COPY, evt.getPoint());
	  }
	  else
	    fireDragGestureRecognized(DnDConstants.ACTION_MOVE, evt.getPoint());
	}
	catch (Exception e) {}
      }
    }
  }
}
