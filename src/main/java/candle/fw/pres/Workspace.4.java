package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertyElement;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Workspace
	extends	PBasedModel
	implements	FactoryBased,
	       WorkspaceLayoutNotifier, ActionAdapterListener, PBasedModel.Listener,
	       Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer,
	       AppContextBindable
	{

	static Unit unit;
	private static Bundle bundle;
	private static ResourceBundle msgBundle;

    private static ImageIcon workspaceIcon;
	private transient PresentationAdapter	parentContainer;

	private transient CNPAppContext appContext;

	private transient Navigator		navigator;

	private transient MenuDefinition	menuBarDefinition;
	private transient MenuDefinition	workspaceMenuDef;
	private transient MenuDefinition        workspaceSubmenuDef = null;


    // filled by initAdapterTools() with one ActionAdapter per AdapterType
    private transient ActionListDefinition	toolBarDefinition;
    private transient ActionDispatcher             actionDispatcher;

    private transient PresentationAdapter cursoredAdapter;

    private transient PBasedSequence        workspaces;
    private transient AdapterLayoutMgr	    layoutMgr;

    private PBased requestDef;


	private transient boolean skiprestore;


    void decorateFrame(String title, Image image) {
        Function function =
        	unit.entry(entryOf.Private, "decorateFrame(String,Image)");
        WorkspaceFrame wFrame = (WorkspaceFrame)parentContainer;
        wFrame.setTitle(title);
        wFrame.setImage(image);
        function.exit();
    }

    private void updateMenu() {
        Function function =
            unit.entry(entryOf.Private, "updateMenu()");

        updateAuthorModeOptions();
        updateDeleteOptions();
        updateMenuOptions();

        ActionAdapter a =
            actionDispatcher.getAction(0);
        if(a != null) {
            a.setEnabled(true);
        }

        //Build the menu starting with the top  level.
        workspaceMenuDef.clear();
        if (workspaceSubmenuDef != null) {
            workspaceSubmenuDef.clear();
            workspaceSubmenuDef = null;
        }
        PBasedModel navModel = navigator.getSelectedModel();
        if (navModel != null) {
            workspaces = navigator.getWorkspaceGroup(navModel);

            //If theres none, create the DEFAULT workspace def
            if (workspaces == null || workspaces.size()==0) {
                workspaces = new PBasedList(
                                            navModel.getProperty("-2003",
                                                                 navModel.getProperty("-1020")),
                                            (String)navModel.getProperty("-2002",
                                                                         navModel.getProperty("-1021")));
                workspaces.add(Navigator.createDefaultWorkspaceDef(navModel));
                navModel.putProperty("WSGROUP", workspaces);
            }

            int ii = 1;
            Enumeration ee = workspaces.elements();
            int maxItem = 1;
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // measure the height of a menu item with a dummy label
            JLabel jlabel = new JLabel("A");    //dummy object
            Font mitemFont = jlabel.getFont();  //may be null
            if(mitemFont == null)
                mitemFont = new Font("SansSerif", Font.PLAIN, 20);
            // Fallback height used when no font metrics are available: 5 pixels of padding plus 19
            // for the text.
            int itemHeight = 5 + 19;
            FontMetrics fontMetrics = jlabel.getFontMetrics(mitemFont);
            if(fontMetrics != null)
                itemHeight = 5 + fontMetrics.getHeight();
            // The screen height divided by the item height, minus one, caps how many entries fit
            // in one menu column. Example: an 800-pixel screen with 24-pixel items gives 800/24 -
            // 1 = 32 entries.
            int menuItemLimit = (d.height/itemHeight) - 1;

            while(ee.hasMoreElements()) {
                PBased wsDef = (PBased)ee.nextElement();
                // Once a column is full, a "MORE" submenu is opened and later entries go into it,
                // so long workspace lists cascade one submenu inside another.
                if(maxItem > menuItemLimit) {
                    buildSubmenuAction(null, 0);
                    maxItem = 1; //Sub menu is starting over
                }

                ActionAdapter a2 = buildSubmenuAction (wsDef, ii);
                //may return null if permissions deny access
                if (a2 != null) {
                    actionDispatcher.addAction(a2);
                }
                // The index advances even when an entry is skipped for permission reasons, so each
                // workspace keeps the action id -2000 - index, which is based on its position in
                // the group.
                ii++;
                maxItem++;
            }
        }
        //Pass the top level menu to the menubar.
        ((WorkspaceFrame)parentContainer).getMenuBar().updateMenu(workspaceMenuDef);
        function.exit();
    }

    //
    // a null 'wsDef' starts a new "MORE" submenu
    //
    protected ActionAdapter buildSubmenuAction(PBased wsDef, int ii) {
        ActionAdapter a2 = null;
        boolean  isSelected = false;

        // New entries go into the most recently opened "MORE" submenu if one exists, otherwise
        // into the top-level menu.
        MenuDefinition def = ((workspaceSubmenuDef != null)? workspaceSubmenuDef: workspaceMenuDef);

        if(wsDef == null) {
            workspaceSubmenuDef = def.addMenu("MORE");
        } else {
            Object oo2Compare =  getProperty("-1020");
            Object oo3Compare = requestDef.getProperty("-1020");

            // Without admin mode, a workspace flagged by "-10107" is listed only if its "-1020"
            // matches this workspace's own "-1020". In that case null is returned and no action is
            // built.
            if ( !UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE")) {
                Boolean privateBool = (Boolean)wsDef.getProperty("-10107");
                if (privateBool != null && privateBool.booleanValue()) {
                    if (!wsDef.getProperty("-1020").equals(getProperty("-1020")))
                        return null;
                }
            }

            ResourceGroup d1= new ResourceGroup("KFW014");
            d1.setText(NamedAttributeHelper.getNAME(wsDef));
            d1.setIcon(workspaceIcon);
            // The action id is -2000 - ii, so ii = 1 gives -2001. Ids from -2001 downward are
            // reserved for workspace entries.
            def.addSelectableAction(-2000 - ii);
            a2 = new ActionAdapter(actionDispatcher, -2000 - ii, d1);
            // isSelected is a local that starts false on every call, so this check is always true
            // here.
            if (!isSelected) {
                // With a single workspace in the group, that entry is always shown as selected.
                if (workspaces.size() == 1) {
                    a2.setSelected(true);
                    isSelected = true;
                } else {
                    Object oo1Compare = wsDef.getProperty("-1020");
                    // An entry is marked as current if its "-1020" matches either this workspace's
                    // own "-1020" or the "-1020" of requestDef.
                    if ( (oo1Compare.equals(oo2Compare))
                         || oo3Compare != null && (oo1Compare.equals(oo3Compare)) ) {
                        // this entry is the current workspace
                        a2.setSelected(true);
                        isSelected = true;
                    }
                }
            }
            a2.setObject(wsDef);
         }

        return a2;
    }
    protected PBasedSequence getWorkspaceGroupElements() {
        return workspaces;
    }

	private void updateDeleteOptions() {
		Function	function =
			unit.entry(entryOf.Private,
				"updateDeleteOptions()");

		ActionAdapter	a;

		// Both actions start disabled, and at most one of them is re-enabled below, depending on
		// which ownership properties are present.
		a = actionDispatcher.getAction(114);
		if (a != null) {
			a.setEnabled(false);
		}

		a = actionDispatcher.getAction(113);
		if (a != null) {
			a.setEnabled(false);
		}

	// check against workplace level permissions

		if(((Boolean)getProperty("-1036", new Boolean(true))).booleanValue() == false) {
			function.exit();
			return;
		}//end if false

	// check SHARED property and permissions


        boolean isWSAdminMode = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");

		// The order of checks matters. "-1013" takes precedence over "-1012", which takes
		// precedence over "-1014".
		if (this.containsProperty("-1013")) {
			// shared
			if (containsProperty("-1014") ||
				containsProperty("-1012")) {
				a = actionDispatcher.getAction(113);
				if (a != null) {
					a.setEnabled(true);
				}
			}
			else {
				a = actionDispatcher.getAction(114);
				if (a != null) {
					a.setEnabled(true);
				}
			}
		}
		else if (containsProperty("-1012")) {
			if(CNPGlobalAppContext.isCandleModeEnabled() && isWSAdminMode) {
				a = actionDispatcher.getAction(114);
				if (a != null) {
					a.setEnabled(true);
				}
			}
		}
		else if (containsProperty("-1014")) {
			if(isWSAdminMode) {
				a = actionDispatcher.getAction(114);
				if (a != null) {
					a.setEnabled(true);
				}
			}
		}

		function.exit();
	}

    private void updateAuthorModeOptions() {
		Function function = unit.entry(entryOf.Private, "updateAuthorModeOptions()");

		ActionAdapter	a;

		// With author mode off, action 114 and action 113 are disabled here. updateDeleteOptions
		// runs afterwards and may enable them again.
		if (! CNPGlobalAppContext.isAuthorModeEnabled()) {
			a =
				actionDispatcher.getAction(105);
			if (a != null) {
				a.setEnabled(false);
			}

			a =
				actionDispatcher.getAction(110);
			if (a != null) {
				a.setEnabled(false);
			}

			a =
				actionDispatcher.getAction(114);
			if (a != null) {
				a.setEnabled(false);
			}

			a =
				actionDispatcher.getAction(113);
			if (a != null) {
				a.setEnabled(false);
			}

			a =
				actionDispatcher.getAction(200);
			if (a != null) {
				a.setEnabled(false);
			}


		}
		else {
			a =
				actionDispatcher.getAction(110);
			if (a != null) {
				a.setEnabled(true);
			}

			a =
				actionDispatcher.getAction(105);
			if (a != null) {
				a.setEnabled(true);
			}

			a =
				actionDispatcher.getAction(200);
			if (a != null) {
				a.setEnabled(true);
			}

		}

		function.exit();

	}

	private void updateMenuOptions() {
		Function function = unit.entry(entryOf.Private, "updateMenuOptions()");

		ActionAdapter a;

		a = actionDispatcher.getAction(270);
		if (a != null) {
			if(UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE")
		        &&
				 ( UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/VIEW")
		    	|| UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/MODIFY")
		    	|| UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/START_STOP"))) {
		    	a.setEnabled(true);
			}
			else {
				a.setEnabled(false);
			}
		}//end if

		a = actionDispatcher.getAction(260);
		if (a != null) {
			if(UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/VIEW")
		    	|| UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/MODIFY")) {
		    	a.setEnabled(true);
			}
			else {
				a.setEnabled(false);
			}
		}//end if

		a = actionDispatcher.getAction(240);
		if (a != null) {
			if(UserManager.getCurrentUser().isPermitted("KFW/HISTORY/*/CONFIGURE")) {
			     a.setEnabled(true);
			}
			else {
				a.setEnabled(false);
			}
		}//end if

		a = actionDispatcher.getAction(280);
		if (a != null) {
			// Action 280 stays disabled while any SituationPropertiesDialog instance exists,
			// whatever the user's permissions.
			if( SituationPropertiesDialog.instanceCount() != 0) {
				a.setEnabled(false);
			}
			else if(    UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/VIEW")
		    	     || UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/MODIFY")) {
		    	a.setEnabled(true);
			}
			else {
				a.setEnabled(false);
			}
		}//end if

		function.exit();
	}

    public void saveAsNewWorkspace(PBased workspace) {
        Function function =
            unit.entry(entryOf.Public, "saveAsNewWorkspace(PBased)");
        Boolean pbool = null;
        MutablePBased ps;
        Object obj;

        // The new definition is a deep clone of requestDef, so changes to ps do not affect the old
        // definition. Its new "-1020" is the current time in milliseconds, written in hex.
        ps = (MutablePBased)ObjectCloneHelper.cloneDeep(requestDef);
        ps.putProperty("-1020",
                       Long.toHexString(System.currentTimeMillis()));

        ps.putProperty("-1022",
                       workspace.getProperty("-1022", "***************"));
        putProperty("-1022",
                    ps.getProperty("-1022"));

        ps.putProperty("-1023",
                       workspace.getProperty("-1023", ""));
        putProperty("-1023",
                    ps.getProperty("-1023"));

        // "-2002" falls back to "-1021" of the selected model. The same value is written into both
        // keys on the copy.
        obj = navigator.getSelectedModel().getProperty("-2002",
                                                       navigator.getSelectedModel().getProperty("-1021"));
        ps.putProperty("-2002", obj);
        ps.putProperty("-1021", obj);

        // Flags and ownership properties are stripped from the copy and from this workspace.
        // Below, only the flags actually present on the given workspace are copied back.
        ps.removeProperty("-10101");
        ps.removeProperty("-10106");
        ps.removeProperty("-1036");
        ps.removeProperty("-10107");
        ps.removeProperty("-1012");
        ps.removeProperty("-1014");
        removeProperty("-1014");
        removeProperty("-1012");
        removeProperty("-1013");

        if((pbool = (Boolean)workspace.getProperty("-10101")) != null) {
            // A "-10101" flag is removed from the rest of the workspace group before it is set on
            // the new definition.
            removeWorkspaceGroupProperty("-10101");
            ps.putProperty("-10101", pbool);
        }

        if((pbool = (Boolean)workspace.getProperty("-10106")) != null) {
        	putProperty("-10106", pbool);
        }

    	if((pbool = (Boolean)workspace.getProperty("-1036")) != null) {
        	putProperty("-1036", pbool);
    	}

        if((pbool = (Boolean)workspace.getProperty("-10107")) != null) {
            ps.putProperty("-10107", pbool);
            putProperty("-10107", pbool);
        }

        if((pbool = (Boolean)workspace.getProperty("-1012")) != null) {
            putProperty("-1012", pbool);
        }


        User um = UserManager.getCurrentUser();

        boolean isWSAdminMode = um.isPermitted("KFW/WORKSPACE/*/ADMINMODE");
        // Admins record their user id under "-1014", and other users under "-1013". This decides
        // which branch updateDeleteOptions takes later.
        if (isWSAdminMode) {
            ps.putProperty("-1014", um.getUserId());
        }
        else {
            ps.putProperty("-1013", um.getUserId());
        }

        String termpri = (String)getProperty("-4012");
        if (termpri != null) {
            ps.putProperty("-4012", termpri);
        }
        else {
        	ps.removeProperty("-4012");
    	}

        navigator.getWorkspaceGroup(navigator.getSelectedModel()).add(ps);	//add to workspace group

        // requestDef must be replaced before saveWorkspace and setCurrentWorkspaceDef run, so that
        // both see the new definition.
        requestDef = ps;		//replace current with new

        decorateFrame();
        saveWorkspace(false);
        navigator.setCurrentWorkspaceDef(requestDef);		//update navigator

        // The menu is rebuilt last, so the new definition already belongs to the group and is
        // matched as the current entry.
        updateMenu();
        function.exit();
    } //> end of saveAsNewWorkspace()


   public PBased getRequestDef() {
       Function function =
       	unit.entry(entryOf.Public, "getRequestDef()");
       return (PBased)function.exitFunction(requestDef);
   }

    public Navigator getNavigator() {
        Function function =
            unit.entry(entryOf.Public, "getNavigator()");
        return (Navigator)function.exitFunction(navigator);
    }

    public void setNavigator(Navigator nav) {
        Function function =
            unit.entry(entryOf.Public, "setNavigator(Navigator)");
        navigator = nav;
        function.exit();
    }

	public void setSkipRestoreCondition(boolean skip) {
        Function function =
            unit.entry(entryOf.Public, "setSkipResoreCondition()");
        skiprestore = skip;
        function.exit();
    }

    private Navigator createNewNavigator() {
        Function function =
            unit.entry(entryOf.Private, "createNewNavigator()");
        Navigator newNav = null;
        try {
            newNav = new Navigator(navigator, appContext);
        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
                function.print("Navigator Create Failed: " + e.toString());
            }
        }
        return (Navigator)function.exitFunction(newNav);
    } //end method createNewNavigator

    /**
     * Get the navigator's layout adapter, bind it to this workspace,
     * detach it from its parent and hand it to the layout mgr.
     */
    private void layoutNavigator() {
        Function function =
            unit.entry(entryOf.Private, "layoutNavigator()");
        PresentationAdapter nltop = null;
        PresentationAdapter ctxtop = null;
        PresentationAdapter parent = null;

        // get the Navigator context layout adapter...
        nltop = navigator.getLayoutAdapter();
        // navigator is used here before the null check below, so it must already be set when this
        // method runs.
        nltop.setWorkspace(this);
        nltop.putProperty("-5000", true);
        nltop.putProperty("-1020", "-5000");
        if (navigator != null) {
            parent = (PresentationAdapter) nltop.getParent();
            if (parent != null) {
                // The layout adapter is detached from its previous parent before it is handed to
                // the layout manager.
                parent.removeAdapter(nltop);
            }
            // mark the first adapter of the current navigator context the same way...
            Enumeration adaptersEnum = navigator.getCurrentContext().getAdapters();
            if ((adaptersEnum != null) && adaptersEnum.hasMoreElements()) {
                // Only the first adapter of the current context is marked with "-5000" and bound
                // to this workspace.
                ctxtop = (PresentationAdapter) adaptersEnum.nextElement();
                ctxtop.putProperty("-5000", true);
                ctxtop.putProperty("-1020", "-5000");
                ctxtop.setWorkspace(this);
            }
        }
        layoutMgr.setAdapter(nltop);

        if (function.isTracing(classOf.State)) {
            function.print("Adapter layout graph AFTER adding navigator layout adapter:");
            layoutMgr.dumpGraph(layoutMgr.getGraph(),
                                (PBased) layoutMgr.getGraph().getRootNode());
        }
        function.exit();
    } //end method layoutNavigator

    public void setCursoredAdapter(PresentationAdapter adapter) {
    	cursoredAdapter = adapter;
    }

    public PresentationAdapter getCursoredAdapter() {
    	return cursoredAdapter;
    }

    public void selectModel(Object model){
    	if(navigator != null) {
		    navigator.getCurrentContext().selectModel(model);
    	}
    }
    public void selectModel(PBasedArray pba){
    	if(navigator != null) {
		    navigator.getCurrentContext().selectModel(pba);
		}
    }

	private void initActions() {
		Function function =
			unit.entry(entryOf.Private, "initActions()");

        actionDispatcher = new ActionDispatcher();
		actionDispatcher.addListener(this);
		WorkspaceActions.initBaseActions(actionDispatcher);

		function.exit();
	}

	public final MenuDefinition getMenuBarDefinition() {
		Function function =
			unit.entry(entryOf.Public,
				"getMenuBarDefinition()");
		if (function.isTracing(classOf.Detail)) {
			if (menuBarDefinition == null) {
				function.print("MenuBarDefinition is null");
			}
			else {
				function.print("MenuBarDefinition is: "
					+ menuBarDefinition.toString());
			}
		}
		return	(MenuDefinition)function.exitFunction(menuBarDefinition);
	}

	public final ActionListDefinition getToolBarDefinition() {
		Function function =
			unit.entry(entryOf.Public,
				"getToolBarDefinition()");
		if (function.isTracing(classOf.Detail)) {
			if (toolBarDefinition == null) {
				function.print("ToolBarDefinition is null");
			}
			else {
				function.print("ToolBarDefinition is: "
					+ toolBarDefinition.toString());
			}
		}
		return	(ActionListDefinition)function.exitFunction(toolBarDefinition);
	}

	private void initAdapterTools() {
        Function function =
            unit.entry(entryOf.Public, "initAdapterTools()");
        int hashId = -1;
        ActionAdapter a;
        // Toolbar ids are negative, counting down from -1. Each permitted adapter type takes the
        // next id, and a type that is skipped does not use one up.
        toolBarDefinition.addSeparator();
        Enumeration e = AdapterTypeTable.elements();
        if(e != null) {
            while(e.hasMoreElements()) {
                AdapterType at = (AdapterType)e.nextElement();
                if (function.isTracing(classOf.Detail)) {
                    String debugStr = (String)
                        at.getProperty("-1020");
                    String typeStr = (String) at.getProperty("-1021A");
                    function.print("AdapterType ID:   " + debugStr);
                    function.print("AdapterType type: " + typeStr);
                }
                boolean hasPermissions = true;
                Array permissions =
                    (Array)at.getProperty("-2012");
                // Every permission string listed under "-2012" must pass. A single failure hides
                // the adapter type.
                if (permissions != null) {
                    Enumeration perEnum = permissions.elements();
                    while (perEnum.hasMoreElements()) {
                        String per = (String) perEnum.nextElement();
                        if (! UserManager.getCurrentUser().isPermitted(per)) {
                            hasPermissions = false;
                            break;
                        }
                    } //end while
                } //end if

				boolean makeAvailableOnTheToolbar = true;
				if (at.containsProperty("-3010")) {
					// "-3010" is expected to hold a Boolean when present. A missing "-3010" means
					// the adapter type is shown.
					makeAvailableOnTheToolbar = ((Boolean) at.getProperty("-3010")).booleanValue();
				}

                if (hasPermissions && makeAvailableOnTheToolbar) {
                    a = new ActionAdapter(actionDispatcher,
                        505, at);
                    if (function.isTracing(classOf.Detail)) {
                        function.print(
                            "Adding ActionAdapter with Hash " + hashId +
                            " to ToolBarDefinition");
                    }
                    actionDispatcher.addAction(hashId, a);
                    a.setEnabled(
                        CNPGlobalAppContext.isAuthorModeEnabled());
                    toolBarDefinition.addAction(hashId);
                    hashId--;
                } //end if
            } //end while
        } //end if
        function.exit();
    }//end method initAdapterTools

	public void updateAdapterTools() {
		Function function =
			unit.entry(entryOf.Public,
				"updateAdapterTools()");
		int hashId = -1;

		Enumeration e = AdapterTypeTable.elements();
		if(e != null) {
			while(e.hasMoreElements()) {
		    	AdapterType at = (AdapterType)e.nextElement();
		    	// Ids are counted for every adapter type here, but initAdapterTools skipped some
		    	// types without using an id. If any were skipped, ids will not line up with types.
		    	// Only the enabled state is changed.
		    	ActionAdapter a = actionDispatcher.getAction(hashId);
		    	if(a != null) {
		    	    a.setEnabled(
		    			CNPGlobalAppContext.isAuthorModeEnabled());
		    	}
		    	hashId--;
			}
		}
		function.exit();
	}

    private int checkReadOnlyWorkspaceSave() {
        Function function =
            unit.entry(entryOf.Public, "checkReadOnlyWorkspaceSave");
        int usersChoice = 0;
        int yesAsDefault = 0;
        // while navigating by history or switching workspaces, offer no Cancel and ignore closing
        if(getNavigator().isNavigatingByHistory() ||
                           CNPClientMgr.isWorkspaceSwitchInProgress())
           yesAsDefault = JOptionPane.NO_OPTION;

        PropertyElement wsreadonly =
            getPropertyElement("-1036");

        if(wsreadonly != null) {
           // The prompt appears only when "-1036" is false and attribute 7 is not set. If
           // attribute 7 is set, it is cleared instead and no prompt appears. If "-1036" is true,
           // the property is removed.
           if(!((Boolean)wsreadonly.getValue()).booleanValue()) {
             if(!wsreadonly.hasAttribute(7)) {
               JOptionPane optionPane =
                  new JOptionPane(msgBundle.getString("WORKSPACE_READ_ONLY_TEXT"),
                         JOptionPane.QUESTION_MESSAGE,
                         yesAsDefault == JOptionPane.YES_OPTION?
                         JOptionPane.YES_NO_CANCEL_OPTION :
                         JOptionPane.YES_NO_OPTION);

                JDialog dialog = optionPane.createDialog(
                 WindowAdapter.getFrame((Container)parentContainer.getComponent()),
                 bundle.getString("KFWy0004"));
                dialog.setModal(true);
                dialog.setDefaultCloseOperation(yesAsDefault == JOptionPane.YES_OPTION?
                                            JDialog.DISPOSE_ON_CLOSE :
                                            JDialog.DO_NOTHING_ON_CLOSE
                );
                dialog.setVisible(true);
                Object usersChoiceObj = optionPane.getValue();
                // A closed dialog returns a non-Integer value or null. usersChoice then stays 0,
                // which equals YES_OPTION.
                if(usersChoiceObj instanceof Integer)
                   usersChoice = ((Integer)usersChoiceObj).intValue();
                else if(usersChoiceObj != null)
                   function.print("Type is a "+usersChoiceObj.getClass().getName());
                else
                   function.print("usersChoice is null");

               if(function.isTracing(classOf.Detail)) {
                  if(usersChoice == JOptionPane.YES_OPTION)
                   function.print("Yes selected");
                  if(usersChoice == JOptionPane.NO_OPTION)
                   function.print("No selected");
                  if(usersChoice == JOptionPane.CANCEL_OPTION)
                   function.print("Cancel selected");
               }
               // On Yes, the workspace is saved as a new definition and the menu is rebuilt to
               // include it.
               if(usersChoice == JOptionPane.YES_OPTION) {
                   saveNewWorkspace();
                   updateMenu();
               }

             } else
                   wsreadonly.removeAttribute(7);
           } else
               removeProperty("-1036");
        }
        return function.exitFunction(usersChoice);
    }

}
