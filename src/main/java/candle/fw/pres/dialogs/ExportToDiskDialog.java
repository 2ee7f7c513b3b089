/*
 * Builds and shows the export-to-disk dialog inside its constructor. It loads a serialized panel,
 * hands the adapter's current model request to the panel's ExportToDiskPanelHandler, wires the OK,
 * Cancel and Help buttons, then sizes, titles and shows the window. The dialog is its own
 * ActionListener, so actionPerformed handles every button click. If the handler rejects the model
 * request, a message appears and the constructor returns before the window is ever made visible.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedRequest;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportToDiskDialog extends DialogAdapter
                                  implements KfwIds, ActionListener
{
  static Unit unit = null;

  static
  {
    unit = new Unit("AckDialog","candle.fw.pres.adapters", "1.5");
  }

  private JButton okButton = null;
  private JButton cancelButton = null;
  private JButton helpButton = null;
  private ExportToDiskPanelHandler etdph = null;

  private Bundle bundle = KfwBundle.getBundle();

  /**
   * These texts come from the shared resource bundle; the constructor may append the adapter's
   * title to dialogTitle.
   */
  private String dialogTitle = bundle.getString("EXPORT_TO_DISK_DIALOG_TITLE");
  private String noFileName1 = bundle.getString("EXPORT_TO_DISK_NO_FILE_NAME1");
  private String noFileName2 = bundle.getString("EXPORT_TO_DISK_NO_FILE_NAME2");
  private String noColumnsProblem = bundle.getString("EXPORT_TO_DISK_NO_COLUMNS1");
  private String noColumnsSolution = bundle.getString("EXPORT_TO_DISK_NO_COLUMNS2");

  public ExportToDiskDialog(PresentationAdapter adapter, Container mainframe, Object[] mobj)
  {
    super(mainframe, true, 11, true);
    Function fn = unit.entry(entryOf.Public,"ExportToDiskDialog");

    CPanel etdPanel = bundle.getPanel( "panels/ExportToDiskPanel.ser", false );
    CPanelHandler panelHandler = etdPanel.getClassHandler();
    if (panelHandler instanceof ExportToDiskPanelHandler)
    {
      etdph = (ExportToDiskPanelHandler)panelHandler;

      PBasedRequest curRequest = adapter.getContext().getModelRequest();
      // A false result shows the noColumns message pair and returns early, skipping the panel, the
      // buttons and setVisible, so no dialog appears.
      if (!etdph.setModelRequest(curRequest, adapter))
      {
        JOptionPane.showMessageDialog(SwingUtilities.getRoot((Component)adapter.getComponent()),
                                      noColumnsProblem,
                                      noColumnsSolution,
                                      JOptionPane.INFORMATION_MESSAGE);              
        fn.exit();
        return;
      }
    }

    getClientPane().add(etdPanel, "Center");
    EditButtonPanel buttonPanel = getButtonPanel();
    // Buttons are wired only when the base class supplies a button panel.
    if (buttonPanel != null)
    {
      okButton = buttonPanel.getButton(1);
      okButton.addActionListener(this);

      cancelButton = buttonPanel.getButton(JOptionPane.CANCEL_OPTION);
      cancelButton.addActionListener(this);

      helpButton = buttonPanel.getButton(8);
      helpButton.addActionListener(this);
    }

    dialog.setSize(700, 550);

    // When the adapter's "-1022" property is a String, its resolved text is appended, so a
    // resolved value T gives dialogTitle + " --- " + T.
    Object o = adapter.getProperty("-1022");
	if (o instanceof String)
	{
		String title = (String)o;
		title = NamedAttributeHelper.resolveText(title);
		dialogTitle += " --- " + title;
	}
    dialog.setTitle(dialogTitle);

    dialog.setVisible(true);

    fn.exit();
  }

  public void actionPerformed(java.awt.event.ActionEvent ev)
  {
    Object obj = ev.getSource();

    if (obj == okButton)
    {
      // A failed export asks for confirmation with the noFileName texts: Yes closes the dialog,
      // and No leaves it open for another try.
      if(etdph.export())
        dialog.setVisible(false);
      else
      {
        if (JOptionPane.showConfirmDialog(dialog, noFileName1, noFileName2, JOptionPane.YES_NO_OPTION)
            ==JOptionPane.YES_OPTION)
        {
			dialog.setVisible(false);
        }
      }
    }
    // Cancel only hides the dialog and exports nothing.
    if (obj == cancelButton)
    {
		dialog.setVisible(false);
    }

    if (obj == helpButton)
    {
      HelpManager.loadTopic("kfw.export.to.disk", null);
    }
  }
}
