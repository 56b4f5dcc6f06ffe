/*
 * Runs a two-step questionnaire whose completion grants a free unlock of session 2. Progress lives
 * in mCurrentState, and loadState moves the screen from a shuffled question list, to a choice from
 * the stars array, and then to a final button. onClick advances the state. After the second tap it
 * sends both answers through WebRequest, records the unlock in shared preferences and Preference,
 * and sets the activity result. onResume swaps the store button for the continue button once the
 * user returns.
 */
package uk.co.telnetro.fiverelax.enesja.activity.unlock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.util.Preference;
import uk.co.telnetro.fiverelax.enesja.util.TextViewFont;
import uk.co.telnetro.fiverelax.enesja.util.WebRequest;

public class UnlockSession extends Fragment implements View.OnClickListener {

  /**
   * These are the five option views in display order. A view's place here also feeds the second
   * score, and only the first one leads to the success state.
   */
  private static final int[] IDS = {
      R.id.unlock_1, R.id.unlock_2, R.id.unlock_3, R.id.unlock_4, R.id.unlock_5
  };

  /**
   * loadState uses each state value as an index into messages, so that resource array needs at
   * least four entries.
   */
  private static final int FIRST_STATE = 0;
  private static final int SECOND_STATE = 1;
  private static final int SUCCESS_STATE = 2;
  private static final int FINISH_STATE = 3;

  private TextViewFont mMessage;
  private TextViewFont mDone;
  private List<TextViewFont> mOptions = new ArrayList<>();

  private String[] questions;
  private String[] messages;
  private String[] stars;

  private int mCurrentState = FIRST_STATE;
  private View mView;

  /**
   * firstAnswer holds the tapped question text until sendResults replaces it with the matching
   * answer string. secondAnswer holds the score computed from the second tap.
   */
  private String firstAnswer;
  private int secondAnswer;

  /**
   * Used on the success screen to open the store page. mContinue below closes the host activity
   * from the finish screen.
   */
  View.OnClickListener mReview = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      openPlayStore();
    }
  };

  View.OnClickListener mContinue = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      getActivity().finish();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.unlock_queries, container, false);

    for (int id : IDS) {
      mOptions.add(mView.findViewById(id));
    }

    for (View view : mOptions) {
      view.setOnClickListener(this);
    }

    mMessage = mView.findViewById(R.id.unlock_message);
    mDone = mView.findViewById(R.id.unlock_done);

    stars = getActivity().getResources().getStringArray(R.array.unlock_stars);
    messages = getActivity().getResources().getStringArray(R.array.unlock_messages);
    questions = getActivity().getResources().getStringArray(R.array.unlock_queries);
    // Shuffled in place, so the question order can differ each time the view is created.
    shuffleArray(questions);

    loadState(mCurrentState);

    mView.setOnClickListener(null);

    return mView;
  }

  /**
   * Loads the current session state
   *
   * @param state of the current session
   */
  private void loadState(int state) {
    // Stored before fillQueries runs, because fillQueries reads mCurrentState to decide whether to
    // enlarge the text.
    mCurrentState = state;
    mMessage.setText(messages[state]);
    switch (state) {
      case FIRST_STATE:
        fillQueries(questions);
        ((UnlockActivity) getActivity())
            .setTitle(new Formatter().format(getString(R.string.unlock_title_format), 1).toString());
        break;
      case SECOND_STATE:
        ((UnlockActivity) getActivity())
            .setTitle(new Formatter().format(getString(R.string.unlock_title_format), 2).toString());

        fillQueries(stars);
        break;
      case SUCCESS_STATE:
        hideViews();
        initFinishButton(mReview, getString(R.string.writereview));
        break;
      case FINISH_STATE:
        hideViews();
        initFinishButton(mContinue, getString(R.string.continue_));
        break;
      default:
        ((UnlockActivity) getActivity()).setTitle(getString(R.string.unlock_title));
    }
  }

  private void initFinishButton(View.OnClickListener listener, String buttonText) {
    mView.findViewById(R.id.unlock_done_panel).setVisibility(View.VISIBLE);
    mDone.setOnClickListener(listener);
    mDone.setText(buttonText);
  }

  private void hideViews() {
    // Returns early when the options are already hidden, as when going from the success state to
    // the finish state.
    if (mOptions.get(0).getVisibility() == View.INVISIBLE) {
      return;
    }

    for (int i = 0; i < mOptions.size(); i++) {
      mOptions.get(i).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Writes the first five strings onto the five option views, so each array passed in needs at
   * least five entries.
   */
  private void fillQueries(String[] strings) {
    for (int i = 0; i < mOptions.size(); i++) {
      mOptions.get(i).setText(strings[i]);
      if (mCurrentState == SECOND_STATE) {
        mOptions.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,
            getResources().getDimensionPixelSize(R.dimen.unlock_stars_ts));
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returning here in the success state, for example after the store page was opened, replaces
    // the store button with the continue button.
    if (mCurrentState == SUCCESS_STATE) {
      loadState(FINISH_STATE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (mCurrentState) {
      case FIRST_STATE:
        firstAnswer = ((TextView) v).getText().toString();
        loadState(SECOND_STATE);
        break;
      case SECOND_STATE:
        // The position returned for the tapped id is subtracted from 5. A result of 0 gives 5, and
        // a result of 4 gives 1.
        secondAnswer = 5 - Arrays.binarySearch(IDS, v.getId());
        sendResults();
        saveFalseSession2Purchase(getActivity().getApplicationContext());
        getActivity().setResult(22);
        Preference.setInAppShowCount(10);
        Preference.setSession(2);
        // Only the first option shows the store button. Every other option goes straight to the
        // continue button.
        if (v.getId() == IDS[0]) {
          loadState(SUCCESS_STATE);
        } else {
          loadState(FINISH_STATE);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Save in the shared preferences, that the user has a free
   * unlock for session 2
   *
   * @param applicationContext of the given activity
   */
  private void saveFalseSession2Purchase(Context applicationContext) {
    // apply writes the flag asynchronously, so the call does not wait for the disk write.
    PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
        .putBoolean("isSocialShareConsumed", true)
        .apply();
  }

  private void shuffleArray(String[] ar) {
    Random rnd = new Random();
    // Fisher–Yates shuffle: each position i, from the last down to 1, swaps with a random index in
    // 0..i. For five items, i=4 picks from 0 to 4, then i=3 picks from 0 to 3, and so on.
    for (int i = ar.length - 1; i > 0; i--) {
      int index = rnd.nextInt(i + 1);
      String a = ar[index];
      ar[index] = ar[i];
      ar[i] = a;
    }
  }

  private void sendResults() {
    String[] answers = getActivity().getResources().getStringArray(R.array.unlock_queries_answer);
    List<String> options = Arrays.asList(getActivity().getResources().getStringArray(R.array.unlock_queries));
    // Finds the tapped text's position in the unlock_queries resource array and takes the entry at
    // the same position in unlock_queries_answer.
    firstAnswer = answers[options.indexOf(firstAnswer)];
    // Both listeners discard the outcome, so a failed or successful send leaves the screen
    // unchanged.
    new WebRequest(getActivity()).send(firstAnswer, secondAnswer, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        /* ignore */
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        /* ignore */
      }
    });
  }


  private void openPlayStore() {
    // If no app can open the link, the exception is swallowed and the tap does nothing.
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=uk.co.telnetro.fiverelax.enesja")));
    } catch (ActivityNotFoundException e) {
      /* ignore */
    }
  }
}
