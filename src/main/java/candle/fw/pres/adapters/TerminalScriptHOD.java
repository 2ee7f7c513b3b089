/*
 * Records and plays back scripts against an IBM Host On-Demand 3270 terminal through the ECL
 * presentation space (PS) and operator information area (OIA). For recording, recorderInit
 * registers this object for PS, send-key and OIA events: sendKeys collects typed text,
 * recordScreen turns each AID key press into script command strings in cmdList, and OIAEvent
 * appends WaitForScreen() once a screen change is followed by unlocked input. For playback,
 * evaluate waits for the terminal to unlock, listens for PS events and runs the script text, which
 * calls the TerminalInterface methods here. The mPSEvent flag links the two halves: PSNotifyEvent
 * sets it, and OIAEvent or WaitForScreen clear it.
 */
package candle.fw.pres.adapters;

import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.eNetwork.ECL.ECLErr;
import com.ibm.eNetwork.ECL.ECLField;
import com.ibm.eNetwork.ECL.ECLFieldList;
import com.ibm.eNetwork.ECL.ECLOIA;
import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.eNetwork.ECL.ECLSession;
import com.ibm.eNetwork.ECL.event.ECLPSEvent;
import com.ibm.eNetwork.ECL.event.ECLPSListener;
import com.ibm.eNetwork.beans.HOD.Session;
import com.ibm.eNetwork.beans.HOD.Terminal;
import com.ibm.eNetwork.beans.HOD.event.OIAEvent;
import com.ibm.eNetwork.beans.HOD.event.OIAListener;
import com.ibm.eNetwork.beans.HOD.event.SendKeyEvent;
import com.ibm.eNetwork.beans.HOD.event.SendKeyListener;

public class TerminalScriptHOD extends TerminalScript implements
		TerminalInterface, SendKeyListener, OIAListener, ECLPSListener {
	private Terminal _terminal = null;
	private Session _sess = null;
	/**
	 * Session, presentation space and OIA are fetched once in the constructor, and every later
	 * screen call goes through these cached objects.
	 */
	private ECLSession _session = null;
	private ECLPS _ps = null;
	private ECLOIA _oia = null;
	private TerminalScriptMonitor _monitor = null;
	/**
	 * Set by PSNotifyEvent when the screen changes and cleared only after the OIA status flags
	 * above the low four bits read zero, so a true value means "screen changed, input not yet seen
	 * unlocked".
	 */
	boolean mPSEvent = false;
	boolean mWaitActive = false;
	private static final int MAX_WAIT  = 300000;   // 300 seconds

	/**
	 * Pairs a script-level key name (extKey) with the bracketed form passed to ECL SendKeys
	 * (intKey), plus an AIDKeyType value that decides how the recorder handles the key.
	 */
	class AIDKey {
		String extKey;
		String intKey;
		int type;

		public AIDKey(String e, String i, int t) {
			extKey = e;
			intKey = i;
			type = t;
		}

		public String toString() {
			return new String(extKey + "," + intKey + "," + type);
		}
	};

	/**
	 * Lookup table searched linearly in both directions; for example "F3" maps to "[pf3]" and
	 * "[pf3]" maps back to "F3". The first match wins, so a duplicate entry would shadow any later
	 * one.
	 */
	private AIDKey aidKeys[] = { new AIDKey("ENTER", "[enter]", AIDKeyType.DATACURSORAID),
			new AIDKey("F1", "[pf1]", AIDKeyType.DATACURSORAID), new AIDKey("F2", "[pf2]", AIDKeyType.DATACURSORAID),
			new AIDKey("F3", "[pf3]", AIDKeyType.DATACURSORAID), new AIDKey("F4", "[pf4]", AIDKeyType.DATACURSORAID),
			new AIDKey("F5", "[pf5]", AIDKeyType.DATACURSORAID), new AIDKey("F6", "[pf6]", AIDKeyType.DATACURSORAID),
			new AIDKey("F7", "[pf7]", AIDKeyType.DATACURSORAID), new AIDKey("F8", "[pf8]", AIDKeyType.DATACURSORAID),
			new AIDKey("F9", "[pf9]", AIDKeyType.DATACURSORAID), new AIDKey("F10", "[pf10]", AIDKeyType.DATACURSORAID),
			new AIDKey("F11", "[pf11]", AIDKeyType.DATACURSORAID), new AIDKey("F12", "[pf12]", AIDKeyType.DATACURSORAID),
			new AIDKey("F13", "[pf13]", AIDKeyType.DATACURSORAID), new AIDKey("F14", "[pf14]", AIDKeyType.DATACURSORAID),
			new AIDKey("F15", "[pf15]", AIDKeyType.DATACURSORAID), new AIDKey("F16", "[pf16]", AIDKeyType.DATACURSORAID),
			new AIDKey("F17", "[pf17]", AIDKeyType.DATACURSORAID), new AIDKey("F18", "[pf18]", AIDKeyType.DATACURSORAID),
			new AIDKey("F19", "[pf19]", AIDKeyType.DATACURSORAID), new AIDKey("F20", "[pf20]", AIDKeyType.DATACURSORAID),
			new AIDKey("F21", "[pf21]", AIDKeyType.DATACURSORAID), new AIDKey("F22", "[pf22]", AIDKeyType.DATACURSORAID),
			new AIDKey("F23", "[pf23]", AIDKeyType.DATACURSORAID), new AIDKey("F24", "[pf24]", AIDKeyType.DATACURSORAID),
			new AIDKey("PA1", "[pa1]", AIDKeyType.AIDKEYONLY), new AIDKey("PA2", "[pa2]", AIDKeyType.AIDKEYONLY),
			new AIDKey("PA3", "[pa3]", AIDKeyType.AIDKEYONLY), new AIDKey("CLEAR", "[clear]", AIDKeyType.AIDKEYONLY),
			new AIDKey("RESET", "[reset]", AIDKeyType.AIDKEYONLY), new AIDKey("SYS_REQ", "[sysreq]", AIDKeyType.AIDKEYONLY),
			new AIDKey("TAB", "[tab]", AIDKeyType.INTERNALONLY), new AIDKey("HOME", "[home]", AIDKeyType.INTERNALONLY),
			new AIDKey("ERASE_EOF", "[eraseeof]", AIDKeyType.INTERNALONLY), new AIDKey("ERASE_INPUT", "[erinp]", AIDKeyType.INTERNALONLY),
			new AIDKey("FIELD_MARK", "[fieldmark]", AIDKeyType.INTERNALONLY) };

	/**
	 * AIDKEYONLY keys are recorded as a bare SendKey, DATACURSORAID keys also record every field
	 * and the cursor first, and INTERNALONLY keys are only added to the pending input buffer.
	 */
	public interface AIDKeyType {
		public static final int AIDKEYONLY = 1;
		public static final int DATACURSORAID = 2;
		public static final int INTERNALONLY = 3;
	}

	/**
	 * Both arguments are required, and the ECL objects are taken from the terminal here, so the
	 * terminal must already have an ECL session.
	 */
	public TerminalScriptHOD(Terminal terminal, TerminalScriptMonitor monitor) {
		Function f = null;
		f = unit.entry(entryOf.Public, "TerminalScriptHOD_CTR");
		if (terminal == null || monitor == null) {
			throw new NullPointerException();
		} else {
			_monitor = monitor;
			_terminal = terminal;
			_session = _terminal.getECLSession();
			_ps = _session.GetPS();
			_oia = _session.GetOIA();
			if (f.isTracing(classOf.Detail)) {
				f.print("Terminal:" + terminal + " Session:" + _session +
						" PS:" + _ps + " OIA:" + _oia + " Session.CommReady:"
						+ _session.IsCommReady());
			}
			f.exit();
		}
	}

	/**
	 * Must be paired with recorderTerm, which removes the same three registrations; exceptions are
	 * only traced, so a failed registration leaves recording silently partial.
	 */
	public void recorderInit() {
		Function f = null;
		f = unit.entry(entryOf.Public, "recorderInit");
		try {
			_ps.RegisterPSEvent(this, 1);
			_terminal.addSendKeyListener(this);
			_terminal.addOIAListener(this);
		} catch (Exception e) {
			if (f.isTracing(classOf.Error)) {
				f.print("Exception in Recorder:" + e);
			}
		}
		f.exit();
	}

	public void recorderTerm() {
		Function f = null;
		f = unit.entry(entryOf.Public, "recorderTerm");
		try {
			_ps.UnregisterPSEvent(this, 1);
			_terminal.removeSendKeyListener(this);
			_terminal.removeOIAListener(this);
		} catch (Exception e) {
			if (f.isTracing(classOf.Error)) {
				f.print("Exception in Recorder:" + e);
			}
		}
		f.exit();
	}

	/**
	 * Runs the loaded scriptText against the live session, first waiting for the keyboard to
	 * unlock so the first command is not sent while input is inhibited.
	 */
	public void evaluate() {
		Function f = null;
		f = unit.entry(entryOf.Public, "evaluate");
		try {
			// wait up to 120 seconds for the terminal to become unlocked
			if (_session.IsCommStarted()) {
				int count = 120;
				// Polls once per second. If the flags never clear, the post-decrement leaves count
				// at -1 after 120 checks, but a break on the last check leaves it at 0, so only a
				// real timeout reaches the branch below.
				while (count-- > 0) {
					if ((_oia.GetStatusFlags() & 0xfffffff0L) == 0) {
						break;
					} else {
						try {
							Thread.sleep(1000);
						} catch (Exception ex) {
						}
					}
				}
				// A timeout only shows the terminal and traces an error; the script still runs.
				if (count < 0) {
					_terminal.setVisible(true);
					if (f.isTracing(classOf.Error)) {
						f.print("Starting Script Start failure, Terminal not unlocked. Script: "
								+ scriptName);
					}
				}
			}
			// PS events must be received during playback, because WaitForScreen depends on
			// PSNotifyEvent setting mPSEvent.
			_ps.RegisterPSEvent(this, 1);
			if (f.isTracing(classOf.Detail)) {
				f.print("Starting Script" + scriptName);
			}
			try {
				// The script engine calls back into this object through the monitor for each
				// command, so it blocks here until the script ends or throws.
				TerminalScriptYaccClass.evaluate(_monitor, scriptText, false);
			} catch (Exception e) {
				if (f.isTracing(classOf.Detail)) {
					f.print("Script Aborted:" + e.toString());
				}
				f.exit();
			}
			_terminal.setVisible(true);
			// Balances the registration made above so that PS events stop after playback.
			_ps.UnregisterPSEvent(this, 1);
		} catch (Exception e) {
			if (f.isTracing(classOf.Error)) {
				f.print("Exception in Player:" + e);
			}
		}
		f.exit();
	}

	/**
	 * Recorder callback for OIA state changes; it only acts once the new state has no bits set
	 * above the low four.
	 */
	public void OIAEvent(OIAEvent e) {
		Function f = null;
		f = unit.entry(entryOf.NoTrace, "OIAEvent");
		long newState = 0;
		newState = e.getNewState();
		if (f.isTracing(classOf.Detail)) {
			f.print("OAIEvent:InputInhibited:" +
					_oia.InputInhibited() + " OAIState:" +
					newState + " PSEvent:" + mPSEvent + " Active:" +
					active + " State:" + state);
		}
		if (_oia != null) {
			if ((newState & 0xfffffff0L) == 0) {
				if (active && (state == 1)) {
					if (mPSEvent) {
						// Recording a wait here makes playback pause after each host screen update
						// before it replays the next input.
						cmdList.addElement("WaitForScreen();");
					}
				} else if (active  && (state ==  2)) {
					if (mPSEvent) {
					}
				}
				mPSEvent = false;
			}
		}
	}

	/**
	 * Raises the flag on any PS change. It is consumed by OIAEvent during recording and by
	 * WaitForScreen during playback.
	 */
	public void PSNotifyEvent(ECLPSEvent e) {
		Function f = null;
		f = unit.entry(entryOf.NoTrace, "PSNotifyEvent");
		if (f.isTracing(classOf.Detail)) {
			f.print("PSNotifyEvent received. Type:" +
					e.GetType() + ",Inhibit:" +
					_oia.InputInhibited());
		}
		mPSEvent = true;
	}

	/* Implement ECLPSListener interface methods */
	public void PSNotifyStop(ECLPS ps, int reason) {
		// Only traces the stop reason; no state is changed.
		Function f = null;
		f = unit.entry(entryOf.Public, "PSNotifyStop");
		if (f.isTracing(classOf.Detail)) {
			f.print("PSNotifyStop received. Reason:" + reason);
		}
		f.exit();
	}

	public void PSNotifyError(ECLPS ps, ECLErr error) {
		Function f = null;
		f = unit.entry(entryOf.Public, "PSNotifyStop");
		if (f.isTracing(classOf.Error)) {
			f.print("PSNotifyError received. Err:" +
					error);
		}
		f.exit();
	}

	// SendKeyListener Interface implementation
	public void sendKeys(SendKeyEvent e) {
		// Keys are recorded only while active with state 1. Any other keystroke, or bracketed text
		// not in the table, is appended to inpBuff as typed input.
		if (active && (state == 1)) {
			String sndkeys = e.getKeys();
			AIDKey aidkey;

			if (sndkeys.startsWith("[") && (aidkey = findAIDKeyInt(sndkeys)) != null) {
				recordScreen(aidkey);
			} else {
				inpBuff.append(sndkeys);
			}
		}
	}

	/**
	 * Converts one AID key press into command strings appended to cmdList, and clears inpBuff
	 * whenever the key sends the screen.
	 */
	private void recordScreen(AIDKey aidkey) {
		Function f = null;
		f = unit.entry(entryOf.Public, "recordScreen");
		char[] data;
		ECLField field = null;
		ECLFieldList fieldList = null;
		String cmdString = "";

		try {
			// Keys such as PA1 or CLEAR send no field data, so only the key itself is recorded.
			if (aidkey.type == AIDKeyType.AIDKEYONLY) {
				cmdString = new String("SendKey(\"" + aidkey.extKey + "\");");
				cmdList.addElement(cmdString);
				inpBuff.setLength(0);
				if (f.isTracing(classOf.Detail)) {
					f.print("Recorder SendingKey " + aidkey.extKey);
				}
			} else if (aidkey.type == AIDKeyType.DATACURSORAID) {
				// One char more than the whole screen size, so any single field's text fits in the
				// buffer passed to GetString.
				data = new char[_ps.GetSize() + 1];
				fieldList = _ps.GetFieldList();
				field = null;
				for (field = fieldList.GetFirstField(1);
					 field != null;
					 field = fieldList.GetNextField(field, 1)) {
					int row = field.GetStartRow();
					int col = field.GetStartCol();
					int len = field.GetString(data, data.length);
					if (f.isTracing(classOf.Detail)) {
						f.print("Field -Row:" + row + ",Col:" + col + " Count:" + len + " Data:<" +
								String.valueOf(data, 0, len) + ">");
					}
					if (len > 0) {
						// Each field with text becomes SetString(text,row,col). For example, "ABC"
						// typed into a field at row 5, column 10 gives SetString("ABC",5,10);
						// after trimming by trimBlanks.
						String ss = trimBlanks(String.valueOf(data, 0, len));
						cmdString = new String("SetString(\"" + ss + "\"," + row + "," + col + ");");
						cmdList.addElement(cmdString);
					}
				}
				// The cursor is recorded after the fields and before the key, so playback restores
				// the same cursor position before sending the AID.
				int cursorRow = _ps.GetCursorRow();
				int cursorCol = _ps.GetCursorCol();
				cmdString = new String("SetCursor(" + cursorRow + "," + cursorCol + ");");
				cmdList.addElement(cmdString);
				cmdString = new String("SendKey(\"" + aidkey.extKey + "\");");
				cmdList.addElement(cmdString);
				if (f.isTracing(classOf.Detail)) {
					f.print("Recorder SendingKey " + aidkey.extKey + " Cursor:" + cursorRow + "," + cursorCol);
				}
				inpBuff.setLength(0);
			} else {
				// Editing keys such as TAB are kept inline as "[tab]" in the pending input and do
				// not create a command of their own.
				inpBuff.append(aidkey.intKey);
				if (f.isTracing(classOf.Detail)) {
					f.print("Recorder Processing " + aidkey.extKey);
				}
			}
		} catch (Exception ex) {
			if (f.isTracing(classOf.Error)) {
				f.print("ECL Error:" + ex);
			}
		}
		f.exit();
	}

	// This method will wait for notification from the PSEvent that
	// the screen has been updated in regards to player
	public int WaitForScreen(int wait) {
		// Returns 0 when a PS update was seen and the OIA flags cleared within the wait, otherwise
		// 1. It throws FailedOperationException when an abort is requested.
		Function f = null;
		f = unit.entry(entryOf.Public, "WaitForScreen");
		int count = 0;
		int waitTime = 0;
		int waitInc = 1000;
		int wr = 1;

		if (f.isTracing(classOf.Flow)) {
			f.print("Session.CommReady:" + _session.IsCommReady() + " ActiveState:" + active);
		}
		// A lost connection only marks the script inactive; the wait still runs.
		if (_session.IsCommReady() == false) {
			active = false;
		}
		waitTime = currentTimeout;
		if (wait != 0) {
			waitTime = wait;
		}
		// The wait is split into 1000 ms steps. For example, wait=2500 gives count 2, and wait=500
		// gives 0, which is raised to 1. A wait of 0 falls back to currentTimeout.
		count = waitTime / waitInc;
		if (count == 0) {
			count++;   // wait at least one interval
		}
		if (f.isTracing(classOf.Detail)) {
			f.print("WaitforScreen-WaitInterval:" + waitTime + " LoopCount=" + count);
		}
		for (int i = 0; i < count; i++) {
			if (checkAbort()) {
				throw new FailedOperationException("Abort requested");
			}

			// With no screen change yet, the whole step is slept, so an update is noticed at the
			// start of the next step at the earliest.
			if (!mPSEvent) {
				try {
					Thread.sleep(waitInc);
				} catch (InterruptedException ex) {
					f.print("Thread Interrupted Exception:" + ex);
				}
			} else {
				long stat = _oia.GetStatusFlags();
				// After a screen change, this blocks for up to one step for input to unlock. It
				// then rechecks the flags, and succeeds only if the PS flag is still set.
				_oia.WaitForInput(waitInc);
				stat = _oia.GetStatusFlags();
				if ((stat & 0xfffffff0L) == 0) {
					if (mPSEvent) {
						wr = 0;
						mPSEvent = false;
						break;
					}
				}
			}
		}
		return (f.exitFunction(wr));
	}

	/**
	 * Maps a script key name such as "ENTER" to its table entry, or to null if the name is
	 * unknown; the comparison is case-sensitive.
	 */
	public AIDKey findAIDKeyExt(String s) {
		Function f = null;
		f = unit.entry(entryOf.Public, "findAidKeyExt");
		int i;
		int n;
		AIDKey ret = null;

		for (i = 0, n = aidKeys.length; i < n; i++) {
			if (s.equals(aidKeys[i].extKey)) {
				ret = aidKeys[i];
				break;
			}
		}
		return (AIDKey) (f.exitFunction(ret));
	}

	/**
	 * Reverse lookup by the bracketed form, for example "[enter]"; sendKeys uses it to tell AID
	 * keys from plain typed text.
	 */
	public AIDKey findAIDKeyInt(String s) {
		Function f = null;
		f = unit.entry(entryOf.Public, "findAidKeyInt");
		int i;
		int n;
		AIDKey ret = null;

		for (i = 0, n = aidKeys.length; i < n; i++) {
			if (s.equals(aidKeys[i].intKey)) {
				ret = aidKeys[i];
				break;
			}
		}
		return (AIDKey) (f.exitFunction(ret));
	}

	// Implement the TerminalInterface methods for the HOD Terminal
	public int getScreenRows() {
		// Returns -1 when the session is not ready or the PS call throws; getScreenCols follows
		// the same rule.
		Function f = null;
		f = unit.entry(entryOf.Public, "getScreenRows");
		int ret = -1;

		try {
			if (_session.IsCommReady() == true) {
				ret = _ps.GetSizeRows();
			}
		} catch (Exception pe) {
		}
		return (f.exitFunction(ret));
	}

	public int getScreenCols() {
		Function f = null;
		f = unit.entry(entryOf.Public, "getScreenCols");
		int ret = -1;

		try {
			if (_session.IsCommReady() == true) {
				ret = _ps.GetSizeCols();
			}
		} catch (Exception pe) {
		}
		return (f.exitFunction(ret));
	}

	/**
	 * Needs exactly one String or Number argument; any other count returns -1 without sending.
	 * Another single type sends only "[enter]".
	 */
	public int sendString(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "sendString");
		int ret = -1;
		String s = "";

		if (params.length == 1) {
			if (params[0] instanceof String) {
				s = (String) params[0];
			} else if (params[0] instanceof Number) {
				s = ((Number) params[0]).toString();
			}
			try {
				if (_session.IsCommReady() == true) {
					// The text is always followed by Enter, so sendString("abc") types abc and
					// submits the screen; sendBuffer sends the same text without Enter.
					_ps.SendKeys(s + "[enter]");
					ret = 0;
				} else {
					active = false;
				}
			} catch (Exception e) {
				active = false;
			}
		}
		return (f.exitFunction(ret));
	}

	public int sendBuffer(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "sendBuffer");
		int ret = -1;
		String s = "";

		if (params.length == 1) {
			if (params[0] instanceof String) {
				s = (String) params[0];
			} else if (params[0] instanceof Number) {
				s = ((Number) params[0]).toString();
			}
			try {
				if (_session.IsCommReady() == true) {
					_ps.SendKeys(s);
					ret = 0;
				} else {
					active = false;
				}
			} catch (Exception e) {
				active = false;
			}
		}
		return (f.exitFunction(ret));
	}

	/**
	 * Returns the cursor position after the key, or -1 when the argument is missing or empty, the
	 * session is down, or an exception occurs.
	 */
	public int sendKey(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "sendKey");
		String keyName = null;
		AIDKey key = null;
		int ret = -1;

		int i = params.length;
		try {
			if (i > 0 && params[0] instanceof String && !params[0].equals("")) {
				keyName = (String) params[0];
				if (_session.IsCommReady() == true) {
					key = findAIDKeyExt(keyName);
					// An unknown key name sends nothing, yet the cursor position is still
					// returned, so the result alone does not show whether a key was sent.
					if (key != null) {
						_ps.SendKeys(key.intKey);
					}
//      Get the Cursor position
					ret = _ps.GetCursorPos();
				} else {
					active = false;
				}
			}
		} catch (Exception e) {
			active = false;
		}
		return (f.exitFunction(ret));
	}

	/**
	 * Returns 0 rather than -1 when the session is not ready; only an exception gives -1. The row
	 * and column getters behave the same way.
	 */
	public int getCursor() {
		Function f = null;
		f = unit.entry(entryOf.Public, "getCursor");
		int ret = 0;

		try {
			if (_session.IsCommReady() == true) {
				ret = _ps.GetCursorPos();
			}
		} catch (Exception ex) {
			ret = -1;
		}
		return (f.exitFunction(ret));
	}

	public int getCursorCol() {
		Function f = null;
		f = unit.entry(entryOf.Public, "getCursorCol");
		int ret = 0;

		try {
			if (_session.IsCommReady() == true) {
				ret = _ps.GetCursorCol();
			}
		} catch (Exception ex) {
			ret = -1;
		}
		return (f.exitFunction(ret));
	}

	public int getCursorRow() {
		Function f = null;
		f = unit.entry(entryOf.Public, "getCursorRow");
		int ret = 0;

		try {
			if (_session.IsCommReady() == true) {
				ret = _ps.GetCursorRow();
			}
		} catch (Exception ex) {
			ret = -1;
		}
		return (f.exitFunction(ret));
	}

	/**
	 * Two numbers set the cursor by row and column, and one number sets it by linear position.
	 * When the session is down, 0 is still returned and only active is cleared.
	 */
	public int setCursor(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "setCursor");
		int ret = 0;
		int row = 0;
		int col = 0;

		try {
			if (_session.IsCommReady() == true) {
				if (params.length == 2 && (params[0] instanceof Number)
						&& (params[1] instanceof Number)) {
					row = ((Number) params[0]).intValue();
					col = ((Number) params[1]).intValue();
					_ps.SetCursorPos(row, col);
				} else if (params.length == 1 && (params[0] instanceof Number)) {
					col = ((Number) params[0]).intValue();
					_ps.SetCursorPos(col);
				} else {
					ret = -1;
				}
			} else {
				active = false;
			}
		} catch (Exception ex) {
			ret = -1;
		}
		return (f.exitFunction(ret));
	}

	/**
	 * Reads len characters from a position given either as (row, col, len) or as (pos, len); any
	 * other argument shape returns an empty string.
	 */
	public String getString(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "getString");
		String ret = new String();
		int row = 0;
		int col = 0;
		int pos = 0;
		int len = 0;

		try {
			if (_session.IsCommReady() == true) {
				if ((params.length == 3) && (params[0] instanceof Number) && (params[1] instanceof Number) && (params[2] instanceof Number)) {
					row = ((Number) params[0]).intValue();
					col = ((Number) params[1]).intValue();
					len = ((Number) params[2]).intValue();
					// The row and column are turned into the linear position that GetString
					// expects.
					pos = _ps.ConvertRowColToPos(row, col);
				} else if ((params.length == 2) && (params[0] instanceof Number) && (params[1] instanceof Number)) {
					pos = ((Number) params[0]).intValue();
					len = ((Number) params[1]).intValue();
				} else {
					return ret;
				}
				// One extra char of room is allocated, but only len chars become the result.
				char data[] = new char[len + 1];
				_ps.GetString(data, data.length, pos, len);
				ret = new String(data, 0, len);
			}
		} catch (Exception e) {
			ret = "";
		}
		return ((String) f.exitFunction(ret));
	}

	/**
	 * One string types at the current cursor, (string,row,col) types at that spot, and
	 * (string,pos) types at a linear position. Unlike the other senders, it does not check that
	 * the session is ready.
	 */
	public int setString(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "setString");
		int ret = 0;
		int row = 0;
		int col = 0;
		int pos = 0;

		try {
			if (params.length == 1 && (params[0] instanceof String)) {
				_ps.SendKeys((String) params[0]);
			} else if (params.length == 3 && (params[0] instanceof String)
					&& (params[1] instanceof Number)
					&& (params[2] instanceof Number)) {
				row = ((Number) params[1]).intValue();
				col = ((Number) params[2]).intValue();
				_ps.SendKeys((String) params[0], row, col);
			} else if (params.length == 2 && (params[0] instanceof String)
					&& (params[1] instanceof Number)) {
				pos = ((Number) params[1]).intValue();
				_ps.SendKeys((String) params[0], pos);
			} else {
				ret = -1;
			}
		} catch (Exception e) {
			ret = -1;
		}
		return (f.exitFunction(ret));
	}

	/**
	 * Returns the whole text of the field that contains the given position. A missing or zero
	 * position, or no field there, gives an empty string.
	 */
	public String getField(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "getField");
		String ret = new String();
		int row = 0;
		int col = 0;
		int pos = 0;

		try {
			if (params.length == 2 && (params[0] instanceof Number)
					&& (params[1] instanceof Number)) {
				row = ((Number) params[0]).intValue();
				col = ((Number) params[1]).intValue();
				pos = _ps.ConvertRowColToPos(row, col);
			} else if (params.length == 1 && (params[0] instanceof Number)) {
				pos = ((Number) params[0]).intValue();
			}
			// Position 0 is the default when the arguments do not match, so it is used to mean "no
			// position given".
			if (pos > 0) {
				ECLFieldList fList = _ps.GetFieldList();
				if (fList != null) {
					ECLField field = fList.FindField(pos);
					if (field != null) {
						char[] data = new char[field.GetLength() + 1];
						field.GetString(data, data.length);
						// The string is built from the field's chars only, without the extra
						// trailing char.
						ret = new String(data, 0, field.GetLength());
					}
				}
			}
		} catch (Exception e) {
			ret = "";
		}
		return ((String) f.exitFunction(ret));
	}

	/**
	 * Replaces the text of the field that holds the position. With only a string, the field under
	 * the cursor is used.
	 */
	public int setField(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "setField");
		int ret = 0;
		int row = 0;
		int col = 0;
		int pos = 0;

		try {
			if (params.length == 3 && (params[0] instanceof String) &&
					(params[1] instanceof Number) &&
					(params[2] instanceof Number)) {
				row = ((Number) params[1]).intValue();
				col = ((Number) params[2]).intValue();
				pos = _ps.ConvertRowColToPos(row, col);
			} else if (params.length == 2 && (params[0] instanceof String) &&
					(params[1] instanceof Number)) {
				pos = ((Number) params[1]).intValue();
			} else if (params.length == 1 && (params[0] instanceof String)) {
				pos = _ps.GetCursorPos();
			}
			if (pos > 0) {
				ECLFieldList fList = _ps.GetFieldList();
				if (fList != null) {
					ECLField field = fList.FindField(pos);
					// A position that lies in no field still returns 0, so success does not prove
					// that text was written.
					if (field != null) {
						field.SetString((String) params[0]);
					}
				}
			} else {
				ret = -1;
			}
		} catch (Exception e) {
			ret = -1;
		}
		return (f.exitFunction(ret));
	}

	/**
	 * Returns the position where the string is first found, searching from the given start. A
	 * single argument searches from position 1.
	 */
	public int findString(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "findString");
		String ret = null;
		int retv = -1;
		int row = 0;
		int col = 0;
		int pos = 0;

		try {
			if (params.length == 3 && (params[0] instanceof String) && (params[1]
					instanceof Number) && (params[2] instanceof Number)) {
				row = ((Number) params[1]).intValue();
				col = ((Number) params[2]).intValue();
				pos = _ps.ConvertRowColToPos(row, col);
			} else if (params.length == 2 && (params[0] instanceof String) &&
								 (params[1] instanceof Number)) {
				pos = ((Number) params[1]).intValue();
			} else if (params.length == 1 && (params[0] instanceof String)) {
				pos = 1;
			}
			if (pos > 0) {
				String str = (String) params[0];
				ret = new String(str);
				retv = _ps.SearchString(ret, pos, 1);
				// SearchString's 0 for "not found" becomes -1, so callers can test for a negative
				// value as with the other methods.
				if (retv == 0) {
					retv = -1;
				}
			}
		} catch (Exception e) {
			retv = -1;
		}

		return (f.exitFunction(retv));
	}

	/**
	 * A missing argument or a value of zero or less uses currentTimeout. A non-number first
	 * argument leaves tout at 0, which WaitForScreen(int) also maps to currentTimeout.
	 */
	public int WaitForScreen(Object[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "WaitForScreen_OBJ");
		int ret = 0;
		int tout = 0;
		try {
			if (params == null || params.length == 0) {
				tout = currentTimeout;
			} else {
				if (params.length > 0 && (params[0] instanceof Number)) {
					tout = ((Number) params[0]).intValue();
					if (tout <= 0) {
						tout = currentTimeout;
					}
				}
			}
			ret = WaitForScreen(tout);
		} catch (Exception ex) {
			ret = -1;
		}

		return (f.exitFunction(ret));
	}

	/**
	 * Takes a string, an optional row and column, and an optional timeout in milliseconds. It
	 * returns the position where the string appears, or -1 on timeout, abort or bad arguments.
	 */
	public int WaitForString(Object[] params) {
		String str = null;
		int row = 0;
		int col = 0;
		int pos = 0;
		int timeout = 0;
		int defTimeout = getDefaultTimeout();
		int rc = 0;
		int msecs = 0;

		timeout = defTimeout;

		try {
			if (params.length >= 1 && (params[0] instanceof String)) {
				str = (String) params[0];
			} else {
// We fail if the 1st parameter is not a string
				rc = -1;
			}

			if (rc != -1 && params.length >= 2) {
				if (params[1] instanceof Number) {
					row = ((Number) params[1]).intValue();
				} else {
					rc = -1;
				}
			}

			if (rc != -1 && params.length >= 3) {
				if (params[2] instanceof Number) {
					col = ((Number) params[2]).intValue();
					// Row 0 means "anywhere on screen", so the search starts at position 1 and any
					// match is accepted.
					if (row != 0) {
						pos = _ps.ConvertRowColToPos(row, col);
					} else {
						pos = 1;
					}
				} else {
					rc = -1;
				}
			} else {
				pos = 1;
			}

			if (rc != -1 && params.length >= 4) {
				if (params[3] instanceof Number) {
					timeout = ((Number) params[3]).intValue();
					// Out-of-range timeouts fall back to the default. For example, 0 or 400000
					// both become defTimeout.
					if (timeout <= 0 || timeout > 300000) {
						timeout = defTimeout;
					}
				} else {
					rc = -1;
				}
			}
			if (rc != -1) {
				rc = -1;
				// One try per second. For example, timeout 5000 gives 5 tries and 800 gives 0,
				// which is raised to 1.
				msecs = timeout/1000;  // calculate number of wait intervals
				if (msecs == 0) {
					msecs++;     // wait at least one interval
				}
				for (int ii=0; ii<msecs; ii++) {
					if (checkAbort()) {
						break;
					}
					// Each try first waits up to one second for a screen update. The screen is
					// then searched whether or not an update came.
					if (WaitForScreen(1000) >= 0) {
						int found = _ps.SearchString(str, pos, 1);
						if (found > 0) {
							if (row == 0) {
								rc = found;
								break;
							} else if (found == pos) {
								rc = found;
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			rc = -1;
		}
		return (rc);
	}

	/**
	 * Stops communication only when the session is ready; otherwise it returns 0 without doing
	 * anything.
	 */
	public int Disconnect() {
		int rc = 0;

		try {
			if (_session != null) {
				if (_session.IsCommReady()) {
					_terminal.stopCommunication();
				}
			}
		} catch (Exception ex) {
			rc = -1;
		}
		return (rc);
	}

	public int Connect(Object [] params) {
		int rc = 0;

		return (rc);
	}

	public int getFontSize() {
		return (_terminal.getFontSize());
	}

	/**
	 * Sizes below 1 are ignored. The value returned is the font size read before the change, not
	 * the new one.
	 */
	public int setFontSize(Object[] params) {
		int old = _terminal.getFontSize();
		int ret = old;
		int newSize = 0;

		if (params.length >= 1 && (params[0] instanceof Number)) {
			newSize = ((Number)params[0]).intValue();
			if (newSize >= 1) {
				try {
					_terminal.setFontSize(newSize);
				} catch (Exception ex) {

				}
			}
		}
		return (ret);
	}

	/**
	 * Trace unit that every method uses to open its trace entry; it is set in the static block
	 * below, before any constructor runs.
	 */
	static Unit unit = null;


	static {
		unit = new Unit( "TerminalScriptHOD", "candle.fw.pres.dialogs", "1.1");
	}

}
