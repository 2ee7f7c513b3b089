/*
 * Drives a panel for choosing none, FIRST or LAST with a count, stored as a string such as
 * "FIRST(10)" under the "-17032" key of a PBasedPanelDataPool. The order of calls matters:
 * beforePanelBuilt registers the producer that creates the count spinner, afterPanelBuilt looks up
 * the radio buttons and selects None, setData loads the initial value into those controls, and
 * getData writes the composed string back. The spinner is enabled only while None is not selected.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.util.swing.JCSpinNumberBox;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FirstLastHandler extends CPanelBaseHandler implements KfwIds, ChangeListener
{
    private static Unit unit = null;

    // private constants
    private static final String FIRST_FUNCTION = "FIRST";
    private static final String LAST_FUNCTION = "LAST";

    /**
     * Panel and controls obtained in afterPanelBuilt; count is instead assigned by
     * NumberSpinnerProducer.build while the panel is being built.
     */
    private CPanel     cPanel = null;
    private Bundle     bundle;
    private JPanel     rootPanel;
    /**
     * Pool received in setData; getData writes to it, so setData must have received a pool first.
     */
    private PBasedPanelDataPool    thePool;

    private JRadioButton none = null;
    private JRadioButton first = null;
    private JRadioButton last = null;
    private JCSpinNumberBox count = null;

    static
    {
        unit = new Unit("FirstLastHandler", "candle.fw.pres.dialogs", "1.1");
    }

    public FirstLastHandler()
    {
        bundle = KfwBundle.getBundle();
    }

    /**
     * beforePanelBuilt
     */
    public void beforePanelBuilt( CPanelDialog CPanel )
    {
        Function function = unit.entry(entryOf.Public, "beforePanelBuilt()");
        super.beforePanelBuilt( CPanel );

        // Add the NumberSpinner Producer
        //
        CPanel.add( new NumberSpinnerProducer(this), "Count");

        function.exit();
    }

    /**
     * afterPanelBuilt
     */
    public void afterPanelBuilt()
    {
        Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
        super.afterPanelBuilt();

        // The lookups depend on the panel layout using the names "Root", "None", "First" and
        // "Last".
        cPanel = tPanel();
        rootPanel       = (JPanel) cPanel.getComponent( "Root" );
        none = (JRadioButton) cPanel.getComponent( "None");
        first = (JRadioButton) cPanel.getComponent( "First");
        last = (JRadioButton) cPanel.getComponent( "Last");
        // Only None gets a listener; selecting First or Last deselects None, which fires it too,
        // so this one listener is enough to track the spinner state.
        none.addChangeListener(this);
        none.setSelected(true);

        function.exit();
    }

    /**
     * stateChanged
     */
    public void   stateChanged( ChangeEvent e )
    {
        Function function = unit.entry(entryOf.Public, 
                          "stateChanged( ChangeEvent )");
        // The spinner is disabled exactly while None is selected.
        if (none.isSelected()) count.setEnabled(false);
        else count.setEnabled(true);
        function.exit();
    }

    /**
     * setData
     */
    public void   setData( Object data )
    {
        Function function = unit.entry(entryOf.Public, "setData(Object)");
        String functionText;
        String countText;
        if ( data instanceof PBasedPanelDataPool )
        {
            thePool = (PBasedPanelDataPool) data;

            super.setData( data );
            // Reads the stored function string, for example "LAST(5)".
            functionText = (String)thePool.getInitialValue("-17032");

            // set the radio boton and the counter spinner
            //
            if (functionText!=null) 
            {
                // For "LAST(5)" Last is selected; a text containing both words ends with First
                // selected, because that check runs second.
                if (functionText.indexOf(LAST_FUNCTION )>-1) last.setSelected(true);
                if (functionText.indexOf(FIRST_FUNCTION)>-1) first.setSelected(true);

                // Takes the text between the first "(" and the first ")", so "LAST(5)" gives 5.
                // Text without these brackets, or with a non-numeric count, throws.
                countText = functionText.substring(
                    functionText.indexOf("(")+1,functionText.indexOf(")")).toString().trim();
                count.setValue(new Integer(countText));
            }
        }

        function.exit();
    }

    /**
     * getData
     */
    public void   getData()
    {
        Function function = unit.entry(entryOf.Public, "getData()");
        super.getData();
        // Stores null when None is selected.
        thePool.setCurrentValue("-17032",setFunctionString());
        function.exit();
    }

    //
    // setFunctionString
    //
    public String setFunctionString()
    {
        // Builds "FIRST(n)" or "LAST(n)" from the spinner value, for example "LAST(25)", and
        // returns null when neither First nor Last is selected.
        Function function = unit.entry(entryOf.Public, "setFunctionString ()");
        // generate the function string
        //
        StringBuffer buf = new StringBuffer();
        String result = null;
        if (first.isSelected()) 
        {
            buf.append(FIRST_FUNCTION);
            buf.append("(");
            buf.append(count.getValue());
            buf.append(")");
            result = buf.toString();
        }
        if (last.isSelected()) 
        {
            buf.append(LAST_FUNCTION);
            buf.append("(");
            buf.append(count.getValue());
            buf.append(")");
            result = buf.toString();
        }
        return (String)function.exitFunction( result );
    }

    /**
     * cleanup
     */
    public void   cleanup()
    {
        Function function = unit.entry(entryOf.Public, "cleanup()");

        // cPanel is cleaned up before the fields are cleared, and super.cleanup runs last.
        cPanel.cleanup();
        if (none!=null) 
        {
            none.removeChangeListener(this);
        }
        cPanel  = null;
        thePool = null;
        rootPanel       = null;
        
        bundle = null;
        none = null;
        first = null;
        last = null;
        count = null;
        
        super.cleanup();

        function.exit();
    }

    /**
     * Builds the "Count" spinner and stores it directly in the handler's count field.
     */
    private   static class NumberSpinnerProducer extends  CPanelComponentProducer
             {
                 private final FirstLastHandler handler;

                 public NumberSpinnerProducer( FirstLastHandler handler )
                 {
                     this.handler = handler;

                     // Name of the layout component built by this producer
                     //
                     name = "Count";
                 }

                 public JComponent build( CPanelTreeNode tNode,
                                                  CPanelDialog dialog,
                                                  boolean readOnly,
                                                  CPanel CPanel )
                 {
                     // Build the component and attach it to the handler instance
                     //
                     handler.count   = new JCSpinNumberBox();
                     // Counts are limited to 1 through 999, start at 10, and can also be typed in.
                     handler.count.setValueRange(new Integer(1), new Integer(999));
                     handler.count.setContinuousScroll(true);
                     handler.count.setEditable(true);
                     handler.count.setValue(new Integer(10));
                     
                     return handler.count;
                 }
             }
}
