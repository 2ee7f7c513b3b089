/*
 * Builds a scrolling editor panel with an image-map viewer on the left and a settings area on the
 * right, and fills both from the edited adapter's type definition. The constructor runs init to
 * build the empty Swing tree. updateFromEditState then resolves the definition, creates the image
 * map and its viewer once, and registers this panel as the viewer's action listener. A region
 * click reaches actionPerformed, which maps the action command through the definition's selection
 * table to a page class name. createSettingsPage then creates and initializes that page, which is
 * shown in the settings pane. cleanup detaches the listener and releases every component
 * reference.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.SpeedometerAdapter;
import candle.fw.pres.adapters.ThermometerAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class manages the chart property window.
 */

public class StylePanel extends EditAdapter implements ChartConstants, ActionListener
{
	/**
	 * Trace unit from which each traced method opens a Function with entry and closes it with exit
	 * or exitFunction.
	 */
	static Unit unit = new Unit("StylePanel", "candle.fw.pres.dialogs", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * KfwBundle object.
	 */
    static private Bundle bundle  = KfwBundle.getBundle();

    /**
     * Root content panel, wrapped by scrollPane; the map column sits at WEST and rightPane at
     * CENTER.
     */
    private JPanel 			    		basePane;
    /**
     * Holds the image map viewer at CENTER; updateFromEditState empties it before re-adding the
     * viewer.
     */
    private JPanel 				mapPane;
    private JPanel 			    		rightPane;
    /**
     * Holds the current settings page; actionPerformed empties and refills it on each region
     * selection.
     */
    private JPanel 		    		settingsPane;
    /**
     * The component handed out by getComponent and getLayoutComponent; it is null once cleanup has
     * run.
     */
    private JScrollPane					scrollPane;

    /**
     * Adapter type definition that supplies the map class name, the preselected region and the
     * selection table. It keeps its last value when a later lookup finds nothing, and
     * actionPerformed reads it again on every click.
     */
    private PBasedModel                       def;
    /**
     * Created on the first updateFromEditState that finds a script name; the null test there stops
     * it being created twice.
     */
    private ImageMapViewerPanel         mapViewer;
    /**
     * Settings page now on display; createSettingsPage cleans up the previous one before replacing
     * it.
     */
    private  TabbedSettingsPanel        tabbedPage;
    /**
     * Set only by the gauge branches of createSettingsPage, and pushed back to the edit state by
     * updateStateFromComponent.
     */
    private RangePanel                   rangePage;
    private Dimension                    mapSize;
    /**
     * Image map panel whose class name comes from the definition; the viewer displays it.
     */
    private ImageMapPanel                    map;

    private Vector                       ctpList;

	/**
	 * StylePanel factory method.
	 * @return StylePanel
	 */
	public static StylePanel make ()
	{
		String call = "make()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		// Passing the new instance through exitFunction lets the trace record the returned value.
		return (StylePanel) function.exitFunction(new StylePanel());
	}


	/**
	 * StylePanel constructor.
	 */
	public StylePanel () throws NullPointerException
	{
		String call = "StylePanel()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		// Building the tree here means scrollPane and mapPane exist before any caller asks for the
		// component or calls updateFromEditState.
		init();

		function.exit();
	}

	/**
	 * @see candle.fw.pres.EditAdapter#updateFromEditState()
	 */
	public void updateFromEditState ()
	{
		String call = "updateFromEditState()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		// look up the adapter type definition of the edited adapter
		MutablePBased ps = getEditDef();

        // Stays null when there is no edit definition, which skips the type lookup below.
        String adapterTypeId = null;
		if (ps != null) 
			adapterTypeId = (String)ps.getProperty("-1021"); //$NON-NLS-1$

        String                 scriptFileName = null;
        String                 selectedKey   = null;
        PropertySet            selectionTable = null;

		if (adapterTypeId != null)
		{
		   // An unknown type id returns null here and leaves def as it was.
		   AdapterType at = AdapterTypeTable.getAdapterType(adapterTypeId);
		   if ( at != null )
		   {
			  def = (PBasedModel) at.getAdapterTypeDef();
		   }
		}

        // Graph
        if ( def != null )
        {
    	   // The three values are cast straight from the definition, so a property of another type
    	   // would throw ClassCastException.
    	   scriptFileName = (String)def.getProperty("-4244"); //$NON-NLS-1$
    	   selectedKey = (String)def.getProperty("-4246"); //$NON-NLS-1$
    	   selectionTable = (PropertySet)def.getProperty("-4245"); //$NON-NLS-1$

    	   // A script name and no existing viewer are both needed, so the map and viewer are built
    	   // only once; later calls just re-add the viewer and reselect the region.
    	   if ( scriptFileName != null && mapViewer == null )
    	   {
    	     try
    	     {
     		  // The class name is the package prefix plus the script name, so a script name of Foo
     		  // loads candle.fw.pres.dialogs.Foo.
     		  map = (ImageMapPanel)ObjectFactory.make("candle.fw.pres.dialogs." +scriptFileName); //$NON-NLS-1$
     		  mapViewer = (ImageMapViewerPanel)ObjectFactory.make("candle.fw.pres.dialogs.ImageMapViewerPanel"); //$NON-NLS-1$
     	      // Registering here routes region clicks in the viewer to actionPerformed.
     	      mapViewer.addActionListener(this);
    	     }
    	     catch(Exception e)
    	     {
    		   // A creation failure is only traced, and execution continues past the catch.
    		   if (function.isTracing(classOf.Error))
    			 function.print("Exception: Can not make image map panel " + scriptFileName + " or ImageMapViewerPanel"); //$NON-NLS-1$ //$NON-NLS-2$
    	     }

             // Emptying mapPane first leaves exactly one viewer in it after repeated calls.
             if ( mapPane != null )
                mapPane.removeAll();

             mapPane.add(mapViewer, BorderLayout.CENTER);

          	 mapViewer.setImageMap(map);
             // Highlights the region whose key the definition preselects.
             map.selectImageRegion(selectedKey);
          }
        }
 		function.exit();
	}

	/**
	 * Create the panels and initialize all Components.
	 */
	public void init()
	{
		String call = "init()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		// A 4-pixel empty margin around all content.
		basePane = new JPanel(new BorderLayout());
		basePane.setBorder (BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		// Put the base pane in a scroll pane to handle scrolling
		// Note: All additions to this frame should go to basePane, and not to scrollPane.
		scrollPane = new JScrollPane(basePane);
		// Only horizontal scrolling remains possible, so content taller than the view is clipped
		// rather than scrolled.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		
		// Stacks a 4-pixel strut above mapPane inside an etched frame with a 4-pixel outer margin.
		JPanel boxHolder = new JPanel();
		boxHolder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4,4,4,4), 
				BorderFactory.createEtchedBorder()));
		boxHolder.setLayout(new BoxLayout(boxHolder, BoxLayout.Y_AXIS));
		
		// Wrap the box in a BorderLayout panel, anchored at its top.
		JPanel containerPanel = new JPanel(new BorderLayout());
		// Placing the box at NORTH keeps it at its preferred height at the top instead of
		// stretching it to the full column height.
		containerPanel.add(boxHolder, BorderLayout.NORTH);

	    mapPane = new JPanel(new BorderLayout());

		settingsPane = new JPanel ();
	    settingsPane.setBorder(BorderFactory.createEmptyBorder());

	    boxHolder.add (Box.createVerticalStrut(4));
	    boxHolder.add (mapPane);

		rightPane = new JPanel(new BorderLayout());
		rightPane.setBorder(BorderFactory.createEmptyBorder());
		// WEST keeps the settings page at its preferred width, leaving any spare width of
		// rightPane empty.
		rightPane.add (settingsPane,BorderLayout.WEST);

	    basePane.add (containerPanel, BorderLayout.WEST);

	    basePane.add (rightPane,BorderLayout.CENTER);

	    function.exit();
	}


	/**
	 * Validate the edit state maintained in this panel.
	 * Nothing is checked here.
	 */
	public void validate() throws InvalidObjException
	{
	}

	/**
	 * Returns the scrolling container in which the charting panels 
	 * reside.
	 * @return the scroll pane container
	 */
	public Object getComponent()
	{
		// Same object as getLayoutComponent returns, so callers can use either.
		return scrollPane;
	}
	
	/**
	 * @see candle.fw.pres.Adapter#getLayoutComponent()
	 */
	public Object getLayoutComponent ()
	{
		return scrollPane;
	}
	
	
	/**
	 * @see candle.fw.pres.Adapter#updateComponentFromState()
	 */
	public void updateComponentFromState() 
	{
		String call = "updateComponentFromState()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);
		
		function.exit();
	}


	/**
	 * @see candle.fw.pres.Adapter#updateStateFromComponent()
	 */
	public void updateStateFromComponent()
	{
		// Either page may still be null, before any region has been chosen or when the page is not
		// a gauge page.
		if ( tabbedPage != null )
			tabbedPage.updateStateFromComponent();
		if ( rangePage != null )
			rangePage.updateStateFromComponent();
	}

	/**
	 * @see candle.fw.pres.Adapter#updateComponentFromModel(PBasedModel)
	 */
 	public void updateComponentFromModel(PBasedModel model)
	{
	}

	/**
	 * Clean up the state of this bean.
	 */
 	public void cleanup()
	{
		String call = "cleanup()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		// The superclass cleanup runs first, then the child components are torn down.
		super.cleanup();
        // detach the image map viewer from this panel
        if ( map != null )
          map.cleanup();
        if ( mapViewer != null )
        {
		  // Removing the listener stops the viewer calling actionPerformed on this released panel.
		  mapViewer.removeActionListener(this);
          mapViewer.removeAll();
          mapViewer.setImageMap(null);
        }
        if ( mapPane != null )
           mapPane.removeAll();
        if ( tabbedPage != null)
           tabbedPage.cleanup();
        if ( basePane != null )
        { 
           basePane.removeAll();
        }
        if ( rightPane != null )
           rightPane.removeAll();
        if ( settingsPane != null )
           settingsPane.removeAll();
        if ( basePane != null )
           scrollPane.removeAll();

        //release object references
		tabbedPage = null;
        // After these assignments getComponent returns null until init is called again.
        basePane = null;
        settingsPane = null;
        rightPane = null;
        def = null;
        mapSize = null;
        scrollPane = null;
	    map = null;
	    mapViewer = null;
	    mapPane = null;

	    // clear adapter for edit state
	    setClientAdapter(null);

		function.exit();
	}


	  /**
	   * Handles GraphicViewerEvents passed from the graphic viewer.
	   *
	   * @param actionEvent the event occurring in the graphic viewer
	   */
	  public void actionPerformed(ActionEvent actionEvent) throws NullPointerException
	  {
		String call = "actionPerformed(ActionEvent)"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

       // Shows a busy indicator over the scroll pane while the page is built; the matching call
       // further down clears it.
       UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true, true);

		((Component)actionEvent.getSource()).getName();
	        // Without a definition there is no selection table, so the click only toggles the busy
	        // indicator.
	        if (def != null)
	        {
    		   PropertySet            selectionTable = (PropertySet)def.getProperty("-4245"); //$NON-NLS-1$
    		   // The action command is the clicked region key, which the selection table maps to a
    		   // page class name. For example, if Plot maps to ChartInfoPanel, the call becomes
    		   // createSettingsPage with ChartInfoPanel and Plot.
    		   String scriptFileName = actionEvent.getActionCommand();

               String pageName = (String)selectionTable.getProperty(scriptFileName);
               // A region without an entry in the table leaves the current settings page as it is.
               if (pageName != null)
               {
                  try
                  {
	                // Exceptions from page creation are traced, and the pane is still refreshed
	                // afterwards.
	                createSettingsPage(pageName, scriptFileName);
                  }	
                  catch(Exception e)
                  {
                     if (function.isTracing(classOf.Error))
                        function.print("Exception: can not create " + pageName + " settings page"); //$NON-NLS-1$ //$NON-NLS-2$
                  }
                  // Removing the old page before adding the new one keeps a single page in
                  // settingsPane.
                  if ( settingsPane != null )
                     settingsPane.removeAll();
                  if ( settingsPane != null ) {
	                  // Weights of 1.0 with fill BOTH make the page fill the pane, anchored at the
	                  // top-left, with the INSETS0 margins.
	                  GridBagLayout gbLayout = new GridBagLayout();
	                  GridBagConstraints gbc = new GridBagConstraints();
	                  gbc.weightx = 1.0;
	                  gbc.weighty = 1.0;
	                  gbc.anchor = GridBagConstraints.NORTHWEST;
	                  gbc.fill = GridBagConstraints.BOTH;
	                  gbc.insets = ChartConstants.INSETS0;
	                  if ( tabbedPage != null )
	                      settingsPane.add(tabbedPage, gbc);
                  }
            }

            // Refresh the right side with the new settings
            rightPane.invalidate();
            // Validating after the swap lays out the new page before it is repainted.
            rightPane.validate();
            rightPane.repaint();
         }
         
         UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false, true);
         
		function.exit();
	 }
 

	/**
 	 * @param pageName
	 * @param regionName
	 */
	private void createSettingsPage (String pageName, String regionName)
	{
		String call = "createSettingsPage(String,String)"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Private, call);

	    // Released before creating the replacement so that its resources are freed even if
	    // creation fails.
	    if ( tabbedPage != null )
            tabbedPage.cleanup();

		if (function.isTracing(classOf.Detail))
			function.print("pageName: " + pageName + ", regionName: " + regionName); //$NON-NLS-1$ //$NON-NLS-2$

		try
		{
			// On failure the method returns early, and tabbedPage still refers to the page that
			// was just cleaned up.
			tabbedPage = (TabbedSettingsPanel)ObjectFactory.make("candle.fw.pres.dialogs." + pageName); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			if (function.isTracing(classOf.Error))
				function.print("Exception: can not create " + pageName + " settings page"); //$NON-NLS-1$ //$NON-NLS-2$

			function.exit();
			return;			
		}

        // Stays 0 unless the ChartInfoPanel and Plot branch reads it from the edit state.
        int             chartType = 0;
   	    MutablePBased ps             = getEditDef();
   	    MutablePBased editState      = this.getEditState();
	    // The edit state is bound before any type-specific init, so those init calls can see it.
	    tabbedPage.setState(editState);

        // The branch is chosen from the pair of page name and region name. A pair that matches no
        // branch skips type-specific init but still reaches the final refresh.
        if ( pageName.equals("ChartInfoPanel") && regionName.equals("Plot") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
           // The chart type is an Integer in the edit state. Values 0, 1, 3, 4 and 5 each pick a
           // label string and flag pair: bar and stacked bar pass true and true, pie passes false
           // and true, line and area pass false and false. Any other value makes no init call.
           chartType = ((Integer)editState.getProperty("-4201")).intValue(); //$NON-NLS-1$
           // BAR_CHART
           if ( chartType == 0 )
           {
               ((ChartInfoPanel)tabbedPage).init(ps, BAR_CHART_STR, true, true);
           }
           // STACKED_BAR
         else if ( chartType == 1 )
           {
             ((ChartInfoPanel)tabbedPage).init(ps, STACKBAR_CHART_STR, true, true);
           }
           
         // PIE_CHART
         else if ( chartType == 3 )
         {
           ((ChartInfoPanel)tabbedPage).init(ps, PIE_CHART_STR, false, true);
         }
         // LINE_CHART
         else if ( chartType == 4 )
         {
           ((ChartInfoPanel)tabbedPage).init(ps, LINE_CHART_STR, false, false);
         }
         // AREA_CHART
         else if ( chartType == 5 )
         {
           ((ChartInfoPanel)tabbedPage).init(ps, AREA_CHART_STR, false, false);
         }
        }
        else if ( pageName.equals("ChartTitlePanel") ) //$NON-NLS-1$
        {
          // Header, Footer and Value each choose their own label; only Header passes true as the
          // flag.
          if ( regionName.equals("Header") ) //$NON-NLS-1$
             ((ChartTitlePanel)tabbedPage).init(ps, HEADER_STR, true);
          else if ( regionName.equals("Footer") ) //$NON-NLS-1$
             ((ChartTitlePanel)tabbedPage).init(ps, FOOTER_STR, false);
          else if ( regionName.equals("Value") ) //$NON-NLS-1$
        	  ((ChartTitlePanel)tabbedPage).init(ps, VALUE_STR, false);
        }
        else if ( pageName.equals("ChartLegendPanel") && regionName.equals("Legend") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
             ((ChartLegendPanel)tabbedPage).init(ps);
        }
        else if ( pageName.equals("ChartAxisPanel") ) //$NON-NLS-1$
        {
          // Only the category axis receives the edit model; the value axis passes null.
          if ( regionName.equals("CategoryAxis") ) //$NON-NLS-1$
             ((ChartAxisPanel)tabbedPage).init(ps, XAXIS_STR, getEditModel());
          else if ( regionName.equals("ValueAxis") ) //$NON-NLS-1$
             ((ChartAxisPanel)tabbedPage).init(ps, YAXIS_STR, null);
        }
        else if ( pageName.equals("ChartLegendLabelPanel") && regionName.equals("Label") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
             ((ChartLegendLabelPanel)tabbedPage).init(ps, LEGEND_LABEL_STR);
        }
        else if ( pageName.equals("ChartLegendLabelPanel") && regionName.equals("Legend") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
             ((ChartLegendLabelPanel)tabbedPage).init(ps, LEGEND_LABEL_STR);
        }
        else if ( pageName.equals("ChartCategoryPanel") && regionName.equals("Category") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
             ((ChartCategoryPanel)tabbedPage).init(ps, CATEGORY_LABEL_STR, getEditModel());
        }
        else if ( pageName.equals("CircularGaugeScalePanel") && regionName.equals("Plot") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
			// Sub-panels that are added as extra tabs to the circular gauge scale page.
			GaugeScalePanel         scalePanel = null;
			CircularGaugeCenterPanel centerPanel      = null;
			GaugeNeedlePanel         needlePanel      = null;
			GaugeTickPanel           tickPanel        = null;
			String                   panelName        = null;

			// Cleared first so that a failed build does not leave an older range page behind.
			rangePage = null;
			try
			{
                 ((CircularGaugeScalePanel)tabbedPage).init(ps, editState);

                 // Initialize the Center Panel
                 panelName = new String("CircularGaugeCenterPanel"); //$NON-NLS-1$
                 // panelName is updated before each creation, so the error trace names the
                 // sub-panel that failed.
                 centerPanel = (CircularGaugeCenterPanel)ObjectFactory.make("candle.fw.pres.dialogs." //$NON-NLS-1$
                                                                               + panelName);

                 centerPanel.init(ps, editState);

                 // Tabs are added below only when the scale page exposes a tabbed panel here.
                 scalePanel = ((CircularGaugeScalePanel)tabbedPage).getPanel();

                 // Initialize the Needle Panel
                 panelName = new String("GaugeNeedlePanel"); //$NON-NLS-1$
                 needlePanel = (GaugeNeedlePanel)ObjectFactory.make("candle.fw.pres.dialogs." //$NON-NLS-1$
                                                                               + panelName);
                 needlePanel.init(ps, editState);

                 // Initialize the Tick Panel
                 panelName = new String("GaugeTickPanel"); //$NON-NLS-1$
                 tickPanel = (GaugeTickPanel)ObjectFactory.make("candle.fw.pres.dialogs." //$NON-NLS-1$
                                                                              + panelName);

                 // Initialize the Range Panel
                 panelName = new String("RangePanel"); //$NON-NLS-1$
                 rangePage = (RangePanel)ObjectFactory.make("candle.fw.pres.dialogs." //$NON-NLS-1$
                                                                              + panelName);

                 // The tick and range panels receive their init call with the filtered model only
                 // when the client adapter is a SpeedometerAdapter.
                 Adapter adapter = getClientAdapter();
         
                 if ( adapter instanceof SpeedometerAdapter )
                 {
                     PBasedModel model = ((SpeedometerAdapter)adapter).getFilteredModel();
                     ((GaugeTickPanel)tickPanel).init(ps, editState, model);
                     ((RangePanel)rangePage).init(ps, editState, model);
                 }

                 // Add the panel to the tabbed settings page
                 if ( scalePanel != null )
                 {
                    ((CircularGaugeScalePanel)tabbedPage).updateComponentFromState();
                    // Tabs are added in the order center, needle, tick, range, each refreshed from
                    // state right after it is added; the labels come from bundle keys.
                    scalePanel.addTab(bundle.getString("KFWz00110"), centerPanel.getDataPanel()); //$NON-NLS-1$
                    centerPanel.updateComponentFromState();

                    scalePanel.addTab(bundle.getString("KFWz00120"), needlePanel.getDataPanel()); //$NON-NLS-1$
                    needlePanel.updateComponentFromState();

                    scalePanel.addTab(bundle.getString("KFWz00141"), tickPanel.getDataPanel()); //$NON-NLS-1$
                    tickPanel.updateComponentFromState();

                    scalePanel.addTab(bundle.getString("KFWz00151"), rangePage.getDataPanel()); //$NON-NLS-1$
                    rangePage.updateComponentFromState();
                 }

			} // end try
			catch(Exception e)
			{
				// On failure the method returns here and skips the final updateComponentFromState.
				if (function.isTracing(classOf.Error))
					function.print("Exception: can not create " + panelName + " settings page"); //$NON-NLS-1$ //$NON-NLS-2$
	
				function.exit();
				return;			
			}
		}
        else if ( pageName.equals("LinearGaugeScalePanel") && regionName.equals("Plot") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
			// Same sequence as the circular gauge branch but with no center panel and a linear
			// tick panel.
			GaugeScalePanel         scalePanel = null;
			LinearGaugeTickPanel     tickPanel        = null;
			GaugeNeedlePanel         needlePanel      = null;
			String                   panelName        = null;

			rangePage = null;
			try
			{
                 ((LinearGaugeScalePanel)tabbedPage).init(ps, editState);

                 // As in the circular branch, a null panel skips all tab additions.
                 scalePanel = ((LinearGaugeScalePanel)tabbedPage).getPanel();

                 // Initialize the Needle Panel
                 panelName = new String("GaugeNeedlePanel"); //$NON-NLS-1$
                 needlePanel = (GaugeNeedlePanel)ObjectFactory.make("candle.fw.pres.dialogs." //$NON-NLS-1$
                                                                               + panelName);
                 needlePanel.init(ps, editState);

                 // Initialize the Tick Panel
                 panelName = new String("LinearGaugeTickPanel"); //$NON-NLS-1$
                 tickPanel = (LinearGaugeTickPanel)ObjectFactory.make("candle.fw.pres.dialogs." //$NON-NLS-1$
                                                                              + panelName);

                 // Initialize the Range Panel
                 panelName = new String("RangePanel"); //$NON-NLS-1$
                 rangePage = (RangePanel)ObjectFactory.make("candle.fw.pres.dialogs." //$NON-NLS-1$
                                                                              + panelName);

				// Here the filtered model comes from a ThermometerAdapter, and the init calls are
				// made only for that adapter type.
				Adapter adapter = getClientAdapter();
					     
					     if ( adapter instanceof ThermometerAdapter )
					     {
					         PBasedModel model = ((ThermometerAdapter)adapter).getFilteredModel();
					         ((LinearGaugeTickPanel)tickPanel).init(ps, editState, model);
					         ((RangePanel)rangePage).init(ps, editState, model);
					     }

                 // Add the panel to the tabbed settings page
                 if ( scalePanel != null )
                 {
                    ((LinearGaugeScalePanel)tabbedPage).updateComponentFromState();
                    // Tab order is needle, tick, range.
                    scalePanel.addTab(bundle.getString("KFWz00120"), needlePanel.getDataPanel()); //$NON-NLS-1$
                    needlePanel.updateComponentFromState();

                    scalePanel.addTab(bundle.getString("KFWz00141"), tickPanel.getDataPanel()); //$NON-NLS-1$
                    tickPanel.updateComponentFromState();
                    
                    scalePanel.addTab(bundle.getString("KFWz00151"), rangePage.getDataPanel()); //$NON-NLS-1$
                    rangePage.updateComponentFromState();
                 }

			} // end try
			catch(Exception e)
			{
				// A failure returns early, the same as in the circular branch.
				if (function.isTracing(classOf.Error))
					function.print("Exception: can not create " + panelName + " settings page"); //$NON-NLS-1$ //$NON-NLS-2$

				function.exit();
				return;			
			}
        }  // end if "LinearGaugeScalePanel" && regionName == "Plot")
        else if ( pageName.equals("GraphInfoPanel") && regionName.equals("Plot") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
          ((GraphInfoPanel)tabbedPage).init(ps, MAP_CHART_STR, getEditModel());
        }
        else if ( pageName.equals("TextAreaInfoPanel") && regionName.equals("Plot") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
          ((TextAreaInfoPanel)tabbedPage).init(ps);
        }
        else if ( pageName.equals("TerminalStylePanel") && regionName.equals("Plot") ) //$NON-NLS-1$ //$NON-NLS-2$
        {
          ((TerminalStylePanel)tabbedPage).init(ps, getClientAdapter());
        }

	    // Every path that reaches this point refreshes the new page's components from the bound
	    // state.
	    tabbedPage.updateComponentFromState();

		function.exit();
	}


	/**
	 * @see candle.fw.pres.EditAdapter#activate()
	 */
	public void activate()
	{
		String call = "activate()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		// The first activation starts the edit session; later activations only refresh the legend
		// label view.
		if ( !isActive() ) //Begin edit session
			super.activate();
        else if ( tabbedPage instanceof ChartLegendPanel )
        {
		  // The state is rebound and refreshed only when the selected tab is the legend label
		  // panel's own component.
		  Component comp = tabbedPage.getSelectedComponent();
          ChartLegendLabelPanel labelPanel = ((ChartLegendPanel)tabbedPage).getLegendLabelPanel();

          if ( comp.equals(labelPanel.getComponent()) )
          {
	        MutablePBased editState = this.getEditState();
		    tabbedPage.setState(editState);
		    labelPanel.updateComponentFromState();
		  }
        }
        else if ( tabbedPage instanceof ChartLegendLabelPanel )
          tabbedPage.updateComponentFromState();

		function.exit();
	}

    public ResourceGroup createResourceGroup()
    {
        String call = "createResourceGroup()"; //$NON-NLS-1$
        Function function = unit.entry(entryOf.Public, call);

		// The new group is stored under the property key below and also returned to the caller.
		ResourceGroup pres = new ResourceGroup ("STYLE"); //$NON-NLS-1$

        putProperty("-1031", pres); //$NON-NLS-1$

        return (ResourceGroup) function.exitFunction(pres);
    }

}
