/*
 * Finishes setting up the navigator tree of the query selection dialog on behalf of the closure it
 * wraps. It stores the navigator model in the static QuerySelectionDialog.treeModel and expands
 * the application node named by the selected path. It then selects the query leaf that matches the
 * model's name and "-1020" properties, or the root node when there is no match. Any exception is
 * only traced. The busy indicators are always cleared, and createNew is re-enabled for users
 * holding the modify permission.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import java.awt.Component;

class QuerySelectionDialogClosure2 implements Runnable
{
  private final QuerySelectionDialogClosure outer;

  QuerySelectionDialogClosure2(QuerySelectionDialogClosure f1)
  {
    outer = f1;
  }

  public void run()
  {
    Function f = QuerySelectionDialog.unit.entry(entryOf.Public,"QuerySelectionDialog.finishTree.run()");

    try
    {
      QuerySelectionDialog.treeModel = (PBasedTree) outer.owner.getNavigatorModel();
      TreeAdapter treeAdapter = (TreeAdapter)outer.owner.getNavigatorAdapter();

      //try to get the application for the selected query
      boolean match = false;
      if (outer.owner.theModel != null)
      {
        // Affinity extracts the application name from the stored path, and that name is matched
        // against the "-1022" property of the tree nodes.
        String selectedPath = (String) outer.owner.theModel.getProperty("-1032");
        if (selectedPath != null)
        {
          //now expand the parent so that the selected object becomes visible
          Affinity st = new Affinity(selectedPath);
          String appName = st.getApplicationName();
          if (appName != null)
          {
            //expand the appName node
            PropertySet prop = new PropertySet();
            prop.putProperty("-1022", appName);
            PBased appNode = QuerySelectionDialog.treeModel.findFirstNode(prop);
            if (appNode != null)
            {
              treeAdapter.expandObject(appNode);
            }
          }
        }

        String name = NamedAttributeHelper.getNAME(outer.owner.theModel);
        String sqlId = (String) outer.owner.theModel.getProperty("-1020");
        // Both name and id are needed to identify the leaf, and if either is missing the root node
        // is selected instead.
        if (name != null && sqlId != null)
        {
          PropertySet prop = new PropertySet();
          prop.putProperty("-1022", name);
          prop.putProperty("-1020", sqlId);
          PBased queryNode = QuerySelectionDialog.treeModel.findFirstLeafNode(prop);
          if (queryNode != null)
          {
            treeAdapter.selectObject(queryNode,true);
            match = true;
          }
        }
      }
      // match stays false when there is no model, no matching leaf, or an exception before
      // selection. In the exception case this line is skipped.
      if (!match)
      {
        treeAdapter.selectObject(( (PBasedTree) outer.owner.getNavigatorModel()).
            getRootNode(), true);
      }
    }
    catch (Exception ex)
    {
      // Errors are only printed when error tracing is on, and otherwise they pass silently.
      if(f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: --> Error populating query selection tree updateGUI: " + ex.toString());
      }
    }
    finally
    {
      //remove busy
      UIFeedbackMgr.setForegroundBusy((Component) outer.navigator.getComponent(), false, true,false);
      //re-enable
      if (UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/MODIFY"))
      {
        // This sits in the finally block, so a permitted user gets the create button back even if
        // filling the tree failed.
        outer.owner.createNew.setEnabled(true);
      }
      //remove busy
      UIFeedbackMgr.setForegroundBusy(outer.owner.panel, false,true, false);
    }
  }
}
