/*
 * Builds a one-column form (header, message combo box, editable message text, destination list and
 * a send row) and relays two kinds of events. Choosing or typing a message in the combo box runs
 * it through the MessageListeners in turn and fills the text field from its pattern and parameter
 * values. The send button only fires a "send" ActionEvent; listeners then read getMessage and
 * getSelectedDestinations. No send button exists until initialize runs or setSendButton supplies
 * one, and setMessages raises the setting flag so that refilling the combo box is not taken as a
 * choice.
 */
package candle.kjr.swing;

import candle.kjr.model.Named;
import candle.kjr.model.ParameterizedMessage;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Sends a message to chosen destinations: the user picks a message (or types
 * one), sees and may edit its text with the parameter values filled in,
 * selects destinations and presses the send button, which the ActionListeners
 * hear. The MessageListeners hear each message chosen.
 */
public class MessageSenderPanel extends JPanel
{
   private JLabel header = new JLabel();
   private JLabel messageLabel = new JLabel();
   private JLabel destinationLabel = new JLabel();
   private JComboBox messages = new JComboBox();
   private JTextField messageText = new JTextField();
   private JList destinations = new JList();
   private JButton sendButton;
   /**
    * True only while setMessages refills the combo box, so the action events fired by
    * removeAllItems and addItem are ignored rather than treated as the user's choice.
    */
   private boolean setting;
   private Vector actionListeners = new Vector();
   private Vector messageListeners = new Vector();
   /**
    * The listeners are copied before the loop so one that adds or removes listeners during the
    * call does not upset the iteration; each receives the same event with this panel as source.
    */
   private ActionListener sendListener = new ActionListener()
   {
      public void actionPerformed(ActionEvent e)
      {
         ActionEvent event = new ActionEvent(MessageSenderPanel.this, ActionEvent.ACTION_PERFORMED, "send");
         Vector l = (Vector) actionListeners.clone();
         for (int i = 0; i < l.size(); i++)
            ((ActionListener) l.elementAt(i)).actionPerformed(event);
      }
   };

   public MessageSenderPanel()
   {
      super(new GridBagLayout());
      setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      // Shared by the combo box and the destination list: Named values are shown by getName,
      // anything else by the default rendering.
      DefaultListCellRenderer namedRenderer = new DefaultListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index,
                                                       boolean isSelected, boolean hasFocus)
         {
            return super.getListCellRendererComponent(list,
               value instanceof Named ? ((Named) value).getName() : value, index, isSelected, hasFocus);
         }
      };
      messages.setRenderer(namedRenderer);
      // the editor shows a message by its name, and gives back the message while its name is unchanged
      messages.setEditor(new BasicComboBoxEditor()
      {
         // The last object put into the editor, kept so getItem can hand back the message itself
         // rather than only its name.
         private Object item;

         public void setItem(Object anObject)
         {
            item = anObject;
            super.setItem(anObject instanceof Named ? ((Named) anObject).getName() : anObject);
         }

         public Object getItem()
         {
            Object text = super.getItem();
            // Example: after a message named "Reset" is set, leaving the text as "Reset" returns
            // that message, while editing it to "Reset all" returns the String "Reset all".
            return (item instanceof Named && ((Named) item).getName().equals(text)) ? item : text;
         }
      });
      destinations.setCellRenderer(namedRenderer);
      messages.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Object item = messages.getSelectedItem();
            if (setting)
               return;
            // Typed text arrives as a String and is wrapped in a new DefaultParameterizedMessage;
            // any other non-message item, such as null when the list is empty, is ignored.
            if (item instanceof String)
               item = new DefaultParameterizedMessage((String) item);
            if (item instanceof ParameterizedMessage)
               chosen((ParameterizedMessage) item);
         }
      });
      header.setFont(header.getFont().deriveFont(Font.BOLD));
      messageLabel.setLabelFor(messages);
      destinationLabel.setLabelFor(destinations);
      // A single column whose rows are RELATIVE, so each add goes below the previous one; only the
      // destination list, added last with weighty 1, takes extra height.
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = GridBagConstraints.RELATIVE;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.insets = new Insets(2, 0, 2, 0);
      add(header, c);
      add(messageLabel, c);
      add(messages, c);
      JPanel textRow = new JPanel(new BorderLayout(4, 0));
      textRow.add(new JLabel(ResourceBundle.getBundle("candle.kjr.swing.text").getString("COMMAND")),
                  BorderLayout.WEST);
      textRow.add(messageText, BorderLayout.CENTER);
      add(textRow, c);
      add(destinationLabel, c);
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 1.0;
      add(new JScrollPane(destinations), c);
   }

   /**
    * Sets the texts and the messages and destinations offered.
    */
   public void initialize(String header, String messageLabel, String destinationLabel,
                          Vector messages, Vector destinations)
   {
      this.header.setText(header);
      this.header.setVisible(header != null);
      this.messageLabel.setText(messageLabel);
      this.destinationLabel.setText(destinationLabel);
      // Makes a send button only when none exists, so calling initialize again adds no second row,
      // and a button given earlier to setSendButton is kept. gridy stays RELATIVE, placing the row
      // below the list.
      if (sendButton == null)
      {
         JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
         row.add(new JButton(ResourceBundle.getBundle("candle.kjr.swing.text").getString("SEND")));
         setSendButton((JButton) row.getComponent(0));
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.insets = new Insets(4, 0, 0, 0);
         add(row, c);
      }
      setMessages(messages);
      setTargets(destinations);
   }

   /**
    * The button that sends; the panel makes its own when none is set.
    */
   public void setSendButton(JButton button)
   {
      // Detaches the previous button so only the current one triggers a send.
      if (sendButton != null)
         sendButton.removeActionListener(sendListener);
      sendButton = button;
      sendButton.addActionListener(sendListener);
   }

   /**
    * Offers the messages; the first is shown, but only a message the user
    * chooses goes to the MessageListeners.
    */
   public void setMessages(Vector list)
   {
      // addItem selects the first item of an empty combo box; the flag keeps that selection from
      // reaching chosen, so the text field is left unchanged.
      setting = true;
      messages.removeAllItems();
      for (int i = 0; i < list.size(); i++)
         messages.addItem(list.elementAt(i));
      setting = false;
   }

   public void setMessageTip(String tip)
   {
      messages.setToolTipText(tip);
   }

   /**
    * With true, only the messages offered can be sent: none can be typed or edited.
    */
   public void setMessageTextReadOnly(boolean readOnly)
   {
      // Read-only blocks typing a new message in the combo box and editing the filled-in text.
      messages.setEditable(!readOnly);
      messageText.setEditable(!readOnly);
   }

   public void setTargets(Vector targets)
   {
      destinations.setListData(targets);
   }

   /**
    * The message text to send.
    */
   public String getMessage()
   {
      return messageText.getText();
   }

   public Object[] getSelectedDestinations()
   {
      return destinations.getSelectedValuesList().toArray();
   }

   public void addActionListener(ActionListener l)
   {
      actionListeners.addElement(l);
   }

   public void removeActionListener(ActionListener l)
   {
      actionListeners.removeElement(l);
   }

   public void addMessageListener(MessageListener l)
   {
      messageListeners.addElement(l);
   }

   public void removeMessageListener(MessageListener l)
   {
      messageListeners.removeElement(l);
   }

   /**
    * Passes the state on to each child control, which the panel's own setEnabled does not do.
    */
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      messages.setEnabled(enabled);
      messageText.setEnabled(enabled);
      destinations.setEnabled(enabled);
      if (sendButton != null)
         sendButton.setEnabled(enabled);
   }

   /**
    * Unhooks the send button and drops all listeners so the panel no longer calls anything outside
    * itself.
    */
   public void cleanup()
   {
      if (sendButton != null)
         sendButton.removeActionListener(sendListener);
      actionListeners.removeAllElements();
      messageListeners.removeAllElements();
   }

   /**
    * The listeners may replace the message; its pattern, with {n} replaced by
    * the value of parameter n (or &amp;symbol when it has none), becomes the text.
    */
   private void chosen(ParameterizedMessage message)
   {
      // Each listener receives the message returned by the one before it, in the order they were
      // added; the last result is the one shown.
      for (int i = 0; i < messageListeners.size(); i++)
         message = ((MessageListener) messageListeners.elementAt(i)).messageChosen(message);
      String text = message.getPattern();
      Array parms = message.getParameters();
      // A null parameter Array leaves the pattern unchanged. Parameter i fills each {i}, with the
      // Pair's second as the value and its first as the symbol.
      for (int i = 0; parms != null && i < parms.size(); i++)
      {
         Pair parm = (Pair) parms.at(i);
         String value = (parm.second != null) ? parm.second.toString() : "&" + parm.first;
         String hole = "{" + i + "}";
         // The search resumes just after the inserted value, so a value that itself contains the
         // hole is not replaced again. Example: "SET {0} TO {1}" with (a, 5) and (b, null) gives
         // "SET 5 TO &b".
         for (int at = text.indexOf(hole); at >= 0; at = text.indexOf(hole, at + value.length()))
            text = text.substring(0, at) + value + text.substring(at + hole.length());
      }
      // Replaces the text shown, which getMessage returns at send time unless the user edits it
      // first.
      messageText.setText(text);
   }
}
