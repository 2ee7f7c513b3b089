package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.BreakIterator;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Splash.java
 * 
 * Open a window providing an image.
 */

public class Splash extends Window implements KeyListener, MouseListener {
	static Unit unit = new Unit("Splash", "candle.fw.pres", "1.3");;

	private static final int DEFAULT_DELAY = 3;

	private Container _frame = null;

	private Image _image = null;

	private Timer _timer = null;

	private ActionListener _callbackListener = null;

	private ActionListener _timerListener = null;

	private String _licenseId = null;

	/**
	 * Constructs a Splash window
	 * 
	 * @param frame
	 *            Container whose frame owns this Splash.
	 * @param image
	 *            the Image to display in the splash
	 * @param timerValue
	 *            the number of seconds to display the splash. Use 0 to display
	 *            indefinitely.
	 * @param callbackListener
	 *            is a listener notified when the Splash window is cancelled or
	 *            closed. Pass <i>null</i> if you don't want a callback.
	 * @param licenseId
	 *            the license id stored with the splash
	 */
	public Splash(Container frame, Image image, int timerValue,
			ActionListener callbackListener, String licenseId) {
		// The owner is the frame found from the given container, so the splash follows that
		// frame's lifetime and stacking.
		super(WindowAdapter.getFrame(frame)); // Windows need a frame.
		Function unitFunction = null;
		unitFunction = unit
				.entry(entryOf.Public,
						"Splash(Container,Image,int,ActionListener,String");
		Dimension ourDim;
		Dimension scrnDim;
		_callbackListener = callbackListener;
		// Zero or a negative value creates no timer, so the splash stays until a key press or
		// mouse click closes it.
		if (timerValue > 0) {
			_timerListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					terminate();
				}
			};
			// timerValue is given in seconds
			_timer = new Timer(timerValue * 1000, _timerListener);
		}
		scrnDim = getToolkit().getScreenSize();
		// The image is measured before being clipped to the screen; an image not yet loaded may
		// report -1 here, giving a negative size.
		ourDim = new Dimension(image.getWidth(this), image.getHeight(this));
		_frame = frame;
		_image = image;
		_licenseId = licenseId;
		// Clamping keeps the centring offsets below non-negative, so the window never starts off
		// screen.
		if (ourDim.height > scrnDim.height) {
			ourDim.height = scrnDim.height;
		}
		if (ourDim.width > scrnDim.width) {
			ourDim.width = scrnDim.width;
		}
		setSize(ourDim);
		// Centres the window, e.g. a 400x300 image on a 1024x768 screen is placed at (312, 234).
		setLocation((scrnDim.width - ourDim.width) / 2,
				(scrnDim.height - ourDim.height) / 2);
		this.addKeyListener(this);
		this.addMouseListener(this);
		// Set the name of this splash window to the text displayed
		StringBuffer splashViewName = new StringBuffer(64);
		// The empty label carries the accessible name and description, since the window itself
		// paints only the image and text.
		JLabel splashLabel = new JLabel("");
		// associate the label with this window.
		splashLabel.setLabelFor(this);
		// Set mouse and key listeners on label
		splashLabel.addMouseListener(this);
		splashLabel.addKeyListener(this);
		String acversionLabel = FixMessageFormat.format(
				ResourceBundle
						.getBundle("candle.fw.resources.KfwMessageBundle")
						.getString("ACC_VERSION_LABEL"),
				new Object[] { System.getProperty("client.version") });
		String acbuildLabel = FixMessageFormat.format(
				ResourceBundle
						.getBundle("candle.fw.resources.KfwMessageBundle")
						.getString("ACC_BUILD_LABEL"),
				new Object[] { System.getProperty("client.build") });
		// The accessible name is the version line and build line separated by a newline, matching
		// what the paint code draws.
		splashViewName.append(acversionLabel);
		splashViewName.append("\n");
		splashViewName.append(acbuildLabel);
		splashLabel.getAccessibleContext().setAccessibleName(
				splashViewName.toString());
		splashViewName.append("\n");
		// This appends the label's own toString, so the description repeats the name followed by
		// the label's description.
		splashViewName.append(splashLabel);
		// Set the accessible description of the label
		splashLabel.getAccessibleContext().setAccessibleDescription(
				splashViewName.toString());
		add(splashLabel);
		// Shown before the timer starts so that the full delay counts from when the splash becomes
		// visible.
		setVisible(true);
		// Focus is requested so that a key press reaches keyPressed and closes the splash.
		requestFocus();
		if (timerValue > 0) {
			_timer.start();
		}
		unitFunction.exit();
	}

	/**
	 * Constructs a Splash window
	 * 
	 * @param frame
	 *            Container whose frame owns this Splash.
	 * @param image
	 *            the Image to display in the splash
	 * @param timerValue
	 *            the number of seconds to display the splash. Use 0 to display
	 *            indefinitely.
	 * @param callbackListener
	 *            is a listener notified when the Splash window is cancelled or
	 *            closed. Pass <i>null</i> if you don't want a callback.
	 */
	public Splash(Container frame, Image image, int timerValue,
			ActionListener callbackListener) {
		this(frame, image, timerValue, callbackListener, null);
	}

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            the parent frame. This should <b>always</b> be specified.
	 * 
	 * @param image
	 *            to be displayed
	 * 
	 */
	public Splash(JFrame frame, Image image) {
		this(frame, image, DEFAULT_DELAY, null, null);
	}

	/**
	 * Implements KeyListener interface
	 * 
	 * @param e
	 *            Any KeyEvent is handled by terminating the visible Splash.
	 */
	public void keyPressed(KeyEvent e) {
		terminate();
	}

	/**
	 * Implements KeyListener interface
	 * 
	 * @param e
	 *            Empty implementation.
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Implements KeyListener interface
	 * 
	 * @param e
	 *            Empty implementation.
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Implements MouseListener interface
	 * 
	 * @param e
	 *            Any mouse click to close Splash.
	 */
	public void mouseClicked(MouseEvent e) {
		terminate();
	}

	/**
	 * Implements MouseListener interface
	 * 
	 * @param event
	 *            Empty implementation.
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * Implements MouseListener interface
	 * 
	 * @param event
	 *            Empty implementation.
	 */
	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Implements MouseListener interface
	 * 
	 * @param event
	 *            Empty implementation.
	 */
	public void mousePressed(MouseEvent event) {
	}

	/**
	 * Implements MouseListener interface
	 * 
	 * @param event
	 *            Empty implementation.
	 */
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * Override of paint service to draw splash image.
	 * 
	 * @param g
	 *            Graphics context
	 */
	public void paint(final Graphics g) {
		// Painting runs on the event dispatch thread; a call from any other thread is re-posted
		// there with the same Graphics.
		if (SwingUtilities.isEventDispatchThread()) {
			_paint(g);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_paint(g);
				}
			});
		}
	}

	private void _paint(Graphics g) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Private, "_paint(Graphics)");
		Dimension dim = getSize();
		String fontName = "Dialog";
		Font versionFont = new Font(fontName, Font.BOLD, 14);
		Font buildFont = new Font(fontName, Font.PLAIN, 12);
		g.drawImage(_image, 0, 0, this);
		g.setColor(Color.black);
		g.setFont(versionFont);
		String acversion = FixMessageFormat.format(
				ResourceBundle
						.getBundle("candle.fw.resources.KfwMessageBundle")
						.getString("ACC_VERSION_LABEL"),
				new Object[] { System.getProperty("client.version") });
		String acbuild = FixMessageFormat.format(
				ResourceBundle
						.getBundle("candle.fw.resources.KfwMessageBundle")
						.getString("ACC_BUILD_LABEL"),
				new Object[] { System.getProperty("client.build") });
		int vers = g.getFontMetrics().stringWidth(
				System.getProperty("client.version"));
		// The string formatted from ACC_BUILD_LABEL is drawn on the upper line at y 70,
		// right-aligned from the width of the version value in the bold font.
		g.drawString(acbuild, dim.width - vers - 75, 70);
		g.setFont(buildFont);
		int bWidth = g.getFontMetrics().stringWidth(
				System.getProperty("client.build"));
		// Half the difference in width between the version and build values, used to centre the
		// lower line under the upper one.
		int offset = (vers - bWidth) / 2;
		// The string formatted from ACC_VERSION_LABEL is drawn at y 90; e.g. with vers 60 and
		// bWidth 40 the offset is 10 and x is width - 115.
		g.drawString(acversion, dim.width - bWidth - offset - 65, 90);
		unitFunction.exit();
	}

	/**
	 * This method write text to graphics context.
	 * 
	 * @param g
	 *            Graphics context.
	 * @param textToBeFormatted
	 *            the text that need to be formatted.
	 * @param font
	 *            the font that should be applied to the text.
	 * @param targetWidth
	 *            the target width for the text in pixels.
	 */
	public String formatText(Graphics g, String textToBeFormatted, Font font,
			int targetWidth) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public,
				"formatText(textToBeFormatted)");
		// Word boundaries let lines break only between words; each segment, spaces included, is
		// measured as it is appended.
		BreakIterator boundary = BreakIterator.getWordInstance();
		boundary.setText(textToBeFormatted);
		FontMetrics fontMetrics = getFontMetrics(font);
		// Lines step down by 13 pixels, starting at y 243 (230 + 13), with a left margin of 20.
		int y = 13;
		int start = boundary.first();
		int end = targetWidth;
		StringBuffer line = new StringBuffer(64);
		StringBuffer finalLine = new StringBuffer(64);

		for (int loc = boundary.next(); loc != BreakIterator.DONE; start = loc, loc = boundary
				.next()) {
			String nextword = textToBeFormatted.substring(start, loc);
			line.append(nextword);
			// Once the accumulated line exceeds the target width, the text collected so far is
			// drawn and the current word starts the next line.
			if (SwingUtilities.computeStringWidth(fontMetrics, line.toString()) > end) {
				line = new StringBuffer(nextword);
				g.drawString(finalLine.toString(), 20, 230 + y);
				y += 13;
				finalLine.setLength(0);
			}
			finalLine.append(nextword);
		}
		// The last partial line is drawn here and also returned; an empty text draws and returns
		// an empty string.
		g.drawString(finalLine.toString(), 20, 230 + y);
		unitFunction.exitFunction(finalLine.toString());
		return finalLine.toString();
	}

	/**
	 * Terminate/close the Splash
	 */
	private void terminate() {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Private, "terminate()");
		// The timer is stopped first so that it cannot fire terminate a second time while this one
		// is running.
		stopTimer();
		setVisible(false);
		removeMouseListener(this);
		removeKeyListener(this);
		_image = null;
		_frame = null;
		if (_callbackListener != null) {
			// The callback runs after the window is hidden but before it is disposed; the event
			// source is this splash.
			_callbackListener.actionPerformed(new ActionEvent(this, 0, null));
		}
		Component components[] = getComponents();
		for (int compIndex = 0; compIndex < components.length; compIndex++) {
			if (components[compIndex] != null)
				getInputContext().removeNotify(components[compIndex]);
		}
		getInputContext().removeNotify(this);
		// Native resources of the window and its children are released before dispose.
		removeNotify();
		dispose();
		unitFunction.exit();
	}

	/**
	 * Stop the timer and remove listener
	 */
	private void stopTimer() {
		// Stopping and nulling the timer makes repeated calls harmless, as no timer remains after
		// the first.
		if (_timer != null) {
			_timer.stop();
			if (_timerListener != null) {
				_timer.removeActionListener(_timerListener);
			}
			_timer = null;
			_timerListener = null;
		}
	}

}
