package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.SystemStateMgr;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
*********************************************************************************
*
* Description:    This class provides the mechanism that allows a developer to
*                 set and reset busy state.
*                 This class also provides a mechanism that
*                 allows a posting of server status information.
*
*********************************************************************************
**/

public class UIFeedbackMgr  {

   private static final String IBMCopyright =
                    "\nLicensed Materials - Property of IBM\n5724-C04\nCopyright IBM Corp. 2005 All Rights Reserved\n"
                    + "US Government Users Restricted Rights - Use, duplication or\n"
                    + "disclosure restricted by GSA ADP Schedule Contract with\n"
                    + "IBM Corp.\n";

   static Unit unit = null;
   
   /**
    * Busy type codes used by setBusy. Any other value makes setBusy do nothing.
    */
   private static final int FOREGROUND_BUSY = 0;
   private static final int BACKGROUND_BUSY = 1;
   
   private static final Cursor NORMAL_CURSOR;
   /**
    * These two are not final, so the busy cursor setters can replace them at run time.
    */
   private static Cursor FOREGROUND_BUSY_CURSOR;
   private static Cursor BACKGROUND_BUSY_CURSOR;

   /**
    * This method sets the busy/not busy indicator based on CNPAppContext.
    *
    * @param String containing debug info
    * @param CNPAppContext on which to set busy
    * @param boolean busy/not busy
    * @return void
    */

   static void setCNPWindowBusy(String vDebugStr, CNPAppContext vCNPAppContext, boolean vBusy) {
      // A/R
      Function func = unit.entry(entryOf.Public,"setCNPWindowBusy");
      // /A/R //

      if(func.isTracing(classOf.Detail)) {
         if(vBusy) {
            func.print("CNPWindow SetBusy. "+vDebugStr);
         }
         else {
            func.print("CNPWindow SetNotBusy. "+vDebugStr);
         }
      }

      // A null context is only traced. No busy state or cursor changes.
      if(vCNPAppContext == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Error: Input CNPAppContext is null. "+vDebugStr);
         }
      }
      else {

         if(CNPGlobalAppContext.systemOutEnabled()) {
            if(vBusy) {
               System.out.println("CNPWindow SetBusy. "+vDebugStr+" "+vCNPAppContext.getAppletID());
            }
            else {
               System.out.println("CNPWindow SetNotBusy. "+vDebugStr+" "+vCNPAppContext.getAppletID());
            }
         }

         Container windowToSetBusy = null;

         // /////////////////////////////////
         // Browser Caller
         // /////////////////////////////////

         if(CNPGlobalAppContext.isURLEnabledBrowserClient()) {
            windowToSetBusy = vCNPAppContext.getApplet();
         }
         //////////////////////////////////////////////////////////
         // Workplace Caller
         //////////////////////////////////////////////////////////

         else {

            // A null adapter leaves the window null, and the call then only traces without
            // changing the busy state.
            WindowAdapter frameAdapter = CNPClientMgr.getFrameAdapter(vCNPAppContext);

            if(frameAdapter == null) {
               // leave windowToSetBusy as null.
            }
            else {
               windowToSetBusy = frameAdapter.getWindow();
            }
         }

         if(windowToSetBusy == null) {
            if(func.isTracing(classOf.Detail)) {
               func.print("Error: CNPAppContext not bound to CNP Window. "+vDebugStr);
            }
         }
         else {
            // Honors system state, so this call also updates the global foreground busy flag in
            // SystemStateMgr.
            setForegroundBusy(windowToSetBusy,vBusy,false,false);
            if(func.isTracing(classOf.Detail)) {
               if(vBusy) {
                  func.print(vCNPAppContext.getWindowName()+" SetBusy. "+vDebugStr+" CNP Applet: "+vCNPAppContext.getAppletID());
               }
               else {
                  func.print(vCNPAppContext.getWindowName()+" SetNotBusy. "+vDebugStr+" CNP Applet: "+vCNPAppContext.getAppletID());
               }
            }
         }
      }

      // A/R
      func.exit();
      // /A/R //
   }


   /**
    * This method sets the foreground busy indicator. The busy/not busy indicator
    * causes the hourglass cursor to appear over the input component and all child
    * components. Use this method when you want the busy indication to occur on the
    * input component. For dialogs, use the setForegroundBusy(Component,boolean,boolean)
    * method instead.
    *
    * @param Component to be affected
    * @param boolean busy/not busy
    */

   public static void setForegroundBusy(Component vCmp, boolean vBusy) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setForegroundBusy(Component,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else {

         if(func.isTracing(classOf.Detail)) {
            if(vBusy) {
               func.print("SetForegroundBusy1 SetBusy");
            }
            else {
               func.print("SetForegroundBusy1 SetNotBusy");
            }
         }

         if(CNPGlobalAppContext.systemOutEnabled) {
         }

         //// useParent,honorSystemState
         setBusy(vCmp, FOREGROUND_BUSY, vBusy, false, true);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   /**
    * This method sets the foreground busy indicator. The busy/not busy indicator
    * causes the hourglass cursor to appear over the input component and all child
    * components. If the useParentWindow parameter is set to true, the hourglass
    * cursor appears over the parent window of the input component.
    *
    * @param Component to be affected
    * @param boolean busy/not busy
    * @param boolean use parent window
    */

   public static void setForegroundBusy(Component vCmp, boolean vBusy, boolean vUseParentWindow) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setForegroundBusy(Component,boolean,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else {

         if(func.isTracing(classOf.Detail)) {
            if(vBusy) {
               func.print("SetForegroundBusy2 SetBusy");
            }
            else {
               func.print("SetForegroundBusy2 SetNotBusy");
            }
         }

         if(CNPGlobalAppContext.systemOutEnabled) {
         }

         //// useParent,honorSystemState
         setBusy(vCmp,FOREGROUND_BUSY, vBusy,vUseParentWindow,true);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   /**
    * This method sets the foreground busy indicator. The busy/not busy indicator
    * causes the hourglass cursor to appear over the input component and all child
    * components. If the useParentWindow parameter is set to true, the hourglass
    * cursor appears over the parent window of the input component. If the
    * honorSystemState parameter is set to false, the method ignores the global
    * system state flag for setting cursor state and respects only the input
    * busy/not busy state.
    *
    * @param Component to be affected
    * @param boolean busy/not busy
    * @param boolean use parent window
    * @param boolean honor system state
    */

   public static void setForegroundBusy(Component vCmp, boolean vBusy,
                                        boolean vUseParentWindow, boolean vHonorSystemState) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setForegroundBusy(Component,boolean,boolean,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else {

         if(func.isTracing(classOf.Detail)) {
            if(vBusy) {
               func.print("SetForegroundBusy3 SetBusy");
            }
            else {
               func.print("SetForegroundBusy3 SetNotBusy");
            }
         }

         if(CNPGlobalAppContext.systemOutEnabled) {
         }

         //// useParent,honorSystemState
         setBusy(vCmp,FOREGROUND_BUSY,vBusy,vUseParentWindow,vHonorSystemState);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   /**
    * This method refreshes the current foreground busy cursor state. This utilizes the current global state to determine the cursor state.
    *
    * @param Component to be affected
    * @param boolean use parent window
    */

   public static void refreshForegroundBusy(Component vCmp, boolean vUseParentWindow) {

      // A/R
      Function func = unit.entry(entryOf.Public,"refreshForegroundBusy(Component,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else if(SystemStateMgr.isForegroundBusy()) {
         if(func.isTracing(classOf.Detail)) {
            func.print("Refresh SetBusy");
         }
         if(CNPGlobalAppContext.systemOutEnabled) {
         }
         setBusy(vCmp,FOREGROUND_BUSY,true,vUseParentWindow,false);
      }
      else {
         if(func.isTracing(classOf.Detail)) {
            func.print("Refresh SetNotBusy");
         }
         if(CNPGlobalAppContext.systemOutEnabled) {
         }
         setBusy(vCmp,FOREGROUND_BUSY,false,vUseParentWindow,false);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   /**
    * This method sets the background busy indicator. The busy indicator
    * causes the hourglass cursor to appear over the input component and all child
    * components.
    *
    * @param Component to be affected
    * @param boolean busy/not busy
    */

   public static void setBackgroundBusy(Component vCmp, boolean vBusy) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setBackgroundBusy(Component,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else {

         ////     useParent, System
         setBusy(vCmp,BACKGROUND_BUSY,vBusy,false,true);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   /**
    * This method sets the background busy indicator. The busy/not busy indicator
    * causes the hourglass cursor to appear over the input component and all child
    * components. If the useParentWindow parameter is set to true, the hourglass
    * cursor appears over the parent window of the input component.
    *
    * @param Component to be affected
    * @param boolean busy/not busy
    * @param boolean use parent window
    */

   public static void setBackgroundBusy(Component vCmp, boolean vBusy, boolean vUseParentWindow) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setBackgroundBusy(Component,boolean,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else {

         //// useParentWindow,honorSystemState
         setBusy(vCmp,BACKGROUND_BUSY,vBusy,vUseParentWindow,true);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   /**
    * This method sets the background busy indicator. The busy/not busy indicator
    * causes the hourglass cursor to appear over the input component and all child
    * components. If the useParentWindow parameter is set to true, the hourglass
    * cursor appears over the parent window of the input component.
    * If the honorSystemState parameter is set to false, the method ignores the
    * global system state flag for setting cursor state and respects only the input
    * busy/not busy state.
    *
    * @param Component to be affected
    * @param boolean busy/not busy
    * @param boolean use parent window
    * @param boolean honor system state
    */

   public static void setBackgroundBusy(Component vCmp, boolean vBusy,
                                        boolean vUseParentWindow, boolean vHonorSystemState) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setBackgroundBusy(Component,boolean,boolean,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else {

         setBusy(vCmp,BACKGROUND_BUSY,vBusy,vUseParentWindow,vHonorSystemState);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   /**
    * This method refreshes the current background busy cursor state. This utilizes the current global state to determine the cursor state.
    *
    * @param Component to be affected
    * @param boolean use parent window
    */

   public static void refreshBackgroundBusy(Component vCmp, boolean vUseParentWindow) {

      // A/R
      Function func = unit.entry(entryOf.Public,"refreshBackgroundBusy(Component,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else if(SystemStateMgr.isBackgroundBusy()) {
         setBusy(vCmp,BACKGROUND_BUSY,true,vUseParentWindow,false);
      }
      else {
         setBusy(vCmp,BACKGROUND_BUSY,false,vUseParentWindow,false);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   /**
    * Sets the foreground busy cursor for all foreground busy components.
    *
    * @param Cursor Foreground Busy Cursor
    * @return Cursor Previous Foreground Busy Cursor
    */

   public static Cursor setForegroundBusyCursor(Cursor vCursor) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setForegroundBusyCursor(Cursor)");
      // /A/R //

      Cursor sysDefCursor = Cursor.getDefaultCursor();

      // If there is no default cursor there is nothing to lock on, so the cursor is left unchanged
      // and null is returned. Callers cannot tell this apart from a previous cursor of null.
      if(sysDefCursor == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("DefaultCursor is null. Exiting");
         }
         return (Cursor)func.exitFunction(null);
      }

      Cursor prevCursor = null;
      // Uses the same lock as setBusy, so a running setBusy never sees this field change halfway
      // through the switch.
      synchronized(sysDefCursor) {

         if(func.isTracing(classOf.Detail)) {
            func.print("Default cursor is: "+sysDefCursor.getClass().getName());
         }

         prevCursor = FOREGROUND_BUSY_CURSOR;
         // A null input resets the cursor to the predefined wait cursor, so FOREGROUND_BUSY_CURSOR
         // itself is never assigned null here. The cursor returned is the one that was replaced.
         if(vCursor == null) {
            FOREGROUND_BUSY_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            if(func.isTracing(classOf.Detail)) {
               func.print("Input cursor is null. Assigning: "+FOREGROUND_BUSY_CURSOR.toString());
            }
         }
         else {
            FOREGROUND_BUSY_CURSOR = vCursor;
            if(func.isTracing(classOf.Detail)) {
               func.print("Assigning input Cursor as ForegroundBusy Cursor: "+FOREGROUND_BUSY_CURSOR.toString());
            }
         }
      }

      if(func.isTracing(classOf.Detail)) {
         if(prevCursor == null) {
            func.print("Returning null PreviousCursor");
         }
         else {
            func.print("Returning PreviousCursor: "+prevCursor.toString());
         }
      }

      return (Cursor)func.exitFunction(prevCursor);
   }

   /**
    * Sets the background busy cursor used for all background busy components.
    *
    * @param Cursor Background Busy Cursor
    * @return Cursor Previous Background Busy Cursor
    */

   public static Cursor setBackgroundBusyCursor(Cursor vCursor) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setBackgroundBusyCursor(Cursor)");
      // /A/R //

      if(Cursor.getDefaultCursor() == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Cursor default Cursor is null");
         }
         return (Cursor)func.exitFunction(null);
      }

      Cursor prevCursor = null;
      // Locks on the default cursor, the same object setBusy locks on. A null input falls back to
      // the predefined wait cursor.
      synchronized(Cursor.getDefaultCursor()) {
         prevCursor = BACKGROUND_BUSY_CURSOR;
         if(vCursor == null) {
            BACKGROUND_BUSY_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
         }
         else {
            BACKGROUND_BUSY_CURSOR = vCursor;
         }
      }

      return (Cursor)func.exitFunction(prevCursor);
   }

   /**
    * Posts the server status to the workplace. Nothing is posted if the current
    * thread is interrupted, the client is terminated or a workspace switch is in
    * progress.
    *
    * @param int server state
    * @param PBased state properties
    * @return boolean - true if the status was posted
    */

   public static boolean presentSystemAlert(final int state, final PBased stateProps) {

      // A/R
      Function func = unit.entry(entryOf.Public, "presentSystemAlert()");
      // /A/R //

      if(Thread.currentThread().isInterrupted() || CNPClientMgr.isTerminated() ||
            CNPClientMgr.isWorkspaceSwitchInProgress()) {
         // Returns false without posting when the thread is interrupted, the client is terminated
         // or a workspace switch is in progress.
         return func.exitFunction(false);
      }

      // The workplace status is updated on the event dispatch thread. From any other thread the
      // update is queued, and true is returned before it runs. The workplace is looked up when the
      // update runs, so it may already be gone by then.
      if(SwingUtilities.isEventDispatchThread() == false) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               Workplace workplace = Workplace.getWorkplace();
               if(workplace != null) {
                  workplace.setServerStatus(state, stateProps);
               }
            }
         });
      }
      else {
         Workplace workplace = Workplace.getWorkplace();
         if(workplace != null) {
            workplace.setServerStatus(state, stateProps);
         }
      }

      return func.exitFunction(true);
   }

   /**
    * For internal use only. Not appropriate for user implementation.
    *
    * @param Component
    * @param int BusyType
    * @param boolean busy/not busy
    * @param boolean use parent window
    * @param boolean honor System state
    */

   private static void setBusy(Component vCmp, int vBusyType, boolean vBusy, boolean vUseParentWindow, boolean vHonorSystemState) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setBusy(Component,int,boolean,boolean,boolean)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
         func.exit();
         return;
      }

      /////////////////////////////////////////////////////////////
      // Cursor snapshot.
      /////////////////////////////////////////////////////////////

      Cursor setClearCursor = NORMAL_CURSOR;
      // The busy cursors are copied into locals once, so both branches of the switch use the same
      // cursor for the whole call even if a setter replaces the static field.
      Cursor foregroundBusyCursor = FOREGROUND_BUSY_CURSOR;
      Cursor backgroundBusyCursor = BACKGROUND_BUSY_CURSOR;

      /////////////////////////////////
      // Determine Current Default Cursor
      /////////////////////////////////

      Cursor sysDefCursor = Cursor.getDefaultCursor();
      // Every cursor change is made while holding the lock on the shared default Cursor object.
      // The same lock is taken in setForegroundBusyCursor and setBackgroundBusyCursor, so this
      // switch never sees a busy cursor swapped halfway. The snapshots above are taken before the
      // lock, so a swap that lands between the snapshot and the lock is not used until the next
      // call.
      synchronized(sysDefCursor) {

         if(func.isTracing(classOf.Detail)) {
            func.print("Default cursor is: "+sysDefCursor.getClass().getName());
            func.print("UseParentWindow:   "+vUseParentWindow+"  HonorSystemState: "+vHonorSystemState);
            func.print("SetBusy:           "+vBusy+"  BusyType:         "+vBusyType);
         }

         // Any busy type other than FOREGROUND_BUSY or BACKGROUND_BUSY changes neither state nor
         // cursor.
         switch(vBusyType) {

            case FOREGROUND_BUSY:

               if(func.isTracing(classOf.Detail)) {
                  func.print("SystemStateMgr ForegroundBusy at entry: "+SystemStateMgr.isForegroundBusy());
               }

               if(vHonorSystemState == true) {
                  //////////////////////////////////////////////////
                  // Set state, reset cursor only if final state is
                  // not busy.
                  //////////////////////////////////////////////////

                  SystemStateMgr.setForegroundBusy(vBusy);

                  // With honorSystemState, a not-busy request clears the cursor only when
                  // SystemStateMgr reports foreground not busy afterwards. If the state manager
                  // still reports busy after setForegroundBusy(false), the busy cursor is left in
                  // place.
                  if(vBusy == false) {
                     if(SystemStateMgr.isForegroundBusy() == false) {
                        if(func.isTracing(classOf.Detail)) {
                           func.print("SetBusy: New SystemStateMgr state NotBusy");
                        }
                        if(CNPGlobalAppContext.systemOutEnabled) {
                        }
                        setCursor(vCmp,setClearCursor,vUseParentWindow);
                     }
                     else {
                        if(func.isTracing(classOf.Detail)) {
                           func.print("SetBusy: New SystemStateMgr state still SetBusy");
                        }
                        if(CNPGlobalAppContext.systemOutEnabled) {
                        }
                     }
                  }
                  else {
                     if(func.isTracing(classOf.Detail)) {
                        func.print("SetBusy: SystemStateMgr state SetBusy");
                     }
                     if(CNPGlobalAppContext.systemOutEnabled) {
                     }
                     // A busy request always applies the busy cursor here, whatever SystemStateMgr
                     // reports after the update.
                     setCursor(vCmp,foregroundBusyCursor,vUseParentWindow);
                  }
               }
               else {
                  //////////////////////////////////////////////////
                  // System state ignored: cursor follows the input
                  // busy/not busy state.
                  //////////////////////////////////////////////////

                  if(vBusy == true) {
                     if(func.isTracing(classOf.Detail)) {
                        func.print("SetBusy: SystemStateMgr state ignored");
                     }
                     if(CNPGlobalAppContext.systemOutEnabled) {
                     }
                     setCursor(vCmp,foregroundBusyCursor,vUseParentWindow);
                  }
                  else {
                     if(func.isTracing(classOf.Detail)) {
                        func.print("SetNotBusy: SystemStateMgr state ignored");
                     }

                     if(CNPGlobalAppContext.systemOutEnabled) {
                     }
                     setCursor(vCmp,setClearCursor,vUseParentWindow);
                     // Ignoring system state still ends by resetting SystemStateMgr, so a forced
                     // not-busy also clears the global busy state. The string passed here is
                     // different from the one in the background branch.
                     SystemStateMgr.resetBusyState( "-900");
                  }
               }

               if(func.isTracing(classOf.Detail)) {
                  func.print("SystemStateMgr ForegroundBusy at exit:  "+SystemStateMgr.isForegroundBusy());
               }

               break;

            case BACKGROUND_BUSY:

               if(func.isTracing(classOf.Detail)) {
                  func.print("SystemStateMgr BackgroundBusy at entry: "+SystemStateMgr.isBackgroundBusy());
               }

               if(vHonorSystemState == true) {
                  //////////////////////////////////////////////////
                  // Set state, reset cursor only if final state is
                  // not busy.
                  //////////////////////////////////////////////////

                  SystemStateMgr.setBackgroundBusy(vBusy);

                  if(vBusy == false) {
                     if(SystemStateMgr.isBackgroundBusy() == false) {
                        if(func.isTracing(classOf.Detail)) {
                           func.print("SetBusy: New SystemStateMgr state NotBusy");
                        }
                        if(CNPGlobalAppContext.systemOutEnabled) {
                        }
                        setCursor(vCmp,setClearCursor,vUseParentWindow);
                     }
                     else {
                        if(func.isTracing(classOf.Detail)) {
                           func.print("SetBusy: New SystemStateMgr state still SetBusy");
                        }
                        if(CNPGlobalAppContext.systemOutEnabled) {
                        }
                     }
                  }
                  else {
                     if(func.isTracing(classOf.Detail)) {
                        func.print("SetBusy: SystemStateMgr state SetBusy");
                     }
                     if(CNPGlobalAppContext.systemOutEnabled) {
                     }
                     setCursor(vCmp,backgroundBusyCursor,vUseParentWindow);
                  }
               }
               else {
                  //////////////////////////////////////////////////
                  // System state ignored: cursor follows the input
                  // busy/not busy state.
                  //////////////////////////////////////////////////

                  if(vBusy == true) {
                     if(func.isTracing(classOf.Detail)) {
                        func.print("SetBusy: SystemStateMgr state ignored");
                     }
                     if(CNPGlobalAppContext.systemOutEnabled) {
                     }
                     setCursor(vCmp, backgroundBusyCursor, vUseParentWindow);
                  }
                  else {
                     if(func.isTracing(classOf.Detail)) {
                        func.print("SetNotBusy: SystemStateMgr state ignored");
                     }

                     if(CNPGlobalAppContext.systemOutEnabled) {
                     }
                     setCursor(vCmp,setClearCursor,vUseParentWindow);
                     // Same forced reset as the foreground branch, with its own argument string.
                     SystemStateMgr.resetBusyState( "-901");
                  }
               }

               if(func.isTracing(classOf.Detail)) {
                  func.print("SystemStateMgr BackgroundBusy at exit:  "+SystemStateMgr.isBackgroundBusy());
               }

            // The background case has no break and falls through to default. That is harmless only
            // while default does nothing but break, so any code added under default would also run
            // for BACKGROUND_BUSY.
            default:

               break;
         }
      }

      // A/R
      func.exit();
      // /A/R //
   }

   private static void setCursor(Component vCmp, Cursor vCursor, boolean vUseParentWindow) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setCursor(Component,Cursor,boolean)");
      // /A/R //

      if(func.isTracing(classOf.Detail)) {
         // This trace line reads vCursor before any null check. With Detail tracing on, a null
         // cursor fails here.
         func.print("Cursor: "+vCursor.getClass().getName());
         func.print("UseParentWindow "+vUseParentWindow);
      }

      if(vCmp == null) {
         if(func.isTracing(classOf.Detail)) {
            func.print("Input component is null");
         }
      }
      else {

         if(func.isTracing(classOf.Detail)) {
            func.print("Input component: "+vCmp.getClass().getName());
         }

         if(vUseParentWindow) {

            ///////////////////////////////////////////////////////////////////
            // Walk up the parent list to the enclosing Window; fall back to
            // the input component if there is none.
            ///////////////////////////////////////////////////////////////////

            Component cmpRef = vCmp;
            // Climbs getParent() until a Window is found. If the component is not yet in a Window,
            // the loop ends at null and the input component is used instead.
            while((cmpRef != null) && !(cmpRef instanceof Window)) {
               cmpRef = cmpRef.getParent();

               if(func.isTracing(classOf.Detail) && cmpRef != null) {
                  func.print("Looking for Component Window parent: "+cmpRef.getClass().getName());
               }
            }

            if(cmpRef == null) {
               if(func.isTracing(classOf.Detail)) {
                  func.print("Component Window parent not found. Using input component");
               }
               setCursor(vCmp,vCursor);
            }
            else {
               setCursor(cmpRef,vCursor);
            }
         }
         else {
            setCursor(vCmp,vCursor);
         }
      }

      // A/R
      func.exit();
      // /A/R //
   }
   
   private static void setCursor(final Component fcmp, final Cursor fcsr) {
      // Cursor changes run on the event dispatch thread, except in the browser client.
      if(SwingUtilities.isEventDispatchThread() || CNPGlobalAppContext.isBrowserClient()) {
         _setCursor(fcmp, fcsr);
      }
      
      else {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               _setCursor(fcmp, fcsr);
            }
         });
      }      
   }

   private static void _setCursor(Component vCmp, Cursor vCursor) {

      // A/R
      Function func = unit.entry(entryOf.Public,"setCursor(Component,Cursor)");
      // /A/R //

      if(vCmp == null) {
         if(func.isTracing(classOf.Error)) {
            func.print("Input component is null");
         }
      }
      else if(vCmp instanceof Container) {
         // A Container is walked recursively so its children get the cursor too. A plain Component
         // is set alone.
         setCursorOnChildren((Container)vCmp,vCursor);
      }
      else {
         if(func.isTracing(classOf.Detail)) {
            func.print("Setting cursor on "+vCmp.getClass().getName());
         }
         vCmp.setCursor(vCursor);
      }

      // A/R
      func.exit();
      // /A/R //
   }

   private static void setCursorOnChildren(Container vCmp,Cursor vCursor) {

      if(vCmp == null) {
         return;
      }

      // The container is set before its children, depth first. Child components that already had
      // their own cursor are overwritten as well.
      vCmp.setCursor(vCursor);

      Component [] cmps = vCmp.getComponents();

      for(int j=0;j<cmps.length;++j) {
         Component cmp = cmps[j];
         // Null entries in the child array are skipped.
         if(cmp != null) {
            if(cmp instanceof Container) {
               setCursorOnChildren((Container)cmp, vCursor);
            }
            else {
               cmp.setCursor(vCursor);
            }
         }
      }
   }

   /**
    * Reports whether the container is a JMenuBar, JMenu, JPopupMenu or JMenuItem.
    */
   private static boolean isMenuComponent(Container vCmp) {
      if(vCmp instanceof JMenuBar) {
         return true;
      }
      if(vCmp instanceof JMenu) {
         return true;
      }
      if(vCmp instanceof JPopupMenu) {
         return true;
      }
      if(vCmp instanceof JMenuItem) {
         return true;
      }

      return false;
   }


   static {
      // The trace unit must exist before any method runs, since every method calls unit.entry
      // first.
      unit = new Unit("UIFeedbackMgr","candle.fw.pres","1.2");

      // NORMAL_CURSOR is captured once from the default cursor at class load and is used for every
      // not-busy reset.
      NORMAL_CURSOR = Cursor.getDefaultCursor();
      // Both busy cursors start as the predefined wait cursor until a setter replaces them.
      FOREGROUND_BUSY_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
      BACKGROUND_BUSY_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

      // The cursors are registered with SingletonManager as each one is created here.
      SingletonManager.add(NORMAL_CURSOR);
      SingletonManager.add(FOREGROUND_BUSY_CURSOR);
      SingletonManager.add(BACKGROUND_BUSY_CURSOR);
   }
}
