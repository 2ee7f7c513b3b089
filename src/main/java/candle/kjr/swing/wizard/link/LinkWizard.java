/*
 * Runs a modal, four-slide wizard (choose, name, target, context) in a CardLayout. The link being
 * edited lives in the link field, which the slides read and replace. Each slide's enter loads from
 * it and its leave writes back, and show() always leaves the old slide before entering the new
 * one. Slides fire change events that re-evaluate Back, Next and Finish. Finish removes, adds or
 * replaces the link in the workplace. Finish, Cancel and window closing all go through close(),
 * which releases the target and context slides before disposing.
 */
package candle.kjr.swing.wizard.link;

import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The wizard that defines the links of a link source: it chooses a new link
 * or one of the source's links (which it may delete), names it, chooses its
 * target with the source's target selector panel, assigns its symbols and
 * target properties with the link's editor panels, and adds or replaces the
 * link in the workplace.
 */
public class LinkWizard extends JDialog
{
   static Unit unit = new Unit("LinkWizard", "candle.kjr.swing.wizard.link", "1.0");

   private static final ResourceBundle text = ResourceBundle.getBundle("candle.kjr.swing.text");

   private WorkplacePeer workplace;
   private LinkSourcePeer source;
   private LinkPeer link;
   /**
    * True only after ChooseSlide made the link with makeLink, so finish adds it instead of
    * replacing it; a link passed in keeps it false.
    */
   private boolean isNew;

   private Slide[] slides;
   /**
    * Index of the shown slide; -1 before the first show, so show() has no slide to leave.
    */
   private int current;
   private CardLayout cardLayout = new CardLayout();
   private JPanel cards = new JPanel(cardLayout);
   private JLabel title = new JLabel();
   private JButton back = new JButton(text.getString("BACK"));
   private JButton next = new JButton(text.getString("NEXT"));
   private JButton finish = new JButton(text.getString("FINISH"));
   private JButton cancel = new JButton(text.getString("CANCEL"));
   private ChooseSlide chooseSlide;
   private LinkTargetSlide targetSlide;

   /**
    * Makes the (modal) wizard for the links of source; with a link, the
    * wizard changes that link.
    */
   public LinkWizard(Container parent, WorkplacePeer workplace, LinkSourcePeer source,
                     LinkPeer link, Applet applet)
   {
      // Modal and owned by the frame that contains parent.
      super(JOptionPane.getFrameForComponent(parent), true);
      Function f = unit.entry(entryOf.Public, "LinkWizard(Container,WorkplacePeer,LinkSourcePeer,LinkPeer,Applet)");
      this.workplace = workplace;
      this.source = source;
      this.link = link;
      setSize(720, 520);
      setLocationRelativeTo(parent);
      // Closing is handled by the windowClosing listener below, so it also passes through close().
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      chooseSlide = new ChooseSlide();
      targetSlide = new LinkTargetSlide(text.getString("TARGET_LINK"), this);
      // The order matters, because syncButtons, finish and close refer to slides 0, 2 and 3 by
      // index.
      slides = new Slide[] {chooseSlide, new NameSlide(), targetSlide, new ContextSlide()};
      ChangeListener sync = new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            syncButtons();
         }
      };
      for (int i = 0; i < slides.length; i++)
      {
         slides[i].addChangeListener(sync);
         // Each card is named by its slide index, as show() expects.
         cards.add(slides[i], String.valueOf(i));
      }

      back.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            show(current - 1);
         }
      });
      next.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            show(current + 1);
         }
      });
      finish.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            finish();
         }
      });
      cancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            close();
         }
      });
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            close();
         }
      });

      title.setFont(title.getFont().deriveFont(Font.BOLD));
      title.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(back);
      buttons.add(next);
      buttons.add(finish);
      buttons.add(cancel);
      cards.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
      getContentPane().add(title, BorderLayout.NORTH);
      getContentPane().add(cards, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);

      // A link to change skips the choice of the link.
      current = -1;
      // With a link passed in, the wizard starts at the name slide. ChooseSlide is then never
      // entered, so isUsed stays false and Back stays off on slide 1. isNew also stays false, so
      // finish replaces the link.
      show(link == null ? 0 : 1);
      f.exit();
   }

   WorkplacePeer getWorkplace()
   {
      return workplace;
   }

   LinkSourcePeer getSource()
   {
      return source;
   }

   LinkPeer getLink()
   {
      return link;
   }

   private void show(int index)
   {
      // Leaving first saves the shown slide's edits into link before the next slide reads it.
      if (current >= 0)
         slides[current].leave();
      current = index;
      slides[current].enter();
      title.setText(slides[current].getTitle());
      cardLayout.show(cards, String.valueOf(current));
      syncButtons();
   }

   private void syncButtons()
   {
      boolean complete = slides[current].isComplete();
      // Deleting counts only on the choose slide; there, Finish removes the chosen link.
      boolean deleting = current == 0 && chooseSlide.isDeleting();
      // Back reaches slide 0 only if ChooseSlide was entered; otherwise it is enabled from slide 2
      // on.
      back.setEnabled(current > (chooseSlide.isUsed() ? 0 : 1));
      // Next is off on the last slide, index 3, and while a delete is marked.
      next.setEnabled(complete && !deleting && current < slides.length - 1);
      // A link can be stored once it has a name and a target; the symbols are optional.
      finish.setEnabled(deleting || (complete && current >= 2 && link != null
         && link.getTargetId() != null && link.getName() != null && link.getName().length() > 0));
   }

   private void finish()
   {
      Function f = unit.entry(entryOf.Private, "finish()");
      int status;
      // Writes the shown slide's edits into link before it is stored.
      slides[current].leave();
      if (current == 0)
         status = workplace.removeLink(chooseSlide.getChosenLink());
      else if (isNew)
      {
         link.setSourceId(source.getId());
         // The id is whole seconds since the epoch, cast to int.
         link.setId((int) (System.currentTimeMillis() / 1000));
         status = workplace.addLink(link);
      }
      else
         status = workplace.replaceLink(link);
      // The workplace's status is only traced here.
      if (f.isTracing(classOf.Detail))
         f.print("link stored, status " + status);
      close();
      f.exit();
   }

   private void close()
   {
      // Runs whether or not these slides were ever entered.
      targetSlide.cleanup();
      ((ContextSlide) slides[3]).cleanup();
      setVisible(false);
      dispose();
   }

   /**
    * Offers a new link and the links of the source, and deleting one of those.
    */
   private class ChooseSlide extends Slide
   {
      private JList list;
      private JCheckBox delete = new JCheckBox(text.getString("DELETE_LINK"));
      /**
       * Set on the first enter; it decides whether Back may return to slide 0.
       */
      private boolean used;

      ChooseSlide()
      {
         super(text.getString("CHOOSE_LINK"));
         setLayout(new BorderLayout(0, 6));
         add(delete, BorderLayout.SOUTH);
         delete.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               requestSync();
            }
         });
      }

      public void enter()
      {
         used = true;
         // The list is built once, so coming back keeps its selection.
         if (list != null)
            return;
         list = workplace.getLinkList(source);
         // The new-link entry sits at index 0, so an index above 0 always means an existing link.
         workplace.insertElementAt(list, text.getString("NEW_LINK"), 0);
         list.setSelectedIndex(0);
         list.addListSelectionListener(new ListSelectionListener()
         {
            public void valueChanged(ListSelectionEvent e)
            {
               // Delete is offered only for an existing link, and it is unmarked when the new-link
               // entry is chosen.
               delete.setEnabled(list.getSelectedIndex() > 0);
               if (list.getSelectedIndex() <= 0)
                  delete.setSelected(false);
               requestSync();
            }
         });
         delete.setEnabled(false);
         add(new JScrollPane(list), BorderLayout.CENTER);
      }

      public void leave()
      {
         // Going on makes the link the other slides edit.
         if (list.getSelectedIndex() > 0)
         {
            link = getChosenLink();
            isNew = false;
         }
         else if (!isNew)
         {
            link = workplace.makeLink();
            isNew = true;
         }
      }

      public boolean isComplete()
      {
         // First enter selects index 0, so this slide is complete as soon as it is shown.
         return list != null && list.getSelectedIndex() >= 0;
      }

      boolean isUsed()
      {
         return used;
      }

      boolean isDeleting()
      {
         return delete.isSelected() && list.getSelectedIndex() > 0;
      }

      LinkPeer getChosenLink()
      {
         // The workplace maps the selected list value back to its link.
         return workplace.getLink(list, list.getSelectedValue());
      }
   }

   /**
    * The name and description of the link.
    */
   private class NameSlide extends Slide implements DocumentListener
   {
      private JTextField name = new JTextField(30);
      private JTextArea description = new JTextArea(4, 30);

      NameSlide()
      {
         super(text.getString("NAME_LINK"));
         setLayout(new GridBagLayout());
         GridBagConstraints c = new GridBagConstraints();
         c.anchor = GridBagConstraints.NORTHWEST;
         c.insets = new Insets(4, 4, 4, 4);
         add(new JLabel(text.getString("LINK_NAME")), c);
         c.gridx = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.weightx = 1.0;
         add(name, c);
         c.gridx = 0;
         c.gridy = 1;
         c.fill = GridBagConstraints.NONE;
         c.weightx = 0.0;
         add(new JLabel(text.getString("LINK_DESCRIPTION")), c);
         c.gridx = 1;
         c.fill = GridBagConstraints.BOTH;
         c.weightx = 1.0;
         c.weighty = 1.0;
         description.setLineWrap(true);
         description.setWrapStyleWord(true);
         add(new JScrollPane(description), c);
         name.getDocument().addDocumentListener(this);
      }

      public void enter()
      {
         // Loads from whichever link ChooseSlide or the constructor set.
         name.setText(link.getName());
         description.setText(link.getDescription());
      }

      public void leave()
      {
         // The name is stored trimmed, matching the check in isComplete.
         link.setName(name.getText().trim());
         link.setDescription(description.getText());
      }

      public boolean isComplete()
      {
         // A blank name keeps Next off.
         return name.getText().trim().length() > 0;
      }

      public void insertUpdate(DocumentEvent e)
      {
         // Every keystroke re-syncs the buttons, so Next follows the name as it is typed.
         requestSync();
      }

      public void removeUpdate(DocumentEvent e)
      {
         requestSync();
      }

      public void changedUpdate(DocumentEvent e)
      {
      }
   }

   /**
    * The tree of the link's symbols and target properties beside the editor
    * panel of the item selected in it.
    */
   private class ContextSlide extends Slide
   {
      private JScrollPane treePane = new JScrollPane();
      private JPanel editorPane = new JPanel(new BorderLayout());
      private JTree tree;
      /**
       * Remembers the link and target the tree was built for, so enter can tell whether it must
       * rebuild.
       */
      private LinkPeer treeLink;
      private Object treeTarget;
      private CPanel editor;
      private Object edited;

      ContextSlide()
      {
         super(text.getString("CONTEXT_LINK"));
         setLayout(new BorderLayout(0, 4));
         JButton addSymbol = new JButton(text.getString("ADD_SYMBOL"));
         addSymbol.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               String name = JOptionPane.showInputDialog(ContextSlide.this, text.getString("SYMBOL_NAME"));
               // The symbol is added through the shown tree, and canceled or blank names are
               // ignored.
               if (name != null && name.trim().length() > 0)
                  link.addSymbolAssign(tree, name.trim(), null);
            }
         });
         JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
         buttons.add(addSymbol);
         JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, editorPane);
         split.setDividerLocation(260);
         add(split, BorderLayout.CENTER);
         add(buttons, BorderLayout.SOUTH);
      }

      public void enter()
      {
         // Rebuilds only when the link or target object changed since the last build, so returning
         // keeps the tree and the editor.
         if (tree != null && treeLink == link && treeTarget == targetSlide.getTarget())
            return;
         // leave has already saved the old editor, so dropping it here loses no edits.
         cleanup();
         treeLink = link;
         treeTarget = targetSlide.getTarget();
         tree = link.getAttributeTree(targetSlide.getTarget(), workplace);
         treePane.setViewportView(tree);
         tree.addTreeSelectionListener(new TreeSelectionListener()
         {
            public void valueChanged(TreeSelectionEvent e)
            {
               edit(tree.getLastSelectedPathComponent());
            }
         });
         // Shows the editor for the tree's current selection, or an empty pane when nothing is
         // selected.
         edit(tree.getLastSelectedPathComponent());
      }

      public void leave()
      {
         save();
      }

      /**
       * Stores what the shown editor holds, then shows the editor of the item.
       */
      private void edit(Object item)
      {
         // Saves the previous item before its editor is replaced, so switching items keeps what
         // was entered.
         save();
         if (editor != null)
         {
            editorPane.remove(editor);
            editor.cleanup();
            editor = null;
         }
         edited = item;
         if (item != null)
         {
            Hashtable props = new Hashtable();
            props.put("workplace", workplace);
            props.put("link", link);
            editor = link.getEditorPanel(item, props);
            if (editor != null)
               editorPane.add(editor, BorderLayout.CENTER);
         }
         editorPane.revalidate();
         editorPane.repaint();
      }

      private void save()
      {
         if (editor != null && edited != null)
            link.saveEditorPanelData(editor, edited);
      }

      void cleanup()
      {
         if (editor != null)
         {
            editorPane.remove(editor);
            editor.cleanup();
         }
         editor = null;
         edited = null;
         tree = null;
         treeLink = null;
      }
   }
}
