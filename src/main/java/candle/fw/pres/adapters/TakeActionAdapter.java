/*
 * Builds a Swing take-action panel: a MessageSenderPanel wrapped in a scroll pane, filled with
 * command messages and destination nodes fetched by two asynchronous PBasedRequests, that sends
 * the chosen command text to the selected destinations. initialize runs initializeComponent, which
 * puts a selection prompt at the head of the message list and then starts loadActions and
 * loadTargets. Their observers store cctTable, messages and nodeResult, and the command-table
 * observer hands messages and targets to the sender on the event thread. messageChosen rebuilds
 * targets from nodeResult when the user picks a message. The send button's listener runs
 * sender_actionPerformed, whose result rows processResult shows in dialogs, while the static
 * registerAdapterType publishes this adapter type to AdapterTypeTable.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.Operation;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.model.Named;
import candle.kjr.model.ParameterizedMessage;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.DefaultParameterizedMessage;
import candle.kjr.swing.MessageListener;
import candle.kjr.swing.MessageSenderPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TakeActionAdapter extends PresentationAdapter implements Typed, MessageListener
{
 /**
  * Trace unit set once in the static block; each method opens a Function entry from it and closes
  * it with exit or exitFunction.
  */
 static Unit unit = null;

 static
   {
    unit = new Unit("TakeActionAdapter", "candle.fw.pres.adapters", "1.11");
   }
   
private static final String IBMCopyright ="\n" +"Licensed Materials - Property of Acme\n" +"5724-C04\n" +"Copyright Acme Corp. 2005 All Rights Reserved\n" +"US Government Users Restricted Rights - Use, duplication or\n" +"disclosure restricted by GSA ADP Schedule Contract with\n" +"Acme Corp.\n";

/**
 * Same table name that loadActions passes as a literal when it requests the command table.
 */
public static final String CCT = "CCT-COMMAND_TABLE";
   
/**
 * getLayoutComponent returns the scroll pane and getComponent returns the sender panel inside it;
 * cleanup sets both to null.
 */
private JScrollPane scrollPane;
private MessageSenderPanel sender;
/**
 * Kept in a field so deregisterComponentListeners, and the permission check in
 * CommandTableLoadObserver, can remove exactly the listener that was added.
 */
private ActionListener actionListener;

/**
 * Result of the managed-systems request, assigned by NodeListLoadObserver; stays null until that
 * request completes, and while it is null messageChosen adds no targets.
 */
private PBased nodeResult;
/**
 * Created by CommandTableLoadObserver, handed to the sender, and cleared and refilled by
 * messageChosen; while it is null messageChosen changes nothing and returns the message unchanged.
 */
private Vector targets; // MessageSenderDestionations

public String getType()
   {
    return "kfw.TakeActionAdapter";
   }

/**
 * Only builds the panel and its scroll pane, both with a 250x150 minimum size; content and
 * listeners come later from initialize and registerComponentListeners.
 */
public TakeActionAdapter()
   {
    Function function = unit.entry(entryOf.Public, "TakeActionAdapter()");

    if ((sender = new MessageSenderPanel()) != null)
       {
	   // the scroll pane around the sender is the layout component
        sender.setMinimumSize(new Dimension(250, 150));
        if ((scrollPane = new JScrollPane(sender)) != null)
           {
            scrollPane.setMinimumSize(new Dimension(250, 150));
           }
       }

    function.exit();
   }
 
/**
 * super.initialize runs only for a non-null model, but initializeComponent runs in either case, so
 * the panel is filled and both requests are issued even without a model; returns this adapter.
 */
public Object initialize(MutablePBased mpb) throws InvalidObjException
   {
    Function function = unit.entry(entryOf.Public, "initialize(MutablePBased)");
  
    if (mpb != null)
       {
        super.initialize(mpb); 
       }
    
	initializeComponent();

    return (function.exitFunction(this));
   }

public Object getComponent()
   {
    Function function = unit.entry(entryOf.Public, "getComponent()");
    return function.exitFunction(sender);
   }

public Object getLayoutComponent()
   {
    Function function = unit.entry(entryOf.Public, "getLayoutComponent()");
    return function.exitFunction(scrollPane);
   }

/**
 * The anonymous listener forwards send-button events to sender_actionPerformed; the listener is
 * stored in actionListener so it can be removed later.
 */
public void registerComponentListeners()
   {
    Function function = unit.entry(entryOf.Public, "registerComponentListeners()");

    super.registerComponentListeners();

    if (sender != null)
       {
        actionListener = new ActionListener()
	       {
			public void actionPerformed(ActionEvent event)
			   {
			    sender_actionPerformed(event);
			   }
	       };
        sender.addActionListener(actionListener);
       }

    function.exit();
   }

public void deregisterComponentListeners()
   {
    Function function = unit.entry(entryOf.Public, "deregisterComponentListeners()");

    super.deregisterComponentListeners();
    if (sender != null)
       {
        sender.removeActionListener(actionListener);
       }
    function.exit();
   }

/*** Operations ***/

private void initializeComponent()
   {
    Function function = unit.entry(entryOf.Public, "initializeComponent()");
    
    // A fresh Vector per initialization; the same object is given to sender.initialize, gets the
    // prompt message below, is appended to by CommandTableLoadObserver and is passed again through
    // setMessages.
    messages = new Vector();

    String affinity = null;
	Workspace workspace = null;
    Navigator navigator = this.getNavigator();
    if (navigator != null)
       {
        workspace = navigator.getCurrentWorkspace();
       }
    if (workspace != null)
       {
        // The value read under key -1032 becomes the affinity; it stays null when there is no
        // navigator or workspace, and then loadActions adds no constraint and loadTargets asks for
        // managed systems with an empty filter.
        affinity = (String) workspace.getModelContext().getProperty("-1032");
       }

    sender.removeMessageListener(this);

    // The button is used only if setSendButton was called before initialize; the header likewise
    // must be set through setHeader before this point to reach the sender.
    if (sendButton != null)
       {
        sender.setSendButton(sendButton);
       }
    sender.initialize(this.header, ResString.getString("TA_ACTION"),
        ResString.getString("TA_DESCRIPT"), messages, new Vector());
    sender.addMessageListener(this);

    // add this message first (even before we fetch the command table)
    String TA_SELECT_ACTION = ResString.getString("TA_SELACT_NAME");
    // The prompt has an empty pattern, so makeActionMessage yields an empty pattern, no parameters
    // and a null affinity; adding it here makes it element 0, ahead of the commands the observer
    // appends later.
    this.messages.addElement
        (this.makeActionMessage(TA_SELECT_ACTION, "", null));

    // query the command table and the managed systems for the workspace affinity
    loadActions(affinity);
    // Both requests are issued one after the other and complete independently; each observer
    // clears the busy state on its own, so neither relies on the other finishing first.
    loadTargets(affinity);

    // message text is read-only unless the user may modify actions
    boolean permitted = UserManager.getCurrentUser().isPermitted("KFW/ACTION/*/MODIFY");
    // Without the MODIFY right the user may only pick a stored command, not edit its text.
    sender.setMessageTextReadOnly(!permitted);

    function.exit();
   }

// Use PBasedRequest to retrieve RTCCT table
private void loadActions(String affinity)                   
   {
    Function function = unit.entry(entryOf.Private, "loadActions(String)");
    // Busy state is set before the request; the catch below clears it if building or executing the
    // request throws, otherwise the observer's postRequestProcessing clears it.
    UIFeedbackMgr.setForegroundBusy((Component) this.getComponent(), true, true);

    try
       {
		   PBasedRequest request = RequestFactory.makeRequest("COMMAND", 0, "COMMAND", "CCT-COMMAND_TABLE");	
                	
           // A null or empty affinity adds no constraint, so the whole command table is requested.
           if ((affinity != null) && (affinity.length() > 0))
               {
				// Add constraint: Match on MS Node affinities
                try
                    {
						// The constraint is the string form of the affinity's systems part; if
						// building it throws, the failure is only traced and the request still
						// runs without the constraint.
						request.putConstraint("-1032",
                        (new Affinity(affinity)).systems().toString());
                    }
                catch (Exception e)
		    {
                        if (function.isTracing(classOf.Error))
			   {
                            function.print("EXCEPTION: Building affinity constraint against CCT table");
                            function.print("EXCEPTION: " + e.toString());
                           }
                    }
               }      
            request.execute(new CommandTableLoadObserver(), 1);
       } 
    catch (Exception e)
       {
        UIFeedbackMgr.setForegroundBusy((Component) this.getComponent(), false, true);
        if (function.isTracing(classOf.Error))
	   {
            function.print("EXCEPTION: Retrieving CCT definitions");
            function.print("EXCEPTION: " + e.toString());
           }
       }

    function.exit();
   }

private void loadTargets(String affinity)
   {
    Function function = unit.entry(entryOf.Private, "loadTargets(String)");

    PBasedRequest request = null;   
    
    UIFeedbackMgr.setForegroundBusy((Component) this.getComponent(), true, true);

    try
       {
	// A null affinity requests all managed systems with an empty filter. Any non-null affinity,
	// even an empty one, is passed as the filter and also added as a constraint, and an Affinity
	// failure here reaches the outer catch, so no node request is sent.
	if (affinity == null)
	   {
            request = RequestFactory.makeRequest
                ("MANAGEDSYSTEMS", 0, "-16601", "");
	   }
        else
	   {
            request = RequestFactory.makeRequest
                ("MANAGEDSYSTEMS", 0, "-16601", affinity);
            
		// Match on MS Node affinities
            request.putConstraint                             
                ("-1032", (new Affinity(affinity)).systems().toString());
	   }

        request.execute(new NodeListLoadObserver(), 1);
       } 
    catch (Exception e)
       {
        UIFeedbackMgr.setForegroundBusy((Component) this.getComponent(), false, true);
        if (function.isTracing(classOf.Error))
	   {
            function.print("EXCEPTION: Retrieving Nodes : " + e);
           }
       }

    function.exit();
   }

/***
  * When a user selects a pre-filled message, we need to populate the available
  * targets with their current names.  If the message is of type
  * DefaultParameterizedMessage, then we'll add all available targets.  Otherwise,
  * we need to parse out the affinity token and add all targets which match the
  * affinity.
  **/
public ParameterizedMessage messageChosen(ParameterizedMessage message)
   {
    Function function = unit.entry(entryOf.Public, "messageChosen(ParameterizedMessage)");

    if (targets != null)
       {
        // Cleared on each choice, so the target list reflects only the most recently chosen
        // message.
        targets.removeAllElements();

        // A DefaultParameterizedMessage gets every node in nodeResult's -1043 sequence, each named
        // by its -1020 property. ActionMessage implements the interface directly, so messages
        // built here take the affinity-matching branch.
        if (message instanceof DefaultParameterizedMessage)
           {
            if (this.nodeResult != null)
               {
                PropertySet set = null;
                for (Enumeration e = ((Sequence)
                    nodeResult.getProperty("-1043")).elements(); e.hasMoreElements();)
                   {
                    set = (PropertySet) e.nextElement();
                    
                    ActionDestination dest =
                        new ActionDestination((String) set.getProperty("-1020"));
                    targets.addElement(dest);
                   }
               }
           }
        else
           {
            if (nodeResult != null)
               {
                PropertySet set = null;
                for (Enumeration e = ((Sequence)
                    nodeResult.getProperty("-1043")).elements(); e.hasMoreElements();)
                   {
                    set = (PropertySet) e.nextElement();
                    
                    Affinity messageaffinity = null;
                    Affinity nodeaffinity = null;

                    try
                       {
                        // Both sides are reduced to their systems part before comparing; for an
                        // ActionMessage the affinity is the AFFINITIES column of its command-table
                        // row.
                        messageaffinity = (new Affinity
                            (message.getAffinity())).systems();
                        nodeaffinity = (new Affinity
                            ((String) set.getProperty("-1032"))).systems();
                       }
                    catch (Exception e1)
                       {
                        if (function.isTracing(classOf.Error))
                           {
                            function.print("EXCEPTION: Creating Affinity");                                          
                            function.print("EXCEPTION: " + e1);                                          
                           }
                       }

                    // If building either Affinity threw, the node is not matched; nodes match only
                    // when the system parts of both affinities are equal.
                    if ((messageaffinity != null) && messageaffinity.equals(nodeaffinity))
                       {
                        ActionDestination dest =
                            new ActionDestination((String) set.getProperty("-1020"));
                        targets.addElement(dest);
                       }
                    }
               }
           }
        // Called even when nodeResult is still null, so the sender then receives an empty target
        // list.
        sender.setTargets(targets);
       }

    return (ParameterizedMessage) function.exitFunction(message);
   }

/**
 * Turns a pattern with &symbol markers into text with {n} placeholders plus a parameter list of
 * Pair(symbol, value). Example: "ls &dir &dir" gives the tokens "ls ", "&", "dir", " ", "&",
 * "dir"; the first dir is new and becomes Pair 0, the second is found at index 0, so the result is
 * "ls {0} {0}" with one parameter.
 */
protected ActionMessage makeActionMessage(String name, String pattern,
    String affinity) throws NullPointerException
   {
    Function function = unit.entry(entryOf.Public, "makeActionMessage(String,String)");

    // name and pattern are required; affinity may be null, as it is for the prompt message.
    if ((name == null) || (pattern == null))
       {
        throw new NullPointerException("Required argument is null");
       }
    
    String symbol = null;
    int symbolIndex = 0;
    
    Array parms = new Array();
    Object value = null;
    StringBuffer buffer = new StringBuffer();
    String scratch = null;
    
    StringTokenizer tokenizer =
        new StringTokenizer(pattern, "&", true);

    while (tokenizer.hasMoreTokens())
       {
        // The delimiter is switched back to & on each pass, so plain text between markers, spaces
        // included, is copied through unchanged.
        scratch = tokenizer.nextToken("&");
        if (scratch.equals("&"))
           {
	    // the symbol runs up to the next delimiter character
            symbol = tokenizer.nextToken(" &,:;(){}[]*+<>\"'\\\t\n");
            
            // have we encountered the symbol before?
            for (symbolIndex = 0; symbolIndex < parms.size(); ++symbolIndex)
               {
                if (((Pair) parms.at(symbolIndex)).first.equals(symbol))
                   {
                    break;
                   }
               }
            
            // Reaching the end of the list means the symbol is new; its value is then looked up
            // once, and every later use of the same symbol reuses its index.
            if (symbolIndex == parms.size())
               {
        		value = getValueForSymbol(symbol);
                parms.add(new Pair(symbol, value));
               }
            
            buffer.append("{");
            buffer.append(new Integer(symbolIndex).toString());
            buffer.append("}");
           }
        else
           {
            buffer.append(scratch);
           }
       }    

    return (ActionMessage) function.exitFunction(new ActionMessage
        (name, buffer.toString(), parms, affinity));
   }

/**
 * Treats the symbol itself as a property key in the workspace model context; returns null when
 * there is no workspace, no pool or no value under that key.
 */
protected Object getValueForSymbol(String symbol)
    throws NullPointerException
   {
    Function function = unit.entry(entryOf.Public, "getValueForSymbol(String)");

    if (symbol == null)
       {
        throw new NullPointerException("Required argument is null");
       }

    String value = null;
    
    Workspace wksp = this.getWorkspace();
    
    if (wksp != null)
       {
        PropertyContextPool pool = wksp.getModelContext();
        
        if (pool != null)
           {
            Object object = pool.getProperty(symbol);
            
            if (object != null)
               {
                Attribute attribute = null;

                try
                   {
                    // A failed Attribute lookup is ignored on purpose so the value can fall back
                    // to toString below.
                    attribute = Attribute.getAttribute(symbol);
                   }
                catch (Exception exception)
                   {
                   }

                if (attribute != null)
                   {
                    value = attribute.format
                        (object, false, null, false, false, true);
                   }
                else
                   {                
                    value = object.toString();
                   }
               }
           }
       }

    return function.exitFunction(value);
   }

/**
 * Has effect only if called before initialize, which passes header to sender.initialize.
 */
public void setHeader(
    String h)
   {
    this.header = h;
   }

/**
 * Has effect only if called before initialize, which hands the button to the sender only when it
 * is non-null.
 */
public void setSendButton(JButton sb)
   {
    this.sendButton = sb;
   }

/**
 * Sends the current message text as a COMMAND request to the selected destinations; the observer
 * below reacts to the outcome, and processResult shows the returned rows.
 */
protected void sender_actionPerformed(ActionEvent event)
   {
    Function function = unit.entry(entryOf.Private, "sender_actionPerformed(ActionEvent)");

    UIFeedbackMgr.setForegroundBusy((Component) this.getComponent(), true, true);
 
    // observer for the result of the action request
    OperationObserver opObs = new OperationObserver()
    {
        public void operationCanceled(Operation op)          
        {
            UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false, true);
        }
        public void operationCompleted(Operation operation)      
        {
	    UIFeedbackMgr.setForegroundBusy((Component) getComponent(),false, true);
	    try
	    {
		// A result that is not a PBasedTable is ignored, so no dialog is shown.
		final Object result = ((PBasedRequest) operation).getResult();
		if ( result instanceof PBasedTable )
        	{
                	final PBasedTable actionResult = (PBasedTable) result;
			// processResult is queued with invokeLater so that its dialogs are built on the event
			// thread rather than on the thread that delivers the callback.
			SwingUtilities.invokeLater(new Runnable()
			    {
			    public void run()
				{
				processResult(actionResult);
				}
			    });
		}
	    }
	    catch (Exception e) {
		// A failure reading the result is rethrown as FailedOperationException from the observer
		// callback; the dialogs are shown on the event thread.
		throw ( new FailedOperationException());
	    }
	    
        }    
        public void operationFailed(Operation op)            
        {
            UIFeedbackMgr.setForegroundBusy((Component) getComponent(),false, true);
        
        }
        public void operationStatus(Operation operation)         
        {
        }
    };
    
    try
       {
        // The request text is the sender's message with control characters removed and then
        // trimmed.
        PBasedRequest request = RequestFactory.makeRequest("COMMAND", 3, "", FW_Utility.removeControlCharacters(this.sender.getMessage()).trim());

        Array originNodeIds = new Array();
        // Each selected destination is an ActionDestination; its name goes into the array set
        // under constraint -17005, and with no selection an empty array is sent.
        Object[] destinations = this.sender.getSelectedDestinations();
        for (int i = 0; i < destinations.length; i++)
           {
            originNodeIds.add(((ActionDestination) destinations[i]).getName());
           }

        request.putConstraint("-17005",originNodeIds);

        request.execute(opObs, 1);
       }
    catch (Exception e)
       {
        if (function.isTracing(classOf.Error))
           {
            function.print("EXCEPTION: Running action:  >" + this.sender.getMessage() + "<");
            function.print("EXCEPTION: " + e.toString());
           }    
	// Any failure building or sending the request is traced and then rethrown as
	// FailedOperationException to the caller of the action event.
	throw(new FailedOperationException());
       }
    finally
       {
	// Clears busy state once the request has been issued or has failed; the observer's callbacks
	// clear it again on completion, cancel or failure.
	UIFeedbackMgr.setForegroundBusy((Component) this.getComponent(),false, true);
       }

    function.exit();
   }

/**
 * Shows one modal dialog per result row, one after another because each showMessageDialog blocks
 * until dismissed; a table with two rows gives two dialogs in turn, and a null table shows
 * nothing.
 */
protected void processResult( final PBasedTable cctTable)
{
    Function function = unit.entry(entryOf.Private, "processResult(PBasedTable)");
    
    if ( cctTable != null)
    {

        String originNodeId;
        String result;
        String message;

        Attribute attr = null;
        String attrName = null;
        String attrValue=null;
        int columns = cctTable.getColumnCount();
        int rows = cctTable.getRowCount();

        for (int row=0; row<rows; row++)
        {
            // Each row starts from empty strings, so a missing ORIGINNODE, RESULT or MESSAGE
            // column shows as empty text in the dialog.
            originNodeId = new String("");
            result = new String("");
            message = new String("");
	    for (int column=0; column<columns; column++)
	    {
                attr = (Attribute) cctTable.getColumn(column);
                // Columns are matched by the name stored under -16003 on each column Attribute,
                // not by their position.
                attrName = (String) attr.getProperty("-16003");
		attrValue  = (String) cctTable.getCell(row, column);    
		if (attrName.equals("ORIGINNODE"))
		{
		    originNodeId = new String(attrValue);
		}
		else if (attrName.equals("RESULT"))
		{
		    result = new String(attrValue);
		}
		else if (attrName.equals("MESSAGE"))
		{
		    message = new String(attrValue);
		}
	    }

	    if ( originNodeId !=null)
	    {
                // Each value goes through NamedAttributeHelper.resolveText before display.
                originNodeId = NamedAttributeHelper.resolveText(originNodeId);
	    }
	    if ( result != null)
	    {
                result = NamedAttributeHelper.resolveText(result);
	    }
	    if ( message != null)
	    {
                message = NamedAttributeHelper.resolveText(message);
	    }

	    Bundle kfwBundle = KfwBundle.getBundle();
	    JTextArea display = new JTextArea();
	    display.setLineWrap(false);
        display.setAutoscrolls(true);
	    display.setWrapStyleWord(true);
    	    display.setEditable(false);
		// Each bundle string takes its value as a parameter and is appended to the same read-only
		// text area.
		display.append(kfwBundle.getString("TAKE_ACTION_MSG_DESTINATION", originNodeId));
	    display.append(kfwBundle.getString("TAKE_ACTION_MSG_RETURN_CODE", result));
	    display.append(kfwBundle.getString("TAKE_ACTION_MSG_AGT_MESSAGE", message));
	    // The dialog is parented to the root of the sender panel.
	    JOptionPane.showMessageDialog(SwingUtilities.getRoot((Component) this.getComponent()), 
				display, kfwBundle.getString("KFWp00003"),JOptionPane.PLAIN_MESSAGE);
	}
    }
    function.exit();
}
    
/**
 * Releases the sender, targets and cached results; afterwards getComponent and getLayoutComponent
 * return null, and the sender cannot be reused.
 */
public void cleanup()
   {
    Function function = unit.entry(entryOf.Public, "cleanup()");

    super.cleanup();

    if (sender != null)
       {
        sender.cleanup();
        sender.removeAll();
        sender = null;
       }

    if (targets != null)
       {
        targets.removeAllElements();
        targets = null;
       }
       
    this.nodeResult = null;
    this.actionListener = null;
    this.scrollPane = null;
    
    function.exit();
   }

/*** Statics ***/

public static void registerAdapterType()
{
    // Describes this adapter as a PBasedModel keyed by numeric property ids: implementing class,
    // type name, the PBasedTable data kind, the VIEW access right, the associated action map,
    // style panel names and default instance properties. ObjectFactory.make turns that model into
    // an AdapterType, which is added to AdapterTypeTable.
    Function function = unit.entry(entryOf.Public, "registerAdapterType()");

    //  Add the new adapter type
    PBasedModel adapterTypeSpecs = new PBasedModel("TAKEACTION", "candle.fw.pres.AdapterType", "TAKEACTION");

    adapterTypeSpecs.putProperty("-4000", "candle.fw.pres.adapters.TakeActionAdapter");
    adapterTypeSpecs.putProperty("-1021A", "kfw.TakeActionAdapter");
    adapterTypeSpecs.putProperty("-1010", "PBasedTable");

	// access control
    Array requiredAccessRights = new Array();
    requiredAccessRights.add( new String("KFW/ACTION/*/VIEW"));
    adapterTypeSpecs.putProperty("-2012", requiredAccessRights);

    PropertySet associatedActionMap = new PropertySet();
    associatedActionMap.putProperty("-1020", "TAKEACTION");   // the action name
    associatedActionMap.putProperty("-1028", "FW");        // the product name
    adapterTypeSpecs.putProperty("-1031", associatedActionMap);

    String blanketStyleNames[] = { "candle.fw.pres.dialogs.StylePanel"};
    adapterTypeSpecs.putProperty("-4010", blanketStyleNames);

    PBasedModel tkaInstanceSpecs = new PBasedModel("candle.fw.pres.adapters.TakeActionAdapter");

    // The display name is resolved when the type is registered, not each time an adapter is
    // created.
    tkaInstanceSpecs.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:TAKEACTION_TEXT"));
    tkaInstanceSpecs.putProperty("-1021A", "kfw.TakeActionAdapter");
    // Instances start with an empty PBasedModel as their default model.
    tkaInstanceSpecs.putProperty("-1029", new PBasedModel());  // no pbmodel initially

    // set TAKEACTION default Modifiable Properties
    adapterTypeSpecs.putProperty("-4060", tkaInstanceSpecs);

    AdapterType adapterType = null;
    try
       {
        // A failure to build or register the type is only traced, so the caller cannot tell
        // whether registration succeeded.
        adapterType = (AdapterType) ObjectFactory.make(adapterTypeSpecs);
        AdapterTypeTable.addAdapterType(adapterType);
       }
    catch (Exception e)
       {
        if (function.isTracing(classOf.Error))
           {
            function.print("EXCEPTION: TakeActionAdapter could not be registered");
            function.print(e, false);
           }
       }

    function.exit();
    return;
    }

/*** Instance Variables ***/
private transient String header = ResString.getString("TAKEACTION");
private transient JButton sendButton;

/**
 * Command table from the last CommandTableLoadObserver completion; it is read only by that
 * observer.
 */
private transient PBasedTable cctTable;
/**
 * Set up by initializeComponent; messages are added from both the initializing thread and the
 * command-table observer.
 */
private transient Vector messages;

/*** Inner Classes/Interfaces ***/

private class ActionMessage implements ParameterizedMessage
{
    /**
     * Value holder for one command: raw name, pattern with {n} placeholders, Pair(symbol, value)
     * parameters in placeholder order, and an affinity that may be null.
     */
    String name;
    String pattern;
    Array parms;
    String affinity;
    
    public ActionMessage(String name, String pattern, Array parms, String affinity)
    {
        this.name = name;
        this.pattern = pattern;
        this.parms = parms;
        this.affinity = affinity;
    }
    
    public String getName()
    {
        // The stored name is kept raw and resolved through NamedAttributeHelper on each call.
        return NamedAttributeHelper.resolveText(this.name);
    }
    
    public String getPattern()
    {
        return this.pattern;
    }
    
    public String getAffinity()
    {
        return this.affinity;
    }
    
    public Array getParameters()
    {
        return this.parms;
    }
}

/**
 * Destination shown in the sender's target list; two destinations compare equal when their names
 * are equal.
 */
private class ActionDestination implements Named
{
    String name;
    
    public ActionDestination(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public boolean equals(Object obj)
    {
       if (obj == this)
         {
         return true;
         }
       else if (obj instanceof ActionDestination)
         {
          return (((ActionDestination) obj).name).equals(this.name);
	 }
       else
	 {
          return false;
	 }
     }  
}

/**
 * Stores the managed-systems result in nodeResult. It does not update the sender; targets are
 * filled from nodeResult only when messageChosen runs.
 */
private class NodeListLoadObserver implements OperationObserver
    {
    NodeListLoadObserver()
        {
        }
        
    public void operationCompleted(Operation operation)
        {
	Function function = unit.entry(entryOf.Public,
            "NodeListLoadObserver.operationCompleted(Operation)");

        try
            {
            // The observer is removed before the result is read, so this request delivers no
            // further callbacks to it.
            operation.removeOperationObserver();
            nodeResult = (PBased) ((PBasedRequest) operation).getResult();
            }
        catch (Exception e)
            {
            if (function.isTracing(classOf.Error))
                {
                function.print("EXCEPTION: Loading node list: " + e.toString());
                }
            // Unlike the command-table observer, a failure here is rethrown after tracing; the
            // finally block still cleans up the request and clears the busy state.
            throw new FailedOperationException("Propagated node list load exception");
            }
        finally
            {
            postRequestProcessing(operation);
            }
        function.exit();
        }

    public void operationStatus(Operation operation)
        {
        }

    public void operationCanceled(Operation operation)
        {
        postRequestProcessing(operation);
        }

    public void operationFailed(Operation operation)
        {
        postRequestProcessing(operation);
        }
    
    /**
     * Shared by the complete, cancel and fail paths: it cleans up the request, then queues
     * clearing the busy state on the event thread.
     */
    private void postRequestProcessing(Operation operation)
        {
        if (operation != null)
            {
            ((PBasedRequest) operation).cleanup();
            }

        // Insure that the next components are executed by the event thread.
        SwingUtilities.invokeLater(new Runnable()
            {
            public void run()
                {
                UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false, true);
                }
            });
        }
    }

/**
 * Turns command-table rows into ActionMessages appended to messages, then hands messages and
 * targets to the sender on the event thread, enabling or disabling sending by permission.
 */
private class CommandTableLoadObserver implements OperationObserver
    {
    CommandTableLoadObserver()
            {
            }

    public void operationCompleted(Operation operation)
            { /*
                 * If we get to here, the retrieve was successful and the result was
                 * loaded into the CCT Table.  Build the vector and initialize the
                 * sender panel
                 */
                
        Function function = unit.entry(entryOf.Public,
                "CommandTableLoadObserver.operationCompleted(Operation)");
        try
            {
            operation.removeOperationObserver();
            cctTable = (PBasedTable) ((PBasedRequest)operation).getResult();

            if (cctTable != null)
                {
			    String cmdName, cmdValue, affinity;
                String attrName ;
                String attrValue ;
                 
                
                int columns = cctTable.getColumnCount();
                int rows = cctTable.getRowCount();
                // Each row becomes one ActionMessage built from its CMD, NAME and AFFINITIES
                // columns; a row with CMD "ls &dir" and NAME "List" becomes "List" with pattern
                // "ls {0}".
                for (int row=0; row<rows; row++)
                    {
				    cmdName = new String("");
                    cmdValue = new String("");
                    affinity = new String("");
                    for (int column=0; column<columns; column++)
                        {
                        Attribute attr = (Attribute) cctTable.getColumn(column);
                        attrName = (String) attr.getProperty("-16003");
                        attrValue  = (String) cctTable.getCell(row, column);
                        if (attrName.equals("CMD"))
                            {
                            cmdValue = new String(attrValue);
                            }
                        else if (attrName.equals("NAME"))
                            {
                            cmdName = new String(attrValue);
                            }
                        else if (attrName.equals("AFFINITIES"))
                            {
                             affinity = new String(attrValue);
                            }
                        }

                    // Rows with an empty CMD are skipped, so a name or affinity on its own adds no
                    // message.
                    if( !cmdValue.equals(""))
                        {
                        messages.addElement(TakeActionAdapter.this.makeActionMessage
                            (cmdName, cmdValue, affinity));
                        }
                    }
                }

            // now init the sender panel
	    if (targets == null)
		{
		 // targets first comes into existence here, so messageChosen does nothing until the
		 // command table has loaded.
		 targets = new Vector();
		}

		/*
		 * Run the initialization within the event thread since
		 * it manipulates UI components whose data arrived via
		 * a different thread.
		 */
		SwingUtilities.invokeLater(new Runnable()
		    {
		    public void run()
			{
			Function function2 = unit.entry(entryOf.Public,
			    "CommandTableLoadObserver.operationCompleted.initSender");
			try
			    {
		            // The sender already holds this same Vector from initializeComponent; setting
		            // it again passes on the commands appended since then.
		            sender.setMessages(messages);   // Pattern Message
		            sender.setMessageTip(ResString.getString
		                ("TA_SELACT_TEXT"));
		            sender.setTargets(targets);
                            
		            // Enable/Disable the SendButton
		            PropertySet action =
		                ObjectTypeMgr.getAction("kfw.TakeAction");
		            // When no kfw.TakeAction action is defined, the sender's enabled state and
		            // listener stay as they were.
		            if (action != null)
		                {
		                if (ObjectTypeMgr.actionIsPermitted(getActionContext(),
                                    action, TakeActionAdapter.this, null))
		                    {
                                    sender.setEnabled(true);
                                    }
		                else
		                    {
		                    // Besides disabling the panel, the send listener is removed, so a
		                    // later re-enable alone would not allow sending.
		                    sender.setEnabled(false);
		                    sender.removeActionListener(actionListener);
		                    }
		                }
			    }
			catch (Exception e)
			    {
			    if (function2.isTracing(classOf.Error))
				{
				function2.print("EXCEPTION: initializing "
				    + "MessageSenderPanel");
                            	function2.print("EXCEPTION: " +  e.toString());
				}
			    }
			finally
			    {
			    // Clears the busy state after the sender setup, whether or not that setup failed.
			    UIFeedbackMgr.setForegroundBusy((Component) getComponent(),
				false, true);
			    }
			}
		    });

            
            }
        catch (Exception e)
            {
            // Failures while reading the table are traced but not rethrown; messages keeps
            // whatever rows were added before the failure.
            if (function.isTracing(classOf.Error))
                {
                function.print("EXCEPTION: Loading command table: " + e.toString());
                }
            }
        finally
            {
            postRequestProcessing(operation);
            }
        function.exit();
        }    
        
    public void operationStatus(Operation operation)
        {
        }
        
    public void operationCanceled(Operation operation)
        {
        postRequestProcessing(operation);
        }

    public void operationFailed(Operation operation)
        {
        postRequestProcessing(operation);
        }
    
    /**
     * Same cleanup as the node-list observer: release the request, then clear the busy state on
     * the event thread.
     */
    private void postRequestProcessing(Operation operation)
        {
        if (operation != null)
            {
            ((PBasedRequest)operation).cleanup();
            }

        // Insure that the next components are executed by the event thread.
        SwingUtilities.invokeLater(new Runnable()
            {
            public void run()
                {
                UIFeedbackMgr.setForegroundBusy((Component) getComponent(),
                    false, true);
                }
            });
        }
    }

    } // End of Class TakeActionAdapter
