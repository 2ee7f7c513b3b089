package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handler for the panel that selects a situation and the managed
 * systems it is distributed to.
 */
public class CorrelatedSituationSelectionPanelHandler extends CPanelBaseHandler  
	implements ListSelectionListener
{
	static Unit unit = null;
	static
	{
		unit = new Unit(
			"CorrelatedSituationSelectionPanelHandler",
			"candle.fw.pres.dialogs",
			"1.2");
    }


	/**
	 * A list row: the name shown by toString, the description text, and the distribution array for
	 * one situation.
	 */
	private class SitListItem
	{
		private String  sitName;
		private String  sitDescription;
		private Array   sitDistr;

		public SitListItem(String name, String desc, Array dist)
		{
			sitName = name;
			sitDescription = desc;
			sitDistr = dist;
		}

		public String sitName()
		{
			return sitName;
		}

		public String sitDescription()
		{
			return sitDescription;
		}
		
		public Array distribution()
		{
			return sitDistr;
		}
		
		public String toString()
		{
			return sitName; 
		}
		
		/**
		 * Compares by situation name only; this is a separate method, not an override of equals.
		 */
		public boolean isEqual(Object o)
		{
			if (o instanceof SitListItem)
			{
				return ((SitListItem) o).sitName().equals(sitName);
			}
			else
			{
				return false;
			}
		}
	} // end class SitListItem

	private static final String SITNAMES_LIST           = "SIT_NAME_LIST";
	private static final String MGDSYSNAMES_LIST        = "MGD_SYS_LIST";
	private static final String SIT_SCROLLER            = "SIT_SCROLLER";
	private static final String MGD_SYS_SCROLLER        = "MGD_SYS_SCROLLER";
	private static final String SIT_DESCRIPTION         = "SIT_DESCRIPTION"; 
	private static final String CAPACITY_MSG            = "CAPACITY_MSG";
	private static final String SIT_NAME_PANEL          = "SIT_NAME_PANEL";
	private static final String MGD_SYS_PANEL           = "MGD_SYS_PANEL";
	private static final String DESCRIPTION_PANE        = "DESCRIPTION_PANEL";
    
	public static final String SELECTED_SITS = "SELECTED_SITS";
	public static final String PRESELECTS    = "PRESELECTS";
	public static final String NUM_SELECTS   = "NUM_SELECTS";

	public static final String CURRENT_SITNAME   = "CURRENT_SIT_NAME";

	/* the panel the KjrPanel tree parser created for us */
	private CPanel cPanel = null;

	private Bundle      bundle;
	private ResourceBundle msgBundle;
	private JPanel      basePane;
	private JPanel      sitNamePanel;
	private JPanel      mgdSysPanel;
	private JPanel      descriptionPane;
	private JList       situationList;
	private JList       managedSystemList;
	private JScrollPane sitScroller ;
	private JScrollPane mgdSysScroller;
	private JLabel      sitDescriptionText;
	private JLabel      sitCapacityMsg;
	private PBasedPanelDataPool thePool;
	private DefaultListModel sitModel = null;
	private DefaultListModel mSysModel = null;
	private JButton     OKButton = null;

	private InUseSystemRenderer myCellRenderer = null;

	private Array       preselects = null;

	private String currentSitName = "";

	private String selectedSitName = "";

	static class InUseSystemRenderer extends DefaultListCellRenderer
	{
		private final CorrelatedSituationSelectionPanelHandler owner;

		InUseSystemRenderer(CorrelatedSituationSelectionPanelHandler owner)
		{
			this.owner = owner;
		}

		public Component getListCellRendererComponent(JList list, Object value, 
			int index, boolean isSelected, boolean cellHasFocus) 
		{
			Component comp = super.getListCellRendererComponent(list, value, 
				index, isSelected, cellHasFocus);
        
			// Preselects hold pairs of situation name and node, so a system shows blue only when
			// it was preselected for the situation now chosen in the left list.
			Pair myPair =  new Pair (owner.selectedSitName, value.toString());
			if (null != owner.preselects && owner.preselects.contains(myPair))
			{
				((JLabel) comp).setForeground(Color.blue);
			}
			else
			{
				((JLabel) comp).setForeground(Color.black);
			}     
			// Applied after the blue or black choice so the selection colours override the
			// preselect colour on selected rows.
			if (isSelected) 
			{
				comp.setForeground(list.getSelectionForeground());
				comp.setBackground(list.getSelectionBackground());
			}

			return comp;
		}
	} // end class InUseSystemRenderer

    
    /**
	 * constructs new CorrelatedSitutaionSelectionPanelHandler object.
	 */
	public CorrelatedSituationSelectionPanelHandler()
	{
		Function f = null;
		f = unit.entry(entryOf.Public,"CorrelatedSitutaionSelectionPanelHandler");
		bundle = KfwBundle.getBundle();
		msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		f.exit();
	}

    
	/*
	 * Tells the KjrPanelBase that the KjrPanel instance is constructed, and the panel
	 * is essentially all setup, and ready to run. Note that this means
	 * that the data pool has NOT been handed in yet - the setData()
	 * method will be called after this one.
	 */
	public void afterPanelBuilt()
	{
		Function f = null;
		f = unit.entry(entryOf.Public,"afterPanelBuilt");
		super.afterPanelBuilt();
		//get a reference to the KjrPanel.
		cPanel = (CPanel)tPanel();

		situationList = (JList)cPanel.getComponent(SITNAMES_LIST );
		situationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		managedSystemList = (JList)cPanel.getComponent(MGDSYSNAMES_LIST );
		managedSystemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		sitScroller = (JScrollPane)cPanel.getComponent(SIT_SCROLLER);
		mgdSysScroller = (JScrollPane)cPanel.getComponent(MGD_SYS_SCROLLER);
		sitDescriptionText = (JLabel)cPanel.getComponent(SIT_DESCRIPTION);
		sitCapacityMsg = (JLabel) cPanel.getComponent(CAPACITY_MSG);

		sitNamePanel = (JPanel)cPanel.getComponent(SIT_NAME_PANEL);
		mgdSysPanel = (JPanel)cPanel.getComponent(MGD_SYS_PANEL);
		descriptionPane = (JPanel)cPanel.getComponent(DESCRIPTION_PANE);

		// JList hard to do scolling with initial preferred size.  
		// It picks up preferred size after list is filled we presume
		// So we set policy to as needed for both
		sitScroller.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sitScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		mgdSysScroller.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mgdSysScroller.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		f.exit();
	}
    
	/*
	 * PRECONDITIONS: constructor called, and afterPanelBuilt() also called on basepanel.
	 *  or, setData has been called more then once.
	 *
	 * POSTCONDITIONS: The specified object (which is a PBasedPanelDataPool)
	 * becomes the pool this panel reads its initial values from and
	 * writes its results to.
	 * If setData was called before, the previous DataPool will be replaced (CAUTION).
	 *
	 * @param   oData
	 *  Must be a PBasedPanelDataPool object containing the data to apply to this panel.
	 */
	public	void	setData(Object oData)
	{
		Function f = null;
		f = unit.entry(entryOf.Public,"setData(Object)");
		if (oData instanceof PBasedPanelDataPool)
		{
			thePool = (PBasedPanelDataPool)oData;
			super.setData(oData);
	      
			// Determine if this for adding a new situation or for editing
			// existing one -- method of communication for now   
			currentSitName = (String)thePool.getInitialValue(CURRENT_SITNAME);
			// An empty name means a new situation is being added, so every situation is a
			// candidate and only the circular check can drop one.
			if (null == currentSitName)
			{
				currentSitName = "";
			}
	            
			OrderedSet map = getSitNames();

			// Populate the list
			sitModel = new DefaultListModel();

			Enumeration keys = map.elements(); 

			while (keys.hasMoreElements())
			{
				Object obj = keys.nextElement();
				sitModel.addElement(obj);
			}

			situationList.setModel(sitModel); 
			situationList.setVisibleRowCount(20); 
            
			// Taken after the model is set and the visible row count is 20, so the size matches
			// the filled list; the managed system list's view area is then given the same size.
			Dimension dim = situationList.getPreferredSize();
			situationList.setMinimumSize(dim); 
			situationList.setMaximumSize(dim); 
			situationList.setSize(dim); 
			mgdSysScroller.getViewport().setPreferredSize(dim);
			managedSystemList.setMinimumSize(dim); 
			managedSystemList.setMaximumSize(dim); 
			managedSystemList.setSize(dim); 

			mSysModel = new DefaultListModel();
			managedSystemList.setModel(mSysModel);

			myCellRenderer = new InUseSystemRenderer(this);
			managedSystemList.setCellRenderer(myCellRenderer);

			dim = sitNamePanel.getPreferredSize();
			sitNamePanel.setMaximumSize(dim);
			sitNamePanel.setMinimumSize(dim);
			mgdSysPanel.setMaximumSize(dim);
			mgdSysPanel.setMinimumSize(dim);
            
			// Placeholder text sets a minimum label size before any description is shown; the
			// first selection then replaces it.
			sitDescriptionText.setText("Text For Sizing only");
			dim = sitDescriptionText.getPreferredSize();
			sitDescriptionText.setMinimumSize(dim);

			dim = descriptionPane.getPreferredSize();
			descriptionPane.setMinimumSize(dim);
			descriptionPane.setMaximumSize(dim);
            
			Array oldSelections =  (Array) 
				thePool.getInitialValue(PRESELECTS);

			//transform preselected situation attributes to pairs
			if (null != oldSelections)
			{
				preselects = new com.objectspace.jgl.Array();
	            
				for (Enumeration en = oldSelections.elements();
					en.hasMoreElements(); )
				{
					SituationAttribute mySit =
						(SituationAttribute) en.nextElement();
					Pair myPair = new Pair (mySit.sitName(), 
						mySit.atNode());
					preselects.add(myPair);
				}

			} // end if we had old selections

			// Listeners are added only after both models and the renderer exist, because
			// valueChanged reads mSysModel and the renderer reads preselects.
			situationList.addListSelectionListener(this);
			managedSystemList.addListSelectionListener(this);        

    	    // simulate a selection
    	    situationList.setSelectedIndex(0);

    	    // This local limit is never used; valueChanged reads NUM_SELECTS from the pool again
    	    // on each managed-system selection change.
    	    Integer maxNumSelects = (Integer) thePool.getInitialValue(NUM_SELECTS);
    	    if (null == maxNumSelects)
    	    {
    	    	maxNumSelects = new Integer(50);
    	    }

			OKButton = (JButton) thePool.getInitialValue("OK_BUTTON");
			if (null != OKButton)
			{
				// Starts disabled because no managed system is selected yet; valueChanged turns it
				// on once at least one is.
				OKButton.setEnabled(false);
			}
		}
		f.exit();
		return;            
	}

	private OrderedSet getSitNames()
	{
		Function f = null;
		f = unit.entry(entryOf.Public,"getSitNames()");
          
		// Sorted without regard to case, so the order the list shows does not depend on letter
		// case.
		OrderedSet map = new OrderedSet( new LessCollator(
			FW_Utility.makeIgnoreCaseCollator()));

		try
		{
			PBasedRequest request = RequestFactory.makeRequest("SITUATION",0,"","");

			Array results = null;

			Array targetNames = new Array();
			targetNames.add("-1020"); 
			targetNames.add("-17005"); 	
			targetNames.add("-1023"); 	
			request.putConstraint("-2007", targetNames);

 
			String myName = "";
			String myLabel = "";

			// Find the longest name in list and reset the list size 
			Font myFont =  situationList.getFont();
			FontMetrics myFontM = situationList.getFontMetrics(myFont);
			int maxStringLen = 0;
			int newWidth = 0;
        
			try
			{               
				request.execute();
			}
			catch (OperationException e)
			{
				if (f.isTracing(classOf.Error))
				{
					f.print("Exception caught retrieveing Sitnames from server: " + e);
				}
			}
	           
			// Reached even when execute failed; if getResult then gives null, elements() throws
			// and the outer catch returns the set collected so far, which may be empty.
			results = (Array)request.getResult();

			if (f.isTracing(classOf.Detail))
			{
				f.print("Situations received from Server: ");
			}
        	       
			for (Enumeration enumeration = results.elements();
			 enumeration.hasMoreElements(); )
			{
				PBased atrSet = (PBased)enumeration.nextElement();
                        
				myName = (String)atrSet.getProperty("-1020");
				myLabel = (String)atrSet.getProperty("-1023", "");
				Array sitAtoms = (Array)atrSet.getProperty("-17005");
    	        
				// Exclude sits we are running for same -- no circular sits links
				if (SituationHelper.IsSituationReferenceCircular(
					currentSitName, myName, null))
				{
					continue;
				}   
                  
				// check if we are adding/editing a sit we don't want in list
				if (myName.equals(currentSitName))
				{
					continue;
				}   

				// A situation with no "-17005" value is left out of the list, so only situations
				// that carry that array can be chosen.
				if (null != sitAtoms)
				{
					// only distributed situations are listed
					if (f.isTracing(classOf.Detail))
					{
						f.print("... sit: " + myName + ", description: " + myLabel);
					}
        	               
					map.add(new SitListItem(myName, myLabel, sitAtoms));  
	                        
					newWidth =myFontM.stringWidth(myName);
					if (newWidth > maxStringLen)
					{
						maxStringLen = newWidth;
					}
				}
				else if (f.isTracing(classOf.Detail))
				{
					f.print("... " + myName + ", bypassed -- it is not distributed.");
				}
			} // end for results

			// Set the minimum width of situationList to the longest name.
			Dimension retSize = situationList.getPreferredSize();
			// Keeps the preferred height but sets the width to the widest name in pixels; if no
			// situation is listed the minimum width becomes 0.
			retSize.width = maxStringLen;
			situationList.setMinimumSize(retSize);
		}
		catch (Exception e)
		{

			// errors leave the set with the situations collected so far
		}
		// Runs on both the normal and the failing path, since the catch above does not return.
		SituationHelper.FlushSituationCache();
		return (OrderedSet) f.exitFunction(map);
	}

	/**
	 * Handles the ListSelection events for the situation list and the
	 * managed system list
	 *
	 * @param  evt	event instance
	 */
	public void valueChanged(ListSelectionEvent evt) 
	{
		Function f = null;
		f = unit.entry(entryOf.Public,"valueChanged(ListSelectionEvent)");

        
		if(!evt.getValueIsAdjusting()) 
		{

			if (evt.getSource() == situationList)
			{
				// Single selection mode means at most one index; with no selected row the
				// managed system list is only emptied, since the model lookup below needs a row.
				int i = situationList.getSelectedIndex();

				mSysModel.clear();
				if (i < 0)
				{
					f.exit();
					return;
				}

				SitListItem mySit = (SitListItem) 
					(situationList.getModel()).
					getElementAt(i);
    
				selectedSitName = mySit.sitName();
                    
				sitDescriptionText.setText(
					NamedAttributeHelper.resolveText(mySit.sitDescription));
        
				OrderedSet myAtoms = getAtomicDistribution(mySit.distribution()); 

				for (Enumeration keys = myAtoms.elements(); 
					keys.hasMoreElements(); )
				{
					Object atom = keys.nextElement();
					mSysModel.addElement(atom);
				}
			} // end if the situationList had a selection  
			else // responding to the selection in the managed List
			{
				int myArray [] = managedSystemList.getSelectedIndices();
				int listCnt = myArray.length;
				Integer maxNumSelects = (Integer)
					thePool.getInitialValue(NUM_SELECTS);
				if (maxNumSelects == null)
				{
					maxNumSelects = new Integer(50);
				}   
				// a negative maximum means no limit; going over the limit clears the selection
				if (maxNumSelects >= 0 && listCnt > maxNumSelects)
				{
					// Walks the indices captured before any removal, so each one still names a row
					// that was selected when the event fired.
					for (int i = listCnt - 1; i > -1; i--)
					{
						managedSystemList.removeSelectionInterval(myArray[i], myArray[i]);
					}
				}

				if (null != OKButton)
				{
					// Read after any removal so the OK button reflects the selection that remains,
					// not the count that broke the limit.
					int [] selections = managedSystemList.getSelectedIndices();
					OKButton.setEnabled(selections.length > 0);
				}
			}
		}
		f.exit();
	} // end valueChanged

	private OrderedSet getAtomicDistribution(Array system)
	{
		Function f = null;
		f = unit.entry(entryOf.Public,"getAtomicDistribution(Array)");
		OrderedSet myAtoms = new OrderedSet(
			new LessCollator(FW_Utility.makeIgnoreCaseCollator())
			); 

		for (Enumeration keys = system.elements(); 
			 keys.hasMoreElements(); )
		{
			Object atom = keys.nextElement();
			String managedsystem = (String) atom;
			PBased theList =  ManagedSystemListHelper.GetManagedSystemList(managedsystem);

			// Some VB's are confused on what the "InUse" system names array reprents
			// So if we got no array -- the name itself is taken as an
			// atomic system
			Array runnableAtoms = (Array) theList.getProperty( 
				"-1043");

			if (runnableAtoms != null)
			{
				for (Enumeration anAtoms = runnableAtoms.elements(); 
					anAtoms.hasMoreElements();)
				{
					myAtoms.add(((PBased)
						anAtoms.nextElement()).getProperty(
						"-1020"));
				}
			}
			else
			{
				// When there is no such array the distribution name itself is treated as a single
				// system.
				myAtoms.add(managedsystem);
			}
		} // end for
            

		return (OrderedSet) f.exitFunction(myAtoms);
	}
        
    /**
     * Stores the selected situation@system attributes in the data pool
     * under SELECTED_SITS.
     */
    public void getData()
    {
		Function f = null;
		f = unit.entry(entryOf.Public,"getData");

    	Vector resultVec = new Vector();
		   
		// Needs a selected situation; the items are joined as "situation@system" strings, for
		// example "S1" with "NODE2" gives "S1@NODE2".
		String selSitName = ((SitListItem) sitModel.getElementAt(
			situationList.getSelectedIndex())).sitName();  
		int [] indices = managedSystemList.getSelectedIndices();
		for (int i = 0; i < indices.length; i++)
		{
			StringBuffer myPair = new StringBuffer(selSitName);
			myPair.append("@");
			myPair.append((String) mSysModel.elementAt(
				indices[i]));
			resultVec.add(new SituationAttribute(myPair.toString()));
        } 
        // Always stores a Vector, which is empty when no system is selected.
        thePool.setCurrentValue(SELECTED_SITS, resultVec);

		f.exit();        
    }
    
	/**
	 * this empties all panel contents, to save mem & prevent leaks.
	 */
	public void cleanup()
	{
		Function f = null;
		f = unit.entry(entryOf.Public,"cleanup()");
		super.cleanup();
    
		if (basePane != null)
		{
			basePane.removeAll();
			basePane = null;
		}
		if (cPanel != null)
		{
			cPanel.cleanup();
			cPanel = null;
		}

		// Listeners are removed before the models are cleared so that clearing them does not call
		// back into valueChanged.
		situationList.removeListSelectionListener(this);
		managedSystemList.removeListSelectionListener(this);

		sitModel.clear();
		mSysModel.clear();            
            
		sitModel = null;
		mSysModel = null;            
        
		situationList = null;
		sitScroller = null;
		mgdSysScroller = null;
		managedSystemList = null;            

		myCellRenderer = null;
    
		if (preselects != null)
		{
			preselects.clear();
			preselects = null;
		}

		cPanel = null;
		bundle = null;
		msgBundle = null;
		basePane = null;
		sitNamePanel = null;
		mgdSysPanel = null;
		descriptionPane = null;
		situationList = null;
		sitCapacityMsg = null;
		thePool = null;
		OKButton = null;
		currentSitName = null;
		selectedSitName = null;
		f.exit();
	}
    
} //end of CorrelatedSituationSelectionPanelHandler
