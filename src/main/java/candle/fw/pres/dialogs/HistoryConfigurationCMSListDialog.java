/*
 * Builds a modal dialog that lists the given strings under a titled border, with one OK button
 * below them. The list is disabled, so it only displays the entries. The dialog is sized to 350 by
 * 250, centred on the screen through the FW_Utility placement, and shown from the constructor.
 * Because it is modal, the caller gets control back only after OK is pressed or the window is
 * closed, and both paths dispose it.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

	/**
	 *  Implements a dialog for displaying a List of servers
	 */
	public class HistoryConfigurationCMSListDialog extends JDialog implements ActionListener, KfwIds {
		private final static String IBMCopyright = "\nLicensed Materials - Property of Example Corp\n" +
				"5724-C04\n" +
				"Copyright Example Corp. 2005 All Rights Reserved\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
				"disclosure restricted by GSA ADP Schedule Contract with\n" +
				"Example Corp.\n";
		/**
		 *  Unit class for tracing support
		 */
		private static Unit unit = null;
		static
			{
				unit = new Unit("HistoryConfigurationCMSListDialog", "candle.fw.pres.dialogs", "1.1");
			}

		/**
		 * Both bundles are loaded once, at class initialisation, and shared by every instance; a
		 * missing message bundle makes ResourceBundle.getBundle throw and the class fails to load.
		 */
		private final static Bundle bundle = KfwBundle.getBundle();
		private final static ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

		private JList _choiceList = null;
		private JButton _ok = null;

		/**
		 *  Constructor for the HistoryConfigurationCMSListDialog object
		 *
		 *@param  container Owner frame of the dialog
		 *@param  listArray Entries shown in the list
		 */
		public HistoryConfigurationCMSListDialog(Frame container, String[] listArray) {
			// The true flag makes the dialog modal to the owner frame, which is what makes the
			// setVisible call at the end of the constructor block.
			super(container, true);
			// The cast relies on the default JDialog content pane being a JComponent; it is needed
			// to set a border on it.
			JComponent cp = (JComponent) getContentPane();

			setTitle(bundle.getString("KFWhc0145"));
			
			JPanel buttonPane = new JPanel();
			// With a horizontal box the OK button sits at the left edge, followed by a 5 pixel
			// strut.
			buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
			buttonPane.setBorder(BorderFactory.createEmptyBorder(5,3,3,3));
	
			_ok = new JButton(bundle.getString("KFWhc0147"));
			_ok.addActionListener(this);
			buttonPane.add(_ok);
			buttonPane.add(Box.createHorizontalStrut(5));

			// init the list
			_choiceList = new JList(listArray);
			// Disabled so entries can be read but not selected.
			_choiceList.setEnabled(false);
			
			JScrollPane scrollPane = new JScrollPane(_choiceList);
			scrollPane.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
			// A 1 by 1 grid makes the scroll pane fill the whole inner panel inside its 5 pixel
			// margins.
			JPanel selListPanel = new JPanel(new GridLayout(1,1));
			selListPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
			selListPanel.add(scrollPane);

			JPanel serverPanel = new JPanel(new GridLayout(1,1));
			serverPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                 bundle.getString("KFWhc0146")));
			serverPanel.add(selListPanel);

			// Layout the dialog
			cp.setLayout(new BorderLayout());
			cp.setBackground(Colors.dialogBackground());
			cp.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
			cp.add(serverPanel,BorderLayout.CENTER);
			cp.add(buttonPane,BorderLayout.SOUTH);
			
			Dimension screensize = getToolkit().getScreenSize();

			// The size must be set before the centre is computed, because the centre uses
			// getSize(); on a 1280 by 1024 screen the suggested point is (465, 387).
			setSize(new Dimension(350, 250));
			setResizable(true);

			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			Point centerLocation = 
						new Point((screensize.width - getSize().width) / 2, (screensize.height - getSize().height) / 2);
    			setSuitableLocation(centerLocation, null);

			// Last step of the constructor: for a modal dialog this call returns only once the
			// dialog is hidden.
			setVisible(true);
		}

	

		/**
		 * Places the dialog at the location FW_Utility computes for the suggested position, the dialog size and the
		 * given context.
		 */
		public void setSuitableLocation(Point suggestedPosition, Component context) {
			// Passes a null context from the constructor, so only the suggested point and the
			// dialog size feed the computation.
			this.setLocation(FW_Utility.getSuitableLocation(suggestedPosition, this.getSize(), context));
		}
	
		/**
		 *  Closes the dialog when the OK button is pressed.
		 *
		 *@param  event the action event
		 */
		public void actionPerformed(ActionEvent event) {
			Object source = event.getSource();

			// OK is the only component this listener is registered on.
			if (source == _ok) {
				setVisible(false);
				// Hiding first releases the modal wait in the constructor; dispose then frees the
				// native window.
				this.dispose();
			}
		}

	}
