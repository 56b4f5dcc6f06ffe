/*
 * Tests the playback screen on Robolectric's media player, where each audio asset is known by its
 * path and lasts 1.5 seconds. A session plays a background track beside voice tracks taken in turn
 * from a row of the Sleep or Wake table. That table lives in a database copied to the app's files.
 * A sound effect plays at a set second, and after the last voice track the finished screen opens.
 * Other tests cover pausing across leaving the screen, the volume key, restarting to Home, and
 * rows that name missing assets.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import uk.co.telnetro.fiverelax.enesja.Host;
import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.database.RelaxDatabase;
import uk.co.telnetro.fiverelax.enesja.util.Preference;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // Every track lasts 1500 ms, so each voice track ends after 1.5 seconds of idled looper
        // time.
        Host.knowAudio(1500);
    }

    /**
     * Follows the user's path through the launcher, Home and the menu, then Wake or Sleep for the
     * saved session.
     */
    private static PlaybackActivity fromMenu(boolean wake) {
        AudioSelectActivity menu = AudioSelectActivityTest.menuFromHome();
        if (wake) menu.clickWake(null); else menu.clickSleep(null);
        return Host.follow(menu, PlaybackActivity.class);
    }

    /**
     * Reads the player from PlaybackActivity's static field by name, then checks its data source
     * and that it is playing.
     */
    private static void assertPlays(String player, String asset) {
        MediaPlayer mediaPlayer = (MediaPlayer) Host.get(PlaybackActivity.class, player);
        assertEquals(DataSource.toDataSource(asset), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());
    }

    /**
     * Each Host.idle runs five 20 ms frames, so ms / 100 calls advance ms of looper time;
     * remainders are dropped, so run(1550) idles 1500 ms.
     */
    private static void run(int ms) {
        for (int i = 0; i < ms / 100; i++) Host.idle();
    }

    @Test
    public void wakeSessionTwoPlaysItsRowThenOpensTheFinishedScreen() throws Exception {
        // Session 2 selects row 2 of the Wake table.
        Preference.setSession(2);
        PlaybackActivity playback = fromMenu(true);
        assertTrue(new File(playback.getFilesDir(), "relax.sqlite").exists());
        assertEquals("Session 2", ((TextView) playback.findViewById(R.id.playbackactivity_session_txt)).getText().toString());
        assertPlays("playerBackground", "audio/background_two.ogg");
        assertPlays("playerCurrent", "audio/voice_three.ogg");

        // After 1500 ms the first voice track completes, and the next one in the row starts.
        run(1500);
        assertPlays("playerCurrent", "audio/voice_two.ogg");
        // At 1.5 seconds the effect player has not been created yet.
        assertEquals(null, Host.get(PlaybackActivity.class, "playerSfx"));
        run(1000); // one second into the second track: second 2 of the session
        assertPlays("playerSfx", "audio/effect.ogg");
        Object effect = Host.get(PlaybackActivity.class, "playerSfx");
        run(300); // later polls in the same second leave the effect playing
        assertSame(effect, Host.get(PlaybackActivity.class, "playerSfx"));

        run(500); // row 2 has no third voice track
        // Idles the looper until playback finishes after the row's last track.
        Host.idleUntil(playback::isFinishing);
        // A finished session saves that the user listened, and UnlockActivityTest relies on that
        // flag to show the share button.
        assertTrue(Preference.hasListen());
        SessionFinishedActivity finished = Host.follow(playback, SessionFinishedActivity.class);
        finished.clickRestart(null);
        Intent home = shadowOf(finished).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void playPauseVolumeInfoAndRestart() {
        PlaybackActivity playback = fromMenu(false);
        View play = playback.findViewById(R.id.playbackactivity_play_img);
        SeekBar volume = playback.findViewById(R.id.playbackactivity_seekbar);
        View restart = playback.findViewById(R.id.playbackactivity_restart_img);

        // Pausing stops the voice, swaps the button to the play image, hides the volume bar and
        // shows restart.
        play.performClick();
        assertFalse(((MediaPlayer) Host.get(PlaybackActivity.class, "playerCurrent")).isPlaying());
        assertEquals(R.drawable.play, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, volume.getVisibility());
        assertEquals(View.VISIBLE, restart.getVisibility());
        // While the user has paused, leaving and returning must not start the voice again.
        visitInfo(playback);
        assertFalse(((MediaPlayer) Host.get(PlaybackActivity.class, "playerCurrent")).isPlaying()); // paused by the user
        play.performClick();
        assertPlays("playerCurrent", "audio/voice_one.ogg");
        assertEquals(R.drawable.pause, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals(View.INVISIBLE, restart.getVisibility());

        AudioManager audio = (AudioManager) playback.getSystemService(Context.AUDIO_SERVICE);
        // With the music stream at 9, one volume-up press leaves the bar at 10, so the bar follows
        // the stream volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        playback.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(10, volume.getProgress());

        visitInfo(playback); // paused on leaving, playing again on return
        assertEquals(R.drawable.pause, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());
        assertPlays("playerCurrent", "audio/voice_one.ogg");

        restart.performClick();
        Intent home = shadowOf(playback).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Restart clears the screens above Home rather than stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void visitInfo(PlaybackActivity playback) {
        playback.findViewById(R.id.playbackactivity_info).performClick();
        Host.follow(playback, InformationActivity.class);
        Host.leaveAndReturn(playback);
    }

    @Test
    public void theCopiedDatabaseIsReadAgainAndMissingTracksAreSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        // Opening the database copies it into the files directory; closing it lets the test change
        // that copy before playback reads it.
        new RelaxDatabase(context, "relax.sqlite").close();
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(
                new File(context.getFilesDir(), "relax.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues missing = new ContentValues();
        missing.put("background", "audio/missing.ogg");
        missing.put("voice1", "audio/missing.ogg");
        // Row 1 of Sleep now names an asset that doesn't exist, for both its background and its
        // first voice.
        copy.update("Sleep", missing, "rowid = ?", new String[] {"1"});
        copy.close();

        PlaybackActivity playback = fromMenu(false);
        // The missing first voice is skipped, and the second voice plays.
        assertPlays("playerCurrent", "audio/voice_two.ogg");
        playback.findViewById(R.id.playbackactivity_play_img).performClick();
        // Even with the background missing, the play button still pauses the voice.
        assertFalse(((MediaPlayer) Host.get(PlaybackActivity.class, "playerCurrent")).isPlaying());
    }
}
