package ilog.views.graphlayout.link;

import java.util.Vector;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.link.IlvLinkLayout (JViews): leaves the nodes where they
 * are and routes the polyline links orthogonally, with two bends halfway between the nodes
 * along the longer direction.
 */
public class IlvLinkLayout extends IlvGraphLayout
{
	protected boolean reshapesLinksOnly()
	{
		return true;
	}

	protected void layout()
	{
		Vector links = getGrapher().getLinks();
		for (int i = 0; i < links.size(); i++)
		{
			if (!(links.elementAt(i) instanceof IlvPolylineLinkImage))
				continue;
			IlvPolylineLinkImage link = (IlvPolylineLinkImage)links.elementAt(i);
			IlvRect f = box(link.getFrom());
			IlvRect t = box(link.getTo());
			float fx = (float)f.getCenterX();
			float fy = (float)f.getCenterY();
			float tx = (float)t.getCenterX();
			float ty = (float)t.getCenterY();
			IlvPoint[] bends;
			if (Math.abs(tx - fx) >= Math.abs(ty - fy))
			{
				float mid = (fx + tx) / 2;
				bends = new IlvPoint[] {new IlvPoint(mid, fy), new IlvPoint(mid, ty)};
			}
			else
			{
				float mid = (fy + ty) / 2;
				bends = new IlvPoint[] {new IlvPoint(fx, mid), new IlvPoint(tx, mid)};
			}
			link.setIntermediateLinkPoints(bends);
		}
	}
}
