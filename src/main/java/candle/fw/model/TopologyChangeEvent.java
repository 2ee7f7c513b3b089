package candle.fw.model;

/**
 * A node of a topology was added, removed or changed; made by the
 * TopologyChangeEventObserver from one row of a TOPOCHANGEEVENT table.
 */
public class TopologyChangeEvent implements AbstractEvent
{
	// what happened (never 0)
	public int action;
	// the entity (view) whose topology changed
	public String entityId;
	public String entityType;
	// the node concerned and its parent
	public String nodeId;
	public String nodeType;
	public String parentId;
	public String parentType;
}
