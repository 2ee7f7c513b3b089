package ilog.views.awt;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.interactor.IlvSelectInteractor;

/**
 * Stands in for ilog.views.awt.IlvManagerViewControlBar (JViews): a row of buttons for a
 * manager view: select (the select interactor), pan (drag to scroll), zoom in, zoom out and fit
 * to the content.
 */
public class IlvManagerViewControlBar extends JPanel implements ActionListener
{
	private IlvManagerView view;
	private final IlvSelectInteractor selectInteractor = new IlvSelectInteractor();
	private final PanInteractor panInteractor = new PanInteractor();
	private final JToggleButton select = new JToggleButton("Select", true);
	private final JToggleButton pan = new JToggleButton("Pan");
	private final JButton zoomIn = new JButton("+");
	private final JButton zoomOut = new JButton("-");
	private final JButton fit = new JButton("Fit");

	public IlvManagerViewControlBar()
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		ButtonGroup modes = new ButtonGroup();
		modes.add(select);
		modes.add(pan);
		select.setToolTipText("Select and move objects");
		pan.setToolTipText("Drag to scroll the view");
		zoomIn.setToolTipText("Zoom in");
		zoomOut.setToolTipText("Zoom out");
		fit.setToolTipText("Fit the view to the content");
		AbstractButton[] buttons = {select, pan, zoomIn, zoomOut, fit};
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].setMargin(new Insets(1, 4, 1, 4));
			buttons[i].setFocusable(false);
			buttons[i].addActionListener(this);
			add(buttons[i]);
		}
	}

	/** Sets the view the buttons act on, and sets the select interactor on it. */
	public void setView(IlvManagerView v)
	{
		view = v;
		select.setSelected(true);
		if (v != null)
			v.setInteractor(selectInteractor);
	}

	public IlvManagerViewInteractor getSelectInteractor()
	{
		return selectInteractor;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (view == null)
			return;
		Object src = e.getSource();
		if (src == select)
			view.setInteractor(selectInteractor);
		else if (src == pan)
			view.setInteractor(panInteractor);
		else if (src == zoomIn)
			view.zoom(1.5);
		else if (src == zoomOut)
			view.zoom(1 / 1.5);
		else if (src == fit)
			view.fitTransformerToContent();
	}

	/** Scrolls the view while the mouse is dragged. */
	private static class PanInteractor extends IlvManagerViewInteractor
	{
		private int lastX;
		private int lastY;

		public void attach(IlvManagerView v)
		{
			super.attach(v);
			v.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}

		public void detach()
		{
			if (getManagerView() != null)
				getManagerView().setCursor(Cursor.getDefaultCursor());
			super.detach();
		}

		public void mousePressed(MouseEvent e)
		{
			lastX = e.getX();
			lastY = e.getY();
		}

		public void mouseDragged(MouseEvent e)
		{
			getManagerView().translate(e.getX() - lastX, e.getY() - lastY);
			lastX = e.getX();
			lastY = e.getY();
		}
	}
}
