package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * <p/>
 * This class manages the dialog containing the <code>RangeValuesPanel</code>.
 * <p/>
 */
public class RangeDialog
    extends DialogAdapter
{
  private static Unit unit = null;

  static
  {
    unit = new Unit("RangeDialog", "candle.fw.pres.dialogs","1.5");
  }

  /**
   * Constructs the dialog to display the <code>RangeValuesPanel</code> with the specified
   * handler
   *
   * @param frame       Parent frame which is loading this dialog
   * @param state       The state of the PBased the Range values comes from
   * @param theModel    PBasedModel passed down from navigator
   * @param attr        name id of the selected attribute in the context table
   */
  public RangeDialog(Container frame, MutablePBased state, PBasedModel theModel, String attr)
  {
    // The arguments are passed to DialogAdapter unchanged; their meaning is defined there.
    super(frame, true, 15, true);

    Function f = unit.entry(entryOf.Public,
                            "RangeDialog(Container, MutablePBased, PBasedModel, String)");

    bundle = KfwBundle.getBundle();
    msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    this.frame = frame;
    this.state = state;
    this.model = theModel;
    this.selectedAttr = attr;

    setTitle(bundle.getString("KFWz001465"));
    setResizable(true);
    setStatus(" ");

    // Load the panel that can set the subranges and color
    //
    rangePanel = loadRangePanel();
    if (rangePanel != null)
    {
      getClientPane().add(rangePanel, BorderLayout.CENTER);
    }
    // Centers the 460x350 dialog on the screen.
    Dimension d = dialog.getToolkit().getScreenSize();
    dialog.setSize(460, 350);
    dialog.setLocation( (d.width - getWindow().getSize().width) / 2,
                       (d.height - getWindow().getSize().height) / 2);
    f.exit();
  }

  /**
   * Called on OK; applies the user data and closes the dialog if it is valid.
   *
   * @param e Event to get the dialog
   */
  public void editOK(EditEvent e)
  {
    Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");
    // The dialog closes only when validation passes; when it fails, it stays open with an error
    // message shown.
    if (editApply(e, true))
    {
      editCancel(e);
    }
    f.exit();
  }

  /**
   * Called when an apply is required
   *
   * @param e Event to get the dialog
   */
  public void editApply(EditEvent e)
  {
    Function f = unit.entry(entryOf.Public, "editApply(EditEvent)");
    editApply(e, true);
    f.exit();
  }

  /**
   * Called when an apply is required
   *
   * @param e Event to get the dialog
   * @return true if the values were valid and have been applied
   */
  public boolean editApply(EditEvent e, boolean release)
  {
    Function f = unit.entry(entryOf.Public, "editApply(EditEvent, boolean)");

    boolean retVal = true;
    // Throws NullPointerException if the panel failed to load.
    CPanelHandler handler = rangePanel.getClassHandler();
    if (handler != null)
    {
      // Validate the min and max values
      //
      if(!((RangeValuesPanelHandler)handler).validateMinMaxValue()) {
        JOptionPane.showMessageDialog(WindowAdapter.getFrame(rangePanel),
                                      msgBundle.getString("GAUGE_MIN_MAX_INVALID_MSG"),
                                      bundle.getString("KFWz001468"),
                                      JOptionPane.ERROR_MESSAGE);

        retVal = false;
      } else {
        ((RangeValuesPanelHandler) handler).updateStateFromComponent();
      }
    }
    return (boolean) f.exitFunction(retVal);
  }

  /**
   * Called when a cancel is required
   *
   * @param e Event to get the dialog
   */
  public void editCancel(EditEvent e)
  {
    Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");
    end();
    close();
    f.exit();
  }

  /**
   * Called when to show help
   *
   * @param e Event to get the dialog
   */
  public void editHelp(EditEvent e)
  {
    Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");
    HelpManager.loadTopic("kfw.dialog.gaugerange", null);
    f.exit();
  }

  /**
   * cleanup
   */
  public void cleanup()
  {
    super.cleanup();
    if (rangePanel != null)
    {
      rangePanel.cleanup();
    }
    rangePanel = null;
    thePool = null;
    frame = null;
    bundle = null;
    msgBundle = null;
    state = null;
    model = null;
    selectedAttr = null;
  }

  /**
   * Loads the subranges panel specified by the handler and sets the data model
   *
   * @return CPanel or null, if the panel could not be loaded or does not exist
   */
  private CPanel loadRangePanel()
  {
    Function f = unit.entry(entryOf.Private, "loadSubRangesPanel()");

    rangePanel = KfwBundle.getBundle().getPanel("panels/RangeValuesPanel.ser", false);

    if (rangePanel != null)
    {
      CPanelHandler handler = rangePanel.getClassHandler();
      if (handler != null)
      {
        ((RangeValuesPanelHandler) handler).setState(state);
        ((RangeValuesPanelHandler) handler).setModel(model);
        ((RangeValuesPanelHandler) handler).setAttrFromContext(selectedAttr);
        ((RangeValuesPanelHandler) handler).updateComponentFromState();
        // thePool is never assigned in this class, so the handler receives null here.
        handler.setData(thePool);
      }
    }
    return (CPanel) f.exitFunction(rangePanel);
  }

  /* DATA MEMBERS */
  private Container frame;
  private Bundle bundle = null;
  private ResourceBundle msgBundle = null;
  private CPanel rangePanel = null;
  private PBasedPanelDataPool thePool = null;
  private MutablePBased state = null;
  private PBasedModel model = null;
  private String selectedAttr = null;
}
