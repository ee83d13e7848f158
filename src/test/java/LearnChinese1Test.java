/*
 * Tests of the MIDlet's start-up path, each driven through Phone. They cover the splash screen
 * that gives way to the cards, a trial limit that turns the third start on the same record store
 * into an activation form, the code checks on that form, and the help screen. Form items are read
 * by index, so the checks depend on the order in which each screen adds its items.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Start and trial, activation, splash, help.
public class LearnChinese1Test {

  // Two starts of the trial; each waits for the card screen, so that no splash timer is left.
  private static Form thirdStart() {
    Phone.start();
    assertTrue(Phone.current() instanceof SplashScreen);
    Phone.waitFor(CardCanvas.class);
    Phone.startAgain();
    assertTrue(Phone.current() instanceof SplashScreen);
    Phone.waitFor(CardCanvas.class);
    Phone.startAgain();
    return (Form) Phone.current();
  }

  private static String text(Form form, int i) {
    return ((StringItem) form.get(i)).getText();
  }

  @Test
  public void twoStartsAreATrialAndTheThirdAsksForActivation() {
    Form form = thirdStart();
    assertEquals("Activation", form.getTitle());
    assertTrue(form.get(0) instanceof TextField);
    // The second item is "CH" followed by eight capital letters and a newline.
    assertTrue(text(form, 1).matches("CH[A-Z]{8}\n"));
    assertTrue(text(form, 2).indexOf("Buy the activation code") >= 0);
  }

  @Test
  public void activationRefusesShortAndWrongCodesAndExitEnds() {
    Form form = thirdStart();
    LearnChinese1 app = (LearnChinese1) MIDletBridge.getCurrentMIDlet();
    TextField code = (TextField) form.get(0);
    // Three characters fail the length check before the code is ever compared.
    code.setString("123");
    Phone.command("Activate");
    assertEquals("Activation Code should be 8 digits", ((Alert) Phone.current()).getString());
    Phone.command("OK");
    // Eight digits pass the length check, so this refusal comes from the code check itself.
    code.setString("12345678");
    Phone.command("Activate");
    assertEquals("Invalid activation code", ((Alert) Phone.current()).getString());
    Phone.command("OK");
    // Dismissing the alert returns to the same form object.
    assertSame(form, Phone.current());
    Phone.command("Exit");
    assertTrue(Phone.ended(app));
  }

  @Test
  public void splashOpensTheCardScreenByItself() {
    Phone.start();
    SplashScreen splash = (SplashScreen) Phone.current();
    // The splash's first item carries its text as the label; the next two carry it as the text.
    assertEquals("LearnChinese\n", ((StringItem) splash.get(0)).getLabel());
    assertEquals("Level One\n", text(splash, 1));
    assertEquals("v1.0\n", text(splash, 2));
    assertTrue(Phone.waitFor(CardCanvas.class) != null);
  }

  @Test
  public void helpShowsTheHelpTextAndOkOpensTheCards() throws Exception {
    Phone.start();
    Phone.command("Help");
    Form help = (Form) Phone.current();
    assertEquals("HELP", help.getTitle());
    StringBuffer expected = new StringBuffer();
    InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/0/help.txt"));
    // The help file is read char by char in the platform's default charset.
    for (int ch; (ch = in.read()) >= 0; ) {
      expected.append((char) ch);
    }
    assertEquals(expected.toString(), text(help, 0));
    // The second help item must name the AMR content type.
    assertTrue(text(help, 1).indexOf("audio/amr") >= 0);
    Thread.sleep(3500); // the splash timer is cancelled: help stays
    assertSame(help, Phone.current());
    Phone.command("OK");
    assertTrue(Phone.current() instanceof CardCanvas);
  }
}
