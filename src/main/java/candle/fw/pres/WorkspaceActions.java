/*
 * Registers the workbench's standard actions with an ActionDispatcher and builds the menu-bar and
 * toolbar layouts that refer to those actions by integer id. initBaseActions creates one
 * ActionAdapter per id and sets its starting enabled or selected state from the client type, the
 * current user's permissions and flags stored on the Workplace. getBaseMenuDefinition and
 * getBaseToolBarDefinition each build a new layout on every call, naming actions only by the ids
 * in the nested Action interface. Registration and layout are tied together only by those ids and
 * by repeating the same permission strings in each method, so a change to one gate has to be
 * matched in the others.
 */
package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SoundManager;

/**
 * Has only static members. Callers use the Action ids together with the three public static
 * methods, and keep no instance of this class.
 */
public class WorkspaceActions {
    /**
     * Trace unit shared by the static methods. It is assigned once in the static initializer,
     * before any method can run, and initBaseActions uses it to open and close a trace entry.
     */
    static Unit unit = null;
    
    private static final String IBMCopyright =
    "\n" +
    "Licensed Materials - Property of Example Corp\n" +
    "5724-C04\n" +
    "Copyright Example Corp. 2005 All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "Example Corp.\n";
    
    static {
        // Registers the trace unit under the class name, the package name and a revision string,
        // so trace output from initBaseActions can be attributed to this class.
        unit = new Unit("WorkspaceActions", "candle.fw.pres", "1.8.1.1");
    }
    
    /**
     * Integer ids that link each ActionAdapter registered in initBaseActions to the menu and
     * toolbar entries that name it. The values are not contiguous, and they are grouped roughly by
     * menu: File near 0–126, Edit near 200–285, View near 295–365 and Help at 400–440. Every id
     * checked here is distinct, so a new id must be picked to avoid all of them, including the
     * small SECS values.
     */
    public interface Action {
        
        public static final int                 BACKWARD                        = 25;
        public static final int                 BACKWARD_LIST                   = 26;
        public static final int                 FORWARD                         = 50;
        public static final int                 FORWARD_LIST                    = 51;
        public static final int                 NEW_WINDOW                      = 0;
        public static final int                 SAVE_WORKSPACE                  = 105;
        public static final int                 SAVE_WORKSPACE_AS               = 110;
        public static final int                 RESTORE_ORIGINAL_WORKSPACE      = 113;
        public static final int                 DELETE_WORKSPACE                = 114; 
        public static final int                 PRINT_PREVIEW                   = 116;
        public static final int                 PRINT_WORKSPACE                 = 117;
        public static final int                 CLOSE_WINDOW                    = 120;
        public static final int                 EXIT_CNP                        = 125;
        public static final int                 TRACE_OPTIONS                   = 126;
        public static final int                 PROPERTIES                      = 200;

  public static final int                 LINKTO                          = 203;

        public static final int                 HISTORY_CONFIG                  = 240;
        public static final int                 ADMINISTER_USERS                = 250;
        public static final int                 QUERY_MANAGEMENT                = 260;
        public static final int                 WORKFLOW_EDITOR                 = 270;
        public static final int                 SITUATION_EDITOR                = 280;
        public static final int                 MSL_EDITOR                      = 285;

        public static final int                 WORKSPACE                      	= 295;
        public static final int                 TOOLBAR                      	= 296;
        public static final int                 SPLIT_PANE_TOOLBAR              = 305;
        public static final int                 STATUS_BAR                      = 310;
        public static final int                 REFRESH_MODEL                   = 315;
        public static final int                 REFRESH_MODEL_EVERY             = 320;
        /**
         * Each SECS value equals the number in its name, for example SECS300 is 300. These values
         * fall among the other ids, such as SECS30 between BACKWARD_LIST at 26 and FORWARD at 50,
         * and SECS300 just below SPLIT_PANE_TOOLBAR at 305.
         */
        public static final int                 SECS30                          = 30;
        public static final int                 SECS60                          = 60;
        public static final int                 SECS300                         = 300;
        public static final int                 SECS900                         = 900;
        public static final int                 SECS3600                        = 3600;
        public static final int                 ON_DEMAND                       = 325;
        public static final int                 PAUSE_RESUME_AUTO_REFRESH       = 335;
        public static final int                 PAUSE_AUTO_REFRESH              = 340;
        public static final int                 RESUME_AUTO_REFRESH             = 345;
        public static final int                 RELOAD_WORKSPACE                = 350;
        public static final int                 STOP_REQUEST                    = 355;
        public static final int                 MUTE_SOUND                      = 360;
        public static final int                 SHOW_NAVIGATOR                  = 365;
        public static final int                 HELP_INDEX                      = 400;
        public static final int                 HELP_CONTENTS                   = 401;
        public static final int                 HELP_WELCOME                    = 402;
        public static final int                 HELP_PROBLEM_DETERMINATION      = 403;
        public static final int                 HELP_PRODUCT_TOUR               = 410;
        public static final int                 HELP_FAQ                        = 411;
        public static final int                 HELP_CNP_USERS                  = 420;
        public static final int                 HELP_DM_USERS                   = 421;
        public static final int                 HELP_ONLINE_SUPPORT             = 430;
        public static final int                 HELP_IBM_INFO_CENTER            = 431;
        public static final int                 HELP_CONTACTING_IBM_SW_SUPPORT  = 432;
        public static final int                 HELP_TROUBLESHOOTING            = 433;
        public static final int                 HELP_SEARCHING_KNOWLEDGE_DB     = 434;
        public static final int                 HELP_OBTAINING_FIXES            = 435;
        public static final int                 HELP_ABOUT_CNP                  = 440;
        public static final int                 PRESENTATION_ACTION             = 505;
        public static final int                 SITUATIONS                      = 510;
        public static final int                 WORKSPACE_ITEM_BASE             = -2000;

        /**
         * These strings match the top-level names passed to addMenu in createBaseMenuDefinition.
         * Renaming a menu there without updating this list leaves this entry pointing at a name
         * that no menu carries.
         */
        public static final String[] SERVER_DOWN_DISABLE_MENUS = {"FILE", "HELP"};
        /**
         * Lists only part of the File and Help ids. Print, trace, close and exit are not listed,
         * and neither are the online-support and info-center ids or HELP_ABOUT_CNP.
         */
        public static final int[] SERVER_DOWN_DISABLE_SUBMENUS = {NEW_WINDOW, SAVE_WORKSPACE, SAVE_WORKSPACE_AS, RESTORE_ORIGINAL_WORKSPACE, DELETE_WORKSPACE, HELP_INDEX, HELP_CONTENTS, HELP_WELCOME, HELP_PROBLEM_DETERMINATION, HELP_PRODUCT_TOUR, HELP_FAQ, HELP_CNP_USERS, HELP_DM_USERS, HELP_CONTACTING_IBM_SW_SUPPORT, HELP_TROUBLESHOOTING, HELP_SEARCHING_KNOWLEDGE_DB, HELP_OBTAINING_FIXES};
    }//end interface Action 

    /**
     * Creates and registers every standard action on the given dispatcher in a fixed order and
     * sets each one's starting state. The actions for history configuration, workflow editor,
     * situation editor, user administration, query management, managed-system editing and sound
     * are registered only when the current user passes the matching permission check. The rest are
     * always registered. The navigation, pause and resume, reload and stop actions start disabled,
     * and nothing in this method turns them back on.
     */
    public static void initBaseActions (ActionDispatcher actionDispatcher){
        // Opens a trace entry that is closed by fnxout.exit() at the end. There is no try/finally
        // around the body, so an exception part-way through leaves the entry open and the
        // dispatcher partly filled.
        Function fnxout = unit.entry(entryOf.Public, "initBaseActions(ActionDispatcher)");
    
        //----- Read user session values --------------------------------
        Workplace workplace = Workplace.getWorkplace();
        // The user is dereferenced without a null check in each permission test below. A current
        // user must therefore already be set in UserManager before this method runs, or the first
        // isPermitted call throws.
        User user = UserManager.getCurrentUser();
    
        //----- Create standard actions ---------------------------------

        ActionAdapter action;

        // Back and forward, each with its list variant, are registered disabled. They appear on
        // the toolbar only on a desktop client or when URLs are not enabled.
        action = new ActionAdapter(actionDispatcher, Action.BACKWARD,new ResourceGroup("BACK_ARROW") );
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.BACKWARD_LIST,new ResourceGroup("BACK_LIST"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.FORWARD,new ResourceGroup("FWD_ARROW"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.FORWARD_LIST,new ResourceGroup("FWD_LIST"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        // On a browser client the new-window action is still registered but disabled. The menu and
        // toolbar builders place it only for a desktop client.
        action = new ActionAdapter(actionDispatcher, Action.NEW_WINDOW, new ResourceGroup("NEW_WINDOW"));
        actionDispatcher.addAction(action);
        if (CNPGlobalAppContext.isBrowserClient())
        	action.setEnabled(false);
        
        // No setEnabled call follows here, so this action keeps whatever state a new ActionAdapter
        // starts with. The same holds for print, exit, trace options, properties and refresh
        // below.
        action = new ActionAdapter(actionDispatcher, Action.SAVE_WORKSPACE, new ResourceGroup("SAVE"));
        actionDispatcher.addAction(action);
        
        // Actions built from a ResString text use the ActionAdapter constructor that takes a
        // String instead of a ResourceGroup.
        action = new ActionAdapter(actionDispatcher, Action.SAVE_WORKSPACE_AS, ResString.getString("SAVE_AS"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        // Restore-original and delete start disabled, while save-as above is explicitly enabled.
        action = new ActionAdapter(actionDispatcher, Action.RESTORE_ORIGINAL_WORKSPACE, ResString.getString("RESTORE_ORIGINAL_WORKSPACE"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.DELETE_WORKSPACE, ResString.getString("DELETE_WORKSPACE"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.PRINT_PREVIEW, new ResourceGroup("PRINT_PREVIEW"));
        actionDispatcher.addAction(action);
        
        action = new ActionAdapter(actionDispatcher, Action.PRINT_WORKSPACE, new ResourceGroup("PRINT_WORKSPACE"));
        actionDispatcher.addAction(action);
        
        action = new ActionAdapter(actionDispatcher, Action.CLOSE_WINDOW, ResString.getString("CLOSE"));
        actionDispatcher.addAction(action);
        if (CNPGlobalAppContext.isBrowserClient())
        	action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.EXIT_CNP, ResString.getString("EXIT_CNP"));
        actionDispatcher.addAction(action);
        
        // The resource key contains a space, unlike the other keys, and it must match the resource
        // text exactly as written.
        action = new ActionAdapter(actionDispatcher, Action.TRACE_OPTIONS, ResString.getString("TRACE OPTIONS"));
        actionDispatcher.addAction(action);
        
        action = new ActionAdapter(actionDispatcher, Action.PROPERTIES, new ResourceGroup("PROPERTIES"));
        actionDispatcher.addAction(action);

        if (user.isPermitted ("KFW/HISTORY/*/CONFIGURE") ) /*kfwhc020*/
          {
            action = new ActionAdapter(actionDispatcher, Action.HISTORY_CONFIG,
                                       new ResourceGroup("KFWhc020"));
            actionDispatcher.addAction(action);
            action.setEnabled(false);
          }

        // The workflow editor is registered only when the user lacks "KFW/FEATURE/EE/ENABLE". This
        // test fetches the current user again rather than using the local user variable.
        if ( ! UserManager.getCurrentUser().isPermitted ("KFW/FEATURE/EE/ENABLE"))
          {
            ResourceGroup rg;
            if (user.isPermitted ("KFW/POLICY/*/VIEW")) /*KFWwfb000*/
              rg = new ResourceGroup("KFWwfb000");
            else  /*KFWwfb008*/
              rg = new ResourceGroup("KFWwfb008");
            action = new ActionAdapter(actionDispatcher, Action.WORKFLOW_EDITOR, rg);
            actionDispatcher.addAction(action);
            action.setEnabled(false);
          }

        // The situation editor is enabled and also handed to
        // SituationPropertiesDialog.addToolAdapter, so that dialog holds a reference to this same
        // adapter. The same permission gates the sound action further down.
        if (user.isPermitted ("KFW/SITUATION/*/VIEW")) /*kfwwfb010*/
          {
            action = new ActionAdapter (actionDispatcher, Action.SITUATION_EDITOR,
                                        new ResourceGroup ("KFWwfb010"));
            actionDispatcher.addAction(action);
            action.setEnabled(true);
            SituationPropertiesDialog.addToolAdapter (action);
          }

        // User administration, query management and managed-system editing are each registered and
        // enabled only when their own permission passes. The menu builder repeats these three
        // checks, and the toolbar builder repeats the first two.
        if (user.isPermitted ("KFW/USER/*/VIEW")) /*kfwaa010*/
          {
            action = new ActionAdapter (actionDispatcher, Action.ADMINISTER_USERS,
                                        new ResourceGroup ("KFWaa010"));
            actionDispatcher.addAction(action);
            action.setEnabled(true);
          }
        
        if (user.isPermitted ("KFW/QUERY/*/MODIFY")) /*kfwaa030*/
          {
            action = new ActionAdapter (actionDispatcher, Action.QUERY_MANAGEMENT,
                                        new ResourceGroup ("KFWaa030"));
            actionDispatcher.addAction(action);
            action.setEnabled(true);
          }

        if (user.isPermitted ("KFW/MANSYSTEM/*/VIEW")) /*kfwwfb011*/
          {
            action = new ActionAdapter (actionDispatcher, Action.MSL_EDITOR,
                                        new ResourceGroup ("KFWwfb011"));
            actionDispatcher.addAction(action);
            action.setEnabled(true);
          }
          
        // Reads display flags stored on the Workplace under numeric string keys, falling back to a
        // default when a key has none: true for toolbar, status bar and split-pane toolbar, false
        // for sound muted. Each value is cast to Boolean, so a stored value of another type makes
        // this throw ClassCastException.
        boolean showToolBar = ((Boolean)workplace.getProperty("-19000", new Boolean(true))).booleanValue();
        boolean showStatusBar = ((Boolean)workplace.getProperty("-19001", new Boolean(true))).booleanValue();
        boolean showSplitPaneToolBar = ((Boolean)workplace.getProperty("-19002", new Boolean(true))).booleanValue();
        boolean soundMuted = ((Boolean)workplace.getProperty("-19004", new Boolean(false))).booleanValue();

	// ALWAYS show the navigator
        boolean showNavigator = true;
        // The navigator action is always registered selected, regardless of any stored Workplace
        // property.
        action = new ActionAdapter(actionDispatcher, Action.SHOW_NAVIGATOR, new ResourceGroup("SHOW_NAVIGATOR") );
        actionDispatcher.addAction(action);
        action.setSelected(showNavigator);
        
        // These three toggles start selected or not according to the Workplace flags read above.
        // For example, with no stored value the toolbar defaults to true and starts selected.
        action = new ActionAdapter(actionDispatcher, Action.TOOLBAR, ResString.getString("TOOLBAR"));
        actionDispatcher.addAction(action);
        action.setSelected(showToolBar);
        
        action = new ActionAdapter(actionDispatcher, Action.SPLIT_PANE_TOOLBAR, ResString.getString("SPLIT_TOOLBAR"));
        actionDispatcher.addAction(action);
        action.setSelected(showSplitPaneToolBar);

        action = new ActionAdapter(actionDispatcher, Action.STATUS_BAR, ResString.getString("STATUS_BAR"));
        actionDispatcher.addAction(action);
        action.setSelected(showStatusBar);
    
        // Refresh-now is registered with its default state. The interval choices that follow start
        // unselected, except ON_DEMAND, which is explicitly selected as the starting choice.
        action = new ActionAdapter(actionDispatcher, Action.REFRESH_MODEL, new ResourceGroup("REFRESH"));
        actionDispatcher.addAction(action);
    
        action = new ActionAdapter(actionDispatcher, Action.SECS30, new ResourceGroup("30SECS"));
        actionDispatcher.addAction(action);
        
        action = new ActionAdapter(actionDispatcher, Action.SECS60, new ResourceGroup("60SECS"));
        actionDispatcher.addAction(action);
        
        action = new ActionAdapter(actionDispatcher, Action.SECS300, new ResourceGroup("300SECS"));
        actionDispatcher.addAction(action);
        
        action = new ActionAdapter(actionDispatcher, Action.SECS900, new ResourceGroup("900SECS"));
        actionDispatcher.addAction(action);
        
        action = new ActionAdapter(actionDispatcher, Action.SECS3600, new ResourceGroup("3600SECS"));
        actionDispatcher.addAction(action);
        
        action = new ActionAdapter(actionDispatcher, Action.ON_DEMAND, new ResourceGroup("ON_DEMAND"));
        actionDispatcher.addAction(action);
        action.setSelected(true);
        
        // Three pause and resume actions are registered, all disabled. The combined action and
        // PAUSE_AUTO_REFRESH share the "PAUSE" resource group, and only the combined action is
        // placed in the menu and toolbar built here.
        action = new ActionAdapter(actionDispatcher, Action.PAUSE_RESUME_AUTO_REFRESH, new ResourceGroup("PAUSE"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.PAUSE_AUTO_REFRESH, new ResourceGroup("PAUSE"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.RESUME_AUTO_REFRESH, new ResourceGroup("RESUME"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        // Reload and stop-request also start disabled.
        action = new ActionAdapter(actionDispatcher, Action.RELOAD_WORKSPACE, new ResourceGroup("RELOAD"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);
        
        action = new ActionAdapter(actionDispatcher, Action.STOP_REQUEST, new ResourceGroup("STOP_REQUEST"));
        actionDispatcher.addAction(action);
        action.setEnabled(false);

        if (user.isPermitted ("KFW/SITUATION/*/VIEW"))  /* sound related actions */
          {
        String name;
        if (soundMuted) { 
	    name = "SOUND_MUTED"; 
        } else { 
	    name = "MUTE_SOUND";
        }
        action = new ActionAdapter(actionDispatcher, Action.MUTE_SOUND, new ResourceGroup(name));
        actionDispatcher.addAction(action);
        action.setSelected(soundMuted);

        // When SoundManager.getManager() returns null, the sound action stays registered and keeps
        // its selected state, but it is disabled.
        if (SoundManager.getManager () == null)
          action.setEnabled (false);
          }
    
        //  Help actions
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_INDEX, new ResourceGroup("INDEX"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        // Each help action is explicitly enabled after registration. HELP_INDEX is registered
        // above, but createBaseMenuDefinition places no item for it.
        action = new ActionAdapter(actionDispatcher, Action.HELP_CONTENTS, new ResourceGroup("CONTENTS"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_WELCOME, new ResourceGroup("WELCOME"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_PROBLEM_DETERMINATION, new ResourceGroup("PROBLEM_DETERMINATION"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_PRODUCT_TOUR, ResString.getString("PRODUCT_TOUR"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_FAQ, ResString.getString("FAQ"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_CNP_USERS, ResString.getString("CNP_USERS"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_DM_USERS, ResString.getString("DM_USERS"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_ONLINE_SUPPORT, ResString.getString("SUPPORT"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_IBM_INFO_CENTER, ResString.getString("IBM_INFO_CENTER"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_CONTACTING_IBM_SW_SUPPORT, ResString.getString("CONTACTING_IBM_SW_SUPPORT"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_TROUBLESHOOTING, ResString.getString("TROUBLESHOOTING"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_SEARCHING_KNOWLEDGE_DB, ResString.getString("SEARCHING_KNOWLEDGE_DB"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_OBTAINING_FIXES, ResString.getString("OBTAINING_FIXES"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);
        
        action = new ActionAdapter(actionDispatcher, Action.HELP_ABOUT_CNP, ResString.getString("ABOUT"));
        actionDispatcher.addAction(action);
        action.setEnabled(true);

        // Closes the trace entry opened at the start, on the normal path only.
        fnxout.exit();
	return;
    }
    
    //--------------------------------------------------------------
    public static MenuDefinition getBaseMenuDefinition() {
        // Builds and returns a new MenuDefinition on every call. The permission and dialog-count
        // checks therefore reflect the state at the moment of the call, not at startup.
        return createBaseMenuDefinition();
    }
    
    //--------------------------------------------------------------
    public static ActionListDefinition getBaseToolBarDefinition() {
        // Builds and returns a new toolbar list on every call, with the same call-time checks as
        // the menu.
        return createBaseToolBarDefinition();
    }
    
    //--------------------------------------------------------------
    private static MenuDefinition createBaseMenuDefinition() {
        // Builds four top-level menus in the order FILE, EDIT, VIEW, HELP. On each menu or item,
        // the key "-11030" receives a mnemonic from the bundle, and some items also receive a
        // bundle string under "-11040". Items name actions only by id, so each id placed here
        // should also be registered by initBaseActions.
        MenuDefinition menuDefinition = new MenuDefinition();
        MenuDefinition currentMenu;
        MutablePBased  selectableItem;
        
        //----- Read user session values --------------------------------
        User user = null;
        // Every mnemonic and string below is looked up in this one bundle by key.
        Bundle bundle = KfwBundle.getBundle();

        //------------------------ File menu -----------------------------
        currentMenu = menuDefinition.addMenu("FILE");
        // Top-level menus take only the "-11030" mnemonic property, never "-11040".
        currentMenu.putProperty("-11030", bundle.getMnemonic("KFWr0001"));
    
        // The new-window item is added only on a desktop client, but the separator after it is
        // always added. On other clients the File menu therefore begins with a separator.
        if (CNPGlobalAppContext.isDesktopClient()) {
        	selectableItem = currentMenu.addAction(Action.NEW_WINDOW);
            selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0002"));
            selectableItem.putProperty("-11040", bundle.getString("KFWx0001"));
        }
        currentMenu.addSeparator();
        
        // Save and save-as carry both properties, and a separator ends the group.
        selectableItem = currentMenu.addAction(Action.SAVE_WORKSPACE);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0003"));
        selectableItem.putProperty("-11040", bundle.getString("KFWx0002"));
        
        selectableItem = currentMenu.addAction(Action.SAVE_WORKSPACE_AS);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0004"));
        selectableItem.putProperty("-11040", bundle.getString("KFWx0003"));
        currentMenu.addSeparator();
        
        // Delete is placed before restore-original, the reverse of their id order. Neither carries
        // a "-11040" string.
        selectableItem = currentMenu.addAction(Action.DELETE_WORKSPACE);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0005"));
       
        selectableItem = currentMenu.addAction(Action.RESTORE_ORIGINAL_WORKSPACE);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0012"));
        currentMenu.addSeparator();

        // Print preview has only a mnemonic. Print workspace also has a "-11040" string.
        selectableItem = currentMenu.addAction(Action.PRINT_PREVIEW);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0006"));
        
        selectableItem = currentMenu.addAction(Action.PRINT_WORKSPACE);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0007"));
        selectableItem.putProperty("-11040", bundle.getString("KFWx0004"));
        currentMenu.addSeparator();

        // Trace options, close and exit each sit alone between separators. Exit is the last File
        // item and carries a "-11040" string.
        selectableItem = currentMenu.addAction(Action.TRACE_OPTIONS);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0008"));
        currentMenu.addSeparator();
        
        selectableItem = currentMenu.addAction(Action.CLOSE_WINDOW);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0009"));
        currentMenu.addSeparator();
        
        selectableItem = currentMenu.addAction(Action.EXIT_CNP);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWr0010"));
        selectableItem.putProperty("-11040", bundle.getString("KFWx0005"));

        //------------------------ Edit menu -----------------------------
        currentMenu = menuDefinition.addMenu("EDIT");
        // The Edit menu starts with Properties and a separator, and then adds only the tool items
        // the user is permitted to use.
        currentMenu.putProperty("-11030", bundle.getMnemonic("KFWs0001"));

        selectableItem = currentMenu.addAction(Action.PROPERTIES);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWs0002"));
        selectableItem.putProperty("-11040", bundle.getString("KFWx0007"));
        currentMenu.addSeparator();
 
        boolean addedMenuItem = false;
        // The user is read here, after the File menu is built, and is then reused for every
        // remaining check in this method without a null check.
        user = UserManager.getCurrentUser();
        // Same permission string as in initBaseActions, so the item appears only when its action
        // was registered.
        if (user.isPermitted ("KFW/HISTORY/*/CONFIGURE")) /*kfwhc020*/
          {
            selectableItem = currentMenu.addAction(Action.HISTORY_CONFIG);
            selectableItem.putProperty("-11030", 
                                       bundle.getMnemonic("KFWs0005"));
            selectableItem.putProperty("-11040", 
                                       bundle.getString  ("KFWx0012"));
            addedMenuItem = true;
          }

        if (user.isPermitted ("KFW/POLICY/*/VIEW"))
          {
            selectableItem = currentMenu.addAction(Action.WORKFLOW_EDITOR);
            selectableItem.putProperty("-11030", 
                                       bundle.getMnemonic("KFWs0008"));
            selectableItem.putProperty("-11040", 
                                       bundle.getString  ("KFWx0014"));
            addedMenuItem = true;
          }

        // The situation editor item is left out while SituationPropertiesDialog reports any open
        // instance. For example, with one instance counted, a menu built at that moment has no
        // such item even for a permitted user.
        if ( user.isPermitted ("KFW/SITUATION/*/VIEW")	&&
	     SituationPropertiesDialog.instanceCount( ) == 0	)	
          {
            selectableItem = currentMenu.addAction(Action.SITUATION_EDITOR);
            selectableItem.putProperty("-11030", 
                                       bundle.getMnemonic("KFWs0009"));
            selectableItem.putProperty("-11040", 
                                       bundle.getString  ("KFWs0009a"));
            addedMenuItem = true;
          }

        // User administration, query management and managed-system editing each use the same
        // permission string as their registration in initBaseActions.
        if (user.isPermitted ("KFW/USER/*/VIEW")) /*kfwaa010*/
          {
            selectableItem = currentMenu.addAction(Action.ADMINISTER_USERS);
            selectableItem.putProperty("-11030", 
                                       bundle.getMnemonic("KFWs0006"));
            selectableItem.putProperty("-11040", 
                                       bundle.getString  ("KFWs0006a"));
            addedMenuItem = true;
          }

        if (user.isPermitted ("KFW/QUERY/*/MODIFY")) /*kfwaa030*/
          {
            selectableItem = currentMenu.addAction(Action.QUERY_MANAGEMENT);
            selectableItem.putProperty("-11030", 
                                       bundle.getMnemonic("KFWs0007"));
            selectableItem.putProperty("-11040", 
                                       bundle.getString  ("KFWx0013"));
            addedMenuItem = true;
          }

        if (user.isPermitted ("KFW/MANSYSTEM/*/VIEW")) /*kfwwfb011*/
          {
            selectableItem = currentMenu.addAction(Action.MSL_EDITOR);
            selectableItem.putProperty("-11030", 
                                       bundle.getMnemonic("KFWs0010"));
            selectableItem.putProperty("-11040", 
                                       bundle.getString  ("KFWs0010a"));
            addedMenuItem = true;
          }
        //------------------- View menu ---------------------------------------------
        currentMenu = menuDefinition.addMenu("VIEW");
        // The View menu opens with the four toggles that initBaseActions gave a selected state.
        currentMenu.putProperty("-11030", bundle.getMnemonic("KFWt0001"));
        
        // addSelectableAction is used for the toggle items, unlike the plain addAction items
        // elsewhere.
        selectableItem = currentMenu.addSelectableAction(Action.SHOW_NAVIGATOR);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0012"));

        selectableItem = currentMenu.addSelectableAction(Action.TOOLBAR);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0003"));
        
        selectableItem = currentMenu.addSelectableAction(Action.SPLIT_PANE_TOOLBAR);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0004"));

        selectableItem = currentMenu.addSelectableAction(Action.STATUS_BAR);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0005"));
        currentMenu.addSeparator();
        
        // Refresh-now carries both properties and is followed by a nested REFRESH_EVERY submenu.
        selectableItem = currentMenu.addAction(Action.REFRESH_MODEL);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0006"));
        selectableItem.putProperty("-11040", bundle.getString("KFWx0006"));
        
        // The nested submenu holds the six interval choices in ascending order of seconds, with
        // ON_DEMAND last. None of the choices gets a mnemonic.
        MenuDefinition refreshMenu = currentMenu.addMenu("REFRESH_EVERY");
        refreshMenu.putProperty("-11030", bundle.getMnemonic("KFWt0007"));
        refreshMenu.addSelectableAction(Action.SECS30);
        refreshMenu.addSelectableAction(Action.SECS60);
        refreshMenu.addSelectableAction(Action.SECS300);
        refreshMenu.addSelectableAction(Action.SECS900);
        refreshMenu.addSelectableAction(Action.SECS3600);
        refreshMenu.addSelectableAction(Action.ON_DEMAND);
        
        // Only the combined pause/resume action is placed. The separate pause and resume ids are
        // registered but never shown here.
        selectableItem = currentMenu.addAction(Action.PAUSE_RESUME_AUTO_REFRESH);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0008"));
        
        currentMenu.addSeparator();

	// Stop-request sits between two separators.
	selectableItem = currentMenu.addAction(Action.STOP_REQUEST);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0010"));
        selectableItem.putProperty("-11040", bundle.getString("KFWx0008"));
	
        currentMenu.addSeparator();

        // The mute toggle and its trailing separator are added together under the same permission
        // and dialog-count condition as the situation editor item. Without them, the separator
        // after stop-request comes straight before the submenu below.
        if ( user.isPermitted ("KFW/SITUATION/*/VIEW") &&
	     SituationPropertiesDialog.instanceCount( ) == 0 ) 
          { 
            selectableItem = currentMenu.addSelectableAction(Action.MUTE_SOUND);
            selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0011"));
            currentMenu.addSeparator();
	  }

        // addMenu returns a MenuDefinition, which is stored in the MutablePBased variable so it
        // can take a mnemonic. No items are added to this submenu in this method.
        selectableItem = currentMenu.addMenu("KFW014");
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWt0002"));
        
        //------------------------ Help Menu --------------------------------
        currentMenu = menuDefinition.addMenu("HELP");
        // The Help menu has no HELP_INDEX item. It starts with contents, welcome and problem
        // determination, and only contents carries a "-11040" string.
        currentMenu.putProperty("-11030", bundle.getMnemonic("KFWu0001"));
        
        selectableItem = currentMenu.addAction(Action.HELP_CONTENTS);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0002"));
        selectableItem.putProperty("-11040", bundle.getString("KFWx0010"));
        
        selectableItem = currentMenu.addAction(Action.HELP_WELCOME);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0013"));
        
        selectableItem = currentMenu.addAction(Action.HELP_PROBLEM_DETERMINATION);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0023"));

        // A nested TAP_TOUR submenu holds the product tour and FAQ items, each with its own
        // mnemonic.
        MenuDefinition tapTourMenu = currentMenu.addMenu("TAP_TOUR");
        tapTourMenu.putProperty("-11030", bundle.getMnemonic("KFWu0014"));
        selectableItem = tapTourMenu.addAction(Action.HELP_PRODUCT_TOUR);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0004"));
        selectableItem = tapTourMenu.addAction(Action.HELP_FAQ);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0009"));
        
        // The two audience guides follow at top level, and a separator then precedes the support
        // submenu.
        selectableItem = currentMenu.addAction(Action.HELP_CNP_USERS);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0015"));

        selectableItem = currentMenu.addAction(Action.HELP_DM_USERS);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0016"));
        
        currentMenu.addSeparator();

        // A nested submenu groups the six support-related help ids in their id order, each with
        // its own mnemonic.
        MenuDefinition helpDefinitionMenu = currentMenu.addMenu("WORK_WITH_IBM_SUPPORT");
        helpDefinitionMenu.putProperty("-11030", bundle.getMnemonic("KFWu0017"));
        
        selectableItem = helpDefinitionMenu.addAction(Action.HELP_ONLINE_SUPPORT);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0010"));

        selectableItem = helpDefinitionMenu.addAction(Action.HELP_IBM_INFO_CENTER);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0018"));

        selectableItem = helpDefinitionMenu.addAction(Action.HELP_CONTACTING_IBM_SW_SUPPORT);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0019"));

        selectableItem = helpDefinitionMenu.addAction(Action.HELP_TROUBLESHOOTING);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0020"));

        selectableItem = helpDefinitionMenu.addAction(Action.HELP_SEARCHING_KNOWLEDGE_DB);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0021"));

        selectableItem = helpDefinitionMenu.addAction(Action.HELP_OBTAINING_FIXES);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0022"));

        currentMenu.addSeparator();

        // About is the last Help item and sits after its own separator.
        selectableItem = currentMenu.addAction(Action.HELP_ABOUT_CNP);
        selectableItem.putProperty("-11030", bundle.getMnemonic("KFWu0007"));

        // The caller receives the whole tree, with nested submenus reachable through the top-level
        // menus added above.
        return menuDefinition;
    }

    //--------------------------------------------------------------
    private static ActionListDefinition createBaseToolBarDefinition() {
        // Builds a flat toolbar list of action ids. Placement depends on the client type, the URL
        // setting, the current user's permissions and the count of open situation property
        // dialogs.
        ActionListDefinition toolBarList = new ActionListDefinition();
        
        // The navigation group is shown on a desktop client or whenever URLs are not enabled, so
        // it is hidden only on a non-desktop client with URLs enabled. Its middle separator is
        // added with argument 2, and the trailing one with none.
        if (CNPGlobalAppContext.isDesktopClient() || ! CNPGlobalAppContext.isURLEnabled()) {
            toolBarList.addAction(Action.BACKWARD);
            toolBarList.addAction(Action.BACKWARD_LIST);
            toolBarList.addSeparator(2);
            toolBarList.addAction(Action.FORWARD);
            toolBarList.addAction(Action.FORWARD_LIST);
            toolBarList.addSeparator();
        }
        
        // Matches the menu: new window only on a desktop client.
        if (CNPGlobalAppContext.isDesktopClient()) {
        	toolBarList.addAction(Action.NEW_WINDOW);
        }
        
        toolBarList.addAction(Action.SAVE_WORKSPACE);
        toolBarList.addAction(Action.PROPERTIES);
        // Each check below fetches the current user afresh from UserManager rather than holding it
        // in a local variable.
        if (UserManager.getCurrentUser().isPermitted("KFW/HISTORY/*/CONFIGURE"))/*kfwhc020*/
          toolBarList.addAction(Action.HISTORY_CONFIG);
        // The workflow editor button is added without any permission check, unlike in the menu
        // builder.
        toolBarList.addAction(Action.WORKFLOW_EDITOR);
        // Same condition as the situation editor menu item: permission plus no open situation
        // property dialog.
        if (UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/VIEW") &&
			SituationPropertiesDialog.instanceCount( ) == 0) 
          toolBarList.addAction(Action.SITUATION_EDITOR);
        if (UserManager.getCurrentUser().isPermitted ("KFW/USER/*/VIEW"))/*kfwaa010*/
      	  toolBarList.addAction(Action.ADMINISTER_USERS);
        if (UserManager.getCurrentUser().isPermitted ("KFW/QUERY/*/MODIFY"))/*kfwaa030*/
          toolBarList.addAction(Action.QUERY_MANAGEMENT);
        // A separator divides the tool buttons from the refresh, pause/resume and stop group.
        toolBarList.addSeparator();
        toolBarList.addAction(Action.REFRESH_MODEL);
        toolBarList.addAction(Action.PAUSE_RESUME_AUTO_REFRESH);
        toolBarList.addAction(Action.STOP_REQUEST);
        // The mute toggle is added with addSelectableAction under the situation-view permission
        // only. Unlike the menu, this check ignores the dialog instance count.
        if (UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/VIEW"))
          toolBarList.addSelectableAction(Action.MUTE_SOUND);

        // Returns the list as built. Buttons for disabled actions are still included, since this
        // method does not look at enabled state.
        return toolBarList;
    }

    }//end class WorkspaceActions
