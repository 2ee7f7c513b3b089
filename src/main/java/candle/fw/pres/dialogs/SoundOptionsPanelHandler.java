/*
 * Binds a sound options panel's name field, Browse and Global buttons, and Protect and Enable
 * checkboxes to a PBasedPanelDataPool. setData must supply the pool, and afterPanelBuilt must look
 * up the components, before the listeners, updateSoundInfo or getData run, since they all use
 * those fields. Browse picks a sound file and writes its name into the name field. Global runs the
 * global sound dialog and, unless Protect is checked, refills the fields from the best-fit record
 * among the pool's current sound records.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SoundOptionsPanelHandler extends CPanelBaseHandler
                                      implements KfwIds
{
  private JPanel rootPanel;
  private PBasedPanelDataPool thePool;
  private JTextField name = null;
  private JButton browse = null;
  private JCheckBox protect = null;
  private JCheckBox enable = null;
  private JButton global = null;
  private CPanel cPanel = null;
  private static Unit unit = null;
  static {
          unit = new Unit("SoundOptionsPanelHandler","candle.fw.pres.dialogs","1.2");
  }

  private Bundle bundle;
  public final static String SOUND_PATH = "classes/candle/fw/resources/sounds";
  public final static String[] SOUND_TYPES = {"*.wav","user"};

  public SoundOptionsPanelHandler()
  {
      bundle = KfwBundle.getBundle();
  }

  public void beforePanelBuilt(CPanelDialog cpDialog)
  {
    Function fn = null;
    fn = unit.entry(entryOf.Public,"beforePanelBuilt()");
    super.beforePanelBuilt(cpDialog);
    fn.exit();
  }

  public void afterPanelBuilt()
  {
    Function fn = null;
    fn = unit.entry(entryOf.Public,"afterPanelBuilt()");
    super.afterPanelBuilt();
    // Each component is fetched by its panel name, and each cast assumes that component has the
    // listed Swing type.
    cPanel = tPanel();
    rootPanel = (JPanel)cPanel.getComponent("Root");
    name = (JTextField)cPanel.getComponent("Name");
    browse = (JButton)cPanel.getComponent("Browse");
    protect = (JCheckBox)cPanel.getComponent("Protect");
    enable = (JCheckBox)cPanel.getComponent("Enable");
    global = (JButton)cPanel.getComponent("Global");
    browse.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent ae)
         {
           openSound();
         }
       });
    global.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent ae)
         {
           (new GlobalSoundOptionsDialog(
                      WindowAdapter.getFrame(rootPanel),
                      thePool
                      )
           ).run();
           // With Protect checked the fields keep what the user entered; otherwise they are
           // overwritten from the records the pool holds after the global dialog returns.
           if (!protect.isSelected())
           {
             updateSoundInfo(
                     (Sequence)thePool.getCurrentValue("-10600") 
                     );
           }
         }
       });
    fn.exit();
  }

  public void updateSoundInfo(Sequence records)
  {
      Function fn = null;
      fn = unit.entry(entryOf.Public,"updateSoundInfo( Sequence)");
      // The state to match comes from the pool's initial value, not its current one; when no
      // record fits, p is null and the fields stay unchanged.
      PropertySet p = (PropertySet)SoundRecordHelper.getBestFitSoundRecord(
                                                         records,
                                                         (String)thePool.getInitialValue("-17003"));
      if (p!=null)
      {
        name.setText((String)p.getProperty("-10601"));
        enable.setSelected((Boolean)p.getProperty("-10602"));
        // A record whose name is the wildcard "*" always shows Protect unchecked, whatever its own
        // protect flag says.
        if (((String)p.getProperty("-1022")).equals("*"))
        {
           protect.setSelected(false);
        }
        else protect.setSelected((Boolean)p.getProperty("-10603"));
      }
      fn.exit();
  }

  public void openSound()
  {
     Function fn = null;
     fn = unit.entry(entryOf.Public,"openSound()");
     JFrame frameForDialog = new JFrame();
     // default location is the installation directory unless the name field
     // starts with the "user" directory specifier
     boolean atInstallation = true;
     // name is null until afterPanelBuilt runs; then the chooser starts at the installation
     // location with no file preselected. For example, "User/ding.wav" lowercases to
     // "user/ding.wav", which starts with "user", so the chooser starts at the user location.
     if (name != null)
     {
        String pathname = name.getText();
        pathname = pathname.toLowerCase();
        if (pathname.startsWith("user")) atInstallation = false;
     }
     ResourceFileChooser chooser = new ResourceFileChooser(
                new ResourceFileSystemView(SOUND_TYPES,SOUND_PATH),
                bundle.getString("KFWz002012"),
                atInstallation
                );
     if (name != null) chooser.setSelectedFile(new File(name.getText()));

     int result = chooser.showOpenDialog(frameForDialog);
     String selected = null;
     if (chooser.getSelectedFile() != null)
     {
        // A file picked in a directory whose path ends in "user" is stored as "user/ding.wav", and
        // any other as the bare "ding.wav", which keeps the prefix test in openSound consistent.
        if (chooser.getCurrentDirectory().toString().toLowerCase().endsWith("user"))
        {
          selected = "user/"+chooser.getSelectedFile().getName();
        }
        else selected = chooser.getSelectedFile().getName();
     }
     // selected is worked out even when the dialog is cancelled, so the approve check is what
     // keeps a cancel from changing the field.
     if (result==JFileChooser.APPROVE_OPTION && selected != null) name.setText(selected);
     fn.exit();
  }

  public void setData( java.lang.Object anObject)
  {
    Function fn = null;
    fn = unit.entry(entryOf.Public,"setData(Object)");
    // Any other object is ignored, and it is not passed to super either, so a previously set pool
    // stays in place.
    if (anObject instanceof PBasedPanelDataPool)
    {
        thePool = (PBasedPanelDataPool)anObject;
        super.setData(anObject);
    }
    fn.exit();
  }
  //----------------------------------------//
  //     CPanel Handler  AbstractInterface  //
  //----------------------------------------//
  public void getData()
  {
    Function fn = null;
    fn = unit.entry(entryOf.Public,"getData()");
    super.getData();
    // Values are stored under the component names, not under the numeric property keys that
    // updateSoundInfo reads.
    thePool.setCurrentValue("Name", name.getText());
    thePool.setCurrentValue("Enable", new Boolean(enable.isSelected()));
    thePool.setCurrentValue("Protect", new Boolean(protect.isSelected()));
    fn.exit();
  }

  public void cleanup()
  {
    Function fn = null;
    fn = unit.entry(entryOf.Public,"cleanup()");
    // cleanup needs afterPanelBuilt to have set cPanel; after cleanup every reference is null, so
    // the handler must be rebuilt and given data again before reuse.
    cPanel.cleanup();
    cPanel = null;
    thePool = null;
    rootPanel = null;
    bundle = null;
    name = null;
    browse = null;
    protect = null;
    enable = null;
    global = null;
    super.cleanup();
    fn.exit();
  }

}
