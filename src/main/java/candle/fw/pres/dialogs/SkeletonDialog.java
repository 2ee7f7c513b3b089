package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JPanel;

/**
 *
 * The skeleton dialog will present the framework for a workspace-level interaction
 * dialog. 
 * 
 * The dialog is initialized with a contextual target model.
 * 
 */
public class SkeletonDialog extends DialogAdapter {

    static Unit unit = null;
    static {                                    
        unit  = new Unit( "SkeletonDialog",
                        "candle.fw.pres.adapters", "1.1" );
    }

    /**
     * A reference to the resource bundle for this dialog.
     */
    private Bundle bundle = KfwBundle.getBundle();


    private PBasedModel dataModel;

    /**
     * The panel that contains the contents of the dialog.
     */
    private JPanel basePane = null;
    
    /**
     * <code>CPanel</code> that contains the dialog's contents.
     */
    private CPanel  panel = null;


    /**
     * <code>PBasedPanelDataPool</code> that contains the panel's data.
     */
    private PBasedPanelDataPool thePool = null;

    /**
     * The parent container.
     */
    private Container frame;


    /**
     * Constructor, sets up the dialog for view.
     * @param frame the parent Frame
     * @param dataModel the model to manage
     */
    public SkeletonDialog(Container frame, PBasedModel dataModel) {
    
        // Flag and size arguments are passed to DialogAdapter exactly as given here.
        super( frame, true, 11, false );
        
        Function function = unit.entry( entryOf.Public,
                               "SkeletonDialog(Container,Object)" );

        this.frame = frame;
        this.dataModel = dataModel;

        setTitle("This is a Sample Dialog");
        setResizable(false);
        
        // The panel has to be built before updateClientFromModel, which calls panel.setData.
        layoutClientPane();
        
        updateClientFromModel(dataModel);
        
        // Packing first gives the real size used to centre the window. For example, a 1024x768
        // screen and a 400x300 window put it at (312, 234).
        getWindow().pack();
        Toolkit toolkit = dialog.getToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        dialog.setLocation((screenSize.width - getWindow().getSize().width) / 2,
                           (screenSize.height - getWindow().getSize().height) / 2);
    
        function.exit();
        return;
    
    }


    /**
     * Layout the client pane of the dialog.
     */
    private void layoutClientPane() {
        Function function = unit.entry( entryOf.Public,
                               "layoutClientPane()" );
        JPanel basePane = getClientPane();
        /* load our panel from a .ser file in our resource bundle */
        panel = bundle.getPanel("panels/skeletonpanel.ser", false);
        if (panel!=null && basePane!=null) {
            basePane.add(panel, BorderLayout.CENTER);
        }
        
        function.exit();
    }
    
    /**
     * Called when the Dialog's OK button is pressed.
     * 
     * @param evt the event generated
     */
    public void editOK( EditEvent evt ) {
    
        Function function = unit.entry( entryOf.Public,
                               "editOK(EditEvent)" );
    
        updateModelFromClient(dataModel);

        // The model is updated from the panel before the dialog ends.
        end();
        
        function.exit();
    }
    

    /**
     * Called when the Dialog's cancel button is pressed.
     * 
     * @param evt the event generated.
     */
    public void editCancel(EditEvent evt) {
    
        Function function = unit.entry( entryOf.Public,
                               "editCancel(EditEvent)" );
    
        end();
    
        function.exit();
    
    
    }

    /**
     * Called when the Dialog's Help button is pressed.
     * 
     * @param evt the event generated
     */
    public void editHelp(EditEvent evt) {
        Function function = unit.entry( entryOf.Public,
                               "editHelp(EditEvent)" );

        HelpManager.loadTopic("kfw.dialog.acknowledge", null);
        EditAdapter ad = (EditAdapter)getEditAdapter(appContext);
        if (ad!=null)
            ad.editHelp(evt);
        
        function.exit();
    }

    /**
     * Pass data from the data model to the client.
     *
     * @param model the model from which to gather client data.
     * @return a <code>boolean</code> indicating success.
     */
    public boolean updateClientFromModel(PBasedModel model) {
        Function function = unit.entry( entryOf.Public,
                                "updateClientFromModel" );
                            
        // A fresh pool on every call, so values from an earlier load do not carry over.
        thePool = new PBasedPanelDataPool();
        thePool.setInitialValue("POOL_REFERENCE_TAG", "The Data");

        if ( function.isTracing(classOf.Input) )
            function.print("Date loaded into Panel pool from target model");
            
        // The pool must be set on the panel, or the panel handler gets no data.
        panel.setData(thePool);

            
        return function.exitFunction( true );
    }

    /**
     * Retrieve data from the client and place it into the data model.
     *
     * @param model the model to update.
     */
    public void updateModelFromClient(PBasedModel model) {

        Function function = unit.entry( entryOf.Public,
                               "updateModelFromClient" );

        panel.getData();
        
         function.exit();     
    }

    /**
     * Clean up any references.
     */
    public void cleanup() {

        Function function = unit.entry( entryOf.Public,
                               "cleanup()" );

        // The window is hidden and closed before the panel is released.
        setVisible(false);
        close();
        panel.cleanup();
        panel = null;
        thePool = null;
        bundle = null;
        
        super.cleanup();
        
        function.exit();
    }
}
