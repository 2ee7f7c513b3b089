package candle.fw;

/**
 * Package names and their resource paths, kept as pairs: each *_PATH is the dotted name with dots
 * turned into slashes.
 */
public interface FW_Packages {
    
    public static final String copyright = 
        "\nLicensed Materials - Property of IBM\n" + 
        "5724-C04\n" + 
        "Copyright IBM Corp. 2005 All Rights Reserved\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" + 
        "IBM Corp.\n" ; 
    
    /**
     * Resource locations are relative to the class path root and use '/' whatever the platform.
     */
    public static final String STYLES_PATH = "candle/fw/resources/styles";
	public static final String MAPS_PATH = "candle/fw/resources/maps";

    public static final String ICONS_PATH = "candle/fw/resources/icons";
    public static final String HELP_RES_PATH = "candle/fw/resources/help";
    public static final String IMAGES_PATH = "candle/fw/resources/images";
    public static final String BACKGROUNDS_PATH = "candle/fw/resources/backgrounds";
    /**
     * Bare file names, resolved against one of the resource directories above.
     */
    public static final String HELP_PROPERTIES_FILE = "help.properties";
    public static final String NLS1_PROPERTIES_FILE = "nls1.properties";
    public static final String SOUNDS_PATH = "candle/fw/resources/sounds";
    public static final String USER_SUBPATH = "user";
    
    public static final String CANDLE  = "candle";                        // Candle
    public static final String CANDLE_PATH = "candle";                    // Candle path
   
    /**
     * Changing any package constant requires changing its _PATH twin too, e.g. FW "candle.fw" with
     * FW_PATH "candle/fw".
     */
    public static final String FW = "candle.fw";                          // Base for Standalone FW apps 
    public static final String FW_PATH = "candle/fw";                     // FW path
    public static final String UTIL = "candle.fw.util";                   // utilities
    public static final String UTIL_PATH = "candle/fw/util";              // utilities path
    public static final String PROPERTIES = "candle.fw.properties";       // Base for a Properties Framework
    public static final String PROPERTIES_PATH = "candle/fw/properties";  // Base for a Properties Framework path
    public static final String MODEL = "candle.fw.model";                 // Base for a Standalone App Framework
    public static final String MODEL_PATH = "candle/fw/model";            // Base for a Standalone App Framework path
    public static final String FILTERS = "candle.fw.model.filters";       // Base for the Filters
    public static final String FILTERS_PATH = "candle/fw/model/filters";  // Base for the Filters path
    public static final String FUNCTIONS = "candle.fw.functions";         // Base for a Functions Framework
    public static final String FUNCTIONS_PATH = "candle/fw/functions";    // Base for a Functions Framework path
    public static final String PRES = "candle.fw.pres";                   // Base for a Presentation
    public static final String PRES_PATH = "candle/fw/pres";              // Base for a Presentation path
    public static final String RESOURCES = "candle.fw.pres.resources";    // Base for Resources
    public static final String RESOURCES_PATH = "candle/fw/pres/resources"; // Base for Resources path
    public static final String STUBS = "candle.fw.stubs";                 // Base for Presentation-Model stubs
    public static final String STUBS_PATH = "candle/fw/stubs";            // Base for Presentation-Model stubs path
	public static final String ADAPTERS = "candle.fw.pres.adapters";      // adapters
	public static final String ADAPTERS_PATH = "candle/fw/pres/adapters";	// adapters path
    public static final String DIALOGS = "candle.fw.pres.dialogs";        // Dialogs
	public static final String DIALOGS_PATH = "candle/fw/pres/dialogs";   // Dialogs path
    public static final String CORBA = "candle.fw.corba";                 // corba interfaces
    public static final String CORBA_PATH = "candle/fw/corba";            // corba interfaces path 
    /**
     * Nested under CORBA, so its path extends CORBA_PATH.
     */
    public static final String DATABUS = "candle.fw.corba.CTDataBus";     // Databus IDL elements
    public static final String DATABUS_PATH = "candle/fw/corba/CTDataBus";// Databus IDL elements path
    public static final String EVENT = "candle.fw.corba.CTEvent";         // UCA Event
    public static final String EVENT_PATH = "candle/fw/corba/CTEvent";
    public static final String HELP = "candle.fw.help";                   // Base for the Help Framework
    public static final String HELP_PATH = "candle/fw/help";				// Base for the Help Framework path
    public static final String WORKFLOW = "candle.fw.pres.dialogs.workflow";// Base for a workflow framework
    public static final String WORKFLOW_PATH = "candle/fw/pres/dialogs/workflow"; // Base for a workflow framework path    
}
