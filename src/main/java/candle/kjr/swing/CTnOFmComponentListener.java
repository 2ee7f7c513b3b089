/*
 * Called by CTnOFmComponent when the user enters a whole number.
 */
package candle.kjr.swing;

import java.util.EventListener;

public interface CTnOFmComponentListener extends EventListener
{
   public void objectIndexChanged(CTnOFmComponentEvent e);
}
