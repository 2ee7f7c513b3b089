/*
 * Builds a panel that exports a table's rows to a text or CSV file. afterPanelBuilt looks up the
 * lists and radio buttons that setModelRequest then fills and toggles, so it must run first.
 * setModelRequest splits the columns into a to-print list and an available list, and the move
 * buttons shift columns between and within those lists. export gets the path, type and append
 * choice from findOutputFile, then writeTXT or writeCSV pull rows through getTableData, either
 * from the model result page by page or from the on-screen table model. The handler is its own
 * Comparator and sorts rows on the column named by the state's sort filter before the values are
 * formatted.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.FilterSequencer;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.filters.SortFilter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.BackArrowButton;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Acts as the action listener for the four move buttons, the selection listener for both lists,
 * and the row comparator passed to Arrays.sort in getTableDataFromTable.
 */
public class ExportToDiskPanelHandler extends CPanelBaseHandler 
                              implements KfwIds, ActionListener , ListSelectionListener,
	                                     Comparator
{
	private static final String IBMCopyright="\n"+"Licensed Materials - Property of Example Vendor"+"\n"+
	"5724-C04"+"\n"+"Copyright Example Vendor Corp. 2005 All Rights Reserved"+"\n"+"US Government Users Restricted Rights - Use, duplication or"+"\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with"+"\n"+"Example Vendor Corp."+"\n";
	/**
	 * Trace unit shared by every instance; each method opens a Function from it on entry and
	 * closes it on exit.
	 */
	static Unit unit=null;
	private static Bundle kfwBundle=null;
	/**
	 * The texts below are loaded once in the static block and shared by all instances and both
	 * file filters.
	 */
	private static String txtFileDescription=null;
	private static String csvFileDescription=null;
	private static String unknownItem=null;
	private static String overwriteFile=null;
	private static String appendFile=null;
	private static String abortFile=null;
	private static String chooseOne=null;
	private static String fileExists=null;
	private static String notApplicable=null;
	private static String fileNotFoundError=null;
	private static String ioException=null;
	private static String outputError=null;
	private static String title_rowsPanel=null;
	private static String title_allRows=null;
	private static String title_visibleRows=null;
	private static String title_selectedRows=null;
	private static String title_columnsPanel=null;
	private static String title_shouldPrintPanel=null;
	private static String title_availablePanel=null;
	/**
	 * Codes held in fileType; export writes only for TYPE_TXT and TYPE_CSV, and any other value
	 * falls to the empty default case.
	 */
	private static final int TYPE_TXT=1;
	private static final int TYPE_CSV=2;
	private static final int TYPE_SYLK=3;
	private static final int TYPE_DIF=4;
	
	/**
	 * Lets the chooser show directories, so the user can still navigate, and files whose names end
	 * in ".txt" in any case.
	 */
	private static class TxtFileFilter extends FileFilter
	{
		public TxtFileFilter()
		{
			super();
		}
		public boolean accept(File f)
		{
			if (f.isDirectory())
			{
				return true;
			}
			
			String fName=f.getName();
			// A name needs at least four characters to hold the suffix, so "a.TXT" is accepted and
			// a bare "txt" is rejected.
			if (fName.length()>3)
			{
				String ending=fName.substring(fName.length()-4);
				if (ending.equalsIgnoreCase(".txt"))
				{
					return true;
				}
			}
			return false;
		}

		public String getDescription()
		{
			return txtFileDescription;
		}
		
	}
	
	/**
	 * Same rule as TxtFileFilter, for the ".csv" suffix.
	 */
	private static class CsvFileFilter extends FileFilter
	{
		public CsvFileFilter()
		{
			super();
		}
		public boolean accept(File f)
		{
			if (f.isDirectory())
			{
				return true;
			}
			
			String fName=f.getName();
			if (fName.length()>3)
			{
				String ending=fName.substring(fName.length()-4);
				if (ending.equalsIgnoreCase(".csv"))
				{
					return true;
				}
			}
			return false;
		}

		public String getDescription()
		{
			return csvFileDescription;
		}
	}
		
	/**
	 * Wraps one column attribute for the two JLists. originalPosition is the column index in the
	 * source table, or the view column for screen data, and the cell reads use it.
	 * currentPosition, ascending and type are set or read only while sorting.
	 */
	private static class AttributeHolder
	{
		public Attribute attribute=null;
		public int originalPosition=-1;
		public String name;
		public int currentPosition=-1;
		public boolean ascending=true;
		public String id=null;
		public int type=-1;
		public AttributeHolder(Attribute a,int position)
		{
			// If any property read fails, the fields not yet set keep their defaults, so for
			// example type stays -1 and sorting on that column falls back to string order.
			try
			{
			attribute=a;
			originalPosition=position;
			name=(String)attribute.getProperty("-16009",unknownItem);
			name=FW_Utility.removeControlCharacters(name);
			id=(String)attribute.getProperty("-1020",unknownItem);
			type=((Number)attribute.getProperty("-16005")).intValue();
			}
			catch (Exception e)
			{
			}
		}
		/**
		 * The JList rendering and the exported column headers both use this name.
		 */
		public String toString()
		{
			return name;
		}
	}
	
	private JPanel rowsPanel=null;
	private JPanel columnsPanel=null;
	private JPanel shouldPrintPanel=null;
	private JPanel availablePanel=null;

	private JButton moveLeft=null;
	private JButton moveRight=null;
	private JButton moveUp=null;
	private JButton moveDown=null;

	private JRadioButton allRows=null;
	private JRadioButton visibleRows=null;
	private JRadioButton selectedRows=null;
	
	private JList shouldPrintList=null;
	private JList availableList=null;
	
	/**
	 * These two models belong to the lists for the handler's lifetime; populate attaches them and
	 * the move methods shift holders between them.
	 */
	private DefaultListModel shouldPrintModel=new DefaultListModel();
	private DefaultListModel availableModel=new DefaultListModel();

	private JFileChooser fc=null;
	
	/**
	 * Request whose result decides the mode in populate: a PBasedTable result means table mode,
	 * anything else means screen mode.
	 */
	private PBasedRequest originalRequest=null;
	/**
	 * Per-column attributes in source order, filled by populateWithTable or populateFromScreen.
	 */
	private Attribute[] attributes=null;
	
	private CsvFileFilter csvFilter=null;
	private TxtFileFilter txtFilter=null;
	
	/**
	 * Set by findOutputFile from the overwrite/append prompt and read by export when it opens the
	 * FileWriter.
	 */
	private boolean appendToFile=false;
	private int fileType=TYPE_TXT;
	private PresentationAdapter presentationAdapter=null;
	/**
	 * Captured from the "all rows" radio button at the start of export; it picks between paging
	 * through every page and using only the current result.
	 */
	private boolean showAllRows=false;
	/**
	 * Static, so the directory of the last relative file name is where the next handler's chooser
	 * starts.
	 */
	private static String lastDirectory="";
	/**
	 * Column holder that compare sorts on; it is set in getTableDataFromTable before Arrays.sort
	 * runs.
	 */
	private AttributeHolder sortAttribute=null;
	/**
	 * Attributes in to-print order from the last table-mode export, used to format each cell after
	 * sorting.
	 */
	private Attribute[] attrs=null;
	/**
	 * True when the presentation adapter carried a filter; getDataFromTable then reapplies
	 * filterPackage for non-"all rows" exports.
	 */
	private boolean filtered=false;
	private PropertySet filterPackage=new PropertySet(1);
	/**
	 * Column ids taken from the presentation state; null means no state was found, and then every
	 * column counts as shown.
	 */
	private String[] visibleColumns=null;
	/**
	 * False when the data comes from the on-screen table; getTableData and setModelRequest switch
	 * on it.
	 */
	private boolean normalMode=true;
	
	static
	{
		unit=new Unit("ExportToDiskPanelHandler","candle.fw.pres.dialogs","1.1.1.11");
		kfwBundle=KfwBundle.getBundle();
		txtFileDescription=kfwBundle.getString("EXPORT_TO_DISK_TXT_DESCRIPTION");
		csvFileDescription=kfwBundle.getString("EXPORT_TO_DISK_CSV_DESCRIPTION");
		unknownItem=kfwBundle.getString("EXPORT_TO_DISK_UNKNOWN");
		overwriteFile=kfwBundle.getString("EXPORT_TO_DISK_OVERWRITE");
		appendFile=kfwBundle.getString("EXPORT_TO_DISK_APPEND");
		abortFile=kfwBundle.getString("EXPORT_TO_DISK_ABORT");
		chooseOne=kfwBundle.getString("EXPORT_TO_DISK_CHOOSE");
		fileExists=kfwBundle.getString("EXPORT_TO_DISK_FILE_EXISTS");
		notApplicable=kfwBundle.getString("EXPORT_TO_DISK_N_A");
		fileNotFoundError=kfwBundle.getString("EXPORT_TO_DISK_FNF_ERROR");
		ioException=kfwBundle.getString("EXPORT_TO_DISK_IO_EXCEPTION");
		outputError=kfwBundle.getString("EXPORT_TO_DISK_OUTPUT_ERROR");
		title_rowsPanel=kfwBundle.getString("EXPORT_TO_DISK_TITLE_ROWSPANEL");
		title_allRows=kfwBundle.getString("EXPORT_TO_DISK_TITLE_ALLROWS");
		title_visibleRows=kfwBundle.getString("EXPORT_TO_DISK_TITLE_VISIBLEROWS");
		title_selectedRows=kfwBundle.getString("EXPORT_TO_DISK_TITLE_SELECTEDROWS");
		title_columnsPanel=kfwBundle.getString("EXPORT_TO_DISK_TITLE_COLUMNSPANEL");
		title_shouldPrintPanel=kfwBundle.getString("EXPORT_TO_DISK_TITLE_SHOULDPRINTPANEL");
		title_availablePanel=kfwBundle.getString("EXPORT_TO_DISK_TITLE_AVAILABLEPANEL");
		lastDirectory="";
	}
	
	public ExportToDiskPanelHandler()
	{
		super();
		unit.entry(entryOf.Public,"ExportToDiskPanelHandler").exit();
	}
	
	/**
	 * Returns whether populate found any columns. Calling this before afterPanelBuilt would fail,
	 * because visibleRows and the lists are still null.
	 */
	public boolean setModelRequest(PBasedRequest req,PresentationAdapter pa)
	{
		Function fxy=unit.entry(entryOf.Public,"setModelRequest");
		// filtered is reset on each call and set only when the adapter's filters hold a "-4051"
		// entry, which is copied into filterPackage for getDataFromTable.
		filtered=false;
		boolean more=false;
		PBased filters=pa.getFilters();
		if (filters!=null)
		{
			Object filter=filters.getProperty("-4051");
			if (filter!=null)
			{
				filterPackage.putProperty("-4051",filter);
				filtered=true;
			}
		}
		
		originalRequest=req;
		presentationAdapter=pa;
		more=populate();
		// With fewer than two pages and no filter, the visible rows are the same as all rows, so
		// that choice is greyed out.
		if (presentationAdapter.getContext().getModelRequest().getTotalPages()<2 &&
		   !filtered)
		{
			visibleRows.setEnabled(false);
		}
		//only the visible rows can be exported when the data comes from the screen
		if (!normalMode)
		{
			visibleRows.setSelected(true);
			visibleRows.setVisible(true);
			visibleRows.setEnabled(true);
			allRows.setVisible(false);
		}
		fxy.exitFunction(more);
		return more;
	}
	
	/**
	 * Looks up the named components of the built panel, embeds a file chooser without its own
	 * buttons, then sets labels, listeners and the initial button state.
	 */
	public void afterPanelBuilt()
	{
		Function fxy=unit.entry(entryOf.Public,"afterPanelBuilt");
		super.afterPanelBuilt();
		tPanel();
		
		
		JComponent jc=tPanel.getComponent("fcPanel");
		if (jc instanceof JPanel)
		{
			JPanel fcPanel=(JPanel)jc;
			// The chooser opens in the static lastDirectory; export reads the typed name from it
			// instead of waiting for an approve button.
			fc=new JFileChooser(lastDirectory);
			fc.setControlButtonsAreShown(false);
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setAcceptAllFileFilterUsed(false);
			txtFilter=new TxtFileFilter();
			fc.addChoosableFileFilter(txtFilter);
			csvFilter=new CsvFileFilter();
			// Adding the CSV filter through setFileFilter makes CSV the initial choice, with TXT
			// as the other option.
			fc.setFileFilter(csvFilter);
			fcPanel.setLayout(new BorderLayout());
			fcPanel.add(fc,BorderLayout.CENTER);
			fcPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		}
		
		columnsPanel=(JPanel)tPanel.getComponent("columnsPanel");
		rowsPanel=(JPanel)tPanel.getComponent("rowsPanel");
		shouldPrintPanel=(JPanel)tPanel.getComponent("shouldPrintPanel");
		availablePanel=(JPanel)tPanel.getComponent("availablePanel");
		JComponent ml=tPanel.getComponent("moveLeft");
		if (ml==null)
		{
			//the panel has no move left button, so one is created here
			try
			{
				BackArrowButton ba=new BackArrowButton();
				moveLeft=ba;
				// The created button goes in grid column 1, row 0 of columnsPanel, with 15 pixels
				// above it and 3 on each side.
				columnsPanel.add(moveLeft,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(15,3,0,3),0,0));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			moveLeft=(JButton)ml;
		}
		moveRight=(JButton)tPanel.getComponent("moveRight");
		moveUp=(JButton)tPanel.getComponent("upButton");
		moveDown=(JButton)tPanel.getComponent("downButton");

		allRows=(JRadioButton)tPanel.getComponent("allRows");
		visibleRows=(JRadioButton)tPanel.getComponent("visibleRows");
		selectedRows=(JRadioButton)tPanel.getComponent("selectedRows");

		shouldPrintList=(JList)tPanel.getComponent("shouldPrintList");
		availableList=(JList)tPanel.getComponent("availableList");
	
		// "All rows" is the default, and "selected rows" is never offered.
		allRows.setSelected(true);
		selectedRows.setVisible(false);
	
		if (moveLeft==null)
		{
			fxy.print("moveLeft not found");
		}
		if (moveRight==null)
		{
			fxy.print("moveRight not found");
		}
		if (moveUp==null)
		{
			fxy.print("moveUp not found");
		}
		if (moveDown==null)
		{
			fxy.print("moveDown not found");
		}
		if (allRows==null)
		{
			fxy.print("allRows not found");
		}
		if (visibleRows==null)
		{
			fxy.print("visibleRows not found");
		}
		if (selectedRows==null)
		{
			fxy.print("selectedRows not found");
		}
		if (shouldPrintList==null)
		{
			fxy.print("shouldPrintList not found");
		}
		if (availableList==null)
		{
			fxy.print("availableList not found");
		}
	
		nlsFix();
		addListeners();
		// All move buttons start disabled; valueChanged enables them once a list selection makes
		// the move possible.
		moveLeft.setEnabled(false);
		moveRight.setEnabled(false);
		moveDown.setEnabled(false);
		moveUp.setEnabled(false);
		
		fxy.exit();
	}
	/**
	 * Applies the bundle texts to the radio buttons and panel borders.
	 */
	private void nlsFix()
	{
		// Pads the "all rows" label with spaces until it is 20 characters longer than the rows
		// panel title, for example a 10-character title gives a 30-character label. The padded
		// text is kept in the static field, so later panels skip the loop.
		int longest=title_rowsPanel.length()+20;
		while (title_allRows.length()<longest)
		{
			title_allRows=title_allRows+" ";
		}
		allRows.setText(title_allRows);
		visibleRows.setText(title_visibleRows);
		selectedRows.setText(title_selectedRows);
		rowsPanel.setBorder(BorderFactory.createTitledBorder(title_rowsPanel));
		columnsPanel.setBorder(BorderFactory.createTitledBorder(title_columnsPanel));
		shouldPrintPanel.setBorder(BorderFactory.createTitledBorder(title_shouldPrintPanel));
		availablePanel.setBorder(BorderFactory.createTitledBorder(title_availablePanel));
	}
	
	private void addListeners()
	{
		Function fxy=unit.entry(entryOf.Public,"addListeners");
		moveLeft.addActionListener(this);
		moveRight.addActionListener(this);
		moveUp.addActionListener(this);
		moveDown.addActionListener(this);
		shouldPrintList.addListSelectionListener(this);
		availableList.addListSelectionListener(this);
		fxy.exit();
	}

	/**
	 * Reads the visible column ids from the adapter state, then fills the two lists from either
	 * the request's result table or the on-screen table, and sets normalMode to match.
	 */
	private boolean populate()
	{
		Function fxy=unit.entry(entryOf.Public,"populate");
		if (originalRequest==null)
		{
			if (fxy.isTracing(classOf.Detail))	fxy.print("originalRequest is null");
			fxy.exitFunction(false);
			return false;
		}
		
		boolean worked=false;
		shouldPrintList.setModel(shouldPrintModel);
		availableList.setModel(availableModel);
		visibleColumns=null;
		try
		{
			PBased state=presentationAdapter.getState();
			if (state!=null)
			{
				if (fxy.isTracing(classOf.Detail))	fxy.print("state information present");
				// The ids are nested in the state: the "-4050" property set holds a String[] under
				// "-4057". Any other shape leaves visibleColumns null.
				Object presPropertySet=state.getProperty("-4050");
				if (presPropertySet instanceof PropertySet)
				{
					Object columns=((PropertySet)presPropertySet).getProperty("-4057");
					if (columns instanceof String[])
					{
						visibleColumns=(String[])columns;
					}
				}
			}
			else
			{
				if (fxy.isTracing(classOf.Detail))	fxy.print("no state information");
			}
		}
		catch (Exception ex)
		{
			if (fxy.isTracing(classOf.Detail))	fxy.print(ex.toString());
		}
		Object result=originalRequest.getResult();
		if (result instanceof PBasedTable)
		{
			worked=populateWithTable((PBasedTable)result);
			normalMode=true;
		}
		else
		{
			worked=populateFromScreen();
			normalMode=false;
		}
		fxy.exitFunction(worked);
		return worked;
	}
	
	/**
	 * Puts each column whose id is visible, or has no String id, into the to-print list and the
	 * rest into the available list. Returns true when the table has at least one column.
	 */
	private boolean populateWithTable(PBasedTable table)
	{
		Function fxy=unit.entry(entryOf.Public,"populateWithTable");
		boolean worked=false;
		int columnCount=table.getColumnCount();
		if (fxy.isTracing(classOf.Detail))	fxy.print("columnCount = "+Integer.toString(columnCount));
		attributes=new Attribute[columnCount];
		for (int i=0; i<columnCount; i++)
		{
			attributes[i]=(Attribute)table.getColumn(i);
			AttributeHolder ah=new AttributeHolder(attributes[i],i);
			boolean matched=true; //handle state information not present
			Object id=attributes[i].getProperty("-1020");
			if (id instanceof String)
			{
				matched=matchColumn(id.toString(),visibleColumns);
			}
			if (matched)
			{
				shouldPrintModel.addElement(ah);
			}
			else
			{
			availableModel.addElement(ah);
			}
			worked=true;
		}
		fxy.exitFunction(worked);
		return worked;
	}
	
	/**
	 * Maps each on-screen column, in view order, to an Attribute by its identifier, and puts every
	 * found column in the to-print list. Returns false when the adapter is not a TableAdapter or
	 * any identifier has no attribute, though the found columns are still added.
	 */
	private boolean populateFromScreen()
	{
		Function fxy=unit.entry(entryOf.Public,"populateFromScreen");
		boolean worked=false;
		if (presentationAdapter instanceof TableAdapter)
		{
			TableAdapter ta=(TableAdapter)presentationAdapter;
			worked=true;
			TableColumnModel tableColumnModel=ta.getTableComponent().getColumnModel();
			attributes=new Attribute[tableColumnModel.getColumnCount()];
			for (int i=0; i<tableColumnModel.getColumnCount(); i++)
			{
				String identifier=tableColumnModel.getColumn(i).getIdentifier().toString();
				Attribute attr=Attribute.getAttribute(identifier);
				if (attr!=null)
				{
					attributes[i]=attr;
					AttributeHolder ah=new AttributeHolder(attributes[i],i);
					shouldPrintModel.addElement(ah);
				}
				else
				{
					fxy.print("could not find attribute "+identifier);
					worked=false;
				}
			}
		}
		else
		{
			if (fxy.isTracing(classOf.Detail))	fxy.print("no underlying table");
		}
			fxy.exitFunction(worked);
			return worked;
	}
	
	/**
	 * Exact, case-sensitive match of id against the visible ids; a null list matches every id.
	 */
	private boolean matchColumn(String id,String[] visibles)
	{
		if (visibles==null)
		{
			return true;
		}
		for (int i=0; i<visibles.length; i++)
		{
			String s=visibles[i];
			if (s.equals(id))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores intermediate drag events so the button state is computed once per settled selection.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
		{
			return;
		}
		Function fxy=unit.entry(entryOf.Public,"valueChanged");
		if (e.getSource()==shouldPrintList)
		{
			int index=shouldPrintList.getSelectedIndex();
			int[] indices=shouldPrintList.getSelectedIndices();
			// Up needs a single selected row below the top; for example, selecting index 0, or two
			// rows, disables it. Down likewise needs a single row above the last one.
			moveUp.setEnabled(index>0 && (indices!=null && indices.length<2));
			moveDown.setEnabled(index<shouldPrintList.getModel().getSize()-1 && (indices!=null && indices.length<2));
			moveRight.setEnabled(index>=0);
		}
		if (e.getSource()==availableList)
		{
			int index=availableList.getSelectedIndex();
			moveLeft.setEnabled(index>=0);
		}
		fxy.exit();
	}

	public void actionPerformed(ActionEvent e)
	{
		Function fxy=unit.entry(entryOf.Public,"actionPerformed");
		Object source=e.getSource();
		if (source==moveLeft)
		{
			addToShouldPrint();
		}
		if (source==moveRight)
		{
			removeFromShouldPrint();
		}
		if (source==moveUp)
		{
			moveColumnUp();
		}
		if (source==moveDown)
		{
			moveColumnDown();
		}
		fxy.exit();
	}

	/**
	 * Moves the selected available columns to the end of the to-print list.
	 */
	private void addToShouldPrint()
	{
		Function fxy=unit.entry(entryOf.Public,"addToShouldPrint");
		int[] selected=availableList.getSelectedIndices();
		if (selected==null || selected.length<1)	
		{
			fxy.exit();
			return;
		}
		// Removing from the highest index down keeps the lower indices valid. For example,
		// selecting B at 1 and D at 3 removes D, then B, so they are appended as D, B.
		for (int i=selected.length-1; i>=0; i--)
		{
			Object selectedOne=availableModel.remove(selected[i]);
			shouldPrintModel.addElement(selectedOne);
		}
		// The moved rows leave no selection behind, so the button is disabled until a new one is
		// made.
		moveLeft.setEnabled(false);
		
		fxy.exit();
	}

	/**
	 * Mirror of addToShouldPrint; it also disables up and down because the to-print selection is
	 * gone.
	 */
	private void removeFromShouldPrint()
	{
		Function fxy=unit.entry(entryOf.Public,"removeFromShouldPrint");
		int[] selected=shouldPrintList.getSelectedIndices();
		if (selected==null || selected.length<1)
		{
			fxy.exit();
			return;
		}
		for (int i=selected.length-1; i>=0; i--)
		{
			Object selectedOne=shouldPrintModel.remove(selected[i]);
			availableModel.addElement(selectedOne);
		}
		moveRight.setEnabled(false);
		moveDown.setEnabled(false);
		moveUp.setEnabled(false);
		fxy.exit();
	}

	/**
	 * Relies on valueChanged enabling this only for a single selection at index 1 or more, so
	 * index-1 is a valid slot.
	 */
	private void moveColumnUp()
	{
		Function fxy=unit.entry(entryOf.Public,"moveColumnUp");
		int index=shouldPrintList.getSelectedIndex();
		Object selected=shouldPrintModel.remove(index);
		shouldPrintModel.insertElementAt(selected,index-1);
		// Reselecting the moved item fires valueChanged, which recomputes the up and down buttons
		// for its new place.
		shouldPrintList.setSelectedValue(selected,true);
		fxy.exit();
		return;
	}

	/**
	 * Relies on valueChanged enabling this only when the single selection is not the last row.
	 */
	private void moveColumnDown()
	{
		Function fxy=unit.entry(entryOf.Public,"moveColumnDown");
		int index=shouldPrintList.getSelectedIndex();
		Object selected=shouldPrintModel.remove(index);
		shouldPrintModel.insertElementAt(selected,index+1);
		shouldPrintList.setSelectedValue(selected,true);
		fxy.exit();
		return;
	}
	

	/**
	 * Writes the chosen rows and columns to the file picked in the chooser. Returns false when no
	 * file was chosen, the user aborted, or writing or reading the data threw.
	 */
	public boolean export()
	{
		Function fxy=unit.entry(entryOf.Public,"export");
		showAllRows=allRows.isSelected();
		File outputFile=findOutputFile();
		if (outputFile==null)
		{
			fxy.exitFunction(false);
			return false;
		}
		try
		{
			String s=outputFile.getAbsolutePath();
			FileWriter fw=new FileWriter(s,appendToFile);
			if (appendToFile)
			{
				// When appending, two newlines separate the new block from the existing file
				// content.
				fw.write("\n\n",0,2);
			}
			switch (fileType)
			{
				case TYPE_TXT:
				{
					writeTXT(presentationAdapter,fw);
					break;
				}
				case TYPE_CSV:
				{
					writeCSV(presentationAdapter,fw);
					break;
				}
				default:
				{
				}
			}				
			// close is skipped when a write throws. A failure caught below, a table data failure
			// included, is shown and returns false, as the file-not-found failure does.
			fw.close();
		}
		catch (FileNotFoundException fnf)
		{
			JOptionPane.showMessageDialog(null,fileNotFoundError,outputError,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (IOException ioe)
		{
			JOptionPane.showMessageDialog(null,ioException,outputError,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (Exception x)
		{
			// Also catches the RuntimeException that getTableDataFromTable throws when building
			// the data fails, and shows its text.
			JOptionPane.showMessageDialog(null,x.toString(),outputError,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		fxy.exitFunction(true);
		return true;
	}
	
	/**
	 * Builds the output File from the name typed in the chooser, adds the extension that matches
	 * the selected filter, sets fileType and appendToFile, and asks what to do if the file exists.
	 * Returns null when no name can be read or the user cancels or aborts.
	 */
	private File findOutputFile()
	{
		Function fxy=unit.entry(entryOf.Public,"findOutputFile");
		File outputFile=null;
		//the file name typed into the chooser is read from its UI through reflection
		if (outputFile==null)
		{
			FileChooserUI ui=fc.getUI();
			Method getFileNameMethod=null;
			try
			{
				// getDeclaredMethod looks only at the UI's own class. If that class declares no
				// such method, the exception is caught and the method returns null.
				getFileNameMethod=ui.getClass().getDeclaredMethod("getFileName",(Class[])null);
				if (getFileNameMethod!=null)
				{
					Object o=getFileNameMethod.invoke(ui,(Object[])null);
					if (o instanceof String)
					{
						String fileName=(String)o;
						if (fileName.length()>0)
						{
							String absoluteFileName=fileName;
							//names without a drive letter are relative to the current directory
							if (fileName.length()<2 || fileName.charAt(1)!=':')
							{
								File currentDirectory=fc.getCurrentDirectory();
								absoluteFileName=currentDirectory.getAbsolutePath()+File.separator+fileName;
								lastDirectory=currentDirectory.getAbsolutePath();
							}
							outputFile=new File(absoluteFileName);
						}
					}
				}
			}
			catch (Exception x)
			{
				//IGNORE
			}
		}
		if (outputFile==null)
		{
			fxy.exitFunction(null);
			return null;
		}
		// The suffix check is done on the absolute path, so "report" with the CSV filter becomes
		// "report.CSV", while "data.csv" is left unchanged.
		fileType=TYPE_TXT;
		String outputAbsolutePath=outputFile.getAbsolutePath();
		FileFilter selectedFilter=fc.getFileFilter();
		if (selectedFilter==txtFilter)
		{
			if (!outputAbsolutePath.substring(outputAbsolutePath.length()-4).equalsIgnoreCase(".TXT"))
			{
				outputAbsolutePath=outputAbsolutePath+".TXT";
			}
		}
		if (selectedFilter==csvFilter)
		{
			fileType=TYPE_CSV;
			if (!outputAbsolutePath.substring(outputAbsolutePath.length()-4).equalsIgnoreCase(".CSV"))
			{
				outputAbsolutePath=outputAbsolutePath+".CSV";
			}
		}
		outputFile=new File(outputAbsolutePath);
		appendToFile=false;
		
		if (outputFile.exists())
		{
			//if the file exists, ask what to do (append, overwrite, abort)
			Object[] possibleValues={overwriteFile,appendFile,abortFile};
			Object selectedValue=
				JOptionPane.showInputDialog(null,chooseOne,fileExists,JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
	
			// Closing the prompt without choosing counts as an abort.
			if (selectedValue==null)
			{
				fxy.exitFunction(null);
				return null;
			}
			if (selectedValue.toString().equals(possibleValues[2])) //abort
			{
				fxy.exitFunction(null);
				return null;
			}
			if (selectedValue.toString().equals(possibleValues[1])) //append
			{
				appendToFile=true;
			}
		}
		fxy.exitFunction(outputFile);
		return outputFile;
	}
	
	/**
	 * Header names in the current to-print order, which is also the column order of the exported
	 * data.
	 */
	private String[] getColumnNames()
	{
		Function fxy=unit.entry(entryOf.Public,"getColumnNames");
		Object[] allHolders=shouldPrintModel.toArray();
		String[] names=new String[allHolders.length];
		for (int i=0; i<names.length; i++)
		{
			names[i]=((AttributeHolder)allHolders[i]).toString();
		}
		fxy.exitFunction(names);
		return names;
	}
	
	/**
	 * Writes a fixed-width table: each column is as wide as its longest header or cell, and cells
	 * are space-padded or cut to that width and joined by " | ". A null data array writes nothing.
	 */
	private void writeTXT(PresentationAdapter pa,FileWriter fw)
	{
		Function fxy=unit.entry(entryOf.Public,"writeTXT");
		String[][] data=getTableData(pa);
		if (data!=null)
		{
			int rows=data.length;
			// With no rows, the column count comes from the to-print list, so the header line is
			// still written.
			int columns=(rows>0)?data[0].length:getColumnNames().length;
			int longest=0;
			int[] maxWidth=new int[columns];
			String[] columnNames=getColumnNames();
			for (int i=0; i<columns; i++)
			{
				maxWidth[i]=columnNames[i].length();
			}
			for (int j=0; j<rows; j++)
			{
				for (int i=0; i<columns; i++)
				{
					if (data[j][i]!=null && data[j][i].length()>maxWidth[i])
					{
						maxWidth[i]=data[j][i].length();
						if (maxWidth[i]>longest)
						{
							longest=maxWidth[i];
						}
					}
				}
			}
			// Padding long enough for the widest cell; appending it and cutting at maxWidth gives
			// the left-aligned cell. For example, a "Name" column whose widest value is "abcdef"
			// is 6 wide, and "ab" is written as "ab" plus four spaces.
			String padding=new String("                                                             ");
			while (padding.length()<longest)
			{
				padding+="                           ";
			}
			try
			{
				for (int i=0; i<columns; i++)
				{
					fw.write(((columnNames[i])+padding).substring(0,maxWidth[i]));
					if (i<columns-1)
					{
						fw.write(" | ");
					}
				}
				fw.write("\n");
				for (int j=0; j<rows; j++)
				{
					for (int i=0; i<columns; i++)
					{
						fw.write((data[j][i]+padding).substring(0,maxWidth[i]));
						if (i<columns-1)
						{
							fw.write(" | ");
						}
					}
					fw.write("\n");
				}
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
		}
		fxy.exit();
	}

	/**
	 * Writes every header and cell wrapped in double quotes, with commas between them and a
	 * newline after each line's last value.
	 */
	private void writeCSV(PresentationAdapter pa,FileWriter fw)
	{
		Function fxy=unit.entry(entryOf.Public,"writeCSV");
		String[][] data=getTableData(pa);
		if (data!=null)
		{
			String[] columnNames=getColumnNames();
			try
			{
				for (int i=0; i<columnNames.length; i++)
				{
					fw.write("\""+columnNames[i]+"\"");
					if (i<columnNames.length-1)
					{
						fw.write(",");
					}
					else
					{
						fw.write("\n");
					}
				}
				for (int j=0; j<data.length; j++)
				{
					for (int i=0; i<data[j].length; i++)
					{
						fw.write("\""+data[j][i]+"\"");
						if (i<data[j].length-1)
						{
							fw.write(",");
						}
						else
						{
							fw.write("\n");
						}
					}
				}
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
		}
		fxy.exit();
	}
	
	/**
	 * Picks the row source by mode: the model's result table, or the on-screen table model.
	 */
	private String[][] getTableData(PresentationAdapter pa)
	{
		Function fxy=unit.entry(entryOf.Public,"getTableData");
		String[][] data=null;
		if (normalMode)
		{
			data=getTableDataFromTable(pa);
		}
		else
		{
			data=getTableDataFromScreen(pa);
		}
		fxy.exitFunction(data);
		return data;
	}
	
	/**
	 * Collects the to-print columns from the current page, or from every page, turns each cell
	 * into a string, sorts by the state's sort filter, then formats each cell through its
	 * attribute.
	 */
	private String[][] getTableDataFromTable(PresentationAdapter pa)
	{
		Function fxy=unit.entry(entryOf.Public,"getTableDataFromTable");
		SortFilter sortFilter=null;
		MutablePBased state=pa.getState();
		// The sort filter sits under "-4050", then "-4059E", then "SORTFILTER" in the state. If
		// any level is missing or of another type, the rows keep their source order.
		if (state instanceof PBasedModel)
		{
			PBasedModel tableModel=(PBasedModel)state;
			Object presPropSet=tableModel.getProperty("-4050");
			if (presPropSet instanceof PropertySet)
			{
				PropertySet presPropertySet=(PropertySet)presPropSet;
				Object sortFilterPropertySet=presPropertySet.getProperty("-4059E");
				if (sortFilterPropertySet instanceof PropertySet)
				{
					PropertySet sortPropertySet=(PropertySet)sortFilterPropertySet;
					Object sortFilterObject=sortPropertySet.getProperty("SORTFILTER");
					if (sortFilterObject instanceof SortFilter)
					{
						sortFilter=(SortFilter)sortFilterObject;
					}
				}
			}
		}
		if (sortFilter!=null)
		{
			if (fxy.isTracing(classOf.Detail))	fxy.print("sort filter found");
		}
		else
		{
			if (fxy.isTracing(classOf.Detail))	fxy.print("no sort requested");
		}
		try
		{
		
		Object[] allHolders=shouldPrintModel.toArray();
		attrs=new Attribute[allHolders.length];
		AttributeHolder[] holders=new AttributeHolder[allHolders.length];
		for (int i=0; i<allHolders.length; i++)
		{
			holders[i]=(AttributeHolder)allHolders[i];
			attrs[i]=holders[i].attribute;
		}
		int columns=attrs.length;
		Vector resultVector=new Vector();
		PBasedRequest pbc=pa.getContext().getModelRequest();
		int currentPage=pbc.getCurrentPage();
		int totalPages=pbc.getTotalPages();
		// Only the current result is read when the request has a single page at 0, or when visible
		// rows were asked for.
		if (	(currentPage==0&&totalPages==1) || (!showAllRows)
		   )
		{
			Object result=pbc.getResult();
			if (result instanceof PBasedTable)
			{
				resultVector=getDataFromTable((PBasedTable)result,holders);
			}
		}
		else
		{
			//walk through every page, then restore the page that was shown
			for (int i=1;i<=totalPages; i++)
			{
				// Each page is loaded into the request in turn and its rows are appended. The page
				// shown before is loaded again afterwards, so the screen is left unchanged.
				pbc.setCursorToPage(i);
				pa.getContext().restoreModel(pbc,0);
				Object result=pbc.getResult();
				if (result instanceof PBasedTable)
				{
					Vector v=getDataFromTable((PBasedTable)result,holders);
					for (int j=0; j<v.size(); j++)
					{
						resultVector.addElement(v.elementAt(j));
					}
				}
			}
			pbc.setCursorToPage(currentPage);
			pa.getContext().restoreModel(pbc,0);
		}
		String[][] tableData=new String[resultVector.size()][columns];
		for (int i=0; i<resultVector.size(); i++)
		{
			Object[] row=(Object[])resultVector.elementAt(i);
			for (int j=0; j<columns; j++)
			{
				Object obj=row[j];
				if (obj!=null)
				{
					String s=obj.toString();
					tableData[i][j]=s;
				}
				else
				{
					tableData[i][j]="";
				}
			}
		}
		// Sequence 0 means no sort; 1 sorts ascending and any other non-zero value sorts
		// descending.
		if (sortFilter!=null && sortFilter.getSequence()!=0)
		{
			String nameToMatch=sortFilter.getId().toString();
			if (fxy.isTracing(classOf.Detail))	fxy.print("nameToMatch = '"+nameToMatch+"'");
			sortAttribute=null;
			for (int i=0; i<holders.length && sortAttribute==null; i++)
			{
				if (fxy.isTracing(classOf.Detail))	fxy.print("    '"+(holders[i].id)+"'");
				// The filter id is matched case-insensitively against the holders' ids, and the
				// first match wins. currentPosition records where that column sits in the exported
				// row, which is the index compare reads.
				if (holders[i].id.equalsIgnoreCase(nameToMatch))
				{
					sortAttribute=holders[i];
					sortAttribute.currentPosition=i;
					if (sortFilter.getSequence()==1)
					{
						sortAttribute.ascending=true;
					}
					else
					{
						sortAttribute.ascending=false;
					}
				}
			}
			if (sortAttribute!=null)
			{
				if (fxy.isTracing(classOf.Detail))	fxy.print("sorting ...");
				Arrays.sort(tableData,this);
			}
		}
		//values are formatted only after sorting on the raw values
		for (int i=0;i<tableData.length; i++)
		{
			for (int j=0; j<tableData[i].length; j++)
			{
				// Empty cells, including those that were null, are left empty and not passed to
				// format.
				if (attrs[j]!=null && tableData[i][j].length()>0)
				{
					tableData[i][j]=attrs[j].format(tableData[i][j],false);
				}
			}
		}
		fxy.exitFunction(tableData);
		return tableData;
		}
		catch (Exception x)
		{
			x.printStackTrace();
			fxy.exitFunction(null);
			// Wrapping keeps the cause, so export's general catch shows its text to the user.
			throw new RuntimeException(x);
		}
	}

	/**
	 * Reads the on-screen model row by row for the to-print columns, using each holder's
	 * originalPosition. Returns null when the adapter has no table component, and these rows are
	 * neither sorted nor formatted.
	 */
	private String[][] getTableDataFromScreen(PresentationAdapter pa)
	{
		Function fxy=unit.entry(entryOf.Public,"getTableDataFromScreen");
		String[][] tableData=null;
		if (pa instanceof TableAdapter)
		{
			TableAdapter ta=(TableAdapter)pa;
			TableModel model=ta.getTableComponent().getModel();
			int rows=model.getRowCount();
			model.getColumnCount();
		
		Object[] allHolders=shouldPrintModel.toArray();
		Attribute[] attrs=new Attribute[allHolders.length];
		AttributeHolder[] holders=new AttributeHolder[allHolders.length];
		for (int i=0; i<allHolders.length; i++)
		{
			holders[i]=(AttributeHolder)allHolders[i];
			attrs[i]=holders[i].attribute;
		}
		int currentColumns=attrs.length;
		tableData=new String[rows][currentColumns];
		for (int j=0; j<rows; j++)
		{
			for (int i=0; i<currentColumns; i++)
			{
				Object obj=model.getValueAt(j,holders[i].originalPosition);
				if (obj!=null)
				{
					tableData[j][i]=obj.toString();
				}
				else
				{
					tableData[j][i]="";
				}
			}
		}
	}
	fxy.exitFunction(tableData);
	return tableData;
	}
	
	/**
	 * Compares two exported rows on the sort column. Descending order swaps the two values before
	 * comparing.
	 */
	public int compare(Object obj, Object obj2)
	{
		String[] row1=(String[])obj;
		String[] row2=(String[])obj2;
		String val1=row1[sortAttribute.currentPosition];
		String val2=row2[sortAttribute.currentPosition];
		if (sortAttribute.ascending==false)
		{
			val1=row2[sortAttribute.currentPosition];
			val2=row1[sortAttribute.currentPosition];
		}
		//type 2 holds integers
		if (sortAttribute.type==2)
		{
			int i1=0;
			int i2=0;
			try
			{
				i1=Integer.parseInt(val1);
			}
			catch (Exception x)
			{
			}
			try
			{
				i2=Integer.parseInt(val2);
			}
			catch (Exception x)
			{
			}
			if (i1<i2)
			{
				return -1;
			}
			if (i1>i2)
			{
				return 1;
			}
			return 0;
		}
		//type 16 holds floating point numbers
		if (sortAttribute.type==16)
		{
			float f1=0;
			float f2=0;
			// Float parsing follows the same rule: a failing value counts as 0.0f.
			try
			{
				f1=Float.parseFloat(val1);
			}
			catch (Exception x)
			{
			}
			try
			{
				f2=Float.parseFloat(val2);
			}
			catch (Exception x)
			{
			}
			if (f1<f2)
			{
				return -1;
			}
			if (f1>f2)
			{
				return 1;
			}
			return 0;
		}
		// All other types use case-sensitive lexical order, so "10" sorts before "9".
		return val1.compareTo(val2);
	}
	
	public boolean equals(Object obj)
	{
		return false;
	}

	/**
	 * Builds one Object[] per table row holding the to-print cells, taken from each holder's
	 * originalPosition in to-print order.
	 */
	private Vector getDataFromTable(PBasedTable table,AttributeHolder[] holders)
	{
		Function fxy=unit.entry(entryOf.Public,"getDataFromTable");
		
		// For visible-row exports of a filtered view, the adapter's model is filtered again with
		// the saved filter. If that fails or gives no table, the passed table is used.
		if (filtered && !showAllRows)
		{
			PBasedModel sourceModel=presentationAdapter.getModel();
			try
			{
				PBasedModel newModel=FilterSequencer.filter(sourceModel,filterPackage);
				if (newModel instanceof PBasedTable)
				{
					table=(PBasedTable)newModel;
				}
			}
			catch (Exception ex)
			{
				fxy.print(ex.toString());
			}
		}
		
		Vector parentVector=new Vector();
		int rows=table.getRowCount();
		int columns=holders.length;
		for (int j=0; j<rows; j++)
		{
			Object[] row=new Object[columns];
			for (int i=0; i<columns; i++)
			{
				Object data=table.getCell(j,holders[i].originalPosition);
				row[i]=data;
			}
			parentVector.addElement(row);
		}
		fxy.exitFunction(parentVector);
		return parentVector;
	}
	
	
	
}
