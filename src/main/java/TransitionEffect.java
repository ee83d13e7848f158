/*
 * Positions two images for one frame of a sliding transition. The constructor turns a type number
 * into direction multipliers, one pair per image, plus a centre offset and a travel distance.
 * drawTransition then offsets dest by k/LOOPS of that distance and src by (LOOPS-k)/LOOPS, and
 * draws both.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A transition effect for drawing between two Images.
 */
public final class TransitionEffect {
  // The number of iterations used for the transition effects
  static final int LOOPS = 20;

  // Type of transition
  private int type;

  /**
   * Direction multipliers, each -1, 0 or 1: this pair moves dest and the next pair moves src, and
   * a zero keeps that axis at the centre.
   */
  private int dx1 = 0, dy1 = 0;
  private int dx2 = 0, dy2 = 0;

  private int centerX, centerY;
  private int radius;

  /**
   * Centres a w-by-h image inside an areaWidth-by-areaHeight area; radius is half the larger
   * summed span, e.g. areaWidth=176, w=128 gives centerX=24 and radius at least 152.
   */
  public TransitionEffect(int type, int w, int h, int areaWidth, int areaHeight) {
    this.type = type;

    centerX = (areaWidth - w) / 2;
    centerY = (areaHeight - h) / 2;
    radius = Math.max((areaWidth + w) / 2, (areaHeight + h) / 2);

    // Types not listed, including 0, leave every multiplier zero, so both images stay centred.
    switch (type) {
    case 1:
    case 9:
      dx1 = dx2 = 1;
      break;
      
    case 2:
      dx2 = 1;
      break;
      
    case 3:
      dx1 = 1;
      break;
      
    case 4:
    case 10:
      dx1 = dx2 = -1;
      break;
      
    case 5:
      dx2 = -1;
      break;
      
    case 6:
      dx1 = -1;
      break;
      
    case 7:
      dx1 = 1;
      dx2 = -1;
      break;
      
    case 8:
      dx1 = -1;
      dx2 = 1;
      break;
      
    case 11:
    case 19:
      dy1 = dy2 = 1;
      break;
      
    case 12:
      dy2 = 1;
      break;
      
    case 13:
      dy1 = 1;
      break;
      
    case 14:
    case 20:
      dy1 = dy2 = -1;
      break;
      
    case 15:
      dy2 = -1;
      break;
      
    case 16:
      dy1 = -1;
      break;
      
    case 17:
      dy1 = 1;
      dy2 = -1;
      break;
      
    case 18:
      dy1 = -1;
      dy2 = 1;
      break;
      
    // Cases 21-28 move one image diagonally, while 29-36 move one image along x and the other
    // along y.
    case 21:
        dx1 = 1;
        dy1 = -1;
        break;
        
    case 22:
    	dx1 = -1;
    	dy1 = 1;
    	break;
    
    case 23:
          dx2 = 1;
          dy2 = -1;
          break;
          
    case 24:
        dx2 = -1;
        dy2 = 1;
        break;
        
    case 25:
            dx1 = 1;
            dy1 = 1;
            break;
            
    case 26:
    	dx1 = -1;
    	dy1 = -1;
    	break;
    
    case 27:
              dx2 = 1;
              dy2 = 1;
              break;
              
    case 28:
        dx2 = -1;
        dy2 = -1;
        break;
    
    case 29:
        dx1 = 1;
        dy2 = 1;
        break;
         
    case 30:
           dx1 = -1;
           dy2 = -1;
           break;
           
   case 31:
    	dx1 = 1;
    	dy2 = -1;
    	break;
            	
   case 32:
     	dx1 = -1;
     	dy2 = 1;
     	break;
    		 
   case 33:
     	dx2 = 1;
     	dy1 = 1;
     	break;
    		 
   case 34:
      	dx2 = -1;
      	dy1 = -1;
      	break;
      	
    case 35:
        dx2 = 1;
        dy1 = -1;
        break;
         
    case 36:
    	dx2 = -1;
    	dy1 = 1;
    }
  }

  public final void drawTransition(Graphics g, Image src, Image dest, int k) {
    // The src offset shrinks as k grows while the dest offset grows; k=5 with radius 152 puts dest
    // 38 pixels and src 114 pixels from the centre along their directions.
    int remaining = LOOPS - k;

    // For types 11-18 dest moves one step further than k, but remaining was already fixed above,
    // so src is unaffected.
    if (type == 11 || type == 12 || type == 13
	|| type == 14 || type == 15
	|| type == 16 || type == 17
	|| type == 18)
      k++;

    // Multiplying before dividing truncates only once; dividing first would give 152/20=7 per
    // step, so k=5 would land at 35 instead of 38.
    int x1 = centerX + dx1 * k * radius / LOOPS;
    int y1 = centerY + dy1 * k * radius / LOOPS;
    int x2 = centerX + dx2 * remaining * radius / LOOPS;
    int y2 = centerY + dy2 * remaining * radius / LOOPS;
    final int ANCHOR = Graphics.LEFT | Graphics.TOP;

    // These types draw src last so it stays on top; every other type paints dest over src.
    if (type == 2 || type == 5 || type == 12
	|| type == 15 || type == 23 || type == 24
	|| type == 27 || type == 28)
      {
        g.drawImage(dest, x1, y1, ANCHOR);
        g.drawImage(src, x2, y2, ANCHOR);
      }
    else
      {
        g.drawImage(src, x2, y2, ANCHOR);
        g.drawImage(dest, x1, y1, ANCHOR);
      }
  }
}
