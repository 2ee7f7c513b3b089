package candle.fw.pres;

import candle.fw.model.MappedEvent;
import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.TabbedAdapter;
import candle.fw.pres.dialogs.NavigatorViewEditorDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.ListenerEvent;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SecurityKeyMgr;
import candle.fw.util.Tree;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.ScrollablePopupMenu;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.EGG1;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BidirectionalIterator;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.Stack;
import com.objectspace.jgl.UnaryPredicate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Listens to its workspace for layout completion through workspaceLayoutRendered, handles the edit
 * action through actionPerformed, and is bound to a CNPAppContext through the AppContextBindable
 * methods near the end.
 */
public class Navigator extends PBasedModel
   implements WorkspaceLayoutListener,AppContextBindable,ActionAdapterListener {
//---------------------------------------------------------------------
// Class Interface.
//---------------------------------------------------------------------

   public interface Action {
      /**
       * Action code given to the edit ActionAdapter in getActions; actionPerformed opens the view
       * editor when an event carries this value.
       */
      int EDIT = 1500;
      // Used by Navigator.getActions()
   }

//---------------------------------------------------------------------
// Object Interface.
//---------------------------------------------------------------------

   public Navigator (MutablePBased properties, CNPAppContext appContext) {
   // Builds a navigator from a stored definition: properties supplies the layout adapter
   // definition under -5002, the global view templates under -5005 and, optionally, saved contexts
   // under -13010; the null source arguments send initialize down the initializeNew path.
   final Function f = unit.entry(entryOf.Public,
      "Navigator(MutablePBased,CNPAppContext)");

      initialize(properties, appContext, null, null, null);
      f.exit();
   }

//---------------------------------------------------------------------

   public Navigator (Navigator srcNavigator, CNPAppContext appContext) {
   // Builds a second navigator over a new app context by copying the source's layout, contexts,
   // history and bookmarks through copy(Navigator, CNPAppContext).
   final Function f = unit.entry(entryOf.Public,
      "Navigator(Navigator,CNPAppContext)");

      copy(srcNavigator, appContext);
      f.exit();
   }

//---------------------------------------------------------------------

   protected Navigator initialize (MutablePBased properties,
                               CNPAppContext appContext,
                               ContextGroup srcGroup,
                               PresentationAdapter srcAdapters,
                               String currentContextName) {
   // Runs in a fixed order: bind to the app context, prepare history and bookmark holders, check
   // that the user has views, copy the definition properties, build the layout adapter, fill it
   // with contexts (new or copied), then attach the state, model-select and system listeners. The
   // listeners come last because they attach to the adapter state and current context that the
   // earlier steps create. A failure in the view check or the adapter build ends in
   // FailedOperationException and no navigator is returned.
   final Function f = unit.entry(entryOf.Private,
      "initialize(MutablePBased,CNPAppContext,ContextGroup,PresentationAdapter,String)");

   // Bind this Navigator instance to the CNPAppContext.
      appContext.bindObject(this);

   // History we will keep history stacks.
   if (maxHistoryDepth > 0) {
      // Stacks exist only when maxHistoryDepth is positive, which excludes browser clients; the
      // null checks keep stacks already filled by copy(), which runs before initialize.
      if (backHistory == null) backHistory = new Stack(new DList());
      if (forwardHistory == null) forwardHistory = new Stack(new DList());
   }
   // As with the stacks, the bookmark set may already hold entries copied by copy(); it is keyed
   // by view id.
   if (contextBookmarks == null)
      contextBookmarks = new PropertySet();

   // The user must have at least one Navigator view assigned.
   Sequence assignedViews = UserManager.getCurrentUser().getAssignedViews();
   // A null or empty assigned-view list stops initialization: the user sees an error dialog and
   // the caller gets FailedOperationException.
   if (assignedViews == null || assignedViews.size() <= 0) {
      if (f.isTracing(classOf.Error)) {
         f.print("Error: User has no Navigator views assigned; " +
                  "Navigator initialization has failed");
      }
      KfwBundle.getBundle();
      ResourceBundle err = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
      Frame frame = null;
      // Only browser clients parent the dialog to the frame of the hosting applet; elsewhere the
      // dialog gets a null frame.
      if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {
         frame = WindowAdapter.getFrame( CNPAppContextMgr.getSafeApplet() );
      } // end if
      JOptionPane.showMessageDialog(
         frame,
            err.getString("NO_NAVIGATOR_VIEWS_ASSIGNED_ERROR_TEXT") +
            err.getString("CONTACT_ADMINISTRATOR_TEXT"),
         err.getString("WORKPLACE_INITIALIZATION_FAILURE_TEXT"),
         JOptionPane.ERROR_MESSAGE);

      throw new FailedOperationException();
   } else {
      if (f.isTracing(classOf.Detail)) {
         Enumeration ve = assignedViews.elements();
         while (ve != null && ve.hasMoreElements()) {
            PBased el = (PBased)ve.nextElement();
            f.print("\nAssigned Navigator View element follows:");
            f.print(el.toString());
         }
      }
   }

   // Take over the Navigator component, view component and saved context
   // descriptions from the supplied properties.
      putProperty("-5002", properties.getProperty("-5002"));
      // The -5005 value is the template sequence that establishViewContext clones for each new
      // view context; -13010 is taken over only when present, so a fresh definition leaves it
      // unset until saveNavigator fills it.
      putProperty("-5005", properties.getProperty("-5005"));
      if (properties.containsProperty("-13010"))
         putProperty("-13010", properties.getProperty("-13010"));

   // Setup the ContextGroup that will be used by the Navigator.
   // ContextGroup's are not immutable. If a ContextGroup is being copied, then
   // it must be cloned.
      contextGroup = new ContextGroup(appContext);

   // Specify the kind of PresentationAdapter that is to be used and save the
   // object that is provided.
   try {
      // The layout adapter is built by ObjectFactory from its -5002 definition after this window's
      // name is written into that definition's -1029 set, which is created when missing.
      // this.appContext is read here, and this class assigns it only in bindAppContext.
      MutablePBased p1 = (MutablePBased)getProperty("-5002");
      MutablePBased p2 = (MutablePBased)p1.getProperty("-1029");
      if (p2 == null) {
         p2 = new PropertySet();
         p1.putProperty("-1029", p2);
      }
      p2.putProperty("-20002", this.appContext.getWindowName());
      layoutAdapter = (PresentationAdapter)ObjectFactory.make(p1);
      layoutAdapter.updateComponentFromState();
      layoutAdapter.registerComponentListeners();
   } catch (Exception ce) {
      if (f.isTracing(classOf.Error)) {
         f.print("EXCEPTION: Navigator Layout Adapter initialization failed");
         f.print("EXCEPTION: " + ce.toString());
      }
      // Any failure while building, syncing or wiring the adapter is traced and turned into
      // FailedOperationException.
      throw new FailedOperationException();
   }


   // Take action depending upon whether the Navigator was started from new
   // state or a currently active Navigator is being copied.
      if (srcGroup != null)
         initializeCopy(srcGroup, srcAdapters, currentContextName);
      else
         initializeNew();

   // Register so we will know when the state of the Navigator's view component
   // has changed.
      registerComponentListeners();

   // Register so we will know when user selects an object in the current
   // context.
      registerContextModelListener(currentContext);

      // Safe to reach more than once per instance: addSystemListener does nothing when
      // systemStateListener already exists.
      addSystemListener();
   // Return the fully initialized Navigator to the caller.
      return (Navigator)f.exitFunction(this);
   }

//---------------------------------------------------------------------

   private Navigator initializeNew () {
   // The default view is the front element of the user's assigned views, which initialize has
   // already checked to be non-empty. The context's first adapter is labelled with the context's
   // -1020, -1022 and -1023 values before it joins the layout adapter.
   final Function f = unit.entry(entryOf.Private, "initializeNew()");

   // Select the first Navigator view assigned to the user as the default
   // Navigator. The definition for the context is derived from the view
   // definition.
      currentContext = establishViewContext(
         (PBased)(UserManager.getCurrentUser().getAssignedViews().front()));

   // Install the adapter of the new context in the layout adapter.
      Adapter currentAdapter =
         (Adapter)currentContext.getAdapters().nextElement();
      // The adapter's -5001 value is the owning context's id; initializeCopy reads it back from
      // source adapters to find the matching cloned context, and switchNavigator writes it the
      // same way for contexts it creates.
      currentAdapter.putProperty("-5001",
         currentContext.getProperty("-1020"));
      currentAdapter.putProperty("-1022",
         currentContext.getProperty("-1022"));
      currentAdapter.putProperty("-1023",
         currentContext.getProperty("-1023"));
      layoutAdapter.addAdapter(currentAdapter);

      return (Navigator)f.exitFunction(this);
   }

//---------------------------------------------------------------------

   private Navigator initializeCopy (ContextGroup srcGroup,
                                 PresentationAdapter srcAdapters,
                                 String srcContextName) {
   // Copies a live navigator: every source context is deep cloned into this navigator's new
   // ContextGroup, then the layout adapter receives the cloned contexts' adapters in the order of
   // the source layout's adapters, and the adapter of the source's current context is selected.
   final Function f = unit.entry(entryOf.Private,
      "initializeCopy(ContextGroup,PresentationAdapter,String)");

      // The contexts of the source Navigator are not shared; each one is
      // deep cloned into this Navigator's ContextGroup.

      Enumeration en = srcGroup.contexts();
      if (en != null) {
         while (en.hasMoreElements()) {
            Context srcContext = (Context)(en.nextElement());
            // Tag the source context with this window's name while it is cloned.
            srcContext.putProperty("-20002", appContext.getWindowName() );
            // The source context carries this window's name only while it is cloned, so the clone
            // gets the new window's name; the finally block removes it again whether or not the
            // clone succeeds, leaving the source context without it.
            try {
               contextGroup.addContext((Context)(srcContext.cloneDeep()));
            } catch (Exception ce) {
               // A failed clone is traced and skipped; the remaining contexts are still copied, so
               // the copy can lack some views.
               if (f.isTracing(classOf.Error)) {
                  f.print("EXCEPTION: Source Context clone attempt has failed: " +
                     ce.toString());
                  f.print("EXCEPTION: Navigator initialization may be incomplete.");
               } // end if
            } finally {
               srcContext.removeProperty("-20002");
            } // end try
         } // end while
      } // end if

      // Find the current context and save away a reference to it.
      currentContext = locateContext(srcContextName);

      // Add the adapters of the cloned contexts matching the source adapters
      // to the layout adapter.
      PresentationAdapter currentAdapter;
      Context context;
      // Source adapters are matched to clones by their -5001 context id through locateContext,
      // which also matches by name; adapters whose context did not clone are skipped.
      Enumeration ae = srcAdapters.getAdapters();
      if (ae != null) {
         while (ae.hasMoreElements()) {
            srcContextName = (String)(((PresentationAdapter)(ae.nextElement()))
               .getProperty("-5001"));
            context = locateContext(srcContextName);
            if (context != null) {
               currentAdapter =
                  (PresentationAdapter)context.getAdapters().nextElement();
               currentAdapter.putProperty("-5001",
                  context.getProperty("-1020"));
               currentAdapter.putProperty("-1022",
                  context.getProperty("-1022"));
               currentAdapter.putProperty("-1023",
                  context.getProperty("-1023"));
               layoutAdapter.addAdapter(currentAdapter);
            } // end if
         } // end while

      // Now that the cloned contexts are associated with the Navigator, the
      // last active adapter needs to be selected.
         layoutAdapter.selectAdapter(
            (Adapter)currentContext.getAdapters().nextElement());
      } // end if

      return (Navigator)f.exitFunction(this);
   }

//---------------------------------------------------------------------

   public Object clone () {
   // Copies through the copy constructor; any exception is swallowed and null is returned, so
   // callers must check for null. The shallow and deep clone methods below always throw, leaving
   // this as the cloning route.
   final Function f = unit.entry(entryOf.Public, "clone");

   Navigator navigator = null;

   try {
      navigator = new Navigator(this, this.appContext);
   } catch (Exception ce) { }

      return f.exitFunction(navigator);
   }

//---------------------------------------------------------------------

   public Object cloneShallow () throws CloneNotSupportedException {
      throw new CloneNotSupportedException();
   }

//---------------------------------------------------------------------

   public Object cloneDeep () throws CloneNotSupportedException {
      throw new CloneNotSupportedException();
   }

//---------------------------------------------------------------------

   public void copy (Navigator srcNavigator, CNPAppContext appContext) {
   // Builds the initial properties from the source: a deep copy of its layout adapter definition
   // (-5002), a deep copy of its freshly saved contexts (-13010), and its global view templates
   // (-5005). History and bookmarks are copied before initialize runs, because initialize only
   // creates them while they are still null.
   final Function f = unit.entry(entryOf.Restricted, "copy(Navigator)");

   PBased navigatorProperties;
   PropertySet initProperties;

      // A null source is rejected before any state of this navigator is touched.
      if (srcNavigator == null)
         throw new IllegalArgumentException();

         // store the properties needed to open the workspace
         navigatorProperties = srcNavigator.saveNavigator();

         // saveNavigator refreshes the source's -13010 value from its current contexts, so the
         // copy starts from the source's latest view state.
         initProperties = new PropertySet();

         initProperties.putProperty("-5002", ObjectCloneHelper.cloneDeep(
                           srcNavigator.getLayoutAdapter().getProperties()));
         initProperties.putProperty("-13010", ObjectCloneHelper.cloneDeep(
                           navigatorProperties.getProperty("-13010")));
         initProperties.putProperty("-5005", navigatorProperties.getProperty("-5005"));

         // copy the stacks and the bookmarks
         if (srcNavigator.backHistory != null &&
                        srcNavigator.backHistory.size() > 0)
            backHistory = new Stack(srcNavigator.backHistory);
         // The forward stack is taken over only when non-empty, and then navigatingByHistory is
         // set so the first workspace selection in the copy keeps that forward history instead of
         // clearing it; the back stack above follows the same non-empty rule.
         if (srcNavigator.forwardHistory != null &&
                        srcNavigator.forwardHistory.size() > 0) {
            forwardHistory = new Stack(srcNavigator.forwardHistory);
            navigatingByHistory = true;
         }
         if (srcNavigator.contextBookmarks != null &&
                        srcNavigator.contextBookmarks.size() > 0) {
            // Each bookmark value goes through ObjectCloneHelper.cloneShallow and is stored under
            // the same view-id key.
            contextBookmarks = new PropertySet();
            Enumeration en = srcNavigator.contextBookmarks.propertyElements();
            while(en.hasMoreElements()) {
               PropertyElement el = (PropertyElement)en.nextElement();
               contextBookmarks.putProperty(el.getName(),
                  ObjectCloneHelper.cloneShallow(el.getValue()));
            }
         }

         // Passing the source's group, layout adapter and current context id sends initialize down
         // initializeCopy instead of initializeNew.
         initialize(initProperties, appContext, srcNavigator.contextGroup,
            srcNavigator.layoutAdapter,
            (String)srcNavigator.currentContext.getProperty("-1020"));
      f.exit();
   }

//---------------------------------------------------------------------

   void goBack () {
   // Back: the current workspace is bookmarked onto the forward stack and the top back bookmark is
   // restored.
   final Function f = unit.entry(entryOf.Private, "goBack()");

      selectHistory(backHistory, forwardHistory);
      f.exit();
   }

//---------------------------------------------------------------------

   void showBackHistory (Component invoker, Point where) {
   // Shows the back stack as a popup at where, relative to invoker.
   final Function f = unit.entry(entryOf.Private,
      "showBackHistory(Component,Point)");

      showHistory(backHistory, invoker, where);
      f.exit();
   }

//---------------------------------------------------------------------

   void goForward () {
   // Forward: the mirror of goBack with the two stacks exchanged.
   final Function f = unit.entry(entryOf.Private, "goForward()");

      selectHistory(forwardHistory, backHistory);
      f.exit();
   }

//---------------------------------------------------------------------

   void showForwardHistory (Component invoker, Point where) {
   final Function f = unit.entry(entryOf.Private,
      "showForwardHistory(Component,Point)");

      showHistory(forwardHistory, invoker, where);
      f.exit();
   }

//---------------------------------------------------------------------

   private void selectHistory (Stack popStack, Stack pushStack) {
   // Restores the top bookmark of popStack. When pushStack is given, the current workspace is
   // pushed on it first; HistorySelectionListener passes null because it has already done that
   // push. A bookmark for another view switches navigator with bookmark restore on; a bookmark for
   // the current view reselects its node and workspace definition directly.
   final Function f = unit.entry(entryOf.Private,
      "selectHistory(Stack,Stack)");

   String currentContextID =
      (String)currentContext.getProperty("-1020");

      if (pushStack != null)
         pushHistory(bookmarkWorkspace(), pushStack);

      // popStack must hold at least one bookmark.
      PBased bookmark = (PBased)popStack.pop();

      // Marks the navigation as history-driven so the workspace switch it triggers leaves the
      // forward stack in place; selectWorkspace and modelSelected clear the flag when they finish.
      navigatingByHistory = true;

      String contextID = (String)bookmark.getProperty("-5001");
      // Bookmarks store their view id under -5001, as written by bookmarkWorkspace.
      if (!currentContextID.equals(contextID))
         switchNavigator(contextID, true);
      else {
      // if there is a source context in the bookmark, create a pool using it
         Sequence seq =
            (Sequence)bookmark.getProperty("SOURCE_CONTEXT");
         // The pool set here is what getCurrentLinkContext reads when selectWorkspace, called with
         // switchContext true, rebuilds the pool through createPropertyPool; a bookmark without
         // SOURCE_CONTEXT gets an empty pool and so carries no link context forward.
         if (seq != null) {
            propertyPool = new PropertyContextPool();
            propertyPool.pushContexts(seq, null, false);
         } else
            propertyPool = new PropertyContextPool();

         // bookmarkCurrent is false because the workspace being left was already pushed, either
         // onto pushStack above or by the popup listener; -1000 holds the bookmarked node and
         // -2000 the bookmarked definition, as bookmarkWorkspace stores them.
         selectWorkspace(currentContextID,
         (PBasedModel)bookmark.getProperty("-1000"),
         (PBased)bookmark.getProperty("-2000"), true, false);
      } // end if

      // Stack sizes changed, so the back and forward actions are enabled or disabled to match.
      syncHistoryActions();
      f.exit();
   }

//---------------------------------------------------------------------

   private void showHistory (Stack sourceStack,
                         Component invoker, Point where) {
   // Fills the shared history popup with one item per bookmark in sourceStack, most recent first,
   // and shows it. Each item records its position from the bottom of the stack and the opposite
   // stack, which HistorySelectionListener uses to move entries between the two.
   final Function f = unit.entry(entryOf.Private,
      "showHistory(Stack,Component,Point)");

   int maxHistoryItems;

      // The popup and its listener are made on first use and reused afterwards, emptied before
      // each refill.
      if (historyPopup != null) {
         historyPopup.removeAll();
      } else {
         Component comp = (Component)layoutAdapter.getComponent();
         Frame frame = null;
         // The popup's owner is the Frame that contains the layout adapter's component; if the
         // lookup throws, the popup is made with a null frame.
         try {
            Class c = Class.forName("java.awt.Frame");
            frame = (Frame)SwingUtilities.getAncestorOfClass(c,comp);
         } catch (Exception e) {};

         historyPopup = new ScrollablePopupMenu( (Frame)frame );
         historyListener = new HistorySelectionListener();
      } // end if

      // At most 20 rows are visible at once and longer histories scroll. Example: 25 bookmarks
      // give 20 visible rows, 7 bookmarks give 7.
      maxHistoryItems = sourceStack.size();
      if (maxHistoryItems > 20)
         historyPopup.setVisibleElementCount(20);
      else
         historyPopup.setVisibleElementCount(maxHistoryItems);

   // Walks from the top of the stack downward; the do-while body runs before the count is checked,
   // so it needs a non-empty stack. Example with 3 bookmarks: the items get indices 2, 1 and 0,
   // each equal to that bookmark's position from the bottom.
   BidirectionalIterator bi =
      (BidirectionalIterator)sourceStack.finish();

      do {
         bi.retreat();

      PBased bookmark = (PBased)bi.get();
      PBased req = (PBased)
         bookmark.getProperty("-2000");
      // The item title is the resolved -1022 text of the bookmarked workspace definition.
      String title = NamedAttributeHelper.resolveText(
         (String)req.getProperty("-1022"));

         // The push target is whichever history stack is not being shown.
         historyPopup.add(new HistoryPopupItem(this, title,
            maxHistoryItems-1, sourceStack, (sourceStack == backHistory ?
            forwardHistory : backHistory), historyListener));
      } while (--maxHistoryItems > 0);

      historyPopup.show(invoker, where.x, where.y);
      f.exit();
   }

//---------------------------------------------------------------------

   public void addToBackHistory () {
   // Pushes a bookmark of the current view, node and workspace definition onto the back stack,
   // subject to the depth limit in pushHistory.
   final Function f = unit.entry(entryOf.Public, "addToBackHistory()");

      pushHistory(bookmarkWorkspace(), backHistory);
      f.exit();
   }

//---------------------------------------------------------------------

   public void removeFromBackHistory (Object contextID) {
   // Drops back-stack bookmarks whose workspace definition has the given -1020 value, then keeps
   // the filtered stack.
   final Function f = unit.entry(entryOf.Public,
      "removeFromBackHistory(Object)");

      backHistory = removeFromHistory(contextID, backHistory);
      f.exit();
   }

//---------------------------------------------------------------------

   public void removeFromForwardHistory (Object contextID) {
   final Function f = unit.entry(entryOf.Public,
      "removeFromForwardHistory(Object)");

      forwardHistory = removeFromHistory(contextID, forwardHistory);
      f.exit();
   }

//---------------------------------------------------------------------

   private Stack removeFromHistory (Object contextID, Stack stack) {
   // Returns a new stack holding the bookmarks of stack in their original order, except those
   // whose -2000 definition has a -1020 value equal to contextID; a null or empty stack is
   // returned unchanged. Example: bookmarks for definitions A, B, A with contextID A yield a stack
   // holding only B.
   final Function f = unit.entry(entryOf.Public,
      "removeFromHistory(Object,Stack)");

   Stack newStack = stack;
   Enumeration en;
   PBased bookmark;
   PBased req;

      if (stack != null) {
         if (stack.size() > 0) {
            newStack = new Stack(new DList());
            en = stack.elements();
            while (en.hasMoreElements()) {
               bookmark = (PBased)en.nextElement();
               req = (PBased)bookmark.getProperty("-2000");
               if (!req.getProperty("-1020").equals(contextID))
                  newStack.push((PBased)bookmark);
            } // end while
         } // end if
      } // end if

      return (Stack)f.exitFunction(newStack);
   }

//---------------------------------------------------------------------

   public PBased saveNavigator() {
   // Writes the saved form of all contexts under -13010 and returns this model's property set,
   // which copy() reads to seed a new navigator.
   final Function f = unit.entry(entryOf.Public,"saveNavigator()");

      putProperty("-13010",contextGroup.saveContexts());

      return (PBased)f.exitFunction(getProperties());
   }

//---------------------------------------------------------------------

   public Context getCurrentContext () {
   final Function f = unit.entry(entryOf.Public, "getCurrentContext()");

      if (f.isTracing(classOf.Detail)) {
         if (currentContext == null)
            f.print("Current Navigator context is null");
         else
            f.print("Current Navigator context is Context " +
                     currentContext.instanceID);
      }

      return (Context)f.exitFunction(currentContext);
   }

//---------------------------------------------------------------------

   public Enumeration getContexts () {

      return contextGroup.contexts();
   }

//---------------------------------------------------------------------

   public Workspace getCurrentWorkspace () {

      // Returns null when there is no layout adapter, as after cleanup.
      if (layoutAdapter != null)
         return (Workspace)(layoutAdapter.getWorkspace());
      return null;
   }

//---------------------------------------------------------------------

   public void setCurrentWorkspace (Workspace workspace){

      if (layoutAdapter != null)
         layoutAdapter.setWorkspace(workspace);
   }

//---------------------------------------------------------------------

   public PBased getCurrentWorkspaceDef () {

      return currentWorkspaceDef;
   }

//---------------------------------------------------------------------

   void setCurrentWorkspaceDef (PBased wsDef) {

      currentWorkspaceDef = wsDef;
   }

//---------------------------------------------------------------------

   public PBased getWorkspaceDef (Object requestObjectId) {

   // Looks only in the WSGROUP list already cached on selectedModel; no request is made, so a node
   // whose group was never loaded yields null. selectedModel must be set.
   PBased workspaceDef = null;
   PBasedSequence workspaceGroup;

      workspaceGroup =
         (PBasedSequence)(selectedModel.getProperty("WSGROUP"));

      if (workspaceGroup != null)
         workspaceDef = getWorkspaceDef(workspaceGroup, requestObjectId);

      return workspaceDef;
   }

//---------------------------------------------------------------------

   public PBased getWorkspaceDef (PBasedSequence workspaceGroup,
                               Object requestObjectId) {

   // Returns the first definition whose -1020 value equals requestObjectId, or null when none
   // matches or the group is null.
   PBased record;
   PBased workspaceDef = null;
   Enumeration en;

      if (workspaceGroup != null) {
         en = workspaceGroup.elements();
         while (en.hasMoreElements()) {
            record = (PBased)(en.nextElement());
            if (record.getProperty("-1020").equals(requestObjectId)) {
               workspaceDef = record;
               break;
            } // end if
         } // end while
      } // end if

      return workspaceDef;
   }

//---------------------------------------------------------------------

   public MutablePBased getNode(PBasedModel locator, boolean expand) {
   // Same as the three-argument form with propagate set to true.
   final Function f = unit.entry(entryOf.Public,"getNode(PBasedModel, boolean)");

      return (MutablePBased)f.exitFunction (getNode (locator, expand, true));
   }

//---------------------------------------------------------------------

   public MutablePBased getNode(PBasedModel locator, boolean expand, boolean propagate) {
   // Finds the node for locator in the current context, which must be an SGraphContext; a missing
   // context or another context type gives null. With expand set, the branch named by the
   // locator's -1020 value is expanded and the lookup repeated even when the first lookup already
   // found the node.
   final Function f = unit.entry(entryOf.Public,"getNode()");

   MutablePBased requiredNode = null;

   Context context;
   SGraphContext sgc;
   String node;

      context = getCurrentContext();
      if (context == null) {
         if (f.isTracing(classOf.Error))
            f.print("Current Context not defined. Node for Locator not found");
      } else {
         if (context instanceof SGraphContext) {
            sgc = (SGraphContext)context;

            // try to find the requested node in the context model
            requiredNode = sgc.getNode(locator);
            if (expand) {
               node = (String)(locator.getProperty("-1020"));
               sgc.expandBranch(new String[] {node}, propagate);
               requiredNode = sgc.getNode(locator);
            } // end if
         } else {
            if (f.isTracing(classOf.Error)) {
               f.print("Current " +
               context.getClass().getName() +
               " invalid type. Node for Locator not found");
           }
         } // end if
      } // end if

      if (f.isTracing(classOf.Detail)) {
         if (requiredNode == null)
            f.print("Node not found");
         else
            f.print("Node found: " + requiredNode.toString());
      }

      return (MutablePBased)f.exitFunction(requiredNode);
   }

//---------------------------------------------------------------------

   public MutablePBased getNode(String node, boolean expand, boolean propagate) {
   // String-keyed form: unlike the locator form, it expands the branch only when the first lookup
   // finds nothing.
   final Function f = unit.entry(entryOf.Public,"getNode()");

   MutablePBased requiredNode = null;

   Context context;
   SGraphContext sgc;

      context = getCurrentContext();
      if (context == null) {
         if (f.isTracing(classOf.Error))
            f.print("Current Context not defined. Node for Locator not found");
      } else if (context instanceof SGraphContext) {
         sgc = (SGraphContext)context;

         // try to find the requested node in the context model
         requiredNode = sgc.getNode(node);
         if (requiredNode == null && expand) {
            sgc.expandBranch(new String[] {node}, propagate);
            requiredNode = sgc.getNode(node);
         } // end if
      } else if (f.isTracing(classOf.Error)) {
         f.print("Current " +
         context.getClass().getName() +
         " invalid type. Node for Locator not found");
      } // end if

      if (f.isTracing(classOf.Detail)) {
         if (requiredNode == null)
            f.print("Node not found");
         else
            f.print("Node found: " + requiredNode.toString());
      }

      return (MutablePBased)f.exitFunction(requiredNode);
   }

//---------------------------------------------------------------------

   public int removeWorkspaceDef (Object workspaceDefID) {
   // Removes the first definition with id workspaceDefID from selectedModel's cached WSGROUP and
   // returns how many remain, or -1 when the node has no cached group. Example: a group of 3
   // holding the id returns 2; a group of 3 without it returns 3.
   final Function f = unit.entry(entryOf.Public, "removeWorkspaceDef(Object)");

   int wsCount = -1;
   PBased record;
   PBasedSequence workspaceGroup;
   ForwardIterator fi;

      workspaceGroup =
         (PBasedSequence)(selectedModel.getProperty("WSGROUP"));
      if (workspaceGroup != null) {
         fi = workspaceGroup.begin();
         while (!fi.atEnd()) {
            record = (PBased)(fi.get());
            if (record.getProperty("-1020").equals(workspaceDefID)) {
               // Removing through the iterator and breaking at once keeps the loop from advancing
               // past a removed element.
               workspaceGroup.remove(fi);
               break;
            } // end if
            fi.advance();
         } // end while
         wsCount = workspaceGroup.size();
      } // end if
      return f.exitFunction(wsCount);
   }

//---------------------------------------------------------------------

   public void removeNavigatorView (String viewID, boolean updateAssignedViews) {
   // Optionally takes the view off the user's assigned list, then, on the event thread, closes the
   // layout adapter's current tab when the removed view is the current one and rebuilds and
   // resyncs the view combo boxes.
   final Function f = unit.entry(entryOf.Public, "removeNavigatorView(String,boolean)");

   PBased locatedElement;
   Context context;

      // Remove the view from the list assigned. But make sure this is being
      // requested.
   if (updateAssignedViews) {
   Sequence assignedViews = UserManager.getCurrentUser().getAssignedViews();

      locatedElement = locateNavigatorViewDef(viewID);
      if (locatedElement != null)
         assignedViews.remove(locatedElement);
   } // end if

      // Identify whether a view with this description is available. This will
      // denote whether the current Navigator view has to be closed.
         context = locateContext(viewID);
      // A final copy so the Runnable can compare it with currentContext as it stands when the
      // Runnable runs, which may differ from now.
      final Context _context = context;

      // Do remove operations to keep everything current.
      SwingUtilities.invokeLater (new Runnable () {
         public void run () {
            if (_context == currentContext)
               layoutAdapter.closeAdapter();
            (Thread.currentThread()).yield();

            // The current context's combo is resynced after the lists are rebuilt, since refilling
            // resets each combo's selection.
            populateAssignedViewLists();
            syncNavigatorViewList((JComboBox)navViewLists.get(
               currentContext.getProperty("-1020")), currentContext);
         } // end run()
      });

      f.exit();
   }

//---------------------------------------------------------------------

   public void updateNavigatorView (String viewID) {
   // Copies the view's -1022 and -1023 values from its context into the user's assigned view
   // descriptor and retitles the matching tab; both the descriptor and the context must exist for
   // any of this to happen.
   final Function f = unit.entry(entryOf.Public, "updateNavigatorView(String)");

   MutablePBased locatedElement;
   Context context;

      // Extract the Navigator view object descriptor from the assigned view list
      // and then update the descriptor information.
         locatedElement = (MutablePBased)locateNavigatorViewDef(viewID);
      final Context _context = context = locateContext(viewID);
      if (locatedElement != null && context != null) {
         String oldViewName = (String)locatedElement.getProperty("-1022");
         String viewName = (String)context.getProperty("-1022");
         String viewDesc = (String)context.getProperty("-1023","");
         locatedElement.putProperty("-1022", viewName);
         locatedElement.putProperty("-1023", viewDesc);

      // Update the existing tab to reflect the new name, provided that the
      // tab is in the tabbed pane to start with.
         JTabbedPane adapterComponent =
            (JTabbedPane)layoutAdapter.getComponent();
         // The tab is found by its old title, which is why -1022 is read from the descriptor
         // before being overwritten; a tab not in the pane gives -1 and is left alone.
         int index4tab = adapterComponent.indexOfTab(oldViewName);
         if (index4tab > -1) {
            adapterComponent.setTitleAt(index4tab,viewName);
            layoutAdapter.setAccessibilityInfo(adapterComponent,
               viewName, viewDesc);
            adapterComponent.setToolTipTextAt(index4tab, viewDesc);
         } // end if
      } // end if


      // Repopulate all Navigator view lists, but only resynchronize the one
      // of the current context.
      SwingUtilities.invokeLater(new Runnable () {
         // Every combo is rebuilt, but only the current context's combo is resynced, and only when
         // the updated view is that context.
         public void run () {
            populateAssignedViewLists();
            if (_context == currentContext && _context != null)
               syncNavigatorViewList(
                  (JComboBox)navViewLists.get(_context.getProperty("-1020")),
                   currentContext);
         } // end run()
      });
      f.exit();
   }

//---------------------------------------------------------------------

   public void closeNavigatorView (String viewID) {
   // Marks this navigator unavailable with SystemStateMgr, then removes the view's context from
   // the group and lets it clean up; switchNavigator sets availability back to true when it
   // restores a context model.
   final Function f = unit.entry(entryOf.Public, "closeNavigatorView(String)");

   Context context;

      // Remove the context and cleanup within the Context class.

      SystemStateMgr.setObjectIsAvailable( this, false);

      if ((context = locateContext(viewID)) != null) {
         contextGroup.removeContext(context);
         context.cleanup();
      } // end if
      f.exit();
   }


//---------------------------------------------------------------------

   public PropertyContextPool getPropertyPool () {
      return propertyPool;
   }

//---------------------------------------------------------------------

   public void setPropertyPool (PropertyContextPool propertyPool) {
      this.propertyPool = propertyPool;
   }

//---------------------------------------------------------------------

   public PBasedModel getSelectedModel () {
   final Function f = unit.entry(entryOf.Public,"getSelectedModel()");

      if (f.isTracing(classOf.Detail)) {
         if (selectedModel == null) {
            f.print("selectedModel is null");
         }
      }

      return (PBasedModel)f.exitFunction(selectedModel);
   }

//---------------------------------------------------------------------

   void setSelectedModel (PBasedModel model) {

      selectedModel = model;
   }
//---------------------------------------------------------------------

   public boolean isPreserveLinkContext () {
      return preserveLinkContext;
   }

//---------------------------------------------------------------------

   public void setPreserveLinkContext (boolean preserve) {
      preserveLinkContext = preserve;
   }

//---------------------------------------------------------------------

   public PresentationAdapter getLayoutAdapter () {
   final Function f = unit.entry(entryOf.Public,"getLayoutAdapter()");

      return (PresentationAdapter)f.exitFunction(layoutAdapter);
   }

//---------------------------------------------------------------------

   public Array getActions (Context context) {
   // Returns a new Array on each call; it holds the edit action only when the user has both
   // permissions, and that action is created on first need and reused afterwards.
   final Function f = unit.entry(entryOf.Public,"getActions(Context)");

   Array actions = new Array();
   Bundle msgBundle = KfwBundle.getBundle();
   Bundle imgBundle = KfwImageBundle.getBundle();

      if (UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE") &&
          UserManager.getCurrentUser().isPermitted("KFW/USER_DEFINED_TOPOLOGY/*/MODIFY")) {

            if (editNavigatorViewsAction == null) {
               editNavigatorViewsAction =
                  new ActionAdapter(
                     this, Action.EDIT, "",
                     new ImageIcon(imgBundle.getImage("KFWe050")),
                     msgBundle.getString("KFWc0500"),
                     msgBundle.getString("KFWc0500"));
            } // end if
            actions.add(editNavigatorViewsAction);
      } // end if
      return (Array)f.exitFunction(actions);
   }

//---------------------------------------------------------------------

   public Box getTitleBarComponent () {
   // Builds the status bar box for the current context: a label with icon, a 6-pixel gap, and that
   // context's view combo box. Each context keeps its own combo in navViewLists, keyed by its
   // -1020 value, so repeated calls reuse it.
   final Function f = unit.entry(entryOf.Public,"getTitleBar(Context)");

   Box box = Box.createHorizontalBox();

   Context context = getCurrentContext();
   Bundle msgBundle = KfwBundle.getBundle();
   Bundle imgBundle = KfwImageBundle.getBundle();

      // Locate or if not found, create the Navigator view switch button list
      // associated with this context.
      if (navViewLists == null)
         navViewLists = new HashMap(
            JR_Utility.EqualTo, false, 39,(float)0.75);
      JComboBox comboBox =
         (JComboBox)navViewLists.get(context.getProperty("-1020"));
      if (comboBox == null) {
         comboBox = new JComboBox();
         comboBox.setToolTipText(msgBundle.getString("KFWc0501"));
         comboBox.setEditable(false);
         navViewLists.add(context.getProperty("-1020"), comboBox);
      } // end if

      // Reset the list of Navigator views assigned to the user. Synchronize
      // the list to reflect the currently active Navigator view.
      populateAssignedViewList(comboBox);
      // The combo is refilled from the assigned views and set to the current context's view on
      // every call.
      syncNavigatorViewList(comboBox, context);

   // Add a listener to detect item selection events for the new navigator
   // view.
      if (navViewListener == null) {
         // One ItemListener instance is shared by all combos. Removing before adding keeps it
         // registered once on a combo that is handed out again, since Swing accepts the same
         // listener twice.
         navViewListener = new NavigatorViewListener();
         comboBox.addItemListener(navViewListener);
      } else {
      // Move the listener to the end of the list of listeners for this object.
         comboBox.removeItemListener(navViewListener);
         comboBox.addItemListener(navViewListener);
      } // end if

   // Place the status icon and text followed by the Navigator view list in
   // the box.
   JLabel label = new JLabel(msgBundle.getString("KFWc0509"));
      label.setForeground(Color.black);
      label.setIcon(new ImageIcon(imgBundle.getImage("NAVIGATOR_ON_STATUSBAR")));
      box.add(label);
      box.add(Box.createHorizontalStrut(6));
      box.add(comboBox);

      return (Box)f.exitFunction(box);
   }

//---------------------------------------------------------------------
// ActionAdapterListener
//---------------------------------------------------------------------

   public void actionPerformed (ActionAdapterEvent event) {
   // The view editor dialog runs first; after run() returns, every view combo is rebuilt and the
   // current one resynced so changes to the assigned views show up.
   final Function f = unit.entry(entryOf.Public,
      "actionPerformed(ActionAdapterEvent)");

   Bundle messages = KfwBundle.getBundle();

      switch (event.getAction()) {
         case Action.EDIT:
            new NavigatorViewEditorDialog(
               WindowAdapter.getFrame((Container)(layoutAdapter.getComponent())),
               messages.getString("KFWz0102"), this).run();
            populateAssignedViewLists();
            syncNavigatorViewList(
               (JComboBox)navViewLists.get(currentContext.getProperty("-1020")),
                currentContext);
            break;
         default:
            break;
      } // end switch
      f.exit();
   }

//---------------------------------------------------------------------


   public PBased getDefaultWorkspaceDef (PBasedModel locatedNode) {
   // Picks the definition to show for a node. With no group, a default definition is built by
   // createDefaultWorkspaceDef and added to a new group that is cached on the node under WSGROUP.
   // Otherwise the first definition flagged current (-10101 true) is returned; if none is flagged,
   // the first one not flagged hidden (-10107 null or false) is flagged current locally and
   // returned.
   final Function f = unit.entry(entryOf.Public,"getDefaultWorkspaceDef(PBasedModel)");

   MutablePBased workspaceDef = null;
   PBasedSequence workspaceGroup = null;
   Enumeration e;
   boolean found = false;
   int ind = 0;
   int index = -1;


      // getWorkspaceGroup returns the node's cached group or requests one.
      workspaceGroup = getWorkspaceGroup(locatedNode);
      if (workspaceGroup == null || workspaceGroup.size() == 0) {
         if (f.isTracing(classOf.Detail))
            f.print("Null WorkspaceGroup for model: " + locatedNode.toString());
         // The new group is keyed by the node's -2003 value, falling back to -1020, and typed by
         // -2002, falling back to -1021; an ENTERPRISE key is replaced by the node's own -1020
         // value, as getWorkspaceGroup does for fetched groups.
         if (workspaceGroup == null) {
            workspaceGroup = new PBasedList(
                  locatedNode.getProperty("-2003",
                  locatedNode.getProperty("-1020")),
                  (String)(locatedNode.getProperty("-2002",
                  locatedNode.getProperty("-1021"))));
            if(workspaceGroup.getProperty("-1020").equals("ENTERPRISE")) {
               workspaceGroup.putProperty("-1020",locatedNode.getProperty("-1020"));
            }
            locatedNode.putProperty("WSGROUP",workspaceGroup);
         }
         // User has no workspace definitions in the database.
         // Create a default and store in the list for this object so further
         // users will not have to waste time recreating it.
         if (f.isTracing(classOf.Detail))
            f.print("Creating default WorkspaceDef ");
         workspaceDef = (MutablePBased)createDefaultWorkspaceDef(locatedNode);

         // Adding the default to the group caches it, so later calls find it and take the scanning
         // branch.
         workspaceGroup.add(workspaceDef);
      }
      else {
         if (f.isTracing(classOf.Detail))
            f.print("WorkspaceGroup defined for model: " + locatedNode.toString());
         e = workspaceGroup.elements();
         while (e.hasMoreElements()) {
            workspaceDef = (MutablePBased)(e.nextElement());
            // Stops at the first definition flagged current; until then, index remembers the
            // position of the first definition not flagged hidden. Example: hidden, visible,
            // visible with no current flag gives index 1.
            Boolean iscurrent = (Boolean)workspaceDef.getProperty("-10101");
            if (iscurrent != null && iscurrent.booleanValue() == true) {
               found = true;
               break;
            }
            if (index == -1) {
               iscurrent = (Boolean)workspaceDef.getProperty("-10107");
               if (iscurrent == null || iscurrent.booleanValue() == false)
                  index = ind;
               // else hidden workspace
            }
            ind++;
         } // end while

         if (found == false) {
            if (f.isTracing(classOf.Detail)) {
               f.print("Error: No default workspace definition " +
               "found for workspace group item");
               f.print("Error: Workspace group item: " + locatedNode.toString());
            }
            // When every definition is hidden and none is current, index stays -1 and the last
            // definition scanned is returned unflagged.
            if (index != -1) {
               // use the first available visible one
               workspaceDef = (MutablePBased)workspaceGroup.at(index);
               workspaceDef.putProperty("-10101", true);
               // no need to set this in the db, this is just a local change
            }
         } // end if
      } // end if

      return (PBased)f.exitFunction(workspaceDef);
   }

//---------------------------------------------------------------------

   // see if this user has already created an workspace def of the same name
   public boolean getNameDuplicate(String name) {
   // Checks the -1022 names in selectedModel's workspace group, which getWorkspaceGroup may fetch
   // by request when it is not cached; the match is exact and case-sensitive.
   final Function f = unit.entry(entryOf.Public,"getNameDuplicate(String)");

   boolean duplicate = false;
   Enumeration e;
   PBasedSequence workspaceGroup;

      workspaceGroup = getWorkspaceGroup(selectedModel);
      if (workspaceGroup != null) {
         e = workspaceGroup.elements();
         while (e.hasMoreElements()) {
            PBased workspaceDef =(PBased)(e.nextElement());
            if ( workspaceDef.getProperty("-1022").equals(name)) {
               duplicate = true;
               break;
            }
         }
      }

      return (boolean)f.exitFunction(duplicate);
   }

//---------------------------------------------------------------------

   static MutablePBased findDefault (MutablePBased cur,
                              MutablePBased mwd,
                              boolean isadmin) {
   // Decides which of two definitions that are both flagged default (-10101) keeps the flag,
   // clearing it on the other, and returns the one that keeps it. Ownership is read from -12000;
   // for an administrator the compared user is the empty owner.
   final Function f = unit.entry(entryOf.Public,
      "findDefault(MutablePBased, MutablePBased, boolean )");

   MutablePBased result = cur;
   String curuser = UserManager.getCurrentUser().getUserId();
   String userorig = "";
   String mwduser = "";

      if (isadmin == true)
         curuser = "";

      userorig = (String)cur.getProperty("-12000");
      mwduser = (String)mwd.getProperty("-12000");

      // An administrator keeps cur whenever mwd has a non-empty owner, and no flag changes.
      if (isadmin == true && mwduser.compareTo("") != 0)
         return result;

      // When both owners and the compared user are empty, as for an administrator reaching this
      // point, mwd gives up the flag if it carries -1012; otherwise cur gives it up and mwd is
      // returned.
      if(userorig.compareTo(curuser) == 0 &&
        mwduser.compareTo(curuser)== 0 &&
        curuser.compareTo("") == 0) {
         if(mwd.containsProperty("-1012"))
            mwd.putProperty("-10101", new Boolean(false));
         else {
            cur.putProperty("-10101", new Boolean(false));
            result=mwd;
         }
      }
      else {
         // Otherwise ownership by the compared user decides. Example: user U, cur owned by nobody
         // and mwd owned by U: the first test fails, the second clears cur's flag, and mwd is
         // returned.
         if(userorig.compareTo(curuser) == 0)
            mwd.putProperty("-10101", new Boolean(false));
         if(mwduser.compareTo(curuser) == 0) {
            cur.putProperty("-10101", new Boolean(false));
            result=mwd;
         }
      }


      if(f.isTracing(classOf.Detail)) {
         f.print("\nParsing the WS list...The default workspace is: ");
         f.print(result.getProperty("-1022").toString()+ " and its id is "+
            result.getProperty("-1020").toString());
      }

      return (MutablePBased)f.exitFunction(result);
   }

//---------------------------------------------------------------------

   // Tells whether a newer version of the workspace definition at index i
   // exists in the list.
   private static boolean doubleexist (Array all, String navaff, int i)  {
   // Tells whether another entry of all is a newer version of entry i. Ids are compared without
   // their version suffix and ignoring case. When navaff is non-empty, entries whose affinity
   // covers other systems, or for which compareAffinityVersions reports true against navaff, are
   // not considered.
   final Function f =
   unit.entry(entryOf.Public, "doubleexist(Array, int)");

   boolean toremove = false;
   boolean isadmin =
      UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");
   Affinity wspaceaff, new_aff;
   MutablePBased current = (MutablePBased)all.at(i);
   String curuser,curname;

      curuser = (String)current.getProperty("-12000");
      curname = (String)current.getProperty("-1020");
   String curname1 = new String(curname);
   // Example: id 'WS:3' gives base 'WS' and version 3; an id without a colon has version -1, so
   // any entry with the same base and a version beats it. The text after the colon must parse as
   // an integer.
   int indstart = curname.indexOf(":");
   int curvers = -1;
      // the id may carry a version number after a colon
      if (indstart != -1) {
         curvers = new Integer(curname.substring(indstart+1,curname.length()));
         curname1 = curname1.substring(0, indstart);
      }

      for (int z = 0; z < all.size(); z++) {
         if(z != i) {
         MutablePBased kwok = (MutablePBased)all.at(z);
               String name = (String)kwok.getProperty("-1020");
            if(name == null || name.length() == 0)
               continue;
            // An exception while building or comparing affinities is swallowed, so that entry is
            // still compared by name and version.
            if(navaff != null && navaff.length() > 0)
            try {
            String kwokaff = (String)kwok.getProperty("-2065");

            wspaceaff = new Affinity(navaff);
            new_aff = new Affinity(kwokaff);
               if(wspaceaff.systems().equals(new_aff.systems()) == false)
                  continue;
               if(compareAffinityVersions( new_aff, wspaceaff) == true)
                  continue;
            } catch (Exception e) {

            }
            // Entries with a null or empty id were skipped above; the same colon rule splits this
            // entry's id.
            indstart = name.indexOf(":");
            int kwok_vers = -1;
            if (indstart != -1) {
               kwok_vers = new Integer(name.substring(indstart+1,name.length()));
               name = name.substring(0,indstart);
            }
            // For administrators and other users alike, a same-base entry with a higher version
            // makes the result true, and the loop stops there. Example: entries 'WS:1' and 'ws:2'
            // make 'WS:1' removable but not 'ws:2'.
            if(name.compareToIgnoreCase(curname1) == 0) {
               String muser = (String)kwok.getProperty("-12000");
               if (isadmin == false) {
                  if(muser != null && muser.length() > 0 && kwok_vers > curvers &&
                     curuser != null && curuser == muser) {
                     toremove=true;
                     break;
                  }
                  if (kwok_vers>curvers) {
                     toremove=true;
                     break;
                  }
               } else {
                  if (kwok_vers>curvers) {
                     toremove=true;
                     break;
                  }
               }
            }
         }
      }
      return f.exitFunction(toremove);
    }

//---------------------------------------------------------------------

    private static boolean compareAffinityVersions (Affinity wspaceaff,
                       Affinity new_aff) {
   // Returns Affinity.isVersionGreaterThan for the two arguments in the order given, or false when
   // that comparison throws AffinityException. Callers pass the entry's affinity first and the
   // node's affinity second.
   final Function f =
      unit.entry(entryOf.Public, "compareAffinityVersions(Affinity, Affinity)");
   boolean greater = false;
      try {
         greater = Affinity.isVersionGreaterThan(wspaceaff, new_aff);
      } catch (AffinityException ae) {
         if(f.isTracing(classOf.Error))
            f.print("Ambiguous version after comparing the workspace affinity:"+
               wspaceaff.toString() + " with the navigator item affinity:"+
               new_aff.toString());
      }
            return f.exitFunction(greater);
   }

//---------------------------------------------------------------------

   public static PBasedSequence createWorkspaceGroupList (PBasedModel retrievedMod,
                                                      PBasedModel locatedNode,
                                                      String affinity,
                                                      boolean getall) {
   // Turns a WSGROUP request result into the list cached on a node. An Array result is filtered in
   // two passes: first by affinity and by dropping definitions for which a newer version exists,
   // then by dropping entries without an id or hidden from the user, while keeping a single
   // default. The returned list is keyed and typed from the node and named WSGROUP; any other
   // result shape leaves it empty.
   final Function f = unit.entry(entryOf.Public,
      "createWorkspaceGroupList(PBasedModel)");

      // find out if this is a toponode or a physical
   String type = (String)locatedNode.getProperty("-1021");

   MutablePBased resObj;
   PBasedList tosortWSGroupList = new PBasedList();
   // Key is the node's -2003 value, falling back to -1020; type is -2002, falling back to -1021.
   PBasedList workspaceGroupList = new PBasedList(
                                          locatedNode.getProperty("-2003",
                                          locatedNode.getProperty("-1020")),
                                          (String)(locatedNode.getProperty("-2002",
                                          locatedNode.getProperty("-1021"))));
   workspaceGroupList.putProperty("-1022","WSGROUP");

   Object tmp1 = retrievedMod.getProperty("WSGROUP");
   int wstoset = -1;

   MutablePBased mwd = null;
   resObj = null;

      if (tmp1 instanceof Array) {
         Array tosortWSGroupList2 = new Array();
         for(int i = 0; i< ((Array)tmp1).size(); i++) {
         MutablePBased suburb = (MutablePBased)((Array)tmp1).at(i);
            try {
            String navaff = (String)suburb.getProperty("-2065");

               // Affinity filtering applies only to node types other than SYSTEMS and NODE, and
               // only to entries with a non-empty -2065 affinity; such an entry is skipped when
               // its systems differ from the node affinity's systems or when
               // compareAffinityVersions reports true for the entry against the node.
               if(type.compareToIgnoreCase("SYSTEMS") != 0 &&
                  type.compareToIgnoreCase("NODE") != 0)
                  if(navaff != null && navaff.length() > 0) {
                  Affinity wspaceaff = new Affinity(affinity);
                  Affinity new_aff = new Affinity(navaff);
                     if(wspaceaff.systems().equals(new_aff.systems()) == false)
                        continue;
                     if(compareAffinityVersions(new_aff, wspaceaff) == true)
                        continue;
                  }
            } catch (Exception e) {

            }
            // An exception in the block above is swallowed and the entry goes on to this check;
            // doubleexist looks for a newer version of the same base id across the whole
            // unfiltered result.
            if( doubleexist((Array)tmp1, affinity, i) == false)
               tosortWSGroupList2.add(suburb);
            else {
               if(f.isTracing(classOf.Detail)) {
                  f.print("\nThe duplicate older workspace is removed from list:");
                  f.print(suburb.getProperty("-1022").toString()+" and its id is "+
                     suburb.getProperty("-1020").toString());
               }
            }
         }

         for(int i = 0; i< tosortWSGroupList2.size(); i++) {
         MutablePBased suburb2 = (MutablePBased)tosortWSGroupList2.at(i);
         // Administrators see hidden definitions; getall true also keeps them for everyone.
         boolean isadmin =
            UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");

            try {
               // Entries without an id are dropped. A missing -10107 or -10101 value throws inside
               // this try; the catch is empty, so such an entry is still added, without the
               // default check.
               String wsid = (String)suburb2.getProperty("-1020");
                  if(wsid == null || wsid.length() == 0)
                     continue;
                  // skip workspace hidden from current user
               if( ((Boolean)suburb2.getProperty("-10107")).booleanValue() == true &&
                        isadmin == false && getall == false)
                        continue;

               // keep only one default workspace
               if ( ((Boolean)suburb2.getProperty("-10101")).booleanValue() == true) {
                  // wstoset holds the index of the current default holder and mwd that holder. For
                  // a further default, findDefault chooses between mwd and this entry; if this
                  // entry keeps its flag, the earlier holder at wstoset loses it and this entry
                  // becomes the holder. Example: defaults at indices 1 and 4 where findDefault
                  // keeps index 4 leave only index 4 flagged.
                  if ( wstoset != -1) {
                     mwd = findDefault(mwd,suburb2,isadmin);
                     if ( ((Boolean)suburb2.getProperty("-10101")).booleanValue() == true) {
                        resObj=(MutablePBased)tosortWSGroupList2.at(wstoset);
                        resObj.putProperty("-10101",new Boolean(false));
                        wstoset=i;
                     }
                  } else {
                     wstoset=i;
                     mwd=suburb2;
                  }
               }//end if to be def
            } catch (Exception e) {

            }
            tosortWSGroupList.add((PropertySet)suburb2);
         }

      // The survivors are copied into the keyed list in their original order.
      for(int i = 0; i< tosortWSGroupList.size(); i++) {
         MutablePBased suburb = (MutablePBased)tosortWSGroupList.at(i);
         workspaceGroupList.add((PropertySet)suburb);
      }
      } //instance of tmp1 check


     return (PBasedSequence)f.exitFunction(workspaceGroupList);
   }

//---------------------------------------------------------------------

   public static PBased createDefaultWorkspaceDef (PBasedModel locatedNode) {
   // Builds a definition from Workspace.buildRequestDef for the node, names it from the node's
   // name attribute falling back to its -1020 value, describes it with a localized default text,
   // and flags it as the default through -10101.
   final Function f = unit.entry(entryOf.Public,
      "createDefaultWorkspaceDef(PBasedModel)");

   MutablePBased workspaceDef = null;


      workspaceDef = (MutablePBased)Workspace.buildRequestDef(locatedNode);
      workspaceDef.putProperty("-1022",
         NamedAttributeHelper.getNAME(
            locatedNode,
            locatedNode.getProperty("-1020").toString()));
      workspaceDef.putProperty("-1023",
         NamedAttributeHelper.getDESCRIPTION(
            locatedNode,ResString.getString("DEFAULT")));
      workspaceDef.putProperty("-10101", true);

      return (PBased)f.exitFunction(workspaceDef);
   }

//---------------------------------------------------------------------

   public PBasedSequence getWorkspaceGroup (PBasedModel locatedNode) {
   // Returns the node's cached WSGROUP when it is non-empty; otherwise requests it without hidden
   // entries for non-administrators.
   final Function f = unit.entry(entryOf.Public,
      "getWorkspaceGroup(PBasedModel)");

   PBasedSequence workspaceGroup = null;

      workspaceGroup =
         (PBasedSequence)(locatedNode.getProperty("WSGROUP"));

      if (workspaceGroup == null || workspaceGroup.size()==0)
         workspaceGroup = getWorkspaceGroup(locatedNode, false);



      return (PBasedSequence)f.exitFunction(workspaceGroup);
   }

//---------------------------------------------------------------------

   public PBasedSequence getWorkspaceGroup (PBasedModel locatedNode, boolean getall) {
   // Requests the node's workspace definitions with code 0, keyed like createWorkspaceGroupList
   // and constrained by -1032 to the node's affinity when one applies. A non-empty list result
   // replaces the node's cached WSGROUP and is returned; an empty or missing result, or any
   // exception, returns null and leaves the cache as it was.
   final Function f = unit.entry(entryOf.Public,
      "getWorkspaceGroup(PBasedModel, boolean)");

   PBasedSequence workspaceGroup = null;

   PBasedRequest request;
   String nodeAffinity = null;

      try {

         request = RequestFactory.makeRequest(
            "WSGROUP",
            0,
            (String)(locatedNode.getProperty("-2002",
            locatedNode.getProperty("-1021"))),
            locatedNode.getProperty("-2003",
            locatedNode.getProperty("-1020")));

         nodeAffinity = calculateCurrentWorkspaceAffinity(locatedNode);
         if (nodeAffinity != null) {
            request.putConstraint("-1032", nodeAffinity);
         }
         if (f.isTracing(classOf.Detail))
            f.print("Executing request to retrieve workspace group ");

         request.execute();
         MutablePBased result = (MutablePBased)request.getResult();
         PBasedSequence resultDefs = null;

         if (result != null) {
            resultDefs = createWorkspaceGroupList(
               (PBasedModel)result,locatedNode,nodeAffinity,getall);
           // Turn the returned workspace group into a PBasedList if necessary.
            if (resultDefs != null &&
                  resultDefs instanceof PBasedList &&
                  resultDefs.size() > 0) {

               workspaceGroup = (PBasedList)resultDefs;
               if (f.isTracing(classOf.Detail))
                  f.print("WorkspaceDef request result is defined ");
               // replace the ENTERPRISE id with the id of the node
               if((workspaceGroup.getProperty("-1020")).equals("ENTERPRISE")) {
                  // An ENTERPRISE key is replaced by the node's own -1020 value before the list is
                  // cached.
                  workspaceGroup.putProperty("-1020",locatedNode.getProperty("-1020"));
               }
               locatedNode.putProperty("WSGROUP",workspaceGroup);
            }
            else {
               if (f.isTracing(classOf.Detail))
                  f.print("WorkspaceDef request result is null ");
            }
         }
         else {
            if (f.isTracing(classOf.Detail))
               f.print("WorkspaceDef request result is null ");
         }
      }
      catch (Exception ce) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: Retrieving workspace group " +
                     "for model: (" + locatedNode.getProperty("-1020")  + ")");
            f.print("EXCEPTION: " + ce.toString());
         }
      }


      return (PBasedSequence)f.exitFunction(workspaceGroup);
   }

//---------------------------------------------------------------------
/** Returns the affinity to constrain the workspace group request for the
 *  specified locatedNode, or null when no usable affinity applies.
 */
   public String calculateCurrentWorkspaceAffinity (PBasedModel locatedNode) {
   final Function f = unit.entry(entryOf.Public,
      "calculateCurrentWorkspaceAffinity");
   String affinity = null;

      // Starts from the node's -1032 value. It becomes null when the current context's -1020 value
      // is MOPHYSICAL and the node is that context's tree root, and when the affinity's
      // application id is null or '???'.
      affinity = (String)locatedNode.getProperty("-1032");

      try {
         Context context = getCurrentContext();
         String type = (String)context.getProperty("-1020");
         if (type != null &&
             type.equals("MOPHYSICAL")) {

            PBasedTree tree = (PBasedTree)context.getModel();
            PBased rootNode = (PBased)tree.getRootNode();
            String rootNodeId = (String)rootNode.getProperty("-1020");
            String selectedNodeId = (String)locatedNode.getProperty("-1020");
            if (rootNodeId.equals(selectedNodeId)) {
               affinity=null;
            } /* end if */
         } /* end if */

         if (affinity != null) {
           Affinity affX = new Affinity(affinity);
           String appID = affX.getApplicationId();
           affX.getApplicationName();
           if(appID == null || appID.equals("???")){
               affinity = null;
           }
         }
      }
      catch (AffinityException ae) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: Creating affinity object for: " + affinity);
            f.print("EXCEPTION: " + ae.toString());
            affinity = null;
         }
      }
      return (String)f.exitFunction(affinity);
   }

//---------------------------------------------------------------------

   public static void removeWorkspaceGroup (PBasedSequence workspaceGroup)
      throws FailedOperationException {
   // Asks for removal of the whole group with request code 2, addressed by the group's -1021 type
   // and -1020 id. A null group does nothing; a failure is traced and rethrown as
   // FailedOperationException.
   final Function f = unit.entry(entryOf.Public,
      "removeWorkspaceGroup(PBasedSequence)");

   PBasedRequest removeRequest;

      if (workspaceGroup != null)
      try {
         removeRequest = RequestFactory.makeRequest("WSGROUP",
                  2,
                  (String)(workspaceGroup.getProperty("-1021")),
                  workspaceGroup.getProperty("-1020"));
         removeRequest.execute();


      } catch (Exception ce) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: Remove of workspace group failed for group: (" +
               workspaceGroup.getProperty("-1020") + ")");
            f.print("EXCEPTION: " + ce.toString());
         } // end if
         throw new FailedOperationException();
      } // end try
      f.exit();
   }

//---------------------------------------------------------------------

   public void selectWorkspace(String newNavigatorID,
                               PBasedModel locatedNode,
                               PBased workspaceDef,
                               boolean switchContext,
                               boolean bookmarkCurrent) {
   // Shows workspaceDef for locatedNode in the current context. The steps run in order: the
   // workspace's refusal check, claiming the switch-in-progress flag, the argument check, history
   // updates, resolving the node in the current tree, an optional property pool rebuild, workspace
   // cleanup, selection in the context, and then the switch itself.
   final Function f = unit.entry(entryOf.Public, "selectWorkspace(String,PBasedModel,PBased,boolean,boolean)");

   PBasedTree tree;
   Adapter currentAdapter = null;
   Enumeration en;

      // 2 means the switch was refused
      if (getCurrentWorkspace().handleSwitchWorkspace() == 2) {
         f.exit();
         return;
      }

      // Previous workspaces may not be finished. Ensure that it is truely in a
      // safe state and not waiting to switch somewhere else.

      if(!CNPClientMgr.isWorkspaceSwitchInProgress(this.appContext) ) {
         // The flag is claimed only when no switch already holds it; if it cannot be set,
         // CNPClientMgr recovers and nothing else changes.
         if (!CNPClientMgr.setWorkspaceSwitchInProgress(this.appContext, true) ){
            if (f.isTracing(classOf.Error)) {
               f.print("Workspace switch not done. Server Unavailable");
            }
            CNPClientMgr.recoverWorkspaceSwitch(this.appContext);
            f.exit();
            return;
         }
      }

      if (locatedNode == null || workspaceDef == null)
         throw new IllegalArgumentException("At least one specified argument is null");

   // now using the history mechanism, push down previous workspace source prior to switching
      if (!navigatingByHistory)
         resetForwardHistoryStack();

      // The workspace being left is bookmarked under previousContext's id when there is one,
      // otherwise under the current context's id; with bookmarkCurrent false, as from history
      // navigation, nothing is pushed.
      if (bookmarkCurrent && selectedModel != null) {
         String oldnav = previousContext == null ?
            (String)currentContext.getProperty("-1020") :
            (String)previousContext.getProperty("-1020");
         pushHistory(bookmarkWorkspace(oldnav,selectedModel,
            currentWorkspaceDef, getCurrentLinkContext()), backHistory);
      } // end if

      // The context in force before this selection, used to label the next bookmark.
      previousContext = currentContext;

      // Resolve the selected node within the tree of the current context.
      selectedModel = locatedNode;
      tree = (PBasedTree)currentContext.getModel();

      // The node is looked up again by its -1020 value in the current context's tree, so
      // selectedModel becomes the tree's own node rather than the object the caller passed.
      PropertySet props = new PropertySet();
      props.putProperty("-1020",((PBased)selectedModel).getProperty("-1020"));
      selectedModel = (PBasedModel) tree.findFirstNode(props);

      Workspace ws = getCurrentWorkspace();

      // With switchContext, a new pool is built from the node's ancestors and the link contexts of
      // the current pool, and shared with the workspace; otherwise the existing pool stays.
      if (switchContext) {
         // rebuild the property pool for the selected node
         propertyPool = createPropertyPool(selectedModel, (Tree)currentContext.getModel());
         ws.propertyPool = propertyPool;
      } //end if

      ws.cleanup(false);

      en = currentContext.getAdapters();
      if (en != null && en.hasMoreElements())
         currentAdapter = (Adapter)en.nextElement();

      // An SGraphContext handles targeted selection itself; other contexts select through their
      // first adapter.
      if (currentContext instanceof SGraphContext)
        ((SGraphContext)currentContext).selectTargetedModel(selectedModel);
      else
         currentAdapter.selectObject(selectedModel, true);

      // set the default for the new navigator
      currentWorkspaceDef = workspaceDef;
      // navigatingByHistory is cleared only after the switch, so a history-driven switch kept the
      // forward stack through the reset check above.
      ws.switchWorkspace(workspaceDef,false);
      navigatingByHistory = false;

      f.exit();
   }

//---------------------------------------------------------------------
//this routine is called on client when an incoming URL is processed
   public void selectWorkspace (String topologyID, String mTyp, String itemID,
                             String parentItemID, String workspaceID) {
   // Handles a selection that arrives as a URL. When the app context is already render-ready, a
   // browser client re-renders its bound workspace and other clients just return. Otherwise it
   // switches to topologyID if needed, finds itemID (for EVENT, its parent) in the current tree,
   // expanding the branch when not found, and then either fires the event or selects the node with
   // the requested workspace definition.
   final Function f = unit.entry(entryOf.Public, "selectWorkspace(String,String,String,String,String)");

   PBasedModel model;
   PBasedSequence workspaceGroup;
   PBasedModel foundModel;
   PBasedModel renderingModel;
   PBased workspaceDef;
   PropertySet props;

      if(f.isTracing(classOf.Detail)) {
         f.print("topologyId           = '"+ topologyID+"'");
         f.print("objectType           = '"+ mTyp+"'");
         f.print("selectedItemId       = '"+ itemID+"'");
         f.print("selectedItemParentId = '"+ parentItemID+"'");
         f.print("workspaceId          = '"+ workspaceID+"'");
      }

      // 2 means the switch was refused
      if (getCurrentWorkspace().handleSwitchWorkspace() == 2) {
         f.exit();
         return;
      }

   // has default workspace and topology for this connection been restored
      if (appContext.isRenderReady()) {
      // just render the current workspace

         if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {
            if (f.isTracing (classOf.Detail))
                  f.print("Target URL matches current Workspace URL");
            int appletID = appContext.getAppletID();
            Workspace ws = (Workspace)CNPClientMgr.getWorkspace(appContext);
            if (ws == null) {
               if (f.isTracing (classOf.Error))
                     f.print("Bound Workspace not found for CNP Applet " +
                                                          appletID);
            }
            else {
               if (f.isTracing (classOf.Detail))
                  f.print ("Skipping Workspace selection. Rendering " +
                                         "current Workspace for CNP Applet " +
                                          appletID);
               // Render-ready is cleared before rendering, so a later URL takes the full selection
               // path unless something sets it again.
               appContext.setRenderReady(false);
               ws.render(0);
            }
         } else if (f.isTracing (classOf.Detail))
                  f.print("Desktop or non-URL enabled client. Exiting");
         // else do nothing

         f.exit();
         return;
      } // else process Incoming URL client connection

      if (f.isTracing (classOf.Detail))
                  f.print("Selecting Workspace before rendering for CNP Applet " +
                                      appContext.getAppletID());

      String currentContextID = (String)currentContext.getProperty("-1020");
      if (!currentContextID.equals(topologyID) && currentContextID != null) {
         // For EVENT URLs to a view whose model is not loaded yet, the pending model request gets
         // -2009 set to 0 before the switch loads it.
         if(mTyp.equals("EVENT")) { // attach to the same context as event URLs
            Context ctx = locateContext(topologyID);
            if (ctx != null && ctx.getModel()==null) {
                PBasedRequest tmpReq = ctx.getModelRequest();
                if(tmpReq != null) tmpReq.putConstraint("-2009",new Integer(0));
            } //end if
         } // end if it is an external incoming url event
         // selectToWorkspace false keeps switchNavigator from restoring the view's bookmarked
         // workspace, so the URL decides what is shown.
         switchNavigator(topologyID, false); // do not allow the previous workspace
         // to be the default when switching navigators for this new connection
         (Thread.currentThread()).yield();
      }

   // set base starting point location
      props = new PropertySet(1);
      props.putProperty("-1020",itemID);

      model = null;
      // The item is first looked up in the tree as it stands; only when not found is a branch
      // expanded, which requires the current context to be an SGraphContext.
      renderingModel = currentContext.getModel();
      if (renderingModel instanceof PBasedTree) {
         PBased tmpModel = ((PBasedTree)renderingModel).findFirstNode(props);
         if( tmpModel instanceof PBasedModel )
             model = (PBasedModel)tmpModel;
      }  // end if -- model is in currently rendering granule tree model

      if (model==null) {
      String[] path = new String[1]; // this usually is only one instance
      // For EVENT URLs the parent item's branch is expanded and the parent is searched for
      // instead, which the event check below relies on.
      if(mTyp.equals("EVENT")) {
         path[0] = parentItemID;
         props.putProperty("-1020",parentItemID);
      } else
         path[0] = itemID;

      ((SGraphContext)currentContext).expandBranch(path,true);

      foundModel = currentContext.getModel();
      if (foundModel instanceof PBasedTree) {
         PBased tmpModel = ((PBasedTree)foundModel).findFirstNode(props);
         if( tmpModel instanceof PBasedModel )
             model = (PBasedModel)tmpModel;
      }
      } // end if

      if (model!=null) {
         // An EVENT URL whose parent was found carries 'id@type' in itemID: the first token names
         // the event and the second its type. Example: 'E7@X' looks up event E7 of type X in the
         // node; a missing event throws FailedOperationException.
         if(mTyp.equals("EVENT") &&
            ((String)props.getProperty("-1020")).equals(parentItemID)) {
            // execute the model commands
            StringTokenizer st = new StringTokenizer(itemID,"@");
            String tempID = st.nextToken();
            String tempTyp = st.nextToken();
            MappedEvent evt = ((SGraphContext)currentContext).locateEventInNode(
                            model, tempID, tempTyp);
            if (evt==null)
               throw (new FailedOperationException());
            ((SGraphContext)currentContext).eventSelected(model, evt);
         } else { // not event selection, just select the object and switch Ws
            // Other URLs load the node's full group, hidden entries included, pick the definition
            // whose id is workspaceID, and fall back to the node's default; the three-argument
            // selectWorkspace then bookmarks the current workspace and rebuilds the pool.
            workspaceGroup = getWorkspaceGroup(model,true);
            if (workspaceGroup != null) {
               workspaceDef = getWorkspaceDef(workspaceGroup, workspaceID);

               if (workspaceDef == null)
                  workspaceDef = getDefaultWorkspaceDef(model);
               if (workspaceDef != null)
                  selectWorkspace(topologyID, model, workspaceDef);
            } // end if
         } // end if
      } // end if
      f.exit();
   }

//---------------------------------------------------------------------

   public void selectWorkspace(String newNavigatorID,
         PBasedModel locatedNode, PBased workspaceDef) {
   // Switches with a new property pool and a bookmark of the workspace being left.
   final Function f = unit.entry(entryOf.Public, "selectWorkspace(String,PBasedModel,PBased)");

      selectWorkspace(newNavigatorID, locatedNode, workspaceDef,true, true);
      f.exit();
   }

//---------------------------------------------------------------------

   public void selectWorkspace(String newNavigatorID,
         PBasedArray targetLocator, PBased workspaceDef,
         boolean switchContext, boolean bookmarkCurrent) {
   // The node is the last element of targetLocator; a null locator is rejected.
   final Function f = unit.entry(entryOf.Public, "selectWorkspace(String,PBasedArray,PBased,boolean,boolean)");

      if (targetLocator == null)
         throw new IllegalArgumentException("Path argument is null");
      selectWorkspace(newNavigatorID, (PBasedModel)targetLocator.back(),
         workspaceDef, switchContext, bookmarkCurrent);
      f.exit();
   }

//---------------------------------------------------------------------

   public void selectWorkspace(String newNavigatorID,
         PBasedArray targetLocator, PBased workspaceDef) {
   final Function f = unit.entry(entryOf.Public, "selectWorkspace(String,PBasedArray,PBased)");

      if (targetLocator == null)
         throw new IllegalArgumentException("Path argument is null");
      selectWorkspace(newNavigatorID, (PBasedModel)targetLocator.back(),
         workspaceDef, true, true);
      f.exit();
   }

//---------------------------------------------------------------------

   public void enableNonSelectedViews (boolean enable) {
   // Enables or disables every tab but the selected one, and the current context's view combo;
   // StateListener disables them before a switch.
   final Function f =
      unit.entry(entryOf.Public, "enableNonSelectedViews(boolean)");
   Context context;

   // The layout adapter must be a TabbedAdapter for this cast.
   if (layoutAdapter != null)
         ((TabbedAdapter)layoutAdapter).enableNonSelectedTabs(enable);

   // Do the same to the view list of the current context.
      if ((context = getCurrentContext()) != null) {
         JComboBox comboBox =
            (JComboBox)navViewLists.get(context.getProperty("-1020"));
         if (comboBox != null)
            comboBox.setEnabled(enable);
      }
      f.exit();
   }

//---------------------------------------------------------------------

   public Context switchNavigator(String contextID, boolean selectToWorkspace) {
   // Brings the view contextID, matched by id or name, forward in the layout adapter and returns
   // its context. This method does not change currentContext; that is done by
   // switchNavigator(PresentationAdapter). It only makes sure the view's adapter is present and
   // selected, creating the context when it does not exist yet.
   final Function f = unit.entry(entryOf.Public,"switchNavigator(String,boolean)");

   Context context = currentContext;
   Adapter currentAdapter;
   Enumeration en;

   // While the server is unavailable nothing switches and null is returned.
   if(!SystemStateMgr.isServerAvailable()) { // no switching
      if (f.isTracing(classOf.Error)) {
            f.print("NavigatorSwitch denied due to ServerUnavailable condition");
         } // end if
         return (Context)f.exitFunction(null);
   }

      if (contextID == null || contextID.length() == 0)
         throw new IllegalArgumentException();

   // If the context ID specified is the same as the context ID for the
   // current view, then there is nothing to do.
   String currentContextID = (String)currentContext.getProperty("-1020");

      // Read by switchNavigator(PresentationAdapter), which resets it to true when done; false
      // there skips restoring the view's bookmark and selection.
      selectToBookmarkWorkspace = selectToWorkspace;

      // Asking for the current view changes nothing and returns the current context.
      if (!currentContextID.equals(contextID)) {
      // 2 means the switch was refused; keep the view list on the current view.
         if (getCurrentWorkspace().handleSwitchWorkspace() == 2) {
            // On refusal the combo is set back to the current view, undoing the user's pick.
            syncNavigatorViewList(
               (JComboBox)navViewLists.get(currentContext.getProperty("-1020")),
               currentContext);
            return (Context)f.exitFunction(context);
         }

      // Identify instance of the specified context. Search by object ID and
      // object name.
         context = locateContext(contextID);

         if (context != null) {
            currentAdapter = (Adapter)context.getAdapters().nextElement();
            boolean adapterExists = false;
            Adapter otherAdapter;

            // The adapter is added only when the layout adapter does not already hold it, compared
            // by identity; either way it is then selected.
            en = layoutAdapter.getAdapters();
            if (en != null) {
               while (en.hasMoreElements()) {
                  otherAdapter = (PresentationAdapter)en.nextElement();
                  if (otherAdapter == currentAdapter) {
                     adapterExists = true;
                     break;
                  } // end if
               } // end while
            } // end if

            // If the matching adapter for the context ID was not found, then
            // add it before selecting it.
            if (!adapterExists) {
               layoutAdapter.addAdapter(currentAdapter);
               layoutAdapter.selectAdapter(currentAdapter);
            } else {
               layoutAdapter.selectAdapter(currentAdapter);
            } // end if
         } else {
            // Locate the view descriptor for the specified Navigator
            // ID/(view instance description name) and create a context
            // for it. A dummy model is shown until the view's actual
            // model is available.
               context =
                  establishViewContext(locateNavigatorViewDef(contextID));

               // A new view gets a context built from its assigned view descriptor, an adapter
               // labelled as in initializeNew, and a placeholder loading tree with the navigator
               // icon that the adapter shows until the real model is available.
               currentAdapter =
                  (Adapter)(context.getAdapters().nextElement());
               currentAdapter.putProperty("-5001",
                  context.getProperty("-1020"));
               currentAdapter.putProperty("-1022",
                  context.getProperty("-1022"));
               currentAdapter.putProperty("-1023",
                  context.getProperty("-1023"));
               currentAdapter.setModel(PBasedTree.createDummyTree(
                  ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("NAVIGATOR_VIEW_LOADING_TEXT"),
                  "NAVIGATOR"));
               ((MutablePBased)(((PBasedTree)(currentAdapter.getModel()))
                  .getRootNode())).putProperty("-3007",
                  new ImageIcon( ResImage.getImage("NAVIGATOR")));
               layoutAdapter.addAdapter(currentAdapter);
               layoutAdapter.selectAdapter(currentAdapter);
         } // end if
      } // end if

      return (Context)f.exitFunction(context);
   }

//---------------------------------------------------------------------

   // switch navigator now for a change from current object properties
   void switchNavigator (PresentationAdapter targetAdapter) {
   // Makes targetAdapter's context current. On the event thread it only checks for refusal and
   // then starts a NavigatorClosure3 thread with the adapter. Otherwise the steps below run on the
   // calling thread: bookmark the workspace being left, move the model-select listener, restore
   // the context model if needed, then restore the view's bookmarked workspace or select an
   // object, posting that final step to the event thread. It ends by resetting
   // selectToBookmarkWorkspace and waking threads waiting on this navigator.
   final Function f = unit.entry(entryOf.Private, "switchNavigator(PresentationAdapter)");

   Context context;
   JComboBox target;
   boolean isVisible;
   Workspace ws;
   String currentNavigatorID;

   if(!SystemStateMgr.isServerAvailable()) { // no switching
      if (f.isTracing(classOf.Error)) {
            f.print("NavigatorSwitch denied due to ServerUnavailable condition");
         } // end if
         f.exit();
         return;
   }

      ws = getCurrentWorkspace();
      if (SwingUtilities.isEventDispatchThread()) {
         // The switch itself is carried out on a separate thread.
         // 2 means the switch was refused
         if (ws != null && ws.handleSwitchWorkspace() == 2) {
            // A refused switch undoes what StateListener did before calling: the other views are
            // re-enabled and the busy cursor is cleared.
            enableNonSelectedViews(true);
            UIFeedbackMgr.setForegroundBusy(
               (Component)layoutAdapter.getComponent(), false, false, false);
            f.exit();
            return;
         }
         new NavigatorClosure3(this, targetAdapter).start();
         f.exit(); // early exit
         return;
      }

      // The listener is taken off the old context before currentContext changes, since
      // deregistration works on the context passed in.
      deregisterContextModelListener(currentContext);

      currentNavigatorID = (String)currentContext.getProperty("-1020");
      Sequence seq = getCurrentLinkContext();

   // backup the information about object id, properties, selection & workspace
      if (selectedModel != null) {
         // The old view's bookmark is stored under its id in contextBookmarks, so a later return
         // to that view can restore it; bookmarkWorkspace returns null, and nothing is stored,
         // when no definition is current.
         MutablePBased mpb = bookmarkWorkspace(currentNavigatorID,
                           selectedModel, currentWorkspaceDef,
                           seq);
         if (mpb != null)
            contextBookmarks.putProperty(currentNavigatorID, mpb);
      } // end if

   context = targetAdapter.getContext();
      previousContext = currentContext;
   currentContext = context;

   // The new context's combo is set to its view; syncNavigatorViewList ignores a null combo.
   target = (JComboBox)navViewLists.get(currentContext.getProperty("-1020"));

   syncNavigatorViewList(target,currentContext);

   // push the workspace being left onto the back history
      if (currentWorkspaceDef != null && selectedModel != null) {
         // The same bookmark also goes on the back stack, unless this switch comes from history
         // navigation.
         if (!navigatingByHistory) {
            pushHistory(bookmarkWorkspace(currentNavigatorID,
               selectedModel, currentWorkspaceDef,
                  seq), backHistory);
         } // end if
      } // end if


      // The context's model counts as visible unless its -1034 value is false.
      isVisible = true;
      PBasedModel contextModel = context.getModel();
      if (contextModel!=null) {
      Boolean bb = (Boolean)contextModel.getProperty("-1034");
         if(bb!=null) isVisible = bb.booleanValue();
      }

      // if the context has no usable model yet, restore it first
      if (contextModel==null || isVisible==false) {
         // With no model or an invisible one, the model is restored; the navigator listens to the
         // workspace first so workspaceLayoutRendered can tell the context when the restore is
         // complete.
         ws.addWorkspaceLayoutListener(this);
         context.restoreModel(0);
         contextModel = context.getModel();
         // Restoring the model makes the navigator available again after closeNavigatorView marked
         // it unavailable.
         SystemStateMgr.setObjectIsAvailable( this, true);
      }
      registerContextModelListener(context);
      // No node is selected in the new view until the steps below or a later selection set one.
      selectedModel = null;

      // cb is the view's saved bookmark from an earlier switch away from it, or null.
      if (selectToBookmarkWorkspace) {
         MutablePBased cb = (MutablePBased)contextBookmarks.
               getProperty((String)currentContext.getProperty("-1020"));
         Object setObj = targetAdapter.getSelectedObject();

         // Without a usable selection in the adapter, the bookmarked node is used; with no
         // bookmark either, the first element of the model is opened with its default workspace
         // definition, or as itself when there is none.
         if (setObj==null || isVisible==false) {
            if (cb!=null)
               setObj = cb.getProperty("-1000");
            else { // the context has not had an object selected
               if (contextModel instanceof PBasedContainer) {
                  Enumeration tmpEnum = ((PBasedContainer)contextModel).elements();
                  if(tmpEnum.hasMoreElements())
                     setObj = (Object)tmpEnum.nextElement();
               }
               ws.setNavigator(this);
               selectedModel = (PBasedModel)setObj;
               // The switch-in-progress flag is claimed before opening; failing to claim it
               // recovers and abandons the switch.
               if(!CNPClientMgr.isWorkspaceSwitchInProgress(appContext)) {
                  if (!CNPClientMgr.setWorkspaceSwitchInProgress(this.appContext,true)) {
                     if (f.isTracing(classOf.Error)) {
                        f.print("Workspace switch not done. Server Unavailable");
                     }
                     CNPClientMgr.recoverWorkspaceSwitch(this.appContext);
                     f.exit();
                     return;
                  }
               }
               currentWorkspaceDef = getDefaultWorkspaceDef(selectedModel);
               // The workspace is opened while holding its monitor, which wait requires; the
               // thread then waits up to MAXWAIT milliseconds, 10 seconds, or until the workspace
               // is notified. An interrupt just ends the wait.
               synchronized(ws) {
                  if (currentWorkspaceDef !=null )
                     ws.openWorkspace(currentWorkspaceDef);
                     else 
                     ws.openWorkspace((PBased)setObj);
                  try {
                     ws.wait(MAXWAIT);
                  } catch(InterruptedException ie) {};
               }
            }
         } // end if

         if (!navigatingByHistory) {
            resetForwardHistoryStack();
         } // end if

            // Cleared here and set again below only when the bookmark restores a link context;
            // modelSelected reads it to decide whether to reset the workspace's pool.
            preserveLinkContext = false;

            if (cb!=null) {

               // if there is a source context in the bookmark, create a pool using it
               Sequence seq1 =
               (Sequence)cb.getProperty("SOURCE_CONTEXT");
                  if (seq1!=null) {
                     propertyPool = new PropertyContextPool();
                     propertyPool.pushContexts(seq1, null, false);
                     // SOURCE_CONTEXT is taken out of the bookmark so it is replayed only once.
                     cb.removeProperty("SOURCE_CONTEXT");
                     preserveLinkContext = true;
                  }
               if (!CNPClientMgr.isWorkspaceSwitchInProgress(appContext)) {
                  if (!CNPClientMgr.setWorkspaceSwitchInProgress(appContext,true)) {
                     if (f.isTracing(classOf.Error)) {
                        f.print("Workspace switch not done. Server Unavailable");
                     }
                     CNPClientMgr.recoverWorkspaceSwitch(appContext);
                     f.exit();
                     return;
                  }
               }

               // The workspace restore is posted to the event thread with bookmarkCurrent false,
               // because the view being left was bookmarked above.
               final String contextId = (String)currentContext.getProperty("-1020");
               final PBasedModel bookmarkedModel =
                  (PBasedModel)cb.getProperty("-1000");
               final PBased bookmarkedRequest =
                  (PBased)cb.getProperty("-2000");
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     selectWorkspace(contextId,bookmarkedModel,bookmarkedRequest, true, false);
                  } // end run
               });
            } else {
               // no bookmark for this context, so select the object directly
               final Object selected = setObj;
               // Without a bookmark the chosen object is selected in the adapter on the event
               // thread.
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     targetAdapter.selectObject(selected,true);
                  } // end run()
               });
            } // end if
         } // end if -- selecting object

      // Back to its default, so switches not started through switchNavigator(String, boolean)
      // restore bookmarks.
      selectToBookmarkWorkspace = true; // defaults to true

      // Wakes threads waiting on this navigator's monitor for the switch to finish.
      synchronized(this) {
         notifyAll();
      }

      f.exit();
   }

//---------------------------------------------------------------------

   Context establishViewContext (PBased view) {
   // Returns the context for view, matched by the view's -1020 value against context ids and
   // names, or builds one from a deep clone of the first global view template (-5005). The clone
   // gets the view's id, name, description and -5003 value plus this window's name; its -2000
   // request definition gets -2002 and -2003 from those, and its -2006 criteria set, created when
   // missing, gets NODE from the view's -5004 value, -1055 true and -1049 2. With no templates or
   // a failed build the result is null.
   final Function f =
      unit.entry(entryOf.Private, "establishViewContext(PBased)");

   MutablePBased contextDef = null;
   Context context = locateContext((String)view.getProperty("-1020"));

      if (context == null) {
         Sequence globalViews = (Sequence)getProperty("-5005");
         if (globalViews != null && globalViews.size() > 0) {
            // The template is cloned so filling in one view leaves it unchanged for the next view.
            contextDef = (MutablePBased)ObjectCloneHelper.cloneDeep(
               (MutablePBased)(globalViews.front()));
            contextDef.putProperty("-1020", view.getProperty("-1020"));
            contextDef.putProperty("-1022", view.getProperty("-1022"));
            contextDef.putProperty("-1023", view.getProperty("-1023"));
            contextDef.putProperty("-20002",
               appContext.getWindowName());
            contextDef.putProperty("-5003", view.getProperty("-5003"));
            MutablePBased rd =
               (MutablePBased)contextDef.getProperty("-2000");
            rd.putProperty("-2002", contextDef.getProperty("-5003"));
            rd.putProperty("-2003", contextDef.getProperty("-1020"));
            PropertySet crit =
               (PropertySet)rd.getProperty("-2006");
            if (crit == null) {
               crit = new PropertySet();
               rd.putProperty("-2006", crit);
            } // end if
            crit.putProperty("NODE", view.getProperty("-5004"));
            crit.putProperty("-1055", true);
            crit.putProperty("-1049", 2);
            try {
               context = (Context)ObjectFactory.make(contextDef);
               // Only a successfully built context joins the group.
               contextGroup.addContext(context);
            } catch (Exception ce) {
               if (f.isTracing(classOf.Error)) {
                  f.print("EXCEPTION: Context object construction failed: " +
                     ce.toString());
                  f.print("EXCEPTION: Context object definition:\n" +
                     contextDef.toString());
               } // end if
               context = null;
            } // end try
         } // end if
      } // end if
      return (Context)f.exitFunction(context);
   }

//---------------------------------------------------------------------

   public static Sequence getNavigatorViewDescriptions () {
   // Fetches the view descriptions with a TOPOLOGY request, code 0, constrained by -5003 STATEFUL;
   // a failure is traced and null returned.
   final Function f =
      unit.entry(entryOf.Public, "getNavigatorViewDescriptions()");

   PBasedRequest request = null;
   Sequence views = null;

      try {
         request = RequestFactory.makeRequest("TOPOLOGY",
                        0, "-1023", "");
         request.putConstraint("-5003","STATEFUL");
         request.execute();
         views = (Sequence)request.getResult();

      } catch (Exception ce) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: Navigator view description request unsuccessful: " +
               ce.toString());
            f.print("EXCEPTION: Request Definition: " +
               request.toString());
         } // end if
      } // end try
      return (Sequence)f.exitFunction(views);
   }
//---------------------------------------------------------------------
// WorkspaceLayoutListener
//---------------------------------------------------------------------

   public void workspaceLayoutRendered (ListenerEvent event) {
   final Function f = unit.entry(entryOf.Private,
      "workspaceLayoutRendered");

      // When the workspace layout is finished being rendered, stop listening
      // and tell the context that its model restore is complete.
      final Workspace workspace = (Workspace)(event.getSource());
      // Pairs with the addWorkspaceLayoutListener call in switchNavigator; removing the listener
      // here keeps later layouts of the same workspace from reaching currentContext.
      workspace.removeWorkspaceLayoutListener(this);

      currentContext.modelRestoreComplete();
      f.exit();
   }

//---------------------------------------------------------------------
// Methods
//---------------------------------------------------------------------
// used by the property pool creation code

   public PropertyContextPool createPropertyPool(PBased node, Tree model){
   // Builds the property lookup stack for node. The list holds, front to back, the global symbols,
   // the root, each ancestor down to node, and node's own properties. Example: node C under B
   // under A gives global, A, B, C. Then either the current link contexts are pushed onto the
   // pool, or the two marker bookmarks. A null node yields an empty pool.
   final Function f = unit.entry(entryOf.Private,
      "createPropertyPool(PBased,Tree)");

   PropertyContextPool pool = null;
   // Read from the pool in force before any new pool is assigned, so its link contexts carry over.
   Sequence seq = getCurrentLinkContext();
   SList sl = new SList();

   if (node!=null) {
   Object stop;
   Object curNode = node;

      // stack the properties of the node and its ancestors, topped by the
      // global symbols
      sl.pushFront(node.getProperties());
      // Climbs the model until getParentNode returns null; a parent that is not PBased is passed
      // through without adding properties.
      do {
         stop = model.getParentNode(curNode);
         if (stop!=null) {
            if (stop instanceof PBased)
               sl.pushFront(((PBased)stop).getProperties());
            curNode = stop;
         }
      } while (stop!=null);
      sl.pushFront(getGlobalSymbols().getProperties());

      pool = new PropertyContextPool(sl);

      // reuse the current link context if there is one
      if(seq!=null && !seq.isEmpty())
         pool.pushContexts(seq, null);
      else {
         // getCurrentLinkContext later peeks the pool down to kfw.EndNavigatorContext, the first
         // marker pushed here.
         pool.pushBookmark("kfw.EndNavigatorContext");
         pool.pushBookmark("kfw.CurrentSelection");
      }

   } else pool = new PropertyContextPool();


      return (PropertyContextPool)f.exitFunction(pool);
   }

   /**
    * Builds a new set on each call, tagged kfw.GlobalSymbols, holding the scrambled logon user id
    * under -12201 when one is available; a scrambling failure is traced and the id left out.
    */
   private PBased getGlobalSymbols(){
   final Function f = unit.entry(entryOf.Private, "getGlobalSymbols()");
   PropertySet ps = new PropertySet();
      ps.putProperty("-1020","kfw.GlobalSymbols");
      ps.putProperty("-1021",ps.getClass().getName());
      ps.putProperty("-1021A","kfw.GlobalSymbols");
      String uid = null;
      uid = SecurityKeyMgr.getLogonSecurityKey(false).getUserId(0);
      // pad the user id with blanks before scrambling it
      if (uid != null ) {
         try {
            ps.putProperty("-12201", EGG1.scramble(
            " " + uid + " ", 1));
         } catch(Exception e) {
            if (f.isTracing(classOf.Error))
               f.print("EXCEPTION: Failed to setup the " +
                                                            "ENCRYPTED_LOGON_USER_ID ");
         }
      }

      return (PBased)f.exitFunction(ps);  	
   }

//---------------------------------------------------------------------

   public boolean isContextAvailable (String contextID) {
   // True when a context matches contextID by id or name.
   final Function f = unit.entry(entryOf.Public, "isContextAvailable(String)");

      return f.exitFunction(locateContext(contextID) != null);
   }

//---------------------------------------------------------------------

   public void cleanup () {
   // Listeners are removed before the fields they rely on are set to null, because deregistration
   // reads layoutAdapter and the current context.
   final Function f =
      unit.entry(entryOf.Private, "cleanup()");

      if (listener != null) {
         deregisterComponentListeners();
      } // end if
      if (currentContext != null) {
         deregisterContextModelListener(currentContext);
      } // end if
   // remove the system state listener

        if (systemStateListener != null) {
            // Detaches SystemStateHandler from SystemStateMgr so server state changes no longer
            // reach this navigator.
            SystemStateMgr.getManager();
            SystemStateMgr.removeStateListener( systemStateListener);
        } // end if
      if (contextGroup != null)
         contextGroup.cleanup();
      if (historyPopup != null)
         historyPopup.removeAll();
      currentContext = null;
      previousContext = null;
      contextGroup = null;
      selectedModel = null;
      propertyPool = null;
      layoutAdapter = null;
      modelSelectListener = null;
      listener = null;
      backHistory = null;
      forwardHistory = null;
      contextBookmarks = null;
      historyPopup = null;
      historyListener = null;
      navViewListener = null;
      systemStateListener = null;

      f.exit();
   }

//---------------------------------------------------------------------

   private boolean compareWorkspaceInfo (String navigatorID, String objectType,
                                 String objectID, String workspaceDefID) {
   // True only when a current definition exists and the current context id, the definition's type
   // (-2002, falling back to -1021), the selected node's id and the definition's id all equal the
   // arguments.
   final Function f = unit.entry(entryOf.Public, "compareWorkspaceInfo()");

   PBased workspaceDef;
   String oldNavigatorID, oldObjectType, oldObjectID,
          oldWorkspaceDefID;
   boolean match = false;

      if ((workspaceDef = getCurrentWorkspaceDef()) != null) {
         oldNavigatorID =
            (String)(getCurrentContext().getProperty("-1020", ""));
         oldObjectType =
            (String)(workspaceDef.getProperty("-2002",
            workspaceDef.getProperty("-1021", "")));
         oldObjectID =
            (String)(getSelectedModel().getProperty("-1020", ""));
         oldWorkspaceDefID =
            (String)(workspaceDef.getProperty("-1020", ""));
         match = oldNavigatorID.equals(navigatorID) &&
                  oldObjectType.equals(objectType) &&
                  oldObjectID.equals(objectID) &&
                  oldWorkspaceDefID.equals(workspaceDefID);
      } // end if
      return f.exitFunction(match);
   }

//---------------------------------------------------------------------

   private void registerComponentListeners () {
   // Watches the layout adapter's state model with a StateListener, whose property events lead to
   // switchNavigator(PresentationAdapter); nothing is registered when there is no adapter or
   // state.
   final Function f =
      unit.entry(entryOf.Private, "registerComponentListeners()");

   PBasedModel viewState;

      if (layoutAdapter != null)
      if ((viewState = (PBasedModel)layoutAdapter.getState()) != null) {
         listener = new StateListener();
         viewState.addPBasedListener(listener);
      } // end if
      f.exit();
   }

//---------------------------------------------------------------------

   private void deregisterComponentListeners () {
   final Function f =
      unit.entry(entryOf.Private, "deregisterComponentListeners()");

   PBasedModel viewState;

      if (layoutAdapter != null) {
         if ((viewState = (PBasedModel)layoutAdapter.getState()) !=
               null && listener != null)
            viewState.removePBasedListener(listener);
         // listener is cleared even when the state model could not be read, so cleanup sees no
         // listener afterwards.
         listener = null;
      } // end if
      f.exit();
   }

//---------------------------------------------------------------------

   void registerContextModelListener (Context context) {
   // At most one model-select listener is held; a new one replaces it after the old one is removed
   // from the given context.
   final Function f =
      unit.entry(entryOf.Public, "registerContextModelListener(Context)");

      if (context != null) {
         if (modelSelectListener != null)
            deregisterContextModelListener(context);
         modelSelectListener = new NavigatorModelSelectListener();
         context.addModelSelectListener(modelSelectListener);
      } // end if
      f.exit();
   }

//---------------------------------------------------------------------

   void deregisterContextModelListener (Context context) {
   final Function f =
      unit.entry(entryOf.Public, "deregisterContextModelListener(Context)");

      if (modelSelectListener != null) {
         context.removeModelSelectListener(modelSelectListener);
         modelSelectListener = null;
      } // end if
      f.exit();
   }

//---------------------------------------------------------------------

   private MutablePBased bookmarkWorkspace(String navigatorID,
                           Object selection, Object workspace, Sequence seq) {
   // Builds a history or view bookmark: -5001 holds the view id, -1000 the selected node, -2000 a
   // shallow clone of the workspace definition, and SOURCE_CONTEXT the link contexts when there
   // are any. Returns null when the view id is null or empty or the node or definition is null.
   final Function f = unit.entry(entryOf.Private,
      "bookmarkWorkspace(String,Object,Object,Sequence)");

   MutablePBased bookmark = null;

      if (navigatorID != null && navigatorID.length() > 0 &&
         selection != null && workspace != null) {
         bookmark = new PropertySet(7, (float)1);

         // identify the navigator by its context id
         bookmark.putProperty("-5001",navigatorID);

         // now identify the object in this navigator which is being bookmarked
         bookmark.putProperty("-1000",selection);

         // Not cloning the workspace leads the possibility for the bookmarked
         // workspace description to get corrupted when backing up old workspace
         bookmark.putProperty("-2000",ObjectCloneHelper.cloneShallow(workspace));

         // If this past workspace depends on prior non-workspace property state,
         // then save them down for later use
         if (seq!=null && seq.size()>0)
            bookmark.putProperty("SOURCE_CONTEXT",seq);
      } // end if
      return (MutablePBased)f.exitFunction(bookmark);
   }

//---------------------------------------------------------------------

   MutablePBased bookmarkWorkspace() {
   // Bookmark of the current view, node, workspace definition and link contexts.
   final Function f = unit.entry(entryOf.Private, "bookmarkWorkspace()");

      return (MutablePBased)f.exitFunction(
         bookmarkWorkspace((String)currentContext.getProperty("-1020"),
            selectedModel,currentWorkspaceDef, getCurrentLinkContext()));
   }

//---------------------------------------------------------------------

   // Copies the link contexts of the property pool down to the end of the
   // Navigator context; null when there are none.
   private Sequence getCurrentLinkContext() {
   // Copies the pool's contexts into a new SList on each call, so callers get their own list.
   final Function f = unit.entry(entryOf.Private,
      "getCurrentLinkContext()");
      SList seq = null;
      if (propertyPool !=null) {
         seq = new SList();
         propertyPool.peekContexts(seq,"kfw.EndNavigatorContext");
      }
      if (seq!=null && seq.isEmpty())
         seq = null;
      return (Sequence)f.exitFunction(seq);
   }

//---------------------------------------------------------------------

   private void pushHistory(PBased bookmark, Stack stack) {
   // Pushes bookmark and, when the stack then exceeds maxHistoryDepth, drops the oldest entry at
   // the bottom. Example with depth 20: the 21st push removes the first bookmark pushed. With
   // depth 0, as on browser clients, nothing is pushed.
   final Function f = unit.entry(entryOf.Private, "pushHistory(PBased,Stack)");

      if (maxHistoryDepth > 0) {
         stack.push(bookmark);
         if (stack.size() > maxHistoryDepth) {
            ForwardIterator fi = stack.start();
            ((Sequence)fi.getContainer()).remove(fi);
         } // end if
         syncHistoryActions();
      } // end if
      f.exit();
   }

//---------------------------------------------------------------------

   // Actions 25 and 26 belong to the back history, 50 and 51 to the
   // forward history.
   void syncHistoryActions () {
   // Browser clients get all four history actions disabled. Elsewhere the back and forward buttons
   // get their accessible names, descriptions and tooltips, and each pair of actions is enabled
   // only while its stack holds bookmarks.
   final Function f =
      unit.entry(entryOf.Private, "syncHistoryActions()");

      if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {
      // Disable action objects for the current workspace.
         getCurrentWorkspace().getActionDispatcher().getAction(26).
                  setEnabled(false);
         getCurrentWorkspace().getActionDispatcher().getAction(25).
                  setEnabled(false);
         getCurrentWorkspace().getActionDispatcher().getAction(51).
                  setEnabled(false);
         getCurrentWorkspace().getActionDispatcher().getAction(50).
                  setEnabled(false);
         f.exit(); // early exit
         return;
      }

   JButton forwardHistoryBtn;
   JButton backHistoryBtn;
   ResourceBundle msgBundle =
      ResourceBundle.getBundle(
          "candle.fw.resources.KfwMessageBundle");

      // Bind the accessibility information (ToolTip and name)
      //to the Forward History Button
      forwardHistoryBtn =
      (JButton)getCurrentWorkspace().getActionDispatcher().getAction(51).
               getComponent();
      forwardHistoryBtn.getAccessibleContext().setAccessibleName(
            msgBundle.getString("ACC_WKSPC_HIST_FORWARD_NAME"));
      forwardHistoryBtn.getAccessibleContext().setAccessibleDescription(
            msgBundle.getString("ACC_WKSPC_HIST_DESC"));
      forwardHistoryBtn.setToolTipText(
            msgBundle.getString("ACC_WKSPC_HIST_FORWARD_NAME"));

      // Bind the accessibility information (ToolTip and name)
      //to the Back History Button
      backHistoryBtn =
      (JButton)getCurrentWorkspace().getActionDispatcher().getAction(26).
               getComponent();
      backHistoryBtn.getAccessibleContext().setAccessibleName(
            msgBundle.getString("ACC_WKSPC_HIST_BACK_NAME"));
      backHistoryBtn.getAccessibleContext().setAccessibleDescription(
            msgBundle.getString("ACC_WKSPC_HIST_DESC"));
      backHistoryBtn.setToolTipText(
            msgBundle.getString("ACC_WKSPC_HIST_BACK_NAME"));

      if (backHistory != null && backHistory.size() > 0) {
         getCurrentWorkspace().getActionDispatcher().getAction(26).
                  setEnabled(true);
         getCurrentWorkspace().getActionDispatcher().getAction(25).
                  setEnabled(true);
      } else {
         getCurrentWorkspace().getActionDispatcher().getAction(26).
                  setEnabled(false);
         getCurrentWorkspace().getActionDispatcher().getAction(25).
                  setEnabled(false);
      }
      if (forwardHistory != null && forwardHistory.size() > 0) {
         getCurrentWorkspace().getActionDispatcher().getAction(51).
                  setEnabled(true);
         getCurrentWorkspace().getActionDispatcher().getAction(50).
                  setEnabled(true);
      } else {
         getCurrentWorkspace().getActionDispatcher().getAction(51).
                  setEnabled(false);
         getCurrentWorkspace().getActionDispatcher().getAction(50).
                  setEnabled(false);
      }
      f.exit();
   }

//---------------------------------------------------------------------

   private void resetForwardHistoryStack() {
      // Clears the forward stack and refreshes the actions only when it had entries.
      if (forwardHistory != null)
      if (forwardHistory.size() > 0) {
         forwardHistory.clear(); // clean up the old stack
         syncHistoryActions();
      } // end if
   }

//---------------------------------------------------------------------

   private void resetHistoryStacks () {

      // Empties both stacks and refreshes the actions even when they were already empty.
      if (forwardHistory != null)
      if (forwardHistory.size() > 0) {
         forwardHistory.clear(); // clean up the old stack
      } // end if
      if (backHistory != null)
      if (backHistory.size() > 0) {
         backHistory.clear(); // clean up the old stack
      } // end if
      syncHistoryActions();

   }

//---------------------------------------------------------------------
// Context utility methods
//---------------------------------------------------------------------

   private Context locateContext (String identity) {
   // Returns the first context in the group whose -1020 or -1022 value equals identity, or null.
   Context locatedContext = null;
   Enumeration en;
   Context context;

      if ((en = contextGroup.contexts()) != null)
      while (en.hasMoreElements()) {
         context = (Context)(en.nextElement());
         if (((String)context.getProperty("-1020")).equals(identity) ||
            ((String)context.getProperty("-1022")).equals(identity)) {
            locatedContext = context;
            break;
         } // end if
      } // end while
      return locatedContext;
   }

//---------------------------------------------------------------------

   public static PBased locateNavigatorViewDef (String identity) {
   // Searches the user's assigned view descriptors by -1020 or -1022 value; a descriptor lacking
   // one of them is simply not matched on it. Returns null when none matches.
   PBased locatedElement = null;
   Sequence assignedViews =
      UserManager.getCurrentUser().getAssignedViews();
   Enumeration en;
   PBased element;
   String element_name;
   String element_identity;


      if ((en = assignedViews.elements()) != null)
      while (en.hasMoreElements()) {
         element = (PBased)(en.nextElement());
         element_name = (String)element.getProperty("-1020");
         element_identity = (String)element.getProperty("-1022");
         if ((element_name != null && element_name.equals(identity)) ||
            (element_identity != null && element_identity.equals(identity))) {
            locatedElement = element; break;
         } // end if
      } // end while
      return locatedElement;
   }

//---------------------------------------------------------------------

   private int populateAssignedViewList (JComboBox comboBox) {
   // Refills comboBox with one NavigatorViewElement per assigned view, in assigned order, and
   // returns the view count.
   final Function f = unit.entry(entryOf.Private, "populateAssignedViewList(JComboBox)");

   int total = 0;
   Sequence assignedViews = UserManager.getCurrentUser().getAssignedViews();
   Enumeration en;
   PBased element;
   String identity,name;


   total = assignedViews.size();
      // The shared listener is detached while items change, so the selection changes caused by
      // refilling do not start switchNavigator.
      if (navViewListener != null) // detach for easy changes, then reattach
         comboBox.removeItemListener(navViewListener);
      comboBox.removeAllItems();
      en = assignedViews.elements();
      while (en.hasMoreElements()) {
         element = (PBased)(en.nextElement());
         // The element's id is the view's -1020 value and its shown text the view's name
         // attribute.
         identity = NamedAttributeHelper.getNAME(element);
         name = (String)element.getProperty("-1020");
         comboBox.addItem(new NavigatorViewElement(name,identity));
      } // end while
      if (navViewListener != null) // reattach
         comboBox.addItemListener(navViewListener);
      return f.exitFunction(total);
   }

//---------------------------------------------------------------------

   private void populateAssignedViewLists () {
   // Refills every combo created by getTitleBarComponent; navViewLists must already exist.
   final Function f = unit.entry(entryOf.Private, "populateAssignedViewLists()");

   JComboBox target;
   Enumeration en;

      en = (navViewLists.elements());
      while (en.hasMoreElements()) {
         target = (JComboBox)(en.nextElement());
         populateAssignedViewList(target);
      }
      f.exit();
   }

//---------------------------------------------------------------------

   private void syncNavigatorViewList (JComboBox target, Context context) {
   // Selects in target the row of context's view. The row is the view's position in the assigned
   // list, which matches the combo's rows because populateAssignedViewList fills them in that
   // order. Example: views A, B, C and context B select row 1; a context not in the list gives
   // index 3, equal to the item count, so nothing is selected.
   final Function f = unit.entry(entryOf.Private, "syncNavigatorViewList(JComboBox,Context)");

   int index = 0;
   String identity;
   PBased element;
   Enumeration en;


      if (target != null) {
         identity = (String)(context.getProperty("-1020"));
         en = UserManager.getCurrentUser().getAssignedViews().elements();
         while (en.hasMoreElements()) {
            element = (PBased)(en.nextElement());
            if (((String)(element.getProperty("-1020"))).equals(identity))
               break;
            index++;
         } // end while

         // If the element was found, then select it.
         if (index < target.getItemCount()) {
            // The listener is detached while the selection is set, so syncing does not start a
            // switch.
            target.removeItemListener(navViewListener);
            target.setSelectedIndex(index);
            target.getSelectedItem();
            Bundle msgBundle = KfwBundle.getBundle();
            layoutAdapter.setAccessibilityInfo(target,
                     msgBundle.getString("KFWc0501"),
                     msgBundle.getString("KFWc0501"));
            target.addItemListener(navViewListener);
         } // end if
      } // end if
      f.exit();
   }

//---------------------------------------------------------------------

   private void addSystemListener() {

      // Listens to SystemStateMgr only for events whose -15030 value is '-902'; the handler is
      // registered once per navigator.
      if ( systemStateListener == null) {
         systemStateListener = new SystemStateHandler();
         SystemStateMgr.getManager();
         SystemStateMgr.addStateListener(
            systemStateListener, new UnaryPredicate() {
                  public boolean execute (Object element) {
                     String phase = (String)((PBasedEvent)element).getProperty(
                                                            "-15030");
                     if (phase != null &&
                        phase.equals ("-902")) {

                        return true;
                     } // end if

                     return false;
                  } // end execute()
               } // end UnaryPredicate()
            ); // end addStateListener()
      } // end if
   }

//---------------------------------------------------------------------
// AppContextBindable Interface
//---------------------------------------------------------------------
   public boolean bindAppContext(CNPAppContext appCxt) {
   final Function f =
                  unit.entry(entryOf.Public, "bindAppContext()");

      // Replaces the context used for window names and CNPClientMgr calls.
      appContext = appCxt;
      if (f.isTracing(classOf.Detail))
         f.print("Navigator bound to CNP Applet: "  +
                  appContext.getAppletID());

      return f.exitFunction(true);
   }

//---------------------------------------------------------------------

   public boolean detachAppContext(CNPAppContext appCxt) {
   final Function f =
                  unit.entry(entryOf.Public, "detachAppContext()");
   boolean flag = true;

      // Only the context currently bound is detached; any other returns false and keeps the
      // binding.
      if (appCxt == appContext) {
         appContext = null;
         if (f.isTracing(classOf.Detail))
            f.print("Navigator detached from CNP Applet: " +
                                                 appCxt.getAppletID());
      } else {
         if (f.isTracing(classOf.Error))
            f.print("Request to detach CNPAppContext not matching Navigator " +
               "CNPAppContext");
         flag = false;
      }
      return f.exitFunction(flag);
   }

//---------------------------------------------------------------------

   public boolean updateAppContext(CNPAppContext appCxt) {
   final Function f =
                  unit.entry(entryOf.Public, "updateAppContext()");

      if (f.isTracing(classOf.Detail))
         f.print("Navigator requires no action");

      // Returns true without changing anything.
      return f.exitFunction(true);
   }

//---------------------------------------------------------------------

   public CNPAppContext getAppContext() {
   final Function f =
                  unit.entry(entryOf.Public, "getAppContext()");

      if (f.isTracing(classOf.Detail)) {
         if (appContext == null)
            f.print("Navigator has null CNPAppContext");
         else
            f.print("Returning Navigator CNPAppContext for CNP Applet: " +
                                                 appContext.getAppletID());
      }

      return (CNPAppContext)f.exitFunction(appContext);
   }

//---------------------------------------------------------------------
// Internal Classes.
//---------------------------------------------------------------------

   private class NavigatorViewElement  {
   /**
    * viewId is the view's -1020 value used for switching; viewName is the text the combo shows.
    */
   String viewId;
   String viewName;

      NavigatorViewElement (String id, String name) {
         viewId = id;
         viewName = name;
      }
      public String toString () {
         return viewName;
      }
   }

//---------------------------------------------------------------------

   private class NavigatorViewListener implements ItemListener {

   /**
    * Switches on selection only, ignoring the matching deselection event; off the event thread the
    * switch is posted to it. Bookmark restore is on.
    */
   public void itemStateChanged (ItemEvent event) {
   final Function f = unit.entry(entryOf.Public,
      "itemStateChanged(ItemEvent)");

   NavigatorViewElement element;


      if (event.getStateChange() == ItemEvent.SELECTED) {
         element = (NavigatorViewElement)(event.getItem());
         if (!SwingUtilities.isEventDispatchThread()) {
         final NavigatorViewElement item = element;
            SwingUtilities.invokeLater(new Runnable() {
               public void run () {
                  switchNavigator(item.viewId, true);
               } // end run()
            });
         } else switchNavigator(element.viewId, true);
      } // end if
      f.exit();
   }
   }

//---------------------------------------------------------------------

   private class StateListener implements PBasedModel.Listener {

//---------------------------------------------------------------------

   public void propertyAdded (PBasedEvent event) {

      // Additions and changes on the layout state both request a switch; removals are ignored.
      switchNavigator(event);
   }

//---------------------------------------------------------------------

   public void propertyRemoved (PBasedEvent event) { }

//---------------------------------------------------------------------

   public void propertyChanged (PBasedEvent event) {

      switchNavigator(event);
   }

//---------------------------------------------------------------------

   private void switchNavigator (PBasedEvent event) {
   // Shows the busy cursor and disables the other views before switching; the target adapter is
   // the state model's -4301 value. The refusal path of switchNavigator(PresentationAdapter)
   // undoes both.
   final Function f = unit.entry(entryOf.Public,
      "switchNavigator(PBasedEvent)");

   if (event != null) {
   PBasedModel nsView = (PBasedModel)event.getSource();
   PresentationAdapter targetAdapter;

      UIFeedbackMgr.setForegroundBusy(
         (Component)layoutAdapter.getComponent(), true, false, false);

      enableNonSelectedViews(false);

      targetAdapter = (PresentationAdapter)nsView.getProperty(
         "-4301");

      Navigator.this.switchNavigator(targetAdapter);
   } // end if
   f.exit();
   }
   }

//---------------------------------------------------------------------

   private class NavigatorModelSelectListener implements ModelSelectListener {
//---------------------------------------------------------------------

   public void modelSelected (ModelEvent event) {
   // Runs when a node is selected in the current context; reselecting the current node does
   // nothing. Otherwise, after the refusal check and claiming the switch flag, it bookmarks the
   // workspace being left, builds a new property pool for the node, clears the workspace, updates
   // history, and switches to the node's default definition.
   final Function f = unit2.entry(entryOf.Public, "modelSelected()");

   PBasedModel targetModel = (PBasedModel)event.getModel();
   PresentationAdapter currentAdapter;

   if (targetModel != selectedModel) { // is a new model selection
      // 2 means the switch was refused; reselect the current model
      if(((Workspace)getCurrentWorkspace()).handleSwitchWorkspace() == 2) {
         // On refusal the previous node is reselected through the context's first adapter, with
         // the third argument false.
         currentAdapter = (PresentationAdapter)(currentContext.getAdapters().
               nextElement());
         currentAdapter.selectObject(selectedModel,true,false);
         f.exit(); // early exit
         return;
      }
      if(f.isTracing(classOf.Detail)) {
      Object obj_name = targetModel.getProperty("-1022");
      Object obj_id =   targetModel.getProperty("-2003");
      Object tbl_name = targetModel.getProperty("-16002");

         f.print("*** WORKSPACE SWITCH STARTING **** To Node: " +obj_name+
            " RequestObjectID: " +obj_id + " TableName: " + tbl_name);
      }

      if(!CNPClientMgr.isWorkspaceSwitchInProgress(appContext)) {
         if (!CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true)) {
            if (f.isTracing(classOf.Error)) {
               f.print("Workspace switch not done. Server Unavailable");
            }
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
            f.exit();
            return;
         }
      }

   // Backup the information about object id, properties, selection & workspace
      if (selectedModel != null) {
         // The bookmark is filed under previousContext's id when set, as in selectWorkspace.
         String navigatorID = previousContext == null ?
            (String)(currentContext.getProperty("-1020")) :
            (String)(previousContext.getProperty("-1020"));

      // push down previous workspace source prior to switching
         pushHistory(bookmarkWorkspace(navigatorID,selectedModel,
            currentWorkspaceDef, getCurrentLinkContext()), backHistory);
      } // end if

      selectedModel = targetModel;
      Workspace workspace = getCurrentWorkspace();
      // The pool is built from the node's ancestors in the current context's tree and shared with
      // the workspace before cleanup.
      propertyPool = createPropertyPool(selectedModel, (Tree)getCurrentContext().getModel());
      workspace.propertyPool = propertyPool;

      workspace.cleanup(false);
      if(!navigatingByHistory)
         resetForwardHistoryStack();
      syncHistoryActions();
      navigatingByHistory = false;
      // A pool restored from a bookmark by switchNavigator is kept once and the flag consumed;
      // otherwise the workspace resets its pool against the layout adapter.
      if (!preserveLinkContext)
         workspace.resetPropertyPool(layoutAdapter);
      else
         preserveLinkContext = false;

      // getDefaultWorkspaceDef may request and cache the node's group, or create a default.
      currentWorkspaceDef = getDefaultWorkspaceDef((PBasedModel)selectedModel);
      workspace.switchWorkspace(currentWorkspaceDef,false);
      // Recorded after the switch, so the next bookmark uses this context's id.
      previousContext = currentContext;

   } // end if
   f.exit();
   }
//---------------------------------------------------------------------

   public void modelOpened (ModelEvent event) {
   final Function f = unit2.entry(entryOf.Public, "modelOpened()");

      // Opening a model hands this navigator and the event to CNPClientMgr to open a window.
      CNPClientMgr.openCNPWindow(Navigator.this, event);
      f.exit();
   }

//---------------------------------------------------------------------
   }

   /**
    * Handles a click on a history popup item: moves all bookmarks newer than the clicked one to
    * the opposite stack, then restores the clicked one.
    */
   private class HistorySelectionListener implements ActionListener {


      public void actionPerformed (ActionEvent actionEvent) {
      final Function f =
         unit.entry(entryOf.Public,
             "Navigator.HistorySelectionListener.actionPerformed(ActionEvent)");


         // The popup is emptied first; showHistory rebuilds the items next time.
         historyPopup.removeAll();
         HistoryPopupItem hi = (HistoryPopupItem) actionEvent.getSource();
         // An index at or beyond the stack size, as when history changed after the popup was
         // built, does nothing.
         if (hi.itemIndex < hi.popStack.size()) {
            // The current workspace goes on the opposite stack first, which is why selectHistory
            // is then called without a push stack.
            pushHistory(bookmarkWorkspace(), hi.pushStack);
            // Moves l newer bookmarks from the top of popStack to pushStack so the clicked
            // bookmark ends on top. Example: 5 bookmarks and a click on index 2 give l = 2;
            // positions 4 and 3 move, leaving position 2 on top, and position 3, pushed last, is
            // on top of pushStack.
            int l = hi.popStack.size()-(hi.itemIndex+1);
            ForwardIterator fi = (ForwardIterator)hi.popStack.elements();
            DList dl = (DList)fi.getContainer();
            for (;l>0;l--)
               hi.pushStack.push(dl.popBack());

            // A bookmark for another view is stored as that view's bookmark, so switchNavigator,
            // reached through selectHistory with bookmark restore on, brings back this exact
            // workspace.
            PBased fpb = (PBased) hi.popStack.top();
            String cnID = (String)fpb.getProperty("-5001");
            // Bookmark the entry for its own view when it belongs to another view.
            if (!cnID.equals(currentContext.getProperty("-1020")))
               contextBookmarks.putProperty(cnID, fpb);

            selectHistory(hi.popStack, null);
         }
      f.exit();
      }

   }


   /**
    * Popup row for one bookmark: itemIndex is its position from the bottom of popStack, and
    * pushStack the stack that receives newer entries and the current workspace when it is chosen.
    * Being static, it holds its Navigator in an explicit field.
    */
   private static class HistoryPopupItem extends JMenuItem {

      int             itemIndex;
      Stack          popStack;
      Stack          pushStack;
      final private Navigator navigator;
      public HistoryPopupItem (final Navigator navigator, String name, int index,
                       Stack stack1, Stack stack2, ActionListener l) {
         // All rows share the workspace icon loaded once for the class.
         super(name, workspaceIcon);
         this.navigator = navigator;
         addActionListener(l);
         itemIndex = index;
         popStack = stack1;
         pushStack = stack2;
      }
   }

//---------------------------------------------------------------------


//---------------------------------------------------------------------
// Data Members.
//---------------------------------------------------------------------
   private transient CNPAppContext appContext = null;
   /**
    * One ItemListener shared by all view combos; detached and reattached around changes made by
    * code.
    */
   private transient ItemListener navViewListener;
   /**
    * View combo per context, keyed by the context's -1020 value; created lazily by
    * getTitleBarComponent.
    */
   private transient HashMap navViewLists;
   /**
    * Context whose view is current; set during initialization and by
    * switchNavigator(PresentationAdapter), nulled by cleanup.
    */
   private transient Context currentContext;
   /**
    * Context in force before the last switch or selection; its id labels bookmarks of the
    * workspace being left.
    */
   private transient Context previousContext;
   private transient ContextGroup contextGroup;
   /**
    * Node whose workspace is shown; null after a view switch until a node is selected or restored.
    */
   private transient PBasedModel selectedModel;
   /**
    * Definition shown for selectedModel, captured in bookmarks.
    */
   private transient PBased currentWorkspaceDef;
   /**
    * Lookup stack for workspace property values, also assigned to the workspace's propertyPool
    * when rebuilt.
    */
   private transient PropertyContextPool propertyPool;
   /**
    * Tabbed layout adapter holding one adapter per open view.
    */
   private transient PresentationAdapter layoutAdapter;
   /**
    * Edit action created by getActions and enabled or disabled with server availability.
    */
   private transient ActionAdapter editNavigatorViewsAction;
   private transient NavigatorModelSelectListener modelSelectListener;
   private transient PBasedModel.Listener listener;
   /**
    * Bookmarks of workspaces left behind, newest on top, bounded by maxHistoryDepth; null when
    * history is off.
    */
   private transient Stack backHistory;
   /**
    * Bookmarks passed by going back; cleared when a workspace is chosen outside history
    * navigation.
    */
   private transient Stack forwardHistory;
   /**
    * Latest bookmark per view id, used to restore a view's workspace when switching back to it.
    */
   private transient PropertySet contextBookmarks;
   /**
    * True while a switch comes from history navigation, so the forward stack survives it.
    */
   private transient boolean navigatingByHistory;
   /**
    * Set when a bookmark restored a link context, so the next model selection keeps the pool once.
    */
   private transient boolean preserveLinkContext;
   /**
    * When false, the next switchNavigator(PresentationAdapter) skips its selection and bookmark
    * restore step; reset to true after each such switch.
    */
   private transient boolean selectToBookmarkWorkspace = true;
   /**
    * History limit for both stacks, set in the static initializer; 0 turns history off.
    */
   private static int maxHistoryDepth;
   private transient ScrollablePopupMenu historyPopup;
   private transient HistorySelectionListener historyListener;
   /**
    * SystemStateHandler registered with SystemStateMgr, kept so cleanup can remove it.
    */
   private transient PBasedModel.Listener systemStateListener;

//---------------------------------------------------------------------

   private static final int DEFAULT_HISTORY_DEPTH = 20;
   /**
    * Icon shared by every history popup row.
    */
   private static final ImageIcon workspaceIcon =
      new ImageIcon(KfwImageBundle.getBundle().getImage("KFWi014"));
//---------------------------------------------------------------------
   class SystemStateHandler
        implements PBasedModel.Listener {

        private SystemStateHandler() {}

        public void propertyAdded( PBasedEvent event) {}
        public void propertyRemoved( PBasedEvent event) {}
        /**
         * A non-null change event starts a NavigatorClosure7 thread with this navigator; additions
         * and removals are ignored.
         */
        public void propertyChanged( PBasedEvent event) {
           if (event == null) {
               // nothing to do
            } else {
               final Navigator activeNavigator = Navigator.this;
               new NavigatorClosure7(this, activeNavigator).start();
            } // end if
        } // end propertyChanged()
   } // end class SystemStateHandler

//---------------------------------------------------------------------

   final void handleServerAvailability( boolean bAvailable) {
   // Brings the navigator in line with the server state that SystemStateMgr.isServerAvailable()
   // reports at call time. When the server is up, the current view's adapter is switched to again
   // with bookmark restore on, history is cleared, and the view and edit action are enabled. When
   // it is down, the workspace change flag and switch flag are cleared, history, selection and
   // bookmarks are dropped, and the view and edit action are disabled.
   final Function f = unit.entry(entryOf.Private,"handleServerAvailability(boolean)");

   Context context = getCurrentContext();
   PresentationAdapter currentAdapter =  (PresentationAdapter)context.getAdapters().nextElement();

      if (SystemStateMgr.isServerAvailable()) {
         selectToBookmarkWorkspace = true;
         // The reconnect flag is set before switchNavigator runs again on the current view's
         // adapter.
         CNPClientMgr.setServerReconnectInProgress(true);

         switchNavigator( currentAdapter);

         // cleanup history stacks
         resetHistoryStacks();
         // bring the Navigator back to life
         ((Component)layoutAdapter.getComponent()).setEnabled( true);

         if (editNavigatorViewsAction != null) {
            editNavigatorViewsAction.setEnabled( true);
         }

      } else { // connection has shutdown

         // if a switch is in progress, stop it
         Workspace w = getCurrentWorkspace();
         if (w != null)
            w.setWorkspaceChanged(false);
         // Clearing the switch flag lets the first selection after reconnection claim it.
         CNPClientMgr.setWorkspaceSwitchInProgress(appContext, false);
         // reset history stacks
         resetHistoryStacks();
         // nullify objects within the Navigator
         selectedModel = null;
         // A new empty bookmark set replaces the old one, so no view restores a workspace saved
         // before the outage.
         contextBookmarks = new PropertySet();
         // disable the Navigator while the server is unavailable
         ((Component)layoutAdapter.getComponent()).setEnabled( false);
         if (editNavigatorViewsAction != null) {
            editNavigatorViewsAction.setEnabled( false);
         }

         // repaint the currentAdapter
         currentAdapter.repaintComponent();
      } // end if
      f.exit();
   } // end handleServerAvailability()
//---------------------------------------------------------------------

   boolean isNavigatingByHistory() {
      return navigatingByHistory;
   }

//---------------------------------------------------------------------

   static Unit unit = null;
   static Unit unit2 = null;
   /**
    * Wait limit in milliseconds for opening a workspace in switchNavigator(PresentationAdapter).
    */
   static final long MAXWAIT = 10000;
   static {
      // Trace units: unit for the navigator, unit2 for NavigatorModelSelectListener.
      unit = new Unit("Navigator", "candle.fw.pres",
                     "1.6");
      unit2 = new Unit("Navigator.NavigatorModelSelectListener", "candle.fw.pres",
                     "1.6");

      // Non-browser clients default to 20 and accept a cnp.history.depth property of 0 or more; a
      // negative or unparsable value keeps 20. Example: '5' gives depth 5, while '-1' or 'abc'
      // give 20.
      if (!CNPGlobalAppContext.isURLEnabledBrowserClient())
         {
         maxHistoryDepth = DEFAULT_HISTORY_DEPTH;
         String history =
            CNPGlobalAppContext.getProperty("cnp.history.depth");
         if (history != null) {
            try {
               int d = (new Integer(history)).intValue();
               if (d >= 0)
                  maxHistoryDepth = d;
            } catch (NumberFormatException e) {}
         } // end if
      } else {
         // browser clients keep no history
         maxHistoryDepth = 0;
      }
   }


} // end Navigator
