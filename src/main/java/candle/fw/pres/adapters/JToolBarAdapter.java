package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * <code>JToolBarAdapter</code> is a customized JToolBar that allows us to put
 * graphic actions in a JToolbar, and to have toggle buttons
 **/
public class JToolBarAdapter extends JToolBar {
	/**
	 * One shared listener serves every button of every toolbar, so cleanup can remove it by
	 * identity from each button.
	 */
	private static MouseListener toolButtonMouseListener = null;
	static Unit unit = null;
	private Vector acListeners;

	static {
		unit = new Unit("JToolBarAdapter", "candle.fw.pres.adapters", "1.3");
		toolButtonMouseListener = new ToolButtonMouseListener();
	}

	/**
	 * Utility method to create a separator of a certain dimension
	 */
	public void addSeparator(Dimension d) {
		JSeparator js = new JSeparator();
		js.setMinimumSize(d);
		js.setMaximumSize(d);
		js.setPreferredSize(d);
		add(js);
	}

	/**
	 * Cleanup the mouse listeners
	 */
	public void cleanup() {
		Function f = null;
		f = unit.entry(entryOf.Public, "cleanup()");

		// Buttons lose the hover listener and their children one by one; a failure on one button
		// is traced and the loop goes on to the next.
		Component[] comps = getComponents();
		if (comps.length > 0) {
			for (int i = 0; i < comps.length; i++) {
				try {
					if (comps[i] instanceof AbstractButton) {
						((AbstractButton) comps[i])
								.removeMouseListener(toolButtonMouseListener);
						((AbstractButton) comps[i]).removeAll();
					}
				} catch (Exception ex) {
					if (f.isTracing(classOf.Error)) {
						f.print(new StringBuffer()
								.append("EXCEPTION running removALL on JToolbar buttons:--> ")
								.append(ex.toString()).toString());
					}
				}
			}
		}
		// The UI delegate is uninstalled before the children are removed, and the toolbar is left
		// with no look and feel installed afterwards.
		this.getUI().uninstallUI(this);
		removeAll();

		if (null != acListeners) {
			try {
				int size = acListeners.size();
				ActionChangedListener l = null;
				for (int i = 0; i < size; i++) {
					l = (ActionChangedListener) acListeners.elementAt(i);
					// Unhooking the button lets a listener that an action still holds stop
					// reaching a button of this toolbar.
					l.setButton(null);
					try {
						l.finalize();
					} catch (Throwable ex) {
						if (f.isTracing(classOf.Error)) {
							f.print(new StringBuffer()
									.append("EXCEPTION Finalizing ActionChangedListeners: --> ")
									.append(ex.toString()).toString());
						}
					}
				}

			} catch (Exception ex) {
				if (f.isTracing(classOf.Error)) {
					f.print(new StringBuffer()
							.append("EXCEPTION Cleaning up ActionChangedListeners: --> ")
							.append(ex.toString()).toString());
				}
			}

			// The list is dropped to null, so a later createActionChangeListener starts a fresh
			// one.
			acListeners.removeAllElements();
			acListeners = null;
		}

		f.exit();
	}

	/**
	 * Method to be overridden by subclasses if they want another than the
	 * default action change listener this means that they can disable the
	 * default listener
	 */
	protected PropertyChangeListener createActionChangeListener(JButton b) {
		// Every listener built here is recorded so cleanup can detach it from its button later.
		ActionChangedListener acl = new ActionChangedListener(b);
		if (null == acListeners) {
			acListeners = new Vector();
		}
		acListeners.addElement(acl);
		b.addMouseListener(toolButtonMouseListener);
		// Buttons start flat; the hover listener paints the border only while the mouse is over
		// them.
		b.setBorderPainted(false);
		return acl;
	}

	/**
	 * Listener to popup/Popdown a border when entering a button
	 **/
	private static class ToolButtonMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent evt) {
			AbstractButton b = (AbstractButton) evt.getSource();
			// A selected toggle button keeps its border state on hover, so its pressed look is not
			// changed by entering or leaving.
			if (b instanceof JToggleButton) {
				if (!b.isSelected() && !b.isBorderPainted()) {
					b.setBorderPainted(true);
					b.repaint();
				}
			} else {
				// Disabled plain buttons get no hover border on entry, but mouseExited still
				// clears any border that is showing.
				if (b.isEnabled() && !b.isBorderPainted()) {
					b.setBorderPainted(true);
					b.repaint();
				}
			}
		}

		public void mouseExited(MouseEvent evt) {
			AbstractButton b = (AbstractButton) evt.getSource();
			if (b instanceof JToggleButton) {
				if (!b.isSelected() && b.isBorderPainted()) {
					b.setBorderPainted(false);
					b.repaint();
				}
			} else {
				if (b.isBorderPainted()) {
					b.setBorderPainted(false);
					b.repaint();
				}
			}
		}
	}

	/**
	 * Listener to receive the PropertyChangeEvents from actions when the
	 * properties of Name, Enabled and SmallIcon change. These events are fired
	 * when the state changes from enabled to disabled or the icon changes
	 */
	private class ActionChangedListener implements PropertyChangeListener {
		JButton button = null;

		ActionChangedListener(JButton b) {
			setButton(b);
		}

		public void setButton(JButton b) {
			button = b;
		}

		public void finalize() throws Throwable {
			super.finalize();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if (button == null) {
				return;
			}
			String prop = evt.getPropertyName();
			// Name and SmallIcon are compared through a second getPropertyName call and enabled
			// through prop; all three read the same event value.
			if (evt.getPropertyName().equals("Name")) {
				String tooltip = (String) evt.getNewValue();
				button.setToolTipText(tooltip);
				button.getAccessibleContext().setAccessibleName(tooltip);
				button.getAccessibleContext().setAccessibleDescription(tooltip);
				button.repaint();
			} else if (prop.equals("enabled")) {
				Boolean b = (Boolean) evt.getNewValue();
				button.setEnabled(b.booleanValue());
				button.repaint();
			} else if (evt.getPropertyName().equals("SmallIcon")) {
				Icon icon = (Icon) evt.getNewValue();
				button.setIcon(icon);
				// A new icon can change the button size, so the layout is invalidated before the
				// repaint.
				button.invalidate();
				button.repaint();
			}
		}
	}

	/**
	 * Method to add an action and have the option to have the action as a
	 * togglebutton
	 * 
	 * @param a
	 *            Action to be added.
	 * @param toggle
	 *            Flag that shows if this button is a toggle button or a regular
	 *            button.
	 * @return the AbstractButton
	 */
	public AbstractButton add(Action a, boolean toggle) {
		// Create the button either toggle or regular
		if (toggle) {
			// Toggle buttons are built by hand from the action's values, so later Name, SmallIcon
			// or enabled changes on the action are not passed on to them.
			JToggleButton tb = new JToggleButton((String) a.getValue("Name"),
					(Icon) a.getValue("SmallIcon"));
			// Appearance
			tb.setBorderPainted(false);

			// Text is centred under the icon.
			tb.setHorizontalTextPosition(SwingConstants.CENTER);
			tb.setVerticalTextPosition(SwingConstants.BOTTOM);
			// Status and listeners
			boolean status = ((Boolean) a.isEnabled()).booleanValue();
			tb.setEnabled(status);
			tb.addActionListener(a);
			tb.addMouseListener(toolButtonMouseListener);
			tb.setFocusPainted(false);

			add(tb);
			return tb;
		} else {
			// Plain buttons go through JToolBar, which calls createActionChangeListener and so
			// gets the tracked listener and hover border.
			return super.add(a);
		}
	}
}
