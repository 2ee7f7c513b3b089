/*
 * A JFileChooser that browses the server resource store instead of the local disk. The constructor
 * casts the given view to ResourceFileSystemView, installs myFileView for icons and traversal, and
 * allows only files to be selected. Each time the UI is set, the component tree is walked to hide
 * the "New Folder" button, keep the "Go Up" button in a static field and disable combo boxes.
 * ResourceFileSystemView.getFiles later turns that button on or off. MyFile and myFileView decide
 * folders by name, and approveSelection refuses the user folder.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ResImage;
import candle.kjr.trace.Unit;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;

public class ResourceFileChooser extends JFileChooser
{

	//Logging Unit
    static Unit unit = null;
    static
    {
    	unit = new Unit("ResourceFileChooser", "candle.fw.pres.dialogs", "1.2");
    }


    /**
     * Held as its subclass so MyFile can read fsv.getPath(); a view of any other type makes the
     * cast in the constructor throw ClassCastException.
     */
    ResourceFileSystemView fsv = null;
    private boolean homeDir = false;

    public ResourceFileChooser(FileSystemView fsv, String title
            )
    {
        // Passes true, so the constructor leaves the starting directory chosen by the superclass
        // alone.
        this(fsv, title, true);

    }


    public ResourceFileChooser(FileSystemView fsv, String title,boolean separateDirFlag)
    {
        super(fsv);
        this.fsv = (ResourceFileSystemView) fsv;
        setDialogTitle(title);
        setFileView(new myFileView(this));
        this.homeDir = separateDirFlag;

        setFileSelectionMode(FILES_ONLY);
        // When the flag is false the chooser starts in the user folder. Example: view path "res"
        // gives userPath "res/user", whose name ends in "user", so MyFile reports it as a
        // directory.
        if(!separateDirFlag)
          setCurrentDirectory(
                 new MyFile(this, "C:\\", ((ResourceFileSystemView) fsv).getUserPath()));


    }


    /**
     * The superclass calls setUI when it builds its UI and on look-and-feel changes, so the
     * customization is applied again to each new set of components.
     */
    protected void setUI(ComponentUI newUI)
    {
        super.setUI(newUI);
        customizeUI(this);
     }


    /**Hide the new folder button, remember the up button and disable combo boxes */
    private void customizeUI(Container c)
    {
        // Buttons sit inside nested panels, so every Container is walked recursively, and buttons
        // are matched by the exact text of their Action NAME.
        int n = c.getComponentCount();
        for(int i=0; i<n; i++)
        {
            Component comp = c.getComponent(i);
            if(comp instanceof JButton)
            {
                JButton button = (JButton) comp;
                Action action = button.getAction();
                if(action != null)
                {
                    String title = (String) action.getValue(Action.NAME);
                    if(title != null && title.equals("New Folder"))
                    {
                        button.setVisible(false);
                    }
                    else if (title !=null && title.equals("Go Up") )
                    {
                        // upButton is static, so it holds the button of whichever chooser last
                        // built its UI, shared by all instances.
                        upButton =  button;
                    }
                }
            }
            if(comp instanceof JComboBox)
            {
                comp.setEnabled(false);
            }
            // JButton and JComboBox are Containers too, so their children are also walked.
            if(comp instanceof Container)
               customizeUI((Container)comp);
        }
    }


   public void approveSelection()
   {

	  // the user folder cannot be approved as a selection
      if(  getSelectedFile().toString().endsWith("user") )
      {
          return;
      }
      super.approveSelection();
   }


    private static JButton upButton = null;
    /**
     * Called from ResourceFileSystemView.getFiles; it does nothing until some chooser has built
     * its UI.
     */
    public static void setUpButtonEnabled(boolean flag)
    {
        if(upButton != null)
          upButton.setEnabled(flag);

    }


    public static class MyFile extends File
    {
       /**
        * Holds the name part, or the whole path for the one-argument constructor, and isDirectory
        * tests this instead of the full path.
        */
       String fileName = null;
       private final ResourceFileChooser chooser;
       public MyFile(ResourceFileChooser chooser, String path)
       {
        super(path);
        this.chooser = chooser;
        fileName = path;
       }

       public MyFile(ResourceFileChooser chooser, String dir, String name)
       {
         super(dir, name);
         this.chooser = chooser;
         fileName = name;

       }

       public MyFile(ResourceFileChooser chooser, File dir, String name)
       {
         super(dir, name);
         this.chooser = chooser;
         fileName = name;

       }

       // return the directory information
        public boolean isDirectory()
        {
            // Folders are decided by name alone and never by the disk: a name ending in "user" or
            // in the view's path counts as a directory.
            if(fileName.toString().endsWith("user")  || fileName.endsWith(chooser.fsv.getPath()))
                return true;
            else return false;
        }

       // determine whether this is a file based on isDirectory info
       public boolean isFile()
       {
          if(!isDirectory()) return true;
          else return false;
       }

       // return this as is.
       public File getCanonicalFile()
       {
          // Returning this keeps MyFile's overrides for callers that canonicalize, instead of a
          // plain File.
          return this;
       }

       // resource files are not local, so always report them as existing
       public boolean exists()
       {
         return true;
       }


    }




    public static class  myFileView extends FileView
    {

       private final ResourceFileChooser chooser;

       public myFileView(ResourceFileChooser jFileChooser)
       {
           chooser = jFileChooser;
       }

       public Icon getIcon(File f)
       {
          // Extensions are compared lower-cased and the first match wins, so "MAP.IVL" gets the
          // map icon.
          if(f.toString().toLowerCase().endsWith(".ivl"))
             return new ImageIcon(ResImage.getImage("MAP_FILE_ICON"));

          else if(f.toString().toLowerCase().endsWith(".css"))
             return new ImageIcon(ResImage.getImage("STYLE_FILE_ICON"));

          else if(f.toString().toLowerCase().endsWith(".png") ||
                  f.toString().toLowerCase().endsWith(".gif") ||  // filter by icon extension
                  f.toString().toLowerCase().endsWith(".jpg"))
            return new ImageIcon(ResImage.getImage("BACKGROUND_FILE_ICON"));

          else if(f.toString().toLowerCase().endsWith(".au") ||
                  f.toString().toLowerCase().endsWith(".wav")) // filter by sound extension
            return new ImageIcon(ResImage.getImage("SOUND_FILE_ICON"));


          // names with '<' get a blank icon, names without an extension a folder icon
          if(f.toString().indexOf("<") >= 0)
             return new ImageIcon(ResImage.getImage("BLANK"));

          else  if(f.toString().indexOf(".") < 0)
             return new ImageIcon(ResImage.getImage( "FOLDER"));

          // default is just a file, no need to display icon.
          else
           return null;
       }

       // Only the user folder is traversable.
       public Boolean isTraversable(File f)
       {
          // Returns TRUE for names ending in "user" in any case; null leaves the decision to the
          // chooser's file system view.
          if((  new MyFile(chooser, f.toString()).toString()).toLowerCase().endsWith("user")
             )
            return new Boolean(true);
          else
            return null;
       }

    }


}
