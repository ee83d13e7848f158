/*
 * Runs the flash card MIDlet behind a trial and activation check kept in a record store named
 * LearnChinese1. startApp calls loadProductId, which returns the product ID only when an
 * unactivated copy has used up its trial, and "OK" in every other case. On "OK" a SplashScreen
 * starts. Otherwise an activation form shows the ID, and a code matching computeRegCode of that ID
 * is saved and starts the splash. display and cards are shared with the other screens.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * LearnChinese1 is a Chinese flash card application.
 */
public class LearnChinese1 extends MIDlet implements CommandListener {

  private RecordStore store = null;
  /**
   * A new record starts at count 1, the next start raises it to 2, and the start after that
   * returns the product ID, so two starts pass before activation is asked for.
   */
  private int trialLimit = 2;
  private Form activationForm;
  private TextField codeField;
  private String productId;
  private Command activateCommand = new Command("Activate", Command.BACK, 1);
  private Command exitCommand = new Command("Exit", Command.BACK, 1);
  private Random random = new Random();
  /**
   * Set in the constructor and used by CardCanvas and the alerts to switch screens.
   */
  public static Display display;
  public CardList cards;

  public LearnChinese1() {
    display = Display.getDisplay(this);
  }

  protected void startApp() {

    productId = loadProductId();

    if (!productId.equals("OK")) {
      String regCode = computeRegCode(productId);
      activationForm = new Form("Activation");
      // Accepts at most eight digits, the length computeRegCode produces for a "CH" plus
      // eight-letter ID.
      codeField = new TextField("Activation Code: ", "", 8, TextField.NUMERIC);
      activationForm.append(codeField);
      activationForm.append(new StringItem("PID: ", productId + "\n"));
      activationForm.append("Like this product? Buy the activation code as low as $2.99 from http://www.flashcards.example/buy.php");
      activationForm.append("Please type the exact (case sensitive) ProductId when you purchase the activation code.");
      activationForm.addCommand(activateCommand);
      activationForm.addCommand(exitCommand);
      activationForm.setCommandListener(this);
      display.setCurrent(activationForm);
    } else {
      new SplashScreen(this);
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  public void commandAction(Command c, Displayable d) {
    if (d == activationForm) {
      if (c == activateCommand) {
        if (codeField.size() != 8) {
          Alert a = new Alert("Activation Code", "Activation Code should be 8 digits", null, AlertType.ERROR);
          a.setTimeout(3000);
          display.setCurrent(a);
          return;
        }
        String code = codeField.getString();
        String regCode = computeRegCode(productId);

        if (code.equals(regCode)) {
          // The saved code replaces the "########" placeholder, so later loads skip the trial
          // check.
          saveRecord(productId, regCode, 3);
          new SplashScreen(this);
        }
        else {
          Alert a = new Alert("Activation Code", "Invalid activation code", null, AlertType.ERROR);
          a.setTimeout(2000);
          display.setCurrent(a);
          return;
        }
      }
      else if (c == exitCommand) {
        exitApp();
      }
    }

  }

  /**
   * CardCanvas.quit also ends the app through this method.
   */
  public final void exitApp() {
    destroyApp(true);
    notifyDestroyed();
  }

  /* persist the code for future validation */
  private void saveRecord(String productId, String activationCode, int trialCount) {
    // Deletes the store when any store exists, ignoring failure, then writes a single
    // "productId:code-count" record into a new store, so loadProductId finds it as record 1;
    // errors are ignored.
    try {
      String counterStoreName = "LearnChinese1";
      if (RecordStore.listRecordStores() != null) {
        try {
          RecordStore.deleteRecordStore(counterStoreName); // clean start
        }
        catch (Exception e) {
          e.toString();
        }
      }

      store = RecordStore.openRecordStore(counterStoreName, true);
      String record = productId + ":" + activationCode + "-" + trialCount;
      byte[] data = record.getBytes();
      store.addRecord(data, 0, data.length);
      new String(record + " size: " + data.length);
      store.closeRecordStore();
    }
    catch (Exception e) {
      e.toString();
    }
  }

  /* retrieve the code from RMS for validation */
  private String loadProductId() {
    // A store without exactly one record gets a new product ID with the "########" placeholder and
    // count 1. An existing record is parsed at its first ':' and '-'. Any exception leaves the
    // result "OK".
    String readyToUse = "OK";
    try {
      byte[] recData = new byte[100];
      int len;
      String recordStoreName = "LearnChinese1";

      store = RecordStore.openRecordStore(recordStoreName, true);
      int size = store.getNumRecords();
      // existing product ID and activation code. Better have only 1 record
      String msg = "ACTIVATION_TYPE has: " + size + " record";

      if (size != 1) {
        String productId = generateProductId(); // new
        String regCode = "########";
        int trialCount = 0;
        store.closeRecordStore();
        saveRecord(productId, regCode, 1);
        // the registration code is computed but not used yet
        String computedRegCode = computeRegCode(productId);
      }
      else { // exsiting
        len = store.getRecord(1, recData, 0);
        String data = new String(recData, 0, len);
        String debug = "Record: " + data;
        int index = data.indexOf(":");
        int countIndex = data.indexOf("-");
        String productId = data.substring(0, index);
        String activationCode = data.substring(index + 1, countIndex);
        int trialCount = Integer.parseInt(data.substring(countIndex + 1));
        debug = productId + "^" + activationCode + "^" + trialCount;
        store.closeRecordStore();

        if (activationCode.equals("########")) {
          if (trialCount >= trialLimit) {
            readyToUse = productId;
          } else {
            trialCount++;
            saveRecord(productId, activationCode, (trialCount));
          }
        }
      }
    } catch (Exception e) {
      e.toString();
    }
    return readyToUse;
  }

  /**
   * Builds "CH" plus eight uppercase letters, each a non-negative random int modulo 26 used as an
   * offset from 'A'.
   */
  private String generateProductId() {
    char[] letters = new char[26];
    char[] productIdAsArray = new char[8];
    for (int i = 0; i < letters.length; i++) {
      letters[i] = (char) (65 + i); // ASCII
    }
    for (int i = 0; i < productIdAsArray.length; i++) {
      int n = random.nextInt();
      if (n < 0) {
        n = -n;
      }
      int nth = n % 26; //random int from 0 to 25
      productIdAsArray[i] = letters[nth]; // appending a random letter
    }
    String productId = "CH" + new String(productIdAsArray);
    return productId;
  }

  private String computeRegCode(String s) {
    int digits[];
    char a[] = s.substring(2).toCharArray(); // get rid of the "CH" before char[]
    digits = new int[a.length];
    String regCode = "";
    for (int i = 0; i < a.length; i++) {
      // Adds the character's value divided by 10 and its value modulo 8, then keeps the ones
      // digit; 'A' (65) gives 6 + 1 = 7, and 'Z' (90) gives 9 + 2 = 11, so 1.
      digits[i] = a[i] / 10 + a[i] % 8; // each character
      digits[i] = digits[i] - (digits[i] / 10) * 10; // ones place only
      regCode = regCode + String.valueOf(digits[i]);
    }
    String debugging = "regCode: " + regCode;
    return regCode;
  }

}
