/*
 * Declares string help identifiers as constants of an interface, so each field is implicitly
 * public, static and final and any implementing class can use the names unqualified. Apart from
 * the license notice, every value is a dotted key beginning with kfw. whose second segment groups
 * it as menu, workspace, view, dialog, export or querydata. Because each is a compile-time
 * constant, Java copies the value into the classes that use it, so a changed value takes effect
 * there only after those classes are recompiled.
 */
package candle.fw.help;

/**
 * This interface defines all the help IDs used by KFW.
 */

public interface KfwHelpIds {

    /**
     * Holds the license notice rather than a help key: its value starts with a newline and each of
     * its six lines ends with one.
     */
    public static final String IBMCopyright =
                "\nLicensed Materials - Property of Northwind Software\n"+
                "5724-C04\n"+
                "Copyright Northwind Software 2005 All Rights Reserved\n"+
                "US Government Users Restricted Rights - Use, duplication or\n"+
                "disclosure restricted by GSA ADP Schedule Contract with\n"+
                "Northwind Software\n";


    // all the top level form navigator help links
    public static final String INDEX = "kfw.menu.index";
    /**
     * The string value, not the field name, is what reaches callers; SEARCHING_KNOWLEDGE_DB and
     * OBTAINING_FIXES put underscores inside their last segment where the other menu keys run
     * words together, so values cannot be rebuilt from the names.
     */
    public static final String CONTENTS = "kfw.menu.contents";
    public static final String WELCOME = "kfw.menu.welcome";
    public static final String PROBLEM_DETERMINATION = "kfw.menu.problemdetermination";
    public static final String PRODUCT_INFO = "kfw.menu.productinfo";
    public static final String TOUR = "kfw.menu.tour";
    public static final String FAQ = "kfw.menu.faq";
    public static final String CNP_USERS = "kfw.menu.cnpusers";
    public static final String DM_USERS = "kfw.menu.dmusers";
    public static final String SUPPORT = "kfw.menu.support";
    public static final String IBM_INFO_CENTER = "kfw.menu.infocenter";
    public static final String CONTACTING_IBM_SW_SUPPORT = "kfw.menu.contactingsupport";
    public static final String TROUBLESHOOTING = "kfw.menu.troubleshooting";
    public static final String SEARCHING_KNOWLEDGE_DB = "kfw.menu.searching_knowledge";
    public static final String OBTAINING_FIXES = "kfw.menu.obtaining_fixes";

	/**
	 * Workspace and view keys use their own second segment rather than kfw.dialog, although two of
	 * them name conditions rather than windows.
	 */
	public static final String WORKSPACE_TUTORIAL		= "kfw.workspace.tutorial";
	public static final String WORKSPACE_NOT_DEFINED	= "kfw.workspace.notdefined";
	public static final String VIEW_LOAD_ERROR			= "kfw.view.load.error";

	/**
	 * Dialog keys are kfw.dialog. plus a lowercase run-together name, but that name is not always
	 * the constant name with underscores removed, as several entries below show.
	 */
	public static final String DIALOG_ACKNOWLEDGE 	= "kfw.dialog.acknowledge";
	public static final String DIALOG_CORREALTEDSIT_SELECTION	  = "kfw.dialog.correlatedsituationselection";
	public static final String DIALOG_MANANGE_SYSTEM_LIST 	= "kfw.dialog.managedsystemlist";
	public static final String DIALOG_LINK_WIZARD = "kfw.dialog.linkwizard";
    public static final String DIALOG_PROPERTIES = "kfw.dialog.properties";

	public static final String DIALOG_SUBRANGES = "kfw.dialog.subranges";
	public static final String DIALOG_GAUGERANGE = "kfw.dialog.gaugerange";
	public static final String DIALOG_SELECT_ATTRIBUTES = "kfw.dialog.selectattributes";
	public static final String DIALOG_SELECT_QUERY = "kfw.dialog.selectquery";
	public static final String DIALOG_CREATE_QUERY = "kfw.dialog.createquery";
	public static final String DIALOG_ADVANCED_QUERY = "kfw.dialog.advancedquery";
	public static final String DIALOG_SHOW_FORMULA = "kfw.dialog.showformula";
	public static final String DIALOG_SITUATION_EDITOR = "kfw.dialog.situationeditor";
	public static final String DIALOG_SITUATION_SHOW = "kfw.dialog.situationshow";
	public static final String DIALOG_ADVANCED_SITUATION = "kfw.dialog.advancedsituation";
	public static final String DIALOG_DISTRIBUTION_CHANGE = "kfw.dialog.distributionchange";
	public static final String DIALOG_ATTRIBUTE_DEFAULT = "kfw.dialog.attributedefault";
	public static final String DIALOG_PAGE_NOTFOUND = "kfw.dialog.pagenotfound";
	public static final String DIALOG_SIT_ADVICE_NOTFOUND = "kfw.dialog.sitadvicenotfound";
	public static final String DIALOG_ATTRIBUTE_COMMON = "kfw.dialog.attributecommon";
	public static final String DIALOG_TERMINAL_VIEW = "kfw.dialog.terminalview";
	public static final String DIALOG_TERMINAL_MANAGE_SCRIPTS = "kfw.dialog.terminalmanagescripts";
	/**
	 * The key ends in terminalscriptlanguage although the constant says EDIT_SCRIPT; anything
	 * holding the string sees only the value.
	 */
	public static final String DIALOG_TERMINAL_EDIT_SCRIPT	  = "kfw.dialog.terminalscriptlanguage";
	public static final String DIALOG_LOGON	  = "kfw.dialog.logon";
	public static final String DIALOG_SELECT_TIME_SPAN	  = "kfw.dialog.seltimespan";
	public static final String DIALOG_SELECT_TIME_COMPARISON	  = "kfw.dialog.seltimecomparison";
	public static final String DIALOG_SELECT_TIME_COMPARISON_CRITERIA	  = "kfw.dialog.seltimecomparison_criteria";
	public static final String DIALOG_RANGE	  = "kfw.dialog.range";
	public static final String DIALOG_SUBSTRING	  = "kfw.dialog.substring";
	/**
	 * Save-as workspace maps to the workspaceproperties key, so the value, not the constant name,
	 * tells which help entry this is.
	 */
	public static final String DIALOG_SAVEAS_WORKSPACE    = "kfw.dialog.workspaceproperties";
	public static final String DIALOG_LINKANCHOR_PROPERTIES = "kfw.dialog.linkanchorproperties";
	public static final String DIALOG_TAKEACTION_PROPERTIES = "kfw.dialog.takeaction";
	public static final String DIALOG_EDITACTION = "kfw.dialog.editaction";
	/**
	 * The status and config keys extend the base history key with an underscore suffix, the same
	 * pattern seltimecomparison_criteria uses above.
	 */
	public static final String DIALOG_HISTORY_CONFIGURATION = "kfw.dialog.historyconfiguration";
	public static final String DIALOG_HISTORY_CONFIGURATION_STATUS = "kfw.dialog.historyconfiguration_status";
	public static final String DIALOG_HISTORY_CONFIGURATION_CONFIG = "kfw.dialog.historyconfiguration_config";
	public static final String DIALOG_CREATE_USER = "kfw.dialog.createuser";
	public static final String DIALOG_ADMINISTER_USERS = "kfw.dialog.administerusers";
	public static final String DIALOG_EDIT_NAVIGATOR_VIEWS = "kfw.dialog.editnavigatorviews";
	public static final String DIALOG_NAVIGATOR_PROPERTIES = "kfw.dialog.navigatorviewproperties";
	public static final String DIALOG_NAVIGATOR_PAGING = "kfw.dialog.navigatorpaging";
	public static final String DIALOG_NAVIGATOR_ITEM_PROPERTIES = "kfw.dialog.navigatoritemproperties";
	/**
	 * Each workflow editor key extends kfw.dialog.workfloweditor with a run-together suffix,
	 * keeping the whole family under one shared prefix.
	 */
	public static final String DIALOG_WORKFLOW_EDITOR = "kfw.dialog.workfloweditor";
	public static final String DIALOG_WORKFLOW_EDITOR_ACTION = "kfw.dialog.workfloweditoraction";
	public static final String DIALOG_WORKFLOW_EDITOR_EMITTER = "kfw.dialog.workfloweditoremitter";
	public static final String DIALOG_WORKFLOW_EDITOR_SELATTR = "kfw.dialog.workfloweditorselattr";
	public static final String DIALOG_WORKFLOW_EDITOR_DISTRIB = "kfw.dialog.workfloweditordistrib";
	public static final String DIALOG_WORKFLOW_EDITOR_WEBSERVICES = "kfw.dialog.workfloweditorwebservices";
	public static final String DIALOG_WORKFLOW_EDITOR_XMLTAG = "kfw.dialog.workfloweditorxmltag";
	public static final String DIALOG_CREATE_SIT = "kfw.dialog.createsit";
	public static final String DIALOG_MSL_EDITOR = "kfw.dialog.msleditor";
	public static final String DIALOG_SITSOUND_LOCAL = "kfw.dialog.sitsoundlocal";
	public static final String DIALOG_SITSOUND_GLOBAL = "kfw.dialog.sitsoundglobal";
	public static final String DIALOG_MANAGED_SIT_STATUS = "kfw.dialog.managedsitstatus";
	public static final String DIALOG_MANAGED_POL_STATUS = "kfw.dialog.managedpolstatus";

	/**
	 * The only key under the kfw.export segment.
	 */
	public static final String EXPORT_TO_DISK_HELP = "kfw.export.to.disk";

	/**
	 * Query data keys live under kfw.querydata and, unlike the other groups, their constant names
	 * carry a KFW_ prefix; each last segment is the name's suffix in lowercase, so ORIENTATION
	 * gives kfw.querydata.orientation.
	 */
	public static final String KFW_QUERYDATA_ALL = "kfw.querydata.all";
	public static final String KFW_QUERYDATA_DATA = "kfw.querydata.data";
	public static final String KFW_QUERYDATA_SORT = "kfw.querydata.sort";
	public static final String KFW_QUERYDATA_FILTER = "kfw.querydata.filter";
	public static final String KFW_QUERYDATA_THRESHOLD = "kfw.querydata.threshold";
	public static final String KFW_QUERYDATA_HIDE = "kfw.querydata.hide";
	public static final String KFW_QUERYDATA_ORIENTATION = "kfw.querydata.orientation";

    /**
     * Launch keys extend kfw.dialog.launch with a suffix, and DIALOG_LAUNCH is the bare prefix
     * itself, so a test for strings starting with kfw.dialog.launch matches all seven.
     */
    public static final String DIALOG_LAUNCH = "kfw.dialog.launch";
    public static final String DIALOG_LAUNCH_ADVANCED = "kfw.dialog.launchadvanced";
    public static final String DIALOG_LAUNCH_ARGUMENTS = "kfw.dialog.launcharguments";
    public static final String DIALOG_LAUNCH_EVALUATE = "kfw.dialog.launchevaluate";
    public static final String DIALOG_LAUNCH_FILE = "kfw.dialog.launchfile";
    public static final String DIALOG_LAUNCH_BROWSE = "kfw.dialog.launchbrowse";
    public static final String DIALOG_LAUNCH_ATTRIBUTE = "kfw.dialog.launchattribute";

    public static final String DIALOG_AGENT_SELECTION = "kfw.dialog.agentselection";

    public static final String DIALOG_MANAGED_SYSTEM_CONFIG = "kfw.dialog.managedsystemconfig";

    /**
     * Named as a link but stored under the kfw.dialog segment like the dialog keys.
     */
    public static final String LICENSING_LINK = "kfw.dialog.licensing";

} // KfwHelpIds
