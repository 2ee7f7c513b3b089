package candle.fw.pres;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.resources.KfwBundle;
import candle.fw.util.SituationFormula;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DistributionHelper
{
   private static final String IBMCopyright = "\nLicensed Materials - Property of Example Co.\n" +
                                              "5724-C04\n" + 
                                              "Copyright Example Co. 2005 All Rights Reserved\n" + 
                                              "US Government Users Restricted Rights - Use, duplication or\n" + 
                                              "disclosure restricted by GSA ADP Schedule Contract with\n" + 
                                              "Example Co.\n";

  private  static Unit unit = null;

  static
  {
    unit = new Unit("DistributionHelper", "candle.fw.model", "%I");
  }


  /**
   * Checks every situation named in the formula, plus the alias situation, against the edited
   * situation's distribution. It asks the user before saving any dependent that must be widened.
   * Returns false only when the user refuses.
   */
  public static boolean CoordinateDistributions( PBasedModel  situationModel, JComponent parent )
                                                 throws IllegalStateException, NullPointerException
  {
        Function unitEntry = unit.entry(entryOf.Public, "CoordinateDistributions(PBasedModel,JComponent)");
        boolean allcoordinated = true;  // Return value: Hope and Pray for the Best!


        if (situationModel == null )
        {
            throw new NullPointerException("Situation Definition not provided.");
        }
        // A missing model is reported as a NullPointerException and a missing formula as an
        // IllegalStateException. Both are thrown before any cursor change or prompt.
        SituationFormula      formula = (SituationFormula) situationModel.getProperty("-17007b");

        if (formula == null )
        {
            throw new IllegalStateException("SituationFormula Object not found in Situation Definition.");
        }

        // Ok, we've got a Situation Definition with a SituationFormula.
        // ... Now lets see if there's a problem with Distribution
        
        Array          situationDistribution = (Array) situationModel.getProperty("-17005");

        // With no distribution on the edited situation there is nothing to propagate, and the
        // method returns true.
        if(situationDistribution != null)  // There is a Situation Distribution
        {
            String          situationName = (String) situationModel.getProperty("-1020", "* Unknown *");
            Array           sitNamesInFormula = formula.getEmbeddedSitNames();

            // Add Situation whose Alias Situation formula we're dealing with *IF* they aren't in list already
            String sitOfInterest = (String) situationModel.getProperty("-17020");
            // The alias situation is appended only if it is non-empty and not already in the
            // formula's names, so it is never checked twice.
            if (sitOfInterest != null && sitOfInterest.length() > 0 && !sitNamesInFormula.contains(sitOfInterest))
                      sitNamesInFormula.add(sitOfInterest);

            Array             needsCoordination = new Array();
            Enumeration       sitFormulaElements = sitNamesInFormula.elements();

            // The wait cursor shown here is cleared by the matching call after the loop. An
            // exception thrown in between would leave it showing.
            UIFeedbackMgr.setForegroundBusy(parent, true, true, false);  // True for SHOWING wait cursor.

            // Go through Situation Formula AND Determine ALL dependent Situations,
            // that MIGHT have to be changed...
            while( sitFormulaElements.hasMoreElements())
            {
                // A dependent whose definition can't be loaded comes back null, is skipped, and is
                // never counted as needing coordination.
                PBasedModel  dependentSit = SituationHelper.GetSituationDefinition( (String) sitFormulaElements.nextElement());

                // Situations that can't be loaded are skipped.
                if( dependentSit != null && distributionNeedsCoordination( situationDistribution, dependentSit))
                {
                    needsCoordination.add(dependentSit);
                }
            }

            UIFeedbackMgr.setForegroundBusy(parent, false, true, false);  // False for removing wait cursor.

            // The dialog is shown only when at least one dependent was changed in memory. If
            // nothing needs coordination the method returns true without prompting.
            if(needsCoordination.size() != 0)   // Uh OH! There are ones that need updating...
            {
                allcoordinated = false;  // Not Good yet...
                // WARN the user that there are problems!  Allow user to choose between
                // continuing and propogating the changes, or cancelling the operation.

               if(warnUserOfDistributionChange( parent, situationDistribution, needsCoordination, situationName ))
               {
                   // User has OK'd coordination.
                   // Try to save changed Situation 
                   UIFeedbackMgr.setForegroundBusy(parent, true, true, false);  // True for SHOWING wait cursor.

                   Enumeration needsCoordEnum = needsCoordination.elements();

                   while(needsCoordEnum.hasMoreElements())
                   {
                       // Each save is attempted on its own. A failed save is only traced, and
                       // allcoordinated is still set to true afterwards.
                       putSitAccessList((PBasedModel) needsCoordEnum.nextElement());
                   }

                   allcoordinated = true;   // ok!

                   UIFeedbackMgr.setForegroundBusy(parent, false, true, false);  // False for removing wait cursor.
               }
               else
               {
                   // Remove all Situations from the Cache:
                   Enumeration needsCoordEnum = needsCoordination.elements();

                   while(needsCoordEnum.hasMoreElements())
                   {
                      // On refusal the dependents loaded for this check are dropped from the
                      // situation cache by name. A later lookup then reloads them instead of
                      // returning copies whose distribution was changed in memory.
                      SituationHelper.RemoveFromCache((String) ((PBasedModel) needsCoordEnum.nextElement()).getProperty("-1020"));
                   }
               }
            }
        }

        return unitEntry.exitFunction(allcoordinated);
    }


  // Tests Distribution for *DEPENDENT* Situation Mismatch with Distribution for
  // Situation FORMULA Situation(s), and adds the missing entries to the
  // dependent Situation's distribution.
  //
  //   RETURNS:
  //      TRUE if the distribution of the dependent Situation was created or updated.
  //      FALSE if there's nothing that needs distribution updating.
  private static boolean distributionNeedsCoordination(Array situationDistribution, PBasedModel dependentSituationModel)
  {
        Function unitEntry = unit.entry(entryOf.Public, "distributionNeedsCoordination(Array,PBasedModel)");
        boolean hasChanges = false; // assume for now...

        String          dependentSituationName = (String) dependentSituationModel.getProperty("-1020", "* Unknown *");
        Object          value = null;

        // If there's something wrong, the entire block's caught
        // and the Situation is treated as needing no change.

        try
        {
               // 1. Ask whether there isn't already an existance
               // of a Distribution for this Situation.  If not
               // create the same distribution as the one provided.
               value = dependentSituationModel.getProperty("-17005");

   
                   if(value == null ) // No Distribution yet... oh OK!
                   {
                       Array newDepDistribution = new Array();
   
                       // The new Array is stored on the model before it is filled. The loop below
                       // adds to that same object, so the model sees every entry.
                       dependentSituationModel.putProperty("-17005", newDepDistribution);
   
                       // Now ovewite contents the only way we know how... by.. UGH.. Iteration!
                       Enumeration situationDistributionEnumerator = situationDistribution.elements();
   
                       while (situationDistributionEnumerator.hasMoreElements())
                       {
                           String value1 = (String) situationDistributionEnumerator.nextElement();
   
                           if(unitEntry.isTracing(classOf.Detail))
                           {
                              if( hasChanges )
                              {
                                 unitEntry.print("... adding: " + value1);
                              }
                              else
                              {
                                 unitEntry.print("Dependent Situation: " + dependentSituationName + " Distribution being Created:");
                                 unitEntry.print("... adding: " + value1);
                              }
                           }

                           newDepDistribution.add(value1);
                           // Every copied entry marks the dependent as changed. An empty source
                           // distribution therefore leaves an empty Array on the model and still
                           // returns false.
                           hasChanges = true;  // Important: Set this to true, indicating updates required.
                       }
                   }
                   else  // We had Distribution of some sort already
                   {
                        Array depDistribution = (Array) value;  // Mine! :-)

                        // What we're going to do next is just tack on the
                        // Situation Distributions iff there EXIST EXPLICIT
                        // problems.
                        //
                        // Scenarios:
                        //     1. Set Intersection (Situation Distribution, DepSitDistribution) == Situation Distribution
                        //     2. Set Intersection (Situation Distribution, DepSitDistribution) == Empty Set
                        //     3. Set Intersection (Situation Distribution, DepSitDistribution) is a MISSING (!)
                        //        subset of Situation Distribution)
                        //
                        //   If we always evaluated the union of these two Sets we would come up
                        //   with Situation Distribution. In cases 2 & 3 however the two sets
                        //   would be greater than that of Situation.  In case 1 they're the same.


                     // Enumerate Distribution managed Systems (that's right... it's a combination of managed systems
                     // AND/OR Managed System Lists.)
                     // This way it's possible to add Processing Agents AND Managed System Lists.
                     // The point being, that a situation executing on a Managed System may or may not be distributed
                     // to that Managed System, but instead the List that contains the Managed System.

                     Enumeration situationDistributionEnumerator = situationDistribution.elements();

                     // A distribution entry can name a managed system or a managed system list. An
                     // entry is added only if it isn't already present and no member of a named
                     // list is found.
                     while (situationDistributionEnumerator.hasMoreElements())
                     {
                         String situationDistributionManagedSystemName = (String) situationDistributionEnumerator.nextElement();
                         boolean situationDistributionManagedSystemIsInDependentSitDistribution = false; // Assume NOT...

                         // Try enumerating Dependent Distribution first
                         if (depDistribution.contains(situationDistributionManagedSystemName))
                             situationDistributionManagedSystemIsInDependentSitDistribution = true;

                         if (!situationDistributionManagedSystemIsInDependentSitDistribution)
                         {
                            // Ok, if the entry is a Managed System List
                            // then go looking through its members.

                            PBased nodeLibraryProperties = ManagedSystemListHelper.GetManagedSystemList(situationDistributionManagedSystemName);

                             if (nodeLibraryProperties != null)
                             {
                                 Array contents = (Array) nodeLibraryProperties.getProperty("-1043");

                                 if (contents != null && contents.size() > 0)
                                 {
                                     Enumeration e = contents.elements();

                                     while (!situationDistributionManagedSystemIsInDependentSitDistribution && e.hasMoreElements())
                                     {
                                         // List members are read as PBased objects, and their name
                                         // is taken from the same property used for situation
                                         // names.
                                         String daName = (String) ((PBased) e.nextElement()).getProperty("-1020");

                                         // A list entry counts as covered when any of its members'
                                         // names already appears in the dependent situation's
                                         // distribution. Only the first hit matters, because the
                                         // loop condition stops at it.
                                         if (depDistribution.contains(daName))  // A member of the list is already in the Dependent Situation Distribution
                                         {
                                             situationDistributionManagedSystemIsInDependentSitDistribution = true;
                                         }
                                     }
                                 }
                             }
                         }

                         // Yes, Ok, if we STILL don't have it... Add the node to the dependent situations distribution!
                         if (!situationDistributionManagedSystemIsInDependentSitDistribution)
                         {
                             if(unitEntry.isTracing(classOf.Detail))
                             {
                                 if( hasChanges )
                                 {
                                     unitEntry.print("... adding: " + situationDistributionManagedSystemName);
                                 }
                                 else
                                 {
                                    unitEntry.print("Dependent Situation: " + dependentSituationName + " Distribution being updated:");
                                    unitEntry.print("... adding: " + situationDistributionManagedSystemName);
                                 }
                             }

                             depDistribution.add(situationDistributionManagedSystemName);
                             hasChanges = true;
                         }
                     } // while
                   }
       }
       catch (Exception e) // Don't catch Throwable!!!!
       {
             if (unitEntry.isTracing(classOf.Error))
                 unitEntry.print("Caught Exception while trying to determine distribution change need for: " + dependentSituationName +
                                  ", Exception: " + e);
             e.printStackTrace();
       }

       return unitEntry.exitFunction(hasChanges);
  }


  /**
   * Shows a modal warning that lists the dependent situations and the distribution to be
   * propagated. It returns true only if the user picks OK.
   */
  private static boolean warnUserOfDistributionChange( JComponent  parent,
                                                       Array       situationDistribution,
                                                       Array       dependentSituationList,
                                                       String      situationName )
  {
        Function unitEntry = unit.entry(entryOf.Public, "warnUserOfDistributionCHange(JComponent,Array,Array,String)");

        Bundle kfwresources    = KfwBundle.getBundle();
        ResourceBundle  depSitBundle = ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" );

        Font            font = new Font("Dialog", Font.PLAIN, 12);

        String dependentSitTitle = kfwresources.getString("KFWc0212");
        String sitDistribTitle   = kfwresources.getString("KFWc0211");
        String topMsg            = depSitBundle.getString("PANEL_SIT_REDIST_TOPMSG_TEXT");
        String botMsg            = depSitBundle.getString("PANEL_SIT_REDIST_BOTMSG_TEXT");

        StringBuffer titleStrBuf = new StringBuffer(kfwresources.getString("KFWc0210"));
        titleStrBuf.append("                        ");  // Just to make sure we hit the edge of screen!

          BorderLayout     bl1 = new BorderLayout();
          bl1.setVgap(10);
          JPanel           bottomPanel = new JPanel(bl1);
          Border           eb, tb;
          IgnoreSelectRenderer renderer = new IgnoreSelectRenderer();

          // Setup Panel Listing Dependant Situations
          JPanel                dependentSituationsPanel = new JPanel(new BorderLayout());
          eb = BorderFactory.createEtchedBorder();
          tb = BorderFactory.createTitledBorder(eb, dependentSitTitle, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, font, Colors.borderTextForeground());
          dependentSituationsPanel.setBorder(tb);

          DefaultListModel dependentSituationsListModel = new DefaultListModel();
          JList            dependentSituationsList = new JList(dependentSituationsListModel);

          dependentSituationsList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
          dependentSituationsList.setCellRenderer(renderer);

          Enumeration e = dependentSituationList.elements();

          while (e.hasMoreElements())
          {
              String sitName = (String) ((PBased) e.nextElement()).getProperty("-1020");

              // Repeated names are shown once in each list.
              if (!dependentSituationsListModel.contains(sitName))
                  dependentSituationsListModel.addElement(sitName);
          }


          // Setup Panel Listing of Distribution of Formula Situations
          JPanel           sitDistributionPanel = new JPanel(new BorderLayout());
          eb = BorderFactory.createEtchedBorder();
          tb = BorderFactory.createTitledBorder(eb, sitDistribTitle, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, font, Colors.borderTextForeground());
          sitDistributionPanel.setBorder(tb);

          DefaultListModel sitDistribtionListModel = new DefaultListModel();
          JList            sitDistributionList = new JList(sitDistribtionListModel);
          sitDistributionList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
          sitDistributionList.setCellRenderer(renderer);

          e = situationDistribution.elements();

          while (e.hasMoreElements())
          {
              String phndlName = (String) e.nextElement();

              if (!sitDistribtionListModel.contains(phndlName))
                  sitDistribtionListModel.addElement(phndlName);
          }

          // Both lists show the same number of rows
          dependentSituationsList.setVisibleRowCount(10);
          // The second list copies the first list's row count, so both lists report the same
          // preferred height.
          sitDistributionList.setVisibleRowCount(dependentSituationsList.getVisibleRowCount());

          // set the Managed Systems Component size.
          Dimension dep = dependentSituationsList.getPreferredScrollableViewportSize();
          Dimension  sd = sitDistributionList.getPreferredScrollableViewportSize();

          // Go with the widest
          if (dep.width < sd.width)
              dep.width = sd.width;

          // The extra 40 pixels are added after the two widths are compared, so both scroll panes
          // get the same widened size.
          dep.width+=40;

          JScrollPane  sp = new JScrollPane(dependentSituationsList);
          sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
          sp.getViewport().setPreferredSize(dep);
          dependentSituationsPanel.add(sp, BorderLayout.CENTER);

          sp = new JScrollPane(sitDistributionList);
          sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
          sp.setPreferredSize(dep);
          sitDistributionPanel.add(sp, BorderLayout.CENTER);

          // Ok Lay them out.
          bl1 = new BorderLayout();
          // Put some padding in ...
          bl1.setHgap(4);
          JPanel lists = new JPanel(bl1);
          lists.add(dependentSituationsPanel, BorderLayout.WEST);
          lists.add(sitDistributionPanel, BorderLayout.EAST);

          // Need to get font info for this text area from fontMetrics because we can't cobble it from
          // something unreliable like screen resolution.
          JTextArea topTA = new JTextArea();
          topTA.setBackground(bottomPanel.getBackground());
          topTA.setLineWrap(true);
          topTA.setWrapStyleWord(true);
          topTA.setFont(font);
          FontMetrics fm      = topTA.getFontMetrics(font);
          int         mw      = fm.stringWidth("W");
          // The text areas are sized from the width of "W" in the dialog font rather than from
          // screen resolution. For example, a list width of 200 pixels with "W" 11 pixels wide
          // gives 400 / 11 = 36 columns.
          int         colSize = dep.width*2 / mw;

          topTA.setText(topMsg);
          topTA.setColumns(colSize);

          JTextArea botTA = new JTextArea();
          botTA.setBackground(bottomPanel.getBackground());
          botTA.setLineWrap(true);
          botTA.setWrapStyleWord(true);
          botTA.setText(botMsg);
          botTA.setFont(font);
          botTA.setColumns(colSize);

          bottomPanel.add(topTA, BorderLayout.NORTH);
          bottomPanel.add(lists, BorderLayout.CENTER);
          bottomPanel.add(botTA, BorderLayout.SOUTH);

          JButton helpButton = new JButton(new String(ResString.getString("HELP")));

          helpButton.addActionListener(new ActionListener()
          {
                  public void actionPerformed(ActionEvent ae)
                  {
                       HelpManager.loadTopic("kfw.dialog.distributionchange", null);
                  }
          });
          Object[] options = { new String(ResString.getString("OK")), new String(ResString.getString("CANCEL")), helpButton };

          int userChoiceIdx = JOptionPane.showOptionDialog( parent,
                    bottomPanel,
                    titleStrBuf.toString(),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,     //don't use a custom Icon
                    options,  //the titles of buttons
                    null );

          // The options array puts the OK string at index 0, which equals JOptionPane.OK_OPTION.
          // Cancel (index 1) and closing the window (CLOSED_OPTION, -1) both count as a refusal.
          // The help button is a component rather than a plain option, so pressing it opens help
          // without ending the dialog.
          boolean result = (userChoiceIdx == JOptionPane.OK_OPTION);

          if(unitEntry.isTracing(classOf.Detail))
          {
              unitEntry.print("User warning of Distribution Change required for dependents of: " + situationName);
              unitEntry.print("User has responded : " + (result ? "'OK'" : "'Cancel'") + " to redistribution prompt.");
          }

          // The list models are emptied after the dialog closes. They are used only inside this
          // method.
          dependentSituationsListModel.clear();
          sitDistribtionListModel.clear();

          return unitEntry.exitFunction(result);
  }


  /**
   * Saves one modified situation definition through a SITUATION request. It returns false and
   * traces the error if building or executing the request throws.
   */
  private static boolean putSitAccessList( PBasedModel modifiedSituationModel )
  {
        Function unitEntry = unit.entry(entryOf.Public, "putSitDef(PBasedModel)");
        boolean result = false;

        String situationName = (String) modifiedSituationModel.getProperty("-1020");

        try
        {

            PBasedRequest request = null;

            request = RequestFactory.makeRequest("SITUATION",
                                                 1,
                                                 "",
                                                 situationName);

            // The request carries the modified model itself, with the fixed constraint value 3 set
            // before execution.
            request.putConstraint("-2031", new Integer(3));

            request.setObject(modifiedSituationModel);
            request.execute();
            result = true;
        }
        catch (Exception e)
        {
            if(unitEntry.isTracing(classOf.Error))
            {
               unitEntry.print("Exception while Saving Situation " + situationName);
               unitEntry.print(e.toString());
            }
        }
        finally
        {
            if(unitEntry.isTracing(classOf.Detail))
            {
               unitEntry.print("Attempt to save Situation Definition for Situation: " + situationName + ", was: " + (result ? "Successful" : "Failed"));
            }
        }

        return unitEntry.exitFunction(result);
    }

    // Renders list cells without selection highlighting.
    private static class IgnoreSelectRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(
                                   JList list,
                                   Object value,       // value to display
                                   int index,          // cell index
                                   boolean isSelected, // is the cell selected
                                   boolean cellHasFocus)    // the list and the cell have the focus
        {
           // The superclass still builds the cell; only the colours are reset to the list's own
           // colours, so selected rows look the same as the rest.
           Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
           renderer.setForeground(list.getForeground());
           renderer.setBackground(list.getBackground());
           return renderer;
        }
    }
 }
