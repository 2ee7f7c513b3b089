package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.FilterPeer;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.predicates.LessCollator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;

/**
 *  Default link implementation.
 */
public class Link extends PropertySet implements LinkPeer {

	static Unit unit = null;
	static
	{
		unit = new Unit("Link", "candle.fw.model", "1.6");
	}
 
	private static final String IBMCopyright =
		"\n"
			+ "Licensed Materials - Property of Example Corp\n"
			+ "5724-C04\n"
			+ "Copyright Example Corp. 2005 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Corp.\n";	
	// Constants
	/**
	 *  The symbol that stores the enabling expression for this link.  This 
	 *  expression determines whether or not a link is valid, based on
	 *  editing content, location in the workspace, etc.
	 */
	public static final String	ENABLED_SYMBOL		= "linkIsEnabled";
	/**
	 *  The symbol that stores the expression that determines whether this
	 *  link is applicable to a given context.  For example, this allows
	 *  a link to be applicable to a broad range of context based on
	 *  content type (resource), or to limit links to the currently selected
	 *  object.
	 */
	public static final String	CONTEXT_SYMBOL		= "contextIsAvailable";
	/**
	 *  Convenience string constant for "TRUE".
	 */
	public static final String	TRUE				= "true";
	/**
	 *  Convenience string constant for "FALSE".
	 */
	public static final String	FALSE				= "false";
									
	// Object data
	private Object	sourceId			= null;
	private Object	targetId			= null;
	
	// Transient data
	private transient PBasedPanelDataPool   pool      		= null;
	private transient PBasedTree 	attributeTree     		= null;
	private transient PBasedModel 	symbolGroup      		= null;
	private transient PBasedModel 	propertyGroup    		= null;
	private transient TreeAdapter	attributeTreeAdapter	= null;
	private transient Object		targetSelectionMode		= null;
	
	/**
	 *  Create new link.
	 */
	public Link() {
		// Create a new link symbols group
		PropertySet symbolAssigns = new PropertySet();
		// The type entries -1021 and -1021A mark this set as a symbols group. getAttributeTree
		// skips these two names when it lists symbols, so they never show up as editable symbols.
		symbolAssigns.putProperty("-1021", 
			symbolAssigns.getClass().getName());
		symbolAssigns.putProperty("-1021A", 
			"kfw.LinkSymbolsGroup");
		// A new link starts out enabled. isEnabled evaluates this expression, and without it every
		// new link would evaluate to false.
		symbolAssigns.putProperty(Link.ENABLED_SYMBOL, Link.TRUE);
		// PROPERTY_ASSIGNS is not created here. saveEditorPanelData creates it the first time a
		// target property is saved, so readers must accept null.
		putProperty("SYMBOL_ASSIGNS", symbolAssigns);		
		// The property assigns list is created on demand.
	}
	
	/**
	 *  Shallow or deep copy constructor.
	 */
	public Link(Link otherLink, boolean deep) {
		copy(otherLink, deep);
	}
	
	/**
	 *  Default clone - shallow.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Any failure while copying is swallowed, so callers can receive null instead of an
		// exception.
		Object	result		= null;
		try	{
			result = cloneShallow();
		}
		catch (Exception e)	{ }
		return result;
	}
	
	/**
	 *  Shallow clone.
	 */
	public Object cloneShallow() throws CloneNotSupportedException {
		Link	result		= null;
		try	{
			result = new Link(this, false);
		}
		catch (Exception e)	{ }
		return result;
	}
	
	/**
	 *  Deep clone.
	 */
	public Object cloneDeep() throws CloneNotSupportedException {
		Link	result		= null;
		try	{
			result = new Link(this, true);
		}
		catch (Exception e)	{ }
		return result;
	}

	/**
	 *  Copy method for if you're not using the Link(Link, boolean)
	 *  constructor.
	 *  
	 *  @param otherLink the original link
	 *  @param deep deep or shallow
	 */
	public void copy(Link otherLink, boolean deep) {
		Function	fn		= null;
		// Tracing is opened before the null check, so a null argument throws before fn.exit() is
		// reached.
		fn = Link.unit.entry(entryOf.Restricted, "copy(Link,boolean)");
		if (otherLink == null)
			throw new NullPointerException();
		// Copy base data
		super.copy(otherLink, deep);
		// Copy other data
		sourceId = otherLink.sourceId;
		// Source and target ids are shared references in both shallow and deep copies. The tree,
		// adapter, pool and selection mode are transient editing state and stay null on the copy.
		targetId = otherLink.targetId;
		// The tree, adapter and editor pool are not copied.
		fn.exit();
	}
	
	/**
	 *  Return the link ID.
	 */
	public Object getId() {
		return getProperty("-1020");
	}
	
	/**
	 *  Set the link ID.
	 */
	public void setId(int id) {
		// The id is the name followed by the number. For example, name "Open" and id 3 give
		// "Open3". equals compares links by this value, so two links with the same name and number
		// are equal.
		Integer	aInt		= new Integer(id);
		String aString      = getName() + aInt.toString();
		putProperty("-1020", aString);
	}

	/**
	 *  Return the source object identifier (entry).
	 */
	public Object getSourceId() {
		return sourceId;
	}

	/**
	 *  Set the source object identifier (entry).
	 */
	public void setSourceId(Object sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 *  Return the target object identifier (entry).
	 */
	public Object getTargetId() {
		return targetId;
	}

	/**
	 *  Set the target object identifier (entry).
	 */
	public void setTargetId(Object targetId) {
		this.targetId = targetId;
	}

	/**
	 *  Return the name.
	 */
	public String getName() {
		return NamedAttributeHelper.getNAME(this);
	}
	
	/**
	 *  Set the name.
	 *  @param name the name to set
	 */
	public void setName(String name) {
		putProperty("-1022", name);
	}

	/**
	 *  Return the description.
	 */
	public String getDescription() {
		return NamedAttributeHelper.getDESCRIPTION(this);
	}
	
	/**
	 *  Set the description.
	 *  @param description the description to set
	 */
	public void setDescription(String description) {
		putProperty("-1023", description);
	}

	/**
	 *  Return the count of filters.
	 */
	public int getFilterCount() {
		// We don't support CBE filters
		return 0;
	}
	
	/**
	 *  Bulk get filters.
	 */
	public Vector getFilters() {
		// We don't support CBE filters
		return null;
	}

	/**
	 *  Bulk set filters.
	 */
	public void setFilters(Vector results) {
		// We don't support CBE filters
	}

	/**
	 *  Add filter to filter list.
	 */
	public boolean addFilter(FilterPeer filter) {
		// We don't support CBE filters
		return false;
	}

	/**
	 *  Return filter at index.
	 */
	public FilterPeer getFilter(int index) {
		// We don't support CBE filters
		return null;
	}

	/**
	 *  Direct display string.
	 */
	public String toString() {
		String	resultString	= null;
		String	name			= null;
		String	description		= null;

		// Get name and description
		name = getName();
		description = getDescription();
		// Resolve both name and description
		name = NamedAttributeHelper.resolveText(name);
		description = NamedAttributeHelper.resolveText(description);
		// Suppress description if null, or empty
		if ((description != null) && (description.length() > 0))
			resultString = name + "  --  " + description;
		else	
			resultString = name;
		return resultString;
	}
		
	/**
	 *  Return string version of link generally useful for debugging.
	 */
	public String toDebugString() {
		StringBuffer	result		= null;
		
		result = new StringBuffer("****************** LINK - ");
		result.append(toString()).append(":\n");
		result.append(super.toString());
		// Print out property assigns, if they exist
		PBasedList propsList = 
			(PBasedList)getProperty("PROPERTY_ASSIGNS");
		if (propsList != null) {
			result.append(
				"\n---> ").append("PROPERTY_ASSIGNS").append(":").
					append(propsList.getProperties().toString());
			Enumeration elems = propsList.elements();
			while (elems.hasMoreElements())
				result.append(elems.nextElement().toString()).append("\n");
		}
		// Print out source context items if they exist
		PBasedList contextList = 
			(PBasedList)getProperty("SOURCE_CONTEXT");
		if (contextList != null) {
			result.append(
				"\n---> ").append("SOURCE_CONTEXT").append(":").
					append(contextList.getProperties().toString());
			Enumeration elems = contextList.elements();
			while (elems.hasMoreElements())
				result.append(elems.nextElement().toString());
		}
		// Print out target object assigns, if they exist
		Object targetObject = getTargetId();
		if (targetObject instanceof PBasedArray) {
			PBasedArray array = (PBasedArray)targetObject;
			result.append("\nTARGET_ID: ").append(array.toString());
			Enumeration elems = array.elements();
			while (elems.hasMoreElements())
				result.append(elems.nextElement().toString());
		}
		return result.toString();
	}

	/**
	 *  Return count of symbol assigns.
	 */
	public int getSymbolAssignsCount() {
		// Do nothing
		return 0;
	}

	/**
	 *  Returns enumeration of symbol assigns.
	 */
	public Enumeration getSymbolAssigns() {
		// Do nothing
		return null;
	}
	
	/**
	 *  Define symbol assigns.
	 */
	public void setSymbolAssigns(Enumeration symbolAssigns) {
		// Do nothing.  The editor panel creates the symbol assigns itself.
	}
	
	/**
	 *  Return count of target property assigns.
	 */
	public int getTargetPropertyAssignsCount() {
		// Do nothing
		return 0;
	}

	/**
	 *  Returns enumeration of target property assigns.
	 */
	public Enumeration getTargetPropertyAssigns() {
		// Do nothing
		return null;
	}

	/**
	 *  Define target property assigns.
	 */
	public void setTargetPropertyAssigns(Enumeration propertyAssigns) {
		// Do nothing.  The editor panel creates the property assigns itself.
	}

	/**
	 *  Returns property list tree for editing purposes.  This sets the
	 *  tree up for links to edit symbols and property assigns.
	 */
	public JTree getAttributeTree(LinkTargetPeer target, Object context) {
		PBasedModel		model			= null;
		PBasedModel		symbolModel		= null;
		Enumeration symbolAssigns	= null;
		PropertySet symbolTable		= null;
		PropertyElement symbolProperty = null;
		TreeAdapter	adapter			= null;
		JTree           aTree           = null;
		Function        fn              = null;
		// Trace
		fn = Link.unit.entry(entryOf.Public, "getAttributeTree()");
		aTree = null;
		
		// Discard any already existing attribute tree and adapters before
		// building a new one.
		if (attributeTreeAdapter != null) {
			attributeTreeAdapter.cleanup();
			attributeTreeAdapter = null;
		}
		if (attributeTree != null) {
			attributeTree.clear();
			attributeTree = null;
		}
		
		// Now recreate the tree and adapter.
		attributeTree = new PBasedTree();
		// Create model and declare it to be the root
		model = new PBasedModel();
		model.putProperty("-1020", "Root");
		model.putProperty("-1021", 
			model.getClass().getName());
		model.putProperty("-1021A", 
			"kfw.LinkPropertiesRoot");
		// Create symbol assigns node.
		symbolGroup = new PBasedModel();
		symbolGroup.putProperty("-1020", "SymbolsGroup");
		symbolGroup.putProperty("-1021", 
			symbolGroup.getClass().getName());
		symbolGroup.putProperty("-1021A", 
			"kfw.LinkSymbolsGroup");
		// Add the symbol assigns node to the tree.
		attributeTree.addEdge(model, symbolGroup, null, null, null, null);
		// Add a node for each symbol in the symbol assigns property set.
		symbolTable = (PropertySet)getProperty("SYMBOL_ASSIGNS");
		if (symbolTable != null) {
			symbolAssigns = symbolTable.propertyElements();
			while (symbolAssigns.hasMoreElements()) {
				symbolProperty = (PropertyElement)symbolAssigns.nextElement();
				// The two type entries are bookkeeping, not symbols. Every other entry, including
				// linkIsEnabled, becomes one child node under the symbols group.
				if (!symbolProperty.getName().equals("-1021")
				&& !symbolProperty.getName().equals("-1021A")) {
					symbolModel = new PBasedModel();
					symbolModel.putProperty("-1020", symbolProperty.getName());
					symbolModel.putProperty("-1022", symbolProperty.getName());
					symbolModel.putProperty("-1021", 
						symbolModel.getClass().getName());
					symbolModel.putProperty("-1021A", 
						"kfw.LinkSymbol");
					// ignoreCase is passed as the ordering for symbol children, so symbol nodes
					// sort without regard to case. The group nodes pass no ordering.
					attributeTree.addEdge(symbolGroup, symbolModel, null,
						ignoreCase, null, null);
				}
			}
		}

		// Create property assigns node.
		propertyGroup = new PBasedModel();
		propertyGroup.putProperty("-1020", "PropertiesGroup");
		propertyGroup.putProperty("-1021", 
			propertyGroup.getClass().getName());
		propertyGroup.putProperty("-1021A",  
			"kfw.LinkPropertiesGroup");
		// Add the property assigns node to the tree.
		attributeTree.addEdge(model, propertyGroup, null, null, null, null);
		// Add property nodes to the tree if we're a proxy
		if (target instanceof Workspace.Proxy)
			((Workspace.Proxy)target).getProperties(attributeTree, 
				propertyGroup, null, 
				new ObjectTypeMgr.PropertyIsMutablePredicate());
			
		// Create the tree adapter...
		adapter = TreeAdapter.make(CNPAppContextMgr.getSafeAppContext());
		adapter.registerComponentListeners();
		adapter.setModel(attributeTree);
		adapter.expandAll();
		adapter.setPopupEnabled(false);
		// Select the model
		adapter.selectObject(model, false, false);
		// Force initial selection mode
		aTree = (JTree)adapter.getComponent();
		// Row 1 is selected because row 0 is the root. The first child, the symbols group, starts
		// selected.
		aTree.setSelectionRow(1);
		// Save the (new) adapter for later re-use
		attributeTreeAdapter = adapter;
		
		// Trace
		aTree = (JTree)fn.exitFunction(aTree);
		return aTree;
	}

	/**
	 *  Insert new link symbol.
	 */
	public void addSymbolAssign(JTree aTree, String symbolName,
		Object symbolEquation) {
		PBasedModel	symbolModel		= null;
		// Create a new symbol node
		symbolModel = new PBasedModel();
		symbolModel.putProperty("-1020", symbolName);
		symbolModel.putProperty("-1022", symbolName);
		symbolModel.putProperty("-1021", 
			symbolModel.getClass().getName());
		symbolModel.putProperty("-1021A", 
			"kfw.LinkSymbol");
		attributeTree.addEdge(symbolGroup, symbolModel, null, ignoreCase, null, null);
		// The model is set again and the tree expanded again so the new node becomes visible
		// before it is selected.
		attributeTreeAdapter.setModel(attributeTree);		
		attributeTreeAdapter.expandAll();
		attributeTreeAdapter.selectObject(symbolModel, true, true);
	}
	
	/**
	 *  Returns custom panel for the editing tree.
	 */
	public CPanel getEditorPanel(Object selectedObject, Hashtable props) {
		CPanel          panel	    	= null;
		Hashtable       panelProps      = null;
		Bundle          bundle          = null;
		String          objectType      = null;
		
		// Find the Bundle
		bundle = KjrBundle.getBundle();
		// Objects that are not Typed get no panel, and null is returned. A new pool is made on
		// every call, and saveEditorPanelData later reads the values from this pool. Saving must
		// therefore follow the getEditorPanel call for the same selected object.
		if (selectedObject instanceof Typed) {
			panelProps = new Hashtable();
			pool = new PBasedPanelDataPool();
			objectType = ((Typed)selectedObject).getType();
			if (objectType.equals("kfw.LinkSymbol")) {
				// Expression builder for a symbol
				panelProps.put("workplace", props.get("workplace"));
				panelProps.put("link", props.get("link"));
				panel = bundle.getPanel("panels/ExpressionBuilderPanel.ser", panelProps, false);
				// Link to get existing info and put it in the pool
				PropertySet symbolAssigns = 
					(PropertySet)getProperty("SYMBOL_ASSIGNS");
				if (symbolAssigns != null) {
					String expressionString = (String)symbolAssigns.getProperty(
						(String)((PBased)selectedObject).getProperty("-1020"));
					// A symbol with no stored expression is edited starting from an empty
					// expression rather than null.
					if (expressionString == null) 
						expressionString = "";
					// Build new expression for editor - old one is overwritten
					ExpressionPeer expression = 
						((WorkplacePeer)panelProps.get("workplace")).makeExpression(this);
					expression.setFromInternalString(expressionString);
					pool.setInitialValue("expression", expression);
					pool.setInitialValue("expressionText", 
						expression.toExternalString().first);
					panel.setData(pool);
				}
			}
			// Following case is if destination for link is a column header, 
			// table, or other (pseudo)representation of target (writable) 
			// property.
			else if (objectType.equals("kfw.LinkTargetProperty")
			|| objectType.equals("kfw.PropDesc")) {
				// Expression builder for a target property
				panelProps.put("workplace", props.get("workplace"));
				panelProps.put("link", props.get("link"));
				panel = bundle.getPanel("panels/ExpressionBuilderPanel.ser", panelProps, false);
				// Now the link to get existing info and put it in the pool
				Object targetPropertyName = 
					((PBased)selectedObject).getProperty("-1020");
				String expressionString = null;
				PBasedList propertyAssigns = 
					(PBasedList)getProperty("PROPERTY_ASSIGNS");
				// Assign to find-first-match if propertyAssigns not null
				if (propertyAssigns != null) {
					Enumeration elems = propertyAssigns.elements();
					// Search for match
					while (elems.hasMoreElements()) {
						Pair propPair = (Pair)elems.nextElement();
						// Only the first pair whose name matches the property is used. Names are
						// compared as strings.
						if (((String)propPair.first).equals(
							targetPropertyName.toString())) {
							expressionString = (String)propPair.second;
							break;
						}
					}
				}
				if (expressionString == null) 
					expressionString = "";
				// Build new expression for editor - old one is overwritten
				ExpressionPeer expression = 
					((WorkplacePeer)panelProps.get("workplace")).makeExpression(this);
				expression.setFromInternalString(expressionString);
				pool.setInitialValue("expression", expression);
				pool.setInitialValue("expressionText", 
					expression.toExternalString().first);
				panel.setData(pool);
			}
			else {
				// Instruction panel with an infoId chosen by node type
				if (objectType.equals("kfw.LinkSymbolsGroup"))
					panelProps.put("infoId", 
						"kfw.slide.linkcontextsymbols");
				else if (objectType.equals("kfw.LinkPropertiesGroup"))
					panelProps.put("infoId", 
						"kfw.slide.linkcontextproperties");
				else
					panelProps.put("infoId", 
						"kfw.slide.linkcontextoverview");
				
				panelProps.put("workplace", props.get("workplace"));
				panel = bundle.getPanel("panels/InstructionPanel.ser", panelProps, false);
			}
		}
		return panel;
	}
	
	/**
	 *  Saves the data that was altered in the editor panel back to the Link.
	 *  The editor panel is reused, so this method does all the hard work of 
	 *  storing the data for the item selected in the tree.
	 */
	public void saveEditorPanelData(CPanel aPanel, Object selectedObject) {
		String	objectType	= null;
		
		if (selectedObject instanceof Typed) {
			objectType = ((Typed)selectedObject).getType();
			if (objectType.equals("kfw.LinkSymbol")) {
				// getData copies what the panel shows into the pool created by the most recent
				// getEditorPanel call.
				aPanel.getData();
				PropertySet symbolAssigns = 
					(PropertySet)getProperty("SYMBOL_ASSIGNS");
				if (symbolAssigns != null) {
					String newValueString = (String)pool.getCurrentValue(
						"expressionText");
					// A null value leaves the symbol unchanged. An empty string, however, is
					// stored as given.
					if (newValueString != null) 
						symbolAssigns.putProperty((String)((PBased)selectedObject).getProperty(
							"-1020"), newValueString);
				}
			}
			// Target properties and property descriptors
			else if (objectType.equals("kfw.LinkTargetProperty")
			|| objectType.equals("kfw.PropDesc")) {
				aPanel.getData();
				PBasedList propertyAssigns = 
					(PBasedList)getProperty("PROPERTY_ASSIGNS");
				// This is where PROPERTY_ASSIGNS is created on demand, as noted in the
				// constructor.
				if (propertyAssigns == null) {
					propertyAssigns = new PBasedList();
					putProperty("PROPERTY_ASSIGNS", propertyAssigns);
				}
				Object targetPropertyName = 
					((PBased)selectedObject).getProperty("-1020");
				// Find an existing pair for this property, if any.
				Pair newPropertyAssign = null;
				boolean matchFound = false;
				Enumeration elems = propertyAssigns.elements();
				// Search for match
				while (elems.hasMoreElements() && !matchFound) {
					newPropertyAssign = (Pair)elems.nextElement();
					// Unlike the lookup in getEditorPanel, this match compares the name objects
					// directly, not their strings.
					if (newPropertyAssign.first.equals(targetPropertyName)) {
						matchFound = true;
					}
				}
				String newValueString = (String)pool.getCurrentValue(
					"expressionText");
				// A value that is null or only whitespace deletes the assignment. Any other value
				// replaces the existing pair or adds a new one, so each property keeps at most one
				// pair.
				if (newValueString != null && newValueString.trim().length() > 0) {
					if (matchFound)
						propertyAssigns.replace(newPropertyAssign, new Pair(
							targetPropertyName, newValueString));
					else
						propertyAssigns.add(new Pair(targetPropertyName, newValueString));
				}
				// At this point, a null or empty value would mean that the
				// attribute was deleted.  Thus, it needs to be removed from
				// the property assigns list.
				else {
					if (matchFound)
						propertyAssigns.remove(newPropertyAssign);
				}
			}
		}
	}

	/**
	 *  Returns a custom panel data pool for the custom canvas.
	 */
	public PanelDataPool makePanelDataPool() {
		PBasedPanelDataPool    pool = null;

		pool = new PBasedPanelDataPool();
		return pool;	
	}
	
	// Link implementation 
	
	/**
	 *  Get link selection mode.
	 */
	public Object getSelectionMode() {
		Object		result		= "RELATIVE";
		// A target's own SELECTION_MODE takes precedence over the cached mode. The cached mode
		// only applies while there is no target. If neither is set, the result is "RELATIVE".
		if (targetId != null)
			result = ((PBased)targetId).getProperty("SELECTION_MODE", 
				"RELATIVE");
		else
			if (targetSelectionMode != null)
				result = targetSelectionMode;
		return result;
	}
	
	/**
	 *  Set link selection mode.
	 */
	public void setSelectionMode(Object modeToUse) {
		// Null is treated as "RELATIVE". The mode is cached and also written onto the target, if
		// there is one, so getSelectionMode gives the same result either way.
		if (modeToUse == null)
			modeToUse = "RELATIVE";
		if (modeToUse != null) {
			targetSelectionMode = modeToUse;
			if (targetId != null)
				((MutablePBased)targetId).putProperty("SELECTION_MODE", 
					modeToUse);
		}
	}

	/**
	 *  Set default link selection mode.
	 */
	public void setDefaultSelectionMode() {
		String		mode		= null;
		// "RELATIVE" is used only when Candle mode is on. Otherwise the default is "ABSOLUTE".
		if (CNPGlobalAppContext.isCandleModeEnabled() == true)
			mode = "RELATIVE";
		else
			mode = "ABSOLUTE";
		setSelectionMode(mode);
	}
	
	/**
	 *  Override this method to plug in to the object's activate method.
	 */
	public void activate() {
		// Do nothing
	}
	
	/**
	 *  Is link enabled?
	 */
	public boolean isEnabled(PropertyContextPool context) {
		boolean	result		= true;
		// Any failure means the link is disabled. This covers missing symbol assigns, a null
		// expression, a result that is not Boolean, and an evaluation error. The context check
		// runs only when the link is already enabled.
		try {
			PBased propSymbols = (PBased)getProperty("SYMBOL_ASSIGNS");
			String	enabled = (String)propSymbols.getProperty(Link.ENABLED_SYMBOL);
			result = ((Boolean)context.evaluate(enabled)).booleanValue();
			// If it's enabled, check whether the link applies to the context.
			if (result == true) {
				result = contextIsAvailable(context);
			}
		}
		catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 *  Used for contextual links, this method checks the symbol assigns for 
	 *  an entry that determines whether the link applies to the (largely 
	 *  context menu) current selection or not.
	 */
	public boolean contextIsAvailable(PropertyContextPool context) {
		PBased	currentAdapter		= null;
		Object	contextIsAvailable	= null;
		// First, see if there's a special entry in the current adapter
		// to use instead of the default content-aware filter expression.
		currentAdapter = (PBased)((PropertyContextPool.PropertyContext)context.findContext(
			"kfw.CurrentAdapter").nextElement()).getProperties();
		// An expression stored on the current adapter under this key overrides the link's own
		// context symbol.
		contextIsAvailable = currentAdapter.getProperty("SR1-23739307");
		if (contextIsAvailable == null) {
			// Not found, use the default expression symbol if it exists
			PBased propSymbols = (PBased)getProperty("SYMBOL_ASSIGNS");
			// A link with no context symbol counts as available.
			contextIsAvailable = propSymbols.getProperty(Link.CONTEXT_SYMBOL, Link.TRUE);
		}
		// Evaluate the expression; any failure means not available.
		boolean	result		= true;
		try {
			result = ((Boolean)context.evaluate((String)contextIsAvailable)).booleanValue();
		}
		catch (Exception e) {
			result = false;
		}
		return result;
	}
		
	/**
	 *  Record all the context properties (within a frame) back to this
	 *  link record.  This will be used to render some link enable/disable
	 *  functions to avoid running the actual link to see whether it can
	 *  run or not.
	 */
	public void saveSourceContext(PropertyContextPool pool) {
		PBasedList 	contextList		= new PBasedList();
		PropertyContextPool.PropertyContext currentContext = null;
		Object id       = null;
		PBased property = null;
		String type     = null;
		String contextName = null;
		Enumeration     contexts        = null;
		Array propertyNames         = null;
		Enumeration     elems           = null;
		String propertyName         = null;
		Object nameValue            = null;
		StringBuffer    contextIsAvailable      = new StringBuffer();
		int index       = 0;
		boolean capture = true;
		boolean finished = false;
		
		// Get all current context nodes
		contexts = pool.elements();
		// Add source context to symbol table
		while (contexts.hasMoreElements()) {
			currentContext = (PropertyContextPool.PropertyContext)contexts.nextElement();
			property = (PBased)currentContext.getProperties();
			contextName = currentContext.getName();
			// Stop capturing the frame when you reach beginFrame
			if (contextName.equals("kfw.PropertyContextPool.beginFrame"))
				capture = false;
			// Capture again from the end navigator context onward
			if (contextName.equals("kfw.EndNavigatorContext"))
				finished = true;
			// Skip adding context outside selected link frame
			if (capture == true || finished == true) {
				// Each captured entry keeps the id, the name, the type and the properties listed
				// under -1045A. Properties whose value is null are left out.
				PropertySet currentEntry = new PropertySet(4);
				id = ObjectTypeMgr.getProperty((Typed)property, "-1020");
				type = null;
				propertyName = null;
				nameValue = ObjectTypeMgr.getProperty((Typed)property, "-1022");
				if (nameValue != null)
					propertyName = nameValue.toString();
				type = ((Typed)property).getType();
				// Copy the id if it exists to the symbol name entry
				if (id != null) 
					currentEntry.putProperty("-1020", id);
				if (propertyName != null)
					currentEntry.putProperty("-1022", propertyName);
				if (type != null)
					currentEntry.putProperty("-1021A", type);
				// Copy the properties named in the -1045A array, if it exists
				propertyNames = (Array)property.getProperty("-1045A");
				if (propertyNames != null) {
					elems = propertyNames.elements();
					while (elems.hasMoreElements()) {
						propertyName = (String)elems.nextElement();
						Object propertyValue = property.getProperty(propertyName);
						if (propertyValue != null) 
							currentEntry.putProperty(propertyName, propertyValue);
					}
				}
				// Add the saved context item
				contextList.add(currentEntry);
				// Now update the context is available if you get the cur. obj.
				if (contextName.equals("kfw.CurrentObject")) {
					if (propertyNames != null) {
						elems = propertyNames.elements();
						while (elems.hasMoreElements()) {
							propertyName = (String)elems.nextElement();
							if (contextIsAvailable.length() > 0)
								contextIsAvailable.append(" &&\n");
							// Each listed property becomes one equality test against the saved
							// value. For example, type T, property p and index 2 give "$T:p$ ==
							// $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.2.p$". Tests are joined
							// with " &&" and a line break.
							contextIsAvailable.append("$").append(type).append(":").
								append(propertyName).
								append("$ == $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.").
								append(index).append(".").append(propertyName).
								append("$");
						}
					}
					if (contextIsAvailable.length() > 0)
						contextIsAvailable.append(" &&\n");
					contextIsAvailable.append("$").
						append(type).
						append(":").append("-1021A").
						append("$ == $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.").
						append(index).
						append(".").append("-1021A").
						append("$");
				}
				// Now update the context is available if you get the cur. adapter
				if (contextName.equals("kfw.CurrentAdapter")) {
					if (contextIsAvailable.length() > 0)
						contextIsAvailable.append(" &&\n");
					contextIsAvailable.append("$").
						append(type).
						append(":").append("-1021A").
						append("$ == $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.").
						append(index).
						append(".").append("-1021A").
						append("$");
				}
				// Now update the context is available if you get the cur. context
				if (contextName.equals("kfw.CurrentContext")) {
					if (contextIsAvailable.length() > 0)
						contextIsAvailable.append(" &&\n");
					// When -5000 is true on the current context, that flag alone is the test.
					// Otherwise the test compares the context id with the saved id.
					Boolean bool = (Boolean)ObjectTypeMgr.getProperty((Typed)property, "-5000");
					if (bool != null && bool.booleanValue())
						contextIsAvailable.append("$").
								append(type).
								append(":").append("-5000").
								append("$");
					else
						contextIsAvailable.append("$").
							append(type).
							append(":").append("-1020").
							append("$ == $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.").
							append(index).
							append(".").append("-1020").
							append("$");
				}
				// index counts the captured contexts only: the position in contextList.
				index++;
			}
		}
		// If there were no context nodes, set the contextIsAvailable expr
		// to return TRUE also.
		if (contextIsAvailable.length() == 0) 
			contextIsAvailable.append(Link.TRUE);
		((MutablePBased)getProperty("SYMBOL_ASSIGNS")).putProperty(
			Link.CONTEXT_SYMBOL, contextIsAvailable.toString());
		// Store the captured source context on the link
		putProperty("SOURCE_CONTEXT", contextList);
	}
	
	/**
	 *  Open new context frame and add link context to workplace context.  
	 *  The second parameter controls whether the symbol expressions are
	 *  evaluated before being added.
	 */
	public void pushLinkContext(PropertyContextPool context, boolean evaluate) {
		Enumeration symbolAssigns = null;
		PropertyElement symbolProperty = null;
		PropertySet symbolTable = null;
		Object value = null;

		// Deep copy so evaluation doesn't change the link's own symbols.
		context.beginFrame();
		symbolTable = null;
		try {
			symbolTable = (PropertySet)((PropertySet)getProperty("SYMBOL_ASSIGNS")).
				cloneDeep();
		}
		catch (CloneNotSupportedException e) {
		}
		if (symbolTable != null) {
			// First transform all expressions to data values
			if (evaluate == true) {
				symbolAssigns = symbolTable.propertyElements();
				while (symbolAssigns.hasMoreElements()) {
					symbolProperty = (PropertyElement) symbolAssigns.nextElement();
					value = symbolProperty.getValue();
					if (value instanceof String) {
						// Catch execution, syntax, and other errors
						try {
							value = context.evaluate((String) value);
						} catch (Exception e) {
							// When evaluation fails the value is set to null, so the symbol keeps
							// its unevaluated expression text.
							value = null;
						}
					}
					// Assign the value back to the symbol unless it is null
					if (value != null)
						symbolProperty.setValue(value);
				}
			}
			// Add the source context as another symbol, so that expressions
			// can look up values from the source context.
			PBasedList sourceContext = 
				(PBasedList)getProperty("SOURCE_CONTEXT");
			if (sourceContext != null) {
				// SOURCE_CONTEXT is exposed inside the symbol table. This lets the generated
				// expressions "$kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.n.x$" resolve.
				symbolTable.putProperty("SOURCE_CONTEXT", sourceContext);
			}
			
			// Push a new context frame
			context.addChildContext("SYMBOL_ASSIGNS", symbolTable);
		}

		// Now the property assigns
		PBasedList propertyAssigns = 
			(PBasedList)getProperty("PROPERTY_ASSIGNS");
		if (propertyAssigns != null) {
			context.addChildContext("PROPERTY_ASSIGNS", propertyAssigns);
		}
		
		// Raise kfw.CurrentSelection context
		context.pushBookmark("kfw.CurrentSelection");
	}

	/**
	 *  Open new context frame and add LinkSourceContext items.
	 *
	 *  This limits the CurrentSelection context to the nodes found in the
	 *  SOURCE_CONTEXT entry of the link.
	 */
	public void pushLinkSourceContext(PropertyContextPool context) {
		PropertySet symbolTable = null;
		PBasedList sourceContext = null;
		
		// Create a new one
		context.beginFrame();
		// This table holds only type entries and the source context, with no symbols. Only the
		// recorded source is visible in this frame.
		symbolTable = new PropertySet();
		symbolTable.putProperty("-1021", 
			symbolTable.getClass().getName());
		symbolTable.putProperty("-1021A", 
			"kfw.LinkSymbolsGroup");
		sourceContext = 
			(PBasedList)getProperty("SOURCE_CONTEXT");
		if (sourceContext != null) {
			symbolTable.putProperty("SOURCE_CONTEXT", sourceContext);
		}
		// Push a new context frame
		context.addChildContext("SYMBOL_ASSIGNS", symbolTable);
		// Raise kfw.CurrentSelection context
		context.pushBookmark("kfw.CurrentSelection");
	}

	/**
	 *  Pop the current context off, leaving the enclosing workplace context.
	 */
	public void popLinkContext(PropertyContextPool context) {
		// This pops the frame opened by either push method, so each push must be matched by
		// exactly one pop.
		context.popFrame();
	}
	
	/**
	 *  Return TRUE if links are equal (by ID) else return FALSE.
	 */
	public boolean equals(Object aLink) {
		boolean	result		= false;
		if ((aLink != null) && (aLink instanceof Link)) {
			Link testLink = (Link)aLink;
			// Name stored in ID data element
			Object thisIdString = this.getId();
			Object testIdString = testLink.getId();
			// The comparison is by id only. A link whose id was never set makes this throw.
			if (thisIdString.equals(testIdString))
				result = true;
		}
		return result;
	}
	
	/**
	 *  Release the editing tree, adapter and other transient state of the
	 *  link.
	 */
	public void cleanup() {
		Function    fn      = null;
		
		fn = Link.unit.entry(entryOf.Public, "cleanup()");
		if (attributeTreeAdapter != null) {
			attributeTreeAdapter.cleanup();
			attributeTreeAdapter = null;
		}
		if (attributeTree != null) {
			attributeTree.clear();
			attributeTree = null;
		}
		// The editing state is dropped, but the persistent properties and ids are kept. ignoreCase
		// is not rebuilt here.
		pool = null;
		symbolGroup = null;
		propertyGroup = null;
		targetSelectionMode = null;
		ignoreCase = null;
		fn.exit();
	}
	
	/**
	 * This is the case-insensitive ordering used for symbol nodes in the attribute tree.
	 */
	transient private LessCollator ignoreCase = new LessCollator(
			FW_Utility.makeIgnoreCaseCollator());


	// Serial
	private static final long serialVersionUID = 262144L;
}
