/*
 * Sets the model of a results context and, for a table model with columns, installs a threshold
 * filter on table adapters before the model is stored. The filter comes from the situation named
 * in the model request's constraints: its formula becomes the expression and a severity picks the
 * threshold. The severity is looked up in order: the workspace model's ordered map, then the
 * situation itself, then the DEFAULT_STATE threshold. Filters sit in each adapter state under
 * -4050/-4055, read by getThresholdFilter and written by putThresholdFilter, and user-defined
 * filters are never replaced.
 */
package candle.fw.pres;

import candle.fw.model.ExpressionHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ThresholdDefinition;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.OrderedMapIterator;
import com.objectspace.jgl.Pair;

import java.util.Enumeration;

public class EventResultsContext extends Context {
   /**
    * Threshold ID used when no severity is found, or when the found severity has no threshold.
    */
   public static final String DEFAULT_STATE = "Critical";
   static Unit unit = null;
   static {
      unit = new Unit("EventResultsContext","candle.fw.pres","1.2");
   }

   public EventResultsContext() {
      super();
   }

   public EventResultsContext(ContextGroup contextGroup) {
      super(contextGroup);
   }

   /**
    * 
    * @param contextGroup
    * @param myContextAdapter
    */
   public EventResultsContext(ContextGroup contextGroup, Adapter myContextAdapter) {
      super(contextGroup, myContextAdapter);
   }

   /** 
    * Set the context model.  For a non-empty table model, install a system generated
    * threshold filter built from the situation formula on all table adapters
    * that have no user defined threshold filter.
    *
    */
   public void setModel(PBasedModel model) {
      PBasedRequest eventRequest = null;
      PropertySet props = null;
      Function unit_function = unit.entry(entryOf.Public, "setModel(PBasedModel)");
      
      if (model != null) {
         // A null model, a non-table model or a table with no columns skips all filter work and
         // goes straight to super.setModel.
         if (model instanceof PBasedTable && ((PBasedTable) model).getColumnCount() > 0) {
            String tableAdapterName = new String("candle.fw.pres.adapters.TableAdapter");
            //All adapters of this type will get the threshold definition
            boolean systemGenerated = false;
            Number severity = null;
            Enumeration e = null;
            e = getAdapters();
            if (e != null) {
               Adapter tblAdapter = null;
               String adapterName = null;
               MutablePBased tblState = null;
               ThresholdDefinition filter = null;

               for (; e.hasMoreElements();) {
                  tblAdapter = (Adapter) e.nextElement();
                  adapterName = (String) tblAdapter.getProperty("-1021");
                  // Table adapters are picked by the class name stored in property -1021, not by
                  // instanceof.
                  if (adapterName.equals(tableAdapterName)) {
                     tblState = tblAdapter.getState();
                     if (tblState != null) {
                        filter = getThresholdFilter(tblState);
                        systemGenerated = true;
                        if (filter != null) {
                           if (filter.isSystemGenerated() == false) {
                              systemGenerated = false;
                           }
                        }
                        // The search stops at the first table adapter that can take a system
                        // filter, and only that adapter's workspace supplies the severity.
                        if (systemGenerated) {
                           //use this severity to restore situation events
                           severity = eventSeverity(tblAdapter);
                           break;
                        }
                     }
                  }
               }
               // Still true only if the loop above broke on a qualifying adapter; when every table
               // adapter has a user filter, it ends false.
               if (systemGenerated) {
                  eventRequest = this.getModelRequest();
                  if (eventRequest != null) {
                     props = eventRequest.getConstraints();
                     if (props != null) {
                        PBasedModel situation = null;
                        // An empty situation name skips the request, so situation stays null and
                        // no filter is installed.
                        String sitName = new String((String) props.getProperty("ISITSTSH.SITNAME", ""));
                        if (sitName != null && sitName.length() > 0) {
                           try {
                              PBasedRequest situationRequest =
                                 RequestFactory.makeRequest("SITUATION", 0, "", sitName);
                              Enumeration enum2 = null;
                              enum2 = getAdapters();
                              if (enum2 != null) {
                                 // Only the first adapter's workspace is used to find the parent
                                 // node in the server tree, whose -1020 value is passed as the
                                 // -17014 constraint.
                                 Adapter tadapter = (Adapter) enum2.nextElement();
                                 Workspace tworkspace = tadapter.getWorkspace();
                                 if (tworkspace != null) {
                                    PBasedModel workspaceModel = tworkspace.getModel();
                                    PBasedModel serverModel = tworkspace.getNavigator().getCurrentContext().getModel();
                                    if (serverModel instanceof PBasedTree) {
                                       PBasedModel parentNode = (PBasedModel) ((PBasedTree) serverModel).getParentNode(workspaceModel);
                                       if (parentNode != null) {
                                          Object opName = parentNode.getProperty("-1020");
                                          if (opName != null)
                                             situationRequest.putConstraint("-17014", opName);
                                       }
                                    }
                                 }
                              }
                              // Any failure in building or running the request is traced at Error
                              // level and swallowed; situation stays null and the model is still
                              // set below.
                              situationRequest.execute();
                              situation = (PBasedModel) situationRequest.getResult();
                           } catch (Exception rests) {
                              if (unit_function.isTracing(classOf.Error)) {
                                 unit_function.print("EXCEPTION: " + "--> " + rests.toString());
                                 unit_function.print("restoring situation: " + sitName);
                              }
                           }
                        }
                        if (situation != null) {
                           String formula = (String) situation.getProperty("-17007a");
                           if (formula != null && formula.length() > 0) {
                              Long threshSeverity = null;
                              ThresholdDefinition def = null;
                              Threshold evThreshold = null;
                              //check value passed in severity first
                              if (severity == null) {
                                 //check the situation directly for its severity identification
                                 severity = (Number) situation.getProperty("-17003");
                              }
                              if (severity == null) {
                                 evThreshold = ThresholdMap.getThresholdForID(EventResultsContext.DEFAULT_STATE);
                              } else {
                                 evThreshold = ThresholdMap.getThreshold(severity.intValue());
                                 // A severity with no mapped threshold also falls back to
                                 // DEFAULT_STATE, so evThreshold is never null past this point
                                 // unless that ID itself is unmapped.
                                 if (evThreshold == null) {
                                    evThreshold = ThresholdMap.getThresholdForID(EventResultsContext.DEFAULT_STATE);
                                 }
                              }
                              // The definition carries the threshold's own severity level, not the
                              // raw severity found above.
                              threshSeverity = new Long(evThreshold.severityLevel().intValue());
                              ExpressionDefinition expression = ExpressionHelper.createExpressionDefinition(formula);
                              def = new ThresholdDefinition(sitName, expression, threshSeverity);
                              def.setSystemGenerated(true);
                              // The second pass re-checks every table adapter, not just the one
                              // found first, so each one without a user filter gets this same def
                              // object, replacing any earlier system-generated filter.
                              for (e = getAdapters(), tblAdapter = null; e.hasMoreElements();) {
                                 tblAdapter = (Adapter) e.nextElement();
                                 //Ignore non-table adapters
                                 adapterName = (String) tblAdapter.getProperty("-1021");
                                 if (adapterName.equals(tableAdapterName)) {
                                    tblState = tblAdapter.getState();
                                    if (tblState != null) {
                                       systemGenerated = true;
                                       filter = getThresholdFilter(tblState);
                                       if (filter != null) {
                                          if (filter.isSystemGenerated() == false) {
                                             systemGenerated = false;
                                          }
                                       }
                                       if (systemGenerated) {
                                          putThresholdFilter(tblState, def);
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Runs on every path, after any filters are installed, so adapters already hold the filter
      // when the model arrives.
      super.setModel(model);
      unit_function.exit();
   }

   /**
    * Returns the first key of the ordered map stored under -1029 in the adapter's workspace model,
    * cast to Integer. It returns null when the adapter, workspace or map is missing, or when the
    * map is empty.
    */
   private Number eventSeverity(Adapter adapter) {
      Integer sev = null;
      OrderedMapIterator iter = null;
      OrderedMap map = null;
      Workspace ws = null;
      PBasedModel model = null;
      Pair p = null;
      Function unit_function = unit.entry(entryOf.Public, "eventSeverity(PBasedModel)");

      if (adapter != null) {
         ws = adapter.getWorkspace();
         if (ws != null) {
            model = ((PBasedModel) ws.getModel());
            map = (OrderedMap) model.getProperty("-1029");
            if (map != null) {
               iter = (OrderedMapIterator) map.start();
               if (!iter.atEnd()) {
                  p = (Pair) iter.nextElement();
                  sev = (Integer) p.first;
               }
            }
         }
      }
      return (Number) unit_function.exitFunction(sev);
   }

   /**
    * Get the threshold filter from the filter model of the given state.
    * @return ThresholdDefinition - null if none exists
    */
   private ThresholdDefinition getThresholdFilter(MutablePBased model) {
      ThresholdDefinition threshDef = null;
      PBased filterModel = null;
      if (model != null) {
         // The filter model is stored under -4050 and the threshold under -4055; a missing state,
         // filter model or threshold yields null.
         filterModel = (PBased) model.getProperty("-4050");
         if (filterModel != null) {
            threshDef = (ThresholdDefinition) filterModel.getProperty("-4055");
         }
      }
      return threshDef;
   }

   /**
    * Put a threshold filter into the filter model of the given state,
    * creating the filter model if needed.
    */
   private void putThresholdFilter(MutablePBased model, ThresholdDefinition threshDef) {
      PropertySet filterModel = null;
      if (model != null) {
         filterModel = (PropertySet) model.getProperty("-4050");

         // Creates and stores a filter model when none exists, so a later getThresholdFilter on
         // this state finds the definition; an existing -4055 entry is overwritten.
         if (filterModel == null) {
            filterModel = new PropertySet();
            model.putProperty("-4050", filterModel);
         }
         filterModel.putProperty("-4055", threshDef);
      }
   }
   
   /** 
    * Clean up the EventResultsContext 
    * 
    */
   public void cleanup(){
	   Function unit_function = unit.entry(entryOf.Public,"cleanup()");
	   // No state of its own to clear, so cleanup only wraps the base class cleanup in a trace
	   // entry.
	   super.cleanup();
	   unit_function.exit(); 
   }
}
