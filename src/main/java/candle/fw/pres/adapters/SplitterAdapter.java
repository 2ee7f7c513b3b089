/*
 * Hosts two child adapters in one split pane, side by side or stacked, and wraps each in a panel
 * whose north area can show a title bar and a toolbar of split, remove, maximize and restore
 * actions. Toolbar clicks reach actionPerformed, which works out the side from the event source.
 * splitPanel then either nests a new SplitterAdapter or reuses this one, holding a cloned or
 * placeholder adapter. closePanel either folds this splitter back into its parent or leaves a
 * placeholder in the closed slot. Orientation, divider size and divider location live in the
 * adapter state, with the location stored in world units and converted to device units when read.
 * SplitPaneListener keeps the stored location current as the divider moves, and layout listeners
 * are told of each add, remove and reparent.
 */
package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterLayoutDispatcher;
import candle.fw.pres.AdapterLayoutEvent;
import candle.fw.pres.AdapterLayoutListener;
import candle.fw.pres.AdapterLayoutNotifier;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.DeviceMap;
import candle.fw.pres.Navigator;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workplace;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A layout-only adapter: its own component is the split pane, and its two slots hold other
 * adapters, including further SplitterAdapters for nested splits.
 */
public class SplitterAdapter extends PresentationAdapter implements ActionAdapterListener, AdapterLayoutNotifier 
{

	private static final String IBMCopyright = "" +
		"\n"+
		"Licensed Materials - Property of Acme Corp.\n" +
		"5724-C04\n" +
		"Copyright Acme Corp. 2005 All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n"+
		"Acme Corp.\n";

	/**
	 * Trace unit for the outer class; unit2 below is used only by SplitPaneListener's trace
	 * output.
	 */
	static Unit	unit = new Unit("SplitterAdapter", "candle.fw.pres.adapters", "1.4");
	static Unit unit2 = new Unit("SplitterAdapter.SplitPaneListener", "candle.fw.pres.adapters", "1.4");
	
	///////////////////////////////////////////////////////////////////
	/// 
	///	Static Definitions 
	///	
	///////////////////////////////////////////////////////////////////
	static final Float ALIGNX = new Float(0.0f);
	static final Float ALIGNY = new Float(0.0f);
	/**
	 * Default divider size, written into the state by getDividerSize the first time no size is
	 * stored there.
	 */
	static final int SPLIT_DIVIDER_SIZE = 2;
	/**
	 * Wider divider used by layout whenever containsNavigator is true, so the one-touch buttons
	 * have room.
	 */
	static final int NAV_SPLIT_DIVIDER_SIZE = 10;
    /**
     * Background for the panels and toolbars of non-navigator adapters; navTitleBarBKColor on the
     * next line is used for navigator adapters.
     */
    static final Color adpTitleBarBKColor = new Color(0x5495D5);
    static final Color navTitleBarBKColor = new Color(0xD5D5D5);
    
    
    ///////////////////////////////////////////////////////////////////
	/// 
	///	Predefined Constants
	///	
	///////////////////////////////////////////////////////////////////
    final static String PLACE_HOLDER = "PLACE_HOLDER";
    
    
    ///////////////////////////////////////////////////////////////////
	/// 
	///	Instance Members
	///	
	///////////////////////////////////////////////////////////////////
	private TivoliSplitPane splitPane;
	/**
	 * Set when an adapter is placed at position 0 and cleared by removeComponent, closePane,
	 * closeLastPane and cleanup; getAdapter(0) returns it.
	 */
	private Adapter leftAdapter;
	private Adapter rightAdapter;
	/**
	 * Created lazily by addAdapterLayoutListener, so no layout events are sent until a listener
	 * has been added.
	 */
	private AdapterLayoutDispatcher adapterLayoutDispatcher;
	/**
	 * Non-null only while attached to splitPane; registerComponentListeners and
	 * deregisterComponentListeners use the null test to avoid double registration.
	 */
	private PropertyChangeListener splitPaneListener;
	/**
	 * Vertical box holding the title bar and the adapter's own toolbar; showToolBar adds it to the
	 * north of the slot's panel or removes it from there.
	 */
	private Box leftToolBarPanel = null;
	private Box rightToolBarPanel = null;

    /**
     * Split-action toolbar for the slot, kept so it can be cleaned up on removal and re-enabled by
     * updateToolBarOptions.
     */
    private ToolBarAdapter leftToolBarAdapter;
    private ToolBarAdapter rightToolBarAdapter;
    
	
	/**
	** Listener that keeps the title bar label in sync with the adapter name
	*/
	protected class TitleBarPropertyListener implements PBasedModel.Listener
	{
		/**
		 * An added property is handled exactly like a changed one, so a name set for the first
		 * time also updates the label.
		 */
		public void propertyAdded( PBasedEvent pe )	
		{
			Function f = unit.entry(entryOf.Public, "propertyAdded(PBasedEvent)");
			propertyChanged(pe);
			f.exit();
		}
		
		public void propertyRemoved( PBasedEvent pe )	{}
		
		
		/**
		** This method listens for property change events on a given adapter
		** to update the user interface accordingly if adapter name changed
		*/
		public void propertyChanged( PBasedEvent pe )
		{
			Function f = unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");

			// Relabels only when the changed key is -1022, the key that splitPanel and
			// createDummyAdapter fill with a new name. The label itself comes back as the event
			// context because buildTitleBar registered this listener with the label.
			if (pe != null)
			{
				String propName = (String)pe.getProperty("-15030");
				if (propName.equals("-1022")) 
				{
					Adapter adapter = (Adapter)pe.getSource();
					JLabel label = (JLabel)pe.getContext();
					label.setText(getTitleBarText(adapter));
				}
			}

			f.exit();
		}
	} //TitleBarPropertyListener
	
	
	/**
	** Make a SplitterAdapter Object.
	*/
	public static SplitterAdapter make()
	{
		// Factory used by splitPanel when it needs a fresh nested splitter; the trace wrapper
		// returns the new instance unchanged.
		Function f = null;
		f = unit.entry(entryOf.Public, "make()");
		return (SplitterAdapter)f.exitFunction(new SplitterAdapter());
	}

	
	/**
	** Construct a SplitterAdapter that provides for the ability to have 
	** two adapters in one "pseudo layout container".  This 
	** class is a place holder for splitting adapters that are
	** added to it.  If a PresentationAdapter wants to be split
	** then isSplittable() should return true.
	*/	
	public SplitterAdapter()
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "SplitterAdapter()");

		// The -4062 flag set here is what splitPanel reads on the opposite adapter, so another
		// SplitterAdapter never counts as a placeholder that can be split in place.
		putProperty("-4062", true);
		// a layout adapter is saved with its properties and made again from its class
		putProperty("-1021", getClass().getName());

		// Must exist before any child is added, because buildTitleBar registers this listener on
		// every labelled child.
		titleBarListener = new TitleBarPropertyListener();
				
		// Create the UI components
		splitPane = new TivoliSplitPane();
		// With continuous layout off, the panes are resized only when a divider drag ends, not
		// during it.
		splitPane.setContinuousLayout(false);		
		splitPane.addOneTouchActionListener(new OneTouchActionListener());
		
		f.exit();
	} //SplitterAdapter
	
	
	/**
	** Add a component (for example:  an instance of 
	** PresentationAdapter) to this SplitterAdapter. The 
	** position (0 or 1) is taken from the adapter's
	** layout constraints.
	*/
	public void addComponent(Adapter adapter) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "addComponent(Adapter)");

		if (f.isTracing(classOf.Detail) && adapter != null)
			f.print("Adding component from "+adapter.getClass().getName() + " " + adapter.adapterID);

		// Each adapter is wrapped in its own BorderLayout panel: the adapter fills the center and
		// the toolbar box can be put in the north without disturbing it.
		JPanel ivjJPanel1 = new JPanel(new BorderLayout());
		Component component = null;
		// The slot comes from the adapter's Integer layout constraint. For example, a constraint
		// of 1 selects the right or bottom slot, and a missing constraint gives -1, which the
		// switch below ignores.
		int index = getAdapterIndex(adapter);
		PresentationAdapter padapter = (PresentationAdapter) adapter;
		
		// if an a PresentationAdapter wants to split then isSplittable() should return true.
		try 
		{
			ToolBarAdapter ivjToolBar = null; 
			
			// createToolBar always returns a toolbar, so ivjToolBar stays null only when the
			// adapter is not splittable. Such adapters get no title bar and no split actions.
			if (padapter.isSplittable()) 
			{
				ivjToolBar = createToolBar(padapter);
				if (ivjToolBar != null) 
				{
					JComponent jcomponent = (JComponent)ivjToolBar.getLayoutComponent();
					Dimension d = jcomponent.getPreferredSize();
					// Pinning the minimum size to the preferred size stops the split pane from
					// shrinking the slot below the width of its toolbar buttons.
					jcomponent.setMinimumSize(d);
					if (index == 0)
					{
						leftToolBarAdapter = ivjToolBar;
					}
					else
					{
						rightToolBarAdapter = ivjToolBar;
					}
				}
			}
			// Clears any toolbar left from the adapter previously in this slot, so
			// updateToolBarOptions and cleanup do not act on a stale one.
			if (ivjToolBar == null)
			{
				if (index == 0)
				{
					leftToolBarAdapter = null;
				}
				else 
				{
					rightToolBarAdapter = null;
				}
			}

			// This is the adapter's own toolbar, which may be null; it sits below the split-action
			// title bar in the same vertical box.
			ToolBarAdapter tb = padapter.buildToolBar();
			Box bp = Box.createVerticalBox();

			if (ivjToolBar != null)
			{
				Box bar = buildTitleBar(padapter);

				component = (Component)ivjToolBar.getLayoutComponent();
				bar.add(component);
				Dimension dim2 = component.getPreferredSize();		
				ivjJPanel1.setMinimumSize(dim2);
				bp.add(bar);
			}
			if (tb != null)
			{
				JPanel panelTB = new JPanel(new BorderLayout());
				panelTB.add((Component)tb.getLayoutComponent());
				bp.add(panelTB);
			}

			if(padapter.isNavigator())
			{
				ivjJPanel1.setBackground(navTitleBarBKColor);
			}
			else 
			{	
				ivjJPanel1.setBackground(adpTitleBarBKColor);
			}

			ivjJPanel1.add((Component)padapter.getLayoutComponent(), "Center");

			// Only positions 0 and 1 are stored; for any other index the panel is built but never
			// shown, and neither the adapter nor its box is recorded.
			switch (index) 
			{
				case 0:	
					splitPane.setLeftComponent(ivjJPanel1);
					leftAdapter = adapter;
					leftToolBarPanel = bp;
					break;
				case 1:	
					splitPane.setRightComponent(ivjJPanel1);
					rightAdapter = adapter;
					rightToolBarPanel = bp;
					break;
			} 

			boolean showToolBars = true;
			// By default the workplace setting under -19002 (true when unset) decides visibility;
			// when ignoreToolBarToggle() is true the toolbars are always shown.
			if (!ignoreToolBarToggle() ) 
			{
				showToolBars = ((Boolean)Workplace.getWorkplace().getProperty("-19002", new Boolean(true))).booleanValue();
			}

			showToolBar(showToolBars);
		}
		catch (Exception e) 
		{
			if (f.isTracing(classOf.Error)) 
			{
				f.print("EXCEPTION: Possible error in Adapter Layout Constraints: "+e.toString());
				f.print(adapter.toString());
			}
		}

		f.exit();
	} //addComponent   
	
	/*	
	** build a title bar for this splitter pane so that
	** this panel is not confused with a single adapter
	**/
	final Box buildTitleBar(PresentationAdapter adapter)
	{
		Box ivjHBox1 = Box.createHorizontalBox();
		JComponent jc = null;
		Navigator ivjNavigator = null;
		
		// Only the window's Navigator view takes the Navigator's title bar with its one View combo;
		// a dialog's copy of a Navigator view (or a dialog's tree, with no Navigator) gets a label,
		// so the window keeps its combo.
		if (adapter.isNavigator() && getNavigator() != null && getNavigator().getLayoutAdapter() == adapter)
		{
			ivjNavigator = getNavigator();
			if (ivjNavigator != null)
			{	
				jc = ivjNavigator.getTitleBarComponent();
			}
		}
		else
		{	
			JLabel label = new JLabel();
			ResourceGroup resourceGroup = adapter.getResourceGroup();
			label.setText(getTitleBarText(adapter));	
			label.setForeground(Color.white);
			// A minimum width of 0 lets the horizontal box squeeze the label when the slot is
			// narrow.
			label.setMinimumSize(new Dimension(0,Integer.MAX_VALUE));
			if (resourceGroup !=null) {
				label.setIcon(resourceGroup.getIcon());
			}
			// The label is passed as the listener context so that TitleBarPropertyListener can
			// update this exact label when the name changes; removeComponent removes this listener
			// again.
			adapter.addPBasedListener(titleBarListener,label);
			jc = label;
		}
		
		ivjHBox1.add(jc);
		// The strut and glue keep a 6-pixel gap after the title and push any toolbar added later
		// by addComponent to the right edge.
		ivjHBox1.add(Box.createHorizontalStrut(6));
		ivjHBox1.add(Box.createHorizontalGlue());
		return ivjHBox1;
	}
	
	private String getTitleBarText(Adapter adapter)
	{
		// The name, or its override, may contain an expression that the adapter resolves before it
		// is shown.
		String name = NamedAttributeHelper.getNAMEorOverride(adapter);	
		name = adapter.resolveExpression(name);	
		return name;
	}
	
	/**
	 * True only when a navigator sits on the left and a real view sits on the right. A right slot
	 * holding the PLACE_HOLDER adapter from closeLastPane gives false, so layout does not offer
	 * one-touch collapse next to an empty pane.
	 */
	private boolean containsNavigator()
	{
		boolean flag = false;
		if (leftAdapter != null)
		{
			if (((PresentationAdapter)leftAdapter).isNavigator())
			{
				if (rightAdapter != null )
				{
					if (!rightAdapter.getProperty("-1020","").equals("PLACE_HOLDER"))
					{
						flag = true;
					}
				}
			}	
		}
		
		return flag;
	}
	
	
	/*
	** show or hide the toolbars on this splitter adapter
	*/
	protected void showToolBar(boolean showToolBar) 
	{
		// Recurses into nested splitters so that a single toggle reaches every slot in the whole
		// tree.
		if (leftAdapter instanceof SplitterAdapter) 
		{
			((SplitterAdapter)leftAdapter).showToolBar(showToolBar);
		}
		else 
		{
			showToolBar(splitPane.getLeftComponent(), leftToolBarPanel, showToolBar);
		}
		if (rightAdapter instanceof SplitterAdapter) 
		{
			((SplitterAdapter)rightAdapter).showToolBar(showToolBar);
		}
		else 
		{
			showToolBar(splitPane.getRightComponent(), rightToolBarPanel, showToolBar);
		}
	}
	
	private void showToolBar(Component component, Box bp, boolean showToolBar) 
	{
		// Slots filled through the Component-based addComponent overloads have no toolbar box, so
		// bp is null there and nothing is changed.
		if (component != null && bp != null && component != null) 
		{
			if (showToolBar) 
			{
				((JPanel)component).add(bp, BorderLayout.NORTH);
			}
			else 
			{
				((JPanel)component).remove(bp);
			}
			// Adding or removing the north box changes the panel's layout, so it is invalidated,
			// revalidated and repainted at once.
			component.invalidate();
			component.validate();
			component.repaint();
		}
	}
	
	/**
	** Add a component (for example:  an instance of a JComponent or 
	** PresentationAdapter) to this SplitterAdapter in the 
	** specified position.  The index must be 0 or 1 denoting which position 
	** the component occupies in the splitter.
	*/
	public void addComponent(Component comp, int index) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "addComponent(Component,int)");
		if (f.isTracing(classOf.Detail)) 
		{
			if (comp == null)
				f.print("Input component is null for position "+index);
			else
				f.print("Adding component "+comp.getClass().getName() +" for position "+index);
		}
		
		// Unlike the other overloads, this one stores no adapter, so getAdapter for this slot
		// keeps returning whatever was there before.
		switch (index) 
		{
			case 0:	
				splitPane.setLeftComponent(comp);
				break;
			case 1:	
				splitPane.setRightComponent(comp);
				break;
		} 
		
		f.exit();
	} //addComponent   

	
	/**
	** Add the specified component to the splitter adapter at the given position
	** and remember the adapter that owns it.
	*/
	public void addComponent(Component comp, Adapter adapter, int index) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "addComponent(Component,Adapter,int)");

		if (f.isTracing(classOf.Detail) && comp != null && adapter != null)
			f.print("Adding "+comp.getClass().getName() + " from "+adapter.getClass().getName() + " " + adapter.adapterID);

		// Records the owner so that getAdapter, closePanel and the toolbar actions can find the
		// adapter for this slot; no title bar or toolbar is built here.
		switch (index) 
		{
			case 0:	
				splitPane.setLeftComponent(comp);
				leftAdapter = adapter;
				break;
			case 1:	
				splitPane.setRightComponent(comp);
				rightAdapter = adapter;
				break;
		} 
		
		f.exit();
	} //addComponent   

	
	/**
	** This method removes the specified adapter's component from the receiver.
	** The pane is replaced by a placeholder panel so the split pane does not
	** collapse.
	*/
	public void removeComponent( Adapter a ) 
	{
		Function f = null;
		int i;
		f = unit.entry(entryOf.Public, "removeComponent(Adapter)");
		// A -1 index from an adapter without a constraint matches no case in removeComponent(int),
		// so nothing is removed.
		i = getAdapterIndex(a);
		removeComponent(i);
		f.exit();
	}   

	
	/**
	** This method removes the component at the specified position 
	** from this splitter pane.
	*/
	public void removeComponent(int index) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "removeComponent(int)");
		// The placeholder shows the rebuilding-view message, centered by glue on both sides.
		String viewMsg = msgBundle.getString("REBUILDING_VIEW_MESSAGE_TEXT");
		JLabel label = new JLabel(viewMsg);
		JPanel jp = new JPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
		jp.add(Box.createVerticalGlue());
		jp.add(Box.createHorizontalGlue());
		jp.add(label);
		jp.add(Box.createVerticalGlue());
		jp.add(Box.createHorizontalGlue());

		switch (index) 
		{
			case 0:	
				if (splitPane != null) 
				{
					Component component = splitPane.getLeftComponent();
					if (component != null) 
					{
						// Giving the placeholder the removed component's size keeps the divider
						// where it was until the new content arrives.
						Dimension dim = component.getSize();
						jp.setMinimumSize(dim);
						jp.setPreferredSize(dim);
						splitPane.remove(component);
						// Emptying the old wrapper panel detaches the adapter's component from it,
						// so the component can be placed again elsewhere.
						if (component instanceof Container) 
						{
							((Container)component).removeAll();
						}
						splitPane.setLeftComponent(jp);
						if (leftAdapter != null)
						{	
							// Detaches the title listener that buildTitleBar registered, so the
							// removed adapter no longer updates a label that is gone.
							leftAdapter.removePBasedListener(titleBarListener);   	
						}	
						leftAdapter = null;
						if (leftToolBarAdapter != null) 
						{
							leftToolBarAdapter.cleanup();
							leftToolBarAdapter = null;
						}
					}
				}
				break;
			case 1:
				if (splitPane != null) 
				{
					Component component = splitPane.getRightComponent();
					if (component != null) 
					{
						Dimension dim = component.getSize();
						jp.setMinimumSize(dim);
						jp.setPreferredSize(dim);
						splitPane.remove(component);
						if (component instanceof Container) 
						{
							((Container)component).removeAll();
						}
						splitPane.setRightComponent(jp);
						if (rightAdapter != null)
						{	
							rightAdapter.removePBasedListener(titleBarListener);	
						}	
						rightAdapter = null;
						if (rightToolBarAdapter != null) 
						{
							rightToolBarAdapter.cleanup();
							rightToolBarAdapter = null;
						}
					}
				}
				break;
		}
		
		f.exit();
	}

	
	/**
	* Add the specified adapter at the given position (0 or 1); the position
	* is passed on as an Integer layout constraint.
	*/
	public void addAdapter( Adapter ad, int seq )
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "addAdapter(Adapter,int)");

		if (f.isTracing(classOf.Detail))
			f.print("index: "+ new Integer(seq));
		// Boxes the position as the adapter's layout constraint; addComponent(Adapter) later reads
		// it back through getAdapterIndex, so seq should be 0 or 1.
		this.addAdapter(ad, new Integer(seq));
		
		f.exit();
	} //addAdapter


	/**
	** Set the layout manager for the panel.
	*/
	public void layout(boolean layoutChildren)
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "layout(boolean)");

		// One-touch expansion and the wide divider are reset on each layout and then turned back
		// on only if a navigator still shares this splitter.
		splitPane.setOneTouchExpandable(false);
		setDividerSize(getDividerSize());
		
		if (containsNavigator())
		{
			splitPane.setOneTouchExpandable(true);
			splitPane.setOneTouchDirection("left");
			setDividerSize(NAV_SPLIT_DIVIDER_SIZE);
		}	
		
		// Read the divider location before the split pane is laid out.
		int dvLocation = getDividerLocation();
		
		splitPane.doLayout();
		
		// A zero divider size, set by closeLastPane, pushes the divider as far right or down as
		// the split pane allows, so the remaining pane takes the space.
		if (getDividerSize() == 0)
			splitPane.setDividerLocation(Integer.MAX_VALUE);
		else
		{
			int oldLocation = 0;
			Integer oldVal = (Integer)getState().getProperty("-4101");
			// With no stored value both readings come from world 0, so they match and the children
			// are laid out.
			if (oldVal != null)
				oldLocation = oldVal.intValue();
			oldLocation = dividerLocationToDevice(oldLocation);
			if (f.isTracing(classOf.Detail)) 
			{
				f.print("old location:  " + oldLocation);
				f.print("new location:  " + dvLocation);
			}
			// If the stored location differs from the current one,
			// the child adapters are not laid out.
			if (oldLocation != dvLocation)
			{
				if (f.isTracing(classOf.Detail)) 
				{
					f.print("not going to layout the children");
				}
				layoutChildren = false;
			}
			// Writes the location captured before doLayout back to the pane and the state, undoing
			// any move that layout caused.
			setDividerLocation(dvLocation);
		}

		if (layoutChildren)
			layoutChildren();
			
		// re-attach the split pane listener if it was removed
		registerComponentListeners();
		
		f.exit();
	} //layout  
	
	/**
	** Set the orientation of this splitter adapter.  Allowable values are VERTICAL or HORIZONTAL
	*/
	public void setOrientation(int orientation) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "setOrientation(int)");
		setSplitPaneOrientation(orientation);
		// Stored in the state so that updateComponentFromState, getOrientation and the
		// world/device conversions see the same value. Only 0 and 1 change the pane.
		getState().putProperty("-4002", orientation);
		f.exit();
	} 

	/**
	** Set's the pseudo container's split pane orientation.
	*/
	private void setSplitPaneOrientation(int orientation) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "setSplitPaneOrientation(int)");
		// Orientation 0 places the panes side by side with a vertical divider, and 1 stacks them;
		// any other value leaves the pane unchanged.
		switch(orientation) 
		{
			case 0:
				splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				break;
			case 1:
				splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				break;
		}
		f.exit();
	}
	
	/**
	** Returns the orientation of this SplitterAdapter
	**/
	public int getOrientation() 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "getOrientation()");
		// Reads the value that setOrientation stored under -4002; the unboxing expects that value
		// to be present.
		return f.exitFunction(((Integer)getState().getProperty("-4002")).intValue());
	} 

	
	/**
	** Get the size in device space of one of the splitter bars
	*/
	public int getDividerSize()
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "getDividerSize()");
		int  size = SPLIT_DIVIDER_SIZE;
		Number oldVal = (Number)getState().getProperty("-4102");
 		// Reading also initialises: the first call with no stored size writes the default of 2, so
 		// later state saves include it.
 		if (oldVal == null)
			getState().putProperty("-4102", size);		
		else 
			size = oldVal.intValue();
		return f.exitFunction(size);
	} //getDividerSize

	
	/**
	** Set the size of one of the splitter bars.
	*/
	public void setDividerSize( int devsize )
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "setDividerSize(int)");
		int size = devsize;
		
		// Negative sizes are clamped, for example -5 becomes 0, and the clamped value is what both
		// the state and the pane receive.
		if (size < 0)
			size = 0;
		getState().putProperty("-4102", size);
		splitPane.setDividerSize(size);
		
		f.exit();
	} //setDividerSize


	/**
	** Set the location of the divider to the specified location.
	 */
	public void setDividerLocation( int dvLocation )
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "setDividerLocation(int)");

		splitPane.setDividerLocation(dvLocation);
		// The pane takes the device value, while the state keeps the value converted to world
		// units, so a saved layout can be mapped back onto any device scale.
		setDividerLocationState(dvLocation);
		
		f.exit();
	} //setDividerLocation

	
	/**
	* Called after setDividerLocation and by the split pane listener.
	* This will keep the serialized model up to date with the UI.
	*/
	private void setDividerLocationState(int dvLocation)
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "setDividerLocationState(int)");
		// Called both here and from SplitPaneListener, so user drags and calls in code update the
		// same state key.
		int worldLocation = dividerLocationToWorld(dvLocation);
		getState().putProperty("-4101", worldLocation);
		f.exit();
	} //setDividerLocationState
	
	
	/**
	** Get the current location of the divider in device space.
	*/
	public int getDividerLocation()
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "getDividerLocation()");
		Integer worldVal;
		Integer oldVal;

		int dvLocation = 0;

		// A missing stored value counts as world position 0, which converts to device position 0.
		oldVal = (Integer)getState().getProperty("-4101");
		if (oldVal != null)
		{	worldVal = oldVal;	}
		else
		{	worldVal = dvLocation;	}
		dvLocation = dividerLocationToDevice(worldVal.intValue());
		return f.exitFunction(dvLocation);
	} //getDividerLocation
	
	
	/**
	* convert the model loc to a device loc
	**/
	private int dividerLocationToDevice(int worldVal) 
	{
		Function f = unit.entry(entryOf.Private, "dividerLocationToDevice(int)");
		int dvLocation = 0;
		
		// Horizontal splits scale along x and vertical splits along y; for an orientation other
		// than 0 or 1 the result stays 0.
		switch (getOrientation()) 
		{
			case 0:
				dvLocation = DeviceMap.scale(worldVal, DeviceMap.scaleToDev_x);
				break;
		
			case 1:
				dvLocation = DeviceMap.scale(worldVal, DeviceMap.scaleToDev_y);
				break;
		}
		
		return f.exitFunction(dvLocation);
	} //dividerLocationToDevice



	/**
	* convert a divider device location to a world location
	**/
	private int dividerLocationToWorld(int devVal)
	{
		Function f = unit.entry(entryOf.Private, "dividerLocationToWorld(int)");
		int worldLocation = 0;
		int deviceConvertedWorld = 0;

		switch (getOrientation()) 
		{
			case 0:
				worldLocation = DeviceMap.scale(devVal, DeviceMap.scaleToWorld_x);
				break;
			case 1:
				worldLocation = DeviceMap.scale(devVal, DeviceMap.scaleToWorld_y);
				break;
		}
		
		/**
		** account for any devVal differences when converting device to world;
		** differences can occur from scale factor rounding.
		**/
		deviceConvertedWorld = dividerLocationToDevice(worldLocation);
		worldLocation += (devVal - deviceConvertedWorld);
			
		return f.exitFunction(worldLocation);
	}


	/**
	** Update the UI component from the model.<br><br>
	** Applies the stored split orientation to the split pane.
	*/
	public void updateComponentFromState()
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "updateComponentFromState()");
		MutablePBased state = getState();
		// Only the orientation is pushed back to the pane here; the divider location and size are
		// applied later by layout.
		if (state != null)
			setSplitPaneOrientation(((Integer)state.getProperty("-4002")).intValue());
		f.exit();
	} //updateComponentFromState  


	///////////////////////////////////////////////////////////////////
	/// 
	///	Listener Registration Methods
	///	
	///////////////////////////////////////////////////////////////////
    
    /**
    ** Attach UI component listeners for maintaining
    ** model state
    */
    public void registerComponentListeners()
    {
		Function f = null;
		f = unit.entry(entryOf.Public, "registerComponentListeners()");
		if(splitPaneListener == null)
		{	
			splitPaneListener = new SplitPaneListener();
			splitPane.addPropertyChangeListener(splitPaneListener);
		}	
		f.exit();
    } //registerComponentListeners
    
	
	/**
	** Remove UI component listeners
	** 
	*/    
	public void deregisterComponentListeners()
	{
		// Clearing the field after removal lets a later registerComponentListeners attach a fresh
		// listener.
		if (splitPaneListener != null && splitPane != null){
			splitPane.removePropertyChangeListener(splitPaneListener);
			splitPaneListener = null;
		}
	}


	///////////////////////////////////////////////////////////////////
	/// 
	///	Layout and Serialization Methods
	/// 
	///////////////////////////////////////////////////////////////////

	/**
	** Get the UI component for this SplitterAdapter, the split pane.
	*/
	public Object getComponent() 
	{
		return splitPane;
	} //getComponent  


	/**
	** Get the top level UI component for laying out this SplitterAdapter,
	** the split pane.
	*/
	public Object getLayoutComponent() 
	{
		return splitPane;
	} //getLayoutComponent  


	/**
	** This object is a group of adapters; this method returns false disallowing
	** it to be split itself.  Overrides the default behavior of PresentationAdapter.
	*/
	public boolean isSplittable()
	{
		// Returning false stops addComponent from giving a nested splitter its own title bar and
		// split toolbar; only its leaf adapters get them.
		return false;
	}

	private ToolBarAdapter createToolBar(PresentationAdapter adapter) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "createToolBar(PresentationAdapter)");
		ToolBarAdapter ivjTable = new ToolBarAdapter(getAppContext());
		// The toolbar and every button use the background matching the adapter type, so the
		// toolbar blends into its title bar.
		final Color bkColor = (adapter.isNavigator()) ? navTitleBarBKColor : adpTitleBarBKColor;
		((Component)ivjTable.getComponent()).setBackground(bkColor);

		// When this splitter carries -4065, the split and remove buttons are disabled and a
		// non-navigator is offered 1040 (restore) instead of 1035 (maximize).
		Object placeHolder = getProperty("-4065");
		
		// Setup the Split Vertical
		ActionAdapter aa= new ActionAdapter(this, 1000, 
												ResString.getString("SPLIT_VERTICAL"), 
												new ImageIcon(ResImage.getImage(( (adapter.isNavigator()) ? "SPLIT_VERTICALNAVIGATOR" : "SPLIT_VERTICAL"))));
		// Split actions need author mode and the adapter's own consent through
		// shouldActionBeEnabled; both must hold.
		if (CNPGlobalAppContext.isAuthorModeEnabled() && adapter.shouldActionBeEnabled(1000)) 
			aa.setEnabled(true);
		else
			aa.setEnabled(false);

		if (placeHolder != null)
			aa.setEnabled(false);

		javax.swing.JButton ids = ivjTable.addAction(aa);
		ids.setBackground(bkColor);
		
		// Setup the Split Horizontal    
		aa= new ActionAdapter(this, 1005, 
											ResString.getString("SPLIT_HORIZONTAL"),
											new ImageIcon(ResImage.getImage(( (adapter.isNavigator()) ? "SPLIT_HORIZONTALNAVIGATOR" : "SPLIT_HORIZONTAL"))));
		if (CNPGlobalAppContext.isAuthorModeEnabled() && adapter.shouldActionBeEnabled(1005)) 
			aa.setEnabled(true);
		else
			aa.setEnabled(false);

		if (placeHolder != null)
			aa.setEnabled(false);

		ids = ivjTable.addAction(aa);
		ids.setBackground(bkColor);

		// Navigators never get the maximize or restore button.
		if (!adapter.isNavigator()) 
		{
			if (placeHolder != null)
				aa = new ActionAdapter(this, 1040, bundle.getString("KFWc0073"), new ImageIcon(imageBundle.getImage("KFWd038")));
			else
				aa = new ActionAdapter(this, 1035, bundle.getString("KFWc0072"), new ImageIcon(imageBundle.getImage("KFWd037")));
			aa.setEnabled(adapter.shouldActionBeEnabled(aa.getAction() ) );
			ids = ivjTable.addAction(aa);
			ids.setBackground(bkColor);
		}

		// A navigator gets the remove button only if it enables action 1010 itself, while every
		// other adapter always gets it, possibly disabled.
		if (!adapter.isNavigator() || (adapter.isNavigator() && adapter.shouldActionBeEnabled(1010))) 
		{
			ivjTable.addSeparator();
			
			// Setup the Split Remove
			aa= new ActionAdapter(this, 1010, 
												ResString.getString("SPLIT_REMOVE"), 
												new ImageIcon(ResImage.getImage(( (adapter.isNavigator()) ? "SPLIT_REMOVENAVIGATOR" : "SPLIT_REMOVE"))));
			if (CNPGlobalAppContext.isAuthorModeEnabled() && adapter.shouldActionBeEnabled(1010)) 
				aa.setEnabled(true);
			else
				aa.setEnabled(false);

			if (placeHolder != null)
				aa.setEnabled(false);

			ids = ivjTable.addAction(aa);
			ids.setBackground(bkColor);
		}
		return (ToolBarAdapter)f.exitFunction(ivjTable);
	}


	/**
	 * Both slots are refreshed, for example after the author mode changes; a slot without a
	 * toolbar is skipped.
	 */
	public void updateToolBarOptions() 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "updateToolBarOptions()");

		if (rightToolBarAdapter != null) 
		{
			updateToolBarOptions(rightToolBarAdapter);
		}
		
		if (leftToolBarAdapter != null) 
		{
			updateToolBarOptions(leftToolBarAdapter);
		}

		f.exit();
	}


	private void updateToolBarOptions(ToolBarAdapter toolBarAdapter) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "updateToolBarOptions (ToolBarAdapter adapter)");
		ActionAdapter aa = null;	
		Enumeration enum1 = toolBarAdapter.getActions();
		if (enum1 != null) 
		{
			while (enum1.hasMoreElements()) 
			{
				aa = (ActionAdapter)enum1.nextElement();
				// Only the split and remove actions follow author mode here. Unlike createToolBar,
				// shouldActionBeEnabled and -4065 are not consulted, and the other buttons are
				// left unchanged.
				if (aa.getAction() == 1005 || 
						aa.getAction() == 1000 || 
							aa.getAction() == 1010) 
				{
					if (CNPGlobalAppContext.isAuthorModeEnabled()) 
						aa.setEnabled(true);
					else
						aa.setEnabled(false);
				}
			}
		}
	} 

	
	///////////////////////////////////////////////////////////////////
	/// 
	///	Action Adapter Listener Methods
	///	
	///////////////////////////////////////////////////////////////////
	    
	public void actionPerformed(ActionAdapterEvent aae) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
		Adapter adapter;
		int side = -1;
		ActionEvent ae = aae.getActionEvent();
		Component component1 = getComponent(0);
		Component component2 = (Component)ae.getSource();

		Workspace workspace = getWorkspace();
		// The side is found from the clicked button: the left slot's panel itself or any component
		// inside it means side 0, and anything else is treated as side 1.
		if (component1 == component2)
		{	
			side = 0;
			if (f.isTracing(classOf.Detail))
				f.print("SplitterAdapter " + adapterID + " Action performed on Left or Top Panel");
		}
		else if (component1 instanceof Container && ((Container)component1).isAncestorOf(component2))
		{
			side = 0;
			if (f.isTracing(classOf.Detail))
				f.print("SplitterAdapter " + adapterID + " Action performed on SplitPanel Container");
		}	
		else
		{	
			side = 1;
			// component1 is switched to the right slot so that splitPanel measures the pane that
			// is being split.
			component1 = getComponent(1);	
			if (f.isTracing(classOf.Detail))
				f.print("SplitterAdapter " + adapterID + " Action performed on Right or Bottom Panel");
		}
		
		switch(aae.getAction())
		{
			case 1000:
				if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " SPLIT_VIEW_VERTICAL action performed");
				if (workspace != null) 
				{	
					workspace.setWorkspaceChanged(true);
				}	
				// The busy indicator covers the whole split tree while splitPanel rebuilds it and
				// is switched off before the adapter is notified.
				UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true, false, false);
				splitPanel(aae.getAction(), component1, side);
				UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false, false, false);
				notifyPresentationAdapter(side, 1000);
				resetFocusInWindow();
				break;
		 		    
			case 1005:
				if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " SPLIT_VIEW_HORIZONTAL action performed");
				if (workspace != null) 
				{	
					workspace.setWorkspaceChanged(true);
				}
				UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true, false, false);
				splitPanel(aae.getAction(), component1, side);
				UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false, false, false);
				notifyPresentationAdapter(side, 1005);
				resetFocusInWindow();
				break;
				
			case 1010:
				if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " VIEW_REMOVE action performed");
				// Removal asks for confirmation first, so the workspace is only marked changed
				// inside handleViewRemoval, after the user agrees.
				handleViewRemoval(side);
				break;

			case 1035:
				if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " VIEW_MAXIMIZE action performed");
				adapter = getAdapter(side);	
				if (adapter != null)
				{
					// The workspace is taken from the adapter in the slot rather than from this
					// splitter, so maximizing works on the workspace that owns the view.
					workspace = adapter.getWorkspace();
					if (workspace != null && adapter instanceof PresentationAdapter)
					{
						workspace.maximizeAdapter((PresentationAdapter)adapter);
						workspace.setWorkspaceChanged(true);
						notifyPresentationAdapter((PresentationAdapter)adapter, 1035);
						resetFocusInWindow();
					}	
				}
				else if (f.isTracing(classOf.Error)) 								
					f.print("Error: SplitterAdapter " + adapterID + " no Adapter found at index " + side);	

				break;

			case 1040:
				if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " VIEW_RESTORE action performed");
				adapter = getAdapter(side);	
				if (adapter != null)
				{
					workspace = adapter.getWorkspace();
					if (workspace != null && adapter instanceof PresentationAdapter)
					{
						workspace.restoreAdapter((PresentationAdapter)adapter, true);
						workspace.setWorkspaceChanged(true);
						resetFocusInWindow();
						notifyPresentationAdapter((PresentationAdapter)adapter, 1040);
					}	
				}
				else if (f.isTracing(classOf.Error)) 								
					f.print("Error: SplitterAdapter " + adapterID + " no Adapter found at index " + side);	

				break;

			case 1045:
				if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " NAVIGATOR_COLLAPSE action performed");
				adapter = getAdapter(side);	
				// Only a navigator slot can be collapsed; for any other adapter the error trace
				// runs even though the slot is filled.
				if (adapter != null && ((PresentationAdapter)adapter).isNavigator())
				{
					 
					 workspace = adapter.getWorkspace();
					 if (workspace != null && adapter instanceof PresentationAdapter)
					 {
						workspace.hideNavigator();
						resetFocusInWindow();
						workspace.setWorkspaceChanged(true);
					 }	
				}
				else if (f.isTracing(classOf.Error)) 								
					f.print("Error: SplitterAdapter " + adapterID + " no Adapter found at index " + side);	
				break;

			default:
				if (f.isTracing(classOf.Detail)) 
					f.print("SplitterAdapter " + adapterID + " unhandled action performed");
				break;
		}
		f.exit();
	} //actionPerformed



	
	/**
	** Move the keyboard focus down into the focused window
	*/
	private final void resetFocusInWindow() 
	{
		// downFocusCycle moves the focus into the focused window's focus cycle, so keyboard focus
		// is not left on a button that was just removed or hidden.
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		if (kfm != null) 
		{
			kfm.downFocusCycle(kfm.getFocusedWindow());
		}
	}


	
	private final void notifyPresentationAdapter(int side, int action) 
	{
		// Looks up the adapter again after the action, so after a split it is the adapter now in
		// that slot that is notified, which may be a new nested splitter.
		Adapter adapter = getAdapter(side);
		if (adapter != null && adapter instanceof PresentationAdapter) 
		{
			notifyPresentationAdapter((PresentationAdapter)adapter, action);
		}
	}

	private final void notifyPresentationAdapter(PresentationAdapter adapter, int action) 
	{
		adapter.splitterChangeNotification(action);
	}
	

	/**
	* Handle the removal of a sub-view in this SplitView
	*/
	public void handleViewRemoval(int side) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "handleViewRemoval(int)");

		// The dialog is parented to the frame that holds this split pane; anything other than Yes
		// leaves the layout unchanged.
		if (JOptionPane.showConfirmDialog(WindowAdapter.getFrame(splitPane), 
											msgBundle.getString("VIEW_REMOVE_TEXT"),
											bundle.getString("KFWx1000"),
											JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) 
		{
			PresentationAdapter pa = (PresentationAdapter)getAdapter(side);
			if (!pa.isNavigator() && workspace != null)
				workspace.setWorkspaceChanged(true);
			closePanel(side);
		}
		
		f.exit();
	}
	

	/**
	** This method returns the component at the specified position.
	*/
	public Component getComponent(int index) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "getComponent(int)");
		Component component = null;
		// Any index other than 0 or 1 yields null.
		switch (index) 
		{
			case 0:	
				component = splitPane.getLeftComponent();
				break;
			case 1:	
				component = splitPane.getRightComponent();
				break;
		} 
		
		return (Component)f.exitFunction(component);
	} //getComponent   


	/**
	 * Split the viewfields
	 */
	private void splitPanel(int action, Component component, int side) 
	{	
		Function f = null;
		f = unit.entry(entryOf.Private, "splitPanel(int,Component,int)");
		// The pane's size is captured before anything is removed, so the new divider can start at
		// half of it.
		Dimension ivjSplitPanelSize = component.getSize();
		Adapter adapter = null;
		Adapter oppositeAdapter = null;
		Adapter adapterDef = getAdapter(side);
		
		if (adapterDef == leftAdapter)
			oppositeAdapter = rightAdapter;
		else
			oppositeAdapter = leftAdapter;
		
		// The opposite adapter's -4062 flag, defaulting to false, tells a nested SplitterAdapter
		// (whose constructor sets it to true) apart from a plain adapter.
		boolean isOppositeNavigator = ((Boolean)oppositeAdapter.getProperty("-4062",new Boolean(false))).booleanValue();	

		boolean isSplitSelf = false;
		
		// Splitting in place happens only when a navigator is split while its neighbour is neither
		// splittable nor a splitter, such as the placeholder from closeLastPane. The neighbour is
		// then dropped and this splitter is reused instead of nesting a new one.
		if (((PresentationAdapter)adapterDef).isNavigator() && (!(((PresentationAdapter)oppositeAdapter).isSplittable())) && (isOppositeNavigator == false))
			isSplitSelf = true;
		
		try 
		{
			if (isSplitSelf) 
			{
				// This splitter is reused: the opposite adapter is removed
				// and replaced by the new pane.
				if (adapterLayoutDispatcher != null) 
				{
					adapterLayoutDispatcher.adapterRemoved(new AdapterLayoutEvent(this, oppositeAdapter));
				}
				removeAdapter(oppositeAdapter);
			}
			else 
			{
				removeAdapter(adapterDef);
			}

			// create the adapter for the new pane

			if (((PresentationAdapter)adapterDef).isNavigator()) 
			{
				// A navigator is never cloned; its new neighbour is a splittable empty
				// PanelAdapter.
				adapter = createDummyAdapter(adapterDef.getWorkspace().getContextGroup(), true);
				adapter.setWorkspace(adapterDef.getWorkspace());
			} 
			else 
			{
				// Other views are deep-cloned and then given a fresh name and ID from their
				// context, so the two copies can be told apart and saved separately.
				adapter = (Adapter)adapterDef.cloneDeep();
				adapter.setWorkspace(adapterDef.getWorkspace());
				adapter.updateComponentFromModel();
                
				// Create new Adapter Name and ID to be unique
				Context context = adapter.getContext();
				if (null != context) 
				{
					adapter.putProperty("-1022", context.generateNewAdapterName(adapterDef));
				    adapter.putProperty("-1020", context.generateNewAdapterID(adapterDef));
				    context.addAdapter(adapter);
				}
			}
		} 
		catch( Exception e ) 
		{
			if (f.isTracing(classOf.Error)) 
			{
				f.print("EXCEPTION: "+e.toString());
				f.print("EXCEPTION: adapterDef: "+ adapterDef.toString());
			}
		}

		if (adapter != null) 
		{
			SplitterAdapter sp;
			
			if (isSplitSelf) 
			{
				sp = this;
			}
			else 
			{
				sp = SplitterAdapter.make();
			}

			JSplitPane jp = (JSplitPane)sp.getLayoutComponent();

			switch (action) 
			{
				case 1000:
					sp.setOrientation(0);
					// The new adapter always goes to position 1 and the original to position 0, so
					// the original keeps the left or top place.
					sp.addAdapter(adapter, 1);
					sp.addAdapter(adapterDef, 0);
					if (!isSplitSelf) 
					{
						// In the nested case the new splitter takes the original adapter's slot in
						// this splitter.
						addAdapter(sp, side);
					}
					layout(true);
					sp.layout(true);
					// A vertical split divides the width, for example an 800-pixel-wide pane puts
					// the divider at 400.
					sp.setDividerLocation(ivjSplitPanelSize.width / 2);
					break;
				case 1005:
					sp.setOrientation(1);
					sp.addAdapter(adapter, 1);
					sp.addAdapter(adapterDef, 0);
					if (!isSplitSelf) 
					{
						addAdapter(sp, side);
					}
					layout(true);
					sp.layout(true);
					sp.setDividerLocation(ivjSplitPanelSize.height / 2);
					break;
			}
			
			if (adapterLayoutDispatcher != null) 
			{
				// Listeners hear about the new nested splitter first, then the new adapter and any
				// adapters inside it, and last that the original moved under the new splitter.
				if (!isSplitSelf) 
				{
					adapterLayoutDispatcher.adapterAdded(new AdapterLayoutEvent(this, sp, this));
				}
				adapterLayoutDispatcher.adapterAdded(new AdapterLayoutEvent(this, adapter, sp));

				Enumeration enum1 = ((PresentationAdapter)adapter).getAdapters();
				if (enum1 != null) 
				{
					while (enum1.hasMoreElements()) 
					{
						adapterLayoutDispatcher.adapterAdded(new AdapterLayoutEvent(this, (Adapter)enum1.nextElement(), adapter));
					}	
				}
					
				if (!isSplitSelf) 
				{
					adapterLayoutDispatcher.adapterReparented(new AdapterLayoutEvent(this, adapterDef, sp, this));
				}
			}
		}

		f.exit();
	}
	

	/**
	 * Check to see if this is the last panel or not
	 */
	private boolean isLastPanel() 
	{
		Function f = null;
		f = unit.entry(entryOf.Private, "closePanel(int)");
		boolean isLastPanel = false;
		// Falls back to looking up the workspace when the field is not yet set and caches the
		// result in it.
		if (workspace == null) 
		{
			workspace = getWorkspace();
		}
		Enumeration enum1 = workspace.getContextGroup().findAllAdapters();
		int count=0;
		if (enum1 != null) 
		{			
			while (enum1.hasMoreElements()) 
			{
				Object element = enum1.nextElement();
				if (element != null && element instanceof PresentationAdapter){
					PresentationAdapter pa = (PresentationAdapter)element;
					// PanelAdapters are not counted; for example two real views give a count of 2
					// and therefore false, and exactly one view gives true.
					if (pa instanceof PanelAdapter) {
						// empty placeholder panels are not counted
					}
					else {
						count++;
					}
				}
			}
		}
		
		if (count == 1) 
		{
			isLastPanel = true;
		}	

		return (f.exitFunction(isLastPanel));
		
	}
	

	/**
	 * Remove the panel from the UI and views
	 */
	private void closePanel(int side) 
	{
		Function f = null;
		f = unit.entry(entryOf.Private, "closePanel(int)");
		PresentationAdapter closedPanel = null;
		PresentationAdapter otherPanel = null;
		
		if (side == 0) 
		{
			closedPanel = (PresentationAdapter)getAdapter(0);	
			otherPanel = (PresentationAdapter)getAdapter(1);	
		}
		else 
		{
			closedPanel = (PresentationAdapter)getAdapter(1);	
			otherPanel = (PresentationAdapter)getAdapter(0);	
		}	
        
		PresentationAdapter parent = (PresentationAdapter)getParent();

		// Let the adapter close itself first; otherwise remove its pane here.
		if (closedPanel.closeAdapter() == false)
		{
			boolean removeEntireSplitPane = false; 
			
			if (workspace == null) 
			{
				workspace = getWorkspace();
			}
			
			if (workspace != null) 
			{
				Navigator navigator = workspace.getNavigator();
				
				if (navigator != null) 
				{
					// When the navigator's layout adapter carries -10111, closing the only
					// remaining real view leaves a placeholder instead of collapsing the splitter.
					if (navigator.getLayoutAdapter().containsProperty("-10111")) 
					{
						if (isLastPanel()) 
						{
							removeEntireSplitPane = true; 
						}
					}
				}
			}

			// Beside a navigator directly under a frame, or in the last-view case above, the
			// closed slot is filled with a placeholder; otherwise this splitter is dissolved and
			// the other pane takes its place.
			if ((otherPanel.isNavigator() && (parent instanceof FrameAdapter)) || (removeEntireSplitPane == true)) 
			{
				
				closeLastPane(closedPanel, side);
			}
			else 
			{
				closePane(closedPanel, otherPanel);
				otherPanel.setParent(parent);
			}    	
		}	
		
		f.exit();
	}


	/**
	** Close a pane
	*/
	private void closePane(PresentationAdapter closedPanel, PresentationAdapter otherPanel) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "closePane(PresentationAdapter,PresentationAdapter)");
		
		// Reparent the other adapter to it's own parent.
		otherPanel.setLayoutConstraints(this.getLayoutConstraints());
		PresentationAdapter parent = (PresentationAdapter)this.getParent();
		if (parent != null) 
		{
			parent.removeAdapter(this);
			parent.addAdapter(otherPanel);
			parent.render();	
			// The parent is laid out without relayout of its children, so nested splitters keep
			// their current divider positions.
			parent.layout(false);
		}
  
        AdapterLayoutEvent eventChild;

		// Delete the closed panel
		Context context = closedPanel.getContext();
		if (context != null) 
		{	
			context.removeAdapter(closedPanel);
		}	
		
		if (adapterLayoutDispatcher != null) 
		{
			eventChild = new AdapterLayoutEvent(this, closedPanel);
			adapterLayoutDispatcher.adapterRemoved(eventChild);
			
			// if a FrameAdapter is the parent, the other panel is reparented to null
			
			if (parent instanceof FrameAdapter)
			{	
				eventChild = new AdapterLayoutEvent(this, otherPanel, null, this);
			}
			else
			{	
				eventChild = new AdapterLayoutEvent(this, otherPanel, parent, this);
			}
			adapterLayoutDispatcher.adapterReparented(eventChild);
			
			eventChild = new AdapterLayoutEvent(this, this);
			adapterLayoutDispatcher.adapterRemoved(eventChild);
		}   
		
        // Ending the closed adapter comes after the listeners have been told of its removal.
        closedPanel.end();   

		if (leftToolBarAdapter != null) 
		{
			leftToolBarAdapter.cleanup();
		}
		if (rightToolBarAdapter != null) 
		{
			rightToolBarAdapter.cleanup();
		}
		leftToolBarPanel = null;
		rightToolBarPanel = null;
		
		if (leftAdapter != null)
		{	
			removeAdapter(leftAdapter);
		}	
		if (rightAdapter != null)
		{	
			removeAdapter(rightAdapter);
		}	
		leftAdapter = null;
		rightAdapter = null;
		// Ends this splitter last, after both slots have been emptied, since it is no longer part
		// of the layout.
		this.end();  
		
		f.exit();
	}
	

	/**
	 * Close the last panel and create an empty panel
	 */
	private void closeLastPane(PresentationAdapter closedPanel, int side) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "closeLastPane(PresentationAdapter,int)");

		Context context = closedPanel.getContext();
		// The context group is read from the closed adapter's context to build the placeholder in
		// the same group.
		ContextGroup contextGroup = context.getContextGroup();
		
		if (context != null) 
		{	
			context.removeAdapter(closedPanel);
		}	
			
		PresentationAdapter adapter = createDummyAdapter(contextGroup, false);
		
		adapter.setLayoutConstraints(closedPanel.getLayoutConstraints());
		// The PLACE_HOLDER ID is what containsNavigator looks for to turn the one-touch buttons
		// off.
		adapter.putProperty("-1020", PLACE_HOLDER);
        
        AdapterLayoutEvent eventChild;		

		if (adapterLayoutDispatcher != null) 
		{
			eventChild = new AdapterLayoutEvent(this, closedPanel);
			adapterLayoutDispatcher.adapterRemoved(eventChild);
		}
		
		// The closed adapter is removed from this splitter before its slot fields are cleared and
		// the placeholder is added in its place.
		removeAdapter(closedPanel);
		
		closedPanel.end();

		if (side == 0) 
		{
			if (leftToolBarAdapter != null) 
			{
				leftToolBarAdapter.cleanup();
				leftToolBarAdapter = null;
			}
			leftAdapter = null;
		}
		else
		{
			if (rightToolBarAdapter != null) 
			{
				rightToolBarAdapter.cleanup();
				rightToolBarAdapter = null;
			}
			rightAdapter = null;
		}
		addAdapter(adapter, side);
		
		if (adapterLayoutDispatcher != null) 
		{
			eventChild =  new AdapterLayoutEvent(this, adapter, (Adapter)this, (Adapter)null);
			adapterLayoutDispatcher.adapterReparented(eventChild);
		}

		// A zero divider makes layout push the divider to the far end, so the remaining pane fills
		// the splitter and the placeholder is hidden.
		setDividerSize(0);
		PresentationAdapter parent = (PresentationAdapter)getParent();
		parent.layout(true);
		parent.render();

		f.exit();
	}

	/**
	 * Create a dummy adapter
	 */
	public PresentationAdapter createDummyAdapter( ContextGroup contextgroup, boolean isSplittable ) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "createDummyAdapter(ContextGroup)");

		PresentationAdapter adapter = new PanelAdapter();
		// Without an application context the adapter is still built, but it is not bound to the
		// window.
		if (appContext == null) 
		{
			if (f.isTracing(classOf.Detail)) 
				f.print("SplitterAdapter "+ adapterID + " not bound to CNP Window");
		} 
		else 
		{
			appContext.bindObject(adapter);
		}

		// The splittable flag decides whether addComponent later gives this placeholder a title
		// bar and split toolbar: splitPanel passes true, and closeLastPane passes false.
		adapter.setSplittable(isSplittable);
		Context ctxt = new Context(contextgroup, adapter);
		PBasedRequest r = new PBasedRequest();
		// Each placeholder gets its own context with an empty model request, so it has no data but
		// can still generate a unique adapter ID.
		ctxt.setModelRequest(r, true);
		adapter.setContext(ctxt);
		adapter.registerComponentListeners();
		
		adapter.putProperty("-1022", bundle.getString("EMPTY_VIEW"));
		adapter.putProperty("-1020", ctxt.generateNewAdapterID(adapter));
		// its object type, so that it is cloned, saved and made again like the other views
		adapter.putProperty("-1021", adapter.getClass().getName());

		return (PresentationAdapter)f.exitFunction(adapter);
	} 

	
	/**
	* Returns 0 or 1 depending on if the adapter is associated as the left
	* or right adapter respectively, or -1 if it has no layout constraint.
	*/
	private int getAdapterIndex(Adapter adapter) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public, "getAdapterIndex(Adapter)");
        int rv = -1;
        // The layout constraint must be an Integer; with no constraint the result is -1.
        Integer value = (Integer)((PresentationAdapter)adapter).getLayoutConstraints();

	    if (value != null)
		     rv = value.intValue();

		return f.exitFunction(rv);
	} //getAdapterIndex


	
	/**
	* Get an adapter.
	*/
	 public Adapter getAdapter(int side) 
	 {
		Function f = null;
		f = unit.entry(entryOf.Public, "getAdapter(int)");
	 	
	 	if (f.isTracing(classOf.Detail))
	 		f.print("index = " + new Integer(side));
	 	
	 	Adapter adapter = null;
	 	// Every side other than 0, including -1, returns the right adapter.
	 	if (side == 0) 
	 	{
	 		adapter = leftAdapter;
	 	}
	 	else 
	 	{	    
		      adapter = rightAdapter;
	 	}	
		return (Adapter)f.exitFunction(adapter);
	 }
	 
	 
	 /**
	 * Override cleanup to invoke cleanup methods in nested adapters
	 */
	 
	 public void cleanup() 
	 {
	 	Function f = null;
	 	f = unit.entry(entryOf.Public, "cleanup()");
		// Nested adapters are removed and ended before this adapter's own cleanup runs.
		removeAndEndAllAdapters();  
		super.cleanup();
		// Navigator references are kept, along with their toolbars, while every other adapter and
		// its toolbar is cleaned up and released.
		if (leftAdapter != null && !((PresentationAdapter)leftAdapter).isNavigator()) 
		{ 
			if (leftToolBarAdapter != null) 
			{
				leftToolBarAdapter.cleanup();
			}	
			leftAdapter = null;
			leftToolBarAdapter = null;
		}
		if (rightAdapter != null && !((PresentationAdapter)rightAdapter).isNavigator()) 
		{
			if (rightToolBarAdapter != null) 
			{
				rightToolBarAdapter.cleanup();
			}	
			rightAdapter = null;
			rightToolBarAdapter = null;
		}
		if (adapterLayoutDispatcher != null) 
		{
			adapterLayoutDispatcher.removeAllListeners();
			adapterLayoutDispatcher = null;
		}	
        // The split pane is emptied and dropped, so methods that use splitPane cannot be used
        // after cleanup.
        if (splitPane != null)
        {
            splitPane.removeAll();
            splitPane = null;
        }
    f.exit();
	 } //cleanup
	 
	 
	 /**
	 * Add a listener to this adapter's layout dispatcher. 
	 * 
	 * @param listener  Adapter layout listener.  Removed
	 *   using the removeAdapterLayoutListener() method.
	 */
	 public void addAdapterLayoutListener(AdapterLayoutListener listener)
	 {
	 	// Null listeners are ignored, so they never cause the dispatcher to be created.
	 	if (listener != null) 
	 	{
			if (adapterLayoutDispatcher == null) 
			{
				adapterLayoutDispatcher = new AdapterLayoutDispatcher();
			}
	 	adapterLayoutDispatcher.addListener(listener);
		}	
	 } //addAdapterLayoutListener


	/**
	* Remove an AdapterLayoutListener.  If this is the only listener currently
	* registered with the dispatcher, this adapter continues to exist but
	* not to publish any notifications.
	* 
	*/
	public void removeAdapterLayoutListener(AdapterLayoutListener listener)
	{
		if (listener != null) 
		{
			if (adapterLayoutDispatcher != null) 
			{	
		  		adapterLayoutDispatcher.removeListener(listener);
		  	}
     	}     
	}//removeAdapterLayoutListener
	
	
	/**	
	** Inner Listener to handle divider location property changes
	** 
	*/
	class SplitPaneListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e)
		{
			Function f = null;
			f = unit2.entry(entryOf.Public, "propertyChange");
		
			// Records the pane's current divider location rather than the event value, converted
			// to world units via setDividerLocationState.
			if ( e.getPropertyName().equals("lastDividerLocation") ) 
			{
				int dvdrLoc;

				dvdrLoc = splitPane.getDividerLocation();
    		
				if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " last divider location property change. LastDividerLocation: " + dvdrLoc);
			
				setDividerLocationState(dvdrLoc);
			}
	    	//
	    	// The ancestor property is sent in a multitude of scenearios
	    	//
	    	else if ( e.getPropertyName().equals("ancestor") ) 
	    	{
	    		if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " ancestor property change");
	    	}
	    	else 
	    	{
	    		if (f.isTracing(classOf.Detail))
					f.print("SplitterAdapter " + adapterID + " other property change: " + e.getPropertyName());
	    		
	    	}	
	    	
	    	f.exit();
		}
	}
	
	/**
	 * Private inner class to handle action events from the onetouch button
	 * service on the tivoli split pane.
	 */
	private class OneTouchActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
			String cmd = ae.getActionCommand();
			Workspace workspace = getWorkspace();
			if (workspace != null)
			{   	
				// Only the oneTouchMin command hides the navigator; any other command restores it.
				// Nothing happens when no workspace is found.
				if (cmd.equals("oneTouchMin"))
				{
					workspace.hideNavigator();
				}
				else
				{
					workspace.restoreNavigator();
				}
			}
			
			f.exit();
		}
	}
	
	/**
	 * These bundles are set when the object is created, before the constructor body runs, so they
	 * are ready for all methods.
	 */
	private Bundle bundle = KfwBundle.getBundle();
	private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	private Bundle imageBundle = KfwImageBundle.getBundle();	
	/**
	 * Assigned in the constructor; one instance is shared by all title labels, and the label
	 * passed as context tells them apart.
	 */
	private TitleBarPropertyListener titleBarListener;
	
}
