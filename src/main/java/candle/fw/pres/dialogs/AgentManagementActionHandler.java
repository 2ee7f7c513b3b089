package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.OperationException;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Container;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The action handler for the agent management actions: add managed system, start, stop, restart,
 * configure and remove.
 *
 */
public class AgentManagementActionHandler extends ActionHandlerAdapter
{
	private static Unit unit = new Unit("AgentManagementActionHandler", "candle.fw.pres.dialogs", "1.27");

	// Action names passed as the first parameter
	protected static final String AGENT_ADD_MS_ACTION = "AGENT_ADD_MS_ACTION";
	protected static final String AGENT_START_ACTION = "AGENT_START_ACTION";
	protected static final String AGENT_STOP_ACTION = "AGENT_STOP_ACTION";
	protected static final String AGENT_RESTART_ACTION = "AGENT_RESTART_ACTION";
	protected static final String AGENT_CONFIGURE_ACTION = "AGENT_CONFIGURE_ACTION";
	protected static final String AGENT_REMOVE_ACTION = "AGENT_REMOVE_ACTION";

	// Default timeout value for agent deployment (30 minutes)
	private static final String  DEFAULT_AGENT_DEPLOY_TIMEOUT = "1800";

	// Cached result of GetTimeoutValue
	private static Integer AGENT_DEPLOY_TIMEOUT = null;

	// Affinity mask of the agent management feature
	private static final Affinity FEAT_MASK;
	static
	{
		FEAT_MASK = Affinity.getAffinityMask("AFF_FEAT_AGENT_MGMT");
	}

	private static Bundle _bundle = KfwBundle.getBundle();
	private static ResourceBundle _msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	/**************************************************************************************************
	 * GetTimeoutValue()
	 *
	 *	Get the agent deployment command timeout value either from cnp.properties or as a default.
	 *	The value is the number of seconds until the deployment times out.  A value of zero
	 *	indicates that no override to the timeout value should be made (system default used).
	 **************************************************************************************************
	 */
	public static Integer GetTimeoutValue()
	{
		Function function = unit.entry(entryOf.Public, "_getTimeout");
		// The value is only determined on the first call and cached afterwards
		Integer agentDeployTimeout = AGENT_DEPLOY_TIMEOUT;
		// The cache is filled on the first call and never reset, so a property change takes effect
		// only after a restart. A value of zero or a negative value is cached as well.
		if (agentDeployTimeout == null)
		{
			// See if a timeout value was defined in cnp.properties, default if not
			String strAgentDeployTimeout=CNPGlobalAppContext.getProperty("cnp.agentdeploy.timeout");
			// A missing property gives the 1800-second default. A present but unparsable property
			// gives 0 instead, which means no override, not the default.
			if (strAgentDeployTimeout != null)
			{
				try
				{
					// Set return value as integer value of property string (may throw exception)
					agentDeployTimeout = new Integer(strAgentDeployTimeout);

					int  AgentTimeoutVal = agentDeployTimeout.intValue();

					// Negative values are kept as they stand without a trace. Callers add the
					// timeout only when it is above zero, so a negative value acts like 0.
					if (AgentTimeoutVal > 0)
					{
						if (function.isTracing(classOf.Detail))
						{
					    	function.print("Agent Deploy Timeout specified: " + AgentTimeoutVal + " seconds." );
						}
					}
					else
					{
						if (AgentTimeoutVal == 0)
						{
							if (function.isTracing(classOf.Detail))
							{
								function.print("Agent Deploy Timeout value of 0 specified -- system deafult timeout in effect." );
							}
						}
					}
				}
				// If the value wasn't a valid int, fall back to the system default
				catch (NumberFormatException exception)
				{
					agentDeployTimeout = new Integer(0);   // Do not override timeout
					if (function.isTracing(classOf.Error))
					{
						function.print("Agent Deploy Timeout value is invalid: " + strAgentDeployTimeout + ", system default will be used." );
					}

				}
			}
			else
			{
				// Use default value
				agentDeployTimeout = new Integer(DEFAULT_AGENT_DEPLOY_TIMEOUT);
				if (function.isTracing(classOf.Detail))
				{
			    	function.print("Agent Deploy Default Timeout used: " + agentDeployTimeout + " seconds." );
				}
			}
			// Cache final value
			AGENT_DEPLOY_TIMEOUT = agentDeployTimeout;
		}
		return (Integer)function.exitFunction(agentDeployTimeout);
	}


	/**************************************************************************************************
	 * isEnabled(Hashtable, Object[], Object[], int)
	 *
	 * Returns a boolean indicating whether the agent management action can be performed in the current
	 * context based on isEnabled(Hashtable, Object, Object[]).  Only a single target is supported.
	 **************************************************************************************************
	 */
	public boolean isEnabled(final Hashtable context, final Object[] targets, final Object[] parms, final int index)
	{
		Function function = unit.entry(entryOf.Public, "isEnabled(Hashtable, Object[], Object[], int)");
		if (function.isTracing(classOf.Detail))
		{
			function.print("targets.length: " + targets.length);
			function.print("parms.length: " + parms.length);
			function.print("index: " + index);
		}

		final int numTargets = targets.length;
		// Zero targets or more than one target always disables the action. Only a single selection
		// reaches the per-target check.
		boolean isEnabled = (numTargets == 1) ? isEnabled(context, targets[0], parms) : false;
		return function.exitFunction(isEnabled);
	}

	/**************************************************************************************************
	 * isEnabled(Hashtable, Object, Object[])
	 *
	 *	Returns a boolean indicating whether the agent management action can be performed in the current
	 *	context based on the target and parms.
	 *
	 *	Checks the following:
	 *		1. The target is a model that is not the system agent
	 *		2. The target has the agent management feature (except for the add action)
	 *		3. The user has the required permission
	 *		4. The running state of the agent fits the action
	 **************************************************************************************************
	 */
	public boolean isEnabled(final Hashtable context, final Object target, final Object[] parms)
	{
		Function function = unit.entry(entryOf.Public, "isEnabled(Hashtable, Object[], Object[])");

		try
		{
			if (function.isTracing(classOf.Detail))
			{
				function.print("target: " + target);
				function.print("parms.length: " + parms.length);
			}
			if (!((target instanceof PBasedModel)))
			{
				if (function.isTracing(classOf.Detail))
				{
					function.print("target is not an instance of PBasedModel.  It is of type: " +  target.getClass().getName());
				}
				return function.exitFunction(false);
			}
			final PBasedModel targetModel = (PBasedModel) target;

			// The system agent itself is never offered these actions. A value other than "true"
			// (case ignored) lets the checks continue.
			if (targetModel.containsProperty("-1073"))
			{
				String isSystemAgent = targetModel.getProperty("-1073").toString();
				if (function.isTracing(classOf.Detail))
				{
					function.print("Target model contains the FW_Properties.SYSTEM_AGENT property with value: " + isSystemAgent);
				}
				if (isSystemAgent.equalsIgnoreCase("true"))
				{
					return function.exitFunction(false);
				}
			}

			// Don't bother checking affinity for add action since it could be any managed system
			final String action = (String)parms[0];
			// The feature check is skipped for the add action, because the target of an add may be
			// any managed system. Every other action needs an affinity with the feature bits.
			if (!action.equals(AGENT_ADD_MS_ACTION))
			{
				if (targetModel.getProperty("-1032") == null)
				{
					if (function.isTracing(classOf.Detail))
					{
						function.print("Target model does not contain an FW_Properties.AFFINITY property");
					}
					return function.exitFunction(false);
				}
				final Affinity targetAffinity = new Affinity((String)targetModel.getProperty("-1032"));
				if (function.isTracing(classOf.Detail))
				{
					function.print("FEAT_MASK: " + FEAT_MASK);
					function.print("targetAffinity: " + targetAffinity);
				}
				// Should match if masked agent affinity matches mask exactly
				if (!targetAffinity.and(FEAT_MASK).equals(FEAT_MASK))
				{
					if (function.isTracing(classOf.Detail))
					{
						function.print("Agent does not have agent management feature bit set");
					}
					return function.exitFunction(false);
				}
			}

			// The user can perform the action if they have "Manage" permission (all agent management actions)
			// or if they just have "Start/Stop" permission and this is a start, stop or restart action.
			final boolean canManageAgents = UserManager.getCurrentUser().isPermitted("KFW/AGENT_MGMT/*/MANAGE");
			final boolean canStartStopAgents = UserManager.getCurrentUser().isPermitted("KFW/AGENT_MGMT/*/START_STOP");
			final boolean isStartStopAction = action.equals(AGENT_START_ACTION) || action.equals(AGENT_STOP_ACTION) || action.equals(AGENT_RESTART_ACTION);
			// When the running property is absent the agent is treated as running. Start is then
			// disabled and stop and restart stay enabled.
			final Boolean running = (Boolean)((PBasedModel)target).getProperty("-1034", new Boolean(true));
			if (function.isTracing(classOf.Detail))
			{
	            function.print("action: " + action);
				function.print("basicPermission: " + canStartStopAgents);
				function.print("fullPermission: " + canManageAgents);
	            function.print("isBasicAction: " + isStartStopAction);
	            function.print("isRunning: " + running);
			}
			// Manage permission allows every action. Start/Stop permission alone allows only
			// start, stop and restart.
			if (canManageAgents || (isStartStopAction && canStartStopAgents))
			{
				// Start needs a stopped agent, while stop and restart need a running one. Add,
				// configure and remove ignore the running state.
				if (action.equals(AGENT_START_ACTION) && running.booleanValue())
				{
					if (function.isTracing(classOf.Detail))
					{
						function.print("Start is not available when the agent is running");
					}
					return function.exitFunction(false);
				}
				else if ((action.equals(AGENT_STOP_ACTION) || action.equals(AGENT_RESTART_ACTION)) && !running.booleanValue())
				{
					if (function.isTracing(classOf.Detail))
					{
						function.print("Stop and restart are not available when the agent is not running");
					}
					return function.exitFunction(false);
				}
				else
				{
					return function.exitFunction(true);
				}
			}
			else
			{
				if (function.isTracing(classOf.Detail))
				{
					function.print("The user is not permitted to perform this action");
				}
				return function.exitFunction(false);  // do not enable the menu item
			}
		}
		catch(Exception exception)
		{
			if (function.isTracing(classOf.Error))
			{
				function.print("Unexpected exception: " + exception.getMessage());
				function.print(exception, true);
			}
			return function.exitFunction(false);
		}
	}

	/**************************************************************************************************
	 * execute(Hashtable, Object, Object[])
	 *
	 *	The action was chosen, do it...
	 **************************************************************************************************
	 */
	public void execute(
				final Hashtable	context,
				final Object		target,
				final Object[]	params)
	{
		Function function = unit.entry(entryOf.Public, "execute(Hashtable, Object, Object[])");
		try
		{
			// The frame is resolved before anything else, so that every dialog raised below has a
			// parent. A context without a "WORKSPACE" entry ends in the catch block with no
			// message shown.
			final Frame frame = WindowAdapter.getFrame((Container)((Workspace)context.get("WORKSPACE")).getParentContainer().getComponent());

			// Make a copy of the target model; the management agent's ID is added to the copy
			// which will be passed to the action.
			final PBasedModel targetModel = new PBasedModel((PBasedModel)target, false);
			final String action = (String)params[0];

			if (function.isTracing(classOf.Detail))
			{
				function.print("action: " + action);
				function.print("target model: " + targetModel);
			}

			// We need to know the IP address of the agent (or associated OS agent).  If that isn't known
			// there's no point in continuing.
			final String ipAddress = _findIPAddress(context, targetModel);
			// With no address, the action ends silently. The user sees no dialog, only a trace
			// entry.
			if (ipAddress == null)
			{
				if (function.isTracing(classOf.Error))
				{
					function.print("No IP address was not found");
				}
				function.exit();
				return;
			}

			// Search across all system affinities for managed systems at this IP address
			final Affinity allSystemsAffinity = new Affinity();
			allSystemsAffinity.setAllSystems();
			if (function.isTracing(classOf.Detail))
			{
				function.print("ipAddress: " + ipAddress);
				function.print("allSystemsAffinity: " + allSystemsAffinity);
			}

			// Now go out an search for managed systems with a matching IP address.
			final Array nodes = _getManagedSystems(ipAddress, allSystemsAffinity.toString());

			// We iterate through the systems looking for the one that's labeled as the mgmt. agent.
			PropertySet	mgmtAgent = null;
			for (int index = 0; index < nodes.size(); index++)
			{
				// The first node flagged as system agent is used. Any further flagged nodes at the
				// same address are ignored.
				PropertySet node = (PropertySet)nodes.at(index);
				if (node.containsProperty("-1073") && node.getProperty("-1073").toString().equalsIgnoreCase("true"))
				{
					mgmtAgent = node;
					break;
				}
			}
			if (function.isTracing(classOf.Detail))
			{
				function.print("mgmtAgent: " + mgmtAgent);
			}

			// No mgmtAgent was found so the action can't be performed
			if (mgmtAgent == null)
			{
				if (function.isTracing(classOf.Detail))
				{
					function.print("No management agent was found");
				}
				final String title = _bundle.getString("KFWa0001");
				JOptionPane.showMessageDialog(frame, _msgBundle.getString("AGENT_MGMT_NO_MGMT_AGENT_FOUND"), title, JOptionPane.ERROR_MESSAGE);
				function.exit();
				return;
			}

			// The action is only performed when the management agent is running
			final boolean isRunning = mgmtAgent.containsProperty("-1034") && mgmtAgent.getProperty("-1034").toString().equalsIgnoreCase("true");
			if (isRunning)
			{
				if (function.isTracing(classOf.Detail))
				{
					function.print("Adding management agent ID to the model");
				}
				// Record the management agent's ID in the model
				targetModel.putProperty("-1073", mgmtAgent.getProperty("-1020"));

				if (action.equals(AGENT_ADD_MS_ACTION))
				{
					// true => mode is "add"
					final AgentConfigurationDialog dialog = new AgentConfigurationDialog(frame, targetModel, true);
					dialog.run();
				}
				else if (action.equals(AGENT_START_ACTION))
				{
					final Thread startThread = new AgentCommandThread(frame, targetModel, "START");
					startThread.start();
				}
				else if (action.equals(AGENT_STOP_ACTION))
				{
					final Thread stopThread = new AgentCommandThread(frame, targetModel, "STOP");
					stopThread.start();
				}
				else if (action.equals(AGENT_RESTART_ACTION))
				{
					final Thread restartThread = new AgentCommandThread(frame, targetModel, "RESTART");
					restartThread.start();
				}
				else if (action.equals(AGENT_CONFIGURE_ACTION))
				{
					// false => mode is "configure"
					final AgentConfigurationDialog dialog = new AgentConfigurationDialog(frame, targetModel, false);
					dialog.run();
				}
				else if (action.equals(AGENT_REMOVE_ACTION))
				{
					final Thread removeThread = new AgentRemoveThread(frame, context, targetModel);
					removeThread.start();
				}
				else
				{
					if (function.isTracing(classOf.Error))
					{
						function.print("Unknown action: " + action);
					}
				}
				// Commands run on their own threads, so this is reached while they may still be
				// working. The dialog branches, by contrast, return only after run() does.
				JR_Utility.gc();
			}
			else
			{
				if (function.isTracing(classOf.Detail))
				{
					function.print("Management is not active");
				}
				final String title = _bundle.getString("KFWa0001");
				JOptionPane.showMessageDialog(frame, _msgBundle.getString("AGENT_MGMT_MGMT_AGENT_NOT_AVAIL"), title, JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(Exception exception)
		{
			if (function.isTracing(classOf.Error))
			{
				function.print("Unexpected exception: " + exception.getMessage());
				function.print(exception, true);
			}
		}
		function.exit();
	}


	/**************************************************************************************************
	 * _findIPAddress()
	 *
	 *	return the IP address of an agent or its OS Agent, taken from the nearest node on the path
	 *	of the current adapter's tree that carries the NETADDR property.  Returns null if it
	 *	can't be found.
	 **************************************************************************************************
	 */
	private static String _findIPAddress(Hashtable context, PBasedModel targetModel)
	{
		// The IP address could be either from the agent or its parent OS Agent
		String ipAddress = null;
		Function function = unit.entry(entryOf.Public, "_findIPAddress()");

		// check if FW_Properties.CURRENT_ADAPTER exists, if not, return null
		Adapter adapter = (Adapter)context.get("-4301");
		if (adapter != null)
		{
			// If it's not a PBasedTree, return null
			if (adapter.getModel() instanceof PBasedTree)
			{
				// call getPathPropertyForModel to report back the IP address
				ipAddress = (String)((PBasedTree)adapter.getModel()).getPathPropertyForModel(targetModel, "-1038");

				if (ipAddress != null)
				{
					if (ipAddress.startsWith("#")) ipAddress = ipAddress.substring(1);
					if (function.isTracing(classOf.Detail))
					{
						function.print("IP address found: " + ipAddress);
					}
				}
				else
				{
					if (function.isTracing(classOf.Error))
					{
						function.print("No parent node was found containing the property FW_Properties.NETADDR");
					}
				}
			}
			else
			{
				if (function.isTracing(classOf.Error))
				{
					function.print("The adapter model is not a PBasedTree: " + adapter.getModel().getClass().getName());
				}
			}
		}
		else
		{
			if (function.isTracing(classOf.Error))
			{
				function.print("There was no FW_Properties.CURRENT_ADAPTER property in the target model");
			}
		}

		return (String)function.exitFunction(ipAddress);
	}

	/**************************************************************************************************
	 * _getManagedSystems()
	 *
	 *	return an array of managed system models for a given IP address and affinity.
	 **************************************************************************************************
	 */
	private static Array _getManagedSystems(String ipAddress, String allSystemsAffinity)
		throws RequestNotSupportedException, OperationException
	{
		Function function = unit.entry(entryOf.Public, "_getManagedSystems()");
		// Now go out an search for managed systems with a matching IP address
		final PBasedRequest request = RequestFactory.makeRequest("MANAGEDSYSTEMS", 0, "-16611", "");
		PropertySet constraints = new PropertySet();
		// The affinity and IP address are both constraints. execute passes the all-systems
		// affinity, and _isLastManagedSystemForAgent passes the agent's own affinity.
		constraints.putProperty("-1032", allSystemsAffinity);
		constraints.putProperty("-1070", ipAddress);
		request.addConstraints(constraints);
		if (function.isTracing(classOf.Detail))
		{
			function.print("constraints:");
			function.print(constraints.toString());
		}

		request.execute();

		final PBasedModel model = (PBasedModel)request.getResult();

		// The result model carries the matched systems in its NODES property.
		final Array nodes = (Array)model.getProperty("-1043");

		if (nodes == null && function.isTracing(classOf.Error))
		{
			function.print("FW_Properties.NODES property is null");
		}
		if (nodes.isEmpty() && function.isTracing(classOf.Error))
		{
			function.print("Nodes list is empty");
		}
		if (function.isTracing(classOf.Detail))
		{
			function.print("nodes.size(): " + nodes.size());
			function.print("nodes:");
			function.print(nodes.toString());
		}

		return (Array)function.exitFunction(nodes);
	}

	/**************************************************************************************************
	 * AgentCommandThread
	 *
	 * Thread that runs start, stop, and restart commands.
	 **************************************************************************************************
	 */
	private static class AgentCommandThread extends Thread
	{
		private Frame _frame;
		private PBasedModel _model;
		private String _command;

		/**************************************************************************************************
		 * AgentCommandThread(Frame, PBasedModel, String)
		 *
		 * Constructor
		 **************************************************************************************************
		 */
		public AgentCommandThread(Frame frame, PBasedModel model, String command)
		{
			super("Agent Command Thread");
			_frame = frame;
			_model = model;
			_command = command;
		}

		/**************************************************************************************************
		 * run()
		 *
		 * Called when this thread is started
		 **************************************************************************************************
		 */
		public void run()
		{
			Function function = unit.entry(entryOf.Public, "AgentCommandThread.run()");
			try
			{
				// The busy state is set on this worker thread and cleared in finally. It is
				// cleared again in catch so that the error dialog is not shown under a busy
				// cursor.
				UIFeedbackMgr.setForegroundBusy(_frame, true, true, false);

				if (function.isTracing(classOf.Detail))
				{
					function.print("_command: " + _command);
					function.print("_model: " + _model);
				}

				// OBJECT_TYPE ("-1021A") takes priority, and TYPE ("-1021") is used only when it
				// is absent. Only AGENT and SUBAGENT are accepted, and anything else goes to the
				// generic error dialog.
				String objectType = (String)_model.getProperty("-1021A");
				if (objectType == null)
				{
					objectType = (String)_model.getProperty("-1021");
				}
				if (objectType == null)
				{
					throw new IllegalStateException("No OBJECT_TYPE or TYPE property found");
				}
				if (objectType.equals("AGENT") || objectType.equals("SUBAGENT"))
				{
					final String targetMSN = (String)_model.getProperty("NODE");
					final PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "AgentDeployCommandQuery");

					PropertySet constraints = new PropertySet();
					constraints.putProperty("COMMAND", _command);
					constraints.putProperty("TARGETMSN", targetMSN);
					// The unused command arguments are sent as empty strings rather than being
					// left out, which keeps the same set of keys as the remove request.
					constraints.putProperty("NODEID", "");
					constraints.putProperty("CONTEXT", "");
					constraints.putProperty("PRODUCT", "");
					constraints.putProperty("VERSION", "");
					constraints.putProperty("UACONFIG", "");
					constraints.putProperty("UASCRIPT", "");
					constraints.putProperty("OPTIONAL", "");

					Integer topVal=GetTimeoutValue();

					// Add the timeout constraint if a timeout override is in effect
	 				if (topVal.intValue() > 0)
	 				{
	 					constraints.putProperty("-2032", topVal);
	 				}

					request.addConstraints(constraints);

					if (function.isTracing(classOf.Detail))
					{
						function.print("constraints: " + constraints);
					}

					// Execute the deploy command
					request.execute();

					// Get the result
					final Sequence result = (Sequence)request.getResult();
					// An empty result is turned into an exception so that the user still gets the
					// generic failure dialog.
					if (result.size() == 0)
					{
						throw new IllegalStateException("Empty result for command '" + _command + "' on '" + targetMSN + "'");
					}
					final PBasedArray resultRow = (PBasedArray)result.at(0);
					// Entry 0 is the return code, entry 1 is the result message, entry 2 is the result message parms
					if (function.isTracing(classOf.Detail))
					{
						function.print("Return value: " + resultRow.at(0));
						function.print("Message ID: " + resultRow.at(1));
						function.print("Message parms: " + resultRow.at(2));
					}

					// Return code "0" means success and shows nothing. Any other value, compared
					// as a string, shows the looked-up result message.
					if (!resultRow.at(0).toString().equals("0"))
					{
						if (function.isTracing(classOf.Error))
						{
							function.print("The command query returned a non-zero return code");
							function.print("Return value: " + resultRow.at(0));
							function.print("Message ID: " + resultRow.at(1));
							function.print("Message parms: " + resultRow.at(2));
						}

						// Inform the user of the error
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								String resultMessage = AgentManagementHelper.lookupResultMessage((String)resultRow.at(1), (String)resultRow.at(2));
								final String title = _bundle.getString("KFWa0001");
								final String message = _buildMessage(resultMessage);
								JOptionPane.showMessageDialog(_frame, message, title, JOptionPane.ERROR_MESSAGE);
							}
						});
					}
				}
				else
				{
					throw new IllegalStateException("Unexpected object type: " + objectType);
				}
			}
			catch(Exception exception)
			{
				if (function.isTracing(classOf.Error))
				{
					function.print(exception, true);
				}
				UIFeedbackMgr.setForegroundBusy(_frame, false, true, false);
				final String title = _bundle.getString("KFWa0001");
				final String detail = _msgBundle.getString("AGENT_MGMT_UNEXPECTED_ERROR");
				final String message = _buildMessage(detail);
				JOptionPane.showMessageDialog(_frame, message, title, JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				function.exit();
				UIFeedbackMgr.setForegroundBusy(_frame, false, true, false);
			}
		}

		/**************************************************************************************************
		 * _buildMessage()
		 *
		 * Wrap the localized detail in the localized text for the command that failed
		 **************************************************************************************************
		 */
		private String _buildMessage(String detail)
		{
			// START and STOP have their own texts. Every other command, including RESTART, uses
			// the third text.
			String message;
			if (_command.equals("START"))
			{
				message = _bundle.getString("KFWam_f001", detail);
			}
			else if (_command.equals("STOP"))
			{
				message = _bundle.getString("KFWam_f002", detail);
			}
			else
			{
				message = _bundle.getString("KFWam_f003", detail);
			}

			return message;
		}
	}

	/**************************************************************************************************
	 * AgentRemoveThread
	 *
	 * Thread that runs remove command.
	 **************************************************************************************************
	 */
	private static class AgentRemoveThread extends Thread
	{
		private Frame _frame;
		private Hashtable _context;
		private PBasedModel _model;

		/**
		 * Both flags are written inside invokeAndWait and read on this thread only after it
		 * returns, so each read sees the answer from the dialog.
		 */
		private boolean _abort = false;
		private boolean _removeAgent = false;

		/**************************************************************************************************
		 * AgentRemoveThread(Frame, Hashtable, PBasedModel)
		 *
		 * Constructor
		 **************************************************************************************************
		 */
		public AgentRemoveThread(Frame frame, Hashtable context, PBasedModel model)
		{
			_frame = frame;
			_context = context;
			_model = model;
		}

		/**************************************************************************************************
		 * run()
		 *
		 * Called when this thread is started
		 **************************************************************************************************
		 */
		public void run()
		{
			Function function = unit.entry(entryOf.Public, "AgentRemoveThread.run()");
			try
			{
				if (function.isTracing(classOf.Detail))
				{
					function.print("_model: " + _model);
				}

				// Prompt first time to make sure they know the managed system is going to be removed
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						final String title = _bundle.getString("KFWam_d001");
						final String node = (String)_model.getProperty("NODE");
						final String message = _bundle.getString("KFWam_d002", node);
						int answer = JOptionPane.showConfirmDialog(_frame, message, title, JOptionPane.YES_NO_OPTION);
						// Closing the dialog counts as No here, so anything but Yes aborts the
						// removal.
						if (answer != JOptionPane.YES_OPTION)
						{
							_abort = true;
						}
					}
				});
				if (!_abort)
				{
					UIFeedbackMgr.setForegroundBusy(_frame, true, true, false);
					// If this is the last managed system for the agent, prompt a second time to remove the agent too
					if (_isLastManagedSystemForAgent())
					{
						if (function.isTracing(classOf.Detail))
						{
							function.print("Prompting to remove the agent");
						}
						// Busy is cleared while the second question is shown and then set again
						// below, so the cursor is normal during the prompt.
						UIFeedbackMgr.setForegroundBusy(_frame, false, true, false);
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								final String title = _bundle.getString("KFWam_e001");
								final String node = (String)_model.getProperty("NODE");
								final String appName = Affinity.getApplicationName((String)_model.getProperty("-1032"));
								final String message = _bundle.getString("KFWam_e002", node, appName);
								int answer = JOptionPane.showConfirmDialog(_frame, message, title, JOptionPane.YES_NO_OPTION);
								// Yes removes the whole agent and No removes only the managed
								// system. Closing the dialog (neither answer) aborts everything.
								if (answer == JOptionPane.YES_OPTION)
								{
									_removeAgent = true;
								}
								else if (answer != JOptionPane.NO_OPTION)
								{
									_abort = true;
								}
							}
						});
					}

					if (!_abort)
					{
						UIFeedbackMgr.setForegroundBusy(_frame, true, true, false);
						final PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "AgentDeployCommandQuery");
						PropertySet constraints = new PropertySet();
						// Clear all the args first; the ones needed for this command are set below
						constraints.putProperty("COMMAND", "");
						constraints.putProperty("TARGETMSN", "");
						constraints.putProperty("NODEID", "");
						constraints.putProperty("CONTEXT", "");
						constraints.putProperty("PRODUCT", "");
						constraints.putProperty("VERSION", "");
						constraints.putProperty("UACONFIG", "");
						constraints.putProperty("UASCRIPT", "");
						constraints.putProperty("OPTIONAL", "");

						Integer topVal=GetTimeoutValue();

						// Add the timeout constraint if a timeout override is in effect
			 			if (topVal.intValue() > 0)
			 			{
			 				constraints.putProperty("-2032", topVal);
			 			}

						// REMOVEINSTANCE targets the managed system by its NODE name. UNINSTALL
						// instead targets the agent through the management agent's ID and the
						// product code.
						if (!_removeAgent)
						{
							if (function.isTracing(classOf.Detail))
							{
								function.print("Setting constraints to remove the managed system");
							}
							// Delete the managed system
							constraints.putProperty("COMMAND", "REMOVEINSTANCE");
							constraints.putProperty("TARGETMSN", _model.getProperty("NODE"));
						}
						else
						{
							if (function.isTracing(classOf.Detail))
							{
								function.print("Setting constraints to remove the agent");
							}
							// Uninstall the agent through the management agent
							constraints.putProperty("COMMAND", "UNINSTALL");
							constraints.putProperty("NODEID", (String)_model.getProperty("-1073"));
							// This can throw when no product code is found. The exception is
							// raised before the request runs and ends in the generic removal
							// failure dialog.
							constraints.putProperty("PRODUCT", _getProductCode());
						}
						if (function.isTracing(classOf.Detail))
						{
							function.print("constraints:");
							function.print(constraints.toString());
						}
						request.addConstraints(constraints);

						request.execute();

						final Sequence result = (Sequence)request.getResult();
						if (result.size() == 0)
						{
							throw new IllegalStateException("Empty result for remove (or uninstall) command");
						}
						final PBasedArray resultRow = (PBasedArray)result.at(0);
						// Entry 0 is the return code, entry 1 is the result message, entry 2 is the result message parms
						if (function.isTracing(classOf.Detail))
						{
							function.print("Return value: " + resultRow.at(0));
							function.print("Message ID: " + resultRow.at(1));
							function.print("Message parms: " + resultRow.at(2));
						}

						if (!resultRow.at(0).toString().equals("0"))
						{
							if (function.isTracing(classOf.Error))
							{
								function.print("The command query returned a non-zero return code");
								function.print("Return value: " + resultRow.at(0));
								function.print("Message ID: " + resultRow.at(1));
								function.print("Message parms: " + resultRow.at(2));
							}

							SwingUtilities.invokeAndWait(new Runnable()
							{
								public void run()
								{
									String resultMessage = AgentManagementHelper.lookupResultMessage((String)resultRow.at(1), (String)resultRow.at(2));
									final String title = _bundle.getString("KFWa0001");
									final String message = _bundle.getString("KFWam_f004", resultMessage);
									JOptionPane.showMessageDialog(_frame, message, title, JOptionPane.ERROR_MESSAGE);
								}
							});
						}
					}
					else if (function.isTracing(classOf.Detail))
					{
						function.print("Aborted at second confirmation");
					}
				}
				else if (function.isTracing(classOf.Detail))
				{
					function.print("Aborted at first confirmation");
				}
			}
			catch(Exception exception)
			{
				if (function.isTracing(classOf.Error))
				{
					function.print(exception, true);
				}
				UIFeedbackMgr.setForegroundBusy(_frame, false, true, false);
				final String title = _bundle.getString("KFWa0001");
				final String detail = _msgBundle.getString("AGENT_MGMT_UNEXPECTED_ERROR");
				final String message = _bundle.getString("KFWam_f004", detail);
				JOptionPane.showMessageDialog(_frame, message, title, JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				function.exit();
				UIFeedbackMgr.setForegroundBusy(_frame, false, true, false);
			}
		}

		/**************************************************************************************************
		 * _isLastManagedSystemForAgent()
		 *
		 * True if we're trying to remove the last managed system for the agent, i.e. exactly one
		 * managed system with the agent's affinity exists at the agent's IP address.
		 **************************************************************************************************
		 */
		private boolean _isLastManagedSystemForAgent()
			throws Exception
		{
			int nodes = 0;
			String ipAddress = null;
			Function function = unit.entry(entryOf.Public, "AgentRemoveThread._isLastManagedSystemForAgent()");
			final String affinity = (String)_model.getProperty("-1032");

			ipAddress = AgentManagementActionHandler._findIPAddress(_context, _model);

			if (ipAddress == null)
			{
				// This should not occur in practice, because execute already ended when no address
				// was found for the same context and model. The exception turns it into the
				// generic failure dialog.
				throw new NullPointerException("ipAddress should not be null");
			}
			if (function.isTracing(classOf.Detail))
			{
				function.print("ipAddress: " + ipAddress);
			}

			// Now go out an search for managed systems with a matching IP address
			final Array resultArray = AgentManagementActionHandler._getManagedSystems(ipAddress, affinity);
			// The count is of managed systems with this agent's affinity at this IP address, so it
			// includes the one being removed. A count of 1 means removing it leaves none.
			nodes = resultArray.size();
			if (function.isTracing(classOf.Detail))
			{
				function.print("nodes.size(): " + nodes);
				function.print("nodes:");
				function.print(resultArray.toString());
			}

			// Return true if this is the last (or only) managed system for this IP address
			return function.exitFunction(nodes == 1);
		}

		/**************************************************************************************************
		 * _getProductCode()
		 *
		 * Get the product code for the agent being removed.  The algorithm is:
		 *
		 *	1. find the thruNode of the management agent
		 *	2. ask it for the system inventory and look for our application
		 **************************************************************************************************
		 */
		private String _getProductCode()
			throws Exception
		{
			String result = null;
			Function function = unit.entry(entryOf.Public, "AgentRemoveThread._getProductCode()");

			// This is the target application we're looking for (agent's own application)
			String affinity = (String)_model.getProperty("-1032");
			// Get the application ID from the agent's affinity; a 3-character ID loses its first character
			String appId = Affinity.getApplicationId(affinity);
			// A 3-character application ID is cut to its last two characters before it is compared
			// with PRODUCT. For example, an ID "ABC" is matched as "BC", while a 2-character ID is
			// compared unchanged.
			if (appId != null && appId.length() == 3) appId = appId.substring(1);

			if (function.isTracing(classOf.Detail))
			{
				function.print("affinity: " + affinity);
				function.print("appId: " + appId);
			}

			if (appId == null)
			{
				if (function.isTracing(classOf.Error))
				{
					function.print("appId for affinity is null: " + affinity);
				}
				throw new IllegalStateException("appId is null");
			}

			String inThruNode = (String)_model.getProperty("-1073");
			// The management agent's ID stored in "-1073" by execute is mapped to its thruNode. A
			// null result stops the removal.
			String thruNode = ManagedSystemListHelper.getThruNode(inThruNode);

			if (function.isTracing(classOf.Detail))
			{
				function.print("osAgent: " + inThruNode);
				function.print("thruNode: " + thruNode);
			}

			if (thruNode == null)
			{
				if (function.isTracing(classOf.Error))
				{
					function.print("thruNode for osAgent is null: " + inThruNode);
				}
				throw new IllegalStateException("thruNode is null");
			}

			// Find the first system entry with a PRODUCT property matching our application
			Array systems = AgentManagementHelper.loadSystemInventory(thruNode, inThruNode);

			for (int index = 0; index < systems.size(); index++)
			{
				PropertySet system = (PropertySet)systems.at(index);
				String product = (String)system.getProperty("PRODUCT");

				// The comparison ignores case, and the first match in inventory order wins. A null
				// PRODUCT never matches.
				if (appId.equalsIgnoreCase(product))
				{
					result = product;
					break;
				}
			}
			// A missing inventory match throws, so no UNINSTALL is sent with an empty PRODUCT.
			if (result == null)
			{
				if (function.isTracing(classOf.Error))
				{
					function.print("result is null");
				}
				throw new IllegalStateException("result is null");
			}

			return (String)function.exitFunction(result);
		}

	}
}
