/*
 * A dialog that does not block its caller, showing a message area, a progress bar from 0 to 100,
 * and two buttons: pause/resume and cancel. A worker thread reports progress through
 * updateProgress, which passes each update to the event dispatch thread. The caller polls
 * wasPaused, wasResumed and wasCanceled to learn what the user did. actionPerformed tells the
 * pause/resume button's state by its component name and swaps that name together with its label.
 * Cancel is enabled only while paused, and closing the window also counts as a cancel.
 */
package candle.fw.pres.dialogs;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This class/dialog is a general purpose status dialog.
 * <p>
 */
class ActionStatusDialog extends JDialog implements WindowListener, ActionListener
{

  //---- KfwBundle Resource Access -----------------
  
  private static final Bundle bundle      = KfwBundle.getBundle();
  
  /**
   * Labels are read from the shared bundle when the class loads; CANCEL is also used as the cancel
   * button's component name.
   */
  private static final String PAUSE = bundle.getString("STOP_TEXT");
  private static final String RESUME = bundle.getString("WORKFLOW_CONDITIONAL_RESUME");
  private static final String CANCEL = bundle.getString("KFWc0079m");

  /**
   * Fixed internal names let actionPerformed tell the toggle's state apart from its localized
   * label text.
   */
  private static final String PAUSE_BUTTON = "PAUSE";
  private static final String RESUME_BUTTON = "RESUME";

  /**
   * One trace unit is shared by all instances; the static block below sets it before any
   * constructor can run.
   */
  static Unit unit                                     = null;

  JProgressBar progress=null;
  JTextArea msgArea=null;

  JButton cancel;
  JButton pauseResume;
  
  /**
   * These flags are set by button and window events on the event dispatch thread and read by the
   * caller through the accessors below.
   */
  boolean wasCanceled=false;
  boolean wasPaused = false;
  boolean wasResumed = false;
                                    
  // ------------------------------------------
  static 
  {
    unit=new Unit("ActionStatusDialog","candle.fw.pres.dialogs","1.1");
	
  }

  // ------------------------------------------
  /* Constructor(s): */
  // ------------------------------------------
  ActionStatusDialog(Frame frame, String title) 
  {
     // Passing false makes the dialog modeless, so the caller keeps running its task while the
     // dialog is on screen.
     super(frame, false);
     Function fcn=unit.entry(entryOf.Public,"ActionStatusDialog(Frame,String)");
     init(frame,title);
     fcn.exit();
  }

  ActionStatusDialog(Dialog dialog, String title) 
  {
     super(dialog, false);
     Function fcn=unit.entry(entryOf.Public,"ActionStatusDialog(Dialog,String)");
     init(dialog,title);
     fcn.exit();
  }
  
  private void init( Component frame, String title )
  {
    Function fcn=unit.entry(entryOf.Public,"init(Component,String)");
    
    wasResumed = false;
    wasPaused = false;
    wasCanceled=false;

    setTitle(title);
    JPanel contentPane = new JPanel(new BorderLayout());
    contentPane.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

    msgArea = new JTextArea();
    msgArea.setRows(3);
    msgArea.setColumns(50);
    msgArea.setWrapStyleWord(true);
    msgArea.setLineWrap(true);
    msgArea.setBackground(Colors.dialogBackground());
    msgArea.setFont(getFont());

    progress = new JProgressBar(0,100);
    progress.setValue(0);
    progress.setStringPainted(true);           
    cancel = new JButton(CANCEL);
    cancel.addActionListener(this);
    // Cancel starts disabled; actionPerformed enables it only after pause is pressed.
    cancel.setEnabled(false);//not enabled unless we are paused
    cancel.setName(CANCEL);

    pauseResume = new JButton(PAUSE);
    // The toggle starts in the pause state, marked by this name rather than by its text.
    pauseResume.setName(PAUSE_BUTTON);
    pauseResume.addActionListener(this);
    
    JPanel buttonContainer=new JPanel();
    buttonContainer.setLayout(new BoxLayout(buttonContainer,BoxLayout.X_AXIS));
    buttonContainer.add(Box.createHorizontalGlue());
    buttonContainer.add(pauseResume);
    buttonContainer.add(Box.createHorizontalStrut(4));
    buttonContainer.add(cancel);
    buttonContainer.add(Box.createHorizontalGlue());

    panel.add(msgArea);
    panel.add(Box.createVerticalStrut(10));
    panel.add(progress);
    panel.add(Box.createVerticalStrut(10));
    panel.add(buttonContainer);

    contentPane.add(panel,BorderLayout.CENTER);

    this.getContentPane().add(contentPane,BorderLayout.CENTER);
    this.pack();
    // pack sets the natural height, then the width is replaced by the 50-column text area's
    // preferred width, so the dialog fits the message area.
    Dimension d=getPreferredSize();

    d.width=msgArea.getPreferredSize().width;
    setSize(d);

    setLocationRelativeTo(frame);
    
    // The dialog listens to itself so that windowClosing can record a cancel.
    this.addWindowListener(this);
    fcn.exit();
  }


  // ------------------------------------------
  /* Instance Public Method(s): */
  // ------------------------------------------
  /**
   * Method used to update progress bar and message which indicate
   * current progress on the task.
   * @param fPct percentage shown in the progress bar
   * @param fName text put in front of the message
   * @param fMsg message text
   */
  public void updateProgress( int fPct, String fName, String fMsg)
  {
    Function fcn=unit.entry(entryOf.Public,"updateProgress(int,String)");
    // For example, fName "Copy" and fMsg "3 files" produce the message "Copy: 3 files".
    StringBuffer b=new StringBuffer(fName);
    b.append(": ").append(fMsg);
    updateProgress(fPct,b.toString());
    fcn.exit();
  }
  
  public void updateProgress( final int fPct, final String fMsg)
  {
    Function fcn=unit.entry(entryOf.Public,"updateProgress(int,String)");
    // Updates are queued on the event dispatch thread, so a worker thread may call this; they are
    // applied later in call order, and JProgressBar's model keeps the value within 0 to 100.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        progress.setValue(fPct);
        msgArea.setText(fMsg);
      }
    });
    fcn.exit();
  }

  public final boolean wasCanceled()
  {
    return wasCanceled;
  }
  public final boolean wasPaused()
  {
    return wasPaused;
  }
  public final boolean wasResumed()
  {
    return wasResumed;
  }
  
  public void windowOpened(WindowEvent e)
  {
  }

  public void windowClosing(WindowEvent e)
  {
    // Closing the window counts as a cancel even while the cancel button is disabled; the window
    // is hidden, not disposed, so it can be shown again.
    wasCanceled=true;
    e.getWindow().hide();
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowActivated(WindowEvent e)
  {
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only the two buttons register this listener, so the cast holds.
    JButton thisButton = (JButton)e.getSource();
    
    // Pressing pause flips the button to resume and enables cancel; pressing resume flips it back
    // and disables cancel. Cancelling leaves wasPaused true, because cancel can only be pressed
    // while paused.
    if ( thisButton.getName().equals(PAUSE_BUTTON) ) {
      wasPaused = true;
      wasResumed = false;
      thisButton.setText(RESUME);
      thisButton.setName(RESUME_BUTTON);
      
      /* Pause means that the user can cancel - so enable cancel button */
      cancel.setEnabled(true);
      
    } else if ( thisButton.getName().equals(RESUME_BUTTON) ) {
      wasPaused = false;
      wasResumed = true;
      thisButton.setText(PAUSE);
      thisButton.setName(PAUSE_BUTTON);
      
      /* Resume means the user can not cancel - so disable cancel button */
      cancel.setEnabled(false);
    } else {
      
      /* If neither the pause or resume button was hit, then its the cancel button. */
      wasCanceled = true; 
      
    }

  }


}
