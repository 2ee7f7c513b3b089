// The stand-in portal server (not the real portal server): the files of its web server.
package portalserver;

import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * The portal's web server holds the client's classes and resources under /cnp/kdh/lib/classes/;
 * here they are the resources of the server's class path. The FILE request with a folder (-10500,
 * e.g. classes/candle/knt/resources/config) lists the names of the files there that match one of
 * the patterns (-10501) as models (-1022 the name) in -10503.
 */
class WebFiles
{
   static final String CLASSES = "/cnp/kdh/lib/classes/";

   /** the bytes of a file of the web server (its path with one leading slash), or null */
   static byte[] get(String path) throws IOException
   {
      if (!path.startsWith(CLASSES) || path.indexOf("..") >= 0)
         return null;
      InputStream in = WebFiles.class.getResourceAsStream("/" + path.substring(CLASSES.length()));
      if (in == null)
         return null;
      try
      {
         return in.readAllBytes();
      }
      finally
      {
         in.close();
      }
   }

   /** the FILE request for the files of a folder */
   static Object list(PropertySet constraints)
   {
      String folder = ((String)constraints.getProperty("-10500")).replaceFirst("^classes/", "");
      String[] patterns = (String[])constraints.getProperty("-10501");
      Array files = new Array();
      URL url = WebFiles.class.getClassLoader().getResource(folder);
      String[] names = (url == null || !url.getProtocol().equals("file")) ? null : new File(url.getPath()).list();
      if (names != null)
         Arrays.sort(names);
      for (int i = 0; names != null && i < names.length; i++)
      {
         for (int p = 0; patterns != null && p < patterns.length; p++)
         {
            if (Pattern.matches(("\\Q" + patterns[p] + "\\E").replace("*", "\\E.*\\Q"), names[i]))
            {
               PBasedModel file = new PBasedModel(names[i], "FILE", names[i]);
               files.add(file);
               break;
            }
         }
      }
      PBasedModel answer = new PBasedModel();
      answer.putProperty("-10503", files);
      return answer;
   }
}
