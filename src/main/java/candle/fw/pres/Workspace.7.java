package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.dialogs.WorkspaceSaveDialog;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.JR_Utility;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.awt.Component;
import java.awt.Container;
import java.util.Date;
import java.util.Enumeration;
import javax.swing.JOptionPane;

/**
 * Workspace is the model layer and provides the data structures and methods for managing a set of
 * docked PresentationAdapters and their layout and all selection and context information.
 * 
 * The following capabilities are supported.
 * 
 * <ul>
 * <li>General model methods
 * <li>Existing adapter placement and replacement processing
 * <li>Saving workspace
 * </ul>
 * 
 * @see PBased
 */

public class Workspace extends PBasedModel implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener, PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable
{
  static Unit unit;

  private transient PresentationAdapter parentContainer;

  private transient CNPAppContext appContext;

  private transient Navigator navigator;

  private static Bundle bundle;

  private transient AdapterLayoutMgr layoutMgr;

  private transient ContextGroup ctxGroup;

  public PropertyContextPool propertyPool;

  private PBased requestDef;

  /**
   * Replaces the given adapter with a new adapter of the given type, reusing the adapter's context
   * when compatible or creating a new one otherwise.
   */
  private void placeAdapter(AdapterType adapterType, PresentationAdapter adapter)
  {
    Function f = unit.entry(entryOf.Public, "placeAdapter");

    if (adapterType == null || adapter == null)
      throw new NullPointerException();

    if (f.isTracing(classOf.Detail))
    {
      f.print("Placing AdapterType " + adapterType.getAdapterType());
      f.print("Replacing " + adapter.getClass().getName() + " " + adapter.adapterID);
    }

    if (f.isTracing(classOf.Detail))
    {
      f.print("Placing AdapterType " + adapterType.getAdapterType());
      f.print("Replacing " + adapter.getClass().getName() + " " + adapter.adapterID);
    }
    PresentationAdapter newAdapter = null;

    try
    {
      // The busy cursor is cleared in the finally block, so every exit path after this point must
      // pass through it.
      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), true, false, false);

      Context ctx = adapter.getContext();
      // A default adapter registered on the context takes precedence: it is deep-cloned so the
      // placed adapter starts from its settings instead of a fresh instance from the type.
      PresentationAdapter defaultAdapter = (PresentationAdapter) ctx.findDefaultAdapter(adapterType.getAdapterType());
      if (defaultAdapter == null)
      {
        if (f.isTracing(classOf.Detail))
          f.print("No default Adapter. New placement Adapter being created");
        newAdapter = (PresentationAdapter) adapterType.createAdapter(appContext);
      }
      else
      {
        if (f.isTracing(classOf.Detail))
          f.print("New placement Adapter being cloned from default Adapter");
        newAdapter = (PresentationAdapter) defaultAdapter.cloneDeep();
      }

      if (newAdapter != null)
      {
        // The name and ID come from the old adapter's context, so they are unique among the
        // adapters that context already knows.
        String adapterName = ctx.generateNewAdapterName(newAdapter);
        Object adapterID = ctx.generateNewAdapterID(newAdapter);
        newAdapter.putProperty("-1022", adapterName);
        newAdapter.putProperty("-1020", adapterID);
        newAdapter.setWorkspace(this);

        // A compatible adapter shares the old context and model, so existing selection state
        // carries over to the replacement.
        if (newAdapter.isCompatibleWithContext(adapter))
        {
          if (f.isTracing(classOf.Detail))
            f.print("Original Context " + ctx.instanceID + " being reused for placed Adapter");
          appContext.bindObject(ctx);
          newAdapter.setModel(adapter.getModel());
          newAdapter.setContext(ctx);
        }
        else
        {
          ContextGroup ctxGroup = ctx.getContextGroup();
          Context newCtx = newAdapter.makeContext(ctxGroup);
          if (f.isTracing(classOf.Detail))
            f.print("New " + newCtx.getClass().getName() + " " + newCtx.instanceID + " created for placed "
                + newAdapter.getClass().getName() + " " + newAdapter.adapterID);
          appContext.bindObject(newCtx);
          newCtx.setContextGroup(ctxGroup);
          newAdapter.setContext(newCtx);
          // The old context is dropped from its group only when the replaced adapter was its last
          // user; with more adapters still attached it must stay alive for them.
          if (ctx.getAdapterListSize() <= 1)
          {
            if (f.isTracing(classOf.Detail))
              f.print("Original Context " + ctx.instanceID + " being removed from ContextGroup and reset");
            ctx.reset();
            ctxGroup.removeContext(ctx);
          }
        }

        PresentationAdapter adapterParent = (PresentationAdapter) adapter.getParent();
        // When the adapter declines the drop, the method returns early without touching the old
        // adapter. The finally block still clears busy state and relayouts, but the new adapter is
        // not focused only because newAdapter is non-null here; it still requests focus.
        if (newAdapter.justDroppedOnWorkspace(adapterParent))
        {
          newAdapter.updateComponentFromState();

          // register event listeners for the new component
          newAdapter.registerComponentListeners();

          // update new adapter component from model state 
          newAdapter.updateComponentFromModel();

          if (adapterParent != null)
          {
            // Constraints are read before removal so the new adapter takes exactly the old
            // adapter's slot in the parent; the parent, the contexts and the layout manager are
            // each updated so all three keep agreeing on which adapter is present.
            Object layoutConstraints = adapter.getLayoutConstraints();
            adapterParent.removeAdapter(adapter);
            newAdapter.setLayoutConstraints(layoutConstraints);
            adapterParent.addAdapter(newAdapter);
            adapterParent.layout(true);
            newAdapter.getContext().addAdapter(newAdapter);
            ctx.removeAdapter(adapter);
            layoutMgr.removeAdapter(adapter);
            layoutMgr.addAdapter(newAdapter, adapterParent);
          }
          // The old adapter is ended even when it had no parent, so it never stays active
          // alongside its replacement.
          adapter.end();
          ctx.adapterActivated(newAdapter);
          setWorkspaceChanged(true);
        }
        else
        {
          if (f.isTracing(classOf.Detail))
            f.print("Place adapter attempt was suspended: " + newAdapter);
          f.exit();
          return;
        }
      }
    }
    catch (FailedOperationException exc)
    {
      if (f.isTracing(classOf.Detail))
        f.print("FailedOperationException generated. Operation terminated by user");
      newAdapter = null;
    }
    catch (Exception exc)
    {
      if (f.isTracing(classOf.Error))
      {
        exc.printStackTrace();
        f.print("EXCEPTION: Place adapter attempt failed for adapter: " + newAdapter);
        f.print("EXCEPTION: " + exc.toString());
      }
      newAdapter = null;
    }
    finally
    {
      if (f.isTracing(classOf.Detail))
        f.print("New Adapter placement completed. Repainting");
      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, false, false);
      Component comp = (Component) parentContainer.getContainerComponent();
      comp.doLayout();
      comp.invalidate();
      comp.validate();
      comp.repaint();
      if (newAdapter != null)
        ((Component) newAdapter.getComponent()).requestFocus();
    }

    f.exit();
  }

  /**
   * Builds a request definition from the given workspace definition
   */
  static PBased buildRequestDef(PBased workspaceDef)
  {
    Function f = unit.entry(entryOf.Private, "buildRequestDef(PBased)");

    PropertySet requestDef = new PropertySet();

    String applTag = (String) workspaceDef.getProperty("-2001");
    if (applTag != null)
      requestDef.putProperty("-2001", applTag);

    requestDef.putProperty("-1021", workspaceDef.getProperty("-1021"));

    String ct = (String) workspaceDef.getProperty("-2002");
    if (ct != null)
      requestDef.putProperty("-2002", ct);

    Object wdid = workspaceDef.getProperty("-2003");
    if (wdid != null)
      requestDef.putProperty("-1020", wdid);
    else
      requestDef.putProperty("-1020", workspaceDef.getProperty("-1020"));

    Array relatedWorkspaces = (Array) workspaceDef.getProperty("-1027");
    if (relatedWorkspaces != null)
      requestDef.putProperty("-1027", relatedWorkspaces);

    return (PBased) f.exitFunction(requestDef);
  }

  /**
   * Find all currently active PresentationAdapter instances that are based on the adapter class
   * type specified. The returned adapters are restricted to the current workspace. The workspace
   * contains a collection of PresentationAdapters.
   * 
   * @see PresentationAdapter
   */
  public Enumeration findAdapters(String adapterType)
  {
    Function f = unit.entry(entryOf.Public, "findAdapters(String)");

    if (adapterType == null)
      throw new NullPointerException();

    // Returns null rather than an empty enumeration when no context group is bound.
    Enumeration adapters = null;
    if (ctxGroup != null)
      adapters = ctxGroup.findAdapters(adapterType);

    return (Enumeration) f.exitFunction(adapters);
  }

  /**
   * Provides the model associated with the current Navigation selection.
   */
  public PBasedModel getModel()
  {
    if (navigator != null)
      return navigator.getSelectedModel();
    return null;
  }

  public final PropertyContextPool getModelContext()
  {
    return propertyPool;
  }

  /**
   * Order of precedence: the mode tag for a permitted user in the enabled mode, then the tag
   * stored in "-2061", then the application ID of the given affinity. An affinity that fails to
   * parse, or yields "???", gives null. Only with no affinity string, in the enabled mode and with
   * the permission, is the user asked for a tag; the prompt may return null if cancelled.
   */
  public String getApplicationTag(String workspaceAffinityStr)
  {    
    // if in UADMIN mode, then override any tag present
    boolean uadminMode = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");
    String appTag = CNPGlobalAppContext.getCandleModeAppTag();
    if (CNPGlobalAppContext.isCandleModeEnabled() && uadminMode &&
        (appTag != null) && (appTag.length() > 0))
    {
      return appTag;
    }       
  
		String applTag = null;
		// use the tag stored in the workspace properties, if any
		applTag = (String) getProperty("-2061");
		if (applTag != null)
			return applTag;

		Affinity workspaceAffinity = null;
		if (workspaceAffinityStr != null)
		{
			try
			{
				workspaceAffinity = new Affinity(workspaceAffinityStr);
				applTag = workspaceAffinity.getApplicationId();
				if (applTag.equals("???"))
					applTag = null;
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			if (CNPGlobalAppContext.isCandleModeEnabled() && uadminMode)
        applTag = JOptionPane.showInputDialog(bundle.getString("KFWy0009c"), applTag);
		}

		return applTag;
	}

  /**
   * Show the dialog for saving a new workspace
   */
  private void saveNewWorkspace()
  {
    WorkspaceSaveDialog wsd = new WorkspaceSaveDialog(WindowAdapter.getFrame((Container) parentContainer.getComponent()), bundle.getString("KFWy0002"), this);
    wsd.run();
    // Clears busy state after the dialog returns, whatever the dialog did.
    UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, true, false);
  }

  /**
   * Update current workspace definition. Save model, layout and context properties within
   * definition
   * 
   * @param saveAsOwnerWorkspace -
   *          true to also update the navigator's current workspace definition with the saved
   *          properties.
   */
  void saveWorkspace(boolean saveAsOwnerWorkspace)
  {
    Function f = unit.entry(entryOf.Public, "saveWorkspace(boolean)");

    // Workspace MAXIMIZATION HANDLING
    SplitterAdapter rootSplit = (SplitterAdapter) layoutMgr.getGraph().getRootNode();

    // check for stored maximized adapter id, but only if there is a current max adapter
    PresentationAdapter maximizedAdapter = null;
    if (rootSplit.containsProperty("-4065"))
    {
      // save maximized Adapter ID in workspace, retrieve maximized adapter for restore from maximize
      putProperty("-10110", rootSplit.getProperty("MaxAdapterId"));

      // Child 1 of the root splitter is taken as the maximized adapter while the maximize marker
      // is present.
      maximizedAdapter = (PresentationAdapter) rootSplit.getAdapter(1);
      restoreAdapter(maximizedAdapter, false);
    }
    else
    {
      if (containsProperty("-10110"))
        removeProperty("-10110");
    }

    // NAVIGATOR TOGGLE HANDLING
    if (navigator.getLayoutAdapter().containsProperty("-10111"))
    {
      // restore navigator first, but flag workspace that navigator is currently hidden
      putProperty("-10111", true);
      restoreNavigator();
    }
    else
    {
      removeProperty("-10111");
    }

    // The layout graph must be saved after the restores above, otherwise the snapshot would
    // capture the maximized or navigator-hidden arrangement.
    PBasedTree graphSnapshot = layoutMgr.saveGraph();
    if (graphSnapshot != null)
    {
      putProperty("-4001", graphSnapshot);

      if (f.isTracing(classOf.State))
        layoutMgr.dumpGraph(graphSnapshot, (PBased) graphSnapshot.getRootNode());
    }

    if (ctxGroup != null)
    {
      Sequence contextSequence = ctxGroup.saveContexts();

      if (contextSequence != null)
        putProperty("-13010", contextSequence);
    }

    String requestMemberName = null;
    PBasedRequest request = null;
    try
    {
      // create set request and update the workspace ownership properties
      requestMemberName = (String) requestDef.getProperty("-2002", requestDef.getProperty("-1021"));        
      // The member name prefers "-2002" and falls back to "-1021", the same rule
      // removeWorkspaceDef uses, so saves and removals address the same member.
      request = RequestFactory.makeRequest("WORKSPACE", 1, requestMemberName, requestDef.getProperty("-1020"));
      String userName = UserManager.getCurrentUser().getUserId();
      putProperty("-1020", requestDef.getProperty("-1020"));
      putProperty("-1041", userName);
      putProperty("-1040", new Date().getTime());
      if (UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
        putProperty("-1014", userName);
      else
        putProperty("-1013", userName);
      // The flag is removed from the stored properties; its value is carried in the request object
      // instead, taken from the request definition.
      removeProperty("-10101");

      // add workspace to currently selected WORKSPACE GROUP
      PBasedSequence wsGroup = (PBasedSequence) navigator.getSelectedModel().getProperty("WSGROUP");
      putProperty("-2063", (String) wsGroup.getProperty("-1020"));

      // create request object containing a workspace and client items to be persisted, execute set request
      User currentUser = UserManager.getCurrentUser();
      PBased wsProperties = getProperties();
      PropertySet requestObject = new SerializablePropertySet();
      requestObject.putProperty("-2051", wsProperties);
      requestObject.putProperty("-2064", getProperty("-1022"));
      requestObject.putProperty("-2062", currentUser.getUserId());
      requestObject.putProperty("-2063", (String) wsGroup.getProperty("-1020"));

      // copy the flag from the request definition, defaulting to false
      Boolean shared = (Boolean) getRequestDef().getProperty("-10101");
      if (shared != null && shared.booleanValue())
        requestObject.putProperty("-10101", true);
      else
        requestObject.putProperty("-10101", false);

      // application tag and affinity of the workspace
      String workspaceAffinityStr = navigator.calculateCurrentWorkspaceAffinity(navigator.getSelectedModel());
      String appTag = getApplicationTag(workspaceAffinityStr);
      // An empty string is sent rather than null when no tag is found, so "-2061" is always
      // present in the request object.
      if (appTag != null)
          requestObject.putProperty("-2061", appTag);
      else
          requestObject.putProperty("-2061", "");
      if (workspaceAffinityStr != null)
          requestObject.putProperty("-2065", workspaceAffinityStr);

    Boolean modTime = (Boolean) getProperty("-10107");
    if (modTime != null && modTime.booleanValue() == true)
    	requestObject.putProperty("-10107", true);
    else
    	requestObject.putProperty("-10107", false);

      request.setObject(requestObject);

      if (workspaceAffinityStr != null)
      {
        request.putConstraint("-1032", workspaceAffinityStr);
      }

      // The observer ignores every callback, so completion or failure of the save is not reported
      // back here.
      OperationObserver requestObserver = new OperationObserver()
      {
        public void operationCompleted(candle.fw.model.Operation op)
        {
        }

        public void operationCanceled(candle.fw.model.Operation op)
        {
        }

        public void operationFailed(candle.fw.model.Operation op)
        {
        }

        public void operationStatus(candle.fw.model.Operation op)
        {
        }
      };

      // suspend workspace Context activity during a save operation
      if (ctxGroup != null)
        ctxGroup.pauseAutoRefresh();

      enableRefreshOptions(false);

      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), true);
      request.execute(requestObserver);

      // restore navigator to hidden state
      if (containsProperty("-10111"))
      {
        hideNavigator();
      }

      // restore max adapter state if current one was temp restored
      if (maximizedAdapter != null)
      {
        maximizeAdapter(maximizedAdapter);
      }

      // Mirrors the saved name, description, owner, flags and title onto the navigator's current
      // definition so it matches what was just persisted without reloading it.
      if (saveAsOwnerWorkspace)
      {
        // modify original workspace definition
        MutablePBased selectedWsDef = (MutablePBased) navigator.getCurrentWorkspaceDef();
        selectedWsDef.putProperty("-1022", getProperty("-1022"));
        selectedWsDef.putProperty("-1023", getProperty("-1023",""));

        // update user/owner info
        User savingUser = UserManager.getCurrentUser();
        if (savingUser.isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
          selectedWsDef.putProperty("-1014", savingUser.getUserId());
        else
          selectedWsDef.putProperty("-1013", savingUser.getUserId());

        Boolean manageOpt = (Boolean) selectedWsDef.getProperty("-10101");
        // When this definition carries the flag, it is cleared from every peer in the group first,
        // leaving this definition as the only holder.
        if ((manageOpt != null) && manageOpt.booleanValue())
        {
          // remove the property from all peers in the group, keep it only on this definition
          removeWorkspaceGroupProperty("-10101");
          selectedWsDef.putProperty("-10101", true);
        }
        else
          selectedWsDef.removeProperty("-10101");

        Boolean modTimeOpt = (Boolean) getProperty("-10107");
        if ((modTimeOpt != null) && modTimeOpt.booleanValue())
          selectedWsDef.putProperty("-10107", true);
        else
          selectedWsDef.removeProperty("-10107");

        String workplaceCurrentTitle = (String) getProperty("-4012");
        if (workplaceCurrentTitle != null)
          selectedWsDef.putProperty("-4012", workplaceCurrentTitle);
        else
          selectedWsDef.removeProperty("-4012");
      }

      // setWorkspaceChanged(false) is reached only when every step above succeeded; on an
      // exception the workspace stays marked as changed.
      Workplace.getWorkplace().saveWorkplace(1, null);
      
      setWorkspaceChanged(false);
    }
    catch (Exception rEx)
    {
      // log any fault, but continue processing 
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: " + rEx.toString());
        if (request != null)
          f.print("Request: " + request.toString());
      }
    }
    finally
    {
      if (request != null)
        request.cleanup();
      JR_Utility.gc();
      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, true, false);

      enableRefreshOptions(true);

      // resume workspace Context activity after a save operation
      if (isAutoRefreshActive() && ctxGroup != null)
        ctxGroup.resumeAutoRefresh();
    }

    f.exit();
  }

  /**
   * Deletes workspace. If selectDefault is true, removes current backHistory and forwardHistory
   * elements, and then selects the default workspace of the selected model
   */
  private void deleteWorkspace(boolean selectDefault)
  {
    Function f = unit.entry(entryOf.Private, "deleteWorkspace(boolean)");

    UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), true);

    MutablePBased selectedWsDef = (MutablePBased) navigator.getCurrentWorkspaceDef();

    if (containsProperty("-10110"))
      removeProperty("-10110");

    if (containsProperty("-10111"))
    {
      removeProperty("-10111");
    }

    if (navigator.getLayoutAdapter().containsProperty("-10111"))
    {
      navigator.getLayoutAdapter().removeProperty("-10111");
    }

    try
    {
      setWorkspaceChanged(false);

      removeWorkspaceDef(requestDef);
      if (selectDefault)
      {
        // remove the deleted workspace from the back/forward history and from the navigator
        Object workspaceID = requestDef.getProperty("-1020");
        navigator.removeFromBackHistory(workspaceID);
        navigator.removeFromForwardHistory(workspaceID);

        // if no current workspaces, then remove workspace group
        if (navigator.removeWorkspaceDef(workspaceID) <= 0)
        {
          Navigator.removeWorkspaceGroup((PBasedSequence) navigator.getSelectedModel().getProperty("WSGROUP"));
        }
        // Re-selects the default workspace of the selected model, since the current one no longer
        // exists.
        navigator.selectWorkspace((String) navigator.getCurrentContext().getProperty("-1020"), navigator.getSelectedModel(), navigator.getDefaultWorkspaceDef(navigator.getSelectedModel()), false, false);
      }
      else
        navigator.selectWorkspace((String) navigator.getCurrentContext().getProperty("-1020"), navigator.getSelectedModel(), navigator.getCurrentWorkspaceDef(), false, false);
    }
    catch (Exception rEx)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Workspace deletion has failed for workspace named: (" + getProperty("-1022") + ")");
        f.print("EXCEPTION: " + rEx.toString());
      }
    }
    finally
    {
      JR_Utility.gc();
      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, true, false);
    }

    f.exit();
  }

  private static void removeWorkspaceDef(PBased requestDef)
  {
    Function f = unit.entry(entryOf.Private, "removeWorkspaceDef(PBased)");

    try
    {
      String requestMemberName = (String) requestDef.getProperty("-2002", requestDef.getProperty("-1021"));
      PBasedRequest removeRequest = RequestFactory.makeRequest("WORKSPACE", 2, requestMemberName, requestDef.getProperty("-1020"));
      removeRequest.execute();
    }
    catch (Exception rEx)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Removal of workspace definition failed for id: (" + requestDef.getProperty("-1020") + ")");
        f.print("EXCEPTION: " + rEx.toString());
      }
      throw new FailedOperationException();
    }

    f.exit();
  }

  /**
   * Does nothing when the selected model has no workspace group.
   */
  private void removeWorkspaceGroupProperty(String property)
  {
    // remove the property from all peers in the workspace group
    PBasedSequence wsGroup = navigator.getWorkspaceGroup(navigator.getSelectedModel());
    if (wsGroup != null)
    {
      for (Enumeration e = wsGroup.elements(); e.hasMoreElements();)
        ((MutablePBased) e.nextElement()).removeProperty(property);
    }
  }
}
