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
      while ((i = in.read()) >= 0) {
        char ch = (char) i;
        if (ch != '\n') {
          buffer.append(ch);
        }
        else {
          // parse one line into a card
          String group = buffer.toString();
          int firstSep = group.indexOf('|');
          int lastSep = group.lastIndexOf('|');
          String firstPart = group.substring(0, firstSep);
          String middlePart = group.substring(firstSep + 1, lastSep);
          String lastPart = group.substring(lastSep + 1);
          Card aCard = new Card(firstPart, middlePart, lastPart);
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
