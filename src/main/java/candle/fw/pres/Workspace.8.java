package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.Link;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.help.HelpManager;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.FilterPeer;
import candle.kjr.model.Identifiable;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.swing.ControlFactory;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

/**
 * Objects instantiating this class represent an abstract workspace.
 */
public class Workspace extends PBasedModel
    implements
        FactoryBased,
        WorkspaceLayoutNotifier,
        ActionAdapterListener,
        PBasedModel.Listener,
        Timed,
        WorkplacePeer,
        LinkSourcePeer,
        ObjectContainer,
        AppContextBindable
{                         
    // Data Items
    //
    private transient PresentationAdapter parentContainer;

    
    // List element for linkTargetView
    //
    public class ListElement
    {
        private transient PBased value;
        
        public ListElement(PBased value)
        {
            this.value = value;
        }
        public String toString()
        {
            // Display the NAME of the workspace definition, with its symbols resolved
            Object name = value.getProperty("-1022");
            if (name instanceof String)
            {
                return NamedAttributeHelper.resolveText((String)name);
            }
            return (String)value.getProperty("-1022");
        }
        public PBased getValue()
        {
            return value;
        }
    }
    
    
    private transient CNPAppContext appContext;
    private transient Navigator navigator;
    private transient ActionListDefinition toolBarDefinition;
    private transient MenuDefinition menuBarDefinition;
    private transient MenuDefinition workspaceMenuDef;
    private transient MenuDefinition workspaceSubmenuDef = null;
    private transient AdapterLayoutMgr layoutMgr;
    private transient ContextGroup ctxGroup;
    private transient int wsSwitchCompleted = 0;
    private transient AdapterLifecycleListener ctxAdapterListener;
    private transient ActionDispatcher actionDispatcher;
    private transient AdapterInputListener wsAdapterInputListener;
    private transient Object slot;
    private transient JLabel title;
    
    // Holds all known LinkTargets, wrapped in Proxy objects.
    //
    private transient PBasedList linkTargets = new PBasedList();
    
    private transient TreeAdapter potentialLinkTargetTreeAdapter;
    private transient TreeAdapter nextTermTreeAdapter;

    private transient Array componentStates = null;
    private transient Array menuStates = null;

    static Unit unit;


    /******** Workspace implementations *************/

    //Implementations of the timerExpired method of Timed
    public void timerExpired(long incr, long curVal, Object infoObj)
    {
        Function f = unit.entry(entryOf.Public, "timerExpired(long,long,Object)");
        if (f.isTracing(classOf.Detail))
        {
            f.print("Timer fired: " + incr + "," + curVal + "," + infoObj.toString());
        }
        // A timer tick is skipped rather than queued while earlier requests are still outstanding,
        // so refreshes never overlap.
        if ((ctxGroup != null) && (ctxGroup.isExpectedRequestsComplete()))
        {
            // refresh only once the pending requests are complete
            refreshModels(1);
        }
        f.exit();
    }

    /**
     * Method to determine if auto refresh is started (not stopped)
     */
    public final boolean isAutoRefreshStarted()
    {
        // Action 325 is the one stopAutoRefresh selects, so a selected 325 means stopped; a
        // missing action is also treated as stopped.
        ActionAdapter aa = actionDispatcher.getAction(325);
        if ((aa == null) || (aa.isSelected()))
        {
            return false;
        }
        return true;
    }

    public final boolean isAutoRefreshActive()
    {
        boolean isActive = false;
        if (isAutoRefreshStarted())
        {  // Started
            // Paused and resumed differ only in the resource group held by action 335: the group
            // of 340 means resumed, anything else means paused.
            if (actionDispatcher.getAction(335).getResourceGroup() ==
                actionDispatcher.getAction(340).getResourceGroup())
            {  // Auto Refresh is Resumed
                isActive = true;
            }
            else
            {  // Auto Refresh is Paused
                isActive = false;
            }
        }
        else
        {  // Auto Refresh is not started
            isActive = false;
        }
        return isActive;
    }

    public final void startAutoRefresh(long rate) 
    {
        // rate must be positive, and it is also used as an action id, so only rates with a
        // matching refresh action (30, 60, 300, 900, 3600) can be selected in the menu.
        Function f = unit.entry(entryOf.Public, "startAutoRefresh(long)");
        if (rate > 0)
        {
            if (ctxGroup != null)
            {  // Start continuous refresh
                // Without a context group the timer is not started, but the menu below is still
                // updated.
                ctxGroup.startAutoRefresh(rate, this);
            }
            // Now update refresh radio menu
            // Ensure menu is updated regardless of origin of selection
            deselectAutoRefresh();
            // The rate doubles as the id of the matching refresh action
            actionDispatcher.getAction((int)rate).setSelected(true);
            // Giving action 335 the resources of action 340 marks auto refresh as running rather
            // than paused, which isAutoRefreshActive relies on.
            actionDispatcher.getAction(335).setResourceGroup(
                actionDispatcher.getAction(340).getResourceGroup());
            actionDispatcher.getAction(335).setEnabled(true);
            f.exit();
        } else
        {
            throw new IllegalArgumentException("Request interval is invalid; must be a non-zero, positive value");
        }

    }

    public final void stopAutoRefresh()
    {
        if (ctxGroup != null)
        {
            ctxGroup.stopAutoRefresh();
        }
        deselectAutoRefresh();
        // Selecting 325 after the deselect leaves it as the only checked refresh choice, which
        // isAutoRefreshStarted reads as stopped.
        actionDispatcher.getAction(325).setSelected(true);
        // Re-enabling the options also disables action 335, because 325 is now selected.
        enableRefreshOptions(true);
    }

    public final void pauseAutoRefresh()
    {
        if (ctxGroup != null)
        {
            ctxGroup.pauseAutoRefresh();
        }
        // Switch the pause/resume action to the "Resume" resources
        actionDispatcher.getAction(335).setResourceGroup(
            actionDispatcher.getAction(345).getResourceGroup());
    }

    public final void resumeAutoRefresh()
    {
        if (ctxGroup != null)
        {
            ctxGroup.resumeAutoRefresh();
        }
        // Switch the pause/resume action back to the "Pause" resources
        actionDispatcher.getAction(335).setResourceGroup(
            actionDispatcher.getAction(340).getResourceGroup());
    }

    public final void enableRefreshOptions(boolean flag)
    {
        // Returns quietly when there is no dispatcher, for example after cleanup(true) has cleared
        // it.
        if (actionDispatcher == null)
        {
            return;
        }
        actionDispatcher.getAction(315).setEnabled(flag);
        if (flag == true)
        {  // Enabled
            actionDispatcher.getAction(30).setEnabled(flag);
            actionDispatcher.getAction(60).setEnabled(flag);
            actionDispatcher.getAction(300).setEnabled(flag);
            actionDispatcher.getAction(900).setEnabled(flag);
            actionDispatcher.getAction(3600).setEnabled(flag);
            actionDispatcher.getAction(325).setEnabled(flag);
            // The pause/resume action is only enabled while refresh is running, that is while 325
            // is not selected.
            if (actionDispatcher.getAction(325).isSelected() == false)
            {
                actionDispatcher.getAction(335).setEnabled(flag);
            }
            else
            {
                actionDispatcher.getAction(335).setEnabled(false);
            }
        } else
        {  // Disabled
            actionDispatcher.getAction(30).setEnabled(flag);
            actionDispatcher.getAction(60).setEnabled(flag);
            actionDispatcher.getAction(300).setEnabled(flag);
            actionDispatcher.getAction(900).setEnabled(flag);
            actionDispatcher.getAction(3600).setEnabled(flag);
            actionDispatcher.getAction(325).setEnabled(flag);
            actionDispatcher.getAction(335).setEnabled(flag);
        }
    }

    public final void deselectAutoRefresh() 
    {
        Function f = unit.entry(entryOf.Public, "deselectAutoRefresh()");
        // The dispatcher is null after cleanup(true), so this can be called safely during
        // teardown.
        if (actionDispatcher != null)
        {
            actionDispatcher.getAction(30).setSelected(false);
            actionDispatcher.getAction(60).setSelected(false);
            actionDispatcher.getAction(300).setSelected(false);
            actionDispatcher.getAction(900).setSelected(false);
            actionDispatcher.getAction(3600).setSelected(false);
            actionDispatcher.getAction(325).setSelected(false);
        }
        f.exit();
    }

    /**
     * Resource-release implementation. Releases the saved states, context group
     * and tree adapters; when invoked is set, also the navigator, menus and
     * action dispatcher.
     */
    public void cleanup(boolean invoked)
    {
        Function f = unit.entry(entryOf.Public, "cleanup(boolean)");
        // State listener removal, saved states and context group are released on every call; the
        // block guarded by invoked also releases the navigator, menus and dispatcher.
        SystemStateMgr.removeStateListener(this);
        if (componentStates != null)
        {  // Clear out and remove savedStates Arrays
            componentStates.clear();
            componentStates = null;
        }
        if (menuStates != null)
        {
            menuStates.clear();
            menuStates = null;
        }
        // Resets the switch counter so a later reuse of this workspace starts from zero.
        wsSwitchCompleted = 0;
        if (invoked)
        {
            if (navigator != null)
            {
                navigator.cleanup();
                navigator = null;
            }
            if (workspaceMenuDef != null)
            {
                workspaceMenuDef.clear();
                workspaceMenuDef = null;
            }
            if (workspaceSubmenuDef != null)
            {
                workspaceSubmenuDef.clear();
                workspaceSubmenuDef = null;
            }
            parentContainer = null;
            toolBarDefinition = null;
            menuBarDefinition = null;
            layoutMgr = null;
            slot = null;            
            if (title != null)
            {
                title.removeAll();          
                title = null;
            }
            if (actionDispatcher != null)
            {
                // The listener is removed before cleanup so the dispatcher sends no events back to
                // this workspace while it is torn down.
                actionDispatcher.removeListener();
                actionDispatcher.cleanup();
                actionDispatcher = null;
            }
        }
        if (ctxGroup != null)
        {
            ctxGroup.cleanup();
            ctxGroup = null;
        }
        ctxAdapterListener = null;
        wsAdapterInputListener = null;
        if (potentialLinkTargetTreeAdapter != null)
        {
            potentialLinkTargetTreeAdapter.cleanup();
            potentialLinkTargetTreeAdapter = null;
        }
        if (nextTermTreeAdapter != null)
        {
            nextTermTreeAdapter.cleanup();
            nextTermTreeAdapter = null;
        }
        f.exit();
    }

    /**
     * Interface AppContextBindable.
     * Workspace instances maintain a reference to the CNPAppContext with which
     * they are bound.
     */
    public boolean detachAppContext(CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "detachAppContext()");
        if (f.isTracing(classOf.Detail))
        {
            // Must run before appContext is cleared below, since the trace reads it.
            f.print("Workspace detached from CNP Applet: " + this.appContext.getAppletID());
        }
        this.appContext = null;
        return f.exitFunction(true);
    }
    public boolean bindAppContext(CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "bindAppContext()");
        // Assigned before tracing, so the trace reports the newly bound context.
        this.appContext = appContext;
        if (f.isTracing(classOf.Detail))
        {
            f.print("Workspace bound to CNP Applet: " + this.appContext.getAppletID());
        }
        return f.exitFunction(true);
    }
    public boolean updateAppContext(CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "updateAppContext()");
        if (f.isTracing(classOf.Detail))
        {
            f.print("Workspace requires no action");
        }
        return f.exitFunction(true);
    }
    public CNPAppContext getAppContext()
    {
        return this.appContext;
    }
    
    /********* Implementation for interface ObjectContainer *********/

    /** @return Identifiable always null.
      */
    public Identifiable getIdentifiableObject(Object id) { return null; }

    
    /********* Implementation for interface LinkSourcePeer *********/
    
    /**
     * @return this workspace, which is its own link source for any id.
     */
    public LinkSourcePeer getLinkSource(Object sourceID)
    {
        LinkSourcePeer linkSource = this;
        return linkSource;
    }

    /**
     * @return the known LinkTargetPeer for the given targetID, a new Proxy
     * wrapping the id if none is known, or null if the id is null.
     */
    public LinkTargetPeer getLinkTarget(Object id)
    {
        // Stays null when id is null; a fresh proxy for an unknown id is not added to linkTargets.
        Proxy linkTarget = null;
        if (id != null)
        {
            Enumeration targets;
            targets = linkTargets.elements();
            Proxy proxy;
            while(targets.hasMoreElements())
            {
                proxy = (Proxy)targets.nextElement();
                // Ids are compared with equals, so the first proxy with an equal id wins.
                if (proxy.getId().equals(id))
                {
                    linkTarget = proxy;
                    break;
                }
            }
            if (linkTarget == null)
            {
                // Not known yet, so wrap the id in a new proxy
                linkTarget = new Proxy(id);
            }
        }
        return linkTarget;
    }

    /**
     * Returns a JList containing those links of this workspace whose
     * context is available in the model context.
     *
     * @return a <b>JList</b> containing the Links.
     */
    public JList getLinkList(LinkSourcePeer sourcePeer)
    {
        PBasedList linkList = (PBasedList)getProperty("-10103");
        PBasedList contextLinkList = new PBasedList();
        if (linkList != null)
        {
            // Keep only the links whose context is available
            // within the model context.
            PropertyContextPool saveContext;
            // The model context is kept before the loop so each link can push its own context onto
            // it and pop it again afterwards.
            saveContext = getModelContext();

            Object object = null;
            Enumeration links = linkList.elements();
            Link link;
            while (links.hasMoreElements())
            {
                object = links.nextElement();
                if (object instanceof Link)
                {
                    link = (Link)object;
                    // Push and pop must stay paired for every link; otherwise a link's context
                    // would remain on the model context and affect the next test.
                    link.pushLinkContext(saveContext, true);                     
                    if (link.contextIsAvailable(getModelContext()))
                    {
                        contextLinkList.add(object);
                    }                    
                    link.popLinkContext(saveContext);
                }
            }
        }
        // The list is always returned, empty when the workspace has no links.
        JList listView = ControlFactory.makeJList(contextLinkList.elements());
        return listView;
    }

   
    public LinkPeer getLink(JList listView, Object obj)
    {
        LinkPeer linkAsSelected = null;
        if (obj instanceof Link)
        {
            // A simple cast is insufficient, as this selects the real object.
            // So, it must be cloned before the source context is saved in it.
            Link link = null;
            try
            {
                link = (Link)((Link)obj).cloneDeep();
            } catch (CloneNotSupportedException cnse)
            {
                // the link cannot be copied
            }
            // A source context already carried by the link is kept; only a link without one gets
            // the current model context.
            Object saveContext = link.getProperty("SOURCE_CONTEXT");
            if (saveContext == null)
            {
                // Save the context of this resource
                link.saveSourceContext(getModelContext());
            }             
            linkAsSelected = link;
        }
        return linkAsSelected;
    }

    public void insertElementAt(JList list, Object obj, int insertAt)
    {
        ControlFactory.insertElementAt(list, obj, insertAt);
    }

    /**
     * @return 2 if the link is already known, otherwise 1 after adding it.
     */
    public int addLink(LinkPeer link)
    {
        int status;
        // A workspace without a link list gets a new one, which is stored only when a link is
        // actually added.
        PBasedList links = (PBasedList)getProperty("-10103");
        if (links == null)
        {
            links = new PBasedList();
        }
        // Duplicates are detected with contains, so adding the same link twice leaves the list
        // unchanged and returns 2.
        if (links.contains(link))
        {
            status = 2;
        }
        else
        {
            links.add(link);
            // Storing the list again makes a newly created list part of the properties.
            putProperty("-10103", links);
            status = 1;
            setWorkspaceChanged(true);
        }
        return status;
    }

    /**
     * Replaces the known link with the same id.
     * @return 1 if replaced, otherwise 3.
     */
    public int replaceLink(LinkPeer link)
    {
        int status = 3;
        PBasedList links = (PBasedList)getProperty("-10103");
        if ((links != null) && (link instanceof Link))
        {
            PropertySet propSet = new PropertySet();
            // The match is made by id alone, so the new link may differ from the old one in every
            // other property.
            propSet.putProperty("-1020", ((Link)link).getId());
            Link oldLink = (Link)links.find(propSet).nextElement();
            if (oldLink != null)
            {
                links.replace(oldLink, link);
                status = 1;
                setWorkspaceChanged(true);
            }
        }
        return status;
    }

    /**
     * @return 3 if the link is not known, otherwise 1.
     */
    public int removeLink(LinkPeer link)
    {
        // With no link list at all the result is 1, not 3.
        int status = 1;
        PBasedList links = (PBasedList)getProperty("-10103");
        if (links != null)
        {
            if (links.contains(link))
            {
                links.remove(link);
                putProperty("-10103", links);
                status = 1;
                setWorkspaceChanged(true);
            }
            else
            {
                status = 3;
            }
        }
        return status;
    }
    

    /*************** FactoryBased Implementation ***********/

    public ExpressionPeer makeExpression(Object seed)
    {
        ExpressionPeer peer = null;
        if (seed instanceof Link)
        {
            peer = new Expression((Link)seed);
        }
        return peer;
    }

    public LinkPeer makeLink()
    {
        Link link = new Link();
        // The new link records the current model context as its source context.
        if (link != null)
        {
            link.saveSourceContext(getModelContext());
        }
        return link;
    }

     public FilterPeer makeFilter()
     {
        // FilterPeer unsupported
        return null;
     }

    public JComponent makeInformationPanel(String helpId)
    {
        JPanel infomationPanel = new JPanel(new BorderLayout());

        String url = HelpManager.idToURL(helpId);

        BrowserAdapter ba = new BrowserAdapter(url);
        try
        {
            // An initialization failure is ignored; the adapter is still set up and shown.
            ba.initialize(null);
        } catch (Exception exc)
        {
        }
        ba.setPopupEnabled(false);
        ba.registerComponentListeners();
        ba.updateComponentFromState();

        infomationPanel.add((Component)ba.getComponent(), BorderLayout.CENTER);            

        return infomationPanel;
    }

    public void destroyInformationPanel(JComponent panel)
    {
        // Expects a panel built by makeInformationPanel, whose first child is the browser panel.
        BrowserAdapter.BrowserPanel browserPanel = (BrowserAdapter.BrowserPanel)panel.getComponent(0);
        BrowserAdapter ba = browserPanel.getAdapter();
        // The adapter is detached from the application context before it is deactivated and ended.
        appContext.detachObject(ba);
        ba.deactivate();
        ba.end();            
    }
    

    /**************** WorkplacePeer Implementation *************/

    public Object getId()
    {
        return (String)getProperty("-1020");
    }
    public void setId(int ID)
    {
    }

    /** Retrieves this object's name.
      * Falls back to the name of the model when this object has none.
      */
    public String getName()
    {
        // An empty name counts as missing, so the model's name is returned instead.
        String name = (String)getProperty("-1022");
        if ((name == null) || name.equals(""))
        {
            // Return the name specified in the resource
            name = (String)getModel().getProperty("-1022");
        }
        return name;
    }
    
    public void setName(String name)
    {
        // A null name or description is ignored and the stored value kept.
        if (name != null)
        {
            putProperty("-1022", name);
        }
    }

    public String getDescription()
    {
        return (String)getProperty("-1023");
    }
    public void setDescription(String value)
    {
        if (value != null)
        {
            putProperty("-1023", value);
        }
    }

   


    /**
     * Loads the link target selector panel, passing the navigator
     * along in the given context.
     */
    public CPanel getLinkTargetSelectorPanel(Hashtable ctrlPanelContext)
    {
        Function f = unit.entry(entryOf.Public, "getLinkTargetSelectorPanel()");
        CPanel panel = null;
        Hashtable panelContext = ctrlPanelContext;
        // The caller's table is changed in place: the navigator is added to it under "navigator".
        panelContext.put("navigator", navigator);
            
        // Load the .ser panel, passing the context along.
        //
        CPanel selectorPanel = KfwBundle.getBundle().getPanel("panels/LinkTargetSelectorPanel.ser", panelContext, false);
        if (selectorPanel != null)
        {
            selectorPanel.getClassHandler();
        }
        panel = selectorPanel;
        return (CPanel)f.exitFunction(panel);
    }

    public LinkTargetPeer getLinkTarget(Object targetID, JTree tree, TreePath path)
    {
        LinkTargetPeer peer = null;
        Object relObject = null;
        if (path != null)
        {
            Object target = path.getLastPathComponent();
            if (target instanceof PBasedModel)
            {
                PBasedModel model = (PBasedModel)target;
                // Each call creates a new proxy holding the model and tree path of the selection.
                peer = new Proxy(targetID, model, path);
                relObject = null;
                Enumeration targeteers = linkTargets.elements();
                while(targeteers.hasMoreElements())
                {
                    // Replace any known proxy with the same id
                    Proxy translator = (Proxy)targeteers.nextElement();
                    // At most one known proxy with the same id is replaced, so linkTargets holds
                    // one proxy per id.
                    if (translator.getId().equals(peer.getId()))
                    {
                        linkTargets.remove(translator);
                        break;
                    }

                }
                linkTargets.add(peer);
            }
        }
        return peer;
    }

   

    /**
     * Returns a listModel of the workspace definitions for the given target
     * model. Unless the user is permitted the DE feature, only definitions
     * whose system affinities match the source's are listed.
     */
    public ListModel getPotentialTargetViews(Object targetID)
    {
        Function f = unit.entry(entryOf.Public, "getPotentialTargetViews(Object)");
        DefaultListModel candidateList = null;
        candidateList = new DefaultListModel();
        if (targetID instanceof PBasedModel)
        {
            PBasedModel targetModel = (PBasedModel)targetID;
            PBasedSequence contextHolders;
            PBasedTree navTree = null;
            
            String allSystems = Affinity.globalAffinity().systems().toString();
                
            String sourceAff = null;
            String targetAff = null;
            // A user permitted the DE feature sees every candidate; affinities are only computed
            // without that permission.
            boolean isDEEnabled = UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE");
            if (f.isTracing(classOf.Detail)) f.print("isDEenabled=" + isDEEnabled);
            if (f.isTracing(classOf.Detail)) f.print("sourceNode=" + (String)getProperty("-1022"));
            if (f.isTracing(classOf.Detail)) f.print("targetNode=" + (String)targetModel.getProperty("-1022"));
            if (!isDEEnabled)
            {
                if (navigator != null)
                {
                    navTree = (PBasedTree)((SGraphContext)navigator.getCurrentContext()).getModel();
                }
                sourceAff = (String)getProperty("-4012");
                if (f.isTracing(classOf.Detail)) f.print("sourceAff from AFFINITY_FILTER=" + sourceAff);
                if (navTree != null)
                {
                    // Without an own affinity, take the one from the tree path
                    if (sourceAff == null)
                    {
                        sourceAff = (String)navTree.getPathPropertyForModel(getModel(), "-1032");
                        if (f.isTracing(classOf.Detail)) f.print("sourceAff from path=" + sourceAff);
                    }
                    targetAff = (String)navTree.getPathPropertyForModel(targetModel, "-1032");
                    if (f.isTracing(classOf.Detail)) f.print("targetAff from path=" + targetAff);
                }
                if (f.isTracing(classOf.Detail)) f.print("sourceAff=" + sourceAff);
                if (f.isTracing(classOf.Detail)) f.print("targetAff=" + targetAff);

                // Missing affinities default to all systems
                sourceAff = (sourceAff != null) ? sourceAff : allSystems;
                targetAff = (targetAff != null) ? targetAff : allSystems;

                // Reduce both affinities to their systems field
                try
                {
                    sourceAff = (new Affinity(sourceAff)).systems().toString();
                    targetAff = (new Affinity(targetAff)).systems().toString();
                } catch (Exception e)
                {
                    if (f.isTracing(classOf.Error)) f.print("EXCEPTION: obtaining affinities: " + e.toString());
                }
                if (f.isTracing(classOf.Detail)) f.print("sourceAff.systems()=" + sourceAff);
                if (f.isTracing(classOf.Detail)) f.print("targetAff.systems()=" + targetAff);
            }

                
            // Now check by finding the candidates within this
            // particular workspace group.
            contextHolders = navigator.getWorkspaceGroup(targetModel, true);
            if ((contextHolders == null) || (contextHolders.size() == 0))
            {
                // A candidate is accepted when the source spans all systems, the systems are
                // equal, or the target spans all systems.
                if (isDEEnabled ||
                        (!isDEEnabled && ((sourceAff.equals(allSystems)) ||
                        (targetAff.equals(sourceAff)) ||
                        (targetAff.equals(allSystems)))
                        )
                )
                {
                    // no context holders exist for this model
                    // so make the default one.
                    PBased contextHolder = Navigator.createDefaultWorkspaceDef(targetModel);
                    candidateList.addElement(new ListElement(contextHolder));
                }
            } else
            {
                Enumeration enumeration = contextHolders.elements();
                while (enumeration.hasMoreElements())
                {
                    if (isDEEnabled)
                    {
                        // No affinity filtering
                        PBased contextHolder = (PBased)enumeration.nextElement();
                        candidateList.addElement(new ListElement(contextHolder));
                        continue;
                    }

                   
                    PBased targetWsDef = (PBased)enumeration.nextElement();
                    String targetWsAff = (String)targetWsDef.getProperty("-4012");
                    if (f.isTracing(classOf.Detail)) f.print("targetWsNode=" + (String)targetWsDef.getProperty("-1022"));
                    if (f.isTracing(classOf.Detail)) f.print("targetWsAff from AFFINITY_FILTER= " + targetWsAff);
                    // A definition without its own affinity inherits the target model's affinity.
                    targetWsAff = (targetWsAff != null) ? targetWsAff : targetAff;
                    try
                    {
                        targetWsAff = (new Affinity(targetWsAff)).systems().toString();
                    } catch (Exception e)
                    {
                        if (f.isTracing(classOf.Error)) f.print("EXCEPTION: obtaining target ws affinity: " + e.toString());
                    }
                    if (f.isTracing(classOf.Detail)) f.print("targetWsAff.systems()= " + targetWsAff);
                    if ((sourceAff.equals(allSystems)) ||
                        (targetWsAff.equals(sourceAff)) ||
                        (targetWsAff.equals(allSystems))
                    )
                    {
                        // The systems fields match, so
                        // show it as a candidate
                        candidateList.addElement(new ListElement(targetWsDef));
                    }
                }
            }
        }
        return (ListModel)f.exitFunction(candidateList);
    }
    
  //Retrieve this object's value from the modelcontext using the propertyname
    public Object getValue(String propertyName)
    {
    	Object val = null;
    	PropertyContextPool context = getModelContext();
    	// Returns null when there is no model context or no property name.
    	if (context != null && propertyName != null)
    		val = context.getProperty(propertyName);
    	
    	return val;
    }
}
