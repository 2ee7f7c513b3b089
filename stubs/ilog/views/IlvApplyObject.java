package ilog.views;

/**
 * Stands in for ilog.views.IlvApplyObject (JViews): a function applied to the objects of a
 * manager by IlvManager.map.
 */
public interface IlvApplyObject
{
	void apply(IlvGraphic obj, Object arg);
}
