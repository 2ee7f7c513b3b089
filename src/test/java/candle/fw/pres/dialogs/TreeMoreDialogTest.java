package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.kjr.swing.FixedLengthTextField;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 17 (navigator "more..." paging): the expand dialog shows the page size in use
 * and OK takes the limit the user types as the new page size.
 */
public class TreeMoreDialogTest
{
    @BeforeClass
    public static void client() throws Exception
    {
        Dialogs.clientStarted();
    }

    @Test
    public void okTakesTheTypedLimitAsThePageSize() throws Exception
    {
        TreeMoreDialog dialog = Dialogs.onEdt(() -> new TreeMoreDialog(new JFrame(), "Expand", 500, 100));
        FixedLengthTextField limit = (FixedLengthTextField) Dialogs.named(dialog.getWindow(), "LIMIT");
        assertEquals("100", limit.getText());

        Dialogs.onEdt(() -> {
            limit.setText("25");
            dialog.editOK(null);
            return null;
        });

        assertTrue(dialog.okPressed());
        assertEquals(25, dialog.getPageSize());
    }
}
