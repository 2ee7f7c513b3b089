/*
 * Backs a dialog panel that picks one sound, and whether it is enabled, for a global sound record,
 * then writes the changed record list to the server. The framework calls afterPanelBuilt to bind
 * the Swing components, setData to load the record sequence, affinity and threshold from the data
 * pool, and getData to commit. The four radio buttons choose how broad the record is, by affinity,
 * by threshold, by both or by neither. itemStateChanged, updateGlobalSoundRecords and
 * createGlobalSoundRecord all read the same selected button, so a record is found, replaced and
 * rebuilt under one matching triple. setData must follow afterPanelBuilt, because it writes into
 * the labels and buttons that afterPanelBuilt looks up.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ThresholdMap;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.SoundManager;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class GlobalSoundOptionsPanelHandler
                               extends    CPanelBaseHandler
                               implements KfwIds,
                                          ItemListener
{
   /**
    * Trace unit shared by all instances; each traced method opens a Function from it on entry and
    * calls exit on it before returning.
    */
   private static Unit unit = null;
   private static final String IBMCopyright =
   "\nLicensed Materials - Property of Example Vendor\n" +
   "5724-C04\n" +
   "Copyright Example Vendor Corp. 2005 All Rights Reserved\n" +
   "US Government Users Restricted Rights - Use, duplication or\n" +
   "disclosure restricted by GSA ADP Schedule Contract with\n" +
   "Example Vendor Corp.\n";

   static
   {
      unit = new Unit("GlobalSoundOptionsPanelHandler", "candle.fw.pres.dialogs", "1.3");
   }

        /**
         * Set only in afterPanelBuilt, so cleanup must not run before the panel has been built.
         */
        private CPanel cPanel                           = null;
        private Bundle bundle                           = null;

        private JPanel rootPanel                        = null;

        /**
         * Holds the dialog's initial and current values; getData and updateGlobalSoundRecords
         * write the edited sequence back into it under "-10600".
         */
        private PBasedPanelDataPool thePool             = null;

        private JTextField name                         = null;
        private JButton browse                          = null;
        private JButton play                        = null;
        private JCheckBox enable                        = null;

        private JLabel state                            = null;
        private JLabel application                      = null;

        private JRadioButton allSit                     = null;
        private JRadioButton allSitState                = null;
        private JRadioButton allSitApp                  = null;
        private JRadioButton allSitStateApp             = null;

        /**
         * Both constants are handed to ResourceFileSystemView in openSound, which shapes what the
         * file chooser lists.
         */
        public static final String SOUND_PATH           = "classes/candle/fw/resources/sounds";
        public static final String[] SOUND_TYPES        = {"*.wav", "user"};

        /**
         * Affinity string read from the pool's "-1032" initial value; it becomes the second
         * matching criterion and the "-1032" property of a new record when an application-scoped
         * option is selected.
         */
        private String currentAff                       = null;
        /**
         * Sequence of PropertySet sound records; records are removed from and appended to it in
         * place, and getData swaps it for a freshly requested copy.
         */
        private Sequence soundInfo                      = null;
        /**
         * Stays null when ThresholdMap has no entry, and setData then disables both state-scoped
         * radio buttons so thresh.id() is not reached through them.
         */
        private Threshold thresh                        = null;

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------

        public GlobalSoundOptionsPanelHandler()
        {
                // The bundle is loaded in the constructor because afterPanelBuilt and openSound
                // read strings from it before any data arrives.
                bundle = KfwBundle.getBundle();
        }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
        public void beforePanelBuilt( CPanelDialog dlg )
        {
                Function function = unit.entry(entryOf.Public,  "beforePanelBuilt()");

                super.beforePanelBuilt( dlg );

                function.exit();
        }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
        public void afterPanelBuilt()
        {
                Function function = unit.entry(entryOf.Public,  "afterPanelBuilt()");

                super.afterPanelBuilt();

                // Every component below is looked up by its name in the built panel, so these
                // names must match the panel definition exactly.
                cPanel = tPanel();

                rootPanel = (JPanel)cPanel.getComponent("Root");

                name = (JTextField)cPanel.getComponent("Global_Name");
                browse = (JButton)cPanel.getComponent("Global_Browse");
                play = (JButton)cPanel.getComponent("Global_Play");
                enable = (JCheckBox)cPanel.getComponent("Global_Enable");

                state = (JLabel)cPanel.getComponent("StateValue");
                application = (JLabel)cPanel.getComponent("AppValue");

                allSit = (JRadioButton)cPanel.getComponent("ALL_SIT");
                allSitState = (JRadioButton)cPanel.getComponent("ALL_SIT_STATE");
                allSitApp = (JRadioButton)cPanel.getComponent("ALL_SIT_APP");
                allSitStateApp = (JRadioButton)cPanel.getComponent("ALL_SIT_STATE_APP");

                // Until a radio button selects an existing record, the name field shows the
                // bundle's default text, the same text itemStateChanged falls back to.
                name.setText(bundle.getString("KFWj149"));

                // The enable box starts checked and cannot be edited here, yet itemStateChanged
                // still sets its checked state from each record it finds.
                enable.setSelected(true);
                enable.setEnabled(false);
                play.setEnabled(false);

                // Browse only updates the text field; nothing is played or saved until getData
                // runs.
                browse.addActionListener( new ActionListener()
                {
                        public void actionPerformed( ActionEvent actionevent )
                        {
                                openSound();
                        }
                });

                play.addActionListener( new ActionListener()
                {
                        public void actionPerformed( ActionEvent event )
                        {
                                // An empty name is skipped so SoundManager is never asked to play
                                // an empty path.
                                String soundFile = name.getText();
                                if(soundFile != null && soundFile.length()>0)
                                        SoundManager.playSound(soundFile, true);
                        }
                });

                // All four buttons share one listener, which fires for the button losing selection
                // as well as the one gaining it; each call reads the current selection afresh.
                allSit.addItemListener( this );
                allSitState.addItemListener( this );
                allSitApp.addItemListener( this );
                allSitStateApp.addItemListener( this );

                function.exit();
        }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
        /**
        * This method will open a File Chooser dialog for choosing
        * the sound file.
        */
        public void openSound()
        {
                JFrame pFrame = new JFrame();

                // This flag is the chooser's last constructor argument; it is false only when the
                // current name starts with "user", ignoring case.
                boolean ignoreFiles = true;

                //The chooser flag is cleared when the current sound is in the user folder
                if( name != null && name.getText().toLowerCase().startsWith( "user" ) )
                {
                        ignoreFiles = false;
                }

                // A new chooser and parent frame are built on each call, so no folder or selection
                // carries over between openings apart from the name preset below.
                ResourceFileChooser chooser = new ResourceFileChooser(new ResourceFileSystemView( SOUND_TYPES, SOUND_PATH ), bundle.getString("KFWz002012"), ignoreFiles );

                // If there is a selected File display it
                if( name != null )
                {
                        // Presetting the file means getSelectedFile can be non-null even if the
                        // user cancels, which is why the final update also checks the dialog's
                        // return value.
                        chooser.setSelectedFile( new File(name.getText()) );
                }

                // Result of the dialog
                int iReturn = chooser.showOpenDialog( pFrame );

                // String for the selected file
                String resultPathAndFileName = null;

                if( chooser.getSelectedFile() != null )
                {
                        // The stored name is relative to the sound folder, so the full chooser
                        // path is cut down to the file name plus an optional prefix.
                        String currentFolder = chooser.getCurrentDirectory().toString();

                        // For example, choosing alarm.wav while the chooser shows a folder ending
                        // in "user" yields "user/alarm.wav"; the same file in any other folder
                        // yields "alarm.wav".
                        if( currentFolder.toLowerCase().endsWith( "user" ) )
                        {
                                resultPathAndFileName = "user/" + chooser.getSelectedFile().getName();
                        }
                        else
                        {
                                resultPathAndFileName = chooser.getSelectedFile().getName();
                        }
                }

                // Did we select a sound file
                if ( iReturn == JFileChooser.APPROVE_OPTION && resultPathAndFileName != null )
                {
                        // The field changes only on approval with a file present; a cancel keeps
                        // the previous text.
                        name.setText( resultPathAndFileName );
                }
        }

//------------------------------------------------------------------------------

        /**
        * Handle selecting a different view for the sound definitions
        */
        public void itemStateChanged( ItemEvent e )
        {
                // The lookup triple below is the situation "*", then the affinity or "*", then the
                // threshold id or "*", the same values createGlobalSoundRecord writes for that
                // selection.
                Function function = unit.entry( entryOf.Public,  "stateChanged( ChangeEvent )");

                PropertySet currentRecord = null;

                if( allSit.isSelected() )
                {
                        currentRecord = SoundRecordHelper.getSoundRecordMatchingCriteria( soundInfo, "*", "*", "*" );
                }
                else if( allSitState.isSelected() )
                {
                        // thresh comes from setData and can be null if no threshold matched;
                        // setData then disables the state-based options.
                        currentRecord = SoundRecordHelper.getSoundRecordMatchingCriteria( soundInfo, "*", "*", thresh.id() );
                }
                else if( allSitApp.isSelected() )
                {
                        currentRecord = SoundRecordHelper.getSoundRecordMatchingCriteria( soundInfo, "*", currentAff, "*" );
                }
                else if( allSitStateApp.isSelected() )
                {
                        currentRecord = SoundRecordHelper.getSoundRecordMatchingCriteria( soundInfo, "*", currentAff, thresh.id() );
                }

                // If no button is selected, currentRecord stays null and the field falls back to
                // the default text with the box cleared.
                if( currentRecord != null )
                {
                        name.setText( (String)currentRecord.getProperty("-10601") );
                        // The cast relies on "-10602" holding a Boolean, which
                        // createGlobalSoundRecord ensures by autoboxing enable.isSelected().
                        enable.setSelected( ((Boolean)currentRecord.getProperty("-10602")).booleanValue() );
                }
                else
                {
                        name.setText( bundle.getString("KFWj149") );

                        enable.setSelected( false );
                }

                function.exit();
        }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
        /**
        * This method will take the current sound information contained in the sequence
        * and update it with the current sound setting according to the current user options.
        * The behavior of the method is as follows:
        * 1.) If there is an existing record matching the current options, delete it
        * 2.) Create a new record based on the current options and add it to the sequence
        */
        public void updateGlobalSoundRecords()
        {
                // The record to replace is found with the same triple createGlobalSoundRecord will
                // give the new record, so a scope holds one record after each update.
                Function function = unit.entry( entryOf.Public,  "updateGlobalSoundRecords()" );

                PropertySet currentRecord = null;

                if( allSit.isSelected() )
                {
                        currentRecord = SoundRecordHelper.getSoundRecordMatchingCriteria( soundInfo, "*", "*", "*" );
                }
                else if( allSitState.isSelected() )
                {
                        currentRecord = SoundRecordHelper.getSoundRecordMatchingCriteria( soundInfo, "*", "*", thresh.id() );
                }
                else if( allSitApp.isSelected() )
                {
                        currentRecord = SoundRecordHelper.getSoundRecordMatchingCriteria( soundInfo, "*", currentAff, "*" );
                }
                else if( allSitStateApp.isSelected() )
                {
                        currentRecord = SoundRecordHelper.getSoundRecordMatchingCriteria( soundInfo, "*", currentAff, thresh.id() );
                }

                // The new record is built from the panel before the old one is removed, so its
                // values come from the widgets and not from the matched record.
                PropertySet newRecord = createGlobalSoundRecord();

                if( newRecord != null )
                {
                        if( currentRecord != null )
                        {
                                 // "-10604" is set to 1 when an existing record is replaced and to
                                 // 0 when the record is new to the sequence.
                                 newRecord.putProperty( "-10604", new Integer(1) );

                                 soundInfo.remove( currentRecord );
                        }
                        else
                        {
                                 newRecord.putProperty( "-10604", new Integer(0) );
                        }

                        // For example, with ALL_SIT_APP selected and a matching record present,
                        // one record is removed and one appended, so the size is unchanged;
                        // without a match the size grows by one.
                        soundInfo.add( newRecord );
                }

                // The pool is updated even when nothing was added, so its current value always
                // points at this sequence.
                thePool.setCurrentValue( "-10600", soundInfo );

                function.exit();
        }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
        /**
         * This method will create a global sound record. Currently, taking the data from the panel
         * @return PropertySet an exception record
         */
        public PropertySet createGlobalSoundRecord()
        {
                Function function = unit.entry( entryOf.Public,  "createGlobalSoundRecord()" );

                PropertySet soundRecord = new PropertySet();

                String atomName = null;
                String thresholdName = null;

                // If no button is selected, both fields stay null and the record is stored with
                // null affinity and threshold.
                if( allSit.isSelected() )
                {
                        atomName = "*";
                        thresholdName = "*";

                }
                else if( allSitState.isSelected() )
                {
                        atomName = "*";
                        thresholdName = thresh.id();
                }
                else if( allSitApp.isSelected() )
                {
                        atomName = currentAff;
                        thresholdName =  "*";
                }
                else if( allSitStateApp.isSelected() )
                {
                        atomName = currentAff;
                        thresholdName =  thresh.id();
                }

                // The situation is always "*", making every record built here global rather than
                // tied to one situation.
                soundRecord.putProperty( "-1022", "*" );
                soundRecord.putProperty( "-1032", atomName);
                soundRecord.putProperty( "-17003", thresholdName );
                // The value is autoboxed to Boolean, which itemStateChanged later casts back.
                soundRecord.putProperty( "-10602", enable.isSelected() );
                soundRecord.putProperty( "-10603", false );
                // The name is trimmed so stray spaces typed around a file name do not become part
                // of the stored path.
                soundRecord.putProperty( "-10601", name.getText().trim() );


                // The record goes back through exitFunction so the trace can log the returned
                // value.
                return (PropertySet)function.exitFunction(soundRecord);
        }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
         public static void saveGlobalSound( Sequence newSoundInfo )
         {
                // Static so it needs no panel instance; it takes whatever sequence it is given and
                // sends it as a whole.
                Function function = unit.entry( entryOf.Public, "saveGlobalSound( Sequence )" );

                // Any Sequence is taken: a JGL Array as read from the server, or the PBasedArray
                // the situation's condition panel stores once a sound record is added.
                Sequence soundArray   = newSoundInfo;

                if( function.isTracing(classOf.Detail) )
                {
                        function.print( " GLobal Sound Records: " + soundArray ) ;
                }

                try
                {
                        // The request carries the whole sequence, wrapped as a PBasedArray under
                        // "-10600", rather than only the changed record.
                        PBasedRequest soundRequest = RequestFactory.makeRequest( "SITUATION", 1, "", "" );
                        soundRequest.putConstraint( "-2031", new Integer(2) );

                        PropertySet newObject = new PropertySet();
                        newObject.putProperty( "-10600", new PBasedArray(soundArray) );

                        soundRequest.setObject( newObject );

                        if( function.isTracing(classOf.Detail) )
                        {
                                function.print( " Request: " + soundRequest );
                        }
                        // Errors from building or executing the request fall to the catch below,
                        // so no exception reaches the caller.
                        soundRequest.execute();

                } catch( Exception ex )
                {
                        // The exception text is substituted into the operation-failure message and
                        // shown in a modal error dialog; the method then returns normally.
                        if( function.isTracing( classOf.Error ) )
                        {
                                function.print( "EXCEPTION saving global  " );
                                function.print( "EXCEPTION: " + ex.toString() );
                        }
                        // The failure is shown to the user; getData then reads back what the
                        // server holds.
                        JOptionPane.showMessageDialog( null,
                                FixMessageFormat.format( ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" ).getString( "OPERATION_FAILURE_TEXT" ), new String[] { ex.toString() } ),
                                KfwBundle.getBundle().getString( "KFWa0001" ), JOptionPane.ERROR_MESSAGE );

                  }

               function.exit();
         }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
         public void setData(Object createData)
         {
                        Function function = unit.entry(entryOf.Public,  "setData(Object)");

                        // Data of any other type is ignored entirely, including the call to
                        // super.setData, leaving every field as it was.
                        if ( createData instanceof PBasedPanelDataPool )
                        {
                                thePool = (PBasedPanelDataPool)createData;

                                super.setData(createData);

                                // Both values come from the pool's initial values, so later edits
                                // to its current values are not seen here.
                                soundInfo = (Sequence)thePool.getInitialValue( "-10600" );
                                currentAff = (String)thePool.getInitialValue( "-1032" );

                                //Set the application
                                if( currentAff != null )
                                {
                                	try
                                	{
						// Versions and features are cleared from the affinity before its
						// application name is read; any exception leaves the application label
						// unchanged.
						Affinity aff = new Affinity(currentAff);

						aff.clearAllVersions();
						aff.clearAllFeatures();

						String appName = aff.getApplicationName();

						application.setText(appName);
					}
					catch (Exception exc) {}
                                }

				//If the user does not have access to globals, disable them
				if( !UserManager.getCurrentUser().isApplicationAllowed(Affinity.globalAffinity().toString()) )
				{
	                                 // The two options that use "*" as the affinity are disabled
	                                 // when the current user is not allowed the global affinity.
	                                 allSit.setEnabled(false);
        	                         allSitState.setEnabled(false);
				}

                                // Get the threshold for this object
                                String thresholdName = (String)thePool.getInitialValue( "-17003" );
                                // A null or unknown name gives a null threshold, which takes the
                                // else branch and disables the state-scoped options.
                                thresh = ThresholdMap.getThreshold( thresholdName  );

                                if ( thresh != null )
                                {
                                        // The swatch side equals the label's font height, so the
                                        // square lines up with the threshold name beside it.
                                        int indicatorWidth = state.getFontMetrics(state.getFont()).getHeight();

                                        state.setIcon( new colorBox(thresh.getColorForColorCombo(), indicatorWidth) );
                                        state.setOpaque( true );

                                        state.setText( thresh.getNameForColorCombo() );
                                }
                                else
                                {
                                        allSitState.setEnabled(false);
                                        allSitStateApp.setEnabled(false);
                                }
                        }

                        function.exit();
         }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
        /**
         * Commits all changes to the global sound records to the situation.
         */
        public void getData()
        {
                Function function = unit.entry(entryOf.Public,  "getData()");

                super.getData();

                // The order matters: the pool and sequence are updated first, then the whole
                // sequence is saved, then the server copy is read back.
                updateGlobalSoundRecords();

                // A failed save is reported inside saveGlobalSound and does not stop the read-back
                // that follows.
                saveGlobalSound( soundInfo );

                // Get the sound definitions for this situation
                soundInfo = SituationPropertiesDialog.requestSituationSound(
                                                                (String)thePool.getInitialValue( "-1022"),
                                                                (String)thePool.getInitialValue( "-1032") );
                // When the request returns null, soundInfo is left null while the pool keeps the
                // sequence written by updateGlobalSoundRecords.
                if( soundInfo != null )
                {
                          thePool.setCurrentValue( "-10600", soundInfo );

                }

                function.exit();
         }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
        /**
         * Releases the panel and its components.
         */
         public void cleanup()
         {
                Function function = unit.entry(entryOf.Public,  "cleanup()");

                // The panel is cleaned up before the references are dropped; soundInfo, currentAff
                // and thresh are not cleared here.
                cPanel.cleanup();
                cPanel = null;
                thePool = null;
                rootPanel = null;
                bundle = null;
                name = null;
                browse = null;
                play = null;
                enable = null;
                state = null;
                application = null;

                allSit = null;
                allSitState = null;
                allSitApp = null;
                allSitStateApp = null;

                super.cleanup();

                function.exit();
         }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
        // Class to create box to represent state
        private class colorBox implements Icon
        {
                        /**
                         * Side length in pixels, used for both width and height, so the icon is
                         * always square.
                         */
                        private int pixels;
                        private Color boxClr;

                        colorBox(Color clr,int size)
                        {
                                boxClr = clr;
                                pixels = size;
                        }

                        /**
                         * The square is drawn as a raised 3D rectangle at the given origin in the
                         * stored color.
                         */
                        public void paintIcon(Component c,Graphics g,int x,int y)
                        {
                                g.setColor(boxClr);
                                g.fill3DRect(x,y,pixels,pixels,true);
                        }

                        public int getIconWidth(){return pixels;}
                        public int getIconHeight(){return pixels;}

                        /**
                         * Returns the previous color so a caller can restore it.
                         */
                        private Color setColor( Color clr )
                        {
                                Color oldClr = boxClr;
                                boxClr = clr;
                                return oldClr;
                        }

                        private Color getColor()
                        {
                                return boxClr;
                        }

                        private int setHeight( int heightPixels )
                        {
                                int oldheightPixels = pixels;

                                // Sizes of zero or below are ignored, leaving the old size, which
                                // is still returned.
                                if( heightPixels > 0 )
                                {
                                        pixels = heightPixels;
                                }
                                return oldheightPixels;
                        }
        }
}
