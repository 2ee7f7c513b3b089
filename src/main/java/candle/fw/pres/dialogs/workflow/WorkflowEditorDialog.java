/*
 * A modal editor for the server's policies: the left side holds a name-sorted policy list with
 * New, Copy, Delete and Refresh buttons, and the right side holds the loaded policy form.
 * Selecting a policy makes valueChanged call showPolicy, which copies the policy's properties into
 * a new data pool, shows them in the form and works out whether the policy may be changed. New and
 * Copy show an unsaved property set instead. OK and Apply call savePolicy, which reads the form
 * back through the same pool and sends a save request. The pool, isNew and readOnly are shared
 * state that only showPolicy sets, so a policy must be shown before it can be saved.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.help.KfwHelpIds;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.EditButtonPanel;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * The workflow (policy) editor: the policies the server holds, listed by name,
 * and the details and activities of the one selected (see
 * WorkflowEditorPanelHandler). Users with KFW/POLICY/*&#47;MODIFY create, copy,
 * change and delete policies; others only view them. The dialog is modal and
 * shows itself when it is made.
 *
 * Requests: POLICY 16900 restores (0) the list of all policies, saves (1) one
 * policy under its name and removes (2) it.
 */
public class WorkflowEditorDialog extends DialogAdapter
   implements ActionListener, ListSelectionListener
{
   static Unit unit = new Unit("WorkflowEditorDialog", "candle.fw.pres.dialogs.workflow", "1.0");

   /**
    * The target that all three POLICY requests share, passed as the third argument of every
    * makeRequest call.
    */
   private static final String POLICIES = "16900";

   /** The properties of a policy that the form shows. */
   private static final String[] KEYS = { "16941", "16945", "16938", "16931", "16932", "16934",
                                          "16946", WorkflowEditorPanelHandler.ACTIVITIES };

   private final Bundle bundle = KfwBundle.getBundle();
   private CPanel panel;
   private JList policyList;
   private DefaultListModel policies = new DefaultListModel();
   private JButton newButton;
   private JButton copyButton;
   private JButton deleteButton;
   private JButton refreshButton;
   /**
    * Replaced on each showPolicy call; its initial values come from the policy shown, and its
    * current values are what the form returns on getData.
    */
   private PBasedPanelDataPool pool;
   /**
    * True only for a policy made by New or Copy and not yet saved; only such a policy has an
    * editable name and gets the duplicate-name check.
    */
   private boolean isNew;
   /**
    * Set by showPolicy; while it is true, savePolicy reports success without sending anything.
    */
   private boolean readOnly;
   /**
    * Read once when the dialog is built; this decides whether New, Copy, Delete and any editing
    * are offered.
    */
   private final boolean mayModify;

   public WorkflowEditorDialog(Frame parent, PBased policy, String title, Workspace workspace)
   {
      this(parent, policy, title, workspace, null, null);
   }

   /**
    * Opens the editor on the policy named (or else on the policy given), as far
    * as its version lets this editor edit it.
    */
   public WorkflowEditorDialog(Frame parent, PBased policy, String title, Workspace workspace,
                               String policyName, String policyVersion)
   {
      super(parent, true, EditButtonPanel.OK_CANCEL_APPLY_HELP, true);
      Function f = unit.entry(entryOf.Public, "WorkflowEditorDialog(Frame,PBased,String,Workspace,String,String)");

      setTitle(title != null ? title : bundle.getString("KFWz003304"));
      mayModify = UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/MODIFY");

      panel = bundle.getPanel("panels/workfloweditorpanel.ser", false);
      if (panel == null)
      {
         if (f.isTracing(classOf.Error))
            f.print("Error: the workflow editor panel was not loaded");
         throw new FailedOperationException();
      }

      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      // All four tool buttons start disabled in addTool. New is enabled here only with the modify
      // permission, Refresh by loadPolicies, and Copy and Delete by showPolicy.
      newButton = addTool(toolBar, "KFWwfb001");
      copyButton = addTool(toolBar, "KFWwfb002");
      deleteButton = addTool(toolBar, "KFWwfb003");
      refreshButton = addTool(toolBar, "KFWwfb006");
      newButton.setEnabled(mayModify);

      // With single selection, getSelectedValue names the one policy that valueChanged, Copy,
      // Delete and Refresh act on.
      policyList = new JList(policies);
      policyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      policyList.addListSelectionListener(this);
      JPanel listPane = new JPanel(new BorderLayout());
      listPane.add(toolBar, BorderLayout.NORTH);
      JScrollPane scroller = new JScrollPane(policyList);
      scroller.setPreferredSize(new Dimension(200, 300));
      listPane.add(scroller, BorderLayout.CENTER);

      getClientPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPane, panel), BorderLayout.CENTER);

      // When only a policy object is given, it is found in the list by its name property.
      if (policyName == null && policy != null)
         policyName = (String) policy.getProperty("16941");
      // A match in the list selects it, which fires valueChanged and shows the policy. With no
      // match the form is still filled, empty and read-only, by showPolicy(null, false).
      loadPolicies(policyName);
      if (policyList.getSelectedIndex() < 0)
         showPolicy(null, false);
      // A version the editor cannot edit only adds a status message here; each policy's own
      // version decides in showPolicy whether it is read-only.
      if (policyVersion != null && !WorkflowEditorPanelHandler.okToEdit(policyVersion))
         setStatus(bundle.getString("KFWwfdt00q"));

      getWindow().pack();
      Dimension screen = dialog.getToolkit().getScreenSize();
      Dimension size = getWindow().getSize();
      // Centres the dialog: a 1280x1024 screen and a 600x400 dialog give the location (340, 312).
      dialog.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
      f.exit();
      run();
   }

   /**
    * Each tool button gets its label from ResString, reports to actionPerformed, and starts
    * disabled.
    */
   private JButton addTool(JToolBar toolBar, String key)
   {
      JButton button = new JButton(ResString.getString(key));
      button.addActionListener(this);
      button.setEnabled(false);
      toolBar.add(button);
      return button;
   }

   /**
    * Lists the policies of the server by name and selects the one named.
    */
   void loadPolicies(String select)
   {
      Function f = unit.entry(entryOf.Private, "loadPolicies(String)");
      // The list is cleared before the request, so a failed request leaves it empty; the failure
      // is only traced.
      policies.clear();
      try
      {
         PBasedRequest request = RequestFactory.makeRequest("POLICY", 0, POLICIES, "");
         request.execute();
         Sequence result = (Sequence) request.getResult();
         for (Enumeration e = result.elements(); e.hasMoreElements();)
         {
            PolicyItem item = new PolicyItem((PBased) e.nextElement());
            // Inserts each policy in name order using case-sensitive compareTo. For example,
            // inserting "Beta" into ["Alpha", "beta"] passes "Alpha", stops at "beta" (lowercase
            // sorts after uppercase) and gives ["Alpha", "Beta", "beta"].
            int at = 0;
            while (at < policies.size() && policies.elementAt(at).toString().compareTo(item.toString()) < 0)
               at++;
            policies.insertElementAt(item, at);
         }
         request.cleanup();
      }
      catch (Exception e)
      {
         if (f.isTracing(classOf.Error))
            f.print("EXCEPTION: Retrieving the policies: " + e);
      }
      // Refresh is enabled whether or not the request succeeded.
      refreshButton.setEnabled(true);
      // There is no break, so with duplicate names the last match is selected. A null name matches
      // nothing and leaves no selection. Each selection fires valueChanged and so showPolicy.
      for (int i = 0; i < policies.size(); i++)
      {
         if (policies.elementAt(i).toString().equals(select))
            policyList.setSelectedIndex(i);
      }
      f.exit();
   }

   /**
    * Shows the policy in the form; a new one gets a name, the others keep theirs.
    */
   void showPolicy(PBased policy, boolean asNew)
   {
      Function f = unit.entry(entryOf.Private, "showPolicy(PBased,boolean)");
      isNew = asNew;
      // A fresh pool keeps values of the policy shown before from carrying over. KEYS also covers
      // the activities list.
      pool = new PBasedPanelDataPool();
      for (int i = 0; i < KEYS.length; i++)
         pool.setInitialValue(KEYS[i], policy == null ? null : policy.getProperty(KEYS[i]));
      String version = (String) pool.getInitialValue("16938");
      // The form is read-only with no policy, without the modify permission, or for a version
      // okToEdit rejects. Example: "611" is above VERSION "610" and so read-only, while a missing
      // version stays editable.
      readOnly = policy == null || !mayModify
                 || (version != null && !WorkflowEditorPanelHandler.okToEdit(version));
      // The flag goes in before setData so the form can read it when it fills itself.
      pool.setInitialValue(WorkflowEditorPanelHandler.READ_ONLY, Boolean.valueOf(readOnly));
      panel.setData(pool);
      // Current values start equal to the initial ones, so fields the user leaves alone are saved
      // unchanged.
      pool.setCurrentValuesFromInitial();

      ((JTextComponent) panel.getComponent("POLICY_NAME")).setEditable(isNew && !readOnly);
      ((JTextComponent) panel.getComponent("POLICY_DESCRIPTION")).setEditable(!readOnly);
      buttonPanel.setEnabled(EditButtonPanel.OKAY | EditButtonPanel.APPLY, !readOnly);
      // Copy and Delete need a saved policy shown, not a new or empty one.
      boolean selected = policy != null && !isNew;
      copyButton.setEnabled(mayModify && selected);
      deleteButton.setEnabled(mayModify && selected);
      f.exit();
   }

   /**
    * Saves the policy shown. Returns false, after telling the user why, when
    * it has no name, a new one has the name of another, or the server fails.
    */
   boolean savePolicy()
   {
      Function f = unit.entry(entryOf.Private, "savePolicy()");
      if (readOnly)
         return f.exitFunction(true);
      // Pulls the form's values into the pool's current values before they are read.
      panel.getData();
      String name = (String) pool.getCurrentValue("16941");
      // Trims the name, so "  Nightly " is saved as "Nightly". A null or blank name is refused.
      name = (name == null) ? "" : name.trim();
      if (name.length() == 0)
      {
         error("KFWwfmsg028", "KFWwf010");
         return f.exitFunction(false);
      }
      // An exact, case-sensitive match against the loaded list. Existing policies skip this check
      // because they save under their own name.
      if (isNew && find(name) >= 0)
      {
         error("KFWwfmsg02a", "KFWwf010");
         return f.exitFunction(false);
      }

      PropertySet policy = new PropertySet();
      for (int i = 0; i < KEYS.length; i++)
         policy.putProperty(KEYS[i], pool.getCurrentValue(KEYS[i]));
      // The trimmed name replaces the form's value, and the version is stamped with this editor's,
      // so every saved policy stays editable here.
      policy.putProperty("16941", name);
      policy.putProperty("16938", WorkflowEditorPanelHandler.VERSION);
      if (!request(1, name, policy))
      {
         error("KFWwfdt00h", "KFWwfdt00h");
         return f.exitFunction(false);
      }
      // The reload selects the saved name, which shows it again with isNew false.
      loadPolicies(name);
      return f.exitFunction(true);
   }

   /**
    * Asks, then deletes the policy selected.
    */
   void deletePolicy()
   {
      Function f = unit.entry(entryOf.Private, "deletePolicy()");
      Object item = policyList.getSelectedValue();
      // The confirmation shows the policy's name as its message; anything but Yes leaves the
      // policy in place.
      if (item != null
          && JOptionPane.showConfirmDialog(dialog, item.toString(), bundle.getString("KFWwfdt00i"),
                                           JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      {
         if (request(2, item.toString(), null))
         {
            // After a reload with no selection, no event shows a policy, so the empty read-only
            // form is set here.
            loadPolicies(null);
            showPolicy(null, false);
         }
         else
            error("KFWwfdt00j", "KFWwfdt00j");
      }
      f.exit();
   }

   /**
    * Reports only whether execute and cleanup threw. The policy object is attached only for the
    * save (operation 1).
    */
   private boolean request(int operation, String name, PBased policy)
   {
      Function f = unit.entry(entryOf.Private, "request(int,String,PBased)");
      try
      {
         PBasedRequest request = RequestFactory.makeRequest("POLICY", operation, POLICIES, name);
         if (policy != null)
            request.setObject(policy);
         request.execute();
         request.cleanup();
         return f.exitFunction(true);
      }
      catch (Exception e)
      {
         if (f.isTracing(classOf.Error))
            f.print("EXCEPTION: POLICY request " + operation + " for " + name + ": " + e);
         return f.exitFunction(false);
      }
   }

   /**
    * A linear, exact-name search that returns -1 when the name is absent.
    */
   private int find(String name)
   {
      for (int i = 0; i < policies.size(); i++)
      {
         if (policies.elementAt(i).toString().equals(name))
            return i;
      }
      return -1;
   }

   /**
    * Reads both the title and the message text from the bundle by key.
    */
   private void error(String titleKey, String textKey)
   {
      JOptionPane.showMessageDialog(dialog, bundle.getString(textKey), bundle.getString(titleKey),
                                    JOptionPane.ERROR_MESSAGE);
   }

   public void valueChanged(ListSelectionEvent e)
   {
      // Skips adjusting events. A cleared selection (as after New or Copy) leaves the form as it
      // is, so the new policy stays shown.
      if (e.getValueIsAdjusting())
         return;
      PolicyItem item = (PolicyItem) policyList.getSelectedValue();
      if (item != null)
         showPolicy(item.policy, false);
   }

   public void actionPerformed(ActionEvent e)
   {
      Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
      Object source = e.getSource();
      if (source == newButton || source == copyButton)
      {
         // New starts from an empty set and Copy from a set built from the selected policy. Both
         // get a blank name the user must fill and the editor's version, so showPolicy does not
         // make them read-only.
         PropertySet policy = new PropertySet();
         PolicyItem item = (PolicyItem) policyList.getSelectedValue();
         if (source == copyButton && item != null)
            policy = new PropertySet(item.policy);
         policy.putProperty("16941", "");
         policy.putProperty("16938", WorkflowEditorPanelHandler.VERSION);
         policyList.clearSelection();
         showPolicy(policy, true);
      }
      else if (source == deleteButton)
         deletePolicy();
      else if (source == refreshButton)
      {
         PolicyItem item = (PolicyItem) policyList.getSelectedValue();
         // Refresh reselects the policy shown by its name.
         loadPolicies(item == null ? null : item.toString());
      }
      f.exit();
   }

   public void editOK(EditEvent e)
   {
      // OK closes the dialog only when the save succeeded.
      if (savePolicy())
         editCancel(e);
   }

   public void editApply(EditEvent e)
   {
      savePolicy();
   }

   public void editCancel(EditEvent e)
   {
      end();
      close();
   }

   public void editHelp(EditEvent e)
   {
      HelpManager.loadTopic(KfwHelpIds.DIALOG_WORKFLOW_EDITOR, null);
   }

   /**
    * Unhooks the list listener and releases the form and pool before the dialog's own cleanup.
    */
   public void cleanup()
   {
      policyList.removeListSelectionListener(this);
      if (panel != null)
         panel.cleanup();
      panel = null;
      pool = null;
      super.cleanup();
   }

   /**
    * A policy of the list, shown by its name.
    */
   private static class PolicyItem
   {
      /**
       * The policy as the server returned it. Its toString drives sorting, name matching and
       * display in the list.
       */
      final PBased policy;

      PolicyItem(PBased policy)
      {
         this.policy = policy;
      }

      public String toString()
      {
         Object name = policy.getProperty("16941");
         // A policy with no name shows as "" and sorts first.
         return name == null ? "" : name.toString();
      }
   }
}
