/*
 * Builds a one-tab settings panel for a graph's background and style sheet, and keeps it in step
 * with a property model. init reads the model from the definition's "-1029" property, builds the
 * controls and registers a listener that calls updateComponentFromState whenever a property is
 * added, removed or changed. User actions write straight into that model: the radio buttons and
 * the fit check box go through doMap and doFit, and the two name fields go through
 * updateBackgroundName and updateCssName, on focus loss or after browsing. init must run before
 * the other methods, because it sets editDef and state and creates the controls they use.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.ResourceLoaderPeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.adapters.ObjectArray;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * Data panel that enables entering properties of the background of a graph
 */
public class GraphInfoPanel extends TabbedSettingsPanel implements ChartConstants
{
	/**
	 * Trace unit shared by all instances; methods here open a Function with unit.entry and close
	 * it with exit or exitFunction.
	 */
	static				  Unit		unit			 = null;
	static 
	{
		unit				  = new Unit("GraphInfoPanel", "candle.fw.pres.dialogs", "1.2");
	}

	/**
	 * Records only a trace entry and exit; the panel stays empty until init is called.
	 */
	public GraphInfoPanel()
	{
		Function uf1 = unit.entry(entryOf.Public, "GraphInfoPanel()");
		uf1.exit();
	}


	/**
	 * Instance field initializers run before the constructor body, so this bundle and
	 * BLANK_BACKGROUND are ready when init runs.
	 */
	private Bundle kfwBundle = KfwBundle.getBundle();
    /**
     * chooseFile compares its base path with this exact string to pick the target field: CSS_PATH
     * fills cssNameField, and any other path fills backgroundNameField.
     */
    public static final String CSS_PATH = "classes/candle/fw/resources/styles";
    /**
     * MyFilenameFilter rejects any file name that begins with this character.
     */
    public static final char CSS_HIDDEN_PREFIX = '$';

    public static final String[] CSS_TYPES = new String[] { "css" };;

    public static final String IMAGE_PATH = "classes/candle/fw/resources/backgrounds";
    /**
     * doMap uses only the first entry, as the default image extension. Because there are four
     * entries, the length-one checks in updateComponentFromState and updateBackgroundName are
     * false for images, so image names keep their extension and get none appended.
     */
    public static final String[] IMAGE_TYPES = new String[] { "png", "gif", "jpg","ivl" };

    public static final String MAP_PATH = "classes/candle/fw/resources/maps";
    /**
     * Exactly one entry, so map names are shown without ".ivl" and get ".ivl" appended when typed
     * without a dot.
     */
    public static final String[] MAP_TYPES = new String[] { "ivl" };
    public static final String[] MAP_EXT_TYPES = new String[] { "*.ivl", "user" };
    public static final String[] IMAGE_EXT_TYPES = new String[] {
	"*.png", "*.gif", "*.jpg","*.ivl", "user" };
    public static final String[] CSS_EXT_TYPES = new String[] {"*.css", "user" };

    /** Initialize storage.  The definition must not be null */
    public void init (MutablePBased def, String title, PBasedModel model)
    {
		Function uf1 = unit.entry(entryOf.Public, "init(MutablePBased,String,PBasedModel)");
		// A null definition is traced and rejected before any field is touched.
		if (def == null) {
			if (uf1.isTracing(classOf.Error))
				uf1.print("Exception: adapter definition parameter is null.");
			throw new NullPointerException();
		}
		editDef = def;
		// Every edit made by this panel goes into this nested model, not into the definition
		// itself.
		state = (PBasedModel)editDef.getProperty("-1029");

		// A null title is stored as an empty string.
		if (title != null) {
			this.title = title;
		} else {
			this.title = "";
		}

		// From here on, each change to the model reloads every control through
		// updateComponentFromState, including changes this panel makes itself.
		addPropertyListener((PBasedModel)state);

		// Create the check box for "checkBackgroundMap"
		mapCheckBox = new JRadioButton(kfwBundle.getString("KFWy0015"));
		mapCheckBox.setName("GraphInfoPanel.mapCheckBox");
		mapCheckBox.setToolTipText(kfwBundle.getString("KFWy0016"));
		mapCheckBox.setSelected(false);
	    // Both radio buttons call doMap, which decides from mapCheckBox alone.
	    mapCheckBox.addActionListener(new ActionListener()
	    {
		    public void actionPerformed(ActionEvent ae)
	    	{
				doMap(ae);
		    }
	    });

	    // No ButtonGroup is used, so this listener and its counterpart on bgCheckBox keep the two
	    // buttons exclusive: selecting either one clears the other.
	    mapCheckBox.addChangeListener(new ChangeListener ()
	    {
		    public void stateChanged(javax.swing.event.ChangeEvent ae)
		    {
				if (mapCheckBox.isSelected())
					bgCheckBox.setSelected(false);
			}
		});

		// Create the check box for "checkBackgroundName"
		bgCheckBox = new JRadioButton(kfwBundle.getString("KFWy0019"));
		bgCheckBox.setName("GraphInfoPanel.bgCheckBox");
		bgCheckBox.setToolTipText(kfwBundle.getString("KFWy0020"));
		bgCheckBox.setSelected(false);
	    // When bgCheckBox is selected, its change listener clears mapCheckBox, so doMap sees a
	    // non-map background and writes the image default.
	    bgCheckBox.addActionListener(new ActionListener()
	    {
		    public void actionPerformed(ActionEvent ae)
	    	{
				doMap(ae);
		    }
	    });

	    bgCheckBox.addChangeListener(new ChangeListener ()
	    {
		    public void stateChanged(javax.swing.event.ChangeEvent ae)
		    {
				if (bgCheckBox.isSelected())
					mapCheckBox.setSelected(false);
			}
		});


		// Create the check box to "checkFitView"
		fitCheckBox = new JCheckBox(kfwBundle.getString("KFWy0016a"));
		fitCheckBox.setName("GraphInfoPanel.fitCheckBox");
		fitCheckBox.setToolTipText(kfwBundle.getString("KFWy0016b"));
		fitCheckBox.setSelected(false);
	    fitCheckBox.addActionListener(new ActionListener()
	    {
		    public void actionPerformed(ActionEvent ae)
	    	{
				doFit(ae);
		    }
	    });

		// Create the edit field and button for "background name"
		backgroundNameField = new JTextField();
		backgroundNameField.setName("GraphInfoPanel.backgroundNameField");
		backgroundNameField.setToolTipText(kfwBundle.getString("KFWy0017"));
	    // The typed background name reaches the model only when the field loses focus, not on each
	    // keystroke.
	    backgroundNameField.addFocusListener(new FocusListener()
	    {
			public void focusGained(FocusEvent fe)
		    {
			}
			public void focusLost(FocusEvent fe)
		    {
				doBackgroundName(fe);
			}
		});

		backgroundNameBrowseButton = new JButton(ResString.getString("MAINPA01"));
		backgroundNameBrowseButton.setName("GraphInfoPanel.backgroundNameBrowseButton");
		backgroundNameBrowseButton.setToolTipText(ResString.getString("MAINPA02"));
	    backgroundNameBrowseButton.addActionListener(new ActionListener ()
	    {
		    public void actionPerformed(ActionEvent ae)
			{
				doBackgroundNameBrowse(ae);
			}
		});

		// Create the edit field and button for "css file"
		cssNameField = new JTextField();
		cssNameField.setName("GraphInfoPanel.cssNameField");
		cssNameField.setToolTipText(kfwBundle.getString("KFWy0011"));
	    cssNameField.addFocusListener(new FocusListener()
	    {
			public void focusGained(FocusEvent fe)
		    {
			}
			public void focusLost(FocusEvent fe)
		    {
				doCssName(fe);
			}
		});

		cssNameBrowseButton = new JButton(ResString.getString("MAINPA01"));
		cssNameBrowseButton.setName("GraphInfoPanel.cssNameBrowseButton");
		cssNameBrowseButton.setToolTipText(ResString.getString("MAINPA02"));
	    cssNameBrowseButton.addActionListener(new ActionListener ()
	    {
		    public void actionPerformed(ActionEvent ae)
			{
				doCssNameBrowse(ae);
			}
		});


		//  Build and add GUI
		JPanel panel = new JPanel();
		// Layout is a vertical box holding a titled background group (radio buttons above the name
		// row) and a titled CSS group.
		panel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel nested;

			// Map button at column 0 row 0, image button at column 0 row 1, and the fit check box
			// beside it at column 1 row 1.
			nested = new JPanel(new GridBagLayout());	// CHECK BOXES
			GridBagConstraints cstrs = new GridBagConstraints();
			cstrs.gridx = 0;
			cstrs.gridy = 0;
			cstrs.anchor = GridBagConstraints.WEST;
			nested.add(mapCheckBox, cstrs);
			cstrs.gridx = 0;
			cstrs.gridy = 1;
			nested.add(bgCheckBox, cstrs);
			cstrs.gridx = 1;
			cstrs.gridy = 1;
			cstrs.anchor = GridBagConstraints.CENTER;
			nested.add(fitCheckBox, cstrs);
			JPanel editPanel = nested;


			// cstrs is reused throughout, so weightx, fill, anchor and insets carry over to later
			// adds unless they are reset. In the name row the text field stretches horizontally
			// and the button keeps its natural size.
			nested = new JPanel(new GridBagLayout());	// BACKGROUND GROUP
			cstrs.gridx = 0;
			cstrs.gridy = 0;
			cstrs.weightx = 1.0;
			cstrs.anchor = GridBagConstraints.WEST;
			cstrs.fill    = GridBagConstraints.HORIZONTAL;
			cstrs.insets = new Insets(0, 0, 0, 4);
			nested.add(backgroundNameField, cstrs);
			cstrs.gridx = 1;
			cstrs.gridy = 0;
			cstrs.weightx = 0.0;
			cstrs.fill    = GridBagConstraints.NONE;
			nested.add(backgroundNameBrowseButton, cstrs);

			JPanel namePanel = nested;
			nested = new JPanel(new GridBagLayout());
			nested.setBorder(BorderFactory.createTitledBorder(kfwBundle.getString("KFWy0014")));
			// The button group is added with the weightx 0, fill NONE and WEST anchor left over
			// from the browse button, so it stays left-aligned; the name row below it is
			// stretched.
			cstrs.gridx = 0;
			cstrs.gridy = 0;
			nested.add(editPanel, cstrs);
			cstrs.gridx = 0;
			cstrs.gridy = 1;
			cstrs.weightx = 1.0;
			cstrs.fill = GridBagConstraints.HORIZONTAL;
			nested.add(namePanel, cstrs);
			// editPanel now refers to the titled background group that wraps both rows.
			editPanel = nested;


			nested = new JPanel(new GridBagLayout());	// CSS GROUP
			nested.setBorder(BorderFactory.createTitledBorder(kfwBundle.getString("KFWy0010")));
			cstrs.gridx = 0;
			cstrs.gridy = 0;
			cstrs.weightx = 1.0;
			cstrs.anchor = GridBagConstraints.WEST;
			cstrs.fill    = GridBagConstraints.HORIZONTAL;
			cstrs.insets = new Insets(0, 0, 0, 4);
			nested.add(cssNameField, cstrs);
			cstrs.gridx = 1;
			cstrs.gridy = 0;
			cstrs.weightx = 0.0;
			cstrs.fill    = GridBagConstraints.NONE;
			nested.add(cssNameBrowseButton, cstrs);
			JPanel cssPanel = nested;


		panel.add(editPanel);	// Add Background & CSS panel's to main panel
		panel.add(cssPanel);

		setTabPlacement(SwingConstants.BOTTOM);

		// The panel has a single tab, with its tab strip placed at the bottom.
		addTab(kfwBundle.getString("KFWy0012"), panel);
		setPreferredSize(new Dimension(300,220));

			uf1.exit();
	}


	/** Nothing to store here; changes are written to the state as they are made */
	public void updateStateFromComponent()
	{
	}


	/** Sets component settings with information obtained from storage object */
	public void updateComponentFromState()
	{
		Function uf1 = unit.entry(entryOf.Public, "updateComponentFromState()");
		// Before init there is no definition, so nothing is loaded.
		if (editDef == null) {
			uf1.exit();
			return;
		}
		// The state is fetched again on each call rather than reusing the cached reference.
		state = (PBasedModel)editDef.getProperty("-1029");
		try {
			// The "-3000" value has the form "type:path". A missing value or a value with no colon
			// throws here and falls through to the catch, which shows the blank placeholder with
			// the image button selected.
			String classname = (String)state.getProperty("-3000");
			int ies = classname.indexOf(":");
			String type = classname.substring(0, ies);
			String path = classname.substring(ies + 1);

			// Example: "-5115:harbor.ivl" gives path "harbor.ivl", stripped to "harbor" because
			// MAP_TYPES has one entry. "-3000:sky.png" keeps "sky.png" because IMAGE_TYPES has
			// four entries.
			if( (type.equals("-5115")   && MAP_TYPES.length   == 1) ||
			    (type.equals("-3000") && IMAGE_TYPES.length == 1))
			{
				int idx = path.lastIndexOf(".");
				if( idx >= 0)
				{
					path = path.substring(0, idx);
				}
			}

		    backgroundNameField.setText(path);
			// Any type other than "-5115" is treated as an image.
			if (type.equals("-5115")) {
			    mapCheckBox.setSelected(true);
				bgCheckBox.setSelected(false);
			} else {
			    mapCheckBox.setSelected(false);
				bgCheckBox.setSelected(true);
			}
		} catch (Exception ex) {
		    backgroundNameField.setText(BLANK_BACKGROUND);
		    mapCheckBox.setSelected(false);
			bgCheckBox.setSelected(true);
		}
		// Cached flag read later by doBackgroundNameBrowse and updateBackgroundName to choose map
		// or image handling.
		backgroundIsMap = mapCheckBox.isSelected();
		try {
		    // An absent "-4258" value counts as false; a value of another type is caught and also
		    // shows as false.
		    Boolean fit = (Boolean)state.getProperty("-4258", Boolean.FALSE);
			fitCheckBox.setSelected(fit.booleanValue());
		} catch (Exception ex) {
		    fitCheckBox.setSelected(false);
		}
		// A map background forces fit on and locks the check box. This only changes what is shown;
		// the model's "-4258" value is not written here.
		if (backgroundIsMap) {
		    fitCheckBox.setSelected(true);
		    fitCheckBox.setEnabled(false);
		} else {
		    fitCheckBox.setEnabled(true);
		}

		try {
			// The "-4274" value holds the style sheet name; a value that is not a String is caught
			// and shows an empty field.
			String path = (String)state.getProperty("-4274");
		    cssNameField.setText(path);
		} catch (Exception ex) {
		    cssNameField.setText("");
		}

		uf1.exit();
	}


	/**
	 * Switching the type discards the typed name and stores a default instead: "-5115:default.ivl"
	 * for a map or "-3000:default.png" for an image. The fit flag is then stored to match: true
	 * for maps, false for images. Exceptions are swallowed, so a failure partway leaves any
	 * earlier put in place.
	 */
	private void doMap(ActionEvent ae)
	{
		Function uf1 = unit.entry(entryOf.Private, "doMap(ActionEvent)");
		try {
			backgroundIsMap = mapCheckBox.isSelected();
			if (backgroundIsMap) {
				state.putProperty("-3000", 
					"-5115:default." +
					MAP_TYPES[0]);
			    fitCheckBox.setSelected(true);
			    fitCheckBox.setEnabled(false);
			} else {
				state.putProperty("-3000", 
					"-3000:default." +
					IMAGE_TYPES[0]);
			    fitCheckBox.setSelected(false);
			    fitCheckBox.setEnabled(true);
			}
			state.putProperty("-4258", fitCheckBox.isSelected());
		} catch (Exception ex) {
		}
		uf1.exit();
	}
	private void doFit(ActionEvent ae)
	{
		Function uf1 = unit.entry(entryOf.Private, "doFit(ActionEvent)");
		// Fires only for the enabled (non-map) case, because the box is disabled while a map is
		// selected.
		state.putProperty("-4258", fitCheckBox.isSelected());
		uf1.exit();
	}
	private void doBackgroundName(FocusEvent fe)
	{
		Function uf1 = unit.entry(entryOf.Private, "doBackgroundName(FocusEvent)");
		updateBackgroundName();
		uf1.exit();
	}
	private void doBackgroundNameBrowse(ActionEvent ae)
	{
		Function uf1 = unit.entry(entryOf.Private, "doBackgroundNameBrowse(ActionEvent)");
		// The browse root and the extension list follow the cached background type.
		if(backgroundIsMap)
		{
	    	chooseFile(kfwBundle.getString("KFWy0013"), MAP_PATH, MAP_EXT_TYPES, BLANK_BACKGROUND, backgroundNameField);
		}
		else
		{
			chooseFile(kfwBundle.getString("KFWy0013"), IMAGE_PATH, IMAGE_EXT_TYPES, BLANK_BACKGROUND, backgroundNameField);
		}
	    // Runs even when the dialog is cancelled, which simply stores the field's current text
	    // again.
	    updateBackgroundName();
		uf1.exit();
	}
	private void updateBackgroundName()
	{
		Function uf1 = unit.entry(entryOf.Private, "updateBackgroundName()");
		try
		{
			String path = backgroundNameField.getText();
			// Whitespace-only text or the placeholder text removes the background property
			// entirely.
			if(path.equals(BLANK_BACKGROUND) || path.trim().equals(""))
			{
				state.removeProperty("-3000");
			}
			else
			{
				if (backgroundIsMap)
				{
					// Example: "harbor" is stored as "-5115:harbor.ivl", while "harbor.old" is
					// stored as "-5115:harbor.old".
					if (path.lastIndexOf(".") == -1 && MAP_TYPES.length == 1)
					{
						path = path + "." + MAP_TYPES[0];
					}
					state.putProperty("-3000", 
						"-5115:" + path);
				}
				else
				{
					// Never true with four image types, so "sky" is stored as "-3000:sky" with no
					// extension added.
					if (path.lastIndexOf(".") == -1 && IMAGE_TYPES.length == 1)
					{
						path = path + "." + IMAGE_TYPES[0];
					}
					state.putProperty("-3000", 
					"-3000:" + path);
				}
			}
		}
		catch (Exception ex)
		{     
		}
		uf1.exit();
	}


	private void doCssName(FocusEvent fe)
	{
		Function uf1 = unit.entry(entryOf.Private, "doCssName(FocusEvent)");
		updateCssName();
		uf1.exit();
	}
	private void doCssNameBrowse(ActionEvent ae)
	{
		Function uf1 = unit.entry(entryOf.Private, "doCssNameBrowse(ActionEvent)");
	    chooseFile(kfwBundle.getString("KFWy0013"), CSS_PATH, CSS_EXT_TYPES, null, cssNameField);
	    updateCssName();
		uf1.exit();
	}
	private void updateCssName()
	{
		Function uf1 = unit.entry(entryOf.Private, "updateCssName()");
		// Only exactly empty text removes the style sheet; unlike the background name, whitespace
		// is not trimmed.
		String path = cssNameField.getText();
		// Nothing entered, remove the style sheet and exit
		if (path.equals("")) {
			state.removeProperty("-4274");
			uf1.exit();
			return;
		}
		// Example: "blue" is stored as "blue.css", and "blue.v2" is stored unchanged because it
		// already has a dot.
		int ld = path.lastIndexOf(".");
		if(ld == -1) {
			// No '.' in file name, set to .css
		    state.putProperty("-4274",
		    	path + "." + CSS_TYPES[0]);
		} else {
			state.putProperty("-4274", path);
		}
		uf1.exit();
	}


	private void chooseFile(String title, String basePath, String[] extTypes, String blank, JTextField pathField)
	{
		Function uf1 = unit.entry(entryOf.Private, "chooseFile(String, String, String, JTextField)");
		// Looks up the frame that will own the dialog; a new JFrame is used when none is found.
		Frame frame = WindowAdapter.getFrame(cssBasePane);

		if (frame == null) {
			frame = new JFrame();
		}
		boolean approve = true;
		
		// Text beginning with "user", in any case, passes false as the chooser's third argument.
		if(pathField.getText().toLowerCase().startsWith("user"))
		{
			approve = false;
		}
		final ResourceFileChooser chooser = new ResourceFileChooser(new ResourceFileSystemView(extTypes, basePath, blank),
			title, approve);
		if (pathField != null)
			chooser.setSelectedFile(new File(pathField.getText()));
		int result = chooser.showOpenDialog(frame);

		String selectedFile = null;

		// Only the file name is kept, and the directory is dropped. When the current directory
		// ends with "user", the name gets a "user/" prefix, e.g. "night.png" becomes
		// "user/night.png".
		if (null != chooser.getSelectedFile())
		{
			if(chooser.getCurrentDirectory().toString().toLowerCase().endsWith("user"))
			{
				selectedFile = "user/" + chooser.getSelectedFile().getName();
			}
			else
			{
				selectedFile = chooser.getSelectedFile().getName();
			}
		}

		// Only an approved choice is written back, and the target field is chosen from basePath
		// rather than pathField.
		if (result == JFileChooser.APPROVE_OPTION && null != selectedFile)
		{
			if(basePath.equals(CSS_PATH ))
			{
				cssNameField.setText(selectedFile);
			}
			else
			{
				backgroundNameField.setText(selectedFile);
			}
		}
		uf1.exit();
	}


    private void addPropertyListener(PBasedModel model)
    {
	// All three callbacks do the same thing: for a non-null event they reload every control from
	// the model.
	model.addPBasedListener(new PBasedModel.Listener() {
	    public void propertyAdded(PBasedEvent evt)
	    {
		Function uf1 = unit.entry(entryOf.Public, "propertyAdded(PBasedEvent)");
		if (evt != null) {
		    updateComponentFromState();
		}
		uf1.exit();
	    }

	    public void propertyRemoved(PBasedEvent evt)
	    {
		Function uf1 = unit.entry(entryOf.Public, "propertyRemoved(PBasedEvent)");
		if (evt != null) {
		    updateComponentFromState();
		}
		uf1.exit();
	    }

	    public void propertyChanged(PBasedEvent evt)
	    {
		Function uf1 = unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");
		if (evt != null) {
		    updateComponentFromState();
		}
		uf1.exit();
	    }
	});
    }
	// Accepts files with one of the given extensions, skipping hidden ones
    private class MyFilenameFilter implements FilenameFilter
	{
    	/**
    	 * Lower-case extensions without dots, compared against the lower-cased extension of each
    	 * file name.
    	 */
    	String[] validTypes;

    	MyFilenameFilter(String[] vTypes)
    	{
			validTypes	= vTypes;
    	}
		protected void finalize()
		{
			validTypes = null;
		}
    	/**
    	 * Example with {"css"}: "Blue.CSS" is accepted, "$theme.css" is rejected by the prefix
    	 * check, and "readme" is rejected because it has no dot.
    	 */
    	public boolean accept(File dir, String fileName)
    	{
	    	boolean retnval	= false;
	    	if(fileName != null)
		{
			// if file NOT start with hidden prefx,
			//  check to see if it matches the subset allowed in this dialog
	    		if(fileName.charAt(0) != CSS_HIDDEN_PREFIX)
	    		{
					int extIdx = fileName.lastIndexOf('.');
					if(extIdx >= 0)
					{
						for(int i = 0; i < validTypes.length; i++)
						{
							if( validTypes[i].equals(fileName.substring(extIdx + 1).toLowerCase()) )
							{
								retnval = true;
								break;
							}
						}
					}
		    	}
	    	}
	    	return retnval;
    	}
	}

	/**
	 * Modal dialog that lists the given names and copies the chosen one into a text field when OK
	 * is pressed.
	 */
	static class MyFileChooser extends DialogAdapter
	{
		private JList theList;
		private JTextField field;
		private DefaultListModel<String> theModel;
		private String[] files;
		private MouseAdapter mouser;
		private GraphInfoPanel owner;

	    private MyFileChooser(GraphInfoPanel owner, Container c, String title, String[] files, JTextField field)
		{
			super(c, true, 3, false);
			this.owner = owner;
			setTitle(title);
			this.field = field;
			this.files = files;
			// Sorts the array with string ordering before the list is built, so the rows and the
			// index search below follow that order.
			Sorting.sort(
				new ObjectArray(this.files),
				new LessString());
			layoutClientPane();

		   	// Centres the dialog on the screen, using its packed size.
		   	Dimension screenDim = dialog.getToolkit().getScreenSize();
	    		dialog.setLocation((screenDim.width - getWindow().getSize().width)/2,
	    			(screenDim.height - getWindow().getSize().height)/2);
	    }

		private void layoutClientPane()
		{
			unit.entry(entryOf.Public, "layoutClientPane");
			JPanel clientPane = getClientPane();
			clientPane.setLayout(new BorderLayout());
		//Create a new list of the obj types
		    theModel = new DefaultListModel<String>();
			// Falls back to the first row when no name matches the field.
			int ndx = 0;
			String current = field.getText();
			if(current == null)
			{
				current = new String(owner.BLANK_BACKGROUND);
			}
			current.toLowerCase();
			for(int i = 0; i < files.length; i++)
			{
				// The rows are shown in lower case, but the match against the field compares the
				// original name.
				theModel.addElement(files[i].toLowerCase());
				if(files[i].equals(current))
				{
					ndx = i;
				}
			}
			theList = new JList(theModel);
			theList.setSelectedIndex(ndx);
			theList.setVisibleRowCount(10);
			mouser = new GraphInfoPanelClosure11(this);
			theList.addMouseListener(mouser);
			clientPane.add(new JScrollPane(theList), BorderLayout.CENTER);
		   	getWindow().pack();
		}

		/** Occurs when OK is performed upon a dialog. */
	    public void editOK(EditEvent evt)
		{
			// Copies the selected row, which is lower-cased, into the field and closes the dialog.
			field.setText((String) theList.getSelectedValue());
			end();
		}


		/**
		 * Hides the dialog, detaches the mouse listener, empties the model and closes it before
		 * the base class cleanup runs.
		 */
		public void cleanup()
		{
			setVisible(false);
		//  Remove mouse adapter & release
			theList.removeMouseListener(mouser);
			theList = null;
			mouser = null;
	//  Remove all records
			theModel.removeAllElements();
			close();
			super.cleanup();
		}
	    /** Occurs when Cancel is performed upon a dialog. */
	    public void editCancel(EditEvent evt)
		{
			end();
		}
	}

    /* Panels, buttons, and labels */

    private JRadioButton			mapCheckBox;
    private JRadioButton			bgCheckBox;
    private JCheckBox			fitCheckBox;
    private JTextField			backgroundNameField;
    private JButton				backgroundNameBrowseButton;
    private JTextField			cssNameField;
    private JButton				cssNameBrowseButton;
    /**
     * Placeholder shown when there is no background; updateBackgroundName treats this exact text
     * as a request to remove the background.
     */
    private String				BLANK_BACKGROUND = KfwBundle.getBundle().getString("KFWy0018");
    private boolean				backgroundIsMap;
    /**
     * Used only by chooseFile to find the frame that owns the dialog.
     */
    private JPanel				cssBasePane;


	private class FileLoader implements ResourceLoaderPeer
	{
		public FileLoader()
		{
		}

		/**
		 * Returns a stream only when the bundle is non-null, the requested type can hold a
		 * java.util.Properties and the name is a String; any other case or any exception returns
		 * null.
		 */
		public Object	load(Bundle bundle, java.lang.Object name, java.lang.Class returnType)
		{
			InputStream is = null;

	    	try
	    	{
	    		if (bundle != null &&
					returnType.isAssignableFrom(Class.forName("java.util.Properties")) &&
					name instanceof String)
	    		{

					is = getFile (bundle.getResourceBase(), (String) name);
	    		}
	    	}
	    	catch (Exception e) { }

	    	return is;
		}
	    /** Get an input stream for a file based at applet path */
		public InputStream getFile(String path, String file)
		{
			// Example: path "styles" with file "blue.css" is requested as "/styles/blue.css".
			Function uf1 = unit.entry(entryOf.Public, "FileLoader.getFile(String,String)");
			InputStream is = null;
	    	try
	    	{
				is = getFile("/" + path + "/" + file);
	    	}
	    	catch (Exception e)
	    	{
			if (uf1.isTracing(classOf.Error))
				uf1.print("Exception: " + e);
	    	}
			return (InputStream) uf1.exitFunction(is);
		}


		/** Get an input stream for a file based at CNP startup */
    	public InputStream getFile (String file)
    	{
			// Tries the name as given with a leading slash, then all lower case, then all upper
			// case, then relative to the applet code base. For "/Styles/Blue.css" the class-path
			// tries are "/Styles/Blue.css", "/styles/blue.css" and "/STYLES/BLUE.CSS".
			Function uf1 = unit.entry(entryOf.Public, "getFile(String)");

	    	InputStream is = null;

	    	if (file != null && file.startsWith("/") == false)
	    	{
				file = "/" + file;
	    	}

			try
		    {
		    	is = getClass ().getResourceAsStream(file);

		    	if (is == null) {
				String lowercase = file.toLowerCase ();
				is = getClass ().getResourceAsStream(lowercase);
			}

			if (is == null) {
				String uppercase = file.toUpperCase ();
				is = getClass ().getResourceAsStream(uppercase);
			}

			if (is == null) {
			        try {   

						Applet base = CNPAppContextMgr.getSafeApplet ();

					if (base != null)
					{
						// The leading slash is dropped so the URL resolves against the code base
						// directory instead of the host root.
						file = file.substring (1);
						    is = new URL (base.getCodeBase(), file).openStream();
					}
			        }
				catch (MalformedURLException ex)
				{
							if (uf1.isTracing(classOf.Error))
								uf1.print("EXCEPTION During File load--->:" + ex);
		        	}
				catch (Exception ex)
				{
							if (uf1.isTracing(classOf.Error))
								uf1.print("EXCEPTION During File load--->:" + ex);
		        	}
				}
		    }
		    catch(Exception ex)
		    {
				 // Any failure outside the code-base step, such as a null file name, is traced and
				 // leaves the result null.
				 if(uf1.isTracing(classOf.Error))
		 		uf1.print("EXCEPTION: '" + ex.toString() + "', loading file: " + file);
		    }
			return (InputStream) uf1.exitFunction(is);
    	}
    }
}
