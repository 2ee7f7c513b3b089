package candle.kjr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.objectspace.jgl.Array;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * What the workspace does to its window while the server is down: record the
 * enabled states, disable all but the buttons to leave, and restore them.
 */
public class JR_UtilityTest
{
    @Test
    public void aDisabledTreeReturnsToItsOwnStates()
    {
        JPanel window = new JPanel();
        JPanel toolbar = new JPanel();
        JButton exit = new JButton("Exit");
        JButton save = new JButton("Save");
        JTextField field = new JTextField();
        field.setEnabled(false);
        toolbar.add(exit);
        toolbar.add(save);
        window.add(toolbar);
        window.add(field);

        // The states must be gathered before disabling, or restore would bring back the disabled
        // ones.
        Array states = JR_Utility.gatherComponentStates(window);
        Array leave = new Array();
        leave.add("Exit");
        JR_Utility.setEnabled(window, false, leave);
        // The toolbar is disabled although it holds a button that stays enabled.
        assertFalse(toolbar.isEnabled());
        assertFalse(save.isEnabled());
        // Buttons are left enabled by their text, here "Exit".
        assertTrue(exit.isEnabled());

        JR_Utility.restoreComponentStates(states);
        assertTrue(toolbar.isEnabled());
        assertTrue(save.isEnabled());
        // The field was disabled before, and restore keeps it disabled instead of enabling
        // everything.
        assertFalse(field.isEnabled());
    }
}
