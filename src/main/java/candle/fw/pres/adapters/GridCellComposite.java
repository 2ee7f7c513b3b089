package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.dialogs.ExpressionDisplayDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This create a composite around scrolltable and a JLabel/formula button
 * This also implements special handling for Predicate Grid Control
 *
 */

public class GridCellComposite extends javax.swing.JComponent implements
		MouseListener, KeyListener, FocusListener, ActionListener, PredicateCellComposite.ComponentChangeListener {
    private static final String IBMCopyright =
            "\nLicensed Materials - Property of Acme Holdings" +
            "\n5724-C04" +
            "\nCopyright Acme Holdings 2005 All Rights Reserved" +
            "\nUS Government Users Restricted Rights - Use, duplication or"+
            "\ndisclosure restricted by GSA ADP Schedule Contract with" +
            "\nAcme Holdings\n";

		  static Unit unit = null;

  static {
	  unit = new Unit("GridCellComposite", "candle.fw.pres.adapters", "1.4");
  }
/**
 * @param editgrid
 * @param labelKey The language key for label you assign to the content group
 */

	public GridCellComposite(BasicEditTableAdapter editgrid, String labelKey, Font inFont) {
		this(editgrid, labelKey, inFont, true);
	}

	/**
	 * @param editgrid
	 * @param labelKey The language key for label you assign to the content group
	 * @param applyBorder - Whether apply the border for this component
	 */

	public GridCellComposite(BasicEditTableAdapter editgrid, String labelKey, Font borderTextFont, boolean applyBorder) {
		Function fn = null;
		{
			fn = unit.entry(entryOf.Public, "GridCellComposite(BasicEditTableAdapter,String,Font,boolean)");
		}

		editGrid = editgrid;
		// -1 means no cell is current yet, so the first press on any cell counts as a cell switch.
		currentColumn = -1;
		currentRow = -1;
		restoreText = null;
		// The two spaces give the empty centre of the pane some width, so the label and button
		// keep their layout.
		blanker = new JLabel("  ");
		editingObjectName = null;
		cellListener = new MyCellListener();
		cellEditor = null;

		setLayout(new BorderLayout());
		if (applyBorder) {
			setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), ResString.getString(labelKey),
					TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTextFont,
					Colors.borderTextForeground()));
		}

		((JTable)editGrid.getComponent()).getTableHeader().setUpdateTableInRealTime(false);
		editScrollPane = new JScrollPane((javax.swing.JTable)editGrid.getComponent(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		editScrollPane.setMinimumSize(new Dimension(0, 0));
		add(editScrollPane, BorderLayout.CENTER);	// Add the scroll pane to the center area of this panel

		expPane = new JPanel(new BorderLayout());
		expPane.setBorder(BorderFactory.createRaisedBevelBorder());
		label = new JLabel(" ");
		// The label takes the bold form of the border font, so the fonts stay the same family and
		// size. borderTextFont must not be null, even when applyBorder is false.
		Font labelFont = new Font(borderTextFont.getName(), Font.BOLD, borderTextFont.getSize());
		label.setFont(labelFont);
		showFormula = new javax.swing.JButton();
    	showFormula.setIcon(new ImageIcon(ResImage.getImage("EXPFORMULADISPLAY"))); // $NON-NLS-1$
    	showFormula.addActionListener(this);
    	showFormula.setToolTipText(ResString.getString("EXPFORMULADISPLAY")); // $NON-NLS-1$
    	Dimension d = new Dimension(20, 20);
    	// Keep the formula button at a fixed size.
    	showFormula.setMinimumSize(d);
    	showFormula.setMaximumSize(d);
    	showFormula.setPreferredSize(d);
		showFormula.setOpaque(true);
		showFormula.setFocusPainted(false);
		add(expPane, BorderLayout.NORTH);
		expPane.add(label, BorderLayout.WEST );
		// The composite must not be cleaned up before this point, because cleanup sets these
		// fields to null and later calls would fail.
		expPane.add(showFormula, BorderLayout.EAST);
		// This listener is required in order to detect exp buttons,
		// when editing an attribute name cell.
		((JTable)editGrid.getComponent()).addMouseListener(this);

		/**
		 * remove extended editing components with table selection
		 */
		editGrid.addTableSelectionListener(new TableSelectionListener() {
			public void rowOrColumnSelected(TableSelectionEvent e) {
				clearExtendedComponent();
			}

		});
		{
			fn.exit();
		}
	}
	/**
	 * @param enabled
	 *            disable show formula button from outside
	 */
	public void setShowFormulaEnabled(boolean enabled) {
		if (showFormula != null)
			showFormula.setEnabled(enabled);
	}
/**
 * After cleanup the component cannot be used again; mouse, focus and selection callbacks would
 * meet null fields.
 */
public void cleanup() {
	// remove all the references
	if (cellEditor != null) {
		cellEditor.removeCellEditorListener(cellListener);
		cellEditor = null;
	}
	if (expPane != null) {
		expPane.removeAll();
		expPane = null;
	}

	editGrid = null;
	sourceComposite = null;
	targetComposite = null;
	currentComponent = null;
	restoreText = null;
	blanker = null;
	showFormula = null;
	lastFocusedComponent = null;
	editingObjectName = null;
	cellListener = null;
	if (editScrollPane != null) {
		editScrollPane.removeAll();
		editScrollPane = null;
	}
	label = null;
	expText = null;
}
public void refresh() {
}
	/**
	 * Set a text display name of edited objects.
	 *
	 * @param editingObjectName The text display name of edited objects.
	 */
	public void setEditingObjectName(String editingObjectName) {
		// Throws on null, because the String constructor needs a value.
		this.editingObjectName = new String(editingObjectName);
	}

	/**
	 * Get a text display name of edited objects.
	 *
	 * @return java.lang.String The text display name of edited objects.
	 */
	public String editingObjectName() {
		return editingObjectName;
	}

	/**
	 * Set the format of a row header label.
	 * @param row    The row to apply the specified font to.
	 * @param boldIt true: bold text; false: plain text
	 */
	public void setGridRowHeader(int row, boolean boldIt) {
		editGrid.setRowHeader(editScrollPane, row, boldIt);
	}

/**
 * Shows the extended expression editor for the pressed table cell.
 * @param e java.awt.event.MouseEvent
 */
public void mousePressed(java.awt.event.MouseEvent e) {
	Function fn = null;
	{
		fn = unit.entry(entryOf.Public, "mousePressed(MouseEvent)");
	}

	Point p = e.getPoint();
	Component component = (Component)e.getComponent();

	if (component instanceof javax.swing.JTable) {
		JTable table = (javax.swing.JTable)component;
		int r = table.rowAtPoint(p);
		int c = table.columnAtPoint(p);
		// rowAtPoint and columnAtPoint give -1 for a point outside the cells; those presses are
		// ignored.
		if (r < 0 || r >= table.getRowCount() ||
			c < 0 || c >= table.getColumnModel().getColumnCount())
			return;

		// Only one editor listens at a time: the old one is detached before the editor of the new
		// column is looked up.
		if (cellEditor != null)
			cellEditor.removeCellEditorListener(cellListener);

		TableColumn column = table.getColumnModel().getColumn(c);
		TableCellEditor editor = column.getCellEditor();
		if (editor instanceof PredicateCellEditor) {
			cellEditor = (PredicateCellEditor)editor;
			cellEditor.addCellEditorListener(cellListener);
		}

		clearExtendedComponent();

		// Check if the mouse is pressed on a cell of the table, rather than outside.
		if (r != -1 && c != -1) {

		// On a move to another cell, the first componentChanged callback is skipped so the old
		// cell's value is not copied into the new one.
		cellSwitch = (r != currentRow) || (c != currentColumn);

		// Record the current cell position.
		currentRow = r;
		currentColumn = c;

		// Check if the cell at which the mouse is pressed
		// supports proper formula element specification.
		boolean supportsExtendedEdit = editGrid.supportsExtendedEdit(table, r, c);

		// If this happens to be the case, check if the component at which
		// the mouse is pressed is an expression (and not a button).
		// In this case, put the expression's value into this pane
		if (supportsExtendedEdit) {
			Component targetComponent = table.getComponentAt(p);
			if (targetComponent instanceof PredicateCellComposite) {
				// Remove listeners from the previous edit components
				if (sourceComposite != null) {
					sourceComposite.removeKeyListener(this);
					sourceComposite.removeComponentChangeListener(this);
					sourceComposite.setName("");
					sourceComposite.removeFocusListener(this);
					targetComposite.removeFocusListener(this);
					targetComposite.removeComponentChangeListener(this);
				}
				String lableString = table.getColumnName(c);
				
				lableString = FW_Utility.removeControlCharacters(lableString);
				// Column titles longer than 20 characters are cut to 19 plus "...", and the full
				// title moves to the tooltip. For example, a 25-character title shows as 22
				// characters.
				if (lableString.length() > 20) {
					label.setToolTipText(lableString);
					lableString = lableString.substring(0,19) + "..."; // $NON-NLS-1$
				} else {
					label.setToolTipText(null);
				}
				
				label.setText(" " + lableString + " "); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
				Component expComponent = null;

				currentComponent = (PredicateCellComposite) targetComponent;
				// The copy shown in the top pane is a separate composite built from the same
				// context, attribute and predicate, so it can be edited alongside the cell.
				expText = new PredicateCellComposite(
						currentComponent.getContext(),
						currentComponent.getAttribute(),
						currentComponent.getExpressionPredicate(),
						editGrid.isSituation(), editGrid.isQuery(),
						(Component) editGrid.getComponent(), r, c);
				expText.copy(currentComponent);

				expComponent = expText;
				// The shallow copy of the original value is what Escape restores.
				restoreText = ObjectCloneHelper.cloneShallow(currentComponent.getValue());
				PredicateCellComposite target = (PredicateCellComposite) expComponent;
				target.setValue(currentComponent.getValue());
				// These names are how focusGained and componentChanged tell the pane editor from
				// the in-cell editor.
				target.setName(EXTENDED_EXPRESSION);
				currentComponent.setName(CURRENTCELL_EXPRESSION);
				sourceComposite = currentComponent;
				targetComposite = target;
				// The cell composite starts as the source, so F2 moves focus to the pane editor.
				lastFocusedComponent = sourceComposite.getName();
				sourceComposite.addFocusListener(this);
				targetComposite.addFocusListener(this);
				//Adding ComponentChange Listener
				sourceComposite.addComponentChangeListener(this);
				targetComposite.addComponentChangeListener(this);
				//Adding KeyListener
				sourceComposite.addKeyListener(this);
				sourceComposite.addComponentChangeListener(this);

				expPane.add(expComponent, BorderLayout.CENTER);
			}

			invalidate();
			validate();
			repaint();
		}
		}
	}
	{
		fn.exit();
	}
}
/**
 * Resets the extended pane to the label, blank area and formula button.
 */
private void clearExtendedComponent() {
	Function fn = null;
	{
		fn = unit.entry(entryOf.Public, "clearExtendedComponent()");
	}

	// The expression editor is replaced by the blanker. The order WEST, CENTER, EAST puts the
	// layout back as the constructor built it.
	expPane.removeAll();
	label.setText(" ");
	expPane.add(label, BorderLayout.WEST);
	expPane.add(blanker, BorderLayout.CENTER);
	expPane.add(showFormula, BorderLayout.EAST);
	invalidate();
	validate();
	repaint();
	{
		fn.exit();
	}
}
/**
 * This method is requiredd in order to support pressing F2 in
 * edit (text) fields to change input focus.
 */
public void focusGained(FocusEvent e) {
	Function fn = null;
	{
		fn = unit.entry(entryOf.Public, "focusGained(FocusEvent)");
	}

	// If there is no extended component at all, do not do anything.
	Component component = (Component)e.getComponent();
	if (expText == null) {
		fn.exit();
		return;
	}

	// Check weather this component is the component that last time had the focus.
	String component_name = component.getName();
	// A repeat focus on the same component only moves the caret to the end of the text. Source and
	// target are not swapped.
	if (firstFocusGained && (component_name == null || component_name.equals(lastFocusedComponent))) {
		if (component instanceof JTextField) {
		JTextField textField = (JTextField) component;
		int textEnd = textField.getText().length();
		textField.setSelectionStart(textEnd);
		textField.setSelectionStart(textEnd);
		}
		fn.exit();
		return;
	}
	// Let's start doing some work.
	firstFocusGained = true;

	lastFocusedComponent = component.getName();
	// Focus decides the direction: whichever editor has focus becomes the source, Escape restores
	// the other one's value into it, and F2 jumps to the other one.
	if (component_name != null && component_name.equals(EXTENDED_EXPRESSION)) {
		sourceComposite = expText;
		targetComposite = currentComponent;
	} else if (component_name != null && component_name.equals(CURRENTCELL_EXPRESSION)) {
		sourceComposite = currentComponent;
		targetComposite = expText;
	}

	// The value captured here is what Escape puts back.
	restoreText = targetComposite.getValue();
	// Remove key listener from the target field.
	try {
		// Only the source listens for keys, so Escape and F2 act on the editor that has focus.
		targetComposite.removeKeyListener(this);
	} catch (Exception ex) {
	}
	sourceComposite.addKeyListener(this);

	{
		fn.exit();
	}
}
/**
 * @param e java.awt.event.FocusEvent
 */
public void focusLost(FocusEvent e) {
}
/**
 * This method is needed to implement ActionListener interface
 * (see JButton)
 */
public void actionPerformed(ActionEvent e) {
	Function fn = null;
	{
		fn = unit.entry(entryOf.Public, "ActionPerformed(ActionEvent)");
	}

	if (e.getSource() == showFormula) {
		ExpressionDisplayDialog dialog = new ExpressionDisplayDialog(WindowAdapter.getFrame(this), editGrid, editingObjectName);
		dialog.setVisible(true);
	}

	{
		fn.exit();
	}
}
	/**
	 * This API is called by PredicateCellComposite when value changed and the fire method is called
	 * @param eventComponent the composite whose value changed
	 */
	public void componentChanged(PredicateCellComposite eventComponent) {
		// ignoreChangeEvent blocks the echo: copying into the other editor fires its own change
		// event, which would copy straight back.
		if (ignoreChangeEvent)
			return;
		if(cellSwitch){
			cellSwitch=false;
			return;
			}
		ignoreChangeEvent = true;
		PredicateCellComposite component = currentComponent;
		//Copy only if both components exist
		if(component != null && eventComponent != null){
			// A change in the cell goes to the pane copy, and any other change goes to the cell.
			// This relies on both composites having names, which mousePressed sets.
			if(eventComponent.getName().equals(currentComponent.getName()))
				component = expText;
			
			//Copy the event component value 
			component.copy(eventComponent);
		}
		ignoreChangeEvent = false;
	}
	/**
	 * This API is called by PredicateCellComposite when keyTyped event for the source TextField
	 * @param KeyEvent that is invoked
	 */
public void keyTyped(KeyEvent e) {
	Function fn = null;
	{
		fn = unit.entry(entryOf.Public, "keyTyped(KeyEvent)");
	}

	Character keyChar = new Character(e.getKeyChar());
	Component component = (Component) e.getComponent();

	// Start action if the component is a text field.
	if (component instanceof JTextField) {
		JTextField textField = (JTextField) component;
		// Escape puts back the value captured when the editor was opened or focused. Without one,
		// the field is cleared.
		if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
			e.consume();
			if (restoreText != null){
				sourceComposite.setValue(restoreText);
				textField.setText(sourceComposite.getValue().toString());
			}
			else
				textField.setText("");
		}
	}
	{
		fn.exit();
	}
}
public void keyPressed(KeyEvent e) {
	// targetComposite stays null until a predicate cell has been pressed, so F2 pressed before
	// that throws.
	if (e.getKeyCode() == KeyEvent.VK_F2)
		targetComposite.requestFocus();
}
public void keyReleased(KeyEvent e) {
}
public void mouseEntered(MouseEvent e) {
}
public void mouseExited(MouseEvent e) {
}
public void mouseClicked(java.awt.event.MouseEvent e) {
}
public void mouseReleased(java.awt.event.MouseEvent e) {
}
/**
 * Get the scroll pane for this composite.
 *
 * @return javax.swing.JScrollPane
 */
public JScrollPane getScrollPane() {
	return editScrollPane;
}
private class MyCellListener implements CellEditorListener {
	/**
	 * Stopping or cancelling the edit removes the pane editor, so it never outlives the cell edit
	 * it mirrors.
	 */
	public void editingStopped(ChangeEvent e) {
		clearExtendedComponent();
	}
	public void editingCanceled(ChangeEvent e) {
		clearExtendedComponent();
	}
}

private boolean cellSwitch = false, firstFocusGained = false;
private boolean ignoreChangeEvent = false;
private transient JScrollPane editScrollPane;

private transient javax.swing.JLabel label;
private transient JPanel expPane;

private PredicateCellComposite currentComponent, expText, sourceComposite, targetComposite;
private Object restoreText;
private javax.swing.JLabel blanker;
private BasicEditTableAdapter editGrid;
private javax.swing.JButton showFormula;

private int currentRow, currentColumn;
private String lastFocusedComponent, editingObjectName;
private PredicateCellEditor cellEditor;
private MyCellListener cellListener;
private final String EXTENDED_EXPRESSION = "ExtendedExp";
private final String CURRENTCELL_EXPRESSION = "CurrentCellExp";
}
