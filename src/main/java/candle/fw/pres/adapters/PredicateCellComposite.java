package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorEditor;
import candle.fw.functions.FunctorMgr;
import candle.fw.functions.Operator;
import candle.fw.functions.SituationFunctor;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.Functor;
import candle.fw.util.NoCaseString;
import candle.kjr.swing.AssistedTextComponent;
import candle.kjr.swing.EntryAssistDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.Latin1DocumentFilter;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * This class is a composite that includes a function button, operator button
 * and value component. The value component is the functor's own editor component
 * if it has one, a combo box if the attribute has enumerated or pseudo enumerated
 * values, and a text field otherwise.
 * In addition to the documented methods, this component fires a ComponentChanged
 * event whenever any aspect of it is changed. This is equivalent to firing 
 * JTextField text changes for all field changes.
 * @see Attribute
 */
public class PredicateCellComposite extends JComponent {
	
	private static final String IBMCopyright = 
	"\nLicensed Materials - Property of Sample Vendor\n"+
	"5724-C04\n"+
	"Copyright Sample Vendor 2005 All Rights Reserved\n"+
	"US Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with\n"+
	"Sample Vendor.\n";
	
	// used for 'all integer' functor type.
   		private static final String INTEGER_TYPE = "java.lang.Number";
   		private static final String STRING_TYPE = "java.lang.String";
   		private static final String TIME_TYPE = "java.util.Date";  		
   		private static final String ALL_TYPE = "java.lang.Object";
   		private static final String DEFAULT_TYPE = INTEGER_TYPE;
   		private static final Functor DEFAULT_FUNCTOR = FunctorMgr.getManager().getFunctor( "VALUE" );
   		private static final Functor DEFAULT_FUNCTOR_2 = FunctorMgr.getManager().getFunctor( "DATE" );
		private static final Functor DEFAULT_FUNCTOR_3 = FunctorMgr.getManager().getFunctor( "SCAN" );
   		private static final Operator DEFAULT_OPERATOR = new Operator( "OPER_EQ" );

    private static final Font popupFont = new Font("SansSerif", Font.PLAIN, 12);
    private static final Font operatorFont = new Font("SansSerif", Font.PLAIN, 10);

   		private final static int INSERT_UPDATE = 0;
		private final static int REMOVE_UPDATE = 1;
		private final static int CHANGED_UPDATE = 2;
		private final static int KEY_TYPED = 3;
		private final static int KEY_RELEASED = 4;
		private final static int KEY_PRESSED = 5;
		private final static int FOCUS_GAINED = 6;
		private final static int FOCUS_LOST = 7;

   		private static Dimension FixSize = null;

	static Unit unit = null;
   	static { unit = new Unit("PredicateCellComposite","candle.fw.pres","1.15"); }

	// for storing available functions
   private Array validFunctors;
   // for storing available operators
   private Array validOps;

   private AbstractFunctor currentFunctor;
   private AbstractFunctor lastFunctor;
   private Operator currentOperator;
   private JButton functionButt;
   private JButton operatorButt;
   private JTextField valueField;
   private JComboBox valueCombo;
   private JTextComponent customComp;

   private Attribute attr;
   private FunctorEditor.Editor functorEditorEditor;
   private Vector actionListeners;
   private Vector focusListeners;
   private Vector documentListeners;
   private Vector keyListeners;
   private Vector componentChangeListeners;
   private ExpressionPredicate pred;
   private AssistedTextComponent assistedText;
   private EntryAssistHandler assistHandler;
   private DocumentListener docListener;
   private funcActionListener f_actionListener;
   private operActionListener o_actionListener;
   private valueActionListener v_actionListener;
   private valueFocusListener v_focusListener;
   private valueKeyListener v_keyListener;
   private valueDocumentListener v_documentListener;
   private int valueIndex;
   private initialFocusListener iFocus; 
    private PredicateCellComposite theComposite;

   private GridBagConstraints c;
   private boolean ignoreEvents;
   private boolean isSituation;
   private boolean isQuery;
   private JComponent focusGainer;
   private Component parentComponent;

   private BasicEditTableAdapter context;
   private int row;
   private int col;

   private class helperListItem {
	   public String viewName;
	   public String attName;
		public String toString() {
			return viewName;
		}
   }

   /**
    * This class is used to store the combobox list items.
    */
   private class comboListItem {
		public String id;
		public String text;
	
		// Store given strings and trim them.
		public comboListItem(String id, String text) {
			this.id = id.trim();
			this.text = text.trim();
		};
		
		// Store the string forms of the given strings.
		public comboListItem(NoCaseString id, NoCaseString text) {
			this.id = id.toString();
			this.text = text.toString();
		};

		// Return true if the text content of two objects match or
		// the objects are of type String and applying equals method for
		// the text content.
		public boolean equals(Object obj){
			boolean result = false;
			if(obj == this){
				result = true;
			} else if( obj instanceof comboListItem) {
			  result = text.equals(((comboListItem)obj).text);
			} else if ( obj instanceof String) { 
			  result = text.equals((String)obj);	
			}
			return result;     
		}

		// Return true if the id content of two objects match or
		// the objects are of type String and applying equals method for
		// the id content.
		public boolean equalsID(Object obj){
			boolean result = false;
			if(obj == this){
				result = true;
			} else if( obj instanceof comboListItem) {
			  result = id.equals(((comboListItem)obj).id);
			} else if ( obj instanceof String) {
			  result = id.equals((String)obj);	
			}
			return result;     
		}

		public String toString() {
			return text;
		}
   }

	/**
	 * Menu item used while displaying functions and operators.
	 */
	private static class myMenuItem extends JMenuItem {
		public int index;
		public String text;
		public String textIcon;
		public ImageIcon icon;
		private final PredicateCellComposite composite;
		
		/**
		 * Constructor that accepts parent predicate cell composite, index, text and
		 * imageicon.
		 */
		myMenuItem(PredicateCellComposite composite, int idx, String txt, ImageIcon ic) {
			this.composite = composite;
			index = idx;
			text = txt;
			icon = ic;
			textIcon = null;
			setHorizontalTextPosition(SwingConstants.RIGHT);
			_init();
		}		

		/**
		 * Constructor that accepts parent predicate cell composite, index, text and 
		 * a text based icon.
		 */
		myMenuItem(PredicateCellComposite composite, int idx, String txt, String txtIconString) {
			this.composite = composite;
			index = idx;
			text = txt;
			icon = null;
			textIcon = txtIconString;
			_init();
		}

		/**
		 * Initialize this menu item.
		 */
		private void _init() {
			setHorizontalAlignment(SwingConstants.LEFT);
			setFont(popupFont);
			setMargin(new Insets(0, 0, 0, 0));
			if (textIcon != null) {
				setText(textIcon + "  "  + text);
			} else {
						 setText(text);
			}
					if (icon != null) {
						setIcon(icon);
					}
		}

		// Create a new String representation of this object.
		public String toString() {
			String aString=null;
			if (textIcon != null) {
				aString = new String(textIcon + " " + text);
			} else {
					aString = new String(text);
			}
			return aString;
		}
	}
   
   public PredicateCellComposite(){
   	this(null, null, false, false, null, -1, -1);
   }

   public PredicateCellComposite(Attribute attr, ExpressionPredicate pre,boolean isSit, boolean isQuery){
   	this(null, attr, pre, isSit, isQuery, null, -1, -1);
   }

   public PredicateCellComposite(Attribute attr, ExpressionPredicate pre,boolean isSit, boolean isQuery, Component parent, int row, int col){
   	this(null, attr, pre, isSit, isQuery, parent, row, col);
   }
   
   public PredicateCellComposite(
   		BasicEditTableAdapter context, 
   		Attribute attr, 
   		ExpressionPredicate pre,
   		boolean isSit, 
   		boolean isQuery, 
   		Component parent,
   		int row,
   		int col
   	) {
   		
   		Function f = unit.entry(entryOf.Public, "PredicateCellComposite(Attribute, ExpressionPredicate, boolean, Component)");
   		currentFunctor = null;
   		lastFunctor = null;
   		currentOperator = null;
   		assistHandler = null;
   		valueField = null;
   		valueCombo = null;
   		customComp = null;
   		valueIndex = 0;
   		theComposite = this;
   		ignoreEvents = false;
   		parentComponent = parent;
   		
   		this.context = context;
   		this.isSituation = isSit;
   		this.isQuery = isQuery;
   		this.row = row;
   		this.col = col;
   		if( attr==null ) 
   			attr = Attribute.getAttribute( "*DUMMY" );
   		this.attr = attr;

   		this.pred = new ExpressionPredicate();
   		if( pre==null )
   			pre = new ExpressionPredicate( "VALUE", "*DUMMY", "EQ", "0", "OR" );
   		pred.addExpressionPredicate( pre );

   		// The type property falls back to 1 when absent. 1 hits the default branch, so an untyped
   		// attribute gets the Number functor type, the same as type 2.
   		Number type = (Number) attr.getProperty( "-16005" );
   		if (type==null) {
   			type = new Long(1L);
   		}
   		String myType;
   		switch( type.intValue() ) {
   			default:
			case 2:
				myType = DEFAULT_TYPE; break;
			case 4:
				myType = STRING_TYPE; break;
			case 8:
				myType = TIME_TYPE; break;
			case -1:
				myType = ALL_TYPE; break;

   		}
   		// A functor named by the predicate is taken even if the filters below remove it from
   		// validFunctors. That keeps an existing cell's functor while hiding it from the menu.
   		if (pre.function().length() > 0) {
   			currentFunctor = (AbstractFunctor)
				FunctorMgr.getManager().getFunctor(pre.function());
				lastFunctor = currentFunctor;
			}
   		validFunctors = FunctorMgr.getManager().getFunctorsByType( myType );
   		// This loop has no braces and only runs for non-situation cells. It drops column functions
   		// and non-editable functors.
   		if( !isSit )
   		for (int i=validFunctors.size()-1; i>=0; i--) {
   			AbstractFunctor functor = (AbstractFunctor) validFunctors.at(i);
   			if ((functor.isColumnFunction()) || (!functor.isEditable()))
	   			validFunctors.remove( i );
   		}
   		if( isQuery ) {
   			for( int i=validFunctors.size()-1; i>=0; i-- ) {
   				AbstractFunctor functor = (AbstractFunctor) validFunctors.at(i);
   				if( !functor.isSupportedByQueries() )
   					validFunctors.remove( i );	
   			}
   		}

		// Remove the functions whose affinity is not supported by the model.
   		PBased pbModel = context != null ? context.getModel() : null;
   		if(pbModel != null) {
	   		PBasedModel model = 
	   			(PBasedModel) pbModel.getProperty( "-1001" );
   			if( model != null ) {
   				Affinity actAffinity = null;
		   		String affinityString = (String)model.getProperty("-1032");		   	
		   		if(affinityString != null) {
		   			try {
		   				actAffinity = new Affinity(affinityString);		
		   			} catch (AffinityException e) {}
					
		   			if(actAffinity != null) {
		   				for(int i=validFunctors.size()-1; i>=0; i--) {
							AbstractFunctor functor = (AbstractFunctor)validFunctors.at(i);
							Affinity functionAffinity = functor.affinity();
							// A functor with all affinity bits clear in group 2 is kept regardless
							// of the model. Any other functor must be a proper subset of the
							// model's affinity. If the model's affinity string does not parse, no
							// filtering happens.
							if( !(functionAffinity.allClear(2)) && 
								!(functionAffinity.properSetOf(actAffinity, 2)))
								validFunctors.remove( i );
		   				}	
		   			}	
		   		}
   			}
   		}

   		// The functor is chosen by priority: VALUE stops the search at once, while DATE and SCAN
   		// only hold the place, and a later one in the list wins between them. front() is the last
   		// fallback, so an empty functor list fails there.
   		if( currentFunctor==null ) {
	   		Enumeration en = validFunctors.elements();
	   		while( en.hasMoreElements() ) {
	    		AbstractFunctor functor = (AbstractFunctor)en.nextElement();
	    		if( functor.equals( DEFAULT_FUNCTOR ) ) {
	    			currentFunctor = functor;
					lastFunctor = currentFunctor;
	    			break;
	    		}
	    		else if( functor.equals( DEFAULT_FUNCTOR_2 ) ) {
	    			currentFunctor = functor;
					lastFunctor = currentFunctor;
	    		}
				else if( functor.equals(DEFAULT_FUNCTOR_3)) {
					currentFunctor = functor;
					lastFunctor = currentFunctor;
				}
	    	}
    	
			if( currentFunctor == null ) {
				currentFunctor = (AbstractFunctor)validFunctors.front();
				lastFunctor = currentFunctor;
	   		}
   		}

		if( context!=null ) {
			for( int i=validFunctors.size()-1; i>=0; i-- ) {
				AbstractFunctor functor = (AbstractFunctor) validFunctors.at(i);
				// The current functor is never removed by the context check, so it keeps its place
				// in the list even when the context would reject it.
				if( !functor.equals( currentFunctor )) {
					Hashtable hashtable = new Hashtable();
					hashtable.put( "CONTEXT", context );
					hashtable.put( "ATTRIBUTE_TYPE", attr );
					hashtable.put( "-10112", new Integer(row) );
					hashtable.put( "-10113", new Integer(col) );
					if (!functor.isSupportedInContext(hashtable) )
						validFunctors.remove( i );
				}
			}	
		}
   		// Situation filtering runs after the current functor was chosen and can remove it from
   		// validFunctors. currentFunctor then still refers to it.
   		if( isSit ) {
			for( int i=validFunctors.size()-1; i>=0; i-- ) {
				AbstractFunctor functor = (AbstractFunctor) validFunctors.at(i);
				if( !( functor instanceof SituationFunctor ) || !functor.isEditable() )
	   				validFunctors.remove( i );
			}	
		}
   		
   		actionListeners = new Vector();
   		focusListeners = new Vector();
   		documentListeners = new Vector();
   		keyListeners = new Vector();
   		componentChangeListeners = new Vector();
   		// Operators come from the chosen functor, so this step must follow functor selection. An
   		// operator symbol the functor does not support leaves currentOperator null here, and
   		// front() is then used.
   		validOps = currentFunctor.getSupportedOperators();
   		if( pre.visualOperator().length()>0 ) {
	   		currentOperator = getOperator( pre.visualOperator() );
    	}
    	else {//select default
	   		Enumeration en = validOps.elements();
	   		while( en.hasMoreElements() ) {
				Operator operator = (Operator) en.nextElement();
    			if( operator.equals( DEFAULT_OPERATOR ) ) {
    				currentOperator = operator;
    				break;
    			}
	   		}
    	}
    	if( currentOperator==null ) {
    		currentOperator = (Operator) validOps.front();
    	}

    	init();
   		f.exit();
   }
   
   /**
    * Set the current cell context to null or to the adapter instance
    * @see BasicEditTableAdapter
    */
   public void setContext(BasicEditTableAdapter context) {
   	this.context = context;
   }

   /**
    * @return the table adapter associated to this cell composite; null if none.
    * @see BasicEditTableAdapter
    */
   public final BasicEditTableAdapter getContext() {
   	return context;
   }

   protected void init() {
   	
   		Function f = unit.entry(entryOf.Public, "init()");

		// Events stay suppressed while the children are built, so setting initial text does not
		// notify listeners that are not registered yet.
		ignoreEvents = true;
		iFocus = new initialFocusListener( this );
		v_focusListener = new valueFocusListener();
		v_actionListener = new valueActionListener();
		v_keyListener = new valueKeyListener();
		v_documentListener = new valueDocumentListener();

		setLayout( new GridBagLayout() );

		c = new GridBagConstraints();  
		functionButt = new JButton();
		functionButt.setIcon( currentFunctor.getSmallIcon() );
		functionButt.setToolTipText( currentFunctor.getDescription() );
		functionButt.setMargin(new Insets( 1, 1, 1, 1 ));
		functionButt.setOpaque(true);
		functionButt.setFocusPainted( false );		

		operatorButt = new JButton();
		operatorButt.setText( currentOperator.symbol() );
		operatorButt.setFont(operatorFont);
		operatorButt.setForeground(Color.blue);
		operatorButt.setOpaque(true);
		operatorButt.setFocusPainted( false );
		String buttMsg = currentOperator.getName();
		operatorButt.setToolTipText( buttMsg );
		operatorButt.setMargin(new Insets( 1, 1, 1, 1 ));

		// Before adding this component, the size of the buttons should
		// be set to a fixed value. The largest size is calculated
		// checking for each operator what is the needed size and storing
		// it to size variable.
		// Below the buttons get minimum, maximum and preferred sizes.
		if(FixSize==null)
		{
			Enumeration en = validOps.elements();
			FixSize = new Dimension ( 16, 16 );                      

		  while(en.hasMoreElements())
		  {
			  Operator ops = (Operator)en.nextElement();
			  JButton test = new JButton( ops.symbolText() );
			  // adjust the margins of the button:
			  test.setMargin(new Insets( 1, 1, 1, 1 ));
			  // get current preferred size of this button:
			  Dimension newSize = test.getPreferredSize();

			  if(newSize.width >FixSize.width) // compare only on the "max" width
				FixSize = new Dimension(newSize);
		  }
		} 
		functionButt.setMinimumSize(FixSize);
		functionButt.setMaximumSize(FixSize);
		functionButt.setSize(FixSize);

		operatorButt.setMinimumSize(FixSize);
		operatorButt.setMaximumSize(FixSize);
		operatorButt.setSize(FixSize);
		  
		c.gridwidth = 1;
    	c.gridheight = 1;
    	c.anchor = GridBagConstraints.WEST;
    	c.fill = GridBagConstraints.VERTICAL;
    	c.weightx = 0.0;
    	c.weighty = 0.5;
    	c.gridx = 0;
		// iFocus is attached before v_focusListener. On the first focus, the buttons therefore
		// still trigger a click before the normal action listeners exist.
		functionButt.addFocusListener( iFocus );
    	this.add( functionButt, c );
   	
    	c.gridx = 1;	
		operatorButt.addFocusListener( iFocus );
    	this.add( operatorButt, c );
    	
    	// The value component always goes in column 2. Its weightx of 1.0 makes it take all spare
    	// width, while the buttons stay at weight 0.
    	setValueComponent();
    	functionButt.addFocusListener( v_focusListener );
    	operatorButt.addFocusListener( v_focusListener );
    	
		ignoreEvents = false;
		f.exit();
   }
   
   /**
    * The minimum width is four function-button widths, or zero before the buttons exist.
    */
   public Dimension getMinimumSize(){
   	Dimension d = new Dimension();
   	if( functionButt!=null ) {
			d = functionButt.getPreferredSize();
			d.width *= 4;
   	}
   	return d;
   }

   private void setValueComponent() {
   	
   	c.weightx = 1.0;
   	c.fill = GridBagConstraints.BOTH;
   	c.gridx = 2;

   	String pval = new String( "" );
   	if( currentFunctor!=null && currentFunctor instanceof FunctorEditor ) {
   		FunctorEditor.PredicateMapper pmp = ((FunctorEditor)currentFunctor).getPredicateMapper();
   		if( pmp != null ) {
   			try {
   				// A value the mapper cannot convert is shown wrapped as >value<, which marks it as
   				// unmapped.
   				pval = pmp.mapPredicateValueToArgument( currentFunctor,  pred.value() );
   			}catch( Exception e ) {
   				pval = ">"+pred.value()+"<";
   			}
   		}
   		else
   			pval = pred.value();
   	}
   	else
   		pval = pred.value();
   		
   	removeOldComponent();
   	
   	functorEditorEditor = currentFunctor.getEditor();
   	
   	if( functorEditorEditor!=null ) {
   		PBasedTable validAttrTable = BasicEditTableAdapter.getValidAttributes();
   		customComp = functorEditorEditor.getEditorComponent(validAttrTable.getColumns());
   	}
   	else 
   		customComp = null;
   	
   	if( customComp!=null ) {
   		// Text is kept only when the functor has not changed. After a functor switch, the old
   		// value's format may not fit the new editor, so the field is cleared.
   		if( lastFunctor == currentFunctor )
   			customComp.setText( pval );
   		else
   			customComp.setText( "" );
   		
   		if( iFocus!=null )
   			customComp.addFocusListener( iFocus );
   		customComp.addFocusListener( v_focusListener );
   		customComp.addKeyListener( v_keyListener );
   		Document doc = (Document)customComp.getDocument();
   		doc.addDocumentListener( v_documentListener );
   		
   		this.add( customComp, c );
   	}
   	else {
	
   		Object combos = attr.getProperty( "-16015" );
   		boolean pseudoEnums = attr.isPseuodoEnumerated();
   		
   		if( combos!=null || pseudoEnums ) { //enumerated
		   	
   			// The combo's items are filled only when a new combo is created. removeOldComponent
   			// always clears valueCombo first, so in practice every call rebuilds it.
   			if( valueCombo==null ){
   				valueCombo = new JComboBox();
   				valueCombo.setLightWeightPopupEnabled(false);
   				valueCombo.setEditable(true);    				
    			
   				Array itemArray = new Array();
    		      	
   				// Add the items to the combobox: compare to avoid	
   				// duplication.
   				if( combos != null ) { 
					PropertySet ps = (PropertySet)combos;
					Enumeration names = ps.propertyNames();
    					while(names.hasMoreElements()) {
						String key = (String) names.nextElement();
						Object obj = ps.getProperty(key);
						String value;
						if( obj instanceof Attribute.EnumPair )
							value = ((Attribute.EnumPair)obj).getTranslated();
						else
							value = (String)ps.getProperty(key);
						comboListItem cli = new comboListItem(key, value );
						// Duplicate entries are detected through comboListItem.equals, which
						// compares display text only. Two keys with the same translated text keep
						// only the first.
						if(!itemArray.contains(cli))							
    					    itemArray.add(cli);
    				}
   				}
   				else {
   					Vector enumValues = attr.getPseuodoEnumValues();
   					Vector enumKeys = attr.getPseuodoEnumKeys();
   					int size = enumValues.size();
   					for( int i=0; i<size; i++ ) {
   						comboListItem item = new comboListItem( (NoCaseString) enumKeys.elementAt(i), (NoCaseString) enumValues.elementAt(i) );
   						if( !itemArray.contains(item) )
   							itemArray.add( item );
   					}
   				}
    				
   				// The items are sorted by the string form, which is the display text.
   				Sorting.sort(itemArray, new LessString());
   				Enumeration en = itemArray.elements();
   				while( en.hasMoreElements() )
   					valueCombo.addItem(en.nextElement());
   				itemArray.clear();				
   				itemArray = null;

   				// A value with no matching id is shown as plain editor text, not selected. An
   				// empty value leaves nothing selected.
   				if( pval.length()>0 )
   					findEnum( new comboListItem(pval, pval) );
   				else
   					valueCombo.setSelectedIndex(-1);
   					
				ComboBoxEditor cbEditor = valueCombo.getEditor();
				if( cbEditor!=null ) {
  			 		JTextComponent tf = (JTextComponent) cbEditor.getEditorComponent();
				 	if( tf!=null ) {
				 		if( iFocus!=null )
				 			tf.addFocusListener( iFocus );
				 		tf.addFocusListener(v_focusListener);
				 		tf.getDocument().addDocumentListener(v_documentListener);
				 		tf.addKeyListener( v_keyListener );
				 	}			
				}    						
   					
				valueCombo.addActionListener( v_actionListener );
				this.add( valueCombo, c );
   			}
				
   			if(lastFunctor != currentFunctor)
   				valueCombo.setSelectedIndex( -1 );

   		}
   		else {
   			if( valueField==null ){
   				valueField = new JTextField();
   				// Unless the attribute is marked for the g11n flag, input is limited by
   				// Latin1DocumentFilter.
   				Boolean g11n = (Boolean) attr.getProperty( "-16050", false);
   				if (g11n==null || !g11n.booleanValue()) 
   					((AbstractDocument)valueField.getDocument()).setDocumentFilter( 
   						new Latin1DocumentFilter()
   					);
   				if( pval.length()>0 ) {
   					PropertySet ps = new PropertySet();
	  				ps.putProperty( "-1021A", "-1027" );
   					String newStr = attr.format( pval, false, ps );
   					if( newStr != null )
   						pval = newStr.toString();
   					valueField.setText( pval );
   				}
   				if( iFocus!=null )
   					valueField.addFocusListener( iFocus );
   				valueField.addFocusListener( v_focusListener );
   				valueField.addKeyListener( v_keyListener );
   				Document doc = (Document)valueField.getDocument();
   				doc.addDocumentListener( v_documentListener );
   		
   				PBasedTable pbTable = BasicEditTableAdapter.getValidAttributes();
   				if( pbTable!=null ) {
   				//all text attributes shall be "assistable", not only Latin1Plus ones.
   					String assistToolTipText = ResString.getString( "ATTRSELECT" );
   					assistHandler = new EntryAssistHandler( attr );
   					assistHandler.setComposite(this);
  					// The assist is set up only when a valid-attribute table exists. Otherwise the
  					// field works without entry assist.
  					assistedText = new AssistedTextComponent( 
  						assistToolTipText, valueField, 
  						assistHandler, parentComponent
  					);
  					assistedText.clearAllTips();
  				}   	
  				this.add( valueField, c );
   			} 
   					
   			if(lastFunctor != currentFunctor )
   				valueField.setText( "" );
   		}
   	}

   	invalidate();
   	validate();
	repaint();
   }

   private void removeOldComponent() {
   	
   	// Only one value component exists at a time, so the else-if chain removes whichever one is
   	// present.
   	if( valueField!=null ){
   		try{
   			assistHandler = null;
	 		assistedText = null;
   			valueField.removeFocusListener( v_focusListener );
   			valueField.removeKeyListener( v_keyListener );
   			Document doc = (Document)valueField.getDocument();
   			doc.removeDocumentListener( v_documentListener );
   			this.remove( valueField );
   		}catch(Exception e){}
   		valueField = null;
   	}
   	else if( valueCombo!=null ) {
   	
		ComboBoxEditor cbEditor = valueCombo.getEditor();
		if( cbEditor!=null ) {
		   	 JTextComponent tf = (JTextComponent) cbEditor.getEditorComponent();
		   	 if( tf!=null ) {
		   		tf.removeFocusListener(v_focusListener);
		   		tf.removeKeyListener( v_keyListener );
		   		tf.getDocument().removeDocumentListener(v_documentListener); 		
		   	}	   	
		}		
		valueCombo.removeActionListener( v_actionListener );
   		valueCombo.removeAllItems();
   		try{
   			this.remove( valueCombo );
   		}catch(Exception e){}
   		valueCombo = null;
   		
   	}
   	else if( customComp!=null ) {
   		try {
	   		customComp.removeFocusListener( v_focusListener );
   			customComp.removeKeyListener( v_keyListener );
   			Document doc = (Document)customComp.getDocument();
   			doc.removeDocumentListener( v_documentListener );
   			this.remove( customComp );
   		}
   		catch( Exception e ) {}
   		customComp = null;
   	}
   }
   
   protected void finalize() throws Throwable {
   			
	 ignoreEvents = true;
	 clearFocusListeners();
	  validFunctors.clear();
	  validFunctors = null;
	  validOps.clear();
	  validOps = null;
	  actionListeners.removeAllElements();
	  actionListeners = null;
	  focusListeners.removeAllElements();
	  focusListeners = null;
	  documentListeners.removeAllElements();
	  documentListeners = null;
	  keyListeners.removeAllElements();
	  keyListeners = null;
	  componentChangeListeners.removeAllElements();
	  componentChangeListeners = null;
	  currentFunctor = null;
	  lastFunctor = null;
	  currentOperator = null;

	  if( valueField!=null ){

		  valueField.removeKeyListener( v_keyListener );
		  valueField.removeFocusListener(v_focusListener);
		  Document doc = (Document)valueField.getDocument();
		  doc.removeDocumentListener( v_documentListener );
		  this.remove( valueField );
		  valueField = null;
	  }
	  else if( valueCombo!=null ){
		ComboBoxEditor cbEditor = valueCombo.getEditor();
		if( cbEditor!=null ) {
			JTextComponent tf = (JTextComponent) cbEditor.getEditorComponent();
			if( tf!=null ) {
				tf.removeFocusListener(v_focusListener);
				tf.removeKeyListener( v_keyListener );
				tf.getDocument().removeDocumentListener(v_documentListener);		
			}	   	
		}		
		  valueCombo.removeActionListener( v_actionListener );
		  this.remove( valueCombo );
		  v_actionListener = null;
		  valueCombo.removeAllItems();
		  valueCombo = null;
	  }
	  else if( customComp!=null ){
		  customComp.removeKeyListener( v_keyListener );
		  customComp.removeFocusListener( v_focusListener );
		  Document doc = (Document)customComp.getDocument();
		  doc.removeDocumentListener( v_documentListener );
		  this.remove( customComp );
		  customComp = null;
	  }

	  attr = null;
	  pred = null;
	  assistedText = null;
	  functionButt.removeActionListener( f_actionListener );	  
	  f_actionListener = null;
	  functionButt = null;
	  operatorButt.removeActionListener( o_actionListener );
	  o_actionListener = null;
	  operatorButt = null;
	  context = null;

	  super.finalize();
   }
   

	/**
	 * The Listeners are notified when JButton for the function is pressed.
	 * Mouse events shall be able to select the function type.
	 */
    
	private class funcActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
	        int count = validFunctors.size();      
	        
	        JPopupMenu menu = new JPopupMenu();
	        // Use a heavyweight popup menu
			menu.setLightWeightPopupEnabled(false);
	        
	        funcMenuActionListener listener = new funcMenuActionListener();
	        
			for( int i=0; i<count; i++ ) {
	            myMenuItem item;
				// Fall back to a blank icon if the large icon cannot be used.
				AbstractFunctor functor = (AbstractFunctor) validFunctors.at( i );
				try {
    				item = new myMenuItem( theComposite, i , functor.getDescription(),
											functor.getLargeIcon() );
				} catch (Exception iconEx) {
				 	item = new myMenuItem( theComposite, i, functor.getDescription(), (new ImageIcon (ResImage.getImage("BLANK"))) ); 
				}									        
	            menu.add(item);
	            item.addActionListener( listener );
		    }
			Rectangle bounds = functionButt.getBounds();			
			Point loc = FW_Utility.getSuitableLocation(new Point(bounds.width, bounds.height), menu.getPreferredSize(), theComposite);        
			menu.show(functionButt, (int)loc.x,(int)loc.y);
    	}
   }
    
	// Inner class for the function selection
	private class funcMenuActionListener implements ActionListener {	
		public void actionPerformed(ActionEvent e) {
			myMenuItem item = (myMenuItem) e.getSource();
			AbstractFunctor functor = (AbstractFunctor) validFunctors.at( item.index );

			setFunction( functor );
			// If the new functor does not support the current operator's symbol, the first
			// supported operator replaces it. A matching symbol keeps the old Operator object.
			Operator oper = getOperator(getCurrentOperator().symbolText());
			if( oper == null )
				setOperator( (Operator) validOps.front() );	
			
			// setFunction has already moved lastFunctor, so this rebuild clears the value when the
			// functor actually changed.
			setValueComponent();
			sendActionEvent(e);
			requestFocus();
		}
	}
    
	//Inner class for the operand selection.
	private class operMenuActionListener implements ActionListener {		
		public void actionPerformed(ActionEvent e) {
			myMenuItem item = (myMenuItem) e.getSource();
			Operator operator = (Operator) validOps.at( item.index );
			setOperator( operator );
			sendActionEvent(e);
			requestFocus();
		}
	}

	// Inner class for handling action events of the operand button.
	private class operActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {			
	        int count = validOps.size();
	        JPopupMenu menu = new JPopupMenu();
	        // Use a heavyweight popup menu
			menu.setLightWeightPopupEnabled(false);
	        
	        operMenuActionListener listener = new operMenuActionListener();
	
	        for( int i=0; i<count; i++ ) {
	            myMenuItem item = new myMenuItem( 
	                	theComposite, i , ( (Operator) validOps.at(i) ).getName(), 
	                		( (Operator) validOps.at(i) ).symbol() );
	
	            menu.add( item );
	            item.addActionListener( listener );
	        }
	        Rectangle bounds = operatorButt.getBounds();			
			Point loc = FW_Utility.getSuitableLocation(new Point(bounds.width, bounds.height), menu.getPreferredSize(), theComposite);
	        menu.show(operatorButt, (int)loc.x,(int)loc.y);
		}
	}
	

	// Inner class for handling action events of the combo box.
    private class valueActionListener implements ActionListener {
		/**
		 * The action handler matches the editor text against item text and selects the match. Text
		 * with no match stays as typed.
		 */
		public void actionPerformed(ActionEvent e) {
			if( ignoreEvents ) 
				return;
			comboListItem selected = new comboListItem( getComboText(), getComboText() );
			valueIndex = textIndex( selected );
			if( valueIndex >= 0 )
				valueCombo.setSelectedIndex( valueIndex );			
			sendActionEvent(e);
		}
    }
    
	// Inner class for handling focus events.
    private class valueFocusListener implements FocusListener {
	    public void focusLost(FocusEvent e) {
		   	sendFocusEvent(FOCUS_LOST, e);
	    }
	    public void focusGained(FocusEvent e){
		   	sendFocusEvent(FOCUS_GAINED, e);
	    }
    }
    
	// Inner class for handling key events.
    private class valueKeyListener implements KeyListener {
        public void keyTyped(KeyEvent e) {
        	sendKeyEvent(KEY_TYPED, e);
        }
        public void keyPressed(KeyEvent e) {
        	sendKeyEvent(KEY_PRESSED, e);
        }
		public void keyReleased(KeyEvent e) {
			sendKeyEvent(KEY_RELEASED, e);
		}
	}
	
    // Inner class for handling document events.
   	private class valueDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			sendDocumentEvent(INSERT_UPDATE, e);
		}
		public void removeUpdate(DocumentEvent e) {
			sendDocumentEvent(REMOVE_UPDATE, e);
		}
		public void changedUpdate(DocumentEvent e) {
			sendDocumentEvent(CHANGED_UPDATE, e);
		}
    }           
 
    
	// Inner class for handling initial focus events.
	private static class initialFocusListener extends FocusAdapter {
		private final PredicateCellComposite composite;
		
		private initialFocusListener(PredicateCellComposite composite) {
			this.composite = composite;
		}
		
		/**
		 * The first focus on a button is turned into a click, which opens its menu through iFocus.
		 * The first focus on the value component removes iFocus everywhere and installs the real
		 * button action listeners. After that, button clicks open the menus directly.
		 */
		public void focusGained(FocusEvent e) {	

			// Simulate a button click event for this option.
			if(e.getSource()==composite.functionButt || e.getSource()==composite.operatorButt)
			{
				( (JButton)e.getSource() ).doClick();	    
		    }
		    else {
		    	// Remove this inner listener's reference from the value field.
		    	if( composite.valueField!=null )
		    		composite.valueField.removeFocusListener(composite.iFocus);
		    	else if( composite.valueCombo!=null ) {
		    		ComboBoxEditor cbEditor = composite.valueCombo.getEditor();
		    		if( cbEditor!=null ) {
		   		 		 JTextComponent tf = (JTextComponent) cbEditor.getEditorComponent();
		   		 		 if( tf!=null )
		   		 		 	tf.removeFocusListener(composite.iFocus);
		   			}	   	
		    	}
		    	else if( composite.customComp!=null )
		    		composite.customComp.removeFocusListener(composite.iFocus);
		    	else
		    		throw new IllegalStateException( "Unknown value component" );
		    	composite.functionButt.removeFocusListener(composite.iFocus);
		    	composite.operatorButt.removeFocusListener(composite.iFocus);
		    	composite.iFocus = null;
		    	composite.f_actionListener = composite.new funcActionListener();
		        composite.functionButt.addActionListener( composite.f_actionListener );
		        composite.o_actionListener = composite.new operActionListener();
		        composite.operatorButt.addActionListener( composite.o_actionListener );
		    }	
			// requestFocus hands focus to the value component on the event thread, so the buttons
			// do not keep focus.
			composite.requestFocus();
		}
	}
	
	 	/*
	 	 * Supplies the attribute choices offered by the entry assist dialog.
	 	 */
	 	private class EntryAssistHandler implements EntryAssistDialog.DataHandler {
	 		
	 		// The attribute to be processed to produce the attribute vector.
	 		private Attribute attr;

			// The parent predicate cell composite.	 		
	 		private PredicateCellComposite theComposite = null;
	 	
	 		//ctor
	 		public EntryAssistHandler(Attribute attr) {
	 			this.attr = attr;
	 		}

			// Set the reference to the parent predicate cell composite.
			public void setComposite(PredicateCellComposite composite) {
				theComposite = composite;
			}		
	 		
	 		/*
	 		 * Returns the attributes of the valid attribute table that match this
	 		 * attribute, as list items labelled with their table names.
	 		 */
	 		public Vector getChoices(JTextComponent comp) {
	 		
	 			PBasedTable validAttrTable = BasicEditTableAdapter.getValidAttributes();
	 			
	 			Vector vect = new Vector();
	 			Enumeration validattritbs = validAttrTable.columnElements();
	 			
	 			// Get the base type of the column attributes and - later on storing them
				// to the vector - compare it with the base type of the passed attribute.
				Number baseFType = (Number) attr.getProperty("-16005");
				Number baseFType1 = (Number) attr.getProperty("-16006");	 
	
				// Base type value that matches every type, and the base type of double attributes.
				Number base_all = new Long(4294967295L);     	
	 			Number base_dbl = new Long(2L); 
	 			
	 			Attribute tempAttr = null;
	 			Double doublemin;
	 			Double doublemax;
				Double tempDoubleMin;
				Double tempDoubleMax;
	 			// see if we should check for existence of some text.
	 			boolean needCheckForContent = false;

				if( theComposite!=null ) {
					Object value = theComposite.getValue();
					if( value instanceof String ) {
						// The null test never succeeds here, because instanceof has already ruled
						// out null; only an empty string turns on the association-type check
						// below.
						if( value==null || ((String)value).length()==0 )
							needCheckForContent = true;
						else
							needCheckForContent = false;
					}
					else
						needCheckForContent = false;
				}
			
	 	
	 			if( validattritbs != null ){
	 			 	while( validattritbs.hasMoreElements() ){
	 			
					// Check the base type of the column attributes and compare it 
					// with the base type of the passed attribute: if the base
					// types match, add the attribute to the vector.
					tempAttr = (Attribute)validattritbs.nextElement();
					Number temp_baseFType = (Number) tempAttr.getProperty("-16005");					
					Number temp_baseFType1 = (Number) tempAttr.getProperty("-16006");
						
					// A base type equal to base_all (4294967295) accepts every column attribute.
					// Otherwise the column's base type must equal this attribute's, and a column
					// with no base type is rejected because equals(null) is false.
					if(base_all.equals(baseFType) || 
										   		       (baseFType != null && baseFType.equals(temp_baseFType))){
							
							//	Check that double type attributes' max/min values match.
				
							if(baseFType.equals(base_dbl)){
	 							// The defaults apply when a bound is absent, so two attributes
	 							// that both lack a bound still match. A bound present on only one
	 							// side rejects the column.
	 							doublemin = (Double) attr.getProperty("-16013", new Double (Double.MIN_VALUE));
	 							doublemax = (Double) attr.getProperty("-16014", new Double (Double.MAX_VALUE));				
								tempDoubleMin = (Double) tempAttr.getProperty("-16013", new Double (Double.MIN_VALUE));
								tempDoubleMax = (Double) tempAttr.getProperty("-16014", new Double (Double.MAX_VALUE));
															
								if(tempDoubleMin.doubleValue() != doublemin.doubleValue() || tempDoubleMax.doubleValue() != doublemax.doubleValue())
									continue;
							}	
							
							if (needCheckForContent) {
								// Check that the association type matches the
								// current attribute.											
								if ((temp_baseFType1==null || baseFType1==null) || !(temp_baseFType1.equals(baseFType1)))
									continue;
							}       
						vect.addElement(tempAttr);
					}	
					
	 			 	}
	 		}
	 		
	 		/**
	 		*	Build the labels of the result items: the table name of each attribute,
	 		*	followed by the attribute name when it differs from the name of this
	 		*	attribute or when neighbouring attributes share the same table name.
			**/	
	 			
	 			Vector filteredVect = new Vector();         
	 			Enumeration valid = vect.elements();
	 			String resultString1= null;
	 			String resultString2 = null;
	 			StringBuffer retStr = new StringBuffer();
	 			String paStr = null;
				String attrStr = (String)attr.getProperty("-16000");

				Collator impCollator = Collator.getInstance();
				impCollator.setStrength(Collator.PRIMARY);
				
				boolean isSameAttrName = false;  // used to determine whether the attribute name show be displayed when label is displayed.

				// The labels are built with a one-item lookahead: each label depends on the next
				// attribute's table name, so the first attribute is read here and the last one is
				// finished after the loop.
				if( valid.hasMoreElements() ){
		 			
					tempAttr = (Attribute)valid.nextElement();
					paStr = (String) tempAttr.getProperty("-16009");
					resultString1 = (String) tempAttr.getProperty("-1022");
					paStr = FW_Utility.removeControlCharacters( paStr );
					isSameAttrName = false;
				}

	 			while( valid.hasMoreElements() ){
	 	
	 				Attribute nextAttr = (Attribute)valid.nextElement();
	 				helperListItem lit = new helperListItem();
	 				lit.attName = (String) tempAttr.getProperty("-1022");
	 				resultString2 = FW_Utility.removeControlCharacters( (String) nextAttr.getProperty("-16009") );
	 				String tempAttrString = (String)tempAttr.getProperty("-16000");
	 				retStr.append(paStr);

	 				// Attribute names are compared at primary collator strength, so case and
	 				// accent differences count as equal. For example, "Name" and "name" compare as
	 				// 0 and the attribute name is left out.
	 				if(impCollator.compare(tempAttrString, attrStr)!= 0){	
						retStr.append(".");
						retStr.append(tempAttrString);
						isSameAttrName = (impCollator.compare(paStr, resultString2)==0);
					}
					else {			
						// When two neighbouring attributes share a table name, both labels need
						// the attribute name to tell them apart. isSameAttrName carries that need
						// forward to the second one.
						if(impCollator.compare(paStr, resultString2)==0) {
							retStr.append(".");
							retStr.append(tempAttrString);
							isSameAttrName = true;
						}
			
						else {
						 if(isSameAttrName) {
						 	retStr.append(".");
							retStr.append(tempAttrString);
							isSameAttrName = false;
						 }						 
						}					
					}
	 			
					lit.viewName  = retStr.toString();		 				
	 				filteredVect.addElement(lit);
	 				
	 				retStr = new StringBuffer();		 				
	 				tempAttr = nextAttr;
	 				paStr = resultString2;
	 				resultString1 = (String) nextAttr.getProperty("-1022");
	 			}
	 			
	 			// Process the last item here.
	 			retStr.append(paStr);

	 			if( isSameAttrName || ( !vect.isEmpty() &&
	 					impCollator.compare((String) tempAttr.getProperty("-16000"), attrStr) != 0 ) ){
	 				retStr.append(".");
	 				retStr.append( (String) tempAttr.getProperty( "-16000" ) );
	 			}
	 			// When vect is empty, paStr is still null, so this single item's label is the text
	 			// "null" and its attName is null. An empty input therefore never yields an empty
	 			// list.
	 			helperListItem hlp = new helperListItem();
	 			hlp.viewName = retStr.toString( );
				hlp.attName  = resultString1;
	 			filteredVect.addElement( hlp );
	 			
	 			vect.removeAllElements();			
	 			vect = null;
	 			return filteredVect;	
	 	}
    
	 	/**
	 	 * Get the string representation from the object.
	 	 */
		public String formatValue(Object value) {
			helperListItem lit = (helperListItem)value;
			String viewName = lit.toString();
			String attName = lit.attName;
			StringBuffer ret = new StringBuffer();
			// The text after the first dot in the label is used as the left part of the reference.
			// With no dot, this attribute's own name is used instead. For example, label "T.A"
			// with attName "x" gives #'A.x'.
			int index = viewName.indexOf( '.' );
			if( index>=0 ) 
				ret.append( "#'" ).append( viewName.substring(index+1) ).append( "." ).append( attName ).append( "'" );
			else
				ret.append( "#'" ).append( (String)attr.getProperty("-16000") ).append( "." ).append( attName ).append( "'" );
				
			return ret.toString();
		}
	 }	

	/**
	 * The ComponentChangeListener interface is implemented to receive ComponentChanged events.
	 */
	//!ComponentChangeListener - Responsible for receiving ComponentChanged events
	public interface ComponentChangeListener {
		 public void componentChanged(PredicateCellComposite pcc);
	}

	private void sendActionEvent(ActionEvent e) {
		if( ignoreEvents ) return;
		ActionListener listener;
		Enumeration en = actionListeners.elements();
		while( en.hasMoreElements() ) {
			listener = (ActionListener)en.nextElement();
			listener.actionPerformed(e);
		}
		fireComponentChanged();
	}

	private void sendFocusEvent(int type, FocusEvent e) {
		if( ignoreEvents ) return;
		// Focus events are re-sourced to this composite, so outside listeners see the composite
		// rather than the inner field.
		FocusEvent newEvent = new FocusEvent(this, e.getID(), e.isTemporary());
		FocusListener listener = null;
		Enumeration en = focusListeners.elements();
		while( en.hasMoreElements() ) {
			listener = (FocusListener)en.nextElement();
			switch( type ) {
				case FOCUS_GAINED:
					listener.focusGained(newEvent);
					break;
				case FOCUS_LOST:
					listener.focusLost(newEvent);
					break;
			}
		}
		listener = null;
		newEvent = null;
	}

	private void fireComponentChanged() {
		if( ignoreEvents ) return;
		ComponentChangeListener listener = null;
		Enumeration en = componentChangeListeners.elements();
		while( en.hasMoreElements() ) {
			listener = (ComponentChangeListener)en.nextElement();
			listener.componentChanged(this);
		}
	}

	/**
	 * Document and action events also fire ComponentChanged. Focus and key events do not.
	 */
	private void sendDocumentEvent(int type, DocumentEvent e) {
		if( ignoreEvents ) return;
		DocumentListener listener = null;
		Enumeration en = documentListeners.elements();
		while( en.hasMoreElements() ) {
			listener = (DocumentListener)en.nextElement();
			switch( type ) {
				case INSERT_UPDATE:
					listener.insertUpdate(e);
					break;
				case CHANGED_UPDATE:
					listener.changedUpdate(e);
					break;
				case REMOVE_UPDATE:
					listener.removeUpdate(e);
					break;
			}
		}
		listener = null;
		fireComponentChanged();
	}

	private void sendKeyEvent(int type, KeyEvent e) {
		if( ignoreEvents ) return;
		KeyListener listener = null;
		Enumeration en = keyListeners.elements();
		while( en.hasMoreElements() ) {
			listener = (KeyListener)en.nextElement();
			switch( type ) {
				case KEY_PRESSED:
					listener.keyPressed(e);
					break;
				case KEY_RELEASED:
					listener.keyReleased(e);
					break;
				case KEY_TYPED:
					listener.keyTyped(e);
					break;
			}
		}
		listener = null;
	}

	private void findEnum( comboListItem key ){
		// Select the item with a matching id; otherwise show the id as plain text.
		valueIndex = itemIndex( key );
		if( valueIndex < 0 ) {
			setComboText( key.id );
		}
		else {
			valueCombo.setSelectedIndex( valueIndex );
		}	
	}
	
	private int itemIndex( comboListItem item ) {
		int from, to;
		
		// One leading and one trailing single quote are stripped first, so 'A' finds item A. This
		// changes the passed item itself.
		if (item.id.startsWith("'"))
			item.id = item.id.substring(1);
		if (item.id.endsWith("'"))
			item.id = item.id.substring(0, item.id.length()-1);
		
		int ret = -1;
		
		for( to = valueCombo.getItemCount(), from =0; from < to; from++ ){
			if( item.equalsID( (comboListItem)valueCombo.getItemAt( from ) ) ) {
				ret = from;
				break;
			}
		}
		return ret;
	}
	
	private int textIndex( comboListItem item ) {

		int from, to;
		if (item.text.startsWith("'"))
			item.text = item.text.substring(1);
		if (item.text.endsWith("'"))
			item.text = item.text.substring(0, item.text.length() - 1);

		int ret = -1;
		for( to =valueCombo.getItemCount(), from =0; from < to; from++ ) {
			if( item.equals( (comboListItem)valueCombo.getItemAt( from ) ) ) {
				ret = from;
				break;
			}
		}
		return ret;
	}

	private String getComboText() {
		String text = "";
		if( valueCombo!=null ) {
			ComboBoxEditor cbEditor = valueCombo.getEditor();
			if( cbEditor!=null ) {
			   	 JTextComponent tf = (JTextComponent) cbEditor.getEditorComponent();
			   	 if(tf!=null)
		   	 		text = tf.getText();
			}	   	
		}
		return text;
	}

	private void setComboText( String atext ) {
		if( valueCombo!=null ) {
			ComboBoxEditor cbEditor = valueCombo.getEditor();
			if( cbEditor!=null ) {
			   	 JTextComponent tf = (JTextComponent) cbEditor.getEditorComponent();
			   	 if(tf!=null)
		   	 		tf.setText( atext );
			}	   	
		}
	}

	/**
	 * One functor is always selected.
	 * @returns the selected functor.
	 */
   	protected final AbstractFunctor  getCurrentFunction() {
   		return currentFunctor;
   	}

	/**
	 * One operator is always selected.
	 * @returns the selected operator.
	 */
   	protected final Operator getCurrentOperator() {
   		return currentOperator;
   	}

	protected Operator getOperator( String symbol ) {
		Enumeration en = validOps.elements();
   		Operator ret = null;
   		while( en.hasMoreElements() ) {
			Operator operator = (Operator) en.nextElement();
    		if( operator.symbolText().equals(symbol) ) {
    			ret = operator;
    			break;
    		}
    	}
    	return ret;
   }

	private void clearFocusListeners() {
	        // This loop only walks the list and removes nothing. Only the button focus listeners
	        // are detached.
	        Enumeration en = focusListeners.elements();
	        Object listener = null;
	        while(en.hasMoreElements()) {
	        	listener = en.nextElement();
	        }
	        functionButt.removeFocusListener( v_focusListener );
    		operatorButt.removeFocusListener( v_focusListener );
	}

	/**
	 * Return the Attribute that defines this cell.
	 */
   public final Attribute getAttribute() {
   	return attr;
   }

	/**
	 * Returns the right hand side value of the predicate expression in the form the
	 * value component has: the unformatted text of the text field, the matching
	 * combo box item or else the combo box text, or the text of the custom editor.
	 */
	//!Returns the value of the current cell as viewed from outside.
   public Object getValue() {
   	Object value = null;
   	if( valueField != null ) {
 	  	PropertySet ps = new PropertySet();
  		ps.putProperty( "-1021A", "-1027" );
   		String tmpValue = valueField.getText();
   		try {
   			value = (Object) attr.unFormat( tmpValue, ps );
   		}catch( NumberFormatException nfe ) {
   			value = null;
   		}
   		if( value == null ) {
   			value = tmpValue;
   		}
   	}
   	else if( valueCombo != null ) {
		// The combo is matched by id here. An unmatched value returns the raw text, a match
		// returns the comboListItem itself.
		valueIndex = itemIndex( new comboListItem( getComboText(), getComboText() ) );
		if( valueIndex < 0 )
			value = getComboText();
		else	
			value = valueCombo.getItemAt( valueIndex );
   	}else if ( customComp != null )
		value = customComp.getText();
	else
		throw new IllegalStateException( "Unknow value component" );

   	return value;
   }

	/**
	 * Sets the value of the predicate expression right hand side in the widget. For
	 * a combo box a matching item is attempted to find and otherwise the value is
	 * used as is.
	 */
    //!-Sets the value of this cell differently.
    public void setValue(Object value){
    	// A null value on a text field is ignored. The combo and custom branches do not guard
    	// against it.
    	if( valueField!=null ) {
    		if( value==null )
    			return;
    		String tmpValue = value.toString();
    		PropertySet ps = new PropertySet();
    		ps.putProperty( "-1021A", "-1027" );
    		String newStr = attr.format( tmpValue, false, ps );
    		if( newStr != null )
      			tmpValue = newStr.toString();
    		valueField.setText( tmpValue );
    	}
    	else if( valueCombo!=null ) {
    		if( value instanceof comboListItem )
    			findEnum( (comboListItem)value );
    		else
    			findEnum( new comboListItem((String)value, (String)value) );
    	}
    	else if( customComp!=null )
    		customComp.setText( (String)value );
    	else	
			throw new IllegalStateException( "Unknow value component" );
    }
   
	/**
	 * Used for setting the cell composite state from another cell composite.
	 */
	//!Copies current values to this cell.
   	public void copy( PredicateCellComposite to ) {
   		
   		ignoreEvents = true;
   		
   		setFunction(to.getCurrentFunction());
   		setOperator(to.getCurrentOperator());
   		setValueComponent();
   		if( valueField!=null ) {
   			if( to.valueField!=null ) {
				valueField.setText(to.valueField.getText());
			}
   			else
   				valueField.setText("");
   		}
   		else if( valueCombo!=null ) {
   			valueCombo.removeAllItems();
   			if( to.valueCombo != null )  {
   				int len = to.valueCombo.getItemCount();
   				for(int i=0; i< len; i++)
   					valueCombo.addItem( to.valueCombo.getItemAt(i) );
				String txt = to.getComboText();
				// Both fields of the lookup item take the source's editor text, so the match is
				// made by id against the copied items.
				valueIndex = itemIndex(new comboListItem(to.getComboText(), txt));
				if( valueIndex < 0 ) {
					setComboText( to.getComboText() );
				}
				else {
					valueCombo.setSelectedIndex( valueIndex );
				}   				
   			}
   		}
   		else if( customComp!=null ) {
   			if( to.customComp != null )
				customComp.setText( to.customComp.getText() );   				
   			else
   				customComp.setText( "" );
   		}
   		else	
			throw new IllegalStateException( "Unknown value component" );
   								
		ignoreEvents = false;

		invalidate(); 
		validate(); 
		repaint();
   	}
  
   	public void fixOpSize(Rectangle rec) {
   		this.setSize(new Dimension(rec.width, rec.height));
   	}
   	
   	/**
   	 * Returns the predicate expression as an expression string.
   	 */
   	//!Returns the predicate expression that this composite represents as a string.
   	public String toString() {
   		return getExpressionPredicate().formPredicate(false, false, true, true );
   	}
   	
   	/**
     * The expression predicate is returned.
     * For enumerated values the id of the matching combo box item is used.
     * If the functor's editor cannot map the value, it is enclosed in greater and less signs.
     * @return an expression predicate.
     * @see ExpressionPredicate
     */
  //!Returns the predicate expression that this composite represents as an ExpressionPredicate object
   	public ExpressionPredicate getExpressionPredicate() {
  	
   		Function f = unit.entry( entryOf.Public, "getExpressionPredicate()" );

	   pred.setFunction((String) currentFunctor.getId());
    	pred.setOper( currentOperator.symbol() );
    	pred.setVisualOperator( currentOperator.symbolText() );
    	// Get formating for the functor
    	Object obftr = currentFunctor.getProperty( "-17509" );
    	String formatter;
    	// A functor formatter clears any SQL set earlier. The predicate mapper below can then set
    	// it again.
    	if( obftr != null && (formatter = (String) obftr ) != null ) {
    		pred.setFormatter( formatter );
    		pred.setSQL( "" );
    	}


		if( valueField != null ) {		
	    	String value = valueField.getText(); 
   			PropertySet ps = new PropertySet();
  			ps.putProperty( "-1021A", "-1027" );
    		// Only a NumberFormatException is caught. If unFormat returns null, the raw text is
    		// kept.
    		try {
    			Object objval = attr.unFormat( value, ps );
    			if( objval != null )
    				value = objval.toString(); 
    		}catch(java.lang.NumberFormatException nfe ) {
	   			if(f.isTracing(classOf.Error))
		   			f.print("NumberFormatException caught on value: "+value+", cell contents will be used.");
		   	}
	    	pred.setValue(value);
    	}
    	else if( valueCombo != null ) {
    		String value = "";
			// The combo is matched on display text here but on id in getValue, so typed text equal
			// to an item's label is stored as that item's id. Text with no match is stored as
			// typed.
			valueIndex = textIndex( new comboListItem(getComboText(), getComboText()) );
			if( valueIndex < 0 )
				value = getComboText();
			else	{
				comboListItem selected = (comboListItem) valueCombo.getItemAt( valueIndex );
				value = new String( selected.id);
			}
			pred.setValue( value );
    	}
    	else if( functorEditorEditor!=null ) {
			try {
				// A value the editor cannot convert is stored wrapped as >text<, the same marker
				// setValueComponent uses for values it cannot map.
				pred.setValue( functorEditorEditor.toExpressionString( customComp ) );
			}catch(Exception e) {
				pred.setValue( ">"+customComp.getText()+"<");
			}
    	}
    	else
    		throw new IllegalStateException( "Unknown value component" );

		String sql = null;
		
		if( currentFunctor instanceof FunctorEditor ) {
			FunctorEditor.PredicateMapper pmp = ((FunctorEditor)currentFunctor).getPredicateMapper();
			if( pmp != null ) {
				try {
					sql = pmp.mapPredicateToSQL( currentFunctor, pred.tableName(), pred.visualOperator(),  pred.value() );
				}catch( Exception e ) {
					sql = ">"+this.pred.value()+"<";
				}
			}
		}

		if( sql != null )
			pred.setSQL( sql );
		else
			pred.setSQL( "" );

    	//
    	// When sending key values (obtained through the functor) the string must be quoted
    	// with single quotes.
    	{
    		// This check runs before the base-type-4 check. Once it has quoted a value, the
    		// leading quote stops the later check from quoting it again.
    		if( attr.isG11NEnabled() && currentFunctor.needsQuotedG11Parm() ) {
   			String val = pred.value();
   			if( (val.length()>0) && (val.charAt(0)!='\'') )
   				pred.setValue( "'"+val+"'" );
   		}
   	}

		// This branch applies only to the "VALUE" functor on an attribute whose base type is 4.
		// A missing property skips this branch.
		if(currentFunctor.getId().equals("VALUE") && attr.getProperty("-16005") != null &&
			   ((Number)attr.getProperty("-16005")).longValue() == 4L) {
   		   	String val = pred.value();

			// Quote unquoted string values that contain anything but letters and digits.
  			if( val.length()>0 && val.charAt(0)!='\'' ) {
				char arr[] = val.toCharArray();
				boolean matches = false;
				for( int i=0; i<arr.length; i++ ) {
					matches = Character.isLetterOrDigit(arr[i])==false;
					if( matches )
						break;
				}
				if( matches )
					pred.setValue( "'"+val+"'" );
  				}	
			}
			
    	return (ExpressionPredicate) f.exitFunction( pred );
   }

	//!-Sets the operator of this cell.
   public void setOperator( Operator operator ) {
		currentOperator = operator;
		operatorButt.setText( currentOperator.symbol() );
		String msg = currentOperator.getName();
		operatorButt.setToolTipText( msg );
   }

	//!-Sets the function of this cell.
   public void setFunction( AbstractFunctor functor ) {
   		// lastFunctor records the previous functor so setValueComponent can tell whether to keep
   		// the value. The operator list is replaced, but currentOperator is left to the caller.
   		lastFunctor = currentFunctor;
   		currentFunctor = functor;
   		validOps = currentFunctor.getSupportedOperators();

   	    functionButt.setIcon( currentFunctor.getSmallIcon() );
		functionButt.setToolTipText( currentFunctor.getDescription() );
   }

	/**
	 * The horizontal alignment is set to value component in the cell.
	 */
   	//!-Sets the horizontal alignment of this cell.
   public void setHorizontalAlignment( int alignment ) {
   		if( valueField!=null )
   			valueField.setHorizontalAlignment( alignment ); 
   }

	/**
	 * The listener is notified when the any of the buttons are pressed or
	 * some other action events happen. 
	 */
	//!Action listener is added to this cell.
   public void addActionListener( ActionListener listener ){
   		actionListeners.addElement( listener );
   }
	//!Action listener is removed from this cell.
   public void removeActionListener( ActionListener listener ){
   		actionListeners.removeElement( listener );
   }

	/**
	 * The listener is notified of key events in the value component.
	 */
	//!Key listener is added to this cell.
   public void addKeyListener( KeyListener listener ){
   		keyListeners.addElement( listener );
   }
	//!Key listener is removed from this cell.
   public void removeKeyListener( KeyListener listener ){
   		keyListeners.removeElement( listener );
   }

    //!Document listener is added to this cell.
   public void addDocumentListener( DocumentListener listener ){
   		documentListeners.addElement( listener );
   }
	//!Document listener is removed from this cell.
   public void removeDocumentListener( DocumentListener listener ){
   		documentListeners.removeElement( listener );
   }

   /**
    Adds component change listener to be notified when the component changes. Since this is a composite
     * component this event is fired when the text changes, the functor changes or
     * the operator changes.
     * @param listener the listener to get events when something changes.
     * @see #removeComponentChangeListener
     */
   public void addComponentChangeListener( ComponentChangeListener listener ){
   		componentChangeListeners.addElement( listener );
   }

    /**
     * Removes component change notification from this component. The listener
     * will no longer be informed when the component changes.
     * @param listener the listener to get events when something changes.
     * @see #addComponentChangeListener
     */
   public void removeComponentChangeListener( ComponentChangeListener listener ){
   		componentChangeListeners.removeElement( listener );
   }

   /**
	 * The listeners are notified when the widget gets focus.
	 */
	//!Focus listener is added to this composite.
   public  void addFocusListener( FocusListener listener ) {
	   Function f = unit.entry( entryOf.Public, "addFocusListener(L)" );

	   try {
	    	// A listener added before the Vector exists, as when JComponent's constructor calls
	    	// this, is silently dropped.
	    	if( focusListeners!=null ) {
  	    		focusListeners.addElement( listener );
	    	}
	    }catch( Exception e ) {
		   if(f.isTracing(classOf.Error))
			   f.print("Expected EXCEPTION when focuslistener is added the first time: "+ e.toString());
	    }
    	
    	f.exit();
  }
  	
  	
	//!Focus listener is removed from this composite.
   public  void removeFocusListener( FocusListener listener ) {
   		focusListeners.removeElement( listener );
   }
	
	/**
	 * Set name to both buttons and to the value component in the cell.
	 */
	//!Sets the name of this cell.
   	public void setName( String name ) {
   		if( valueField != null )
   			valueField.setName( name );
   		else if( valueCombo != null ) {
   			 ComboBoxEditor cbEditor = valueCombo.getEditor();
   			 if( cbEditor!=null ) {
   			 	JTextComponent tf = (JTextComponent) cbEditor.getEditorComponent();
   			 	if( tf!=null )
	   			 tf.setName( name );
   			 }	   	
   		}
   		else if( customComp != null ) 
   			customComp.setName( name );
   		else	
			throw new IllegalStateException( "Unknow value component" );
   		
   		operatorButt.setName( name );
   		functionButt.setName( name );
   }
   
   /**
    * The method extracts the name of the operator button.
    */
   public String getName() {
   	// The name is read from the operator button, which setName always sets.
   	return operatorButt.getName();
   }

   	/**
	 * Requests the focus for the value component later on the event thread.
 	 */	
	//!Requests the focus from the component or one of its subcomponents.
	public void requestFocus() {
		focusGainer = null;
		if( valueField != null ) {
   			focusGainer = valueField;
		}
  	    	
   		else if( valueCombo != null )
   			focusGainer = (JTextComponent) valueCombo.getEditor().getEditorComponent();
   		else if( customComp != null )
   			focusGainer = customComp;
   		else	
			throw new IllegalStateException( "Unknow value component" );
   			
   		// Focus is requested later because the value component may just have been replaced and not
   		// yet shown. The target is captured now, so a later rebuild does not redirect it.
   		SwingUtilities.invokeLater(new Runnable() {
   				private JComponent comp = focusGainer;
				public void run() {
					comp.requestFocus();
					comp.repaint();
				}   			
   		});
	}  	  			
}
