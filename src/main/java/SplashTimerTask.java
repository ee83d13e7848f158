/*
 * Runs once from the splash timer and finishes the owning splash screen.
 */
import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {

	private final SplashScreen owner;

	// Constructor
	SplashTimerTask(SplashScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		SplashScreen.finishSplashFrom(owner, true);
	}
}
