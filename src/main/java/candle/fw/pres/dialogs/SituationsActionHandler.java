package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.Workspace;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

/**
 * This action handler is responsible for launching the
 * situation properties dialog.
 */
public class SituationsActionHandler extends ActionHandlerAdapter {

    static private final String vendorCopyright = 
        """

        Licensed Materials - Property of Example Vendor
        5724-C04
        Copyright Example Vendor 2005 All Rights Reserved
        US Government Users Restricted Rights - Use, duplication or
        disclosure restricted by GSA ADP Schedule Contract with
        Example Vendor.
        """;

    static Unit unit = null;
    static {                                    
        unit  = new Unit( "SituationsActionHandler"
        , "candle.fw.pres.dialogs", "1.3" );
    }

    /**
    * Determines enablement of the action
    *
    * @param  data - the data under the cursor
    * @param  optionData - option data, zero element contains the selection mode
    * @return  - whether the action is enabled
    */
    public boolean isEnabled( Hashtable paramHash, Object[] data, Object[] optionData, int itemCount) {

        boolean isActionEnabled = false;

        // One object must be selected.
        if ( data.length == 1)
            isActionEnabled = isEnabled( paramHash, data[0], optionData );

        return isActionEnabled;

    }

    /**
    * Determines enablement of the action for single items
    *
    * @param  paramHash - the available enable data from the action call
    * @param  data - the data under the cursor
    * @param  optionData - option data, zero element contains the selection mode
    * @return  - whether the action is enabled
    */
    public boolean isEnabled(Hashtable paramHash, Object data, Object[] optionData) {
    
        Function function = unit.entry( entryOf.Public,
                               "isEnabled(Hashtable,Object,Object[])" );
       
       boolean isActionEnabled = false;
          
       
      // If a dialog is active, do not enable.
        if ( SituationPropertiesDialog.instanceCount() == 0 ) {
        
            // optionData[0] must be a String, or the cast fails.
            String selectionMode = (String)optionData[0];

            PBased dlgSelTarget = null;
            PBased prxySelTarget =  null;

            // Tree nodes from inside the properties dialog never enable the action.
            if ( data instanceof SituationPropertiesDialog.SelectedTreeNode)
                return function.exitFunction(isActionEnabled);

            if (data instanceof PBased) {
                // get the  proxy properties object
                // (Cast must match type as provided by component)
                Object tProxy = ((PBased)data).getProperty("-13029");

                if ( tProxy != null && 
                    tProxy instanceof PBased)
                    prxySelTarget = (PBased)tProxy;
                else
                    prxySelTarget = (PBased)data;
                
                dlgSelTarget = prxySelTarget;
                
            }
            
            // Determine highlevel action enablement
            
            if ( dlgSelTarget != null) {     
                //Check for valid target
                if ( selectionMode.equals("MANY") ) {
            
                    // A missing flag leaves the action disabled.
                    Boolean canSendSelected = (Boolean) dlgSelTarget.getProperty("-1037");
                    if ( canSendSelected != null )
                        isActionEnabled = canSendSelected.booleanValue();
                    
                    // Special centralized action disabler
                    // This is independent of the action controller                   
                    String agentMode = (String)paramHash.get("-16506");              
                    // The agent mode "D" overrides the flag and disables the action in MANY mode
                    // only.
                    if ((agentMode != null) && (agentMode.equals("D")))
                        isActionEnabled = false;
                
                } else if ( selectionMode.equals("ONE") ) {
            
                    // Any selection mode other than MANY or ONE leaves the action disabled.
                    Boolean canSendOne = (Boolean) dlgSelTarget.getProperty("-1036");
                    if ( canSendOne != null )
                        isActionEnabled = canSendOne.booleanValue();
                        
               
                }
            }
        }
        return function.exitFunction(isActionEnabled);
    }

    /**
    * Performs the static action which is an externally
    * build and coded dialog procedure.
    * @param data  (table cursor row guaranteed to be size 1)
    * @param optionData  -> optionData[0] = selection mode string 
    */
    public void execute(Hashtable paramHash, Object data, Object[] optionData) {
    
        Function function = unit.entry( entryOf.Public,
                               "execute()" );
        

        boolean fromFB = false;

        PBased targetObject = null;
        PBased proxyObject = null;


        // Rows from the flyover open the dialog in stand-alone mode.
        if ( data instanceof EventFlyoverRow)
            fromFB = true;
    
        if (data instanceof PBased) {
            // get the  proxy properties object
            // (Cast must match type as provided by component)
            Object tProxy = ((PBased)data).getProperty("-13029");

            if ( tProxy != null && 
                tProxy instanceof PBased)
                proxyObject = (MutablePBased)tProxy;
            else
                proxyObject = (MutablePBased)data;

          
            targetObject = proxyObject;
                
        }


        // The hashtable must contain a WORKSPACE entry, or the calls below throw
        // NullPointerException.
        Workspace space = (Workspace)paramHash.get("WORKSPACE");
        
        Component acPanel = (Component)space.getParentContainer().getComponent();
        
        // Pause workspace auto-refresh while the dialog runs

                ContextGroup cspace = space.getContextGroup();
                // Refresh is paused before run() so that the workspace does not update while the
                // dialog is open.
                if (cspace!=null)
                    cspace.pauseAutoRefresh();
                    
        //disable event refreshes
        space.enableRefreshOptions(false);

        
        if  ( function.isTracing(classOf.Detail) ) {
            if ( targetObject == null ) {
                function.print("ObjectAction Target is null");
            } else {
                String targetObjName = targetObject.getClass().getName();
                function.print("ObjectAction Target is " + targetObjName);
            }
        }
        
        // When data is not PBased, targetObject is null and the null goes straight to make.
        SituationPropertiesDialog sdlg = SituationPropertiesDialog.make( (Container)acPanel, (PBasedModel)targetObject, space );
        sdlg.init();
        sdlg.setStandAlone( fromFB );

        sdlg.run();

        // Re-enable auto-refresh processing
        space.enableRefreshOptions(true);
        // Auto-refresh resumes only if it is still active and there is a context group to resume.
        if ((space.isAutoRefreshActive()) && (cspace!=null))
            cspace.resumeAutoRefresh();

        
        function.exit();

    }

}
