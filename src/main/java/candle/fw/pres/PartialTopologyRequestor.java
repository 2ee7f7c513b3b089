package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;

/**
 * The owner of a PartialTopologyHelper: told before and after each topology request, and asked
 * for the nodes already known.
 */
public interface PartialTopologyRequestor
{
   public void preTopologyRequest(PBasedRequest treeRequest);

   public void topologyRequestComplete(PBasedTree results);

   /**
    * @param expandOperation true if the request expanded a node
    */
   public void topologyRequestFailed(Exception e, boolean expandOperation);

   public void topologyUpdateComplete(PBasedTree resultTree);

   /**
    * Looks up a node already known, either by a node or by its id.
    */
   public PBased getNodeReference(PBased node);

   public PBased getNodeReference(String id);

   /**
    * Adds a node to, or removes it from, the nodes the owner knows.
    */
   public void addNodeReference(PBased node);

   public void removeNodeReference(PBased node);
}
