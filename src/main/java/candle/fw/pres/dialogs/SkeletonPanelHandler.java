package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The handler for the SkeletonPanel.
 */
public class SkeletonPanelHandler 
    extends CPanelBaseHandler {
    
    private static Unit unit = null;
    private static Unit clockButtonProducerUnit = null;
    private static Unit clockButtonUnit = null;
    
    static { 
        unit = new Unit( "SkeletonPanelHandler", "candle.fw.pres.dialogs", "1.2" );
        clockButtonProducerUnit = new Unit( "SkeletonPanelHandler.ClockButtonProducer", "candle.fw.pres.dialogs", "1.2" );
        clockButtonUnit  = new Unit( "SkeletonPanelHandler.ClockButton", "candle.fw.pres.dialogs", "1.2" );
    }
    
    private Bundle bundle = KfwBundle.getBundle();
    private Bundle imageBundle = KfwImageBundle.getBundle();
    private PBasedPanelDataPool thePool = null;
    private CPanel cPanel = null;
    private JPanel rootPanel;


    /**
     * Default constructor.
     */
    public SkeletonPanelHandler() {
        Function function = unit.entry( entryOf.Public,
                               "SkeletonPanelHandler()" );
        function.exit();
    }


    /**
     * Overrides default behavior to permit us
     * to add component builders.
     */
    public void beforePanelBuilt( CPanelDialog dlg ) {
        Function function = unit.entry( entryOf.Public,
                               "beforePanelBuilt(CPanelDialog)" );
                        
        super.beforePanelBuilt( dlg );
   
        // The producer must be added before super builds the panel, so that "ClockButton" nodes
        // resolve to this producer.
        dlg.add( new ClockButtonProducer(this), "ClockButton" );

        function.exit();
    }


    /**
     * Sets the base panel.
     */
    public void afterPanelBuilt() {
        Function function = unit.entry( entryOf.Public,
                               "afterPanelBuilt" );
                            
        super.afterPanelBuilt();
   
        cPanel = tPanel();

        // The panel has to contain a JPanel named "Root", or this cast fails.
        rootPanel = (JPanel)cPanel.getComponent("Root");
        
        function.exit();
    }

    
    /**
     * Sets the panel's underlying data
     */
    public void setData(Object data) {

        Function function = unit.entry( entryOf.Public,
                               "setData(Object)" );

                               
        super.setData(data);
                               
        if (data instanceof PBasedPanelDataPool) {
            thePool = (PBasedPanelDataPool)data;
            // Current values start as copies of the initial ones, so getData reports the unchanged
            // values unless the user edits them.
            thePool.setCurrentValuesFromInitial();
        }
        
        
        function.exit();
    }

    /**
     * Posts choices from panel.
     */
    public void getData() {

        Function function = unit.entry( entryOf.Public,
                               "getData" );

        super.getData();
        
        function.exit();
   
    }


    /**
     * Cleans up its references for GC purposes.
     */
    public void cleanup() {
        Function function = unit.entry( entryOf.Public,
                               "cleanup()" );
        // cPanel is used here without a check, so cleanup must not run before afterPanelBuilt.
        cPanel.cleanup();
        cPanel = null;
        bundle = null;
        rootPanel = null;
        super.cleanup();
    
        function.exit();
    }

    /**
     * Builds ClockButton components for the "ClockButton" name in panel definitions.
     */
    private static class ClockButtonProducer
        extends CPanelComponentProducer {

        private final SkeletonPanelHandler handler;

        public ClockButtonProducer(SkeletonPanelHandler handler) {
            this.handler = handler;
            Function function = clockButtonProducerUnit.entry( entryOf.Public,
                               "ClockButtonProducer()" );
            // This name must match the one used when the producer is added in beforePanelBuilt.
            this.name = "ClockButton";
            function.exit();
        }


        public JComponent build(CPanelTreeNode node, CPanelDialog dlg, boolean isRepeatable, CPanel panel) {
            Function function = clockButtonProducerUnit.entry( entryOf.Public,
                               "build(CPanelTreeNode,CPanelDialog,boolean,CPanel)" );
            // Each call gives a new button tied to the same handler.
            return (ClockButton)function.exitFunction(new ClockButton(handler));
        }
    }

    /**
     * Icon-only button; its images and text come from the handler's bundles, so those bundles must
     * not be nulled before the button is built.
     */
    private static class ClockButton 
        extends JButton {

        private final SkeletonPanelHandler handler;

        public ClockButton(SkeletonPanelHandler handler) {
            this.handler = handler;
            Function function = clockButtonUnit.entry( entryOf.Public,
                               "ClockButton()" );
            /* on the button we set no text, just an icon */
            setText("");
        
            setIcon(new ImageIcon(handler.imageBundle.getImage("KFW008")));
            setToolTipText(handler.bundle.getString("KFW003"));
        
            /* we want to make the button small as the default margin
            * is rather large and makes the tight layout toolbar look
            * ugly, so remove that margin. 
            */
            setMargin(new Insets(0, 0, 0, 0));
        
            /* the maximum size is set as the preferred size. By
            * using an ImageIcon it is likely that the preferred size
            * of the icon is much larger than the size of the toolbar,
            * so that get reset here so the icon is displayed
            * properly 
            */    
            setMaximumSize(getPreferredSize());
            function.exit();
        }
    }
    
    
    
}
