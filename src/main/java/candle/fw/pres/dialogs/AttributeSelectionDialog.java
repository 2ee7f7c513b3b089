/*
 * Builds and runs a modal Swing dialog in which the user picks attributes from an attribute group.
 * When embedded situations are enabled, a radio button flips a card layout so the user picks
 * situations instead. Callers construct it, optionally set restrictions (group constraint,
 * supported types, validator, selection limit, preselects), then call setGroups or setGroupList to
 * fill the group list. Selecting a group drives setupItemList to fill the item list, and each list
 * selection feeds processListSelection, which updates the description pane, enforces the limit and
 * enables OK. editOK copies the chosen Attributes into selectedAttributes, editCancel sets it to
 * null, and getSelectedAttributes returns the outcome.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.AttributeValidator;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.predicates.LessString;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for selecting attributes from attribute groups and, when embedded
 * situations are allowed, situations.
 * <p>
 * By default, all available attribute groups and attributes are displayed in
 * this dialog component. There are two access methods to restrict display of
 * attribute groups/attributes to particular groups:
 * <p>
 * <ul>
 * <li> public void setGroupList(Array) - specifies the particular attribute
 *      groups that will be available for selection. If this method is invoked,
 *      the constraint attribute group will <b>NOT</b> be added automatically.
 * <li> public void setGroupRestriction(String) - specifies the constraint
 *      attribute group that is selected in the group list.
 * </ul>
 * 
 * @see Attribute
 */

public class AttributeSelectionDialog extends DialogAdapter implements ActionListener, ListSelectionListener {

  private static final String IBMCopyright = "\nLicensed Materials - Property of Sample Vendor\n5724-C04\nCopyright Sample Vendor 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n";
     
  public static final String INVALID_GROUP = "*BADGRP";

  public static final String INVALID_APP =
    "################################00000000000";

  // System part of the CMS affinity mask
  private static final String CMS_AFF_STR_SYSTEMS = AffinityHelper.getAffinityMask("AFF_CMS").toString()
    .substring(0, Affinity.systemLength());

  /**
   * Trace unit shared by all instances; each traced method opens a Function with unit.entry and
   * calls exit on it before returning.
   */
  static Unit unit = null;

  JList attributeGroups;
  JList attributeItems;
  JLabel messageArea;
  JButton selectAll;
  JButton deselectAll;
  /**
   * Taken from the base dialog's button panel in the constructor; it starts disabled and
   * processListSelection enables it once a list has a selected row.
   */
  JButton OKButton = null;

  /**
   * Model behind attributeGroups, holding GroupListItem entries whose first element is the group
   * name and whose second is the shown text. A local Array of the same name in setGroups shadows
   * it, hence the explicit this.groups there.
   */
  DefaultListModel groups;
  /**
   * Model behind attributeItems: normally ItemListElement entries, or a single message String when
   * a group's attributes could not be loaded.
   */
  DefaultListModel items;
  /**
   * Model behind listSituations, filled lazily by populateSituationList the first time the
   * situation card is shown.
   */
  DefaultListModel situations;
  /**
   * Result vector: editOK appends the Attribute of each selected element, and editCancel sets it
   * to null.
   */
  Vector selectedAttributes;
  /**
   * Name (not shown text) of the group currently selected in attributeGroups, set by
   * setupItemList.
   */
  String selectedGroup;
  String application;
  PBasedTable tableRef;

  /**
   * When true, setupItemList skips one group-selection event and resets the flag instead of
   * rebuilding the item list.
   */
  boolean ignoreSelection;
  Component myComponent;
  /**
   * Display name of the restricting group as resolved by getDisplayName, or null when no
   * restriction was set.
   */
  String groupConstraint;
  /**
   * Set by setGroupRestriction when the constraint resolved to null or empty; setGroups then lists
   * either the global groups or nothing.
   */
  boolean invalidConstraint = false;
  /**
   * When true and a constraint is set, setGroups also lists the groups returned by the query
   * carrying the -16023 flag, merged with the global groups.
   */
  boolean includeSingleRowGroups = true;
  boolean includeInformational = false;
  /**
   * Set by Select All so that the selection event it triggers skips building help text for every
   * row; processListSelection clears it again.
   */
  boolean selectAllInProgress = false;
  boolean multiRowAllowed = false;
  boolean singleGroupRestricted = false;
  /**
   * Extra group listed next to the constraint group when multi-row groups are not allowed; the
   * empty string means none.
   */
  String multiRowGroup = "";
  JTextArea attributeHelpText = null;
  String[] supportedTypes = null;
  AttributeValidator validator = null;
  /**
   * One-shot attribute list: when non-null, the next setupItemList uses it instead of querying the
   * group, then clears it and drops the reference.
   */
  Array itemList = null;
  /**
   * Pairs of group display name and attribute label; InUseAttributeRenderer draws matching rows in
   * blue.
   */
  Array preselects = null;

  static
    {
      // Tracing identity for this class, created once when the class loads.
      unit = new Unit("AttributeSelectionDialog", "candle.fw.pres.dialogs", "1.25");
    };

  public AttributeSelectionDialog(Container parentComp,
                                  String application,
                                  PBasedTable table)
  {
    // Delegates with informational attributes excluded; the next constructor then adds embedded
    // situations off and no parent situation.
    this (parentComp, application, table, false);
  }

  public AttributeSelectionDialog(Container parentComp,
                                  String application,
                                  PBasedTable table,
                                  boolean includeInformational)
  {
    this(parentComp, application, table, includeInformational, false, null);
  }


  public AttributeSelectionDialog(Container parentComp,
                                  String application,
                                  PBasedTable table,
                                  boolean includeInformational,
                                  boolean embeddedSitsAllowed,
                                  String parentSituation) 
  {
    super(parentComp, true, 11, false);

    // The OK button stays disabled until a list selection exists.
    OKButton = this.getButtonPanel().getButton(1);
    OKButton.setEnabled(false);

    Function function = null;
    function = unit.entry(
        entryOf.Public,
        "AttributeSelectionDialog(Container, String, PBasedTable, boolean)");

    // The models must exist before layoutClientPane, which builds each JList on its model. Field
    // initializers such as bundle, msgBundle and embeddedSitsAllowed have already run here,
    // because Java runs them right after the super call, so the assignments below override the
    // defaults.
    groups = new DefaultListModel();
    items  = new DefaultListModel();
    situations  = new DefaultListModel();
    selectedAttributes = new Vector();
    ignoreSelection = false;
    groupConstraint = null;
    selectedGroup = null;

    // Starts with no one-shot attribute list, so the first group selection queries the group
    // itself.
    setItemList(null);
    setIncludeInformational(includeInformational);
    // Must be set before layoutClientPane, which reads it to decide whether to build the
    // condition-type radio buttons.
    this.embeddedSitsAllowed = embeddedSitsAllowed;
    this.parentSituation = parentSituation;
    isSituationsPopulated = false;

    this.application = application;
    tableRef = table;

    try {
      if(embeddedSitsAllowed){
        setTitle(ResString.getString("CONDSELECT"));
      }else{
        setTitle(ResString.getString("ATTRSELECT"));
      }
      setResizable(true);
      layoutClientPane();

      // pack fixes the dialog size first so the centering below uses real dimensions; e.g. a
      // 1280x1024 screen and a 600x500 dialog put the top-left corner at (340, 262).
      this.getWindow().pack();

      // Get the screen size and center the dialog on it
      Dimension paneSize = dialog.getToolkit().getScreenSize();
      dialog.setLocation((paneSize.width - this.getWindow().getSize().width) / 2,
                         (paneSize.height - this.getWindow().getSize().height) / 2);

    }
    catch(Exception e) {
      // Any failure while laying out is only traced; construction continues and the dialog may be
      // only partly built.
      if(function.isTracing(classOf.Error))
        function.print("EXCEPTION: --> Error constructing AttributeSelectionDialog: " + "e: " + e.toString());
    }

    // Scrolls the group list and clears the busy cursor before the constructor returns.
    myComponent = getInitialFocusComponent();
    UIFeedbackMgr.setForegroundBusy(myComponent, false);

    function.exit();
  }

  /**
   * Restrict the interrogated group list to a single group: the constraint
   * group if one is set, otherwise the first group found.
   * 
   * @param singleGroupRestricted true to show a single group only
   */
  public void setSingleGroupRestricted(boolean singleGroupRestricted) {
    // Read only by setGroups in its unconstrained branch (taken when multi-row groups are allowed
    // or no constraint is set), so it must be set before setGroups.
    this.singleGroupRestricted = singleGroupRestricted;
  }

  /**
   * Set the count of attribute items that can be selected from this component and
   * update the UI.
   * 
   * @param limit count of attributes that can be selected
   */
  public void setNumberSelectable(int limit) {
    // A positive limit caps Select All, and any limit of zero or more trims longer selections in
    // processListSelection; -1 means unlimited.
    this.numItemsSelectable = limit;
    if (selectAll != null) {
      // Select All is disabled under a limit, and the message area shows the ATTRIBUTE_LTD_TEXT
      // template with the limit as its token, e.g. "3" for a limit of 3.
      selectAll.setEnabled(false);
      String template = msgBundle.getString("ATTRIBUTE_LTD_TEXT");
      String[] tokens = { Integer.toString(limit) };
      messageArea.setText(FixMessageFormat.format(template, tokens));
    }
  }

  /**
   * Enable all attribute items for selection and update the UI.
   */
  public void setAllSelectable() {
    // -1 removes the cap, because processListSelection only trims when the limit is zero or more.
    this.numItemsSelectable = -1;
    messageArea.setText(" ");
    if (selectAll != null) {
      selectAll.setEnabled(true);
    }
  }

  /**
   * Set attribute item selection validator.
   * 
   * @param v the validator
   */
  public void setAttributeValidator(AttributeValidator v) {
    this.validator = v;
  }

  /**
   * Set the attribute item list to single selection and hide the
   * multi-select buttons.
   */
  public void setSingleSelectionMode() {
    // Only the attribute list becomes single-select; the situation list keeps multiple selection.
    attributeItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    selectAll.setVisible(false);
    deselectAll.setVisible(false);
  }

  /**
   * Set attribute group constraint by unique name.
   * 
   * @param group name
   */
  public void setGroupRestriction(String group) {
    setGroupRestriction(group, true);
  }


  /**
   * Set attribute group constraint by unique name 
   * with option to include groups without repeating rows in their occurrence.
   * 
   * @param group name
   * @param allowSingleRowGroups boolean
   */
  public void setGroupRestriction(String group, boolean allowSingleRowGroups) {
	// Restrict this dialog to supported group
    this.groupConstraint = getDisplayName(group);
    // The constraint is kept as the group's display name from getDisplayName, so a group with no
    // attributes yields null and marks the constraint invalid below.
    this.includeSingleRowGroups = allowSingleRowGroups;

	if (this.groupConstraint == null || this.groupConstraint.length() == 0) {
      invalidConstraint = true;
	} else
	  invalidConstraint = false;
  }

  /**
   * Load attribute groups, resolve group constraint and create group
   * items for the group list.
   */
  public void setGroups()
  {
    // Delegates with displayAll true, so global groups are kept in the list.
    setGroups(true);
  }

  /**
   * Set whether multi-row groups are allowed. If not, the given group is
   * listed together with the group constraint.
   */
  public void setMultiRowAllowed(boolean allowMultiRow, String groupConstraint) {
    multiRowAllowed = allowMultiRow;
    // When multi-row groups are not allowed, the given group is remembered so setGroups adds it
    // after the constraint group; otherwise no extra group is listed.
    if (!multiRowAllowed)
      multiRowGroup = groupConstraint;
    else
      multiRowGroup = "";
  }

  /**
   * Load attribute groups, resolve group constraint and create group
   * items for the group list.
   *
   * @param displayAll boolean variable indicating if global groups
   *  should be included
   */
  public void setGroups(boolean displayAll) {
    Function function = null;
    function = unit.entry(entryOf.Public, "setGroups(boolean)");

    Array groups = null;
    Array names = null;
    Array labels = null;
    String displayName = null;
    // The two boolean properties form the base query constraints; each query below copies them
    // into a new PropertySet and adds one more property.
    PropertySet constraints = new PropertySet();
    constraints.putProperty("-1022", new Boolean(true));
    constraints.putProperty("-16059", new Boolean(true));

    // Insure that the group list is empty.
    this.groups.removeAllElements();

    // Busy cursor for the queries; the finally block turns it off even when a query fails.
    UIFeedbackMgr.setForegroundBusy(myComponent, true);

    try {
      Array allGroupNames = null;
      Array allGroupLabels = null;

      // Retrieve global group names, so they can be purged below
      if (!displayAll) {
        // Global-affinity groups are loaded first when displayAll is false so they can be purged
        // from the result later. The returned Array alternates name and label, so each loop pass
        // reads two elements and drops any "*" entry.
        groups =
          Attribute.getAttributeGroupNamesWithConstraints(
              Affinity.globalAffinity().toString(),
              constraints,
              includeInformational);
        if (groups != null) {
          allGroupNames = new Array();
          allGroupLabels = new Array();
          Enumeration g = groups.elements();
          while (g.hasMoreElements()) {
            String nextValue = (String) g.nextElement();
            if (!nextValue.equals("*"))
              allGroupNames.add(nextValue);
            nextValue = (String) g.nextElement();
            if (!nextValue.equals("*"))
              allGroupLabels.add(nextValue);
          }
          groups = null;
        }
      }

      // If a group constraint is set and multi-row groups are not allowed,
      // start the name and label Arrays with the constraint group.
      if (!multiRowAllowed && groupConstraint != null && (groupConstraint != null && groupConstraint.length() != 0)
      ) {
        // Constrained branch: the constraint group goes into the name list first, and display
        // order is fixed later by sorting the labels.
        names = new Array();
        names.add(groupConstraint);

        labels = new Array();
        PropertySet grpConstraints = new PropertySet(constraints);
        // The -16002 property narrows this query to the constraint group.
        grpConstraints.putProperty("-16002", groupConstraint);

        groups =
          Attribute.getAttributeGroupNamesWithConstraints(application,
              grpConstraints, includeInformational);

        if (groups != null) {
          // The label is the element after the group's name in the name/label sequence; e.g. a
          // result [G1, L1, G2, L2] with constraint G2 gives index 2, so the label is L2.
          // displayName keeps it for selecting the group at the end.
          displayName = (String) groups.at(groups.indexOf(groupConstraint) + 1);
          labels.add(displayName);
          groups = null;
        }
        else {
          // Without a query result the constraint's own name serves as its label.
          labels.add(groupConstraint);
        }

        // If group constraint is not the same as the multi row group, add the multi row
        // group name and label to their respective arrays
        if (!groupConstraint.equals(multiRowGroup) && multiRowGroup.length() > 0) {
          // Same lookup as above, reusing grpConstraints with -16002 now set to the multi-row
          // group.
          grpConstraints.putProperty("-16002", multiRowGroup);

          groups =
            Attribute.getAttributeGroupNamesWithConstraints(application,
                grpConstraints, includeInformational);

          if (groups != null) {
            displayName = (String) groups.at(groups.indexOf(multiRowGroup) + 1);
            labels.add(displayName);
            groups = null;
          }

          names.add(multiRowGroup);
        }
        if (includeSingleRowGroups) {
          Array repeatingGroupNames = new Array();
          Array repeatingGroupLabels = new Array();
          PropertySet rvConstraints = new PropertySet(constraints);
          // rvConstraints adds the -16023 flag to the base constraints for the repeating-group
          // query.
          rvConstraints.putProperty("-16023", new Boolean(includeSingleRowGroups));

          groups =
            Attribute.getAttributeGroupNamesWithConstraints(
                application,
                rvConstraints,
                includeInformational);
          if (groups != null) {
            repeatingGroupNames = new Array();
            repeatingGroupLabels = new Array();
            Enumeration g = groups.elements();
            while (g.hasMoreElements()) {
              String nextValue = (String) g.nextElement();
              if (!nextValue.equals("*"))
                repeatingGroupNames.add(nextValue);
              nextValue = (String) g.nextElement();
              if (!nextValue.equals("*"))
                repeatingGroupLabels.add(nextValue);
            }
            groups = null;
          }

          // The global list is not yet loaded when displayAll is true, but the merge and filter
          // below need it.
          if (allGroupNames == null) {
            groups =
              Attribute.getAttributeGroupNamesWithConstraints(
                  Affinity.globalAffinity().toString(),
                  constraints,
                  includeInformational);
            if (groups != null) {
              allGroupNames = new Array();
              allGroupLabels = new Array();
              Enumeration g = groups.elements();
              while (g.hasMoreElements()) {
                String nextValue = (String) g.nextElement();
                if (!nextValue.equals("*"))
                  allGroupNames.add(nextValue);
                nextValue = (String) g.nextElement();
                if (!nextValue.equals("*"))
                  allGroupLabels.add(nextValue);
              }
              groups = null;
            }

          }

          // Empty arrays let the merge run when the global query returned nothing.
          if (allGroupNames == null) {
            allGroupNames = new Array();
            allGroupLabels = new Array();
          }
          // Global groups missing from the repeating-group result are appended with their labels,
          // found at the same index in the parallel label array.
          Enumeration n = allGroupNames.elements();
          while (n.hasMoreElements()) {
            Object nextName = n.nextElement();
            if (!repeatingGroupNames.contains(nextName)) {
              int index = allGroupNames.indexOf(nextName);
              repeatingGroupLabels.add(allGroupLabels.at(index));
              repeatingGroupNames.add(nextName);
            }
          }
          Enumeration e = repeatingGroupNames.elements();
          while (e.hasMoreElements()) {
            String nextName = (String) e.nextElement();
            if (!nextName.equals(groupConstraint)) {
              // Every merged group except the constraint is listed; with displayAll false, global
              // groups are skipped. Example: merged [C, L1, G1] with constraint C and global G1
              // lists only L1 when displayAll is false.
              if (displayAll || !allGroupNames.contains(nextName)) {
                int index = repeatingGroupNames.indexOf(nextName);
                names.add(nextName);
                labels.add(repeatingGroupLabels.at(index));
              }
            }
          }

        } // end include single-row groups if-block
      }
      else { // end single group constraint if-block
        // Interrogate attribute group names for the application.
        if (invalidConstraint && displayAll) {
          // An invalid constraint with displayAll uses the global lists as they stand.
          names = allGroupNames;
          labels = allGroupLabels;
        }
        else if (!invalidConstraint) {
          Array multiRowGroups = null;
          // Unrestricted query for all of the application's groups, again as alternating names and
          // labels.
          groups =
            Attribute.getAttributeGroupNamesWithConstraints(application,
                constraints, includeInformational);

          // Add the multi-row groups that are not already in the interrogated groups.
          if (groups != null && multiRowGroups != null) {
            Array uniqueMultiRowGroups = new Array();
            for (int i = 0; i < multiRowGroups.size(); i++) {
              int index = groups.indexOf(multiRowGroups.at(i));
              if (index > -1)
                uniqueMultiRowGroups.add(new Integer(i));
            }

            if (uniqueMultiRowGroups.size() > 0) {
              try {

                for (int i = 0; i < uniqueMultiRowGroups.size(); i++) {
                  multiRowGroups.put((Integer) uniqueMultiRowGroups.at(i),
                                     null);
                }
              }
              catch (Exception ex) {
                if (function.isTracing(classOf.Error)) {
                  function.print(
                      "EXCEPTION: --> Error pruning attribute group duplicates; continuing...");
                  function.print("EXCEPTION: " + ex.toString());
                }
              }
              uniqueMultiRowGroups.clear();
              uniqueMultiRowGroups = null;
            }

          } // end array handling-if-block

          if (groups != null && multiRowGroups != null) {
            int size = multiRowGroups.size();
            for (int i = 0; i < size; i++) {
              Object val = multiRowGroups.at(i);
              if (val != null)
                groups.add(val);
            }
          }
          if (groups != null) {
            names = new Array();
            labels = new Array();
            Enumeration g = groups.elements();
            // Example for single-group mode: constraint B over [A, La, B, Lb, C, Lc] yields names
            // [B] and labels [Lb]; without a constraint it yields [A] and [La].
            boolean done = false;
            // In single-group mode the loop stops after the first matching name, or after the
            // first name when there is no constraint. The label pass adds only the label paired
            // with the name taken.
            while (!done && g.hasMoreElements()) {
              String nextValue = (String) g.nextElement();
              if (!nextValue.equals("*")) {
                if (singleGroupRestricted) {
                  // Take the constraint group, or the first group when no constraint is set
                  if (groupConstraint != null && groupConstraint.length() > 0) {
                    if (nextValue.equals(groupConstraint)) {
                      done = true;
                      names.add(nextValue);
                    }
                  }
                  else {
                    done = true;
                    names.add(nextValue);
                  }
                }
                else
                  names.add(nextValue);
              }

              nextValue = (String) g.nextElement();
              if (!nextValue.equals("*")) {
                if (singleGroupRestricted) {
                  if (groupConstraint != null && groupConstraint.length() > 0) {
                    if (done)
                      labels.add(nextValue);
                  }
                  else {
                    labels.add(nextValue);
                  }
                }
                else
                  labels.add(nextValue);
              }
            }
            groups = null;
          }
        }
        else { // invalid constraint: create empty lists
          // An invalid constraint without displayAll lists nothing, which leads to the empty-list
          // message below.
          names = new Array();
          labels = new Array();
        }

        // If only local groups are requested, purge the returned Array of all
        // global group names.
        //
        if (!displayAll) {
          // Indices are collected first and removed from highest to lowest so earlier indices stay
          // valid, and names and labels, being parallel, lose the same slot. Example: [A, G, B, H]
          // with G and H global gives indices 1 and 3; removing 3 then 1 leaves [A, B].
          Enumeration gi = names.elements();
          Array rmvIndices = new Array();
          while (gi.hasMoreElements()) {
            String next = (String) gi.nextElement();
            if (allGroupNames.contains(next)) {
              rmvIndices.add(new Integer(names.indexOf(next)));
            }
          }
          for (int j = rmvIndices.size() - 1; j >= 0; j--) {
            int index = ( (Integer) rmvIndices.at(j)).intValue();
            labels.remove(index);
            names.remove(index);
          }
        }
      } // end else
    }
    catch (FailedOperationException foe) {}
    finally {
      UIFeedbackMgr.setForegroundBusy(myComponent, false);
    }

    if (names != null && names.size() > 0) {
      // Labels are sorted for display, and the unsorted copy keeps their original positions so
      // each label maps back to the group name at the same index.
      Array labelSnapshot = new Array(labels);
      sortList(labels, null);
      Enumeration gnames = labels.elements();
      String localGroup;
      String pgmName = null;
      Affinity appAff = null;
      String appId = null;
      try {
        // The application string is parsed as an Affinity only to get the application id used in
        // help keys; a parse failure leaves appAff null and falls back to the default id.
        appAff = new Affinity(application);

      }
      catch (Exception ex) {}
      if (appAff != null) {
        appId = appAff.getApplicationId();
      }
      // A blank id becomes "kcj" and "O4SRV" becomes "kib"; any other id is used lowercased.
      if (appId == null || appId.trim().length() == 0) {
        appId = "kcj"; 
      }
      else if (appId.equals("O4SRV")) {
        appId = "kib";        
      }
     
      while (gnames.hasMoreElements()) {
        pgmName = (String) gnames.nextElement();
        // indexOf finds the first occurrence, so two groups sharing a label both map to the first
        // one's name.
        localGroup = (String) names.at(labelSnapshot.indexOf(pgmName));
        StringBuffer docName = new StringBuffer();
        // The help key has the form doc<appId>:TABLE.<group>.OBJECT; e.g. app id ABC and group G1
        // give "docabc:TABLE.G1.OBJECT".
        docName.append("doc").append(appId.toLowerCase()).append(":").append("TABLE.").append(localGroup).append(".OBJECT");
        String help =
          BundleManager.getString(docName.toString());
        String msg = "";
        // The shown text is the bundle's help string when one is found, otherwise the group label.
        if (help != null && help.length() > 0)
          msg = help;
        else
          msg = pgmName;
        GroupListItem groupItem = new GroupListItem(this, localGroup, msg);
        this.groups.addElement(groupItem);
      }

      // Selecting a row fires setupItemList through the group list's listener. Without a
      // constraint the first row is taken; otherwise the match goes through GroupListItem.equals,
      // which compares shown text, so it succeeds only when a row's shown text equals displayName,
      // or the constraint when no label was looked up.
      if (groupConstraint == null)
        attributeGroups.setSelectedIndex(0);
      else if (displayName != null)
        attributeGroups.setSelectedValue(
            new GroupListItem(this, displayName),
            true);
      else
        attributeGroups.setSelectedValue(
            new GroupListItem(this, groupConstraint),
            true);
      attributeGroups.ensureIndexIsVisible(attributeGroups.getSelectedIndex());

    }
    else {
      // An empty result is reported in an error dialog and the group list stays empty.
      JOptionPane.showMessageDialog(
          this.getWindow(),
          msgBundle.getString("ATTRIBUTE_EMPTY_TEXT"),
          ResString.getString("ATTR_EMPTY_TTL"),
          JOptionPane.ERROR_MESSAGE);
    }

    function.exit();

  }

  private void populateSituationList(String parentSituation) {
    Function fcn = null;
    fcn = unit.entry(entryOf.Public, "void populateSituationList()");

    // Clears the field model; the local Array named situations declared below shadows it, so the
    // model is reached through this.situations.
    situations.removeAllElements();
    
    Array situationAttrProps = new Array();
    // Requests the -1023 and -17029 properties for each situation; the loop reads both back.
    situationAttrProps.add("-1023");
    situationAttrProps.add("-17029");
    
    UIFeedbackMgr.setForegroundBusy(myComponent, true);
    boolean isCMS = true;
    Array situations = SituationHelper.GetSituationNames(application, false, situationAttrProps);
    Array situationTemp = new Array();
    // The application counts as CMS when it begins with the systems part of the CMS affinity mask,
    // its first Affinity.systemLength() characters.
    isCMS = application.startsWith(CMS_AFF_STR_SYSTEMS);
    
    if (situations != null && situations.size() > 0)
    {
      Enumeration e = situations.elements();
      while (e.hasMoreElements() == true){
        PBased element = (PBased)e.nextElement();
        String name = (String) element.getProperty("-1020");
        String situationTxt = (String)element.getProperty("-1023");
        boolean isOBSERVE = ((Boolean) element.getProperty("-17029", Boolean.FALSE)).booleanValue();
        // The parent is skipped so a situation is never offered for embedding in itself.
        if(name.equals(parentSituation) == true )
          continue;
        // Situations whose -17029 flag is true are listed only for CMS applications; the flag
        // defaults to false when absent.
        if(isOBSERVE == true  && isCMS == false )
            continue;
        // Candidates whose embedding would form a circular reference with the parent are skipped.
        if(SituationHelper.IsSituationReferenceCircular(parentSituation , name, application) == true )
          continue;
        
        SituationAttribute sa = new SituationAttribute(name);
        // The -1023 text is stored under -16016B, the property processListSelection falls back to
        // for help text.
        sa.putProperty("-16016B", situationTxt);
        SituationListElement element1 = new SituationListElement(sa);
        situationTemp.add(element1);
      }
    }
    
    // A no-argument SituationListElement serves only as the comparator, ordering by shown label
    // while ignoring case.
    sortList(situationTemp, new SituationListElement());
    Enumeration e1 = situationTemp.elements();
    while (e1.hasMoreElements() == true){
      SituationListElement temp = (SituationListElement) e1.nextElement();
      this.situations.addElement(temp);
    }
    
    UIFeedbackMgr.setForegroundBusy(myComponent, false);
    // The situation cache is flushed once the list is built.
    SituationHelper.FlushSituationCache();
    fcn.exit();
  }

  /**
   * Returns preferred initial focus widget.
   *
   */
  public Component getInitialFocusComponent() {
    // Scrolls the group list to its selected row before the base class supplies the focus widget;
    // the constructor calls this too.
    attributeGroups.ensureIndexIsVisible(attributeGroups.getSelectedIndex());
    return super.getInitialFocusComponent();
  }

  /**
   * Set group list to Array of group name Strings.
   * 
   * Does not ensure that the constraint group is present.
   *
   * @param groups - Array of group name Strings
   */
  public void setGroupList(Array groups) {
    // Delegates treating every element as a plain group name String.
    setGroupList(groups, false);
  }

  /**
   * Set group list to Array of group name Strings, or name/label pairs.
   * Does not ensure that the constraint group is present.
   *
   * @param groupList - Array of group names or name/label Pairs
   */
  public void setGroupList(Array groupList, boolean isPairArray) {
    Function function = null;
    function = unit.entry(entryOf.Public, "setGroupList(Array)");

    // A null list leaves the current groups untouched.
    if (groupList != null)
    {
      // Insure that the group list is empty.
      this.groups.removeAllElements();

      // Sort the list for presentation purposes.
      sortList(groupList, null);

      // Populate the group list
      Enumeration gnames = groupList.elements();
      while (gnames.hasMoreElements()) {
        // Pair entries supply name and shown text; a plain String is used as both.
        if (isPairArray) {
          Pair pair = (Pair)gnames.nextElement();
          GroupListItem groupItem = new GroupListItem(this, (String)pair.first, (String)pair.second);
          groups.addElement(groupItem);
        } else {
          String pgmName = (String) gnames.nextElement();
          GroupListItem groupItem = new GroupListItem(this, pgmName);
          groups.addElement(groupItem);
        }
      }

      // Same selection rule as setGroups: the first row without a constraint, otherwise the row
      // whose shown text equals groupConstraint.
      if (groupConstraint == null)
        attributeGroups.setSelectedIndex(0);
      else
        attributeGroups.setSelectedValue(
            new GroupListItem(this, groupConstraint),
            true);
      attributeGroups.ensureIndexIsVisible(attributeGroups.getSelectedIndex());
    }

    function.exit();
  }

  public void setItemList(Array attributeList) {

    Function function = null;
    function = unit.entry(entryOf.Public, "setItemList(Array)");

    // Stored as given; setupItemList sorts it in place, then clears it and drops the reference
    // after one use.
    this.itemList = attributeList;

    function.exit();
  }


  /**
   * Add to current group list Array of group name Strings.
   * 
   * <p>(Does not ensure that the constraint group is present.)
   *
   * @param groupList - Array of group name Strings
   */
  public void addToGroupList(Array groupList) {
    Function function = null;
    function = unit.entry(entryOf.Public, "addToGroupList(Array)");

    if (groupList != null)
    {
      // Add the items to the group list.
      Enumeration gnames = groupList.elements();
      while (gnames.hasMoreElements()) {
        Object group = gnames.nextElement();
        // Strings are wrapped as GroupListItem, while any other object is added as it is.
        if (group instanceof String) 
          groups.addElement(new GroupListItem(this, (String) group));
        else
          groups.addElement(group);
      }

      // The whole model, old and new entries together, is copied out, run through sortList and put
      // back in sorted order.
      Array uniqueGroups = new Array(groups.toArray());
      sortList(uniqueGroups, null);
      groups.removeAllElements();
      gnames = uniqueGroups.elements();
      while (gnames.hasMoreElements()) {
        groups.addElement(gnames.nextElement());
      }

      if (groupConstraint == null)
        attributeGroups.setSelectedIndex(0);
      else
        attributeGroups.setSelectedValue(new GroupListItem(this, groupConstraint), true);
      attributeGroups.ensureIndexIsVisible(attributeGroups.getSelectedIndex());
    }
    function.exit();
  }

  /**
   * Sets list of supported data types by name, used to filter the
   * attributes shown.
   *
   * @param supportedTypes data types by name
   */
  public final void setSupportedTypesList(String[] supportedTypes) {
    // Null or empty means setupItemList applies no type filter.
    this.supportedTypes = supportedTypes;
  }

  public final void setIncludeInformational(boolean informational) {
    includeInformational = informational;
  }

  /**
   * Highlight the given attributes in the item list.
   * @param defaultAttributes Pairs of group and attribute label
   */
  public void setPreselects(Array defaultAttributes) {
    // Replaces any earlier preselects; repeated pairs are stored once. The renderer compares them
    // with Pairs of each attribute's -16000 and -16009 properties.
    if (preselects == null)
      preselects = new Array();
    else
      preselects.clear();
    if (defaultAttributes != null && defaultAttributes.size() > 0) {
      Enumeration e = defaultAttributes.elements();
      while (e.hasMoreElements()) {
        Pair name = (Pair) e.nextElement();
        // look for pair
        if (!preselects.contains(name))
          preselects.add(name);
      }
    }
  }

  /**
   * Get attribute group display name.
   * 
   * @param name
   * @return display name String
   */
  public String getDisplayName(String name) {
    Array attributes = null;
    String displayName = null;
    try {
      attributes = Attribute.getAttributesInGroup(application, name);
    }

    catch (Exception ex) {
      displayName = name;
    }
    // Returns the -16000 property of the group's first attribute. A query failure or a missing
    // property falls back to the given name, while a group with no attributes and no failure
    // returns null.
    if (attributes != null && attributes.size() > 0) {
      displayName =
        (String) ( (Attribute) attributes.front()).getProperty("-16000");
      if (displayName == null)
        displayName = name;
    }
    return displayName;
  }

  /**
   * Handle UI input events.
   *
   * @param e
   */
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    // Select All and Deselect All act on the situation list when its radio button is selected,
    // otherwise on the attribute list.
    JList list = attributeItems;
    if(btnTypeSituation != null && btnTypeSituation.isSelected()){
      list = listSituations;
    }
    int count = list.getModel().getSize();

    if(src == selectAll)
    {
      selectAllInProgress = true;

      // A positive limit caps Select All; e.g. 10 rows with a limit of 3 select rows 0 to 2.
      if(numItemsSelectable > 0 && count > numItemsSelectable)
        count = numItemsSelectable;

      // The selection event this triggers reaches processListSelection with selectAllInProgress
      // set, so no help text is built for the rows.
      list.setSelectionInterval(0, count-1);
    }
    else if(src == deselectAll)
    {
      list.removeSelectionInterval(0, count - 1);
    } else if(src == btnTypeAttribute){
      ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, "CONDITION_ATTRIBUTE_COMPARISION");
      // Switching cards reprocesses that list's current selection so the description and OK button
      // follow the visible list.
      processListSelection(this.attributeItems);
    } else if(src == btnTypeSituation){
      // Situations load once, on first display; cleanup resets the flag.
      if(false == this.isSituationsPopulated){
        populateSituationList(this.parentSituation);
        this.isSituationsPopulated = true;
      }
      
      ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, "CONDITION_SITUATION_COMPARISION");
      processListSelection(listSituations);
    }
  }

  /**
   * Handle UI input events.
   *
   * @param e
   */
  public void valueChanged(ListSelectionEvent e) {
    Object src = e.getSource();
    // Only JList sources are handled.
    if (false == src instanceof JList) {
      return;
    }
    JComponent comp = (JComponent) src;
    // Repaints the list at once so the new selection shows before the slower help lookup runs.
    comp.paintImmediately(comp.getVisibleRect());
    this.processListSelection((JList)src);
  }

  private void processListSelection(JList list) {
    int index   = list.getSelectedIndex();
    
    // No selection clears the description and returns, leaving the OK button as it was.
    if (index < 0)
    {
      attributeHelpText.setText(null);
      return;
    }

    OKButton.setEnabled(index >= 0);

    int[] indices = list.getSelectedIndices();
    int len = indices.length;
    if(selectAllInProgress == false)
    {
      // update the description help text area
      ListModel model = list.getModel();
      // Builds one block per selected row: the label, a newline, the help text and a blank line.
      StringBuffer sb = new StringBuffer();

      for (int i=0; i<indices.length; i++)
      {
        AttributeListElement ele = ((AttributeListElement)model.getElementAt(indices[i]));
        Attribute attr = ele.getAttribute();

        String attrName = (String) attr.getProperty("-1020");
        String attrLabel = FW_Utility.removeControlCharacters((String) attr.getProperty("-16009"));

        // Retrieve attribute detail help if non-empty Symbol
        // is defined. Otherwise, use attribute description.
        //
        String helpText = HelpManager.attributeHelpString((String) attr.getProperty("-16004"), attrName);
        // Help comes from HelpManager for the -16004 symbol, then the -16016B property, then the
        // empty string, and is passed through NamedAttributeHelper.resolveText.
        if (helpText == null || helpText.length() == 0) {
          helpText = (String) attr.getProperty("-16016B");
        }
        if (helpText == null || helpText.length() == 0) {
          helpText = "";
        }
        helpText = NamedAttributeHelper.resolveText(helpText);
        sb.append(attrLabel).append("\n").append(helpText).append("\n\n");
      }
      attributeHelpText.setText(sb.toString());
      attributeHelpText.setCaretPosition(0);
    }

    // Trims from the end of the selection down to the limit. Example: a limit of 3 with 5 selected
    // rows unselects indices[4] and indices[3]; a limit of 0 unselects every row.
    if(this.numItemsSelectable >= 0 && len > this.numItemsSelectable)
    {
      for(int i=len-1; i > numItemsSelectable -1; i--)
        list.removeSelectionInterval(indices[i], indices[i]);
    }
    // Clears the Select All flag after its one event.
    selectAllInProgress = false;
  }

  /**
   * Handle Edit complete notification from parent.
   *
   * @param editEvent the event indicating what the user did.
   */
  public void editOK(EditEvent editEvent) {

    Function function = null;
    function = unit.entry(entryOf.Public, "editOK(EditEvent)");

    Object[] selections = null;

    // The result comes from whichever list is on show.
    JList list = this.attributeItems;
    if(btnTypeSituation != null && btnTypeSituation.isSelected()){
      list = this.listSituations;
    }
    
    selections = list.getSelectedValues();
    
    int count = selections.length;
    // With nothing selected the dialog stays open and nothing is recorded.
    if(count > 0)
    {
      setVisible(false);
      AttributeListElement element = null;
      for(int i=0; i < count; i++)
      {
        element = (AttributeListElement) selections[i] ;
        // Attributes are appended to the existing vector rather than replacing its contents.
        selectedAttributes.addElement(element.getAttribute());
      }
      end();
    }
    
    function.exit();
  }

  /**
   * Handle Cancel selection notification from parent.
   *
   * @param editEvent the event indicating what the user did.
   */
  public void editCancel(EditEvent editEvent) {
    Function function = null;
    function = unit.entry(entryOf.Public, "editCancel(EditEvent)");

    // Null tells getSelectedAttributes callers that the dialog was cancelled.
    selectedAttributes = null;
    end();

    function.exit();
  }

  /**
   * Handle Help request notification from parent.
   *
   * @param editEvent the event indicating what the user did.
   */
  public void editHelp(EditEvent editEvent) {
    Function function = null;
    function = unit.entry(entryOf.Public, "editHelp(EditEvent)");

    // Open the help topic
    candle.kjr.help.HelpManager.loadTopic("kfw.dialog.selectattributes", null);

    function.exit();
  }

  /**
   * Returns list of user selected attributes for the 
   * table being edited.
   * 
   * <p> If cancel was selected a null pointer will be returned.
   *
   * @return Vector containing attributes selected by the user, or null if
   * the dialog was cancelled.
   */
  public final Vector getSelectedAttributes() {
    return selectedAttributes;
  }

  /**
   * Performs dialog cleanup.
   * 
   */
  public void cleanup() {
    Function function = null;
    function = unit.entry(entryOf.Public, "cleanup()");
    
    // Forces the situations to reload if the dialog is shown again.
    isSituationsPopulated = false;

    if (selectAll != null)
    {
      // Listeners are detached before the buttons are dropped; the base cleanup runs only while a
      // component still exists.
      selectAll.removeActionListener(this);
      selectAll = null;
    }
    if (deselectAll != null)
    {
      deselectAll.removeActionListener(this);
      deselectAll = null;
    }
    if(getComponent() != null)
    {
      setVisible(false);
      close();

      super.cleanup();
    }
    function.exit();
  }

  /**
   * Overrides Object finalize.
   *
   */
  public void finalize() {
    selectedAttributes.removeAllElements();
    selectedAttributes = null;

    items.removeAllElements();
    groups.removeAllElements();
    situations.removeAllElements();

    if (preselects != null) {
      preselects.clear();
      preselects = null;
    }
    parentSituation = null;
    listSituations = null;
    attributeGroups = null;
    attributeItems = null;
    situations = null;
    items = null;
    groups = null;
    myComponent = null;
    supportedTypes = null;
    validator = null;
    // Empties the models and drops references to lists and settings above; any Throwable from the
    // base finalize is swallowed.
    try {
      super.finalize();
    }
    catch (Throwable t) {}

  }

  /**
   * Creates the custom components for the main dialog window.
   * <ul>
   * <li>Condition type radio buttons, when embedded situations are allowed
   * <li>Attribute Group list
   * <li>Attribute List
   * <li>Situation List
   * <li>Attribute List multi-select buttons
   * <li>Attribute Help Text
   * </ul>
   *
   */
  private void layoutClientPane() {
    Function function = null;
    function = unit.entry(entryOf.Private, "layoutClientPane()");

    // One font serves every titled border, and each list scroll pane uses the same 240x202 minimum
    // and preferred size.
    Font font = new Font("Dialog", Font.PLAIN, 12);
    Dimension listSize = new Dimension(240, 202);
    
    //add the condition type panel    
    JPanel typePanel = null;
    // Radio buttons exist only when embedded situations are allowed; otherwise btnTypeAttribute
    // and btnTypeSituation stay null, which actionPerformed and editOK check.
    if(this.embeddedSitsAllowed){
      typePanel = new JPanel();
      typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.PAGE_AXIS));
      typePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResString.getString("CONDITION_TYPE"), TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION, font, Colors.borderTextForeground()));
      
      this.btnTypeAttribute = new JRadioButton(ResString.getString("CONDITION_ATTRIBUTE_COMPARISION"));
      // The button names match the card keys in cardPanel.
      this.btnTypeAttribute.setName("CONDITION_ATTRIBUTE_COMPARISION");
      this.btnTypeAttribute.setSelected(true);
      this.btnTypeAttribute.setAlignmentX(Component.LEFT_ALIGNMENT);
      this.btnTypeAttribute.addActionListener(this);
      
      this.btnTypeSituation = new JRadioButton(ResString.getString("CONDITION_SITUATION_COMPARISION"));
      this.btnTypeSituation.setName("CONDITION_SITUATION_COMPARISION");
      this.btnTypeSituation.setSelected(false);
      this.btnTypeSituation.setAlignmentX(Component.LEFT_ALIGNMENT);
      this.btnTypeSituation.addActionListener(this);
      
      // The ButtonGroup makes the two radio buttons mutually exclusive, with attribute comparison
      // selected first.
      ButtonGroup radioButtonsGroup = new ButtonGroup();
      radioButtonsGroup.add(this.btnTypeAttribute);
      radioButtonsGroup.add(this.btnTypeSituation);
      typePanel.add(this.btnTypeAttribute);
      typePanel.add(this.btnTypeSituation);
    }
    
    // Layout the panels for displaying items
    // First the group list
    JPanel choicePanel = new JPanel(new BorderLayout());
    choicePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                           ResString.getString("ATTRGROUP"), TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION, font, Colors.borderTextForeground()));
    attributeGroups = new JList(groups);
    JScrollPane listPane = new JScrollPane(attributeGroups);
    listPane.setBorder(BorderFactory.createLoweredBevelBorder());
    listPane.setMinimumSize(listSize);
    listPane.setPreferredSize(listSize);
    choicePanel.add(listPane, BorderLayout.CENTER);
    attributeGroups.setName("ATTRGROUP");
    attributeGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Each group selection repaints the group list and then rebuilds the item list.
    attributeGroups.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        Object src = e.getSource();
        if(src instanceof JComponent) {
          JComponent component = (JComponent)src;
          component.paintImmediately(component.getVisibleRect());
        }
        setupItemList();
      }
    });

    // Second the item list
    JPanel itemPanel = new JPanel(new BorderLayout());
    itemPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        ResString.getString("ATTRITEM"), TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION, font, Colors.borderTextForeground()));
    attributeItems = new JList(items);
    // The renderer colors preselected attributes and applies selection colors.
    attributeItems.setCellRenderer( new InUseAttributeRenderer(this));
    
    JScrollPane itemListPane = new JScrollPane(attributeItems);
    itemListPane.setBorder(BorderFactory.createLoweredBevelBorder());
    itemListPane.setMinimumSize(listSize);
    itemListPane.setPreferredSize(listSize);
    itemPanel.add(itemListPane,BorderLayout.CENTER);
    attributeItems.setName("ATTRITEM");
    attributeItems.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // The dialog itself handles selection events for both item lists.
    attributeItems.addListSelectionListener(this);
    
    //situations
    JPanel situationPanel= new JPanel(new BorderLayout());
    situationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        ResString.getString("SITUATION_NAME"), TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION, font, Colors.borderTextForeground()));
    this.listSituations = new JList(situations);
    this.listSituations.setCellRenderer(new InUseAttributeRenderer(this));
    JScrollPane situationListPane = new JScrollPane(this.listSituations);
    situationListPane.setBorder(BorderFactory.createLoweredBevelBorder());
    situationListPane.setMinimumSize(listSize);
    situationListPane.setPreferredSize(listSize);
    situationPanel.add(situationListPane,BorderLayout.CENTER);
    situationPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    listSituations.setName("SITUATION_NAME");
    this.listSituations.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this.listSituations.addListSelectionListener(this);
    
    // Layout the button panel
    JPanel buttonPanel = new JPanel();
    // Starts as spaces so the label has width before any message is set.
    messageArea = new JLabel("                                         ");
    messageArea.setAlignmentX(Component.LEFT_ALIGNMENT);
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    String text = null;
    // Button texts come from the KFW0052 and KFW0053 bundle keys.
    text = bundle.getString("KFW0052");
    selectAll = new JButton(text);
    selectAll.setMinimumSize(selectAll.getPreferredSize());
    selectAll.setSize(selectAll.getPreferredSize());
    selectAll.addActionListener(this);
    text = bundle.getString("KFW0053");
    deselectAll = new JButton(text);
    deselectAll.setMinimumSize(deselectAll.getPreferredSize());
    deselectAll.setSize(deselectAll.getPreferredSize());
    deselectAll.addActionListener(this);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(selectAll);
    buttonPanel.add(Box.createHorizontalStrut(4));
    buttonPanel.add(deselectAll);

    // Layout the attribute help panel
    attributeHelpText = new JTextArea(" ");
    attributeHelpText.setLineWrap(true);
    attributeHelpText.setWrapStyleWord(true);
    attributeHelpText.setBackground(Colors.dialogBackground());
    attributeHelpText.setEditable(false);
    attributeHelpText.setRows(6);
    // The minimum size is the viewport size for the six rows set above.
    Dimension scrollableSize = attributeHelpText.getPreferredScrollableViewportSize();
    attributeHelpText.setMinimumSize(scrollableSize);
    attributeHelpText.setSize(scrollableSize);
    JPanel helpPanel = new JPanel(new BorderLayout());
    helpPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                           ResString.getString("DESCRIPTION"), TitledBorder.LEFT,
                           TitledBorder.DEFAULT_JUSTIFICATION,  font, Colors.borderTextForeground()));
    JScrollPane detailPane = new JScrollPane(attributeHelpText);
    detailPane.setBorder(BorderFactory.createEmptyBorder());
    helpPanel.add(detailPane,BorderLayout.NORTH);

    // Layout client-pane components
    JPanel clientPane = getClientPane();
    clientPane.setLayout(new GridBagLayout());
    clientPane.setBorder(BorderFactory.createEmptyBorder());
    
    // The attribute card holds the group and item lists side by side in the panel's default flow
    // layout, and the situation card holds the situation list.
    JPanel cardAttribute = new JPanel();
    cardAttribute.add(choicePanel);
    cardAttribute.add(itemPanel);
    
    JPanel cardSituation = new JPanel(new FlowLayout(FlowLayout.LEFT));
    cardSituation.add(situationPanel);
    
    // Card keys match the names used in actionPerformed to switch cards.
    this.cardPanel=new JPanel(new CardLayout());
    this.cardPanel.add(cardAttribute,"CONDITION_ATTRIBUTE_COMPARISION");
    this.cardPanel.add(cardSituation, "CONDITION_SITUATION_COMPARISION");

    // Rows stack in column 0: the optional type panel, the cards, the message, the buttons and the
    // help; gridy advances once per row.
    GridBagConstraints gridBagCons = new GridBagConstraints();
    gridBagCons.anchor = GridBagConstraints.NORTH;
    gridBagCons.fill = GridBagConstraints.BOTH;
    gridBagCons.gridx = 0;
    gridBagCons.gridy = 0;
    
    
    if(typePanel != null){
      gridBagCons.insets = new Insets(0,4,4,4);
      clientPane.add(typePanel, gridBagCons);      
      gridBagCons.gridy++;
    }

    gridBagCons.insets = new Insets(0,4,0,4);
    clientPane.add(this.cardPanel,gridBagCons);


    gridBagCons.gridy++;
    gridBagCons.insets = new Insets(0,8,8,4);
    clientPane.add(messageArea,gridBagCons);
    gridBagCons.gridy++;
    gridBagCons.insets = new Insets(0,4,4,4);
    clientPane.add(buttonPanel,gridBagCons);
    gridBagCons.gridy++;
    clientPane.add(helpPanel,gridBagCons);
    
    function.exit();
  }

  private void setupItemList()
  {
    Function function = null;
    function = unit.entry(entryOf.Private, "setupItemList()");

    // A pending ignoreSelection skips this one rebuild.
    if(ignoreSelection == false)
    {
      items.removeAllElements();

      int index = attributeGroups.getSelectedIndex();
      if(index >= 0)
      {
        // The first element of a GroupListItem is the group name used for queries.
        selectedGroup = (String) ((GroupListItem)groups.getElementAt(index)).first;

        String helpText = null;

        // The group is queried only when no one-shot list was supplied; a failed query leaves
        // itemList null and shows the empty message.
        if (itemList == null) {

          // Get group attribute name and labels
          UIFeedbackMgr.setForegroundBusy(myComponent, true);
          try{
            itemList = Attribute.getAttributesInGroup(application, selectedGroup, includeInformational);
          } 
          catch (FailedOperationException foe) {}
          finally {
            UIFeedbackMgr.setForegroundBusy(myComponent, false);
          }
        }

        if(itemList != null)
        {
          Attribute attr = null;
          // Sorts by label, ignoring case.
          sortList(itemList, new AttributeItemLessString());
          Enumeration e = itemList.elements();
          while(e.hasMoreElements())
          {
            attr = (Attribute)e.nextElement();
            if(helpText == null) // first item in list: load the selected attribute group description
            {
              // Group help comes from HelpManager for the first attribute's -16004 symbol, else
              // from its -16016C property.
              String attrName = (String) attr.getProperty("-1020");
              helpText = HelpManager.groupHelpString((String)attr.getProperty("-16004"), attrName);
              if (helpText == null || helpText.length() == 0) {
                helpText = (String) attr.getProperty("-16016C");
              }
              attributeHelpText.setText(helpText);
            }
            // Hidden attributes are skipped; visible ones must pass the supported-type check when
            // types are set, then the validator when one is set.
            if(attr.isVisible())
            {
              boolean isSupported = true;
              if(supportedTypes != null && supportedTypes.length > 0)
                isSupported = attr.isSupportedType(supportedTypes);

              if (isSupported == true && validator != null)
                isSupported = validator.isValidAttribute(attr);

              if (isSupported == true)
                items.addElement(new ItemListElement(attr));
            }
            // The list is enabled once any row has been added.
            if(items.getSize() > 0)
              attributeItems.setEnabled(true);
          }
        }
        else
        {
          // A missing attribute list shows a message row and disables the list.
          String emptyArgu = msgBundle.getString("ATTRIBUTE_EMPTYITEM_TEXT");
          items.addElement(emptyArgu);
          attributeItems.setEnabled(false);
        }
      }
      // The list is cleared and dropped after every rebuild, including a caller's one-shot list.
      if (itemList != null) {
        itemList.clear();
        itemList = null;
      }
    }
    else
    {
      ignoreSelection = false;
    }
    function.exit();
  }

  /**
   * Sorts in place: elements go into an OrderedSet ordered by the comparator (LessString when
   * null), then the list is emptied and refilled in set order with pushBack.
   */
  private void sortList(Sequence list, BinaryPredicate comparator)
  {
    Function function = null;
    function = unit.entry(entryOf.Private, "sortList(Sequence,BinaryPredicate)");

    if (comparator == null) {
      comparator = new LessString();
    }
    OrderedSet sortedList = new OrderedSet (comparator);
    Enumeration e = list.elements();
    while(e.hasMoreElements()) {
      sortedList.add(e.nextElement());
    }
    list.clear();
    e = sortedList.elements();
    while (e.hasMoreElements())
      list.pushBack(e.nextElement());
    function.exit();
  }


  /**
   * Orders attributes by the -16009 label, falling back to -1022 and then the empty string,
   * ignoring case.
   */
  class AttributeItemLessString  implements BinaryPredicate {

    public boolean execute(Object x, Object y) {
      String label1 =  (String) ((Attribute)x).getProperty("-16009", ((Attribute)x).getProperty("-1022", ""));
      String label2 =  (String) ((Attribute)y).getProperty("-16009", ((Attribute)y).getProperty("-1022", ""));
      return label1.compareToIgnoreCase(label2) < 0;
    }
  }

  /**
   * Attribute group, combining name and label, that is represented as a
   * String by its label.
   */
  private static class GroupListItem extends Pair {
    private final AttributeSelectionDialog outer;

    public GroupListItem(AttributeSelectionDialog outer, String first, String second) {
      super (first, second);
      this.outer = outer;
    }
    public GroupListItem(AttributeSelectionDialog outer, String group) {
      super (group, group);
      this.outer = outer;
    }
    
    /**
     * The JList shows the second element, the shown text.
     */
    public String toString() {
      return (String)second;
    }
    
    /**
     * Equality uses shown text only, against a String or another GroupListItem; the group name is
     * ignored. Example: ("G1", "Disk") equals "Disk" and ("G2", "Disk").
     */
    public boolean equals(Object value) {
      boolean ret = true;
      if (value != null) {
        if (value == this) 
          return true;
        else if (value instanceof String)
          ret = ((String)value).equals(second);
        else if (value instanceof GroupListItem)
          ret = ((GroupListItem)value).second.equals(second);
        else
          ret = false;
      } else ret = false;
      return ret;
    }
  }
  
  /**
   * Common accessor so editOK, processListSelection and the renderer treat attribute and situation
   * rows alike.
   */
  private interface AttributeListElement
    {
        public Attribute getAttribute();
    }
    
  private class ItemListElement implements AttributeListElement
    {
      Attribute attr;

      ItemListElement(Attribute attr) {
        this.attr = attr;
      }

      public String toString()
        {
          // Shown label is -16009, else -1022, else the empty string, with control characters
          // removed.
          String str = (String)attr.getProperty("-16009");
          if(str == null)
            {
              str = (String)attr.getProperty("-1022","");
            }

          str = FW_Utility.removeControlCharacters(str);

          return str;
        }

      public Attribute getAttribute() {
        return attr;
      }
    }
    
  private class SituationListElement implements AttributeListElement, BinaryPredicate
    {
      SituationAttribute attr = null;
       
       /**
        * attr stays null here, so this instance is usable only through execute.
        */
       public SituationListElement () {
         
       }
       
       SituationListElement(SituationAttribute attr) {
          this.attr = attr;
       }

       public Attribute getAttribute() {
          return attr;
        }

       public String toString()
       {
         String str = (String)attr.getProperty("-16009");
         
         if(str == null) {
           str = (String)attr.getProperty("-1022","");
        }

         str = FW_Utility.removeControlCharacters(str);

         return str;
       }

       /**
        * Compares two elements by shown label, ignoring case.
        */
       public boolean execute(Object x, Object y) {
         String label1 =  ((SituationListElement)x).toString();
         String label2 =  ((SituationListElement)y).toString();
         return label1.compareToIgnoreCase(label2) < 0;
       }
    }
    
  static class InUseAttributeRenderer extends DefaultListCellRenderer
  {
    
  private final AttributeSelectionDialog outer;
    
    InUseAttributeRenderer(AttributeSelectionDialog outer) {
      this.outer = outer;
    }
    
    public  Component getListCellRendererComponent(JList  list,
                                                  Object value,
                                                  int index,
                                                  boolean    isSelected,
                                                  boolean    cellHasFocus)
                    {
                      Component render =
                          super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                      // Only AttributeListElement values get coloring; other values, such as the
                      // empty-group message, render with the defaults.
                      if ((render instanceof JLabel) && (value instanceof AttributeListElement)) {
                        Attribute attr = ((AttributeListElement)value).getAttribute();
                        String label = (String) attr.getProperty("-16009");
                        String group = (String) attr.getProperty("-16000");
                        // The Pair of group display property and label matches the entries stored
                        // by setPreselects.
                        Pair mapping = new Pair(group, label);
                        if (outer.preselects != null && outer.preselects.contains(mapping))
                          ((JLabel) render).setForeground(Color.blue);
                        else
                          ((JLabel) render).setForeground(Color.black);
                          
                        // Selected rows take the list's selection colors, overriding the blue or
                        // black set above.
                        if(isSelected) {
                          render.setForeground(list.getSelectionForeground());
                          render.setBackground(list.getSelectionBackground());
                        }
                      }
    
                      return render;
                    }
  }

  public void setEmbeddedSitsAllowed(boolean embeddedSits) {
    // Read during layout in the constructor; changing it afterwards does not add the radio
    // buttons.
    this.embeddedSitsAllowed = embeddedSits;
  }

  public boolean isEmbeddedSitsAllowed() {
    return embeddedSitsAllowed;
  }

  /**
   * Resource bundle for handling string translation.
   */
  private Bundle bundle = KfwBundle.getBundle();

  /**
   * Supplies the ATTRIBUTE_* message texts.
   */
  private ResourceBundle msgBundle = ResourceBundle.getBundle
                                ("candle.fw.resources.KfwMessageBundle");

  private JRadioButton btnTypeAttribute;
  
  private JRadioButton btnTypeSituation;
  
  private JPanel cardPanel;
  
  private boolean embeddedSitsAllowed = false;
  /**
   * Excluded from the situation list and used as the reference point for circular-reference
   * checks.
   */
  private String parentSituation = null;//name only
  private JList listSituations;
  /**
   * -1 means unlimited; setNumberSelectable sets a cap.
   */
  int numItemsSelectable = -1;
  private boolean isSituationsPopulated = false;
}
