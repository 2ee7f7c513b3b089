package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.EventFlyoverRow;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.util.Hashtable;

/**
 * An action handler to invoke the acknowledge dialog.
 *
 * @see candle.fw.pres.EventFlyoverRow
 *
 */
public class AckActionHandler extends ActionHandlerAdapter
{
   private static final String IBMCopyright = "\n" +
       "Licensed Materials - Property of Example Corp\n" +
       "5724-C04\n" +
       "Copyright Example Corp. 2005 All Rights Reserved\n" +
       "US Government Users Restricted Rights - Use, duplication or\n" +
       "disclosure restricted by GSA ADP Schedule Contract with\n" +
       "Example Corp.\n";

   static Unit unit = null;
   static
   {
      unit = new Unit("AckActionHandler", "candle.fw.pres.dialogs", "1.5");
   }


   /**
    * Returns whether this action handler is enabled.
    *
    * @param context A generic context of <code>Hashtable</code> type.
    * @param clicked The <code>Object</code> that was clicked on.
    * @param params Context parameters--not used
    *
    * @return whether the handler enabled
    *
    */
   public boolean isEnabled(Hashtable context, Object clicked, Object[] params)
   {
      Function func = null;
      func = unit.entry(entryOf.Public,"isEnabled(Hashtable,object,object[])");

      boolean enabled = true;

      Object info = null;
      String deltaStat = null;


      // A flyover row carries its delta status directly; any other target falls back to the
      // context, then to the clicked object's own properties.
      if (clicked instanceof EventFlyoverRow){
          EventFlyoverRow clickedRow = (EventFlyoverRow)clicked;
          deltaStat = (String)clickedRow.getProperty("-16506");
      } else {
         deltaStat = (String)context.get("-16506");
      }

      if (deltaStat == null && clicked instanceof PBased){
       PBased p = (PBased) clicked;
       deltaStat = (String)p.getProperty("-16506");
      }

      // Last resort for a model: the status sits on the nested PBased held under "-1029", under
      // the ISITSTSH column name rather than the numeric key.
      if (deltaStat == null && clicked instanceof PBasedModel){
          PBased p2 = (PBased)((PBasedModel)clicked).getProperty("-1029");
          if (p2 != null){
              deltaStat = (String)p2.getProperty("ISITSTSH.DELTASTAT");
          }
      }

      // Rows whose status is one of these four codes cannot be acknowledged; a missing status
      // leaves the action enabled.
      if (deltaStat != null && (deltaStat.equals("P") || deltaStat.equals("X") ||
                                deltaStat.equals("N") ||
                                deltaStat.equals("D")

                               )){
         enabled = false;
      }

      String expandParent = (String)context.get("EVENTCONSOLE_EXPANDPARENT");
      if (expandParent != null && !expandParent.equals("")){
          // Rows shown under an expanded parent can't be acknowledged.
          enabled = false;
      }

      // The trace exit returns the value it is given, so the result passes through unchanged.
      return func.exitFunction(enabled);
   }



   /**
    * Executes this handler for a clicked <code>Object</code>.
    *
    * @param context A generic context of <code>Hashtable</code> type.
    * @param clicked The <code>Object</code> that was clicked. 
    * @param params Context parameters
    *
    */
   public void execute(Hashtable context, Object clicked, Object[] params)
   {
      Function func = null;
      func = unit.entry(entryOf.Public,"execute(Hashtable,object,object[])");

      // Wraps the single target so both entry points share the multi-target path.
      Object[] o = new Object[1];
      o[0] = clicked;

      execute(context, o, params, 1);

      func.exit();
   }


   /**
    * Executes this handler for clicked <code>Object</code>s.
    *
    * @param context A generic context of <code>Hashtable</code> type.
    * @param targets The <code>Object[]</code> array containing objects clicked on. 
    * @param params Context parameters--not used
    * @param numTargs Not used
    *
    */
   public void execute(Hashtable context, Object[] targets, Object[] params, int numTargs)
   {
      Function func = null;
      func = unit.entry(entryOf.Public,"execute(Hashtable,object{},object[], int)");

      boolean isPermitted = true;

      // Determine if user has permission to acknowledge
      candle.fw.model.User um = UserManager.getCurrentUser();
      // The permission is read once for the whole batch and passed to the dialog rather than
      // checked per row.
      isPermitted = um.isPermitted("KFW/EVENT/*/ACKNOWLEDGE");


      // Convert the EventFlyoverRow target objects over to PBasedModel objects.



      int numRows = targets.length;
      // Slots stay null for targets that are neither a model nor a flyover row holding a model
      // under "-13029", so the dialog can receive null entries.
      PBasedModel[] models = new PBasedModel[numRows];

      for (int i=0; i<numRows; i++){

          Object obj = targets[i];
          if (obj instanceof PBasedModel){
              models[i] = (PBasedModel)obj;
          } else if (obj instanceof EventFlyoverRow){
              EventFlyoverRow flyRow = (EventFlyoverRow)obj;
              Object o = flyRow.getProperty("-13029");

              if (o instanceof PBasedModel){
                  PBasedModel model = (PBasedModel)o;

                  // Get the properties from the flyover row.

                  String sitname = (String)flyRow.getProperty("-1020");
                  // Flyover columns are copied onto the model under their ISITSTSH names so the
                  // dialog reads one property scheme whichever kind of target was clicked.
                  String atomize = (String)flyRow.getProperty("-16503");
                  String deltaStat = (String)flyRow.getProperty("-16506");
                  String managedsystemNode = (String)flyRow.getProperty("ISITSTSH.NODE");
                  String system = (String)flyRow.getProperty("ISITSTSH.ORIGINNODE");
                  Number type = (Number)flyRow.getProperty("ISITSTSH.TYPE");
                  String gblTime = (String)flyRow.getProperty("ISITSTSH.GBLTMSTMP");
                  String lclTime = (String)flyRow.getProperty("ISITSTSH.LCLTMSTMP");

                  // Set properties from flyover row into PBasedModel.

                  model.putProperty("ISITSTSH.SITNAME", sitname);
                  model.putProperty("ISITSTSH.NODE", managedsystemNode);
                  model.putProperty("ISITSTSH.ORIGINNODE", system);
                  model.putProperty("ISITSTSH.ATOMIZE", atomize);
                  model.putProperty("ISITSTSH.DELTASTAT", deltaStat);
                  model.putProperty("ISITSTSH.TYPE", type);
                  model.putProperty("ISITSTSH.GBLTMSTMP", gblTime);
                  model.putProperty("ISITSTSH.LCLTMSTMP", lclTime);

                  models[i] = model;
              }
          }
      }

      // The container under "-18007" is used as the dialog's parent.
      AckDialog ad = new AckDialog((Container)context.get("-18007"), isPermitted,
             models
                                   );
      ad.setVisible(true);
      func.exit();
   }
}
