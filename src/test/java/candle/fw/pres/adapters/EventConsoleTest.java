package candle.fw.pres.adapters;

import candle.fw.pres.ViewSteps;

import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 37 as a user runs it from the start against the stand-in server: a situation event console
 * placed from the view toolbar on the home table shows the situation event that arrives on its
 * event channel.
 */
public class EventConsoleTest
{
    @BeforeClass
    public static void startClient() throws Exception
    {
        ViewSteps.start();
        ViewSteps.home();
    }

    @AfterClass
    public static void stopServer()
    {
        ViewSteps.stop();
    }

    @Test
    public void aConsoleShowsTheSituationEventsThatArrive() throws Exception
    {
        ViewSteps.place("Situation Event Console", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        JTable console = ViewSteps.view(EventConsoleAdapter.class, null).getTableComponent();
        // the server queues its situation event 15 s after the channel opens
        ViewSteps.waitFor(() -> {
            for (int row = 0; row < console.getRowCount(); row++)
            {
                for (int column = 0; column < console.getColumnCount(); column++)
                {
                    if ("NT_Disk_Space_Low".equals(String.valueOf(console.getValueAt(row, column))))
                        return console;
                }
            }
            return null;
        });
    }
}
