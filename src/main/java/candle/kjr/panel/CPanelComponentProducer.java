package candle.kjr.panel;

import javax.swing.JComponent;

/**
 * Makes the component of a form element whose type is the producer's name.
 * A handler registers its producers in beforePanelBuilt with
 * CPanelDialog.add(producer, name).
 */
public abstract class CPanelComponentProducer
{
   /** The element type the producer builds. */
   protected String name;

   /**
    * The dialog still applies the node's attributes to the returned component and builds the
    * node's children into it.
    */
   public abstract JComponent build(CPanelTreeNode node, CPanelDialog dialog,
                                    boolean namedOnly, CPanel cPanel);
}
