/*
 * Builds a right-aligned Swing row of standard dialog buttons from a bit mask of button flags, and
 * turns their clicks into edit events for registered listeners. The constructor converts the mask
 * into an ordered list of IDs, and setButtonPanel creates, labels and sizes the buttons from that
 * list. One shared ButtonActionListener maps each click to the matching dispatcher call, but only
 * once addEditListener has created the dispatcher. Lookup and enable methods work on the kept
 * button fields until cleanup nulls the panel, after which they return null or do nothing.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.EditDispatcher;
import candle.fw.pres.EditEvent;
import candle.fw.pres.EditListener;
import candle.fw.pres.EditNotifier;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class EditButtonPanel implements EditNotifier {
    /**
     * Static trace handle; each traced method opens a Function with unit.entry and closes it with
     * exit.
     */
    static Unit unit=null;
    static {
        unit=new Unit("EditButtonPanel",
                       "candle.fw.pres.dialogs","1.4");
    }


    /** button list for preserving order that buttons were added. */
    private Vector buttons = null;
    /**
     * Integer button IDs collected by the constructor, in the order the constructor tests the
     * flags; the buttons vector holds the JButtons actually created, in panel order.
     */
    private Array buttonList = null;
    
    /** Component basis for dispatching constants.*/
    public static final int OKAY    = 0x1;
    /**
     * Each flag is a distinct single bit, so any set of buttons can be OR-ed into one int and
     * tested with a bitwise AND.
     */
    public static final int CANCEL  = 0x2;
    public static final int APPLY   = 0x4;
    public static final int HELP    = 0x8;
    public static final int TEST    = 0x10;
    public static final int DEFAULT = 0x20;
    public static final int RESET   = 0x40;
    public static final int CLOSE   = 0x80;

    /**button panel layout information.*/
    public static final int NO_BUTTONS                = 0x0;
    /**
     * OR-ing with NO_BUTTONS (zero) leaves OKAY unchanged, so OK equals OKAY (0x1).
     */
    public static final int OK                        = OKAY     | NO_BUTTONS;
    public static final int CLOSE_HELP                = CLOSE    | HELP;
    public static final int OK_CANCEL                 = OK       | CANCEL;
    public static final int OK_CANCEL_HELP            = OK_CANCEL| HELP;
    public static final int OK_HELP                   = OK       | HELP;
    public static final int OK_APPLY_TEST             = OK       | APPLY | TEST;
    public static final int OK_CANCEL_APPLY_HELP      = OK_CANCEL| APPLY | HELP;
    public static final int OK_CANCEL_TEST_HELP       = OK_CANCEL| TEST  | HELP;
    public static final int OK_CANCEL_APPLY_HELP_TEST = OK_CANCEL_APPLY_HELP  | TEST;
    /**
     * Combined value is 0x1|0x2|0x4|0x8|0x20|0x40 = 0x6F.
     */
    public static final int OK_CANCEL_APPLY_HELP_DEFAULT_RESET = OK_CANCEL_APPLY_HELP  | DEFAULT | RESET;

    /**
     * Floor for the shared button size: every button is at least 75 by 23, even if its preferred
     * size is smaller.
     */
    static Dimension minimumButtonSize = new Dimension(75, 23);

    /** handles dispatching component events to listeners.*/
    private EditDispatcher  editDispatcher;

    /** button panel.*/
    private JPanel buttonPanel;

    /**
     * One listener instance is attached to every button, so actionPerformed must tell buttons
     * apart by event source.
     */
    private ButtonActionListener bal;
    private JButton ok;
    private JButton cancel;
    private JButton apply;
    private JButton help;
    private JButton test;
    private JButton defaultButton;
    private JButton reset;
    private JButton close;


    /**
     * Defaults to OK, Cancel, Apply and Help (0xF); tracing starts only after the delegating call
     * because this(...) must be the first statement.
     */
    public EditButtonPanel() {
        this(OK_CANCEL_APPLY_HELP);
           Function localFunction = null;
           localFunction = unit.entry(entryOf.Public, "EditButtonAdapter()");
           localFunction.exit();
           return;
    }

    /**
     * pButtons is a mask of the flag constants; bits outside 0xFF are ignored, and zero gives an
     * empty panel with no buttons.
     */
    public EditButtonPanel(int pButtons) {
           Function localFunction = null;
           localFunction = unit.entry(entryOf.Public, "EditButtonAdapter(int)");
           buttonList= new Array();
           buttons = new Vector();
           bal = new ButtonActionListener();

           //setup button panel.
           buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 7));


            //clever way of creating a button list that preseves order.

           // is okay button provided?
           if((pButtons & OKAY)!=0) {
              // The flags are tested in a fixed sequence, so this sequence, not the bit values,
              // sets the layout order; for example 0x6F yields OK, Cancel, Apply, Reset, Default,
              // Help.
              buttonList.add(new Integer(OKAY));
           }

           // is cancel button provided?
           if((pButtons & CANCEL)!=0) {
              buttonList.add(new Integer(CANCEL));
           }

           // is apply button provided?
           if((pButtons & APPLY)!=0) {
              buttonList.add(new Integer(APPLY));
           }

           // is test button provided?
           if((pButtons & TEST)!=0) {
              buttonList.add(new Integer(TEST));
           }

           // is reset button provided?
           if((pButtons & RESET)!=0) {
              buttonList.add(new Integer(RESET));
           }

           // is default button provided?
           if((pButtons & DEFAULT )!=0) {
              buttonList.add(new Integer(DEFAULT));
           }

           // is help button provided?
           if((pButtons & HELP)!=0) {
              buttonList.add(new Integer(HELP));
           }

           // is close button provided?
           if((pButtons & CLOSE)!=0) {
              buttonList.add(new Integer(CLOSE));
           }

           // Builds the actual buttons from the ordered ID list just assembled.
           setButtonPanel(buttonList);
           localFunction.exit();
    }


    /**
     * Each entry may be an Integer flag ID or a ready-made JButton; any other type is skipped, and
     * an empty list leaves the panel unchanged.
     */
    public void setButtonPanel(Array pButtons) {
      // Bundle supplying the mnemonic text appended to labels and the mnemonic keys set on
      // buttons.
      Bundle kfwResources = KfwBundle.getBundle();


      // no button panel required if list is empty.
      if(pButtons.size() > 0) {
         // iterate through buttonList, make buttons
         // and add them to the button panel.
         boolean bHelp = false;
         Object bType = null;
         int buttonID;
         // Walks the list in order, so panel order matches list order, except for Help.
         for(Enumeration e = pButtons.elements(); e.hasMoreElements();) {
             bType = e.nextElement();
             // select mode, if instance of integer.
             if(bType instanceof java.lang.Integer) {
                buttonID=((java.lang.Integer)bType).intValue();
                switch(buttonID) {
                   // The label joins the localized name with the bundle's formatted mnemonic text;
                   // the field is kept so clicks and lookups can identify this button later.
                   case 0x1: ok = new JButton(ResString.getString("OK")+kfwResources.getFormattedMnemonic("KFWv0007"));
                             ok.getAccessibleContext().setAccessibleDescription(ResString.getString("OK"));
                             ok.setMnemonic(kfwResources.getMnemonic("KFWv0007"));
                             ok.setFocusPainted(true);
                             buttonPanel.add(ok);

                             ok.addActionListener(bal);
                             buttons.addElement(ok);
                             break;
                   case 0x2: cancel = new JButton(ResString.getString("CANCEL")+kfwResources.getFormattedMnemonic("KFWv0008"));
                             cancel.getAccessibleContext().setAccessibleDescription(ResString.getString("CANCEL")+kfwResources.getFormattedMnemonic("KFWv0008"));
                             cancel.setMnemonic(kfwResources.getMnemonic("KFWv0008"));
                             buttonPanel.add(cancel);

                             cancel.addActionListener(bal);
                             buttons.addElement(cancel);
                             break;
                   case 0x4: apply = new JButton(ResString.getString("APPLY")+kfwResources.getFormattedMnemonic("KFWv0001"));
                             apply.getAccessibleContext().setAccessibleDescription(ResString.getString("APPLY")+kfwResources.getFormattedMnemonic("KFWv0001"));
                             apply.setMnemonic(kfwResources.getMnemonic("KFWv0001"));
                             buttonPanel.add(apply);

                             apply.addActionListener(bal);
                             buttons.addElement(apply);
                             break;
                   // Help is only flagged here and created after the loop, so it always lands last
                   // in the panel, after Close too.
                   case 0x8: bHelp=true;
                             break;
                   case 0x10: test = new JButton(ResString.getString("TEST")+kfwResources.getFormattedMnemonic("KFWv0002"));
                              test.setMnemonic(kfwResources.getMnemonic("KFWv0002"));
                              test.getAccessibleContext().setAccessibleDescription(ResString.getString("TEST")+kfwResources.getFormattedMnemonic("KFWv0002"));
                              buttonPanel.add(test);

                              test.addActionListener(bal);
                              buttons.addElement(test);
                              break;
                   case 0x20: defaultButton = new JButton(ResString.getString("DEFAULT"));
                              defaultButton.getAccessibleContext().setAccessibleDescription(ResString.getString("DEFAULT"));
                              buttonPanel.add(defaultButton);

                              defaultButton.addActionListener(bal);
                              buttons.addElement(defaultButton);
                              break;
                   case 0x40: reset = new JButton(ResString.getString("RESET")+kfwResources.getFormattedMnemonic("KFWv0003"));
                              reset.setMnemonic(kfwResources.getMnemonic("KFWv0003"));
                              reset.getAccessibleContext().setAccessibleDescription(ResString.getString("RESET")+kfwResources.getFormattedMnemonic("KFWv0003"));
                              buttonPanel.add(reset);

                              reset.addActionListener(bal);
                              buttons.addElement(reset);
                              break;
                   case 0x80: close = new JButton(ResString.getString("KFWq0001")+kfwResources.getFormattedMnemonic("KFWv0003"));
                              close.getAccessibleContext().setAccessibleDescription(ResString.getString("KFWq0001")+kfwResources.getFormattedMnemonic("KFWv0003"));
                              close.setFocusPainted(true);
                              buttonPanel.add(close);

                              close.addActionListener(bal);
                              buttons.addElement(close);
                              break;
                   // Integer values that match no flag are dropped without error.
                   default: break;

                }

             }

            // cover ourselves, add buttons if instance of JButton.
            if(bType instanceof javax.swing.JButton) {
              // A caller-supplied button is added in list order and shares the listener, so its
              // clicks reach the generic editAction branch.
              JButton b = (JButton)bType;
              buttonPanel.add(b);

              b.addActionListener(bal);
              buttons.addElement(b);
            }

         }
        

        // if help is required, add it last to the panel.
        if(bHelp) {
          // Created after all other buttons so Help is rightmost in the right-aligned row.
          help = new JButton(ResString.getString("HELP")+kfwResources.getFormattedMnemonic("KFWv0004"));
          help.getAccessibleContext().setAccessibleDescription(ResString.getString("HELP"));
          help.setMnemonic(kfwResources.getMnemonic("KFWv0004"));
          buttonPanel.add(help);
          help.addActionListener(bal);
          buttons.addElement(help);
        }

         // use minimumButtonSize to determine minimum width/height.
         Dimension maxSize = new Dimension(minimumButtonSize);
         JButton btn;
         Dimension nSize;
         // First pass finds the largest preferred width and height among all buttons, starting
         // from the 75x23 floor; for buttons preferring 60x21 and 90x25 the result is 90x25.
         for (int i = 0; i < buttons.size(); i++) {
         	btn = (JButton) buttons.elementAt(i);
         	nSize = btn.getPreferredSize();
         	if (nSize.width > maxSize.width)
         		maxSize.width = nSize.width;
         	if (nSize.height > maxSize.height)
         		maxSize.height = nSize.height;
         }
         // Second pass gives every button that common size, so the row shows uniform buttons.
         for (int i = 0; i < buttons.size(); i++) {
         	btn = (JButton) buttons.elementAt(i);
         	btn.setPreferredSize(maxSize);
         }
 
      }
// End if(pButtons.size() > 0)
   }


    /**
        Event listener
     **/
    public void addEditListener(EditListener l) {
        Function localFunction = null;
        localFunction = unit.entry(entryOf.Public, "addEditListener(EditListener)");
        // The dispatcher is created on first registration; until then clicks are received but
        // dispatch nothing.
        if (editDispatcher == null) {
            editDispatcher = new EditDispatcher();
        }
        editDispatcher.addListener(l);
        localFunction.exit();
        return;
    }

    public void removeEditListener(EditListener l) {
        // Removing a listener before any was added is a no-op.
        if (editDispatcher != null) {
            editDispatcher.removeListener(l);
        }
    }

    /**
        AWT Listeners for intercepting widget actions..
     **/
    class ButtonActionListener implements ActionListener {
        /**
         * Converts a click into one dispatcher call carrying this panel as the event source; with
         * no dispatcher nothing is sent.
         */
        public void actionPerformed(ActionEvent pE) {
            Function localFunction = null;
            localFunction = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
            EditEvent ee;
            try {
                Object source = pE.getSource();
                // Compares by identity against each kept button field; unset fields stay null and
                // never match a real source.
                if (source == ok) {
                    if (editDispatcher != null) {
                        editDispatcher.editOK(new EditEvent(EditButtonPanel.this));
                    }
                } else
                if (source == close) {
                    if (editDispatcher != null) {
                        editDispatcher.editClose(new EditEvent(EditButtonPanel.this));
                    }
                } else
                if (source == cancel) {
                    if (editDispatcher != null) {
                        editDispatcher.editCancel(new EditEvent(EditButtonPanel.this));
                    }
                } else
                if (source == help) {
                    if (editDispatcher != null) {
                        editDispatcher.editHelp(new EditEvent(EditButtonPanel.this));
                    }
                } else
                if (source == apply) {
                    if (editDispatcher != null) {
                        editDispatcher.editApply(new EditEvent(EditButtonPanel.this));
                    }
                } else
                if (source == test) {
                    if (editDispatcher != null) {
                        editDispatcher.editTest(new EditEvent(EditButtonPanel.this));
                    }
                } else
                if (source == defaultButton) {
                    if (editDispatcher != null) {
                        editDispatcher.editDefault(new EditEvent(EditButtonPanel.this));
                    }
                } else
                if (source == reset) {
                    if (editDispatcher != null) {
                        editDispatcher.editReset(new EditEvent(EditButtonPanel.this));
                    }
                }
                else {
                    // Any other source, such as a caller-supplied JButton, goes to editAction with
                    // the clicked component stored as the event context.
                    if (editDispatcher != null) {
                        ee = new EditEvent(EditButtonPanel.this);
                        ee.setContext(source);
                        editDispatcher.editAction(ee);
                    }
                }
            } catch (Exception pAe) {
                // A failure inside a listener is swallowed here and only traced when error tracing
                // is on, so the click never propagates an exception.
                if (localFunction.isTracing(classOf.Error)) {
                    localFunction.print("EXCEPTION:UnknownException --> failure dispatching editEvent");
                }
            }
            localFunction.exit();
            return;
        }
    }

    /* cleanup resources */
    public void cleanup() {
        // Detaches the listener from and empties each button, clears both lists, and nulls the
        // panel and references; afterward getComponent returns null and the enable and lookup
        // methods do nothing.
        Function localFunction = null;
        localFunction = unit.entry(entryOf.Public, "cleanup()");

        if (buttons != null) {
            JButton btn;
            Enumeration totallyDone = buttons.elements();
            while (totallyDone.hasMoreElements()) {
	    	btn = (JButton) totallyDone.nextElement();
		btn.removeActionListener(bal);
                btn.removeAll();
                buttonPanel.remove(btn);
            }
            // The vector is emptied and then nulled, so a second cleanup skips this block.
            buttons.removeAllElements();
            buttons = null;
        }
        if (buttonList != null) {
            buttonList.clear();
            buttonList = null;
        }
        if (buttonPanel != null) {
            // Removes anything still in the panel, including components not tracked in buttons.
            buttonPanel.removeAll();
        }        
        ok = null;
        cancel = null;
        apply = null;
        test = null;
        defaultButton = null;
        reset = null;
        help = null;
        editDispatcher = null;
        bal = null;
        buttonPanel = null;
        localFunction.exit();
        return;
    }

    /** return the buttonPanel **/
    public java.awt.Component getComponent() {
        // Returns null after cleanup.
        return buttonPanel;
    }

    /** return the buttonPanel **/
    public java.awt.Component getLayoutComponent() {
        // Returns the same panel as getComponent.
        return buttonPanel;
    }

    /** return requested button **/
    public JButton getButton(int pId) {
        // Returns null after cleanup, or when the requested button was never created.
        JButton btn = null;

        if (buttonPanel != null) {
            // Only the first set bit in this order counts, so getButton(OK_CANCEL) returns the OK
            // button.
            if ((pId & OKAY) != 0) {
                btn = ok;
            } else
            if ((pId & CANCEL) != 0) {
                btn = cancel;
            } else
            if ((pId & APPLY) != 0) {
                btn = apply;
            } else
            if ((pId & HELP) != 0) {
                btn = help;
            } else
            if ((pId & TEST) != 0) {
                btn = test;
            } else
            if ((pId & DEFAULT) != 0) {
                btn = defaultButton;
            } else
            if ((pId & RESET) != 0) {
                btn = reset;
            } else
            if ((pId & CLOSE) != 0) {
                btn = close;
            }
        }
        return btn;
    }

    public void setEnabled(boolean pBool) {
        if (buttonPanel != null) {
            // Applies to every component in the panel, including caller-supplied buttons.
            Component[] bc = buttonPanel.getComponents();
            for (int i=0; i < bc.length; i++) {
                bc[i].setEnabled(pBool);
            }
        }
    }

    public void setEnabled(int pId, boolean pBool) {
        if (buttonPanel != null) {
            // Unlike getButton, each set bit is handled on its own, so passing OK_CANCEL changes
            // both buttons; absent buttons are skipped.
            if ((pId & OKAY) != 0) {
                if (ok != null) ok.setEnabled(pBool);
            }
            if ((pId & CANCEL) != 0) {
                if (cancel != null) cancel.setEnabled(pBool);
            }
            if ((pId & APPLY) != 0) {
                if (apply != null) apply.setEnabled(pBool);
            }
            if ((pId & HELP) != 0) {
                if (help != null) help.setEnabled(pBool);
            }
            if ((pId & TEST) != 0) {
                if (test != null) test.setEnabled(pBool);
            }
            if ((pId & DEFAULT) != 0) {
                if (defaultButton != null) defaultButton.setEnabled(pBool);
            }
            if ((pId & RESET) != 0) {
                if (reset != null) reset.setEnabled(pBool);
            }
            if ((pId & CLOSE) != 0) {
                if (close != null) close.setEnabled(pBool);
            }
        }
    }
}
