/*
 * Registers a producer for the form's "InfoPanel" element before the panel is built; when the form
 * builds that element, the producer asks the context's "workplace" for the information panel of
 * the "infoId" topic and keeps it. cleanup hands that panel back to the same workplace and then
 * clears the field.
 */
package candle.kjr.swing.wizard.link;

import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;

import javax.swing.JComponent;

/**
 * The handler of the instruction panel: its "InfoPanel" element is the
 * workplace's information panel of the help topic "infoId" of the context.
 */
public class InstructionPanelHandler extends CPanelBaseHandler
{
   private JComponent infoPanel;

   public void beforePanelBuilt(CPanelDialog dialog)
   {
      super.beforePanelBuilt(dialog);
      CPanelComponentProducer producer = new CPanelComponentProducer()
      {
         public JComponent build(CPanelTreeNode node, CPanelDialog d, boolean namedOnly, CPanel cPanel)
         {
            infoPanel = ((WorkplacePeer) context.get("workplace"))
               .makeInformationPanel((String) context.get("infoId"));
            return infoPanel;
         }
      };
      dialog.add(producer, "InfoPanel");
   }

   public void cleanup()
   {
      // The check skips the destroy call when the producer never built a panel.
      if (infoPanel != null)
         ((WorkplacePeer) context.get("workplace")).destroyInformationPanel(infoPanel);
      infoPanel = null;
      super.cleanup();
   }
}
