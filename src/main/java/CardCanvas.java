/*
 * Displays one flash card at a time, full screen. showCard lays out the card's characters, pinyin
 * and wrapped translation into an off-screen image, then animates a TransitionEffect from the
 * previous card's image to the new one, and finally builds the card's sound. Two images are
 * swapped on each card, so the old card remains available as the outgoing side of the transition.
 * Keys and commands move between cards, hide or show the answer, speak, or quit. speak plays the
 * joined AMR clips through one Player, which is released at end of media or when the card changes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// Shows the flash cards with flip transitions and plays their sound.
public final class CardCanvas
    extends Canvas
    implements CommandListener, PlayerListener {

  private Font textFont;
  private Font counterFont;
  private Font titleFont;
  /**
   * The card that drawCard paints; showCard sets it before drawing.
   */
  private Card card;
  /**
   * Starts true; the Learn command sets it false, after which the SOFT2, CLEAR, -7 and -8 keys no
   * longer jump to a random card.
   */
  private boolean randomEnabled = true;
  private LearnChinese1 midlet;
  private CardList cards;
  private int textHeight;
  private int titleHeight;
  private int counterHeight;
  private int index;
  private int textTop;
  private int canvasWidth;
  private int canvasHeight;
  private int contentWidth;
  private int contentHeight;
  private int maxCharWidth;
  /**
   * Upper bound in pixels for the side of a character image; charSize is the smallest of this, the
   * per-character width share and textTop.
   */
  private int maxCharSize = 32;
  private int charSize;
  /**
   * The current card's syllable clips joined into one AMR stream; showCard clears it, and null
   * means speak has nothing to play.
   */
  private byte[] audioData = null;
  /**
   * Non-null from the start of speak until stopAudio runs; speak refuses to start a second player
   * while it is set.
   */
  private Player player = null;
  /**
   * Result of checkAudioSupport; here it only decides whether the sound icons are drawn beside the
   * pinyin.
   */
  private boolean hasAudio = true;

  private int margin = 2; // used in everything, basic unit of widht of margin
  /**
   * When true, drawCard covers the pinyin and translation with a grey bar; the pound key toggles
   * it.
   */
  private boolean hidden;
  private boolean showCounter;
  /**
   * Wrapped translation lines of the current card; the compact layout keeps only the first.
   */
  private String[] lines;
  private int color1 = 0xCCFFFF; // light cyan
  private int color2 = 0xFFFFCC; // light yellow
  private int color3 = 0xFFCCFF; // light pink
  /**
   * Card backgrounds cycle through these by index % 3, so neighbouring cards get different
   * colours.
   */
  private int[] colors = {color1, color2, color3};
  private TransitionEffect flipper;
  /**
   * Current transition frame, from 1 to TransitionEffect.LOOPS; paint passes it to the flipper.
   */
  private int animStep;
  /**
   * frontBuffer holds the newly drawn card and backBuffer the previous one; both are contentWidth
   * by contentHeight and are created for the first card.
   */
  private Image frontBuffer = null;
  private Image backBuffer = null;
  private Image soundIcon;
  private Image soundIconMirrored;

  private Command exitCommand = new Command("Exit", Command.BACK, 1);
  private Command learnCommand = new Command("Learn", Command.BACK, 2);
  private final static int NORMAL_LAYOUT = 1;
  private final static int COMPACT_LAYOUT = 0;
  private int layoutMode = NORMAL_LAYOUT;

  public CardCanvas(LearnChinese1 midlet) {
    this.midlet = midlet;
    cards = midlet.cards;
    canvasWidth = getWidth();
    canvasHeight = getHeight();
    contentWidth = canvasWidth - (2 * margin);
    contentHeight = canvasHeight - (2 * margin);

    // Screens under 100 px tall use the compact layout: small plain fonts, a single translation
    // line, and no counter row above the characters.
    if (canvasHeight < 100) { // small screen
      layoutMode = COMPACT_LAYOUT;
    }

    index = 0;
    hidden = false;
    showCounter = true;

    if (layoutMode == COMPACT_LAYOUT) {
      textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      counterFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL);
      titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                               Font.SIZE_SMALL);
    }
    else {
      textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
      counterFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
      titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    textHeight = textFont.getHeight();
    titleHeight = titleFont.getHeight();
    counterHeight = counterFont.getHeight();

    // If the icon cannot be loaded, soundIcon stays null and drawCard skips both icons.
    try {
      soundIcon = Image.createImage("/images/sound.gif");
      int width = soundIcon.getWidth();
      int height = soundIcon.getHeight();
      soundIconMirrored = Image.createImage(soundIcon, 0, 0, width, height,
                                            Sprite.TRANS_MIRROR);
    }
    catch (Exception ex) {
    }

    addCommand(exitCommand);
    addCommand(learnCommand);
    setCommandListener(this);
    // The canvas becomes current before the first card is shown, so the first transition is
    // painted on screen.
    midlet.display.setCurrent(this);
    // When AMR is not listed, checkAudioSupport shows an alert before the first card.
    hasAudio = checkAudioSupport();
    showCard(0);
  } // constructor

  /**
   * Repaints synchronously once per frame, about 20 ms apart, so the whole transition finishes
   * before showCard returns; the calling key event is held for at least LOOPS * 20 ms.
   */
  private void animateFlip() {
    try {
      int timerDelay = 20;
      for (int i = 1; i <= TransitionEffect.LOOPS; i++) {
        animStep = i;
        repaint();
        serviceRepaints();
        Thread.sleep(timerDelay);
      }
    }
    catch (InterruptedException ex) {
      System.out.println(ex.toString());
    }
  }

  /**
   * Takes an int from a fresh Random, makes it non-negative and reduces it modulo the range size;
   * for min 1 and max 36 the range is 36, giving out % 36 + 1 in 1..36.
   */
  private int randomBetween(int min, int max) {
    Random r = new Random();
    int out = r.nextInt();
    if (out < 0) {
      out = -out;
    }
    int range = max + 1 - min;
    out = (out % range) + min;
    return out;
  }

  /**
   * Stops any sound first. For a valid index it then swaps buffers, wraps the translation, sizes
   * the characters, redraws frontBuffer, animates from the old image and loads the new audio. An
   * out-of-range i returns after clearing the audio and leaves the current card on screen.
   */
  private void showCard(int i) {

    stopAudio();
    audioData = null;

    if (i < 0 || i >= cards.size()) {
      return;
    }

    index = i;
    Card aCard = cards.getCard(i);
    card = aCard;

    // After the swap, the previous card's image becomes the back side of the transition, and the
    // new card is drawn over the former back buffer.
    Image tempBuffer = backBuffer;
    backBuffer = frontBuffer;
    frontBuffer = tempBuffer;

    // the content is tricky to display, break it into line
    {
      String group = aCard.translation;
      Vector words = new Vector();
      // splitString keeps each word's trailing space, so appending the words rebuilds the original
      // spacing.
      String[] groups = splitString(group, " ");

      for (int i2 = 0; i2 < groups.length; i2++) {
        words.addElement(groups[i2]);
      }
      StringBuffer line = new StringBuffer();
      int lineWidth = 0;
      Vector wrappedLines = new Vector();

      for (int i3 = 0; i3 < words.size(); i3++) {
        String word = (String) words.elementAt(i3);
        int wordWidth = textFont.stringWidth(word);
        // Greedy wrap: a word joins the current line only while the line stays strictly narrower
        // than contentWidth; otherwise the line is closed and the word starts the next one, even
        // if it alone is wider.
        if (lineWidth + wordWidth < contentWidth) {
          // fit inside the line, append to line
          lineWidth = lineWidth + wordWidth;
          line.append(word);
        }
        else {
          wrappedLines.addElement(line.toString());
          lineWidth = wordWidth; // the word starts the new line
          line = new StringBuffer(); // another new line
          line.append(word);
        }
      }
      wrappedLines.addElement(line.toString()); // last remaining line

      int numLines = wrappedLines.size();
      String[] shownLines = null;
      if (layoutMode == COMPACT_LAYOUT) {
        numLines = 1; // for small screen, display only the first line
      }
      shownLines = new String[numLines];
      for (int i4 = 0; i4 < numLines; i4++) {
        shownLines[i4] = (String) wrappedLines.elementAt(i4); // retrieve each
      }

      if (layoutMode == NORMAL_LAYOUT) {
        // Space left for the character images after the counter, title, every wrapped line and
        // four margins; e.g. height 200, counter 15, title 20, two 15 px lines, margin 2: 200 - 15
        // - 20 - 30 - 8 = 127.
        textTop = contentHeight - counterHeight - titleHeight -
            (wrappedLines.size() * textHeight) - 4 * margin;
      }
      else {
        textTop = contentHeight - titleHeight - textHeight - 4 * margin;
      }

      // Width share per character minus four margins; e.g. width 172 with three characters gives
      // 172 / 3 - 8 = 49, which textTop and then maxCharSize reduce further, here to 32.
      maxCharWidth = contentWidth / aCard.characters.length()  - 4 * margin;
      // this is also affected by the visible vertical space
      charSize = Math.min(maxCharWidth, textTop);
      charSize = Math.min(charSize, maxCharSize);

      groups = null;
      words.removeAllElements();
      wrappedLines.removeAllElements();
      lines = shownLines;
    }

    // Both buffers are created together for the first card; afterwards they are only swapped and
    // redrawn.
    if (frontBuffer == null) {
      frontBuffer = Image.createImage(contentWidth, contentHeight);
      backBuffer = Image.createImage(contentWidth, contentHeight);
    }
    Graphics g = frontBuffer.getGraphics();
    g.setColor(colors[index % 3]);
    // The rounded card is drawn 2 px smaller than the buffer so its outline stays inside the
    // image.
    g.fillRoundRect(0, 0, contentWidth - 2, contentHeight - 2, 15, 15);
    g.setColor(0, 0, 0);
    g.drawRoundRect(0, 0, contentWidth - 2, contentHeight - 2, 15, 15);
    drawCard(g);

    // Each card gets a new transition with a random style number from 1 to 36.
    flipper = new TransitionEffect(randomBetween(1, 36), contentWidth,
                                   contentHeight, canvasWidth, canvasHeight);
    // animated transition
    animateFlip();
    // audioData is rebuilt here, after the animation; until then speak finds it null and does
    // nothing.
    loadWordAudio(aCard);

  }

  /**
   * Releases the current player and clears the field, which speak requires before it can play
   * again.
   */
  private void stopAudio() {
    if (player != null) {
      try {
        player.stop();
        player.close();
        player = null;
      }
      catch (Exception ex) {
      }
    }
  }

  /**
   * Wraps from the last card to the first; prevCard wraps from the first card to the last.
   */
  private void nextCard() {
    int next = index + 1;
    if (next == cards.size()) {
      next = 0;
    }
    showCard(next);
  }

  private void prevCard() {
    int prev = index - 1;
    if (prev == -1) {
      prev = cards.size() - 1;
    }
    showCard(prev);
  }

  private void lastCard() {
    showCard(cards.size() - 1);
  }

  private void randomCard() {
    // The pick may be the card already shown, which then replays its transition.
    int randomIndex = randomBetween(0, cards.size() - 1);
    showCard(randomIndex);
  }

  // the main paint method
  public final void paint(Graphics g) {
    // Clears the canvas to white, then lets the transition draw both card images for the current
    // animStep; before the first card only the white background appears.
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, canvasWidth, canvasHeight);

    if (flipper != null && frontBuffer != null && backBuffer != null) {
      flipper.drawTransition(g, frontBuffer, backBuffer, animStep);
    }
  } // paint method

  /**
   * Draws into a card buffer, so coordinates are relative to the card: a row of character images,
   * then the pinyin and translation lines or a grey bar, then the counter.
   */
  private void drawCard(Graphics g) {
    g.setColor(0, 0, 0);
    if (card == null) {
      return;
    }

    // Y coordinate of the character images
    int imageTop = margin;
    // The normal layout reserves the counter row above the characters.
    if (layoutMode == NORMAL_LAYOUT) {
      imageTop = imageTop + counterHeight;
    }

    char[] charArray = card.characters.toCharArray();
    // Centres the row of cells, each charSize plus two margins wide; e.g. width 172, two
    // characters of 32: 2 + (172 - 72) / 2 = 52.
    int drawGuide = margin + (contentWidth -
                              charArray.length * (charSize + 2 * margin)) / 2;

    for (int i2 = 0; i2 < charArray.length; i2++) {
      char ch = charArray[i2];
      // Each image file is named by the character's UTF-16 value in lowercase hex without padding,
      // under /1/.
      String hexCode = Integer.toHexString(ch);
      Image img = null;
      try {
        img = Image.createImage("/1/" + hexCode + ".png");
        // scaleImage only shrinks, so a smaller image is drawn at its own size.
        img = scaleImage(img, charSize, charSize);
      }
      catch (Exception ex) {
      }
      if (img != null) { // a missing image leaves its place blank
        g.drawImage(img, drawGuide, imageTop, Graphics.TOP | Graphics.LEFT);
      }
      drawGuide = drawGuide + 2 * margin + charSize;
    }

    // Text starts below the height that textTop reserved for the images, measured from imageTop.
    int pinyinTop = imageTop + (textTop + margin);

    if (!hidden) {
      String pinyin = card.pinyin;
      /* draw first row - pinyin */
      g.setFont(titleFont);
      if (hasAudio && soundIcon != null) {
        g.drawImage(soundIcon, margin, pinyinTop, Graphics.TOP | Graphics.LEFT);
        g.drawImage(soundIconMirrored, contentWidth - margin, pinyinTop,
                    Graphics.TOP | Graphics.RIGHT);
      }

      g.drawString(pinyin, contentWidth / 2, pinyinTop,
                   Graphics.TOP | Graphics.HCENTER);
      pinyinTop = pinyinTop + titleFont.getHeight();
      /* draw the 2nd row - translation */
      g.setFont(textFont);
      for (int i3 = 0; i3 < lines.length; i3++) {
        g.drawString(lines[i3], contentWidth / 2, pinyinTop,
                     Graphics.TOP | Graphics.HCENTER);
        pinyinTop = pinyinTop + textFont.getHeight();
      }
    }
    else {
      // The grey bar has the height of the title line plus all translation lines, matching the
      // text it hides.
      g.setColor(128, 128, 128);
      g.fillRect(margin * 2, pinyinTop, contentWidth - margin * 4,
                 titleFont.getHeight() +
                 lines.length * textFont.getHeight());
    }

    if (showCounter) {
      // The 1-based position goes at the top left and the card total at the top right.
      String current = " " + (index + 1); // left padding
      String total = cards.size() + " "; // right padding
      g.setFont(counterFont);
      g.drawString(current, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawString(total, contentWidth - margin, 0, Graphics.TOP | Graphics.RIGHT);
    }

  } // drawCard method

  /**
   * Splits at each occurrence of rule, but every piece except the last keeps the separator's first
   * character: "ni hao ma" with " " gives "ni ", "hao ", "ma". An empty source gives one empty
   * string, and adjacent separators give a piece holding only the separator character.
   */
  private String[] splitString(String source, String rule) {
    Vector outputs = new Vector();
    int start = 0;
    int sep = start - 1;
    int length = rule.length();
    boolean noMoreSep = false;
    while (!noMoreSep) {
      sep = source.indexOf(rule, start);
      if (sep == -1) { // no more separater
        outputs.addElement(source.substring(start));
        noMoreSep = true;
      }
      else {
        outputs.addElement(source.substring(start, sep + 1));
        start = sep + length; // get ready for the next line
      }
    }
    String[] result = new String[outputs.size()];
    for (int i = 0; i < outputs.size(); i++) {
      result[i] = (String) outputs.elementAt(i);
    }
    outputs.removeAllElements();
    return result;
  }

  /**
   * Returns true at the first supported content type that contains "audio/amr" ignoring case;
   * otherwise shows an alert listing every supported type and returns false.
   */
  private boolean checkAudioSupport() {
    String message = "Your mobile doesn't dupport amr audio, therefore no HanZi sound. ";
    String type = "audio/amr";
    String[] types = Manager.getSupportedContentTypes(null);
    for (int i = 0; i < types.length; i++) {
      message = message + types[i] + "\n";
      if (types[i].toLowerCase().indexOf(type) != -1) {
        return true;
      }
    }
    showInfo(message);
    return false;
  }

  /**
   * Reads /2/<syllable>.amr to its end for each space-separated pinyin syllable and appends it to
   * audioData; a syllable whose file is missing or unreadable is logged and skipped, so the sound
   * may cover only some syllables.
   */
  private void loadWordAudio(Card card) {
    String group = card.pinyin;
    Vector words = new Vector();
    String[] groups = splitString(group, " ");

    for (int i2 = 0; i2 < groups.length; i2++) {
      words.addElement(groups[i2]);
    }

    for (int i = 0; i < words.size(); i++) {
      byte[] soundData;
      DataInputStream stream;
      String word = (String) words.elementAt(i);
      try {
        stream = new DataInputStream(getClass().getResourceAsStream("/2/" + word.trim() + ".amr"));
        // available() and read() may give less than the whole clip: read to its end
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int count;
        while ((count = stream.read(chunk)) != -1) {
          bytes.write(chunk, 0, count);
        }
        soundData = bytes.toByteArray();
        appendAudio(soundData);
        stream.close();
      }
      catch (Exception ex) {
        String message = "Error in createAudio: " + ex.toString();
        System.out.println(message);
      }
    }

  }

  /**
   * The first clip becomes audioData as it is; each later clip is appended without its first 6
   * bytes, so the result keeps one header at the front; e.g. clips of 500 and 400 bytes give 894
   * bytes.
   */
  private void appendAudio(byte[] soundData) {
    if (audioData == null) {
      audioData = soundData;
    }
    else {
      // the 6-byte AMR header of each following clip is skipped
      byte[] buffer = new byte[audioData.length + soundData.length - 6];
      for (int i = 0; i < audioData.length; i++) {
        buffer[i] = audioData[i];
      }
      for (int i = 6; i < soundData.length; i++) {
        buffer[audioData.length + i - 6] = soundData[i];
      }
      audioData = buffer;
    }
  }

  /**
   * Learn switches off random jumps from keys and shows one random card; Exit quits.
   */
  public final void commandAction(Command c, Displayable d) {
    if (c == learnCommand) {
      randomEnabled = false;
      randomCard();
      return;
    }
    if (c == exitCommand) {
      quit();
    }
  }

  private void quit() {
    stopAudio();
    midlet.exitApp();
  }

  /**
   * Does nothing while a player exists or there is no audio; otherwise it plays audioData as one
   * AMR stream with this canvas listening for its end. A failure is logged, releases the player
   * and shows the error in an alert.
   */
  private void speak() {
    if (player != null || audioData == null) {
      return;
    }
    String message;
    try {
      // amr only
      player = Manager.createPlayer(new ByteArrayInputStream(audioData, 0,
          audioData.length), "audio/amr");
      player.realize();
      player.prefetch();
      player.addPlayerListener(this);
      player.start();
    }
    catch (Exception ex) {
      message = "Error in speak: " + ex.toString() + " " + audioData.length;
      System.out.println(message);
      stopAudio(); // frees the failed player, so the card can be spoken again
      showInfo(ex.toString());
    }
  }

  private void showInfo(String message) {
    Alert a = new Alert("INFO", message, null, AlertType.INFO);
    a.setTimeout(5000);
    midlet.display.setCurrent(a);
  }

  /**
   * Key names are checked first; a key whose name matches none of them falls through to the
   * key-code switch, which handles the number keys and negative device codes with the same actions
   * as the named keys.
   */
  protected final void keyPressed(int keyCode) {
    String keyName = getKeyName(keyCode);
    if (keyName.equals("DOWN")) {
      lastCard();
      return;
    }
    if (keyName.equals("UP")) {
      showCard(0);
      return;
    }

    if (keyName.equals("LEFT")) {
      prevCard();
      return;
    }

    if (keyName.equals("RIGHT")) {
      nextCard();
      return;
    }

    if (keyName.equals("FIRE")) {
      speak();
      return;
    }

    if (keyName.equals("SELECT")) {
      speak();
      return;
    }

    if (keyName.equals("SOFT1")) {
      quit();
      return;
    }

    if (keyName.equals("END")) {
      quit();
      return;
    }

    if (keyName.equals("SOFT2")) {
      if (randomEnabled) {
        randomCard();
      }
      return;
    }

    if (keyName.equals("CLEAR")) {
      if (randomEnabled) {
        randomCard();
      }
      return;
    }

    try {
      switch (keyCode) {

        case Canvas.KEY_STAR:
        case Canvas.KEY_NUM0:
        case Canvas.KEY_NUM1:
        case Canvas.KEY_NUM2:
        case Canvas.KEY_NUM3:
        case Canvas.KEY_NUM4:
        case Canvas.KEY_NUM5:
        case Canvas.KEY_NUM6:
        case Canvas.KEY_NUM7:
        case Canvas.KEY_NUM8:
        case Canvas.KEY_NUM9: {
          speak();
          break;
        }
        case Canvas.KEY_POUND:

          // Toggling hidden redraws the same card, which replays its transition and reloads its
          // audio.
          if (hidden) {
            hidden = false;
          }
          else {
            hidden = true;
          }
          showCard(index);
          break;

        case -3: {
          prevCard();
          break;
        }

        case -1: {
          // arrow up goes to the first card
          showCard(0);
          break;
        }
        case -4: {
          nextCard();
          break;
        }

        case -2: {
          // arrow down goes to the last card
          lastCard();
          break;
        }

        case -7:
        case -8: {

          if (randomEnabled) {
            randomCard();
          }
          break;
        }

        case -5: {
          speak();
          break;
        }
        case -6:
        case -11: {
          quit();
          break;
        }
        case -20: {
          speak();
          break;
        }
        default: {
          // other keys are ignored
        }

      } // switch

    } // try
    catch (Exception ex) {
      System.out.println(ex.toString());
    }
  } //keyPressed method

  // nearest-neighbour scaling, first horizontally, then vertically
  private Image scaleImage(Image src, int width, int height) {
    // Returns src unchanged unless both target sides are smaller than the source.
    int sourceWidth = src.getWidth();
    int sourceHeight = src.getHeight();

    if (width >= sourceWidth || height >= sourceHeight) {
      return src;
    }

    int x;
    int y;
    Image tmp = Image.createImage(width, sourceHeight);
    Graphics g = tmp.getGraphics();
    // dx is the source step per target column in 16.16 fixed point, starting at half a step so
    // each column samples the middle of its span; scaling 64 to 32 samples source columns 1, 3, 5,
    // and so on.
    int dx = (sourceWidth << 16) / width;
    int sx = dx >> 1;
    for ( x = 0; x < width; x++) {
      g.setClip(x, 0, 1, sourceHeight);
      // Clipping to one target column and shifting the whole image left by the sampled source
      // column copies just that column.
      g.drawImage(src, x - (sx >> 16), 0, Graphics.LEFT | Graphics.TOP);
      sx += dx;
    }

    Image tmp2 = Image.createImage(width, height);
    g = tmp2.getGraphics();
    int dy = (sourceHeight << 16) / height;
    int sy = dy >> 1;
    for ( y = 0; y < height; y++) {
      g.setClip(0, y, width, 1);
      // The same sampling runs over rows of the horizontally scaled image to give the final
      // height.
      g.drawImage(tmp, 0, y - (sy >> 16), Graphics.LEFT | Graphics.TOP);
      sy += dy;
    }

    tmp = null;
    return tmp2;
  }

  /**
   * Releasing the player at end of media lets the next speak start a new one.
   */
  public final void playerUpdate(Player player, String event, Object eventData) {
    if (event == PlayerListener.END_OF_MEDIA) {
      stopAudio();
    }
  }

}
