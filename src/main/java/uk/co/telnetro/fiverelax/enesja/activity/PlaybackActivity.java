/*
 * Plays one relaxation session built from a database row: column 0 is a looping background sound,
 * columns 3 onward are tracks played in order, column 1 is a sound effect and column 2 the session
 * second at which it fires. onCreate opens the row picked by the intent's table and session
 * number, then init starts both players and a 100 ms poller. The poller adds up elapsed seconds
 * across tracks to trigger the effect once. When the tracks run out, the finish screen opens after
 * 1 s. Leaving for the info screen pauses playback, and returning resumes it.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.activity.base.BaseActivity;
import uk.co.telnetro.fiverelax.enesja.database.RelaxDatabase;
import uk.co.telnetro.fiverelax.enesja.util.Preference;

public class PlaybackActivity extends BaseActivity {
	/**
	 * Static, so the players outlive a single instance; each play method stops and releases the
	 * previous player before creating a new one.
	 */
	private static MediaPlayer playerBackground; 
	private static MediaPlayer playerCurrent, playerSfx; 

	private Cursor liveCursor;
	private RelaxDatabase database;
	private int mSessionNum, mAudioTime, mAudioTempTime;
	private ImageView imgPlayPause, imgRestart;
	private SeekBar mVolumeSeekBar;
	private AudioManager mAudioManager;

	/**
	 * Cleared when the tracks run out, which stops the poller from reposting itself.
	 */
	private boolean mCompletedFlag = true;
	private Handler mHandlerSong = new Handler();
	/**
	 * mIsPlaying records the last play/pause toggle; mIsClosed marks a trip to the info screen;
	 * mSfxPlayed keeps the effect to a single play.
	 */
	boolean mIsPlaying = false, mIsClosed = false, mSfxPlayed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback);
		((RelaxationApp) getApplicationContext())
				.sendScreenName("Session playing");

		Intent i = getIntent();
		String table = i.getStringExtra("table");
		// Session numbers start at 1; 1 is also the default when the extra is absent.
		mSessionNum = i.getIntExtra("session", 1);

		try {

			database = new RelaxDatabase(getApplicationContext(), getResources()
					.getString(R.string.database_name) + ".sqlite");
			liveCursor = database.getAll(table);
			// A cursor starts before the first row and move is relative, so session n lands on row
			// n-1; for example, session 1 gives row 0.
			liveCursor.move(mSessionNum);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			// Any failure to open the data is logged and ends the screen before init, so no player
			// or poller starts.
			finish();
			return;
		}

		init();

	}

	public void playSoundBackground() {
		try {
			// Column 0 names the background asset.
			AssetFileDescriptor afd = getAssets().openFd(
					liveCursor.getString(0));

			try {
				if (playerBackground != null) {
					playerBackground.stop();
					playerBackground.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			playerBackground = new MediaPlayer();

			playerBackground.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			playerBackground.prepare();
			playerBackground.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (playerBackground != null)
			playerBackground
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						// Restarts the same player on completion, so the background loops for the
						// whole session.
						playerBackground.start();
					}
				});

	}

	/**
	 * Plays column index, then chains to index+1 from its completion listener. For example, with 6
	 * columns, tracks 3, 4 and 5 play, then index 6 equals the column count and the session ends.
	 */
	public void playSoundCurrent(final int index) {
		if (liveCursor == null || liveCursor.isClosed()
				|| index == liveCursor.getColumnCount()
				|| liveCursor.getString(index) == null
				|| liveCursor.getString(index).trim().matches("")) {
			// A null, empty or blank column, or running past the last column, ends the session.
			mCompletedFlag = false;
			mHandlerSong.removeCallbacks(mUpdateTimeTask);
			goFinishScreen();
			return;
		}
		try {
			if (playerCurrent != null) {
				playerCurrent.stop();
				playerCurrent.release();
			}
			playerCurrent = new MediaPlayer();
			try {
				AssetFileDescriptor afd = getAssets().openFd(
						liveCursor.getString(index));

				playerCurrent.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
			} catch (Exception e) {
				// Fallback: when the asset can't be opened, the same name is looked up in the
				// external cache directory.
				e.printStackTrace();
				String dir = getExternalCacheDir() + File.separator
						+ liveCursor.getString(index);
				try {
					FileInputStream fin;
					fin = new FileInputStream(dir);
					FileDescriptor fs = fin.getFD();
					playerCurrent.setDataSource(fs);
					fin.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					// A track missing from both places is skipped by recursing to the next column.
					playSoundCurrent(index + 1);
					// the next track has taken over playerCurrent
					return;
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
			playerCurrent.prepare();
			playerCurrent.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (playerCurrent != null) {
			// Attached after start; the next track begins only when this one completes.
			playerCurrent.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					playSoundCurrent(index + 1);
				}
			});
		}
	}

	private void init() {

		mVolumeSeekBar = findViewById(R.id.playbackactivity_seekbar);

		imgPlayPause = findViewById(R.id.playbackactivity_play_img);
		imgRestart = findViewById(R.id.playbackactivity_restart_img);

		TextView sessionName = findViewById(R.id.playbackactivity_session_txt);
		sessionName.setText(getResources().getString(R.string.Session) + " "
				+ mSessionNum);
		// set custom font
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/roboto-light.ttf");
		sessionName.setTypeface(typeface);
		// initial audio manager
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// get max and current index of stream music
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		mVolumeSeekBar.setMax(maxVolume);
		mVolumeSeekBar.setProgress(currentVolume);
		// play background
		playSoundBackground();
		// Track columns start at 3, after the background, effect and effect-time columns.
		playSoundCurrent(3);
		mVolumeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Flags 0 changes the volume without showing the system volume panel.
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);
					}
				});

		// First poll after 100 ms; the task then reposts itself.
		mHandlerSong.postDelayed(mUpdateTimeTask, 100);
	}

	void goFinishScreen() {
		// Records through Preference that a session was listened to the end.
		Preference.setListen(true);
		// Waits 1 s off the main thread, then starts the finish screen and closes this one on the
		// UI thread.
		new Thread() {
			public void run() {
				try {
					sleep(1000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent i = new Intent()
									.setClass(PlaybackActivity.this,
											SessionFinishedActivity.class);
							startActivity(i);
							finish();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void clickInfo(View view) {
		startActivity(new Intent(getApplicationContext(),
				InformationActivity.class));
		// Marks, only for the info screen and only while playback plays, that it should pause on
		// leaving and resume on return.
		mIsClosed = playerCurrent != null && playerCurrent.isPlaying();
	}

	int mMaxVolume;
	int mCurrVolume;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys are consumed here: the system panel is shown and the seek bar is synced
			// to the new level.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			mMaxVolume = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mCurrVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mVolumeSeekBar.setProgress(mCurrVolume);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			mMaxVolume = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mCurrVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mVolumeSeekBar.setProgress(mCurrVolume);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Click Play button action. <br>
	 * This method handle the Play/Pause state of playback audio.
	 * 
	 * @param view
	 */
	public void clickPlay(View view) {
		if (playerCurrent != null && playerCurrent.isPlaying()) {
			// Pausing hides the volume bar and shows the restart button; resuming below does the
			// reverse.
			playerCurrent.pause();
			if (playerBackground != null)
				playerBackground.pause();
			/** change image of play button **/
			imgPlayPause.setImageResource(R.drawable.play);
			mVolumeSeekBar.setVisibility(View.INVISIBLE);
			imgRestart.setVisibility(View.VISIBLE);

			mIsPlaying = false;// "Audio is paused"
		} else {
			// With no current player, only the background is restarted.
			if (playerCurrent != null) {
				playerCurrent.start();
			}
			if (playerBackground != null)
				playerBackground.start();

			imgPlayPause.setImageResource(R.drawable.pause);
			mVolumeSeekBar.setVisibility(View.VISIBLE);
			imgRestart.setVisibility(View.INVISIBLE);
			mIsPlaying = true;// "Audio is started and playing"
		}
	}

	public void clickRestart(View view) {
		Intent i = new Intent(getApplicationContext(), HomeActivity.class);
		// CLEAR_TOP closes the activities above an existing home screen in the task, this one
		// included, instead of stacking a new home.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Syncs the bar with any volume change made while away.
		mCurrVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVolumeSeekBar.setProgress(mCurrVolume);
		// Only a return from the info screen resumes playback and restarts the poller; other
		// resumes leave the audio as it is.
		if (mIsClosed) {
			try {
				if (playerCurrent != null && !mIsPlaying
						&& !playerCurrent.isPlaying()) {
					// Reuses the play toggle, as onPause does, to start both players and switch
					// the buttons.
					clickPlay(new View(PlaybackActivity.this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (playerBackground != null && !mIsPlaying
						&& !playerBackground.isPlaying()) {
					playerBackground.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			mHandlerSong.postDelayed(mUpdateTimeTask, 100);

		}
		// Reset on every resume, so the next pause is treated as an ordinary one unless clickInfo
		// sets it again.
		mIsClosed = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses taken for the info screen stop the audio and the poller; other pauses leave
		// playback running.
		if (mIsClosed) {

			if (playerCurrent != null && playerCurrent.isPlaying()) {
				clickPlay(new View(PlaybackActivity.this));
			}
			mHandlerSong.removeCallbacks(mUpdateTimeTask);
		}
	}

	@Override
	protected void onDestroy() {
		// Each release step sits in its own try, so a failure in one does not skip the rest.
		try {
			if (playerCurrent != null && playerCurrent.isPlaying()) {
				playerCurrent.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (playerBackground != null && playerBackground.isPlaying()) {
				playerBackground.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The cursor is closed before the database it came from.
			liveCursor.close();
			database.close();

			mHandlerSong.removeCallbacks(mUpdateTimeTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Plays the effect named in column 1, trying the asset first and then the external cache
	 * directory, like playSoundCurrent.
	 */
	public void playSfx() {
		try {
			// The old player is stopped if still playing, and released.
			if (playerSfx != null && playerSfx.isPlaying()) {
				playerSfx.stop();
			}
			if (playerSfx != null) {
				playerSfx.release();
			}
			playerSfx = new MediaPlayer();
			try {
				AssetFileDescriptor afd = getAssets().openFd(
						liveCursor.getString(1));

				playerSfx.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
			} catch (Exception e) {
				e.printStackTrace();
				String dir = getExternalCacheDir() + File.separator
						+ liveCursor.getString(1);
				try {
					FileInputStream fin;
					fin = new FileInputStream(dir);
					FileDescriptor fs = fin.getFD();
					playerSfx.setDataSource(fs);
					fin.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					// With no effect file, the poller is stopped, since its only remaining job is
					// the effect.
					mHandlerSong.removeCallbacks(mUpdateTimeTask);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
			playerSfx.prepare();
			playerSfx.start();
			playerSfx.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// The effect plays once, so the poller is no longer needed after it ends.
					mHandlerSong.removeCallbacks(mUpdateTimeTask);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs every 100 ms on the main thread while playerCurrent exists and the session has not
	 * completed.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (playerCurrent != null && mCompletedFlag) {
				try {
					// Whole seconds into the current track, by integer division; for example, 45
					// 900 ms gives 45.
					long trackSeconds = (playerCurrent.getCurrentPosition() / 1000);
					/** a new track has started: add the previous track's time **/
					if (trackSeconds == 0 && mAudioTempTime != 0) {
						mAudioTime = mAudioTempTime + mAudioTime;
					}
					mAudioTempTime = (int) (trackSeconds);

					// Effect fires once, when elapsed session seconds equal column 2; with 120 in
					// column 2 and 100 s from earlier tracks, it fires at second 20 of the current
					// track, on the first poll within that second.
					if (!mSfxPlayed && Integer.parseInt(liveCursor.getString(2)) == mAudioTime
							+ (int) (trackSeconds)) {
						mSfxPlayed = true;
						playSfx();// play sound effect at its scheduled second
					}
				} catch (Exception ignored) {

				} finally {
					// Reposts from finally, so polling continues whatever happened above.
					if (mHandlerSong != null)
						mHandlerSong.postDelayed(this, 100);
				}
			}
		}
	};
}
