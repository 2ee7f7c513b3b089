package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workplace;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.TerminalEmulatorDialog;
import candle.fw.pres.dialogs.TerminalScriptPrompt;
import candle.fw.pres.dialogs.TerminalScriptsDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.eNetwork.ECL.ECLSession;
import com.ibm.eNetwork.beans.HOD.KeyPad;
import com.ibm.eNetwork.beans.HOD.KeyRemap;
import com.ibm.eNetwork.beans.HOD.Terminal;
import com.ibm.eNetwork.beans.HOD.event.CommEvent;
import com.ibm.eNetwork.beans.HOD.event.CommListener;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Besides being the presentation adapter, the class is its own script manager, script monitor,
 * script runtime listener and communication listener. As the ActionAdapterListener, it receives
 * the toolbar's script-manager and stop buttons and the popup keypad action through
 * actionPerformed.
 */
public class TerminalEmulatorAdapter extends PresentationAdapter
  implements FocusListener, TerminalScriptMgr, TerminalScriptMonitor, 
             TerminalScript.RuntimeListener, CommListener,
             ActionAdapterListener
{
  /**
   * Trace unit shared by every instance. Each method opens a Function from it on entry and closes
   * it with exit or exitFunction, so a new early return must also close its Function.
   */
  static Unit unit = null;

  private static final String IBMCopyright = "\n" +
    "Copyright Example Vendor. All Rights Reserved.\n";

  static {
    // Created in the static initializer, so the unit exists before any constructor or static
    // method such as registerAdapterType opens a Function on it.
    unit = new Unit("TerminalEmulatorAdapter", "candle.fw.pres.adapters", "1.12");
  }

  /**
   * Supplies tooltip texts and formatted toolbar labels, and also the names of the global
   * app-context properties that can override host, port, terminal type and cache size.
   */
  static Bundle resBundle = KfwBundle.getBundle();
  /**
   * Source of the toolbar icons looked up by key in buildToolBar.
   */
  static Bundle imageBundle = KfwImageBundle.getBundle();

  //////////////////////////////////////////////////////////////////
  //
  //   Public Constants
  //
  //////////////////////////////////////////////////////////////////

  public interface Action
  {
    /**
     * Action ids passed to ActionAdapter and to the menu definition. actionPerformed handles only
     * KEYPAD, CONNECTION, TOOL_SCRIPT_MGR and TOOL_STOP; any other id goes to the superclass.
     */
    public static final int EMULATOR_KEYPAD = 6000;
    public static final int EMULATOR_EDITSCRIPT = 6005;
    public static final int EMULATOR_RECORDER = 6010;
    public static final int EMULATOR_SCRIPTMGR = 6015;
    public static final int EMULATOR_SCREENTRACE = 6020;
    public static final int EMULATOR_CONNECTION = 6025;
    public static final int TOOL_SCRIPT_MGR = 6030;
    public static final int TOOL_STOP = 6035;
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Private Constants
  //
  //////////////////////////////////////////////////////////////////

  static final int DEFAULT_TIMEOUT = 60000;
  /**
   * Font used when the state holds no font name. It is written back into state by
   * updateStateFromComponent, so after one save the state holds it explicitly.
   */
  static final String DEFAULT_FONT = "Monospaced";
  /**
   * Point size used both as the field default and as the state fallback when no size is stored.
   */
  static final int DEFAULT_FONT_SIZE = 12;

  //////////////////////////////////////////////////////////////////
  //
  //   Constructor
  //
  //////////////////////////////////////////////////////////////////

  public TerminalEmulatorAdapter()
  {
    // The session panel is built here rather than in initialize, so getComponent and
    // getLayoutComponent return a panel even before a definition is supplied. BorderLayout lets
    // createTerminalPanel put the scroll pane in CENTER and the keypad in SOUTH.
    Function f = unit.entry(entryOf.Public, "TerminalEmulatorAdapter");

    // setup the panel
    sessionPanel = new TerminalPanel(this, new BorderLayout());
    // Black shows through until the terminal is added to the scroll pane inside the panel.
    sessionPanel.setBackground(Color.black);

    f.exit();
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Adapter overrides
  //
  //////////////////////////////////////////////////////////////////

  /**
    * Prepares the adapter for use with the supplied definition.
    * @param myDef the definition of this adapter
    */
  public Object initialize(MutablePBased myDef) throws InvalidObjException
  {
    Function f = unit.entry(entryOf.Public, "initialize");
    // instanceCount is static and counts initialize calls across all adapters; the resulting
    // instanceID only tags trace output so that the lines from several open views can be told
    // apart.
    instanceCount++;
    instanceID = instanceCount;
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    if (myDef != null) {
      if (f.isTracing(classOf.Detail)) f.print("(B) (def:" + myDef + ")");
      // Kept for updateComponentFromState, which reads the view id from it. With a null
      // definition, myDef stays null, the view-id lookup there throws, and a time-based id is used
      // instead.
      this.myDef = myDef;

      // Initialize the adapter with component input
      super.initialize(myDef);
    }

    // Returns the adapter itself whether or not a definition was given.
    return f.exitFunction(this);
  }

  /**
    * Returns true if this adapter has printable content; otherwise, returns false.
    */
  public boolean isPrintable() {
          return false;
  }

  /**
    * Returns the component this adapter implements.
    */
  public Object getComponent()
  {
    Function f = unit.entry(entryOf.Public, "getComponent");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    // sessionPanel becomes null only in cleanup, so a null result here means the adapter has
    // already been cleaned up; cleanup uses this result to skip its exit work on a second call.
    if (sessionPanel == null) {
      if (f.isTracing(classOf.Detail)) return f.exitFunction(null);
      return null;
    }
    return f.exitFunction(sessionPanel);
  }

  /**
    * Gets the component this presentation adapter uses for layout. This component
    * is used for adding to a layout container.
    */
  public Object getLayoutComponent()
  {
    // Same panel as getComponent: the panel is both the component and what a layout container
    // adds.
    Function f = unit.entry(entryOf.Public, "getLayoutComponent");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    if (sessionPanel == null) {
      if (f.isTracing(classOf.Detail)) return f.exitFunction(null);
      return null;
    }
    return f.exitFunction(sessionPanel);
  }

  /**
    * Registers the listeners for the adapter and any subcomponents.
    */
  public void registerComponentListeners()
  {
    Function f = unit.entry(entryOf.Public, "registerComponentListeners");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // A new listener per registration, stored in a field so that deregisterComponentListeners
    // removes exactly this instance from the terminal.
    myMouseListener = new PresentationAdapter.AdapterMouseListener();
    mTerminal.addMouseListener(myMouseListener);
    // Keystrokes typed into the terminal go first to the key remapper, which sends the resulting
    // keys back to the terminal; keypad buttons send their keys straight to the terminal.
    mTerminal.addKeyListener(mKeyRemap);
    // Connection status changes arrive in CommEvent, which only traces them.
    mTerminal.addCommListener(this);
    mKeyRemap.addSendKeyListener(mTerminal);
    mKeyPad.addSendKeyListener(mTerminal);
    // The keypad's focus listener is this adapter; focusGained hands focus straight back to the
    // terminal so typing keeps reaching the emulator.
    mKeyPad.addFocusListener(this);

    MutablePBased state    = getState();
    // Starts listening for state changes; stateChanged then reacts to edits made to the state by
    // other code.
    if (state != null) addPropertyListener((PBasedModel) state);

    f.exit();
  }

  /**
    * Removes the listeners for the adapter and any subcomponents.
    */
  public void deregisterComponentListeners()
  {
    Function f = unit.entry(entryOf.Public, "deregisterComponentListeners");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    // The superclass is deregistered first. The terminal-side removals are skipped once cleanup
    // has nulled the panel, because mTerminal, mKeyPad and mKeyRemap are nulled at the same time.
    super.deregisterComponentListeners();
    if (sessionPanel != null) {
      // Each removal mirrors one addition in registerComponentListeners, so the keypad, remapper
      // and terminal hold no references back to this adapter afterwards.
      mKeyPad.removeFocusListener(this);
      mKeyPad.removeSendKeyListener(mTerminal);
      mKeyRemap.removeSendKeyListener(mTerminal);
      mTerminal.removeMouseListener(myMouseListener);
      myMouseListener = null;
      mTerminal.removeCommListener(this);
      mTerminal.removeKeyListener(mKeyRemap);
  
      MutablePBased state = getState();
      if (state != null) removePropertyListener((PBasedModel) state);
    }

    f.exit();
  }

  /**
    * Updates the state of the component used by the adapter (e.g. enabled/disabled, visible/invisible, color, location, etc.) based
    * on changes in the adapter's state (e.g. login data set to anonymous, parent adapter enabled, etc.).
    */
  public void updateComponentFromState()
  {
    // Runs in fixed phases: read settings from state and apply overrides, ask the user for a host
    // if there is none, create the emulator once, apply changed display settings, then either run
    // the entry script on a revisit or reconnect if host, port or type changed. stateChanged also
    // calls it for every property except the keypad, host, port and type.
    Function f = unit.entry(entryOf.Public, "updateComponentFromState");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // retrieve saved state
    state = getState();
    if (state != null) {

      // get the viewid
      try {
        // If the lookup throws, for example because no definition was supplied, the current time
        // in milliseconds becomes the view id. Such an id is unlikely to equal one stored in the
        // session cache, so the view gets a new session.
        myViewId = (Long) myDef.getProperty("-1020");
      } catch (Exception e) {
        myViewId = new Long((new Date()).getTime());
      }

      if (f.isTracing(classOf.Detail)) f.print("(B) state is not null (state:" + state + ")");
      // Defaults when the state lacks values: an empty host, which later triggers the host dialog,
      // port 23, and the 3270 (24x80) type.
      host = (String) state.getProperty("-5200", "");
      if (f.isTracing(classOf.Detail)) f.print("(B1) getProperty (host:" + host + ")");
      port = (Integer) state.getProperty("-5201", new Integer(23));
      if (f.isTracing(classOf.Detail)) f.print("(B2) getProperty (port:" + port + ")");
      terminalType    = (String) state.getProperty("-5203", "IBM 3270 (24x80)");
      if (f.isTracing(classOf.Detail)) f.print("(B3) getProperty (terminalType:" + terminalType + ")");

      // upgrade old terminal type values
      if (terminalType.equals("3270")) {
        terminalType = "IBM 3270 (24x80)";
        state.putProperty("-5203", terminalType);
      } else if (terminalType.equals("5250")) {
        terminalType = "IBM 5250 (24x80)";
        state.putProperty("-5203", terminalType);
      }

      // Global overrides apply only to views that already have a host; a view with no host goes
      // straight to the host dialog further down.
      if (!host.equals("")) {

        // get the workspace to find out if product provided or user authored
        myWorkspace = getWorkspace();

        if (myWorkspace != null) {

          // If the workspace does not have the logon property, assume that it is product provided or admin authored

          if (!myWorkspace.containsProperty("-1013")) {

            if (f.isTracing(classOf.Detail)) f.print("(B4) workspace is product provided or admin authored");

            // override the API values with user override /d: properties

            String userOverride = CNPGlobalAppContext.getProperty(resBundle.getString("-5216"));
            // The property names come from resBundle, so the override keys can differ from the
            // names quoted in the trace text.
            if (userOverride != null) {
              if (f.isTracing(classOf.Detail)) f.print("(B5) detected (/d:cnp.terminal.host=" + userOverride + ")");
              host = userOverride;
              state.putProperty("-5200", host);
            }

            userOverride = CNPGlobalAppContext.getProperty(resBundle.getString("-5217"));
            if (userOverride != null) { 
              try {
                if (f.isTracing(classOf.Detail)) f.print("(B6) detected (/d:cnp.terminal.port=" + userOverride + ")");
                // A value that is not an integer throws, is caught and traced, and leaves both the
                // port field and the stored state unchanged.
                port = new Integer(userOverride);
                state.putProperty("-5201", port);
              } catch (Exception e) {
                if (f.isTracing(classOf.Detail)) f.print("(B7) ignoring invalid (/d:cnp.terminal.port=" + userOverride + ")");
              }
            }

            userOverride = CNPGlobalAppContext.getProperty(resBundle.getString("-5218"));

            if (userOverride != null) { 
              if (f.isTracing(classOf.Detail)) f.print("(B8) detected (/d:cnp.terminal.type=" + userOverride + ")");

              // Matching uses containment, so the override only needs to contain a known type
              // name; the branches are tested in this order and the first match wins. For example,
              // "IBM 3270 (27x132)" fails the three shorter 3270 tests and is selected by its own
              // branch.
              if (userOverride.indexOf("IBM 3270 (24x80)") >= 0) {
                terminalType = "IBM 3270 (24x80)";
                state.putProperty("-5203", terminalType);
              } 
              else if (userOverride.indexOf("IBM 3270 (32x80)") >= 0) {
                terminalType = "IBM 3270 (32x80)";
                state.putProperty("-5203", terminalType);
              } 
              else if (userOverride.indexOf("IBM 3270 (43x80)") >= 0) {
                terminalType = "IBM 3270 (43x80)";
                state.putProperty("-5203", terminalType);
              } 
              else if (userOverride.indexOf("IBM 3270 (27x132)") >= 0) {
                terminalType = "IBM 3270 (27x132)";
                state.putProperty("-5203", terminalType);
              } 
              else if (userOverride.indexOf("IBM 5250 (24x80)") >= 0) {
                terminalType = "IBM 5250 (24x80)";
                state.putProperty("-5203", terminalType);
              } 
              else if (userOverride.indexOf("IBM 5250 (27x132)") >= 0) {
                terminalType = "IBM 5250 (27x132)";
                state.putProperty("-5203", terminalType);
              }
              else if (userOverride.indexOf("IBM VT100 (24x80)") >= 0) {
                terminalType = "IBM VT100 (24x80)";
                state.putProperty("-5203", terminalType);
              } else {

                // couldn't find a match.
                if (f.isTracing(classOf.Detail)) f.print("(B9) ignoring invalid (/d:cnp.terminal.type=" + userOverride + ")");
              }        
            }
          } else {
            if (f.isTracing(classOf.Detail)) f.print("(B10) workspace is user authored");
          }
        }
      }

      // override configuration values with context properties

      String contextValue;
      // Context-pool values are applied after the global overrides and are never written to state,
      // so they affect this adapter's session only. getSymbolValue returns null when there is no
      // workspace or model context, which leaves the earlier values in place.
      contextValue = (String)getSymbolValue("terminalHost");
      if (contextValue != null) {
        host = contextValue;
        if (f.isTracing(classOf.Detail)) f.print("host name found in context property pool");
      }
      contextValue = (String)getSymbolValue("terminalPort");
      if (contextValue != null) {
        // The context value is a string and is parsed here into the Integer port.
        port = new Integer(Integer.parseInt(contextValue));
        if (f.isTracing(classOf.Detail)) f.print("port number found in context property pool");
      }
      contextValue = (String)getSymbolValue("terminalType");
      if (contextValue != null) {
        terminalType = contextValue;
        if (f.isTracing(classOf.Detail)) f.print("terminal type found in context property pool");
      }

      // Each cast assumes the stored value has the type used here; the second argument is the
      // fallback when the property is absent.
      fontName = (String) state.getProperty("-5400", DEFAULT_FONT);
      fontSize = (Integer) state.getProperty("-5401", new Integer(DEFAULT_FONT_SIZE));
      keyPadVisibility = (Boolean) state.getProperty("-5207", new Boolean(false));
      defaultWaitTimeout = (Integer) state.getProperty("-5206", new Integer(DEFAULT_TIMEOUT));
      blockCursor = (Boolean) state.getProperty("-5208", new Boolean(false));
      ruler = (Boolean) state.getProperty("-5209", new Boolean(false));
      autoConnect = (Boolean) state.getProperty("-5210", new Boolean(true));
      // The auto-disconnect mode drives the session cache: 1 drops an entry whose workspace moved
      // to another parent, 2 disposes it as soon as the view closes, and 3 disposes it after it
      // has been dormant for the timeout in minutes.
      autoDisconnect = (Integer) state.getProperty("-5211", new Integer(1));
      autoDisconnectTimeoutMinutes = (Long) state.getProperty("-5213", new Long(15));

      // The global script set is read here and written back at the end of the method with
      // putGlobalScripts, which also saves the workplace.
      terminalScripts = (PropertySet)getGlobalScripts();
      startupScriptName = (String) state.getProperty("-5204", "");
      workspaceEntryScriptName = (String) state.getProperty("-5219", "");
      workspaceExitScriptName = (String) state.getProperty("-5220", "");
      // An empty per-view entry or exit script name falls back to a JVM system property, and to an
      // empty name if that is unset.
      if (workspaceEntryScriptName.equals("")) workspaceEntryScriptName = System.getProperty("terminal.workspaceEntryScript", "");
      if (workspaceExitScriptName.equals("")) workspaceExitScriptName   = System.getProperty("terminal.workspaceExitScript", "");

      if (f.isTracing(classOf.Detail)) f.print("(C) Retrieved from existing state (host:" + host + ")" + 
                                               "(port:" + port + ")" +
                                               "(terminalType:" + terminalType + ")" +
                                               "(fontName,fontSize:" + fontName + "," + fontSize + ")" + 
                                               "(keyPadVisibility:" + keyPadVisibility + ")" + 
                                               "(defaultWaitTimeout:" + defaultWaitTimeout + ")" + 
                                               "(blockCursor:" + blockCursor + ")" + 
                                               "(ruler:" + ruler + ")" + 
                                               "(autoConnect:" + autoConnect + ")" + 
                                               "(autoDisconnect:" + autoDisconnect + ")" + 
                                               "(autoDisconnectTimeoutMinutes:" + autoDisconnectTimeoutMinutes + ")" + 
                                               "(startupScriptName:" + startupScriptName + ")"+
                                               "(workspaceEntryScriptName:" + workspaceEntryScriptName + ")"+
                                               "(workspaceExitScriptName:" + workspaceExitScriptName + ")");
    } else {
      if (f.isTracing(classOf.Detail)) f.print("(D) No saved state");
    }

    // If we don't have a host yet, display a dialog to get a host name
    // and connection type from the user, save them in the state object,
    // and continue processing.

    if (host.equals("")) {
      if (f.isTracing(classOf.Detail)) f.print("(E) Host is null");
      Applet myApplet = null;
      // Only a browser client has an applet to parent the dialog; elsewhere the dialog is created
      // with a null applet.
      if (CNPGlobalAppContext.isBrowserClient()) {

        // Applet should exist in the appContext
        if (appContext != null) {
          myApplet = appContext.getApplet();
        }
        else {
          myApplet = CNPAppContextMgr.getSafeApplet();
        }
      }

      TerminalEmulatorDialog  myDialog = new TerminalEmulatorDialog(myApplet);
      myDialog.run();
      if (!myDialog.getReturnCode()) {
        throw new FailedOperationException();
      } else { 
        host            = myDialog.getHost();
        port            = myDialog.getPort();
        terminalType    = myDialog.getTerminalType();

        // Without state the dialog's values live only in the fields and are not persisted.
        if (state != null) {
          state.putProperty("-5200", host);
          state.putProperty("-5201", port);
          state.putProperty("-5203", terminalType);
        }

        if (f.isTracing(classOf.Detail)) f.print("(F) New terminal emulator view (host:" + host + ")" + 
                                                 "(port:" + port + ")" +
                                                 "(terminalType:" + terminalType + ")" +
                                                 "(fontName,fontSize:" + fontName + "," + fontSize + ")" + 
                                                 "(keyPadVisibility:" + keyPadVisibility + ")" + 
                                                 "(blockCursor:" + blockCursor + ")" + 
                                                 "(ruler:" + blockCursor + ")" + 
                                                 "(autoConnect:" + autoConnect + ")" + 
                                                 "(autoDisconnect:" + autoDisconnect + ")" + 
                                                 "(autoDisconnectTimeoutMinutes:" + autoDisconnectTimeoutMinutes + ")" + 
                                                 "(defaultWaitTimeout:" + defaultWaitTimeout + ")" + 
                                                 "(startupScriptName:" + startupScriptName + ")" +
                                                 "(workspaceEntryScriptName:" + workspaceEntryScriptName + ")" +
                                                 "(workspaceExitScriptName:" + workspaceExitScriptName + ")");
      }
    }

    if (f.isTracing(classOf.Detail)) f.print("(G) (firstTime:" + firstTime + ")");
    // firstTime is cleared after the first call, so the emulator and its session entry are
    // obtained only once per adapter; later calls work on the same mTerminal.
    if (firstTime) {
      createEmulatorObject();
      firstTime = false;
    }

    // apply changed display settings
    if (mTerminal != null) {
      try {


        if (f.isTracing(classOf.Detail)) f.print("(H) (activeFontName:" + activeFontName + ")" + 
                                                 "(fontName:" + fontName + ")" + 
                                                 "(activeFontSize:" + activeFontSize + ")" + 
                                                 "(fontSize:" + fontSize + ")" + 
                                                 "(mTerminal:" + mTerminal + ")");
        // createTerminalPanel already applies the font and records it as active, so on the first
        // pass the names and sizes match and no new Font is built.
        if (activeFontName.equals(fontName) && activeFontSize.equals(fontSize)) {
          if (f.isTracing(classOf.Detail)) f.print("(I) fontName and fontSize did not change");
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(I) fontName or fontSize changed");
          font = new Font(fontName, Font.PLAIN, fontSize.intValue());
          mTerminal.setFont(font);
          activeFontName = fontName;
          activeFontSize = fontSize;
        }

        if (activeKeyPadVisibility != keyPadVisibility.booleanValue()) {
          if (f.isTracing(classOf.Detail)) f.print("(J) keyPadVisibility changed");
          // doActionKeyPad reads the old active value to decide between adding and removing the
          // keypad and flips it itself; the assignment after it keeps the active value equal to
          // the state value.
          doActionKeyPad();
          activeKeyPadVisibility     = keyPadVisibility;
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(J) keyPadVisibility did not change");
        }
        if (activeBlockCursor != blockCursor.booleanValue()) {
          if (f.isTracing(classOf.Detail)) f.print("(K) blockCursor changed");
          // The active value must be set before the call because doActionBlockCursor applies
          // activeBlockCursor, not blockCursor.
          activeBlockCursor = blockCursor;
          doActionBlockCursor();
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(K) blockCursor did not change");
        }
        if (activeRuler != ruler.booleanValue()) {
          if (f.isTracing(classOf.Detail)) f.print("(L) ruler changed");
          // Same order as for the cursor: doActionRuler applies activeRuler.
          activeRuler = ruler;
          doActionRuler();
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(L) ruler did not change");
        }
        if (activeAutoConnect != autoConnect.booleanValue()) {
          if (f.isTracing(classOf.Detail)) f.print("(M) autoConnect changed");
          // Auto-connect and auto-disconnect are only recorded as active here; cleanup passes the
          // active values into the session cache entry.
          activeAutoConnect = autoConnect;
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(M) autoConnect did not change");
        }
        if (activeAutoDisconnect.equals(autoDisconnect)) {
          if (f.isTracing(classOf.Detail)) f.print("(N) autoDisconnect did not change");
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(N) autoDisconnect changed");
          activeAutoDisconnect = autoDisconnect;
        }

      } catch (Exception ex) {
        if (f.isTracing(classOf.Detail)) f.print("(O) updateComponentFromState() Exception e:" + ex);
      }
    }

    // update the Scripting dialog
    if (scriptsDlg != null) {
      if (f.isTracing(classOf.Detail)) f.print("(P) scriptsDlg is not null");
      // Lets the open Scripts dialog refresh itself from the same state change.
      scriptsDlg.updateComponentFromState();
    }

    // createTerminalPanel sets activeHost to "" for a new session, for a cached session whose
    // communication is not started, and when a reconnect is requested, so in those cases the first
    // pass takes the reconnect branch below.
    if (activeHost.equals(host) &&
        activePort.equals(port) &&
        activeTerminalType.equals(terminalType)) {

      if (f.isTracing(classOf.Detail)) f.print("(W) host, port, and terminal type did not change");

      // The session manager sets the revisit flag when an existing cache entry is handed out;
      // clearing it afterwards runs the entry-script closure only once per revisit.
      if (myTerminalSessionEntry.getRevisiting()) {

        if (f.isTracing(classOf.Detail)) f.print("(X) launching (workspaceEntrySriptName:" + workspaceEntryScriptName + ")");

        new TerminalEmulatorAdapterClosure(this).start();
          
        myTerminalSessionEntry.setRevisiting(false);
      }

      // refresh the toolbar
      updateToolbar();

    } else {

      try {

        // The host, port or terminal has changed
        // disconnect the emulator view and then auto-connect, if requested
        if (f.isTracing(classOf.Detail)) f.print("(Q) Host, port, or terminal type changed (activeHost:" + activeHost + ")" + 
                                                                             "(host:" + host + ")" +
                                                                             "(activePort:" + activePort + ")" +
                                                                             "(port:" + port + ")" +
                                                                             "(activeTerminalType: " + activeTerminalType + ")" +
                                                                             "(terminalType: " + terminalType + ")");

        // save fields that are used in setTerminalSessionEntry
        activeHost = host;
        // The active values are updated before connecting, so later calls treat the new host, port
        // and type as already applied and do not reconnect a second time.
        activePort = port;
        activeTerminalType = terminalType;

        // With auto-connect off, the new values are only recorded; the user connects from the
        // toolbar's connection button.
        if (mTerminal != null && (autoConnect)) {
          if (f.isTracing(classOf.Detail)) f.print("(R) stopping communication");
          // The current connection is stopped before the new one is requested.
          mTerminal.stopCommunication();


          // Cursor and ruler settings are applied again from their active values after
          // communication has stopped.
          doActionBlockCursor();
          doActionRuler();

          if (f.isTracing(classOf.Detail)) f.print("(S) updating toolbar");
          updateToolbar();

          if (f.isTracing(classOf.Detail)) f.print("(T) calling deferredConnect");
          // The connection is started through deferredConnect instead of on the calling thread.
          deferredConnect();
          if (f.isTracing(classOf.Detail)) f.print("(U) returned from deferredconnect");
        }

      } catch (Exception ex) {
        if (f.isTracing(classOf.Detail)) f.print("(V) updateComponentFromState() Exception (ex:" + ex + ")");
      }
    }

    // put the term scripts back
    putGlobalScripts(terminalScripts);

    // By this point putGlobalScripts has written the script set and saved the workplace, so every
    // run of this method ends with a workplace save.
    f.exit();
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Custom Methods
  //
  //////////////////////////////////////////////////////////////////

  /**
    * Creates the terminal panel if a host name is known.
    */

  public void createEmulatorObject()
  {
    Function f = unit.entry(entryOf.Public, "createEmulatorObject");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // running is reset before the session lookup; for an existing session, createTerminalPanel
    // overwrites it with the cached connected flag.
    running = false;
    // With no host the emulator is not created and mTerminal stays null, so the later
    // terminal-dependent steps of updateComponentFromState are skipped.
    if (host.equals("")) {
      if (f.isTracing(classOf.Detail)) f.print("(B) (host:missing)");
    } else {
      if (f.isTracing(classOf.Detail)) f.print("(C) (host:" + host + ")");

      // Create a new instance of the terminal panel
      createTerminalPanel();
    }

    f.exit();
  }

  /**
    * Starts the host connection on a separate thread.
    */
  private void deferredConnect() 
  {
    Function f = unit.entry(entryOf.Public, "deferredConnect");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // Both constructor arguments are this adapter.
    new TerminalEmulatorAdapterClosure2(this, this).start();

    f.exit();
  }

  /**
    * Saves the adapter's settings in its state object.
    */
  public void updateStateFromComponent()
  {
    Function f = unit.entry(entryOf.Public, "updateStateFromComponent");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // Writes the current settings, not the active ones; host, port and type are written to state
    // only in updateComponentFromState.
    MutablePBased state = getState();
    if (state != null) {
      if (f.isTracing(classOf.Detail)) f.print("(B) UpdateStateFromComponent Variables (startupScriptName:" + startupScriptName + ")" +
                                               "(fontName,fontSize:" + fontName + "," + fontSize + ")" +
                                               "(keyPadVisibility:" + keyPadVisibility + ")" +
                                               "(blockCursor:" + blockCursor + ")" +
                                               "(ruler:" + ruler + ")" +
                                               "(autoConnect:" + autoConnect + ")" +
                                               "(autoDisconnect:" + autoDisconnect + ")" +
                                               "(autoDisconnectTimeoutMinutes:" + autoDisconnectTimeoutMinutes + ")" +
                                               "(defaultWaitTimeout:" + defaultWaitTimeout + ")");
      state.putProperty("-5204", startupScriptName);
      state.putProperty("-5400", fontName);
      state.putProperty("-5401", fontSize);
      state.putProperty("-5207", keyPadVisibility);
      state.putProperty("-5208", blockCursor);
      state.putProperty("-5209", ruler);
      state.putProperty("-5210", autoConnect);
      state.putProperty("-5211", autoDisconnect);
      state.putProperty("-5213", autoDisconnectTimeoutMinutes);
      state.putProperty("-5206", defaultWaitTimeout);
      // Saves the global script set, which also saves the workplace.
      putGlobalScripts(terminalScripts);
      Workspace workspace = getWorkspace();
      // Keeps the cache entry's workspace, parent, id and name in step with the current workspace
      // so that a later getTerminalSessionEntry still finds this session after a rename or move.
      // myTerminalSessionEntry must already be set by createTerminalPanel.
      myTerminalSessionManager.updateTerminalSessionEntry(myTerminalSessionEntry, workspace);
    } else {
      if (f.isTracing(classOf.Detail)) f.print("(C) state was null");
    }

    f.exit();
  }

  public String getActiveTerminalType() {
    // Returns the type last applied to the terminal, which can differ from terminalType until
    // updateComponentFromState reconnects.
    Function f = unit.entry(entryOf.Public, "getActiveTerminalType");
    return (String)f.exitFunction(activeTerminalType);
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Toolbar Methods
  //
  //////////////////////////////////////////////////////////////////

  private ActionAdapter tbScriptMgr = null;
  /**
   * Kept so cleanup can call tbA.cleanup.
   */
  private ToolBarAdapter tbA = null;
  /**
    * Builds the actions represented as buttons on the button bar.
    * @return the definition for a button bar.
    */
  public ToolBarAdapter buildToolBar() {
    // Each call builds new controls and replaces the toolbar fields; updateToolbar at the end sets
    // their initial selected, enabled and visible states.
    Function f = unit.entry(entryOf.Public, "buildToolBar");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    tbA = new ToolBarAdapter(getAppContext());
    java.awt.Image img;

    img = imageBundle.getImage("TRM106");
    ImageIcon keypad = new ImageIcon(img);
    tbKeyPad = new JToggleButton(keypad);
    tbKeyPad.setToolTipText(resBundle.getString("TRM105"));
    tbKeyPad.setMargin(new Insets(0,0,0,0));
    // Toggle buttons call the doAction methods directly, while the script-manager and stop buttons
    // are ActionAdapters whose actions reach actionPerformed.
    tbKeyPad.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
        doActionKeyPad();
      }
    });

    img = imageBundle.getImage("TRM114");
    ImageIcon connection = new ImageIcon(img);
    tbConnection = new JToggleButton(connection);
    tbConnection.setToolTipText(resBundle.getString("TRM113"));
    tbConnection.setMargin(new Insets(0,0,0,0));
    tbConnection.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
        doActionConnection();
      }
    });

    // Read-only display of the host at build time; updateToolbar replaces the text and resizes the
    // field when host changes.
    tbHostName = new JTextField(host);

    tbHostName.setToolTipText(resBundle.getString("TRM119"));
    tbHostName.setEditable(false);
    tbHostName.setBackground(SystemColor.menu);
    tbHostName.setForeground(Color.blue);
    tbHostName.setHorizontalAlignment(JTextField.CENTER);

    // set size of host name to fit the text
    Dimension newHostSize = tbHostName.getPreferredSize();
    newHostSize.width = newHostSize.width + 10;
    newHostSize.height = tbConnection.getPreferredSize().height;
    tbHostName.setPreferredSize(newHostSize);
    tbHostName.setMinimumSize(newHostSize);
    newHostSize.width = 70;
    tbHostName.setMaximumSize(newHostSize);

    img = imageBundle.getImage("TRM112");
    ImageIcon manage = new ImageIcon(img);
    tbScriptMgr = new ActionAdapter(this, Action.TOOL_SCRIPT_MGR, 
                                    resBundle.getString("TRM111") + "...", manage);

    img = imageBundle.getImage("TRM110");
    ImageIcon record = new ImageIcon(img);
    tbRecorder = new JToggleButton(record);
    tbRecorder.setToolTipText(resBundle.getString("TRM109"));
    tbRecorder.setMargin(new Insets(0,0,0,0));
    tbRecorder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
        doActionRecorder();
      }
    });


    img = imageBundle.getImage("TRM118");
    ImageIcon stop = new ImageIcon(img);
    tbStop = new ActionAdapter(this, Action.TOOL_STOP, resBundle.getString("TRM117"), stop);

    // Starts with a single space; updateToolbar hides the field whenever its text is empty.
    tbScriptName = new JTextField(" ");
    tbScriptName.setHorizontalAlignment(JTextField.CENTER);
    tbScriptName.setBackground(SystemColor.menu);
    tbScriptName.setEditable(false);
    tbScriptName.setVisible(true);

    // Layout order: keypad, connection and host; then script manager, recorder and stop; then the
    // script name.
    tbA.addComponent(tbKeyPad);
    tbA.addComponent(tbConnection);
    tbA.addComponent(tbHostName);

    tbA.addSeparator();

    tbA.addAction(tbScriptMgr);
    tbA.addComponent(tbRecorder);
    tbA.addAction(tbStop);

    tbA.addSeparator();

    tbA.addComponent(tbScriptName);

    updateToolbar();
    return (ToolBarAdapter)f.exitFunction(tbA);
  }



  /**
   * These references are nulled in cleanup; updateToolbar tests tbConnection for null and then
   * skips all toolbar work.
   */
  private JToggleButton  tbKeyPad = null;                  // Turn keypad on/off
  private JToggleButton  tbConnection = null;              // Create a connection
  private JToggleButton  tbRecorder = null;                // Turn recorder on/off
  private ActionAdapter tbStop = null;
  private JTextField tbHostName = null;                    // update the host name
  private JTextField tbScriptName = null;                  // update the script name

  /**
    * Enables and disables buttons on the button bar based on the communication,
    * recorder and player states. Off the event dispatch thread the update is
    * run on it and waited for.
    */
  public void updateToolbar() {
    // Off the event dispatch thread the method calls itself on that thread through invokeAndWait
    // and waits, so all button updates happen on the event dispatch thread; the else branch holds
    // the real work.
    Function f = unit.entry(entryOf.Public, "updateToolbar");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    if (!SwingUtilities.isEventDispatchThread()) {
      if (f.isTracing(classOf.Detail)) f.print("(B) isEventDispatchThread() is true");

      Runnable r = new Runnable()
      {
        public void run()
        {
          Function f = unit.entry(entryOf.Public, "updateToolbar.run");

          if (f.isTracing(classOf.Detail)) f.print("(A) before call to updateToolbar");
          updateToolbar();

          f.exit();
        }
      }; 
      if (f.isTracing(classOf.Detail)) f.print("(D) about to call invokeLater");
      try {
        // invokeAndWait blocks the calling thread until the nested updateToolbar has finished.
        SwingUtilities.invokeAndWait(r);
      } catch (Exception e) {
        // An exception from invokeAndWait, such as an interruption or an exception thrown by the
        // update itself, is printed and the caller continues.
        f.print(e, true);
      }
      if (f.isTracing(classOf.Detail)) f.print("(E) returned from invokeLater call");

    } else {

      boolean commReady = false;

      // Update the button bar

      if (tbConnection != null) {

        // Connection state is read from the terminal each time rather than kept in a field, so the
        // buttons follow connects and disconnects started anywhere.
        commReady = mTerminal.isCommStarted();

        if (f.isTracing(classOf.Detail)) f.print("(F) tbConnection is not null (commReady:" + commReady + ")" + 
                                                 "(activeKeyPadVisibility:" + activeKeyPadVisibility + ")");

        tbConnection.setSelected(commReady);
        tbKeyPad.setSelected(activeKeyPadVisibility);
        tbHostName.setEnabled(commReady);

        // Example: a host string 60 pixels wide gives a preferred and minimum width of 70 and a
        // maximum width of 80.
        if (!host.equals(tbHostName.getText())) {
          if (f.isTracing(classOf.Detail)) f.print("(G) host name changed (tbHostName:" + tbHostName.getText() + ")" + 
                                                   "(host:" + host + ")");
          tbHostName.setText(host);
          int width = tbHostName.getFontMetrics(tbHostName.getFont()).stringWidth(host);
          Dimension newSize = new Dimension(width + 10, tbHostName.getPreferredSize().height);
          tbHostName.setPreferredSize(newSize);
          tbHostName.setMinimumSize(newSize);
          newSize.width = newSize.width + 10;
          tbHostName.setMaximumSize(newSize);
          // pack from parent panel
          tbHostName.getParent().getParent().doLayout();
          tbHostName.setToolTipText(host);
        }

        if (f.isTracing(classOf.Detail)) f.print("(H) scripting controls (recorderActive:" + recorderActive + ")" + 
                                                                  "(scriptActive:" + scriptActive + ")" + 
                                                                  "(commReady:" + commReady + ")");

        tbRecorder.setSelected(recorderActive);
        // Stop is enabled while either the recorder or the player runs; the recorder needs a
        // started connection.
        tbStop.setEnabled(recorderActive || scriptActive);
        tbScriptMgr.setEnabled(true);
        tbRecorder.setEnabled(commReady);

        tbScriptName.setText("");
        // Recording shows the script name through the TRM115 text and disables the script manager;
        // playing shows the TRM116 text and disables both the manager and the recorder.
        if (recorderActive) {
          tbScriptName.setText(resBundle.getString("TRM115", mTerminalScript.getName()));
          tbScriptMgr.setEnabled(false);
        } else if (scriptActive) {

          String sn = "";
          // If the name cannot be read, the playing label is built with an empty name.
          try {
            sn = mTerminalScript.getName();
          } catch (Exception e) {}

          tbScriptName.setText(resBundle.getString("TRM116", sn));
          tbScriptMgr.setEnabled(false);
          tbRecorder.setEnabled(false);
        }

        // Set the script name area
        try {
          // Example: text 100 pixels wide gets a fixed width of 120; empty text hides the field.
          if (tbScriptName.getText().length() > 0) {
            int width = tbScriptName.getFontMetrics(tbScriptName.getFont()).stringWidth(tbScriptName.getText());
            Dimension newSize = new Dimension(width + 20, tbScriptName.getPreferredSize().height);
            tbScriptName.setPreferredSize(newSize);
            tbScriptName.setMinimumSize(newSize);
            tbScriptName.setMaximumSize(newSize);
            // pack it from the parent
            tbScriptName.getParent().doLayout();
            tbScriptName.setVisible(true);
          } else {
            tbScriptName.setVisible(false);
          }
        } catch (Exception exp) {
          if (f.isTracing(classOf.Detail)) f.print("(I) updateToolbar() script area Exception exp:" + exp);
        }

        // do not display scripting for VT100
        if (terminalType.indexOf("VT100") >= 0) {
          tbRecorder.setVisible(false);
          tbStop.getComponent().setVisible(false);
          tbScriptMgr.getComponent().setVisible(false);
        }
        else {
          tbRecorder.setVisible(true);
          tbStop.getComponent().setVisible(true);
          tbScriptMgr.getComponent().setVisible(true);
        }

        // check capabilities on resource 
        if (!UserManager.getCurrentUser().isPermitted("KFW/TERMINAL_SCRIPT/*/MODIFY")) {

          tbRecorder.setEnabled(false);
        }

      }
    }

    // always ensure the emulator has focus
    if (mTerminal != null) mTerminal.requestFocus();

    f.exit();
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Event Handlers
  //
  //////////////////////////////////////////////////////////////////

  /**
    * Focus listener implementation
    */
  public void focusGained(FocusEvent event) {
    Function f = unit.entry(entryOf.Public, "focusGained");
    if (f.isTracing(classOf.Detail)) f.print("(A) focusGained (instanceID:" + instanceID + ")");

    // Registered only on the keypad; passing focus back to the terminal keeps keystrokes going to
    // the emulator after a keypad button is clicked.
    mTerminal.requestFocus();
    f.exit();
  }

  /**
    * Focus listener implementation
    */
  public void focusLost(FocusEvent event) {
    Function f = unit.entry(entryOf.Public, "focusLost");
    if (f.isTracing(classOf.Detail)) f.print("(A) focusLost (instanceID:" + instanceID + ")");

    f.exit();
  }

  /**
    * Display or remove the keypad 
    */
  public void doActionKeyPad() {
    Function f = unit.entry(entryOf.Public, "doActionKeyPad");

    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    if (f.isTracing(classOf.Detail)) f.print("(B) (activeKeyPadVisibility:" + activeKeyPadVisibility + ")");

    // The active flag is flipped here, so each call reverses the current keypad state; the layout
    // and revalidate calls make the panel resize the scroll pane around the change.
    if (activeKeyPadVisibility) {
      sessionPanel.remove(mKeyPad);
      activeKeyPadVisibility = false;
      sessionPanel.doLayout();
      sessionPanel.revalidate();
    } else {
      sessionPanel.add(mKeyPad, BorderLayout.SOUTH);
      activeKeyPadVisibility = true;
      sessionPanel.doLayout();
      sessionPanel.revalidate();
    }
    updateToolbar();

    f.exit();
  }

  /**
    * Block/underscore cursor listener implementation
    */
  public void doActionBlockCursor() {
    Function f = unit.entry(entryOf.Public, "doActionBlockCursor");

    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    if (f.isTracing(classOf.Detail)) f.print("(B) (activeBlockCursor:" + activeBlockCursor + ")");

    // Applies activeBlockCursor, so callers set the active value first; failures from the terminal
    // are ignored.
    if (mTerminal != null) {

      try {
        mTerminal.setBlockCursor(activeBlockCursor);
      } catch (Exception e) {}
    }

    f.exit();
  }

  /**
    * Show/hide screen ruler listener implementation
    */
  public void doActionRuler() {
    Function f = unit.entry(entryOf.Public, "doActionRuler");

    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    if (f.isTracing(classOf.Detail)) f.print("(B) (activeRuler:" + activeRuler + ")");

    // Applies activeRuler; failures are ignored.
    if (mTerminal != null) {

      try {
        mTerminal.setRule(activeRuler);
      } catch (Exception e) {}
    }

    f.exit();
  }

  /**
    * Connect and disconnect listener implementation
    */
  public void doActionConnection() {
    Function f = unit.entry(entryOf.Public, "doActionConnection");

    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // When connected, a running recording or script is stopped before communication stops, so
    // neither keeps working on a closed session.
    if (mTerminal != null && mTerminal.isCommStarted()) {
      try {
        if (f.isTracing(classOf.Detail)) f.print("(B) disconnecting host session");
        if (recorderActive) stopRecorder();
        if (scriptActive) stopPlayer();
        mTerminal.stopCommunication();
      } catch (Exception e) {
        if (f.isTracing(classOf.Detail)) f.print("(C) doActionConnection Exception (e:" + e + ")");
      }
    } else {
      if (f.isTracing(classOf.Detail)) f.print("(F) application mode");
      // The connection runs on a new thread so the event thread is not held while connectToHost
      // waits for the session; the startup script is started after connectToHost returns.
      new Thread(new Runnable() {
        public void run() {
          boolean isConnected = connectToHost(host, port, terminalType);

          startPlayer(startupScriptName);
        }
      }).start();
    }
    // Runs straight away, before the new thread has connected, so the toolbar shows the state at
    // that moment.
    updateToolbar();

    f.exit();
  }

  /**
   * Panel whose print draws the owner's terminal instead of the panel and its children.
   */
  public static class TerminalPanel extends JPanel {

    private final TerminalEmulatorAdapter owner;

    public TerminalPanel(TerminalEmulatorAdapter owner, LayoutManager mgr) {
      super(mgr);
      this.owner = owner;
    }

    public void print(Graphics g) { 
      // owner.mTerminal is nulled in cleanup, so printing must happen while the terminal is still
      // attached.
      owner.mTerminal.print(g);
    }
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Script Manager 
  //
  //////////////////////////////////////////////////////////////////
 
  /**
    * Launch the Scripts dialog
    */
  public void doActionScriptMgr() 
  {
    Function f = unit.entry(entryOf.Public, "doActionScriptMgr");

    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    if (f.isTracing(classOf.Detail)) f.print("(B) (scriptsDlg:" + scriptsDlg + ")");

    // At most one Scripts dialog per adapter: while scriptsDlg is set, a new request does nothing.
    if (scriptsDlg == null) {

      PropertySet termSet = null;
      PropertySet globalTermSet = null;

      Workplace wp = Workplace.getWorkplace();
      globalTermSet = (PropertySet) wp.getProperty("-10104");
      if (globalTermSet != null) termSet = (PropertySet) globalTermSet.getProperty("-5205");

      if (termSet != null) {
        // A deep copy of the global script set, taken before the dialog can change it, is handed
        // to the window listener.
        termSet = (PropertySet) ObjectCloneHelper.cloneDeep(termSet);
      }

      scriptsDlg = new TerminalScriptsDialog(sessionPanel, this);
      scriptsDlg.run();
      Window w = scriptsDlg.getWindow();

      // instanceof is also false for null, so no window listener is added if the dialog has no
      // window.
      if (w instanceof Window) {
        w.addWindowListener(new TerminalEmulatorAdapterClosure7(this, termSet));
      }
    }
    f.exit();
  }

  /**
    * Saves the global scripts of the workplace after the Scripts dialog is closed.
    */
  public void handleScriptsDlgClosing(PropertySet scriptDef) 
  {
    Function f = unit.entry(entryOf.Public, "handleScriptsDlgClosing (PropertySet)");

    PropertySet termSet = null;
    PropertySet globalTermSet = null;

    // The scriptDef argument is not used; the current global set is read again and put back, which
    // saves the workplace.
    Workplace wp = Workplace.getWorkplace();
    globalTermSet = (PropertySet) wp.getProperty("-10104");
    if (globalTermSet != null) termSet = (PropertySet) globalTermSet.getProperty("-5205");

    putGlobalScripts(termSet);

    f.exit();
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Recorder overrides
  //
  //////////////////////////////////////////////////////////////////

  /**
    * Called when the Recorder is to be invoked.  If it is currently active, this method 
    * stops the recorder by calling the stopRecorder method.  Otherwise, the method 
    * creates a TerminalScriptPrompt dialog to get the script name.
    *
    * If a script name was entered, the method calls the startRecorder 
    * method using the new script name.
    */
  public void doActionRecorder() 
  {
    Function f = unit.entry(entryOf.Public, "doActionRecorder");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    if (f.isTracing(classOf.Detail)) f.print("(B) (isRecorderActive:" + isRecorderActive() + ")");

    // The button toggles: an active recorder is stopped, otherwise the user is prompted for a name
    // and timeout.
    if (isRecorderActive()) {
      stopRecorder();
    } else {
      Applet myApplet = null;
      if (CNPGlobalAppContext.isBrowserClient()) {

        // Applet should exist in the appContext
        if (appContext != null) {
          myApplet = appContext.getApplet();
        }
        else {
          myApplet = CNPAppContextMgr.getSafeApplet();
        }
      }

      TerminalScriptPrompt dlg = new TerminalScriptPrompt(myApplet, this, resBundle.getString("TRM300"));
      dlg.run();
      recorderScriptName = dlg.getScriptName();
      int _timeout = dlg.getTimeout();
      // A null or empty name means the prompt was cancelled, and no recording starts.
      if (recorderScriptName == null || recorderScriptName.equals("")) {
      } else {
        startRecorder(recorderScriptName, _timeout);
        if (f.isTracing(classOf.Detail)) f.print("(C) Started Recorder (recorderScriptName:" + recorderScriptName + ")" + 
                                                                                       "(timeout:" + _timeout + ")");
      }
    }
    updateToolbar();

    f.exit();
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Player and stop overrides
  //
  //////////////////////////////////////////////////////////////////

  /**
    * Called when the Stop button is clicked or the Stop menu selection is made.  
    * If the recorder is currently running, this method stops the recorder by 
    * calling the stopRecorder method.  Otherwise, it stops the player by calling 
    * the stopPlayer method.
    */
  public void doActionStop()
  {
    Function f = unit.entry(entryOf.Public, "doActionStop");

    // If the recorder was active stop it 
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    if (f.isTracing(classOf.Detail)) f.print("(B) (isRecorderActive:" + isRecorderActive() + ")");
    // Stop affects the recorder first; only when no recording runs does it stop the player.
    if (isRecorderActive()) {
      stopRecorder();
    } else {
      stopPlayer();
    }

    // Saving here also persists a script that stopRecorder put into the global set in memory only.
    putGlobalScripts(terminalScripts);

    f.exit();
  }

  //////////////////////////////////////////////////////////////////
  //
  //   Parent-child overrides
  //
  //////////////////////////////////////////////////////////////////

  /**
    * Returns true if the adapter supports accepting a request for a ModelAdapter from a
    * ResourceAdapter; otherwise, returns false.
    */
  public boolean isModelRequestSupported() {
    return false;
  }


  //////////////////////////////////////////////////////////////////
  //
  //   Cleanup overrides
  //
  //////////////////////////////////////////////////////////////////

  /**
    * Cleans up the adapter: runs the workspace exit script, closes dialogs and
    * hands the terminal session back to the session manager.
    */
  public void cleanup()
  {
    Function f = unit.entry(entryOf.Public, "cleanup");

    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // A null component means cleanup already ran, so a second call skips the exit script and the
    // toolbar and dialog teardown.
    if (getComponent() != null) {
      if (f.isTracing(classOf.Detail)) f.print("(B) getComponent is not null");

      // start the workspace exit player

      if (f.isTracing(classOf.Detail)) f.print("(B.2) running (workspaceExitScript:" + workspaceExitScriptName);
      // startPlayer does nothing if a script or recording is active or the exit script name is
      // empty.
      startPlayer(workspaceExitScriptName);

      // Close any dialogs and free up Terminal
      tbConnection = null;
      tbKeyPad = null;
      tbRecorder = null;
      tbStop = null;
      tbHostName = null;
      tbScriptName = null;
      tbScriptMgr = null;

      try {
        if (mTerminalScript != null) {
          if (f.isTracing(classOf.Detail)) f.print("(C) mTerminalScript is not null"); 
          mTerminalScript.stop();
          // Removing the listener stops further script events from reaching this adapter.
          mTerminalScript.removeRuntimeListener(this);
          mTerminalScript = null;
        }
        if (mTerminal != null) {
          if (f.isTracing(classOf.Detail)) f.print("(D) mTerminal is not null"); 
          if (mDialog != null) {
            if (f.isTracing(classOf.Detail)) f.print("(E) mDialog is not null"); 
            mDialog.dispose();
            mDialog = null;
          }
        }
        if (scriptsDlg != null) {
          if (f.isTracing(classOf.Detail)) f.print("(F) scriptsDlg is not null"); 
          // release resources
          scriptsDlg.close();
          scriptsDlg = null;
        }
        if (tbA != null) {
          if (f.isTracing(classOf.Detail)) f.print("(G) tbA is not null"); 
          tbA.cleanup();
        }
      } catch (Exception e) {
        if (f.isTracing(classOf.Detail)) f.print("(H) cleanup Exception (e:" + e +")");
      }
    }

    // The superclass is cleaned up before the terminal is detached from this view's containers.
    super.cleanup();

    if (sessionPanel != null) {

      if (scrollPane != null) {
        // Detaches the terminal from this view only; the Terminal object stays referenced by the
        // cache entry for reuse by a later view.
        scrollPane.remove(mTerminal);
        sessionPanel.remove(scrollPane);
      }

      if (myTerminalSessionEntry != null) {
        // The active values, not the plain fields, go into the cache, so it records what was
        // actually applied; setTerminalSessionEntry then marks the entry dormant or disposes it.
        myTerminalSessionManager.setTerminalSessionEntry(myTerminalSessionEntry, activeHost, activePort, activeTerminalType, 
                                                        activeFontName, activeFontSize, activeKeyPadVisibility, 
                                                        activeBlockCursor, activeRuler, activeAutoConnect, activeAutoDisconnect, activeAutoDisconnectTimeoutMinutes, running);
      }

      if (f.isTracing(classOf.Detail)) f.print("(I) returned from setTerminalSessionEntry");  
      // now make them eligible for Gc
      scrollPane = null;
      sessionPanel = null;
      mMenuBar = null;
      host = null;
      font = null;
      mTerminal = null;
      mKeyPad = null;
      mKeyRemap = null;
    }

    f.exit();
  }

  /**
    * Gets the terminal session for this view from the session manager and
    * sets up the terminal, keypad and scroll pane in the session panel.
    */
  public void createTerminalPanel()
  {
    Function f = unit.entry(entryOf.Public, "createTerminalPanel");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    try {
      // The manager lives in a static field, so all adapters share one session cache; it is
      // created on first use.
      if (myTerminalSessionManager == null) {
        if (f.isTracing(classOf.Detail)) f.print("(B) initialize users session array only once");
        myTerminalSessionManager = new TerminalSessionManager();
      }

      myWorkspace = getWorkspace();
      // Returns a cached entry for the same parent container, workspace name, view id and host, or
      // a new entry with new terminal objects.
      myTerminalSessionEntry = myTerminalSessionManager.getTerminalSessionEntry(myWorkspace, myViewId, host, port,
                                                                               terminalType, fontName, fontSize,
                                                                               keyPadVisibility, blockCursor, ruler,
                                                                               autoConnect, autoDisconnect,
                                                                               autoDisconnectTimeoutMinutes, running);
      if (f.isTracing(classOf.Detail)) f.print("(C) returned from getTerminalSessionEntry call");

      mTerminal = myTerminalSessionEntry.getTerminalObject();
      mKeyPad = myTerminalSessionEntry.getKeyPad();
      mKeyRemap = myTerminalSessionEntry.getKeyRemap();

      // A new entry gets activeHost "" so updateComponentFromState connects. A reused entry
      // overrides the settings just read from state with the cached ones, so a reopened view looks
      // as it did when closed.
      if (myTerminalSessionEntry.getFirstTime()) {
        if (f.isTracing(classOf.Detail)) f.print("(D) new terminal emulator session");
        activeHost = "";
      } else {
        if (f.isTracing(classOf.Detail)) f.print("(E) existing terminal emulator session");
        port = myTerminalSessionEntry.getPort();
        host = myTerminalSessionEntry.getHost();
        terminalType = myTerminalSessionEntry.getTerminalType();
        fontName = myTerminalSessionEntry.getFontName();
        fontSize = myTerminalSessionEntry.getFontSize();
        keyPadVisibility = new Boolean(myTerminalSessionEntry.getKeyPadVisibility());
        blockCursor = new Boolean(myTerminalSessionEntry.getBlockCursor());
        ruler = new Boolean(myTerminalSessionEntry.getRuler());
        autoConnect = new Boolean(myTerminalSessionEntry.getAutoConnect());
        autoDisconnect = myTerminalSessionEntry.getAutoDisconnect();
        autoDisconnectTimeoutMinutes = myTerminalSessionEntry.getAutoDisconnectTimeoutMinutes();
        running = myTerminalSessionEntry.getConnectedToHost();

        // activeHost equals host only when the cached terminal is still communicating; otherwise
        // "" makes updateComponentFromState reconnect.
        if (mTerminal.isCommStarted()) {
          activeHost = host;
        } else {
          activeHost = "";
        }

        // The script object is built here, on the reused-session path, with the default timeout
        // and terminal type.
        mTerminalScript = new TerminalScriptHOD(mTerminal, this);
        mTerminalScript.setDefaultTimeout(defaultWaitTimeout.intValue());
        mTerminalScript.setScriptTerminalType(terminalType);
        mTerminalScript.addRuntimeListener(this);

        // a reconnect request forces a new connection
        if ((String) getSymbolValue("terminalReconnect") != null) {
          activeHost = "";
          if (f.isTracing(classOf.Detail)) f.print("terminalReconnect symbol defined in property pool");
        }
      }

      // Syncing the active values now makes the display-change checks in updateComponentFromState
      // find nothing to do right after creation.
      activePort = port;
      activeTerminalType = terminalType;
      activeFontName = fontName;
      activeFontSize = fontSize;
      activeKeyPadVisibility = keyPadVisibility;
      activeBlockCursor = blockCursor;
      activeRuler = ruler;
      activeAutoConnect = autoConnect;
      activeAutoDisconnect = autoDisconnect;
      activeAutoDisconnectTimeoutMinutes = autoDisconnectTimeoutMinutes;

      // key mappings for copy and paste
      Properties keyMap = new Properties();
      keyMap.put("C67", "[copy]");
      keyMap.put("C86", "[paste]");
      mKeyRemap.setProperties(keyMap);

      if (f.isTracing(classOf.Detail)) f.print("(F) createTerminalPanel (host:" + host + ")" +
                                               "(port:" + port + ")" +
                                               "(terminalType:" + terminalType + ")" +
                                               "(fontName,fontSize:" + fontName + "," + fontSize + ")" +
                                               "(keyPadVisibility:" + keyPadVisibility + ")" +
                                               "(blockCursor:" + blockCursor + ")" +
                                               "(ruler:" + ruler + ")" +
                                               "(autoConnect:" + autoConnect + ")" +
                                               "(autoDisconnect:" + autoDisconnect + ")" +
                                               "(autoDisconnectTimeoutMinutes:" + autoDisconnectTimeoutMinutes + ")");

      // Automatic font sizing and packing are turned off, so the font set below is kept and the
      // scroll pane shows any part of the screen that does not fit.
      mTerminal.setAutoFontSize(false);
      mTerminal.setOIAVisible(true);
      mTerminal.setFontSizeBounded(false);
      mTerminal.setAutoPack(false);
      mTerminal.set3D(false);
      mTerminal.setCentered(false);

      // The session type depends on the family substring and the screen size on the full name; for
      // example, the 3270 (27x132) type gets session type "1" and screen size "5".
      if (terminalType.indexOf("3270") >= 0) {
        mTerminal.setSessionType("1");
      } else if (terminalType.indexOf("5250") >= 0) {
        mTerminal.setSessionType("2");
      } else if (terminalType.indexOf("VT100") >= 0) {
        mTerminal.setSessionType("3");
        mTerminal.setVTTerminalType("3");
        mTerminal.setVTID("VT100");
      }

      if (terminalType.indexOf("IBM 3270 (24x80)") >= 0) {
        mTerminal.setScreenSize("2");
      } else if (terminalType.indexOf("IBM 3270 (32x80)") >= 0) {
        mTerminal.setScreenSize("3");
      } else if (terminalType.indexOf("IBM 3270 (43x80)") >= 0) {
        mTerminal.setScreenSize("4");
      } else if (terminalType.indexOf("IBM 3270 (27x132)") >= 0) {
        mTerminal.setScreenSize("5");
      } else if (terminalType.indexOf("IBM 5250 (24x80)") >= 0) {
        mTerminal.setScreenSize("2");
      } else if (terminalType.indexOf("IBM 5250 (27x132)") >= 0) {
        mTerminal.setScreenSize("5");
      } else if (terminalType.indexOf("IBM VT100 (24x80)") >= 0) {
        mTerminal.setScreenSize("2");
      }

      font = new Font(fontName, Font.PLAIN, fontSize.intValue());
      mTerminal.setFont(font);

      // The scroll pane is created with scrollbars always shown.
      scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
      scrollPane.add(mTerminal);
      sessionPanel.add(scrollPane, BorderLayout.CENTER);
      // The preferred size is set to the panel's minimum size.
      sessionPanel.setPreferredSize(new Dimension(sessionPanel.getMinimumSize().width,
                                                  sessionPanel.getMinimumSize().height));
      if (keyPadVisibility) {
        sessionPanel.add(mKeyPad, BorderLayout.SOUTH);
      }
      sessionPanel.doLayout();
      sessionPanel.revalidate();
    } catch (Exception e) {
      f.print("(G) Exception (e:" + e + ")");
    }

    f.exit();
  }

  /**
    * Connects the terminal to the given host and waits until the session
    * is ready.
    * @return true if the connection was established
    */
  public boolean connectToHost(String _host, Integer _port, String _termType)
  {
    Function f = unit.entry(entryOf.Public, "connectToHost");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")" +
                                             "(_host:" + _host + ")" +
                                             "(_port:" + _port + ")" +
                                             "(_termType:" + _termType + ")");

    boolean connected = false;
    try {
      // Host, port, session type and screen size are applied again here because connectToHost can
      // be called with values different from those used in createTerminalPanel.
      mTerminal.setHost(_host);
      mTerminal.setPort(_port);

      if (_termType.indexOf("3270") >= 0) {
        mTerminal.setSessionType("1");
      } else if (_termType.indexOf("5250") >= 0) {
        mTerminal.setSessionType("2");
      } else if (_termType.indexOf("VT100") >= 0) {
        mTerminal.setSessionType("3");
        mTerminal.setVTTerminalType("3");
        mTerminal.setVTID("VT100");
      }

      // The port is set on the underlying session as well as on the terminal.
      mTerminal.getSession().setPort(_port);

      if (_termType.indexOf("IBM 3270 (24x80)") >= 0) {
        mTerminal.setScreenSize("2");
      } else if (_termType.indexOf("IBM 3270 (32x80)") >= 0) {
        mTerminal.setScreenSize("3");
      } else if (_termType.indexOf("IBM 3270 (43x80)") >= 0) {
        mTerminal.setScreenSize("4");
      } else if (_termType.indexOf("IBM 3270 (27x132)") >= 0) {
        mTerminal.setScreenSize("5");
      } else if (_termType.indexOf("IBM 5250 (24x80)") >= 0) {
        mTerminal.setScreenSize("2");
      } else if (_termType.indexOf("IBM 5250 (27x132)") >= 0) {
        mTerminal.setScreenSize("5");
      } else if (_termType.indexOf("IBM VT100 (24x80)") >= 0) {
        mTerminal.setScreenSize("2");
      }

      mTerminal.startCommunication();
      mTerminal.setAutoPack(false);
      mTerminal.invalidate();

      // The scroll pane is validated on the event dispatch thread; from another thread, such as
      // the connection thread, the call waits until validation is done.
      if (SwingUtilities.isEventDispatchThread()) {
        scrollPane.validate();
      } else {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            scrollPane.validate();
          }
        });
      }

      ECLSession eclSession = mTerminal.getECLSession();
      // The results of these two calls are not used.
      eclSession.GetPS();
      eclSession.GetOIA();

      if (f.isTracing(classOf.Detail)) f.print("(B) startCommunication issued(TerminalCommStarted:" + mTerminal.isCommStarted() + ")" +
                                               "(ECLSessionCommReady:" + eclSession.IsCommReady() + ")" +
                                               "(ECLSessionCommStatus:" + eclSession.GetCommStatus() + ")" +
                                               "(Session CommReady:" + mTerminal.getSession().isCommReady() + ")");

      // If communication did not start, connected stays false and the failure is only traced.
      if (mTerminal.isCommStarted()) {
        if (f.isTracing(classOf.Detail)) f.print("(C) (isCommStarted:" + mTerminal.isCommStarted() + ")");

        // wait for the session to become ready
        while (!mTerminal.getSession().isCommReady()) {
          try {
            Thread.sleep(500);
          } catch (Exception e) {}
          if (f.isTracing(classOf.Detail)) f.print("(D) Waiting for CommReady to go true(TerminalCommStarted:" + mTerminal.isCommStarted() + ")" +
                                                   "(ECLSessionCommReady:" + eclSession.IsCommReady() + ")" +
                                                   "(ECLSessionCommStatus:" + eclSession.GetCommStatus() + ")" +
                                                   "(Session CommReady:" + mTerminal.getSession().isCommReady() + ")");
        }
        connected = true;
        if (f.isTracing(classOf.Detail)) f.print("(E) CommReady went true(TerminalCommStarted:" + mTerminal.isCommStarted() + ")" +
                                                 "(ECLSessionCommReady:" + eclSession.IsCommReady() + ")" +
                                                 "(ECLSessionCommStatus:" + eclSession.GetCommStatus() + ")" +
                                                 "(Session CommReady:" + mTerminal.getSession().isCommReady() + ")");
      } else {
        if (f.isTracing(classOf.Detail)) f.print("(F) mTerminal.startCommunication failed(_host:" + _host + ")" +
                                                 "(_port:" + _port + ")" +
                                                 "(_termType:" + _termType + ")" +
                                                 "(TerminalCommStarted:" + mTerminal.isCommStarted() + ")" +
                                                 "(ECLSessionCommReady:" + eclSession.IsCommReady() + ")" +
                                                 "(ECLSessionCommStatus:" + eclSession.GetCommStatus() + ")" +
                                                 "(Session CommReady:" + mTerminal.getSession().isCommReady() + ")");
      }
    } catch (Exception e) {
      if (f.isTracing(classOf.Detail)) f.print("(G) connectToHost Exception (e:" + e + ")" +
                                               "(_host:" + _host + ")" +
                                               "(_port:" + _port + ")" +
                                               "(_termType:" + _termType + ")");
    } finally {
      if (f.isTracing(classOf.Detail)) f.print("(H) resetting UI wait feedback");
      // Clears the busy feedback on every exit, including after an exception.
      UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false, true, false);
    }

    f.exitFunction(connected);
    // True only after communication started and the session reported ready.
    return connected;
  }

  /**
    * Returns the names of the fonts available for the terminal's code page.
    */
  public String[] getFontList()
  {
    Function f = unit.entry(entryOf.Public, "getFontList");

    String[] fontList = null;
    // Returns null when there is no terminal or listing the fonts throws, and an empty array when
    // no fonts are found.
    if (mTerminal != null) {
      Vector fonts = new Vector();
      try {
        // The font names depend on the terminal's code page.
        Enumeration fontNames = Terminal.listFontNames(mTerminal.getCodePage());
        while (fontNames.hasMoreElements()) {
          String name = (String) fontNames.nextElement();
          fonts.addElement(name);
          if (f.isTracing(classOf.Detail)) f.print("(Font:" + name + ")");
        }
        int size = fonts.size();
        fontList = new String[size];
        for (int i = 0; i < size; i++) {
          fontList[i] = (String) fonts.elementAt(i);
        }
      } catch (Exception e) {}
    }

    f.exitFunction(fontList);
    return fontList;
  }

  /**
    * Comm listener implementation
    */
  public void CommEvent(CommEvent event) {
    Function f = unit.entry(entryOf.Public, "CommEvent");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")" +
                                             "(getCommStatus:" + event.getCommStatus() + ")");
    // Communication events are only traced; connection state is read from the terminal in
    // updateToolbar instead.
    f.exit();
  }

  /**
    * Starts recording a script with the given name and timeout.
    */
  public boolean startRecorder(String recorderScriptName, int timeout) {
    Function f = unit.entry(entryOf.Public, "startRecorder");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")" +
                                             "(recorderActive:" + recorderActive + ")");

    boolean result = false;
    // A recording starts only when none is running and the name is not empty; the result tells
    // whether it started.
    if (!recorderActive && recorderScriptName != null && !recorderScriptName.equals("")) {
      this.recorderScriptName = recorderScriptName;
      if (f.isTracing(classOf.Detail)) f.print("(B) start recording (recorderScriptName:" + this.recorderScriptName + ")");
      // Name and timeout are set on the shared script object before record is called.
      mTerminalScript.setName(recorderScriptName);
      mTerminalScript.setDefaultTimeout(timeout);
      mTerminalScript.record();
      recorderActive = true;
      result = recorderActive;
    }
    updateToolbar();
    return f.exitFunction(result);
  }

  /**
    * Stops the recorder and saves the recorded script.
    */
  public boolean stopRecorder() {
    Function f = unit.entry(entryOf.Public, "stopRecorder");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")" +
                                             "(recorderActive:" + recorderActive + ")");

    boolean result = false;
    // The 500 ms pause after stop comes before the recorded script is stored.
    if (recorderActive) {
      if (f.isTracing(classOf.Detail)) f.print("(B) stop recorder (recorderScriptName:" + recorderScriptName + ")");
      mTerminalScript.stop();
      recorderActive = false;
      try {
        Thread.sleep(500);
      } catch (Exception e) {}
      if (getState() != null) {
        // putScript changes the global set only in memory; it is saved by the next
        // putGlobalScripts, for example in doActionStop.
        putScript(mTerminalScript);
      }
      result = true;
    }
    updateToolbar();
    return f.exitFunction(result);
  }

  /**
    * Plays the script with the given name if neither the player nor the
    * recorder is active.
    */
  public boolean startPlayer(String activeScriptName) {
    Function f = unit.entry(entryOf.Public, "startPlayer");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")" +
                                             "(scriptActive:" + scriptActive + ")" +
                                             "(recorderActive:" + recorderActive + ")");

    boolean result = false;
    // Playback needs neither a script nor a recording running and a non-empty name; a name not in
    // the global set leaves everything unchanged and returns false.
    if (!scriptActive && !recorderActive && activeScriptName != null && !activeScriptName.equals("")) {
      this.activeScriptName = activeScriptName;
      if (f.isTracing(classOf.Detail)) f.print("(B) start player (activeScriptName:" + this.activeScriptName + ")");
      TerminalScript script = getScript(this.activeScriptName);
      if (script != null) {
        // The stored script's text, name and timeout are copied into the shared script object that
        // plays it.
        mTerminalScript.setText(script.getText());
        mTerminalScript.setName(this.activeScriptName);
        mTerminalScript.setDefaultTimeout(script.getDefaultTimeout());
        // The flag is set and the toolbar refreshed before play, so the toolbar already shows the
        // script as playing.
        scriptActive = true;
        result = true;
        updateToolbar();
        mTerminalScript.play();
      }
    }
    updateToolbar();
    return f.exitFunction(result);
  }

  /**
    * Stops the player.
    */
  public boolean stopPlayer() {
    Function f = unit.entry(entryOf.Public, "stopPlayer");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")" +
                                             "(scriptActive:" + scriptActive + ")");

    boolean result = false;
    // The player is stopped, its name cleared, and 500 ms pass before returning.
    if (scriptActive) {
      if (f.isTracing(classOf.Detail)) f.print("(B) stop player (activeScriptName:" + activeScriptName + ")");
      mTerminalScript.stop();
      scriptActive = false;
      activeScriptName = "";
      try {
        Thread.sleep(500);
      } catch (Exception e) {}
      result = true;
    }
    updateToolbar();
    return f.exitFunction(result);
  }

  private TerminalPanel sessionPanel = null;           // the panel created for this instance of the emulator
  private ScrollPane scrollPane = null;                // handle scrollbars when resized
  private MutablePBased myDef = null;
  private PresentationAdapter.AdapterMouseListener myMouseListener = null;
  /**
   * Set by createTerminalPanel and handed back to the session manager in cleanup and
   * updateStateFromComponent.
   */
  private TerminalSessionEntry myTerminalSessionEntry = null;

  //////////////////////////////////////////////////////////////////
  //
  //   Terminal session management class
  //
  //////////////////////////////////////////////////////////////////

  public static TerminalSessionManager myTerminalSessionManager = null;

  /**
   * Session cache: a fixed array whose first sessionArrayCurrentCount slots hold entries;
   * getTerminalSessionEntry purges and compacts it before every lookup.
   */
  class TerminalSessionManager {

    /**
     * The default capacity is 50; a global app-context property can replace it, and a value that
     * is not an integer is ignored and 50 kept.
     */
    private int sessionArrayMaximumCount = 50;
    private Object sessionArray[];
    private int sessionArrayCurrentCount;
    private int tempSessionArrayCurrentCount;
    private int sessionIdCount;
    private boolean sessionArrayInitialized = false;


    public TerminalSessionManager() {
      Function f = unit.entry(entryOf.Public, "TerminalSessionManager");

      if (!sessionArrayInitialized) {

        // augment maximum with user override /d: properties

        String userOverride = CNPGlobalAppContext.getProperty(resBundle.getString("-5212"));
        if (userOverride != null) {
          if (f.isTracing(classOf.Detail)) f.print("(A) detected (/d:cnp.terminal.cache.entries=" + userOverride + ")");
          try {
            sessionArrayMaximumCount = new Integer(userOverride).intValue();
          } catch (Exception e) {
            if (f.isTracing(classOf.Detail)) f.print("(B) ignoring invalid (/d:cnp.terminal.cache.entries=" + userOverride + ")");
          }          
        }
        if (f.isTracing(classOf.Detail)) f.print("(C) allocating (sessionArrayMaximumCount:" + sessionArrayMaximumCount + ")");
        // The array is sized once; when it is full, new sessions are still created but flagged as
        // temporary and never cached.
        sessionArray = new Object[sessionArrayMaximumCount];
        for (int x = 0; x < sessionArray.length; x++) {
          sessionArray[x] = null; 
        }
        sessionArrayInitialized = true;
        sessionArrayCurrentCount = 0;
        sessionIdCount = 0;
      }

      f.exit();
    }



    public int getUnusedSessionEntryCount()
    {
      // Free slots: the capacity minus the number of cached entries.
      return (sessionArrayMaximumCount -  sessionArrayCurrentCount); 
    }


    public TerminalSessionEntry getTerminalSessionEntry(Workspace workspace,
                                                        Long viewId,
                                                        String host,
                                                        Integer port,
                                                        String terminalType,
                                                        String fontName,
                                                        Integer fontSize,
                                                        Boolean keyPadVisibility,
                                                        Boolean blockCursor,
                                                        Boolean ruler,
                                                        Boolean autoConnect,
                                                        Integer autoDisconnect,
                                                        Long autoDisconnectTimeoutMinutes,
                                                        boolean connectedToHost) 
    {
      // Three phases: purge entries that have moved or timed out, compact the array, then find a
      // matching entry or create one.
      Function f = unit.entry(entryOf.Public, "getTerminalSessionEntry");
      if (f.isTracing(classOf.Detail)) f.print("(A) input parameters (host:" + host + ")" +
                                                                "(port:" + port + ")" +
                                                                "(terminalType:" + terminalType + ")" +
                                                                "(fontName,fontSize:" + fontName + "," + fontSize + ")" +
                                                                "(keyPadVisibility:" + keyPadVisibility + ")" +
                                                                "(blockCursor:" + blockCursor + ")" +
                                                                "(ruler:" + ruler + ")" +
                                                                "(autoConnect:" + autoConnect + ")" +
                                                                "(autoDisconnect:" + autoDisconnect + ")" +
                                                                "(autoDisconnectTimeoutMinutes:" + autoDisconnectTimeoutMinutes + ")" +
                                                                "(connectedToHost:" + connectedToHost + ")");

      TerminalSessionEntry myEntry = null;
      Long currentTimeStamp = new Long((new Date()).getTime());

      // First, disconnect dormant sessions that have timed out.

      tempSessionArrayCurrentCount = sessionArrayCurrentCount;
      for (int ii = 0; ii < sessionArrayCurrentCount; ii++) {

        // Slots below the count are non-null, because compaction always closes the gaps left by
        // the purge.
        myEntry = (TerminalSessionEntry) sessionArray[ii];

        if (f.isTracing(classOf.Detail)) f.print("(B) scan session array (sessionArrayCurrentCount:" + 
                                                 sessionArrayCurrentCount + ")" +
                                                                                       "(sessionPtr1:" + ii + ")" +
                                                                                       "(workspaceId:" + myEntry.getWorkspaceId() + ")" +
                                                                                       "(workspaceName:" + myEntry.getWorkspaceName() + ")" +
                                                                                       "(viewId:" + myEntry.getViewId() + ")");
        // Mode 1 drops the entry, dormant or not, when its workspace now has a parent container
        // other than the one recorded, and disposes the terminal, keypad and remapper.
        if (myEntry.getAutoDisconnect().intValue() == 1) {

          Workspace sessionEntryWorkspace = (Workspace) myEntry.getWorkspace();

          if (sessionEntryWorkspace != null) {

            // the workspace moved to another parent container, so the session is dropped

            if (sessionEntryWorkspace.getParentContainer() != myEntry.getParentContainer()) {

              if (f.isTracing(classOf.Detail)) f.print("(C) auto-disconnect no (sessionPtr1:" + ii + ")" +
                                                       "(workspaceId:" + myEntry.getWorkspaceId() + ")" +
                                                       "(workspaceName:" + myEntry.getWorkspaceName() + ")" +
                                                       "(viewId:" + myEntry.getViewId() + ")");

              if (myEntry.getTerminalObject().isCommStarted()) {
                myEntry.getTerminalObject().stopCommunication();
              }
              myEntry.getTerminalObject().dispose();
              myEntry.getKeyPad().dispose();
              myEntry.getKeyRemap().dispose();
              sessionArray[ii] = null;
              myEntry = null;
              tempSessionArrayCurrentCount--;
            }
          }
        }


        // see if its dormant and can be closed

        if (myEntry != null && (myEntry.getDormant())) {


          // Mode 2 entries were already disposed by setTerminalSessionEntry when their view
          // closed, so they are only removed from the array here.
          if (myEntry.getAutoDisconnect().intValue() == 2) {

            if (f.isTracing(classOf.Detail)) f.print("(D) auto-disconnect yes (sessionPtr1:" + ii + ")" +
                                                     "(workspaceId:" + myEntry.getWorkspaceId() + ")" +
                                                     "(workspaceName:" + myEntry.getWorkspaceName() + ")" +
                                                     "(viewId:" + myEntry.getViewId() + ")");
            sessionArray[ii] = null;
            myEntry = null;
            tempSessionArrayCurrentCount--;
          }
          else if (myEntry.getAutoDisconnect().intValue() == 3) {

            // TIMEOUT 

            if ((((currentTimeStamp - myEntry.getDormantStartTime()) / 1000) / 60) >= myEntry.getAutoDisconnectTimeoutMinutes()) {

              if (f.isTracing(classOf.Detail)) f.print("(E) auto-disconnect timeout (sessionPtr1:" + ii + ")" +
                                                       "(workspaceId:" + myEntry.getWorkspaceId() + ")" +
                                                       "(workspaceName:" + myEntry.getWorkspaceName() + ")" +
                                                       "(viewId:" + myEntry.getViewId() + ")");

              // A failure to stop communication is ignored so that disposal still happens.
              try {
                if (myEntry.getTerminalObject().isCommStarted()) {
                  myEntry.getTerminalObject().stopCommunication();
                }
              } catch (Exception e) {
              }

              myEntry.getTerminalObject().dispose();
              myEntry.getKeyPad().dispose();
              myEntry.getKeyRemap().dispose();
              sessionArray[ii] = null;
              myEntry = null;
              tempSessionArrayCurrentCount--;
            }
          }
        }

      }  // while session array has entries

      // inline shuffle of session array to overwrite discarded entries 

      if (tempSessionArrayCurrentCount != sessionArrayCurrentCount) {
        if (f.isTracing(classOf.Detail)) f.print("(F) scan for re-usable session array entries (tempSessionArrayCurrentCount:" + tempSessionArrayCurrentCount + ")" +
                                                                                                                     "(sessionArrayCurrentCount:" + sessionArrayCurrentCount + ")");
        for (int ii = 0; ii < sessionArrayCurrentCount; ii++) {

          int shiftFlag = 0;
          if (f.isTracing(classOf.Detail)) f.print("(G) scan for re-usable entries (sessionArrayCurrentCount:" + 
                                                   sessionArrayCurrentCount + ")" +
                                                                                         "(sessionPtr1:" + ii + ")" );
          myEntry = (TerminalSessionEntry) sessionArray[ii];
          if (myEntry != null) {
            // this one still in use
          } else {
            if (f.isTracing(classOf.Detail)) f.print("(H) found re-usable session array entry (sessionArrayCurrentCount:" + sessionArrayCurrentCount + ")" +
                                                                                         "(sessionPtr1:" + ii + ")");
            // shuffle to reclaim session array entry space

            for (int jj = ii, kk = jj + 1; kk < sessionArrayCurrentCount;) {

              if (f.isTracing(classOf.Detail)) f.print("(I) shifting session array (sessionPtrFrom:" + kk + ")" +    " to "   +
                                                                                           "(sessionPtrTo:" + jj + ")");
              sessionArray[jj] = sessionArray[kk];
              shiftFlag = 1; 
              jj++;
              kk++;         
            }

            sessionArrayCurrentCount --;     
          }

          // re-examine the slot that received shifted entries
          if (shiftFlag == 1) {
            ii--;
          }
        }

        if (f.isTracing(classOf.Detail)) f.print("(J) adjusting current session array count (tempSessionArrayCurrentCount:" + tempSessionArrayCurrentCount + ")" +
                                                 "(sessionArrayCurrentCount:" + sessionArrayCurrentCount + ")");
        // The count is finally set from the purge tally.
        sessionArrayCurrentCount = tempSessionArrayCurrentCount;
      }

      // Now, scan for matching session entry

      if (workspace != null) {
        if (f.isTracing(classOf.Detail)) f.print("(K) workspace is not null");
        Adapter _parent = workspace.getParentContainer();
        if (_parent == null) if (f.isTracing(classOf.Detail)) f.print("(L) * parentContainer is null");

        String workspaceId = (String)workspace.getId();
        // A null workspace id or name becomes "", so the comparisons and stored keys below are
        // never null.
        if (workspaceId == null) {
          if (f.isTracing(classOf.Detail)) f.print("(M) workspaceId is null");
          workspaceId = "";
        }

        String workspaceName = workspace.getName();
        if ( workspaceName == null) {
          if (f.isTracing(classOf.Detail)) f.print("(N) * workspaceName is null");
          workspaceName = "";
        }

        if (f.isTracing(classOf.Detail)) f.print("(O) search for (workspaceId:" + workspaceId + ")" + 
                                                                      "(workspaceName:" + workspaceName + ")" + 
                                                                      "(viewId:" + viewId + ")");
        int ii = 0;
        for (; ii < sessionArrayCurrentCount; ii++) {

          myEntry = (TerminalSessionEntry) sessionArray[ii];
          if (f.isTracing(classOf.Detail)) f.print("(P) examine (cacheWorkspaceId:" + myEntry.getWorkspaceId() + ")" +
                                                                               "(cacheWorkspaceName:" + myEntry.getWorkspaceName() + ")");

          // The parent container is compared by identity, and the workspace name, view id and host
          // by equals; the workspace id is not compared, and the first entry that passes all four
          // is used.
          if (myEntry.getParentContainer() != _parent) {
            continue;
           } else if (f.isTracing(classOf.Detail)) {
             f.print("(Q) found matching parentContainer");
          }

          if (!(myEntry.getWorkspaceName().equals(workspaceName))) {
            continue;
          } else if (f.isTracing(classOf.Detail)) {
            f.print("(R) found matching workspaceName");
            f.print("(S) examine (cacheViewId:" + myEntry.getViewId() + ")");
          }

          if (!(myEntry.getViewId().equals(viewId))) {
            continue;
          } else if (f.isTracing(classOf.Detail)) {
            f.print("(T) found matching viewId");
          }


          if (!(myEntry.getHost().equals(host))) {
            continue;
          } else if (f.isTracing(classOf.Detail)) {
            f.print("(T.2) found matching host");
          }


          // take the first matching entry

          break;

        } // while session array entries remain

        if (f.isTracing(classOf.Detail)) f.print("(U) (sessionPtr:" + ii + ")(sessionArrayCurrentCount:" + sessionArrayCurrentCount + ")");

        // If session array entry found, return it, otherwise, create new entry 

        if (ii < sessionArrayCurrentCount) {
          if (f.isTracing(classOf.Detail)) f.print("(W) found session, revisiting terminal session (ID:" + myEntry.getSessionId() + ")");
          myEntry.setFirstTime(false);
          myEntry.setDormant(false);
          myEntry.setRevisiting(true); 

        } else {
          myEntry = new TerminalSessionEntry();

          // A new entry is cached while there is room and gets the next numeric session id; when
          // the cache is full it is marked temporary with id "NC" and disposed when its view
          // closes.
          if (sessionArrayCurrentCount < sessionArrayMaximumCount) {
            sessionArray[sessionArrayCurrentCount] = myEntry;
            myEntry.setTemporaryConnection(false);
            sessionArrayCurrentCount++;
            sessionIdCount++;
            myEntry.setSessionId(String.valueOf(sessionIdCount));
          } else {
            myEntry.setTemporaryConnection(true);
            myEntry.setSessionId("NC");  // "NC" - no cache
          }
          myEntry.setWorkspace(workspace);
          myEntry.setParentContainer(_parent);
          myEntry.setWorkspaceId(workspaceId);
          myEntry.setWorkspaceName(workspaceName);
          myEntry.setViewId(viewId);
          myEntry.setTerminalObject(new Terminal());
          myEntry.setKeyPad(new KeyPad());
          myEntry.setKeyRemap(new KeyRemap());
          myEntry.setHost(host);
          myEntry.setPort(port);
          myEntry.setTerminalType(terminalType);
          myEntry.setFontName(fontName);
          myEntry.setFontSize(fontSize);
          myEntry.setKeyPadVisibility(keyPadVisibility.booleanValue());
          myEntry.setBlockCursor(blockCursor.booleanValue());
          myEntry.setRuler(ruler.booleanValue());
          myEntry.setAutoConnect(autoConnect.booleanValue());
          myEntry.setAutoDisconnect(autoDisconnect);
          myEntry.setAutoDisconnectTimeoutMinutes(autoDisconnectTimeoutMinutes);
          myEntry.setConnectedToHost(connectedToHost);
          myEntry.setFirstTime(true);
          // The dormant start time is set at creation, although the entry starts out not dormant.
          myEntry.setDormantStartTime((new Long((new Date()).getTime())).longValue());
          myEntry.setDormant(false);

          if (f.isTracing(classOf.Detail)) f.print("(V) matching session not found, created new terminal session (ID:" + myEntry.getSessionId() + ")");

        }

      } else {

        // A null workspace gives a temporary entry with id "P" that is never cached.
        if (f.isTracing(classOf.Detail)) f.print("(X) workspace was null, this must be properties update");

        // this is just a properties update
        myEntry = new TerminalSessionEntry();
        myEntry.setWorkspace(null);
        myEntry.setParentContainer(null);
        myEntry.setWorkspaceId("");
        myEntry.setWorkspaceName("");
        myEntry.setViewId(viewId);
        myEntry.setTerminalObject(new Terminal());
        myEntry.setKeyPad(new KeyPad());
        myEntry.setKeyRemap(new KeyRemap());
        myEntry.setHost(host);
        myEntry.setPort(port);
        myEntry.setTerminalType(terminalType);
        myEntry.setFontName(fontName);
        myEntry.setFontSize(fontSize);
        myEntry.setKeyPadVisibility(keyPadVisibility.booleanValue());
        myEntry.setBlockCursor(blockCursor.booleanValue());
        myEntry.setRuler(ruler.booleanValue());
        myEntry.setAutoConnect(autoConnect.booleanValue());
        myEntry.setAutoDisconnect(autoDisconnect);
        myEntry.setAutoDisconnectTimeoutMinutes(autoDisconnectTimeoutMinutes);
        myEntry.setConnectedToHost(connectedToHost);
        myEntry.setFirstTime(true);
        myEntry.setDormantStartTime((new Long((new Date()).getTime())).longValue());
        myEntry.setDormant(false);
        myEntry.setTemporaryConnection(true);
        myEntry.setSessionId("P");
      }


      f.exitFunction(myEntry);

      return myEntry;
    }



    public void setTerminalSessionEntry(TerminalSessionEntry myEntry,
                                        String host, 
                                        Integer port, 
                                        String terminalType,
                                        String fontName, 
                                        Integer fontSize, 
                                        Boolean keyPadVisibility,
                                        Boolean blockCursor,
                                        Boolean ruler,
                                        Boolean autoConnect,
                                        Integer autoDisconnect,
                                        Long autoDisconnectTimeoutMinutes,
                                        boolean connectedToHost)
    {

      Function f = unit.entry(entryOf.Public, "setTerminalSessionEntry");
      if (f.isTracing(classOf.Detail)) f.print("(A) setTerminalSessionEntry (ID:" + myEntry.getSessionId() + ")");
      if (f.isTracing(classOf.Detail)) f.print("(B) input parameters (host:" + host + ")" +
                                                                "(port:" + port + ")" +
                                                                "(terminalType:" + terminalType + ")" +
                                                                "(fontName,fontSize:" + fontName + "," + fontSize + ")" +
                                                                "(keyPadVisibility:" + keyPadVisibility + ")" +
                                                                "(blockCursor:" + blockCursor + ")" +
                                                                "(ruler:" + ruler + ")" +
                                                                "(autoConnect:" + autoConnect + ")" +
                                                                "(autoDisconnect:" + autoDisconnect + ")" +
                                                                "(autoDisconnectTimeoutMinutes:" + autoDisconnectTimeoutMinutes + ")" +
                                                                "(connectedToHost:" + connectedToHost + ")");


      // A temporary entry is disposed at once; its terminal, keypad and remapper are not reused.
      if (myEntry.getTemporaryConnection()) {
        if (f.isTracing(classOf.Detail)) f.print("(C) disposing temporary terminalSessionEntry");
        if (myEntry.getTerminalObject().isCommStarted()) {
          myEntry.getTerminalObject().stopCommunication();
        }
        myEntry.getTerminalObject().dispose();
        myEntry.getKeyPad().dispose();
        myEntry.getKeyRemap().dispose();
      }
      else {
        if (f.isTracing(classOf.Detail)) f.print("(D) setting cached terminalSessionEntry");
        // Caches the settings the view last applied, so that a reopened view restores them in
        // createTerminalPanel.
        myEntry.setHost(host);
        myEntry.setPort(port);
        myEntry.setTerminalType(terminalType);
        myEntry.setFontName(fontName);
        myEntry.setFontSize(fontSize);
        myEntry.setKeyPadVisibility(keyPadVisibility.booleanValue());
        myEntry.setBlockCursor(blockCursor.booleanValue());
        myEntry.setRuler(ruler.booleanValue());
        myEntry.setAutoConnect(autoConnect.booleanValue());
        myEntry.setAutoDisconnect(autoDisconnect);
        myEntry.setAutoDisconnectTimeoutMinutes(autoDisconnectTimeoutMinutes);
        myEntry.setConnectedToHost(connectedToHost);
        // The timestamp starts the mode 3 timeout measured in getTerminalSessionEntry.
        myEntry.setDormantStartTime((new Long((new Date()).getTime())).longValue());

        // mark the session as dormant

        myEntry.setDormant(true);

        // Cached entries are only created with a non-null workspace, and
        // updateTerminalSessionEntry only stores workspaces it has already dereferenced, so this
        // workspace is not null.
        Workspace myWorkspace =  (Workspace) myEntry.getWorkspace();
        if (f.isTracing(classOf.Detail)) f.print("(E) retrieve the workspaceId");
        String workspaceId = (String) myWorkspace.getId();
        if (workspaceId == null) {
          if (f.isTracing(classOf.Detail)) f.print("(F) * workspaceId is null");
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(G) (workspaceId:" + workspaceId + ")");
        }
        String workspaceName = myWorkspace.getName();
        if ( workspaceName == null) {
          if (f.isTracing(classOf.Detail)) f.print("(H) * workspaceName is null");
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(I) (workspaceName:" + workspaceName + ")");
        }

        // immediate disconnect
        if (myEntry.getAutoDisconnect().intValue() == 2) {
          if (f.isTracing(classOf.Detail)) f.print("(J) immediate auto-disconnect requested (workspaceId:" + myEntry.getWorkspaceId() + ")" +
                                                                                            "(workspaceName:" + myEntry.getWorkspaceName() + ")" +
                                                                                            "(viewId:" + myEntry.getViewId() + ")" );
          if (myEntry.getTerminalObject().isCommStarted()) {
            myEntry.getTerminalObject().stopCommunication();
          }
          myEntry.getTerminalObject().dispose();
          myEntry.getKeyPad().dispose();
          myEntry.getKeyRemap().dispose();
        }
      } // else if not temp connection cached here
      f.exit();
    }



    public void updateTerminalSessionEntry(TerminalSessionEntry cache, Workspace newWorkspace) {

      Function f = unit.entry(entryOf.Public, "updateTerminalSessionEntry");
      if (f.isTracing(classOf.Detail)) f.print("(A) updateTerminalSessionEntry (ID:" + cache.getSessionId() + ")");

      // Temporary entries are not in the cache, so there are no keys to keep current.
      if (cache.getTemporaryConnection()) {
        if (f.isTracing(classOf.Detail)) f.print("(B) skip update of temporary TerminalSessionEntry");
      }  // nothing to update
      else {

        // did parent change?

        PBased _oldParent = cache.getParentContainer();
        Adapter _newParent = newWorkspace.getParentContainer();

        // The stored parent is replaced only by a non-null new parent.
        if (_newParent == null) {

          if (f.isTracing(classOf.Detail)) f.print("(C) * newParentContainer is null");

        } else {

          if (_oldParent == _newParent) {
            if (f.isTracing(classOf.Detail)) f.print("(D) parentContainer matches");
          } else {
            if (f.isTracing(classOf.Detail)) f.print("(E) * parentContainer changed");
            cache.setParentContainer( _newParent);	
          }
        }

        // and workspace object 
        if (cache.getWorkspace() == newWorkspace) {
          if (f.isTracing(classOf.Detail)) f.print("(F) workspace matches");
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(G) * workspace changed");
          cache.setWorkspace(newWorkspace);
        }

        // did workspaceId change?

        String oldWorkspaceId = cache.getWorkspaceId();
        // newWorkspace must be non-null; it is dereferenced for the parent, id and name.
        String newWorkspaceId = (String) newWorkspace.getId();

        if (newWorkspaceId == null) {
          if (f.isTracing(classOf.Detail)) f.print("(H) * newWorkspaceId is null");
          newWorkspaceId = "";
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(I) newWorkspaceId:" + newWorkspaceId + ")");
        }

        if (oldWorkspaceId.equals(newWorkspaceId)) {
          if (f.isTracing(classOf.Detail)) f.print("(J) workspaceId match (WorkspaceId:" + newWorkspaceId + ")");
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(K) workspaceId changed (oldWorkspaceId:" + oldWorkspaceId + ")" +
                                                                        "(newWorkspaceId:" + newWorkspaceId + ")");
          cache.setWorkspaceId(newWorkspaceId);
        }

        // did workspaceName change?

        String oldWorkspaceName = cache.getWorkspaceName();
        String newWorkspaceName = newWorkspace.getName();

        if (newWorkspaceName == null) {
          if (f.isTracing(classOf.Detail)) f.print("(L) * newWorkspaceName is null");
          newWorkspaceName = "";
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(M) newWorkspaceName:" + newWorkspaceName + ")");
        }

        if (oldWorkspaceName.equals(newWorkspaceName)) {
          if (f.isTracing(classOf.Detail)) f.print("(N) workspaceName match (WorkspaceName:" + newWorkspaceName + ")");
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(O) workspaceName changed (oldWorkspaceName:" + oldWorkspaceName + ")" +
                                                                          "(newWorkspaceName:" + newWorkspaceName + ")");
          cache.setWorkspaceName(newWorkspaceName);
        }
      }

      f.exit();
    }

  } // class TerminalSessionManager


  /**
   * Plain holder for one cached session: the keys used for lookup, the terminal objects, the last
   * applied settings and the cache status flags.
   */
  class TerminalSessionEntry {

    // these are to key instances from the Cache
    private Workspace cacheWorkspace;
    private PBased cacheParentContainer;
    private String cacheWorkspaceId;
    private String cacheWorkspaceName;
    private Long cacheViewId;

    // the cached terminal objects
    private Terminal cacheTerminalObject = null;    // the terminal emulator object class
    private KeyPad cacheKeyPad;                  // The keypad object
    private KeyRemap cacheKeyRemap;                // The keymap object
    
    // these will feed the toolbar
    private String cacheHost;                        // Use this host name
    private Integer cachePort;                       // port number
    private String cacheTerminalType ;
    private String cacheFontName;                        // terminal font
    private Integer cacheFontSize;                       // terminal font size 
    private boolean cacheKeyPadVisibility;                // keypad visibility 
    private boolean cacheBlockCursor;                     // underscore/block cursor
    private boolean cacheRuler;                           // ruler 
    private boolean cacheAutoConnect;                     // connect at startup
    private Integer cacheAutoDisconnect;                  // disconnect when not visible
    private Long cacheAutoDisconnectTimeoutMinutes;  // timeout minutes after workspace not visible 
    private boolean cacheFirstTime;                       // first time through, new emulator
    private boolean cacheConnectedToHost;                  // set when host was connected
    private boolean cacheTemporaryConnection;             // no cache overflow flag
    private String cacheSessionId;                        // used internally to distinguish cache entries
    private long cacheDormantStartTime;                  // used to count inactive time of session
    private boolean cacheDormant;                         // session is not in use
    private boolean cacheRevisiting;                      // used to launch the entry script when the session is revisited


    public TerminalSessionEntry() {
    }

    public void setWorkspace(Workspace value) { this.cacheWorkspace = value;}
    public Workspace getWorkspace() { return this.cacheWorkspace;}

    public void setParentContainer(PBased value) { this.cacheParentContainer = value;}
    public PBased getParentContainer() { return this.cacheParentContainer;}

    public void setWorkspaceId(String value) { this.cacheWorkspaceId = value;}
    public String getWorkspaceId() { return this.cacheWorkspaceId;}

    public void setWorkspaceName(String value) { this.cacheWorkspaceName = value;}
    public String getWorkspaceName() { return this.cacheWorkspaceName;}

    public void setViewId(Long value) { this.cacheViewId = value;}
    public Long getViewId() { return this.cacheViewId;}

    public void setTerminalObject(Terminal value) { this.cacheTerminalObject = value;}
    public Terminal getTerminalObject() { return this.cacheTerminalObject;}

    public void setKeyPad(KeyPad value) { this.cacheKeyPad = value;}
    public KeyPad getKeyPad() { return this.cacheKeyPad;}

    public void setKeyRemap(KeyRemap value) { this.cacheKeyRemap = value;}
    public KeyRemap getKeyRemap() { return this.cacheKeyRemap;}

    public void setHost(String value) { this.cacheHost = value;}
    public String getHost() { return this.cacheHost;}

    public void setPort(Integer value) { this.cachePort = value;}
    public Integer getPort() { return this.cachePort;}

    public void setTerminalType(String value) { this.cacheTerminalType = value;}
    public String getTerminalType() { return this.cacheTerminalType;}

    public void setFontName(String value) { this.cacheFontName = value;}
    public String getFontName() { return this.cacheFontName;}

    public void setFontSize(Integer value) { this.cacheFontSize = value;}
    public Integer getFontSize() { return this.cacheFontSize;}

    public void setKeyPadVisibility(boolean value) { this.cacheKeyPadVisibility = value;}
    public boolean getKeyPadVisibility() { return this.cacheKeyPadVisibility;}

    public void setBlockCursor(boolean value) { this.cacheBlockCursor = value;}
    public boolean getBlockCursor() { return this.cacheBlockCursor;}

    public void setRuler(boolean value) { this.cacheRuler = value;}
    public boolean getRuler() { return this.cacheRuler;}

    public void setAutoConnect(boolean value) { this.cacheAutoConnect = value;}
    public boolean getAutoConnect() { return this.cacheAutoConnect;}

    public void setAutoDisconnect(Integer value) { this.cacheAutoDisconnect = value;}
    public Integer getAutoDisconnect() { return this.cacheAutoDisconnect;}

    public void setAutoDisconnectTimeoutMinutes(Long value) { this.cacheAutoDisconnectTimeoutMinutes = value;}
    public Long getAutoDisconnectTimeoutMinutes() { return this.cacheAutoDisconnectTimeoutMinutes;}

    public void setFirstTime(boolean value) { this.cacheFirstTime = value;}
    public boolean getFirstTime() { return this.cacheFirstTime;}

    public void setConnectedToHost(boolean value) { this.cacheConnectedToHost = value;}
    public boolean getConnectedToHost() { return this.cacheConnectedToHost;}

    public void setTemporaryConnection(boolean value) { this.cacheTemporaryConnection = value;}
    public boolean getTemporaryConnection() { return this.cacheTemporaryConnection;}

    public void setSessionId(String value) { this.cacheSessionId = value;}
    public String getSessionId() { return this.cacheSessionId;}

    public void setDormantStartTime(long value) { this.cacheDormantStartTime = value;}
    public long getDormantStartTime() { return this.cacheDormantStartTime;}

    public void setDormant(boolean value) { this.cacheDormant = value;}
    public boolean getDormant() { return this.cacheDormant;}

    public void setRevisiting(boolean value) { this.cacheRevisiting = value;}
    public boolean getRevisiting() { return this.cacheRevisiting;}

  }


  //////////////////////////////////////////////////////////////////
  //
  //   Terminal Instance Parameters  
  //
  //////////////////////////////////////////////////////////////////

  Terminal mTerminal = null;           // the terminal emulator object class
  /**
   * Taken from the session entry in createTerminalPanel and nulled in cleanup.
   */
  private KeyPad mKeyPad = null;                  // The keypad object
  private KeyRemap mKeyRemap = null;                // The keymap object
  private JMenuBar mMenuBar = null;                 // the menu bar for the connection
  private JMenu mFileMenu = null;
  private Dialog mDialog = null;

  /**
   * An empty host means the host dialog is shown in updateComponentFromState.
   */
  String host              = "";       // Use this host name
  Integer    port          = new Integer(23);           // port number
  String terminalType      = "IBM 3270 (24x80)";

  private String     fontName           = "";           // terminal font
  private Integer    fontSize           = new Integer(DEFAULT_FONT_SIZE);            // terminal font size 
  private Font font = null;

  private Boolean    keyPadVisibility   = new Boolean(false);          // keypad visibility 
  private Boolean    blockCursor        = new Boolean(false);         // underscore/block cursor
  private Boolean    ruler              = new Boolean(false);         // ruler 
  private Boolean    autoConnect        = new Boolean(true);     // connect at startup
  private Integer    autoDisconnect     = new Integer(1);           // disconnect when not visible
  private Long     autoDisconnectTimeoutMinutes = new Long(15);   // timeout minutes after workspace not visible 

  private boolean    firstTime          = true;           // first time through, new emulator
  /**
   * Copied from the cache entry's connected flag and passed back to the entry in cleanup.
   */
  boolean    running            = false;          // terminal emulator running

  /**
   * The active fields hold what was last applied to the terminal; comparing them with the plain
   * fields decides what updateComponentFromState changes.
   */
  private String     activeHost         = "";            // last host name
  private Integer    activePort         = new Integer(23);           // last port number
  private String activeTerminalType = "";

  private String     activeFontName           = "";           // last font
  private Integer    activeFontSize           = new Integer(DEFAULT_FONT_SIZE);         // last font size
  private boolean    activeKeyPadVisibility   = false;          // last keypad visibility 
  private boolean    activeBlockCursor        = false;          // last block cursor value
  private boolean    activeRuler              = false;          // last ruler value
  private boolean    activeAutoConnect        = false;          // last connect at startup value 
  private Integer    activeAutoDisconnect     = new Integer(1);           // last disconnect when not visible value 
  private Long     activeAutoDisconnectTimeoutMinutes = new Long(15);   // last timeout minutes after workspace not visible value 

  private MutablePBased state = null;             // The persisted state object
  private Long myViewId;

  TerminalScriptsDialog scriptsDlg = null;

  private PropertySet terminalScripts = null;           // the global set of TerminalScripts

  String  startupScriptName   = "";          // run this automatically when connection starts
  String  workspaceEntryScriptName = "";         // workspace global entry script
  private String workspaceExitScriptName = "";         // workspace global exit script

  private boolean    scriptActive       = false;          // scripting active flag
  private String     activeScriptName   = "";          // scripting CURRENT scriptName

  private boolean    recorderActive     = false;          // recording active flag
  private String     recorderScriptName = "";          // recording CURRENT scriptName

  /**
   * Replaced by the state value, which defaults to DEFAULT_TIMEOUT, in updateComponentFromState.
   */
  Integer defaultWaitTimeout = new Integer(0);     // Default timeout in miliseconds 
  private PropertySet scriptDef = null;                        // script definition property set
  TerminalScript mTerminalScript = null;            // the terminal scripting class
  private TerminalInterface mTerminalInterface = null;  // the screen monitoring session

  /**
   * Add, remove and change events all go to stateChanged.
   */
  private class StateListener implements PBasedModel.Listener {

     public void propertyAdded(PBasedEvent event) {
       Function f = unit.entry(entryOf.Public, "StateListener.propertyAdded");
       if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
       stateChanged(event);
       f.exit();
     }

     public void propertyRemoved(PBasedEvent event) {
       Function f = unit.entry(entryOf.Public, "StateListener.propertyRemoved");
       if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
       stateChanged(event);
       f.exit();
     }

     public void propertyChanged(PBasedEvent event) {
       Function f = unit.entry(entryOf.Public, "StateListener.propertyChanged");
       if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
       stateChanged(event);
       f.exit();
     }

  }
  private StateListener stateListener;

  /**
   * Only used to tell instances apart in trace output.
   */
  int instanceID = 0;                           // for tracing with multiple views
  public static int instanceCount = 0;                    // number of initialized instances

  Workspace myWorkspace = null;

  /** 
    * Add a PBasedListener so we will get notification of any changes
    * from someone else.
    */
  private void addPropertyListener(PBasedModel state) {
    Function f = unit.entry(entryOf.Public, "addPropertyListener");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    // A new listener per call, kept so that removePropertyListener removes the same one.
    stateListener = new StateListener();
    state.addPBasedListener(stateListener);
    f.exit();
  }

  /**
    * Refresh props if they have changed.  This gets invoked when we get
    * notification.
    */
  private void stateChanged(PBasedEvent event) {
    Function f = unit.entry(entryOf.Public, "stateChanged");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    if (event != null) {

      // Events that arrive after cleanup are ignored.
      if (sessionPanel == null) {
         if (f.isTracing(classOf.Detail)) f.print("(B) sessionPanel is null");
         f.exit();
         return;
      }

      String PropertyName = (String)event.getProperty("-15030");
      if (f.isTracing(classOf.Detail)) f.print("(C) (PropertyName:" + PropertyName + ")" + 
                                               "(Event:" + event.toString() +")");

      // host, port and terminal type changes are ignored here
      if (PropertyName.equals("-5200") ||
          PropertyName.equals("-5201") ||
          PropertyName.equals("-5203")) {
        if (f.isTracing(classOf.Detail)) f.print("(D) (Skipping property:" + PropertyName + ")");
      } else if (PropertyName.equals("-5207")) {
        keyPadVisibility =
          (Boolean) getState().getProperty("-5207",
                                           new Boolean(false));
        if (f.isTracing(classOf.Detail)) f.print("(E) Retrieved (keyPadVisibility:" + keyPadVisibility + ")");

        // The keypad is added or removed straight from the state value, without going through
        // doActionKeyPad.
        if (!keyPadVisibility) {
          if (f.isTracing(classOf.Detail)) f.print("(F) Removing keypad");
          sessionPanel.remove(mKeyPad);
          sessionPanel.doLayout();
          sessionPanel.revalidate();
        } else {
          if (f.isTracing(classOf.Detail)) f.print("(G) Adding keypad");
          sessionPanel.add(mKeyPad, BorderLayout.SOUTH);
          sessionPanel.doLayout();
          sessionPanel.revalidate();
        }
      } else {
        if (f.isTracing(classOf.Detail)) f.print("(H) All others call updateComponentFromState");
        // Any other property reruns the whole update, which also saves the workplace through
        // putGlobalScripts.
        updateComponentFromState();
      }
    }
    f.exit();
  }

  private void removePropertyListener(PBasedModel state) {
    Function f = unit.entry(entryOf.Public, "removePropertyListener");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    state.removePBasedListener(stateListener);
    f.exit();
  }

  public Dimension getPreferredSize()
  {
    // A fixed 400 by 400 preferred size.
    return new Dimension(400, 400);
  }

  //================================================================
  //
  //  Popup menu and actions
  //
  //================================================================

  /**
    * Build the popup menu with the keypad action.
    */
  public void buildPopup(MenuDefinition menuDef, ActionDispatcher dispatcher, AdapterInputEvent e)
  {
    Function f = unit.entry(entryOf.Public, "buildPopup");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // The keypad action is added before the superclass items and only while the panel exists.
    if (sessionPanel != null) {

      if (f.isTracing(classOf.Detail)) f.print("(B) building popup");

      ActionAdapter keyPad = new ActionAdapter(dispatcher, Action.EMULATOR_KEYPAD, resBundle.getString("TRM105"));
      menuDef.addAction(Action.EMULATOR_KEYPAD);
      dispatcher.addAction(keyPad);

      super.buildPopup(menuDef, dispatcher, e);

    } else {
      if (f.isTracing(classOf.Detail)) f.print("(C) ignoring buildPopup");
    } 

    f.exit();
  }

  /**
    * Dispatches the terminal actions; all others go to the superclass.
    */
  public void actionPerformed(ActionAdapterEvent e) {
    Function f = unit.entry(entryOf.Public, "actionPerformed");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")" + "(evt.getAction:" + e.getAction() + ")");

    // Only four action ids are handled here; all others go to the superclass.
    switch (e.getAction()) {
      case Action.EMULATOR_KEYPAD:
        doActionKeyPad();
        break;
      case Action.TOOL_SCRIPT_MGR:
        doActionScriptMgr();
        break;
      case Action.TOOL_STOP:
        doActionStop();
        break;
      case Action.EMULATOR_CONNECTION:
        doActionConnection();
        break;
      default:
        super.actionPerformed(e);
    }

    f.exit();
  }

  /**
    * Register the adapter type with the system.
    */
  public static void registerAdapterType() {
    Function f = unit.entry(entryOf.Public, "registerAdapterType()");
    // Describes the adapter type: implementing class, trace name, configuration panels, style maps
    // and a default member definition.
    PBasedModel atDef = new PBasedModel("TERMINALEMULATOR",
                                         "candle.fw.pres.AdapterType", 
                                         "TERMINALEMULATOR" 
                                       );
    atDef.putProperty("-4000", 
                      "candle.fw.pres.adapters.TerminalEmulatorAdapter");
    atDef.putProperty("-1021A", "kfw.TerminalEmulatorAdapter");

   // Set the viewMemberState PropertySet and its associated properties.
    PropertySet viewMemberState = new PropertySet();
    
    viewMemberState.putProperty("-1020", "TERMINALEMULATOR");

    viewMemberState.putProperty("-1028",
                                "FW");
    atDef.putProperty("-1031", viewMemberState);

    atDef.putProperty("-4010", new String[] {"candle.fw.pres.dialogs.TerminalConfigPanel",
                                                                        "candle.fw.pres.dialogs.StylePanel" });

    // Create the style map property set.
    PropertySet buttonStyleMap = new PropertySet();

    buttonStyleMap.putProperty("Plot", "TerminalStylePanel");

    atDef.putProperty("-4245", buttonStyleMap);
    atDef.putProperty("-4244", "TerminalImageMapPanel");

    atDef.putProperty("-4246", "Plot");

    PBasedModel memberDef =
        new PBasedModel("candle.fw.pres.adapters.TerminalEmulatorAdapter");

    memberDef.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:TERMINALEMULATOR_TEXT"));

    memberDef.putProperty("-1021A", "kfw.TerminalEmulatorAdapter");

    PBasedModel adapterState = new PBasedModel();

    // New views start with an empty host, port 23 and the short type "3270", which
    // updateComponentFromState later rewrites to the full type name.
    adapterState.putProperty("-5200", "");
    adapterState.putProperty("-5201", 23);
    adapterState.putProperty("-5202", "");
    adapterState.putProperty("-5203", "3270");
    adapterState.putProperty("-5204", "");
    
    memberDef.putProperty("-1029", adapterState);

    atDef.putProperty("-4060", memberDef);

    try {
      // If registration fails, it is traced at error level only, and the type stays unregistered.
      AdapterTypeTable.addAdapterType((AdapterType) ObjectFactory.make(atDef));
    } catch (Exception e) {
      if (f.isTracing(classOf.Error)) {
        f.print("EXCEPTION: TerminalEmulatorAdapter could not be registered");
        f.print(e, false);
      }
    }

    f.exit();
  }


  //================================================================
  //
  //  Scripting Extensions to TerminalScriptMgr Interface
  // 
  //================================================================


  public PropertySet getGlobalScripts() {

    Function f = unit.entry(entryOf.Public, "getGlobalScripts");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    PropertySet globalProps = null;
    PropertySet temp = null;

    // may be null, thats not an error

    Workplace wp = Workplace.getWorkplace();
    // Returns null when the workplace has no terminal property set or that set has no scripts;
    // callers check for null.
    globalProps = (PropertySet) wp.getProperty("-10104");
    if (globalProps != null) temp = (PropertySet) globalProps.getProperty("-5205");  

    return (PropertySet)f.exitFunction(temp);
  } 

  public void putGlobalScripts(PropertySet scripts) {

    Function f = unit.entry(entryOf.Public, "putGlobalScripts (PropertySet)");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // get a reference to it
    Workplace wp = Workplace.getWorkplace();

    // get property set

    PropertySet termSet = (PropertySet)wp.getProperty("-10104");
    // A missing container set is created, so the first put also creates the structure.
    if (termSet == null) {
       termSet = new PropertySet();
    }

    // set it
    termSet.putProperty("-5205", scripts);

    // set it back
    wp.putProperty("-10104", termSet);

    // always save   
    wp.saveWorkplace(1, null);

    f.exit();
  } 


  public PropertySet getLocalScripts() {
    Function f = unit.entry(entryOf.Public, "getLocalScripts");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    PropertySet localProps = null;
    MutablePBased state = getState();
    if (state != null) {
      // The scripts in the per-view state are a separate store from the global set used by
      // getScript and putScript.
      localProps = (PropertySet) state.getProperty("-5205");
    }
    return (PropertySet)f.exitFunction(localProps);
  } 


  /**
    * Get a reference to a Script with the given name.  The reference
    * will be a TerminalScript object.
    * @param  name Name of the Script
    * @return TerminalScript reference to a Script with the given name, or null if there is none.
    */

  public TerminalScript getScript(String name) {
    Function f = unit.entry(entryOf.Public, "getScript");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    TerminalScript mScript = null;
    if (name != null) {
      if (f.isTracing(classOf.Detail)) f.print("(B) script name (name:" + name + ")");
      PropertySet mMap = (PropertySet) getGlobalScripts();
      if (mMap != null) {
        // Each call builds a new TerminalScript from the stored definition, using the default
        // timeout and the 3270 (24x80) type when those values are absent.
        PropertySet mScriptDef = (PropertySet) mMap.getProperty(name);
        if (mScriptDef != null) {
          mScript = new TerminalScript();
          mScript.setName(name);
          mScript.setText((String)mScriptDef.getProperty("-3008", ""));
          mScript.setDefaultTimeout(((Integer)mScriptDef.getProperty("-5206", new Integer(DEFAULT_TIMEOUT))).intValue());
          mScript.setScriptTerminalType((String)mScriptDef.getProperty("-5214", "IBM 3270 (24x80)"));
        }
      }
    }
    return (TerminalScript)f.exitFunction(mScript);
  }

  /**
    * Put a reference of the given Script into the TerminalScriptMgr.
    * @param  mScript TerminalScript to add to the TerminalScriptMgr.
    */
  public boolean putScript(TerminalScript mScript) {
    Function f = unit.entry(entryOf.Public, "putScript");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    boolean result = false;
    // A script needs a non-empty name and an existing global set; a stored script with the same
    // name is replaced.
    if (mScript != null && mScript.getName() != null && !mScript.getName().equals("")) {
      if (f.isTracing(classOf.Detail)) f.print("(B) script name (script:" + mScript.getName() + ")");
      PropertySet mMap = (PropertySet) getGlobalScripts();
      if (mMap != null) {
        PropertySet mScriptDef = new PropertySet();
        mScriptDef.putProperty("-3008", mScript.getText());
        mScriptDef.putProperty("-5206", mScript.getDefaultTimeout());
        mScriptDef.putProperty("-5214", mScript.getScriptTerminalType());
        mMap.putProperty(mScript.getName(), mScriptDef);
        result = true;
      }
    }
    return f.exitFunction(result);
  } 

  /**
    * Remove a TerminalScript from the TerminalScriptMgr if it exists with the 
    * given name.
    * @param  name Name of the TerminalScript to remove.
    */
  public boolean removeScript(String name) {
    Function f = unit.entry(entryOf.Public, "removeScript");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    boolean result = false;
    if (name != null && !name.equals("")) {
      if (f.isTracing(classOf.Detail)) f.print("(B) remove (name:" + name + ")");
      PropertySet mMap = (PropertySet) getGlobalScripts();
      // Returns true whenever the global set exists, even if no script has that name.
      if (mMap != null) {
        mMap.removeProperty(name);
        result = true;
      }
    }
    return f.exitFunction(result);
  }

  public Enumeration scripts() {
    PropertySet mMap = (PropertySet) getGlobalScripts();
    // No global set gives an empty enumeration rather than null.
    if (mMap == null) {
      return (new Vector()).elements();
    } else {
      return mMap.propertyNames();
    }
  }

  //================================================================
  //
  //  TerminalScriptMgr Interface
  // 
  //================================================================

  /**
    * Get the script name that is to be run when the host connection
    * has been established.
    * @return String name of the startup script.
    */
  public String getStartupScript() { 
    Function f = unit.entry(entryOf.Public, "getStartupScript");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    String  script = "";
    // Reads the startup script name from state, not from the startupScriptName field; without
    // state the result is "".
    MutablePBased state = getState();
    if (state != null) script =
        (String) state.getProperty("-5204");
    return (String)f.exitFunction(script);
  }

  /**
    * Set the script name that is to be run after the host terminal 
    * connection has been established.  Only one Script can be the startup
    * script.  An empty name clears the startup script; otherwise the state
    * is only updated if the script exists.
    * @param  startupScript  Name of a Script to be the startup script.
    */
  public boolean setStartupScript(String startupScript) { 
    Function f = unit.entry(entryOf.Public, "setStartupScript");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    boolean result = false;
    String script = "";
    if (startupScript == null) {
      script = "";
    } else {
      script = startupScript;
      if (f.isTracing(classOf.Detail)) f.print("(B) (name:" + startupScript + ")");
    }
    MutablePBased state = getState();

    // set the script name
    if (script.equals("")) {
      if (state != null) state.putProperty("-5204", "");
      result = true;
    } else if (getScript(script) != null) {
      if (state != null) state.putProperty("-5204", script);
      result = true;
    }

    // cache the parameter
    startupScriptName = script;

    return f.exitFunction(result);
  }

  /**
    * Returns TRUE if the player is active; otherwise, FALSE
    */
  public boolean isPlayerActive() { 
    Function f = unit.entry(entryOf.Public, "isPlayerActive");
    // Reports the player flag, which stopPlayer and the script-ended event clear.
    return f.exitFunction(scriptActive);
  }

  /**
    * Returns TRUE if the recorder is active; otherwise, FALSE
    */
  public boolean isRecorderActive() { 
    Function f = unit.entry(entryOf.Public, "isRecorderActive");
    return f.exitFunction(recorderActive);
  }

  /**
    *  Leverage on the RuntimeListener for state information as
    *  well as the updates of scripting activities 
    */
  public void addScriptListener(TerminalScript.RuntimeListener  l) {
    Function f = unit.entry(entryOf.Public, "addScriptListener");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // Listeners can only be added once the script object exists; before that, the call does
    // nothing.
    if (mTerminalScript != null) mTerminalScript.addRuntimeListener(l);
    f.exit();
  }

  public void removeScriptListener(TerminalScript.RuntimeListener  l) {
    Function f = unit.entry(entryOf.Public, "removeScriptListener");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    if (mTerminalScript != null) mTerminalScript.removeRuntimeListener(l);
    f.exit();
  }


  //================================================================
  //
  //  TerminalScriptMonitor Interface
  // 
  //================================================================

  private boolean _abortScript=false;

  public boolean checkAbort() {
    Function f = unit.entry(entryOf.Public, "TerminalSessionMonitor:checkAbort");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");
    // Reports an abort as soon as the player flag is cleared, for example by stopPlayer or the
    // script-ended event.
    return f.exitFunction(!scriptActive);
  }
  
  public TerminalInterface getTerminalAdapter() {
    Function f = unit.entry(entryOf.Public, "TerminalSessionMonitor:getTerminalAdapter");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    f.exitFunction(mTerminal);
    return mTerminalScript;
  }

  public Object getSymbolValue(String arg)
  {
    Function f = unit.entry(entryOf.Public, "getSymbolValue");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    Object _ret = null;

    // Returns null when there is no workspace or model context, or when the lookup throws; the
    // adapter uses it for terminalHost, terminalPort, terminalType and terminalReconnect.
    try {
      Workspace _workspace = getWorkspace();
      if (_workspace!=null) {
        if (f.isTracing(classOf.Detail)) f.print("(B) _workspace is not null");
        PropertyContextPool _pool = _workspace.getModelContext();
        if (_pool!=null) {
          _ret = _pool.getProperty(arg);
          if (f.isTracing(classOf.Detail)) f.print("(C) (arg:" + arg + ")(_ret:" + _ret + ")");
        }
      }
    } catch (Exception e) {
      if (f.isTracing(classOf.Error)) f.print("(D) getSymbolValue Exception (e:" + e + ")");
    }

    f.exitFunction(_ret);
    return _ret;
  }


  //======================================================================
  //
  //  I/O Screen simulation for dumb terminal scripting
  //
  // called from TerminalScript to manipulate terminal screen
  //======================================================================

  public Container contentPane() {

    Applet myApplet = null;
    // The applet in a browser client; null elsewhere.
    if (CNPGlobalAppContext.isBrowserClient()) {

       // Applet should exist in the appContext
       if (appContext != null) {
          myApplet = appContext.getApplet();
       }
       else {
          myApplet = CNPAppContextMgr.getSafeApplet();
       }
    }
    return myApplet;
  }

  public void hide() {
    // mTerminal must be non-null, so these calls are only valid between createTerminalPanel and
    // cleanup.
    mTerminal.setVisible(false);
  }

  public void show() {
    mTerminal.setVisible(true);
  }

  public int    prompt(Properties props) {
    // Shows nothing and always returns 0.
    return 0;
  }

  public int    msg(Properties props) {
    return 0;
  }


  //================================================================
  //
  //  RuntimeListener interface
  // 
  //================================================================

  /** method override from interface
    * Updates the toolbar with the script state.
    * @param event TerminalScript.StateEvent 
    */
  public void scriptStateEvent(TerminalScript.StateEvent event) {

    Function f = unit.entry(entryOf.Public, "scriptStateEvent");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // States other than 3 only refresh the toolbar; the recorder flag is never changed by these
    // events.
    int _state = event.getState();
    if (f.isTracing(classOf.Detail)) f.print("(B) (_state:" + _state + ")");

    // script ended
    if (_state == 3) {
      scriptActive = false;
    } 

    // show script state on toolbar
    updateToolbar();
    f.exit();
  }

  /** method override from interface
    * @param event TerminalScript.StateEvent 
    */
  public void scriptPromptEvent(TerminalScript.StateEvent event) {

    Function f = unit.entry(entryOf.Public, "scriptPromptEvent");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // Prompt events are only traced.
    f.exit();
  }

  /** method override from interface
    * @param event TerminalScript.StateEvent 
    */
  public void scriptMsgEvent(TerminalScript.StateEvent event) {

    Function f = unit.entry(entryOf.Public, "scriptMsgEvent");
    if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + instanceID + ")");

    // Message events are only traced.
    f.exit();
  }

} // class TerminalEmulatorAdapter
