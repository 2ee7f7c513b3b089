/*
 * Shows, in a modal dialog, the expression held by a BasicEditTableAdapter as text and, when a
 * GraphAdapter can be created, as a graph. The constructor runs prepState to build the graph
 * adapter's definition and an empty tree, then layoutClientPane to create the adapter through
 * ObjectFactory, lay out the text area, optional graph panel, detail check box and OK button, and
 * fill them through renderComponent. displayFormula is the one refresh path: it asks the table
 * adapter for the expression string, appends first/last, sort and group lines from the panel
 * model, and rebuilds either the expression tree or a situation graph. cleanup detaches the
 * listeners and drops the references, so nothing that renders may run after it.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.pres.ResString;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.adapters.GraphAdapter;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.SituationFormula;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * ExpressionDisplayDialog
 */

public class  ExpressionDisplayDialog extends JDialog implements ActionListener
{
    /**
     * Supplies the labels for the first/last, sort and group lines and the two sort-order words.
     */
    private static final Bundle bundle = KfwBundle.getBundle();
 
    /**
     * Used when the graph panel exists; SMALL_WINDOW_SIZE keeps the same width with half the
     * height for the text-only layout.
     */
    private static final Dimension LARGE_WINDOW_SIZE = new Dimension(650, 450);
    private static final Dimension SMALL_WINDOW_SIZE = new Dimension(650, 225);
    /**
     * Visible row count of the formula text area; longer text scrolls, because the vertical scroll
     * bar is always shown.
     */
    private static final int        FORMULA_ROWS = 5;

    private static final Font TextFont = new Font("SansSerif", Font.PLAIN, 12);

    private static final String FIRST_FUNCTION = "FIRST";
    private static final String LAST_FUNCTION = "LAST";

    /**
     * Trace unit shared by every instance and by the static text helpers; each method opens a
     * Function from it and exits that Function before returning.
     */
    static Unit unit = null;

    static
    {
        unit = new Unit("ExpressionDisplayDialog", "candle.fw.pres.dialogs", "$Revision: 1.8.4.2 $");
    }

    /**
     * Source of the expression text and tree; it is set to null by cleanup, after which
     * displayFormula can no longer run.
     */
    private BasicEditTableAdapter ta;
    private JCheckBox            detail;
    private JTextArea msg;
    /**
     * Definition built in prepState and handed to ObjectFactory.make in layoutClientPane; its keys
     * and values are not read anywhere else in this class.
     */
    private MutablePBased adapterDef;

    /**
     * Stays null when ObjectFactory.make fails, so every use below is guarded and the dialog falls
     * back to the text-only layout.
     */
    private GraphAdapter gAdapter = null;
    /**
     * Model handed to the graph adapter in layoutClientPane and replaced by each non-graph call to
     * displayFormula.
     */
    private PBasedTree theTree;

    private JButton okButt;

    /**
     * ExpressionDisplayDialog Constructor
     */
    public  ExpressionDisplayDialog( Container parent, BasicEditTableAdapter ta, String suffix )
    {
        // Modal dialog owned by the frame that WindowAdapter finds for the parent container.
        super( candle.fw.pres.WindowAdapter.getFrame( parent ), true );

        Function function = unit.entry(entryOf.Public, 
                          "ExpressionDisplayDialog" +
                          "(Container,BasicEditTableAAdapter,String)");

        this.ta = ta;
        String title =  ResString.getString( "EXPFORMULADISPLAY" );

        if( suffix != null )
            title = title + " - " + suffix;

        setTitle( title );

        //-- Allow resizing
        //
        setResizable( true );

        theTree = null;
        // Must run before layoutClientPane, which reads adapterDef and theTree.
        prepState();

        //-- Layout Window
        //
        layoutClientPane();
        
        // The centring uses getSize, which is only meaningful because layoutClientPane has already
        // called pack; for example a 1280x1024 screen and a 650x450 dialog give the location (315,
        // 287).
        Dimension s = getToolkit().getScreenSize();
        setLocation( ( s.width - getSize().width ) / 2, 
                    ( s.height - getSize().height) / 2 );

        function.exit();
    }

    /**
     * Fills adapterDef with the GraphAdapter class names under "-1021" and "-1021A" and with a
     * nested property set under "-1029". The nested values are passed through unchanged. It also
     * creates the empty tree the graph adapter is first bound to.
     */
    private void prepState()
    {
        adapterDef = new PropertySet();

        PropertySet pS = new PropertySet();
        pS.putProperty( "-4251", 8 );
        pS.putProperty( "-4262", 2 );
        pS.putProperty( "-4256", 0 );
        pS.putProperty( "-4002", 1 );
            
        pS.putProperty( "-4252", true );
        pS.putProperty( "-4253", true );

        pS.putProperty( "-4254", false );
        pS.putProperty( "-4257", false );

        pS.putProperty( "-4255", true );
        pS.putProperty( "-4203a", false );

        pS.putProperty( "-4209", false );

        adapterDef.putProperty( "-1021", "candle.fw.pres.adapters.GraphAdapter" );
        adapterDef.putProperty( "-1021A", "kfw.GraphAdapter" );
        adapterDef.putProperty( "-1029", pS );
            
        //-- Build our internal set of data
        //
        theTree = new PBasedTree();
    }
    /**
     * layoutClientPane
     */
    private void  layoutClientPane()
    {
        // Builds the whole content pane, sizes it from whether a graph panel was created, packs it
        // and renders the first formula.
        Function function = unit.entry(entryOf.Public, "layoutClientPane");

        JPanel p = new JPanel();
        p.setLayout( new BorderLayout() );
        p.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );

        msg = new JTextArea();
        msg.setEditable( false );
        msg.setLineWrap( true );
        msg.setWrapStyleWord( true );
        msg.setRows( FORMULA_ROWS );
        msg.setBackground( UIManager.getColor( "control" ) );

        msg.setFont( TextFont );

        JPanel pan =null;
        //-- Grab the graph component and put it in a panel
        //
        try
        {
            // Any failure is only traced; gAdapter then stays null and the graph panel is left
            // out.
            gAdapter = (GraphAdapter) ObjectFactory.make( adapterDef );
        }
        catch( Exception e )
        {
            if (function.isTracing(classOf.Error))
                function.print("EXCEPTION: Error loading GraphAdapter: "+e.toString());
        }

        if( gAdapter != null )
        {
            // The model is set before updateComponentFromState so the graph component starts from
            // theTree rather than from no model.
            gAdapter.setModel( theTree );
            gAdapter.updateComponentFromState();

            pan = new JPanel( new BorderLayout() );

            // The toolbar goes above the graph, so the graph controls sit with the graph and not
            // with the OK row.
            pan.add( (JComponent)gAdapter.getLayoutComponent(), BorderLayout.CENTER );
            pan.add( (JComponent)gAdapter.buildToolBar().getComponent(),BorderLayout.NORTH );
        }

        //-- Build Message Area
        //
        JPanel msgH = new JPanel( new BorderLayout() );
        // Word wrapping together with a horizontal policy of NEVER keeps the formula within the
        // dialog's width, so only vertical scrolling is ever needed.
        JScrollPane msgSP = new JScrollPane( msg, 
                                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

        msg.setBorder( BorderFactory.createTitledBorder( 
                           BorderFactory.createEmptyBorder(),
                           ResString.getString( "EXPFORMULATEXT" ), 
                           TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                           new Font("SansSerif", Font.PLAIN, 12), Colors.borderTextForeground() ) );

        msgSP.setBorder( BorderFactory.createBevelBorder( 
                           BevelBorder.LOWERED,
                           Color.white, Color.gray ) );

        msgSP.getVerticalScrollBar().setBorder( 
                    BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.gray ) );

        msgH.add( msgSP, BorderLayout.CENTER );

        //-- Lay-out Center Panel
        //
        JPanel cenP = new JPanel( new GridBagLayout() );
        detail      = new JCheckBox( ResString.getString( "SHOWFRMULADTL" ) );
        detail.addActionListener( this );

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        // RELATIVE stacks the text area, the graph and the check box in one column, in the order
        // they are added.
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill   = GridBagConstraints.BOTH;
        gbc.weightx = 0.5;

        // With a graph the vertical weights are 0.3 for the text and 1.5 for the graph, so extra
        // height is split 1:5 in the graph's favour; without a graph the text area takes all of
        // it.
        if( pan != null )
        {
            gbc.weighty = 0.3;
        }
        else
        {
            gbc.weighty = 1.0;
        }

        cenP.add( msgH, gbc );

        //-- Load the Graph
        //

        if( pan != null )
        {
            gbc.weightx = 1.0;
            gbc.weighty = 1.5;

            cenP.add( pan, gbc );
        }

        //-- Add check box
        //
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        cenP.add( detail, gbc );

        p.add( cenP, BorderLayout.CENTER );

        //-- ----------------- Bottom Row ---------------------------
        //

        okButt = new JButton( ResString.getString( "OK" ) );
        okButt.addActionListener( this );

        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
        panel.add( Box.createHorizontalGlue() );
        panel.add( okButt );

        panel.add( Box.createHorizontalGlue() );

        p.add( panel, BorderLayout.SOUTH );

        //-- Size the Window
        //
        if( pan != null )
        {
            p.setPreferredSize( LARGE_WINDOW_SIZE );
        }
        else
        {
            p.setPreferredSize( SMALL_WINDOW_SIZE );
        }

        getContentPane().add( p );

        // pack must come before renderComponent so that the components exist and are sized when
        // the first formula text and tree are loaded.
        pack();
        renderComponent();
    }
    /**
     * renderComponent
     */
    public void   renderComponent()
    {
        // Re-renders using the current check-box state; refresh simply delegates here.
        Function function = unit.entry(entryOf.Public, "renderComponent");
        displayFormula( detail.isSelected() );
        function.exit();
    }

    /**
     * refresh
     */
    public void   refresh()
    {
        renderComponent();
    }

    /**
     * cleanup
     */
    public void   cleanup()
    {
        // Hides the dialog, then detaches this listener from both controls and clears the fields.
        // A second call meets a null detail, and the resulting exception is swallowed by the empty
        // catch.
        Function function = unit.entry(entryOf.Public, "cleanup");

        setVisible( false );
        try
        {
            detail.removeActionListener( this );
            okButt.removeActionListener( this );

            if (gAdapter!=null)
                gAdapter.cleanup();
            gAdapter = null;
            ta       = null;
            detail   = null;
            msg      = null;
            okButt   = null;
        }
        catch( Exception e )
        {
        }
        function.exit();
    }

    /**
     * Builds the text from ta.buildExpressionString, adds first/last, sort and group lines when
     * the panel model under "-1001" has them, and then updates the graph. full is the check-box
     * state and is passed to every helper. The method assumes ta, msg and detail are still set.
     */
    private void  displayFormula( boolean full )
    {
        Function function = unit.entry(entryOf.Public, 
                          "displayFormula(boolean)");
        // type becomes 1 only for a filter adapter; a threshold adapter and any other adapter both
        // use type 0, and mode stays 0 in every case.
        int type = 0, mode = 0;

        if( ta.isThreshold() )
        {
            type = 0;
            mode = 0;
        }
        else if( ta.isFilter() )
        {
            type = 1;
            mode = 0;
        }

        String  txt = ta.buildExpressionString( full, type, mode );

        PBasedModel output = ta.getModel();

        // With no model, the plain expression string is shown and the tree is still rebuilt below.
        if (output!=null) 
        {
            PBasedModel panModel = (PBasedModel)output.getProperty( "-1001" );

            if( panModel != null )
            {
                // Each present part adds a line of the form newline, label, colon, text; for
                // example "A and B" with only a sort of "X ( y )" becomes "A and B" followed by a
                // line with the sort label and "X ( y )".
                StringBuffer formulaFunctionText = new StringBuffer();

                // The last argument false makes the helper read the stored function text rather
                // than decompose the formula.
                String text = getFirstLastFunctionText(panModel, full, false);
                String sortText   = getSortByText(panModel, full);
                String groupText = getGroupByText(panModel, full);

                if (text != null)
                    formulaFunctionText.append( "\n" ).
                        append( bundle.getString( "KFWc0088c" ) ).
                        append( ": " ).append(text.trim());

                if (sortText != null)
                    formulaFunctionText.append( "\n" ).
                        append( bundle.getString( "KFWc0088a" ) ).
                        append( ": " ).append(sortText.trim());

                if (groupText != null)
                    formulaFunctionText.append( "\n" ).
                        append( bundle.getString( "KFWc0088b" ) ).
                        append( ": " ).append(groupText.trim());

                if (formulaFunctionText.length()>0)
                    txt = txt + formulaFunctionText.toString();
            }
        }

        msg.setText( txt );

        // The panel model is read again here because the earlier lookup was scoped to the
        // text-building block.
        PBasedModel panMod = output != null ? (PBasedModel)output.getProperty( "-1001" ) : null;

        boolean      showTree = false;

        if( panMod != null )
        {
            // The flag under "-17007c" defaults to false when it is absent, and this selects the
            // expression-tree path.
            showTree = ((Boolean)panMod.getProperty( "-17007c", 
                                                        new Boolean( false ) )).booleanValue();
            if( showTree && ta instanceof PredicateTableAdapter )
            {
                try
                {
                    // An empty logic array leaves both the graph model and the check box's
                    // visibility as they were.
                    Array         situationForm  = 
                        ((PredicateTableAdapter)ta).convertTableToLogicArray(0, 0);
                    if (situationForm.size()>0) 
                    {
                        // Uses the formula stored under "-17007b", or a fresh SituationFormula
                        // when none is stored, to turn the logic array into a graph and records
                        // the adapter's situation state as its end node.
                        SituationFormula form = 
                            (SituationFormula)panMod.getProperty( "-17007b", new SituationFormula() );
                        PBasedGraph newGraph = form.formGraphFromLogicArray( situationForm );
                        form.setFormula( newGraph );
                        form.setEndNode(((PredicateTableAdapter) ta).getSitState());
                        if (gAdapter!=null)
                            gAdapter.setModel( newGraph );
                        // The detail check box is hidden while the formula is correlated and shown
                        // again otherwise.
                        detail.setVisible(!form.isCorrelated());
                    }
                }
                catch( candle.fw.model.InvalidObjException e )
                {
                    // leave the graph unchanged
                }
            }
        }


        // While showTree is true the expression tree is not rebuilt, even when ta is not a
        // PredicateTableAdapter.
        if( !showTree )
        {
            theTree = ta.buildExpressionTree( theTree, full, type, mode );
        }

        // After the graph is refreshed, the dialog is invalidated, revalidated and repainted so
        // that a change in the text or graph size takes effect.
        if (gAdapter!=null)
            gAdapter.refreshFromModel();
        invalidate();
        validate();
        repaint();

        function.exit();
    }

    /**
     * Toggling the check box re-renders with or without detail; OK releases everything through
     * cleanup and then disposes the window.
     */
    public void   	actionPerformed( ActionEvent e )
    {
        Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

        if( e.getSource() == detail )
        {
            displayFormula( detail.isSelected() );
        }
        else if( e.getSource() == okButt )
        {
            cleanup();
            dispose();
        }

        function.exit();
    }

    /**
     * This method return string version of sort by.
     * 
     * @param panelModel the panel model
     * @param verbose whether to use the attribute name instead of the column heading
     * @return the sort by text, or null
     */
    public static String getSortByText(PBasedModel panelModel, boolean verbose)
    {
        // Joins the entries of the "-2550" array in the "-1039" fields data as "column ( order )",
        // separated by commas. For example two entries whose attributes have headings "Name" and
        // "Age" produce "Name ( o ), Age ( p )", where o and p are the bundle's two order labels.
        // It returns null when there is no fields data, no array, or no entry with a column.
        Function function = unit.entry(entryOf.Public, "getSortByText ( PBasedModel, boolean)");

        // get SORT_BY from panel property
        //
        MutablePBased fieldsData = (MutablePBased)panelModel.getProperty( "-1039" );
        Array sortBy = null;
        if (fieldsData!=null)
            sortBy = (Array)fieldsData.getProperty( "-2550" );

        // get sorting of elements
        //
        String sortText = null;
        MutablePBased sortByProperty = null;
        if (sortBy!=null) 
        {
            for( Enumeration e = sortBy.elements(); e != null && e.hasMoreElements(); )
            {
                sortByProperty = (PropertySet)e.nextElement();

                String colText = (String)sortByProperty.getProperty("-16003");
                String order = (String)sortByProperty.getProperty("-2551");
                // Only the exact value "YES" selects the first label; null or any other value
                // selects the second.
                if ( order!=null 
                     && order.equals("YES") ) {
                    order = new String(bundle.getString("KFWc0098o"));
                }
                else {
                    order = new String(bundle.getString("KFWc0098p"));
                }

                // Entries without a "-16003" value are skipped. When the attribute lookup fails,
                // the raw column id is used without any order suffix.
                if (colText!=null) 
                {
                    Attribute a = Attribute.getAttribute(colText);
                    if (a!=null) 
                    {
                        // In verbose mode the attribute's "-1020" value is quoted as #'...';
                        // otherwise its "-16009" value is used.
                        if (verbose) 
                            colText = "#'"+(String)a.getProperty("-1020")+"' ( "+order+" )";
                        else 
                            colText = (String)a.getProperty("-16009")+" ( "+order+" )";
                    }
                    sortText = sortText == null ? colText : sortText + ", " + colText;
                }
            }
        }
        return (String)function.exitFunction( sortText );
    }

    /**
     * This method return string version of group by.
     * 
     * @param panelModel the panel model
     * @param verbose whether to use the attribute name instead of the column heading
     * @return the group by text, or null
     */
    public static String getGroupByText(PBasedModel panelModel, boolean verbose)
    {
        // Same pattern as getSortByText, but the "-2552" array holds plain column ids and no order
        // suffix is added. For example ids whose attributes have headings "Dept" and "Site" give
        // "Dept, Site", and it returns null when nothing is found.
        Function function = unit.entry(entryOf.Public, "getGroupByText ( PBasedModel, boolean)");

        // get GROUP_BY from panel property
        //
        MutablePBased fieldsData = (MutablePBased)panelModel.getProperty( "-1039" );
        Array groupBy = null;
        if (fieldsData!=null)
            groupBy = (Array)fieldsData.getProperty( "-2552" );

        // get group by elements
        //
        String groupText = null;
        if (groupBy!=null) 
        {
            for( Enumeration e = groupBy.elements(); e != null && e.hasMoreElements(); )
            {
                String colText = (String)e.nextElement();

                if (colText!=null) 
                {
                    Attribute a = Attribute.getAttribute(colText);
                    if (a!=null) 
                    {
                        // Verbose mode quotes the "-1020" value as #'...'; otherwise the "-16009"
                        // value is used, and an unknown attribute keeps its raw id.
                        if (verbose) colText = "#'"+(String)a.getProperty("-1020")+"'";
                        else colText = (String)a.getProperty("-16009");
                    }
                    groupText = groupText == null ? colText : groupText + ", " + colText;
                }
            }
        }
        return (String)function.exitFunction( groupText );
    }

    /**
     * This method returns string version of first/last/none.
     * 
     * @param panelModel the panel model
     * @param verbose not used
     * @param topPredicate whether to take the function from the formula
     * @return String
     */
    public static String getFirstLastFunctionText(PBasedModel panelModel, boolean verbose, boolean topPredicate)
    {
        // Returns the first/last function text, or null. With topPredicate it decomposes the
        // formula under "-17007" and, only when its text contains "LAST(" or "FIRST(", delegates
        // the extraction to QuerySelectionDialog. Otherwise it returns the string stored under
        // "-17032", the key that FirstLastHandler.getData writes.
        Function function = unit.entry(entryOf.Public, " getFirstLastFunctionText( PBasedModel, boolean, boolean)");

        // get first/last from panel property
        //
        String functionText = null;
        MutablePBased fieldsData = (MutablePBased)panelModel.getProperty( "-1039" );
        if (fieldsData!=null)
        {
            if (topPredicate)
            {
                Sequence formula = (Sequence)fieldsData.getProperty( "-17007" );

                if( formula != null )
                {
                    ExpressionDefinition ref = ExpressionHelper.decomposeFormula( formula );

                    if( ref != null && ( ref.toString().indexOf(LAST_FUNCTION + "(")>-1
                              || ref.toString().indexOf(FIRST_FUNCTION+ "(")>-1 ) )
                    {
                        functionText = QuerySelectionDialog.extractFirstLastFunction(formula);
                    }
                }
            }
            else if (fieldsData.containsProperty("-17032"))
                functionText = (String)fieldsData.getProperty( "-17032" );
        }
        return (String)function.exitFunction( functionText );
    }
}
