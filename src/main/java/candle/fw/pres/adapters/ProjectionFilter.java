package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;

import ilog.views.maps.IlvCoordinate;
import ilog.views.maps.projection.IlvProjection;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

/**
	Image filter that draws a raster map again in a projection. The source
	image shows the source range (south, north, east, west, in radians) with
	longitude and latitude spread evenly over its width and height. The
	projected image covers what the projection makes of that range, at most
	the image dimension in pixels; parts projected further than maxScale
	earth radii from the center are left out. A projected point (x, y) is at
	pixel (xyCenter.x + x / unitsPerPixel, xyCenter.y - y / unitsPerPixel) of
	the projected image; pixels that show no point of the map are transparent.
*/
class ProjectionFilter
	extends ImageFilter
{
	/** Samples along each side of the source range to find the projected extent. */
	private static final int STEPS = 72;

	private IlvProjection projection;
	private int imageWidth;
	private int imageHeight;
	private double maxScale;
	private double south;
	private double north;
	private double east;
	private double west;

	/**
	 * Every setter that changes the geometry clears this flag, so computeExtent works out the
	 * fields below again on their next use.
	 */
	private boolean extentDone;
	private double unitsPerPixel;
	private IlvCoordinate xyCenter;
	private int outWidth;
	private int outHeight;

	private int srcWidth;
	private int srcHeight;
	private int[] srcPixels;

	static Unit unit = null;
	static {
		unit = new Unit("ProjectionFilter",
				"candle.fw.pres.adapters",
				"1.0");
	}

	public ProjectionFilter(IlvProjection projection)
	{
		Function fx = unit.entry(entryOf.Public, "ProjectionFilter(IlvProjection)");
		this.projection = projection;
		// Defaults: a 300 by 300 pixel image of the whole globe, cut off at four earth radii.
		imageWidth = 300;
		imageHeight = 300;
		maxScale = 4.0;
		south = -Math.PI / 2.0;
		north = Math.PI / 2.0;
		east = Math.PI;
		west = -Math.PI;
		fx.exit();
	}

	public IlvProjection getProjection()
	{
		return projection;
	}

	public void setImageDimension(int width, int height)
	{
		imageWidth = width;
		imageHeight = height;
		extentDone = false;
	}

	public void setMaxScale(double scale)
	{
		maxScale = scale;
		extentDone = false;
	}

	/** Sets the range shown by the source image, in radians. */
	public void setSourceRange(double south, double north, double east, double west)
	{
		this.south = south;
		this.north = north;
		this.east = east;
		this.west = west;
		extentDone = false;
	}

	/** South and north bounds of the source range (Float radians). */
	public Pair getLatitudeMargins()
	{
		return new Pair(new Float(south), new Float(north));
	}

	/** West and east bounds of the source range (Float radians). */
	public Pair getLongitudeMargins()
	{
		return new Pair(new Float(west), new Float(east));
	}

	/** Projection units a pixel of the projected image stands for. */
	public double getUnitsPerPixel()
	{
		computeExtent();
		return unitsPerPixel;
	}

	/** The pixel of the projected image where the projection puts its origin. */
	public IlvCoordinate getXYCenter()
	{
		computeExtent();
		return new IlvCoordinate(xyCenter.x, xyCenter.y);
	}

	/** Projects a grid over the source range and sizes the image to what it covers. */
	private void computeExtent()
	{
		if (extentDone)
			return;
		Function fx = unit.entry(entryOf.Private, "computeExtent()");
		// The cut-off in projection units is maxScale times the ellipsoid's semi-major axis,
		// converted from meters.
		double limit = maxScale * projection.getUnitConverter().fromMeters(
			projection.getEllipsoid().getA());
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		IlvCoordinate c = new IlvCoordinate();
		// The grid is 73 by 73 points and includes both edges; over the whole globe one step is
		// 2π/72 radians, which is 5 degrees.
		for (int i = 0; i <= STEPS; i++)
		{
			for (int j = 0; j <= STEPS; j++)
			{
				c.x = west + (east - west) * i / STEPS;
				c.y = south + (north - south) * j / STEPS;
				try
				{
					projection.forward(c);
				}
				catch (Exception e)
				{
					// Points the projection cannot take are skipped, so they never pull the extent
					// towards the origin.
					continue;
				}
				if ((Math.abs(c.x) > limit) || (Math.abs(c.y) > limit))
					continue;
				minX = Math.min(minX, c.x);
				maxX = Math.max(maxX, c.x);
				minY = Math.min(minY, c.y);
				maxY = Math.max(maxY, c.y);
			}
		}
		// No sample survived: all of them failed or lay past the limit.
		if (minX > maxX)
		{
			// nothing of the range can be projected: show the square around the center
			minX = minY = -limit;
			maxX = maxY = limit;
		}
		// The larger ratio wins so that the whole extent fits. 600 by 300 units in a 300 by 300
		// image gives 2 units a pixel and an image of 300 by 150. With minX -300 and maxY 150, the
		// center is at pixel (150, 75).
		unitsPerPixel = Math.max((maxX - minX) / imageWidth, (maxY - minY) / imageHeight);
		// A single projected point has no extent; 1.0 then yields a one pixel image.
		if (unitsPerPixel <= 0)
			unitsPerPixel = 1.0;
		outWidth = Math.max(1, (int)Math.ceil((maxX - minX) / unitsPerPixel));
		outHeight = Math.max(1, (int)Math.ceil((maxY - minY) / unitsPerPixel));
		xyCenter = new IlvCoordinate(-minX / unitsPerPixel, maxY / unitsPerPixel);
		extentDone = true;
		if (fx.isTracing(classOf.Detail))
			fx.print("Projected image " + outWidth + "x" + outHeight +
				", units per pixel " + unitsPerPixel);
		fx.exit();
	}

	// ImageConsumer: the source pixels are kept and the projected image is
	// sent on when the source is complete.

	public void setDimensions(int width, int height)
	{
		srcWidth = width;
		srcHeight = height;
		// Dimensions arrive before any pixels. Until they do, srcPixels is null and imageComplete
		// passes the status on unchanged.
		srcPixels = new int[width * height];
	}

	public void setColorModel(ColorModel model)
	{
	}

	public void setHints(int hints)
	{
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model,
		byte[] pixels, int off, int scansize)
	{
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++)
				srcPixels[(y + row) * srcWidth + x + col] =
					model.getRGB(pixels[off + row * scansize + col] & 0xff);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model,
		int[] pixels, int off, int scansize)
	{
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++)
				srcPixels[(y + row) * srcWidth + x + col] =
					model.getRGB(pixels[off + row * scansize + col]);
	}

	public void imageComplete(int status)
	{
		Function fx = unit.entry(entryOf.Public, "imageComplete(int)");
		// Errors, aborts and an image that never got its dimensions are passed on without
		// projecting anything.
		if ((status == ImageConsumer.IMAGEERROR) || (status == ImageConsumer.IMAGEABORTED) ||
			(srcPixels == null))
		{
			consumer.imageComplete(status);
			fx.exit();
			return;
		}
		computeExtent();
		// Pixels left at 0 are fully transparent in the default RGB model; pixels outside the map
		// stay that way.
		int[] out = new int[outWidth * outHeight];
		IlvCoordinate c = new IlvCoordinate();
		for (int j = 0; j < outHeight; j++)
		{
			for (int i = 0; i < outWidth; i++)
			{
				// back from the pixel to longitude and latitude, then to the source pixel
				c.x = (i + 0.5 - xyCenter.x) * unitsPerPixel;
				// Pixel centers (+0.5) are mapped back. y runs down in the image but up in the
				// projection, hence the reversed subtraction.
				c.y = (xyCenter.y - j - 0.5) * unitsPerPixel;
				try
				{
					projection.inverse(c);
				}
				catch (Exception e)
				{
					continue;
				}
				double fx0 = (c.x - west) / (east - west);
				double fy0 = (north - c.y) / (north - south);
				// Points outside the source range show nothing.
				if ((fx0 < 0) || (fx0 > 1) || (fy0 < 0) || (fy0 > 1))
					continue;
				// An fx0 of exactly 1 would index one past the last column, so it is clamped to
				// that column.
				int sx = Math.min(srcWidth - 1, (int)(fx0 * srcWidth));
				int sy = Math.min(srcHeight - 1, (int)(fy0 * srcHeight));
				out[j * outWidth + i] = srcPixels[sy * srcWidth + sx];
			}
		}
		// The buffer is released. A later imageComplete without new dimensions passes its status
		// on without pixels.
		srcPixels = null;
		ColorModel rgb = ColorModel.getRGBdefault();
		consumer.setDimensions(outWidth, outHeight);
		consumer.setColorModel(rgb);
		consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES |
			ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		consumer.setPixels(0, 0, outWidth, outHeight, rgb, out, 0, outWidth);
		consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
		fx.exit();
	}
}
