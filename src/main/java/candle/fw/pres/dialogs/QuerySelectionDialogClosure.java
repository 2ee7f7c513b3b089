package candle.fw.pres.dialogs;

import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;

import javax.swing.SwingUtilities;

/**
 * Background thread that builds the query tree (one node per application, each
 * loaded when it is expanded); on the event thread, where the tree is drawn and opened, it is set
 * as the navigator model and QuerySelectionDialogClosure2 selects the query.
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
    // The tree is built here, off the event thread.
    final PBasedTree tree = owner.createQueryByAppTree();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        owner.setNavigatorModel(tree);
      }
    });
    // invokeLater runs tasks in the order they were queued, so the model is set before the query
    // is selected.
    SwingUtilities.invokeLater(new QuerySelectionDialogClosure2(this));
  }
}
