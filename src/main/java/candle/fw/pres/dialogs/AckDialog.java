/*
 * Runs a dialog that acknowledges one or more events. It loads each event's current
 * acknowledgement, lets the user pick an expiry, and sends an acknowledge or resurface request.
 * The constructor queues the targets, shows a please-wait panel and starts a worker thread.
 * updateClientFromModel queries the acknowledgement and fills the shared PBasedPanelDataPool with
 * initial values. Its first call also starts a one-second timer that shows a running hub clock. OK
 * and the remove button go through updateModelFromClient, which starts another worker; the
 * five-argument overload checks the expiry against the hub clock, may prompt the user, and passes
 * a request model to sendRequest. Flags such as working, msgIssued and the to-all answers carry
 * state across targets, and cleanup stops the timer and detaches the listener.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Queue;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Acknowledgement Dialog.
 */

public class AckDialog extends DialogAdapter implements KfwIds
{
   /**
    * Trace unit shared by all instances. Each public method here opens a Function with unit.entry
    * and closes it with exit or exitFunction, including on the early return in the five-argument
    * update, so new methods should keep that pairing.
    */
   static Unit unit = null;
   
   static
   {
      unit = new Unit("AckDialog", "candle.fw.pres.adapters", "1.4");
   }

//--------------------------------------------------------------------------
//
   private static final long TOO_CLOSE_TO_EXPIRE_TIME = 5; //aka 5 minutes

   /**
    * The constructor compares these letters with the upper-cased first character of
    * ISITSTSH.DELTASTAT to pick the dialog title. Any other character, including the blank
    * default, gets the generic KFW0022 title.
    */
   public static final char ACK_ACKNOWLEGED  = 'A';
   public static final char ACK_RESURFACED   = 'E';
   public static final char ACK_EXPIRED      = 'F';
   /**
    * Action strings passed to updateModelFromClient; sendRequest writes the action into
    * ISITSTSH.DELTASTAT. OK passes the acknowledge letter and the remove button passes the
    * resurface letter.
    */
   public static final String S_ACK_ACKNOWLEGE  = "A";
   public static final String S_ACK_RESURFACE   = "E";
   public static final String S_ACK_EXPIRE      = "F";


   /**
    * Framework bundle; because it is static, the prompt button labels below are resolved once,
    * when the class loads.
    */
   private static final Bundle	bundle =
      KfwBundle.getBundle();
   /**
    * Labels for the warning prompts. Their order must match the index constants below, because
    * JOptionPane.showOptionDialog returns the index of the chosen label. The four-label array is
    * used only when several targets are handled, so the to-all indexes can come back only then.
    */
   private static final String[] OPTION_BTNS =
       { bundle.getString("YES"),   bundle.getString("NO") };
   private static final String[] MULT_OPTION_BTNS =
       { bundle.getString("YES"),   bundle.getString("NO"), bundle.getString("YESTOALL"), bundle.getString("NOTOALL")} ;
   /**
    * Indexes into OPTION_BTNS and MULT_OPTION_BTNS, in the same order as the labels.
    */
   private static final int YES_OPTION = 0;
   private static final int NO_OPTION = 1;
   private static final int YES_TO_ALL_OPTION = 2;
   private static final int NO_TO_ALL_OPTION = 3;


   /**
    * Message bundle for the wait text and the warning and error prompts; the constructor loads it
    * and cleanup sets it to null.
    */
   private ResourceBundle msgBundle = null;
   
   private Container frame = null;
   /**
    * Button specification given to the edit button panel: three Integer entries and the remove
    * button, in the order they are added. cleanup clears it.
    */
   private Array buttonPanel  = null;
   CPanel panel      = null;

   /**
    * When false, the pool listener never enables button 1, so the dialog stays read-only.
    */
   private boolean modifyAllowed = false;
   /**
    * Makes showInvalidExpiration show its error at most once per update run;
    * updateModelFromClient(String, boolean) resets it.
    */
   private boolean msgIssued     = false;
   /**
    * Set by updateClientFromModel when the queried result has no -16551 property. The
    * five-argument update then skips copying the create user and times from the table.
    */
   boolean isCreate          = false;
   boolean multiTargets      = false;
   /**
    * Stored answers to the expired prompt. Once a to-all choice sets expAllPressed, the prompt is
    * skipped and expYesPressed is returned as is. The initial true means a first prompt closed
    * without a choice still answers yes.
    */
   private boolean expYesPressed = true;
   private boolean expAllPressed = false;
   /**
    * The same pair of stored answers, kept for the expiring-soon prompt.
    */
   private boolean expingYesPressed = true;
   private boolean expingAllPressed = false;
   /**
    * Set instead of closing when Cancel is pressed during a multi-target run; the dialog stays
    * open.
    */
   boolean cancelPressed = false;
   /**
    * Set true at the start of updateModelFromClient(String, boolean) and set false when the
    * five-argument update rejects an expiry. editCancel reads it to decide whether to close.
    */
   private boolean working = false;

   PBased           initialResult   = null;
   /**
    * One-second Swing timer that drives hubTimeListener; updateClientFromModel creates both once,
    * and cleanup stops the timer.
    */
   private Timer hubTimeTimer       = null;
   JButton          remove          = null;
   private JButton          ok              = null;
   JPanel           plsWaitPanel    = null;
   EditButtonPanel  ebp             = null;
   /**
    * Holds the targets in the order they were given; cleanup clears it.
    */
   Queue            workQueue       = null;
   Object[]         targets   = null; 
   private PoolDataListener thePoolListener = null;
   /**
    * Pool that updateClientFromModel fills with initial values and the update methods read current
    * values from; the pool listener watches it.
    */
   PBasedPanelDataPool thePool         = null;
   private TimerActionListener hubTimeListener = null;


//--------------------------------------------------------------------------
//
   public AckDialog(Container parent,
                    boolean modifyAllowed,
                    Object[] targets)
   {
      // The trace name below does not match this constructor's parameter list, so searches in
      // trace output should use the string as written.
      super(parent, false, 0, true);
      Function function = unit.entry(entryOf.Public,
         "AckDialog(Container,String,PBasedTable)");

      this.modifyAllowed = modifyAllowed;
      this.frame = parent;

      // With more than one target the title is forced to the acknowledged form, and the prompts
      // offer yes-to-all and no-to-all.
      multiTargets = (targets.length>1) ? true : false;

      // The queue follows the order of targets. targets must hold at least one element, because
      // targets[0] is read below.
      workQueue = new Queue();
      for (int i=0; i<targets.length; i++){
         workQueue.add(targets[i]);
      }

      this.targets = targets;
      thePool = new PBasedPanelDataPool();

      // ebp is fetched before the remove button exists; the button specification is set on it once
      // remove is built.
      ebp = getButtonPanel();
      msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

      // Retrieve and set the client panel
      panel = bundle.getPanel("panels/ackpanel.ser", false);

// now make the "remove" button so we can disable it if needed
      remove = new JButton(bundle.getString("KFW004"));
      // remove is built here so that setPleaseWaitPanel, new acknowledgements and updates can
      // disable it.
      remove.setMnemonic(bundle.getMnemonic("KFWv0005"));
      buttonPanel = new Array();
      buttonPanel.add(new Integer(1));
      buttonPanel.add(new Integer(2));
      buttonPanel.add(remove);
      buttonPanel.add(new Integer(8));
      ebp.setButtonPanel(buttonPanel);

      // The screen size is taken before packing and used to centre the dialog.
      Dimension screenSize = dialog.getToolkit().getScreenSize();
      // Only the first target's DELTASTAT is read. A missing property gives " ", whose blank
      // character falls to the default title.
      String deltaStat = (String)((PBasedModel)targets[0]).getProperty("ISITSTSH.DELTASTAT", " ");
      char deltaStatChar = deltaStat.toUpperCase().charAt(0);

      if (multiTargets)
      {
         deltaStatChar = ACK_ACKNOWLEGED;
      }

      String title = "";    // NO NLS
      // clearText starts true and becomes false only for an acknowledged event. It is handed to
      // the worker thread. In updateClientFromModel the same flag decides whether the expiry and
      // text values are reloaded from the result.
      boolean clearText = true;
      switch (deltaStatChar)
      {
         case ACK_ACKNOWLEGED:
            title = bundle.getString("KFW002");
            clearText = false;
            break;
         case ACK_RESURFACED:
            title = bundle.getString("KFW0023");
            break;
         case ACK_EXPIRED:
            title = bundle.getString("KFW0024");
            break;
         default:
         {
            title = bundle.getString("KFW0022");
            break;
         }
      }
      setTitle(title);

      setResizable(false);
      // The wait panel must be in place before pack, so the first size comes from it.
      setPleaseWaitPanel();
      getWindow().pack();

      // Centre the packed window; for example, a 1920x1080 screen and a 400x300 window give the
      // location (760, 390).
      dialog.setLocation((screenSize.width -
                          getWindow().getSize().width)/2,
                         (screenSize.height - 
                          getWindow().getSize().height)/2);

      // The worker receives the dialog, the clearText and modifyAllowed flags, the panes and the
      // screen size. It runs off the event thread so loading does not block the UI.
      Thread thdUpdateModelFromClient = new AckDialogClosure(this, clearText, modifyAllowed, ebp, getWindow(), dialog, screenSize, clientPane);
      // The busy cursor is set on the event dispatch thread through invokeLater, and is queued
      // before the worker starts.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            UIFeedbackMgr.setForegroundBusy(getWindow(), true, true, false);
         }
      });
      thdUpdateModelFromClient.start();

      function.exit();
   }


//--------------------------------------------------------------------------
//
   private void setPleaseWaitPanel()
   {
      // Placeholder shown while data loads; layoutClientPane later replaces it with the real
      // client panel.
      plsWaitPanel = new JPanel();
      JLabel label = new JLabel(msgBundle.getString("PANEL_ACK_WAIT_TEXT"));

      JPanel pane = getClientPane();

      plsWaitPanel.setLayout(new BoxLayout(plsWaitPanel, BoxLayout.X_AXIS));
      plsWaitPanel.add(Box.createHorizontalGlue());
      plsWaitPanel.add(label);
      plsWaitPanel.add(Box.createHorizontalGlue());
      pane.add(plsWaitPanel, "Center");

      // The height is five times the label's preferred height, for example 16 gives 80 pixels, so
      // the packed dialog is tall enough.
      Dimension panelSize = plsWaitPanel.getPreferredSize();
      panelSize.height *= 5;
      plsWaitPanel.setPreferredSize(panelSize);

      // Buttons 1 and 2 and remove are disabled while the wait panel shows. The pool listener is
      // what later re-enables button 1, and only when modifyAllowed is true.
      ebp.setEnabled(1, false);
      ebp.setEnabled(2, false);
      remove.setEnabled(false);
      setStatus(" ");               // NO NLS
   }


//--------------------------------------------------------------------------
//
   final void layoutClientPane()
   {
      // Adds the client panel before removing the wait panel. Nothing changes if either panel or
      // pane is null.
      JPanel pane = getClientPane();

      if (panel != null &&
          pane  != null)
      {
         pane.add(panel, "Center");
         pane.remove(plsWaitPanel);
      }
   }


//--------------------------------------------------------------------------
//
   public void editOK(EditEvent evt)
   {
      Function function = unit.entry(entryOf.Public,
                                     "editOK(EditEvent)");

      // OK acknowledges with the flag set to true. That flag is passed to the worker, and in the
      // five-argument update it is what allows the expired and expiring prompts.
      updateModelFromClient(S_ACK_ACKNOWLEGE, true);

      function.exit();
   }


//--------------------------------------------------------------------------
//
   public void editCancel(EditEvent evt)
   {
      Function function = unit.entry(entryOf.Public,
                                     "editCancel(EditEvent)");

      // During a multi-target run, Cancel only records the request; in every other case the dialog
      // closes at once.
      if (multiTargets && working)
      {
         cancelPressed = true;
      }
      else
      {
         end();
      }
      function.exit();
   }


//--------------------------------------------------------------------------
//
   public void editAction(EditEvent evt)
   {
      Function function = unit.entry(entryOf.Public,
                                     "editAction(EditEvent)");

      Object ctx = evt.getContext();
      if (ctx instanceof JButton)
      {
         JButton button = (JButton)ctx;
         // The remove button is recognised by its label matching KFW004, the same string it was
         // created with. Changing either label breaks the match.
         if (button.getText().equals(bundle.getString("KFW004")))
         {
            // The busy cursor brackets the call, but the call only starts a worker and returns
            // before that work finishes.
            UIFeedbackMgr.setForegroundBusy(getWindow(), true, true, false);
            boolean success = updateModelFromClient(S_ACK_RESURFACE, false);
            UIFeedbackMgr.setForegroundBusy(getWindow(), false, true, false);
         
            // end() runs only if the returned status is true. That status comes from
            // updateModelFromClient(String, boolean), which returns before its worker runs.
            if (success)
            {
               end();
            }
         }
      }

      function.exit();
   }


//--------------------------------------------------------------------------
//
   public void editHelp(EditEvent evt)
   {
      Function function = unit.entry(entryOf.Public,
                                     "editHelp(EditEvent)");

      // The help topic opens first, then the event is forwarded to the app context's edit adapter
      // if there is one.
      HelpManager.loadTopic("kfw.dialog.acknowledge", null);

      EditAdapter editAdapter =
         (EditAdapter)getEditAdapter(appContext);
      if (editAdapter != null)
      {
         editAdapter.editHelp(evt);
      }

      function.exit();
   }



//--------------------------------------------------------------------------
//
   public PBased updateClientFromModel(PBasedModel model, boolean clearText)
   {
      // Queries the current acknowledgement for model and fills the pool's initial values from it.
      // On the first call it also starts the hub clock. It returns the query result, or null when
      // the query failed.
      Function function = unit.entry(entryOf.Public,
         "updateClientFromModel");

      // rqst is left null after a failure, which makes result null below.
      PBasedRequest rqst  = null;
      try
      {
         // Any failure while building or running the query is traced, and the result is then
         // taken as null.
         rqst = RequestFactory.makeRequest("EVENTRESULTI", 0,
            "ACKRESULT", (String)model.getProperty("-2003", ""));                                           // NO NLS
         // The event is identified by these constraints, copied from model with blank defaults and
         // 0 for TYPE.
         rqst.putConstraint("ISITSTSH.SITNAME",   model.getProperty("ISITSTSH.SITNAME",   ""));               // NO NLS
         rqst.putConstraint("ISITSTSH.GBLTMSTMP", model.getProperty("ISITSTSH.GBLTMSTMP", ""));               // NO NLS
         rqst.putConstraint("ISITSTSH.LCLTMSTMP", model.getProperty("ISITSTSH.LCLTMSTMP", ""));               // NO NLS
         rqst.putConstraint("ISITSTSH.ORIGINNODE",model.getProperty("ISITSTSH.ORIGINNODE",""));               // NO NLS
         rqst.putConstraint("ISITSTSH.ATOMIZE",   model.getProperty("ISITSTSH.ATOMIZE",   ""));               // NO NLS
         rqst.putConstraint("ISITSTSH.NODE",      model.getProperty("ISITSTSH.NODE",      ""));               // NO NLS
         rqst.putConstraint("ISITSTSH.DELTASTAT", model.getProperty("ISITSTSH.DELTASTAT", ""));               // NO NLS
         rqst.putConstraint("ISITSTSH.TYPE",      model.getProperty("ISITSTSH.TYPE",      new Integer(0)));   // NO NLS
         rqst.execute();
      }
      catch (Exception e1)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("Exception from Ack query: " + e1);   // NO NLS
            function.print("The rqst: " + rqst);                 // NO NLS
         }
         rqst = null;
      }
      //need to handle request invalid errors by showing a message dialog
      //box and resetting the event collector table.

      PBased result = (rqst == null) ? null : (PBased)rqst.getResult();

      // With no result nothing is written to the pool. The listener and font steps still run, and
      // the clock setup below throws inside its try, which leaves hubTimeListener null.
      if (result != null)
      {
         // For an acknowledged event (clearText false), the pool's current values become its new
         // initial values before the event fields are refreshed.
         if (!clearText)
         {
            //update initial values with current values
            thePool.setInitialValuesFromCurrent();
         }

         String sitName   = (String)model.getProperty("ISITSTSH.SITNAME");       // NO NLS

         // Event text is the situation name, then the atomize value if one is present, then the
         // origin node. For example, "S1", "A" and "N" give "S1 - A - N", and without atomize they
         // give "S1 - N".
         StringBuffer statLabel;
         String atomize = (String)model.getProperty("ISITSTSH.ATOMIZE");        // NO NLS
         if (atomize != null && atomize.length() > 0)
         {
            statLabel = new StringBuffer(sitName);
            statLabel.append(" - ");                                            // NO NLS
            statLabel.append(atomize);
         }
         else
         {
            statLabel = new StringBuffer(sitName);
         }
         statLabel.append(" - ");                                               // NO NLS
         statLabel.append((String)
                           model.getProperty("ISITSTSH.ORIGINNODE"));           // NO NLS

         thePool.setInitialValue("EVENT_TEXT", statLabel.toString());           // NO NLS


         // The event time comes from the result's -16561. If that is absent, the model's GBLTMSTMP
         // is used, with sixteen zeros as the default. useGblTime only changes the trace output.
         boolean useGblTime = true;
         String evtTimeStamp = (String)result.getProperty("-16561");            // NO NLS

         if (evtTimeStamp == null)
         {
            evtTimeStamp = (String)model.getProperty("ISITSTSH.GBLTMSTMP", "0000000000000000");   // NO NLS  
            useGblTime =false;
         }

         String evtTime = FW_Utility.dateStringFromCTTime(evtTimeStamp, 0);

         thePool.setInitialValue("EVENT_TIME", new String(evtTime));            // NO NLS

         if (function.isTracing(classOf.Input))
         {
            function.print("Acknowledgement data retrieved: ");                 // NO NLS
            function.print("--> Event                = " + statLabel.toString()); // NO NLS
            function.print("--> Event Time           = " + evtTime +               // NO NLS
                          (useGblTime ? "" : " (From GLBLTIME)"));                 // NO NLS
            function.print("---------------------------");                        // NO NLS
            function.print("--> DeltaStat            = " +                         // NO NLS
                           (String)model.getProperty("ISITSTSH.DELTASTAT"));      // NO NLS
            function.print("--> Sitname              = " +                         // NO NLS
                           (String)model.getProperty("ISITSTSH.SITNAME"));        // NO NLS
            function.print("--> Atomize              = " + atomize);               // NO NLS
            function.print("--> Origin Node          = " +                         // NO NLS
                           (String)model.getProperty("ISITSTSH.ORIGINNODE"));     // NO NLS
            function.print("--> Global time          = " +                         // NO NLS
                           (String)model.getProperty("ISITSTSH.GBLTMSTMP"));      // NO NLS
            function.print("--> Local time           = " +                         // NO NLS
                           (String)model.getProperty("ISITSTSH.LCLTMSTMP"));      // NO NLS
            function.print("--> Node                 = " +                         // NO NLS
                           (String)model.getProperty("ISITSTSH.NODE"));           // NO NLS
            function.print("--> Event Type           = " +                         // NO NLS
                           (Number)model.getProperty("ISITSTSH.TYPE"));           // NO NLS
            function.print("--> Ack Event Time       = " +                         // NO NLS
                           (String)result.getProperty("-16561"));                 // NO NLS
            function.print("--> Ack Event Local Time = " +                         // NO NLS
                           (String)result.getProperty("-16563"));                 // NO NLS
            function.print("--> Create User          = " +                         // NO NLS
                           (String)result.getProperty("-16553"));                 // NO NLS
            function.print("--> Create Time          = " +                         // NO NLS
                           (String)result.getProperty("-16551"));                 // NO NLS
            function.print("--> Last User            = " +                         // NO NLS
                           (String)result.getProperty("-16554"));                 // NO NLS
            function.print("--> Last Time            = " +                         // NO NLS
                           (String)result.getProperty("-16552"));                 // NO NLS
            function.print("--> Expire Delta         = " +                         // NO NLS
                           result.getProperty("-16555"));                         // NO NLS
            function.print("--> Expire Time          = " +                         // NO NLS
                           (String)result.getProperty("-16556"));                 // NO NLS
            function.print("--> Prefer Expire Time   = " +                         // NO NLS
                           result.getProperty("-16560"));                         // NO NLS
            function.print("--> Use HUB time         = " +                         // NO NLS
                           result.getProperty("-16557"));                         // NO NLS
            function.print("--> Ack Text             = <" +                        // NO NLS
                           (String)result.getProperty("-16550") + ">");          // NO NLS
         }

         if (result.containsProperty("-16551"))            //This field is used to determine if this is                     // NO NLS
         {                                               //a request on a new (unack) event
            // Existing acknowledgement: the create user and both times come from the result. The
            // last user is written as both initial and current value.
            thePool.setInitialValue("-16553", result.getProperty("-16553"));         //create user id                // NO NLS
            String  strCreate = FW_Utility.dateStringFromCTTime((String)result.getProperty("-16551"), 0);   // NO NLS
            thePool.setInitialValue("ACK_FIRST_TIME", new String(strCreate));    // NO NLS

            thePool.setInitialValue("-16554", result.getProperty("-16554"));         //last user id                  // NO NLS
            thePool.setCurrentValue("-16554", result.getProperty("-16554"));         //last user id                  // NO NLS
            String  strLast = FW_Utility.dateStringFromCTTime((String)result.getProperty("-16552"), 0);    // NO NLS
            thePool.setInitialValue("ACK_LAST_TIME", new String(strLast));       // NO NLS

            if (clearText)
            {
               // All eight radio flags are cleared first. Below, exactly one of the six duration
               // radios and one of the time or interval radios is then set.
               thePool.setInitialValue("EXP_NEVER_RADIO_STATE", new Boolean(false)); // NO NLS        
               thePool.setInitialValue("EXP_1HOUR_RADIO_STATE", new Boolean(false)); // NO NLS        
               thePool.setInitialValue("EXP_2HOURS_RADIO_STATE", new Boolean(false));// NO NLS        
               thePool.setInitialValue("EXP_8HOURS_RADIO_STATE", new Boolean(false));// NO NLS        
               thePool.setInitialValue("EXP_24HOURS_RADIO_STATE", new Boolean(false));// NO NLS        
               thePool.setInitialValue("EXP_CUSTOM_RADIO_STATE", new Boolean(false));// NO NLS        
               thePool.setInitialValue("EXP_TIME_RADIO_STATE", new Boolean(false));  // NO NLS   
               thePool.setInitialValue("EXP_INTVL_RADIO_STATE",new Boolean(false));  // NO NLS   

               // -16555 holds minutes, and a missing value counts as 0, meaning never. Only 0, 60,
               // 120, 480 and 1440 map to fixed radios; any other value, for example 90, selects
               // custom.
               int expDelta = ((Number)result.getProperty("-16555",   // NO NLS    
                                     new Integer(0))).intValue();

               if (expDelta == 0)
               {
                  thePool.setInitialValue("EXP_NEVER_RADIO_STATE", new Boolean(true));   // NO NLS  
               }
               else if (expDelta == 60)
               {
                  thePool.setInitialValue("EXP_1HOUR_RADIO_STATE", new Boolean(true));   // NO NLS  
               }
               else if (expDelta == 120)
               {
                  thePool.setInitialValue("EXP_2HOURS_RADIO_STATE", new Boolean(true));  // NO NLS
               }
               else if (expDelta == 480)
               {
                  thePool.setInitialValue("EXP_8HOURS_RADIO_STATE", new Boolean(true));  // NO NLS
               }
               else if (expDelta == 1440)
               {
                  thePool.setInitialValue("EXP_24HOURS_RADIO_STATE", new Boolean(true));  // NO NLS
               }
               else
               {
                  thePool.setInitialValue("EXP_CUSTOM_RADIO_STATE", new Boolean(true));  // NO NLS
               }

               // EXP_DURATION is stored in seconds, for example 90 minutes gives 5400. The
               // five-argument update divides by 60 to get minutes back.
               thePool.setInitialValue("EXP_DURATION",                // NO NLS                   
                        new Integer(60 * expDelta));

               boolean preferTime = false;
               Boolean prefer = (Boolean)result.getProperty("-16560");   // NO NLS
               if (prefer != null)
               {
                  preferTime = prefer.booleanValue();
               }

               // An expiry string whose first five characters are zeros means no time is set: no
               // calendar is made, and the interval radio is chosen even if -16560 preferred a
               // time. A non-null string must be at least five characters long.
               String dateStr = (String)result.getProperty("-16556");   // NO NLS
               Calendar cal = null;
               if (dateStr != null)
               {
                  if (!dateStr.substring(0,5).equals("00000"))       // NO NLS 
                  {
                     cal = FW_Utility.calendarFromCTTimeStamp(dateStr, false);
                  }
                  else
                  {
                     preferTime = false;
                  }
               }

               if (preferTime)
               {
                  thePool.setInitialValue("EXP_TIME_RADIO_STATE", new Boolean(true));     // NO NLS   
               }
               else
               {
                  thePool.setInitialValue("EXP_INTVL_RADIO_STATE", new Boolean(true));    // NO NLS   
               }

               // The calendar is null when no expiry time was parsed.
               thePool.setInitialValue("EXP_CALENDAR", cal);   // NO NLS   

               // Defaults to false. The five-argument update reads this value as useHubTime and
               // unboxes it, so it must not be null.
               thePool.setInitialValue("-16557",                // NO NLS
                  result.getProperty("-16557", new Boolean(false)));   // NO NLS

               Object value = result.getProperty("-16550");                           //Ack Text                       // NO NLS
               if (value==null)
               {
                  thePool.setInitialValue("-16550", "");
               }
               else
               {
                  thePool.setInitialValue("-16550", value);
               }
            }
         }
         else                                          //ELSE This IS a NEW ack rqst
         {    
            // New acknowledgement: the create user comes from the global USER property, or is
            // empty. The create time is now, formatted locally. Never and interval are chosen and
            // the text starts empty.
            isCreate = true;
            
            String strUserId = CNPGlobalAppContext.getProperty("USER");      // NO NLS

            if(strUserId == null)
            {
               strUserId = new String("");      // NO NLS
            }

            String strCreateTime = FW_Utility.dFormatDOW.format(new java.util.Date());

            thePool.setInitialValue("ACK_FIRST_TIME", new String(strCreateTime));   // NO NLS
            thePool.setInitialValue("-16553", (Object)strUserId); //create user id   // NO NLS

            thePool.setInitialValue("EXP_DURATION",                // NO NLS
               new Integer(0));

            thePool.setInitialValue("EXP_NEVER_RADIO_STATE", new Boolean(true));  // NO NLS
            thePool.setInitialValue("EXP_CALENDAR", null);  // NO NLS

            thePool.setInitialValue("EXP_INTVL_RADIO_STATE", new Boolean(true));  // NO NLS   

            thePool.setInitialValue("-16550", "");                          //Ack Text                         // NO NLS

            // A new acknowledgement leaves the remove button disabled.
            if (remove != null)
            {
               remove.setEnabled(false);
            }
         }

      }

      if (clearText)
      {
         // The listener is attached only once, however often this runs with clearText true; the
         // monospaced status font is also applied only then.
         if (thePoolListener == null)
         {
            thePoolListener = new PoolDataListener();
            thePool.addPBasedListener(thePoolListener);
         }

         setStatusFont(new Font("Monospaced", Font.PLAIN, 12));               // NO NLS
      }

      // The clock is built only on the first call, from the result's -16558 timestamp. A null
      // result throws here, the exception is caught, and no timer starts.
      if (hubTimeListener == null)
      {
         try
         {
            hubTimeListener = new TimerActionListener((String)result.getProperty("-16558")); // NO NLS
            // The 1000 ms period matches actionPerformed, which adds one second per tick.
            hubTimeTimer = new Timer(1000, hubTimeListener);
            hubTimeTimer.start();
         }
         catch (Exception tim)
         {
            hubTimeListener = null;
         }
      }

      // Returns the query result, which may be null.
      return (PBased)function.exitFunction(result);
   }


   /**
    * Marks the dialog dirty for add, remove and change events alike, but only when the changed
    * property is PANEL_DIRTY or EXP_CALENDAR. The flag stays true until setDirty(false) is called.
    */
   private class PoolDataListener implements PBasedModel.Listener
   {
      private boolean isDirty = false;

      public void propertyAdded(PBasedEvent event)
      {
         setDirty(event);
      }

      public void propertyRemoved(PBasedEvent event)
      {
         setDirty(event);
      }

      public void propertyChanged(PBasedEvent event)
      {
         setDirty(event);
      }

      public boolean isDirty()
      {
         return isDirty;
      }

      public void setDirty(boolean value)
      {
         isDirty = value;
      }

      private void setDirty(PBasedEvent event)
      {
         // The changed property's name is read from the event's -15030 property; all other names
         // are ignored.
         String propName = (String)event.getProperty("-15030");   // NO NLS
         // if no changes made to initial conditions, OK/Apply button would stay grayed OUT
         if (propName.equals("PANEL_DIRTY")
             || propName.equals("EXP_CALENDAR") )
         {
            isDirty = true;
            // true & modifyAllowed equals modifyAllowed, so a read-only dialog keeps button 1
            // disabled.
            getButtonPanel().setEnabled(1, true & modifyAllowed);
         }
      }
   }

      /**
       * Asks whether to continue when the stored expiry is already past. The answer is kept so
       * that a to-all choice covers the remaining targets.
       */
      private boolean showExpiredWarning()
      {
         // No prompt is shown once a to-all choice has been made; the stored answer is returned
         // instead.
         if (!expAllPressed)
         {
            switch (JOptionPane.showOptionDialog( getWindow(),
                                                  msgBundle.getString("PANEL_ACK_EXPIRED_WARNING_TEXT"),
                                                  bundle.getString("KFW002"),
                                                  JOptionPane.YES_NO_OPTION,
                                                  JOptionPane.WARNING_MESSAGE,
                                                  null,
                                                  multiTargets ? MULT_OPTION_BTNS : OPTION_BTNS,
                                                  OPTION_BTNS[0]))
            {
               // Closing the prompt returns JOptionPane.CLOSED_OPTION, which matches no case, so
               // the previous answer stays.
               case YES_OPTION:
                  expYesPressed = true;
                  expAllPressed = false;
                  break;
               case NO_OPTION:
                  expYesPressed = false;
                  expAllPressed = false;
                  break;
               case YES_TO_ALL_OPTION:
                  expYesPressed = true;
                  expAllPressed = true;
                  break;
               case NO_TO_ALL_OPTION:
                  expYesPressed = false;
                  expAllPressed = true;
                  break;
            }
         }

         return expYesPressed;
      }

      /**
       * Same pattern as showExpiredWarning, with the minutes formatted into the message as
       * parameter 0; the caller never passes less than 1.
       */
      private boolean showExpiringWarning(long minutes)
      {
         if (!expingAllPressed)
         {
            String[] param = new String[] {String.valueOf(minutes)};

            String msg = FixMessageFormat.format( msgBundle.getString("PANEL_ACK_EXPIRING_WARNING_TEXT"),
                                               param );

            switch (JOptionPane.showOptionDialog( getWindow(),
                                                  msg,
                                                  bundle.getString("KFW002"),
                                                  JOptionPane.YES_NO_OPTION,
                                                  JOptionPane.WARNING_MESSAGE,
                                                  null,
                                                  multiTargets ? MULT_OPTION_BTNS : OPTION_BTNS,
                                                  OPTION_BTNS[0]))
            {
               case YES_OPTION:
                  expingYesPressed = true;
                  expingAllPressed = false;
                  break;
               case NO_OPTION:
                  expingYesPressed = false;
                  expingAllPressed = false;
                  break;
               case YES_TO_ALL_OPTION:
                  expingYesPressed = true;
                  expingAllPressed = true;
                  break;
               case NO_TO_ALL_OPTION:
                  expingYesPressed = false;
                  expingAllPressed = true;
                  break;
            }
         }

         return expingYesPressed;
      }

      /**
       * Error shown when the chosen expiry is not in the future; msgIssued limits it to once per
       * update run.
       */
      private void showInvalidExpiration()
      {
         if (!msgIssued)
         {
            JOptionPane.showMessageDialog(
               getWindow(),
               msgBundle.getString("PANEL_ACK_EXPIRE_TIME_ERROR_TEXT"),
               bundle.getString("KFW002"),
               JOptionPane.ERROR_MESSAGE);
            msgIssued = true;
         }
      }

      /**
       * Error shown by the five-argument update when no table is supplied and only one target is
       * being handled.
       */
      private void showEventReset()
      {
         JOptionPane.showMessageDialog(
            getWindow(),
            msgBundle.getString("PANEL_ACK_EVENT_RESET_ERROR_TEXT"),
            bundle.getString("KFW002"),
            JOptionPane.ERROR_MESSAGE);
      }


   /**
    * Takes a snapshot of the flags into finals for the worker, disables OK and remove, marks the
    * run as working, resets msgIssued and starts the worker. The status returned is the false it
    * was initialised to, not the result of the request.
    */
   public boolean updateModelFromClient(String deltaStat, boolean clearText)
   {
      Function function = unit.entry(entryOf.Public,
         "updateModelFromClient");

      boolean         status = false;
      // The panel is asked for its data before thePool.isDirty() is sampled below.
      panel.getData();

      final boolean   cLclTextChng  = clearText;
      final String    cLclDeltaStat = deltaStat;
      final boolean   cLclAck       = thePool.isDirty();

      ebp.setEnabled(1, false);

      working = true;
      msgIssued = false;
      remove.setEnabled(false);

      // the request itself is sent from a worker thread
      Thread thdLater = new AckDialogClosure4(this, cLclDeltaStat, cLclTextChng, cLclAck);
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            UIFeedbackMgr.setForegroundBusy(getWindow(), true, true, false);
         }
      });

      thdLater.start();

      return function.exitFunction(status);
   }

   /**
    * Builds and sends the request for one table row. It returns false when table is null or the
    * expiry is rejected, and true otherwise, whether or not a request was sent.
    */
   public boolean updateModelFromClient(PBased table, PBasedModel clientModel, String action, boolean clearText, boolean immediateAction)
   {
      Function function = unit.entry(entryOf.Public,
         "updateModelFromClient");

      boolean     success = false;
      boolean     wasOK   = true;

      // A null table gives false; with a single target the event-reset error is also shown.
      if (table != null)
      {
         success = true;
         // In interval mode the calendar's initial value is set equal to its current value.
         if (((Boolean)thePool.getCurrentValue("EXP_INTVL_RADIO_STATE")).booleanValue())   // NO NLS
         {
            //set the initialValue with the currentValue
            thePool.setInitialValue("EXP_CALENDAR",                   // NO NLS
               thePool.getCurrentValue("EXP_CALENDAR"));              // NO NLS
         }

         // Only an immediate action or a resurface builds and sends a request; otherwise success
         // stays true and nothing is sent.
         if ( immediateAction || (action.equals(S_ACK_RESURFACE)) )
         {
            PBasedModel    initialValues = new PBasedModel();

            // For an existing acknowledgement the create user, create time and both event times
            // are copied from the table, with blank defaults.
            if (!isCreate)
            {
             initialValues.putProperty("-16553", table.getProperty("-16553", ""));   //create user id // NO NLS
             initialValues.putProperty("-16551", table.getProperty("-16551", ""));   //create time   // NO NLS

             initialValues.putProperty("-16561", table.getProperty("-16561", ""));  //ack event sys time // NO NLS         
             initialValues.putProperty("-16563", table.getProperty("-16563", ""));  //ack event local time // NO NLS      

            }

            Calendar calExp = null;

            // Needs the hub clock to exist, so updateClientFromModel must have created
            // hubTimeListener first.
            long hubDelta = hubTimeListener.getHUBdelta();

            // -16559 is stamped with the local current time, without the hub delta.
            initialValues.putProperty("-16559", FW_Utility.ctTimeStampFromCalendar(Calendar.getInstance())); //Current Time        // NO NLS

            Object value = thePool.getCurrentValue("-16550");                                //Ack Text          // NO NLS
            if (value==null)
            {
               initialValues.putProperty("-16550", "");
            }
            else
            {
               initialValues.putProperty("-16550", value);
            }

             if (((Boolean)thePool.getCurrentValue(
                  "EXP_INTVL_RADIO_STATE")).booleanValue())          // NO NLS
             {
                // Interval mode: -16560 is false. The first radio that is true decides durMins.
                // Custom converts seconds back to minutes, for example 5400 gives 90. If no radio
                // is true, durMins stays 0.
                initialValues.putProperty("-16560", new Boolean(false));   // NO NLS

                int    durMins = 0;

                if (((Boolean)thePool.getCurrentValue
                            ("EXP_NEVER_RADIO_STATE")).booleanValue())     // NO NLS
                   durMins = 0;
                else if (((Boolean)thePool.getCurrentValue
                            ("EXP_1HOUR_RADIO_STATE")).booleanValue())     // NO NLS
                      durMins = 60;
                else if (((Boolean)thePool.getCurrentValue
                            ("EXP_2HOURS_RADIO_STATE")).booleanValue())    // NO NLS
                   durMins = 120;
                else if (((Boolean)thePool.getCurrentValue
                            ("EXP_8HOURS_RADIO_STATE")).booleanValue())    // NO NLS
                   durMins = 480;
                else if (((Boolean)thePool.getCurrentValue
                            ("EXP_24HOURS_RADIO_STATE")).booleanValue())   // NO NLS
                   durMins = 1440;
                else if (((Boolean)thePool.getCurrentValue
                            ("EXP_CUSTOM_RADIO_STATE")).booleanValue())    // NO NLS
                     durMins = ((Number) thePool.getCurrentValue("EXP_DURATION")).intValue() / 60;     // NO NLS

                   // Written for every radio, including 0 for never.
                   initialValues.putProperty("-16555", durMins);       // NO NLS

                    // With durMins 0, calExp stays null and the checks below are skipped. For
                    // example, durMins 60 and hubDelta 30 give local now plus 60 minutes plus 30
                    // seconds, which is one hour past hub time.
                    if (durMins > 0)
                    {
                       calExp = Calendar.getInstance();
                       calExp.add(Calendar.MINUTE, durMins);

                       //if Expire duration was set, always add hubDelta seconds to this.
                       calExp.add(Calendar.SECOND, (int)hubDelta);
                    }
                 }
                 else
                 {
                    // Time mode: the user's calendar is stamped into -16556 before any adjustment.
                    // Only when useHubTime is false is calExp shifted by hubDelta, which puts it
                    // on the hub clock used below. EXP_CALENDAR and -16557 must be non-null here.
                    initialValues.putProperty("-16560", new Boolean(true));   // NO NLS
                    calExp = (Calendar) thePool.getCurrentValue("EXP_CALENDAR");   // NO NLS

                    // This boolean says whether a hub delta must be added.
                    Boolean useHubTime =
                       ((Boolean)thePool.getCurrentValue("-16557"));           // NO NLS

                    initialValues.putProperty(  "-16556",            // NO NLS
                        FW_Utility.ctTimeStampFromCalendar(calExp));
                    initialValues.putProperty(  "-16557",            // NO NLS
                        useHubTime.booleanValue());

                    if (!useHubTime.booleanValue())
                    {
                       calExp.add(Calendar.SECOND, (int)hubDelta);
                    }
                 }

                 // calTable is read only when the table prefers an expiry time. If parsing its
                 // timestamp fails, calExp is used instead.
                 Calendar calTable = null;
                 String strTime = null;
                 if (((Boolean)table.getProperty("-16560", Boolean.FALSE)).booleanValue())   // NO NLS
                 {
                    strTime = (String)table.getProperty("-16556");   //Ack Expire Time                // NO NLS
                 }
                 if (strTime != null)
                 {
                    try
                    {
                       calTable = FW_Utility.calendarFromCTTimeStamp(strTime, false);
                    }
                    catch (Exception e)
                    {
                       calTable = calExp;
                    }
                 }

                 if (calExp != null)
                 {
                    // Hub now is local now plus hubDelta seconds. All values below are
                    // milliseconds since the epoch.
                    Calendar hTime = Calendar.getInstance();
                    hTime.add(Calendar.SECOND, (int)hubDelta); 
                    long curTime = hTime.getTime().getTime();
                    long timeToExpire = calExp.getTime().getTime();
                    // Milliseconds until the table's stored expiry; negative when it is already
                    // past, and 0 when there is no stored expiry.
                    long timeExpire = calTable == null ? 0 : (calTable.getTime().getTime() - curTime);
                    // A difference in milliseconds. Zero or less rejects the expiry: working is
                    // reset and false is returned without sending.
                    long secondsToExpire = timeToExpire - curTime;

                    if ((secondsToExpire <= 0))
                    {
                       showInvalidExpiration();
                       working = false;
                       return function.exitFunction(false);
                    }

                    // Integer division truncates the minutes. For example, 270000 ms gives 4,
                    // which is within TOO_CLOSE_TO_EXPIRE_TIME of 5 and triggers the expiring
                    // prompt, while 30000 ms gives 0 and is shown as 1.
                    long minutesToExpire = (timeToExpire - curTime) / ((long)(60 * 1000));

                    // The expired prompt appears only when clearText is true and the table's
                    // stored expiry has passed.
                    if ( clearText && timeExpire < 0 )
                    {
                       wasOK = showExpiredWarning();
                    }

                    if (wasOK &&
                        clearText &&
                        minutesToExpire <= TOO_CLOSE_TO_EXPIRE_TIME)
                    {
                       wasOK = showExpiringWarning(minutesToExpire < 1 ? 1 : minutesToExpire);
                    }
                 }

                 // The request is sent only if no prompt was declined.
                 if (wasOK &&
                     wasOK)
                 {
                    // The caller's clientModel fills sendRequest's model parameter and
                    // initialValues fills its clientModel parameter, so initialValues is the
                    // object that is sent.
                    sendRequest( table, clientModel, initialValues, action );
                 }
         }
      }
      else if (!multiTargets)
      {
         showEventReset();
      }

      // The return value of sendRequest is not used here.
      return function.exitFunction(success);
   }


   /**
    * Creates a request with mode 1, keyed by the table's -2003, unlike the mode 0 query in
    * updateClientFromModel. It copies the ISITSTSH fields from model into clientModel, attaches
    * clientModel and executes. It returns false if any step throws.
    */
   private boolean sendRequest( PBased    table,
                                PBasedModel model,
                                PBasedModel clientModel,
                                String      action
                              )
   {
      Function function = unit.entry(entryOf.Public,
         "sendRequest(PBasedModel,String)");

      PBasedRequest rqst  = null;
      final PBasedModel   cLclClientModel = model;
      boolean           status = true;    //Set the flag to success initially
      try
      {
         rqst = RequestFactory.makeRequest("EVENTRESULTI", 1, "", (String)table.getProperty("-2003", "")); // NO NLS
         clientModel.putProperty("ISITSTSH.SITNAME",   cLclClientModel.getProperty("ISITSTSH.SITNAME",   ""));    // NO NLS
         clientModel.putProperty("ISITSTSH.GBLTMSTMP", cLclClientModel.getProperty("ISITSTSH.GBLTMSTMP", ""));    // NO NLS
         clientModel.putProperty("ISITSTSH.LCLTMSTMP", cLclClientModel.getProperty("ISITSTSH.LCLTMSTMP", ""));    // NO NLS
         clientModel.putProperty("ISITSTSH.ORIGINNODE",cLclClientModel.getProperty("ISITSTSH.ORIGINNODE",""));    // NO NLS
         clientModel.putProperty("ISITSTSH.ATOMIZE",   cLclClientModel.getProperty("ISITSTSH.ATOMIZE",   ""));    // NO NLS
         clientModel.putProperty("ISITSTSH.NODE",      cLclClientModel.getProperty("ISITSTSH.NODE",      ""));    // NO NLS
         clientModel.putProperty("ISITSTSH.TYPE",      cLclClientModel.getProperty("ISITSTSH.TYPE",      new Integer(0)));    // NO NLS
         // The action string becomes DELTASTAT, for example "E" for a resurface.
         clientModel.putProperty("ISITSTSH.DELTASTAT", new String(action));          // NO NLS
         rqst.setObject(clientModel);
         rqst.execute();
      }
      catch (Exception pbe)
      {
         status = false;
         if (function.isTracing(classOf.Error))
         {
            function.print("Exception from Ack put: " + pbe);   // NO NLS
            function.print("The rqst: " + rqst);
         }
      }

      if (status &&
          function.isTracing(classOf.Detail))
      {
         function.print("Acknowledgement data sent: ");                       // NO NLS
         function.print("--> DeltaStat            = " +                        // NO NLS
                        (String)clientModel.getProperty("ISITSTSH.DELTASTAT")); // NO NLS
         function.print("--> Sitname              = " +                        // NO NLS
                        (String)clientModel.getProperty("ISITSTSH.SITNAME"));  // NO NLS
         function.print("--> Atomize              = " +                        // NO NLS
                        (String)clientModel.getProperty("ISITSTSH.ATOMIZE"));  // NO NLS
         function.print("--> Origin Node          = " +                        // NO NLS
                        (String)clientModel.getProperty("ISITSTSH.ORIGINNODE"));// NO NLS
         function.print("--> Global time          = " +                        // NO NLS
                        (String)clientModel.getProperty("ISITSTSH.GBLTMSTMP"));// NO NLS
         function.print("--> Local time           = " +                        // NO NLS
                        (String)clientModel.getProperty("ISITSTSH.LCLTMSTMP"));// NO NLS
         function.print("--> Node                 = " +                        // NO NLS
                        (String)clientModel.getProperty("ISITSTSH.NODE"));     // NO NLS
         function.print("--> Event Type           = " +                        // NO NLS
                        (Number)clientModel.getProperty("ISITSTSH.TYPE"));     // NO NLS
         function.print("--> Ack Event Time       = " +                        // NO NLS
                        (String)clientModel.getProperty("-16561"));            // NO NLS
         function.print("--> Ack Event Local Time = " +                        // NO NLS
                        (String)clientModel.getProperty("-16563"));            // NO NLS
         function.print("--> Create User          = " +                        // NO NLS
                        (String)clientModel.getProperty("-16553"));            // NO NLS
         function.print("--> Create Time          = " +                        // NO NLS
                        (String)clientModel.getProperty("-16551"));            // NO NLS
         function.print("--> Last User            = " +                        // NO NLS
                        (String)clientModel.getProperty("-16554"));            // NO NLS
         function.print("--> Last Time            = " +                        // NO NLS
                        (String)clientModel.getProperty("-16552"));            // NO NLS
         function.print("--> Expire Delta         = " +                        // NO NLS
                        clientModel.getProperty("-16555"));                    // NO NLS
         function.print("--> Expire Time          = " +                        // NO NLS
                        (String)clientModel.getProperty("-16556"));            // NO NLS
         function.print("--> Prefer Expire Time   = " +                        // NO NLS
                        clientModel.getProperty("-16560"));                    // NO NLS
         function.print("--> Use HUB time         = " +                        // NO NLS
                        clientModel.getProperty("-16557"));                    // NO NLS
         function.print("--> Ack Text             = <" +                       // NO NLS
                        (String)clientModel.getProperty("-16550") + ">");      // NO NLS
      }

      return function.exitFunction(status);
   }



   /**
    * Keeps a hub clock: it starts from the server timestamp, advances one second per timer tick,
    * and blinks one separator in the status text.
    */
   private class TimerActionListener implements ActionListener
   {
      private Calendar hubDate = null;
      private String timeLabel = "";   // NO NLS
      private boolean altTick  = true;
      private char blinker;
      private int colon        = -1;
      private long hubDelta    = 0;

      public TimerActionListener(String curTime)
      {
         try
         {
            hubDate = FW_Utility.calendarFromCTTimeStamp(curTime, false);
         }
         catch (Exception e)
         {
            hubDate = Calendar.getInstance();
         }
         //now, get the delta on this date.
         Date d = new Date();

         // The hub offset is kept in whole seconds and truncated, for example a hub 90.5 s ahead
         // gives 90. If the timestamp fails to parse, the hub equals local now and the offset is
         // about 0.
         hubDelta = ((hubDate.getTime().getTime() - d.getTime()) / 1000);

        timeLabel = bundle.getString("KFW0041");                   // NO NLS

         try
         {
            String strSpecial = FW_Utility.dFormatDOW.format(hubDate.getTime());
            setStatus(timeLabel + strSpecial);

            // The blink position is the last colon. If there is no colon or it sits at index 0,
            // the last period is used instead; if there is neither, colon stays -1 and nothing
            // blinks.
            colon = strSpecial.lastIndexOf(":");   // NO NLS
            if (colon < 1)
            {
               colon = strSpecial.lastIndexOf(".");   // NO NLS
               blinker = '.';                         // NO NLS
            }
            else
            {
               blinker = ':';                         // NO NLS
            }
         }
         catch (Exception e)
         {}
      }

      /**
       * Returns the live calendar, which every tick advances.
       */
      public Calendar getCurrentHubTime()
      {
         return hubDate;
      }

      public long getHUBdelta()
      {
         return hubDelta;
      }

      public void actionPerformed(ActionEvent evt)
      {
         // The clock advances its own copy by one second per tick instead of reading a new server
         // time.
         hubDate.add(Calendar.SECOND, 1);

         String strSpecial = FW_Utility.dFormatDOW.format(hubDate.getTime());
         StringBuffer timeText = new StringBuffer(strSpecial);

         // Alternates between the separator and a space. The index found in the constructor is
         // reused, which relies on later formatted strings keeping the same layout.
         if (colon >= 0)
         {
            if (altTick)
               timeText.setCharAt(colon, blinker);
            else
               timeText.setCharAt(colon, ' ');

            altTick = !altTick;
         }
         setStatus(timeLabel + timeText.toString());
      }
   }

   /**
    * Hides and closes the dialog before stopping the timer and removing the listener, so no tick
    * or pool event reaches the fields set to null. panel.cleanup has no null check, so panel must
    * still be set.
    */
   public void cleanup()
   {
      Function function = unit.entry(entryOf.Public,
                                     "cleanup()");

      // Close the dialog before releasing its resources.
      setVisible(false);
      close();

      if (hubTimeTimer != null)
      {
         hubTimeTimer.stop();
         hubTimeTimer = null;
      }

      panel.cleanup();
      panel = null;

      if (thePoolListener != null)
      {
         thePool.removePBasedListener(thePoolListener);
         thePoolListener = null;
      }
      thePool = null;

      msgBundle = null;

      // The button specification and the queue are emptied before their references are dropped.
      buttonPanel.clear();
      buttonPanel = null;

      plsWaitPanel = null;

      if (workQueue != null)
      {
         workQueue.clear();
      }
      workQueue = null;

      targets   = null;
      ebp       = null;

      // The superclass cleanup runs last, after this class has released its own resources.
      super.cleanup();

      function.exit();
   }
}
