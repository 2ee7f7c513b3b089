/*
 * Rebuilds the situation navigator tree on a worker thread and then reselects a node in it. run
 * builds a new tree model and installs it as the dialog's navigator model. It then selects the
 * tree's root when everything is shown. Otherwise it selects the previously selected model if the
 * new tree still holds it, or else the root model. After selection, SelectionDoneTask is queued on
 * the event thread to expand the application path, clear the busy state on the tree component and
 * re-enable the show control.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;

import java.awt.Component;

import javax.swing.SwingUtilities;

class SituationPropertiesDialogClosure
  extends Thread
{

  final Component treeComponent;
  final SituationPropertiesDialog.SituationTree situationTree;

  SituationPropertiesDialogClosure(SituationPropertiesDialog.SituationTree situstiontree, Component component)
  {
    super();
    situationTree = situstiontree;
    treeComponent = component;
  }

  public void run()
  {
	  {
		        PBasedTree pM = situationTree.dialog.populateSituationTreeModel();
		        situationTree.dialog.setNavigatorModel(pM);
		        TreeAdapter navigator = (TreeAdapter)situationTree.dialog.getNavigatorAdapter();
		        if(!situationTree.dialog.allShowing){
		        	navigator.removeCollapseExpandEventListener(situationTree.dialog);
		        }
		        if (situationTree.dialog.allShowing)
		        {
		            navigator.selectObject((PBasedModel)pM.getRootNode(), true);
		        } else
		        if (situationTree.spd.lastModelSelected == null)
		        {
		            navigator.selectObject((Object)situationTree.spd.rootModel, true);
		        } else
		        {
		            // findFirstNode returns null when the new tree has no match for the old
		            // selection, and in that case the root model is selected instead.
		            PBased modelToSelect = pM.findFirstNode(situationTree.spd.lastModelSelected);
		            if (modelToSelect != null)
		                navigator.selectObject(modelToSelect, true);
		            else
		                navigator.selectObject((Object)situationTree.spd.rootModel, true);
		        }
		        SwingUtilities.invokeLater(new SelectionDoneTask(pM));
		    }
  }
  private class SelectionDoneTask
      implements Runnable
    {

        private final PBasedTree sitTree;

        public void run()
        {
            // The application path is expanded only when an application node is set, but the busy
            // state is cleared and the show control re-enabled in every case.
            if (situationTree.spd.appNodeModel != null)
                situationTree.dialog.expandAppPath(sitTree);
            UIFeedbackMgr.setForegroundBusy(treeComponent, false, true, false);
            if (situationTree.spd.showSit != null)
                situationTree.spd.showSit.setEnabled(true);
        }

        SelectionDoneTask(PBasedTree pbasedtree)
        {
            super();
            sitTree = pbasedtree;
          }
    }

}
