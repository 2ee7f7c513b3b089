package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This handler is responsible for the interaction between the GUI state
 * and the objects associated with the state.
 */
public class ManagedSystemListPanelHandler extends CPanelBaseHandler
    implements KfwIds, ActionListener, ListSelectionListener
{
	private static final String IBMCopyright = "\nLicensed Materials - Property of Example Corp"
		+ "\n5724-C04"
		+ "\nCopyright Example Corp. 2005 All Rights Reserved"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+        "\ndisclosure restricted by GSA ADP Schedule Contract with"
		+           "\nExample Corp."
		+ "\n";

	private static Unit unit = null;

	static
	{
		unit = new Unit("ManagedSystemListPanelHandler", "candle.fw.pres.dialogs", "1.6");
	}

    static final String OK_BUTTON = "okButton";
    static final String APPLY_BUTTON = "applyButton";

    private CPanel cPanel = null;

    private Bundle bundle;

    private JPanel basePane;
    private JList assignedList;
    private JList availMSlist;
    private JScrollPane assignedListScrollPane;
    private JScrollPane availMSlistScrollPane;
    private JButton addButton;
    private JButton removeButton;

    private JButton okButton = null;
    private JButton applyButton = null;

    private DefaultListModel assignedNodes;
    private DefaultListModel availableNodes;

    private boolean readOnlyMode = false;

    private PBasedPanelDataPool thePool;


    /**
     * A class that contains the node name (String) and node affinity (String)
     * for display in the list.
     * We need to override the default equals method so that when we do a contains
     * on the list, we find the one we're looking for, not just the same object.
     */
    private static class ListElement extends Pair
    {
		private final ManagedSystemListPanelHandler owner;

		/**
		 * owner is stored but never read by this class; every entry is created with the handler
		 * itself.
		 */
		ListElement(ManagedSystemListPanelHandler owner,String first, String second)
	    {
	        super(first, second);
			this.owner = owner;
		}

	    /**
	     * @return the node name of this ListElement.
	     */
	    String nodeName() { return (String)first; }


        /**
         * @return the node affinity of this ListElement.
         */
        String nodeAff() { return (String)second; }

        //Method overridden from Object
        public String toString() { return (String)first; }


        //Method overridden from Object
        public boolean equals(Object aObject)
        {
            if (aObject == this) return true;
            else if (aObject instanceof ListElement)
            {
                // Equality compares only the node name (first), so two entries for the same node
                // with different affinities count as equal in DefaultListModel.contains();
                // hashCode is not overridden here.
                return ((ListElement) aObject).first.equals(first);
            }
            else return false;
        }

	}


	public ManagedSystemListPanelHandler()
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "ManagedSystemListPanelHandler");
        bundle = KfwBundle.getBundle();
        function.exit();
    }


    //Method overridden from CPanelBaseHandler
    public void beforePanelBuilt(CPanelDialog ACPanel)
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "beforePanelBuilt(CPanelDialog)");
        super.beforePanelBuilt(ACPanel);
        function.exit();
    }


    //Method overridden from CPanelBaseHandler
    public void afterPanelBuilt()
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "afterPanelBuilt");
        super.afterPanelBuilt();

        // The component lookups below depend on the panel having been built, so they must run here
        // rather than in the constructor or beforePanelBuilt.
        cPanel = tPanel();

        basePane                = (JPanel)cPanel.getComponent("BASE_PANE");
        assignedList            = (JList)cPanel.getComponent("ASSIGNED_LIST");
        availMSlist             = (JList)cPanel.getComponent("MS_LIST");
        assignedListScrollPane  = (JScrollPane)cPanel.getComponent("ASSIGNED_LIST_SCROLL_PANE");
        availMSlistScrollPane   = (JScrollPane)cPanel.getComponent("MS_LIST_SCROLL_PANE");
        addButton               = (JButton)cPanel.getComponent("ADD_BUTTON");
        removeButton            = (JButton)cPanel.getComponent("REMOVE_BUTTON");

        // Need to fix up the size of the list scroll panes
        Dimension size = new Dimension(240, 0);
        assignedListScrollPane.setMinimumSize(size);
        assignedListScrollPane.setPreferredSize(size);
        availMSlistScrollPane.setMinimumSize(size);
        availMSlistScrollPane.setPreferredSize(size);

        assignedNodes  = new DefaultListModel();
        availableNodes = new DefaultListModel();

        assignedList.setModel(assignedNodes);
        assignedList.addListSelectionListener(this);

        availMSlist.setModel(availableNodes);
        availMSlist.addListSelectionListener(this);

        addButton.addActionListener(this);
        removeButton.addActionListener(this);

        // Add and Remove start disabled; they become enabled only through list selection events in
        // setListButtons.
        addButton.setEnabled(false);
        removeButton.setEnabled(false);

        function.exit();

    }

    /**
     * Set the list of available and assigned systems in the list
     * @param data the panel data
     */
    //Method overridden from CPanelBaseHandler
    public void setData(Object data)
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "setData(Object)");

        // Data of any other type is ignored before super.setData runs, so the panel keeps whatever
        // state it had from a previous call.
        if (data instanceof PBasedPanelDataPool)
        {
            thePool = (PBasedPanelDataPool)data;
        } else {
            return;
        }

        super.setData(data);

        StringBuffer displayAs = new StringBuffer(bundle.getString("KFWs0010f"));
        displayAs.append(": ");
        displayAs.append((String)thePool.getInitialValue("-1022"));

        basePane.setBorder(
        BorderFactory.createTitledBorder(
          BorderFactory.createEtchedBorder(),
          displayAs.toString(),
          TitledBorder.LEFT,
          TitledBorder.DEFAULT_POSITION,
          null,
          Colors.borderTextForeground()) );

        // what mode we are operating in depends on whether any data has been checked
        // out.
        // If the object has no version stamp, then we know it is not locked.
        Boolean lockStamp = (Boolean)thePool.getInitialValue("-1036");
        // A missing lock stamp leaves readOnlyMode at its previous value, which is false on first
        // use; a present stamp of false makes the panel read-only.
        if (lockStamp != null) {
            readOnlyMode = !lockStamp;
        }

        // The OK and Apply buttons come from the data pool rather than the panel and may be null,
        // so every later use checks for null.
        okButton = (JButton)thePool.getInitialValue(OK_BUTTON);
        applyButton = (JButton)thePool.getInitialValue(APPLY_BUTTON);

        assignedList.setEnabled(!readOnlyMode);
        availMSlist.setEnabled(!readOnlyMode);

        addButton.setEnabled(false);
        removeButton.setEnabled(false);

        String sAffinity = (String)thePool.getInitialValue("-1032");
        Affinity pAffinity = null;
        if (sAffinity != null)
        {
            try
            {
                // Only the systems part of the parent's affinity takes part in the availability
                // test; an unparsable affinity leaves pAffinity null.
                pAffinity  = new Affinity(sAffinity).systems();
            }
            catch (Exception e)
            {
                pAffinity  = null;
            }

            // First build the "master" list of managed systems.
            PBased mslistParent     =
                ManagedSystemListHelper.GetManagedSystemLists("-16601", sAffinity, false);
            // If no master list is returned, both lists keep their earlier contents and only the
            // OK/Apply state below is recomputed.
            if (mslistParent != null)
            {
                Array msList = (Array)mslistParent.getProperty("-1043");
                /*
                 * Extract the list of assigned nodes and update the assigned list.
                 * assigned nodes will likely be an empty Array.
                 */
                Array assignedNodesArray = (Array)thePool.getInitialValue("-1043");
                if (assignedNodesArray == null) assignedNodesArray = new Array();
                // The assigned list must be filled before the loop below, because availability
                // checks assignedNodes.contains().
                setList(assignedNodes, assignedNodesArray);

                // Now create an array containing the possible managed systems to assign.
                Enumeration en = msList.elements();
                Array availableNodesArray = new Array();
                while (en.hasMoreElements())
                {
                    PropertySet ms = (PropertySet)en.nextElement();
                    String nodeName = (String)ms.getProperty("-1020");
                    String nodeAff  = (String)ms.getProperty("-1032");
                    Affinity msAffinity = null;
                    try
                    {
                        msAffinity = new Affinity(nodeAff).systems();
                    }
                    catch (Exception e)
                    {
                        msAffinity = null;
                    }

                    /*
                     * A managed system is "available" to be added to the assigned list if
                     * its affinity equals the parent's affinity, or
                     * if the parent's affinity is "all systems".
                     */
                    boolean available = true;
                    // If either affinity is missing or fails to parse, the node is treated as
                    // available rather than filtered out.
                    if (msAffinity != null && pAffinity != null)
                    {
                        // Example: a node whose systems part matches the parent's is available; a
                        // different one is available only when the parent has all systems set.
                        available = msAffinity.equals(pAffinity) || pAffinity.allSet();
                    }
                    // A node must also not be assigned for it to be available.
                    ListElement element = new ListElement(this, nodeName, nodeAff);
                    if (available && !assignedNodes.contains(element))
                    {
                        // The PropertySet itself is collected, since setList expects PropertySet
                        // entries and builds its own ListElements.
                        availableNodesArray.add(ms);
                    }
                }
                setList(availableNodes, availableNodesArray);
            }
        }

        // OK and Apply need at least one assigned node and a writable panel.
        boolean enableButtons = assignedNodes.size() > 0 && !readOnlyMode;
        if (okButton != null)
        {
            okButton.setEnabled(enableButtons);
        }
        if (applyButton != null)
        {
            applyButton.setEnabled(enableButtons);
        }

        function.exit();

    }


    //Method overridden from CPanelBaseHandler
    public void getData()
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "getData");

        super.getData();

        Array assignedArray = new Array();
        setArray(assignedArray, assignedNodes);

        Affinity msAffinity = new Affinity();
        Affinity pAffinity  = new Affinity();
        try
        {
          // If the stored affinity is null or fails to parse, the exception skips the rest of this
          // block, and msAffinity and pAffinity keep their default Affinity values.
          msAffinity = new Affinity((String)thePool.getInitialValue("-1032")).systems();
          // pAffinity keeps the affinity as it was before the loop, for the comparison after the
          // catch.
          pAffinity = msAffinity;
          /*
           * We now need to calculate the parent's (SysNode) affinity.
           * For GENERAL (versions and features), the parent's affinity is calculated
           * by combining the current values set for the node(s) in the assigned
           * managed system list.
           */
          for (Enumeration e = assignedNodes.elements(); e.hasMoreElements(); )
          {
            ListElement element = (ListElement)e.nextElement();
            String nodeAff = element.nodeAff();
            Affinity a = new Affinity(nodeAff);
            Affinity versions = a.versions();
            Affinity features = a.features();

            // When the parent covers all systems, every version is set; otherwise the node's
            // versions are ORed into the accumulated ones.
            if (msAffinity.systems().allSet())
            {
                versions.setAllVersions();
            }
            else
            {
                versions.or(msAffinity.versions());
            }

            // While the accumulated affinity is still clear from part 2 on, the node's features
            // are merged with OR; after that they are narrowed with AND, so only features shared
            // by all assigned nodes remain.
            if (msAffinity.allClear(2))
            {
                features.or(msAffinity.features());
            }
            else
            {
                features.and(msAffinity.features());
            }

            // The systems part always comes from the running value, so only versions and features
            // change from node to node.
            msAffinity = msAffinity.systems().or(versions).or(features);
          }

        }
        catch (Exception e)
        {
        }

        // On a parse failure this is the default Affinity's string, which is still written to the
        // pool.
        String affinityStr = msAffinity.toString();

        thePool.setCurrentValue("-1043", assignedArray);
        thePool.setCurrentValue("-1032", affinityStr);

        /*
         * If the systems part of the affinity is unchanged, also store the
         * current affinity as the initial affinity.
         */
        if (pAffinity.systems().equals(msAffinity.systems()))
        {
          thePool.setInitialValue("-1032", affinityStr);
        }

        function.exit();
    }


    /**
     * Sets the list using the Array of PropertySet elements.
     */
    private void setList(DefaultListModel aListModel, Array anArray)
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "setList(DefaultListModel,Array)");

        /*
         * The array can be null
         */
        if (anArray != null)
        {
          // The model is cleared only when an array is given; a null array leaves the existing
          // entries in place.
          aListModel.clear();

          Enumeration elements = anArray.elements();
          while (elements.hasMoreElements())
          {
              PropertySet current = (PropertySet)elements.nextElement();

              String nodeName = (String)current.getProperty("-1020");
              String nodeAff  = (String)current.getProperty("-1032");
              // A node without an affinity gets the default Affinity string, so nodeAff() never
              // returns null for entries built here.
              if (nodeAff == null)
              {
                nodeAff = new Affinity().toString();
              }

              aListModel.addElement(new ListElement(this, nodeName, nodeAff));
          }

          if (aListModel.getSize() > 0)
          {
            // The list is sorted by toString(), which is the node name.
            sortList(aListModel);
          }
        }

        function.exit();
    }


    /**
     * Sets the Array from a list of items.
     */
    private void setArray(Sequence aSequence, DefaultListModel aListModel)
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "setArray(Array,DefaultListModel)");

        /*
         * The list model can be null
         */
        if (aListModel != null)
        {
          Enumeration elements = aListModel.elements();
          while (elements.hasMoreElements())
          {
              ListElement element = (ListElement)elements.nextElement();
              PropertySet aProperty = new PropertySet();

              // Entries are written back with only the name and affinity properties; any other
              // properties of the original PropertySet are not kept.
              aProperty.putProperty("-1020", element.nodeName());
              aProperty.putProperty("-1032", element.nodeAff());
              aSequence.add(aProperty);
          }
        }

        function.exit();
    }


    /**
     * Determine which buttons should be enabled, based upon the list
     * selections.
     */
    private void setListButtons(ListSelectionEvent e)
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "setListButtons()");

        // Selection decides Add/Remove only; in read-only mode both stay as they were, which is
        // disabled after setData.
        boolean removeable = !assignedList.isSelectionEmpty();
        boolean addable    = !availMSlist.isSelectionEmpty();

        if (!readOnlyMode)
        {
          removeButton.setEnabled(removeable);
          addButton.setEnabled(addable);
        }

        // Do not enable the OK/Apply buttons based on list selection.

        function.exit();
    }


    /**
     * Determines if the OK and Apply buttons should be enabled or not.
     */
    private void setOkApplyButtons()
    {
      // In read-only mode OK/Apply are left alone, keeping the disabled state that setData gave
      // them.
      if (!readOnlyMode)
      {
        boolean enableButtons = assignedNodes.size() > 0;
        if (okButton != null)
        {
            okButton.setEnabled(enableButtons);
        }
        if (applyButton != null)
        {
            applyButton.setEnabled(enableButtons);
        }
      }
    }



    /**
     * The Add button has been pressed. Move the selected available
     * managed system(s) to the list of assigned systems.
     */
    private void moveToAssigned()
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "moveToAssigned()");

        // getSelectedIndices returns ascending indices, which the reverse removal loop below
        // depends on.
        int[] indices = availMSlist.getSelectedIndices();
        if (indices.length > 0)
        {
          // Copy the selected items to the assigned nodes list.
          for (int i=0; i<indices.length; i++)
          {
            // All items are copied before any removal, so the selected indices still point at the
            // right elements.
            assignedNodes.addElement(availableNodes.getElementAt(indices[i]));
          }

          // Now remove the selected items from the available nodes list.
          // Remove the items in reverse order to prevent
          // index shifting after removing the first item.
          for (int i = indices.length - 1; i >= 0; i--)
          {
            availableNodes.removeElementAt(indices[i]);
          }

          availMSlist.repaint();
        }

        // We now sort the assigned nodes list.
        sortList(assignedNodes);

        assignedList.repaint();

        function.exit();
    }

    /**
     * The Remove button has been pressed.
     * Move the managed system(s) selected from the assigned list to the available list.
     */
    private void removeFromAssigned()
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "removeFromAssigned()");

        boolean modified = false;

        // Save the current selections in the assigned list to be moved to the available list.
        int[] indices = assignedList.getSelectedIndices();
        // This early return skips function.exit(), so the trace entry is never closed when nothing
        // is selected.
        if (indices.length == 0) return;

        // Add all the selections to the available list.
        for (int i = 0; i < indices.length; i++)
        {
          // The same element object moves between models; no copy is made.
          availableNodes.addElement(assignedNodes.getElementAt(indices[i]));
          modified = true;
        }

        // Remove the current selections from the assigned list.
        // Remove the items in reverse order to prevent
        // index shifting after removing the first item.
        for (int i = indices.length - 1; i >= 0; i--)
        {
            assignedNodes.removeElementAt(indices[i]);
        }

        // We want to add the strings to the available system list in ascending order
        // so we do this with one sort at the end of all items added.
        if (modified)
        {
            sortList(availableNodes);
            availMSlist.repaint();
        }

        assignedList.repaint();

        function.exit();
    }


    /**
     * Sorts the contents of the given DefaultListModel.
     */
    private void sortList(DefaultListModel aListModel)
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "sortList(DefaultListModel)");

        Array sortList = new Array();
        Enumeration en = aListModel.elements();
        while (en.hasMoreElements()) sortList.add(en.nextElement());

        Sorting.sort(sortList, new LessString());
        en = sortList.elements();
        aListModel.removeAllElements();
        while (en.hasMoreElements()) aListModel.addElement(en.nextElement());

        function.exit();
    }


    // Method from ActionListener
    public void actionPerformed(ActionEvent evt)
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "actionmPerformed(ActionEvent)");

        JButton button = (JButton)evt.getSource();
        // Sources are matched by identity; any other source, including OK or Apply if it were
        // registered, returns without changes.
        if (button == addButton)
        {
            moveToAssigned();
        }
        else if (button == removeButton)
        {
            removeFromAssigned();
        }
        else
        {
          function.exit();
          return;
        }
        // The pressed button is disabled because its list selection was just moved away; a new
        // selection enables it again.
        button.setEnabled(false);

        setOkApplyButtons();

        function.exit();
    }


    // Method from ListSelectionListener
    public void valueChanged(ListSelectionEvent e)
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "valueChanged(ListSelectionEvent)");
        setListButtons(e);
        function.exit();
    }


    // Method from CPanelBaseHandler
    public void cleanup()
    {
        Object placeholder = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "cleanup()");

        super.cleanup();

        // After cleanup the models and components are null, so any later setData or event call
        // would throw NullPointerException.
        assignedNodes.removeAllElements();
        availableNodes.removeAllElements();
        assignedNodes = null;
        availableNodes = null;

        assignedList.removeListSelectionListener(this);
        availMSlist.removeListSelectionListener(this);

        addButton.removeActionListener(this);
        removeButton.removeActionListener(this);

        if (assignedListScrollPane != null)
        {
            assignedListScrollPane.removeAll();
            assignedListScrollPane = null;
        }

        if (availMSlistScrollPane != null)
        {
            availMSlistScrollPane.removeAll();
            availMSlistScrollPane = null;
        }

        bundle = null;

        basePane   = null;
        addButton  = null;
        removeButton = null;
        okButton   = null;
        applyButton = null;
        thePool = null;

        function.exit();
    }
}
