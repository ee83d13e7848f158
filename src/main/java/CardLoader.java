/*
 * Reads the UTF-8 /0/cards resource one character at a time and turns each newline-ended line into
 * a Card, which it adds to a new CardList on the SplashScreen owner's app. Each line splits at its
 * first and last '|' into characters, pinyin and translation.
 */
import java.io.InputStreamReader;

// Loads the flash cards from the /0/cards resource.
final class CardLoader implements Runnable {
  private final SplashScreen owner;

  CardLoader(SplashScreen owner) {
    this.owner = owner;
  }

  public final void run() {
    SplashScreen.getApp(owner).cards = new CardList();
    try {
      InputStreamReader in = new InputStreamReader(
          getClass().getResourceAsStream("/0/cards"), "UTF-8");
      StringBuffer buffer = new StringBuffer();
      int i = -1;
      // Only newline-terminated lines become cards; any exception, such as a line without '|',
      // ends loading and keeps the cards already added.
      while ((i = in.read()) >= 0) {
        char ch = (char) i;
        if (ch != '\n') {
          buffer.append(ch);
        }
        else {
          // parse one line into a card
          String line = buffer.toString();
          int firstSep = line.indexOf('|');
          int lastSep = line.lastIndexOf('|');
          String characters = line.substring(0, firstSep);
          String pinyin = line.substring(firstSep + 1, lastSep);
          String translation = line.substring(lastSep + 1);
          Card aCard = new Card(characters, pinyin, translation);
          SplashScreen.getApp(owner).cards.addCard(aCard);
          buffer = new StringBuffer();
        }
      }
      in.close();
    }
    catch (Exception e) {
      System.out.println(e.toString());
    }
  }
}
