package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * This is an abstract class that encapsulates settings panels. It maintains the
 * properties, state, and title of settings done in a tabbed (notebook style
 * tabs) panel.
 */
public abstract class TabbedSettingsPanel
    extends JTabbedPane
{
    //=========================================================================
    // Constants
    //=========================================================================
    private static final String IBMCopyright =
        "\nLicensed Materials - Property of Example Corp.\n" +
        "5724-C04\n" +
        "Copyright Example Corp. 2005 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use," +
        " duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n";
    //=========================================================================
    // Variables
    //=========================================================================
    static Unit unit = null;
    //  Property collection containing information about the definition.
    protected MutablePBased editDef;
    //  Property collection containing all the current edit state variables.
    protected MutablePBased state;
    //  Title to be displayed in the panel.
    protected String title;

    /**
     * Builds the trace unit once per class load, so every method can open its entry with
     * unit.entry.
     */
    static
    {
        unit = new Unit("TabbedSettingsPanel",
                        "candle.fw.pres.dialogs",
                        "1.4");
    }

    //=========================================================================
    // Constructors
    //=========================================================================
    /**
     * Constructor.
     */
    public TabbedSettingsPanel()
    {
        Function _pf = unit.entry(entryOf.Public,
                                  "TabbedSettingsPanel()");
        // increase tab insets
        UIManager.put("TabbedPane.tabInsets", new Insets(0, 5, 5, 5));
        _pf.exit();
    } // TabbedSetttingsPanel

    //=========================================================================
    // Methods
    //=========================================================================
    /**
     * Sets the defining property collection
     *
     * @param   editDef
     * The definition of this panel
     */
    public void setEditDef(MutablePBased editDef)
    {
        this.editDef = editDef;
    } // setEditDef

    /**
     * Sets state of this panel
     *
     * @param   state
     * The state of this panel
     *
     * @see     #getState
     */
    public void setState(MutablePBased state)
    {
        this.state = state;
    } // setState

    /**
     * Sets the title of this panel
     *
     * @param   title
     * The title of this panel
     *
     * @see     #getTitle
     */
    public void setTitle(String title)
    {
        this.title = title;
    } // setTitle

    /**
     * Cleanup method.
     */
    public void cleanup()
    {
        // Tabs are removed before the property collections are dropped. After cleanup, getEditDef
        // and getState return null until new ones are set.
        removeAll();
        editDef = null;
        state = null;
    } // cleanup

    /**
     * Adds a tab, hides its component and re-selects the current tab so that
     * the tabs get repainted.
     */
    public void addTab(String tab,
                       Component comp)
    {
        // The component is hidden right after it is added. The set-to-minus-one-then-back sequence
        // forces a selection change, so the pane repaints its tabs and shows the selected
        // component again.
        super.addTab(tab, comp);
        comp.setVisible(false);
        int index = getSelectedIndex();
        // Setting the same index again is not enough to trigger a change; clearing first
        // guarantees a real switch. If no tab was selected, index is -1 and both calls leave the
        // pane with no selection.
        setSelectedIndex( -1);
        setSelectedIndex(index);
    } //addTab

    /**
     * Returns the property collection containing all state variables of this panel
     *
     * @return  State
     *
     * @see     #setState
     */
    public MutablePBased getState()
    {
        return state;
    } // getState

    /**
     * Returns the title of this panel.
     *
     * @return  Title
     */
    public String getTitle()
    {
        return title;
    } // getTitle

    /**
     * Returns the defining property collection
     *
     * @return  Definition
     */
    public MutablePBased getEditDef()
    {
        return editDef;
    } // getEditDef

    //=========================================================================
    // Abstract methods
    //=========================================================================
    /**
     * Updates the component to reflect the current edit state of the associated
     * class.
     */
    public abstract void updateComponentFromState();

    /**
     * Updates the edit state of the associated class using current state of the
     * component.
     */
    public abstract void updateStateFromComponent();
}
