package candle.fw.pres.adapters;

import candle.fw.pres.ResString;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Pair;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvIcon;
import ilog.views.maps.IlvCoordinate;
import ilog.views.maps.projection.IlvProjection;
import ilog.views.maps.projection.IlvProjectionException;
import ilog.views.maps.projection.IlvProjectionUtil;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JTextField;

/**
 * The CoordinateTracker class is used by the GraphAdapter class to convert
 * mouse positions from pixel coordinates into geographic coordinates. The
 * tracker shows the geographic coordinates under the mouse while it is moved
 * or dragged, and re-centers the map on a double click.
 * 
 * @see GraphAdapter
 */
class CoordinateTracker extends MouseAdapter implements MouseMotionListener
{
    // -------------------------
    // Constructor Methods
    // -------------------------
    /**
     * Create the CoordinateTracker associated with the given GraphAdapter
     * instance
     */
    public CoordinateTracker(GraphAdapter filterFrame)
    {

        this.filterFrame = filterFrame;

    }

    /**
     * Set the linked textfield
     */
    public void setTextField(JTextField textField)
    {
        field = textField;
    }

    public GraphAdapter getFrame()
    {
        return filterFrame;
    }

    /**
     * Set the linked projection filter
     */
    public void setFilter(ProjectionFilter mapFilter)
    {
        filter = mapFilter;
    }

    /**
     * Set the linked map icon
     */
    public void setIcon(IlvIcon newIcon)
    {
        icon = newIcon;
    }

    /**
     * Treats a drag like a mouse move.
     * 
     * @param event
     *            java.awt.event.MouseEvent
     */
    public void mouseDragged(MouseEvent event)
    {

        mouseMoved(event);
    }

    /**
     * Set the textfield's text if linked
     */
    public void setText(String message)
    {
        if (field != null)
        {
            field.setText(message);
        }
    }

    /**
     * Show the latitude and longitude under the mouse position in the linked
     * text field
     */
    public void mouseMoved(MouseEvent event)
    {
        // Moves are ignored until both the filter and the icon have been set, since the coordinate
        // conversion reads from both of them.
        if ((filter == null) || (icon == null))
        {
            return;
        }
        IlvProjection projection;
        projection = filter.getProjection();
        // The unit is fetched but never used; a missing unit converter on the projection would
        // make this line throw outside the try block.
        projection.getUnitConverter().getUnit();
        boolean hadError = false;
        String[] valsLatLon = new String[2];
        String pattern = ResourceBundle.getBundle(
                "candle.fw.resources.KfwMessageBundle").getString(
                "GRAPH_STATUS_LINE_TEXT");    
        DecimalFormat dec = new DecimalFormat(ResString
                .getString("GRAPH_FLDPATRN"));
        double dMinLat = 0, dMinLon = 0;
        String strMinLat = null, strMinLon = null;
        IlvPoint pt = getCoordinate(event);

        try
        {
            // inverse() changes pt in place, turning projected x/y into longitude/latitude in
            // radians; the checks below read pt after this call.
            projection.inverse(pt);

            Pair margins = filter.getLatitudeMargins();
            double dLat = IlvProjectionUtil.RadianToDegree(pt.y);
            // The margins are compared with pt.y in radians, before it is turned into degrees, so
            // the Float pair must hold radian bounds.
            if ((pt.y < ((Float) (margins.first)).floatValue())
                    || (pt.y > ((Float) (margins.second)).floatValue()))
            {
                // A point out of range only sets the flag, so the longitude is still checked; any
                // single failure shows the "no lat/lon" text.
                hadError = true;
            } else
            {
                strMinLat = dec.format(dLat);
            }
            margins = filter.getLongitudeMargins();
            double dLon = IlvProjectionUtil.RadianToDegree(pt.x);
            if ((pt.x < ((Float) (margins.first)).floatValue())
                    || (pt.x > ((Float) (margins.second)).floatValue()))
            {
                hadError = true;
            } else
            {
                strMinLon = dec.format(dLon);
            }
        } catch (Exception e)
        {
            // Any projection or cast failure is treated like an off-map point rather than being
            // passed back to the Swing event thread.
            hadError = true;
        }
        if (hadError)
        {
            pattern = ResourceBundle.getBundle(
                    "candle.fw.resources.KfwMessageBundle").getString(
                    "GRAPH_NO_LATLON_TEXT");
            setText(pattern);
        } else
        {
            // The pattern is filled with latitude as argument 0 and longitude as argument 1, in
            // the decimal format from GRAPH_FLDPATRN.
            valsLatLon[0] = strMinLat;
            valsLatLon[1] = strMinLon;
            setText(FixMessageFormat.format(pattern, valsLatLon));
        }
    }

    /*
     * Converts the mouse position of the event into projected map coordinates.
     */
    private IlvPoint getCoordinate(MouseEvent event)
    {
        // The event source must be an IlvManagerView; any other component throws
        // ClassCastException here.
        return getCoordinate((IlvManagerView) event.getComponent(),
                new IlvPoint(event.getX(), event.getY()));
    }

    /*
     * Converts a view point into projected map coordinates, relative to the
     * map icon and the filter's center.
     */
    private IlvPoint getCoordinate(IlvManagerView view, IlvPoint p)
    {
        IlvTransformer t = view.getTransformer();
        // This undoes the view zoom and pan in place, so p becomes manager coordinates before the
        // icon offset is taken away.
        t.inverse(p);
        final IlvRect rect = icon.boundingBox(null);
        final double unitsPerPixel = filter.getUnitsPerPixel();

        final IlvCoordinate xyCenter = filter.getXYCenter();
        // The offset makes p relative to the icon's top-left corner and then to the filter's XY
        // center, in pixels.
        p.x += (-rect.x - xyCenter.x);
        p.y += (-rect.y - xyCenter.y);

        // Scaling comes after the offset, so the offset stays in pixels; for example, 20 pixels at
        // 1000 units per pixel gives 20000 projected units.
        p.x *= unitsPerPixel;
        p.y *= unitsPerPixel;
        // Screen y grows downward and projected y grows northward, so y is flipped before the
        // projection's inverse.
        IlvProjectionUtil.invertY(p);
        return p;
    }

    /**
     * Re center the map to the position under the linked mouse position
     */
    public void mouseClicked(MouseEvent event)
    {

        // Only a double click re-centers the map; single clicks are ignored.
        if (event.getClickCount() == 2)
        {
            IlvPoint pt;
            pt = getCoordinate(event);
            try
            {
                filter.getProjection().inverse(pt);
                filterFrame.setLLCenter(pt);
            } catch (IlvProjectionException err)
            {
                // A point the projection cannot invert gives only a beep; the map center stays as
                // it was.
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    // ----------------------------------
    // Instance variables
    // ----------------------------------
    /**
     * Must be set by method setTextField () for display
     */
    private JTextField field = null;
    /**
     * The map icon that must be set by method setIcon.
     */
    private IlvIcon icon = null;
    private GraphAdapter filterFrame;
    /**
     * The projection filter that must be set by method setFilter.
     */
    private ProjectionFilter filter = null;
}
