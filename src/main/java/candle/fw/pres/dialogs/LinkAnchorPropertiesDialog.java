package candle.fw.pres.dialogs;

import candle.fw.model.Link;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>LinkAnchorPropertiesDialog</code> class displays a list
 * of Links and allows the user to associate a Link with
 * a Table, Graph, or EventConsole Model.
 */
public class LinkAnchorPropertiesDialog extends DialogAdapter {

	/**
	 * This interface provides the functionality of a list
	 * listener. This listener implementation is used to
	 * synchronize the OK button with the selection
	 * state of the link list.
	 */
	class LinkListListener implements ListSelectionListener {

		/**
		 * Synchronize the buttons of the panel.
		 * @param evt The list selection event.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			syncOK();
		} //valueChanged()
	} //LinkListListener


	private transient Bundle bundle = KfwBundle.getBundle();
	private transient Workspace workspace;
	private transient PresentationAdapter adapter;
	private transient String region;
	private transient CPanel panel;
	private transient JList linkList;
	private transient ListSelectionListener linksListener;
	private transient PanelDataPool panelDataPool; //This data pool is used by the top level panel.
	private static Unit unit = null;
	
	// Contains the trace unit object of this class.
	static {
		unit = new Unit("LinkAnchorPropertiesDialog", "candle.fw.pres.dialogs", "1.3");
	} // static

	/**
	 * Constructor for a <code>LinkAnchorPropertiesDialog</code>.
	 * @param parent The parent container of this dialog.
	 * @param title The title of this dialog.
	 * @param properties The properties element.
	 */
	public LinkAnchorPropertiesDialog(Container parent, String title, Hashtable properties) {
		// The dialog is built modal.
		super(parent, true, 11, false);
		
		Function function = null;
		function = unit.entry(entryOf.Public, "LinkAnchorPropertiesDialog(Container,String,Hashtable)");
		
		workspace = (Workspace)properties.get("WORKSPACE");
		adapter = (PresentationAdapter)properties.get("-4301");
		region = (String)properties.get("-4302");
		
		setTitle(title);
		setResizable(true);
		// loadPanel also assigns panel and linkList as side effects; the steps below depend on
		// both.
		panel = loadPanel();
		if (panel != null) {
			getClientPane().add(panel,BorderLayout.CENTER);
			getWindow().pack();

			linkList.requestFocus();
			registerComponentListeners();
			// Sets the OK button state from the initial list selection before the dialog is shown.
			syncOK();
			Dimension screenSize = dialog.getToolkit().getScreenSize();
			// Centres the dialog on the screen, e.g. a 400x300 window on a 1280x1024 screen goes
			// to (440, 362).
			dialog.setLocation((screenSize.width-getWindow().getSize().width)/2, (screenSize.height-getWindow().getSize().height)/2);

			function.exit();
		} else {
			if (function.isTracing(classOf.Error)) {
				function.print("Error: Construction of Link Anchor Properties dialog has failed");
			}
			// A null panel aborts construction, so callers never receive a dialog without its
			// panel.
			throw new FailedOperationException();
		}
	} //LinkAnchorPropertiesDialog()


	/**
	 * Adds listener for list selections
	 */
	public void registerComponentListeners() {
		Function function = null;
		function = unit.entry(entryOf.Public, "registerComponentListeners()");
		if (panel != null) {
			if (linksListener == null && linkList != null) {
				linksListener = new LinkListListener();
				linkList.addListSelectionListener(linksListener);
			}//end not null
		}//end !null
		function.exit();
	} //registerComponentListeners()

	
	/**
	 * Removes listener for list selections
	 */
	public void deregisterComponentListeners() {
		Function function = null;
		function = unit.entry(entryOf.Public, "deregisterComponentListeners()");
		if (panel != null) {
			if (linksListener != null && linkList != null) {
				linkList.removeListSelectionListener(linksListener);
				linksListener = null;
			}//end !null
		}//end !null
		function.exit();
	} //deregisterComponentListeners()
	
	
	/**
	 * Handle the OK event. Save the settings.
	 * @param ee The edit event.
	 */
	public void editOK(EditEvent ee) {
		Function function = null;
		function = unit.entry(entryOf.Public, "editOK(EditEvent)");
		UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true);
		JR_Utility.setEnabled(getWindow(), false);
		
		// Pulls the current component values into the data pool before saveProperties reads them.
		panel.getData();
		saveProperties();
		adapter.refreshFromModel();
		UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false);
		// Closes the dialog through the same path as Cancel once the settings are saved.
		editCancel(ee);
		function.exit();
	} //editOK()

	
	/**
	 * Handle the cancel button. Just close the dialog.
	 * @param ee The edit event.
	 */
	public void editCancel(EditEvent ee) {
		Function function = null;
		function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		end();
		close();
		function.exit();
	} //editCancel()

	
	/**
	 * Handle the help. Loads the help topic of this dialog.
	 * @param ee The edit event.
	 */
	public void editHelp(EditEvent ee) {
		Function function = null;
		function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		HelpManager.loadTopic("kfw.dialog.linkanchorproperties", null);
		function.exit();
	} //editHelp()
	

	/**
	 * Saves current settings into a property set. The property set is
	 * then associated with the component for the region.
	 */
	private void saveProperties() {
		Function function = null;
		function = unit.entry(entryOf.Private, "saveProperties()");
		PropertySet ps = new PropertySet();
		Object temp = panelDataPool.getCurrentValue("-10103");
		// The "no link" entry is a plain String, not a ListElement, so choosing it removes the
		// link id from the new set.
		if (temp instanceof ListElement) {
			ListElement element = (ListElement)temp;
			Link link = (Link)element.getValue();
			ps.putProperty("-10108", link.getId());
		} else {
			ps.removeProperty("-10108");
		}
		ps.putProperty("-3010", (Boolean)panelDataPool.getCurrentValue("-3010"));
		ps.putProperty("-3011", (Boolean)panelDataPool.getCurrentValue("-3011"));
		// The anchor property set replaces the region's anchor as a whole; it always carries both
		// boolean properties.
		adapter.putLinkAnchor(region, ps);
		function.exit();
	} //saveProperties()


	/**
	 * Remove all references.
	 */
	public void cleanup() {
		super.cleanup();
		if (panel != null)
			panel.cleanup();
		workspace = null;
		panel = null;
		linkList = null;
		linksListener = null;
		panelDataPool = null;
	} //cleanup()

	
	/**
	 * The selection events have been received from the list. Check to see
	 * if the OK button is to be enabled. Only enable the OK when there is
	 * a selection in the link list.
	 */
	private void syncOK() {
		boolean enable = false;
		if (linkList != null) {
			if (!linkList.isSelectionEmpty()) {
				enable = true;
			}
		} //end !null
		// Button index 1 is enabled only while the link list has a selection.
		buttonPanel.setEnabled(1, enable);
	} //syncOK()
	

	/**
	 * Loads the panel from the resource file, links up the list, and builds an initial data pool
	 * to go along with the panel.
	 * @return The panel built from the file.
	 */
	private CPanel loadPanel() {
		Function function = null;
		function = unit.entry(entryOf.Private, "loadPanel()");
		panel = KfwBundle.getBundle().getPanel("panels/linkanchorpropertiespanel.ser", false);
		if (panel != null) {
			//Get the list.
			linkList = (JList)panel.getComponent("LINK_LIST");
			
			//Add links to the list.
			DefaultListModel model = new DefaultListModel();
			// The "no link" entry always comes first, ahead of any links.
			model.addElement(bundle.getString("KFWq1001")); //Add the "no link" element.
			addLinks(model);
			linkList.setModel(model);
			// Single selection keeps at most one link for the anchor.
			linkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			//Now build up the data pool. This contains the initial values.
			this.panelDataPool = new PBasedPanelDataPool();
			PBased linkAnchor = getLinkAnchor();
			if (linkAnchor != null) {
				Link link = getDefaultLink(linkAnchor);
				Object value;
				if (link != null) {
					value = new ListElement(link);
				} else {
					// With an anchor but no matching link, the "no link" string is preselected.
					value = bundle.getString("KFWq1001"); //The "no link" element.
				}
				panelDataPool.setInitialValue("-10103", value);

				Boolean bool = (Boolean)linkAnchor.getProperty("-3010");
				panelDataPool.setInitialValue("-3010", bool);
				
				//For the "-3011" property, make the default be "true".
				bool = (Boolean)linkAnchor.getProperty("-3011", Boolean.TRUE);
				panelDataPool.setInitialValue("-3011", bool);
			} else {
				//If there is no link anchor, both properties default to "true".
				panelDataPool.setInitialValue("-3010", new Boolean(true));
				panelDataPool.setInitialValue("-3011", new Boolean(true));
			}
			panel.setData(panelDataPool);
		} //end !null
		return (CPanel)function.exitFunction(panel);
	} //loadPanel()
	
	
	/**
	 * This method adds links to the specified list.
	 * @param model The list model the available links are added to.
	 */
	private void addLinks(DefaultListModel model) {
		Function function = null;
		function = unit.entry(entryOf.Public, "addLinks(DefaultListModel)");
		if (workspace != null) {
			PBasedList currentLinks = (PBasedList)workspace.getProperty("-10103");
			if (currentLinks != null && !currentLinks.isEmpty()) {
				//Filter each link.
				PropertyContextPool ctx = workspace.getModelContext();
				if (ctx != null) {
					Enumeration e = currentLinks.elements();
					while (e.hasMoreElements()) {
						Link link = (Link)e.nextElement();
						// Each link is checked against the model context with its own context
						// pushed, and popped again so the workspace context is left as it was.
						link.pushLinkContext(ctx, true);
						// Links whose context is not available are not offered.
						if (link.contextIsAvailable(ctx)) {
							model.addElement(new ListElement(link));
						}
						link.popLinkContext(ctx);
					} //end while()
				}
			}
		}
		function.exit();
	} //addLinks()
	
	
	/**
	 * This method retrieves the link anchor for the currently selected region.
	 * @return A PBased object which represents the link anchor or <code>null</code>.
	 */
	private PBased getLinkAnchor() {
		Function function = null;
		function = unit.entry(entryOf.Public, "getLinkAnchor()");
		PBased linkAnchor = null;
		if (workspace != null && adapter != null) {
			linkAnchor = adapter.getLinkAnchor(region);
		}
		return (PBased)function.exitFunction(linkAnchor);
	} //getLinkAnchor()

	
	/**
	 * This method searches the available links to find the default (anchor) link.
	 * @param anchor A PBased which contains the "-10108" property which identifies the anchor value.
	 * @return A Link object containing the default link or <code>null</code> if not found.
	 */
	private Link getDefaultLink(PBased anchor) {
		Function function = null;
		function = unit.entry(entryOf.Public, "getDefaultLink(PBased)");
		Link result = null;
		Object id = null;
		if (anchor != null) {
			id = anchor.getProperty("-10108");
		}
		if (id != null) {
			PBasedList currentLinks = (PBasedList)workspace.getProperty("-10103");
			if (currentLinks != null && !currentLinks.isEmpty()) {
				Enumeration e = currentLinks.elements();
				while (e.hasMoreElements()) {
					Link link = (Link)e.nextElement();
					// The first link with a matching id wins; an id with no match gives null.
					if (id.equals(link.getId())) {
						result = link;
						break;
					}
				} //while
			} //if
		} //if
		return (Link)function.exitFunction(result);
	} //getDefaultLink()
	

	/**
	 * This class is understands how to render link list elements. All
	 * elements are PBased elements. All that is necessary is to
	 * define the render function() and the equality function. The default
	 * definition for these two member functions are not acceptible for
	 * this implementation.
	 */
	class ListElement {

		/**
		 * The element value.
		 */
		private transient PBased value;
		
		/**
		 * Constructor for the <code>ListElement</code> object.
		 * @param value The value which is renderable.
		 */
		public ListElement(PBased value) {
			super();
			this.value = value;
		} //ListElement()
	
		/**
		 * Converts the value of this object into a string.
		 * @return A String object containing the resolved text of this element.
		 */
		public String toString() {
			String source = (String)value.getProperty("-1022");
			return NamedAttributeHelper.resolveText(source);
		} //toString()
	
		/**
		 * Retrieves the value of this object.
		 * @return Returns a PBased object.
		 */
		public PBased getValue() {
			return value;
		} //getValue()
		
		/**
		 * Tests a list value for equality. A list value is equals to
		 * another list value if the underlying list element is equal.
		 * @param other The other list element.
		 * @return <code>true</code> if the other list element equals this one,
		 * <code>false</code> otherwise.
		 */
		public boolean equals(Object other) {
			if (other instanceof ListElement) {
				ListElement element = (ListElement)other;
				return element.value.equals(this.value);
			}
			return false;
		} //equals()
	} //ListElement() class

} //LinkAnchorPropertiesDialog class
