package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.JToolBarAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/** Displays a dialog when an integrity (Cross-Reference) violation is encountered.
  * Besides Cancel, the dialog provides a Copy to Clipboard option.  The option allows
  * the user to copy the contents of an internal list box to the clipboard.  After copying,
  * the user can paste the text in another document for details of which situation(s)
  * and/or policie(s) have interfered with his or her update activity.
  */
public class CrossReferenceHelper implements ActionListener, ActionAdapterListener, ClipboardOwner, WindowListener
{
    private static final String IBMCopyright = "\n"
                                          + "Licensed Materials - Property of Example Corp.\n"
                                          + "5724-C04\n"
                                          + "Copyright Example Corp. 2005 All Rights Reserved\n"
                                          + "US Government Users Restricted Rights - Use, duplication or\n"
                                          + "disclosure restricted by GSA ADP Schedule Contract with\n"
                                          + "Example Corp.\n";
    
    
    static private Unit unit = null;
    static {                                           // Initialize the Unit for documentation
        unit = new Unit("CrossReferenceHelper", "candle.fw.model", "%I");
    };

    /*------------------------------------------------------------*/  
    /* Constants                                                  */
    /*------------------------------------------------------------*/  

    // Label/string for the dialog title
    private final static String DIALOG_TITLE = 
        KfwBundle.getBundle().getString("KFWc0215");
    private final static String LABEL_CANCEL = 
        KfwBundle.getBundle().getString("KFWc0218");
    private final static String LABEL_COPY_TO_CLIPBOARD = 
        KfwBundle.getBundle().getString("KFWc0221");
    private static String  LABEL_ERROR_MSG = 
        ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("DIALOG_XREF_INTEGRITY_TOP_MESSAGE"); 
        
    // Images
    final static Image ICON_SITUATION =       // Image used for non-policies.
          KfwImageBundle.getBundle().getImage("KFWwfb010");
    final static Image ICON_POLICY =          // Image used for policies.
          KfwImageBundle.getBundle().getImage("KFWwfb000");
    final static Image ICON_COPY_TO_CLIPBOARD =
        KfwImageBundle.getBundle().getImage("KFWwfb002");
    final static Image ICON_GLYPH_CHECKMARK =
        KfwImageBundle.getBundle().getImage("KFWc0220");
        
    // User actions reported by getUserAction()
    public static final String ACTION_NONE = "NONE";
    public static final String ACTION_CONTINUE = "CONTINUE";
    public static final String ACTION_CANCEL = "CANCEL";
    
    // Identifies the action for the Copy to clipboard operation
    private static final int  ACTION_ID_EDIT = 999;
    private static final int  ACTION_ID_COPY_TO_CLIPBOARD = 998;

    /*------------------------------------------------------------*/  
    /* Variable Declaration                                       */
    /*------------------------------------------------------------*/  

    private JComponent      parentWindow;    // Base or parent window for the component
    private String          objectName;      // Base/parent object on which edit is being initiated
    /**
     * Captured when the helper is constructed, not when a violation is processed.
     */
    private Workspace       workspace  = Workplace.getWorkplace().getNavigator().getCurrentWorkspace();
    private JDialog         dialog;          // The integrity error dialog
    private DefaultListModel dataModel = new DefaultListModel();     // Data model for the list of situatios

    private ActionAdapter    copyToClipboardAction;
    private final JButton    btnCancel = new JButton(LABEL_CANCEL);
    private JList            list      = new JList();

    /**
     * Stays ACTION_NONE until the dialog is dismissed. Cancel and the window-manager close both
     * set it to ACTION_CANCEL, and nothing here ever sets ACTION_CONTINUE.
     */
    private String userAction          = CrossReferenceHelper.ACTION_NONE;


    /*------------------------------------------------------------*/
    /* Processes the object that reported the integrity violation */
    /*------------------------------------------------------------*/
    public void processXRefIntegrityException( JComponent  parentWindow
                                             , String      objectName
                                             , Array       situationXrefArray )
    {
        // Every unit.entry here is paired with function.exit() at the end for entry/exit tracing.
        Function function = unit.entry(entryOf.Public, "void displayIntegrityErrorDialog(JComponent)");

        boolean policyInList      = false;
        
        this.parentWindow = parentWindow;
        this.objectName   = objectName;
        
        // The model is reused across calls, so it is emptied first; otherwise items from an
        // earlier violation would pile up in the list.
        dataModel.clear();
        
        for (Enumeration e = situationXrefArray.elements(); e.hasMoreElements() ;)
        {
            // Each element must be a PropertySet carrying the id and type under keys "-1020" and
            // "-1021"; the type "POLICY" is what marks a policy.
            PropertySet situation = (PropertySet)e.nextElement();
            String  objectId   = (String) situation.getProperty("-1020");
            String  objectType = (String) situation.getProperty("-1021");

            if (objectType.equals( "POLICY" ))
                policyInList = true;
                
            CrossReferenceListItem listItem = new CrossReferenceListItem(objectId, objectType);
            
            dataModel.addElement(listItem);
        }
        
        // A single POLICY entry is enough to trigger one lookup that covers every policy in the
        // list. Versions are filled in before the dialog opens, because the modal dialog blocks
        // until dismissed.
        if (policyInList)
            retrievePolicyVersions ();

        displayIntegrityErrorDialog(parentWindow);
        
        function.exit();       // Used for function entry/exit code documentation
    }

    
    /*------------------------------------------------------------*/
    /* Retrieves the versions of the policy objects in the list   */
    /*------------------------------------------------------------*/
    private void retrievePolicyVersions ()
    {
        Function function = unit.entry(entryOf.Public, "void retrievePolicyVersion(String)");

        // The busy indicator is switched off in the finally block, so it never stays on after a
        // failed request.
        UIFeedbackMgr.setForegroundBusy(parentWindow, true);
        try
        {
            PBasedRequest  prequest = RequestFactory.makeRequest
                                         ( "POLICY", 0
                                         , "16900"
                                         , "");

            prequest.execute();
            
            Array policyProps = (Array) prequest.getResult();
            
            for (Enumeration e = policyProps.elements(); e.hasMoreElements() ;)
            {
                PBased policyPsetPObj = (PBased)e.nextElement();
                String  objectId = (String) policyPsetPObj.getProperty("16941");
                String  version  = (String) policyPsetPObj.getProperty("16938");
                
                // Find the list item for this policy and record its version
                for (int i = 0; i < dataModel.size(); i++)
                {
                    CrossReferenceListItem listItem   = (CrossReferenceListItem)dataModel.elementAt(i);
                    if (listItem.objectId.equals( objectId ))
                    {
                        listItem.version = version;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Exception: "+e);
            if (function.isTracing(classOf.Error))
            {
                function.print( "EXCEPTION: Retrieving situation names" );
                function.print( "EXCEPTION: " + e.toString() );
            }
        }
        finally
        {
            UIFeedbackMgr.setForegroundBusy(parentWindow, false);
        }
        
        function.exit();       // Used for function entry/exit code documentation
    }


    /*------------------------------------------------------------*/
    /* Displays a modal dialog using Swing's JDialog/JOptionPane  */
    /* listing the objects that caused the integrity violation.   */
    /*------------------------------------------------------------*/
    private void displayIntegrityErrorDialog(JComponent parentWindow)
    {
        Function function = unit.entry(entryOf.Public, "void displayIntegrityErrorDialog(JComponent)");

        // Local variable setup
        Font font = new Font("Dialog", Font.PLAIN, 12);
        JPanel messagePanel = new JPanel();
        JTextArea messageTextArea = new JTextArea(FixMessageFormat.format(LABEL_ERROR_MSG, new String[] { objectName }));
            messageTextArea.setBackground( messagePanel.getBackground() );
            messageTextArea.setEditable  ( false      );
            messageTextArea.setLineWrap  ( true       );
            messageTextArea.setWrapStyleWord( true    );
            messageTextArea.setFont      ( font       );
            messageTextArea.setColumns(30);
            messageTextArea.setBorder( BorderFactory.createEmptyBorder(0, 0, 10, 0) );  // Add some padding for the list below
        JScrollPane     scrollPane;
        JPanel          listPanel = new JPanel();
            listPanel.setBorder( BorderFactory.createEtchedBorder() );
        ToolBarAdapter  aToolBar = new ToolBarAdapter();
            copyToClipboardAction = new ActionAdapter( this, CrossReferenceHelper.ACTION_ID_COPY_TO_CLIPBOARD,
                                                              LABEL_COPY_TO_CLIPBOARD,
                                                              new ImageIcon(CrossReferenceHelper.ICON_COPY_TO_CLIPBOARD));
            aToolBar.addAction( copyToClipboardAction );
            ((JButton)copyToClipboardAction.getComponent()).setBackground(messagePanel.getBackground());
            ((JToolBarAdapter)aToolBar.getComponent()).setBackground(messagePanel.getBackground());
        
        list.setModel( dataModel );
        list.setCellRenderer( new CrossReferenceListCellRenderer(this) );
        list.setBorder( BorderFactory.createLoweredBevelBorder() );
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );            
        // Selecting index 0 is guarded so an empty model is left with no selection.
        if (dataModel.getSize() > 0)  
            list.setSelectedIndex( 0 ); 
        scrollPane = new JScrollPane( list );
            scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // ================================
        // Assemble all the components into the message panel (from top to bottom)
        // ================================  
        messagePanel.setLayout( new BorderLayout() );
        listPanel.setLayout( new BorderLayout() );
        listPanel.add( (Component)aToolBar.getComponent(), BorderLayout.PAGE_START );
        listPanel.add( scrollPane, BorderLayout.CENTER );
        messagePanel.add( messageTextArea, BorderLayout.PAGE_START );
        messagePanel.add( listPanel, BorderLayout.CENTER );

        // ================================
        // Assemble the dialog buttons (cancel)
        // ================================  
        btnCancel.setActionCommand(CrossReferenceHelper.ACTION_CANCEL);
        btnCancel.addActionListener(this);
        // Cancel is the only button and also the option pane's initial value; copying is offered
        // through the toolbar instead.
        Object[] commandButtons = {btnCancel};

        // ================================
        // Create the option panel that hosts the buttons and message panel
        // ================================  
        JOptionPane optionPane = new JOptionPane( messagePanel
                                                , JOptionPane.ERROR_MESSAGE
                                                , JOptionPane.OK_CANCEL_OPTION
                                                , null
                                                , commandButtons
                                                , btnCancel);

        // ================================
        // Get the dialog setup and ready for user input
        // ================================  
        Frame nativeFrame = WindowAdapter.getFrame(parentWindow);
        dialog = new JDialog(nativeFrame, DIALOG_TITLE, true);
        dialog.setContentPane(optionPane);
        // pack() must come before getSize(), or the centering math would use a zero size.
        dialog.pack();
        Dimension screenSize = dialog.getToolkit().getScreenSize();
        Dimension dialogSize = dialog.getSize();
        // Centers the dialog on the whole screen, not on the parent window. For example, a
        // 1024x768 screen and a 400x300 dialog give (312, 234). A dialog larger than the screen
        // gets a negative origin.
        Point     dialogPos  = new Point( (screenSize.width  - dialogSize.width) / 2
                                        , (screenSize.height - dialogSize.height)/ 2 );
        dialog.setLocation(dialogPos);
        dialog.addWindowListener(this);
        // The dialog is modal, so this call blocks until actionPerformed(ActionEvent) or
        // windowClosing hides it. getUserAction() therefore holds the user's choice once
        // processXRefIntegrityException returns.
        dialog.setVisible(true);
        
        function.exit();       // Used for function entry/exit code documentation
    }

    
    /*------------------------------------------------------------*/
    /* Cleanup any listeners and internal storage that we might   */
    /* have still referenced.                                     */
    /*------------------------------------------------------------*/
    public void cleanup()
    {
        Function function = unit.entry(entryOf.Public, "void cleanup()");

        dataModel = null;
        // Requires that the dialog has been shown, since dialog must be non-null here. After this
        // call dataModel is null, so the instance cannot process another violation.
        dialog.removeWindowListener(this);
        dialog = null;

        function.exit();       // Used for function entry/exit code documentation
    }    
    

    /*============================================================*/
    /*                                                            */
    /*                      Public Methods                        */
    /*                                                            */
    /*============================================================*/


    /*------------------------------------------------------------
     * Handles the toolbar (copy to clipboard) action
     *------------------------------------------------------------*/
    public void actionPerformed( ActionAdapterEvent e )
    {
        Function function = unit.entry(entryOf.Public, "void actionPerformed(ActionAdapterEvent)");
                
        // Copy the contents of the list to the clipboard
        
        Clipboard clipboard = dialog.getToolkit().getSystemClipboard();
        // The clipboard text is a snapshot of the model at the moment of copying. This helper
        // registers as owner, and lostOwnership does nothing.
        clipboard.setContents( new CrossReferenceListTransferable(dataModel), this);
                    
        function.exit();              // Used for function entry/exit code documentation
    }

    /**
     * ActionListener required interface (for non-toolbar actions (i.e. cancel button).
     */
    public void actionPerformed(ActionEvent e)
    {
        // Hiding the dialog ends the modal wait in displayIntegrityErrorDialog. The button's
        // action command (ACTION_CANCEL for btnCancel) becomes the reported action.
        dialog.setVisible(false);       // hide the dialog
        userAction = e.getActionCommand();
    }

    /**
     * ClipboardOwner required interface
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

    /**
     * Returns the user's action with respect to the dialog
     */
    public String getUserAction()
    {
        return userAction;
    }
            
    /*------------------------------------------------------------*/    
    /* Listen for the user closing a window via the window manager*/
    /*------------------------------------------------------------*/      
    public void windowClosing(WindowEvent e)
    {
        // Closing through the window manager is treated exactly like pressing Cancel.
        userAction = CrossReferenceHelper.ACTION_CANCEL;
        dialog.setVisible(false);
    }
    
    /*------------------------------------------------------------*/    
    /* Listen for window events and take no action                */
    /*------------------------------------------------------------*/   
    public void windowOpened(WindowEvent e)      {}
    public void windowClosed(WindowEvent e)      {}
    public void windowIconified(WindowEvent e)   {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e)   {}
    public void windowDeactivated(WindowEvent e) {}

    
    /*============================================================*/
    /*                                                            */
    /*                    Private Class Definition                */
    /*                                                            */
    /*============================================================*/

    class CrossReferenceListItem
    {
        String  objectId;
        String  objectType;
        /**
         * A processed item gets the check-mark glyph from the renderer; nothing shown here sets it
         * to true.
         */
        boolean processed = false;
        String  version   = "";
        
        CrossReferenceListItem( String objectId, String objectType)
        {
            super();
            this.objectId    = objectId;
            this.objectType = objectType;
        }
        
        /**
         * DefaultListCellRenderer uses this for the row text, so each row shows the object id
         * only.
         */
        public String toString()
        {
            return objectId;
        }
    }

    /*============================================================*/
    /* Special renderer that sets the icon for each item: a       */
    /* policy or situation image, with a check mark added for     */
    /* processed items.                                           */
    /*============================================================*/
    static class CrossReferenceListCellRenderer extends DefaultListCellRenderer
    {
        private final CrossReferenceHelper  helper;
        
        CrossReferenceListCellRenderer( CrossReferenceHelper helper )
        {
            super();
            this.helper = helper;
        }
              
        public Component getListCellRendererComponent( JList    list
                                                     , Object   value
                                                     , int      index
                                                     , boolean  isSelected
                                                     , boolean  cellHasFocus)
        {
            // Get the default visual attributes. This should have the text and
            // the default icon 
            Component c = super.getListCellRendererComponent( list, value, index
                                                            , isSelected, cellHasFocus);
                                                                                                      
            // Make sure the foreground/background is consistent with the incoming 
            // "calling" parent
            c.setForeground( list.getForeground() );
            // Colors always come from the list, whether or not the row is selected or focused.
            c.setBackground( list.getBackground() );
        
            // Verify the is the kind of element we expect
            if (null == value || false == value instanceof CrossReferenceListItem)
                {}
            else
            {
                CrossReferenceListItem data = (CrossReferenceListItem)value;
                Image icon  = ICON_SITUATION;
                // Any type other than "POLICY" is drawn with the situation image.
                if (true == data.objectType.equals( "POLICY" ))
                    icon  = ICON_POLICY;
                
                AugmentedImageIcon augmentedIcon;
                if (false == data.processed)
                    augmentedIcon = new AugmentedImageIcon( icon );
                else
                    augmentedIcon = new AugmentedImageIcon( icon, ICON_GLYPH_CHECKMARK, 6, 20 );
                setIcon(augmentedIcon);
            }
                                                
            return c;
        }    
    }        

    /*============================================================*/
    /* Private class to copy all the information to the clipboard */
    /*============================================================*/
    class CrossReferenceListTransferable implements Transferable
    {
        String data;
        
        CrossReferenceListTransferable( DefaultListModel model )
        {
            // One line per item, type and id separated by a tab. For example, a POLICY item with
            // id X becomes "POLICY\tX\n". An empty model yields "".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < model.size(); i++)
            {
                CrossReferenceListItem data = (CrossReferenceListItem)model.elementAt(i);
                String type = data.objectType;
                buffer.append( data.objectType );
                buffer.append( "\t" );
                buffer.append( data.objectId );
                buffer.append( "\n" );
            }
            this.data = buffer.toString();
        }
    
        /**
         * Returns the data flavors 
         */
        public DataFlavor[] getTransferDataFlavors()
        {
            // Plain string is the only flavor offered.
            return new DataFlavor[] { DataFlavor.stringFlavor };
        }

        /**
         * Return if the specified flavor is supported
         */
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            return ( flavor.equals(DataFlavor.stringFlavor) );
        }

        /**
         * Return the data for the requested flavor
         */
        public Object getTransferData(DataFlavor flavor)
        {
            // Returns the same string whatever flavor is asked for, so callers should check
            // isDataFlavorSupported first.
            return data;
        }
    }       

}
