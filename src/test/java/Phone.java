import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

// Runs LearnChinese1 in MicroEmulator's Headless host, a fresh phone with a memory record store,
// and drives it as the phone does: keys through the emulator's display access, commands as the
// screens hold them.
final class Phone {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT2 = -7, CLEAR = -8;

  // The first start of the MIDlet on a fresh phone.
  static LearnChinese1 start() {
    Headless.main(new String[] {"--appclassloader", "system", "LearnChinese1"});
    settle();
    return (LearnChinese1) MIDletBridge.getCurrentMIDlet();
  }

  // A later start on the same phone: a new MIDlet, the same record store.
  static LearnChinese1 startAgain() {
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(false);
    settle();
    return (LearnChinese1) MIDletBridge.getCurrentMIDlet();
  }

  // Starts the MIDlet and waits for the splash to open the card screen and for card 1 to slide in.
  static CardCanvas startToCards() {
    start();
    CardCanvas canvas = waitFor(CardCanvas.class);
    try {
      Thread.sleep(1000);
    }
    catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    return canvas;
  }

  static boolean ended(LearnChinese1 app) {
    return MIDletBridge.getCurrentMIDlet() != app;
  }

  static Displayable current() {
    return display().getCurrent();
  }

  // Presses a key and waits until the phone has handled it.
  static void key(int code) {
    display().keyPressed(code);
    settle();
  }

  // Waits until the phone has handled all that is queued on its display.
  static void settle() {
    final CountDownLatch handled = new CountDownLatch(1);
    display().getDisplay().callSerially(new Runnable() {
      public void run() {
        handled.countDown();
      }
    });
    try {
      handled.await(10, TimeUnit.SECONDS);
    }
    catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  static void command(String label) {
    Displayable screen = current();
    Vector commands = display().getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command c = ((CommandUI) commands.elementAt(i)).getCommand();
      if (c.getLabel().equals(label)) {
        display().commandAction(c, screen);
        settle();
        return;
      }
    }
    throw new AssertionError("No command " + label + " on " + screen);
  }

  static <T> T waitFor(Class<T> type) {
    for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    return type.cast(current());
  }

  // Reads a private field of the MIDlet's own classes.
  static Object field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  private static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }
}
