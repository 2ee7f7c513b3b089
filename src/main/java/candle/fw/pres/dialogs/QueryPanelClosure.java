package candle.fw.pres.dialogs;

import candle.fw.pres.UIFeedbackMgr;

/**
 * Runs on the event thread once QueryPanel.PopulateThread has loaded the newly
 * selected query: shows that query in the panel and clears the busy cursor.
 */
class QueryPanelClosure implements Runnable
{
  private final QueryPanel.PopulateThread thread;

  QueryPanelClosure(QueryPanel.PopulateThread populateThread)
  {
    thread = populateThread;
  }

  public void run()
  {
    // Populating reads the edit model that the populate thread loaded.
    try
    {
      thread.populatePanel.populateQueryPanel(thread.populatePanel.getEditModel());
    }
    finally
    {
      // The busy state is cleared even when populating fails.
      UIFeedbackMgr.setBackgroundBusy(thread.component, false, true, false);
    }
  }
}
