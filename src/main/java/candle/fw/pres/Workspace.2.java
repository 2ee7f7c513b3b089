package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ListenerEvent;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.JR_Utility;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.Enumeration;
import javax.swing.SwingUtilities;

public class Workspace extends PBasedModel implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener,
        PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer,
        ObjectContainer, AppContextBindable {
  static int workspacePostRenderDelay = -1;

  static Unit unit;
  static Unit unit3;

  private transient PresentationAdapter parentContainer;
  private transient WorkspaceFrame wsF = null;
  private transient Navigator navigator;
  private transient CNPAppContext appContext;
  private transient AdapterLayoutMgr layoutMgr;
  private transient Adapter oldRootAdapter;
  private transient ContextGroup ctxGroup;

  public PropertyContextPool propertyPool;
  private PBased requestDef;

  private transient boolean skipCollapseNavigator = false;
  private transient boolean skipMaxAdapter = false;

  private transient int wsSwitchCompleted = 0;
  private transient int wsSwitchExpectedVotes = 0;

  private transient boolean skiprender;
  private transient boolean skiprestore;

  private transient WorkspaceLayoutDispatcher workspaceLayoutDispatcher;
  private transient ActionDispatcher actionDispatcher;

  public Object getObject(Object objectID) {
    final Function fn = unit.entry(entryOf.Public,
        "getObject(Object)");
    Object obj = null;

    if (ctxGroup != null) {
      SegmentedString seg = null;

      if (objectID instanceof SegmentedString) {
        seg = (SegmentedString) objectID;
      } else if (objectID instanceof String) {
        seg = new SegmentedString((String) objectID);
      }

      if (seg == null)
        throw new NullPointerException(
            "Object id is of unsupported type: " +
            objectID.getClass().toString());

      // The first segment selects the lookup: "-13010" fetches a context by the next segment, and
      // "-13021" finds the adapter whose "-1020" property matches it. Any other prefix, or no
      // context group, returns null. Types other than String and SegmentedString are rejected.
      String s = seg.popFront();

      if (s.equals("-13010")) {
        s = seg.popFront();
        obj = ctxGroup.getContext(s);
      } else if (s.equals("-13021")) {
        s = seg.popFront();

        Adapter a = null;
        Enumeration e = ctxGroup != null ? ctxGroup.findAdapters(null) : null;
        Object p = null;

        while (e != null && e.hasMoreElements()) {
          a = (Adapter) e.nextElement();
          p = a.getProperty("-1020");

          if (p.toString().equals(s)) {
            obj = a;
            break;
          }
        }
      }
    }

    return fn.exitFunction(obj);
  }

  public void addWorkspaceLayoutListener(WorkspaceLayoutListener l) {
    if (workspaceLayoutDispatcher == null) {
      workspaceLayoutDispatcher = new WorkspaceLayoutDispatcher();
    }

    workspaceLayoutDispatcher.addListener(l);
  }

  public void removeWorkspaceLayoutListener(WorkspaceLayoutListener l) {
    if (workspaceLayoutDispatcher != null) {
      workspaceLayoutDispatcher.removeListener(l);
    }
  }

  public void suspendListenerNotification() {
    if (workspaceLayoutDispatcher != null) {
      workspaceLayoutDispatcher.suspend();
    }
  }

  public void resumeListenerNotification() {
    if (workspaceLayoutDispatcher != null) {
      workspaceLayoutDispatcher.resume();
    }
  }

  private class SwitchObserver implements OperationObserver {
    public void operationCompleted(final candle.fw.model.Operation o) {
      final Function fn = unit.entry(entryOf.Public,
          "SwitchObserver.operationCompleted(Operation)");

      // The observer detaches itself first so that a later status change on the same operation
      // does not reach this switch again.
      o.removeOperationObserver();

      // Save off the current RootAdapter for cleanup when WS is rendered.
      if (layoutMgr != null) {
        // Captured before the switch replaces the layout, so renderWorkspace can remove and end
        // the previous adapter tree.
        oldRootAdapter = layoutMgr.rootAdapter();
      }

      final Object result = ( (PBasedRequest) o).getResult();

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            // The switch, navigator layout and property assigns run under the workspace lock, and
            // notifyAll wakes threads waiting on this workspace only after all three are applied.
            synchronized (Workspace.this) {
              switchWorkspace((MutablePBased) result);
              layoutNavigator();
              performPropertyAssigns();
              Workspace.this.notifyAll();
            }

            // Set Vote Count
            if (ctxGroup != null) {
              ctxGroup.setRequiredVoteCountForRefresh(true);
            }

            // Called on the event thread, so render calls renderWorkspace directly instead of
            // scheduling it.
            render(0);
          } catch (Exception e) {
            if (fn.isTracing(classOf.Error)) {
              fn.print(
                  "EXCEPTION: Switching Workspace: " +
                  e.toString());
            }
          } finally {
            // Cleanup of the request and a collection request run even when the switch throws, so
            // a failed switch does not hold the request.
            if (o != null) {
              ( (PBasedRequest) o).cleanup();
            }

            JR_Utility.gc();
          }
        }
      });

      fn.exit();
    }

    public void operationCanceled(candle.fw.model.Operation o) {
      postRequestProcessing(o);
    }

    public void operationFailed(candle.fw.model.Operation o) {
      postRequestProcessing(o);
    }

    public void operationStatus(candle.fw.model.Operation o) {
    }

    /**
     * Cancel and failure both clear the background busy indicator and wake waiters without
     * switching, so a waiting thread is not left blocked.
     */
    private void postRequestProcessing(candle.fw.model.Operation o) {
      if (o != null) {
        ( (PBasedRequest) o).cleanup();
      }

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          UIFeedbackMgr.setBackgroundBusy(
              (Component) parentContainer.
              getComponent(), false);
          synchronized (Workspace.this) {
            Workspace.this.notifyAll();
          }
        }
      });
    }
  }

  /**
   * Mode 0 waits for rendering on the event thread and falls back to queueing if the wait fails;
   * any other value only queues. On the event thread the render always runs directly, whatever the
   * mode, since waiting there would block the queue.
   */
  public void render(int mthd) {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public, "render(int)");

    if (!SwingUtilities.isEventDispatchThread()) {
      Runnable workspaceRender = new Runnable() {
        public void run() {
          renderWorkspace();
        }
      };

      if (mthd == 0) {
        try {
          if (fn.isTracing(classOf.Detail))
            fn.print(
                "Scheduling synchronous WorkspaceRender on EventQueue");
          SwingUtilities.invokeAndWait(workspaceRender);
        } catch (Exception e1) {
          if (fn.isTracing(classOf.Error)) {
            fn.print(
                "Error: Synchronous scheduling failed: " +
                e1.toString());
            fn.print(
                "Scheduling asynchronous WorkspaceRender on EventQueue");
          }

          SwingUtilities.invokeLater(workspaceRender);
        }
      } else {
        if (fn.isTracing(classOf.Detail))
          fn.print(
              "Scheduling asynchronous WorkspaceRender on EventQueue");
        SwingUtilities.invokeLater(workspaceRender);
      }
    } else {
      if (fn.isTracing(classOf.Detail))
        fn.print(
            "EventDispatch is current thread. Calling WorkspaceRender directly");
      renderWorkspace();
    }

    fn.exit();
  }

  private void renderWorkspace() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
                                            "renderWorkspace()");

    if (fn.isTracing(classOf.Detail))
      fn.print("Render Workspace for CNP Applet " +
                           appContext.getAppletID());

    // Initialize rendering for this workspace.
    skiprender = false;

    // In a URL-enabled browser client, rendering happens only when the target URL equals the URL
    // built from the current request definition; a null or empty URL on either side also skips it.
    if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {
      String purl = appContext.getSearchableURL();
      String scurl = null;

      if (purl == null || purl.length() == 0) {
        skiprender = true;

        if (fn.isTracing(classOf.Detail))
          fn.print("Target URL is null or empty. Skip rendering");
      } else {
        scurl = createSearchableURL(requestDef);

        if (scurl == null || scurl.length() == 0) {
          skiprender = true;

          if (fn.isTracing(classOf.Detail))
            fn.print("Current URL is null or empty. Skip rendering");
        } else if (!purl.equals(scurl)) {
          skiprender = true;

          if (fn.isTracing(classOf.Detail)) {
            fn.print("Target  URL: " + purl);
            fn.print("Current URL: " + scurl);
            fn.print("Current URL does not match Target URL. Skip rendering");
          }
        } else {
          if (fn.isTracing(classOf.Detail)) {
            fn.print("Target  URL: " + purl);
            fn.print("Current URL: " + scurl);

            fn.print("Current URL matches Target URL. Enable rendering");
          }
        }
      }
    }

    // When skipped, the old adapter tree is still torn down and the models restored right away,
    // and skiprestore stops activateWorkspace from restoring them a second time.
    if (parentContainer == null || layoutMgr == null) {
      if (fn.isTracing(classOf.Detail))
        fn.print("Parent container or AdapterLayoutMgr is null. Skip rendering");
    } else if (skiprender) {
      // Need to do some Model Clean-up
      if (oldRootAdapter == null ||
          ( (PresentationAdapter) oldRootAdapter).isNavigator()) {
        if (fn.isTracing(classOf.Detail)) {
          fn.print(
              "Null RootAdapter or RootAdapter is Navigator. Workspace adapter tree clean-up skipped");
        }
      } else {
        ( (PresentationAdapter) oldRootAdapter).removeAndEndAllAdapters();
        parentContainer.removeAdapter(oldRootAdapter);
        oldRootAdapter.end();
        oldRootAdapter = null;

        if (fn.isTracing(classOf.Detail))
          fn.print("Completed Workspace oldRootAdapter tree clean-up");
      }

      createAndPublishSearchableURL(requestDef);

      if (ctxGroup != null) {
        ctxGroup.initializeWorkspaceSwitchVoting(requestDef);
        ctxGroup.restoreModels(requestDef, propertyPool, 1);
      }

      skiprestore = true;
    } else {
      try {
        UIFeedbackMgr.setForegroundBusy(
            (Component) parentContainer.
            getComponent(), true,
            false, false);
        // Remove and END old model
        if (oldRootAdapter == null ||
            ( (PresentationAdapter) oldRootAdapter).isNavigator()) {
          if (fn.isTracing(classOf.Detail)) {
            fn.print(
                "Null RootAdapter or RootAdapter is Navigator. Workspace adapter tree clean-up skipped");
          }
        } else {
          ( (PresentationAdapter) oldRootAdapter).
              removeAndEndAllAdapters();
          parentContainer.removeAdapter(oldRootAdapter);
          oldRootAdapter.end();
          oldRootAdapter = null;

          if (fn.isTracing(classOf.Detail))
            fn.print("Completed Workspace oldRootAdapter tree clean-up");
        }

        PresentationAdapter na;
        PBasedTree t =
            layoutMgr.getGraph();

        // Find navigator and re-add it
        if (fn.isTracing(classOf.Error) && t == null) {
          fn.print("Layout graph not found");
        }

        // Finds the navigator node by its "-1020" property and reattaches it to its parent in the
        // layout graph before the new root is added.
        PropertySet ps = new PropertySet();
        ps.putProperty("-1020",
                       "-5000");
        na = (PresentationAdapter)
             t.findFirstNode(ps);

        if (na == null) {
          if (fn.isTracing(classOf.Error))
            fn.print("Navigator Adapter not found. Not adding Navigator LayoutAdapter back into component tree");
        } else {
          PresentationAdapter pa = (PresentationAdapter)
              t.getParentNode(na);

          if (pa == null && fn.isTracing(classOf.Error))
            fn.print("Navigator parent Adapter not found. Not adding Navigator LayoutAdapter back into component tree");

          if (pa != null) {
            pa.addAdapter(na);

            if (fn.isTracing(classOf.Detail))
              fn.print(
                  "Added Navigator LayoutAdapter back into component tree");
          }
        }

        // Add the root adapter
        na = null;
        parentContainer.addAdapter(layoutMgr.rootAdapter());

        // Lay-Out the components
        layoutMgr.rootAdapter().layout(true);

        // Refresh the UI
        Component c = (Component)
                                      parentContainer.
                                      getContainerComponent();
        c.doLayout();
        c.invalidate();
        c.validate();
        c.repaint();

        if (fn.isTracing(classOf.Detail))
          fn.print("Component tree layout completed");

        ActionAdapter a = (ActionAdapter)
                          actionDispatcher.getAction(365);

        if (a != null && !a.isEnabled()) {
        }

        a.setEnabled(true);

        // skipCollapseNavigator and skipMaxAdapter each suppress one render only; they are cleared
        // here so the next render applies the normal behaviour.
        if (!skipCollapseNavigator) {
          if (containsProperty("-10111")) {
            hideNavigator();
          } else {
            if (navigator.getLayoutAdapter().
                containsProperty("-10111")) {
              restoreNavigator();
            }

            if (a != null && !a.isSelected()) {
              a.setSelected(true);
            }
          }

          updateRestoreButtonArea();
        } else {
          skipCollapseNavigator = false;
        }

        if (!skipMaxAdapter) {
          // Check to see if there is a maximized Adapter
          final Object o = isMaximized();

          if (o != null) {
            maximize(o);
          }
        } else {
          skipMaxAdapter = false;
        }

        // Update the menu
        updateMenu();

        setWorkspaceChanged(false);
      } catch (final Exception e) {
        if (fn.isTracing(classOf.Error))
          fn.print(
              "EXCEPTION: Rendering workspace: " +
              e.toString());
      } finally {
        // Move the keyboard focus up one focus traversal cycle
        KeyboardFocusManager fm =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();

        if (fm != null) {
          fm.upFocusCycle();
        }

        // Cleanup for the workspace switch
        renderWorkspaceComplete();

        UIFeedbackMgr.setForegroundBusy(
            (Component) parentContainer.
            getComponent(), false,
            false, false);
      }
    }

    fn.exit();
  }

  private void updateRestoreButtonArea() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
                                   "updateRestoreButtonArea()");
    try {
      // The restore button area follows the "-10111" property, being added only when it is missing
      // and removed only when it is shown.
      if (containsProperty("-10111")) {
        if (wsF != null && !wsF.isRestoreButtonVisible()) {
          wsF.createRestoreButtonArea();
        }
      } else if (wsF != null && wsF.isRestoreButtonVisible()) {
        wsF.removeRestoreButtonArea();
      }
    } catch (Exception e) {}

    fn.exit();
  }

  private void renderWorkspaceComplete() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
                                            "renderWorkspaceComplete()");

    if (CNPGlobalAppContext.systemOutEnabled) {
      System.out.println("WorkspaceRender Complete " +
                         appContext.getAppletID());
    }

    if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {
      // Switch Components in ContentPane
      CNPClientMgr.switchContentPane(appContext);
    }

    // The workspace, context and trace unit are copied into finals so the delayed task started
    // below can use them.
    final Workspace thisWS = this;
    final CNPAppContext appCtx = appContext;
    final Unit unit = Workspace.unit;
    Runnable actTimed = new Runnable() {
      public void run() {
        activateWorkspace(thisWS, appCtx);
      }
    };

    if (fn.isTracing(classOf.Detail)) {
      fn.print("WorkspacePostRender AdapterRefreshAndActivate delay: " +
                           workspacePostRenderDelay + " ms");
    }

    // Start the post-render activation
    new WorkspaceClosure6(this, unit, actTimed).start();

    fn.exit();
  }

  private void activateWorkspace(final Workspace ws,
                                 final CNPAppContext context) {
    final Object result = null;
    final Function fn = unit3.entry(entryOf.Public,
        "activateWorkspace()");
    final ContextGroup cng = ws.getContextGroup();

    // With no context group there are no votes to wait for, so the switch is ended here directly.
    if (cng == null) {
      if (fn.isTracing(classOf.Error))
        fn.print(
            "Workspace ContextGroup is null for CNP Applet " +
            context.getAppletID());
      wsSwitchCompleted = 0;
      CNPClientMgr.setWorkspaceSwitchInProgress(
          context, false);
    } else {
      if (fn.isTracing(classOf.Detail)) {
        if (skiprestore) {
          fn.print("ContextGroup ModelRestore skipped");
        } else {
          fn.print("ContextGroup ModelRestore will be done");
        }
      }

      try {
        // Perform any necessary procedures to make
        //   the workspace operational
        if (cng != null) {
          // When renderWorkspace has already restored the models, voting is not set up again and
          // the restore is skipped. Otherwise models are restored on the event thread, after which
          // listeners are told and the workspace casts its own vote.
          if (!skiprestore) {
            cng.initializeWorkspaceSwitchVoting(requestDef);
          }

          cng.refreshAndActivateAdapters();

          if (!skiprestore) {
            final PBased def = requestDef;
            final PropertyContextPool pool = propertyPool;
            final ContextGroup grp = ws.getContextGroup();
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                grp.restoreModels(def, pool, 1);

                WorkspaceLayoutDispatcher wld =
                    ws.getLayoutDispatcher();

                if (wld != null && wld.listenerCount() > 0) {
                  wld.workspaceLayoutRendered(
                      new ListenerEvent(ws));
                }

                voteWorkspaceSwitchCompleted(ws);
              }
            });
          } else {
            WorkspaceLayoutDispatcher wld =
                getLayoutDispatcher();

            if (wld != null && wld.listenerCount() > 0) {
              wld.workspaceLayoutRendered(new ListenerEvent(ws));
            }

            voteWorkspaceSwitchCompleted(ws);
          }
        }
      } catch (Exception e) {
        if (fn.isTracing(classOf.Error))
          fn.print(
              "EXCEPTION. During ContextGroup processing: " +
              e.toString());
        // On failure the group is still voted realized so the switch can move on.
        cng.voteContextGroupRealized(null);
      }
    }

    // Cleared after every activation so the next switch restores models unless a render skips them
    // again.
    skiprestore = false;
    fn.exit();
  }

  public synchronized void voteWorkspaceSwitchCompleted(Object obj) {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
        "voteWorkspaceSwitchCompleted()");

    if (obj == null) {
      if (fn.isTracing(classOf.Detail))
        fn.print("Input voter object is null. Vote skipped");
      fn.exit();
      return;
    }

    if (fn.isTracing(classOf.Detail)) {
      fn.print("Vote received from " +
                           obj.getClass().getName());
    }

    boolean bValid = false;

    // Only the workspace itself, its own context group or its own navigator count as voters; any
    // other object, or a different instance of these types, is logged and ignored.
    if (obj instanceof ContextGroup) {
      ContextGroup cg = (ContextGroup) obj;

      if (cg == getContextGroup()) {
        bValid = true;
      }
    } else if (obj instanceof Workspace) {
      Workspace ws = (Workspace) obj;

      if (ws == this) {
        bValid = true;
      }
    } else if (obj instanceof Navigator) {
      Navigator n = (Navigator) obj;

      if (navigator == n) {
        bValid = true;
      }
    }

    if (bValid) {
      wsSwitchCompleted++;

      if (fn.isTracing(classOf.Detail)) {
        fn.print("New WorkspaceSwitchCompleted count: " +
                             wsSwitchCompleted +
                             " Expected count: " +
                             wsSwitchExpectedVotes);
      }

      // The completion check is equality, not at least, so it fires once, when the count reaches
      // the expected number exactly. The count is reset only in workspaceSwitchCompleted and when
      // the context group is missing; further votes before that reset push it past the target and
      // never fire again. With an expected count of zero, no vote can trigger completion.
      if (wsSwitchCompleted == wsSwitchExpectedVotes) {
        if (fn.isTracing(classOf.Detail)) {
          fn.print("Queueing WorkspaceSwitchCompleted on EventDispatch");
        }

        Runnable workspaceSwitch = new Runnable() {
          public void run() {
            workspaceSwitchCompleted();
          }
        };

        try {
          SwingUtilities.invokeLater(workspaceSwitch);
        } catch (Exception e) {
          if (fn.isTracing(classOf.Error))
            fn.print(
                "EXCEPTION: Scheduling WorkspaceSwitchCompleted: " +
                e.toString());
        }
      }
    }

    fn.exit();
  }

  public void workspaceSwitchCompleted() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
        "workspaceSwitchCompleted()");

    // Resetting here prepares the counter for the next switch; this runs on the event thread after
    // the last vote.
    wsSwitchCompleted = 0;
    CNPClientMgr.setWorkspaceSwitchInProgress(appContext, false);

    if (fn.isTracing(classOf.Detail))
      fn.print(
          "*** WORKSPACE SWITCH ENDING **** " +
          NamedAttributeHelper.getNAME(this));

    CNPClientMgr.getNavigator(appContext).enableNonSelectedViews(true);

    startStopAutoRefresh();

    fn.exit();
  }

  public void startStopAutoRefresh() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
        "startStopAutoRefresh()");

    // Check for auto-refresh
    Number interval = (Number) getProperty("-2021");

    // A positive "-2021" interval starts auto refresh; a missing, zero or negative interval stops
    // it.
    if (interval != null && interval.longValue() > 0) {
      startAutoRefresh(interval.longValue());
    } else {
      stopAutoRefresh();
    }

    fn.exit();
  }

  /**
   * Must be set before votes arrive, since each vote compares against the value current at that
   * moment. Synchronized with the vote method so the count and target are read consistently.
   */
  public synchronized void setWorkspaceSwitchExpectedVotes(int expectedCount) {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
        "setWorkspaceSwitchExpectedVotes()");

    if (fn.isTracing(classOf.Detail))
      fn.print("Expected number of votes to end WorkspaceSwitch: " +
                           expectedCount);

    wsSwitchExpectedVotes = expectedCount;
    fn.exit();
  }

}
