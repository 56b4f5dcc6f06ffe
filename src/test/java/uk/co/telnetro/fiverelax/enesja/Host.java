package uk.co.telnetro.fiverelax.enesja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import uk.co.telnetro.fiverelax.enesja.activity.PlaybackActivity;
import uk.co.telnetro.fiverelax.enesja.util.Preference;

/** What Android does around the app in tests: the main looper, starting activities, the media framework. */
public final class Host {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Starts the app as the launcher does. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Starts the activity that {@code from} asked for, after checking that it is {@code type}. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) start(intent);
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user leaves the activity for another screen and comes back to it. */
    public static void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /**
     * Runs a few frames' time: each drawn frame lifts the barrier that holds back the messages
     * posted after a layout was asked for.
     */
    public static void idle() {
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Idles the main looper until what background threads (images, requests) post there has come. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Forgets the preferences and the background player that an earlier test's application kept,
     * and draws frames only as the clock moves (Home's clouds fly for ever).
     */
    public static void newProcess() {
        ShadowChoreographer.setPaused(true);
        controllers.clear();
        set(Preference.class, "sharedPreferences", null);
        set(PlaybackActivity.class, "playerBackground", null);
    }

    /** Names each audio asset's data source by its path, and gives every track this length. */
    public static void knowAudio(int durationMs) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<Long, String> names = new HashMap<>();
        for (String name : context.getAssets().list("audio")) {
            try (AssetFileDescriptor afd = context.getAssets().openFd("audio/" + name)) {
                names.put(afd.getStartOffset(), "audio/" + name);
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> names.getOrDefault(offset, fd + ":" + offset));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    public static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
