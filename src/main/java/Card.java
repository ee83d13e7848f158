// One flash card: its characters, their pinyin and the translation.
public final class Card {
  public final String characters;
  public final String pinyin;
  public final String translation;

  Card(String characters, String pinyin, String translation) {
    this.characters = characters;
    this.pinyin = pinyin;
    this.translation = translation;
  }
}
