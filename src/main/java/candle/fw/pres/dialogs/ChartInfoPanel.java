/*
 * Builds a settings tab where the user picks a bar chart type and a 2D or 3D effect and, when the
 * adapter type is 4, a duration in seconds on a slider. Every value is kept in a PBasedModel
 * fetched from the edited definition under "-1029". init must run first: it stores the definition
 * and model and creates only the controls its flags and the adapter type ask for.
 * updateComponentFromState reloads the model and pushes its values into those controls. The
 * listener callbacks write each user change straight back into the model, and cleanup drops the
 * component references before delegating to the superclass.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel is used by the chart dialog and allows modification of the following:
 * Chart Type - chosen from the bar chart types
 * Chart Effect - 2D or 3D
 * Chart Duration - length of time the monitor will run, only for adapter type 4
 */
public class ChartInfoPanel extends TabbedSettingsPanel implements
		ActionListener,
		ItemListener,
		ChangeListener,
		ChartConstants {

	/**
	 * Trace unit shared by all instances; each traced method opens a Function from it on entry and
	 * closes it with exit before returning.
	 */
	static Unit unit = null;

	static {
		unit = new Unit ( "ChartInfoPanel", //$NON-NLS-1$
		                  "candle.fw.pres.dialogs", //$NON-NLS-1$
		                  "1.5" ); //$NON-NLS-1$
	}

	private JPanel namePane, typePane, effectPane, sliderPane, basePane;
	private JComboBox cboxType;
	private JRadioButton rbtn2D, rbtn3D;
	private JSlider sldDuration;
	private JLabel lblDuration, lblSeconds, txtDuration;
	/**
	 * Read from the model key "-4201"; 4 adds the duration slider in init, and 6 makes
	 * updateComponentFromState leave the cached values and controls untouched.
	 */
	private int             adapterType;
	/**
	 * Set by init and never changed afterwards; the combo box and radio buttons exist only when
	 * these are true, and later methods touch those controls only under the same flags.
	 */
	private boolean             typeOption, effectOption;
	/**
	 * chartType, threeD and duration cache what updateComponentFromState read from the model
	 * before it copies them into the controls.
	 */
	private String 			chartType;
	private boolean			threeD;
	private int				duration;

	private static final Bundle bundle     = KfwBundle.getBundle();
	private static final Font borderTitleFont = new Font("SansSerif", Font.PLAIN, 12);  //$NON-NLS-1$

	/**
	 * Message pattern whose single argument is the slider value; setDuration formats it into the
	 * duration label.
	 */
	private static final String lblDur = bundle.getString("KFWcp0223"); //$NON-NLS-1$

	/**
	 * Creates an empty panel; the contents are built by init.
	 */
	public ChartInfoPanel() {
		final Function function = unit.entry ( entryOf.Public, "ChartInfoPanel()" ); //$NON-NLS-1$

		function.exit();
	}

	/**
	 * Builds the panel; the boolean parameters control which panels get created.
	 *
	 * @exception NullPointerException if either editDef or title is null
	 */
	public void init(final MutablePBased editDef, final String title, final boolean typeOption, final boolean effectOption) {
		final Function function = unit.entry ( entryOf.Public, "init(MutablePBased,String,boolean,boolean)" ); //$NON-NLS-1$

		// Both arguments are required because the model is read from editDef and the title names
		// the tab and the accessible context.
		if ( editDef == null || title == null ) {

			if (function.isTracing(classOf.Error)) {
				function.print("Exception: adapter or title text is null." ); //$NON-NLS-1$
			}
			throw new NullPointerException ();

		} else {
			this.editDef = editDef;
			// The model must hold an Integer under "-4201", since the cast and intValue below have
			// no null check.
			state = (PBasedModel) editDef.getProperty("-1029"); //$NON-NLS-1$
			this.title = title;
			getAccessibleContext().setAccessibleName(this.title);
			this.typeOption = typeOption;
			this.effectOption = effectOption;
			adapterType = ((Integer)state.getProperty("-4201")).intValue(); //$NON-NLS-1$
			this.typeOption = typeOption;
			this.effectOption = effectOption;
	
			setTabPlacement(3);
	
			basePane = new JPanel(new BorderLayout());
			basePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle"); //$NON-NLS-1$
			getAccessibleContext().setAccessibleDescription(msgBundle.getString("ACC_USE_ARROW_AND_SPACEBAR"));   //$NON-NLS-1$
	
			final JPanel central = new JPanel();
			central.setLayout(new BoxLayout(central, BoxLayout.Y_AXIS));
			// Placing the vertical stack at NORTH keeps the groups at their preferred height at
			// the top of the tab instead of stretching them.
			basePane.add(central, BorderLayout.NORTH);
	
			if ( this.typeOption ){
				typePane = new JPanel(new BorderLayout());
				typePane.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						bundle.getString("KFWcp0129a"), //$NON-NLS-1$
						TitledBorder.LEFT,
						TitledBorder.DEFAULT_POSITION,
						borderTitleFont,
						Colors.borderTextForeground() ));
	
				cboxType = new JComboBox();
				cboxType.setName("ChartInfoPanel.cboxType"); //$NON-NLS-1$
				cboxType.setEditable(false);
				cboxType.setToolTipText(bundle.getString("KFWcp0218")); //$NON-NLS-1$
				// Items are added in barChartTypes order, which doChartType relies on to turn the
				// selected string back into an index.
				for ( int i = 0; i < barChartTypes.length; i++)
					cboxType.addItem(barChartTypes[i]);
				// accessibility props
				cboxType.getAccessibleContext().setAccessibleName(
						bundle.getString("KFWcp0129a")); //$NON-NLS-1$
				cboxType.getAccessibleContext().setAccessibleDescription(
						bundle.getString("KFWcp0218")); //$NON-NLS-1$
				// add listener
				cboxType.addItemListener(this);
	
				// The item listener is registered only after the items are added, so the automatic
				// selection of the first item during filling never reaches doChartType.
				typePane.add(cboxType, BorderLayout.CENTER);
				central.add(typePane);
				central.add(Box.createVerticalStrut(4));
			}
	
			if (this.effectOption) {
				effectPane = new JPanel();
				effectPane.setLayout(new BoxLayout(effectPane, BoxLayout.X_AXIS));
				effectPane.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						bundle.getString("KFWcp0130"), //$NON-NLS-1$
						TitledBorder.LEFT,
						TitledBorder.DEFAULT_POSITION,
						borderTitleFont,
						Colors.borderTextForeground() ));
	
				rbtn2D = new JRadioButton(bundle.getString("KFWcp0219")); //$NON-NLS-1$
				rbtn2D.setName("ChartInfoPanel.rbtn2D"); //$NON-NLS-1$
				rbtn2D.setToolTipText(bundle.getString("KFWcp0219b")); //$NON-NLS-1$
				// accessibility props
				rbtn2D.getAccessibleContext().setAccessibleName(
						bundle.getString("KFWcp0219")); //$NON-NLS-1$
				rbtn2D.getAccessibleContext().setAccessibleDescription(
						bundle.getString("KFWcp0219b")); //$NON-NLS-1$
				// add listener
				rbtn2D.addActionListener(this);
	
				rbtn3D = new JRadioButton(bundle.getString("KFWcp0219a")); //$NON-NLS-1$
				rbtn3D.setName("ChartInfoPanel.rbtn3D"); //$NON-NLS-1$
				rbtn3D.setToolTipText(bundle.getString("KFWcp0219c")); //$NON-NLS-1$
				// accessibility props
				rbtn3D.getAccessibleContext().setAccessibleName(
						bundle.getString("KFWcp0219a")); //$NON-NLS-1$
				rbtn3D.getAccessibleContext().setAccessibleDescription(
						bundle.getString("KFWcp0219c")); //$NON-NLS-1$
				// add listener
				rbtn3D.addActionListener(this);
	
				// The group makes the two buttons mutually exclusive; this local variable hides
				// the chartType field only inside this block.
				ButtonGroup chartType = new ButtonGroup();
				chartType.add(rbtn2D);
				chartType.add(rbtn3D);
	
				effectPane.add(rbtn2D);
				effectPane.add(Box.createHorizontalStrut(4));
				effectPane.add(rbtn3D);
				effectPane.add(Box.createHorizontalGlue());
	
				central.add(effectPane);
				central.add(Box.createVerticalStrut(4));
			}

	        // Whether the slider exists is fixed here by the adapter type seen at init time; later
	        // methods check sldDuration for null rather than re-testing the type alone.
	        if (adapterType == 4) {
				final JPanel sldPane = new JPanel();
				sldPane.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						bundle.getString("KFWcp0220"), //$NON-NLS-1$
						TitledBorder.LEFT,
						TitledBorder.DEFAULT_POSITION,
						borderTitleFont,
						Colors.borderTextForeground() ));
				sldPane.setLayout(new BoxLayout(sldPane, BoxLayout.Y_AXIS));
	
				// Range 300 to 3600 seconds starting at 300; with snapping and minor ticks every
				// 100 counted from the minimum, a release lands on 300, 400, … 3600, so a drag to
				// 1249 settles on 1200.
				sldDuration = new JSlider(JSlider.HORIZONTAL, 300, 3600, 300);
				sldDuration.setPaintTicks(true);
				sldDuration.setMinorTickSpacing(100);
				sldDuration.setMajorTickSpacing(200);
				sldDuration.setSnapToTicks(true);
				sldDuration.setName("ChartInfoPanel.sldDuration"); //$NON-NLS-1$
				final AccessibleContext sldCntx = sldDuration.getAccessibleContext();
				sldCntx.setAccessibleName(bundle.getString("KFWcp0221")); //$NON-NLS-1$
				sldCntx.setAccessibleDescription(bundle.getString("KFWcp0222")); //$NON-NLS-1$
				sldDuration.addChangeListener(this);
	
				sldPane.add(sldDuration);
				sldPane.add(Box.createVerticalStrut(4));
	
				txtDuration = new JLabel();
				txtDuration.setName("ChartInfoPanel.txtDuration"); //$NON-NLS-1$
				// Shows the starting value before any model value is loaded; txtDuration must
				// exist before the first slider change, because stateChanged formats into it.
				this.setDuration(String.valueOf(300));
	
				sldPane.add(txtDuration);
				sldPane.add(Box.createVerticalGlue());
	
				central.add(sldPane);
				central.add(Box.createVerticalStrut(4));
			}
			
			central.add(Box.createVerticalGlue());
		}

		// add the base panel to the component
		addTab(title, basePane);
		
		function.exit();
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.dialogs.TabbedSettingsPanel#updateStateFromComponent()
	 */
	public void updateStateFromComponent() {
		final Function function = unit.entry(entryOf.Public, "updateStateFromComponent"); //$NON-NLS-1$

		// Only the slider is copied here, because the type and effect choices are already written
		// to the model as each event arrives.
		if (this.sldDuration != null){
			final int value = this.sldDuration.getValue();
			state.putProperty("-4247", value); //$NON-NLS-1$
		}

		function.exit();
	}

	public void updateComponentFromState() {
		final Function function = unit.entry(entryOf.Public, "updateComponentFromState()"); //$NON-NLS-1$

		if (editDef != null) {
			//get new state from edit def (state object here could be null)
			state = (PBasedModel) editDef.getProperty("-1029"); //$NON-NLS-1$
			// A missing state keeps the previous adapter type and takes the default branch below;
			// a missing "-4201" entry still throws here.
			if (state != null)
				adapterType = ((Integer)state.getProperty("-4201")).intValue(); //$NON-NLS-1$

			// For adapter type 6 nothing is loaded or shown.
			if ( adapterType != 6 ){
		  		if ( state != null){
		  			if (typeOption)
		  				chartType = barChartTypes[((Integer)state.getProperty("-4201")).intValue()]; //$NON-NLS-1$
		  			else
		  				chartType = barChartTypes[0];
		  			if (effectOption)
						threeD = ((Boolean)state.getProperty("-4202")).booleanValue(); //$NON-NLS-1$
		  			else
		  				threeD = false;
			        if (adapterType == 4){
				        Integer val = (Integer)state.getProperty("-4247"); //$NON-NLS-1$
				        // A model with no saved duration falls back to the slider minimum, 300.
				        duration = val == null ? 300 : val.intValue();
			        }
		  		} else {
		  			// With no model at all, every control is reset to the first chart type, 2D and
		  			// 300 seconds.
		  			chartType = barChartTypes[0];
		  			threeD = false;
		  			duration = 300;
		  		}
			}
		
			//set components
			if ( adapterType != 6 ){
		      	// Selecting a different item fires a SELECTED item event, so itemStateChanged and
		      	// doChartType write the index straight back into the model.
		      	if (typeOption)
		      		cboxType.setSelectedItem(chartType);
		
		      	if (effectOption){
		        	// setSelected fires no ActionEvent, so loading the effect does not call
		        	// doChartEffect.
		        	rbtn2D.setSelected(!threeD);
		        	rbtn3D.setSelected(threeD);
		      	}
		        
	        	// The slider only exists when init saw adapter type 4, so it is skipped when the
	        	// type has changed since init and sldDuration is null.
	        	if (adapterType == 4 && sldDuration != null){
	          		// If the value differs, setValue fires a change event, and stateChanged then
	          		// writes it back to the model and refreshes the label before the line below
	          		// sets the same text again.
	          		sldDuration.setValue(duration);
	          		this.setDuration(String.valueOf(duration));
	        	}
			}
		}

		function.exit();
	}

	/**
	 * Called when a radio button is clicked.
	 */
	public void actionPerformed(final ActionEvent e) {
		final Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)"); //$NON-NLS-1$

		String name = ((Component)e.getSource()).getName();

		// Both radio buttons lead to the same handler, which reads the final selection itself.
		if (name.equals("ChartInfoPanel.rbtn2D")) { //$NON-NLS-1$
			doChartEffect(e);
		} else if (name.equals("ChartInfoPanel.rbtn3D")) { //$NON-NLS-1$
			doChartEffect(e);
		}

		function.exit();
	}

	/**
	 * Called when the combo box of Types is changed.
	 */
	public void itemStateChanged(final ItemEvent e) {
		final Function function = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)"); //$NON-NLS-1$

		final String  name = ((Component)e.getSource()).getName();
		final int     stateChange = e.getStateChange();

		// A selection change fires a DESELECTED event for the old item and a SELECTED event for
		// the new one; only the latter is handled, so each change writes the model once.
		if (name.equals("ChartInfoPanel.cboxType") && (stateChange == ItemEvent.SELECTED) ) { //$NON-NLS-1$
			doChartType(e);
		}

		function.exit();
	}

	/**
	 * Finds the selected string by a linear search of barChartTypes and stores its position, for
	 * example 2 for the third entry; if the string is not found, typeIndex stays -1 and the model
	 * is left alone. The event argument is not used.
	 */
	public void doChartType(final ItemEvent e){
		chartType = (String)cboxType.getSelectedItem();
		int typeIndex = - 1;
		for(int j = 0; j < barChartTypes.length; j++)
  			if (chartType.equals(barChartTypes[j])){
  				typeIndex = j;
  				break;
  			}
		if (typeIndex != -1)
			state.putProperty("-4201", typeIndex); //$NON-NLS-1$
	}
	
	public void doChartEffect(final ActionEvent e){
		// Reads the 3D button whichever button fired, so true is stored only when 3D ends up
		// selected.
		threeD = rbtn3D.isSelected();
		state.putProperty("-4202", threeD); //$NON-NLS-1$
	}

	/**
	 * Called when the slider moves; updates the label and writes the
	 * duration to the state.
	 */
	public void stateChanged(final ChangeEvent e) {
		final Function function = unit.entry(entryOf.Public, "stateChanged(ChangeEvent)"); //$NON-NLS-1$

		final String name = ((Component)e.getSource()).getName();

		if (name.equals("ChartInfoPanel.sldDuration")) { //$NON-NLS-1$
			// The slider fires continuously while dragged, so the label and the model follow every
			// intermediate value, not just the final one.
			final int value = this.sldDuration.getValue();
			this.setDuration(String.valueOf(value));
			if (state != null)
				this.state.putProperty("-4247", value); //$NON-NLS-1$
		}

		function.exit();
	}

	/**
	 * Wraps the value in a one-element argument array, so a value of "300" fills the pattern's
	 * first placeholder.
	 */
	private void setDuration(final String value) {
		final String [] args = new String[1];
		args[0] = value;
		this.txtDuration.setText( FixMessageFormat.format ( lblDur, args ) );
	}

	public void cleanup() {
		final Function function = unit.entry(entryOf.Public, "cleanup"); //$NON-NLS-1$

		// After this, a later updateComponentFromState or listener call would reach null controls,
		// so cleanup has to be the last call on the panel.
		this.namePane = null;
		this.typePane = null;
		this.effectPane = null;
		this.sliderPane = null;
		this.basePane = null;
		this.cboxType = null;
		this.rbtn2D = null;
		this.rbtn3D = null;
		this.sldDuration = null;
		this.lblDuration = null;
		this.lblSeconds = null;
		this.txtDuration = null;
		this.chartType = null;

		super.cleanup();

		function.exit();
	}

}
