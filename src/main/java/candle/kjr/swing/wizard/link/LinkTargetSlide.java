package candle.kjr.swing.wizard.link;

import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.swing.wizard.Slide;

import java.awt.BorderLayout;
import java.util.Hashtable;

/**
 * The slide that chooses the target of the link: the link source's target
 * selector panel, whose handler stores the "target", "view" and "mode" it
 * shows in the slide's data pool.
 */
public class LinkTargetSlide extends Slide
{
   private LinkWizard wizard;
   private CPanel panel;
   private PanelDataPool pool;
   private LinkPeer panelLink;
   private LinkTargetPeer target;

   public LinkTargetSlide(String title, LinkWizard wizard)
   {
      super(title);
      this.wizard = wizard;
      setLayout(new BorderLayout());
   }

   /**
    * Builds the selector panel for the link being edited.
    */
   public void enter()
   {
      LinkPeer link = wizard.getLink();
      // The panel is kept while the wizard edits the same link, so going back and forth keeps its
      // selection; another link gets a new panel.
      if (panel != null && panelLink == link)
         return;
      cleanup();
      panelLink = link;
      Hashtable context = new Hashtable();
      context.put("wizard", wizard);
      context.put("slide", this);
      context.put("workplace", wizard.getWorkplace());
      context.put("source", wizard.getSource());
      context.put("link", link);
      panel = wizard.getSource().getLinkTargetSelectorPanel(context);
      if (panel != null)
      {
         pool = link.makePanelDataPool();
         // A link that has a target keeps its selection mode.
         if (link.getTargetId() != null)
            pool.setInitialValue("mode",
               wizard.getWorkplace().getLinkTarget(link.getTargetId()).getSelectionMode());
         add(panel, BorderLayout.CENTER);
         panel.setData(pool);
      }
      revalidate();
   }

   /**
    * Takes the target, its view and the selection mode from the panel into
    * the link.
    */
   public void getData()
   {
      if (panel == null)
         return;
      panel.getData();
      LinkTargetPeer chosen = (LinkTargetPeer) pool.getCurrentValue("target");
      Object view = pool.getCurrentValue("view");
      // Without both a target and a view, the link keeps the target it had and isComplete does not
      // change.
      if (chosen != null && view != null)
      {
         target = chosen;
         target.setView(view);
         target.setSelectionMode(pool.getCurrentValue("mode"));
         // This id is what isComplete and the wizard's Finish button test.
         panelLink.setTargetId(target.getId());
      }
   }

   /**
    * Complete once the link has a target.
    */
   public boolean isComplete()
   {
      return wizard.getLink() != null && wizard.getLink().getTargetId() != null;
   }

   /**
    * The target chosen, or the one the link has.
    */
   LinkTargetPeer getTarget()
   {
      LinkPeer link = wizard.getLink();
      // Falls back to the link's stored target when nothing was chosen in this panel.
      if (target == null && link.getTargetId() != null)
         return wizard.getWorkplace().getLinkTarget(link.getTargetId());
      return target;
   }

   void cleanup()
   {
      if (panel != null)
      {
         remove(panel);
         panel.cleanup();
      }
      // The fields are cleared even without a panel, so the next enter builds a new one.
      panel = null;
      pool = null;
      panelLink = null;
      target = null;
   }
}
