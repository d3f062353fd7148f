package MyGame;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sounds, /sound/1.wav to 3.wav: 1 is the music and loops, 2 and 3 play once.
 */
public final class Sound {

    /**
     * Indexed by sound number; slot 0 stays unused.
     */
    private Player[] players = new Player[4];

    /**
     * Starts sound n from its beginning, unless sound is off. A player that cannot start, as on a
     * machine with no audio device, leaves the game silent.
     */
    public void play(int n) {
        // Ends an earlier play of the same sound, so a replay starts over and does not overlap it.
        stop(n);
        if (ScreenUtil.soundOn) {
            try {
                players[n] = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + n + ".wav"), "audio/x-wav");
                if (n == 1) {
                    // -1 loops without end.
                    players[n].setLoopCount(-1);
                }
                players[n].start();
            } catch (Exception e) {
                players[n] = null;
            }
        }
    }

    public void stop(int n) {
        if (players[n] != null) {
            try {
                players[n].stop();
            } catch (Exception e) {
            }
            players[n] = null;
        }
    }

    public void stopAll() {
        // Starts at 1, the first sound number.
        for (int n = 1; n < players.length; n++) {
            stop(n);
        }
    }
}
