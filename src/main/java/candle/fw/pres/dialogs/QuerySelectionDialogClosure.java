package candle.fw.pres.dialogs;

import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;

import javax.swing.SwingUtilities;

/**
 * Background thread that builds the query tree (one node per application, each
 * loaded when it is expanded), sets it as the navigator model and lets
 * QuerySelectionDialogClosure2 select the query on the event thread.
 */
class QuerySelectionDialogClosure extends Thread
{
  final QuerySelectionDialog owner;
  final TreeAdapter navigator;

  QuerySelectionDialogClosure(QuerySelectionDialog dialog, TreeAdapter adapter)
  {
    owner = dialog;
    navigator = adapter;
  }

  public void run()
  {
    PBasedTree tree = owner.createQueryByAppTree();
    owner.setNavigatorModel(tree);
    SwingUtilities.invokeLater(new QuerySelectionDialogClosure2(this));
  }
}
