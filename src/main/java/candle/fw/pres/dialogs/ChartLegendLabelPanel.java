/*
 * A settings tab that lists the chart series by name and lets the user edit each series' label
 * and, for most adapter types, its color. init builds the list, the label field and the optional
 * color combo and reads the state from the edit definition; updateComponentFromState then fills
 * the list and the color choices from the series vector kept under "-4220" in that state.
 * Selecting a list entry drives doValue, which loads that series into the editors, while typing or
 * picking a color writes back into the matching ChartSeries and stores the vector again. The color
 * handlers share three sets: all known colors, colors held by series, and their difference. init
 * must run before updateComponentFromState, which relies on the components and adapterType that
 * init sets up.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.ChartSeries;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.HashSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * <br><br>
 * ChartLegendLabelPanel provides for getting/setting the labels and colors of the chart series.<br>
 *
 * @see ChartSeries
 * @see TabbedSettingsPanel
 * @see ChartConstants
 *
 *
 */
public class ChartLegendLabelPanel extends TabbedSettingsPanel 
                                   implements ActionListener,
                                              ItemListener,
                                              DocumentListener,
                                              ListSelectionListener,
                                              ChartConstants
{
    /**
     * Tracing unit shared by all instances; each public method opens a Function from it with entry
     * and closes it with exit.
     */
    static Unit unit = null;

	static
	{
		unit = new Unit( "ChartLegendLabelPanel", "candle.fw.pres.dialogs", "1.6" );
	}

	/**
	 * Copyright notice.
	 */
	private static final String IBMCopyright =
		"\nLicensed Materials - Property of Example Corp\n" +
		"5724-C04\n" +
		"Copyright Example Corp. 2005 All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n";

	/**
	 * Source of every visible string and accessible name, looked up by key.
	 */
	private Bundle bundle = KfwBundle.getBundle();
    
    private JPanel basePane = null;
    private JPanel valuePane = null;
	private JScrollPane scrollPane = null;
	private JPanel textPane =  null;
	private JPanel colorPane = null;  
	private JPanel rightPane = null;
	
    private JList lstValue = null;
    private JTextField txtText= null;
    private JComboBox cboxColor = null;
    private JButton btnCustom = null;

    /**
     * Read from the state in init; the values 6 and 8 turn off every color control and all color
     * bookkeeping, and each color path checks the same condition.
     */
    private int adapterType;
    /**
     * Label of the first series as captured by updateComponentFromState and the last text read by
     * doLabelText; init passes it to the text field before updateComponentFromState has assigned
     * it.
     */
    private String text;
	/**
	 * Color of the first series; updateComponentFromState adds it to the combo even though it is
	 * not among the available colors.
	 */
	private String color;
	/**
	 * Series names with control characters replaced, in the same order as the series vector; this
	 * is the list's data.
	 */
	private Vector dataValue;
	/**
	 * Every color the combo may offer: the Colors palette plus any custom colors added by doMore.
	 */
	private HashSet hsetColor;
	/**
	 * Colors currently assigned to series.
	 */
	private HashSet hsetUsed;
	/**
	 * Colors not yet assigned, computed as hsetColor minus hsetUsed and adjusted by the color
	 * handlers.
	 */
	private HashSet hsetAvailable;

	/**
	 * Font for border titles.
	 */
	private Font borderTitleFont = new Font("SansSerif", Font.PLAIN, 12);


	/**
	 * Constructor.
	 */
	public ChartLegendLabelPanel()
	{
		super();
		Function f = unit.entry( entryOf.Public,  "ChartLegendLabelPanel()" );
		f.exit();
	}

	/**
	 * Initialize this settings panel.
	 * Set the edit definition for this panel and read its state.
     *
	 * @param editDef edit definition.
	 * @param title tab title for the panel.
	 */
	public void init( MutablePBased editDef, String title )
    {
		Function f = unit.entry( entryOf.Public,  "init(MutablePBased,String)" );
		// Both arguments are required; a null one is traced and rejected with a
		// NullPointerException before any field changes.
		if ( editDef == null || title == null )
		{
			if ( f.isTracing( classOf.Error ) )
			{
				f.print( "Exception: state is null." );
			}
			throw new NullPointerException();
		}
				
		this.editDef = editDef;
		
		// editDef, state and title are not declared in this class, so they come from the
		// superclass; the series state is the property stored under "-1029".
		state = (PBasedModel) this.editDef.getProperty( "-1029" );

		this.title = title;
		adapterType = ((Integer) state.getProperty( "-4201" )).intValue();

		setTabPlacement(JTabbedPane.BOTTOM);

		basePane = new JPanel(new BorderLayout());
		basePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		basePane.add(panel, BorderLayout.CENTER);

		valuePane = new JPanel(new BorderLayout());
		valuePane.setBorder(BorderFactory.createTitledBorder
				(BorderFactory.createEtchedBorder(),
				 bundle.getString("KFWcp0131"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));
		valuePane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0131"));
        
		lstValue = new JList();
		scrollPane = new JScrollPane(lstValue);
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		scrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
		lstValue.setCellRenderer(new ValueCellRenderer(lstValue));
		lstValue.addListSelectionListener(this);
		String msg = bundle.getString("KFWcp0224");
		String args[] = new String[2];
		// The first message argument is one of two bundle strings chosen by adapter type, and the
		// second is the tab title; the formatted text serves as tooltip, accessible name and
		// description.
		args[ 0 ] = (adapterType == 6 || adapterType == 8) ? bundle.getString("KFWcp0133") : bundle.getString("KFWcp0132");
		args[ 1 ] = this.title;
		lstValue.setToolTipText(FixMessageFormat.format(msg, args));
		lstValue.getAccessibleContext().setAccessibleName(FixMessageFormat.format(msg, args));
		lstValue.getAccessibleContext().setAccessibleDescription(FixMessageFormat.format(msg, args));
		valuePane.add(scrollPane, BorderLayout.CENTER);
		panel.add(valuePane);

		textPane = new JPanel(new BorderLayout());
		panel.add(Box.createVerticalStrut(4));
		textPane.setBorder(BorderFactory.createTitledBorder
		  					(BorderFactory.createEtchedBorder(),
			  				 bundle.getString("KFWcp0134"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));
		textPane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0134"));

		txtText = new JTextField(text, 18);
		txtText.setName("ChartLegendLabelPanel.txtText");
		msg = bundle.getString("KFWcp0225");
		args = new String[1];
		args[ 0 ] = (adapterType == 6 || adapterType == 8) ? bundle.getString("KFWcp0133") : bundle.getString("KFWcp0132");
		txtText.setToolTipText(FixMessageFormat.format(msg, args));
		txtText.getAccessibleContext().setAccessibleName(FixMessageFormat.format(msg, args));
		txtText.getAccessibleContext().setAccessibleDescription(FixMessageFormat.format(msg, args));
		// Enter in the field and every document change both end in doLabelText, so the label is
		// written on each keystroke as well as on Enter.
		txtText.addActionListener(this);
		txtText.getDocument().addDocumentListener(this);
		textPane.add(txtText,BorderLayout.CENTER);
		panel.add(textPane);

		// The color section exists only for adapter types other than 6 and 8; otherwise cboxColor
		// and btnCustom stay null.
		if ( adapterType != 6 && adapterType != 8 )
        {
			colorPane = new JPanel(new GridBagLayout());
        
			GridBagConstraints cst = new GridBagConstraints();
			cst.anchor = GridBagConstraints.NORTHWEST;
			cst.weightx = 1.0;
			cst.weighty = 0.0;
			cst.fill = GridBagConstraints.HORIZONTAL;
			// RELATIVE column placement puts the combo and the button side by side in one row.
			cst.gridx = GridBagConstraints.RELATIVE;
	        cst.insets =new Insets(4, 0, 4, 4);
    
			colorPane.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), bundle.getString("KFWcp0135"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));
			colorPane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0135"));

			cboxColor = new JComboBox();
			// The custom UI makes the closed combo paint its selected item through
			// ColorCellRenderer, so it shows a color swatch.
			cboxColor.setUI( new MyComboUI(this) );
			cboxColor.setName("ChartLegendLabelPanel.cboxColor");
			cboxColor.setEditable(false);
			cboxColor.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0136"));
			cboxColor.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0136"));
			cboxColor.setToolTipText(bundle.getString("KFWcp0136"));
			cboxColor.setRenderer(new ColorCellRenderer(cboxColor));
			// The combo is registered here only as an item listener, so selection changes reach
			// itemStateChanged.
			cboxColor.addItemListener(this);
			btnCustom = new JButton(bundle.getString("KFWcp0137"));
			btnCustom.setName("ChartLegendLabelPanel.btnCustom");
			btnCustom.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0137"));
			btnCustom.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0138"));
			btnCustom.setToolTipText(bundle.getString("KFWcp0138"));
			btnCustom.addActionListener(this);
			colorPane.add(cboxColor, cst);
			colorPane.add(btnCustom, cst);
			panel.add(Box.createVerticalStrut(4));
			panel.add(colorPane);
		}

        addTab(title, basePane);
		f.exit();
	}

	/**
	 * Get the editing component for this panel.
	 */
	public Component getComponent()
	{
		// Null before init and after cleanup.
		return basePane;
	}

	/**
	 * Update the property state from the components.
	 */
	public void updateStateFromComponent()
    {
	}
    
	/**
	 * Update the components from the state.
	 */
	public void updateComponentFromState()
	{
		Function f = unit.entry( entryOf.Public,  "updateComponentFromState()" );
        if (state != null)
        {
			// Each call rebuilds the full color set from palette indices 0 up to the palette
			// length, always with second argument 0, and starts an empty used set.
			if ( adapterType != 6 && adapterType != 8 )
			{
				hsetColor = new HashSet();
				for (int k = 0; k < Colors.getColorListLength(); k++)
				{
					hsetColor.add(Colors.getColor(k, 0));
				}
                
				hsetUsed = new HashSet();
			}

			if (state != null)
			{

				// A missing series vector counts as zero series.
				Vector dataVector = (Vector) state.getProperty( "-4220" );
				int dataVectorSize = 0;
				if ( dataVector != null )
				{
					dataVectorSize = dataVector.size();
				}
				ChartSeries data = null;
				String paleColor = null;
				dataValue = new Vector();
				for (int i = 0; i < dataVectorSize; i++)
				{
					data = (ChartSeries)dataVector.elementAt(i);
					String sname = data.getName();
					// Names are cleaned with underscores kept, e.g. "CPU\tBusy" becomes "CPU
					// Busy"; later lookups compare the list entry against names cleaned the same
					// way.
					sname = removeControlCharacters(sname, false);
					dataValue.addElement(sname);
					if ( adapterType != 6 && adapterType != 8 )
					{
						paleColor = data.getColor();
						if (paleColor != null)
						{
							hsetUsed.add(paleColor);
						}
					}
					// The first series supplies the initial label and color.
					if (i == 0)
					{
						text = new String(data.getLabel());
						if ( adapterType != 6 && adapterType != 8 )
						{
							color = new String(paleColor);
						}
					}
				}
				// The available set is computed only when at least one series exists.
				if ( dataVectorSize > 0 && adapterType != 6 && adapterType != 8 )
				{
					hsetAvailable = hsetColor.difference(hsetUsed);
				}	
			}
			else
			{
				if ( adapterType != 6 && adapterType != 8 )
				{
					color = new String("Magenta");
				}
				text = new String("");
			}
		
			if ( adapterType != 6 && adapterType != 8 )
			{
				// The combo is filled with a copy of the available colors plus the current color;
				// if no available set was ever computed, the clone fails and the exception is only
				// traced.
				try
				{
					HashSet hset = (HashSet) hsetAvailable.clone();
					hset.add(color); 
					Enumeration e = hset.elements();
                
					while (e.hasMoreElements())
					{
						String tstr = (String)e.nextElement();
						cboxColor.addItem(tstr);
					}
					cboxColor.setSelectedItem(color);
                
				}
				catch (Exception se)
				{
					if ( f.isTracing( classOf.Error ) )
					{
						f.print( "Exception: " + se.toString() );
					}
				}
			}
        
            lstValue.setListData(dataValue);
			// Selecting the first entry fires valueChanged, which loads that series' label and
			// color into the editors.
			lstValue.setSelectedIndex(0);
        }

		f.exit();
    }
    
	/**
	 * Dispatches action events by the name of the source component.
	 * @param e java.awt.event.ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "actionPerformed(ActionEvent)" );
		// Dispatch relies on the component names set in init.
		Component c = (Component)e.getSource();
		String name = c.getName();
		if (name.equals("ChartLegendLabelPanel.txtText"))
		{
			doLabelText(name);
		}
		else
		if (name.equals("ChartLegendLabelPanel.btnCustom"))
		{
			doMore(e);
		}
		else
		if (name.equals("ChartLegendLabelPanel.cboxColor"))
		{
			doColorList(e);
		}
		f.exit();
	}
	/**
	 * Handles a new selection in the color combo box.
	 * @param e java.awt.event.ItemEvent
	 */
	public void itemStateChanged(ItemEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "itemStateChanged(ItemEvent)" );
		Component c = (Component)e.getSource();
		String name = c.getName();
		int stateChange = e.getStateChange();

		if (name.equals("ChartLegendLabelPanel.cboxColor"))
		{
			// A combo change fires DESELECTED for the old item and SELECTED for the new one;
			// handling only SELECTED stores each change once.
			if ( stateChange == ItemEvent.SELECTED )
			{
				doColorChanged(e);
			}
		}
		f.exit();
	}
	
	/**
	 * Invoked when a list selection has changed.
	 * @param e ListSelectionEvent 
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "valueChanged(ListSelectionEvent)" );
		Object source = e.getSource();
		if (source == (Object)lstValue)
		{
			doValue(e);
		}
		f.exit();
	}
	
	/**
	 * Shows the label and color of the selected series.
	 */
	public void doValue(ListSelectionEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "doValue(ListSelectionEvent)" );
		try
		{
			int maxid = lstValue.getMaxSelectionIndex();
			int minid = lstValue.getMinSelectionIndex();
			// Acts only on a single selected row; -1 means nothing is selected, and differing
			// indices mean several rows are selected.
			if (maxid == minid  && maxid >= 0 )
			{
				String seldata = null;
				ListModel lm = lstValue.getModel();
				if (lm != null)
				{
					// The displayed name is matched against cleaned series names, and the loop
					// stops at the first match, so duplicate names resolve to the earliest series.
					seldata = (String) lm.getElementAt(minid);
				}
				Vector dataVector = (Vector) state.getProperty( "-4220" );
				int dataVectorSize = 0;
				if ( dataVector != null )
				{
					dataVectorSize = dataVector.size();
				}
				ChartSeries data = null;
				String lbl = null;
				String clr = null;
				for (int i = 0; i < dataVectorSize; i++)
				{
					data = (ChartSeries)dataVector.elementAt(i);
					if (seldata.equals(removeControlCharacters(data.getName(), false)))
					{
						lbl = data.getLabel();
						if ( f.isTracing( classOf.Detail ) )
						{
							f.print( "lbl = '" + lbl + "'" );
						}
						// The stored label is resolved and then cleaned with underscores replaced,
						// e.g. "Avg_Busy" is shown as "Avg Busy"; the stored label itself is not
						// changed here.
						lbl = NamedAttributeHelper.resolveText( lbl );
						if ( f.isTracing( classOf.Detail ) )
						{
							f.print( "lbl = '" + lbl + "'" );
						}
						lbl = removeControlCharacters(lbl, true);
						if ( adapterType != 6 && adapterType != 8 )
						{
							clr = data.getColor();
						}
						break;
					}
				}
				// The document listener is detached while the text is set so that insertUpdate and
				// removeUpdate do not call doLabelText and write the displayed text back into the
				// series.
				txtText.getDocument().removeDocumentListener(this);
				txtText.setText(lbl);
				txtText.getDocument().addDocumentListener(this);
			
				if ( adapterType != 6 && adapterType != 8 )
				{
					// The color still shown belongs to the previously selected series, so it is
					// marked used while the new series' color is freed; then the combo swaps the
					// old entry for the new color. The combo changes fire item events that run
					// doColorChanged against the newly selected series.
					String tcolor = (String) cboxColor.getSelectedItem();
					hsetUsed.add(tcolor);
					hsetUsed.remove(clr);
					hsetAvailable = hsetColor.difference(hsetUsed);
					cboxColor.removeItem(tcolor);
					cboxColor.addItem(clr);
					cboxColor.setSelectedItem(clr);
				}
			}
		}
		catch (Exception se)
		{
			if ( f.isTracing( classOf.Error ) )
			{
				f.print( "Exception: " + se.toString() );
			}
		}
		f.exit();
	}
	
    /**
	 * Stores the edited label text in the selected series.
	 */
	public void doLabelText(String name)
	{        
		Function f = unit.entry( entryOf.Public,  "doLabelText(String)" );
		try
		{
			// The field text is stored as typed into the series whose cleaned name equals the
			// selected list entry; series with null names are skipped because
			// removeControlCharacters needs a non-null string.
			text = txtText.getText();
			String sname = (String)lstValue.getSelectedValue();
			Vector dataVector = (Vector) state.getProperty( "-4220" );
			int dataVectorSize = 0;
			if ( dataVector != null )
			{
				dataVectorSize = dataVector.size(); 
			}
			ChartSeries data = null;
			int loc = 0;
			for (int i = 0; i < dataVectorSize; i++)
			{
				data = (ChartSeries)dataVector.elementAt(i);
				// list entries hold the names with control characters removed
				String dname = data.getName();
				if (dname != null && sname.equals(removeControlCharacters(dname, false)))
				{
					data.setLabel(text);
					loc = i;
					break;
				}
			}
			// The same vector is put back under "-4220" after the series is updated.
			dataVector.setElementAt(data, loc);
			state.putProperty( "-4220", dataVector );
			
		}
		catch (Exception se)
		{
			if ( f.isTracing( classOf.Error ) )
			{
				f.print( "Exception: " + se.toString() );
			}
		}
		f.exit();
	}

	/**
	 * Rebuilds the color list for the selected series.
	 */
	public void doColorList(ActionEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "doColorList(ActionEvent)" );
		try
		{
			String tcolor = (String) cboxColor.getSelectedItem();
			String sname = (String) lstValue.getSelectedValue();
			Vector dataVector = (Vector) state.getProperty( "-4220" );
			int dataVectorSize =  dataVector.size(); 
			ChartSeries data = null;
			int loc = 0;
			for (int i = 0; i < dataVectorSize; i++)
			{
				data = (ChartSeries)dataVector.elementAt(i);
				if (sname.equals(data.getName()))
				{
					cboxColor.removeAllItems();
					// Offers all unused colors plus the currently selected one, so the current
					// choice stays selectable.
					hsetAvailable = hsetColor.difference(hsetUsed);
					hsetAvailable.add(tcolor);
					Enumeration e1 = hsetAvailable.elements();
					Vector tv = new Vector();
					while (e1.hasMoreElements())
					{
						tv.addElement((String)e1.nextElement());
					}
					cboxColor.setModel((ComboBoxModel)tv);
					loc = i; 
					break;
				}
			}
		}
		catch (Exception se)
		{
			if ( f.isTracing( classOf.Error ) )
			{
				f.print( "Exception: " + se.toString() );
			}
		}
		f.exit();
	}
	
	/**
	 * Stores the selected color in the selected series.
	 */
	public void doColorChanged(ItemEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "doColorChanged(ItemEvent)" );
		try
		{
			String tcolor = (String) cboxColor.getSelectedItem();
			String sname = (String) lstValue.getSelectedValue();
			// Nothing is stored unless both a color and a series are selected.
			if (tcolor != null)
			{
				if (sname != null)
				{
					Vector dataVector = (Vector) state.getProperty( "-4220" );
					int dataVectorSize =  dataVector.size(); 
					ChartSeries data = null;
					int loc = 0;
					String oldcolor = null;
					for (int i = 0; i < dataVectorSize; i++)
					{
						data = (ChartSeries)dataVector.elementAt(i);
						// list entries hold the names with control characters removed
						String dname = data.getName();
						if (dname != null && sname.equals(removeControlCharacters(dname, false)))
						{
							oldcolor = data.getColor();
							data.setColor(tcolor);
							loc = i; 
							break;
						}
					}
					// Bookkeeping for a swap: if the series had "Red" and "Blue" is picked, Red
					// leaves the used set and joins the available set, and Blue joins the used
					// set.
					hsetUsed.remove(oldcolor);
					hsetAvailable.add(oldcolor);
					hsetUsed.add(tcolor);
					dataVector.setElementAt(data, loc);
					state.putProperty( "-4220", dataVector );
				}
			}
		}
		catch (Exception se)
		{
			if ( f.isTracing( classOf.Error ) )
			{
				f.print( "Exception: " + se.toString() );
			}
		}
		f.exit();

	}

	/**
	 * Lets the user pick a custom color and adds it to the color list.
	 */
	public void doMore(ActionEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "doMore(ActionEvent)" );
		try
		{
			// The chooser is parented on the frame holding basePane and starts at the panel
			// background; cancelling returns null and changes nothing.
			Color tcolor = JColorChooser.showDialog( WindowAdapter.getFrame((JComponent) getComponent()), bundle.getString("KFWcp0139"), getBackground() );
			if (tcolor != null)
			{
				// The chosen color is turned into a color string by buildColorString and mapColor,
				// then added to both sets and to the combo. Selecting it fires doColorChanged,
				// which assigns it to the selected series.
				String ccolor = Colors.buildColorString(tcolor);
				String stmp = Colors.mapColor(ccolor);
				hsetColor.add(stmp);
				hsetAvailable.add(stmp);
				cboxColor.addItem(stmp);
				cboxColor.setSelectedItem(stmp);
			}
		}
		catch (Exception se)
		{
			if ( f.isTracing( classOf.Error ) )
			{
				f.print( "Exception: " + se.toString() );
			}
		}
		f.exit();

	}
	/**
	 * Replaces newlines, tabs and carriage returns with blanks,
	 * and underscores too when ustomaybe is set.
	 */
	public String removeControlCharacters(String input, boolean ustomaybe)
	{		if ( input.indexOf("\n") != -1 )
		{
			// input must not be null, since indexOf on null throws a NullPointerException.
			input = input.replace('\n',' ');
		}
		if ( input.indexOf("\t") != -1 )
		{
			input = input.replace('\t',' ');
		}
		if ( input.indexOf("\r") != -1 )
        {
            input = input.replace('\r',' ');
        }
		// Underscores are replaced only on request: list names keep them, displayed labels lose
		// them.
		if ( ustomaybe && input.indexOf("_") != -1 )
        {
            input = input.replace('_',' ');
        }
		return input;
	}

	/**
	 * Cell renderer for the value list.
	 */
	static class ValueCellRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * ValueCellRenderer constructor.
		 */
		public ValueCellRenderer(JList list)
		{
			// Opacity is needed for the selection background to be painted.
			this.setOpaque( true );
		}

	    /**
		 * Shows the value text, highlighted when selected.
		 */
		 public Component getListCellRendererComponent(JList list, Object value,int index,boolean isSelected,boolean cellHasFocus)
		 {
			setText(value.toString());
			setBackground(isSelected ? SystemColor.textHighlight : Color.white);
			setForeground(isSelected ? Color.white : Color.black);
			return this;
		}
	}
	
	/**
	 * Cell renderer for the color combo.
	 *
	 */
	static class ColorCellRenderer extends JLabel implements ListCellRenderer
	{
		JComboBox combo = null;
		/**
		 * ColorCellRenderer constructor.
		 */
		public ColorCellRenderer(JComboBox combo)
		{
			this.combo = combo;
			setOpaque(true);
		}

	    /**
		 * Shows the color named by the value as the cell background.
		 */
		public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// A single blank keeps the cell one text row high while the background shows the color
			// parsed from the item string.
			String tstr = " ";
			setText(tstr);
			String stcolor = value.toString();
			Color ctemp = null;
			ctemp = Colors.parseColor(stcolor);
			setBackground(ctemp); 
			setBorder(BorderFactory.createEtchedBorder());
			return this;
		}
	}

	/**
	 * Combo box UI that paints the selected item with the combo's renderer.
	 */
	static class MyComboUI extends BasicComboBoxUI
	{
		private final ChartLegendLabelPanel owner;
    	/**
		 * MyComboUI constructor.
		 */
		public MyComboUI(ChartLegendLabelPanel owner)
		{
			super();
			this.owner = owner;
		}

        /**
		 * Paints the selected item using the combo's renderer.
		 */
		public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus)
		{
			try
			{
				ListCellRenderer renderer = comboBox.getRenderer();
				Component c = null;

				// The display area is drawn as selected when the combo has focus and its popup is
				// closed; index -1 marks the display area rather than a popup row.
				if (hasFocus && !isPopupVisible(comboBox))
				{
					c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, true, false);
				}
				else
				{
					c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
				}
				currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height);
			}
			catch (Exception se)
			{
			}
		}
	}

	/**
	 * Attribute changes do not alter the text, so they are ignored.
	 */
	public void changedUpdate(DocumentEvent e)
	{
    }
	
	public void insertUpdate(DocumentEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "insertUpdate(DocumentEvent)" );
 		// Each insertion writes the whole current field text to the selected series.
 		doLabelText(txtText.getName());
		f.exit();
	}

	public void removeUpdate(DocumentEvent e)
	{
		Function f = unit.entry( entryOf.Public,  "removeUpdate(DocumentEvent)" );
 		// Each removal writes the whole current field text to the selected series.
 		doLabelText(txtText.getName());
		f.exit();
	}

	/**
	 * Clean up resources.
	 */
	public void cleanup()
	{
		// Drops all component references and clears the color sets before the superclass cleanup,
		// so the panel's handlers must not run afterwards.
		Function f = unit.entry( entryOf.Public,  "cleanup" );
		basePane = null;
		valuePane = null;
		scrollPane = null;
		textPane = null;
		colorPane = null;
		rightPane = null;
		lstValue = null;
		txtText = null;
		cboxColor = null;
		btnCustom = null;
		text = null;
		color = null;
		dataValue = null;
		bundle = null;
		if ( hsetColor != null )
		{
			hsetColor.clear();
			hsetColor = null;
		}
		if ( hsetUsed != null )
		{
			hsetUsed.clear();
			hsetUsed = null;
		}
		if ( hsetAvailable != null )
		{
			hsetAvailable.clear();
			hsetAvailable = null;
		}
		super.cleanup();
		f.exit();
	}

}
