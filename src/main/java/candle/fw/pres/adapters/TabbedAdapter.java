package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.pres.Adapter;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.Context;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResID;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Image;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;

/**
 * Adapter that functions as a tabbed pane; similar to the pane-based webbrowser windows
 * found in Opera 5 and NS6.
 *
 * @version 1.11
 *
 */
public class TabbedAdapter extends PresentationAdapter {



  static Unit unit = null;
  static {unit = new Unit("TabbedAdapter", "candle.fw.pres.adapters", "1.11");}

/**
 * Factory method.
 */
public static TabbedAdapter make() {
  return (TabbedAdapter) unit.entry(entryOf.Public, "make()").exitFunction(new TabbedAdapter());
}

private transient javax.swing.JTabbedPane tabbedPane;
private transient javax.swing.JPanel basePane;
private transient TabbedPaneChangeListener changeListener;

private transient PresentationAdapter initialAdapter;

// use additional instance variables to provide additional behavior (e.g., handling focus events)
// if the TabbedAdapter has a mix of components that manage focus themselves (e.g., Web) and
// components that don't manage focus themselves (e.g., List)

private transient PresentationAdapter currentAdapter;
private transient PresentationAdapter previousAdapter;
private transient com.objectspace.jgl.HashMap toolBars;
private transient ToolBarAdapter adapterToolBar;

public TabbedAdapter() {
  Function function = null;
  function = unit.entry(entryOf.Public,"TabbedAdapter()");
  tabbedPane = new javax.swing.JTabbedPane();
  basePane = new javax.swing.JPanel(new java.awt.BorderLayout());
  basePane.add(tabbedPane, "Center");
  function.exit();
}

/**
 * @return the Object that configures the UI for the Adapter.
 */
public Object getComponent() {
   return tabbedPane;
}

/**
 * The object that is added to the container for layout.
 */
public Object getLayoutComponent() {
  return basePane;
}

public void addComponent(Adapter adapter) {
  Function function = null;
  function = unit.entry(entryOf.Public,"addComponent(Adapter)");
	// The first added adapter is remembered as the fallback selection for the change listener.
	if (this.initialAdapter == null)
	  this.initialAdapter = (PresentationAdapter) adapter;
	ResourceGroup rsrc = adapter.getResourceGroup();
	// Identity comparison keys the toolbar map by adapter instance, not by equals.
	if (this.toolBars == null) this.toolBars = new com.objectspace.jgl.HashMap(new com.objectspace.jgl.predicates.IdenticalTo());
	ToolBarAdapter tb = null;
	if (adapter instanceof PresentationAdapter)
	  tb = ((PresentationAdapter) adapter).buildToolBar(this);
	if (tb != null) this.toolBars.add(adapter, tb);
	String name = NamedAttributeHelper.getNAME(adapter);
	if (name == null || name.length() == 0) {
	  if (rsrc != null) name = rsrc.getText();
	}
	String tip = NamedAttributeHelper.getDESCRIPTION(adapter);
	if (tip == null || tip.length() == 0) {
	  if (rsrc != null) tip = rsrc.getText("_L");
	}
	// An empty or blank description falls back to the tab name, so the tooltip is never blank when
	// a name exists.
	if (tip == null || (tip != null && tip.trim().length() == 0)) tip = name;
	javax.swing.Icon tabIcon = null;
	Object image = null;

  // An explicit image property wins over the resource group icon; it may be a resource path string
  // or a ResID.
  image = adapter.getProperty("-3000");
  if (image == null) {
	  if (rsrc != null) tabIcon = rsrc.getIcon();
  } else {
    Image awti = null;
    if (image instanceof String)
      awti = ResImage.getImage((String) image);
    else awti = ResImage.getImage((ResID) image);
    if (awti != null) tabIcon = new javax.swing.ImageIcon((Image) awti);
 }
 // Layout constraints must be an Integer tab index or null; any other type throws
 // ClassCastException here.
 java.lang.Integer position = (java.lang.Integer) ((PresentationAdapter) adapter).getLayoutConstraints();
 if (position != null) {
   int _pos = position.intValue();
   int count = this.tabbedPane.getTabCount();
   // insertTab rejects an index outside 0..tab count, so an out-of-range position falls back to
   // appending at the end.
   try {
	   this.tabbedPane.insertTab(name,
		   (tabIcon == null ? new javax.swing.ImageIcon((Image) ResImage.getImage("BLANK")):tabIcon),
		   (java.awt.Component) ((PresentationAdapter) adapter).getLayoutComponent(),
		   tip,
		   _pos);
   } catch (Exception e) {
     if (function.isTracing(classOf.Error)) {
		   function.print("EXCEPTION: Unable to insert adapter in Tabbed pane: " + e.toString());
		   function.print("EXCEPTION: Failing over to addTab(...) attempt: " + e.toString());
     }
     this.tabbedPane.addTab(name,
		   (tabIcon == null ? new javax.swing.ImageIcon((Image) ResImage.getImage("BLANK")):tabIcon),
		   (java.awt.Component) ((PresentationAdapter) adapter).getLayoutComponent(),
		   tip);
   }
 } else {
   this.tabbedPane.addTab(name,
		 (tabIcon == null ? new javax.swing.ImageIcon((Image) ResImage.getImage("BLANK")):tabIcon),
		 (java.awt.Component) ((PresentationAdapter) adapter).getLayoutComponent(),
		 tip);
 }
 function.exit();
}

public void registerComponentListeners() {
  Function function = null;
  function = unit.entry(entryOf.Public,"registerComponentListeners()");
  super.registerComponentListeners();
  changeListener = new TabbedPaneChangeListener();
  tabbedPane.addChangeListener(changeListener);
  function.exit();
}

public void deregisterComponentListeners() {
  Function function = null;
  function = unit.entry(entryOf.Public,"deregisterComponentListeners()");
  super.deregisterComponentListeners();
  if (tabbedPane != null && changeListener != null) {
    tabbedPane.removeChangeListener(changeListener);
    changeListener = null;
  }
  function.exit();
}

/**
 * Update appearance from state information.
 * @note Concrete UIModules should override this method when appropriate.
 */
public void updateComponentFromState() {
  Function function = null;
  function = unit.entry(entryOf.Public,"updateComponentFromState()");
  setAccessibilityInfo(
      tabbedPane,
      java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_TABBED_PANEL"),
      java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_USE_ARROW_AND_SPACEBAR"));
  MutablePBased state = getState();
  if (state != null) {
    // check for a notification that a different adapter's icon has changed
    PBased tileData = (PBased) state.getProperty("-4014");
    if (tileData != null) {
      // use token property
      PresentationAdapter adapter = (PresentationAdapter) tileData.getProperty("-4013");
      Icon icon = (Icon) tileData.getProperty("-3007");
      if (adapter != null) {
        // A missing tab makes setIconForTab throw; that is ignored and the tab keeps its icon.
        try {
          this.setIconForTab(adapter,icon);
        }
        catch (Exception e) {
        // fail silently and leave the tab unchanged
        }
      }
      // reset property on state
      state.removeProperty("-4014");
    }

	  // support specification of tabbed pane placement, if provided
	  // e.g., /layoutConstraints/-4300 with explicit integer value indicating top/bottom/left/right
	  int tabLayout = this.tabbedPane.getTabPlacement();
	  Number layoutConstraint = (Number) state.getProperty("-4300");
	  // Placement is only reset when it differs, avoiding a relayout on every state update.
	  if (layoutConstraint != null && layoutConstraint.intValue() != tabLayout) {
		  this.tabbedPane.setTabPlacement(layoutConstraint.intValue());
	  }
  }
  function.exit();
}

public PBased getProperties() {
  Function function = null;
  function = unit.entry(entryOf.Private, "getProperties");
  PBased props = super.getProperties();

  // prune some properties that should not be returned by default
  // remove view properties that mark adapter access status within context
  // only an explicit refresh should modify these attributes
  MutablePBased viewProperties = null;
  // Selection and icon notifications are transient, so they are stripped from the returned view
  // properties; this assumes super.getProperties never returns null.
  viewProperties = (MutablePBased) props.getProperty("-1029");
  if (viewProperties != null) {
    viewProperties.removeProperty("-4301");
    viewProperties.removeProperty("-4014");
  }

  return (PBased) function.exitFunction(props);
}

/**
 * @return for display of TabbedAdapter, the toolbar (or potentially, toolbar palette) that reflects state of enclosed adapters.
 */
public ToolBarAdapter buildToolBar() {
  return (ToolBarAdapter) unit.entry(entryOf.Public, "buildToolBar()").exitFunction(this.adapterToolBar);
}

public Object cloneDeep() throws CloneNotSupportedException {
  Function function = null;
  function = unit.entry(entryOf.Public,"cloneDeep()");
  TabbedAdapter clone = (TabbedAdapter) super.cloneDeep();
  if (clone != null) {
    Enumeration adapters = getAdapters();
    if (adapters != null) {
      Adapter next = null;
      Adapter clonedAdapter = null;
      Adapter adapterToSelect = null;

      while (adapters.hasMoreElements()) {
        try {
          next = (Adapter) adapters.nextElement();
          clonedAdapter = (Adapter) next.cloneDeep();
          // Contained clones share the original workspace rather than getting copies.
          clonedAdapter.setWorkspace(next.getWorkspace()); // share workspace with original
          clonedAdapter.updateComponentFromModel();
          clone.addAdapter(clonedAdapter);
          // for clone tab adapter, create new token names and add to parent context
          Context ctx = clonedAdapter.getContext();
          if (ctx != null) {
            // Clones need a new name and ID from the context before registering, so they do not
            // collide with the original's entries.
            clonedAdapter.putProperty("-1022",ctx.generateNewAdapterName(next));
            clonedAdapter.putProperty("-1020",ctx.generateNewAdapterID(next));
            ctx.addAdapter(clonedAdapter);
          }
          // track current adapter to determine what to select in cloned tabs adapter
          if (next == this.currentAdapter) adapterToSelect = clonedAdapter;
        }
        catch (Exception e) {
          if (function.isTracing(classOf.Error)) {
            function.print("EXCEPTION: Error cloning contained adapter: " + e.toString());
            function.print("EXCEPTION: Adapter to be cloned: " + next.toString());
          }
        }
      }
      // Selection happens after all tabs exist, restoring the tab that was current in the source.
      if (adapterToSelect != null) clone.selectAdapter(adapterToSelect); // set active adapter in cloned tabs adapter
    }
  }
  return function.exitFunction(clone);
}

public void cleanup() {
  Function function = null;
  function = unit.entry(entryOf.Public,"cleanup()");
  // Contained adapters are ended before the superclass cleanup and before the pane fields are
  // nulled, since removal still uses the tabbed pane.
  removeAndEndAllAdapters();
  super.cleanup();
  if (this.toolBars != null) this.toolBars.clear();
  if (this.basePane != null) this.basePane.removeAll();
  if (this.adapterToolBar != null) this.adapterToolBar.cleanup();
  this.toolBars = null;
  this.tabbedPane = null;
  this.changeListener = null;
  this.currentAdapter = null;
  this.initialAdapter = null;
  this.adapterToolBar = null;
  this.basePane = null;
  function.exit();
}

/**
 * Select the specified adapter --- adapter must be contained within this PresentationAdapter
 * and its layout component must be currently instantiated ... (client-side).  Invocation of
 * this method will cause adapter activation (receive focus).
 *
 * @param adapter the Adapter to select.
 * @exception IllegalArgumentException when adapter argument is <tt>null</tt>.
 */
public void selectAdapter(Adapter adapter) {
  Function function = null;
  function = unit.entry(entryOf.Public,"selectAdapter");
  if (adapter == null) throw new IllegalArgumentException(); // programmer error
  this.tabbedPane.setSelectedComponent((java.awt.Component) ((PresentationAdapter) adapter).getLayoutComponent());
  function.exit();
}

public void removeComponent(Adapter adapter) {
  Function function = null;
  function = unit.entry(entryOf.Public,"removeComponent(Adapter)");
  int index = this.tabbedPane.indexOfComponent((java.awt.Component) adapter.getLayoutComponent());
  // Adapters may be added by their inner component rather than the layout one, so both are tried;
  // if neither matches, remove(-1) throws.
  if (index == -1) index = this.tabbedPane.indexOfComponent((java.awt.Component) adapter.getComponent());
  this.tabbedPane.remove(index); // does not deactivate adapter
  // remove entry from local toolbar cache
  if (this.toolBars != null) this.toolBars.remove(adapter);
  function.exit();
}

/**
 * Remove the currently selected tab.
 *
 * If adapter selected in position 0, attempt to select position 0.  Otherwise select
 * position preceding selected position.
 */
public boolean closeAdapter() {
  Function function = null;
  function = unit.entry(entryOf.Public,"closeAdapter()");
  boolean nextAdapterSelected = isNavigator(); // by default, should be selected if on Navigator tab.
  // The last tab is never removed; on a single tab the result is only whether this is a navigator.
  if (this.tabbedPane.getTabCount() > 1) {
    int selectedIndex = this.tabbedPane.getSelectedIndex();
    int index = 0;
    // Example: closing tab 3 selects tab 2; closing tab 0 selects the new tab 0.
    if (selectedIndex > 0) {
      index = selectedIndex - 1;
    }
    Adapter adapter = this.getAdapter(this.tabbedPane.getComponentAt(selectedIndex));
    if (adapter != null) {
      Context ctx = null;
      // The context is captured before removal, since the adapter may no longer resolve it
      // afterwards.
      if (this.isNavigator() && this.getWorkspace() != null) {
        ctx = adapter.getContext();
      }
      removeAdapter(adapter);
      // remove entry from local toolbar cache
      if (this.toolBars != null) this.toolBars.remove(adapter);
      // remove associated navigator tree node, if it exists
      if (ctx != null) {
        getWorkspace().getNavigator().closeNavigatorView((String) ctx.getProperty("-1020"));
      }
    }
    // With the first tab selected, the new index stays 0 and setSelectedIndex would fire no change
    // event, so the listener is called by hand to activate whatever moved into position 0.
    if (selectedIndex == index) {
	    // try to force selection of tabbed pane, since the selected index does not change (hack)
	    if (this.changeListener != null) this.changeListener.stateChanged(new ChangeEvent(this.tabbedPane));
    } else {
	    this.tabbedPane.setSelectedIndex(index);
    }
    nextAdapterSelected = true;
  }

  return function.exitFunction(nextAdapterSelected);
}

/**
 * Set specified icon for tab hosting specified adapter.
 *
 * @param adapter target tab adapter
 * @param icon new Icon for specified tab adapter.
 * @exception IllegalArgumentException when adapter argument is <tt>null</tt> or tab containing specified adapter not found.
 */
public void setIconForTab(PresentationAdapter adapter, Icon icon) {
  Function function = null;
  function = unit.entry(entryOf.Public,"setIconForTab(PresentationAdapter,Icon)");
  if (adapter == null) {
    if (function.isTracing(classOf.Error)) {
      function.print("EXCEPTION: Specified adapter argument is null; no change to tab image");
    }
    throw new IllegalArgumentException(); // programmer error
  }
  int index = this.tabbedPane.indexOfComponent((java.awt.Component) adapter.getLayoutComponent());
  if (index == -1) {
    index = this.tabbedPane.indexOfComponent((java.awt.Component) adapter.getComponent());
    if (index == -1) {
      if (function.isTracing(classOf.Error)) {
        function.print("EXCEPTION: No tab found for specified adapter; no change to tab image");
      }
      throw new IllegalArgumentException(); // programmer error.
    }
  }
  this.tabbedPane.setIconAt(index,icon);
  function.exit();
} // end-setIconForTab using an adapter as argument.

public boolean shouldActionBeEnabled(int actionID) {
	boolean enabled = true; // default.  Don't break existing behavior
	if (actionID == 1010) {
		// disable "Close" action for navigator model tab.  Allow for all other tabs.
		if (this.isNavigator() && this.tabbedPane.getTabCount() <= 1) {
      enabled = false;
		}
	}
	return enabled;
}

/**
 * Enable/disable all tabs except for currently selected tab.  Use this to prevent access to other tabs if current tab
 * state has changed and committing/reverting is needed.
 *
 * @param enable if <tt>true</tt> will enable all tabs.  Disables all tabs except for currently selected tab otherwise.
 */
public void enableNonSelectedTabs(boolean enable) {
	Function function = null;
	function = unit.entry(entryOf.Public, "enableNonSelectedTabs(boolean)");

	// selected tab index position.  All others will be affected.
	if (this.tabbedPane != null) {
	  int index = 0;
		int selectedIndex = this.tabbedPane.getSelectedIndex();
		int tabCount = this.tabbedPane.getTabCount();
		for(index = 0; index < tabCount; index++) {
			// The selected tab is never disabled, so the user keeps access to the tab that needs
			// committing or reverting.
			if (index != selectedIndex) this.tabbedPane.setEnabledAt(index, enable);
		}
	}

	function.exit();
}

/**
 * Override so that rogue mouse clicks are never reported while a workspace switch is in progress.
 *
 */
protected boolean incrementAndTestRogueMouseClickCount() {
	Function function = null;
	function = unit.entry(entryOf.Public, "incrementAndTestRogueMouseClickCount()");
  // During a workspace switch clicks are never counted as rogue; the superclass counter is not
  // advanced.
  boolean result = false; // assume we're dealing with workspace switch
  if (!CNPClientMgr.isWorkspaceSwitchInProgress(this.getAppContext())) {
    // not switching workspaces (presumably loading items in web view).  Continue eval ...
    result = super.incrementAndTestRogueMouseClickCount();
  }
	return function.exitFunction(result);
}

  /**
   * Listens for selection changes on the tab pane; the only shown path that moves currentAdapter
   * and previousAdapter, and closeAdapter calls it directly when the selected index does not
   * change.
   */
  class TabbedPaneChangeListener implements javax.swing.event.ChangeListener {

/**
 * Activates the adapter of the newly selected tab and deactivates the previous one.
 */
public void stateChanged(javax.swing.event.ChangeEvent e) {
  Function function = null;
  function = unit.entry(entryOf.Public,"stateChanged(ChangeEvent)");
  int tabCount = TabbedAdapter.this.tabbedPane.getTabCount();
  if (tabCount > 0) {
    int index = TabbedAdapter.this.tabbedPane.getSelectedIndex();
    if (index >= 0 && index < tabCount) {
      // Capture the outgoing adapter before currentAdapter is overwritten, so it can be
      // deactivated before the new one is activated.
      TabbedAdapter.this.previousAdapter = TabbedAdapter.this.currentAdapter;
      java.awt.Component comp = TabbedAdapter.this.tabbedPane.getComponentAt(index);
      TabbedAdapter.this.currentAdapter = (PresentationAdapter) getAdapter(comp);
      // A selected component not mapped to any adapter falls back to the first adapter ever added;
      // index is reset to 0 but is not read again.
      if (TabbedAdapter.this.currentAdapter == null) {
        index = 0;
        TabbedAdapter.this.currentAdapter = TabbedAdapter.this.initialAdapter; // workaround
      }

      // deactivate previous adapter first, fire state change event ...
      if (TabbedAdapter.this.previousAdapter != null) {
        TabbedAdapter.this.previousAdapter.deactivate();
      }
      if (TabbedAdapter.this.currentAdapter != null) {
        try {
          UIFeedbackMgr.setForegroundBusy((java.awt.Component) TabbedAdapter.this.getComponent(),true,true,false); // might be busy rendering image
          // toggle toolbar display
          if (TabbedAdapter.this.toolBars != null) {
            // Toolbars are keyed by adapter identity, so the cloned or re-added adapter object
            // must be the exact instance passed to addComponent.
            TabbedAdapter.this.adapterToolBar = (ToolBarAdapter) TabbedAdapter.this.toolBars.get(TabbedAdapter.this.currentAdapter);
            // The toolbar is placed in the base panel only while there is exactly one tab, which
            // keeps it from being added on every switch; with more tabs only adapterToolBar
            // changes. A null toolbar is not added.
            if (tabCount == 1 && TabbedAdapter.this.adapterToolBar != null) { // no other tabs; add toolbar when selected adapter rendered.  Do once, since updating layout.
              ((java.awt.Container) TabbedAdapter.this.getLayoutComponent()).add((java.awt.Component) TabbedAdapter.this.adapterToolBar.getComponent(),"North");
            }
          }
          // switching workspaces - do not "activate" item
          if (CNPClientMgr.isWorkspaceSwitchInProgress(TabbedAdapter.this.getAppContext())) { // extra check - fallback if bad timing leads to activation
            if (function.isTracing(classOf.Detail)) {
              function.print("Skipping activation of " + TabbedAdapter.this.currentAdapter.getClass().getName()
                             + " " + TabbedAdapter.this.currentAdapter.adapterID);
            }
          } else {
            TabbedAdapter.this.currentAdapter.activate(); // ensures adapter is active and has focus
          }
        }
        catch (Exception exp) {
        }
        finally {
          // Runs in finally so the busy cursor is always cleared even when activation throws.
          UIFeedbackMgr.setForegroundBusy((java.awt.Component) TabbedAdapter.this.getComponent(),false,true,false);
          // update state to indicate when an adapter is selected
          // notify state listeners when items in this list are selected (JIT context creation)

          // modify property setting to use PresentationAdapter object reference as value, so HashMap values don't collide
          TabbedAdapter.this.getState().putProperty("-4301", TabbedAdapter.this.currentAdapter);
          // remove again right after the notification
          TabbedAdapter.this.getState().removeProperty("-4301");
        }
      }
    }
  }
  function.exit();
}

} // end-inner class TabbedPaneChangeListener.
} // end-class TabbedAdapter.
