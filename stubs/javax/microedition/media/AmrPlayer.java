/*
 * Stand-in for the phone's AMR-NB player: there is no sound device here, so it plays nothing. It
 * reads the stream, counts its frames, prints one line when started and, once the play time (20 ms
 * a frame) has passed, tells its listeners END_OF_MEDIA from its own thread.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

final class AmrPlayer implements Player, Runnable {

  private static final String HEADER = "#!AMR\n";
  // the bytes of a frame, its frame-type byte included, by frame type (bits 3 to 6 of that byte)
  private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

  private final int frames;
  private final Vector listeners = new Vector();
  private int state = UNREALIZED;
  private Thread playing;

  AmrPlayer(InputStream stream) throws IOException, MediaException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int b;
    while ((b = stream.read()) >= 0) {
      out.write(b);
    }
    byte[] data = out.toByteArray();
    if (data.length < HEADER.length()
        || !new String(data, 0, HEADER.length(), "ISO-8859-1").equals(HEADER)) {
      throw new MediaException("Not an AMR stream");
    }
    int count = 0;
    for (int i = HEADER.length(); i < data.length; i += FRAME_SIZES[(data[i] >> 3) & 0x0F]) {
      count++;
    }
    frames = count;
  }

  public synchronized void realize() {
    checkOpen();
    if (state == UNREALIZED) {
      state = REALIZED;
    }
  }

  public synchronized void prefetch() {
    realize();
    if (state == REALIZED) {
      state = PREFETCHED;
    }
  }

  public synchronized void start() {
    prefetch();
    if (state == STARTED) {
      return;
    }
    state = STARTED;
    System.out.println("AMR stand-in plays audio/amr: " + frames + " frames, "
        + getDuration() / 1000 + " ms");
    playing = new Thread(this);
    playing.start();
  }

  public void run() {
    try {
      Thread.sleep(getDuration() / 1000);
    }
    catch (InterruptedException e) {
      return;
    }
    synchronized (this) {
      if (playing != Thread.currentThread()) {
        return;
      }
      playing = null;
      state = PREFETCHED;
    }
    // Only END_OF_MEDIA reaches listeners here; a real MMAPI player also posts STARTED and STOPPED
    // events.
    for (int i = 0; i < listeners.size(); i++) {
      ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA,
          new Long(getDuration()));
    }
  }

  public synchronized void stop() {
    checkOpen();
    if (state == STARTED) {
      state = PREFETCHED;
      playing.interrupt();
      playing = null;
    }
  }

  public synchronized void deallocate() {
    stop();
    if (state == PREFETCHED) {
      state = REALIZED;
    }
  }

  public synchronized void close() {
    if (state != CLOSED) {
      stop();
      state = CLOSED;
    }
  }

  public long setMediaTime(long now) throws MediaException {
    throw new MediaException("The AMR stand-in cannot seek");
  }

  public long getMediaTime() {
    return TIME_UNKNOWN;
  }

  public synchronized int getState() {
    return state;
  }

  public long getDuration() {
    return frames * 20000L;
  }

  public String getContentType() {
    return "audio/amr";
  }

  /**
   * The loop count is ignored in this stub; MMAPI's setLoopCount throws IllegalArgumentException
   * for 0 and IllegalStateException while started or closed.
   */
  public void setLoopCount(int count) {
  }

  /**
   * Unlike MMAPI, adding a listener to a closed player does not throw here.
   */
  public void addPlayerListener(PlayerListener listener) {
    listeners.addElement(listener);
  }

  public void removePlayerListener(PlayerListener listener) {
    listeners.removeElement(listener);
  }

  public Control[] getControls() {
    return new Control[0];
  }

  public Control getControl(String type) {
    return null;
  }

  private void checkOpen() {
    if (state == CLOSED) {
      throw new IllegalStateException("Player is closed");
    }
  }
}
