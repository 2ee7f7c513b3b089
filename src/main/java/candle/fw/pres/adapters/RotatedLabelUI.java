/*
 * Paints a JLabel turned a quarter turn, so its text reads vertically. getPreferredSize swaps the
 * width and height that BasicLabelUI computes. paint runs the normal icon-and-text layout in a
 * view rectangle whose sides are swapped, then rotates the Graphics2D before drawing and restores
 * the transform afterwards. The scratch rectangles and insets are fields shared by every paint
 * call and are reset each time.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Custom LabelUI to allow rotated labels.
 * Need to call JLabel.setUI(new RotatedLabelUI(x))
 * using one of the 4 defined DEG_ constants.
 */
public class RotatedLabelUI extends javax.swing.plaf.basic.BasicLabelUI
{
  // tracing unit definition
  static Unit unit = null;
  static {
    unit = new Unit ("RotatedLabelUI", "candle.fw.pres.adapters", "1.1");
  }

  /**
   * Scratch geometry filled in by layoutCL during paint; they are kept as fields so each repaint
   * reuses them.
   */
  private Rectangle paintTextR   = new Rectangle();
  private Rectangle paintViewR   = new Rectangle();
  private Rectangle paintIconR   = new Rectangle();
  private Insets paintViewInsets = new Insets(0, 0, 0, 0);
  /**
   * Only DEG_90 and DEG_270 change the transform in paint; any other value draws without rotation,
   * though the view rectangle is still swapped.
   */
  private int rotation;
  /**
   * No rotation
   */
  public static final int DEG_0 = 0;
  /**
   * Rotated by 90 degrees
   */
  public static final int DEG_90 = 1;
  /**
   * Rotated by 180 degrees (not handled by paint)
   */
  public static final int DEG_180 = 2;
  /**
   * Rotated by 270 degrees
   */
  public static final int DEG_270 = 3;

  public RotatedLabelUI(int rot)
  {
    super();
    this.rotation = rot;
  }
  @Override
  public Dimension getPreferredSize(JComponent jComp)
  {
    Function _f = unit.entry(entryOf.Public, "getPreferredSize");
    Dimension dim = super.getPreferredSize(jComp);
    // Swapping the axes makes an 80x16 horizontal label reserve a 16x80 area.
    Dimension result = (Dimension) _f.exitFunction(new Dimension(dim.height, dim.
            width));
    return result;
  }

  @Override
  public void paint(Graphics graphics, JComponent jComp)
  {
    Function _f = unit.entry(entryOf.Public, "paint");
    JLabel label = (JLabel)jComp;
    String text = label.getText();
    Icon icon = (label.isEnabled()) ? label.getIcon() :
      label.getDisabledIcon();

    if ((icon == null) && (text == null)) {
      return;
    }

    FontMetrics fm = graphics.getFontMetrics();
    Insets viewInsets = jComp.getInsets(paintViewInsets);

    paintViewR.x = viewInsets.left;
    paintViewR.y = viewInsets.top;
    // The layout runs in rotated coordinates, so the component's height serves as the layout width
    // and its width as the layout height.
    paintViewR.height = jComp.getWidth() - (viewInsets.left + viewInsets.right);
    paintViewR.width = jComp.getHeight() -
       (viewInsets.top + viewInsets.bottom);

    // Cleared so values left over from the previous paint cannot affect this layout.
    paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
    paintTextR.x = paintTextR.y = paintTextR.width =
                                                     paintTextR.height = 0;

    String clippedText = layoutCL(label, fm, text, icon, paintViewR,
                                  paintIconR, paintTextR);

    Graphics2D g2d = (Graphics2D)graphics;
    AffineTransform transformOriginal = g2d.getTransform();
    if (this.rotation == DEG_90) {
      // The quarter turn points the x axis down. Translating by -width along the new y axis puts
      // the origin at the top-right corner, so the text reads top to bottom.
      g2d.rotate(Math.PI / 2);
      g2d.translate(0, -jComp.getWidth());
    } else if (this.rotation == DEG_270) {
      // The origin moves to just below the bottom-left corner; the three-quarter turn then points
      // x upward, so the text reads bottom to top.
      g2d.translate(0, jComp.getHeight() + 1);
      g2d.rotate(Math.PI + (Math.PI / 2));
    }

    if (icon != null) {
      icon.paintIcon(jComp, graphics, paintIconR.x, paintIconR.y);
    }

    if (text != null) {
      int textX = paintTextR.x;
      // paintTextR.y is the top of the text box, while drawing needs the baseline, hence the added
      // ascent.
      int textY = paintTextR.y + fm.getAscent();

      if (label.isEnabled()) {
        paintEnabledText(label, graphics, clippedText, textX, textY);
      } else {
        paintDisabledText(label, graphics, clippedText, textX, textY);
      }
    }
    // Restoring the transform keeps later painting on this Graphics, such as borders, unrotated.
    g2d.setTransform(transformOriginal);
    _f.exit();
    return;
  }
}
