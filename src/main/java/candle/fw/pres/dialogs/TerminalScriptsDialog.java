/*
 * Non-modal dialog that hosts a TerminalScriptsPanel built on the given TerminalScriptMgr. The
 * constructor lays out the panel, positions the window and then loads the panel's contents. OK and
 * Cancel both just end the dialog. cleanup has the panel clean itself up before the manager
 * reference is dropped and the window closes.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.TerminalScriptMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 *  Dialog for viewing script objects
 *  
 */
public class TerminalScriptsDialog extends DialogAdapter implements ActionListener
{
   	private final static Bundle bundle = KfwBundle.getBundle();
   	private static final Font TextFont = new Font("Dialog", Font.PLAIN, 12);
	private static final Dimension WINDOW_SIZE = new Dimension( 250, 400);
	
	static Unit unit = null; static {
		unit = new Unit("TerminalScriptsDialog","candle.fw.pres.dialogs", "1.4");
	}
    private TerminalScriptMgr _adapter;
    private String scriptName;
    private String startupScript;
    private boolean endDlg;
    
    private TerminalScriptsPanel scriptsPanel;
    
    /**
     * Opens the script management dialog
     */
    public TerminalScriptsDialog(Container owner, TerminalScriptMgr adapter)
    {
        super(owner, false, 11, false);
        final Function function = unit.entry(entryOf.Public, "TerminalScriptsDialog");

        _adapter = adapter;
		setResizable(true);
		// Must run before updateComponentFromState and before focus is requested, since it creates
		// scriptsPanel.
		layoutClientPane();

		Dimension dimension = dialog.getToolkit().getScreenSize();
		// Uses the fixed WINDOW_SIZE, not the packed size; on a 1920 by 1080 screen x is (1920 -
		// 250) / 4 = 417 and y is (1080 - 400) / 2 = 340, which puts the window left of centre.
		dialog.setLocation( (dimension.width - WINDOW_SIZE.width)/4,
				  			(dimension.height - WINDOW_SIZE.height)/2);
		
		updateComponentFromState();
		function.exit();
    }
    
	protected Component getInitialFocusComponent()
	{
		// Focus is requested on the panel directly, and null is returned in place of a component.
		scriptsPanel.requestInitialFocus();
		return null;
	}

	private void layoutClientPane() {
		final Function function = unit.entry(entryOf.Public, "layoutClientPane");
				
        setTitle(bundle.getString("TRM200"));
		JPanel clientPane = getClientPane();

		scriptsPanel = new TerminalScriptsPanel(this._adapter);

		clientPane.add(scriptsPanel, BorderLayout.CENTER);		
		// Keeps the preferred height but sets the preferred width to the minimum width before pack
		// sizes the window.
		clientPane.setPreferredSize(new Dimension(clientPane.getMinimumSize().width, clientPane.getPreferredSize().height) );
		
		getWindow().pack();
		function.exit();
	}
		
    public void renderComponent()
    {
        final Function function = unit.entry(entryOf.Public, "renderComponent");
		super.renderComponent();
        function.exit();
    }
    
    public void editOK(EditEvent _event)
    {
        final Function function = unit.entry(entryOf.Public, "editOK");

        end();
        function.exit();
    }

    public void editCancel(EditEvent _event)
    {
        final Function function = unit.entry(entryOf.Public, "editCancel");

        end();
        function.exit();
    }
    
    public void editHelp(EditEvent _event)
    {
        final Function function = unit.entry(entryOf.Public, "editHelp");

		// Loads this dialog's help topic, then also forwards the event to the edit adapter from
		// the application context when one exists.
		HelpManager.loadTopic("kfw.dialog.terminalmanagescripts", null);

		EditAdapter ad = (EditAdapter)this.getEditAdapter(getAppContext());
		if (ad != null) {
			ad.editHelp(_event);
		}

        function.exit();
    }
    
    public void cleanup()
    {
        final Function function = unit.entry(entryOf.Public, "cleanup");

        // Teardown runs only while getComponent() returns a component; the panel is cleaned up
        // before the manager reference is dropped and the base class closes the window.
        if (getComponent() != null) {
            setVisible(false);

            scriptsPanel.cleanup();
            
            _adapter = null;

            super.cleanup();
            close();
        }
        function.exit();
    }

    public void actionPerformed(ActionEvent e)
    {
        final Function function = unit.entry(entryOf.Public, "actionPerformed");
        function.exit();
    }
    
    public void updateComponentFromState() {
        final Function function = unit.entry(entryOf.Public, "updateComponentFromState");
		
		//update script information
		scriptsPanel.updateComponentFromState();
		// The refresh comes after the state load, so the panel redraws with the values just
		// loaded.
		scriptsPanel.refresh();
		
		function.exit();
    }
    
    /**
     * Field initializers run before the constructor body; getStartupScript maps this text to an
     * empty string.
     */
    String _none = bundle.getString("TRM217");  

    public JPanel getClientPane() { return super.getClientPane(); }
    public Window getWindow() { return super.getWindow(); }
    /**
     * Returns "" when startupScript equals the TRM217 text, and startupScript as it is otherwise,
     * null included.
     */
    public String getStartupScript() { return _none.equals(startupScript) ? "" : startupScript ; }
}
