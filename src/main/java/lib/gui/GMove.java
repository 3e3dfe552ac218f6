package lib.gui;

import java.awt.Image;

import lib.util.ImageLoader;

public class GMove {

	public String move_str;
	public Image image;
	protected ImageLoader img_loader;
	public boolean has_variation=false;

   /**
    * A leading B, Q, K, N or R is replaced by a piece image and cut from move_str; any other first
    * character keeps the whole string. The game files give every listed move its text, as an empty
    * string would throw at buf[0].
    */
   public void setMove(String piece_move)
   { 
     image=null;
     char buf[]=piece_move.toCharArray();
     switch (buf[0]) {
     case 'B':
             image=img_loader.getImage("img/fig_b.gif");
             break;
     case 'Q':
             image=img_loader.getImage("img/fig_q.gif");
             break;
     case 'K':
             image=img_loader.getImage("img/fig_k.gif");
             break;
     case 'N':
             image=img_loader.getImage("img/fig_n.gif");
             break;
     case 'R':
             image=img_loader.getImage("img/fig_r.gif");
             break;
     default:
      break;
     }
     if (image==null)
     { 
  	  move_str=piece_move;
  	  return;
     }
     move_str=new String(buf,1,piece_move.length()-1);
   }

   public GMove(String str, ImageLoader img_loader)
   {
     this.img_loader = img_loader;
     setMove(str);
   }
}
