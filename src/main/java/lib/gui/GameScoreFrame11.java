/*
 * A game-score window like GameScoreFrame that also has a Copy button beside the label. The
 * button's action copies the whole text area to the system clipboard. The clipboard comes from the
 * default toolkit in stand-alone mode and from the ChessTutor component's toolkit otherwise.
 * Closing the window disposes it.
 */
package lib.gui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.ChessTutor;

public class GameScoreFrame11 extends Frame implements ActionListener {
  
  /**
   * Supplies the stand-alone flag and toolkit for clipboard access; when null, Copy does nothing.
   */
  private ChessTutor fChessTutor;

  protected TextArea text_out;

  public void addNotify()
  {
   super.addNotify();
   pack();
   initCommentary();
  }
  
  void initCommentary()
  {
  }

  public boolean handleEvent(Event evt)
  {
   if (evt.id == Event.WINDOW_DESTROY)
    if (evt.target == this) 
    {
     dispose();
     return true;
    }
   return super.handleEvent(evt);
  }
  

  public GameScoreFrame11(ChessTutor chessTutor, String name, byte score[])
  {
   super(name);

   this.fChessTutor = chessTutor;

   String str = new String(score,0);
   text_out = new TextArea(20,80);
   text_out.enableInputMethods(false);
   text_out.setFont(new Font("Courier",Font.BOLD,12));
   setBackground(Color.lightGray);
   text_out.setBackground(Color.black);
   text_out.setForeground(new Color(0,192,192));
   text_out.setText(str);

   setLayout(new GridBagLayout());

   // add Labels
   Constrain.constrain(this,new Label("Game Score:"),0,0,1,1,
    GridBagConstraints.BOTH,
    GridBagConstraints.CENTER,
    1.0,1.0,1,1,1,1);
   Constrain.constrain(this,text_out,0,1,1,1,
    GridBagConstraints.BOTH,
    GridBagConstraints.CENTER,
    1.0,1.0,1,1,1,1);

   // [Copy] button
   Button copyButton = new Button("Copy");
   copyButton.addActionListener(this);
   
   // The button goes in column 1 of the first row, beside the label.
   Constrain.constrain(this,copyButton,1,0,1,1,
    GridBagConstraints.BOTH,
    GridBagConstraints.CENTER,
    1.0,1.0,1,1,1,1);   
  }
  
  public void actionPerformed(ActionEvent ev)
  {
   copyToClipboard();
  } 
  
  /**
   * Returns without copying when there is no ChessTutor, no clipboard or no text.
   */
  private void copyToClipboard()
  {
   // determine systems clipboard
   Clipboard clipBoard = null;
   if (fChessTutor == null)
      return;
   if (fChessTutor.isStandAlone())
     clipBoard  = Toolkit.getDefaultToolkit().getSystemClipboard();
   else
      clipBoard = fChessTutor.getToolkit().getSystemClipboard();
      
   if (clipBoard == null)
     return;
    
   // get current moves ...
   String moves = text_out.getText();
   if (moves == null)
      return;

   // copy to systems clipboard
   StringSelection contents = new StringSelection(moves);
   // The StringSelection acts as both the copied contents and the clipboard owner.
   clipBoard.setContents(contents, contents);
  }
  
  
}
