package candle.fw.pres;

import candle.fw.model.PBased;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTree;

/**
 * The mouse of a user for the GUI tests, on the screen (java.awt.Robot): clicks, popup clicks
 * and drags, at the rows of trees and the middle of components; and the lookup of showing
 * components.
 */
class Gestures
{
    private static Robot robot;

    /**
     * One Robot serves every gesture and is made on first use; synchronized so two threads cannot
     * each make one. The constructor throws in a headless environment, so these tests need a real
     * screen.
     */
    static synchronized Robot robot() throws Exception
    {
        if (robot == null)
            robot = new Robot();
        return robot;
    }

    /** the screen point of the row of a tree whose item is named name (-1022), once the tree shows it */
    static Point row(JTree tree, String name) throws Exception
    {
        // The lambda gives null while no row carries the name yet, which keeps waitFor looking for
        // up to the 20 passed.
        return (Point) ClientStartTest.waitFor(() -> {
            for (int i = 0; i < tree.getRowCount(); i++)
            {
                Object node = tree.getPathForRow(i).getLastPathComponent();
                if (node instanceof PBased && name.equals(((PBased) node).getProperty("-1022")))
                {
                    Rectangle r = tree.getRowBounds(i);
                    Point p = tree.getLocationOnScreen();
                    // The point is 25 pixels in from the row's left and at its vertical middle: a
                    // tree at (100, 200) with row bounds (20, 36, 80, 18) gives (145, 245).
                    return new Point(p.x + r.x + 25, p.y + r.y + r.height / 2);
                }
            }
            return null;
        }, 20);
    }

    /** the screen point in the middle of the visible part of a component */
    static Point middle(Component c) throws Exception
    {
        return ClientStartTest.onEdt(() -> {
            // Only JComponents may be passed. The visible rectangle keeps the point on the part
            // that shows when the component is scrolled.
            Rectangle r = ((JComponent) c).getVisibleRect();
            Point p = c.getLocationOnScreen();
            return new Point(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
        });
    }

    static void click(Point p, int buttonMask) throws Exception
    {
        Robot r = robot();
        r.mouseMove(p.x, p.y);
        // The move is processed before the press, so the press lands on the component under p.
        r.waitForIdle();
        r.mousePress(buttonMask);
        r.mouseRelease(buttonMask);
        // The press and release are handled before the caller checks their effect.
        r.waitForIdle();
    }

    static void click(Point p) throws Exception
    {
        click(p, InputEvent.BUTTON1_DOWN_MASK);
    }

    static void popup(Point p) throws Exception
    {
        click(p, InputEvent.BUTTON3_DOWN_MASK);
    }

    /** drags from one point to another as a hand does: a few short moves first, then on */
    static void drag(Point from, Point to) throws Exception
    {
        Robot r = robot();
        r.mouseMove(from.x, from.y);
        r.waitForIdle();
        r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Four 3-pixel steps (x + 3 … x + 12) start the drag gradually before the long move.
        for (int i = 1; i <= 4; i++)
        {
            r.mouseMove(from.x + 3 * i, from.y);
            r.delay(50);
        }
        for (int i = 1; i <= 20; i++)
        {
            // The second leg starts at from.x + 12, where the short steps ended, and reaches `to`
            // exactly at i = 20. For example, from (100, 50) to (300, 150), step 1 is (109, 55):
            // integer division drops the 0.4.
            r.mouseMove(from.x + 12 + (to.x - from.x - 12) * i / 20, from.y + (to.y - from.y) * i / 20);
            r.delay(30);
        }
        // The mouse rests 300 ms on the target before the release.
        r.delay(300);
        r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        r.waitForIdle();
    }

    /** the showing components of all windows that pass the test */
    static List<Component> showing(java.util.function.Predicate<Component> test) throws Exception
    {
        return ClientStartTest.onEdt(() -> showingNow(test));
    }

    /** the same, on the event thread */
    static List<Component> showingNow(java.util.function.Predicate<Component> test)
    {
        // This must run on the event thread. Window.getWindows also returns hidden windows, so
        // only showing ones are searched.
        List<Component> found = new java.util.ArrayList<Component>();
        for (Window w : Window.getWindows())
        {
            if (w.isShowing())
                found.addAll(ClientStartTest.find(w, c -> c.isShowing() && test.test(c)));
        }
        return found;
    }

    /** the showing button of the text or tool tip; waits up to 20 s for it */
    static AbstractButton button(String textOrTip) throws Exception
    {
        return (AbstractButton) ClientStartTest.waitFor(() -> {
            List<Component> found = showingNow(c -> c instanceof AbstractButton
                && (textOrTip.equals(((AbstractButton) c).getText()) || textOrTip.equals(((AbstractButton) c).getToolTipText())));
            // With several matches, the first in window order is taken.
            return found.isEmpty() ? null : found.get(0);
        }, 20);
    }
}
