package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Purpose: Subclasses of this type of JPanel are to be the components for settings dialogs.
 * 
 *      SettingsPanel defines the update methods to be overridden by its subclasses.
 *      It holds the edit definition, the state and the title of the panel.
 */

public abstract class SettingsPanel extends JPanel {

  /**
  * Storage for my unit of code
  */
  static Unit unit = null;

  /**
  * The definition of the information contained in the editable state.
  */
  protected MutablePBased editDef;


  /**
  * The state for the object this SettingsPanel represents.
  */
  protected PBasedModel state;


  /**
  * Title of this panel, if known.
  */
  protected String title;
  
  
  static {
  	// Get my unique unit for safe and speedy tracing..
    unit =  new Unit("SettingsPanel","candle.fw.pres.dialogs","1.1");	
	
  }


  /**
  * Constructors
  */
  public SettingsPanel() {
  	Function function = null;
  	// Abstract base for settings panels; subclasses override the two update hooks, which do
  	// nothing here.
  	function = unit.entry(entryOf.Public,"SettingsPanel()");
  	function.exit();
  }


  /**
  * Helper utility for placing a component in a grid bag layout
  */
  public static void add(JPanel aPanel, Component aComponent,
    GridBagLayout aLayout, GridBagConstraints aConstaints,
    int x, int y, int w, int h) {
    // Helper that sets the grid position and span on the shared constraints object, then registers
    // it with the layout.
    Function function = null;
    function = unit.entry(entryOf.Public,"add(JPanel,Component,GridBagLayout,GridBagConstraints,...)");
    // The same constraints object is changed in place, so values set by one call remain for the
    // next caller that reuses it.
    aConstaints.gridx = x;
    aConstaints.gridy = y;
    aConstaints.gridwidth = w;
    aConstaints.gridheight = h;
    // Constraints are registered with the layout even when the panel is null; only the add is
    // skipped and an error traced.
    aLayout.setConstraints(aComponent, aConstaints);
    if (aPanel != null)
      aPanel.add(aComponent);
    else
      if (function.isTracing(classOf.Error)) {
        function.print("Error: A component can not be added to a null panel.");
      }
    function.exit();
  }


  /**
  * Update this panel; used to copy from state to component
  */
  protected void updateComponentFromState() { 
  }


  /**
  * Update the state. Used to take updated info contents from component
  */
  protected void updateStateFromComponent() { 
  }

  /**
  * Set edit definition
  */
  public void setEditDef(MutablePBased _editDef) {
    this.editDef = _editDef;
  }


  /**
  * Set state for this editable component
  */
  public void setState(PBasedModel _state) {
    this.state = _state;
  }


  /**
  * Set the title for this settings panel if a known title is available.
  */
  public void setTitle(String aTitle) {
    this.title = aTitle;
  }
  
  
  /**
  * Get the current state
  */
  public PBasedModel getState() {return this.state;}
  
  
  /**
  * Access the title for this settings panel if a known title was set.
  */
  public String getTitle() {return this.title;}
  
  
  /**
  * Get the "editable" definition
  */
  public MutablePBased getEditDef() {return this.editDef;}
  
  
  
}
