package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.util.ParserErrorException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.Vector;

public abstract class EditAdapter
                  extends  PresentationAdapter
                  implements Editor,
                             EditListener
{  
   private final static String IBMCopyright = 
   "\nLicensed Materials - Property of Example Vendor\n" +
   "5724-C04\n"+
   "Copyright Example Vendor 2005 All Rights Reserved\n"+                       
   "US Government Users Restricted Rights - Use, duplication or\n"+
   "disclosure restricted by GSA ADP Schedule Contract with\n"+
   "Example Vendor.\n";
   
   static Unit unit = null;

   static {
      unit = new Unit("EditAdapter","candle.fw.pres","1.3");
   }
   
   /**
    * Adapter bound to this edit adapter.   
    */
   private Adapter clientAdapter;

   /**
    * Reference copy of edit definition for this edit adapter.
    */
   private MutablePBased editDef;

   /**
    * Reference copy of edit model for this edit Adapter.
    */
   private PBasedModel editModel;

   /**
    * Reference copy of PropertyContextPool for this edit Adapter.
    */
   private PropertyContextPool editModelContext;

   /**
    * Some edits have multiple views.  This variable provides a reference to the default editor
    * in the set of editors.
    */
   private EditAdapter defaultEditor;

   /**
    * Container for storing a subset of edit Adapters needed for validation.
    */
   private java.util.Vector editAdapterList;

   /**
    * Active state of the adapter.
    */
   private boolean activeFlag;

   /**
    * Dirty data state value.
    */
   private boolean dirtyState;

   /**
    * Dirty data model value.
    */
   private boolean dirtyModel;

   /**
    * Default constructor
    *
    */
   public EditAdapter() {
      super();
      
      //By default this context should not be found on menus
      this.activeFlag = false;
      this.setPopupEnabled(false);
   }
   
   /**
    * Update the component from the current state.
    * Edit adapters are never splittable.
    */
   public void updateComponentFromState(){
      setSplittable(false);
   }
 

   /**
    * Create the Adapter Graph for this EditAdapter.  Empty by default.
    */
   protected void createAdapterGraph() {
   }   

   /**
    * Bind this edit adapter to the adapter that brought up this edit window
    * @param clientAdapter
    */
   public void  setClientAdapter(Adapter clientAdapter) {
      Function unit_function = unit.entry(entryOf.Public,"setClientAdapter(Adapter)");

      if (unit_function.isTracing(classOf.Detail)) {
         // Tracing only runs at Detail level, so the null checks here guard the log text alone;
         // the field is assigned below whether or not the argument is null.
         if (clientAdapter == null) {
            unit_function.print("Setting EditAdapter "+this.
                                       adapterID+ " clientAdapter to null");
         } else {
            unit_function.print("Setting EditAdapter "+this.
                                       adapterID+ " clientAdapter to Adapter "+
                                       clientAdapter.adapterID);
            if (clientAdapter.getAppContext()  == null) {
               unit_function.print("ClientAdapter "+clientAdapter.adapterID+" not bound to CNPAppContext");
            }
            else {
               unit_function.print("ClientAdapter "+clientAdapter.adapterID+
                                   " bound to CNP Applet "+clientAdapter.getAppContext().getAppletID());
            }
         }
      }
      this.clientAdapter = clientAdapter;
      unit_function.exit();
   }

   /**
    * Get Adapter that created this EditAdapter
    * @return Adapter
    */
   public Adapter getClientAdapter() {
      Function unit_function = unit.entry(entryOf.Public,"getClientAdapter()");

      if (unit_function.isTracing(classOf.Detail)) {
         if (clientAdapter == null) {
            unit_function.print("Returning EditAdapter "+this.
                             adapterID+ " clientAdapter (null)");
         } else {
            unit_function.print("Returning EditAdapter "+this.
                             adapterID+ " clientAdapter to Adapter "+
                             clientAdapter.adapterID);
         }
      }
      // The field passes through exitFunction so the trace can record the value that is returned.
      return (Adapter)unit_function.exitFunction(this.clientAdapter);
   }

   public MutablePBased getEditDef() {
      return editDef;
   }

   public void setEditDef(MutablePBased editDef) {
      this.editDef = editDef;
   }

   /**
    * Returns null when no edit definition is set or when it holds no property "-1029".
    */
   public MutablePBased getEditState() {
      MutablePBased editState = null;
      if (editDef != null) {
         editState = (MutablePBased)editDef.getProperty("-1029");
      }
      return editState;
   }

   /**
    * Refresh from the edit state and edit model, then mark this editor active.
    */
   public void activate() {
      Function unit_function = unit.entry(entryOf.Public,"activate()");
      
      updateFromEditState();
      updateFromEditModel();
      this.activeFlag = true;
      unit_function.exit();
   }

   public boolean isActive() {
      return activeFlag;
   }

   public void setActive(boolean activeFlag) {
      this.activeFlag = activeFlag;
   }

   /**
    * Reads "-3006" from getState(), not getEditState(); a missing state or a missing flag both
    * count as not default.
    */
   public boolean isDefault() {
      boolean defaultEditor = false;
      Boolean validDefault = null;
      MutablePBased editState = getState();
      if (editState != null) {
         validDefault = (Boolean)editState.getProperty("-3006");
         if (validDefault != null)
            defaultEditor = validDefault.booleanValue();
      }
      return(defaultEditor);
   }
   
   public boolean isDirtyState() {
      return dirtyState;
   }

   public void setDirtyState(boolean dirtyState) {
      this.dirtyState = dirtyState;
   }

   public boolean isDirtyModel() {
      return dirtyModel;
   }

   public void setDirtyModel(boolean dirtyModel) {
      this.dirtyModel = dirtyModel;
   }

   public EditAdapter getDefaultEditor() {
      return defaultEditor;
   }

   public void setDefaultEditor(EditAdapter defaultEditor) {
      this.defaultEditor = defaultEditor;
   }

   /**
    * Create an adapter graph based on a list of MutablePBased edit definitions.  The Adapter Graph
    * mirrors this structure.   
    * @param parentAdapter
    * @param editDef
    */
   protected void createAdapterGraph(PresentationAdapter parentAdapter,
                                     MutablePBased editDef) {
      // Walks each child definition of a PBasedList and builds one adapter per child, recursing so
      // the adapter graph has the same shape as the definitions. Definitions that are not lists
      // add nothing.
      Adapter childAdapter = null;
      Function unit_function = 
         unit.entry(entryOf.Public,"createAdapterGraph(PresentationAdapter,MutablePBased)");

      if (editDef != null) {
         if (editDef instanceof PBasedList) {
            Enumeration editElements;

            editElements = ((PBasedList)editDef).elements(); 
            if (editElements != null) {
               for (Enumeration e = editElements; e.hasMoreElements() ;) {
                  MutablePBased childDef = (MutablePBased)e.nextElement();
                  // A failure on one child is traced and skipped, so the remaining siblings are
                  // still built. If the exception comes from addAdapter or from the recursion, the
                  // child (or its subtree) is left out of the parent.
                  try {
                     // The window name is set before ObjectFactory.make, so the new adapter is
                     // built from a definition that already has it.
                     setCNPWindowName(childDef);
                     childAdapter = (PresentationAdapter)ObjectFactory.make(childDef);
                     ((PresentationAdapter)childAdapter).updateComponentFromState(); 
                     ((PresentationAdapter)childAdapter).registerComponentListeners();
                     ((PresentationAdapter)childAdapter).setSplittable(false);

                     if (childAdapter instanceof EditAdapter) {
                        EditAdapter childEdtAdapter = (EditAdapter)childAdapter;
   					    // The first edit child found becomes the default only as a fallback; an
   					    // explicit default found later replaces it.
   					    if (this.defaultEditor == null) {
   					        //Global default editor for adapter graph
   					        this.setDefaultEditor(childEdtAdapter);	
   					    }

   					    //Share client adapter, model, context and definition with the child editor
   					    childEdtAdapter.setClientAdapter(this.clientAdapter);
   					    // The child gets the parent's model, context and definition before
   					    // isDefault() is called, so its flag is read after these links are in
   					    // place.
   					    childEdtAdapter.setEditModel(this.getEditModel());
   					    childEdtAdapter.setEditModelContext(this.getEditModelContext());
                        childEdtAdapter.setEditDef(this.getEditDef());
   					    if (childEdtAdapter.isDefault()) {
   					       //The most specific default found wins
   					       this.setDefaultEditor(childEdtAdapter);   					    
   					    }
   					    //Keep track of individual edit adapters
   					    addEditAdapter(childEdtAdapter);
                     }
					 //Fill out the Adapter Graph
					 this.createAdapterGraph((PresentationAdapter)childAdapter, childDef);
                     // parentAdapter must not be null when any child exists, or this call throws
                     // and the child is lost through the catch above.
                     parentAdapter.addAdapter(childAdapter);
                  } catch (Exception ex) {
                     if (unit_function.isTracing(classOf.Error)) {
                        unit_function.print("EXCEPTION: UnknownException --> Error creating Adapter Graph Exception: "+ex.toString());
                        unit_function.print("EXCEPTION: Def to evaluate: "+childDef.toString());
                     }
                  }
               }
            }
         }
      }
      unit_function.exit();
   }

   /**
    * @param editModel The editModel to set.
    */
   public void setEditModel(PBasedModel editModel) {
      this.editModel = editModel;
   }

   /**
    * @return Returns the editModel.
    */
   public PBasedModel getEditModel() {
      return editModel;
   }
   

   /**
   * @return Returns the editModelContext.
   */
   public PropertyContextPool getEditModelContext() {
      return editModelContext;
   }

   /**
    * @param editModelContext The editModelContext to set.
    */
   public void setEditModelContext(PropertyContextPool editModelContext) {
         this.editModelContext = editModelContext;
   }
   
   /**
    * Update the default view of the component from the edit state.  Empty by default.
    */
   public void updateFromEditState() {

   }
   
   /**
    * Update the component from the edit model.  Empty by default.
    */
   public void updateFromEditModel() {
     
   }

   public void updateStateFromComponent(){
	   
   }
   
   public void updateComponentFromModel(PBasedModel model){
   	
   }
   
   public void updateModelFromComponent(){
   	
   }
   
   
   /**
    * Register a child edit adapter for validation.
    * @param editAdapter
    */
   public void addEditAdapter(EditAdapter editAdapter) {
      Function unit_function = unit.entry(entryOf.Public,"addEditAdapter(EdtAdapter)");

      // The list is created on first registration. Until then validate() and resetEditAdapters()
      // do nothing.
      if (this.editAdapterList == null) {
         this.editAdapterList = new java.util.Vector();
      }
      // Duplicates are not checked, so an adapter registered twice is validated and committed
      // twice.
      this.editAdapterList.addElement(editAdapter);
      unit_function.exit();
   }
   
   public void editOK(EditEvent e) {
      editApply(e);
   }

   /**
    * Closing the editor saves the changes as editOK does.
    * @param e
    */
   public void editClose(EditEvent e) {
	   
      // Close does exactly what OK does and goes on to apply, not just dismiss the editor.
      editOK(e);
   }

   public void editCancel(EditEvent e) {
      Function unit_function = unit.entry(entryOf.Public,"editCancel(EditEvent)");

      unit_function.exit();
   }

   /**
    * Perform validation and apply the values changed in this Editor to the client Adapter.
    */
   public void editApply(EditEvent e) {
      // Validation runs before the client adapter is updated, so a failure in validate() leaves
      // the client untouched.
      Function unit_function = unit.entry(entryOf.Public,"editApply(EditEvent)");
      
      try {
         validate();

         updateClientAdapter();
      } catch (Exception ex) {
    	  // Only IllegalStateException and ParserErrorException are expected here; any other
    	  // exception type would fail the cast with ClassCastException.
    	  if(ex instanceof IllegalStateException){
    		  throw (IllegalStateException)ex;
    	  }else{
    		  // InvalidObjException from validate() reaches this cast as well.
    		  throw(ParserErrorException)ex;
    	  }
      }
	      
      unit_function.exit();
   }

   public boolean inEditTest() {
      return inEditTest;
   }

   public void setInEditTest(boolean inEditTest) {
      this.inEditTest = inEditTest;
   }

   public void editTest(EditEvent e) {
      Function unit_function = unit.entry(entryOf.Public,"editTest(EditEvent)");
      
      // Test validates and commits child editors but never updates the client adapter. Failures
      // other than IllegalStateException are only traced.
      try {
         validate();
      } catch (IllegalStateException ex) {
         throw (IllegalStateException)ex;
      } catch (Exception ex) {
        if (unit_function.isTracing(classOf.Error)) {
           unit_function.print("EXCEPTION: Unknownexception --> Exception: "+ex.toString());
        }
      } 
      unit_function.exit();
   }

   public void editHelp(EditEvent e) {
      Function unit_function = unit.entry(entryOf.Public,"editHelp(EditEvent)");
      
      unit_function.exit();
   }

   public void editReset(EditEvent e) {
      Function unit_function = unit.entry(entryOf.Public,"editReset(EditEvent)");
      
      unit_function.exit();
   }

   public void editDefault(EditEvent e) {
      Function unit_function = unit.entry(entryOf.Public,"editDefault(EditEvent)");
      
      unit_function.exit();
   }
   
   public void editAction(EditEvent e) {
	   
   }

   /**
    * Instruct editors to write current state to model 
    */
   public void commitChanges() {
   }
   
   /** Validate all registered edit adapters, then commit their changes
    * and update their state from their components.
    *
    * @exception InvalidObjException The
    *     context is in an unusable condition.
    */
   public void validate() throws InvalidObjException {
      Enumeration adapters = null;
      EditAdapter editAdapter = null;
      // There are two passes on purpose: every editor is validated before any editor commits, so a
      // failure in a later editor cannot leave earlier ones half committed.
      Function unit_function = unit.entry(entryOf.Public,"validate()");
      
      // By invoking a validate() on all  editors with valid settings we know we will not face data
      // entry exceptions when moving updating the model from comonent data
      if (this.editAdapterList != null) {
         for (adapters = this.editAdapterList.elements(),editAdapter = null; 
              adapters.hasMoreElements();) {
            editAdapter = (EditAdapter)adapters.nextElement();
            // The test flag set here on each child is cleared in the second pass. If a child's
            // validate() throws, children that already got the flag keep it set.
            if (this.inEditTest) {
               editAdapter.setInEditTest(true);
            }
            // Each child's validate() also runs its own registered editors in turn.
            editAdapter.validate();
         }
         for (adapters = editAdapterList.elements(); 
              adapters.hasMoreElements();) {
            editAdapter = (EditAdapter)adapters.nextElement();
            editAdapter.commitChanges();
            // The state is refreshed from the component after the commit, so the state reflects
            // what was just written.
            editAdapter.updateStateFromComponent();
            if (this.inEditTest) {
               editAdapter.setInEditTest(false);
            }
         }
      }
      unit_function.exit();
   }

protected void updateClientAdapter() {
      Function unit_function = unit.entry(entryOf.Private,"updateClientAdapter()");
      
      // With no client adapter there is nothing to apply, and the edit definition is never read.
      if (clientAdapter != null) {
         // Copy the default window property to the client adapter
         clientAdapter.putProperty("-1022",
                                   getEditDef().getProperty("-1022"));
         MutablePBased myEditState = getEditState();
         MutablePBased clientState = clientAdapter.getState();
         if (myEditState != null && clientState != null) {
            // The workspace is marked changed only when checkPBased reports a difference, and the
            // check runs before the properties are overwritten, because afterwards the two would
            // match.
            if (FW_Utility.checkPBased(myEditState,clientState)) {
               //Set the dirty bit of the containing workspace
               this.getNavigator().getCurrentWorkspace().setWorkspaceChanged(true);
            }
            // The whole property set of the edit state replaces the client's state before the
            // client refreshes its component.
            clientState.setProperties((PropertySet)myEditState.getProperties());
            clientAdapter.updateComponentFromState();
            clientAdapter.updateComponentFromModel();
         }

         if (clientAdapter instanceof PresentationAdapter) {
            ((PresentationAdapter)clientAdapter).repaintComponent();
         } 
      }
      unit_function.exit();
   }
   
 /**
  * Every child gets the current model and reloads from the edit state. Their flags are cleared
  * directly, bypassing the setters.
  */
 protected void resetEditAdapters() {
      Enumeration adapters = null;
      EditAdapter childEdtAdapter = null;

      Function unit_function = unit.entry(entryOf.Private,"resetEditAdapters()");
      
      if (editAdapterList != null) {
         for (adapters = editAdapterList.elements(),childEdtAdapter = null; 
              adapters.hasMoreElements();) {
            childEdtAdapter = (EditAdapter)adapters.nextElement();
            childEdtAdapter.setEditModel(this.getEditModel());
            childEdtAdapter.updateFromEditState();

            childEdtAdapter.activeFlag = false;
            childEdtAdapter.dirtyState = false;
            childEdtAdapter.dirtyModel = false;
         }
      }
      unit_function.exit();
   }

   public void cleanup(){
      Function unit_function = unit.entry(entryOf.Public,"cleanup()");

      super.cleanup();

      //Detach this editor from the client adapter
      Adapter clientAdapter = getClientAdapter();
      if (clientAdapter != null) {
         clientAdapter.removeEditAdapter();
      }
         
      // These references are cleared after detaching. A later validate() or edit call then finds
      // no list and no definition.
      editDef = null;
      editModel = null;
      editModelContext = null;
      defaultEditor = null;
      editAdapterList = null;
     
      unit_function.exit();
   }
   private boolean inEditTest = false;   
}
