/*
 * Home screen: it drifts cloud images across the screen, shows a title image chosen by the device
 * language, shows or hides a news entry, and opens the play, info and news screens. Clouds five
 * and six cross the screen once when the screen is created. After 5 s, two runnables start taking
 * turns every 40 s: one animates clouds one and two, the other clouds three and four, and each
 * posts the other until onDestroy removes them. Back must be pressed twice within 2 s to leave.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.melraren.news.NewsActivity;
import com.melraren.news.PromoteActivity;
import com.melraren.news.utils.NewsConstants;
import com.melraren.news.utils.NewsUtils;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.activity.base.BaseActivity;

public class HomeActivity extends BaseActivity {

	/**
	 * 40 s gap between the two alternating runnables. Since each runnable posts the other, a cloud
	 * pair restarts every 80 s, which equals DURATION_TWO, so the slower cloud of a pair starts
	 * again just as it ends.
	 */
	private final static long DELAY_VALUE = 20000 * 2;
	private final static long DURATION_ONE = 35000 * 2;
	private final static long DURATION_TWO = 40000 * 2;

	private int screenWidth;
	private int animWidth = 0;

	private Handler mHandlerOne;
	private Runnable mRunnableOne;
	private Handler mHandlerTwo;
	private Runnable mRunnableTwo;

	private ImageView mClouds;
	private ImageView mCloudsTwo;
	private ImageView mCloudsThree;
	private ImageView mCloudsFour;
	private ImageView mCloudsFive;
	private ImageView mCloudsSix;
	/**
	 * Set by the first back press and cleared 2 s later by a posted runnable.
	 */
	private boolean doubleBackToExitPressedOnce;

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume, so the news entry follows NewsUtils.shouldShow when the
		// user returns to this screen.
		updateNewsUI();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		loadAnimation();
		((RelaxationApp) getApplicationContext()).sendScreenName("Home");
		setTitleImage();

		PromoteActivity.start(this, PromoteActivity.PromoteType.RELAXATION);
	}

	// Animation for cloud
	private void loadAnimation() {
		// Handlers created here bind to the main thread's looper, so the cloud runnables touch
		// views on the UI thread.
		mHandlerOne = new Handler();
		mHandlerTwo = new Handler();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		animWidth = getResources().getDimensionPixelSize(R.dimen.anim_w);
		mClouds = findViewById(R.id.clouds_one);
		mCloudsTwo = findViewById(R.id.clouds_two);
		mCloudsThree = findViewById(R.id.clouds_three);
		mCloudsFour = findViewById(R.id.clouds_four);
		mCloudsFive = findViewById(R.id.clouds_five);
		mCloudsSix = findViewById(R.id.clouds_six);

		// Animates the first pair of clouds, then hands over to mRunnableTwo 40 s later.
		mRunnableOne = new Runnable() {
			public void run() {
				initAnimationOne();
				mHandlerTwo.postDelayed(mRunnableTwo, DELAY_VALUE);
			}
		};
		mRunnableTwo = new Runnable() {
			public void run() {
				initAnimationTwo();
				mHandlerOne.postDelayed(mRunnableOne, DELAY_VALUE);
			}
		};

		// Must run after both runnables are assigned, because startClouds posts mRunnableOne.
		startClouds();
	}

	private void startClouds() {
		// Moves right by screen width plus cloud width plus a quarter screen. For example, 1080 +
		// 300 + 270 = 1650 px, so the cloud ends past the right edge.
		TranslateAnimation animationFive = new TranslateAnimation(0,
				screenWidth + animWidth + screenWidth / 4, 0, 0);
		animationFive.setDuration(DURATION_ONE);
		// Keeps clouds five and six at their end offset, because they are animated only this once.
		animationFive.setFillAfter(true);
		animationFive.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		mCloudsFive.startAnimation(animationFive);

		TranslateAnimation animationSix = new TranslateAnimation(0,
				screenWidth + animWidth + screenWidth / 4, 0, 0);
		animationSix.setFillAfter(true);
		animationSix.setDuration(DURATION_TWO);
		mCloudsSix.startAnimation(animationSix);

		/** handler will be used to launch the first animation with delay is 5s **/
		mHandlerOne.postDelayed(mRunnableOne, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both handlers are set in onCreate. Removing the pending runnables stops the alternation
		// from touching views after the screen is gone.
		if (mHandlerOne != null && mHandlerTwo != null) {
			mHandlerOne.removeCallbacks(mRunnableOne);
			mHandlerTwo.removeCallbacks(mRunnableTwo);
		}
	}

	// first animation for cloud
	private void initAnimationOne() {
		TranslateAnimation animationOne = new TranslateAnimation(0,
				screenWidth + animWidth + screenWidth / 4, 0, 0);
		animationOne.setDuration(DURATION_ONE);
		// With no fillAfter, the view returns to its layout position when the animation ends, so
		// each rerun starts from the same place.
		mClouds.startAnimation(animationOne);

		TranslateAnimation animationTwo = new TranslateAnimation(0,
				screenWidth + animWidth + screenWidth / 4, 0, 0);
		animationTwo.setDuration(DURATION_TWO);
		mCloudsTwo.startAnimation(animationTwo);
	}

	// 2nd animation for cloud
	private void initAnimationTwo() {
		TranslateAnimation animationThree = new TranslateAnimation(0,
				screenWidth + animWidth + screenWidth / 4, 0, 0);
		animationThree.setDuration(DURATION_ONE);
		mCloudsThree.startAnimation(animationThree);

		TranslateAnimation animationFour = new TranslateAnimation(0,
				screenWidth + animWidth + screenWidth / 4, 0, 0);
		animationFour.setDuration(DURATION_TWO);
		mCloudsFour.startAnimation(animationFour);
	}

	private void setTitleImage() {
		int id = 0;
		int res_arr[] = { R.drawable.main_title_en, R.drawable.main_title_de,
				R.drawable.main_title_es, R.drawable.main_title_fr,
				R.drawable.main_title_it, R.drawable.main_title_ja };
		// English image is the fallback for any language not matched below. For example, "fr"
		// gives res_arr[3] and "pt" keeps res_arr[0].
		id = res_arr[0];
		String language = getResources().getConfiguration().locale
				.getLanguage().toLowerCase();
		if (language.equals("de")) {
			id = res_arr[1];
		} else if (language.equals("es")) {
			id = res_arr[2];
		} else if (language.equals("fr")) {
			id = res_arr[3];
		} else if (language.equals("it")) {
			id = res_arr[4];
		} else if (language.equals("ja")) {
			id = res_arr[5];
		}

		ImageView title = findViewById(R.id.homescreen_activity_apptext);
		title.setImageResource(id);

		// The news entry is wired here; its visibility is set separately by updateNewsUI.
		findViewById(R.id.main_news).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsClick();
			}
		});
	}

	/**
	 * Public with a View parameter, the form Android requires for click handlers named in a
	 * layout.
	 */
	public void clickPlay(View view) {
		startActivity(new Intent(getApplicationContext(),
				AudioSelectActivity.class));
	}

	public void clickInfo(View view) {
		startActivity(new Intent(getApplicationContext(),
				InformationActivity.class));
	}

	public void newsClick() {
		Intent newsIntent = new Intent(this, NewsActivity.class);
		// Passes the localized caption to the news screen under the key it reads.
		newsIntent.putExtra(NewsConstants.FROM_THE_MAKERS_KEY,
				getString(R.string.from_the_makers_of_5_minute_relaxation));
		startActivity(newsIntent);
	}

	public void updateNewsUI() {
		findViewById(R.id.main_news).setVisibility(
				NewsUtils.shouldShow(this) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		// A second press within the 2 s window falls through to the default back behaviour.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}
		doubleBackToExitPressedOnce = true;
		Toast.makeText(this, getString(R.string.exit_message), Toast.LENGTH_SHORT).show();

		// After 2000 ms the flag clears, so a later press starts the sequence again and shows the
		// toast again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}
}
