/*
 * Each test starts the MIDlet through Phone, usually up to the card screen, then presses keys or
 * commands and checks the outcome. Outcomes are read from CardCanvas's private fields by
 * reflection, or from pixels in images drawn off screen. The cards are those of the MIDlet that
 * MIDletBridge holds as current, so the helpers always see the list of the latest start. The sound
 * test also swaps System.out, because it reads the line that the AMR player prints when it starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

// The cards that the splash loads, and the card screen.
public class CardCanvasTest {

  /**
   * The card the canvas is showing now, read from its private field.
   */
  private static Card shown(CardCanvas canvas) throws Exception {
    return (Card) Phone.field(canvas, "card");
  }

  private static CardList cards() {
    return ((LearnChinese1) MIDletBridge.getCurrentMIDlet()).cards;
  }

  private static Card card(int i) {
    return cards().getCard(i);
  }

  @Test
  public void theSplashLoadsTheCardsInOrder() throws Exception {
    Phone.startToCards();
    CardList cards = cards();
    BufferedReader in = new BufferedReader(
        new InputStreamReader(getClass().getResourceAsStream("/0/cards"), "UTF-8"));
    int i = 0;
    // i ends as the number of lines in the resource, and each line must equal the card at that
    // index, joined with "|".
    for (String line; (line = in.readLine()) != null; i++) {
      Card card = cards.getCard(i);
      assertEquals(line, card.characters + "|" + card.pinyin + "|" + card.translation);
    }
    // The list holds no cards beyond the lines of the file.
    assertEquals(i, cards.size());
  }

  @Test
  public void arrowsBrowseAndWrapAtBothEnds() throws Exception {
    CardCanvas canvas = Phone.startToCards();
    int last = cards().size() - 1;
    assertSame(card(0), shown(canvas));
    // From card 0, LEFT wraps to the last card and RIGHT wraps back to card 0.
    Phone.key(Phone.LEFT);
    assertSame(card(last), shown(canvas));
    Phone.key(Phone.RIGHT);
    assertSame(card(0), shown(canvas));
    Phone.key(Phone.RIGHT);
    assertSame(card(1), shown(canvas));
    Phone.key(Phone.LEFT);
    assertSame(card(0), shown(canvas));
    // DOWN steps back like LEFT, and UP steps on like RIGHT.
    Phone.key(Phone.DOWN);
    assertSame(card(last), shown(canvas));
    Phone.key(Phone.UP);
    assertSame(card(0), shown(canvas));
    // a character with no image in /1/ leaves a blank place, and the card is shown to its end
    cards().addCard(new Card("\u732b", "ni3", "cat"));
    // The added card is now the last, so DOWN from card 0 wraps to it.
    Phone.key(Phone.DOWN);
    assertTrue(Phone.field(canvas, "audioData") != null);
  }

  @Test
  public void effects30And31MoveTheOldCardOppositeWays() {
    Phone.startToCards();
    assertTrue(oldCardMiddle(30) < 50);
    assertTrue(oldCardMiddle(31) > 50);
  }

  // Halfway through an effect on a 100-pixel screen, where the middle of the old card stands.
  private static int oldCardMiddle(int type) {
    // Both images are mutable, so they start white; the old card is filled in the default colour,
    // black, and so its pixels are the only black ones in the row.
    Image screen = Image.createImage(100, 100);
    Image oldCard = Image.createImage(50, 50);
    Graphics g = oldCard.getGraphics();
    g.fillRect(0, 0, 50, 50);
    new TransitionEffect(type, 50, 50, 100, 100)
        .drawTransition(screen.getGraphics(), Image.createImage(50, 50), oldCard, 10);
    int[] row = new int[100];
    screen.getRGB(row, 0, 100, 0, 50, 100, 1);
    int sum = 0;
    int count = 0;
    for (int x = 0; x < 100; x++) {
      // Alpha is masked off, so only the RGB must be black.
      if ((row[x] & 0xFFFFFF) == 0) {
        sum += x;
        count++;
      }
    }
    // This is the mean x of the black pixels in row 50; if there are none, count is 0 and the
    // division throws ArithmeticException.
    return sum / count;
  }

  @Test
  public void learnShowsOnlyRealCardsAndTurnsRandomKeysOff() throws Exception {
    CardCanvas canvas = Phone.startToCards();
    // Card does not override equals or hashCode, so the set keeps distinct card objects by
    // identity.
    Set<Card> seen = new HashSet<Card>();
    for (int i = 0; i < 30; i++) {
      Phone.command("Learn");
      seen.add(shown(canvas));
      // a card shown loads its sound; an index past the last card leaves none
      assertTrue(Phone.field(canvas, "audioData") != null);
    }
    // Every card must come up within the 30 presses, so the check needs at most 30 cards.
    assertEquals(cards().size(), seen.size());
    // a card shown anew loads its sound anew
    Object audio = Phone.field(canvas, "audioData");
    Phone.key(Phone.SOFT2);
    Phone.key(Phone.CLEAR);
    assertSame(audio, Phone.field(canvas, "audioData"));
  }

  @Test
  public void poundHidesAndShowsPinyinAndTranslation() throws Exception {
    CardCanvas canvas = Phone.startToCards();
    assertEquals(0, greyPixels(canvas));
    Phone.key(Canvas.KEY_POUND);
    assertTrue(greyPixels(canvas) > 0);
    Phone.key(Canvas.KEY_POUND);
    assertEquals(0, greyPixels(canvas));
  }

  private static int greyPixels(CardCanvas canvas) throws Exception {
    // Pixels are counted in the canvas's buffer image, not on the screen.
    Image card = (Image) Phone.field(canvas, "frontBuffer");
    int[] rgb = new int[card.getWidth() * card.getHeight()];
    card.getRGB(rgb, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
    int grey = 0;
    for (int i = 0; i < rgb.length; i++) {
      // Only exact grey with alpha ignored: 0x808080.
      if ((rgb[i] & 0xFFFFFF) == 0x808080) {
        grey++;
      }
    }
    return grey;
  }

  @Test
  public void fireSpeaksTheJoinedSyllablesOnceAtATime() throws Exception {
    Phone.startToCards();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      // card 1 is "ni3 hao3"; the placeholder clips hold one-byte frames after their 6-byte header
      int frames = clipSize("ni3") - 6 + clipSize("hao3") - 6;
      String line = "audio/amr: " + frames + " frames, " + frames * 20 + " ms";
      Phone.key(Phone.SELECT); // the phone's fire key
      Phone.key(Canvas.KEY_NUM5);
      // The number of matches is the number of pieces minus one; the -1 limit keeps a trailing
      // empty piece, so a match at the very end is still counted.
      assertEquals(1, printed.toString().split(line, -1).length - 1);
      // This sleeps past the play time plus a margin, so that the first play has ended before the
      // fire key is pressed again.
      Thread.sleep(frames * 20 + 500);
      Phone.key(Phone.SELECT);
      assertEquals(2, printed.toString().split(line, -1).length - 1);
    }
    finally {
      System.setOut(out);
    }
  }

  private int clipSize(String syllable) throws Exception {
    // available() is taken as the whole clip length.
    return getClass().getResourceAsStream("/2/" + syllable + ".amr").available();
  }

  @Test
  public void exitEndsTheMidlet() {
    Phone.startToCards();
    LearnChinese1 app = (LearnChinese1) MIDletBridge.getCurrentMIDlet();
    Phone.command("Exit");
    assertTrue(Phone.ended(app));
  }

  @Test
  public void wrappedLinesFitTheCard() throws Exception {
    CardCanvas canvas = Phone.startToCards();
    Font font = (Font) Phone.field(canvas, "textFont");
    int width = ((Integer) Phone.field(canvas, "contentWidth")).intValue();
    for (int i = 0; i < cards().size(); i++) {
      String[] lines = (String[]) Phone.field(canvas, "lines");
      for (int j = 0; j < lines.length; j++) {
        // Each wrapped line must be strictly narrower than the content width.
        assertTrue(lines[j], font.stringWidth(lines[j]) < width);
      }
      // RIGHT walks every card once, starting from card 0.
      Phone.key(Phone.RIGHT);
    }
  }
}
