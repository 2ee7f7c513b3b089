package ilog.views;

/**
 * Stands in for ilog.views.IlvPolyPointsInterface (JViews): a graphic made of a list of points.
 */
public interface IlvPolyPointsInterface
{
	int getPointsCardinal();

	/** The point of index i, in view coordinates when t is given, else in manager coordinates. */
	IlvPoint getPointAt(int i, IlvTransformer t);

	/** Moves the point of index i to (x, y), given in view coordinates when t is given. */
	void movePoint(int i, float x, float y, IlvTransformer t);
}
