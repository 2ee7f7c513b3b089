package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.SituationHelper;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.SituationFormula;
import candle.kjr.JR_Utility;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class SituationUntilPanel
     extends EditAdapter
     implements KfwIds, PBasedModel.Listener, SituationDataChangeListener {

    private static       final String        IBMCopyright =
   "\nLicensed Materials - Property of Nordvale Systems\n" +
   "5724-C04\n" +
   "Copyright Nordvale Systems 2005 All Rights Reserved\n" +
   "US Government Users Restricted Rights - Use, duplication or\n" +
   "disclosure restricted by GSA ADP Schedule Contract with\n" +
   "Nordvale Systems.\n";





	/**
	 * Create an instance of the UntilPanel, used for specifying the values
	 * for an expire over time or until true action.
	 */
	public SituationUntilPanel() {


        Function e = unit.entry(entryOf.Public,
                                      "SituationUntilPanel()");
        pool = new PBasedPanelDataPool();
		layoutEditor();
        e.exit();
	}

	/**
	 * Called when the panel is about to be displayed for use. Registers
	 * listening on the PBasedModel which is acting as the application data
	 * model, and then installs the data structure that the panel will use
	 * as its data source into the created screen components (dataPane).
	 */
	public void activate() {
		
        Function e = unit.entry(entryOf.Public,
                                      "activate()");
        PBasedModel edit = getEditModel();

        // While the name list is still being built, activation only shows the wait text and busy
        // state. The rest of activation is deferred, and activated stays false, so a later call
        // runs it in full.
        if (populatingSitNames) {
    	    edit.putProperty("-17051", plsWaitText);

            SwingUtilities.invokeLater(new Runnable () {
    	         public void run() {
                     UIFeedbackMgr.setForegroundBusy(basePane, true, true, false);
    			    }
            });

			e.exit();
            return;
        }
        
		// Stores this panel under "-17050". handlePropertyChange skips events for that key while
		// the stored value is this panel, so its own registration does not trigger a
		// recalculation.
		edit.putProperty("-17050", this);
		edit.putProperty("-17051", "");

        // The setup below runs once per panel. It adds the listeners and binds the pool to the
        // screen.
        if (!activated) {
			activated = true;

			super.activate();

			addSyncListeners();

			if ( edit != null) {
				// Both flags are unboxed without a null check, so both properties must be present
				// in the model.
				Boolean	myPlat = (Boolean)edit.getProperty("-1036");
				Boolean	myAllow = (Boolean)edit.getProperty("SituationPropertiesDialog.situationModifyAllowed");

                // If either flag is off, disable editing.
				if ((!myPlat.booleanValue() ) || (!myAllow.booleanValue()) ) {
					JR_Utility.setEnabled(basePane, false);
				}
			}
			if (dataPane != null) {
                //
                // Tell the screen objects to refresh themselves
                // from what they are linked to.
                //
				dataPane.setData(pool);
            }
		}
        e.exit();
	}

	/**
	 * Create the ResourceGroup for this panel and store it as a property.
	 * @return the ResourceGroup
	 */
	public ResourceGroup createResourceGroup() {

        Function e = unit.entry(entryOf.Public,
                                      "createResourceGroup()");
        ResourceGroup rg = new ResourceGroup("SITUNTIL");
		putProperty("-1031", rg );
		return (ResourceGroup)e.exitFunction(rg);
	}

    /**
     * Returns null while a build is in progress, so callers must handle null as "not ready yet".
     */
    public Array situationNameArray() {
        
        if (!populatingSitNames) {
            return sitNames;
        } else {
            return null;  
        }
    }
    
    /*
     *  Builds the list of situation names if it is not present yet.  The list
     *  is filled on a background thread and the observer is told when it is done.
     */
    protected void getSituationNames(final OperationObserver observer) {
        
        Function e = unit.entry(entryOf.Public, "getSituationNames(OpertationObserver)");

        // Reentry guard: while a build is running, a second call neither starts another build nor
        // notifies its observer.
        if (populatingSitNames == false) {
            final OperationObserver observer1 = observer;
            
            // When a list already exists, the observer is told at once and no build starts.
            if (sitNames == null) {
                populatingSitNames = true;
                final PBasedModel edit = getEditModel();
    
                Boolean correlated = (Boolean)edit.getProperty("-17029");
                final boolean iAmCorrelated = correlated != null ? correlated.booleanValue() : false;
               
    			edit.putProperty("-17051", plsWaitText);
                sitNames = new Array();
    			if (edit != null) {
                    UIFeedbackMgr.setForegroundBusy(basePane, true, true, false);
                   
                    Affinity distAff = (Affinity)edit.getProperty("-17053");
                    if (distAff != null) {
                        distAff.clearAllVersions();
                    }

                    try {
                        final String fhostNameLevel = (String)edit.getProperty("-1032");

                        final Affinity fDistAff = new Affinity(fhostNameLevel);
                        
                        // If the model already holds an affinity, its versions are cleared and the
                        // host-level systems are OR-ed into it. That changes the stored object,
                        // not a copy.
                        if (distAff == null) {
                            distAff = fDistAff;
                        } else {
                            distAff.or(fDistAff.systems());
                        }

                        // If no features are set, allow all features.
                        if (distAff.allClear(2) ) {
                            distAff.setAllFeatures();
                        }

                        final Affinity fDistAffFinal = distAff;
                        if (e.isTracing(classOf.Detail)) {
                            e.print("Afinity used for filtering Situations: " + distAff);
                        }
                        
    					// The list is filled off the UI thread. Until the completion runnable
    					// runs, situationNameArray() returns null because populatingSitNames stays
    					// true.
    					new Thread () {
                            public void run() {
        
                                Function e1 = unit.entry(entryOf.Public, "getSituationNamesThread");
                                try {
                                
                                //
                                //  Get the list of *all* Situation definitions.
                                //
                                final Array sitNamesContainer = SituationHelper.GetSituationNames(fhostNameLevel, false);
                                PBased sitDef = null;
                                SituationFormula sitFormula = null;
                                boolean isReflexive = false;    
                                final String sitName = (String)edit.getProperty("-1020");
    
                                Affinity systemAffs = null;
                                
                                if (sitNamesContainer != null) {
                                    for (final Enumeration elems = sitNamesContainer.elements() ; (elems.hasMoreElements());) {
                                        sitDef = (PBased)elems.nextElement();
                                        final String nextSitName = (String)sitDef.getProperty("-1020");
        
                                        // A situation counts as correlated only when "*HNODE"
                                        // appears after position 0. A match at index 0 is not
                                        // counted.
                                        final boolean isCorrelatedSit = ((String)sitDef.getProperty("-17007a")).indexOf("*HNODE") > 0;
        
            							if (e1.isTracing(classOf.Detail)) {
                							e1.print( "...Check sit: " + nextSitName + ", isCorrelated: " + isCorrelatedSit);
                						}
                                        
                                        // A correlated candidate is offered only when the
                                        // situation being edited is correlated too.
                                        if (iAmCorrelated || !isCorrelatedSit) {
                                        
                                            //
                                            //  Skip the situation being edited.
                                            isReflexive = nextSitName.equals(sitName);
                                            if (e1.isTracing(classOf.Detail)) {
                                                e1.print( "......self reference: " + isReflexive);
                                            }
        
                                            if (!isReflexive) {
                                                boolean isEmbedded = false;
                                                /*
                                                 * Test that we are not embedded 1 level (that is, used in this situation
                                                 * formula).  If we are built using this situation, we MUST NOT be used in an
                                                 * until expression.
                                                 */
                                                sitFormula = (SituationFormula)edit.getProperty("-17007b");
                                                if (sitFormula != null) {
                                                    isEmbedded = sitFormula.getEmbeddedSitNames().contains(nextSitName);
                                                }
                                                
                                                if (e1.isTracing(classOf.Detail)) {
                                                    e1.print( "......Level 1 embed: " + isEmbedded);
                                                }
        
                                                //
                                                //  Test whether we are a candidate for being included in this dropdown.
                                                //  We need to filter using a number of criteria.
                                                if (!isEmbedded) {
                                                    systemAffs = SituationHelper.CalculateSituationAffinity(sitDef);
                                                    Affinity platforms = systemAffs.systems();
                                                    
                                                    if (e1.isTracing(classOf.Detail)) {
                                                        e1.print( "......sitAffinity: " + systemAffs);
                                                    } // if (e1.isTracing(classOf.Detail)
                                                    
                                                    // Situation must work on ALL platforms, otherwise compare its 
                                                    // platform to the platform of the situation being edited. 
                                                    if (systemAffs.allSet(0) || platforms.equals(fDistAffFinal.systems())) {
                                                        if (e1.isTracing(classOf.Detail)) {
                                                            e1.print( "......passes system filter");
                                                        } // if (e1.isTracing(classOf.Detail))
                                                    
                                                        //
                                                        //  The situation must have all features set, or its
                                                        //  features must be a proper set of those of the
                                                        //  situation being edited.
                                                        if (systemAffs.allSet(2) || 
                                                            systemAffs.properSetOf(fDistAffFinal, 2)) {
                                                            if (e1.isTracing(classOf.Detail)) {
                                                                e1.print( "......passes features filter, added to set.");
                                                            } // if (e1.isTracing(classOf.Detail)
                                                            
                                                            // Situation location is within the sets we've configured.
                                                            sitNames.pushBack(nextSitName);
                                                        } // if (...properSetOf...
                                                    } // if (systemAffs.allSet(0) || ...
                                                } // if (!isEmbedded
                                            } // if (!isReflexive)
                                            
                                        } // if (iAmCorrelated || !isCorrelated)
                                        
                                    }  // for  (final Enumeration elems =
                                }  // if sitnamesContainer...
                                
                                final String fCurrentSit = (String)edit.getProperty("-1022");
                                if (fCurrentSit != null) {
                                    // The name under "-1022" is removed after filtering, in
                                    // addition to the self check on "-1020" inside the loop.
                                    sitNames.remove(fCurrentSit);    // Remove current situation from until expression list.
                                }
        
                                // Cleared on the worker thread before the UI callback runs. A new
                                // request made in this gap starts another build.
                                populatingSitNames = false;
    
                                //
                                //  Clear the busy state on the UI thread and
                                //  report completion to the observer.
                                SwingUtilities.invokeLater(new Runnable () {
                                    public void run() {
                                        UIFeedbackMgr.setForegroundBusy(basePane, false, true, false);
                                        edit.putProperty("-17051", " ");
                                        observer1.operationCompleted(null);
                                        }
                                });
                                } catch (Exception ex) {
                                    if (e1.isTracing(classOf.Error)) {
                                        e1.print( "Exception populating Until Panel: " + ex);
                                    }
                                    sitNames = new Array();
                                    populatingSitNames = false;
                                    SwingUtilities.invokeLater(new Runnable () {
                                        public void run() {
                                            UIFeedbackMgr.setForegroundBusy(basePane, false, true, false);
                                            edit.putProperty("-17051", " ");
                                            observer1.operationFailed(null);
                                        }
                                    });
                                }
                            }  
    					}.start(); // End of Thread
                    }
                    catch (Exception ex) {
                        if (e.isTracing(classOf.Error)) {
                            e.print( "Exception populating Until Panel on Activate: " + ex);
                            }
                        
                        populatingSitNames = false;
                        sitNames = new Array();    
                        observer.operationFailed(null);

                        } // Catch exception
                    }
                } else {
                    observer.operationCompleted(null);
                }
            }
            e.exit();    
        }
        
        
    
    public void situationDataChanged(SituationDataChangedEvent sdce) {
        /**
         * This is the listener method for changes to data within the panel
         * made by an end user.  Note that this is not for PBased property
         * change events, see 'propertyAdded()' and 'propertyChanged()';
         */
        updateStateFromComponent();
	}

    /**
     * Listeners are removed first, while dataPane and the model can still be reached. After that
     * the panes are released.
     */
    public void cleanup() {
        
        Function e = unit.entry(entryOf.Public,
                                      "cleanup()");
        removeSyncListeners();

        setClientAdapter(null);

        pool = null;

        if ( null != basePane ) {
             basePane.removeAll();
             basePane = null;
        }

        if (null != dataPane) {
            dataPane.cleanup();
            dataPane.removeAll();
            dataPane = null;
        }

        super.cleanup();
        e.exit();
    }


	private void layoutEditor() {

        Function e = unit.entry(entryOf.Private,
                                      "layoutEditor()");
		Bundle bundle = KfwBundle.getBundle();

		Font borderFont = new Font("Dialog", Font.PLAIN, 12);

		basePane = new JPanel( new BorderLayout() );

		/* give the base panel spacing so the dataPane won't bump the wall.  */
		basePane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// The panel layout is loaded from a serialized resource, and the rest of the class assumes
		// this result is not null.
		dataPane = (CPanel)bundle.getPanel("panels/situationuntilpanel.ser", false);

		dataPane.setBorder(BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							bundle.getString("KFWc0081"),
							TitledBorder.LEFT,
							TitledBorder.DEFAULT_POSITION,
							borderFont,
							Colors.borderTextForeground() ));

		/* We shrink the dataPane with a custom minimum size */
		dataPane.setMinimumSize(new Dimension (0, 0));

  		basePane.add(dataPane, BorderLayout.NORTH);
        e.exit();
	}
    
	protected void removeSyncListeners() {
		Function e = unit.entry(entryOf.Private,
                                      "removeSyncListeners()");
		// The flag makes removal idempotent and pairs it with addSyncListeners.
		if ( true == listenersSet ) {
            if ( null != dataPane ) {
			    CPanelHandler classobj = dataPane.getClassHandler();
			    if ( classobj instanceof SituationDataChangeNotifier ) {
				    ((SituationDataChangeNotifier)classobj).removeSituationDataChangeListener(this);
                }
            }

         	PBasedModel edit = getEditModel();
			if ( null != edit )
				edit.removePBasedListener(this);

			listenersSet = false;
		}
        e.exit();
	}

    protected void addSyncListeners() {
        
        Function e = unit.entry(entryOf.Private, "addSyncListeners()");
		// dataPane must already exist here; layoutEditor creates it in the constructor.
		if (true != listenersSet) {
			CPanelHandler classobj = dataPane.getClassHandler();
            if (classobj instanceof SituationDataChangeNotifier) {
                ((SituationDataChangeNotifier)classobj).addSituationDataChangeListener(this);
                }
            PBasedModel edit = getEditModel();
            if (null != edit) {
                edit.addPBasedListener(this);
                }

            listenersSet = true;
            }
        e.exit();
	}


    public Object getComponent() {

        return basePane;
	}


    public void updateStateFromComponent() {

        Function e = unit.entry(entryOf.Public,
                                      "updateStateFromComponent()");
        // Before activation the pool may not hold the model's values yet, so it is loaded from the
        // edit state first.
        if (!activated)
              updateFromEditState();

		PBasedModel edit = getEditModel();
		if ( edit != null && pool != null ) {
            //
            // Get the current data from their data source
            //
			dataPane.getData();
            //
            // Save the Until expression section from the JPanel data
            // source to the current editModel.
            //
			String sitUntilExpr =
        	      (String)pool.getCurrentValue("SIT_UNTIL_SELECTED_SIT");
		    // A blank or whitespace-only selection removes the until expression instead of storing
		    // it.
		    if (sitUntilExpr!= null && sitUntilExpr.trim().length() > 0 ) {
				edit.putProperty("-17020",
                                 sitUntilExpr);
            } else {
				edit.removeProperty("-17020");
            }
            //
            // Save the Until duration section from the JPanel data
            // source to the current editModel.
            //
			Boolean durationApex =
                     (Boolean)pool.getCurrentValue("SIT_UNTIL_TIME_CHECKBOX");
			if (durationApex.booleanValue()) {
                // Only reached when the time checkbox is set; the duration value is assumed
                // present. A missing value would fail on unboxing.
                int eduration =
                    ((Integer)pool.getCurrentValue("SIT_UNTIL_EXPIRE_DURATION")).intValue();
                StringBuffer time = new StringBuffer();
                //
                // Turn the number of seconds in 'eduration' into
                // formatted dd:hh:mm:ss for the editModel.
                //
                Integer days = new Integer(eduration / (60*60*24));
                eduration = eduration % (60*60*24);
                Integer hours = new Integer(eduration / (60*60));
                eduration = eduration % (60*60);
                Integer minutes = new Integer(eduration / (60));
                eduration = eduration % (60);
                Integer seconds = new Integer(eduration);

                String sDays = days.toString();
                String sHours = hours.toString();
                String sMinutes = minutes.toString();
                String sSeconds = seconds.toString();

                // Ensure hours, minutes and seconds are 2 characters long
                if (sHours.length() == 1) sHours = "0" + sHours;
                if (sMinutes.length() == 1) sMinutes = "0" + sMinutes;
                if (sSeconds.length() == 1) sSeconds = "0" + sSeconds;

                time.append(sDays);
                time.append(":");
                time.append(sHours);
                time.append(":");
                time.append(sMinutes);
                time.append(":");
                time.append(sSeconds);

				edit.putProperty("-17021", time.toString() );
            } else {
				edit.removeProperty( "-17021" );
            }
		}
        e.exit();
	}


	public void validate() throws InvalidObjException {

        Function e = unit.entry(entryOf.Public, "validate()");

        e.exit();
    }


	public void updateFromEditState() {
	
        Function e = unit.entry(entryOf.Public, "updateFromEditState()");

        long apex;
		if ( null == pool )
			pool = new PBasedPanelDataPool();

		// The panel registers itself in the pool under the same key it stores in the model, so
		// panel components can reach it.
		pool.setInitialValue("-17050", this);

		PBasedModel edit = getEditModel();
		if ( edit != null ) {
			//
            // Load the Situation until expression (from editModel)
            // into the JPanel data source.
			String sitUntilExpr = (String)edit.getProperty("-17020");
			String sitUntilTime = (String)edit.getProperty("-17021");

			// An empty or missing expression unticks the situation checkbox and leaves any
			// selected situation in the pool unchanged.
			if ( null == sitUntilExpr ||  0 == sitUntilExpr.length()) {
				pool.setInitialValue("SIT_UNTIL_SIT_CHECKBOX", new Boolean(false));
			} else {
				pool.setInitialValue("SIT_UNTIL_SIT_CHECKBOX", new Boolean(true));
				pool.setInitialValue("SIT_UNTIL_SELECTED_SIT", sitUntilExpr);
            }
			if (null == sitUntilTime || 0 == sitUntilTime.length()) {
				pool.setInitialValue("SIT_UNTIL_TIME_CHECKBOX", new Boolean(false));
			} else {
				// take the clock element of "dd:hh:mm:ss" and turn it into an int.
				pool.setInitialValue("SIT_UNTIL_TIME_CHECKBOX", new Boolean(true));

                Integer durationI = null;
				int days;
				int hours;
				int minutes;
				int seconds;

				// Accepts both "dd:hh:mm:ss" (4 fields) and "hh:mm:ss" (3 fields, days taken as
				// 0). With fewer than 3 fields durationI stays null and no duration is loaded.
				// With more than 4 fields, days is 0 and the first three fields are read as hours,
				// minutes and seconds.
				StringTokenizer periods = new StringTokenizer(sitUntilTime, ":");
				int periodCount = periods.countTokens();

				if (periodCount >= 3) {
					if (periodCount == 4) {
					        days  = Integer.valueOf(periods.nextToken()).intValue();
					}else {
						days = 0;
                    }

					hours        = Integer.valueOf(periods.nextToken()).intValue();
					minutes      = Integer.valueOf(periods.nextToken()).intValue();
					seconds      = Integer.valueOf(periods.nextToken()).intValue();

					// The products are int arithmetic, so they can overflow before being widened
					// to long. The result is narrowed back to int for the pool.
					apex = seconds + (minutes * 60) + (hours * 60 * 60) + (days * 60 * 60 * 24);
						 		durationI = new Integer((int)apex);
				}
				if (durationI != null)
						 		pool.setInitialValue("SIT_UNTIL_EXPIRE_DURATION", durationI);
	        }
		}
		// Current values are reset to the initial ones, so any unsaved panel edits are lost.
		pool.setCurrentValuesFromInitial();
        e.exit();
	}


	/**
	 *	This is the listener method for changes to data within the model not made by
	 *	an end user (e.g. a script). Note that this is not about end user modifications
	 *	to within the panel, see 'situationDataChanged()' for that.
     * 
     * Calculate the Situation Affinity and add it to the EditModel
	 */
	public void propertyAdded(PBasedEvent e) {
		handlePropertyChange(e);
	}

	/**
	 * This is the listener method for changes to data within the model not made by
	 * an end user (e.g. a script). Note that this is not about end user modifications
	 * to within the panel, see 'situationDataChanged()' for that.
     * 
     * Calculate the Situation Affinity and replace it in the EditModel
     * 
	 */
	public void propertyChanged(PBasedEvent e) {
		handlePropertyChange(e);
    }

	public void propertyRemoved(PBasedEvent e) {
    	// intentionally blank
	}
    
	private void handlePropertyChange(PBasedEvent pBasedEvent) {
        
        Function e = unit.entry(entryOf.Public,
                                      "handlePropertyChange(PBasedEvent)");
        String key = (String)pBasedEvent.getProperty("-15030");

        PBasedModel edit = getEditModel();
		// Only a change to "-17050" by someone other than this panel recalculates features. It
		// also drops the cached name list so it is rebuilt on next need. A build already running
		// keeps its list.
		if (key.equals("-17050") && edit.getProperty("-17050") != this) {
            calculateFeatures();
            if ((populatingSitNames == false) && (sitNames != null)) {
                // Throw away the list of situation names, we'll build again on next need.
                sitNames.clear();
                sitNames = null;
            }
		}
        e.exit();
	}

    private void calculateFeatures() {
        
        Function e = unit.entry(entryOf.Public,
                                      "calculateFeatures()");
       
        PBasedModel edit = getEditModel();
        Affinity affinity = null;
        if (edit != null) {
            //
            // Get the current EditModel data into local variables
            //
            updateStateFromComponent();
            String refSituationName = (String)edit.getProperty("-17020");
    
    		if ( refSituationName != null && refSituationName.length() > 0) {
                // The definition lookup runs on the calling thread, with the busy cursor shown
                // around it.
                UIFeedbackMgr.setForegroundBusy(basePane, true, true, false);
    			PBasedModel refSituation = SituationHelper.GetSituationDefinition(refSituationName);
                UIFeedbackMgr.setForegroundBusy(basePane, false, true, false);
                
    			if (refSituation != null) {
                   affinity = SituationHelper.CalculateSituationAffinity(refSituation);
                   // Only the features of the referenced situation are kept; its system bits are
                   // cleared before storing.
                   affinity.clearAllSystems();
                }
    		}
    		// With no until situation, or if its definition cannot be found, the derived affinity
    		// is removed from the model.
    		if ( null != affinity ) {
        		edit.putProperty("-17056", affinity);
            } else {
        		edit.removeProperty("-17056");
            }
        }        
        
        e.exit();    
    }
    
	static Unit unit = null;
    private transient boolean	 activated = false;
	private transient boolean listenersSet  = false;

    transient Array sitNames = null;
    transient boolean populatingSitNames = false;            

	//
	// User Interface components.
	//
	transient JPanel basePane;
	private transient CPanel dataPane;
    private transient PBasedPanelDataPool pool;

    private static final Bundle bundle = KfwBundle.getBundle();
    private static final java.util.ResourceBundle msgBundle = java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    
    private static String[] dlgParms = { bundle.getString("MNSO_SSITTEXT") };
    private static String plsWaitText =   FixMessageFormat.format(msgBundle.getString("MANAGED_NODES_WAIT"), dlgParms );
    
    static {
        // unit is used by every traced method, including the constructor, so it must be set when
        // the class is loaded.
        if (unit == null) {
            unit = new Unit("SituationUntilPanel",
                 "candle.fw.pres.dialogs",
                 "1.15");
        }
    }
}
