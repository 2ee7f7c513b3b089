/*
 * Resolves the advice page for a situation. The nested Evaluator takes a one-element array holding
 * a situation id and splits it into a bundle and a situation name. It then looks for a localized
 * "name.htm" under that bundle's advice folder on the client resource base. If none is found, it
 * points at the shared no-advice page in the KfwBundle advice folder.
 */
package candle.fw.functions;

import candle.fw.pres.CNPClientMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.Functor;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Utility;

import com.objectspace.jgl.Pair;

import java.net.MalformedURLException;

public class AdviceURLFunctor extends AbstractFunctor {
  /**
   * Shared with the nested Evaluator for tracing.
   */
  static Unit unit = new Unit("AdviceURLFunctor", "candle.fw.functions","1.0");

  public static class Evaluator implements Functor.Evaluator {
    // Implements the interface method.
    public Object execute(Object argument) {
      Function function = unit.entry(entryOf.Public, "execute(Object)");

      String adviceURL = null;
      // Anything other than a one-element array throws IllegalArgumentException, and the single
      // element must be non-null for toString.
      if ((argument != null) && argument.getClass().isArray()) {
        Object[] args = (Object[])argument;
        if (args.length == 1) {
          String situationId = args[0].toString();
          Pair resultPair = BundleManager.splitId(situationId, KfwBundle.getBundle().getId());
          Bundle bundle = (Bundle)resultPair.first;
          String sitName = (String)resultPair.second;
          String localeString = BundleManager.getCurrentLocale().toString();
          // A null situation name only traces an error, and the method returns null.
          if (sitName != null){
            try{
              //search advice first in the situation's bundle resource base
              String urlBase = CNPClientMgr.getResourceBaseURL().toString() +
                  bundle.getResourceBase() + "/advice/";
              String urlFileName = sitName + ".htm";
              String localizedUrl = Utility.getLocalizedBaseURL(urlBase, urlFileName, BundleManager.getCurrentLocale(), true);
              // A non-null localized base is joined with the file name, so name "X" gives that
              // base followed by "X.htm".
              if (localizedUrl != null){
                adviceURL = localizedUrl + urlFileName;
              }
              else {
                //fall back to the no-advice page in the KfwBundle resource base
                String urlBase1 = CNPClientMgr.getResourceBaseURL().toString() +
                    KfwBundle.getBundle().getResourceBase() + "/advice/";
                String urlFileName1 = "sit_noadvice" + ".htm";
                String localizedUrl1 = Utility.getLocalizedBaseURL(urlBase1, urlFileName1, BundleManager.getCurrentLocale(), true);
                if (localizedUrl1 != null){
                  adviceURL = localizedUrl1 + urlFileName1;
                }
                else{
                  //log an error
                  if (function.isTracing(classOf.Error)) {
                    function.print("ERROR: No sit_noadvice.htm file found");
                  }
                  // Even when no localized no-advice page is found, the unlocalized path is still
                  // returned, so the result is not null here.
                  adviceURL = urlBase1 + urlFileName1;
                }
              }
            }
            catch (MalformedURLException e) {
              //log the exception
              if (function.isTracing(classOf.Error)) {
                // A malformed URL is only traced, and adviceURL stays null.
                function.print(e, true);
              }
            }
          }
          else {
            //log an error
            if (function.isTracing(classOf.Error)) {
              function.print("ERROR: ADVICE could not be found for package " +
                             bundle.getId() + " and situation " + sitName + " in locale " +
                             localeString);
            }
          }

        }
        else {
          throw new IllegalArgumentException();
        }
      }
      else {
        throw new IllegalArgumentException();
      }
      return (function.exitFunction(adviceURL));
    }
  }


}
