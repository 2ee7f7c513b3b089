/*
 * Drives a panel where the user can tie a choice to a named situation picked from a combo box
 * and/or to an expiry interval set on a duration spinner. afterPanelBuilt must run first: it looks
 * up the controls, sets their defaults and registers this handler as their listener. setData then
 * seeds the controls from a PBasedPanelDataPool, and getData writes the chosen situation back into
 * that pool. Situation names are fetched asynchronously through sitUntilPanel, with results
 * arriving in operationCompleted or operationFailed. Every control change is rebroadcast as a
 * SituationDataChangedEvent to the registered SituationDataChangeListeners.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Operation;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.swing.SpinEvent;
import candle.kjr.swing.SpinListener;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The handler for the SITUATION_UNTIL_PANEL.
*/
public class SituationUntilPanelHandler 
    extends CPanelBaseHandler 
    implements KfwIds, ActionListener, ItemListener, 
                SpinListener, PopupMenuListener, SituationDataChangeNotifier,
                OperationObserver {

    static private final String vendorCopyright = 
        """

        Licensed Materials - Property of Example Vendor
        5724-C04
        Copyright Example Vendor 2005 All Rights Reserved
        US Government Users Restricted Rights - Use, duplication or
        disclosure restricted by GSA ADP Schedule Contract with
        Example Vendor.
        """;

    /**
     * Trace unit created in the static block; cleanup and the listener-registration methods use it
     * for entry and exit tracing.
     */
    private static Unit unit = null;
      
    /**
     * Keys into the panel data pool: setData reads TIME_CHECKBOX, SIT_SELECTED_SIT and
     * TIME_INTERVAL, and getData writes SIT_SELECTED_SIT.
     */
    public static final String SIT_CHECKBOX = "SIT_UNTIL_SIT_CHECKBOX";

    public static final String SIT_SELECTED_SIT = "SIT_UNTIL_SELECTED_SIT";

    public static final String SIT_VALID_SITS = "SIT_UNTIL_VALID_SITS";

    public static final String TIME_CHECKBOX = "SIT_UNTIL_TIME_CHECKBOX";

    public static final String TIME_INTERVAL = "SIT_UNTIL_EXPIRE_DURATION";

    /**
     * Lower bound and starting value given to the spinner in afterPanelBuilt; setData replaces the
     * starting value when the pool holds a saved Number.
     */
    private static final int MIN_DURATION = 30;
    private static final int DFLT_DURATION = 900;

    private CPanel cPanel = null;
    private Bundle bundle;

    private JPanel sitUntilBasePane;
    private JCheckBox sitIsTrueCheckbox;
  
    private JCheckBox intervalExpiresCheckbox;
  
    private JComboBox situationCombo;
    private DurationSpinner resetIntervalDuration;


    /**
     * Holds class/listener pairs for SituationDataChangeListener; it is null after cleanup, so
     * registering, removing or firing must not happen after that.
     */
    private EventListenerList listenerList;  

    /**
     * Taken from the pool in setData; while it is null, populateSitList and both operation
     * callbacks do nothing.
     */
    private SituationUntilPanel sitUntilPanel;
    /**
     * Set only in operationCompleted, so opening the popup stops requesting names once a list has
     * actually arrived.
     */
    private boolean listPopulated = false;

    private PBasedPanelDataPool thePool;

    static {                                    
        unit  = new Unit( "SituationUntilPanelHandler",
                        "candle.fw.pres.dialogs", "1.5");
    }


    /**
     * Default constructor.
     */
    public SituationUntilPanelHandler() {
        bundle = KfwBundle.getBundle();
        listenerList = new EventListenerList();
    }

    /**
     * Gets called before the panel is built.
     */    
    public void beforePanelBuilt(CPanelDialog dlg) {
        super.beforePanelBuilt(dlg);
    }

    /**
     * Gets called after the panel is built.
     */    
    public void afterPanelBuilt() {
        super.afterPanelBuilt();
   
        cPanel = tPanel();

        // Each control is found by its name in the built panel, and the cast throws
        // ClassCastException if the panel holds a different type under that name.
        sitUntilBasePane = (JPanel)
            cPanel.getComponent("SIT_UNTIL_BASE_PANE");

        sitIsTrueCheckbox = (JCheckBox)
            cPanel.getComponent("SIT_CHECKBOX");

        intervalExpiresCheckbox = (JCheckBox)
            cPanel.getComponent("TIME_CHECKBOX");

        situationCombo = (JComboBox)
            cPanel.getComponent("SIT_COMBO");

        resetIntervalDuration = (DurationSpinner)
            cPanel.getComponent("EXPIRE_DURATION");

        resetIntervalDuration.setMinDuration(MIN_DURATION);
        resetIntervalDuration.setDuration(DFLT_DURATION);

        // Both options start unchecked with their dependent control disabled, so a panel that
        // never receives pool data offers nothing until a checkbox is ticked.
        sitIsTrueCheckbox.setSelected(false);   
        situationCombo.setEnabled(false);
        situationCombo.addItemListener(this);
        situationCombo.addPopupMenuListener(this);
        sitIsTrueCheckbox.addActionListener(this);

        intervalExpiresCheckbox.setSelected(false);
        resetIntervalDuration.setEnabled(false);
        intervalExpiresCheckbox.addActionListener(this);
        resetIntervalDuration.addSpinListener(this);

    }

    /**
     * Sets the data for the panel.
     *
     * The passed object is expected to be the situation until pool.
     *
     * @param data the data.
     */    
    public void setData(Object data) {
        // Any argument other than a PBasedPanelDataPool is ignored entirely, leaving the defaults
        // from afterPanelBuilt in place.
        if (data instanceof PBasedPanelDataPool) {
            thePool = (PBasedPanelDataPool)data;
            super.setData(data);

            sitUntilPanel = (SituationUntilPanel)
                            thePool.getInitialValue("-17050");

            Boolean intervalEnabled = (Boolean)
                                        thePool.getInitialValue(TIME_CHECKBOX);

            String checked = (String)thePool.getInitialValue(SIT_SELECTED_SIT);

            // With a saved situation, the combo gets that name plus five blank entries instead of
            // the fetched list; its item count is then nonzero, so actionPerformed skips the
            // fetch, but listPopulated is still false, so the first popup opening fetches and
            // replaces these items.
            if (checked != null) {
                situationCombo.removeAllItems();
                situationCombo.addItem(checked);
                situationCombo.addItem(" ");
                situationCombo.addItem(" ");
                situationCombo.addItem(" ");
                situationCombo.addItem(" ");
                situationCombo.addItem(" ");
                sitIsTrueCheckbox.setSelected(true);
            }
            else
                sitIsTrueCheckbox.setSelected(false);

            // The combo is usable only while its checkbox is ticked, matching the rule
            // actionPerformed keeps afterwards.
            situationCombo.setEnabled(sitIsTrueCheckbox.isSelected());
            // A missing value leaves the interval checkbox unchecked and the spinner disabled.
            if ((intervalEnabled!=null)) {
                intervalExpiresCheckbox.setSelected(intervalEnabled.booleanValue());
                resetIntervalDuration.setEnabled(intervalEnabled.booleanValue());
            }

            // A missing or non-numeric value keeps the default duration of 900 set in
            // afterPanelBuilt.
            Object savedDuration = thePool.getInitialValue(TIME_INTERVAL);
            if (savedDuration instanceof Number)
                resetIntervalDuration.setDuration(((Number)savedDuration).intValue());

        }
    }

    /**
     * Posts choices from panel
     */    
    public void getData() {

        super.getData();
   
        // Nothing is posted unless setData received a pool; an unticked checkbox stores an empty
        // string, so the key always receives a value.
        if (thePool != null) {
            if (sitIsTrueCheckbox.isSelected())
                thePool.setCurrentValue(SIT_SELECTED_SIT, situationCombo.getSelectedItem());
            else
                thePool.setCurrentValue(SIT_SELECTED_SIT, "");
        }
   
    }

    /**
     * Recieved for situation combo box state changes
     */
    public void itemStateChanged(ItemEvent e) {
        // JComboBox reports both the deselection and the selection, so one user choice notifies
        // listeners twice; removeAllItems and addItem in setData and operationCompleted also
        // trigger notifications here.
        fireSituationDataChanged();
    }

    /**
     * Called when spin operation ends
     */
    public void spinnerEnded(SpinEvent e) {
        fireSituationDataChanged();
    }

    /**
     * Recieved when the spinner changes by number
     */
    public void spinnerChanged(SpinEvent e) {
        fireSituationDataChanged();
    }

    /**
     * Only started, changed and ended spins need handling; overflow and underflow notifications
     * are ignored.
     */
    public void spinnerUnderFlow(SpinEvent e) {}
    public void spinnerOverFlow(SpinEvent e) {}
    public void spinnerStarted(SpinEvent e) {}

    /**
     * Respond to action events
     */
    public void actionPerformed(ActionEvent e) {
         // only checkboxes expected at this time
        JCheckBox cb = (JCheckBox)e.getSource();

        // The source is cast to JCheckBox, so registering this handler on any other kind of action
        // source would throw ClassCastException.
        if (cb == sitIsTrueCheckbox) {
            situationCombo.setEnabled(sitIsTrueCheckbox.isSelected());

            // Names are requested only when the combo is empty, for example the first time the box
            // is ticked on a panel without a saved situation.
            if (situationCombo.getItemCount() == 0)
                populateSitList();

        } else if (cb == intervalExpiresCheckbox)
            resetIntervalDuration.setEnabled(cb.isSelected());

        fireSituationDataChanged();
    }

    /**
    *  Requests the situation names for the combo box
    */
    private void populateSitList() {

        // Both controls stay disabled while the request is outstanding; operationCompleted and
        // operationFailed re-enable them.
        if (sitUntilPanel!=null) {

            // disable until operation completes
            sitIsTrueCheckbox.setEnabled(false);
            situationCombo.setEnabled(false);

            sitUntilPanel.getSituationNames(this);
        }
    }

    /**
    *  Operation Observer: called when list is available.
    *
    *	@param op completed operation with results
    */
    public void operationCompleted(Operation op) {

        if (sitUntilPanel!=null) {
            // Clearing first discards the saved name and the blank entries that setData placed in
            // the combo.
            situationCombo.removeAllItems();

            Enumeration nameEnum = sitUntilPanel.situationNameArray().elements();

            while (nameEnum.hasMoreElements()) {
                situationCombo.addItem(nameEnum.nextElement());
            }

            listPopulated = true;

            // The checkbox follows the outcome: an empty list unticks it and disables the combo,
            // while any names tick it and enable the combo.
            boolean hasItems = !(situationCombo.getItemCount()==0);
            situationCombo.setEnabled(hasItems);
            sitIsTrueCheckbox.setSelected(hasItems);
            sitIsTrueCheckbox.setEnabled(true);
        }
    }

    /**
    *  Operation Observer: called when list is failed.
    *
    *	@param op completed operation with error (if available)
    */
    public void operationFailed(Operation op) {
        // After a failure, both controls are re-enabled even if the combo is still empty or the
        // checkbox is unticked.
        if (sitUntilPanel!=null) {
            sitIsTrueCheckbox.setEnabled(true);
            situationCombo.setEnabled(true);
        }
    }

    /**
    *  Operation Observer: called when list operation is canceled
    *
    *	@param op completed operation
    */
    public void operationCanceled(Operation op) {
    }

    public void operationStatus(Operation op) {}

    /**
    *  Popup Menu Listener for Sit Names box
    *
    *	@param pe - the popup menu event
    */
    public void popupMenuWillBecomeVisible(PopupMenuEvent pe) {
        // The popup opening is the second trigger for the fetch, covering a combo already filled
        // by setData.
        if (!listPopulated)
            populateSitList();
    }

    /**
    *  Popup Menu Listener for Sit Names box
    *
    *	@param pe - the popup menu event
    */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent pe) {}

    /**
    *  Popup Menu Listener for Sit Names box
    *
    *	@param pe - the popup menu event
    */
    public void popupMenuCanceled(PopupMenuEvent pe) {}

    /**
     * Cleanup references
    */
     public void cleanup() {
        Function function = unit.entry( entryOf.Public,
                               "cleanup()" );
    
        super.cleanup();
        
        // Detaches every listener that afterPanelBuilt attached, so the controls stop calling back
        // into this handler.
        situationCombo.removeItemListener(this);
        situationCombo.removePopupMenuListener(this);
        sitIsTrueCheckbox.removeActionListener(this);
        intervalExpiresCheckbox.removeActionListener(this);
        resetIntervalDuration.removeSpinListener(this);
        
        listenerList = null;
        
        function.exit();
    }
    
    /**
     * Register for SituationDataChange events.
     */
    public void addSituationDataChangeListener( SituationDataChangeListener listener ) {
        Function function = unit.entry( entryOf.Public,
                                "addSituationDataChangeListener" );
        listenerList.add(SituationDataChangeListener.class, listener);
        
        function.exit();
    }

    /**
     * Remove client from listeners of SituationDataChange events.
     */
    public void removeSituationDataChangeListener( SituationDataChangeListener listener ) {
        Function function = unit.entry( entryOf.Public,
                                "removeSituationDataChangeListener" );
        listenerList.remove(SituationDataChangeListener.class, listener);
        function.exit();
    }

    /**
     * Notify all registered clients when Situation State changes.
     */
    protected void fireSituationDataChanged() {
        Function function = unit.entry( entryOf.Public,
                                "fireSituationDataChanged" );
        SituationDataChangedEvent event = 
            new SituationDataChangedEvent(thePool);
        // getListenerList returns alternating class and listener entries; walking backwards in
        // steps of two visits the most recently added listener first. For example, with two
        // listeners the array length is 4, so i takes the values 2 and then 0.
        Object[] listeners = listenerList.getListenerList();
         
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==SituationDataChangeListener.class) {
                // Exceptions thrown by a listener are swallowed so that the remaining listeners
                // are still notified. The event carries thePool, which is null until setData has
                // received a pool.
                try {
                    ((SituationDataChangeListener)listeners[i+1]).situationDataChanged(event);
                } catch (Exception e) { }
            }
        }
        listeners = null;
        function.exit();
    }

}
