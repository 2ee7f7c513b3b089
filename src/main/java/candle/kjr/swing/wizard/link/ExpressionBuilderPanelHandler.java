package candle.kjr.swing.wizard.link;

import candle.kjr.model.ExpressionPeer;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.PanelDataPool;

import com.objectspace.jgl.Pair;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/**
 * The handler of the expression builder panel: the form binds its
 * "expressionText" component to the pool key of that name, and its "terms"
 * scroll pane shows the terms the pool's "expression" offers at the caret.
 * Double-clicking a term inserts it at the caret.
 */
public class ExpressionBuilderPanelHandler extends CPanelBaseHandler
{
   private JTextComponent text;
   private JScrollPane terms;
   private JTree termTree;
   private ExpressionPeer expression;

   /**
    * Every caret move parses the whole text again, so the terms follow typing and clicks.
    */
   private CaretListener caretListener = new CaretListener()
   {
      public void caretUpdate(CaretEvent e)
      {
         showTerms();
      }
   };

   private MouseListener termPicker = new MouseAdapter()
   {
      public void mouseClicked(MouseEvent e)
      {
         Object term = termTree.getLastSelectedPathComponent();
         // Only a double click on a leaf inserts a term.
         if (e.getClickCount() == 2 && term != null && termTree.getModel().isLeaf(term))
            insert(term);
      }
   };

   public void afterPanelBuilt()
   {
      super.afterPanelBuilt();
      // The form must hold components of these names and types; the casts fail otherwise.
      text = (JTextComponent) tPanel.getComponent("expressionText");
      terms = (JScrollPane) tPanel.getComponent("terms");
      text.addCaretListener(caretListener);
   }

   public void setData(Object data)
   {
      super.setData(data);
      if (data instanceof PanelDataPool)
         expression = (ExpressionPeer) ((PanelDataPool) data).getInitialValue("expression");
      showTerms();
   }

   /**
    * Shows the terms that can follow at the caret; the tree stays while the
    * caret is in the same term.
    */
   private void showTerms()
   {
      if (expression == null)
         return;
      // The peer is loaded from the text each time, so the text is the only state kept between
      // calls.
      expression.setFromExternalString(text.getText());
      expression.selectTermAt(text.getCaretPosition());
      JTree tree = expression.getNextTermTree();
      // A null tree leaves the last one shown. The click listener moves to the new tree, so double
      // clicks in an old one insert nothing.
      if (tree != null && tree != termTree)
      {
         if (termTree != null)
            termTree.removeMouseListener(termPicker);
         termTree = tree;
         termTree.addMouseListener(termPicker);
         terms.setViewportView(termTree);
      }
   }

   private void insert(Object term)
   {
      // Loads the text again in case it changed without a caret move.
      expression.setFromExternalString(text.getText());
      expression.selectTermAt(text.getCaretPosition());
      expression.insertTerm(term);
      Pair external = expression.toExternalString();
      String newText = (String) external.first;
      text.setText(newText);
      // The pair's second part is the caret position; it is clamped to the text length, which
      // setCaretPosition requires.
      text.setCaretPosition(Math.min(((Integer) external.second).intValue(), newText.length()));
      text.requestFocus();
   }

   public void cleanup()
   {
      // Listeners are removed before the fields are cleared; freeNextTermTree lets the peer
      // release its tree.
      if (text != null)
         text.removeCaretListener(caretListener);
      if (termTree != null)
         termTree.removeMouseListener(termPicker);
      if (expression != null)
         expression.freeNextTermTree();
      text = null;
      terms = null;
      termTree = null;
      expression = null;
      super.cleanup();
   }
}
