/*
 * Fetches agent-management data for dialogs: system inventory, depot contents and a managed
 * system's configuration through REPORT requests, plus agent schemas, schema bundles and KDY
 * messages over HTTP from the resource base URL. Each request method builds a PropertySet of
 * constraints, adds a timeout only when positive, executes, and maps each result row's columns by
 * position to named properties. Inventory and depot results are rejected with
 * IllegalStateException if any VERSION fails validateVersion. The KDY message bundle is shared
 * static state, loaded lazily by lookupResultMessage or loadKdyMessageBundle and retried on each
 * lookup while it is still null.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.OperationException;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.pres.CNPClientMgr;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Utility;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class AgentManagementHelper {
	/**
	 * Trace unit shared by every static method here; each method opens a Function from it and
	 * exits it when done.
	 */
	private static Unit unit = null;
	static {
		unit = new Unit("AgentManagementHelper", "candle.fw.pres.dialogs",
				"1.17");
	}

	/**
	 * Stays null until loadKdyMessageBundle gets an HTTP_OK response, so a failed load is retried
	 * on the next lookup.
	 */
	private static ResourceBundle _kdyMsgBundle = null;
	private static ResourceBundle _msgBundle = null;
	
	static {
		// Loaded when the class initializes; if the bundle is absent, getBundle throws
		// MissingResourceException and class initialization fails. It supplies the fallback texts
		// for missing KDY messages.
		_msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	}

	/**
	 * Loads the inventory on the specified origin node in context of the
	 * specified thru node
	 */
	public static Array loadSystemInventory(String thruNode, String originNode)
			throws RequestNotSupportedException, OperationException {
		Function function = null;
		function = unit.entry(entryOf.Public,
				"loadSystemInventory(String, String)");

		try {
			// Build the request object
			PBasedRequest request = (PBasedRequest) RequestFactory.makeRequest(
					"REPORT", 0, "REPORT", "AgentInventoryQuery");
			PropertySet constraints = new PropertySet();
			constraints.putProperty("THRUNODE", thruNode);
			constraints.putProperty("ORIGINNODE", originNode);

			Integer timeout = AgentManagementActionHandler.GetTimeoutValue();
			// A zero or negative timeout leaves the constraint out rather than sending it.
			if (timeout.intValue() > 0){
				constraints.putProperty("-2032", timeout);
			}
			request.addConstraints(constraints);
			if (function.isTracing(classOf.Detail)) {
				function.print("constraints: " + constraints);
			}

			// Execute the query to load the inventory
			request.execute();
			Sequence inventoryData = (Sequence) request.getResult();

			// Convert the inventoryData to an Array with PropertySet elements
			Array inventory = new Array();
			for (int i = 0; i < inventoryData.size(); i++) {
				PBasedArray record = (PBasedArray) inventoryData.at(i);
				PropertySet entry = new PropertySet();
				// Columns are read by position, so this mapping depends on the result column order
				// of AgentInventoryQuery: 0 home, 1 product, 2 version, 3 release, 4 host type, 5
				// host PC, 6 platform, 7 description.
				entry.putProperty("CANDLEHOME", record.at(0));
				entry.putProperty("PRODUCT", record.at(1));
				entry.putProperty("VERSION", record.at(2));
				entry.putProperty("RELEASE", record.at(3));
				entry.putProperty("HOSTTYPE", record.at(4));
				entry.putProperty("HOSTPC", record.at(5));
				entry.putProperty("PLATFORM", record.at(6));
				entry.putProperty("PRODDESC", record.at(7));
				inventory.add(entry);
			}
			if (function.isTracing(classOf.Detail)) {
				function.print("inventory.size(): " + inventory.size());
				function.print("inventory: " + inventory);
			}
			//check versions
			for (int i = 0; i < inventory.size(); i++) {
				PropertySet entry = (PropertySet) inventory.at(i);
				// A single bad VERSION fails the whole call: the caller gets no partial inventory,
				// only the IllegalStateException.
				if (!validateVersion((String)entry.getProperty("VERSION"))){
					if (function.isTracing(classOf.Error)){
						function.print("Invalid version in system inventory: "+ entry.getProperty("VERSION"));
					}
					throw new IllegalStateException("Invalid version: " + entry.getProperty("VERSION"));
				}
			}
			return inventory;
		} catch (RequestNotSupportedException rnse){
				if (function.isTracing(classOf.Error)){
					function.print("An error occurred loading system inventory. (thruNode:"+thruNode+", originNode:"+originNode+")");
					function.print(rnse, true);
				}
				// Both request failures are only traced and rethrown unchanged; the finally block
				// still closes the trace entry.
				throw rnse;
		} catch (OperationException oe){
			if (function.isTracing(classOf.Error)){
				function.print("An error occurred loading system inventory (thruNode:"+thruNode+", originNode:"+originNode+")");
				function.print(oe, true);
     		}
			throw oe;
		}finally {
			function.exit();
		}
	}

	/**
	 * Loads the depot on the specified node
	 */
	public static Array loadDepot(String thruNode, String hostVers)
			throws RequestNotSupportedException, OperationException {
		Function function = null;
		function = unit.entry(entryOf.Public, "loadDepot(String, String)");

		try {
			// Build the request object
			PBasedRequest request = (PBasedRequest) RequestFactory.makeRequest(
					"REPORT", 0, "REPORT", "AgentDeployDepotQuery");
			PropertySet constraints = new PropertySet();
			constraints.putProperty("THRUNODE", thruNode);
			// Wrapping in asterisks turns the host version into a contains-style pattern, e.g.
			// "aix52" becomes "*aix52*".
			constraints.putProperty("HOSTVERS", "*"+hostVers+"*");
			
			Integer timeoutValue = AgentManagementActionHandler.GetTimeoutValue();
			if (timeoutValue.intValue() > 0) {
				constraints.putProperty("-2032", timeoutValue);
			}
			request.addConstraints(constraints);
			if (function.isTracing(classOf.Detail)) {
				function.print("constraints: " + constraints);
			}
			
			// Execute the query to load the depot
			request.execute();
			Sequence depotData = (Sequence) request.getResult();
			// Convert the depotData to an Array with PropertySet elements
			Array depot = new Array();
			for (int i = 0; i < depotData.size(); i++) {
				PBasedArray record = (PBasedArray) depotData.at(i);

				PropertySet entry = new PropertySet();
				// Positional mapping for AgentDeployDepotQuery: 0 product, 1 version, 2 host type,
				// 3 host versions, 4 description, 5 prereq, 6 config version, 7 friend version.
				entry.putProperty("PRODUCT", record.at(0));
				entry.putProperty("VERSION", record.at(1));
				entry.putProperty("HOSTTYPE", record.at(2));
				entry.putProperty("HOSTVERS", record.at(3));
				entry.putProperty("DESC", record.at(4));
				entry.putProperty("PREREQ", record.at(5));
				entry.putProperty("CFGVERS", record.at(6));
				entry.putProperty("FRNDVERS", record.at(7));

				//create the description to display to the user
				if (!((String)entry.getProperty("HOSTTYPE")).equalsIgnoreCase("winnt")){
					//hostvers is a space or comma separated list of arches
					//determine if it contains 32 and 64 bit arches
					StringTokenizer tokens = new StringTokenizer((String)entry.getProperty("HOSTVERS"), ", ");
					boolean found32 = false;
					boolean found64 = false;
					while(tokens.hasMoreTokens()){
						String current = tokens.nextToken();
						if (is64BitArch(current)){
							found64 = true;
						}else{
							found32 = true;
						}
					}
					String desc = (String)entry.getProperty("DESC");
					// Example: HOSTVERS "aix526, aix523" gives one 64-bit and one 32-bit token, so
					// DESC gets " (32/64 bit)". If HOSTVERS has no tokens, neither flag is set and
					// EXTDESC equals DESC.
					if (found64 && found32){
						desc = desc + " (32/64 bit)";
					}else{
						if (found32){
							desc = desc + " (32 bit)";
						}else if (found64){
							desc = desc + " (64 bit)";
						}
					}
					entry.putProperty("EXTDESC",desc);
				}else{
					//for windows, just use the description
					entry.putProperty("EXTDESC",entry.getProperty("DESC"));
				}
				depot.add(entry);
			}
			if (function.isTracing(classOf.Detail)) {
				function.print("depot.size(): " + depot.size());
				function.print("depot: " + depot);
			}
			//check versions
			for (int i = 0; i < depot.size(); i++) {
				PropertySet entry = (PropertySet) depot.at(i);
				// Same all-or-nothing version check as the inventory: one invalid VERSION discards
				// the depot list.
				if (!validateVersion((String)entry.getProperty("VERSION"))){
					if (function.isTracing(classOf.Error)){
						function.print("Invalid version in depot: "+ entry.getProperty("VERSION"));
					}
					throw new IllegalStateException("Invalid version: " + entry.getProperty("VERSION"));
				}
			}
			return depot;
		} catch (RequestNotSupportedException rnse) {
			if (function.isTracing(classOf.Error)) {
				function.print("An error occurred loading the depot (thruNode:"+thruNode+")");
				function.print(rnse, true);
			}
			throw rnse;
		}catch (OperationException oe){
			if (function.isTracing(classOf.Error)){
				function.print("An error occurred loading the depot (thruNode:" +thruNode+")");
				function.print(oe, true);
			}
			throw oe;
		} finally {
			function.exit();
		}
	}

	/**
	 * Loads the configuration of the agents running under the specified tems
	 * managed system name
	 */
	public static AgentConfig loadManagedSystemConfig(String targetMsn)
			throws RequestNotSupportedException, OperationException,
			AgentConfigParserException, AgentCommandException {
		Function function = null;
		function = unit
				.entry(entryOf.Public, "loadManagedSystemConfig(String)");

		try {
			if (function.isTracing(classOf.Detail)){
				function.print("targetMsn: " + targetMsn);
			}

			// Build the request object
			PBasedRequest request = (PBasedRequest) RequestFactory.makeRequest(
					"REPORT", 0, "REPORT", "AgentDeployGetConfigCommandQuery");
			PropertySet constraints = new PropertySet();
			constraints.putProperty("COMMAND", "GETCONFIG");
			constraints.putProperty("TARGETMSN", targetMsn);
			Integer timeoutValue = AgentManagementActionHandler.GetTimeoutValue();
			if (timeoutValue.intValue() > 0) {
				constraints.putProperty("-2032", timeoutValue);
			}
			request.addConstraints(constraints);

			// Execute the query to load the configuration
			request.execute();
			Sequence cmdOutput = (Sequence) request.getResult();
			// Only the first row is read; an empty result has no return code or context, so it is
			// rejected up front.
			if (cmdOutput.size() == 0){
				throw new IllegalStateException("Empty result for getconfig command");
			}
			PBasedArray outputData = (PBasedArray) cmdOutput.at(0);
			if (function.isTracing(classOf.Detail)){
				function.print("Return value: "+outputData.at(0));
				function.print("Message ID: "+outputData.at(1));
				function.print("Message parms: "+outputData.at(2));
				function.print("Context: "+outputData.at(4));
			}

			// Column 0 is compared as text, so any value whose string form is not exactly "0" is
			// treated as a failure. Column 1 is the message id and column 2 its comma-separated
			// parameters.
			if (!outputData.at(0).toString().equals("0")){
				if (function.isTracing(classOf.Error)){
					function.print("getcontext return non-zero return code: " + outputData.at(0));
					function.print("Message ID: "+outputData.at(1));
					function.print("Message parms: "+outputData.at(2));
				}
				// The message id and parameters become a user-readable text through the KDY
				// bundle. lookupResultMessage always returns some text, falling back to a generic
				// message.
				String errMsg = lookupResultMessage((String)outputData.at(1), (String)outputData.at(2));
				throw new AgentCommandException(errMsg);
			}
			String context = (String) outputData.at(4);
			if (context == null){
				if (function.isTracing(classOf.Error)){
					function.print("Context is null");
				}
				throw new NullPointerException("Context is null");
			}
			// Column 4 holds the configuration as a string; it is parsed into a fresh AgentConfig,
			// and parse errors propagate as AgentConfigParserException.
			AgentConfig config = new AgentConfig();
			ConfigParser parser = new ConfigParser();
			parser.parseConfigString(context, config);
			return config;
		} finally {
			function.exit();
		}
	}

	/**
	 * Loads an Agent object representing the information contained in agent
	 * schema for the specified product id and version of the appliance.
	 */
	public static Agent loadAgentSchema(String productId, String version)
			throws SchemaNotFoundException, MalformedURLException, IOException,
			DeploymentDescriptorException {
		Agent a = null;
		Function function = null;
		function = unit.entry(entryOf.Public, "loadAgentSchema(String, String)");
		try {
			// Lowercased because both the file pattern and the resource URL embed the product id
			// in lower case.
			productId = productId.toLowerCase();
			if (function.isTracing(classOf.Detail)){
				function.print("productId: "+productId);
				function.print("version: "+version);
			}
			//first lookup all available schemas for the product in the classpath 
			String pattern = productId + "_dd_*.xml";
			String pathTemplate = "classes/candle/k" + productId + "/resources/config";
			Array schemaFiles = ResourceFileManager.getFileList(new String[] {pattern}, pathTemplate, false);
			if (function.isTracing(classOf.Detail)){
				function.print("filePattern: "+pattern);
				function.print("filePath: "+pathTemplate);
				function.print("filenames:");
				function.print(schemaFiles.toString());
			}
			//now find the highest version schema that is less than or equal to the specified (runtime) version
			//the first four version digits must also match
			String targetVersion = null;
			for (int i=0; i < schemaFiles.size(); i++){
				String filename = (String)schemaFiles.at(i);
				// Characters 6 to 14 are taken as the nine-digit version. This lines up only when
				// the prefix "<productId>_dd_" is six characters long, that is, a two-character
				// product id: "ux_dd_061000000.xml" gives "061000000".
				String currentVersion = filename.substring(6, 15);
				// Only schemas whose first four version digits match the requested version are
				// candidates.
				if ((currentVersion.substring(0,4)).equals(version.substring(0,4)) == false){
					//version prefix does not match, skip it
					continue;
				}
				// String comparison orders equal-length digit strings the same way as numbers.
				// Example: candidates 061000000 and 061001000 with version 061000500 leave
				// 061001000 out as too new and pick 061000000.
				if (currentVersion.compareTo(version) > 0){
					//later version than what we are looking for
					continue;
				} else if (targetVersion == null){
					targetVersion = currentVersion;
				} else if (currentVersion.compareTo(targetVersion) > 0){
					//if this current version is later than what we already found
					targetVersion = currentVersion;
				}
			}
			if (targetVersion == null){
				//no schema found
				if (function.isTracing(classOf.Detail))
					function.print("No schema was found");
				// Thrown when no file exists, or when none shares the prefix and is at or below
				// the requested version.
				throw new SchemaNotFoundException();
			}
			
			// Load schema for the specified appliance
			URL url = new URL(CNPClientMgr.getResourceBaseURL(), "candle/k"
					+ productId + "/resources/config/" + productId + "_dd_"
					+ targetVersion + ".xml");
			
			if (function.isTracing(classOf.Detail)){
				function.print("Attempting to load schema at URL: "+url.toString());
			}
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.connect();
			// Any status other than 200 leaves a null, which the check after disconnect turns into
			// SchemaNotFoundException. Failures to connect or read propagate as IOException.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				a = AgentFactory.getAgent(in);
				in.close();
				if (function.isTracing(classOf.Detail)){
					function.print("Successfully retrieved schema");
				}
			} else if (function.isTracing(classOf.Error)){
				function.print("The URL connection did not return a result of HTTP_OK");
			}
			connection.disconnect();
			if (a == null){
				throw new SchemaNotFoundException();
			}
			return a;
		} finally {
			function.exit();
		}
	}

	/**
	 * Loads the Agent schema properties files for the specified product in the
	 * specified locale. Returns null if the schema bundle could not be found.
	 */
	public static ResourceBundle loadAgentSchemaBundle(String productId,
			Locale loc) throws IOException {
		Function function = null;
		function = unit.entry(entryOf.Public,
				"loadAgentSchemaBundle(String, Locale)");
		ResourceBundle bundle = null;
		try {
			productId = productId.toLowerCase();
			if (function.isTracing(classOf.Detail)){
				function.print("productId: "+productId);
				function.print("locale: "+loc.toString());
			}
			
			// Fall back to the base path if no localized path is available
			String baseUrl = CNPClientMgr.getResourceBaseURL() + "candle/k"
					+ productId + "/resources/config/";
			String bundleName = productId + "_dd.properties";
			// The localized lookup is expected to return a base URL with a locale-specific path,
			// or null; on null the unlocalized base is used, unlike loadKdyMessageBundle, which
			// gives up.
			String localizedUrl = Utility.getLocalizedBaseURL(
					baseUrl, bundleName, loc);
			if (localizedUrl == null){
				localizedUrl = baseUrl;
			}
			URL url = new URL(localizedUrl+bundleName);
			if (function.isTracing(classOf.Detail)){
				function.print("Attempting to load schema at URL: "+url.toString());
			}
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// getResponseCode connects implicitly. The content is then read through
			// url.openStream, which opens its own connection.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = url.openStream();
				bundle = new PropertyResourceBundle(in);
				in.close();
				if (function.isTracing(classOf.Detail)){
					function.print("Loaded the schema bundle at: "+url.toString());
				}
			}else if (function.isTracing(classOf.Error)){
				function.print("URL connection response code was not HTTP_OK");
			}
			connection.disconnect();
			// Null when the status was not HTTP_OK; that is the documented "not found" result for
			// callers.
			return bundle;
		} finally {
			function.exit();
		}
	}

	/**
	 * Looks up message in the kdy message bundle
	 * @param msgId
	 * @param parms a comma separated String of the message parms
	 */
	public static String lookupResultMessage(String msgId, String parms){
		Function function = null;
		function = unit.entry(entryOf.Public,
		"lookupResultMessage(String, String)");

		String result = null;
		// Lazy load; if it fails, _kdyMsgBundle stays null and the else branch below produces a
		// fallback text.
		if (_kdyMsgBundle == null){
			loadKdyMessageBundle();
		}
		if (_kdyMsgBundle != null){
			try{
				String msg = _kdyMsgBundle.getString(msgId);
				// Parameters are split on commas and trimmed, e.g. "node1, 5" becomes {"node1",
				// "5"} for placeholders {0} and {1}.
				StringTokenizer tokenizer = new StringTokenizer(parms,",");
				Object[] parmArray = new Object[tokenizer.countTokens()];
				for (int i=0; i<parmArray.length; i++){
					parmArray[i] = tokenizer.nextToken().trim();
				}
				result = FixMessageFormat.format(msg, parmArray);
			}catch (MissingResourceException mre){
				if (function.isTracing(classOf.Error)){
					function.print("Unable to locate message with id '"+msgId+"' in the KDY message bundle.");
				}
				// An unknown id still yields a readable message, built from KfwMessageBundle with
				// the id as its argument.
				result = FixMessageFormat.format(_msgBundle.getString("AGENT_MGMT_MISSING_KDY_MSG_ID"), new Object[] {msgId});
			}
		}else{
			if (function.isTracing(classOf.Error)){
				function.print("Unable to load KDY message bundle to resolve message id '"+msgId+"'.");
			}
			result = FixMessageFormat.format(_msgBundle.getString("AGENT_MGMT_MISSING_KDY_MSG_BUNDLE"), new Object[] {msgId});
		}
		if (function.isTracing(classOf.Error)){
			// exitFunction is used only when error tracing is on, apparently to record the result
			// on exit. Otherwise the value is returned directly.
			return (String) function.exitFunction(result);
		}
		return result;
	}

	/**
	 * @param version the version string to format
	 */
	public static String getDisplayableVersion(String version) {
		Function func = null;
		func = unit.entry(entryOf.Public, "getDisplayableVersion()");
		String displayableVersion = null;
		try{
			StringBuffer buffer = new StringBuffer(version);
			// The second insert counts the dot already added: "061000000" becomes "06.1000000" and
			// then "06.10.00000".
			buffer.insert(2, '.');
			buffer.insert(5, '.');
			displayableVersion = buffer.toString();
		}catch (Exception e){
			if (func.isTracing(classOf.Error)){
				func.print("An error occurred formatting the version: "+version);
			}
			//we'll use what was passed for the version
			displayableVersion = version;
		}
		
		return (String)func.exitFunction(displayableVersion);
	}

	/**
	 * Loads the shared KDY bundle for the current locale unless already loaded. Failures are
	 * traced and swallowed, so callers must check _kdyMsgBundle for null afterwards.
	 */
	public static void loadKdyMessageBundle(){
		Function function = null;
		function = unit.entry(entryOf.Public,
		"loadKdyMessageBundle()");
		try{
			//build the path, ie http://<host>:<port>/candle/fw/resources/config/kdy_ctrl_msg.properties
			if (_kdyMsgBundle == null){
				String baseUrl = CNPClientMgr.getResourceBaseURL().toString() + "candle/fw/resources/config/";
				String bundleName = "kdy_ctrl_msg.properties";
				String kdyMsgUrl = Utility.getLocalizedBaseURL(baseUrl, bundleName, BundleManager.getCurrentLocale());
				// A null from the localized lookup means no bundle URL exists, and nothing is
				// loaded.
				if (kdyMsgUrl != null){
					kdyMsgUrl += bundleName;
					URL url = new URL(kdyMsgUrl);
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
						InputStream in = url.openStream();
						_kdyMsgBundle = new PropertyResourceBundle(in);
						in.close();
					}else{
						if (function.isTracing(classOf.Error)){
							function.print("Unable to retrieve KDY message bundle.");
						}
					}
				} else{
					if (function.isTracing(classOf.Error)){
						function.print("Unable to retrieve KDY message bundle.  URL was not found.");
					}
				}
			}
		}catch (MalformedURLException mue){
			if (function.isTracing(classOf.Error)){
				function.print("Caught a MalformedURLException while loading KDY message bundle");
			}
		}catch (IOException ioe){
			if (function.isTracing(classOf.Error)){
				function.print("Caught a IOException while loading KDY message bundle");
				function.print(ioe, true);
			}
		}finally{
			function.exit();
		}
	}
	
	/**
	 * Decides 64-bit by name without regard to case. Examples: "LI6245" matches the fixed list,
	 * "sol26" is 32-bit despite ending in 6, "aix526" is 64-bit by its final digit, and "li6243"
	 * is 32-bit.
	 */
	public static boolean is64BitArch(String hostVersion){
		// a few named arches are 64 bit, sol26 is 32 bit,
		// otherwise arches ending in "6" are treated as 64 bit
		String hostArch = null;
		hostVersion = hostVersion.toLowerCase();
		if (hostVersion.equals("li6245")
				|| hostVersion.equals("li6265")
				|| hostVersion.equals("ls3245")
				|| hostVersion.equals("ls3265")){
			hostArch = "64";
		} else if (hostVersion.equals("sol26")){
			hostArch = "32";
		} else if (hostVersion.endsWith("6")){
			hostArch = "64";
		} else{
			hostArch = "32";
		}
		return (hostArch.equals("64"));
	}
	
	/**
	 * Version must be 9 digits long all numeric
	 */
	public static boolean validateVersion(String version){
		if (version == null){
			return false;
		}
		if (version.length() != 9){
			return false;
		}
		for (int i = 0; i < version.length(); i++){
			if (version.charAt(i) < '0' || version.charAt(i) > '9'){
				return false;
			}
		}
		return true;
	}
	/** Exception thrown when the schema could not be found
	 */
	public static class SchemaNotFoundException extends Exception {
	}

	/**
	 * Carries the text resolved by lookupResultMessage when GETCONFIG reports a non-zero return
	 * code.
	 */
	public static class AgentCommandException extends Exception {
		public AgentCommandException(String msg){
			super(msg);
		}
	}
}
