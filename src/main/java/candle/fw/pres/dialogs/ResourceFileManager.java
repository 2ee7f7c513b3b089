/*
 * Fetches the names of resource files that match a set of extensions and an optional directory.
 * The overloads fill in null for the filter, true for recursive and null for the special name, and
 * all end in the four-argument version. That version takes one of two sources on each call: when
 * app property "-10506" is set, a FILE request made by RequestFactory whose result model holds a
 * sequence of file models; otherwise an HTTP read of a URL built from property "-10507", taking
 * one name per line. Both return a JGL Array of String names, with specialFileName first when it
 * is given and the filter does not end in "user".
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;

public class ResourceFileManager
{
    //Logging Unit
    static Unit unit = null;
    static
    {
    	unit = new Unit("ResourceFileManager", "candle.fw.pres.dialogs", "1.1");
    }


   /**
    * Pieces of the query string built by getFileListFromOtherWebServer.
    */
   public final static String QUESTION_MARK = "?";
   public final static String AND_DELIM = "&";
   public final static String PATTERN  = "pattern=";
   public final static String DIRECTORY  = "dir=";
   public final static String COMMA  = ",";


    // get files with the given extensions
    public static Array getFileList(String []fileNameExtensions)
    {
        return getFileList(fileNameExtensions,null,true) ; // no directory filter and recursive = true
    }

    // get files with the given extensions in the given directory
    public static Array getFileList(String []fileNameExtensions, String filter)
    {
        return getFileList(fileNameExtensions,filter,true) ; // recursive = true
    }


    // get files with the given extensions
    public static Array getFileList(String []fileNameExtensions, boolean flag)
    {
        // flag is the recursive setting.
        return getFileList(fileNameExtensions,null, flag);
    }

   // get files with the given extensions in the given directory
   public static Array getFileList(String[]fileNameExtensions, String filter, boolean recursive)
   {
        return getFileList(fileNameExtensions, filter, recursive, null);
   }

    // get files with the given extensions in the given directory
   public static Array getFileList(String[]fileNameExtensions, String filter, boolean recursive, String specialFileName)
   {
       // use the default web server when its property is set, otherwise the other web server

       if(  CNPGlobalAppContext.getProperty("-10506") != null )
       {
            // The property is read again on every call, so setting it at run time switches the
            // source for the next listing.
            return getFileListFromDefaultWebServer(fileNameExtensions,filter, recursive, specialFileName);
       }
       else
       {
           return getFileListFromOtherWebServer(fileNameExtensions,filter, recursive, specialFileName);
       }
   }

   public static Array getFileListFromOtherWebServer(String []fileNameExtensions, String filter, boolean recursive, String specialFileName)
   {
       Function f = null;
       f = unit.entry(entryOf.Private, " getFileListFromDefaultWebServer(String [], String, boolean, String)");

       String resourceFileName = CNPGlobalAppContext.getProperty("-10507");

       StringBuffer sbExtension = new StringBuffer();
       // Joins the extensions with commas and then drops the trailing one: {"ivl","css"} gives
       // "ivl,css", and an empty array gives no pattern parameter.
       for(int i=0; i < fileNameExtensions.length; i++)
       {
           sbExtension.append(fileNameExtensions[i]);
           sbExtension.append(COMMA);
       }
       if(sbExtension.length() > 0 )
           sbExtension.deleteCharAt(sbExtension.length()-1);

       // Example: base B, extensions {ivl, css} and filter "res" give B?pattern=ivl,css&dir=res;
       // with no extensions the query starts "?&dir=res".
       StringBuffer sbRequest = new StringBuffer();
       sbRequest.append(resourceFileName);
       sbRequest.append(QUESTION_MARK);

        if(sbExtension.length() > 0)
        {
            sbRequest.append(PATTERN);
            sbRequest.append(sbExtension);
        }

        if(filter != null)
        {
            sbRequest.append(AND_DELIM);
            sbRequest.append(DIRECTORY);
            sbRequest.append(filter);
        }

        Array result = new Array();

           // add the special file name unless the user folder is listed.
       if(specialFileName != null && !filter.endsWith("user"))
       {
          result.add(specialFileName);
       }

       try
       {
            URL url = new URL(sbRequest.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

            // skip the first two lines, then collect one file name per line
            String s = reader.readLine();
            s = reader.readLine();
            s = reader.readLine();
            // Each remaining line, empty ones included, becomes one entry until the stream ends.
            while(s != null)
            {
                 result.add(s);
                 s = reader.readLine();
            }
       }
       catch(Exception e)
       {
          // Any failure, such as a bad URL or a read error, is only traced, and whatever was
          // collected up to then is returned.
          if(f.isTracing(classOf.Error))
          {
            f.print("EXCEPTION retrieving FILE LIST from " + sbRequest + " : " + e.toString());
          }
       }

       return (Array)f.exitFunction(result);
   }


    public static Array getFileListFromDefaultWebServer(String []fileNameExtensions, String filter, boolean recursive, String specialFileName)
   {
       Function f = null;
       f = unit.entry(entryOf.Private, " getFileListFromDefaultWebServer(String [], String, boolean, String)");
       PBasedRequest req = null;

       try
       {
            req = RequestFactory.makeRequest("FILE", 0,
                             "FILE", "");

            // The whole extension array goes in as a single constraint; the directory and
            // recursive constraints are added only when set.
            req.putConstraint("-10501", fileNameExtensions);

            if(filter != null)
            {
               req.putConstraint("-10500", filter);
            }

            if(recursive)
                req.putConstraint("-10504", new Boolean(true) );

            req.execute();
        }
        catch(Exception e)
        {
          if(f.isTracing(classOf.Error))
          {
            f.print("EXCEPTION: " + e.toString());
          }
          // req may be non-null after a failure, so the code below still asks it for a result.
          if(req != null)
            req.cleanup();
        }

       Object model = null;
           if (req != null)
           {
               model = req.getResult();
           }

           Sequence fileList = null;
           Array result = new Array();
           if(specialFileName != null && !filter.endsWith("user"))
           {
              result.add(specialFileName);
           }

           if(model != null && model instanceof PBasedModel)
           {
              // The model property holds a Sequence of PBased file models, and each gives its name
              // under property "-1022".
              fileList = (Sequence) ((PBasedModel) model).getProperty("-10503");
              if (fileList != null)
                 {
                     Enumeration listElements = fileList.elements();
                     if (listElements != null)
                     {
                         while (listElements.hasMoreElements())
                         {
                             PBased fileModel = (PBased)(listElements.nextElement());
                             result.add((String) fileModel.getProperty("-1022"));

                         }
                     }

                }
           }

           // clean up
           if(req != null)
              req.cleanup();


           return (Array) f.exitFunction(result);

   }


}
