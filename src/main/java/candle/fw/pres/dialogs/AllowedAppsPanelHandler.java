/*
 * Lets the user choose which installed applications make up an affinity by moving entries between
 * an allowed list and an available list, with a special "all applications" entry. setData reads
 * the starting affinity string from pool key "-1032" and sorts each installed application from
 * AffinityHelper onto one of the two lists; getData ORs the masks of the allowed entries back into
 * "-1032". The add and remove buttons, handled through actionPerformed and valueChanged, move
 * selected entries and then call setListButtons, which gates the buttons and republishes the
 * allowed-list flag "-1057" and the status text. afterPanelBuilt must run before setData, since it
 * creates the list models that setData fills.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.AffinityHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AllowedAppsPanelHandler
  extends CPanelBaseHandler
  implements KfwIds, ActionListener, ListSelectionListener, UserPanelHandler
{
  /**
   * Holds the allowed and available app lists.
   */

  private static Unit unit = null;
  /**
   * Declared before READY_TEXT and the static block, so it is assigned by the time both read from
   * it.
   */
  private static final Bundle bundle = KfwBundle.getBundle();
  private static final ResourceBundle msgBundle = ResourceBundle
    .getBundle("candle.fw.resources.KfwMessageBundle");

  private static final String READY_TEXT = bundle.getString("Ready_TEXT");

  private static final String NONE_ASSIGNED = msgBundle
    .getString("PANEL_ASSIGNED_APPS_EMPTY");

  public static final String ASSIGNED_LIST = "ASSIGNED_LIST";

  public static final String AVAIL_LIST = "AVAIL_LIST";



  /**
   * String form of Affinity.globalAffinity(); an entry whose mask equals it is treated as the "all
   * applications" entry when moving entries.
   */
  private static final String ALL_APPLICATIONS_MASK;

  /**
   * Display name of that entry: the bundle text for KFWq1002 wrapped in angle brackets.
   */
  private static final String ALL_APPLICATIONS_STRING;

  static {
    unit = new Unit("AllowedAppsPanelHandler", "candle.fw.pres.dialogs", "1.2");
    ALL_APPLICATIONS_MASK = Affinity.globalAffinity().toString();
    ALL_APPLICATIONS_STRING = new StringBuffer("<").append(
      bundle.getString("KFWq1002")).append(">").toString();
  }

  /**
   * A pair of display name and mask string whose toString is the name, so the lists show and sort
   * by name; equality compares only the name and ignores the mask.
   */
  private static class AppEntry extends Pair {
    public AppEntry(Pair p) {
      super(p.first, p.second);
    }

    public AppEntry(String s1, String s2) {
      super(s1, s2);
    }

    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }

      if (o instanceof AppEntry) {
        return first.equals(((AppEntry) o).first);
      }

      return false;

    }

    public String toString() {
      return (String) first;
    }
  }

  CPanel cPanel;

  JList allowedApps;

  JList availableApps;

  JButton addButton;

  JButton removeButton;

  JScrollPane allowedScroller;

  JScrollPane availableScroller;

  DefaultListModel allowedModel;

  DefaultListModel availableModel;

  /**
   * True while the "all applications" entry sits on the allowed list; it keeps the add button
   * disabled and, in setData, sends every other application to the available list.
   */
  boolean noMoveToAllowed = false;

  /**
   * Read from pool key "-1036" in setData; while false both move buttons stay disabled whatever is
   * selected.
   */
  boolean editAllowed = false;

  /**
   * To perform Status Bar Text Updating
   */
  PBasedPanelDataPool thePool = null;

  public AllowedAppsPanelHandler() {
  }

  public void panelDeactivated() {
  }

  public void panelActivated() {
    setStatus();
  }

  /**
   * Does nothing until setData has supplied a pool; then writes the ready text, or the "none
   * assigned" message when the allowed list is empty, under pool key "-1058".
   */
  public void setStatus() {
    if (thePool != null) {
      String status = READY_TEXT;
      if (allowedModel.size() == 0) {
        status = NONE_ASSIGNED;
      }
      thePool.setCurrentValue("-1058", status);
    }
  }

  public void beforePanelBuilt(CPanelDialog d) {
    final String MT = "beforePanelBuilt(CPanelDialog)";
    Function m = unit.entry(entryOf.Public, MT);
    super.beforePanelBuilt(d);
    m.exit();
  }

  public void afterPanelBuilt() {
    final String MT = "afterPanelBuilt";
    Function m = unit.entry(entryOf.Public, MT);

    super.afterPanelBuilt();

    cPanel = tPanel();

//  Set default size of scrollers
    Dimension listScrollerSize = new Dimension(240,0);
//  Create a list for allowed applications
    allowedApps = (JList) cPanel.getComponent("ALLOWED_APPLICATIONS");
//  Create a list for available applications
    availableApps = (JList) cPanel.getComponent("AVAILABLE_APPLICATIONS");

    allowedScroller = (JScrollPane) cPanel.getComponent("ALLOWED_SCROLLPANE");
    availableScroller = (JScrollPane) cPanel.getComponent("AVAILABLE_SCROLLPANE");
    addButton = (JButton) cPanel.getComponent("ADD_BUTTON");
    removeButton = (JButton) cPanel.getComponent("REMOVE_BUTTON");

    // Both scroll panes get a width of 240 and a height of 0 as minimum and preferred size, so the
    // two lists start equally wide.
    allowedScroller.setMinimumSize(listScrollerSize);
    allowedScroller.setPreferredSize(listScrollerSize);
    allowedScroller
      .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    allowedScroller
      .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    availableScroller.setMinimumSize(listScrollerSize);
    availableScroller.setPreferredSize(listScrollerSize);
    availableScroller
      .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    availableScroller
      .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // The models are created here rather than in setData, which only clears and refills them. The
    // handler listens to both lists and both buttons, and the buttons start disabled until a
    // selection exists.
    allowedModel = new DefaultListModel();
    allowedApps.setModel(allowedModel);
    allowedApps.addListSelectionListener(this);
    availableModel = new DefaultListModel();
    availableApps.setModel(availableModel);
    availableApps.addListSelectionListener(this);
    addButton.addActionListener(this);
    removeButton.addActionListener(this);
    addButton.setEnabled(false);
    removeButton.setEnabled(false);

    m.exit();
  }

  public void setData(Object data) {
    final String MT = "setData(Object)";
    Function m = unit.entry(entryOf.Public, MT);
    if (data instanceof PBasedPanelDataPool) {
      thePool = (PBasedPanelDataPool) data;
      super.setData(data);

      editAllowed = ((Boolean) thePool.getInitialValue("-1036"))
        .booleanValue();
      //get list of installed applications
      Array installedApps = AffinityHelper.getInstalledApplicationMap();
      allowedModel.clear();
      availableModel.clear();

      String astr = (String) thePool.getInitialValue("-1032");

      Affinity refAffinity;

      // Fall back to a default affinity if none is in the pool or it
      // can't be parsed

      if (astr != null) {
        // A string the Affinity constructor rejects falls back to a new Affinity(), the same as
        // when "-1032" is absent.
        try {
          refAffinity = new Affinity(astr);
        } catch (Exception ex) {
          refAffinity = new Affinity();
        }
      } else {
        refAffinity = new Affinity();
      }

      //place "all applications" on the allowed list if the
      // affinity has every bit set
      AppEntry allApps = new AppEntry(ALL_APPLICATIONS_STRING,
        ALL_APPLICATIONS_MASK);

      // When allSet() holds for the starting affinity, the "all applications" entry starts on the
      // allowed list and all-applications mode is on; otherwise the entry is offered on the
      // available list.
      if (refAffinity.allSet()) {
        allowedModel.addElement(allApps);
        noMoveToAllowed = true;
      } else {
        availableModel.addElement(allApps);
        noMoveToAllowed = false;
      }
      for (Enumeration apps = installedApps.elements(); apps
        .hasMoreElements();) {
        AppEntry thisApp = new AppEntry((Pair) apps.nextElement());
        //Test affinity against installed application
        try {
          Affinity appAffinity = new Affinity((String) thisApp.second);

          // Masks for which allClear() or allSet() holds go on neither list. Otherwise an
          // application is allowed only outside all-applications mode and when the starting
          // affinity is a superSetOf its mask; the rest are available. An entry whose mask string
          // fails to parse lands on neither list.
          if (appAffinity.allClear() || appAffinity.allSet()) {
            continue;
          } else if (!noMoveToAllowed && refAffinity.superSetOf(appAffinity)) {
            allowedModel.addElement(thisApp);
          } else {
            availableModel.addElement(thisApp);
          }
        } catch (Exception ignore) {
        }

      }
      // Both lists are sorted by display name, then the array returned by the helper is emptied.
      sortList(allowedModel);
      sortList(availableModel);
      installedApps.clear();
      // Records whether anything is allowed, e.g. false when every application ended up available.
      thePool.setCurrentValue("-1057",
        new Boolean(allowedModel.size() > 0));
      setStatus();
    }

    m.exit();

  }

  public void getData() {
    final String MT = "getData";
    Function m = unit.entry(entryOf.Public, MT);
    if (thePool != null) {
      super.getData();
      if (allowedModel.size() > 0) {

        // Starts from a new Affinity() and ORs in each allowed mask, so allowed entries A and B
        // store the union of their two masks; with the "all applications" entry allowed, the
        // global mask is included. Unparsable masks are skipped.
        Affinity AltAffinity = new Affinity();
        for (Enumeration apps = allowedModel.elements(); apps.hasMoreElements();) {
          AppEntry entry = (AppEntry) apps.nextElement();
          try {
            AltAffinity.or(new Affinity((String) entry.second));
          } catch (Exception ignore) {
          }

        }

        thePool.setCurrentValue("-1032", AltAffinity.toString());
        thePool.setCurrentValue("-1057", new Boolean(true));
      } else {
        thePool.setCurrentValue("-1057", new Boolean(false));
      }
      setStatus();
    }

    m.exit();
  }

// -----------------------------------------------------------------
// Private methods...
// -----------------------------------------------------------------


  private void setListButtons(ListSelectionEvent e) {
    final String MT = "setListButtons()";
    Function m = unit.entry(entryOf.Public, MT);

    boolean rightHasSelect = (!allowedApps.isSelectionEmpty());
    boolean leftHasSelect = (!availableApps.isSelectionEmpty() && !noMoveToAllowed);

    removeButton.setEnabled(editAllowed & rightHasSelect);
    addButton.setEnabled(editAllowed & leftHasSelect);
    thePool.setCurrentValue("-1057", new Boolean(allowedModel.size() > 0));
    setStatus();
    m.exit();

  }

  private void moveToAllowed() {
    final String MT = "moveToAllowed()";
    Function m = unit.entry(entryOf.Public, MT);

    int indices[] = availableApps.getSelectedIndices();

    if (indices.length > 0) {

      //check to see if "All Applications" is being moved to allowed
      boolean checkforall = true;
      for (int i = 0; i < indices.length; i++) {

        AppEntry entry = (AppEntry) availableModel.getElementAt(indices[i]);

        // Moving the "all applications" entry replaces the allowed list: every allowed entry
        // returns to available, that entry alone becomes allowed, and the rest of the selection is
        // ignored, so selecting it together with App1 leaves App1 available.
        if (entry.second.equals(ALL_APPLICATIONS_MASK)) {
          checkforall = false;
          availableModel.removeElementAt(indices[i]);

          for (Enumeration temp = allowedModel.elements(); temp
            .hasMoreElements();) {

            availableModel.addElement(temp.nextElement());
          }

          allowedModel.clear();
          allowedModel.addElement(new AppEntry(ALL_APPLICATIONS_STRING,
            ALL_APPLICATIONS_MASK));
          noMoveToAllowed = true;
          sortList(availableModel);
          allowedApps.repaint();
          availableApps.repaint();
          break;
        }

      }

      // Entries are copied first, then removed from the highest index down; JList reports selected
      // indices in increasing order, and for {1,3} removing 1 first would shift the entry at 3 to
      // 2.
      if (checkforall) {
        for (int i = 0; i < indices.length; i++) {
          allowedModel.addElement(availableModel.getElementAt(indices[i]));
        }

        for (int i = indices.length - 1; i >= 0; i--) {
          availableModel.removeElementAt(indices[i]);
        }
        availableApps.repaint();
        sortList(allowedModel);
        allowedApps.repaint();
      }
    }
    m.exit();
  }

  private void removeFromAllowed() {
    final String MT = "removeFromAllowed()";
    Function m = unit.entry(entryOf.Public, MT);

    int indices[] = allowedApps.getSelectedIndices();

    if (indices.length > 0) {

      for (int i = 0; i < indices.length; i++) {

        AppEntry entry = (AppEntry) allowedModel.getElementAt(indices[i]);

        // Taking the "all applications" entry off the allowed list ends all-applications mode, so
        // the add button can be enabled again.
        if (entry.second.equals(ALL_APPLICATIONS_MASK)) {
          noMoveToAllowed = false;
        }
        availableModel.addElement(entry);
      }

      for (int i = indices.length - 1; i >= 0; i--) {
        allowedModel.removeElementAt(indices[i]);
      }

      allowedApps.repaint();
      sortList(availableModel);
      availableApps.repaint();
    }
    m.exit();
  }

  /**
   * Copies the model into a JGL Array, sorts it with LessString, which compares toString values,
   * here the entry names, and refills the model in that order.
   */
  private void sortList(DefaultListModel m) {
    final String MT = "sortList(DefaultListModel)";
    Function um = unit.entry(entryOf.Public, MT);

    Array sorted = new Array();
    for (Enumeration items = m.elements(); items.hasMoreElements();) {
      sorted.add(items.nextElement());
    }
    Sorting.sort(sorted, new LessString());

    Enumeration sortedItems = sorted.elements();
    m.removeAllElements();
    while (sortedItems.hasMoreElements()) {
      m.addElement(sortedItems.nextElement());
    }
    um.exit();
  }

// -----------------------------------------------------------------
// ActionListener implementation
// -----------------------------------------------------------------
  public void actionPerformed(ActionEvent e) {

    final String MT = "actionmPerformed(ActionEvent)";
    Function m = unit.entry(entryOf.Public, MT);

    // The handler registers itself only on the two move buttons; any other source just refreshes
    // the buttons.
    JButton source = (JButton) e.getSource();

    if (source == addButton) {
      moveToAllowed();
    } else if (source == removeButton) {
      removeFromAllowed();
    }

    setListButtons(null);

    m.exit();
  }

//-----------------------------------------------------------------
//ListSelectionListener implementation
//-----------------------------------------------------------------
  public void valueChanged(ListSelectionEvent e) {

    final String MT = "valueChanged(ListSelectionEvent)";
    Function m = unit.entry(entryOf.Public, MT);

    setListButtons(e);
    m.exit();
  }

  /**
   * Uses the models, lists and buttons without null checks, so afterPanelBuilt must have run. The
   * models are emptied before being dropped, and the handler detaches from both lists and both
   * buttons.
   */
  public void cleanup() {
    final String MT = "cleanup()";
    Function m = unit.entry(entryOf.Public, MT);
    super.cleanup();

    if (cPanel != null) {
      cPanel.cleanup();
      cPanel = null;
    }

    if (allowedScroller != null) {
      allowedScroller.removeAll();
      allowedScroller = null;
    }

    if (availableScroller != null) {
      availableScroller.removeAll();
      availableScroller = null;
    }

    allowedModel.removeAllElements();
    availableModel.removeAllElements();
    allowedModel = null;
    availableModel = null;

    allowedApps.removeListSelectionListener(this);
    availableApps.removeListSelectionListener(this);

    addButton.removeActionListener(this);
    removeButton.removeActionListener(this);

    thePool = null;
    
    m.exit();
  }

}
