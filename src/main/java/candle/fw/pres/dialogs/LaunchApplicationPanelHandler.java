package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.pres.Adapter;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Handler of the launch application panel (LaunchApplicationDialog): the list of
 * the launch definitions that apply to the selected item, and the name, target,
 * arguments and start-in directory of the definition shown. The arguments may hold
 * substitutable items written as &amp;{group.attribute}; Evaluate and Launch show
 * them filled in with the values of the view's selected row
 * (LaunchApplicationEditArgumentsDialog, which also starts the program).
 */
public class LaunchApplicationPanelHandler extends CPanelBaseHandler
  implements ActionListener, ListSelectionListener, DocumentListener
{
  private static Unit unit = null;
  static
  {
    unit = new Unit("LaunchApplicationPanelHandler", "candle.fw.pres.dialogs", "1.1");
  }

  /**
   * A definition of the list: its launch id and name.
   */
  public static class LaunchDefinition
  {
    private String launchID;
    private String name;

    public LaunchDefinition(String launchID, String name)
    {
      this.launchID = launchID;
      this.name = name;
    }

    public String getLaunchID()
    {
      return launchID;
    }

    public String getName()
    {
      return name;
    }

    public String toString()
    {
      return name;
    }
  }

  private Bundle bundle = KfwBundle.getBundle();
  private LaunchApplicationDialog dialog = null;
  private PBasedPanelDataPool dataPool = null;
  private CPanel panel = null;

  private JList listDefinitions = null;
  private DefaultListModel definitions = new DefaultListModel();
  private JTextComponent fieldName = null;
  private JTextComponent fieldTarget = null;
  private JTextComponent areaArguments = null;
  private JTextComponent fieldStartIn = null;
  private JCheckBox checkEditBeforeExecute = null;
  private JButton buttonCreateNew = null;
  private JButton buttonCreateAnother = null;
  private JButton buttonDelete = null;
  private JButton buttonBrowseTarget = null;
  private JButton buttonBrowseArguments = null;
  private JButton buttonAdvanced = null;
  private JButton buttonLaunch = null;

  /** true while the list is changed by the handler itself */
  private boolean listing = false;

  /**
   * Looks up the controls of the panel and listens to them.
   */
  public void afterPanelBuilt()
  {
    Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
    super.afterPanelBuilt();
    panel = tPanel();

    listDefinitions = (JList) panel.getComponent("LIST_DEFINITIONS");
    listDefinitions.setModel(definitions);
    listDefinitions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listDefinitions.addListSelectionListener(this);

    fieldName = (JTextComponent) panel.getComponent("FIELD_NAME");
    fieldTarget = (JTextComponent) panel.getComponent("FIELD_TARGET");
    areaArguments = (JTextComponent) panel.getComponent("AREA_ARGUMENTS");
    fieldStartIn = (JTextComponent) panel.getComponent("FIELD_STARTIN");
    fieldName.getDocument().addDocumentListener(this);
    fieldTarget.getDocument().addDocumentListener(this);
    areaArguments.getDocument().addDocumentListener(this);
    fieldStartIn.getDocument().addDocumentListener(this);

    checkEditBeforeExecute = (JCheckBox) panel.getComponent("CHECK_EDIT_BEFORE_EXECUTE");
    checkEditBeforeExecute.addActionListener(this);

    buttonCreateNew = button("BUTTON_CREATE_NEW");
    buttonCreateAnother = button("BUTTON_CREATE_ANOTHER");
    buttonDelete = button("BUTTON_DELETE");
    buttonBrowseTarget = button("BUTTON_BROWSE_TARGET");
    buttonBrowseArguments = button("BUTTON_BROWSE_ARGUMENTS");
    buttonAdvanced = button("BUTTON_ADVANCED");
    buttonLaunch = button("BUTTON_LAUNCH");

    f.exit();
  }

  private JButton button(String name)
  {
    JButton b = (JButton) panel.getComponent(name);
    b.addActionListener(this);
    return b;
  }

  /**
   * Registers the owning dialog.
   */
  public void setDialog(LaunchApplicationDialog dlg)
  {
    dialog = dlg;
  }

  /**
   * Shows the definition of the pool; the edit-before-execute flag is an Integer.
   */
  public void setData(Object data)
  {
    Function f = unit.entry(entryOf.Public, "setData(Object)");
    if (data instanceof PBasedPanelDataPool)
    {
      dataPool = (PBasedPanelDataPool) data;
      // Set while the pool fills the fields, so their document events do not sync the controls
      // halfway through the load.
      listing = true;
      super.setData(data);
      // A value the pool does not hold (create another keeps no name) shows empty.
      JTextComponent[] fields = {fieldName, fieldTarget, areaArguments, fieldStartIn};
      String[] keys = {"NAME", "TARGET", "ARGUMENTS", "STARTIN"};
      for (int i = 0; i < fields.length; i++)
      {
        if (dataPool.getInitialValue(keys[i]) == null)
          fields[i].setText("");
      }
      // The pool holds the flag as an Integer; only 1 ticks the box, and null or any other value
      // clears it.
      Integer edit = (Integer) dataPool.getInitialValue("EDITBEFOREEXECUTE");
      checkEditBeforeExecute.setSelected(edit != null && edit.intValue() == 1);
      listing = false;
      // The controls are synced once, after the load, with listing already reset.
      syncControlsForDefinition(true);
      syncControlsForDialog(true);
    }
    f.exit();
  }

  /**
   * Stores the controls' values as the current values of the pool.
   */
  public void getData()
  {
    Function f = unit.entry(entryOf.Public, "getData()");
    super.getData();
    if (dataPool != null)
    {
      // Written as Integer 1 or 0, the form setData reads back.
      dataPool.setCurrentValue("EDITBEFOREEXECUTE", new Integer(checkEditBeforeExecute.isSelected() ? 1 : 0));
      // Values only the advanced options change keep their initial value until then.
      if (dataPool.getCurrentValue("APPLIESTO") == null)
        dataPool.setCurrentValue("APPLIESTO", dataPool.getInitialValue("APPLIESTO"));
    }
    f.exit();
  }

  /**
   * A definition needs a name and a target.
   */
  public boolean isValid()
  {
    // False until afterPanelBuilt has run; a name or target of only blanks does not count.
    return fieldName != null && fieldName.getText().trim().length() > 0
      && fieldTarget.getText().trim().length() > 0;
  }

  /**
   * Fills the list with the definitions of the table (launch id, name, ...) and
   * shows the first one, or a new definition when there is none.
   */
  public void setDefinitionList(PBasedTable table)
  {
    Function f = unit.entry(entryOf.Public, "setDefinitionList(PBasedTable)");
    // Refilling the list must not show a definition for each change, so the selection events are
    // ignored until it is full.
    listing = true;
    definitions.removeAllElements();
    // A null table gives an empty list; column 0 holds the launch id and column 1 the name.
    for (int i = 0; table != null && i < table.getRowCount(); i++)
      definitions.addElement(new LaunchDefinition((String) table.getCell(i, 0), (String) table.getCell(i, 1)));
    listing = false;

    // With listing reset, selecting the first entry reaches valueChanged, which shows it; an empty
    // list shows a new definition directly.
    if (definitions.size() > 0)
      listDefinitions.setSelectedIndex(0);
    else
      showDefinition(false);
    f.exit();
  }

  /**
   * Brings the list in line with the definition of the pool after it was saved:
   * renames its entry, or adds and selects it when it is new.
   */
  public void updateDefinitionList()
  {
    Function f = unit.entry(entryOf.Public, "updateDefinitionList()");
    if (dataPool != null)
    {
      String launchID = (String) dataPool.getCurrentValue("LAUNCHID");
      String name = (String) dataPool.getCurrentValue("NAME");
      // A pool without a launch id leaves the list as it is.
      if (launchID != null && launchID.length() > 0)
      {
        // Reselecting the saved entry must not load the definition again through valueChanged.
        listing = true;
        LaunchDefinition ld = new LaunchDefinition(launchID, name);
        // Entries are matched by launch id; the entry is replaced so the list draws the new name.
        int index = indexOf(launchID);
        if (index >= 0)
          definitions.setElementAt(ld, index);
        else
        {
          definitions.addElement(ld);
          index = definitions.size() - 1;
        }
        listDefinitions.setSelectedIndex(index);
        listing = false;
      }
    }
    f.exit();
  }

  /**
   * Returns -1 when no entry has the launch id.
   */
  private int indexOf(String launchID)
  {
    for (int i = 0; i < definitions.size(); i++)
    {
      if (launchID.equals(((LaunchDefinition) definitions.elementAt(i)).getLaunchID()))
        return i;
    }
    return -1;
  }

  /**
   * After a save the values shown are the definition's stored values.
   */
  public void updateDataPool()
  {
    if (dataPool != null)
      dataPool.setInitialValuesFromCurrent();
  }

  /**
   * The definition selected in the list, or null for a new one.
   */
  public LaunchDefinition getSelectedDefinition()
  {
    return (LaunchDefinition) listDefinitions.getSelectedValue();
  }

  /**
   * Create another and delete need a selected definition.
   */
  public void syncControlsForList(boolean enable)
  {
    // With enable false both buttons are disabled, whatever is selected.
    boolean selected = enable && getSelectedDefinition() != null;
    buttonCreateAnother.setEnabled(selected);
    buttonDelete.setEnabled(selected);
  }

  /**
   * The definition's controls; launching and evaluating need a target.
   */
  public void syncControlsForDefinition(boolean enable)
  {
    // A target of only blanks counts as none; the other definition buttons follow enable alone.
    boolean target = enable && fieldTarget.getText().trim().length() > 0;
    buttonBrowseTarget.setEnabled(enable);
    buttonBrowseArguments.setEnabled(enable);
    buttonAdvanced.setEnabled(enable);
    buttonLaunch.setEnabled(target);
    if (dialog != null)
      dialog.enableEvaluate(target);
  }

  /**
   * OK and Apply are enabled for a valid definition that was changed.
   */
  public void syncControlsForDialog(boolean enable)
  {
    if (dialog == null || dataPool == null)
      return;
    // The pool is updated from the controls first, so isDirty compares what is shown now.
    getData();
    boolean changed = enable && isValid() && dataPool.isDirty();
    dialog.enableOK(changed);
    dialog.enableApply(changed);
  }

  /**
   * Shows the selected definition, or a new one; the dialog asks first to save
   * a changed definition.
   */
  private void showDefinition(boolean keep)
  {
    // The controls' values go to the pool before the dialog reloads, so a changed definition is
    // seen as changed; keep is true only for create another.
    getData();
    dialog.updateClientFromModel(keep);
    syncControlsForList(true);
    syncControlsForDefinition(true);
    syncControlsForDialog(true);
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Ignores selection changes still in progress, changes the handler makes itself, and anything
    // before a dialog is set.
    if (!e.getValueIsAdjusting() && !listing && dialog != null)
    {
      Function f = unit.entry(entryOf.Public, "valueChanged(ListSelectionEvent)");
      showDefinition(false);
      f.exit();
    }
  }

  public void insertUpdate(DocumentEvent e)
  {
    documentChanged();
  }

  public void removeUpdate(DocumentEvent e)
  {
    documentChanged();
  }

  /**
   * Attribute changes leave the text as it is and need no sync.
   */
  public void changedUpdate(DocumentEvent e)
  {
  }

  private void documentChanged()
  {
    if (!listing)
    {
      syncControlsForDefinition(true);
      syncControlsForDialog(true);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
    Object source = e.getSource();

    // The Evaluate button belongs to the dialog, which may not be set yet.
    if (dialog != null && source == dialog.getEvaluateButton())
      evaluate(false);
    else if (source == buttonLaunch)
      evaluate(true);
    else if (source == buttonCreateNew || source == buttonCreateAnother)
    {
      // The edits go to the pool before the selection is cleared.
      getData();
      // Clearing the selection quietly keeps valueChanged from showing a definition as well;
      // showDefinition then runs once.
      listing = true;
      listDefinitions.clearSelection();
      listing = false;
      showDefinition(source == buttonCreateAnother);
    }
    else if (source == buttonDelete)
      deleteDefinition();
    else if (source == buttonBrowseTarget)
      browseTarget();
    else if (source == buttonBrowseArguments)
      browseArguments();
    else if (source == buttonAdvanced)
      advancedOptions();
    else if (source == checkEditBeforeExecute)
      syncControlsForDialog(true);

    f.exit();
  }

  private void deleteDefinition()
  {
    LaunchDefinition ld = getSelectedDefinition();
    // Nothing happens without a selection, or unless the user answers Yes.
    if (ld == null || JOptionPane.showConfirmDialog(dialog.getWindow(), bundle.getString("KFWcl039"),
          bundle.getString("KFWcl038"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;
    // The entry leaves the list only when the dialog reports the delete done.
    if (dialog.requestDefinitionDelete(ld.getLaunchID()))
    {
      listing = true;
      definitions.removeElement(ld);
      listDefinitions.clearSelection();
      listing = false;
      // The deleted definition is not offered for saving.
      dialog.updateClientFromModel(false);
      syncControlsForList(true);
      syncControlsForDefinition(true);
      syncControlsForDialog(true);
    }
  }

  /**
   * The target is chosen in a file chooser.
   */
  private void browseTarget()
  {
    // The chooser works on its own pool and starts at the current target.
    PBasedPanelDataPool pool = new PBasedPanelDataPool();
    pool.setInitialValue("BROWSE_FILENAME", fieldTarget.getText());
    new LaunchApplicationFileChooserDialog(WindowAdapter.getFrame(panel),
      bundle.getString("KFWcl014"), pool).run();
    String file = (String) pool.getCurrentValue("BROWSE_FILENAME");
    // A null or empty result, for example after canceling, leaves the target as it is.
    if (file != null && file.length() > 0)
      fieldTarget.setText(file);
  }

  /**
   * A file name or substitutable items of the view are appended to the arguments.
   */
  private void browseArguments()
  {
    PBasedPanelDataPool pool = new PBasedPanelDataPool();
    new LaunchApplicationBrowseOptionsDialog(WindowAdapter.getFrame(panel),
      bundle.getString("KFWcl011"), pool, dialog.getAdapter()).run();
    // Null means nothing was chosen and the arguments stay as they are.
    Vector chosen = (Vector) pool.getInitialValue("BROWSE_ARGUMENTS");
    if (chosen == null)
      return;
    StringBuffer args = new StringBuffer(areaArguments.getText());
    for (int i = 0; i < chosen.size(); i++)
    {
      Object item = chosen.elementAt(i);
      // Items are joined by one space; for example "-x" with the file "a.txt" and the item G.A
      // gives "-x a.txt &{G.A}".
      if (args.length() > 0 && args.charAt(args.length() - 1) != ' ')
        args.append(' ');
      if (item instanceof LaunchApplicationSubstitutableItem)
      {
        LaunchApplicationSubstitutableItem si = (LaunchApplicationSubstitutableItem) item;
        args.append("&{").append(si.getAttObject()).append('.').append(si.getAttName()).append('}');
      }
      else
        args.append(item);
    }
    areaArguments.setText(args.toString());
  }

  /**
   * The items the definition applies to.
   */
  private void advancedOptions()
  {
    getData();
    PBasedPanelDataPool pool = new PBasedPanelDataPool();
    // The advanced dialog edits its own pool; only a non-null result replaces the definition's
    // value.
    pool.setInitialValue("APPLIESTO", dataPool.getCurrentValue("APPLIESTO"));
    new LaunchApplicationAdvancedDialog(WindowAdapter.getFrame(panel),
      bundle.getString("KFWcl009"), pool).run();
    Object appliesTo = pool.getCurrentValue("APPLIESTO");
    if (appliesTo != null)
      dataPool.setCurrentValue("APPLIESTO", appliesTo);
    // A new applies-to value may make the pool dirty and so enable OK and Apply.
    syncControlsForDialog(true);
  }

  /**
   * Shows the arguments with their substitutable items filled in; with launch,
   * the dialog also starts the target.
   */
  private void evaluate(boolean launch)
  {
    Function f = unit.entry(entryOf.Private, "evaluate(boolean)");
    // Brings the edit-before-execute flag of the pool up to date before it is passed on.
    getData();
    String arguments = areaArguments.getText();
    String substituted = substitute(arguments);
    if (f.isTracing(classOf.Detail))
      f.print("arguments " + arguments + " evaluate to " + substituted);

    PBasedPanelDataPool pool = new PBasedPanelDataPool();
    pool.setInitialValue("TARGET", fieldTarget.getText());
    pool.setInitialValue("STARTIN", fieldStartIn.getText());
    // The same substituted text goes under three keys of the arguments dialog's pool.
    pool.setInitialValue("ARGUMENTS", substituted);
    pool.setInitialValue("ARGUMENTS_SUBSTITUTED", substituted);
    pool.setInitialValue("ARGUMENTS_TEMP", substituted);
    pool.setInitialValue("SHOW_LAUNCH", new Integer(launch ? 1 : 0));
    pool.setCurrentValuesFromInitial();
    // Set after the copy from the initial values, as a current value only.
    pool.setCurrentValue("EDITBEFOREEXECUTE", dataPool.getCurrentValue("EDITBEFOREEXECUTE"));
    new LaunchApplicationEditArgumentsDialog(WindowAdapter.getFrame(panel),
      bundle.getString(launch ? "KFWcl015" : "KFWcl017"), pool).run();
    f.exit();
  }

  /**
   * Replaces each &amp;{group.attribute} with the attribute's value in the row the
   * dialog was opened on.
   */
  String substitute(String arguments)
  {
    // Needs the dialog to be set.
    Adapter adapter = dialog.getAdapter();
    StringBuffer result = new StringBuffer();
    int from = 0;
    int start;
    // For example "-h &{Host.Name} -v" with Host.Name "alpha" gives "-h alpha -v"; an "&{" with no
    // closing '}' ends the scan, and the rest is copied as it stands.
    while ((start = arguments.indexOf("&{", from)) >= 0)
    {
      int end = arguments.indexOf('}', start);
      if (end < 0)
        break;
      result.append(arguments.substring(from, start));
      // Without an adapter, or without a value, the item is replaced by the resource text
      // LAUNCH_CANNOT_RESOLVE_TEXT.
      Object value = (adapter == null) ? null
        : adapter.getSubstitutableValue(arguments.substring(start + 2, end), dialog.getContextId());
      result.append(value != null ? value.toString() : bundle.getString("LAUNCH_CANNOT_RESOLVE_TEXT"));
      // Scanning resumes after the '}', so the text between items is kept.
      from = end + 1;
    }
    result.append(arguments.substring(from));
    return result.toString();
  }

  public void cleanup()
  {
    if (listDefinitions != null)
      listDefinitions.removeListSelectionListener(this);
    // Empties the list model that the list was given in afterPanelBuilt.
    definitions.removeAllElements();
    dialog = null;
    dataPool = null;
    super.cleanup();
  }
}
