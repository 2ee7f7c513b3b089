package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;

/**
 * Stands in for ilog.views.graphic.IlvPolylineLinkImage (JViews): a link that runs through
 * bends (intermediate points, manager coordinates) between its two nodes; layouts may set the
 * bends.
 */
public class IlvPolylineLinkImage extends IlvLinkImage
{
	private IlvPoint[] bends;

	public IlvPolylineLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points)
	{
		super(from, to, oriented);
		setIntermediateLinkPoints(points);
	}

	public IlvPoint[] getIntermediateLinkPoints()
	{
		IlvPoint[] copy = new IlvPoint[bends.length];
		for (int i = 0; i < bends.length; i++)
			copy[i] = new IlvPoint(bends[i].x, bends[i].y);
		return copy;
	}

	/** Sets the bends; null or an empty array makes the link straight. */
	public void setIntermediateLinkPoints(IlvPoint[] points)
	{
		bends = (points == null) ? new IlvPoint[0] : new IlvPoint[points.length];
		for (int i = 0; i < bends.length; i++)
			bends[i] = new IlvPoint(points[i].x, points[i].y);
	}

	public IlvGraphic copy()
	{
		IlvPolylineLinkImage c = (IlvPolylineLinkImage)super.copy();
		c.setIntermediateLinkPoints(bends);
		return c;
	}
}
