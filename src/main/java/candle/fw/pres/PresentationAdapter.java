package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.TabbedAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * An adapter that is shown: it has a component, holds child adapters in a layout, turns mouse and
 * key input on its component into AdapterInputEvents for its AdapterInputListeners, shows the
 * popup menu of the object actions, keeps the link anchors of its regions and prints its
 * component.
 * <p>
 * Its properties: "-4003" layout constraints, "-5000" navigator adapter, "-1029" state.
 */
public abstract class PresentationAdapter extends Adapter implements ActionAdapterListener
{
    static Unit unit = null;
    static
    {
        unit = new Unit("PresentationAdapter", "candle.fw.pres", "1.1");
    }

    /**
     * Set while the listeners are registered on the component.
     */
    protected transient AdapterMouseListener mouseListener;
    protected transient AdapterKeyListener keyListener;

    /**
     * Child adapters in the order they were added; addAdapter keeps at most one entry per adapter.
     */
    private transient Array adapters = new Array();
    private transient Vector inputListeners = new Vector();
    private transient boolean splittable = true;
    private transient boolean popupEnabled = true;
    private transient boolean rowCursorFeature = true;
    private transient boolean ignoreToolBarToggle = false;
    private transient Object cursoredObject;
    /**
     * Clicks in a row that reached the adapter before it was activated; the first click after
     * activation sets it back to 0.
     */
    private transient int rogueMouseClickCount = 0;

    //////////////////////////////////////////////////////////////////////////
    //// Child adapters and layout                                        ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Adds a child adapter: this adapter becomes its parent and its component is added by
     * addComponent.
     */
    public void addAdapter(Adapter adapter)
    {
        Function f = unit.entry(entryOf.Public, "addAdapter(Adapter)");
        if (f.isTracing(classOf.Detail))
            f.print("Adapter " + adapterID + " adding child Adapter " + adapter.adapterID);
        // A child added again keeps its one entry, but its parent is set and its component is
        // added once more.
        if (adapters.indexOf(adapter) < 0)
            adapters.add(adapter);
        adapter.setParent(this);
        addComponent(adapter);
        f.exit();
    }

    /**
     * Adds a child adapter at the given layout constraints.
     */
    public void addAdapter(Adapter adapter, Object constraints)
    {
        ((PresentationAdapter) adapter).setLayoutConstraints(constraints);
        // Constraints are stored first so that addComponent places the component at them. The cast
        // above needs a PresentationAdapter; any other adapter throws ClassCastException.
        addAdapter(adapter);
    }

    public void removeAdapter(Adapter adapter)
    {
        Function f = unit.entry(entryOf.Public, "removeAdapter(Adapter)");
        // Array.remove returns how many were removed; an adapter that is not a child is left as it
        // is, and its component too.
        if (adapters.remove(adapter) > 0)
        {
            removeComponent(adapter);
            // The parent is cleared only while it is still this adapter, so a parent set by
            // another container is kept.
            if (adapter.getParent() == this)
                adapter.setParent(null);
        }
        f.exit();
    }

    /**
     * Removes every child and ends it, with its own children. A navigator adapter is only
     * removed: the navigator keeps it and adds it to the next workspace again.
     */
    public void removeAndEndAllAdapters()
    {
        Function f = unit.entry(entryOf.Public, "removeAndEndAllAdapters()");
        // Iterates over a copy because removeAdapter changes the list during the loop.
        Enumeration e = ((Array) adapters.clone()).elements();
        while (e.hasMoreElements())
        {
            Adapter adapter = (Adapter) e.nextElement();
            removeAdapter(adapter);
            // Each child is removed before it is ended, and a presentation child ends its own
            // children before itself, depth first.
            if (!(adapter instanceof PresentationAdapter))
                adapter.end();
            else if (!((PresentationAdapter) adapter).isNavigator())
            {
                ((PresentationAdapter) adapter).removeAndEndAllAdapters();
                adapter.end();
            }
        }
        f.exit();
    }

    public Enumeration getAdapters()
    {
        return adapters.elements();
    }

    /**
     * @return the child whose layout component or component is the given component, or null
     */
    public Adapter getAdapter(Component component)
    {
        // The first child that matches is returned.
        Enumeration e = adapters.elements();
        while (e.hasMoreElements())
        {
            Adapter adapter = (Adapter) e.nextElement();
            if (adapter.getLayoutComponent() == component || adapter.getComponent() == component)
                return adapter;
        }
        return null;
    }

    /**
     * Places the layout component of a child adapter in the container component of this
     * adapter, at the child's layout constraints; containers with their own layout override it.
     */
    public void addComponent(Adapter adapter)
    {
        Object container = getContainerComponent();
        Object component = adapter.getLayoutComponent();
        // Nothing is added when the container or the child's layout component is not an AWT
        // component.
        if (container instanceof java.awt.Container && component instanceof Component)
            ((java.awt.Container) container).add((Component) component,
                adapter instanceof PresentationAdapter ? ((PresentationAdapter) adapter).getLayoutConstraints() : null);
    }

    public void removeComponent(Adapter adapter)
    {
        Object component = adapter.getLayoutComponent();
        if (component instanceof Component)
            removeComponent((Component) component);
    }

    /**
     * Removes a component from the component of this adapter.
     */
    public void removeComponent(Component component)
    {
        Object container = getContainerComponent();
        if (container instanceof java.awt.Container)
            ((java.awt.Container) container).remove(component);
    }

    /**
     * Shows the given child; containers that show one child at a time override it.
     */
    public void selectAdapter(Adapter adapter)
    {
    }

    /**
     * Closes the selected part of this adapter; containers override it.
     * @return true if the adapter closed it, false if the caller must remove the adapter
     */
    public boolean closeAdapter()
    {
        // The base adapter closes nothing, so the caller has to remove it.
        return false;
    }

    public Object getLayoutConstraints()
    {
        return getProperty("-4003");
    }

    public void setLayoutConstraints(Object constraints)
    {
        // null removes the property, so getLayoutConstraints then returns null and the component
        // is added without constraints.
        if (constraints == null)
            removeProperty("-4003");
        else
            putProperty("-4003", constraints);
    }

    /**
     * Lays out the component, and the children too if asked.
     */
    public void layout(boolean layoutChildren)
    {
        Function f = unit.entry(entryOf.Public, "layout(boolean)");
        // With false the base adapter does nothing; adapters that lay out their own component
        // override this.
        if (layoutChildren)
            layoutChildren();
        f.exit();
    }

    protected void layoutChildren()
    {
        // Iterates over a copy so that a child's layout cannot change the list while it is walked.
        Enumeration e = ((Array) adapters.clone()).elements();
        while (e.hasMoreElements())
        {
            Object adapter = e.nextElement();
            if (adapter instanceof PresentationAdapter)
                ((PresentationAdapter) adapter).layout(true);
        }
    }

    /**
     * Shows the adapter: its component is rendered.
     */
    public void run()
    {
        Function f = unit.entry(entryOf.Public, "run()");
        renderComponent();
        f.exit();
    }

    /**
     * Renders the component; windows override it to show themselves.
     */
    public void renderComponent()
    {
        render();
    }

    /**
     * Validates and repaints the laid out component.
     */
    public void render()
    {
        // Invalidated first so that validate lays the component out again even when AWT holds it
        // valid; repaint then draws the new layout.
        Object component = getLayoutComponent();
        if (component instanceof Component)
        {
            ((Component) component).invalidate();
            ((Component) component).validate();
            ((Component) component).repaint();
        }
    }

    public void repaintComponent()
    {
        Object component = getComponent();
        if (component instanceof Component)
            ((Component) component).repaint();
    }

    /**
     * Called when the adapter was placed on a workspace.
     * @return false to keep the adapter off the workspace
     */
    public boolean justDroppedOnWorkspace(Adapter parentAdapter)
    {
        return true;
    }

    public boolean isNavigator()
    {
        // Only Boolean.TRUE counts; a missing or other value means the adapter is not a navigator.
        return Boolean.TRUE.equals(getProperty("-5000"));
    }

    public void setNavigator(boolean navigator)
    {
        putProperty("-5000", new Boolean(navigator));
    }

    public boolean isSplittable()
    {
        return splittable;
    }

    public void setSplittable(boolean splittable)
    {
        this.splittable = splittable;
    }

    /**
     * Called on the adapters of a splitter when the splitter performs an action (split, close,
     * maximize ...).
     */
    public void splitterChangeNotification(int action)
    {
    }

    /**
     * @return whether the splitter action with the id may be used on this adapter
     */
    public boolean shouldActionBeEnabled(int actionID)
    {
        return true;
    }

    //////////////////////////////////////////////////////////////////////////
    //// Toolbar                                                          ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * @return the toolbar of the adapter, or null if it has none
     */
    public ToolBarAdapter buildToolBar()
    {
        return null;
    }

    /**
     * @return the toolbar of the adapter in a tab of the given adapter
     */
    public ToolBarAdapter buildToolBar(TabbedAdapter tabbedAdapter)
    {
        return buildToolBar();
    }

    protected void showToolBar(boolean show)
    {
    }

    /**
     * @return true if the toolbars are shown whatever the workplace setting
     */
    public boolean ignoreToolBarToggle()
    {
        return ignoreToolBarToggle;
    }

    public void setIgnoreToolBarToggle(boolean ignore)
    {
        ignoreToolBarToggle = ignore;
    }

    /**
     * Cleans up every ActionAdapter in the list.
     */
    protected void cleanupActionAdapters(Vector actions)
    {
        Enumeration e = actions.elements();
        while (e.hasMoreElements())
        {
            Object action = e.nextElement();
            if (action instanceof ActionAdapter)
                ((ActionAdapter) action).cleanup();
        }
    }

    public static void setAccessibilityInfo(JComponent component, String name, String description)
    {
        component.getAccessibleContext().setAccessibleName(name);
        component.getAccessibleContext().setAccessibleDescription(description);
    }

    /**
     * @return true if the adapter has property pages (an edit adapter)
     */
    public boolean hasProperties()
    {
        return getEditDefinition() != null;
    }

    /**
     * The definition of the edit adapter of the Properties editor: a PresentationEditAdapter
     * (preview and edit tree) whose edit tree is a TabbedAdapter with a tab for each panel class
     * that the adapter type lists in "-4010"; null if the type lists none.
     */
    public EditDefinition getEditDefinition()
    {
        Function f = unit.entry(entryOf.Public, "getEditDefinition()");
        AdapterType type = getAdapterType();
        // The "-4010" property must hold a String[]; any other type throws ClassCastException.
        String[] panels = (type == null) ? null : (String[]) type.getProperty("-4010");
        // No adapter type, no list or an empty list gives null, so hasProperties returns false.
        if (panels == null || panels.length == 0)
            return (EditDefinition) f.exitFunction(null);
        EditDefinition definition = new EditDefinition();
        definition.putProperty("-1021", "candle.fw.pres.adapters.PresentationEditAdapter");
        definition.putProperty("-1021A", "kfw.PresentationEditAdapter");
        PBasedList layout = new PBasedList();
        layout.putProperty("-1021", "candle.fw.pres.adapters.TabbedAdapter");
        layout.putProperty("-1021A", "kfw.TabbedAdapter");
        // Each tab holds its panel class and its index as layout constraint: panels {A, B} give
        // tab A at 0 and tab B at 1.
        for (int i = 0; i < panels.length; i++)
        {
            PropertySet tab = new PropertySet();
            tab.putProperty("-1021", panels[i]);
            tab.putProperty("-4003", new Integer(i));
            layout.add(tab);
        }
        definition.putProperty("-4001", layout);
        return (EditDefinition) f.exitFunction(definition);
    }

    public void setSize(Dimension size)
    {
        Object component = getComponent();
        if (component instanceof Component)
            ((Component) component).setSize(size);
    }

    public void setPosition(Point position)
    {
        Object component = getComponent();
        if (component instanceof Component)
            ((Component) component).setLocation(position);
    }

    public boolean isExportable()
    {
        return false;
    }

    //////////////////////////////////////////////////////////////////////////
    //// Selection and context                                            ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * @return the object under the point of the component, or null
     */
    public Object getObjectUnderMouse(int x, int y)
    {
        return null;
    }

    public void setCursoredObject(Object object)
    {
        cursoredObject = object;
        // Repaints so the row cursor moves at once.
        repaintComponent();
    }

    public boolean isCursoredObject(Object object)
    {
        // With the feature off, no object counts as cursored, though the object is still kept.
        return rowCursorFeature && cursoredObject != null && cursoredObject.equals(object);
    }

    /**
     * Whether the cursored object is shown.
     */
    public void setRowCursorFeature(boolean rowCursorFeature)
    {
        this.rowCursorFeature = rowCursorFeature;
    }

    /**
     * Makes this adapter the source of the current selection of the workspace: the earlier
     * selection is cleared and this adapter becomes the "kfw.CurrentAdapter" context.
     */
    protected void pushCurrentContext()
    {
        Function f = unit.entry(entryOf.Public, "pushCurrentContext()");
        Workspace ws = getWorkspace();
        if (ws != null)
        {
            // The earlier selection is cleared before this adapter is added as the
            // "kfw.CurrentAdapter" context.
            ws.clearCurrentSelection(this);
            PropertyContextPool pool = ws.getModelContext();
            if (pool != null)
                pool.addChildContext("kfw.CurrentAdapter", this);
            ws.setCursoredAdapter(this);
        }
        f.exit();
    }

    /**
     * Makes the selection under the mouse the current context; adapters with a selection
     * override it.
     */
    public void captureCurrentContext(MouseEvent e)
    {
        pushCurrentContext();
    }

    /**
     * Finds the target of a link in the navigator: the target id holds the navigator view
     * ("-5001"), the workspace ("-10105", a definition or the id of the default workspace) and the
     * path of the target node.
     * @return the navigator view id, the node and the workspace definition to select, or null if
     *         the node is not found
     */
    public Array resolveTargetId(PBasedArray targetId)
    {
        Function f = unit.entry(entryOf.Public, "resolveTargetId(PBasedArray)");
        Array result = null;
        Workspace ws = getWorkspace();
        Navigator nav = (ws == null) ? null : ws.getNavigator();
        if (nav != null && targetId != null && targetId.size() > 0)
        {
            // The last element of the target id is the target node; its "-1020" property is the id
            // it is looked up by.
            PBased last = (PBased) targetId.back();
            MutablePBased node = nav.getNode((String) last.getProperty("-1020"), true, true);
            if (node != null)
            {
                Object view = targetId.getProperty("-10105");
                // The result always holds three entries: the view id, the node, and the workspace
                // definition. When "-10105" is not a PBased, the node's default workspace
                // definition is used.
                result = new Array();
                result.add(targetId.getProperty("-5001"));
                result.add(node);
                result.add((view instanceof PBased) ? view : nav.getDefaultWorkspaceDef((PBasedModel) node));
            }
        }
        return (Array) f.exitFunction(result);
    }

    //////////////////////////////////////////////////////////////////////////
    //// Input                                                            ////
    //////////////////////////////////////////////////////////////////////////

    public void registerComponentListeners()
    {
        Function f = unit.entry(entryOf.Public, "registerComponentListeners()");
        Object component = getComponent();
        // Registers only once: while mouseListener is set, a second call does nothing.
        if (mouseListener == null && component instanceof Component)
        {
            mouseListener = new AdapterMouseListener();
            keyListener = new AdapterKeyListener();
            ((Component) component).addMouseListener(mouseListener);
            ((Component) component).addKeyListener(keyListener);
        }
        f.exit();
    }

    public void deregisterComponentListeners()
    {
        Function f = unit.entry(entryOf.Public, "deregisterComponentListeners()");
        Object component = getComponent();
        if (component instanceof Component)
        {
            if (mouseListener != null)
                ((Component) component).removeMouseListener(mouseListener);
            if (keyListener != null)
                ((Component) component).removeKeyListener(keyListener);
        }
        // Cleared even when there is no component, so the next registerComponentListeners adds
        // both listeners again.
        mouseListener = null;
        keyListener = null;
        f.exit();
    }

    public void addAdapterInputListener(AdapterInputListener listener)
    {
        // Adding the same listener twice leaves it in the list once.
        if (!inputListeners.contains(listener))
            inputListeners.addElement(listener);
    }

    public void removeAdapterInputListener(AdapterInputListener listener)
    {
        inputListeners.removeElement(listener);
    }

    private AdapterInputListener[] inputListeners()
    {
        // The hooks loop over this copy, so a listener may add or remove listeners during a
        // notification without disturbing the loop.
        AdapterInputListener[] listeners = new AdapterInputListener[inputListeners.size()];
        inputListeners.copyInto(listeners);
        return listeners;
    }

    protected void leftMousePressed(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].leftMousePressed(e);
    }

    protected void leftMouseReleased(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].leftMouseReleased(e);
    }

    protected void leftMouseClick(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].leftMouseClick(e);
    }

    protected void leftMouseDoubleClick(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].leftMouseDoubleClick(e);
    }

    protected void rightMousePressed(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].rightMousePressed(e);
    }

    protected void rightMouseReleased(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].rightMouseReleased(e);
    }

    protected void rightMouseClick(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].rightMouseClick(e);
    }

    protected void rightMouseDoubleClick(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].rightMouseDoubleClick(e);
    }

    protected void enterKeyPress(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].enterKeyPress(e);
    }

    protected void escapeKeyPress(AdapterInputEvent e)
    {
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].escapeKeyPress(e);
    }

    /**
     * A click that reaches an adapter that is not activated yet (its workspace is still being
     * built) is rogue: it is counted and not reported.
     * @return true if the click is rogue
     */
    protected boolean incrementAndTestRogueMouseClickCount()
    {
        Function f = unit.entry(entryOf.Public, "incrementAndTestRogueMouseClickCount()");
        // Three clicks before activation trace the counts 1, 2 and 3; the first click after
        // activation sets the count back to 0 and is reported.
        boolean rogue = !isActivated();
        rogueMouseClickCount = rogue ? rogueMouseClickCount + 1 : 0;
        if (rogue && f.isTracing(classOf.Detail))
            f.print("Adapter " + adapterID + " rogue mouse clicks: " + rogueMouseClickCount);
        return f.exitFunction(rogue);
    }

    //////////////////////////////////////////////////////////////////////////
    //// Popup menu and actions                                           ////
    //////////////////////////////////////////////////////////////////////////

    public boolean isPopupEnabled()
    {
        return popupEnabled;
    }

    public void setPopupEnabled(boolean popupEnabled)
    {
        this.popupEnabled = popupEnabled;
    }

    /**
     * The context handed to the action handlers of the popup menu.
     */
    public Hashtable getActionContext()
    {
        Hashtable context = new Hashtable();
        // A key is put only when its value is known; "-4301" is always this adapter.
        if (getWorkspace() != null)
            context.put("WORKSPACE", getWorkspace());
        context.put("-4301", this);
        if (UserManager.getCurrentUser() != null)
            context.put("USER", UserManager.getCurrentUser());
        Object component = getComponent();
        if (component instanceof Component)
        {
            context.put("-3009", component);
            Component root = SwingUtilities.getRoot((Component) component);
            if (root != null)
                context.put("-18007", root);
        }
        return context;
    }

    /**
     * Puts the items of the popup menu into the menu definition; this adapter shows the actions
     * of its own object type.
     */
    protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent e)
    {
        ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, this, false);
    }

    /**
     * Tells the input listeners, then shows the popup menu at the mouse.
     */
    protected void popupRequested(AdapterInputEvent e)
    {
        Function f = unit.entry(entryOf.Public, "popupRequested(AdapterInputEvent)");
        AdapterInputListener[] l = inputListeners();
        for (int i = 0; i < l.length; i++)
            l[i].popupRequested(e);
        // The listeners are told even when the popup is disabled or the event is a key event; the
        // menu itself needs a MouseEvent for its place.
        if (isPopupEnabled() && e.getEvent() instanceof MouseEvent)
        {
            MenuDefinition menu = new MenuDefinition();
            ActionDispatcher dispatcher = new ActionDispatcher();
            dispatcher.addListener(this);
            buildPopup(menu, dispatcher, e);
            // the workspace's Properties for this view, and for the Navigator item under the mouse
            ActionAdapter properties = (getWorkspace() == null) ? null : getWorkspace().getActionDispatcher().getAction(WorkspaceActions.Action.PROPERTIES);
            if (properties != null)
            {
                ActionAdapter action = new ActionAdapter(getWorkspace().getActionDispatcher(), WorkspaceActions.Action.PROPERTIES, properties.getResourceGroup());
                action.setObject(this);
                action.setInputEvent(e);
                action.setEnabled(properties.isEnabled());
                // The separator only divides the adapter's own items from Properties; a menu
                // holding only Properties has none.
                if (menu.size() > 0)
                    menu.addSeparator();
                menu.addAction(WorkspaceActions.Action.PROPERTIES);
                dispatcher.addAction(action);
            }
            MouseEvent me = (MouseEvent) e.getEvent();
            // An empty menu, or a mouse event without a component, shows no popup.
            if (menu.size() > 0 && me.getComponent() != null)
            {
                JPopupMenu popup = new JPopupMenu();
                // A heavyweight popup so that the menu shows above heavyweight components.
                popup.setLightWeightPopupEnabled(false);
                MenuBarAdapter.updateSubMenu(popup, menu, dispatcher);
                Point location = FW_Utility.getSuitableLocation(me.getPoint(), popup.getPreferredSize(), me.getComponent());
                popup.show(me.getComponent(), location.x, location.y);
            }
        }
        f.exit();
    }

    /**
     * Runs an object action chosen in the popup menu on its target.
     */
    public void actionPerformed(ActionAdapterEvent e)
    {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
        // Only Pair sources are object actions; the first entry must be a PropertySet, which
        // executeAction gets with the second entry.
        if (e.getObjSource() instanceof Pair)
        {
            Pair action = (Pair) e.getObjSource();
            ObjectTypeMgr.executeAction(getActionContext(), (PropertySet) action.first, action.second);
        }
        f.exit();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Links                                                            ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * @return the links of the workspace that are enabled for the current context
     */
    private Array getAvailableLinks(boolean stopAtFirst)
    {
        Array result = new Array();
        Workspace ws = getWorkspace();
        PBasedList links = (ws == null) ? null : (PBasedList) ws.getProperty("-10103");
        PropertyContextPool pool = (ws == null) ? null : ws.getModelContext();
        if (links != null && pool != null)
        {
            Enumeration e = links.elements();
            // With stopAtFirst the walk ends after the first enabled link, so the result holds at
            // most one link.
            while (e.hasMoreElements() && !(stopAtFirst && result.size() > 0))
            {
                Object object = e.nextElement();
                if (object instanceof Link)
                {
                    Link link = (Link) object;
                    // The link context is pushed only to test the link and popped again whatever
                    // the result, so the pool is left as it was.
                    link.pushLinkContext(pool, true);
                    if (link.isEnabled(pool))
                        result.add(link);
                    link.popLinkContext(pool);
                }
            }
        }
        return result;
    }

    /**
     * @param defaultOnly unused here; adapters with a default link per region override
     */
    public boolean isAnyLinkAvailable(boolean defaultOnly)
    {
        return getAvailableLinks(true).size() > 0;
    }

    public Link getFirstAvailableLink(boolean defaultOnly)
    {
        Array links = getAvailableLinks(true);
        return (links.size() > 0) ? (Link) links.at(0) : null;
    }

    public int getLinkCount()
    {
        Workspace ws = getWorkspace();
        PBasedList links = (ws == null) ? null : (PBasedList) ws.getProperty("-10103");
        return (links == null) ? 0 : links.size();
    }

    /**
     * Adds one menu item a link that is enabled for the current context; choosing it follows the
     * link.
     */
    public void buildLinksMenu(MenuDefinition menu, ActionDispatcher dispatcher)
    {
        Function f = unit.entry(entryOf.Public, "buildLinksMenu(MenuDefinition,ActionDispatcher)");
        Enumeration e = getAvailableLinks(false).elements();
        // Item ids start at 3000 and rise by one per link: three links give 3000, 3001 and 3002. A
        // null menu adds nothing.
        int id = 3000;
        while (e.hasMoreElements() && menu != null)
        {
            Link link = (Link) e.nextElement();
            ActionAdapter action = new ActionAdapter(new LinkFollower(link), id, link.getName());
            menu.addAction(id);
            dispatcher.addAction(action);
            id++;
        }
        f.exit();
    }

    /**
     * Follows its link from this adapter when its menu item is chosen.
     */
    private class LinkFollower implements ActionAdapterListener
    {
        private final Link link;

        LinkFollower(Link link)
        {
            this.link = link;
        }

        public void actionPerformed(ActionAdapterEvent e)
        {
            // The link context stays pushed: the target workspace takes its property assigns.
            link.pushLinkContext(getWorkspace().getModelContext(), true);
            // The target is resolved and shown on a thread of its own.
            new PresentationAdapterClosure2(PresentationAdapter.this, (PBasedArray) link.getTargetId(),
                                            PresentationAdapter.this).start();
        }
    }

    /**
     * Follows the link from this adapter as choosing it in the Links menu does.
     */
    protected void followLink(Link link)
    {
        // The event is null; LinkFollower does not read it.
        new LinkFollower(link).actionPerformed(null);
    }

    private PropertySet getLinkAnchors(boolean create)
    {
        // Anchors are kept in the state under "LINK_ANCHORS", so they go with the state; without a
        // state none are made, even when asked to create.
        PropertySet anchors = (getState() == null) ? null : (PropertySet) getState().getProperty("LINK_ANCHORS");
        if (anchors == null && create && getState() != null)
        {
            anchors = new PropertySet();
            getState().putProperty("LINK_ANCHORS", anchors);
        }
        return anchors;
    }

    /**
     * @return the link anchor of the region of the adapter, or null
     */
    public PBased getLinkAnchor(String region)
    {
        PropertySet anchors = getLinkAnchors(false);
        return (anchors == null) ? null : (PBased) anchors.getProperty(region);
    }

    public void putLinkAnchor(String region, PropertySet anchor)
    {
        getLinkAnchors(true).putProperty(region, anchor);
        getWorkspace().setWorkspaceChanged(true);
    }

    public void removeLinkAnchor(String region)
    {
        PropertySet anchors = getLinkAnchors(false);
        if (anchors != null)
            anchors.removeProperty(region);
        // The workspace is marked changed even when no anchor was there.
        getWorkspace().setWorkspaceChanged(true);
    }

    //////////////////////////////////////////////////////////////////////////
    //// Printing                                                         ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Prints the component, or shows its preview first, on a thread of its own.
     */
    public void print(Component component, boolean preview)
    {
        // Printing runs on a thread of its own, so the caller does not wait for the dialogs.
        new PresentationAdapterClosure5(this, component, preview).start();
    }

    /**
     * Prints the component on one page, shrunk to fit. The preview shows the page and prints it
     * when the user confirms.
     */
    public void printAdapter(Component component, boolean preview)
    {
        Function f = unit.entry(entryOf.Public, "printAdapter(Component,boolean)");
        try
        {
            PrinterJob job = PrinterJob.getPrinterJob();
            Printable page = new PresentationAdapterClosure6(this, component);
            job.setPrintable(page);
            boolean print = true;
            if (preview)
            {
                // The preview draws page 0 at the size of the default page.
                PageFormat format = job.defaultPage();
                BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                                                        BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                // A new RGB image is black, so the page is filled white before it is drawn.
                g.setColor(java.awt.Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                page.print(g, format, 0);
                g.dispose();
                // Cancel or closing the preview skips printing; after OK the print dialog must
                // still be accepted.
                print = JOptionPane.showConfirmDialog(component, new JLabel(new ImageIcon(image)),
                            ResString.getString("PRINT_PREVIEW"), JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
            }
            if (print && job.printDialog())
                job.print();
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: Printing Adapter " + adapterID + ": " + e.toString());
        }
        f.exit();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Cleanup                                                          ////
    //////////////////////////////////////////////////////////////////////////

    protected void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        // The base adapter cleans up first, then the listeners, children and cursored object of
        // this adapter are dropped.
        super.cleanup();
        inputListeners.removeAllElements();
        adapters.clear();
        cursoredObject = null;
        f.exit();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Input listeners on the component                                 ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Turns the mouse events of the component into the input hooks of the adapter; the popup
     * trigger asks for the popup menu.
     */
    public class AdapterMouseListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            AdapterInputEvent event = new AdapterInputEvent(PresentationAdapter.this, e);
            if (SwingUtilities.isLeftMouseButton(e))
            {
                // The context is captured before the listeners are told, so they see this adapter
                // as current.
                captureCurrentContext(e);
                leftMousePressed(event);
            }
            else if (SwingUtilities.isRightMouseButton(e))
                rightMousePressed(event);
            // The popup trigger is checked on both press and release because platforms differ on
            // which event carries it.
            if (e.isPopupTrigger())
                popupRequested(event);
        }

        public void mouseReleased(MouseEvent e)
        {
            AdapterInputEvent event = new AdapterInputEvent(PresentationAdapter.this, e);
            if (SwingUtilities.isLeftMouseButton(e))
                leftMouseReleased(event);
            else if (SwingUtilities.isRightMouseButton(e))
                rightMouseReleased(event);
            if (e.isPopupTrigger())
                popupRequested(event);
        }

        public void mouseClicked(MouseEvent e)
        {
            // Clicks before activation are dropped before any listener hears of them.
            if (incrementAndTestRogueMouseClickCount())
                return;
            AdapterInputEvent event = new AdapterInputEvent(PresentationAdapter.this, e);
            boolean left = SwingUtilities.isLeftMouseButton(e);
            // Exactly 2 counts as a double click; 1, or 3 or more, counts as a single click. Any
            // button that is not the left one, the middle one too, is handled as right.
            if (e.getClickCount() == 2)
            {
                if (left)
                    leftMouseDoubleClick(event);
                else
                    rightMouseDoubleClick(event);
            }
            else if (left)
                leftMouseClick(event);
            else
                rightMouseClick(event);
        }
    }

    /**
     * Turns the Enter and Escape keys of the component into the input hooks of the adapter.
     */
    public class AdapterKeyListener extends KeyAdapter
    {
        public void keyPressed(KeyEvent e)
        {
            // Keys other than Enter and Escape are ignored.
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
                enterKeyPress(new AdapterInputEvent(PresentationAdapter.this, e));
            else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                escapeKeyPress(new AdapterInputEvent(PresentationAdapter.this, e));
        }
    }
}
