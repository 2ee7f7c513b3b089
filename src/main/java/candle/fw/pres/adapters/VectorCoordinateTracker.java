package candle.fw.pres.adapters;

import candle.fw.pres.ResString;
import candle.kjr.util.FixMessageFormat;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvIcon;
import ilog.views.maps.projection.IlvProjection;
import ilog.views.maps.projection.IlvProjectionException;
import ilog.views.maps.projection.IlvProjectionUtil;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

/**
 * The coordinate tracker extension class to handle vector processing.
 *
 * Note: the projection must be set with the projection unit to report same.
 */
class VectorCoordinateTracker extends CoordinateTracker {
	/**
	 * Constructor.
	 *
	 * @param ga the GraphAdapter to register with.
	 */
	public VectorCoordinateTracker(GraphAdapter ga) {
		// Registers with the given GraphAdapter through the base tracker.
		super(ga);
	}

	/**
	 *	Set the projection to be used.
	 *
	 *  @param prj the IlvProjection to get units from.
	 */
	public void setProjection(IlvProjection prj) {
		// Any projection filter is cleared because this tracker converts through its own
		// projection.
		super.setFilter(null);
		this.projection = prj;
	}

	/**
	 * @not-implemented
	 */
	public void setFilter(ProjectionFilter filter) {
		// Whatever filter is passed, the base tracker is always left with none.
		super.setFilter(null);
	}

	/**
	 * @not-implemented
	 */
	public void setIcon(IlvIcon inIcon) {
		// Whatever icon is passed, the base tracker is always left with none.
		super.setIcon(null);
	}

	/**
	 * Process double-clicks to recenter map.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			IlvPoint p = getCoordinate(e);

			try {
				// inverse changes p in place from projected coordinates to longitude and latitude
				// in radians before it is used as the new centre.
				projection.inverse(p);

				getFrame().setLLCenter(p);
			}
			catch (IlvProjectionException ex) {
				// A point outside the projection only beeps; the map is not recentred.
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

  /**
   * Process mouse-moves to update labels.
   */
  public void mouseMoved(MouseEvent e) {
    // Throws a NullPointerException if setProjection has not been called, as does every later use
    // of projection.
    projection.getUnitConverter().getUnit();

    String    theFmt      =
      ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("GRAPH_STATUS_LINE_TEXT");
    DecimalFormat gFmt    = new DecimalFormat(ResString.getString("GRAPH_FLDPATRN"));
    double    lat     = 0.0;
    double    lon     = 0.0;
    String    latText = null;
    String    lonText = null;
    boolean   oor     = false;

    IlvPoint p = getCoordinate(e);
    try {
      projection.inverse(p);

      lat = IlvProjectionUtil.RadianToDegree(p.y);
      // Bounds are in radians: latitude ±π/2 (±90°), longitude ±π (±180°). A value outside either
      // range shows the no-position text rather than a partial line.
      if ((p.y < minLat) || (p.y > maxLat)) {
        oor = true;
      }
      else
        latText = gFmt.format(lat);

      lon = IlvProjectionUtil.RadianToDegree(p.x);
      if ((p.x < minLon) || (p.x > maxLon)) {
        oor = true;
      }
      else
        lonText = gFmt.format(lon);
    }
    catch (Exception ex) {
      oor = true;
    }
    if (oor) {
      String noText = ResourceBundle.getBundle(
          "candle.fw.resources.KfwMessageBundle").
          getString("GRAPH_NO_LATLON_TEXT");
      setText(noText);
    }
    else {
      String[] args = {latText, lonText};
      String sLine  = FixMessageFormat.format(theFmt, args);
      setText(sLine);
    }
  }

	/**
	 * Convert a mouse event point to a Lat/Lon point using the transform
	 * used by projection handler class.
	 */
	public IlvPoint getCoordinate(IlvManagerView view, IlvPoint point) {
		// Turns view pixels into manager coordinates, then flips Y because projected Y runs
		// opposite to screen Y. The point passed in is changed in place and returned.
		view.getTransformer().inverse(point);
		IlvProjectionUtil.invertY(point);

		return point;
	}

	// PRIVATE MEMBERS
	private IlvPoint getCoordinate(MouseEvent e) {
		// Assumes the event source is an IlvManagerView; any other component throws
		// ClassCastException.
		IlvManagerView view = (IlvManagerView) e.getComponent();
		IlvPoint point = new IlvPoint(e.getX(), e.getY());
		getCoordinate(view, point);

		return point;
	}

	private IlvProjection projection            = null;
	private double        minLat                = -1.5707963267948966;
	private double        maxLat                = 1.5707963267948966;
	private double        minLon                = -3.141592653589793;
	private double        maxLon                = 3.141592653589793;
}
