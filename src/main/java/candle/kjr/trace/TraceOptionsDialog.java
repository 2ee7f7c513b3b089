/*
 * Shows one check box per trace class, checked from the current level. On OK it packs the checked
 * boxes into a bit mask and makes it the level of every unit. OK and Cancel both close the dialog.
 */
package candle.kjr.trace;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 *  File > Trace Options: chooses the trace classes that every unit writes.
 */
public class TraceOptionsDialog extends JDialog implements ActionListener {

    private final JCheckBox[] boxes = new JCheckBox[classOf.names.length];
    private final JButton ok = new JButton("OK");
    private final JButton cancel = new JButton("Cancel");

    public TraceOptionsDialog(Frame owner, boolean modal) {
        super(owner, "Trace Options", modal);
        // Client.override stays -1 until the dialog is first confirmed, so the boxes start from
        // the kjr.trace property level, not from any unit's own level.
        int level = Client.override >= 0 ? Client.override : Client.getLevel();
        JPanel classes = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < boxes.length; i++) {
            // Box i stands for bit 1 << i, in the order of classOf's constants; level 0x05 checks
            // Error (bit 0) and Flow (bit 2).
            boxes[i] = new JCheckBox(classOf.names[i], (level & (1 << i)) != 0);
            classes.add(boxes[i]);
        }
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        ok.addActionListener(this);
        cancel.addActionListener(this);
        getContentPane().add(classes, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == ok) {
            int level = 0;
            for (int i = 0; i < boxes.length; i++)
                if (boxes[i].isSelected())
                    level |= 1 << i;
            // With no box checked the level is 0, which stops all tracing; only -1 returns units
            // to their own levels.
            Client.setLevel(level);
        }
        dispose();
    }
}
