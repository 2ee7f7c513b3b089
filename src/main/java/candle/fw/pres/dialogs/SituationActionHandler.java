package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.UIFeedbackMgr;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ObjectWrapper;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.util.Hashtable;

public class SituationActionHandler extends ActionHandlerAdapter {

  private static final String IBMCopyright =
"\n"+
"Licensed Materials - Property of Example Vendor\n"+
"5724-C04\n"+
"Copyright Example Vendor 2005 All Rights Reserved\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Vendor.\n"; 


  /**
  * Storage for my unit of code
  */
  static Unit unit = null;

  /**
   * static action references that are to be imported into any
   * context that imports the action handler.
   */
    
    final static String ACTION_START      = "START";
    final static String ACTION_STOP       = "STOP";
    final static String ACTION_SELECT     = "SELECT";
    final static String ACTION_NEW        = "NEW";   
    final static String ACTION_DELETE     = "DELETE"; 
    final static String ACTION_ANOTHER    = "ANOTHER"; 
    final static String ACTION_ASSIGN     = "ASSIGN"; 
    final static String ACTION_UNASSIGN   = "UNASSIGN";    
    final static String ACTION_UNASSIGNALL  = "UNASSIGNALL"; 
    
  /**
   * static block for static initializations
   */  
  static {
    // Get my unique unit for safe and speedy tracing..
    unit =  new Unit("SituationActionHandler","candle.fw.pres.dialogs","1.6");	    
  }
 
 // define enable determination logic at the single/multi mode
 // point.
 public boolean isEnabled(Hashtable cd, Object objs[], 
 Object params[], int start) {
   boolean enabled = true;
   // One object uses the single-object test; an empty array is always enabled.
   if (objs.length == 1) {
     enabled = isEnabled(cd, objs[0], params);
   } else if (objs.length > 1) {
     // behavior for multiple actions can be processed here.
     String action = (String) params[0];         
     // Creating and selecting work on one row only, so they are disabled for a multiple selection.
     if (action.equals("NEW") || action.equals("ANOTHER") ||
     action.equals("SELECT")) {
       enabled = false;
     } else {
       int i = 0;
       // loop until one fails
       while ((enabled == true) && (i < objs.length)) {
         // now evaluate them.
         cd.put("-13029", objs[i]); 
         // The loop stops at the first object that fails, so all must pass for the action to be
         // enabled.
         enabled = isEnabled(cd, objs[i++], params);                     
       }
     }
   }
   return enabled;
 }
 
 // Define enable determination logic that assumes only one object
 // is to be considered. The hashtable is provided as another means
 // to communicate more information about the context of the object.
 public boolean isEnabled(Hashtable cd, Object obj, Object params[]) {  
   boolean enabled = true;
   String action = (String) params[0];
   String deltastat = null;
   // Stop actions are disabled when the deltastatus 
   // is pending.
   deltastat = (String) cd.get("-16506");
   // A delta status in the context wins; otherwise it is read from the parent object under
   // "-1029".
   if ((deltastat == null) && (obj instanceof PBasedModel)) {
     // Determine if the parent object context can be determined.
     Object pNest = ((PBased) obj).getProperty("-1029");        
     if (pNest instanceof PBased) {
       PBased pDtParent = (PBased) pNest;
       if (pDtParent != null) {
         deltastat = (String) pDtParent.
         getProperty("ISITSTSH.DELTASTAT");
       }
     }    
   }
   
   // Stop is disabled while the delta status is "P"; all other tests are then skipped.
   if ((deltastat != null) && (deltastat.equals("P") &&
   action.equals(ACTION_STOP))) {
     enabled = false;
   } else {
     // if deltastat indicates that no other processing, then
     // check object for sought action.    
     PBased pbClone = null;
     if (obj instanceof PBased) {
        pbClone = (PBased) obj;
     } else {
       // Extract the object from the context
       pbClone = ((PBased) cd.get("-13029"));
     }
     // This test is used to ensure that nav data has 
     // arrived with regards to logged on 
     // remote data providers (driven by the navigator
     // tree processing signal).
     //
     Boolean navUnknown = new Boolean(false);
     if (pbClone != null) {
       navUnknown = (Boolean) 
       pbClone.getProperty("NAV_CTX_UNKNOWN", new Boolean(false));
     }
         
     // Apply the ASSIGN action test
     if (action.equals(ACTION_ASSIGN)) {      
       SituationPropertiesDialog sitdlg   = 
       (SituationPropertiesDialog) cd.get("SituationPropertiesDialog");
       PBased pTree = null;

       // When the navigator context is unknown, assignment stays disabled until nav data arrives.
       if (navUnknown) {
         // If the navigator unknown flag is set then
         // disable the actions before applying more tests.
         enabled = false;
       } else {         
         // Ensure the selected tree is non-null.
         pTree = (sitdlg != null) ? sitdlg.rootModel() : null;
         enabled = false;
         if (pTree != null) {
           enabled = true;
         }
       
         if (enabled) {
           String symbol = (String) ((PBased) obj).getProperty("-17007a");
           // If the situation is a class type, but the root
           // node is not selected, prohibit the action.
           if ((symbol != null) && (symbol.indexOf("*HSITNAME") >= 0)) {
             PBased pbRoot = (PBased) ((PBased) obj).getProperty("-1000");
             if (pbRoot != null) {
               String treeRootName = (String) pbRoot.getProperty("-1021");
               if (treeRootName != null) {
                 if (treeRootName.equals("ROOT") == false) {
                   enabled = false;
                 }
               }
             }
           } else {
             // check to ensure a graphy/sendalert node
             // is never selected.
             Array vChildren = (Array) ((PBased) obj).getProperty("-17005");
             // A situation node with no children, or a null list, cannot be assigned.
             if (vChildren == null) {
               enabled = false;
             } else if (vChildren.size() == 0) {
               enabled = false;
             }                          
           }
           // If still enabled, check for assignment status.
           if (enabled) {
             Boolean bAssigned = (Boolean) ((PBased) obj).getProperty("-17030");
             if (bAssigned != null) {
               // A missing assignment flag leaves the action enabled; a set flag disables
               // assigning again.
               enabled = !bAssigned.booleanValue();
             }      
           }         
         }
       }         
     }
     
         // Apply the UNASSIGN action test
     if (action.equals(ACTION_UNASSIGN)) {      
       SituationPropertiesDialog sitdlg   = 
       (SituationPropertiesDialog) cd.get("SituationPropertiesDialog");
       // Unlike the ASSIGN test, the dialog is read before the navigator check; a missing
       // dialog leaves no tree, so the action is disabled.
       PBased pTree = (sitdlg != null) ? sitdlg.rootModel() : null;
       
       if (navUnknown) {
         // If the navigator unknown flag is set then
         // disable the actions before applying more tests.
         enabled = false;
       } else {
       
         // Ensure the selected tree is non-null.
         enabled = false;
         if (pTree != null) {
           enabled = true;
         }
         
         if (enabled) {
           // If still enabled, ensure the assignment 
           // status is TRUE.
           Boolean bAssigned = (Boolean) ((PBased) obj).getProperty("-17030");
           if (bAssigned != null) {
             // Unassign is allowed only when the node is marked assigned, or when the flag is
             // absent.
             enabled = bAssigned.booleanValue();
           }
           
           if (enabled) {
             String symbol = (String) ((PBased) obj).getProperty("-17007a");
             // If the situation is a class type, but the root
             // node is not selected, prohibit the action.
             if (symbol != null) {
               if (symbol.indexOf("*HSITNAME") >= 0) {
                 PBased pbRoot = (PBased) ((PBased) obj).getProperty("-1000");
                 if (pbRoot != null) {
                   String treeRootName = (String) pbRoot.getProperty("-1021");
                   if (treeRootName != null) {
                     if (treeRootName.equals("ROOT") == false) {
                       enabled = false;
                     }
                   }
                 }
               }
             }
           }
         }  
       }       
     }

          // Apply the UNASSIGNALL action test
     if (action.equals(ACTION_UNASSIGNALL)) {      
       // If the situation node is a class node, limit
       // from having the UNASSIGNALL action enabled.
       String symbol = (String) ((PBased) obj).getProperty("-17007a");
       // Class-type situations never allow unassigning all.
       if ((symbol != null) && (symbol.indexOf("*HSITNAME") >= 0)) {
         enabled = false;
       } else {
         // evaluate the unassignment count, if one then 
         // limit. Else check it's state. If unassigned
         // (no unassignment possible).
         Number nbrUnassigned = (Number) ((PBased) obj).getProperty("-17031");
         int iNbrUnassigned = 0;
         if (nbrUnassigned != null) {
           iNbrUnassigned = nbrUnassigned.intValue();
         }
         Boolean bAssigned = (Boolean) ((PBased) obj).getProperty("-17030");
         boolean bAsg = false;
         if (bAssigned != null) {
           bAsg = bAssigned.booleanValue();
         }
         
			// If this node is itself assigned, one of the counted entries is its own, so more than
			// one is needed; for example a count of 1 with the node assigned disables the action.
			if ( bAsg ) {
				enabled = iNbrUnassigned > 1;
			} else {
				enabled = iNbrUnassigned > 0;
          }
       }              
     }
     
   }      
   
   return enabled;
 }
 
 public void execute(Hashtable cd, Object objs[], Object params[], int start) {
   Function function = null;
   function = unit.entry(entryOf.Public,"execute(Hashtable,Object[],Object[],int");
   SituationPropertiesDialog sitdlg   = 
   (SituationPropertiesDialog) cd.get("SituationPropertiesDialog");  
   
   String action = (String) params[0];  
   // Indicate delete 

   // Deletes are supplied the model objects for each of the
   // selected situations. A specific handling for the delete
   // action is provided.
   if (action.equals(ACTION_DELETE)) { 
     // Delete expects every object to be an ObjectWrapper holding a PBasedModel; any other type
     // throws ClassCastException.
     PBasedModel[] mObjs = new PBasedModel[objs.length];
     Object obj = null;
     for (int i = 0; i < objs.length; i++) {
       obj = objs[i];              
       mObjs[i] = (PBasedModel) ((ObjectWrapper)obj).getObject();
     }
   
     // Processing for the delete
     sitdlg.deleteSituationFromTree(mObjs);
   } else if (action.equals(ACTION_START) || 
   action.equals(ACTION_STOP) || 
   action.equals(ACTION_ASSIGN) || 
   action.equals(ACTION_UNASSIGN)  || 
   action.equals(ACTION_UNASSIGNALL)) { 
     
     // mObj is not reset per object, so an object with no model reuses the previous object's name.
     PBasedModel mObj = null;
     String[] sitNames = new String[objs.length];
     Object obj = null;
     
     for (int i = 0; i < objs.length; i++) {
       obj = objs[i]; 
       // Flyover rows carry the situation model in their "-13029" property instead of wrapping it.
       if (obj instanceof EventFlyoverRow) {
         // Extract the hash table.
         Object objClone = ((EventFlyoverRow) objs[i]).getProperty("-13029");
         if ((objClone != null) && (objClone instanceof PBased)) {
           PBased pbObj = (PBased) objClone;
           mObj = (PBasedModel) pbObj;
         }        
       } else if (obj instanceof PBased) {     
         mObj = (PBasedModel) ((ObjectWrapper)obj).getObject();
       }
       
       // Ensure an object was found.
       if (mObj != null) {
         // Extract the situation names.
         sitNames[i] = (String) mObj.getProperty("-1022");   
       }
     }
     
     // Perform processing for button actions that can work
     // on multiple objects of the same type.
  
     if (sitdlg != null) {
       sitdlg.actOnSituation(action, sitNames); 
     } else {
       // No dialog: run the action directly and keep the result
       cd.put("-2102", SituationPropertiesDialog.DoSituationAction(sitdlg, action, sitNames, 
       mObj));
     }
         
     // Update the assignment state of the selected 
     // node if an assignment action was invoked.
     for (int i = 0; i < objs.length; i++) {
       obj = objs[i]; 
       // The local assignment flag is updated so later enable tests reflect the action without a
       // reload.
       if (obj instanceof SituationPropertiesDialog.SelectedTreeNode) {
         SituationPropertiesDialog.SelectedTreeNode stn = (SituationPropertiesDialog.SelectedTreeNode) objs[i];
         if (action.equals(ACTION_ASSIGN)) {
           ((MutablePBased) stn.getObject()).putProperty("-17030", true );
         } else if (action.equals(ACTION_UNASSIGN)) {
           ((MutablePBased) stn.getObject()).putProperty("-17030", false );
         }
       }     
     }          
   }

   function.exit(); 
 }
 
 public void execute(Hashtable cd, Object obj, Object params[]) {
   Function function = null;
   function = unit.entry(entryOf.Public,"execute(Hashtable,Object,Object[]");
   int stopStart = -1;
   SituationPropertiesDialog sitdlg   = 
   (SituationPropertiesDialog) cd.get("SituationPropertiesDialog");
   
   Component m_component = null;
   
   if (sitdlg != null) {
     // Extract the situation properties dialog component
     // for use in the busy cursor protection.
     m_component = (Component) sitdlg.getComponent();
   } else {
     m_component = (Component) cd.get("-3009");
   }
   if (m_component != null)  {      
     // A busy cursor is set here and cleared at the end; an exception in between leaves it busy.
     UIFeedbackMgr.setForegroundBusy(m_component, true, false, false);
   }
   
   String action = (String) params[0];   
   
   // Indicate select 
   if (action.equals(ACTION_SELECT)) {       
     boolean hasSituationModifyPermissions = 
     ObjectTypeMgr.actionIsPermitted(cd, obj, null, "SITUATION", null, "MODIFY");
     boolean hasActionModifyPermissions = 
     ObjectTypeMgr.actionIsPermitted(cd, obj, null, "ACTION", null, "MODIFY");
     Boolean sitAssigned = (Boolean) (((PBased) obj).
     getProperty("-17034", (new Boolean(false)) ));     
     // Make a request to the situation dialog to 
     // extract the situation details.
     sitdlg.selectSituation((((PBasedModel)(((ObjectWrapper)obj).
     getObject()))), hasSituationModifyPermissions, hasActionModifyPermissions,
     sitAssigned);
   } else if (action.equals(ACTION_NEW)) { 
     PBased pbRow = (PBased) obj;
     String newSitTitle = (String) pbRow.getProperty("-1032");
     SituationPropertiesDialog.SitInfo sitInfo = sitdlg.checkSituationName(null, newSitTitle);
     if ((sitInfo != null) && (sitInfo.sitName != null)) {
       sitdlg.createSituation(sitInfo.sitName, null, 
       newSitTitle, sitInfo.isCorrelated);
     }          
   } else if (action.equals(ACTION_ANOTHER)) {
     PBased pbRow = (PBased) obj;
     String situationId = (String) pbRow.getProperty("-1022");
     String newSitTitle = (String) pbRow.getProperty("-1032");
     // The flag is set before the name check and is never cleared in this method.
     sitdlg.setCreateAnotherInProgress(true);
     SituationPropertiesDialog.SitInfo sitInfo = sitdlg.checkSituationName(null, 
     newSitTitle, (PBased) obj);     
     if ((sitInfo != null) && (sitInfo.sitName != null)) {
       sitdlg.createSituation(sitInfo.sitName, sitInfo.sitDescription, newSitTitle, 
       situationId);     
     }    
   } else if (action.equals(ACTION_DELETE)) { 
     PBasedModel[] rgsit = new PBasedModel[1];
     Object objClone = (Object) obj;
     rgsit[0] =  (PBasedModel) ((ObjectWrapper)objClone).getObject();
     sitdlg.deleteSituationFromTree(rgsit);
     
   } else if (action.equals(ACTION_START) || 
   action.equals(ACTION_STOP) || 
   action.equals(ACTION_ASSIGN) || 
   action.equals(ACTION_UNASSIGN) ||
   action.equals(ACTION_UNASSIGNALL)) { 
     
     // The values 7, 8 and 1 are assigned here but never used later in this method.
     if (action.equals(ACTION_START)) {
       stopStart = 7;
     } else if (action.equals(ACTION_STOP)) {
       stopStart = 8;
     } else {
       stopStart = 1;
     }
     
     PBasedModel mModel = null;
     Object objClone = null;
     
     if (obj instanceof EventFlyoverRow) {
       // Extract the hash table.
       objClone = ((EventFlyoverRow) obj).getProperty("-13029");
       if ((objClone != null) && (objClone instanceof PBased)) {
         PBased pbObj = (PBased) objClone;
         mModel = (PBasedModel) pbObj;
       }
       
     } else if (obj instanceof PBased) {
       objClone = (Object) obj;
       mModel = (PBasedModel) ((ObjectWrapper)objClone).getObject();
     }
     
     if (mModel != null) {
       
       // Extract the situation name.
       String situationName = (String) mModel.getProperty("-1022");   
       
       if (sitdlg != null) {
         sitdlg.actOnSituation(action, situationName); 
       } else {
         // No dialog: run the action directly and keep the result
         cd.put("-2102", 
         SituationPropertiesDialog.DoSituationAction(sitdlg, action, situationName, 
         mModel));
       }
       
       // Update the assignment state of the selected node 
       // if an assignment action was invoked.
       if (obj instanceof SituationPropertiesDialog.SelectedTreeNode) {
         SituationPropertiesDialog.SelectedTreeNode stn = (SituationPropertiesDialog.SelectedTreeNode) obj;
         if (action.equals(ACTION_ASSIGN)) {
           ((MutablePBased) stn.getObject()).putProperty("-17030", true );
         } else if (action.equals(ACTION_UNASSIGN)) {
           ((MutablePBased) stn.getObject()).putProperty("-17030", false );
         }
       }          
     }        
   }   
   
   if (m_component != null)  {      
     UIFeedbackMgr.setForegroundBusy(m_component, false, false, false);
   }
   function.exit(); 
 }
}
