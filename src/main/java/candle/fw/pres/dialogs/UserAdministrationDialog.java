/*
 * Runs a modal dialog for administering users: a table of users sits in the top half of a
 * splitter, and tabs below it hold a permission tree with a check-box list and two loaded panels
 * for allowed applications and navigator views. The constructor builds the layout, then
 * updateClientFromModel sets up the table columns and starts a loading thread while a "please
 * wait" dialog is shown. Selecting one row reloads that user from UserManager, builds the
 * permission tree from the user's property sets and fills the loaded panels through the shared
 * panelDataPool. Choosing a tree node lists its leaf permissions as check boxes, and toggling one
 * applies dependent permissions after a confirmation. Edits are gathered into selectedUser by
 * collectChanges and written back with UserManager.putUser on Apply or OK, or when the user
 * confirms saving before moving to another row; rowSelectionAllowed keeps selection events that
 * fire during loading or saving from starting another load.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.TabbedAdapter;
import candle.fw.pres.adapters.TableHelper;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A panel and controller for handling the administration of user objects.
 */

public class UserAdministrationDialog extends DialogAdapter
	implements	KfwIds,
			ModelSelectListener,
			ActionListener,
			CellEditorListener,
                        PBasedModel.Listener,
			UserPanelHandler
{
	/**
	 * Trace unit from which the methods here open a Function with unit.entry and close it with
	 * exit, or with exitFunction, which passes the method's return value through.
	 */
	static Unit unit = new Unit("UserAdministrationDialog",
                                            "candle.fw.pres.dialogs",
                                            "1.7");
	
	/**
	 * Shared resources: bundle supplies UI texts and the serialized panels, msgBundle supplies
	 * error and prompt messages, and imageBundle supplies the toolbar and wait-dialog images.
	 */
	private final static Bundle		bundle		= KfwBundle.getBundle();
	private final static ResourceBundle	msgBundle	= ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	private final static Bundle		imageBundle	= KfwImageBundle.getBundle();

	// Statics for the objects in the users table.
	private final static String	READY_TEXT		= bundle.getString("Ready_TEXT");
	/**
	 * The header strings double as lookup keys, because updateClientFromModel finds each column
	 * index with getColumnIndex on these texts, so the five headers need to differ.
	 */
	private final static String	ID_COLUMN		= bundle.getString("KFWc0108");
	private final static String	NAME_COLUMN		= bundle.getString("KFWc0109");
	private final static String	DESC_COLUMN		= bundle.getString("KFWc0110");
	private final static String	LMODD_COLUMN		= bundle.getString("KFWc0111");
	private final static String	LMODU_COLUMN		= bundle.getString("KFWc0112");
	/**
	 * Text shown in place of the internal user id "_ USER _", both in the table and in the modify
	 * dialog.
	 */
	final static String		DEFAULT_USERID_TEXT	= bundle.getString("KFWc0121");
	/**
	 * Keys under which getActionContext publishes this dialog and the number of selected rows for
	 * the object actions of the popup menu.
	 */
	protected static final String	CONTEXT_DIALOG		= "fw.pres.dialogs.USER_ADMIN_DIALOG";
	protected static final String	CONTEXT_SELECTED_COUNT	= "fw.pres.dialogs.SELECTED_OBJECT_COUNT";

	/**
	 * This order fixes the column order, and createTheUser fills new rows by position 0 to 4 in
	 * this same order.
	 */
	private final static String[] USER_TABLE_HEADERS = {ID_COLUMN, NAME_COLUMN,
		DESC_COLUMN, LMODD_COLUMN, LMODU_COLUMN};

	/**
	 * Joins the translated object id and the translated permission name in the dependency prompt
	 * built by processXRef.
	 */
	private static String PARTS_SEPARATOR = " - ";
	/**
	 * Node type tags: ROOT_NODE is the tree root, REALM_NODE marks top-level permission sets and
	 * AUTH_NODE marks deeper sets; modelSelected lists check boxes only for AUTH_NODE nodes.
	 */
	private static String AUTH_NODE	      = "AuthNode";
	private static String REALM_NODE      = "RealmNode";
	private static String ROOT_NODE	      = "RootNode";

    /**
     * Permission check box whose label is the translated term, while id keeps the raw permission
     * name used to build the full key and to find the box again in setCheckBox.
     */
    private static class MyCheckBox	extends JCheckBox {
	String id;	// The current ID of this cb.
	public MyCheckBox(String initID, String desc) {
	    super(desc);
	    id = initID;
	}
	public String getID() {
	    return id;
	}
    }

    /**
     * Type tag handed to ObjectTypeMgr in buildPopup so the popup actions are looked up for rows
     * of the user table.
     */
    private class UserAdminRow implements Typed {
        public String getType() {
                return "kfw.UserAdminRow";
        }
    }

	/**
	 * Pairs an id with a row's values; equality and toString depend only on the id, so two entries
	 * with the same id are equal whatever their row data.
	 */
	class SortEntry {
		private Object rowSet[];

		private String id;

		SortEntry(String id, Object[] rowSet) {
			this.id = id;
			this.rowSet = rowSet;
		}
		public boolean equals(Object anObject)
			{
			if (anObject == this)
				return true;
			if (anObject instanceof SortEntry)
			{
				SortEntry entry = (SortEntry)	anObject;
				return id.equals(entry.id);
			}

			return false;
		}

		public String toString() { return id; }
		public Object[] rowSet() { return rowSet; }
	}

	// This proxy is used to wrap user objects, as they are
	// stored on the table in the view.  Because of this,
	// the proxy has methods that make the user table work
	// more smoothly.
	class SelectorProxy {
		private String	identifier	= null;
		private User	user		= null;

		public SelectorProxy(String id, User initUser) {
			identifier	= id;
			user		= initUser;
		}

		public User getUser() {
			return user;
		}

		/**
		 * Swaps in a new user and returns the one it replaced.
		 */
		public User setUser(User newUser) {
			User oldUser	= user;
			user		= newUser;

			return oldUser;
		}

		public String getID() {
			return identifier;
		}

		public String toString() {
			return identifier;
		}

		public String dumpProxy() {
			StringBuffer bf = new StringBuffer("SelectorProxy Object: ID=");
			bf.append(identifier).append(", User=").append(user);

			return bf.toString();
		}

		/**
		 * Compares only the displayed identifier, so two proxies for the same id are equal even
		 * when they hold different User instances.
		 */
		public boolean equals(Object anObject) {
                	if (anObject == this)
				return true;
                	if (anObject instanceof SelectorProxy) {
                    		SelectorProxy usr = (SelectorProxy) anObject;
                    		return identifier.equals(usr.identifier);
			}

                	return false;
		}

		/**
		 * Besides clearing its own fields, this releases the enclosing dialog's data pool and both
		 * loaded panes, so after it runs those are gone for the whole dialog.
		 */
		public void cleanup() {
			user		= null;
			identifier	= null;
			panelDataPool	= null;

			if (applicationsPane != null) {
				applicationsPane.cleanup();
				applicationsPane = null;
			}

			if (navigatorViewsPane != null) {
				navigatorViewsPane.cleanup();
				navigatorViewsPane = null;
			}
		}
	}

    /**
     * Tab container for the lower half of the splitter, with its context popup turned off.
     */
    private static class UserDataTabbedAdapter extends TabbedAdapter {
        private final UserAdministrationDialog outer;
        private UserDataTabbedAdapter(UserAdministrationDialog outer) {
            this.outer = outer;
        }
        public boolean isPopupEnabled() {
            return false;
        }
    }


    /**
     * Tree adapter for the permission tree, with its context popup turned off.
     */
    private static class UserDataTreeAdapter extends TreeAdapter {
        private final UserAdministrationDialog outer;
        private UserDataTreeAdapter(UserAdministrationDialog outer) {
            this.outer = outer;
        }
        public boolean isPopupEnabled() {
            return false;
        }
    }


	/**
	 * Forwards tab activation and deactivation to a UserPanelHandler when one is known; the
	 * permissions tab uses the dialog itself as handler, and the loaded panels use their own class
	 * handler.
	 */
	private static class UserDataPanelAdapter
		extends PanelAdapter
	{
		UserPanelHandler	theHandler	= null;
		CPanel			thePane		= null;

		public UserDataPanelAdapter(UserPanelHandler initHandler) {
			super();
			theHandler = initHandler;
		}

		/**
		 * The pane becomes this adapter's child; activate and deactivate do nothing unless the
		 * pane's class handler implements UserPanelHandler.
		 */
		public UserDataPanelAdapter(CPanel pane) {
			super();
			addComponent(pane);
			thePane = pane;

			CPanelHandler panelHandler = pane.getClassHandler();
			if (panelHandler instanceof UserPanelHandler) {
				theHandler = (UserPanelHandler) panelHandler;
			}
		}

		public void activate() {
			if (theHandler != null)
				theHandler.panelActivated();
		}

		public void deactivate() {
			if (theHandler != null)
				theHandler.panelDeactivated();
		}

		/**
		 * Only detaches the pane and drops the handler; the panes themselves are cleaned up by the
		 * dialog's cleanup.
		 */
		public void cleanup() {
			if (thePane != null) {
				removeComponent(thePane);
				thePane = null;
			}
			theHandler = null;
		}
	}


	/**
	 * Top panel that holds the user table; its toolbar actions come back through actionPerformed
	 * and are passed to uaDialog, which layoutClientPane sets to the same dialog as outer.
	 */
	private static class UserPanelAdapter
		extends PanelAdapter
		implements ActionAdapterListener
	{
		private UserAdministrationDialog uaDialog;
		private final UserAdministrationDialog outer;

		private UserPanelAdapter(UserAdministrationDialog outer, UserAdministrationDialog uaDialog) {
			super();
			this.outer = outer;
			this.uaDialog = uaDialog;
			setPopupEnabled(true);
		}

		public boolean isSplittable() { return false; }

		/**
		 * The toolbar exists only when the current user may modify users; otherwise this returns
		 * null and createNew, createAnother and removeUser stay null, which is why the selection
		 * listener checks them for null before enabling them.
		 */
		public ToolBarAdapter buildToolBar() {
			Function function = unit.entry(entryOf.Public, "buildToolBar()");

			ToolBarAdapter tb = null;
			if (outer.userModify) {
	    		tb = new ToolBarAdapter(getAppContext());
	    		ImageIcon createNewGlyph = new ImageIcon(imageBundle.getImage("KFWd049a"));
	    		ImageIcon createAnotherGlyph =
    				new ImageIcon(imageBundle.getImage("KFWd049b"));
	    		ImageIcon deleteUserGlyph =
    				new ImageIcon(imageBundle.getImage("KFWd049c"));

	    		outer.createNew = new ActionAdapter(this,
			    	Action.USERCREATE, bundle.getString("KFWc0105"), createNewGlyph);
	    		tb.addAction(outer.createNew);
	    		outer.createAnother = new ActionAdapter(this,
			    	Action.USERCREATEANOTHER, bundle.getString("KFWc0106"), createAnotherGlyph);
	    		tb.addAction(outer.createAnother);
	    		outer.removeUser = new ActionAdapter(this,
			    	Action.USERDELETE, bundle.getString("KFWc0107"), deleteUserGlyph);
	    		tb.addAction(outer.removeUser);
			}

			return (ToolBarAdapter) function.exitFunction(tb);
		}

		/**
		 * Maps the Action codes of the three toolbar buttons to the dialog's handlers; any other
		 * code is ignored.
		 */
		public void actionPerformed(ActionAdapterEvent ce) {
			Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

			switch (ce.getAction()) {
				case Action.USERCREATE:
					uaDialog.createNewUser();
					break;
				case Action.USERCREATEANOTHER:
					uaDialog.createAnotherUser();
					break;
				case Action.USERDELETE:
					uaDialog.removeUsers();
					break;
				default:
			}

			function.exit();
		}

		/**
		 * Drops the dialog's references to the three toolbar actions before the base adapter
		 * cleanup runs.
		 */
		public void cleanup() {
			outer.createNew		= null;
			outer.createAnother	= null;
			outer.removeUser	= null;

			super.cleanup();
		}
	}


	/**
	 * Factory that only calls the constructor with the given owner frame.
	 */
	public static UserAdministrationDialog make(Frame f) {
		return new UserAdministrationDialog(f);
	}

	/**
	 * Builds the layout and starts loading the users; if updateClientFromModel reports failure the
	 * dialog ends at once.
	 */
	public UserAdministrationDialog(Frame f) {
		super(f, true, 15, true);

		Function function = unit.entry(entryOf.Public, "UserAdministrationDialog(Frame)");

		theFrame = f;

		// Initialize the PBased data pool.
		panelDataPool = new PBasedPanelDataPool();
		// Changes to the pool come back through propertyChanged and propertyAdded into
		// processPBasedEvent, which drives the status text and the enabled state of buttons 1 and
		// 4.
		panelDataPool.addPBasedListener(this);

		// userModify controls the toolbar, cell editing, check-box enabling and buttons 1 and 4;
		// the permission string has the same slash-separated form that getKeyFromPath builds.
		userModify = UserManager.getCurrentUser().isPermitted("KFW/USER/*/MODIFY");

		setTitle(bundle.getString("KFWc0100"));

		setResizable(true);

		 layoutClientPane();

		// Make the dialog modal.
		dialog.setModal(true);

		// Determine the location for the user data dialog.
		Dimension scrSize       = dialog.getToolkit().getScreenSize();
		Dimension frameSize     = getWindow().getSize();
		// Centers the window on the screen; for example, a 1280x1024 screen and a 650x650 window
		// give the point (315, 187).
		Point     initialPoint  = new Point((scrSize.width - frameSize.width) / 2, (scrSize.height - frameSize.height) / 2);
		setSuitableLocation(initialPoint, null);

		// Here we load up the users.
		if (!updateClientFromModel())
			end();

		// Add a listener to handle window events.
		windowListener = new UserAdministrationDialogClosure(this);
		// Window events go to UserAdministrationDialogClosure; cleanup removes this listener
		// again.
		addWindowListener(windowListener);

		function.exit();
	}

	
	/**
	 * Keyboard focus starts on the user table.
	 */
	protected Component getInitialFocusComponent() {
    	return userTable;
  	}

	/**
	 * Writes the ready text into pool key "-1058", which processPBasedEvent passes on to
	 * setStatus.
	 */
	public void panelActivated() {
        if (panelDataPool != null)
            panelDataPool.setCurrentValue("-1058", READY_TEXT);
    }


	public void panelDeactivated() { }


	/**
	 * Builds the splitter with the user table panel on one side and the three-tab panel on the
	 * other, wires the table's mouse and selection listeners, and loads the two serialized panels.
	 */
	private void layoutClientPane() {
		Function function = unit.entry(entryOf.Public, "layoutClientPane");

		JPanel panel = new JPanel(new BorderLayout());
		getClientPane().add(panel, BorderLayout.CENTER);

		theSplitter = new SplitterAdapter();
		theSplitter.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		panel.add((Component) theSplitter.getComponent());

		// Create the panel which holds the users list.
		userPanel = new UserPanelAdapter(this, this);
		// Layout constraints set each adapter's slot: 0 is the user panel and 1 the tab panel in
		// the splitter, and the tabs use 0, 1 and 2.
		userPanel.setLayoutConstraints(new Integer(0)); // REAL magic numbers here.
		userPanel.setSplittable(false);

		JPanel userPanelComponent = (JPanel) userPanel.getComponent();
		userPanelComponent.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			bundle.getString("KFWc0101"), TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
			null, Colors.borderTextForeground()), BorderFactory.createEmptyBorder(
			4, 4, 4, 4)));

		userPanelComponent.setLayout(new BorderLayout());

		userTableModel	= new UserTableModel(this);
		userTable	= new JTable((DefaultTableModel) userTableModel);
		ListSelectionModel selModel = userTable.getSelectionModel();
		selModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		TableHelper.prepStdTable(userTable, false);
		userTable.setRowSelectionAllowed(true);
		userTable.setColumnSelectionAllowed(false);

		// Mouse events on the table go to UserAdministrationDialogClosure2; cleanup removes this
		// listener.
		contextClickHandler = new UserAdministrationDialogClosure2(this);
		userTable.addMouseListener(contextClickHandler);

		// Reacts to the final event of each selection change, loading a single user or clearing
		// the lower pane; while loading or saving is under way it instead puts back the previous
		// selection.
		userTableSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					// Ends any running name or description edit first, so that the edit is
					// gathered into the user before the selection moves on.
					stopCellEditing();

					int selCount = userTable.getSelectedRowCount();
					if (rowSelectionAllowed && weHaveValidData) {
						if (selCount == 1) {
							// Cleared here and set to true again by selectNewUser once the user is
							// loaded, so selection events fired meanwhile, for example by its
							// dialogs, take the restore branch instead of loading another user.
							rowSelectionAllowed = false;

							showLowerPane(true);

							selectNewUser(e, true);
						}
						else {
							showLowerPane(false);
							selectNewUser(e, false);
						}

						if (createAnother != null)
							createAnother.setEnabled(isCreateAnotherInContext());
						if (removeUser != null)
							removeUser.setEnabled(isRemoveInContext());
					}
					else {
						// Restore branch: entries recorded in selectedRows are reselected from
						// last to first with this listener detached, so reselecting does not
						// re-enter it; for example [2, -1, 5] selects 5 and then adds 2.
						int rowCount = userTable.getRowCount();
						boolean first= true;

						if (selectedRows != null) {
							userTable.getSelectionModel().removeListSelectionListener(
								userTableSelectionListener);
							for (int i = selectedRows.length - 1; i >= 0; --i) {
								// Rows marked -1 have been removed.
								if (selectedRows[i] >= 0) {
									if (first) {
										userTable.setRowSelectionInterval(selectedRows[i], selectedRows[i]);
										first = false;
									}
									else {
										userTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
									}
								}
							}
							userTable.getSelectionModel().addListSelectionListener(
								userTableSelectionListener);
						}
						else {
							// A stale row is reset to the first row; for example, if selectedRow
							// is 7 but the table now has 5 rows, row 0 is selected.
							if (selectedRow < 0 || selectedRow >= rowCount)
								selectedRow = 0;
							userTable.setRowSelectionInterval(selectedRow,selectedRow);
						}
					}
				}
			}
		};
		selModel.addListSelectionListener(userTableSelectionListener);

		JScrollPane scrollPane = new JScrollPane(userTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		userPanelComponent.add(scrollPane, BorderLayout.CENTER);

		// Create the panel which holds user authorizations.
		tabbedAdapter = new UserDataTabbedAdapter(this);
		tabbedAdapter.setLayoutConstraints(new Integer(1));
		tabbedAdapter.setSplittable(false);
		tabbedAdapter.registerComponentListeners();

		UserDataPanelAdapter authAdapter = new UserDataPanelAdapter(this);
		authAdapter.setLayoutConstraints(new Integer(0)); // REAL magic numbers here.
		// The tab label text and image key are stored as adapter properties; the tabs built from
		// the two loaded panels below do the same.
		authAdapter.putProperty("-1022", bundle.getString("KFWc0104"));
		authAdapter.putProperty("-3000", "KFWd051");
		tabbedAdapter.addComponent(authAdapter);

		JPanel dataPanelComponent = (JPanel) authAdapter.getComponent();
		dataPanelComponent.setLayout(new GridLayout());

		objectPanel = new JPanel(new BorderLayout());
		authorityTree = new UserDataTreeAdapter(this);
		((JTree) authorityTree.getComponent()).setModel(null);

		// The tree scroller, the check-box scroller and both loaded panels are shown or hidden
		// together by showLowerPane.
		treeScroller = new JScrollPane((Component) authorityTree.getComponent());
		treeScroller.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			bundle.getString("KFWc0102"), TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
			null, Colors.borderTextForeground()), BorderFactory.createEmptyBorder(
			4, 4, 4, 4)));

		authorityTree.registerComponentListeners();
		authorityTree.addModelSelectListener(this);

		objectPanel.add(treeScroller, BorderLayout.CENTER);

		// Create the panel which holds the authorizations selected.
		JPanel permBorderPanel = new JPanel(new BorderLayout());
		// Vertical box of MyCheckBox items that modelSelected rebuilds for each tree node;
		// authsScroller's viewport is set to it again after every rebuild.
		authList = new JPanel();
		authsScroller = new JScrollPane();
		authsScroller.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			bundle.getString("KFWc0104"), TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
			null, Colors.borderTextForeground()), BorderFactory.createEmptyBorder(
			4, 4, 4, 4)));

		authList.setLayout(new BoxLayout(authList, BoxLayout.Y_AXIS));

		permBorderPanel.add(authsScroller, BorderLayout.CENTER);

		dataPanelComponent.add(objectPanel);
		dataPanelComponent.add(permBorderPanel);

		// Finally create the other two tabs now, firsst the available
		// applications one.
		applicationsPane = bundle.getPanel("panels/allowedappspanel.ser", false);

		// The loaded panels exchange data with this dialog only through panelDataPool: key "-1036"
		// carries userModify, "-1032" the allowed applications and "-12107" the assigned views,
		// which selectNewUser sets and collectChanges reads back.
		UserDataPanelAdapter otherAuthAdapter =
			new UserDataPanelAdapter(applicationsPane);
		otherAuthAdapter.setLayoutConstraints(new Integer(1)); // REAL magic numbers here.
		otherAuthAdapter.putProperty("-1022", bundle.getString("KFWc0104b"));
		otherAuthAdapter.putProperty("-3000", "KFWd053");
		tabbedAdapter.addAdapter(otherAuthAdapter);

		// Second, the "Navigator Views" Pane
		navigatorViewsPane = bundle.getPanel("panels/navigatorviewspanel.ser", false);

		UserDataPanelAdapter viewsDataPanelAdapter = new UserDataPanelAdapter(navigatorViewsPane);
		viewsDataPanelAdapter.setLayoutConstraints(new Integer(2)); // REAL magic numbers here.
		viewsDataPanelAdapter.putProperty("-1022", bundle.getString("KFWc0104a"));
		viewsDataPanelAdapter.putProperty("-3000", "KFWd052");
		tabbedAdapter.addAdapter(viewsDataPanelAdapter);

		// Add them to the top level splitter.
		theSplitter.addAdapter(userPanel);
		theSplitter.addAdapter(tabbedAdapter);

        final Window window = getWindow();
        window.setSize(new Dimension(650, 650));
        final Dimension totalSize  = window.getSize();
		// With the 650x650 size the divider sits at 650/2 - 650/8 = 325 - 81 = 244 pixels.
		theSplitter.setDividerLocation(totalSize.height / 2 - (totalSize.height / 8));
		theSplitter.layout(true);
		theSplitter.render();

		function.exit();
	}


// Begin - user action handlers.

	private void showLowerPane(boolean show) {
		// Used with false when zero or several rows are selected, so the permission widgets are
		// only visible for a single user.
		authsScroller.setVisible(show);
		treeScroller.setVisible(show);
		applicationsPane.setVisible(show);
		navigatorViewsPane.setVisible(show);

		// Revalidate and repaint so the splitter lays out again after the visibility change.
		getClientPane().revalidate();
		getClientPane().repaint();
	}


    protected void buildPopup(MenuDefinition menuDefinition, ActionDispatcher thisPopup, AdapterInputEvent e)
	{
		// The popup menu is filled by ObjectTypeMgr from the action context, which includes this
		// dialog and the selected-row count, for the UserAdminRow type.
		ObjectTypeMgr.addObjectActions(getActionContext(), menuDefinition, thisPopup, new UserAdminRow(), false);
    }


	/**
	 * With one row selected, removal is allowed unless that user is the internal "_ USER _" or the
	 * current user; with two or more rows it is allowed, and removeUserRow refuses protected rows
	 * one by one; with no rows it is not allowed.
	 */
	public boolean isRemoveInContext() {
		Function function = unit.entry(entryOf.Public, "isRemoveInContext()");

	    boolean canRemove;
		int rowsSelected = userTable.getSelectedRowCount();

	    if (selectedUser != null && rowsSelected == 1) {
		    String userID = selectedUser.getUserId();
		    canRemove = !(userID.equals("_ USER _"))
				&& !(userID.equals(UserManager.getCurrentUser().getUserId()));
	    }
	    else {
			canRemove = rowsSelected > 1;
	    }

	    return function.exitFunction(canRemove);
	}


    	public boolean isModifyUserInContext() {
	    Function function = unit.entry(entryOf.Public, "isModifyUserInContext()");

	    // Modify applies to exactly one selected row.
	    return function.exitFunction(userTable.getSelectedRowCount() == 1);
    	}


	/**
	 * Creating a new user never depends on the selection.
	 */
	public boolean isCreateNewInContext() {
		return true;
	}

	public boolean isCreateAnotherInContext() {
	    Function function = unit.entry(entryOf.Public, "isCreateAnotherInContext()");

	    // Create-another copies the selected user, so it needs exactly one selected row.
	    return function.exitFunction(userTable.getSelectedRowCount() == 1);
	}

	/**
	 * Adds this dialog and the number of selected rows to the base context; with three rows
	 * selected, CONTEXT_SELECTED_COUNT holds Integer 3.
	 */
	public Hashtable getActionContext()
	{
		Function function = unit.entry(entryOf.Public, "getActionContext()");

		Hashtable context = super.getActionContext();
		context.put(CONTEXT_DIALOG, this);
		context.put(CONTEXT_SELECTED_COUNT, new Integer(userTable.getSelectedRowCount()));

		return (Hashtable) function.exitFunction(context);
	}

	/**
	 * A right-click on an unselected row first selects that row and stores the event;
	 * selectNewUser shows the stored popup once the user is loaded, while a click on an already
	 * selected row shows the popup at once.
	 */
	final void showContextMenu(MouseEvent me) {
	    Function function = unit.entry(entryOf.Public, "showContextMenu(MouseEvent)");

		AdapterInputEvent popupEvent = new AdapterInputEvent(userPanel, me);

		int currRow = userTable.rowAtPoint(me.getPoint());

		if (!userTable.isRowSelected(currRow)) {
			popupMenuEvent = popupEvent;
			userTable.setRowSelectionInterval(currRow, currRow);
		}
		else {
			popupRequested(popupEvent);
		}

	    function.exit();
	}


	//--- Handle all the user row selection events.
	private void selectNewUser(ListSelectionEvent e, boolean singleUserSelected) {
	    Function function = unit.entry(entryOf.Public, "selectNewUser(ListSelectionListener, boolean)");

		// Loads the first selected row inside the changed range; for example, an event from row 2
		// to row 5 with only row 4 selected loads row 4.
		int firstIndex = e.getFirstIndex();
		int lastIndex  = e.getLastIndex();

		for (int index = firstIndex; index <= lastIndex; ++index)
		{
			if (userTable.isRowSelected(index)) {
				selectNewUser(index, singleUserSelected);
				break;
			}
		}

	    function.exit();
	}


	/**
	 * Leaves the previous user by gathering its edits and offering to save them, then loads the
	 * user of currRow: it rebuilds the permission tree, selects a starting node, fills the loaded
	 * panels and finally runs any pending modify or popup request.
	 */
	private void selectNewUser(int currRow, boolean singleUserSelected) {
	    		Function function = unit.entry(entryOf.Public, "selectNewUser(int, boolean)");

		if (currRow < 0) {
			// Nothing to select.
			function.exit();
			return;
		}

		// Order matters: collectChanges must move pending edits into selectedUser before isDirty
		// is asked, and cleanupPermissionList detaches this dialog from the old check boxes before
		// they are discarded.
		if (selectedUser != null) {
			// A User was there earlier, collect up any data changes.
			collectChanges();

			// Cleanup any widgets from the previous selected user's permissions.
			cleanupPermissionList();

			// Check for dirty here.
			if (selectedUser.isDirty())
				requestSaveConfirmation();
		}

		// Unselect the last selected user.
		authList.removeAll();
		authsScroller.setViewportView(authList);

		if (singleUserSelected) {
			// Get the user selected.
			userTable.getColumnModel();
			if (idColumn >= 0) {
				SelectorProxy tempProxy = (SelectorProxy)
					userTableModel.getValueAt(currRow, idColumn);
				// The user is marked clean and copied into selectedUserBackup, which
				// restoreCurrentRow uses later; after that the working object is replaced by a
				// copy fetched again from UserManager.
				selectedUser	= tempProxy.getUser();
				selectedUser.setDirty(false);
				selectedUserBackup = new User(selectedUser);
				selectedRow	= currRow;

				setUserFeedback(true);

				// Load up the user again.
				selectedUser = UserManager.getUser(selectedUser.getUserId(), true);
				if (selectedUser != null) {
					// These eligibility flags decide in modelSelected whether the AUTHORMODE and
					// ADMINMODE boxes can be changed when the current user edits their own
					// settings.
					userAuthorModeEligible = selectedUser.isPermitted(
						"KFW/USER/*/AUTHORMODE_ELIGIBLE");

					userAdminModeEligible = selectedUser.isPermitted(
						"KFW/USER/*/ADMINMODE_ELIGIBLE");

					// Create the authorities tree for this user.
					PBasedTree tree = createAuthoritiesTree(
						selectedUser, tempProxy.getID());

					// It the tree is changing, remove all nodes
					// first, to get rid of the subscribers
					// that were added by the actual PBasedModel
					// instances in the last tree.
					PBasedModel oldModel = (PBasedModel)
						authorityTree.getModel();
					if ((oldModel != null) &&
						(oldModel instanceof PBasedTree)) {
						PBasedTree oldTree = (PBasedTree) oldModel;
						oldTree.removeAllNodes();
					}

					authorityTree.setModel(tree);
					authorityTree.renderComponent();
					authorityTree.expandAll();

					// Select the first node, up to three levels deep,
					// that holds permission leaves.
					PBased node	= (PBased) tree.childNodes((PBased)
						tree.getRootNode()).nextElement();
					PBased newNode	= null;
					if (node.getProperty("-2012") != null)
						newNode = node;
					else if ((node = (PBased) tree.childNodes(node).nextElement()).
						getProperty("-2012") != null)
						newNode = node;
					else if ((node = (PBased) tree.childNodes(node).nextElement()).
						getProperty("-2012") != null)
						newNode = node;

					if (newNode != null)
						authorityTree.selectObject(newNode, false);

					// Initial values for the loaded panels go into the shared pool, and each pane
					// reads them in setData.
					panelDataPool.setInitialValue("-1036", new Boolean(userModify));
					panelDataPool.setInitialValue("-1032",
						selectedUser.getAllowedApplications());
					applicationsPane.setData(panelDataPool);

					panelDataPool.setInitialValue("-12107",
						selectedUser.getAssignedViews());
					navigatorViewsPane.setData(panelDataPool);
				}
				else {
					Toolkit.getDefaultToolkit().beep();
					setUserFeedback(false);
					JOptionPane.showMessageDialog(
						SwingUtilities.getRoot((Component) getComponent()), msgBundle.
						getString("PANEL_USER_NOTFOUND_ERROR"), bundle.
						getString("KFWc0100"), JOptionPane.ERROR_MESSAGE);

					showLowerPane(false);
				}

				// Writes the reloaded user back into its row with a new SelectorProxy;
				// refreshUserRow does nothing when the user could not be found.
				refreshUserRow(selectedUser, selectedRow);

				rowSelectionAllowed = true;

				setUserFeedback(false);

				// A pending modify request takes precedence; otherwise a popup stored by
				// showContextMenu is shown now, and it is dropped if the user could not be loaded.
				if (modifyUserAfterFetch) {
					modifyUserAfterFetch = false;
					if (selectedUser != null) {
						modifyUser();
					}
				}
				else if (popupMenuEvent != null) {
					if (selectedUser != null) {
						popupRequested(popupMenuEvent);
					}
					popupMenuEvent = null;
				}
			}
		}

		function.exit();
	}


	/**
	 * The root node gets the displayed id in the same argument position where addBranch passes the
	 * translated node text; each top-level permission element then becomes a branch.
	 */
	private PBasedTree createAuthoritiesTree(User theUser, String theID) {
	    Function function = unit.entry(entryOf.Public, "CreateAuthoritiesTree(User,String)");

		PBasedTree tree = new PBasedTree();
		PBasedModel rootNode = new PBasedModel("Root", ROOT_NODE, theID);
		tree.add(rootNode);

		Enumeration realms = theUser.getPermissions().propertyElements();
		while (realms.hasMoreElements()) {
			addBranch(tree, rootNode, (PropertyElement)
				realms.nextElement(), "");
		}

		return (PBasedTree) function.exitFunction(tree);
	}


	/**
	 * Adds one permission set as a tree node and recurses into its nested sets; for
	 * {KFW:{USER:{*:{MODIFY,VIEW}}}} it creates REALM node "KFW:0" and AUTH node "USER:1", and
	 * because "*" adds no node, MODIFY and VIEW become leaves of "USER:1".
	 */
	private void addBranch(PBasedTree	tree,
			       MutablePBased	parent,
			       PropertyElement	element,
			       String		fullKey) {
	    Function function = unit.entry(entryOf.Public,
		"addBranch(PBasedTree,MutablePBased,PropertyElement,String)");

		MutablePBased	newBranch;
		String		elementName	= element.getName();
		Object		elementValue	= element.getValue();

		// Builds this element's full key for the children; for example, fullKey "KFW" and name
		// "USER" give "KFW/USER", and an empty fullKey gives just "USER".
		StringBuffer tempBuf = new StringBuffer(fullKey);
		if (fullKey.length() > 0)
			tempBuf.append("/");
		tempBuf.append(elementName);

		// Elements that are not property sets add no node here; only their parent's loop collects
		// them as leaves.
		if (elementValue instanceof PropertySet) {
			Object nodeType = null;
			// A "*" level adds no node, so its children and leaves attach to the parent node.
			if (elementName.equals("*")) {
				newBranch = parent;
			}
			else {
				String nodeText = UserManager.translateTerm(elementName);
				StringBuffer id = new StringBuffer(elementName);
				// The counter suffix keeps node ids distinct when the same name appears in several
				// branches, such as "USER:1" and "USER:4"; it keeps counting across users because
				// it is never reset.
				id.append(":").append(uniqueID++);

				nodeType = (fullKey.length() == 0)
					? REALM_NODE : AUTH_NODE;
				newBranch = new PBasedModel(id.toString(),
					(String) nodeType, nodeText);

				tree.add(newBranch);

				tree.addEdge(parent, newBranch, null, lessCollator,
					null, "-1022");
			}

			Array leaves = null;
			Enumeration leafNodes = ((PropertySet)
				elementValue).propertyElements();
			while (leafNodes.hasMoreElements()) {
				PropertyElement thisElement = (PropertyElement
					) leafNodes.nextElement();
				if (thisElement.getValue() instanceof PropertySet) {
					addBranch(tree, newBranch, (PropertyElement)
					thisElement, tempBuf.toString());
				}
				else {
					if (leaves == null)
						leaves = new Array();
					leaves.add(thisElement);
				}
			}

			// Leaves are stored as one Array under "-2012" on the node, or on the parent for a "*"
			// level, which is where modelSelected and the node search in selectNewUser look for
			// them.
			if (leaves != null) {
				newBranch.putProperty("-2012", leaves);
				nodeType = null;
			}
		}

		function.exit();
	}


	//--- The Signature interface method.
	public void modelOpened(ModelEvent e) { }

	//--- The User Selection interface method.
	public void modelSelected(ModelEvent me)
	{
	    Function function = unit.entry(entryOf.Public, "modelSelected(ModelEvent)");
		// Runs only with one user selected; collectChanges first moves pending panel and table
		// edits into that user.
		if (userTable.getSelectedRowCount() == 1) {
			// A User was there earlier, collect up any data changes.
			collectChanges();

			PBasedModel model = (PBasedModel) me.getModel();
			lastModelSelected = model;
			// lastAuthorityPath stays null unless the node has leaves, and actionPerformed builds
			// permission keys from it.
			lastAuthorityPath = null;

			authList.removeAll();
			if (model.getProperty("-1021").equals(AUTH_NODE)) {
				boolean	modifyOrView = false;
				String	elementName = (String) model.getProperty("-1020");

				// Strips the counter suffix that addBranch added, so "USER:1" becomes "USER".
				int elementClass = elementName.indexOf(':');
				if (elementClass > 0)
					elementName = elementName.substring(0, elementClass);

				// A USER or WORKSPACE node of the logged-in user's own record sets modifyOrView,
				// which locks MODIFY and VIEW and makes AUTHORMODE and ADMINMODE depend on the
				// eligibility flags.
				if (((elementName.equals("USER")) || (elementName.equals("WORKSPACE")))
					&& (selectedUser.getUserId().equals(UserManager.getCurrentUser().getUserId())))
						modifyOrView = true;

				Array v = (Array) model.getProperty("-2012");
				if (v != null) {
					lastAuthorityPath = ((PBasedTree)
						authorityTree.getModel()).getPathForNode(model);
					Enumeration elements = v.elements();
					while (elements.hasMoreElements()) {
						PropertyElement thisElement = (PropertyElement) elements.nextElement();
						elementName = thisElement.getName();

						StringBuffer keyBuf = new StringBuffer(getKeyFromPath(lastAuthorityPath));
						keyBuf.append(elementName);

						MyCheckBox mcb = new MyCheckBox(elementName,
							UserManager.translateTerm(elementName));
						mcb.addActionListener(this);
						Object elementValue = thisElement.getValue();
						// A Boolean value only sets the checked state and leaves the box enabled.
						if (elementValue instanceof Boolean)
						{
							mcb.setSelected(((Boolean) elementValue).booleanValue());
						}
						else if (elementValue instanceof String)
						{
							// A String value is read by letter: a first letter 'T' checks the box
							// and a second letter 'I' disables it, and the result is then limited
							// by userModify; "TI" gives checked and disabled, and "F" gives
							// unchecked and enabled if userModify allows.
							boolean selected = true;
							boolean enabled	 = true;
							String  boolVal  = ((String) elementValue).toUpperCase();

							if (boolVal.length() > 0)
								selected	= (boolVal.charAt(0) == 'T');
							if (boolVal.length() > 1)
								enabled		= (boolVal.charAt(1) != 'I');
							enabled		&= userModify;
							mcb.setSelected(selected);
							mcb.setEnabled(enabled);

							if (function.isTracing(classOf.Detail))
								function.print(mcb.getText() + " (1)--> " + enabled);
						}

						if (modifyOrView && ((elementName.equals("MODIFY")) || (elementName.equals("VIEW")))) {
							mcb.setEnabled(false);

							if (function.isTracing(classOf.Detail))
								function.print(mcb.getText() + " (2)--> " + false);
						}

						if (function.isTracing(classOf.Detail)) {
							function.print("self = " + modifyOrView);
							function.print("id = " + elementName);
							function.print("userAuthorModeEligible = " + userAuthorModeEligible);
							function.print("userAdminModeEligible = " + userAdminModeEligible);
						}

						if (modifyOrView) {
							if (elementName.equals("AUTHORMODE")) {
								if (userAuthorModeEligible) {
									mcb.setEnabled(true);

									if (function.isTracing(classOf.Detail))
										function.print(mcb.getText() + " (3)--> " + true);

									// okOverride keeps processPBasedEvent enabling buttons 1 and 4
									// even without userModify, so an eligible user can save their
									// own mode change.
									okOverride = true;

									EditButtonPanel ePanel = getButtonPanel();
									ePanel.getButton(1).setEnabled(true);
									ePanel.getButton(4).setEnabled(true);
								}
								else {
									mcb.setEnabled(false);

									if (function.isTracing(classOf.Detail))
										function.print(mcb.getText() + " (4)--> " + false);
								}
							}

							if (elementName.equals("ADMINMODE")) {
								if (userAdminModeEligible) {
									mcb.setEnabled(true);

									if (function.isTracing(classOf.Detail))
										function.print(mcb.getText() + " (5)--> " + true);

									okOverride = true;

									EditButtonPanel ePanel = getButtonPanel();
									ePanel.getButton(1).setEnabled(true);
									ePanel.getButton(4).setEnabled(true);
								}
								else {
									mcb.setEnabled(false);

									if (function.isTracing(classOf.Detail))
										function.print(mcb.getText() + " (6)--> " + false);
								}
							}
						}

						authList.add(mcb);
					}
				}
			}

			// The glue keeps the check boxes packed at the top of the list.
			authList.add(Box.createVerticalGlue());
			authsScroller.setViewportView(authList);
		}

		function.exit();
	}


	//--- The ActionListener interface method.
	public void actionPerformed(ActionEvent e)
	{
	    // Turns a check-box click into a permission change: it builds the full key, applies any
	    // cross-referenced permissions through processXRef, and then sets the clicked permission
	    // itself.
	    Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

		// One of the MyCheckBoxes has been set or reset, so find out which one
		// and change the user accordingly.
		Object eventObject = e.getSource();
		if (eventObject instanceof MyCheckBox) {
			MyCheckBox mcb = (MyCheckBox) eventObject;
			String path = new String(getKeyFromPath(lastAuthorityPath));

			StringBuffer depKeyBuf = new StringBuffer(path);
			depKeyBuf.append(mcb.getID());
			String depKey = depKeyBuf.toString();
	    		Array xref = null;

			boolean isChecked = mcb.isSelected();
			// Checking a box looks up getPermissionXRef for the key and unchecking looks up
			// getDependentXRef; a null result means no prompt is shown.
			if (isChecked) {
				xref = UserManager.getPermissionXRef(depKey);
			}
			else {
				xref = UserManager.getDependentXRef(depKey);
			}

			// The final setPermission uses the box's state after processXRef, so when the prompt
			// is cancelled and the box is put back, the original state is written again.
			if (xref != null)
				processXRef(mcb, depKey, path, xref, isChecked);

			// Set the permission to this state either way
	    		selectedUser.setPermission(depKey, mcb.isSelected(), false);
		}

		function.exit();
	}


	private void processXRef(MyCheckBox	cb,
				 String		depKey,
				 String		path,
				 Array		xref,
				 boolean	isChecked)
	{
	    	// Lists the cross-referenced keys whose state would change, asks for confirmation when
	    	// there are any, and on OK sets every listed key to the new state; on cancel it puts
	    	// the clicked box back.
	    	Function function = unit.entry(entryOf.Public, "processXref(MyCheckBox,String,String,Array,boolean)");

	    	// Someone has changed the selected user's permissions,
		// keep track of the permissions that change because
		// of this permission change.
	    	JPanel panel       = new JPanel(new BorderLayout());
	    	JPanel contentPane = new JPanel();
	    	JLabel infoLbl     = new JLabel();

	    	// The prompt names the clicked permission as translated object id and permission,
	    	// joined by PARTS_SEPARATOR.
	    	String[] permKeyElems = UserManager.getKeyParts(depKey);
	    	StringBuffer depKeyBuf = new StringBuffer(UserManager.
			translateTerm(permKeyElems[UserManager.KEY_OBJECTID_INDEX]));
	    	depKeyBuf.append(PARTS_SEPARATOR).append(UserManager.
			translateTerm(permKeyElems[UserManager.KEY_PERMISSION_INDEX]));

	    	String text;
	    	String[] msgParams = new String[1];
		msgParams[0] = depKeyBuf.toString();
	    	if (isChecked) {	// Setting.
			text = msgBundle.getString("PANEL_USER_PERMISSION_DEPEND_SET_TEXT");
	    	}
	    	else {		// Resetting.
			text = msgBundle.getString("PANEL_USER_PERMISSION_DEPEND_RESET_TEXT");
	    	}

	    	infoLbl.setText(FixMessageFormat.format(text, msgParams));

	    	Enumeration list = xref.elements();
	    	int changeCount = 0;

	    	String[] changedPermissions = new String[xref.size()];

	    	while (list.hasMoreElements()) {

				String permKey = (String) list.nextElement();
				String[] keyElements = UserManager.getKeyParts(permKey);
				StringBuffer newKeyBuf = new StringBuffer(UserManager.
					translateTerm(keyElements[UserManager.KEY_OBJECTID_INDEX]));

				// Only keys whose current state differs from the target are listed; for example,
				// checking with cross-references [A, B] where A is already granted lists only B.
				boolean isPermitted = isChecked;

				if (isPermitted != selectedUser.isPermitted(permKey, false)) {
					newKeyBuf.append(PARTS_SEPARATOR).append(UserManager.
						translateTerm(keyElements[UserManager.KEY_PERMISSION_INDEX]));
					changedPermissions[changeCount++] = newKeyBuf.toString();
				}
	    	}

	    	JList changesList = new JList(changedPermissions); // With the symbolic names
			changesList.setBackground(Colors.dialogBackground());
	    	contentPane.add(changesList);

	    	panel.add(infoLbl, BorderLayout.NORTH);
	    	panel.add(contentPane, BorderLayout.WEST);

	    	int answer = 0;
	    	// With nothing to change no prompt appears and answer stays 0, the OK value; closing
	    	// the prompt returns JOptionPane.CLOSED_OPTION, which counts as cancel.
	    	if (changeCount != 0) {
				answer = JOptionPane.showOptionDialog(theFrame, panel,
	   				bundle.getString("KFWc1028"), JOptionPane.OK_CANCEL_OPTION,
	   				JOptionPane.WARNING_MESSAGE, null, null, null);
	    	}

	    	if (answer == 0) {			// OK, do that.
			list = xref.elements();
			while (list.hasMoreElements()) {

				// Apply each dependent permission and update its check-box
				// when it is shown for the current path.
				String currKey = (String) list.nextElement();
	    		selectedUser.setPermission(currKey, isChecked, true);

				// Only keys under the current node's path have a visible check box to update.
				if (currKey.startsWith(path))
					setCheckBox(currKey, isChecked);
			}
	    	}
	    	else { // Cancel, reset the current state of the check-box, as it was.
			cb.removeActionListener(this);
			cb.setSelected(!isChecked);
			cb.addActionListener(this);
	    	}

	    	function.exit();
	}


	private void setCheckBox(String currKey, boolean isChecked) {
		String [] permKeyElems = UserManager.getKeyParts(currKey);
		String permission = permKeyElems[UserManager.KEY_PERMISSION_INDEX];

		int numComps = authList.getComponentCount();
		if (numComps > 0) {
			for (int i = 0; i < numComps; i++) {
				Component comp = authList.getComponent(i);
				if (comp instanceof MyCheckBox) {
					MyCheckBox mcb = (MyCheckBox) comp;

					if (mcb.getID().equals(permission)) {
						mcb.removeActionListener(this);
						mcb.setSelected(isChecked);
						mcb.addActionListener(this);
					}
				}
			}
		}
	}


	/**
	 * Uses a deep copy of the default user as the template and falls back to the current user if
	 * the copy is null; name and description are not prefilled.
	 */
	protected void createNewUser() {
	    Function function = unit.entry(entryOf.Public, "createNewUser");

		setUserFeedback(true);
		User newUser = (User) ObjectCloneHelper.cloneDeep(UserManager.getDefaultUser());
		if (newUser == null)
			newUser = UserManager.getCurrentUser();

		setUserFeedback(false);
		createUser(newUser, createNew, false);

	    	function.exit();
	}


    	/**
    	 * Edits the selected user's name and description in ModifyUserDialog; only OK writes them
    	 * back, stamps the change and refreshes the row.
    	 */
    	protected void modifyUser() {
	    	Function function = unit.entry(entryOf.Public, "ModifyUser");

			PBasedPanelDataPool usrDataPool = new PBasedPanelDataPool();
			String userId = selectedUser.getUserId();

			if (userId.equals("_ USER _"))
				userId = DEFAULT_USERID_TEXT;

			usrDataPool.setInitialValue("USER_ID",		userId);
			usrDataPool.setInitialValue("USER_NAME",	selectedUser.getName());
			usrDataPool.setInitialValue("USER_DESCRIPTION", selectedUser.getDescription());

			ModifyUserDialog modifyUserDlg = new ModifyUserDialog(theFrame,
	    			(Component) getComponent(), bundle.getString("KFWc0122"), usrDataPool);
			modifyUserDlg.setVisible(true);

	    	if (modifyUserDlg.okPressed()) {
	    			String newName = (String) usrDataPool.getCurrentValue("USER_NAME");
	    			String newDesc = (String) usrDataPool.getCurrentValue("USER_DESCRIPTION");

		String lastModDate = selectedUser.getLastModDate();
		String lastModUser = selectedUser.getLastModUser();

        	selectedUser.setName(newName);
	    		selectedUser.setDescription(newDesc);
	    		selectedUser.setLastModified();

			refreshUserRow(selectedUser, selectedRow);
	    	}

	    	modifyUserDlg.cleanup();

	    function.exit();
    	}


	/**
	 * Rewrites all five cells of a row, including a new proxy that holds this user; nothing
	 * happens for a null user or a null id.
	 */
	private void refreshUserRow(User user, int row) {
	    Function function = unit.entry(entryOf.Public, "refreshUserRow(User,int)");

	    if (user != null) {
			String userId = user.getUserId();

			if (userId != null)
			{
				if (userId.equals("_ USER _"))
					userId = DEFAULT_USERID_TEXT;

				userTable.setValueAt(new SelectorProxy(userId, user), row, idColumn);
				userTable.setValueAt(user.getName(), row, nameColumn);
				userTable.setValueAt(user.getDescription(), row, descriptionColumn);

				Object obj = user.getLastModDate();
				userTable.setValueAt(obj, row, lastModDateColumn);

				String lastModUser = user.getLastModUser();
				userTable.setValueAt(lastModUser, row, lastModUserColumn);
			}
	    }

	    function.exit();
	}


	/**
	 * The selection is cleared first and the previously selected user becomes the template, with
	 * name and description prefilled through createUser.
	 */
	protected void createAnotherUser() {
	    Function function = unit.entry(entryOf.Public, "createAnotherUser");

		userTable.clearSelection();

		// Setup a dialog to create the new user.
		createUser(selectedUser, createAnother, true);

	    	function.exit();
	}


	/**
	 * Reloading the current row first gathers and offers to save pending edits; the template is
	 * then fetched fresh from UserManager and wrapped in a new User, which becomes the user that
	 * is added.
	 */
	private void createUser(User newUser, ActionAdapter createfunction, boolean copyUser) {
		Function function = unit.entry(entryOf.Public, "createUser(User,ActionAdapter.boolean)");

		// Setup a dialog to create the new user.
		selectNewUser(selectedRow, true);

		// Get the user from the Manager, so we always have the latest version.
		User aUser = new User(UserManager.getUser(newUser.getUserId(), true));

		PBasedPanelDataPool usrDataPool = new PBasedPanelDataPool();

		if (copyUser) {
			usrDataPool.setInitialValue("USER_NAME", aUser.getName());
			usrDataPool.setInitialValue("USER_DESCRIPTION",
				aUser.getDescription());
		}

		String title = (createfunction == createAnother)
			? bundle.getString("KFWc0106")
			: bundle.getString("KFWc0105");

			createTheUser(aUser, usrDataPool, createfunction, title);

	    	function.exit();
	}


	/**
	 * Shows the create dialog and calls itself again, with the typed values kept, when the id is
	 * invalid or UserManager refuses the user; after a successful add, the new row is inserted in
	 * id order and selected.
	 */
	void createTheUser(	User aUser,
						PBasedPanelDataPool usrDataPool,
						ActionAdapter createfunction,
						String title) {
		Function function = unit.entry(entryOf.Public, "createTheUser(User,PBasedPanelDataPool,ActionAdapter,String)");

	    	rowSelectionAllowed = false;

		final CreateUserDialog createUserDlg = new CreateUserDialog(theFrame,
		    (Component) getComponent(), title, usrDataPool);
	    createUserDlg.setVisible(true);

	    if (createUserDlg.okPressed()) {
				// The id is trimmed before checking, so " jdoe " becomes "jdoe", while "j doe"
				// still fails validateUserID.
				String userId  = ((String) usrDataPool.getCurrentValue("USER_ID")).trim();
				String newUsrName = (String) usrDataPool.getCurrentValue("USER_NAME");
				String newUsrDesc = (String) usrDataPool.getCurrentValue("USER_DESCRIPTION");

				if ( !(validateUserID(userId))) {
		    		// Error, we have to throw this same dialog up again, inform the reason.
		    		Toolkit.getDefaultToolkit().beep();
		    		setUserFeedback(false);
		    		JOptionPane.showMessageDialog(SwingUtilities.getRoot(
		    				(Component) getComponent()), msgBundle.getString("PANEL_USER_ID_ERROR"),
		        			title, JOptionPane.ERROR_MESSAGE);

					// Copying the current values into the initial values lets the reopened dialog
					// show what was typed.
					usrDataPool.setInitialValue("USER_NAME", usrDataPool.getCurrentValue("USER_NAME"));
					usrDataPool.setInitialValue("USER_DESCRIPTION", usrDataPool.getCurrentValue("USER_DESCRIPTION"));

					// Call this routine again.
					createUserDlg.cleanup();
		    		createTheUser(aUser, usrDataPool, createfunction, title);
				} else {
		    		// The data is accepted by the user.
		    		aUser.setUserId(userId);
		    		aUser.setName(newUsrName);
		    		aUser.setDescription(newUsrDesc);
		    		aUser.setLastModified();

					final User newUser			= aUser;
					final String errorTitle		= title;
					final PBasedPanelDataPool poolCopy	= usrDataPool;
					final ActionAdapter adapterCopy	= createfunction;

					setUserFeedback(true);

					boolean added = UserManager.addUser(newUser);

					if (added) {
						Object[] rowData = new Object[userTableModel.getColumnCount()];
						String id = newUser.getUserId();

						// If UserManager reports the id just added, the second value of that pair
						// is what the table shows.
						Pair pair = UserManager.getLastUserAdded();
                        if (pair != null && ((String) pair.first).equals(id)) {
                            id = (String) pair.second;
                        }

						rowData[0] = new SelectorProxy(id, newUser);
						rowData[1] = newUser.getName();
						rowData[2] = newUser.getDescription();
						rowData[3] = newUser.getLastModDate();
						rowData[4] = newUser.getLastModUser();

						newUser.setDirty(false);

						int rowCount = userTableModel.getRowCount();
						int i = 0;
						int insertLocation = -1;

						// Inserts before the first row whose id sorts after the new one; with ids
						// [alice, carol], "bob" goes to row 1, and an id that sorts last is
						// appended.
						for (; i < rowCount; ++i) {
							String tableId = ((SelectorProxy)
								userTableModel.getValueAt(i, idColumn)).getID();

							if (tableId.compareTo(id) > 0) {
								insertLocation = i;
								break;
							}
						}
						if (insertLocation < 0)
							insertLocation = rowCount;

						userTableModel.insertRow(insertLocation, rowData);

						// Clearing selectedUser before selecting the new row keeps the selection
						// listener from gathering edits into, or offering to save, the previously
						// selected user.
						selectedUser = null;
						rowSelectionAllowed = true;
						selectUserRow(insertLocation);
					} else {
						Toolkit.getDefaultToolkit().beep();
						JOptionPane.showMessageDialog(SwingUtilities.getRoot(
							(Component) getComponent()),
							msgBundle.getString("PANEL_DUPL_USER_ERROR"),
							errorTitle, JOptionPane.ERROR_MESSAGE);
						setUserFeedback(false);
					}

					// Cleanup the dialog.
					createUserDlg.cleanup();
					setUserFeedback(false);

					if (!added) {
						poolCopy.setInitialValue("USER_NAME", poolCopy.
							getCurrentValue("USER_NAME"));
						poolCopy.setInitialValue("USER_DESCRIPTION", poolCopy.
							getCurrentValue("USER_DESCRIPTION"));

						createTheUser(newUser, poolCopy, adapterCopy, errorTitle);
					}
				}
	    	}
	    	else {
				// The user canceled out.
				setUserFeedback(false);
				createUserDlg.cleanup();
	    	}

	    	// Selection handling is allowed again on every way out, including after a nested retry
	    	// returns.
	    	rowSelectionAllowed = true;

	    	function.exit();
	}


	/**
	 * An id is valid when it is not empty and contains no space.
	 */
	private boolean validateUserID(String userID) {
		Function function = unit.entry(entryOf.Public, "validateUserID(String)");

		boolean isValid = false;
		if (userID.length() > 0) {
			if (userID.indexOf(' ') < 0)
				isValid = true;
		}

		return function.exitFunction(isValid);
	}


	/**
	 * After confirmation, removes the selected rows with the selection listener detached so
	 * removals do not trigger user loads, then selects the first row.
	 */
	protected void removeUsers() {
	    Function function = unit.entry(entryOf.Public, "removeUsers");

		if (JOptionPane.showConfirmDialog((Component) getComponent(),
			bundle.getString("KFWc0107"), bundle.getString("KFWc0114"),
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			// Remove the selections.
			ListSelectionModel selModel = userTable.getSelectionModel();

			rowSelectionAllowed = false;

			selModel.removeListSelectionListener(userTableSelectionListener);
			selectedRows = userTable.getSelectedRows();

			setUserFeedback(true);

			// Removing from the highest index down keeps the lower indexes valid; for rows [1, 4],
			// row 4 goes first, and each handled entry is then set to -1.
			for (int i = selectedRows.length - 1; i >= 0; --i) {
				removeUserRow(selectedRows[i]);
				selectedRows[i] = -1;
			}

			rowSelectionAllowed	= true;
			selectedRows		= null;
			selectedUser		= null;

			selModel.addListSelectionListener(userTableSelectionListener);

			showLowerPane(true);

			setUserFeedback(false);

			// At least one row will survive 'the purge'.
			selectUserRow(0);
		}

		function.exit();
	}


	/**
	 * The current user and the default user cannot be removed: an error is shown and their row
	 * stays; any other user is removed from UserManager and from the table.
	 */
	private void removeUserRow(int selectedRow) {
	    Function function = unit.entry(entryOf.Public, "removeUserRow(int)");

		SelectorProxy tempProxy = (SelectorProxy) userTableModel.getValueAt(selectedRow, idColumn);
		User user = tempProxy.getUser();

		if (user.getUserId().equals(UserManager.getCurrentUser().getUserId()))
			removeError(msgBundle.getString("PANEL_USER_NO_SELF_REMOVAL"));
		else if (user.getUserId().equals(UserManager.getDefaultUser().getUserId()))
			removeError(msgBundle.getString("PANEL_USER_NO_DFLT_REMOVAL"));
		else {
			UserManager.removeUser(tempProxy.getUser().getUserId());
			userTableModel.removeRow(selectedRow);
		}

	    function.exit();
	}


	private void removeError(String err) {
		Toolkit.getDefaultToolkit().beep();
		JOptionPane.showMessageDialog((Component) getComponent(), err,
			bundle.getString("KFWc0107"), JOptionPane.ERROR_MESSAGE);
	}

// Begin - table cell editor interface methods
	public void editingCanceled(ChangeEvent e) {
		// Cancelling a cell edit puts the row back to the backup taken when the user was selected.
		restoreCurrentRow();
	}

	/**
	 * A finished cell edit is gathered into the selected user.
	 */
	public void editingStopped(ChangeEvent e) {
		collectChanges();
	}

	/**
	 * Stops the editor of the cell being edited; when no edit is active the row and column are -1
	 * and nothing happens.
	 */
	public void stopCellEditing() {
		int rowIndex = userTable.getEditingRow();
		int colIndex = userTable.getEditingColumn();

		if ((colIndex >= 0) && (rowIndex >= 0)) {
			TableColumn tableColumn = userTable.getColumnModel().getColumn(colIndex);

			if (tableColumn != null) {
				TableCellEditor editor = tableColumn.getCellEditor();

				if (editor != null) {
					editor.stopCellEditing();
				}
			}
		}
	}

// End - table cell editor interface methods.

	private void cleanupPermissionList() {
		// Remove MyCheckBox action listeners.
		int numComps = authList.getComponentCount();
		// Detaching the dialog keeps discarded boxes from calling actionPerformed.
		for (int i = 0; i < numComps; ++i) {
			Component comp = authList.getComponent(i);
			if (comp instanceof MyCheckBox)
				((MyCheckBox) comp).removeActionListener(this);
		}
		authList.removeAll();
	}


	/**
	 * Gathers edits into selectedUser: the loaded panels write into the pool, and the pool values
	 * and the name and description cells of the selected row are copied into the user; it does
	 * nothing while the panel data is marked invalid.
	 */
	final void collectChanges() {
	    Function function = unit.entry(entryOf.Public, "collectChanges");

		if (weHaveValidData && (selectedUser != null)) {
			// Collect the data together.

			// Get the allowed applications.
			applicationsPane.getData();
			String allowed = (String) panelDataPool.getCurrentValue("-1032");
			if (allowed != null)
				selectedUser.setAllowedApplications(allowed);

			// Get the assigned views.
			navigatorViewsPane.getData();
			Array views = (Array) panelDataPool.getCurrentValue("-12107");
			if (views != null)
				selectedUser.setAssignedViews(views);

			rowSelectionAllowed = weHaveValidData;

			if (selectedRow >= 0) {
				String newUsrName = (String) userTableModel.getValueAt(selectedRow,
					nameColumn);
				String newUsrDesc = (String) userTableModel.getValueAt(selectedRow,
					descriptionColumn);

				selectedUser.setName(newUsrName);
				selectedUser.setDescription(newUsrDesc);
			}
		}

		function.exit();
	}


	protected String getKeyFromPath(Object[] nodes) {
		StringBuffer path = new StringBuffer();

		int nSize = nodes.length;

		for (int i = 1; i < nSize; ++i) {
			PBased model = (PBased) nodes[i];
			String elementName = (String) model.getProperty("-1020");
			int elementClass = elementName.indexOf(':');
			if (elementClass > 0)
				elementName = elementName.substring(0, elementClass);
			path.append(elementName).append("/");
		}

		if (nSize == 3) {
			path.append("*/");
		}
		else if (nSize == 2) {
			path.append("*/*/");
		}

		return path.toString();
	}


	/**
	 * OK records okPressed, saves like Apply and then ends the dialog.
	 */
	public void editOK(EditEvent e) {
	    	Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");

		okPressed	= true;

		editApply(e);
		setUserFeedback(false);
		end();

		function.exit();
	}

	/**
	 * Apply ends any cell edit, saves the selected user and reloads the same row from UserManager.
	 */
	public void editApply(EditEvent e) {
	    	 Function function = unit.entry(entryOf.Public, "editApply(EditEvent)");

		 stopCellEditing();
		 updateModelFromClient();
		 selectNewUser(selectedRow, true);

		 function.exit();
	}

	/**
	 * Cancel ends the dialog without calling updateModelFromClient.
	 */
	public void editCancel(EditEvent e) {
	    	Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");

		end();

		function.exit();
	}

	public void editHelp(EditEvent e) {
	    	Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");

	    	HelpManager.loadTopic("kfw.dialog.administerusers", null);

	    	function.exit();
	}

	public boolean okPressed() {
		Function function = unit.entry(entryOf.Public, "okPressed");

		return function.exitFunction(okPressed);
	}

	// Tree node id counter and eligibility flags of the selected user.
	private int uniqueID 					= 0;
	private boolean userAuthorModeEligible	= false;
	private boolean userAdminModeEligible	= false;

	/**
	 * Adds the columns, resolves their indexes, installs the date renderer and the name and
	 * description editor, shows a non-modal wait dialog, marks both windows busy and starts the
	 * loading thread; it always returns true.
	 */
	public boolean updateClientFromModel() {
	    	Function function = unit.entry(entryOf.Public, "updateClientFromModel");

        	//--- Initialize the Users table columns.
    	    	int columnCount = USER_TABLE_HEADERS.length;
    	    	for (int i = 0; i < columnCount; i++)
        	    	userTableModel.addColumn(USER_TABLE_HEADERS[i]);

			// Get appropriate column indices.
			TableColumnModel tableColModel = userTable.getColumnModel();

			// Indexes are looked up by header text, and every later cell access uses these fields.
			idColumn = tableColModel.getColumnIndex(ID_COLUMN);
			nameColumn = tableColModel.getColumnIndex(NAME_COLUMN);
			descriptionColumn = tableColModel.getColumnIndex(DESC_COLUMN);
			lastModUserColumn = tableColModel.getColumnIndex(LMODU_COLUMN);
			lastModDateColumn = tableColModel.getColumnIndex(LMODD_COLUMN);

			TableHelper.prepStdHeaderRenderer(userTable);

			// Render the date column through FW_Utility's date conversion.
			dateCellRenderer = new CTDateCellRenderer(this);
        	tableColModel.getColumn(lastModDateColumn).setCellRenderer(dateCellRenderer);

			// Only the name and description columns get the editor, and this dialog listens to it
			// for stopped and cancelled edits.
			userTableEditor = new UserTableEditor();
        	userTableEditor.addCellEditorListener(this);
        	tableColModel.getColumn(nameColumn).setCellEditor(userTableEditor);
        	tableColModel.getColumn(descriptionColumn).setCellEditor(userTableEditor);

        	// Pop up the 'please wait...' dialog and load the user table in a thread.
	    	plsWaitDialog = new JDialog(theFrame, false);

	    	// Create the 'please wait' dialog.
	    	JLabel textLabel = new JLabel(msgBundle.getString("PANEL_UADM_PLEASE_WAIT"));
	    	textLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	    	AugmentedImageIcon processingIcon = new AugmentedImageIcon(imageBundle.getImage("KFWd048"));
	    	processingIcon.setGlyph(AugmentedImageIcon.createGlyph(
					imageBundle.getImage("KFWd049"), 4, 11));
	    	textLabel.setIcon(processingIcon);
	    	JPanel dispPane = new JPanel();
	    	dispPane.setLayout(new BoxLayout(dispPane, BoxLayout.Y_AXIS));
	    	dispPane.setBorder(BorderFactory.createEmptyBorder(20, 6, 20, 6));
	    	dispPane.add(Box.createVerticalGlue());
	    	dispPane.add(textLabel, BorderLayout.CENTER);
	    	dispPane.add(Box.createVerticalGlue());

	    	plsWaitDialog.getContentPane().add(dispPane);
	    	plsWaitDialog.setTitle(bundle.getString("KFWc0100"));
	    	plsWaitDialog.pack();

	    	// Determine the location for the user data dialog.
        	Dimension scrSize       = dialog.getToolkit().getScreenSize();
        	Dimension frameSize     = getWindow().getSize();
        	// The wait dialog is placed with the same centering as the main window, using the main
        	// window's size.
        	Point     initialPoint  = new Point((scrSize.width - frameSize.width) / 2, (scrSize.height - frameSize.height) / 2);
	    	plsWaitDialog.setLocation(initialPoint);

			plsWaitDialog.setVisible(true);
			// The busy state is set for both the wait dialog and the frame before the loader
			// thread starts, which receives the column count.
			setUIFeedback(plsWaitDialog, true);
			setUIFeedback(theFrame, true);

	    new UserAdministrationDialogClosure4(this, columnCount).start();

	    return function.exitFunction(true);
    }


	/**
	 * Selects, scrolls to and records the row, marks its user clean and takes a backup; rows past
	 * the end are ignored.
	 */
	final void selectUserRow(int rowToSelect) {
		Function function = unit.entry(entryOf.Public, "selectUserRow(int)");

		if (rowToSelect < userTable.getRowCount()) {
			userTable.setRowSelectionInterval(rowToSelect, rowToSelect);
			Rectangle rect = userTable.getCellRect(rowToSelect, 0, false);
			userTable.scrollRectToVisible(rect);
			userTable.revalidate();

			selectedRow = rowToSelect;
			selectedUser = ((SelectorProxy) userTableModel.getValueAt(selectedRow, idColumn)).getUser();
	    		selectedUser.setDirty(false);
			selectedUserBackup = new User(selectedUser);
		}

		function.exit();
	}

	/**
	 * Saves the selected user if gathering edits made it dirty: it stamps the modification,
	 * updates the two last-modified cells, stores the user with UserManager.putUser and reports a
	 * failure in a message box.
	 */
	public void updateModelFromClient() {
		Function function = unit.entry(entryOf.Public, "updateModelFromClient");
		if (selectedUser != null) {
			rowSelectionAllowed = false;

		        collectChanges();

		        if (selectedUser.isDirty()) {
					selectedUser.setLastModified();
					selectedUser.setDirty(false);

					// The table shows the new stamp before putUser runs, so the cells stay updated
					// even when the save fails.
					userTableModel.setValueAt(selectedUser.getLastModDate(), selectedRow, lastModDateColumn);
					userTableModel.setValueAt(selectedUser.getLastModUser(), selectedRow, lastModUserColumn);

					setUserFeedback(true);
					// Make changes permanent in the model here.
    		    			boolean success = UserManager.putUser(selectedUser);
 					setUserFeedback(false);

			    		rowSelectionAllowed = true;
					if (!success) {
			    			Toolkit.getDefaultToolkit().beep();
			    			JOptionPane.showMessageDialog(SwingUtilities.getRoot(
								(Component) getComponent()),
								msgBundle.getString("PANEL_USER_UPDATEFAILED_ERROR"),
								bundle.getString("KFWc0100"), JOptionPane.ERROR_MESSAGE);
		    		}
		}
	    }

		function.exit();
	}


	/**
	 * Busy-cursor changes are moved onto the Swing event thread with invokeLater when called from
	 * another thread, such as the loader.
	 */
	private void setUserFeedback(final boolean waitCursorOn) {
		Function function = unit.entry(entryOf.Public, "setUserFeedback(boolean)");

		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setUIFeedback(waitCursorOn);
				}
			});
		} else {
			setUIFeedback(waitCursorOn);
		}
	}


    	private void setUIFeedback(boolean on) {
		setUIFeedback(getWindow(), on);
    	}


    	final void setUIFeedback(Component comp, boolean on) {
		UIFeedbackMgr.setForegroundBusy(comp, on, true, false);
    }


    	/**
    	 * Yes saves the user, No restores the row from the backup, and closing the prompt leaves
    	 * the user unchanged.
    	 */
    	final void requestSaveConfirmation() {
	    Function function = unit.entry(entryOf.Public, "requestSaveConfirmation()");

	    String message = msgBundle.getString("PANEL_UADM_USERMODIFIED_TEXT");
	    String title   = bundle.getString("KFWc0100");
	    int    answer  = JOptionPane.showConfirmDialog(dialog, message, title, JOptionPane.YES_NO_OPTION);

	    switch (answer) {
	    	case JOptionPane.YES_OPTION:
			// Make changes permanent in the model here.
			updateModelFromClient();
			break;
	        case JOptionPane.NO_OPTION:
			// Restore the current row from the backup.
			restoreCurrentRow();
			break;
		default:
		}

	    function.exit();
    }


    	/**
    	 * Copies name, description and last-modified data back from the backup, marks the user
    	 * clean and redraws its row.
    	 */
    	private void restoreCurrentRow() {
	    Function function = unit.entry(entryOf.Public, "restoreCurrentRow()");

	    String oldName     = selectedUserBackup.getName();
	    String oldDesc     = selectedUserBackup.getDescription();
	    String lastModDate = selectedUserBackup.getLastModDate();
	    String lastModUser = selectedUserBackup.getLastModUser();

	    selectedUser.setName(oldName);
	    selectedUser.setDescription(oldDesc);
	    selectedUser.setLastModDate(lastModDate);
	    selectedUser.setLastModUser(lastModUser);
	    selectedUser.setDirty(false);

	    refreshUserRow(selectedUser, selectedRow);

	    function.exit();
    }


    /**
     * Once userPanel is null, later calls return at once, so cleanup runs only once; listeners are
     * removed from the table and editor before the references to them are dropped.
     */
    public void cleanup() {
        Function function = unit.entry(entryOf.Public, "cleanup()");

        if (userPanel == null) {
            function.exit();
            return;
        }

        setVisible(false);

        super.cleanup();

        removeWindowListener(windowListener);
        windowListener = null;

        if (tabbedAdapter != null) {
            tabbedAdapter.deregisterComponentListeners();
            tabbedAdapter.cleanup();
            tabbedAdapter = null;
        }

        userTable.getSelectionModel().removeListSelectionListener(userTableSelectionListener);
        userTableSelectionListener = null;
        userTable.removeMouseListener(contextClickHandler);
        contextClickHandler = null;

        TableColumnModel tcl = userTable.getColumnModel();
        tcl.getColumn(nameColumn).setCellEditor(null);
        tcl.getColumn(descriptionColumn).setCellEditor(null);

        userTableEditor.removeCellEditorListener(this);
        userTableEditor = null;

        userTableModel = null;

        if (userTable != null) {
            userTable.removeAll();
            userTable = null;
        }

        if (dateCellRenderer != null) {
            dateCellRenderer.removeAll();
            dateCellRenderer = null;
        }

        if (panelDataPool != null) {
            panelDataPool.removePBasedListener(this);
            panelDataPool = null;
        }

        if (theSplitter != null) {
            theSplitter.cleanup();
            theSplitter = null;
        }

        if (authList != null) {
            cleanupPermissionList();
            authList = null;
        }

        if (authsScroller != null) {
            authsScroller.setViewportView(null);
            authsScroller = null;
        }

        if (treeScroller != null)
        {
            treeScroller.setViewportView(null);
            treeScroller = null;
        }

        if (authorityTree != null) {
            authorityTree.removeModelSelectListener(this);
            authorityTree.cleanup();
            authorityTree = null;
        }

        if (userPanel != null) {
            userPanel.cleanup();
            userPanel = null;
        }

		if (createNew != null) {
			createNew.cleanup();
			createNew = null;
		}
		if (createAnother != null) {
			createAnother.cleanup();
			createAnother = null;
		}
		if (removeUser != null) {
			removeUser.cleanup();
			removeUser = null;
		}

		if (objectPanel != null) {
			objectPanel.removeAll();
			objectPanel = null;
		}

		if (applicationsPane != null) {
			applicationsPane.cleanup();
			applicationsPane = null;
		}

		if (navigatorViewsPane != null) {
			navigatorViewsPane.cleanup();
			navigatorViewsPane = null;
		}

        selectedUser = null;
        selectedUserBackup = null;
        lessCollator = null;
        lastUserSelected = null;
        lastModelSelected = null;

        close();

        function.exit();
    }


    public void propertyChanged(PBasedEvent e) {
        // Added and changed properties are handled the same way; removed properties are ignored.
        processPBasedEvent(e);
    }

    public void propertyAdded(PBasedEvent e) {
        processPBasedEvent(e);
    }

    public void propertyRemoved(PBasedEvent e) { }

    private void processPBasedEvent(PBasedEvent e) {
        Function function = unit.entry(entryOf.Public, "processPBasedEvent(PBasedEvent)");

        // The event's "-15030" property names the pool key that changed, and the value is then
        // read from the pool.
        String propName = (String) e.getProperty("-15030");
        Object value    = panelDataPool.getCurrentValue(propName);

        if (function.isTracing(classOf.Detail))
            function.print("PropertyChange Event, prop name<" + propName + ">, value<" + value + ">");

        if (propName.equals("-1058")) {
            setStatus((String) value);
        }
        else if (propName.equals("-1057")) {
            weHaveValidData = ((Boolean) value).booleanValue();

            EditButtonPanel ePanel = getButtonPanel();
            // Buttons 1 and 4 need valid data plus either userModify or okOverride; for example,
            // userModify false, okOverride true and valid data enables them, while invalid data
            // disables them either way.
            ePanel.getButton(1).setEnabled((okOverride | userModify) & weHaveValidData);
            ePanel.getButton(4).setEnabled((okOverride | userModify) & weHaveValidData);
        }

        function.exit();
    }


    /**
     * Shows the stored last-modified string as formatted by FW_Utility.dateStringFromCTTime, and
     * on its first call widens the date column to fit.
     */
    private static class CTDateCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
        private boolean firstTime;
        private final UserAdministrationDialog outer;

        private CTDateCellRenderer(UserAdministrationDialog outer) {
            super();
            this.outer = outer;
            firstTime = true;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The cast relies on this column holding the strings from getLastModDate that
            // createTheUser and refreshUserRow put there.
            String ctDateStr = (String) value;
            String stringToPrint = FW_Utility.dateStringFromCTTime(ctDateStr, 2);

            Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (renderer instanceof JLabel) {
                JLabel label = (JLabel) renderer;
                label.setText(stringToPrint);
                if (firstTime) {
                    Dimension pref = renderer.getPreferredSize();
                    TableColumn lastModDateTC = table.getColumnModel().getColumn(outer.lastModDateColumn);
                    // The column gets the label's preferred width plus 10 pixels, for example 130
                    // for a width of 120, and the table and header are laid out again.
                    lastModDateTC.setWidth(pref.width + 10);
                    lastModDateTC.setPreferredWidth(pref.width + 10);
                    table.invalidate();
                    table.validate();
                    table.repaint();

                    JTableHeader header = ((JTable) table).getTableHeader();
                    header.invalidate();
                    header.validate();
                    header.repaint();

                    firstTime = false;
                }
            }

            return renderer;
        }
    }


    static class UserTableModel extends DefaultTableModel {
        private final UserAdministrationDialog outer;

        private UserTableModel(UserAdministrationDialog outer) {
            this.outer = outer;
        }

        /**
         * Only the name and description columns can be edited.
         */
        public boolean isCellEditable(int row, int column) {
            TableColumnModel tableColModel = ((JTable) (outer.userTable)).getColumnModel();
            TableColumn tableColumn        = tableColModel.getColumn(column);
            return ((column == outer.nameColumn) || (column == outer.descriptionColumn));
        }
    }


    /**
     * Text-field editor for the name and description cells that notifies its own listener list
     * when editing stops or is cancelled.
     */
    private class UserTableEditor implements TableCellEditor {
        private JTextField _ctrl;
        private Vector _cellEditorListeners;

        public UserTableEditor() {
            Function function = unit.entry(entryOf.Public, "UserTableEditor(JTable)");

			_cellEditorListeners = new Vector();

			function.exit();
        }

        public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            Function function = unit.entry(entryOf.Public, "getTableCellRendererComponent(JTable,Object,boolean,int,int)");

			// Each edit gets a new text field holding the cell text, all of it selected so typing
			// replaces it.
			_ctrl = new JTextField();
			_ctrl.setText(value.toString());
			_ctrl.selectAll();

			return (java.awt.Component) function.exitFunction(_ctrl);
        }

        public Object getCellEditorValue() {
            Function function = unit.entry(entryOf.Public, "getCellEditorValue()");

			return function.exitFunction(_ctrl.getText());
        }

        public boolean isCellEditable(EventObject anEvent) {
			// Editing starts only when the current user may modify users.
			return userModify;
        }

        public boolean validateCell() {
            return true;
        }

        public boolean stopCellEditing() {
            Function function = unit.entry(entryOf.Public, "stopCellEditing()");
			boolean isValid = true;

			try {
				isValid = validateCell();
			} catch (Exception e) {/* Ignore this one. */}

			// The index moves on only when the listener at it was just called, and the size is
			// read again after each call, so a listener that removes itself does not cause a skip,
			// and listeners registered twice in a row are called once; for example [D, D, T] calls
			// D and T once each.
			int numListeners = _cellEditorListeners.size();
			if (numListeners > 0) {
		    	CellEditorListener prevListener = null;
				int i = 0;
				while (i < numListeners) {
		    		CellEditorListener currListener = (CellEditorListener) _cellEditorListeners.elementAt(i);
					if (currListener == prevListener) {
						++i;
						continue;
					}
					prevListener = currListener;
					currListener.editingStopped(new ChangeEvent(this));
					numListeners = _cellEditorListeners.size();
				}
			}

			return function.exitFunction(isValid);
        }

        public boolean shouldSelectCell(EventObject anEvent) {
			return true;
        }

        public void cancelCellEditing() {
            Function function = unit.entry(entryOf.Public, "cancelCellEditing()");
			int numListeners = _cellEditorListeners.size();
			// Cancelling notifies listeners with the same loop as stopCellEditing.
			if (numListeners > 0) {
				CellEditorListener prevListener = null;
				int i = 0;
				while (i < numListeners) {
		    		CellEditorListener currListener = (CellEditorListener) _cellEditorListeners.elementAt(i);
					if (currListener == prevListener) {
						++i;
						continue;
					}
					prevListener = currListener;
					currListener.editingCanceled(new ChangeEvent(this));
					numListeners = _cellEditorListeners.size();
				}
			}

			function.exit();
		}

        public void addCellEditorListener(CellEditorListener l) {
			_cellEditorListeners.addElement(l);
        }

        public void removeCellEditorListener(CellEditorListener l) {
			_cellEditorListeners.removeElement(l);
        }

    }


    // Private and protected members and data.

    private boolean okPressed			= false;
    /**
     * False while a user is being loaded, created, removed or saved; the selection listener then
     * restores the previous selection instead of loading a user.
     */
    boolean rowSelectionAllowed			= true;
    /**
     * When set, selectNewUser opens modifyUser once the row's user is loaded, then clears the
     * flag.
     */
    boolean modifyUserAfterFetch		= false;

    private JPanel	authList		= null;
    private JPanel	objectPanel		= null;
    private JScrollPane authsScroller	= null;
    private JScrollPane treeScroller	= null;
    private TreeAdapter	authorityTree	= null;

    JTable			userTable		= null;
    UserTableModel	userTableModel			= null;
    private UserTableEditor userTableEditor = null;

    User	selectedUser				= null; // The currently selected user.
    private User	selectedUserBackup	= null;
    int	selectedRow					= -1; // The row of the currently selected user.
    private SelectorProxy lastUserSelected		= null;
    private ActionAdapter createNew				= null;
    private ActionAdapter createAnother			= null;
    private ActionAdapter removeUser				= null;
    private PBasedModel	lastModelSelected = null;

    private UserPanelAdapter userPanel			= null;

    int	idColumn;	// The ID column.
    private int	nameColumn;
    private int	descriptionColumn;
    private int	lastModUserColumn;
    private int	lastModDateColumn;

    private SplitterAdapter	theSplitter		= null;
    private TabbedAdapter	tabbedAdapter	= null;
    private Object[]	lastAuthorityPath	= null;
    /**
     * Row indexes captured by removeUsers; handled entries become -1, and the selection listener
     * reselects only entries that are 0 or greater.
     */
    private int[]	selectedRows		= null;
    private WindowAdapter windowListener;
    private ListSelectionListener userTableSelectionListener;
    private MouseAdapter contextClickHandler;

    private CTDateCellRenderer	dateCellRenderer	= null;
    /**
     * Popup event held back by showContextMenu until selectNewUser has loaded the clicked row.
     */
    private	AdapterInputEvent	popupMenuEvent		= null;

    Frame theFrame								= null;
    JDialog plsWaitDialog					   	= null;

    private CPanel applicationsPane				= null;
    private CPanel navigatorViewsPane			= null;

    PBasedPanelDataPool panelDataPool;
    /**
     * Mirrors the Boolean in pool key "-1057"; while false, selection changes and collectChanges
     * do nothing and buttons 1 and 4 stay disabled.
     */
    boolean weHaveValidData						= true;
    boolean userModify							= false;
    /**
     * Set when an eligible user may change their own author or admin mode, so buttons 1 and 4 stay
     * usable without userModify.
     */
    private boolean okOverride					= false;
    /**
     * Collator that addBranch passes to addEdge when it links a node to its parent.
     */
    private LessCollator lessCollator			= new LessCollator();

	/**
	 * Action codes that the toolbar actions carry and UserPanelAdapter.actionPerformed dispatches
	 * on.
	 */
	public interface Action {
		public static final int USERCREATE			= 1000;
		public static final int USERCREATEANOTHER	= 1001;
		public static final int USERDELETE			= 1002;
	}

}
