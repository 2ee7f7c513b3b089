/*
 * Lets the user change a font and two colors through combo boxes, check boxes and color buttons,
 * all writing the same font, fgColor and bgColor fields. Control changes reach fontChosen, which
 * builds a new Font and tells the listeners; color buttons open a chooser and tell them too.
 * setFont and setFontNameList update the controls under the setting flag so programmatic changes
 * don't reach listeners. The constructor sets the initial values before adding the font listeners,
 * so they produce no events.
 */
package candle.kjr.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lets the user choose a font (name, and as asked size and bold/italic
 * style) and, as asked, a text and a background color. Each change goes to
 * the TextStyleChangeListeners.
 */
public class TextStylePane extends JPanel
{
   /**
    * The sizes offered; the size box is editable, so any whole number can be typed.
    */
   private static final String[] SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36", "48", "72"};

   private JComboBox nameBox;
   private JComboBox sizeBox;
   private JCheckBox bold;
   private JCheckBox italic;
   private JButton fgButton;
   private JButton bgButton;
   private Font font;
   private Color fgColor;
   private Color bgColor;
   /**
    * True while the code itself changes the combo boxes, whose action events fontChosen must then
    * ignore.
    */
   private boolean setting;
   private Vector listeners = new Vector();

   public TextStylePane(boolean showColors, boolean showStyle)
   {
      this(null, null, null, showColors, true, showStyle);
   }

   public TextStylePane(boolean showColors, boolean showSize, boolean showStyle)
   {
      this(null, null, null, showColors, showSize, showStyle);
   }

   public TextStylePane(Font font, Color fgColor, Color bgColor,
                        boolean showColors, boolean showSize, boolean showStyle)
   {
      super(new FlowLayout(FlowLayout.LEFT));
      ResourceBundle text = ResourceBundle.getBundle("candle.kjr.swing.text");
      ActionListener fontListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (!setting)
               fontChosen();
         }
      };
      nameBox = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
      sizeBox = new JComboBox(SIZES);
      sizeBox.setEditable(true);
      bold = new JCheckBox(text.getString("BOLD"));
      italic = new JCheckBox(text.getString("ITALIC"));
      add(new JLabel(text.getString("FONT")));
      add(nameBox);
      if (showSize)
      {
         add(new JLabel(text.getString("SIZE")));
         add(sizeBox);
      }
      if (showStyle)
      {
         add(bold);
         add(italic);
      }
      if (showColors)
      {
         fgButton = colorButton(text.getString("FOREGROUND"), true);
         bgButton = colorButton(text.getString("BACKGROUND"), false);
         add(fgButton);
         add(bgButton);
      }
      // Defaults: Dialog plain 12, black text on white.
      setFont(font != null ? font : new Font("Dialog", Font.PLAIN, 12));
      setFGColor(fgColor != null ? fgColor : Color.black);
      setBGColor(bgColor != null ? bgColor : Color.white);
      nameBox.addActionListener(fontListener);
      sizeBox.addActionListener(fontListener);
      bold.addActionListener(fontListener);
      italic.addActionListener(fontListener);
   }

   public void setFontNameList(String[] names)
   {
      setting = true;
      nameBox.removeAllItems();
      for (int i = 0; i < names.length; i++)
         nameBox.addItem(names[i]);
      setting = false;
      // Reselects the current font in the new list.
      setFont(font);
   }

   /**
    * Shows the font; until the panel is made, it is the panel's own font.
    */
   public void setFont(Font font)
   {
      // Before nameBox is built, calls such as any made while the superclass constructor runs only
      // set the component's own font.
      if (nameBox == null)
      {
         super.setFont(font);
         return;
      }
      this.font = font;
      setting = true;
      nameBox.setSelectedItem(font.getName());
      sizeBox.setSelectedItem(String.valueOf(font.getSize()));
      bold.setSelected(font.isBold());
      italic.setSelected(font.isItalic());
      setting = false;
   }

   /**
    * The font chosen.
    */
   public Font getFont()
   {
      // Falls back to the component's own font until this pane's font is set, as during
      // construction.
      return font != null ? font : super.getFont();
   }

   public void setFGColor(Color color)
   {
      fgColor = color;
      if (fgButton != null)
         fgButton.repaint();
   }

   public void setBGColor(Color color)
   {
      bgColor = color;
      if (bgButton != null)
         bgButton.repaint();
   }

   public void addTextStyleChangeListener(TextStyleChangeListener l)
   {
      listeners.addElement(l);
   }

   private void fontChosen()
   {
      // The old size stays when the typed text is not a whole number, and the box shows it again;
      // typing "abc" with size 12 restores "12".
      int size = font.getSize();
      try
      {
         size = Integer.parseInt(String.valueOf(sizeBox.getSelectedItem()).trim());
      }
      catch (NumberFormatException e)
      {
         sizeBox.setSelectedItem(String.valueOf(size));
      }
      // Bold and italic combine, both checked giving BOLD | ITALIC.
      int style = (bold.isSelected() ? Font.BOLD : 0) | (italic.isSelected() ? Font.ITALIC : 0);
      String name = (String) nameBox.getSelectedItem();
      // A null selection, as when the name list is empty, keeps the current name.
      font = new Font(name != null ? name : font.getName(), style, size);
      TextStyleChangeEvent e = new TextStyleChangeEvent(this, font, fgColor, bgColor);
      for (int i = 0; i < listeners.size(); i++)
         ((TextStyleChangeListener) listeners.elementAt(i)).fontChanged(e);
   }

   private JButton colorButton(final String title, final boolean foreground)
   {
      final JButton button = new JButton(title);
      button.setIcon(new Icon()
      {
         public void paintIcon(Component c, Graphics g, int x, int y)
         {
            // Reads the field on every paint, so repainting after setFGColor or setBGColor shows
            // the new color.
            g.setColor(foreground ? fgColor : bgColor);
            g.fill3DRect(x, y, 12, 12, true);
         }

         public int getIconWidth()
         {
            return 12;
         }

         public int getIconHeight()
         {
            return 12;
         }
      });
      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Color color = JColorChooser.showDialog(button, title, foreground ? fgColor : bgColor);
            // A closed or cancelled chooser returns null: nothing changes and no event is sent.
            if (color == null)
               return;
            TextStyleChangeEvent event;
            if (foreground)
               setFGColor(color);
            else
               setBGColor(color);
            // The event carries the color just set together with the current font and the other
            // color.
            event = new TextStyleChangeEvent(TextStylePane.this, font, fgColor, bgColor);
            for (int i = 0; i < listeners.size(); i++)
            {
               TextStyleChangeListener l = (TextStyleChangeListener) listeners.elementAt(i);
               if (foreground)
                  l.fgColorChanged(event);
               else
                  l.bgColorChanged(event);
            }
         }
      });
      return button;
   }
}
