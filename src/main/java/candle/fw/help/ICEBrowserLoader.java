/*
 * Shows help topics in a dialog browser kept in one static field shared by all loaders; the
 * two-argument loadTopic creates it once and then reuses it, while the three-argument form
 * replaces it with a new dialog on every call.
 */
package candle.fw.help;

import candle.fw.pres.dialogs.ICEBrowserDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpLoader;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

public class ICEBrowserLoader implements HelpLoader, KfwIds{
		

    private Bundle bundle = KfwBundle.getBundle();

		static Unit unit = null;
		public static ICEBrowserDialog browser = null;

		static{
			unit = new Unit("ICEBrowserLoader", "candle.fw.help", "1.1");
		}

		public void loadTopic(String resource, String title){
		Function function = null;
			function = unit.entry(entryOf.Public, "loadTopic(String,String)");
			// The first call builds the dialog titled from bundle key KFW011 and registers it with
			// SingletonManager; later calls only navigate the existing one.
			if(browser == null){
				browser = new ICEBrowserDialog(bundle.getString("KFW011"), resource);
				SingletonManager.add(browser);
				browser.show();
			} else {
				browser.gotoLocation(resource);
				browser.show();
			}
			browser.activate();
			function.exit();
		}

		public void loadTopic(String resource, String request, String title){
		Function function = null;
			function = unit.entry(entryOf.Public, "loadTopic(String,String,String)");

			browser = new ICEBrowserDialog(bundle.getString("KFW011"), resource);
			browser.show();
			function.exit();
		}
}
