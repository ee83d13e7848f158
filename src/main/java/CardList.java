/*
 * Keeps cards in insertion order with indexed access, and records the first card added.
 */
import java.util.Vector;

// Holds the flash cards in order.
public final class CardList {
  private Vector cards = new Vector();
  private Card firstCard;

  CardList() {
  }

  public final int size() {
    return cards.size();
  }

  public final Card getCard(int i) {
    return (Card) cards.elementAt(i);
  }

  public final void addCard(Card card) {
    if (firstCard == null) {
      firstCard = card;
    }
    cards.addElement(card);
  }
}
