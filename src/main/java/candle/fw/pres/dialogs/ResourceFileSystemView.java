/*
 * A FileSystemView that shows the server resource store as two folders: the base path and path +
 * "/user", both built as MyFile under "C:\\". getFiles asks ResourceFileManager for the names in
 * the base or the user folder, depending on whether dir equals the home directory. It also turns
 * the chooser's Go Up button on or off, drops names starting with "$" and wraps the rest as MyFile
 * children of dir. Every parent is the home folder, and whether a file is a directory is decided
 * from its name. Display names and root checks for roots go to the platform view captured at
 * construction.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ResImage;
import candle.kjr.trace.Unit;

import com.objectspace.jgl.Array;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

public class ResourceFileSystemView extends FileSystemView
{

    //Logging Unit
    static Unit unit = null;
    static
    {
    	unit = new Unit("ResourceFileChooser", "candle.fw.pres.dialogs", "1.2");
    }


  public final static String HIDDEN_PREFIX = "$";
  public final static String C_DIR = "C:\\";

 /**
  * Extensions handed to ResourceFileManager on each listing.
  */
 String types[] = new String[0];
 String userPath;
 String path;
 String specialFileName = null;
 FileSystemView origFileSystemView = null;
 boolean homeDir;

  public ResourceFileSystemView(String types[], String path)
  {
      this(types, path, null);
  }


  public ResourceFileSystemView(String types[], String path, String specialFileName)
  {
      super();
      // The platform view is kept so root checks and root display names can be passed on to it.
      origFileSystemView = FileSystemView.getFileSystemView();
      this.types = types;
      this.path = path;
      this.specialFileName = specialFileName;
      // Example: path "res" gives userPath "res/user".
      userPath = new StringBuffer().append(path).append("/").append("user").toString();
  }

  public String getPath()
  {
     return path;
  }

  public String getUserPath()
  {
      return userPath;
  }

  public File[] getRoots()
  {
      MyFile[] root = new MyFile[2];
      // Both roots keep path or userPath as their fileName, so MyFile.isDirectory treats both as
      // folders.
      root[0] = new MyFile(this, "C:\\", path);
      root[1] = new MyFile(this, "C:\\",userPath);
      return root;
  }

  public File getHomeDirectory()
  {
      return new MyFile(this, "C:\\", path);
  }

  public File getDefaultDirectory()
  {
      return getHomeDirectory();
  }

  public File getParentDirectory(File dir)
  {
      // Every folder's parent is home, so going up from the user folder returns to the base, and
      // going up from the base stays there.
      return getHomeDirectory();
  }

  public String getSystemDisplayName(File f)
  {
      // Roots get the platform display name; anything else shows its plain file name.
      if(isFileSystemRoot(f))
      {
        return origFileSystemView.getSystemDisplayName(f);
      }
      return f.getName();
  }

  /**
   * Uses the same extension-to-icon mapping as ResourceFileChooser.myFileView.getIcon.
   */
  public Icon getSystemIcon(File f)
  {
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

          // default is just a file, no need to display any icons.
          else
           return null;

  }

  public boolean isRoot(File f)
  {
    return origFileSystemView.isRoot(f);
  }

  public File[] getFiles(File dir, boolean useFileHiding)
  {
      Array files = new Array();
    // File.equals compares paths, so any File with the home path counts as home here, whatever its
    // class.
    if (dir.equals(getHomeDirectory()))
      {
         files= ResourceFileManager.getFileList(types,path,true, specialFileName);
         // Up is turned off at home because home is its own parent, and turned on in the user
         // folder.
         ResourceFileChooser.setUpButtonEnabled(false);
      }
      else
      {
         files = ResourceFileManager.getFileList(types,userPath,true, specialFileName);
         ResourceFileChooser.setUpButtonEnabled(true);
      }

   // remove hidden files and folders.

      Array filesShown = new Array();
      Enumeration elements = files.elements();

      if (elements != null)
      {
        while (elements.hasMoreElements())
        {
            String fileName = (String)(elements.nextElement());
            // The hidden check runs on the raw listed name before it is wrapped.
            if(!isHiddenFile(fileName))
               filesShown.add(fileName);
        }
      }

       MyFile[] resultFiles = new MyFile[filesShown.size()];
       for(int i = 0; i < filesShown.size(); i++)
       {
          // Children take dir as their parent and the listed name as fileName, so a listed "user"
          // entry shows as a folder.
          resultFiles[i] = new MyFile(this, dir, filesShown.at(i).toString() );
       }

       return resultFiles;
   }

  public boolean isHiddenFile(File f)
  {
    return  isHiddenFile(f.toString());
  }

  public boolean isHiddenFile(String fName)
  {
    // Only a leading "$" hides a name; "a$b" stays visible.
    if(fName.startsWith(HIDDEN_PREFIX))
    {
       return  true;
    }
    else return false;
  }

public File createNewFolder(File f)
    throws IOException
{
  // The resource store is only listed from the server (see getFiles) and has no folders but the
  // base and user folders, so none can be made in it; the platform view would make one on local disk.
  throw new IOException("No new folder can be made in the resource store: " + f);
}

    public static class MyFile extends File
    {
       String fileName = null;
       private final ResourceFileSystemView view;
       public MyFile(ResourceFileSystemView view, String path)
       {
        super(path);
        this.view = view;
        fileName = path;
       }

       public MyFile(ResourceFileSystemView view, String dir, String name)
       {
         super(dir, name);
         this.view = view;
         fileName = name;

       }

       public MyFile(ResourceFileSystemView view, File dir, String name)
       {
         super(dir, name);
         this.view = view;
         fileName = name;

       }

       // return the directory information
        public boolean isDirectory()
        {
            // Reads the view's path field directly; a name ending in "user" or in that path counts
            // as a folder.
            if(fileName.endsWith("user")  || fileName.endsWith(view.path))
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
          return this;
       }

       // resource files are not local, so always report them as existing
       public boolean exists()
       {
         // Names come from the server listing, so existence is never checked on the local disk.
         return true;
       }


    }



}
