/*
 * Wraps a dialog around a panel loaded from a serialized resource and exchanges data with it
 * through a PBasedPanelDataPool. The constructor seeds the pool with the current situation name
 * and the OK button, the setters add preselects and a selection count, and prepComponent hands the
 * pool to the panel, packs the window and centres it. On OK, the panel writes back, the
 * SELECTED_SITS vector is kept and the dialog ends; getSelectedSituations returns it, or null if
 * the dialog ended another way.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The Correlated Situations Selection Dialog is 
 * for selecting 
 * the correlated situations for a situation.
 */

public class CorrelatedSituationSelectionDialog extends DialogAdapter implements KfwIds {
  static Unit unit = null;

  private Bundle bundle = null;
  private JPanel basePane = null;
  private CPanel panel = null;
  private PBased result = null;
  private JButton okButton = null;
  private Vector correlatedSitNames = null;
  private PBasedPanelDataPool thePool = null;
  private Container frame;

  public static final String OK_BUTTON = "OK_BUTTON"; //$NON-NLS-1$
  static {
    unit = new Unit("CorrelatedSituiationSelectioDialog", "candle.fw.pres.dialogs", "1.2"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public CorrelatedSituationSelectionDialog(Container parent, String currentSitName)
  {
    super(parent, true, 11,false);


    Function traceFcn = unit.entry(entryOf.Public,"CreateSitDialog(Container,String,PBasedTable)")	;//$NON-NLS-1$
    bundle = KfwBundle.getBundle();


    // The OK button goes into the pool under OK_BUTTON so the panel can reach it.
    okButton = getButtonPanel().getButton(1);

    thePool = new PBasedPanelDataPool();
    thePool.setInitialValue("CURRENT_SIT_NAME",currentSitName);//$NON-NLS-1$
    thePool.setInitialValue(OK_BUTTON,okButton);

    setResizable(true);


    // Set the title
    dialog.setTitle(bundle.getString("KFWcor01"));//$NON-NLS-1$

    layoutClientPane();

    traceFcn.exit();
  }


  /**
   * Centres the packed window; for example, a 1280x1024 screen and a 400x300 window give location
   * (440, 362).
   */
  public void prepComponent()
  {
    Point location;

    Dimension screenSize = dialog.getToolkit().getScreenSize();

    panel.setData(thePool);
    getWindow().pack();

    location = new Point((screenSize.width - getWindow().getSize().width)/2,
        (screenSize.height - getWindow().getSize().height)/2);

    getWindow().setLocation(location);

  }

  private void layoutClientPane()
  {
    Function traceFunction = unit.entry(entryOf.Public,"layoutClientPane");//$NON-NLS-1$


    panel = bundle.getPanel("panels/CorrelatedSituationSelectionPanel.ser", false);//$NON-NLS-1$


    // If the resource does not load, nothing is added to the client pane.
    if(panel!=null)
      getClientPane().add(panel, "Center");//$NON-NLS-1$


    traceFunction.exit();
  }


  public void editOK(EditEvent event) {
    unit.entry(entryOf.Public,"editOK(EditEvent)");//$NON-NLS-1$

    // getData runs first so the pool holds the panel's values before SELECTED_SITS is read.
    panel.getData();
    correlatedSitNames = (Vector) thePool.getCurrentValue("SELECTED_SITS");//$NON-NLS-1$
    end();
  }


  public void editCancel(EditEvent event) {
    Function traceFunction = unit.entry(entryOf.Public,"editCancel(EditEvent)");//$NON-NLS-1$
    end();
    traceFunction.exit();
  }


  public void editHelp(EditEvent event) {
    Function traceFunction = unit.entry(entryOf.Public,"editHelp(EditEvent)");//$NON-NLS-1$

    HelpManager.loadTopic("kfw.dialog.correlatedsituationselection", null);

    traceFunction.exit();
  }

  /**
   * correlatedSitNames is left intact here, so the selection stays readable after cleanup; only
   * finalize clears it.
   */
  public void cleanup() {
    if (this.getComponent() != null) {
      setVisible(false);
      bundle = null;
      basePane = null;
      panel = null;
      result = null;
      okButton = null;
      thePool = null;
      frame = null;
      close();
    }
    super.cleanup();
  }

  public void finalize() throws Throwable
  {
    if (correlatedSitNames != null) {
      correlatedSitNames.clear();
      correlatedSitNames = null;
    }
    super.finalize();
  }

  /**
   * Preselects and the selection count reach the panel through the pool that prepComponent passes
   * to it.
   */
  public void setPreselects(Array preselects) {
    thePool.setInitialValue("PRESELECTS",preselects);//$NON-NLS-1$
  }

  public void setNumberSelectable(int numberSelects) {
    thePool.setInitialValue("NUM_SELECTS",new Integer(numberSelects));//$NON-NLS-1$
  }

  public Vector getSelectedSituations() {
    return correlatedSitNames;
  }

  public void setModal(boolean modal) {
    dialog.setModal(modal);
  }
}
