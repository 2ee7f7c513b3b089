/*
 * Drives a panel whose two radio buttons choose whether the system or the user decides the query
 * results source, on top of the distribution panel behaviour it inherits. Each button click stores
 * a "READ_ONLY" flag in the data pool and notifies the registered QueryResultsPanelListeners.
 * Assigned-list changes reported by the base class reach this handler through its own
 * DistributionPanelListener registration and are forwarded to the same listeners. The buttons are
 * found in afterPanelBuilt, so setData must come after it. setData selects the starting button
 * with skipEventFire set, so listeners hear nothing while the initial state is painted.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class QueryResultsSourcePanelHandler
    extends DistributionPanelHandler
    implements KfwIds, ActionListener, DistributionPanelListener
{
  private static Unit unit = null;

  static
  {
    unit = new Unit("QueryResultsSourcePanelHandler", "candle.fw.pres.dialogs", "1.1");
  }

  /**
   * The two selection names are also the component names of the radio buttons, and
   * IMPLICIT_SELECTION is also the pool key read by setData.
   */
  public final static String IMPLICIT_SELECTION = "SYSTEM_DECIDES";
  public final static String EXPLICIT_SELECTION = "USER_DECIDES";
  public final static String SHOW_ALL = "SHOW_ALL";
  public final static String SELECTION_MODE = "SELECTION_MODE";

  /**
   * Codes passed to fireQueryResultsListeners to pick which listener callbacks run.
   */
  private final static int FIRE_IMPLICIT = 0;
  private final static int FIRE_EXPLICIT = 1;
  private final static int FIRE_ASSIGNEDLISTCHANGED = 3;

  private CPanel cPanel = null;
  private Bundle bundle;

  private JPanel basePane;
  private JRadioButton implicitButt;
  private JRadioButton explicitButt;

  private Array panelListeners;

  /**
   * True only while setData is painting the initial button, and it suppresses all listener
   * notification.
   */
  private boolean skipEventFire = false;

  private PBasedPanelDataPool thePool;

  //
  // Constructor
  //
  public QueryResultsSourcePanelHandler()
  {
    Function f = unit.entry(entryOf.Public, "QueryResultsSourcePanelHandler");
    bundle = KfwBundle.getBundle();
    panelListeners = new Array();
    setAltListMode(true);
    f.exit();
  }

  /**
   * addQueryResultsPanelListener
   * @param listener QueryResultsPanelListener
   */
  public void addQueryResultPanelListener(QueryResultsPanelListener listener)
  {
    Function f = unit.entry(entryOf.Public, "addQueryResultPanelListener(int)");
    // The parameter already has this type, so the check only keeps null out of the list.
    if (listener instanceof QueryResultsPanelListener)
    {
      panelListeners.add(listener);
    }
    f.exit();
  }

  /**
   * removeQueryResultsPanelListener
   * @param listener QueryResultsPanelListener
   */
  public void removeQueryResultPanelListener(QueryResultsPanelListener listener)
  {
    Function f = unit.entry(entryOf.Public, "removeQueryResultPanelListener(int)");
    if (listener instanceof QueryResultsPanelListener)
    {
      panelListeners.remove(listener);
    }
    f.exit();
  }

  /**
   * fires events to listeners for selection mode changes
   * @param what int
   * @param list
   */
  private void fireQueryResultsListeners(int what, Array list)
  {
    Function f = unit.entry(entryOf.Public, "fireQueryResultsListeners(int)");
    if (!skipEventFire)
    {
      Enumeration e = panelListeners.elements();
      while (e.hasMoreElements())
      {
        QueryResultsPanelListener listener = (QueryResultsPanelListener)
            e.nextElement();
        // An exception from one listener is swallowed, so the remaining listeners are still
        // notified.
        try
        {
          switch (what)
          {
            case FIRE_IMPLICIT:
              listener.implicitSelectionMode(true);
              break;
            // Explicit mode sends two callbacks to each listener: explicit selection, then
            // show-all.
            case FIRE_EXPLICIT:
              listener.explicitSelectionMode(true);
              listener.showAllForApplication(true);
              break;
            case FIRE_ASSIGNEDLISTCHANGED:
              listener.assignedListModified(list);
              break;
          }
        }
        catch (Exception ee)
        {
          //someone didn't follow the rules
        }
      }
      // The caller's list is emptied once every listener has had it, so a listener must copy the
      // contents during its callback if it needs them later. While skipEventFire is set, the list
      // is left untouched.
      if (list != null)
      {
        list.clear();
        list = null;
      }
    }
    f.exit();
  }

  /**
   * before panel built
   * @param dialog CPanelDialog
   */
  public void beforePanelBuilt(CPanelDialog dialog)
  {
    Function f = unit.entry(entryOf.Public, "beforePanelBuilt(CPanelDialog)");
    super.beforePanelBuilt(dialog);
    f.exit();
  }

  /**
   * after panel built
   */
  public void afterPanelBuilt()
  {
    Function f = unit.entry(entryOf.Public, "afterPanelBuilt");
    super.afterPanelBuilt();
    cPanel = tPanel();
    basePane = (JPanel) cPanel.getComponent("BASE_PANE");

    implicitButt = (JRadioButton) cPanel.getComponent(IMPLICIT_SELECTION);
    implicitButt.addActionListener(this);
    explicitButt = (JRadioButton) cPanel.getComponent(EXPLICIT_SELECTION);
    explicitButt.addActionListener(this);

    //add buttongroups for radiobuttons
    ButtonGroup bG = new ButtonGroup();
    // The group makes the two buttons mutually exclusive, so setting one through doClick clears
    // the other.
    bG.add(implicitButt);
    bG.add(explicitButt);

    // Registering itself routes the base panel's assigned-list changes into assignedListModified.
    addDistributionPanelListener(this);

    f.exit();
  }

  /**
   * Set the model data.
   *
   * @param data the PBasedPanelDataPool holding the initial values
   */
  public void setData(Object data)
  {
    Function f = unit.entry(entryOf.Public, "setData(Object)");
    if (data instanceof PBasedPanelDataPool)
    {
      thePool = (PBasedPanelDataPool) data;

      //let the base class do its thing
      super.setData(data);

      //paint the right buttons
      skipEventFire = true;
      implicitButt.setEnabled(true);
      explicitButt.setEnabled(true);

      // A missing pool value falls back to implicit. doClick runs actionPerformed at once, so
      // READ_ONLY in the pool is updated, but listeners are not told.
      Boolean selectionMode = (Boolean) thePool.getInitialValue(
          IMPLICIT_SELECTION);
      if (selectionMode != null)
      {
        if (selectionMode.booleanValue())
        {
          implicitButt.doClick();
        }
        else
        {
          explicitButt.doClick();
        }
      }
      else
      {
        //set it to System
        implicitButt.doClick();
      }
      skipEventFire = false;
      f.exit();
    }
  }

  public void getData()
  {
    Function f = unit.entry(entryOf.Public, "getData");
    super.getData();
    f.exit();
  }

  public void assignedListModified(Array list)
  {
    Function f = unit.entry(entryOf.Public, "assigedListModified()");

    fireQueryResultsListeners(FIRE_ASSIGNEDLISTCHANGED, list);

    f.exit();
  }

  public void actionPerformed(ActionEvent a)
  {
    Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
    Object o = a.getSource();

    //to be fired to listeners
    int what = -1;

    // For example, clicking the explicit button stores READ_ONLY=false and fires FIRE_EXPLICIT,
    // which calls explicitSelectionMode and showAllForApplication on each listener.
    if (o == implicitButt)
    {
      what = FIRE_IMPLICIT;

      thePool.setInitialValue("READ_ONLY", new Boolean(true));
    }
    else
    if (o == explicitButt)
    {
      what = FIRE_EXPLICIT;
      thePool.setInitialValue("READ_ONLY", new Boolean(false));
    }
    else
    {
      // Events from any other source go to the base handler and fire no listener callbacks here.
      super.actionPerformed(a);
      f.exit();
      return;
    }
    fireQueryResultsListeners(what, null);
    f.exit();
  }

  /**
   * cleanup
   */
  public void cleanup()
  {
    Function f = unit.entry(entryOf.Public, "cleanup()");

    // The listener list and both buttons are used without null checks, so cleanup needs
    // afterPanelBuilt to have run first.
    panelListeners.clear();
    panelListeners = null;

    implicitButt.removeActionListener(this);
    implicitButt = null;

    explicitButt.removeActionListener(this);
    explicitButt = null;

    // This handler unregisters from the base class before the base cleanup runs.
    removeDistributionPanelListener(this);

    super.cleanup();

    f.exit();
  }
}
