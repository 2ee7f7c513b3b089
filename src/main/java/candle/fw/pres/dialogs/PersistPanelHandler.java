/*
 * Hosts a numeric spinner that edits one integer value of a panel data pool. The calls must come
 * in this order: beforePanelBuilt, afterPanelBuilt, setData, getData. beforePanelBuilt registers a
 * producer, so the panel builder creates the limited spinner. afterPanelBuilt looks that spinner
 * up, setData loads it from the pool's initial value, and getData writes it back as the current
 * value. setData reads the spinner field, so it fails if afterPanelBuilt has not run. getData uses
 * the pool kept only by setData.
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

/**
 * Handler for the panel holding the persistence spinner.
 * <p>
 */
public class PersistPanelHandler extends CPanelBaseHandler implements KfwIds
{
    private static Unit unit = null;
    
    private CPanel cPanel = null;
    private static final Bundle bundle = KfwBundle.getBundle();

    private JCSpinNumberBox persist = null;
    private PBasedPanelDataPool thePool;

    /**
     * Constructor
     */
    public PersistPanelHandler()
    {
        Function currentMethod = unit.entry(entryOf.Public,"PersistPanelHandler");
        currentMethod.exit();
    }

	/**
	 * build ignores its node and dialog arguments and returns a new spinner bound to the owning
	 * handler on every call.
	 */
	private static class JCSpinnerProducer extends CPanelComponentProducer
	{
		private final PersistPanelHandler owner;
		
		public JCSpinnerProducer(PersistPanelHandler owner)
		{
			this.owner = owner;
			// This name matches the key passed to CPanelDialog.add in beforePanelBuilt.
			this.name = "JCNumericSpinnerBox";
		}
		public JComponent build(CPanelTreeNode node, CPanelDialog dialog, boolean isDefaultButton, CPanel _cPanel)
		{
			return new JCNumericSpinner(owner);
		}		
	}
    
    
	private static class JCNumericSpinner extends JCSpinNumberBox
	{
		private final PersistPanelHandler owner;
		
    /**
     * Limits the value range to 1..999 and disables text editing.
     */
		public JCNumericSpinner(PersistPanelHandler owner)
		{
			this.owner = owner;
		
			setValueRange(new Integer(1), new Integer(999));
		
			setContinuousScroll(true);
			setEditable(false);
		}
	}    
    
	/**
	 * Registers the producer of the numeric spinner with the dialog.
	 */
    public void beforePanelBuilt(CPanelDialog CPanelDialog)
    {
        Function currentMethod = unit.entry(entryOf.Public,"beforePanelBuilt(CPanelDialog)");

        super.beforePanelBuilt(CPanelDialog);
        
        // Registered before the panel is built, so components of this type are created by the
        // producer.
        CPanelDialog.add(new JCSpinnerProducer(this), "JCNumericSpinnerBox");

        currentMethod.exit();
    }
    
    /**
     * Looks up the spinner component of the panel.
     */
    public void afterPanelBuilt()
    {
        Function currentMethod = unit.entry(entryOf.Public,"afterPanelBuilt");

        super.afterPanelBuilt();

        // Get the panel
        cPanel = tPanel();

        // The cast assumes the component named SPINNER_BOX is a JCSpinNumberBox, such as one made
        // by the registered producer.
        persist = (JCSpinNumberBox)cPanel.getComponent( "SPINNER_BOX");

        currentMethod.exit();
    }

    /**
     * Sets the spinner from the initial value of the
     * <code>PBasedPanelDataPool</code>, defaulting to 1.
     * 
     * @param data Data object for the <code>cPanel</code>.
     */

    public void setData( Object data )
    {
        Function currentMethod = unit.entry(entryOf.Public,"setData(Object)");

        // Data that is not a PBasedPanelDataPool is ignored, and the pool field keeps its earlier
        // value.
        if( data instanceof PBasedPanelDataPool )
        {
            thePool = (PBasedPanelDataPool)data;
            super.setData(data);
            
            // A missing initial value falls back to 1, the spinner's lower bound. For example, a
            // pool without this key shows 1.
            Number refresh = (Number)thePool.getInitialValue( "-17026" );
            
            if(refresh==null)
            {    
                refresh = new Integer(1);
            }
            
            persist.setValue( refresh );
        }
        
        currentMethod.exit();
    }
 
    /**
     * Stores the spinner value as the current value in the data pool.
     */
    public void getData()
    {
        Function currentMethod = unit.entry(entryOf.Public,"getData");

        super.getData();
        
        // The spinner's Number is narrowed with intValue and boxed as an Integer, so a shown value
        // of 5 is stored as Integer 5.
        thePool.setCurrentValue("-17026", new Integer(persist.getValue().intValue()));
        
        currentMethod.exit();
    }

    /**
     * Cleanup this handler
     */
    public void cleanup()
    {
        Function currentMethod = unit.entry(entryOf.Public,"cleanup()");

        super.cleanup();

        // The guard lets cleanup run even if afterPanelBuilt never set the panel.
        if( cPanel != null )
        {
            cPanel.cleanup();
            cPanel = null; 
        }
        thePool = null;
        persist = null;
        
        currentMethod.exit();
    }
    
    /**
     * Creates the trace unit before any constructor uses it.
     */
    static
    {
        unit = new Unit("PersistPanelHandler","candle.fw.pres.dialogs","1.1");
    }
}
