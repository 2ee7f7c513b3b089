/*
 * Builds the history configuration panel and answers its controls. afterPanelBuilt must run before
 * setData, because setData fills productBox and lockedSorter, which afterPanelBuilt creates. The
 * handler keeps two pieces of state: tableCMSHash, which holds the servers collecting each group,
 * and the sorted rows in lockedSorter. cells reads tableCMSHash to build the status column, and
 * startedServers reads it to choose what Stop offers. Each button builds a PropertySet from the
 * selected rows through selection(), sends it with HistoryConfiguration.makeRequest, and then
 * reloads the table from the server. Start and Stop first let the user pick servers in a
 * HistoryConfigurationCMSDialog.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Handler of the history collection configuration panel (HistoryConfigurationDialog):
 * the attribute groups of the selected product with their collection settings,
 * the settings to configure the selected groups with, and starting and stopping
 * their collection on the management servers. The pool holds the server and
 * product lists and the status and configuration tables (see HistoryConfiguration);
 * each row of a table is a PBased with the group's table name (-16808), display
 * name (-16820), collection interval (-16810), location (-16809), warehouse
 * interval (-16811) and, in the status table, its product (-16805) and the servers
 * collecting it (-16804).
 */
public class HistoryConfigurationPanelHandler extends CPanelBaseHandler
  implements ActionListener, ListSelectionListener
{
  private static Unit unit = null;
  static
  {
    unit = new Unit("HistoryConfigurationPanelHandler", "candle.fw.pres.dialogs", "1.1");
  }

  /**
   * The one bundle that every text lookup uses, through texts() and text().
   */
  private static final Bundle bundle = KfwBundle.getBundle();

  /** the collection intervals offered, in minutes */
  private static final String[] COLLECTION_INTERVALS = {"5", "15", "30", "60"};
  /** the warehouse intervals offered, in minutes ("0": off) and their texts */
  private static final String[] WAREHOUSE_INTERVALS = {"0", "60", "1440"};
  /**
   * Parallel to WAREHOUSE_INTERVALS: entry i is the text of interval i. warehouseBox lists these
   * texts, so its selected index maps back to an interval (index 2 gives "1440"). Both arrays must
   * keep the same length and order.
   */
  private static final String[] WAREHOUSE_TEXTS = {"KFWhc003", "KFWhc004", "KFWhc005"};
  /** the collection locations and their texts */
  private static final String[] LOCATIONS = {HistoryConfiguration.HISTORY_LOC_IRA, HistoryConfiguration.HISTORY_LOC_CMS};
  /**
   * Parallel to LOCATIONS in the same way; the configure action turns locationBox's selected index
   * into LOCATIONS[index].
   */
  private static final String[] LOCATION_TEXTS = {"KFWhc2003", "KFWhc2004"};

  /**
   * The rows of the configuration table, kept in group name order; the table shows
   * its model.
   */
  static class TableSorter implements Comparator
  {
    /**
     * No cell can be edited, so the model only ever shows what setRows put in it.
     */
    private DefaultTableModel model = new DefaultTableModel()
    {
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }
    };
    /**
     * Row i of the model is built from rows.elementAt(i); getRow depends on that match.
     */
    private Vector rows = new Vector();

    TableSorter(String[] columns)
    {
      for (int i = 0; i < columns.length; i++)
        model.addColumn(columns[i]);
    }

    /**
     * Shows the rows (PBased), sorted by their group name, as the cells cells(row) gives.
     */
    void setRows(Vector newRows, HistoryConfigurationPanelHandler handler)
    {
      // Sorts a copy, so the caller's Vector keeps its order.
      rows = new Vector(newRows);
      // Orders by group name, ignoring case, so "disk" comes before "Network".
      Collections.sort(rows, this);
      // Clears the model first, so a reload replaces the rows instead of adding to them.
      model.setRowCount(0);
      for (int i = 0; i < rows.size(); i++)
        model.addRow(handler.cells((PBased) rows.elementAt(i)));
    }

    PBased getRow(int index)
    {
      // The index comes from getSelectedRows and is used as a model index. An index outside the
      // rows throws ArrayIndexOutOfBoundsException.
      return (PBased) rows.elementAt(index);
    }

    public TableModel getTableModel()
    {
      return model;
    }

    public int compare(Object a, Object b)
    {
      // Rows without a name compare as "" and so sort first.
      return groupName((PBased) a).compareToIgnoreCase(groupName((PBased) b));
    }
  }

  private HistoryConfigurationDialog dialog = null;
  private PBasedPanelDataPool pool = null;

  /**
   * Target of the busy cursor during requests, and owner of the server dialog.
   */
  JPanel rootPanel = null;
  JTable Tables_Table_Config = null;
  TableSorter lockedSorter = null;
  /** group name to the Array of the servers that collect it */
  Hashtable tableCMSHash = new Hashtable();

  private JComboBox productBox = null;
  private JComboBox intervalBox = null;
  private JComboBox locationBox = null;
  private JComboBox warehouseBox = null;
  private JButton configureButton = null;
  private JButton unconfigureButton = null;
  private JButton startButton = null;
  private JButton stopButton = null;
  private JButton refreshButton = null;
  /**
   * The servers from the pool; while this is empty, Start stays disabled.
   */
  private String[] servers = new String[0];
  /**
   * Product name to Boolean. Only an explicit FALSE disables the warehouse box; a missing entry
   * leaves it enabled.
   */
  private Hashtable warehouseEnabled = new Hashtable();
  /**
   * Kept so that cleanup removes the same listener instance.
   */
  private HistoryConfigurationPanelHandlerClosure2 groupClickHandler = null;

  public void afterPanelBuilt()
  {
    Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
    super.afterPanelBuilt();

    rootPanel = (JPanel) tPanel.getComponent("Root");
    productBox = (JComboBox) tPanel.getComponent("Product_ComboBox");
    intervalBox = (JComboBox) tPanel.getComponent("CollectionInterval_ComboBox");
    locationBox = (JComboBox) tPanel.getComponent("CollectionLocation_ComboBox");
    warehouseBox = (JComboBox) tPanel.getComponent("WarehouseInterval_ComboBox");
    // The combo models are built from the arrays above, so a selected index indexes the matching
    // values array.
    intervalBox.setModel(new DefaultComboBoxModel(COLLECTION_INTERVALS));
    locationBox.setModel(new DefaultComboBoxModel(texts(LOCATION_TEXTS)));
    warehouseBox.setModel(new DefaultComboBoxModel(texts(WAREHOUSE_TEXTS)));

    // The headers follow the order of the values that cells returns.
    String[] columns = texts(new String[] {"KFWhc008", "KFWhc0080", "KFWhc009", "KFWhc00a", "KFWhc00b"});
    // Header texts may hold line breaks; this shows each one on a single line.
    for (int i = 0; i < columns.length; i++)
      columns[i] = columns[i].replace('\n', ' ');
    lockedSorter = new TableSorter(columns);
    Tables_Table_Config = (JTable) tPanel.getComponent("Tables_Table_Config");
    Tables_Table_Config.setModel(lockedSorter.getTableModel());
    // Several groups can be selected, and one request covers all of them through selection().
    Tables_Table_Config.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    Tables_Table_Config.getSelectionModel().addListSelectionListener(this);
    groupClickHandler = new HistoryConfigurationPanelHandlerClosure2(this);
    Tables_Table_Config.addMouseListener(groupClickHandler);

    productBox.addActionListener(this);
    configureButton = button("Configure_Button");
    unconfigureButton = button("Unconfigure_Button");
    startButton = button("StartCollection_Button");
    stopButton = button("StopCollection_Button");
    refreshButton = button("Refresh_Button");
    // No row is selected yet, so the row buttons start disabled.
    syncButtons();
    f.exit();
  }

  private JButton button(String name)
  {
    JButton b = (JButton) tPanel.getComponent(name);
    b.addActionListener(this);
    return b;
  }

  private static String[] texts(String[] keys)
  {
    // The result has the same length and order as the keys.
    String[] texts = new String[keys.length];
    for (int i = 0; i < keys.length; i++)
      texts[i] = bundle.getString(keys[i]);
    return texts;
  }

  public void setDialog(HistoryConfigurationDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * Shows the servers, the products, and the groups of the first product.
   */
  public void setData(Object data)
  {
    Function f = unit.entry(entryOf.Public, "setData(Object)");
    // Data of any other type is ignored, and the current pool stays in place.
    if (data instanceof PBasedPanelDataPool)
    {
      pool = (PBasedPanelDataPool) data;
      super.setData(data);
      String[] cms = (String[]) pool.getInitialValue("CMS_ComboBox");
      servers = (cms != null) ? cms : new String[0];
      Hashtable wh = (Hashtable) pool.getInitialValue("Product_WH_EN_Hash");
      warehouseEnabled = (wh != null) ? wh : new Hashtable();
      String[] products = (String[]) pool.getInitialValue("Product_ComboBox");
      // Detaching the listener while the model is replaced keeps any action event from that change
      // away from actionPerformed, which would otherwise send a product request.
      productBox.removeActionListener(this);
      productBox.setModel(new DefaultComboBoxModel(products != null ? products : new String[0]));
      productBox.addActionListener(this);
      // Status goes in before the rows, because cells reads tableCMSHash to fill the state column.
      setStatusTables((Sequence) pool.getInitialValue("StatusTables_Table"));
      setConfigTables((Sequence) pool.getInitialValue("ConfigTables_Table"));
    }
    f.exit();
  }

  /**
   * Keeps which servers collect which group.
   */
  private void setStatusTables(Sequence status)
  {
    // A new table replaces the old one, so a group missing from this status counts as not
    // collecting.
    tableCMSHash = new Hashtable();
    for (Enumeration e = (status != null) ? status.elements() : null; e != null && e.hasMoreElements();)
    {
      PBased row = (PBased) e.nextElement();
      // The servers come either as a Sequence of names or as one non-empty String; any other value
      // adds none.
      Object cms = row.getProperty(HistoryConfiguration.HISTORY_CMS_NAME);
      Array started = new Array();
      if (cms instanceof Sequence)
      {
        for (Enumeration c = ((Sequence) cms).elements(); c.hasMoreElements();)
          started.add(c.nextElement());
      }
      else if (cms instanceof String && ((String) cms).length() > 0)
        started.add(cms);
      // Groups with no servers get no entry, so a lookup returns null for them.
      if (started.size() > 0)
        tableCMSHash.put(groupName(row), started);
    }
  }

  private void setConfigTables(Sequence config)
  {
    Vector rows = new Vector();
    for (Enumeration e = (config != null) ? config.elements() : null; e != null && e.hasMoreElements();)
      rows.addElement(e.nextElement());
    lockedSorter.setRows(rows, this);
    String product = (String) productBox.getSelectedItem();
    // A null product disables the box; otherwise warehouseEnabled decides, as described above.
    warehouseBox.setEnabled(product != null && !Boolean.FALSE.equals(warehouseEnabled.get(product)));
    // The rows were replaced, so the enabled buttons are recomputed.
    syncButtons();
  }

  static String groupName(PBased row)
  {
    // The display name is used first and the table name second; "" means neither is set. This name
    // also keys tableCMSHash, so status rows and configuration rows must yield the same name.
    Object name = row.getProperty(HistoryConfiguration.HISTORY_OBJECT_DISPLAY_NAME);
    if (name == null)
      name = row.getProperty(HistoryConfiguration.HISTORY_TABLE_NAME);
    return (name != null) ? name.toString() : "";
  }

  /**
   * The cells of a group's row: name, collection state, interval, location and
   * warehouse interval.
   */
  Object[] cells(PBased row)
  {
    String interval = (String) row.getProperty(HistoryConfiguration.HISTORY_COLLECTION_INTERVAL);
    // A group counts as configured when its collection interval is non-empty; for other groups the
    // last three cells are blank.
    boolean configured = interval != null && interval.length() > 0;
    String name = groupName(row);
    // Collecting on any server (KFWhc0140) takes precedence over configured (KFWhc0030), which
    // takes precedence over neither (KFWhc003).
    return new Object[] {
      name,
      bundle.getString(tableCMSHash.get(name) != null ? "KFWhc0140" : (configured ? "KFWhc0030" : "KFWhc003")),
      configured ? interval : "",
      configured ? text(LOCATIONS, LOCATION_TEXTS, (String) row.getProperty(HistoryConfiguration.HISTORY_COLLECTION_LOCATION)) : "",
      configured ? text(WAREHOUSE_INTERVALS, WAREHOUSE_TEXTS, (String) row.getProperty(HistoryConfiguration.HISTORY_WH_INTERVAL)) : ""};
  }

  private static String text(String[] values, String[] keys, String value)
  {
    // Looks the value up in values and returns the text of the key at the same index; for example,
    // "60" among the warehouse intervals gives the text of KFWhc004.
    for (int i = 0; i < values.length; i++)
    {
      if (values[i].equals(value))
        return bundle.getString(keys[i]);
    }
    // An unknown value is shown as it is; a null value gets the text of KFWhc007.
    return (value != null) ? value : bundle.getString("KFWhc007");
  }

  private void syncButtons()
  {
    boolean selected = Tables_Table_Config.getSelectedRowCount() > 0;
    configureButton.setEnabled(selected);
    unconfigureButton.setEnabled(selected);
    startButton.setEnabled(selected && servers.length > 0);
    // Stop needs at least one selected group that some server is collecting.
    stopButton.setEnabled(selected && startedServers().size() > 0);
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Events fired while the selection is still changing are skipped.
    if (!e.getValueIsAdjusting())
      syncButtons();
  }

  public void actionPerformed(ActionEvent e)
  {
    Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
    Object source = e.getSource();
    // The finally block below clears the busy state even when a request throws.
    UIFeedbackMgr.setForegroundBusy(rootPanel, true, true, false);
    try
    {
      if (source == productBox)
        loadProduct();
      else if (source == configureButton)
      {
        PropertySet props = selection();
        // The items of intervalBox are the minute strings themselves, so they are sent unchanged.
        props.putProperty(HistoryConfiguration.HISTORY_COLLECTION_INTERVAL, intervalBox.getSelectedItem());
        props.putProperty(HistoryConfiguration.HISTORY_COLLECTION_LOCATION, LOCATIONS[locationBox.getSelectedIndex()]);
        // When the warehouse box is disabled, no warehouse interval is sent at all.
        if (warehouseBox.isEnabled())
          props.putProperty(HistoryConfiguration.HISTORY_WH_INTERVAL, WAREHOUSE_INTERVALS[warehouseBox.getSelectedIndex()]);
        request(HistoryConfiguration.HISTORY_PRODUCT_CONFIGURATION, props);
        // Reloads, so the table shows the groups as the server now holds them.
        loadProduct();
      }
      else if (source == unconfigureButton)
      {
        request(HistoryConfiguration.HISTORY_PRODUCT_UNCONFIGURATION, selection());
        loadProduct();
      }
      else if (source == startButton)
        collect(HistoryConfiguration.HISTORY_START_COLLECTION, servers);
      else if (source == stopButton)
      {
        // Stop offers only the servers collecting some selected group, copied from the Array into
        // a String[].
        Array started = startedServers();
        String[] names = new String[started.size()];
        for (int i = 0; i < names.length; i++)
          names[i] = (String) started.at(i);
        collect(HistoryConfiguration.HISTORY_STOP_COLLECTION, names);
      }
      else if (source == refreshButton)
        refreshStatus();
    }
    catch (Exception ex)
    {
      // A failure is traced and shown in the dialog's status; any step that had not run yet leaves
      // the table as it was.
      if (f.isTracing(classOf.Error))
        f.print("EXCEPTION: history configuration request failed: " + ex.toString());
      if (dialog != null)
        dialog.setStatus(ex.toString());
    }
    finally
    {
      UIFeedbackMgr.setForegroundBusy(rootPanel, false, true, false);
    }
    f.exit();
  }

  /**
   * The product and the table names of the selected groups.
   */
  private PropertySet selection()
  {
    PropertySet props = new PropertySet();
    props.putProperty(HistoryConfiguration.HISTORY_PRODUCT_NAME, productBox.getSelectedItem());
    Array tables = new Array();
    int[] rows = Tables_Table_Config.getSelectedRows();
    for (int i = 0; i < rows.length; i++)
      tables.add(lockedSorter.getRow(rows[i]).getProperty(HistoryConfiguration.HISTORY_TABLE_NAME));
    props.putProperty(HistoryConfiguration.HISTORY_TABLE_LIST, tables);
    return props;
  }

  /**
   * The servers collecting any of the selected groups.
   */
  private Array startedServers()
  {
    Array started = new Array();
    int[] rows = Tables_Table_Config.getSelectedRows();
    for (int i = 0; i < rows.length; i++)
    {
      Array cms = (Array) tableCMSHash.get(groupName(lockedSorter.getRow(rows[i])));
      for (int j = 0; cms != null && j < cms.size(); j++)
      {
        // Removes duplicate servers across groups: groups on {s1,s2} and {s2} give {s1,s2}.
        if (started.indexOf(cms.at(j)) < 0)
          started.add(cms.at(j));
      }
    }
    return started;
  }

  private PBased request(String objectType, PropertySet props) throws Exception
  {
    return HistoryConfiguration.makeRequest(HistoryConfiguration.HISTORY, 1, objectType, props);
  }

  /**
   * The groups of the product selected, as the server has them configured.
   */
  private void loadProduct() throws Exception
  {
    PropertySet props = new PropertySet();
    props.putProperty(HistoryConfiguration.HISTORY_PRODUCT_NAME, productBox.getSelectedItem());
    PBased result = HistoryConfiguration.makeRequest(HistoryConfiguration.HISTORY, 0,
      HistoryConfiguration.HISTORY_PRODUCT_CONFIGURATION, props);
    // A null list empties the table, because setConfigTables treats null as no rows.
    setConfigTables((Sequence) result.getProperty(HistoryConfiguration.HISTORY_TABLE_LIST));
  }

  private void refreshStatus() throws Exception
  {
    PBased result = HistoryConfiguration.makeRequest(HistoryConfiguration.HISTORY, 0,
      HistoryConfiguration.HISTORY_INIT_CLIENT, null);
    // Status is refreshed before the reload, so the rebuilt rows show the new collection state.
    setStatusTables((Sequence) result.getProperty(HistoryConfiguration.HISTORY_TABLE_LIST));
    loadProduct();
  }

  /**
   * Starts or stops the collection of the selected groups on the servers chosen
   * from those offered.
   */
  private void collect(String action, String[] offered) throws Exception
  {
    PBasedPanelDataPool cmsPool = new PBasedPanelDataPool();
    cmsPool.setInitialValue(HistoryConfigurationCMSPanelHandler.ACTION, action);
    cmsPool.setInitialValue(HistoryConfigurationCMSPanelHandler.AVAILABLE, offered);
    HistoryConfigurationCMSDialog cmsDialog = new HistoryConfigurationCMSDialog(rootPanel, null, cmsPool);
    cmsDialog.run();
    // The chosen servers are read from the pool once run returns; if OK was not pressed or no
    // server was chosen, nothing is sent.
    String[] chosen = (String[]) cmsPool.getCurrentValue(HistoryConfigurationCMSPanelHandler.AVAIL_MS_LIST);
    if (!cmsDialog.okPressed() || chosen == null || chosen.length == 0)
      return;
    PropertySet props = selection();
    Array cms = new Array();
    for (int i = 0; i < chosen.length; i++)
      cms.add(chosen[i]);
    props.putProperty(HistoryConfiguration.HISTORY_CMS_LIST, cms);
    request(action, props);
    // Reloads both the status and the groups, so the state column reflects the start or stop.
    refreshStatus();
  }

  public void cleanup()
  {
    // These null checks cover a cleanup that comes before afterPanelBuilt.
    if (Tables_Table_Config != null)
    {
      Tables_Table_Config.getSelectionModel().removeListSelectionListener(this);
      Tables_Table_Config.removeMouseListener(groupClickHandler);
    }
    if (productBox != null)
      productBox.removeActionListener(this);
    dialog = null;
    pool = null;
    // The base cleanup runs last, after this handler has detached its own listeners.
    super.cleanup();
  }
}
