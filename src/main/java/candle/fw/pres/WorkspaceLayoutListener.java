package candle.fw.pres;

import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
 * Told when a Workspace has rendered its layout.
 */
public interface WorkspaceLayoutListener
               extends EventListener
{
   public void workspaceLayoutRendered(ListenerEvent event);
}
