import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SplashScreen
	extends		Form
	implements	CommandListener {

	private LearnChinese1 app = null;

	private Image logo = null;

	private Timer timer = null;

	private static Player player = null;

	private Command
			helpCommand = new Command("Help", Command.BACK, 1),
			exitCommand = new Command("Exit", Command.BACK, 2),
			okCommand   = new Command("OK",   Command.BACK, 3);

	public SplashScreen(LearnChinese1 app) {
		super("www.vendor.example");
		this.app = app;
		// A failed logo or player load is skipped; the timer is scheduled either way.
		try {
			this.logo = Image.createImage("/images/logo.png");
			player = Manager.createPlayer(
					getClass().getResourceAsStream("/images/loading.mid"),
					"audio/midi");
			player.realize();
			player.start();
		}
		catch(Exception e) {
		}
		timer = new Timer();
		// SplashTimerTask calls finishSplash(true) after 3000 ms unless finishSplash cancels
		// it first.
		timer.schedule(new SplashTimerTask(this), 3000);
		StringItem title = new StringItem("LearnChinese\n", null);
		title.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
		append(title);

		StringItem levelItem = new StringItem(null, "Level One\n");
		levelItem.setLayout(Item.LAYOUT_CENTER);
		append(levelItem);

		StringItem versionItem = new StringItem(null, "v1.0\n");
		versionItem.setLayout(Item.LAYOUT_CENTER);
		append(versionItem);
		ImageItem logoItem = new ImageItem(
						null,
						logo,
						ImageItem.LAYOUT_CENTER
						    | ImageItem.LAYOUT_NEWLINE_BEFORE,
						null);
		append(logoItem);

		addCommand(helpCommand);
		addCommand(exitCommand);

		setCommandListener(this);
		LearnChinese1.display.setCurrent(this);

		// Start the loader thread
		new Thread(new CardLoader(this)).start();
	}

	private void finishSplash(boolean valid) {
		// Cancel the timer if the screen is cancelled before the timeout.
		if(timer != null) {
			timer.cancel();
			// Cleared so a later call skips the cancel.
			timer = null;
		}
		// Any exception here, including a null player, is swallowed so the card canvas still
		// opens.
		try {
			player.stop();
			player.close();
		}
		catch(Exception e) {
		}

		if(valid) {
			new CardCanvas(app);
		}
	}
	
	/**
	commandAction: Implements the commandAction method for commands
	**/
	public void commandAction(Command c, Displayable s) {
		if (c == helpCommand) {
			// Cancels the timer so it cannot open the card canvas while help is shown; OK on the
			// help form reopens the flow.
			finishSplash(false);
			showHelpScreen();
		}
		else if (c == exitCommand) {
			app.destroyApp(true);
			app.notifyDestroyed();
		}
		else if (c == okCommand) {
			// Stop the loading music and show the CardCanvas.
			finishSplash(true);
		}
	}

	/**
	showHelpScreen: displays the help screen for the application
	**/
	private void showHelpScreen() {
		try {
			// Put the text in the /0/help.txt file into a form and
			// display it.
			InputStream is
					= getClass().getResourceAsStream("/0/help.txt");
			InputStreamReader isr = new InputStreamReader(is);
			StringBuffer sb = new StringBuffer();
			int ch;
			// Reads one char at a time until read() returns -1. Any exception while reading lands
			// in the alert below.
			while((ch = isr.read()) >= 0) {
				sb.append((char)ch);
			}
			isr.close();
			String text = sb.toString();
			Form form = new Form("HELP");
			form.append(text);
			// Show the MMAPI information
			text = "\n";
			// A null protocol asks MMAPI for content types across all protocols.
			String[] supportedTypes
					= Manager.getSupportedContentTypes(null);
			// Append the supported content types to the string.
			for (int i = 0; i < supportedTypes.length; i++) {
				text += "\n" + supportedTypes[i];
			}
			form.append(text);
			form.addCommand(okCommand);
			form.setCommandListener(this);
			LearnChinese1.display.setCurrent(form);
		} catch (Exception err) {
			// Show an error alert if the help screen cannot be built
			Alert errAlert = new Alert ("Error",
				    "In showHelpScreen: " + err.toString(),
				    null, AlertType.ERROR);
			errAlert.setTimeout(3000);
			LearnChinese1.display.setCurrent(errAlert);
		}
	}

	static LearnChinese1 getApp(SplashScreen screen) {
		return screen.app;
	}

	// Always finishes with a valid state, regardless of the flag passed in.
	static void finishSplashFrom(SplashScreen screen, boolean valid) {
		screen.finishSplash(true);
	}
}
