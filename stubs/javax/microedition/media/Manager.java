/*
 * Stand-in for the phone's MMAPI media manager (javax.microedition.media.Manager): MicroEmulator's
 * own names no content types and plays no AMR. It comes before MicroEmulator's on the classpath;
 * MIDI goes on to MicroEmulator's MIDI player, AMR to AmrPlayer, the stand-in for the phone's AMR
 * playback.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

  public static String[] getSupportedContentTypes(String protocol) {
    return new String[] {"audio/midi", "audio/amr"};
  }

  public static Player createPlayer(InputStream stream, String type)
      throws IOException, MediaException {
    if ("audio/midi".equals(type)) {
      MidiAudioPlayer player = new MidiAudioPlayer();
      player.open(stream, type);
      MIDletBridge.addMediaPlayer(player);
      return player;
    }
    if ("audio/amr".equals(type)) {
      return new AmrPlayer(stream);
    }
    throw new MediaException("Unsupported content type: " + type);
  }
}
