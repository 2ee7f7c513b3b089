package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;

/**
 * This Script Object is the basis for Both Recording and Playing Scripts. The
 * Recorder translates the Java Event Stream for the Terminal into specially
 * formated Strings that record the users interaction with the Terminal Dialog.
 * The Player Evaluates and Executes these Cmd Strings to Invoke Java Bean like
 * Actions on the Terminal Emulator.
 */

public class TerminalScript implements Runnable, TerminalInterface {
	// trace object
	static Unit unit = null;

	static {
		// get an instance of a Unit
		unit = new Unit("TerminalScript", "candle.fw.pres.dialogs", "1.1");
	}

	// state definitions
	public static final int STATE_EMPTY = 0;
	public static final int STATE_RECORDING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_STOPPED = 3;

	// timeout constants, Milli-Seconds
	static final int MAX_DEFAULT_TIMEOUT = 300000; // 5 Minutes
	static final int MIN_DEFAULT_TIMEOUT = 1000; // 1 Second
	static final int DEFAULT_TIMEOUT = 60000; // 1 Minute

	// general script instance variables
	Object objLock = new Object();
	int state = STATE_EMPTY;
	boolean active = false;
	int defaultTimeout = DEFAULT_TIMEOUT;
	int currentTimeout = DEFAULT_TIMEOUT;
	Thread runThread = null;
	boolean stopRequested = false;

	String scriptName = null;
	String scriptText = null;
	String scriptTerminalType = null;
	StringBuffer inpBuff = new StringBuffer(1024);

	// Recorder specific instance variables
	Vector cmdList = null;

	/**
	 * AIDKey table element definition
	 */
	class AIDKey {
		String extKey; // External String key descriptor for this key value
		String intKey; // Terminal Emulator key value
		int type; // definition of key type

		public AIDKey(String extKey, String intKey, int type) {
			this.extKey = extKey;
			this.intKey = intKey;
			this.type = type;
		}

		public String toString() {
			return new String(extKey + "," + intKey + "," + type);
		}
	}// AIDKey

	public interface AIDKeyType {
		public static final int AIDKEYONLY = 1;

		public static final int DATACURSORAID = 2;

		public static final int INTERNALONLY = 3;
	}

	public interface RuntimeListener extends EventListener {
		public void scriptStateEvent(StateEvent event);

		public void scriptPromptEvent(StateEvent event);

		public void scriptMsgEvent(StateEvent event);
	}

	/**
	 * Class StateEvent
	 * 
	 */
	public static class StateEvent extends EventObject {
		private int state;

		private final TerminalScript terminalScript;

		/**
		 * @param script
		 * @param source
		 * @param state
		 */
		public StateEvent(
			final TerminalScript script,
			final Object source,
			final int state) {
			super(source);

			terminalScript = script;
			this.state = state;
		}

		/**
		 * Getter for the state property.
		 * 
		 * @return the state property value
		 */
		public int getState() {
			return (state);
		}

	}

	/**
	 * Creates an empty script.
	 */
	public TerminalScript() {
		String method = "TerminalScript";
		Function function = unit.entry(entryOf.Public, method);

		function.exit();
	}

	/**
	 * @return the script name
	 */
	public String getName() {
		String method = "getName";
		Function function = unit.entry(entryOf.Public, method);

		return ((String) function.exitFunction(scriptName));
	}

	/**
	 * This is used to set the Script Name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		String method = "setName";
		Function function = unit.entry(entryOf.Public, method);

		if (name != null) {
			scriptName = name;
		} else {
			scriptName = "";
		}
		function.exit();
	}

	/**
	 * This is used to Get the Entire Script as a text string.
	 * 
	 * @return String Terminal Script Text
	 */
	public String getText() {
		String method = "getText";
		Function function = unit.entry(entryOf.Public, method);

		return ((String) function.exitFunction(scriptText));
	}

	/**
	 * This is used to set the Entirety of the Script as a string
	 * 
	 * @param text
	 */
	public void setText(String text) {
		String method = "setText";
		Function function = unit.entry(entryOf.Public, method);

		scriptText = text;
		function.exit();
	}

	/**
	 * This is used to get the Terminal Type for this Script in Standard
	 * Identifier Format String
	 * 
	 * @return String Terminal Type
	 */
	public String getScriptTerminalType() {
		String method = "getScriptTerminalType";
		Function function = unit.entry(entryOf.Public, method);

		return ((String) function.exitFunction(scriptTerminalType));
	}

	/**
	 * This is used to set the Terminal Type for this Script
	 * 
	 * @param terminalType
	 */
	public void setScriptTerminalType(String terminalType) {
		String method = "setScriptTerminalType";
		Function function = unit.entry(entryOf.Public, method);

		if (terminalType == null) {
			scriptTerminalType = "IBM 3270 (24x80)";
		} else {
			scriptTerminalType = terminalType;
		}
		function.exit();
	}

	/**
	 * This is used to Retrieve the default timeout value
	 * 
	 * @return int
	 */
	public int getDefaultTimeout() {
		String method = "getDefaultTimeout";
		Function function = unit.entry(entryOf.Public, method);

		return (function.exitFunction(defaultTimeout));
	}

	/**
	 * setDefaultTimeout - This function is used to set the default timeout
	 * value in Milliseconds. Values outside MIN_DEFAULT_TIMEOUT and
	 * MAX_DEFAULT_TIMEOUT fall back to DEFAULT_TIMEOUT.
	 * 
	 * @param timeout
	 */
	public void setDefaultTimeout(int timeout) {
		String method = "setDefaultTimeout";
		Function function = unit.entry(entryOf.Public, method);

		// An out-of-range value is not clamped but replaced with the one-minute default. For
		// example, 500 or 400000 both give 60000.
		if (timeout < MIN_DEFAULT_TIMEOUT || timeout > MAX_DEFAULT_TIMEOUT) {
			defaultTimeout = DEFAULT_TIMEOUT;
		} else {
			defaultTimeout = timeout;
		}
		function.exit();
	}

	/**
	 * getState()
	 * 
	 * @return int
	 */
	public int getState() {
		String method = "getState";
		Function function = unit.entry(entryOf.Public, method);

		return (function.exitFunction(state));
	}

	/**
	 * The record method is used to Start Recording of a Script for the running
	 * TerminalDialog into which this Bean has been provided.
	 */
	public void record() {
		String method = "record";
		Function function = unit.entry(entryOf.Public, method);

		if (function.isTracing(classOf.Detail)) {
			function.print("StartRecorder:" + getName());
		}

		state = STATE_RECORDING;
		stopRequested = false;
		runThread = new Thread(this);
		runThread.start();

		function.exit();
	}

	/**
	 * The play method is used to Start the Execution of a Script for the
	 * running TerminalDialog into which this Bean has been provided.
	 */
	public void play() {
		String method = "play";
		Function function = unit.entry(entryOf.Public, method);

		if (function.isTracing(classOf.Detail)) {
			function.print("StartPlayer:" + getName());
		}

		state = STATE_PLAYING;
		runThread = new Thread(this);
		runThread.start();

		function.exit();
	}

	/**
	 * This File is designed to be run on its Own Thread. Once the Script is
	 * either Played or Recorded, Control is handed off from the State Variable
	 * defined here to the Appropriate Handler.
	 */
	public void run() {
		String method = "run";
		Function function = unit.entry(entryOf.Public, method);

		// set a few instance variables
		active = true;
		// Every run starts from the default timeout, so a change made with
		// setDefaultTimeout(Object[]) during an earlier run does not carry into the next one.
		currentTimeout = defaultTimeout;

		// kick off recorder or player
		if (state == STATE_RECORDING) {
			runRecorder();
		} else if (state == STATE_PLAYING) {
			runPlayer();
		} else if (function.isTracing(classOf.Error)) {
			function.print("Script.run." + "Unknown State:" + state);
		}
		function.exit();
	}

	/**
	 * The stop method is used to Stop the recording or Execution of a script
	 * for the running TerminalDialog into which this Bean has been provided.
	 */
	public void stop() {
		String method = "stop";
		Function function = unit.entry(entryOf.Public, method);

		// Clear the flag before notifying, so that a recorder woken by notify() or a player
		// polling checkAbort() already sees the script as inactive.
		active = false;

		synchronized (objLock) {
			// This wakes the recorder blocked in runRecorder. If stop() runs before the recorder
			// reaches objLock.wait(), the recorded request keeps the recorder from waiting.
			stopRequested = true;
			objLock.notify();
		}
		function.exit();
	}

	/**
	 * This is the base Recorder Method. NOTE: The ordering in this code is
	 * critical.
	 */
	// You might not want to extend the basic behavior
	// of the media player but the stop function
	// synchronizes on the objLock.
	public void runRecorder() {
		String method = "runRecorder";
		Function function = unit.entry(entryOf.Public, method);

		try {
			fireStateEvent(STATE_RECORDING);

			inpBuff.setLength(0);
			// Enumeration for the command List
			if (cmdList == null) {
				cmdList = new Vector();
			}
			// The list is reused across recordings and cleared here, so the new script text holds
			// only this session's commands.
			cmdList.removeAllElements();

			// start initialize any Recorder Stuff
			recorderInit();

			// record the current timeout value
			cmdList.addElement("setDefaultTimeout(" + defaultTimeout + ");");
		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("Exception in Recorder:" + e);
			}
		}

		// Block here until we are stopped from the stop() method.
		synchronized (objLock) {
			try {
				// The recorder stays here until stop() notifies objLock. An interrupt also ends
				// the wait, and the recorder then stops as if stop() had been called.
				while (!stopRequested) {
					objLock.wait();
				}
			} catch (InterruptedException e) {
				if (function.isTracing(classOf.Error)) {
					function.print("Object Lock Wait Exception" + e);
				}
			}
		}

		// clean up recorder stop requests
		if (function.isTracing(classOf.Detail)) {
			function.print("Recorder Stopped");
		}

		// terminate any Recorder Stuff
		recorderTerm();

		// copy the command list over to the script list, separating each
		// statement
		// generate a new line termination on each string
		StringBuffer scriptBuff = new StringBuffer(2048);
		// Each command becomes one line of scriptText. For example, with the default timeout the
		// text starts with "setDefaultTimeout(60000);\n".
		Enumeration enum0 = cmdList.elements();
		while (enum0.hasMoreElements()) {
			String cmdStr = (String) enum0.nextElement();
			scriptBuff.append(cmdStr + "\n");
		}
		scriptText = scriptBuff.toString();

		// set new state
		state = STATE_STOPPED;
		fireStateEvent(STATE_STOPPED);
		function.exit();
	}

	/**
	 * This is a default stub. It does nothing.
	 */
	public void recorderInit() {
		// stub do nothing
	}

	/**
	 * This is a default stub. It does nothing.
	 */
	public void recorderTerm() {
		// stub do nothing
	}

	// You might not want to extend the basic behavior
	// of the media player but the stop function
	// synchronizes on the objLock.
	public void runPlayer() {
		String method = "runPlayer";
		Function function = unit.entry(entryOf.Public, method);

		// start playing the script
		try {
			// slight delay at start of execution before evaluation
			try {
				// Playback waits one second before evaluation starts. An interrupt only cuts this
				// pause short.
				Thread.sleep(1000);
			} catch (Exception e) {
				// ignore errors
			}

			// fire off a start event, then begin evaluation
			fireStateEvent(STATE_PLAYING);
			evaluate();
		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("Exception:" + e);
			}
		}

		if (function.isTracing(classOf.Detail)) {
			function.print("Player Stopped");
		}

		// set state and fire event that we have stopped
		active = false;
		state = STATE_STOPPED;
		fireStateEvent(STATE_STOPPED);
		function.exit();
	}

	/**
	 * This is a default stub. It does nothing.
	 */
	public void evaluate() {
		// stub do nothing
	}

	/**
	 * 
	 * @return boolean true once the script is no longer active
	 */
	boolean checkAbort() {
		return (!active);
	}

	/**
	 * This is a default stub. It does nothing.
	 * 
	 * @return int
	 */
	public int Show() {
		return (0);
	}

	/**
	 * This is a default stub. It does nothing.
	 * 
	 * @return int
	 */
	public int Hide() {
		return (0);
	}

	/**
	 * addRuntimeListener - This function is used to add a runtime listener
	 *            for the script
	 * @param l
	 */
	public synchronized void addRuntimeListener(RuntimeListener l) {
		String method = "addRuntimeListener";
		Function function = unit.entry(entryOf.Public, method);

		if (listeners == null) {
			listeners = new java.util.Vector();
		}
		listeners.addElement(l);
		function.exit();
	}

	/**
	 * removeRuntimeListener - This function is used to remove the runtime
	 *            listener previously set for the script
	 * @param l
	 */
	public synchronized void removeRuntimeListener(RuntimeListener l) {
		String method = "removeRuntimeListener";
		Function function = unit.entry(entryOf.Public, method);

		if (listeners == null) {
			// This early return skips function.exit(), so the trace records no exit for a removal
			// made before any listener was added.
			return;
		}
		listeners.removeElement(l);
		function.exit();
	}

	/**
	 * Fire a state event to any listeners who happen to be interested in the
	 * state changes.
	 */
	public void fireStateEvent(int scriptState) {
		String method = "fireStateEvent";
		Function function = unit.entry(entryOf.Public, method);

		Vector localListeners;

		synchronized (this)
		{
			if (listeners == null) // Nothing to do...
			{
				// This early return skips function.exit(), so no exit is traced when there are no
				// listeners.
				return;
			}
			// copy so the listener list may change while events are dispatched
			localListeners = (Vector) listeners.clone();
		}
		StateEvent event =
			new StateEvent(this, this
		, scriptState);
		for (int i = 0; i < localListeners.size(); ++i) {
			RuntimeListener rl =
				(RuntimeListener) localListeners.elementAt(i);
			if (function.isTracing(classOf.Detail)) {
				function.print("firing scriptStateEvent.State:" + event);
			}
			rl.scriptStateEvent(event);
		}
		function.exit();
	}

	// registered runtime listeners
	private transient Vector listeners = null;


	// utility methods 

	/**
	 * This method will take a null terminated string and trim off the nulls and
	 * other control characters at both ends of the string
	 * 
	 * @param string
	 * @return String
	 */
	public String trimNulls(String string) {
		int cursor = 0, endCursor = string.length();
		char cbuff[] = string.toCharArray();

		// trimming the start
		while (cursor < endCursor && cbuff[cursor] < ' ') {
			cursor++;
		}

		// trimming the end 
		while (cursor < endCursor && cbuff[endCursor - 1] < ' ') {
			endCursor--;
		}

		// return the trimmed out string buffer
		if (cursor > 0 || endCursor < string.length()) {
			return (string.substring(cursor, endCursor));
		} else {
			return (string);
		}
	}

	/**
	 * This method trims off the trailing blanks and space at the end of a
	 * string
	 * 
	 * @param string
	 * @return String
	 */
	public String trimBlanks(String string) {
		int cursor = 0, endCursor = string.length();
		char cbuff[] = string.toCharArray();

		// trimming the end 
		while (cursor < endCursor && cbuff[endCursor - 1] <= ' ') {
			endCursor--;
		}

		// return the trimmed out string buffer
		if (cursor > 0 || endCursor < string.length()) {
			return (string.substring(cursor, endCursor));
		} else {
			return (string);
		}
	}

	@Override
	public int getScreenRows() {
		return 0;
	}

	@Override
	public int getScreenCols() {
		return 0;
	}

	@Override
	public int sendString(Object[] args) {
		return 0;
	}

	@Override
	public int sendKey(Object[] args) {
		return 0;
	}

	@Override
	public int sendBuffer(Object[] args) {
		return 0;
	}

	@Override
	public int getCursor() {
		return 0;
	}

	@Override
	public int getCursorCol() {
		return 0;
	}

	@Override
	public int getCursorRow() {
		return 0;
	}

	@Override
	public int setCursor(Object[] args) {
		return 0;
	}

	@Override
	public String getString(Object[] args) {
		return null;
	}

	@Override
	public int setString(Object[] args) {
		return 0;
	}

	@Override
	public String getField(Object[] args) {
		return null;
	}

	@Override
	public int setField(Object[] args) {
		return 0;
	}

	@Override
	public int findString(Object[] args) {
		return 0;
	}

	@Override
	public int WaitForScreen(Object[] args) {
		return 0;
	}

	@Override
	public int WaitForString(Object[] args) {
		return 0;
	}

	@Override
	public int Disconnect() {
		return 0;
	}

	@Override
	public int Connect(Object[] args) {
		return 0;
	}

	@Override
	public int getDefaultTimeout(Object[] args) {
		return (currentTimeout);
	}

	/**
	 * 
	 * @param args[]
	 * @return int
	 */
	public int setDefaultTimeout(Object[] args) {
		int retCode = currentTimeout;
		int timeout = currentTimeout;

		// check input and convert to something viewable as an integer
		if (args == null) {
			retCode = defaultTimeout;
		} else if (args.length == 0) {
			// An empty array resets the current timeout to the default and returns the previous
			// current value.
			currentTimeout = defaultTimeout;
		} else if (args[0] instanceof Number) {
			timeout = ((Number) args[0]).intValue();
			// -1 selects the default timeout. Any other value is clamped to the 1000..300000 ms
			// range, so 0 becomes 1000 and 600000 becomes 300000.
			if (timeout == -1) {
				timeout = defaultTimeout;
			}
			if (timeout < MIN_DEFAULT_TIMEOUT) {
				timeout = MIN_DEFAULT_TIMEOUT;
			}
			if (timeout > MAX_DEFAULT_TIMEOUT) {
				timeout = MAX_DEFAULT_TIMEOUT;
			}

			// if everything is good change current timeout
			currentTimeout = timeout;
		} else {
			// Arguments that are not a Number change nothing and return the current timeout.
			retCode = currentTimeout;
		}
		// The return value is the timeout in force before the call, or defaultTimeout when args is
		// null.
		return (retCode);
	}

	@Override
	public int getFontSize() {
		return 0;
	}

	@Override
	public int setFontSize(Object[] args) {
		return 0;
	}

}
