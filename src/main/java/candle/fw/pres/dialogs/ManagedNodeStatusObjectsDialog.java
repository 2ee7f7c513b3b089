/*
 * Shows the situations or the policies of one managed system in two JTables that share one
 * selection model. A locked row-header table holds the leading columns (name plus status or
 * version), and a scrolling table holds the rest. The constructor fixes the mode in startOption,
 * lays out both tables and the permission-dependent toolbar, then calls updateClientFromModel,
 * which hands the loading work to a separately started object. populateWithSituations (fed by
 * getSitStatus) and populateWithPolicies build name-sorted SortEntry rows whose slots split into
 * locked and unlocked parts. Toolbar and popup actions reach runActions, which warns once per
 * dialog and then launches start/stop work or opens an editor.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ManagedNodeStatusRow;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.TableHelper;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.dialogs.workflow.WorkflowEditorDialog;
import candle.fw.pres.dialogs.workflow.WorkflowEditorPanelHandler;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * ManagedNodeStatusObjectsDialog is a dialog which displays a list of situations or policies running at
 * a selected Managed System.
 */

public class ManagedNodeStatusObjectsDialog
  extends DialogAdapter
  implements KfwIds,
             KeyListener
{
  /**
   * Unit variable for Trace support.
   */
  static Unit unit = new Unit ("ManagedNodeStatusObjectsDialog", "candle.fw.pres.dialogs", "1.22");

  /**
   * Action subinterface for Actions specific to Object status.
   */
  public interface Action
  {
      /**
       * Codes given to the ActionAdapter buttons in buildToolBar;
       * ObjectPanelAdapter.actionPerformed switches on e.getAction() against these four values and
       * ignores any other code.
       */
      public final static int START_ACTION   = 1000;

      public final static int STOP_ACTION    = 1001;

      public final static int EDIT_ACTION    = 1002;

      public final static int REFRESH_ACTION = 1003;
  };


  // Resources

  /**
   * English Resource bundle for multi-lingual support of dialog specific strings.
   */
  final static Bundle bundle = KfwBundle.getBundle();

  /**
   * English Resource bundle for multi-lingual support of dialog message specific strings.
   */
  final static java.util.ResourceBundle msgBundle =
                                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");


  /**
   * Image Resource bundle for general application graphics.
   */
  private final static Bundle imageBundle = KfwImageBundle.getBundle();



  // Constants

  // Status Mode selections
  private final static int ManageUnknown   = 0;

  /**
   * Mode values held in startOption. The constructor stores ManageSituations or ManagePolicies and
   * throws for any other context string, so ManageUnknown lasts only until the constructor assigns
   * the mode. Most branches test only for ManageSituations and treat everything else as policies.
   */
  private final static int ManageSituations = 1;
  private final static int ManagePolicies   = 2;


  /**
   * Max number of characters in column.
   */
  private final static int MAX_COLUMN_CHARACTERS = 50;


  // Command Button Strings

  /**
   * Button for selecting all Object entries.
   */
  private final static String SELECT_ALL   = bundle.getString("KFW0052");

  /**
   * Button for deselecting all Object entries.
   */
  private final static String DESELECT_ALL = bundle.getString("KFW0053");

  /**
   * Textual Status describing the application "ready" state.
   */
  final static String READY_TEXT = bundle.getString("Ready_TEXT");


  // ColumIds

  private final static String NAME           = bundle.getString("MNSO_NAMETEXT");
  /**
   * Header texts also act as column identifiers, because DefaultTableModel.addColumn uses the
   * header value as the identifier. getColumnIndex and createManagedNodeStatusRow find columns by
   * these strings. If two of them translate to the same text, getColumnIndex resolves to the first
   * matching column.
   */
  private final static String DESCRIPTION    = bundle.getString("MNSO_DESCTEXT");
  private final static String AUTOSTART      = bundle.getString("MNSO_AUTOTEXT");
  private final static String DISPLAY_ITEM   = bundle.getString("MNSO_DITMTEXT");
  private final static String OBJECT_STATUS  = bundle.getString("MNSO_STATTEXT");


  /**
   * Headers used only in situation mode; together with the shared headers they make up
   * SIT_TABLE_HEADERS.
   */
  private final static String SIT_PERSIST    = bundle.getString("MNSO_PRSTTEXT");
  private final static String SIT_ACTION     = bundle.getString("MNSO_ACTNTEXT");
  private final static String SIT_UNTIL      = bundle.getString("MNSO_UNTLTEXT");
  private final static String SIT_INTERVAL   = bundle.getString("MNSO_ITVLTEXT");
  private final static String SIT_ADVICE     = bundle.getString("MNSO_ADVCTEXT");
  private final static String SIT_FORMULA    = bundle.getString("MNSO_FMLATEXT");


  /**
   * Headers used only in policy mode. POL_VERSION also lets createManagedNodeStatusRow find the
   * version column.
   */
  private final static String POL_DISTR      = bundle.getString("KFWwf011");
  private final static String POL_LMTRSTRT   = bundle.getString("KFWwf015");
  private final static String POL_RESTART    = bundle.getString("KFWwf016");
  private final static String POL_VERSION    = bundle.getString("KFWwf022");


  /**
   * THRU_KEY is the constraint name getSitStatus puts the through node under. ORIGIN_KEY appears
   * only in that method's trace text.
   */
  private final static String ORIGIN_KEY   = "ORIGINNODE";
  private final static String THRU_KEY     = "THRUNODE";
  private final static String BLANK_KEY    = "BLANK";

  /**
   * Passed as the last argument of the REPORT request that getSitStatus builds.
   */
  private final static String STATUS_SELECT = "GetSitStatusAtNode";

  /**
   * Key under which the dialog stores itself in startContext and in every action context.
   * runActions, editSituation, editPolicy and startStopEffector are static and get the dialog
   * instance back through this key, dereferencing it without a null check.
   */
  protected final static String CONTEXT_DIALOG = "fw.pres.dialogs.ManagedNodeStatusObjectsDialog";


  // Column lists for the two lists of controllable objects

  private final static String[] SIT_TABLE_HEADERS =
                                    { DESCRIPTION, AUTOSTART, SIT_ADVICE, SIT_ACTION, SIT_UNTIL, SIT_INTERVAL,
                                      SIT_PERSIST, DISPLAY_ITEM, SIT_FORMULA };

  /**
   * Situation row header: name and status. With nine scrolling headers, each situation row has 2 +
   * 9 = 11 slots.
   */
  private final static String[] SIT_TABLE_LOCKED_HEADERS = { NAME, OBJECT_STATUS };

  /**
   * Policy scrolling columns. With the two locked headers below, each policy row has 2 + 5 = 7
   * slots.
   */
  private final static String[] POL_TABLE_HEADERS =
                                    { AUTOSTART, POL_DISTR, POL_LMTRSTRT, POL_RESTART, DESCRIPTION };

  private final static String[] POL_TABLE_LOCKED_HEADERS = { NAME, POL_VERSION };


  /**
   * Inner class support to define a simple entry in a sorted Set.
   */
  class SortEntry
  {
    /**
     * id holds the object name the row is sorted and compared by. rowSet is the full row indexed
     * by combined column position: the locked columns first, then the scrolling ones offset by
     * numLockedCols.
     */
    private String id;
    private Object[] rowSet;

    /**
     * Built only by the populate methods, which add the entry to an OrderedSet ordered by a
     * case-insensitive LessCollator.
     */
    private SortEntry (String id, Object[] rowSet)
    {
      this.id = id;
      this.rowSet = rowSet;
    }


    /**
     * Equality looks only at the name, so two entries for the same name are equal whatever their
     * row contents.
     */
    public boolean equals (Object obj)
    {
      if (obj == this) return true;
      if (obj instanceof SortEntry) return id.equals(((SortEntry) obj).id);
      return false;
    }


    /**
     * Returns the name, which gives the collator-based ordering of the populate methods the text
     * it compares.
     */
    public String toString ()
    {
      return id;
    }



    /**
     * Copies the first numLockedCols slots for the row header. In situation mode that is slots 0
     * and 1. It reads the outer field, so layoutClientPane must have set the counts first.
     */
    public Object[] lockedRowSet ()
    {
      Object[] locked = new Object[numLockedCols];
      for (int i=0; i < numLockedCols; ++i) locked[i] = rowSet[i];
      return locked;
    }


    /**
     * Copies the slots that follow the locked ones. For situations (2 locked, 9 unlocked) these
     * are slots 2 to 10; for policies (2 locked, 5 unlocked) they are slots 2 to 6.
     */
    public Object[] unlockedRowSet ()
    {
      Object[] unlocked = new Object[numUnlockedCols];
      for (int i=0; i < numUnlockedCols; ++i) unlocked[i] = rowSet[numLockedCols+i];
      return unlocked;
    }
  }



  /**
   * Cell value meaning "show this icon or nothing". ObjectCellRenderer centers it, clears the text
   * and sets the icon only when isVisible is true, so a false flag renders as an empty cell.
   */
  private class ToggleImage
  {
    private boolean isVisible;
    private ImageIcon icon;

    ToggleImage (boolean isVisible, ImageIcon icon)
    {
      this.isVisible = isVisible;
      this.icon      = icon;
    }


    /**
     * Describes only the visibility flag, not the icon; the renderer never shows this text because
     * it handles ToggleImage values first.
     */
    public String toString ()
    {
      String visible = (isVisible)? "visible" : "invisible";
      return new StringBuffer("ToggleImage is: ").append(visible).toString();
    }


    public final boolean isVisible()
    {
      return isVisible;
    }


    public final ImageIcon icon()
    {
      return icon;
    }
  }




  /**
   * Panel that holds the scroll pane and owns the toolbar. As the ActionAdapterListener for every
   * toolbar button, it turns button presses into refresh, start, stop and edit work on the outer
   * dialog. layoutClientPane passes the same dialog as both outer and dialog.
   */
  private static class ObjectPanelAdapter
    extends PanelAdapter
    implements ActionAdapterListener
  {
    private ManagedNodeStatusObjectsDialog mnsoDialog;
    private final ManagedNodeStatusObjectsDialog outer;

    private ObjectPanelAdapter (final ManagedNodeStatusObjectsDialog outer, ManagedNodeStatusObjectsDialog dialog)
    {
      this.outer = outer;

      mnsoDialog = dialog;
      this.setPopupEnabled(true);
    }


    public boolean isSplittable ()
    {
      return false;
    }


    /**
     * Builds the toolbar for the current mode and records the user's rights in permitStartStop and
     * permitEdit. Refresh is added in every case. Start, Stop and Edit are created only when
     * permitted, so their fields stay null otherwise, and setActionEnabled tolerates that null.
     * Every button starts disabled; enableControls and the select buttons turn them on later.
     */
    public ToolBarAdapter buildToolBar ()
    {
      Function f = unit.entry(entryOf.Public, "buildToolBar()");

      String label = null;

      User user = UserManager.getCurrentUser();

      // Resets the rights first, so a repeated call cannot keep grants from an earlier mode or
      // user.
      outer.permitStartStop = false;
      outer.permitEdit = false;

      // Build a toolbar adapter

      ToolBarAdapter toolBar = new ToolBarAdapter(this.getAppContext());

      label = bundle.getString("REFRESH_VIEW");

      ImageIcon Obj_REFRESH = new ImageIcon(imageBundle.getImage("REFRESH"));
      ImageIcon Obj_START = new ImageIcon(imageBundle.getImage("KFW0068"));
      ImageIcon Obj_STOP = new ImageIcon(imageBundle.getImage("KFW00691"));

      String label_start;
      String label_stop;
      String label_edit;
      ImageIcon Obj_EDIT;

      // Situations and policies differ in labels, the edit icon and the permission strings
      // checked. Start and stop icons are shared.
      if (outer.startOption == ManageSituations)
      {
        label_start = bundle.getString("KFW0067");
        label_stop = bundle.getString("KFW0069");
        label_edit = bundle.getString("KFW0063");
        Obj_EDIT = new ImageIcon(imageBundle.getImage("KFWwfb010"));
        outer.permitStartStop = user.isPermitted("KFW/SITUATION/*/START_STOP");
        outer.permitEdit = user.isPermitted("KFW/SITUATION/*/MODIFY");
      }
      else
      {
        label_start = bundle.getString("KFWwfb004_TEXT");
        label_stop = bundle.getString("KFWwfb005_TEXT");
        label_edit = bundle.getString("KFWwf021");
        Obj_EDIT = new ImageIcon(imageBundle.getImage("KFWwfb000"));
        outer.permitStartStop = user.isPermitted("KFW/POLICY/*/START_STOP");
        outer.permitEdit = user.isPermitted("KFW/POLICY/*/MODIFY");
      }


      // Refresh Button is always present
      outer.refreshAction = new ActionAdapter(this, Action.REFRESH_ACTION, label, Obj_REFRESH);
      toolBar.addAction(outer.refreshAction);
      // Disabled at creation; updateClientFromModel also disables it at the start of every reload.
      outer.refreshAction.setEnabled(false);

      // Start Button isn't available for all users
      if (outer.permitStartStop)
      {
          outer.startAction = new ActionAdapter(this, Action.START_ACTION, label_start, Obj_START);
          toolBar.addAction(outer.startAction);
          outer.startAction.setEnabled(false);
      }


      // Stop Button isn't available for all users
      if (outer.permitStartStop)
      {
          outer.stopAction = new ActionAdapter(this, Action.STOP_ACTION, label_stop, Obj_STOP);
          toolBar.addAction(outer.stopAction);
          outer.stopAction.setEnabled(false);
      }


      // Edit Button isn't available for all users
      if (outer.permitEdit)
      {
          outer.editAction = new ActionAdapter(this, Action.EDIT_ACTION, label_edit, Obj_EDIT);
          toolBar.addAction(outer.editAction);
          outer.editAction.setEnabled(false);
          // Registers the Edit button with SituationPropertiesDialog. cleanup removes it again
          // with the matching call.
          if (outer.startOption == ManageSituations) SituationPropertiesDialog.addToolAdapter(outer.editAction);
      }

      return (ToolBarAdapter)f.exitFunction(toolBar);
    }


    /**
     * Routes each toolbar press to its handler by action code; the event source itself is used
     * only by editHandler.
     */
    public void actionPerformed (ActionAdapterEvent e)
    {
      Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

      switch (e.getAction())
      {
        case Action.START_ACTION:

          startHandler(e);
          break;

        case Action.STOP_ACTION:

          stopHandler(e);
          break;

        case Action.EDIT_ACTION:

          editHandler(e);
          break;

        case Action.REFRESH_ACTION:

          refreshHandler(e);

          break;

        default:
          break;

      }

      f.exit();
    }


    /**
     * Reloads the tables without the wait dialog. The initial load from the constructor is the one
     * that passes true.
     */
    private void refreshHandler (ActionAdapterEvent e)
    {
      Function f = unit.entry(entryOf.Public, "refreshHandler(ActionEvent)");

      outer.updateClientFromModel(false);

      f.exit();
    }


    /**
     * Picks the operation name by mode. The strings must match the ones runActions tests, or it
     * throws IllegalStateException.
     */
    private void startHandler(ActionAdapterEvent e)
    {
      Function f = unit.entry(entryOf.Public, "startHandler(ActionEvent)");

      String action;

      if (outer.startOption == ManageSituations)
      {
        action = "START_SITUATION";
      }
      else
      {
        action = "START_POLICY";
      }

      startStopActor(action);

      f.exit();
    }


    private void stopHandler(ActionAdapterEvent e)
    {
      Function f = unit.entry(entryOf.Public, "stopHandler(ActionEvent)");

      String action;

      if (outer.startOption == ManageSituations)
      {
        action = "STOP_SITUATION";
      }
      else
      {
        action = "STOP_POLICY";
      }

      startStopActor(action);

      f.exit();
    }


    /**
     * Collects the selected rows and passes them with the dialog's action context to runActions,
     * which finds the dialog again through CONTEXT_DIALOG. The confirmation prompt and the launch
     * both happen there.
     */
    private void startStopActor(String action)
    {
      Function f = unit.entry(entryOf.Public, "startStopActor(String)");

      ManagedNodeStatusRow[] rows = gatherSelections();

      ManagedNodeStatusObjectsDialog.runActions(mnsoDialog.getActionContext(), action, rows);

      f.exit();
    }



    /**
     * Edits only the first selected row. enableControls enables Edit only for a single selection,
     * so this normally sees one row. With nothing selected, it disables the button that fired
     * instead.
     */
    private void editHandler (ActionAdapterEvent e)
    {
      Function f = unit.entry(entryOf.Public, "editHandler(ActionAdapterEvent)");

      ManagedNodeStatusRow[] rows = gatherSelections();

      if (rows.length > 0)
      {
        if (outer.startOption == ManageSituations)
        {
          ManagedNodeStatusObjectsDialog.editSituation(outer.startContext, rows[0].getName());
        }
        else
        {
          // The version comes from the "-1024" property that createManagedNodeStatusRow fills from
          // the POL_VERSION column; it is null when that column could not be read.
          ManagedNodeStatusObjectsDialog.editPolicy(outer.startContext, rows[0].getName(), (String)rows[0].getProperty("-1024"));
        }
      }
      else
      {
        ActionAdapter aa = (ActionAdapter)e.getSource();
        aa.setEnabled(false);
      }

      f.exit();
    }


    /**
     * Reads selection from lockerTable alone. That is enough because layoutClientPane gives
     * objectTable the same selection model. Each selected view index is turned into a
     * ManagedNodeStatusRow carrying the name and, when readable, the version.
     */
    private ManagedNodeStatusRow[] gatherSelections ()
    {
      Function f = unit.entry(entryOf.Public, "gatherSelections()");

      int[] selected = outer.lockerTable.getSelectedRows();
      int count = selected.length;
      ManagedNodeStatusRow[] targets = new ManagedNodeStatusRow[count];
      for (int i=0; i < count; ++i)
      {
        targets[i] = outer.createManagedNodeStatusRow(selected[i]);
      }

      return (ManagedNodeStatusRow[])f.exitFunction(targets);
    }


    /**
     * Releases what the dialog holds: the edit-button registration, the scroll pane view, the
     * table mouse listeners, the button panel, the copied start context and every cached
     * reference, then calls super.cleanup. objectPanelAdapter is set to null before its cleanup is
     * called, and the call is skipped when it is this object, so the two cleanup paths cannot
     * recurse into each other.
     */
    public void cleanup ()
    {

      if (outer.startOption == ManageSituations) SituationPropertiesDialog.removeToolAdapter(outer.editAction);

      if (outer.objectScroller != null)
      {
        outer.objectScroller.setViewportView(null);
        outer.objectScroller = null;
      }

      if (outer.objectTable != null)
      {
        outer.objectTable.removeMouseListener(outer.contextClickHandler);
        outer.objectTable = null;
      }

      if (outer.lockerTable != null)
      {
        outer.lockerTable.removeMouseListener(outer.contextClickHandler);
        outer.lockerTable = null;
      }

      if (outer.objectPanelAdapter != null)
      {
        ObjectPanelAdapter adapter = outer.objectPanelAdapter;
        outer.objectPanelAdapter = null;
        if (adapter != this) adapter.cleanup();
      }


      if (outer.ebp != null)
      {
        outer.ebp.cleanup();
        outer.ebp = null;
      }


      if (outer.buttonPanel != null)
      {
        outer.buttonPanel.clear();
        outer.buttonPanel = null;
      }


      if (outer.startContext != null)
      {
        // Clears the constructor's private copy of the start context, not the caller's table.
        outer.startContext.clear();
        outer.startContext = null;
      }

      outer.selectAll = null;
      outer.deselectAll = null;
      outer.nameTable = null;
      outer.verTable = null;

      outer.objectTableModel = null;
      outer.lockerTableModel = null;

      outer.refreshAction = null;
      outer.startAction = null;
      outer.stopAction = null;
      outer.editAction = null;

      outer.popupMenuEvent = null;

      outer.targets = null;

      outer.plsWaitDialog = null;

      outer.mSys = null;
      outer.thruNode = null;
      outer.dlgParms = null;

      super.cleanup();
    }

  }

  /**
   * Factory that only forwards to the constructor; the same argument rules apply.
   */
  public static ManagedNodeStatusObjectsDialog make(Container reference, String mSys, Hashtable startContext, String theContext)
  {
    return new ManagedNodeStatusObjectsDialog(reference, mSys, startContext, theContext);
  }

  /**
   * This dialog is constructed to view a group of items (PBased objects) in
   * an initialized state so a successful operation can take place.
   * It is a member of the class of PBased dialogs.
   *
   * @param reference a Container component in which to make the dialog.
   * @param mSys the name of the managed system to be processed.
   * @param startContext a Hashtable containing everything needed to initialize the model.
   */
  public ManagedNodeStatusObjectsDialog(Container reference, String mSys, Hashtable startContext, String theContext)
  {
    super(reference, false, 0, true);

    Function f = unit.entry(entryOf.Public,
                            "ManagedNodeStatusObjectsDialog(Container,String,Hashtable,String)");

    // The button panel gets an Array mixing Integer entries with the Select All and Deselect All
    // buttons. editAction later recognizes those buttons by their label text.
    ebp = getButtonPanel();

    selectAll = new JButton(SELECT_ALL);
    deselectAll = new JButton(DESELECT_ALL);

    buttonPanel = new Array();
    buttonPanel.add(new Integer(128));
    buttonPanel.add(selectAll);
    buttonPanel.add(deselectAll);
    buttonPanel.add(new Integer(8));

    ebp.setButtonPanel(buttonPanel);

    theFrame = reference;

    // Copied so that storing CONTEXT_DIALOG here, and clearing the table in cleanup, leave the
    // caller's Hashtable untouched.
    this.startContext = new Hashtable(startContext);
    this.startContext.put(CONTEXT_DIALOG, this);

    // Affinity read from the "-1032" entry. A missing or blank value falls back to the global
    // affinity, and editSituation passes it on to the situation editor.
    mSysAff = (String)this.startContext.get("-1032");

    if ((mSysAff == null) || (mSysAff.trim().length() == 0))
    {
      mSysAff = Affinity.globalAffinity().toString();
    }

    // theContext must be exactly "NSO_SITUATIONS" or "NSO_POLICIES". Any other value throws
    // IllegalStateException, and a null value throws NullPointerException at equals.
    if (theContext.equals("NSO_SITUATIONS"))
    {
        startOption = ManageSituations;
    }
    else
    if (theContext.equals("NSO_POLICIES"))
    {
      startOption = ManagePolicies;
    }
    else
    {
      throw new IllegalStateException(new StringBuffer("Invalid context parm: ").append(theContext).toString());
    }

    this.mSys = mSys;

    // The through node serves as the getSitStatus constraint, as text in the warning prompt, and
    // as the target system for policy start/stop.
    thruNode = ManagedSystemListHelper.getThruNode(mSys);

    // dlgParms[0] names the kind of object and dlgParms[1] the managed system. Both fill the title
    // here and the wait message in updateClientFromModel.
    switch (startOption)
    {
      case ManageSituations:
        dlgParms[0] = bundle.getString("MNSO_SSITTEXT");
        break;

      case ManagePolicies:
        dlgParms[0] = bundle.getString("MNSO_SPOLTEXT");
        break;

      default:
        break;
    }


    dlgParms[1] = mSys;

    this.setTitle(FixMessageFormat.format(bundle.getString("MNSO_TITLE"), (Object[])dlgParms));

    this.setResizable(true);

    // Must run before updateClientFromModel, which uses refreshAction created by buildToolBar
    // inside this method.
    layoutClientPane();

    java.awt.Dimension size;
    java.awt.Point location;

    // Initial size is 75% of the screen size.

    java.awt.Dimension screen = dialog.getToolkit().getScreenSize();

    // Dividing before multiplying truncates. For a 1920x1080 screen this gives 480*3 = 1440 by
    // 270*3 = 810, and centering below puts the corner at ((1920-1440)/2, (1080-810)/2) = (240,
    // 135).
    size = new java.awt.Dimension(screen.width/4*3, screen.height/4*3);
    this.getWindow().setSize(size);

    // Reads the size back in case the window did not take exactly what was requested.
    size = this.getWindow().getSize();
    location = new java.awt.Point((screen.width-size.width)/2, (screen.height-size.height)/2);

    setSuitableLocation(location, null);

    // The first load shows the wait dialog; toolbar refreshes pass false.
    this.updateClientFromModel(true);

    f.exit();
  }


  private Hashtable getStartContext()
  {
    return startContext;
  }


  /**
   * Focus starts on the scrolling table rather than on the row header.
   */
  protected Component getInitialFocusComponent()
  {
    return objectTable;
  }


  /**
   * Returns the rows chosen by the latest showContextMenu call, or null when none have been
   * gathered.
   */
  protected Object[] getSelectedObjects()
  {
    return targets;
  }


  /**
   * Method : layoutClientPane
   * Build the Panels and Components with a locked table holding the
   * leading columns of each entry as a row header, and a scrolling
   * table holding more info related to the entry.
   */
  private void layoutClientPane()
  {
    Function f = unit.entry(entryOf.Public, "layoutClientPane");

    // Two non-editable models: lockerTableModel gets the locked headers and objectTableModel the
    // scrolling ones. numLockedCols and numUnlockedCols, set here from the chosen header arrays,
    // drive SortEntry slicing and the combined-row offsets in the populate methods.
    objectTableModel = new ObjectTableModel(this);
    lockerTableModel = new ObjectTableModel(this);

    if (startOption == ManageSituations)
    {
      numLockedCols = SIT_TABLE_LOCKED_HEADERS.length;
      for (int i=0; i < numLockedCols; ++i) lockerTableModel.addColumn(SIT_TABLE_LOCKED_HEADERS[i]);

      numUnlockedCols = SIT_TABLE_HEADERS.length;
      for (int j=0; j < numUnlockedCols; ++j) objectTableModel.addColumn(SIT_TABLE_HEADERS[j]);
    }
    else
    {
      numLockedCols = POL_TABLE_LOCKED_HEADERS.length;
      for (int i=0; i < numLockedCols; ++i) lockerTableModel.addColumn(POL_TABLE_LOCKED_HEADERS[i]);

      numUnlockedCols = POL_TABLE_HEADERS.length;
      for (int j=0; j < numUnlockedCols; ++j) objectTableModel.addColumn(POL_TABLE_HEADERS[j]);
    }


    objectTable = new JTable(objectTableModel);
    TableHelper.prepStdTable(objectTable, true);
    objectTable.setName("Main Table");

    lockerTable = new JTable(lockerTableModel);
    TableHelper.prepStdTable(lockerTable, false);
    // Fixes the row header's viewport to its preferred width and blocks header resizing, so the
    // locked columns keep their width while the other table scrolls.
    lockerTable.setPreferredScrollableViewportSize(lockerTable.getPreferredSize());
    lockerTable.setName("Locked Table");

    lockerTable.getTableHeader().setResizingAllowed(false);

    objectScroller = new JScrollPane(objectTable);
    objectScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    objectScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    // Placing lockerTable as the row header makes it scroll vertically with objectTable. Its
    // header goes into the upper-left corner so both header rows line up.
    objectScroller.setRowHeaderView(lockerTable);
    objectScroller.setCorner(JScrollPane.UPPER_LEFT_CORNER, lockerTable.getTableHeader());


    // The dialog's keyReleased resyncs the scrolling table after keyboard navigation in the row
    // header.
    lockerTable.addKeyListener(this);


    objectPanelAdapter = new ObjectPanelAdapter(this, this);
    objectPanelAdapter.setLayoutConstraints(new Integer(0));
    objectPanelAdapter.setSplittable(false);

    JPanel topPanel = (JPanel)objectPanelAdapter.getComponent();
    topPanel.setLayout(new BorderLayout());

    topPanel.add(objectScroller, BorderLayout.CENTER);
    getClientPane().add(topPanel, BorderLayout.CENTER);

    // Builds the toolbar only after the adapter exists, because the adapter is the listener given
    // to each ActionAdapter.
    ToolBarAdapter toolBar = objectPanelAdapter.buildToolBar();
    getClientPane().add((Component)toolBar.getComponent(), BorderLayout.NORTH);

    // Alter the default HeaderRenderer at these TableHeaders

    TableHelper.prepStdHeaderRenderer(objectTable);
    TableHelper.prepStdHeaderRenderer(lockerTable);

    // One renderer instance serves every column of both tables; it picks its behavior from each
    // cell value's type.
    ObjectCellRenderer oCellRenderer = new ObjectCellRenderer(this);

    // Each Object Table column has an associated Cell Renderer

    TableColumnModel tcm = objectTable.getColumnModel();
    for (int i=0; i < tcm.getColumnCount(); ++i)
    {
      TableColumn tc = tcm.getColumn(i);
      tc.setCellRenderer(oCellRenderer);
    }

    // Each Locker Table column has an associated Cell Renderer

    tcm = lockerTable.getColumnModel();
    for (int i=0; i < tcm.getColumnCount(); ++i)
    {
      TableColumn tc = tcm.getColumn(i);
      tc.setCellRenderer(oCellRenderer);
    }

    // Sharing one selection model makes a row selected in either table selected in both.
    // gatherSelections, enableControls and editAction read or change only lockerTable and rely on
    // this link.
    objectTable.setSelectionModel(lockerTable.getSelectionModel());

    // Add the Mouse listeners to handle entry selection, popup menus, etc.

    ManagedNodeStatusObjectsDialogClosure mouseHandler = new ManagedNodeStatusObjectsDialogClosure(this);

    // Both tables get the same mouse handler, so clicks in either table are handled the same way.
    lockerTable.addMouseListener(mouseHandler);
    lockerTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    objectTable.addMouseListener(mouseHandler);
    objectTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    f.exit();
  }


  /**
   * Typed keys are not handled.
   *
   * @param e a KeyEvent object.
   */
  public void keyTyped (KeyEvent e) { }


  /**
   * Pressed keys are not handled.
   *
   * @param e a KeyEvent object.
   */
  public void keyPressed (KeyEvent e) { }


  /**
   * Handle keyboard input at the Naming topmost Table
   */
  public void keyReleased (KeyEvent e)
  {
    // After up, down or paging keys in the row header, copies its visible y offset onto
    // objectTable's visible rectangle and scrolls there, keeping the two tables on the same rows.
    // All other keys are ignored.
    switch (e.getKeyCode())
    {
      case KeyEvent.VK_UP:
      case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_PAGE_DOWN:
      {
        Rectangle source = lockerTable.getVisibleRect();
        Rectangle target  = objectTable.getVisibleRect();
        target.y = source.y;
        objectTable.scrollRectToVisible(target);
        objectTable.invalidate();
        break;
      }
    }
  }


  /**
   * Method : enableControls
   * Enable the toolbar actions according to the current selection.
   */
  final void enableControls()
  {
    // Sets the buttons from the selection count. With one row, Start and Stop follow
    // permitStartStop, and Edit follows permitEdit and the version check. With several rows, Start
    // and Stop follow permitStartStop and Edit is off. With none, all three are off.
    Function f = unit.entry(entryOf.Public, "enableControls");

    int nSelected = lockerTable.getSelectedRowCount();

    boolean isManageSits = (startOption == ManageSituations);

    if (nSelected == 1)
    {
      boolean okToEdit = true;

      int lockRow = lockerTable.getSelectedRow();

      // In situation mode verTable is null, so createManagedNodeStatusRow's version lookup fails
      // inside its own catch. version stays null and okToEdit stays true.
      if (lockRow >= 0)
      {
        ManagedNodeStatusRow row = createManagedNodeStatusRow(lockRow);
        String version = (String)row.getProperty("-1024");
        // Only versions beginning with "?" are checked by WorkflowEditorPanelHandler.okToEdit; any
        // other version, or no version, leaves editing allowed.
        if ((version != null) && (version.startsWith("?")))
        {
          okToEdit = WorkflowEditorPanelHandler.okToEdit(version);
        }
      }

      setActionEnabled(startAction, permitStartStop);
      setActionEnabled(stopAction, permitStartStop);
      setActionEnabled(editAction, permitEdit & okToEdit);
    }
    else
    if (nSelected > 1)
    {
      setActionEnabled(startAction, permitStartStop);
      setActionEnabled(stopAction, permitStartStop);
      setActionEnabled(editAction, false);
    }
    else
    {
      setActionEnabled(startAction, false);
      setActionEnabled(stopAction, false);
      setActionEnabled(editAction, false);
    }

    if ((isManageSits) && (SituationPropertiesDialog.instanceCount() > 0)) setActionEnabled(editAction, false); // an open situation editor disables Edit


    f.exit();
  }


  /**
   * Method : getActionContext
   * Overwrite the Actioncontext in DialogAdapter to ensure that callbacks and
   * calling context is properly setup for PopUp Menu actions.
   * @returns a Hashtable holding objects critical to system callbacks and
   * returns.
   */
  public Hashtable getActionContext()
  {
    // Extends the inherited context with the dialog under CONTEXT_DIALOG, the WORKSPACE entry
    // copied from startContext, and the mode marker, so static handlers and menu actions can find
    // this dialog.
    Function f = unit.entry(entryOf.Public, "getActionContext()");

    Hashtable actionContext = super.getActionContext();

    actionContext.put(CONTEXT_DIALOG, this);

    actionContext.put("WORKSPACE", startContext.get("WORKSPACE"));

    if (startOption == ManageSituations)
    {
      actionContext.put("-1021A", "NSO_SITUATIONS");   // "-1021A" == OBJ_CONTEXT
    }
    else
    if (startOption == ManagePolicies)
    {
      actionContext.put("-1021A", "NSO_POLICIES");     // "-1021A" == OBJ_CONTEXT
    }

    return (Hashtable)f.exitFunction(actionContext);
  }


  /**
   * Method : showContextMenu
   * Handle the Context Menu activity.  Assure proper selection status and
   * gather the targets the PopUp Menu is to act against
   */
  final void showContextMenu(MouseEvent e)
  {
    // When the clicked row is part of the selection, the menu targets every selected row;
    // otherwise it targets only the clicked row and leaves the selection unchanged. With rows 2
    // and 5 selected, a click on row 5 targets both rows, while a click on row 7 targets row 7
    // alone.
    Function f = unit.entry(entryOf.Public, "showContextMenu(MouseEvent)");

    JTable table = (JTable)e.getSource();

    int rowNumber  = table.rowAtPoint(e.getPoint());

    int[] rows = table.getSelectedRows();

    boolean isOneOfSelected = false;

    int rowsLen = rows.length;

    for ( int i=0; i < rowsLen; i++ )
    {
        if ( rows [ i ] == rowNumber )
        {
            isOneOfSelected = true;
            break;
        }
    }

    // Cleared first so getSelectedObjects never returns targets from an earlier popup.
    targets = null;

    if (isOneOfSelected == false)
    {
      targets = new ManagedNodeStatusRow[1];
      targets[0] = createManagedNodeStatusRow(rowNumber);
      rowsLen = 1;
    }
    else
    {
      targets = new ManagedNodeStatusRow[rowsLen];

      for (int i=0; i < rowsLen; ++i)
      {
        targets [ i ] = createManagedNodeStatusRow(rows[i]);
      }
    }

    if (rowsLen > 0)
    {
      ActionDispatcher dispatcher = new ActionDispatcher();
      dispatcher.addListener(this);

      MenuDefinition popupDef = new MenuDefinition();

      // ObjectTypeMgr fills popupDef with the actions available for the targets. The dispatcher
      // sends chosen items back to this dialog, and no menu is shown when nothing was added.
      ObjectTypeMgr.addObjectActions(getActionContext(), popupDef, dispatcher, targets, false);

      if (popupDef.size() > 0)
      {
        JPopupMenu popup = makePopupMenu(popupDef);

        // Show the Menu in Heavy Weight mode.

        popup.setLightWeightPopupEnabled(false);

        MenuBarAdapter.updateSubMenu(popup, popupDef, dispatcher);

        if (e != null)
        {
          int x = e.getX();
          int y = e.getY();

          // Shows the menu only for a non-negative point on a known component, moved by
          // getSuitableLocation so the menu fits.
          if ((x >= 0) && (y >= 0))
          {
            Point menuLoc = new Point(x, y);

            Component component = e.getComponent();
            if (component != null)
            {
              menuLoc = FW_Utility.getSuitableLocation(menuLoc, popup.getPreferredSize(), component);

              popup.show(component, menuLoc.x, menuLoc.y);
            }
          }
        }
      }
    }
    else
    {
      targets = null;
    }

    f.exit();
  }


  /**
   * Method : runActions
   */
  public static void runActions(Hashtable  ac, String op, ManagedNodeStatusRow [] targets)
  {
    // Entry point for every operation on rows, from the toolbar and from menus. Edit operations
    // open an editor for the first target and return at once. Start/stop operations build a status
    // title, ask once per dialog for confirmation, then set status and busy feedback and call
    // startStopEffector.
    Function f = unit.entry(entryOf.Public, "runActions(Hashtable,String,ManagedNodeStatusRow[])");

    ManagedNodeStatusObjectsDialog dialog =
       (ManagedNodeStatusObjectsDialog)ac.get(ManagedNodeStatusObjectsDialog.CONTEXT_DIALOG);

    int numProcess = targets.length;

    // parms fills the title pattern: [0] the verb text, [1] the target count, [2] the object kind
    // text. Starting three situations gives {start verb, "3", situation text}.
    String[] parms = { "", "", "" };
    String title = msgBundle.getString("MANAGED_NODES_STRT_TEXT");

    String theWaitText = dialog.mSys;

    boolean isSituation;
    boolean startEffector;

    // Edits skip the warning and the busy feedback, and look only at targets[0].
    if (op.equals("EDIT_SITUATION"))
    {
      ManagedNodeStatusObjectsDialog.editSituation(ac, targets[0].getName());
      return;
    }
    else
    if (op.equals("EDIT_POLICY"))
    {
      ManagedNodeStatusObjectsDialog.editPolicy(ac, targets[0].getName(), (String)targets[0].getProperty("-1024"));
      return;
    }
    else
    if (op.equals("START_SITUATION"))
    {
      isSituation = true;
      startEffector = true;
      parms[0] = bundle.getString("MNSO_STRTACTN");
      parms[2] = bundle.getString("MNSO_SITTEXT");
    }
    else
    if (op.equals("STOP_SITUATION"))
    {
      isSituation = true;
      startEffector = false;
      parms[0] = bundle.getString("MNSO_STOPACTN");
      parms[2] = bundle.getString("MNSO_SITTEXT");
    }
    else
    if (op.equals("START_POLICY"))
    {
      isSituation = false;
      startEffector = true;
      parms[0] = bundle.getString("MNSO_STRTACTN");
      parms[2] = bundle.getString("MNSO_POLTEXT");
    }
    else
    if (op.equals("STOP_POLICY"))
    {
      isSituation = false;
      startEffector = false;
      parms[0] = bundle.getString("MNSO_STOPACTN");
      parms[2] = bundle.getString("MNSO_POLTEXT");
    }
    else
    {
      // Any operation name outside the six handled here is rejected before anything runs.
      throw new IllegalStateException(new StringBuffer("Invalid operation: ").append(op).toString());
    }

    parms[1] = (new Integer(targets.length)).toString();

    String statusTitle = FixMessageFormat.format(title, (Object[])parms);

    boolean ok_to_run = true;

    // Only a Yes answer sets alreadyWarned, so after one Yes later operations in this dialog run
    // without asking. No or closing the prompt cancels this operation, and the next one asks
    // again. The prompt names the through node and the object kind.
    if (!dialog.alreadyWarned)
    {
      String msg = FixMessageFormat.format(msgBundle.getString("MANAGED_NODES_POLOPS_WARN"),
                                           new String[] { dialog.thruNode, parms[2] });
      int choice = JOptionPane.showOptionDialog(dialog.getWindow(),
                                                msg,
                                                statusTitle,
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.WARNING_MESSAGE,
                                                null,
                                                null,
                                                null);

      switch (choice)
      {
        case JOptionPane.YES_OPTION:

          ok_to_run = true;
          dialog.alreadyWarned = true;
          break;

        case JOptionPane.NO_OPTION:
        case JOptionPane.CLOSED_OPTION:

          ok_to_run = false;
          break;

        default:
          break;
      }
    }

    if (ok_to_run)
    {
      // Status text and busy cursor are set on the calling thread before the work is launched.
      dialog.setStatus(statusTitle);

      dialog.setUIFeedback(true);

      startStopEffector(ac, isSituation, startEffector, targets);
    }

    f.exit();
  }


  private static void editSituation(Hashtable actionContext, String sitName)
  {
    // Opens a stand-alone situation editor for one situation name. The model is keyed by the name,
    // carries the dialog's affinity under "-1032", and uses the workspace from the action context.
    // make, init, setStandAlone and run are called in that order.
    Function f = unit.entry(entryOf.Public, "editSituation(Hashtable,boolean,ManagedNodeStatusRow[])");

    ManagedNodeStatusObjectsDialog dialog =
      (ManagedNodeStatusObjectsDialog)actionContext.get(ManagedNodeStatusObjectsDialog.CONTEXT_DIALOG);

    PBasedModel model = new PBasedModel(sitName, "SITUATION", sitName);

    model.putProperty("-1036", true);
    model.putProperty("-1032", dialog.mSysAff); // Pass the Affinity to the Dialog
    model.putProperty("NAV_CTX_UNKNOWN", true);
    Workspace workspace = (Workspace)actionContext.get("WORKSPACE");

    // Update the situation

    SituationPropertiesDialog sitEditor = SituationPropertiesDialog.make(dialog.getWindow(), model, workspace, false);
    sitEditor.init();
    sitEditor.setStandAlone(true);
    sitEditor.run();

    f.exit();
  }


  private static void editPolicy(Hashtable actionContext, String polName, String polVersion)
  {
    // Opens a new workflow editor for the given policy name and version, parented to the frame
    // that holds this dialog and using the workspace from the action context.
    ManagedNodeStatusObjectsDialog dialog =
       (ManagedNodeStatusObjectsDialog)actionContext.get(ManagedNodeStatusObjectsDialog.CONTEXT_DIALOG);


    Workspace workspace = (Workspace)actionContext.get("WORKSPACE");

    // Always pop a new workflow dialog.

    WorkflowEditorDialog weditDialog = new WorkflowEditorDialog(WindowAdapter.getFrame(dialog.getWindow()), null, null, workspace, polName, polVersion);
  }


  /**
   * Method : startStopEffector
   */
  private static void startStopEffector(Hashtable actionContext, boolean isSituation, boolean startEffector, final ManagedNodeStatusRow [] targets)
  {
    // Turns one start or stop request into the values for ManagedNodeStatusObjectsDialogClosure2,
    // then starts it. Situations target the managed system itself and are told apart by actionID
    // (7 to start, 8 to stop) with an empty operation. Policies target the through node and are
    // told apart by the operation string, with actionID left at 0.
    Function f = unit.entry(entryOf.Public, "startStopEffector(Hashtable,boolean,boolean,ManagedNodeStatusRow[])");

    ManagedNodeStatusObjectsDialog dialog =
      (ManagedNodeStatusObjectsDialog)actionContext.get(ManagedNodeStatusObjectsDialog.CONTEXT_DIALOG);

    Array mSys = new Array();
    Array targetNames = new Array();

    int numProcess=targets.length;

    if (isSituation)
    {
      mSys.add(dialog.mSys);
    }
    else
    {
      mSys.add(dialog.thruNode);
    }

    int actionID = 0;
    String operation = "";

    // Only the names go on; any version on the rows is not passed.
    for ( int i=0; i < numProcess; i++ )
    {
       targetNames.add(targets[i].getName());
    }


    if (isSituation)
    {
      if (startEffector)
      {
        actionID = 7;
      }
      else
      {
        actionID = 8;
      }
    }
    else
    {
      if (startEffector)
      {
        operation = "16912";
      }
      else
      {
        operation = "16913";
      }
    }

    //
    // Launch 1 thread to Start/Stop the Situations/Policies
    //
    ManagedNodeStatusObjectsDialogClosure2 invoker = new ManagedNodeStatusObjectsDialogClosure2(isSituation, actionID, mSys, targetNames, operation, f, numProcess, dialog);

    invoker.start();
  }


  private JPopupMenu makePopupMenu (final MenuDefinition popupDef)
  {
    // Creates an empty popup whose listener clears the busy feedback when the popup is shown or
    // hidden. On hiding or cancelling, the listener removes itself and clears popupDef, so each
    // popup and its definition serve one showing. showContextMenu fills in the items afterwards.
    Function f = unit.entry(entryOf.Private, "makePopupMenu()");

    final JPopupMenu popup = new JPopupMenu();

    popup.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible (PopupMenuEvent e)
      {
        if (popup != null)
        {
          UIFeedbackMgr.setForegroundBusy(popup, false, false, false);
        }
      }

      public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
      {
        if (popup != null)
        {
          popup.removePopupMenuListener(this);
          UIFeedbackMgr.setForegroundBusy(popup, false, false, false);
        }
        if (popupDef != null)
        {
          popupDef.clear();
        }
      }

      public void popupMenuCanceled (PopupMenuEvent e)
      {
        if (popup != null)
        {
          popup.removePopupMenuListener(this);
        }
        if (popupDef != null)
        {
          popupDef.clear();
        }
      }
    });

    return (JPopupMenu)f.exitFunction(popup);

  }


  private ManagedNodeStatusRow createManagedNodeStatusRow(int rowNumber)
  {
    // Reads the name from nameTable's NAME column, so a populate method must have run first to set
    // nameTable. The row index goes straight into the model.
    TableColumnModel tcm = nameTable.getColumnModel();
    int mCol = tcm.getColumnIndex(NAME);
    String name = (String)nameTable.getModel().getValueAt(rowNumber, mCol);
    ManagedNodeStatusRow row = new ManagedNodeStatusRow(name);

    // The version is optional. In situation mode verTable is null, and a missing POL_VERSION
    // column makes getColumnIndex throw; either failure lands in the catch and leaves "-1024"
    // unset.
    try
    {
      tcm = verTable.getColumnModel();
      mCol = tcm.getColumnIndex(POL_VERSION);
      String version = (String)verTable.getModel().getValueAt(rowNumber, mCol);

      row.putProperty("-1024", version);
    }
    catch (Exception ifExcept)
    {
      // No version column: the row has no version
    }

    return row;
  }


  /**
   * This method processes an inbound EditCloseEvent.
   *
   * @param e the EditEvent instance.
   */
  public void editClose(EditEvent e)
  {
    // Closing the dialog through the edit-close event ends it.
    Function f = unit.entry(entryOf.Public, "editClose(EditEvent)");

    end();

    f.exit();
  }


  /**
   * This method processes any inbound edit actions from ActionAdapter objects.
   *
   * @param e the EditEvent instance.
   */
  public void editAction(EditEvent e)
  {
    // Handles the Select All and Deselect All buttons by comparing the clicked button's text with
    // their labels. Select All selects rows 0 to rowCount-1 and enables Start and Stop by
    // permission, but leaves Edit off even when only one row exists. Deselect All clears that
    // range and disables all three.
    Function f = unit.entry(entryOf.Public, "editAction(EditEvent)");

    Object o = e.getContext();

    if (o instanceof JButton)
    {
      String label = ((JButton)o).getText();

      if (label.equals(SELECT_ALL))
      {
        lockerTable.setRowSelectionInterval(0, lockerTable.getRowCount()-1);

        setActionEnabled(startAction, permitStartStop);
        setActionEnabled(stopAction, permitStartStop);
        setActionEnabled(editAction, false);
      }
      else
      if (label.equals(DESELECT_ALL))
      {
        lockerTable.removeRowSelectionInterval(0, lockerTable.getRowCount()-1);

        setActionEnabled(startAction, false);
        setActionEnabled(stopAction, false);
        setActionEnabled(editAction, false);
      }

      // Same rule as in enableControls: while a situation editor is open, Edit stays off.
      if ((startOption == ManageSituations) && (SituationPropertiesDialog.instanceCount() > 0)) setActionEnabled(editAction, false); // an open situation editor disables Edit
    }

    f.exit();
  }


  /**
   * This method processes an inbound editHelp event.
   *
   * @param e identifies the EditEvent instance.
   */
  public void editHelp(EditEvent e)
  {
    Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");

    String id;

    // Picks the help topic by mode.
    if (startOption == ManageSituations)
    {
      id = "kfw.dialog.managedsitstatus";
    }
    else
    {
      id = "kfw.dialog.managedpolstatus";
    }

    HelpManager.loadTopic(id, null);

    f.exit();
  }


  /**
   * This method starts the table population work for the Situations/Policies,
   * optionally showing a wait dialog meanwhile.
   */
  public void updateClientFromModel(boolean showWait)
  {
    // Starts a reload. It disables Refresh, optionally shows a centered wait dialog, marks the
    // wait dialog and the main window busy, shows the wait text as status, then hands the rest to
    // ManagedNodeStatusObjectsDialogClosure6 together with whether the wait dialog is up.
    Function f = unit.entry(entryOf.Public, "updateClientFromModel");

    boolean isWaiting = showWait;

    String label = FixMessageFormat.format(msgBundle.getString("MANAGED_NODES_WAIT"), (Object[])dlgParms);

    refreshAction.setEnabled(false);

    if (isWaiting)
    {
      // Kept in a field so plsWaitDialog can be reached after this method returns.
      plsWaitDialog = new JDialog(dialog);

      JLabel plsWaitLabel = new JLabel(label);
      plsWaitLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));

      // Combine the wait icon with a positional glyph
      AugmentedImageIcon waitIcon = new AugmentedImageIcon(imageBundle.getImage("KFWd048"));
      // The glyph is placed at (4, 11) on the base wait icon.
      waitIcon.setGlyph(AugmentedImageIcon.createGlyph(imageBundle.getImage("KFWd049"), 4, 11));
      plsWaitLabel.setIcon(waitIcon);

      JPanel temp = new JPanel();
      temp.setLayout(new BoxLayout(temp, BoxLayout.Y_AXIS));
      temp.setBorder(BorderFactory.createEmptyBorder(20, 6, 20, 6));

      temp.add(Box.createVerticalGlue());
      temp.add(plsWaitLabel, BorderLayout.CENTER);
      temp.add(Box.createVerticalGlue());

      plsWaitDialog.getContentPane().add(temp);

      plsWaitDialog.setTitle(dialog.getTitle());
      plsWaitDialog.pack();

      // Position the dialog in the center of the screen

      java.awt.Toolkit toolkit = dialog.getToolkit();

      java.awt.Dimension screenSize = toolkit.getScreenSize();
      java.awt.Dimension dlgSize = plsWaitDialog.getSize();
      // Centered on the screen. A 300x100 wait dialog on a 1920x1080 screen lands at
      // ((1920-300)/2, (1080-100)/2) = (810, 490).
      java.awt.Point dlgPos = new java.awt.Point((screenSize.width - dlgSize.width) / 2,
                                                 (screenSize.height - dlgSize.height) / 2);

      plsWaitDialog.setLocation(dlgPos);



      plsWaitDialog.setVisible(true);
      setUIFeedback(plsWaitDialog, true);

      // Deferred so the focus request runs after the events caused by showing the dialog.
      SwingUtilities.invokeLater
      ( new Runnable()
        {
          public void run()
          {
            plsWaitDialog.requestFocus();
          }
        }
      );
    }

    setUIFeedback(true);

    setStatus(label);

    //
    // Launch 1 thread to handle updating the table
    //
    ManagedNodeStatusObjectsDialogClosure6 invoker = new ManagedNodeStatusObjectsDialogClosure6(this, isWaiting);

    invoker.start();

    f.exit();
  }


  final OrderedSet populateWithSituations()
  {
    // Builds one SortEntry per situation returned for this managed system, sorted
    // case-insensitively by name. First it resolves each column's slot in the combined row, then
    // it requests the situation properties and joins each one with its status from getSitStatus.
    // Errors are traced and do not propagate, so any exception inside the loop ends it, and the
    // rows built so far are returned.
    Function f = unit.entry(entryOf.Public, "populateWithSituations()");

    OrderedSet table = new OrderedSet(new LessCollator(FW_Utility.makeIgnoreCaseCollator()));

    OrderedMap statusMap = getSitStatus();

    TableColumnModel objectTcm = objectTable.getColumnModel();
    TableColumnModel lockTcm = lockerTable.getColumnModel();
    TableColumn tc;
    tc = null;

    // Each column is looked up in the locked model first. When getColumnIndex throws because the
    // column is absent, the lookup moves to the scrolling model, adding numLockedCols so the index
    // addresses the combined row. In situation mode NAME is locked slot 0, DESCRIPTION becomes 0 +
    // 2 = 2, and SIT_FORMULA becomes 8 + 2 = 10.
    try
    {
      nameColumn = lockTcm.getColumnIndex(NAME);
      tc = lockTcm.getColumn(nameColumn);
      nameColumn = tc.getModelIndex();
      // Records which table holds the names so createManagedNodeStatusRow reads from the right
      // one.
      nameTable = lockerTable;
    }
    catch (Exception e)
    {
      nameColumn = objectTcm.getColumnIndex(NAME) + numLockedCols;
      tc = objectTcm.getColumn(nameColumn);
      nameColumn = tc.getModelIndex();
      nameTable = objectTable;
    }

    try
    {
      descColumn = lockTcm.getColumnIndex(DESCRIPTION);
      tc = lockTcm.getColumn(descColumn);
      descColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      descColumn = objectTcm.getColumnIndex(DESCRIPTION);
      tc = objectTcm.getColumn(descColumn);
      descColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      autoColumn = lockTcm.getColumnIndex(AUTOSTART);
      tc = lockTcm.getColumn(autoColumn);
      autoColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      autoColumn = objectTcm.getColumnIndex(AUTOSTART);
      tc = objectTcm.getColumn(autoColumn);
      autoColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      dItmColumn = lockTcm.getColumnIndex(DISPLAY_ITEM);
      tc = lockTcm.getColumn(dItmColumn);
      dItmColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      dItmColumn = objectTcm.getColumnIndex(DISPLAY_ITEM);
      tc = objectTcm.getColumn(dItmColumn);
      dItmColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      statColumn = lockTcm.getColumnIndex(OBJECT_STATUS);
      tc = lockTcm.getColumn(statColumn);
      statColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      statColumn = objectTcm.getColumnIndex(OBJECT_STATUS) + numLockedCols;
      tc = objectTcm.getColumn(statColumn);
      statColumn = tc.getModelIndex();
    }


    try
    {
      prstColumn = lockTcm.getColumnIndex(SIT_PERSIST);
      tc = lockTcm.getColumn(prstColumn);
      prstColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      prstColumn = objectTcm.getColumnIndex(SIT_PERSIST);
      tc = objectTcm.getColumn(prstColumn);
      prstColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      actnColumn = lockTcm.getColumnIndex(SIT_ACTION);
      tc = lockTcm.getColumn(actnColumn);
      actnColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      actnColumn = objectTcm.getColumnIndex(SIT_ACTION);
      tc = objectTcm.getColumn(actnColumn);
      actnColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      untlColumn = lockTcm.getColumnIndex(SIT_UNTIL);
      tc = lockTcm.getColumn(untlColumn);
      untlColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      untlColumn = objectTcm.getColumnIndex(SIT_UNTIL);
      tc = objectTcm.getColumn(untlColumn);
      untlColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      itvlColumn = lockTcm.getColumnIndex(SIT_INTERVAL);
      tc = lockTcm.getColumn(itvlColumn);
      itvlColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      itvlColumn = objectTcm.getColumnIndex(SIT_INTERVAL);
      tc = objectTcm.getColumn(itvlColumn);
      itvlColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      advcColumn = lockTcm.getColumnIndex(SIT_ADVICE);
      tc = lockTcm.getColumn(advcColumn);
      advcColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      advcColumn = objectTcm.getColumnIndex(SIT_ADVICE);
      tc = objectTcm.getColumn(advcColumn);
      advcColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      fmlaColumn = lockTcm.getColumnIndex(SIT_FORMULA);
      tc = lockTcm.getColumn(fmlaColumn);
      fmlaColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      fmlaColumn = objectTcm.getColumnIndex(SIT_FORMULA);
      tc = objectTcm.getColumn(fmlaColumn);
      fmlaColumn = tc.getModelIndex() + numLockedCols;
    }




    // The "-2007" constraint lists the properties wanted for each situation, and "-17005" limits
    // the request to this managed system.
    try
    {
      PBasedRequest retrieveSitnames = RequestFactory.makeRequest("SITUATION", 0, "", "");

      Array list = new Array();
      list.add("-1020");
      list.add("-1023");
      list.add("-17002");
      list.add("-17001");
      list.add("-17027");
      list.add("-17028");
      list.add("-17026");
      list.add("-17009");
      list.add("-17004");
      list.add("-17020");
      list.add("-17021");
      list.add("-17007a");

      retrieveSitnames.putConstraint("-2007", list);

      list = new Array();
      list.add(mSys);
      retrieveSitnames.putConstraint("-17005", list);

      // A failed execute is only traced. getResult is still read below, and a null or unusable
      // result ends up in the outer catch.
      try
      {
        retrieveSitnames.execute();
      }
      catch ( OperationException err )
      {
        if (f.isTracing(classOf.Error))
        {
          f.print(new StringBuffer("Exception caught retrieveing SItnames from server: ").append(err).toString());
        }
      }

      // Initialize the ToggleImages.

      ImageIcon AUTOSTART_IMAGE = new ImageIcon(imageBundle.getImage("KFWz0001"));
      ImageIcon ACTNIMAGE = new ImageIcon(imageBundle.getImage("KFWc0079b"));
      ImageIcon ADVCIMAGE = new ImageIcon(imageBundle.getImage("SITADVICE"));
      ImageIcon UNTLIMAGE = new ImageIcon(imageBundle.getImage("SITUNTIL"));



      Array theResult = (Array)retrieveSitnames.getResult();

      Enumeration items = theResult.elements();

      if (f.isTracing(classOf.Detail))
      {
        f.print(new StringBuffer("Situations received from Server for Managed System: ").append(mSys).toString());
      }

      int rowid = 1;

      while (items.hasMoreElements())
      {


        PBased aSitName = (PBased)items.nextElement();

        StringBuffer displayItem = new StringBuffer();
        String atomName = (String)aSitName.getProperty("-17027");
        String attributeName = (String)aSitName.getProperty("-17028");

        // The display item is "atom.attribute" when the atom is non-blank, and empty otherwise.
        if ((atomName != null) && (atomName.trim().length() > 0))
        {
          displayItem.append(atomName);
          displayItem.append(".");
          displayItem.append(attributeName);
        }

        String sitName       = (String)aSitName.getProperty("-1020");
        String advice        = (String)aSitName.getProperty("-17009");
        String reflex        = (String)aSitName.getProperty("-17004");
        String formula       = (String)aSitName.getProperty("-17007a");

        // hasAction reflects a non-blank "-17009" value, hasAdvice a non-blank "-17004" value, and
        // hasUNTIL whether the compiled formula reports an UNTIL clause. Each becomes a
        // ToggleImage.
        boolean hasAction = ((advice != null) && (advice.trim().length() > 0));

        SituationFormula formulaParser = new SituationFormula(sitName, formula);
        formulaParser.compileFormula();
        boolean hasUNTIL = formulaParser.hasUNTIL();
        formulaParser.cleanup();

        boolean hasAdvice = ((reflex != null) && (reflex.trim().length() > 0));

        // A missing autostart or interval property throws here, which ends the loop through the
        // outer catch.
        boolean autoStart = ((Boolean)aSitName.getProperty("-17002")).booleanValue();


        DurationSpinner spin = new DurationSpinner();
        int interval = ((Number)aSitName.getProperty("-17001")).intValue();

        if (spin != null)
        {
          spin.setDuration(interval);
        }
        else
        {
          interval = 15 * 60; // 15 minutes
          spin.setDuration(interval);
        }

        String sitStatus = (String)statusMap.get(sitName);

        String sitImageName  = sitStatus;
        JLabel sitLabel = null;

        StringBuffer sitBundleTxt = new StringBuffer();

        // Each status letter gives a text key "_" + letter + "_TEXT" and an image "_" + letter. A
        // missing status counts as "P", and "L" is shown as "S", so "L" gives key "_S_TEXT" and
        // image "_S". A letter not listed adds no prefix, so the key becomes "_TEXT" while the
        // image keeps the raw letter.
        if (sitImageName == null)
        {
          // No status reported: shown as "P"
          sitBundleTxt.append("_P");
          sitImageName = "P";
        }
        else
        if (sitImageName.equals("Y"))
        {
          sitBundleTxt.append("_Y");
        }
        else
        if (sitImageName.equals("N"))
        {
          sitBundleTxt.append("_N");
        }
        else
        if (sitImageName.equals("D"))
        {
          sitBundleTxt.append("_D");
        }
        else
        if (sitImageName.equals("A"))
        {
          sitBundleTxt.append("_A");
        }
        else
        if (sitImageName.equals("P"))
        {
          sitBundleTxt.append("_P");
        }
        else
        if (sitImageName.equals("S")  ||
             sitImageName.equals("L"))
        {
          sitImageName = "S";
          sitBundleTxt.append("_S");
        }
        else
        if (sitImageName.equals("X"))
        {
          sitBundleTxt.append("_X");
        }
        else
        if (sitImageName.equals("E"))
        {
          sitBundleTxt.append("_E");
        }
        else
        if (sitImageName.equals("F"))
        {
          sitBundleTxt.append("_F");
        }

        sitBundleTxt.append("_TEXT");
        String sitStatusText = bundle.getString(sitBundleTxt.toString());


        // A null status text skips the situation entirely, so it gets no row.
        if (sitStatusText != null)
        {
          sitLabel = new JLabel(sitStatusText);
          sitLabel.setIcon(new ImageIcon(imageBundle.getImage(new StringBuffer("_").append(sitImageName).toString())));
        }
        else
        {
          continue;
        }

        // Each value goes into the slot resolved above, so the row lines up with the combined
        // locked-plus-scrolling layout that SortEntry later splits.
        Object[] row = new Object[numLockedCols + numUnlockedCols];

        row[nameColumn]   = sitName;

        row[descColumn]   = NamedAttributeHelper.getDESCRIPTION(aSitName, "");

        row[autoColumn]   = new ToggleImage(autoStart, AUTOSTART_IMAGE);

        row[statColumn]   = sitLabel;

        row[actnColumn]   = new ToggleImage(hasAction, ACTNIMAGE);

        row[untlColumn]   = new ToggleImage(hasUNTIL, UNTLIMAGE);

        row[advcColumn]   = new ToggleImage(hasAdvice, ADVCIMAGE);

        row[prstColumn]   = aSitName.getProperty("-17026");

        row[itvlColumn]   = spin;

        row[dItmColumn]   = displayItem.toString();

        row[fmlaColumn]   = formula;

        SortEntry theRow = new SortEntry(sitName, row);

        table.add(theRow);

        if (f.isTracing(classOf.Detail))
        {
          f.print(new StringBuffer("...*Situation(").append(sitName).append("), DELTASTAT: ").append(sitStatus)
                                                                        .append(", sitStatus: ").append(sitStatusText).toString());
        }
      }
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Retrieving situation names and data");
        f.print(new StringBuffer("EXCEPTION: ").append(e.toString()).toString());
      }
    }

    return (OrderedSet)f.exitFunction(table);
  }


  final OrderedSet populateWithPolicies()
  {
    Function f = unit.entry(entryOf.Public, "populateWithPolicies()");

    // Lists only the policies distributed to this managed system, sorted by name. The first
    // request gets the distributed names; when it fails or returns none, the empty set is returned
    // at once. The second request gets every policy, and only those in the distributed list become
    // rows. Any exception in the loop ends it, and the rows built so far are returned.
    OrderedSet table = new OrderedSet(new LessCollator(FW_Utility.makeIgnoreCaseCollator()));

    Array polNames = null;

    ImageIcon AUTOSTART_IMAGE = new ImageIcon(imageBundle.getImage("KFWz0001"));

    TableColumnModel objectTcm = objectTable.getColumnModel();
    TableColumnModel lockTcm = lockerTable.getColumnModel();
    TableColumn tc;
    tc = null;


    try
    {
      nameColumn = lockTcm.getColumnIndex(NAME);
      tc = lockTcm.getColumn(nameColumn);
      nameColumn = tc.getModelIndex();
      nameTable = lockerTable;
    }
    catch (Exception e)
    {
      nameColumn = objectTcm.getColumnIndex(NAME);
      tc = objectTcm.getColumn(nameColumn);
      nameColumn = tc.getModelIndex() + numLockedCols;
      nameTable = objectTable;
    }


    // Records verTable for createManagedNodeStatusRow. Only this method sets it, so verTable stays
    // null in situation mode.
    try
    {
      verColumn = lockTcm.getColumnIndex(POL_VERSION);
      tc = lockTcm.getColumn(verColumn);
      verColumn = tc.getModelIndex();
      verTable = lockerTable;
    }
    catch (Exception e)
    {
      verColumn = objectTcm.getColumnIndex(POL_VERSION);
      tc = objectTcm.getColumn(verColumn);
      verColumn = tc.getModelIndex() + numLockedCols;
      verTable = objectTable;
    }


    try
    {
      autoColumn = lockTcm.getColumnIndex(AUTOSTART);
      tc = lockTcm.getColumn(autoColumn);
      autoColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      autoColumn = objectTcm.getColumnIndex(AUTOSTART);
      tc = objectTcm.getColumn(autoColumn);
      autoColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      distrColumn = lockTcm.getColumnIndex(POL_DISTR);
      tc = lockTcm.getColumn(distrColumn);
      distrColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      distrColumn = objectTcm.getColumnIndex(POL_DISTR);
      tc = objectTcm.getColumn(distrColumn);
      distrColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      ltdrColumn = lockTcm.getColumnIndex(POL_LMTRSTRT);
      tc = lockTcm.getColumn(ltdrColumn);
      ltdrColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      ltdrColumn = objectTcm.getColumnIndex(POL_LMTRSTRT);
      tc = objectTcm.getColumn(ltdrColumn);
      ltdrColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      rstrtColumn = lockTcm.getColumnIndex(POL_RESTART);
      tc = lockTcm.getColumn(rstrtColumn);
      rstrtColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      rstrtColumn = objectTcm.getColumnIndex(POL_RESTART);
      tc = objectTcm.getColumn(rstrtColumn);
      rstrtColumn = tc.getModelIndex() + numLockedCols;
    }


    try
    {
      descColumn = lockTcm.getColumnIndex(DESCRIPTION);
      tc = lockTcm.getColumn(descColumn);
      descColumn = tc.getModelIndex();
    }
    catch (Exception e)
    {
      descColumn = objectTcm.getColumnIndex(DESCRIPTION);
      tc = objectTcm.getColumn(descColumn);
      descColumn = tc.getModelIndex() + numLockedCols;
    }

    try
    {
      // Property "16917" carries the managed system name into the "16905" policy request.
      PropertySet propSet = new PropertySet(1);
      propSet.putProperty("16917", mSys);
      PBasedRequest getDistPols = RequestFactory.makeRequest("POLICY", 0, "16905", "", propSet);
      getDistPols.execute();
      polNames = (Array)getDistPols.getResult();

      if (f.isTracing(classOf.Detail))
      {
        f.print(new StringBuffer("List of Policies distributed to: ").append(mSys).toString());

        if (polNames.size() > 0)
        {
          Enumeration elements = polNames.elements();

          while (elements.hasMoreElements())
          {
            f.print(new StringBuffer("...").append(elements.nextElement().toString()).toString());
          }
        }
        else
        {
          f.print(new StringBuffer("... No policies have been distributed to this Managed System").toString());
        }
      }
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print(new StringBuffer("EXCEPTION: Retrieving list of Policies at ManagedSystem: ").append(mSys).toString());
        f.print(new StringBuffer("EXCEPTION: ").append(e.toString()).toString());
      }
    }

    if ((polNames == null) || ((polNames != null) && (polNames.size() == 0)))
    {
      return (OrderedSet)f.exitFunction(table);
    }

    try
    {
      PBasedRequest retrievePols = RequestFactory.makeRequest("POLICY", 0, "16900", "");
      retrievePols.execute();

      Enumeration items = ((Array)retrievePols.getResult()).elements();

      if (f.isTracing(classOf.Detail))
      {
        f.print(new StringBuffer("Policies received from Server for Managed System: ").append(mSys).toString());
      }


      while (items.hasMoreElements())
      {
        PBased aPolName = (PBased)items.nextElement();

        // Only policies distributed to this Managed System are listed

        String polName = (String)aPolName.getProperty("16941");
        String description = (String)aPolName.getProperty("16945");
        // The policy name must appear exactly in the distributed list; contains uses equals, so
        // case counts.
        boolean isDistributed = (polNames.contains(polName));

        if (f.isTracing(classOf.Detail))
        {
          f.print(new StringBuffer("...").append(isDistributed ? " <+> " : " <-> ")
                                         .append(polName).append(", Text: ").append(description).toString());
        }

        if (!isDistributed)
        {
          continue;
        }

        String atBoot = (String)aPolName.getProperty("16931");
        String restart = (String)aPolName.getProperty("16932");
        String limitRestart = (String)aPolName.getProperty("16934");
        String distribute = (String)aPolName.getProperty("16946");
        String version = (String)aPolName.getProperty("16938");

        // Boot, restart and limited restart are true only for the exact value "*YES", and
        // distribute only for "Y". A null property throws here and ends the loop through the outer
        // catch.
        boolean isAtBoot   = atBoot.equals("*YES");
        boolean isRestart  = restart.equals("*YES");
        boolean isLimitRestart  = limitRestart.equals("*YES");
        boolean isDistribute = distribute.equals("Y");

        // The version column holds the value from getVersionFromHandler. enableControls later
        // checks that displayed value for a leading "?".
        String cycleArrow = WorkflowEditorPanelHandler.getVersionFromHandler(version);

        Object[] row = new Object[numLockedCols + numUnlockedCols];

        row[nameColumn]   = polName;

        row[verColumn]    = cycleArrow;

        row[descColumn]   = NamedAttributeHelper.resolveText(description);

        row[autoColumn]   = new ToggleImage(isAtBoot, AUTOSTART_IMAGE);

        row[distrColumn]   = new ToggleImage(isDistribute, AUTOSTART_IMAGE);

        row[ltdrColumn]   = new ToggleImage(isLimitRestart, AUTOSTART_IMAGE);

        row[rstrtColumn]   = new ToggleImage(isRestart, AUTOSTART_IMAGE);

        SortEntry theRow = new SortEntry(polName, row);
        table.add(theRow);
      }
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Retrieving policy names and data");
        f.print(new StringBuffer("EXCEPTION: ").append(e.toString()).toString());
      }
    }

    return (OrderedSet)f.exitFunction(table);
  }


  private void setUserFeedback (final boolean waiting)
  {
    // Applies busy feedback on the Swing event thread: it runs directly when already there and
    // otherwise posts it with invokeLater.
    Function f = unit.entry(entryOf.Public, "setUserFeedback(boolean)");

    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            setUIFeedback(waiting);
          }
        });
    }
    else
    {
      setUIFeedback(waiting);
    }
  }


  /**
   * Null-safe because Start, Stop and Edit are never built for users without the right permission.
   */
  private static void setActionEnabled (ActionAdapter action, boolean enabled)
  {
    if (action != null) action.setEnabled(enabled);
  }


  /**
   * Marks the whole dialog window busy or idle.
   */
  final void setUIFeedback (boolean busy)
  {
    setUIFeedback(getWindow(), busy);
  }


  final void setUIFeedback (Component component, boolean busy)
  {
    UIFeedbackMgr.setForegroundBusy(component, busy, true, false);
  }


  private OrderedMap getSitStatus()
  {
    // Builds a map from situation name to status letter from the REPORT request, constrained by
    // the through node. Rows from this managed system keep their status. Rows from another origin
    // keep theirs only for "L" or "X". A name seen only on other origins gets "N". Errors are
    // traced, and whatever was mapped so far is returned.
    Function f = unit.entry(entryOf.Public, "getSitStatus()");

    OrderedMap statusMap = new OrderedMap();
    OrderedMap otherMap = new OrderedMap();
    PBasedTable statusTable = null;

    PBasedRequest statusRequest = null;
    PropertySet constraints = new PropertySet();
    constraints.putProperty(THRU_KEY, thruNode);


    try
    {
      statusRequest = RequestFactory.makeRequest("REPORT", 0, "REPORT", STATUS_SELECT);
      statusRequest.addConstraints(constraints);
      // Requests a pull size just below Integer.MAX_VALUE.
      statusRequest.setPullSize(java.lang.Integer.MAX_VALUE-1);
      statusRequest.execute();

      statusTable = (PBasedTable)statusRequest.getResult();

      if (statusTable != null)
      {
        final int nRows = statusTable.getRowCount();
        final int nCols = statusTable.getColumnCount();

        int STAT_COL = 0;
        int NAME_COL = 0;
        int NODE_COL = 0;

        if (f.isTracing(classOf.Detail))
        {
          f.print(new StringBuffer("ISITSTSH Data received from request at ")
                                     .append(ORIGIN_KEY).append(": ")
                                     .append(mSys).append(", had ")
                                     .append(nRows).append(" returned").toString());

        }


        // Finds the status, name and origin columns by attribute name. A column that is not found
        // stays at index 0.
        for (int c=0; c < nCols; ++c)
        {
          PBased aCol = (PBased)statusTable.getColumn(c);
          String atomAttr = (String)aCol.getProperty("-1020");
          if (atomAttr.equals("TSITSTSC.DELTASTAT")) STAT_COL = c;
          else if (atomAttr.equals("TSITSTSC.SITNAME")) NAME_COL = c;
          else if (atomAttr.equals("TSITSTSC.ORIGINNODE")) NODE_COL = c;
        }

        for (int r=0; r < nRows; ++r)
        {
          String sitStatus  = (String)statusTable.getCell(r, STAT_COL);
          String sitName = (String)statusTable.getCell(r, NAME_COL);
          String origNode = (String)statusTable.getCell(r, NODE_COL);

          if (f.isTracing(classOf.Detail))
          {
            f.print(new StringBuffer("   SITNAME: <").append(sitName).append(">, at ORIGNNODE: <")
                                       .append(origNode)
                                       .append(">, DELTASTAT: <")
                                       .append(sitStatus).append(">").toString());
          }

          // Rows for this managed system enter the map first. Other origins are parked in otherMap
          // with their node so they can be resolved after all rows are read.
          if (origNode.equals(mSys))
          {
              statusMap.add(sitName, sitStatus);
          }
          else
          {
              // Save-up the entries from an Alternate ORIGINNODE; "L" and "X" statuses
              // are kept for this Managed System.

            if ((sitStatus.equals("L")) || (sitStatus.equals("X")))
            {
              statusMap.add(sitName, sitStatus);
            }
            else
            {
              otherMap.add(sitName, origNode);
            }
          }
        }


        // Situations only found on another Managed System are treated as reset

        Enumeration sharedSituations = otherMap.keys();

        if ((f.isTracing(classOf.Detail)) && (otherMap.size() > 0))
        {
          f.print(new StringBuffer("Entries for an alternate Managed System have been found and will be processed.").toString());
        }

        // For example, if a situation appears only with origin B and status "Y", it ends up as "N"
        // here; one reported by B with "L" keeps "L" from the loop above.
        while (sharedSituations.hasMoreElements())
        {
          String sitName = (String)sharedSituations.nextElement();

          if (statusMap.get(sitName) == null)
          {
            statusMap.add(sitName, "N");

            if (f.isTracing(classOf.Detail))
            {
              f.print(new StringBuffer("   Situation: ").append(sitName)
                                       .append(", status found on Managed System: ")
                                       .append(otherMap.get(sitName))
                                       .append(", will be treated as Event Reset").toString());
            }
          }
        }

        otherMap.clear();
        otherMap = null;
      }
      else
      {
        f.print("Empty result from TSITSTSC");
      }
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print(new StringBuffer("Exception retrieving Situation Status at: ").append(thruNode).append(", ").append(e).toString());
        f.print(new StringBuffer("The request: ").append(statusMap).toString());
      }
    }

    return (OrderedMap)f.exitFunction(statusMap);
  }


  /**
   * All DialogAdapter subclasses which override this method must call super.cleanup() when done
   * with local cleanup work.
   */
  public void cleanup()
  {
    // ObjectPanelAdapter.cleanup nulls objectPanelAdapter, so once that has run, this method
    // returns at once. Otherwise it removes the key listener added in layoutClientPane, hides the
    // window, runs the inherited cleanup and closes the dialog, in that order.
    Function f = unit.entry(entryOf.Public, "cleanup()");

    if (objectPanelAdapter == null)
    {
      f.exit();
      return;
    }


    if (lockerTable != null)
    {
      lockerTable.removeKeyListener(this);
      lockerTable = null;
    }


    this.setVisible(false);

    super.cleanup();

    this.close();

    f.exit();
  }



  /**
   * Renders cells by value type. ToggleImage values give a centered icon or a blank cell. A JLabel
   * value (the situation status) replaces the default component itself. Any other value is shown
   * as text with a tooltip when it is too wide.
   */
  private static class ObjectCellRenderer
    extends DefaultTableCellRenderer
  {
    private final ManagedNodeStatusObjectsDialog outer;

    private ObjectCellRenderer (final ManagedNodeStatusObjectsDialog outer)
    {
      this.outer = outer;
    }


    public Component getTableCellRendererComponent
        (
          JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col
        ) 
    {

      // Values that are null, or that render to a non-JLabel, come back from the default renderer
      // unchanged.
      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

      if ((component != null) && (component instanceof JLabel) && (value != null))
      {
        JLabel temp = (JLabel)component;

        if (value instanceof ToggleImage)
        {
          ToggleImage theImage = (ToggleImage)value;
          temp.setHorizontalAlignment(SwingConstants.CENTER);
          temp.setText("");
          if (theImage.isVisible())
          {
            temp.setIcon(theImage.icon());
          }
          else
          {
            temp.setIcon(null);
          }
        }
        else
        if (value instanceof JLabel)
        {
          // Returns the stored label itself, made opaque so the selection colors set below show.
          // The tooltip is set only when the text is wider than the column, so a 120-pixel status
          // in a 110-pixel column gets one.
          JLabel newComponent = (JLabel)value;
          newComponent.setOpaque(true);

          if (component != newComponent)
          {
             component = newComponent;
          }

          TableColumn tc = table.getColumnModel().getColumn(col);

          FontMetrics fm = newComponent.getFontMetrics(newComponent.getFont());

          String itemTxt = newComponent.getText();

          int stringWidth = 0;

          if (fm != null)
          {
            stringWidth = fm.stringWidth(itemTxt);

            if (stringWidth > tc.getWidth())
            {
              newComponent.setToolTipText(itemTxt);
            }
            else
            {
              newComponent.setToolTipText("");
            }
          }

          if (isSelected)
          {
            component.setForeground(table.getSelectionForeground());
            component.setBackground(table.getSelectionBackground());
          }
          else
          {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
          }

        }
        else
        {
          String itemTxt = value.toString();

          if (value != null) temp.setText(itemTxt);

          TableColumn tc = table.getColumnModel().getColumn(col);

          FontMetrics fm = temp.getFontMetrics(temp.getFont());

          if (fm != null)
          {
            // Adds five pixels of margin before comparing, so text 106 pixels wide in a 110-pixel
            // column still gets a tooltip, since 106 + 5 = 111.
            int stringWidth = fm.stringWidth(itemTxt)+5;

            if (stringWidth > tc.getWidth())
            {
              ((JLabel)component).setToolTipText(itemTxt);
            }
            else
            {
              ((JLabel)component).setToolTipText(null);
            }
          }
          temp.setIcon(null);

          // Numbers and duration values are right-aligned; everything else is left-aligned.
          if ((value instanceof Number) || (value instanceof DurationSpinner))
          {
            temp.setHorizontalAlignment(SwingConstants.RIGHT);
          }
          else
          {
            temp.setHorizontalAlignment(SwingConstants.LEFT);
          }
        }
      }

      return component;
    }
  }


  /**
   * Table model whose cells can never be edited; both tables use it.
   */
  static class ObjectTableModel
    extends javax.swing.table.DefaultTableModel
  {
    private final ManagedNodeStatusObjectsDialog outer;

    private ObjectTableModel (final ManagedNodeStatusObjectsDialog outer)
    {
      this.outer = outer;
    }

    public boolean isCellEditable(int row, int column)
    {
      return false;
    }
  }



  /**
   * Toolbar actions. refreshAction always exists after buildToolBar; the other three remain null
   * unless the user holds the matching permission.
   */
  ActionAdapter refreshAction = null;
  private ActionAdapter startAction = null;
  private ActionAdapter stopAction = null;
  private ActionAdapter editAction = null;

  private AdapterInputEvent popupMenuEvent;

  private JScrollPane objectScroller;

  /**
   * Both are package-visible. lockerTable is the row header, and objectTable scrolls; they share a
   * selection model.
   */
  JTable objectTable;
  JTable lockerTable;
  /**
   * Set by the populate methods to whichever table holds the name or the version column. verTable
   * is set only in policy mode.
   */
  private JTable nameTable, verTable;

  ObjectTableModel objectTableModel;
  ObjectTableModel lockerTableModel;

  private ObjectPanelAdapter objectPanelAdapter = null;

  /**
   * Set by layoutClientPane from the header arrays: 2 and 9 for situations, 2 and 5 for policies.
   */
  private int numLockedCols;
  private int numUnlockedCols;

  /**
   * Slots in the combined row, recomputed on each populate run. The situation fields are used only
   * in situation mode and the policy fields only in policy mode.
   */
  private int nameColumn;
  private int descColumn;
  private int autoColumn;
  private int dItmColumn;
  private int statColumn;

  private int prstColumn;
  private int actnColumn;
  private int untlColumn;
  private int itvlColumn;
  private int advcColumn;
  private int fmlaColumn;

  private int distrColumn;
  private int ltdrColumn;
  private int rstrtColumn;
  private int verColumn;

  private MouseAdapter contextClickHandler;
  private Container theFrame = null;
  /**
   * Managed system shown and its through node; cleanup sets both to null.
   */
  private String mSys = "";
  private String thruNode = "";
  private String mSysAff = "";
  /**
   * Title and wait-message parameters: [0] the kind of object, [1] the managed system.
   */
  private String[] dlgParms = {"", ""};
  private Hashtable startContext = null;
  /**
   * Package-visible mode read by every mode-dependent branch; fixed by the constructor.
   */
  int startOption = ManageUnknown;
  /**
   * Wait dialog built by updateClientFromModel when asked to show one; null otherwise.
   */
  JDialog plsWaitDialog = null;

  private boolean permitStartStop = false;
  private boolean permitEdit = false;

  /**
   * Set after the first Yes in runActions, and reset only with a new dialog.
   */
  private boolean alreadyWarned = false;

  /**
   * Button panel obtained in the constructor; cleanup releases it together with the two buttons
   * and the Array that lays them out.
   */
  private EditButtonPanel ebp = null;
  private JButton selectAll = null;
  private JButton deselectAll = null;
  private Array buttonPanel = null;

  /**
   * Rows the last context menu acted on, returned by getSelectedObjects.
   */
  private ManagedNodeStatusRow[] targets = null;

}
