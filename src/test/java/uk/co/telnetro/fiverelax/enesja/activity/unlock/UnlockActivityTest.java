/*
 * Tests the survey that unlocks session 2 from the menu's share button. It asks which answer fits,
 * then asks for a star rating, and sends both as query parameters to a collector. It then returns
 * UNLOCK_RESULT to the menu and offers a review for the top rating. A local HTTP server takes the
 * collector's place through the JVM's proxy properties, and it queues each request URI for the
 * test to read.
 */
package uk.co.telnetro.fiverelax.enesja.activity.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.telnetro.fiverelax.enesja.Host;
import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.activity.AudioSelectActivity;
import uk.co.telnetro.fiverelax.enesja.activity.AudioSelectActivityTest;
import uk.co.telnetro.fiverelax.enesja.util.Preference;

@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    /**
     * The five answer buttons, used for both questions.
     */
    private static final int[] OPTIONS = {R.id.unlock_1, R.id.unlock_2, R.id.unlock_3, R.id.unlock_4, R.id.unlock_5};

    /** Stands where the survey's collector would be; the JVM's proxy setting points the app's host here. */
    private HttpServer collector;
    /**
     * Request URIs arrive on the server's thread, and the blocking queue hands them to the test
     * thread.
     */
    private final BlockingQueue<URI> received = new LinkedBlockingQueue<>();

    private AudioSelectActivity menu;
    private UnlockActivity survey;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/", exchange -> {
            received.add(exchange.getRequestURI());
            // Every request gets status 200 and an empty JSON object.
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        collector.start();
        // HTTP connections made through the JVM's URL handling now go to this server; tearDown
        // clears both properties again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(collector.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // stop(0) closes the server without waiting for exchanges still in progress.
        collector.stop(0);
    }

    private void openSurvey() {
        // The share button is expected once a listen is saved; setting the flag skips playing a
        // whole session.
        Preference.setListen(true);
        menu = AudioSelectActivityTest.menuFromHome();
        View share = menu.findViewById(R.id.audioselectactivity_facebook_btn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        survey = Host.follow(menu, UnlockActivity.class);
    }

    private String text(int id) {
        return ((TextView) survey.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next request within ten seconds, checks its path and returns the named parameter's
     * raw text; for a query ending in q2=1 it returns 1.
     */
    private String query(String name) throws InterruptedException {
        URI request = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("the collector got no request", request);
        assertEquals("/Collection2", request.getPath());
        for (String pair : request.getQuery().split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        throw new AssertionError(name + " missing from " + request);
    }

    @Test
    public void fiveStarsSendTheAnswersOpenSessionTwoAndOfferAReview() throws Exception {
        openSurvey();
        assertEquals("Question 1 of 2", text(R.id.unlock_title));
        List<String> answers = Arrays.asList(survey.getResources().getStringArray(R.array.unlock_queries));
        // The button text is looked up in the answer array, so its code is found by that index
        // rather than by the button's position.
        String chosen = text(R.id.unlock_3);
        assertTrue(answers.contains(chosen));
        survey.findViewById(R.id.unlock_3).performClick();

        assertEquals("Question 2 of 2", text(R.id.unlock_title));
        // Star buttons run from the top rating down: the first gives five stars here, and the
        // fifth sends 1 in the other test.
        assertEquals(survey.getResources().getStringArray(R.array.unlock_stars)[0], text(R.id.unlock_1));
        survey.findViewById(R.id.unlock_1).performClick();
        String code = survey.getResources().getStringArray(R.array.unlock_queries_answer)[answers.indexOf(chosen)];
        // Takes the request and puts it back, so query below reads the same one.
        URI request = received.poll(10, TimeUnit.SECONDS);
        received.add(request);
        // The fixed parameters come first and in this order; the language is en under the test's
        // default locale.
        assertTrue(request.getQuery().startsWith("app=Relaxation&os=Android&language=en&date="));
        // q1 carries the code at the chosen answer's index in the parallel array of answer codes.
        assertEquals(code, query("q1"));

        assertEquals(AudioSelectActivity.UNLOCK_RESULT, shadowOf(survey).getResultCode());
        // Robolectric doesn't deliver results by itself, so the test hands the survey's result to
        // the menu, which then opens session 2 and hides the share button.
        shadowOf(menu).receiveResult(new Intent(menu, UnlockActivity.class), shadowOf(survey).getResultCode(), null);
        assertEquals("Session 2", ((TextView) menu.findViewById(R.id.audioselectactivity_session)).getText().toString());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.audioselectactivity_facebook_btn).getVisibility());

        // The top rating offers a review; after returning from the store, the button reads
        // continue.
        assertEquals(survey.getString(R.string.writereview), text(R.id.unlock_done));
        survey.findViewById(R.id.unlock_done).performClick();
        Intent review = shadowOf(survey).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=uk.co.telnetro.fiverelax.enesja", review.getDataString());
        Host.leaveAndReturn(survey);
        assertEquals(survey.getString(R.string.continue_), text(R.id.unlock_done));
    }

    @Test
    public void oneStarSendsOneAndContinueCloses() throws Exception {
        openSurvey();
        survey.findViewById(R.id.unlock_1).performClick();
        // The fifth star button sends 1.
        survey.findViewById(R.id.unlock_5).performClick();
        assertEquals("1", query("q2"));
        assertEquals(survey.getString(R.string.continue_), text(R.id.unlock_done));
        survey.findViewById(R.id.unlock_done).performClick();
        // Continue closes the survey.
        assertTrue(survey.isFinishing());
    }
}
