// Stand-in for the phone the app runs on, on Robolectric: it does the system's part and no more. It opens
// the launcher activity and each activity the app starts, creates the services the app binds or starts,
// answers permission requests as a user who allows, fires alarms when the clock moves on, gives
// MediaPlayer a media stack, and runs the main looper and the background work until both are quiet.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public final class Device {
    // A made-up debug certificate (CN=Android Debug, O=Android, C=US) that the app is signed with.
    private static final String CERTIFICATE = "MIIBhzCCAS2gAwIBAgIIMlwk0nP8AvQwCgYIKoZIzj0EAwIwNzELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0FuZHJvaWQxFjAU"
            + "BgNVBAMTDUFuZHJvaWQgRGVidWcwIBcNMjYxMjE2MjM1MDUwWhgPMjA1NjEyMDgyMzUwNTBaMDcxCzAJBgNVBAYTAlVTMRAw"
            + "DgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE2oKryMrJ"
            + "/wmNGbRuNGBs+Yb7H8se2jqzzfPETzaobruUBnyvM7Z2JJ6qavc2r2S1mCN9+lHn9ZFZEAT8C/q7BaMhMB8wHQYDVR0OBBYE"
            + "FKN8LVc0Zi9U9vN0VLmN4Al4JFdvMAoGCCqGSM49BAMCA0gAMEUCIAfNSZ19wmm1bf6pCRMGL1pF6MWE01dkswED7N6GsNJ7"
            + "AiEA58+mZvi1yUBoWjLOhQ7SqqjTskAya/9QW/w9H/VH2Sk=";

    /** Gets screen(top) each time the top screen shows something new (set it before launch). */
    public Consumer<String> onScreen;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication system = shadowOf(app);
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final NetworkInfo network;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ActivityController<? extends Activity> resumed;
    private final List<Intent> others = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> started = new HashMap<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();
    private List<ServiceConnection> bound = new ArrayList<>();
    private int startId;
    private long advanced;
    private String lastScreen;

    public Device() {
        // Robolectric then creates each bound service, gives onBind the app's intent, hands the binder
        // to the connection, and calls onUnbind and onDestroy when the last connection is unbound.
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowMediaPlayer.setMediaInfoProvider(Device::media);
        // A call in a state that doesn't allow it fails, as on a phone, instead of passing unseen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        network = connectivity().getActiveNetworkInfo();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Base64.getDecoder().decode(CERTIFICATE))};
    }

    /** Starts the station-list server, then opens the app from its launcher activity. */
    public static Device boot() throws IOException {
        StationServer.start();
        return new Device().launch();
    }

    /** Opens the launcher activity, as tapping the app's icon does, and settles. */
    public Device launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        open(intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), info);
        settle();
        return this;
    }

    /** With false, the phone has no network connection (ConnectivityManager reports none). */
    public void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    /** The top activity, or null when no app screen is open. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The open activities, bottom first. */
    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        stack.forEach(c -> list.add(c.get()));
        return list;
    }

    /** Intents the app started that no activity of the app takes (chooser, view, mail, home screen). */
    public List<Intent> others() {
        return others;
    }

    /** The running instance of a service, or null. */
    public <T extends Service> T service(Class<T> type) {
        for (Object record : records().values()) {
            if (type.isInstance(ReflectionHelpers.getField(record, "service"))) {
                return type.cast(ReflectionHelpers.getField(record, "service"));
            }
        }
        for (ServiceController<? extends Service> c : started.values()) {
            if (type.isInstance(c.get())) {
                return type.cast(c.get());
            }
        }
        return null;
    }

    /** Runs the main looper and does the system's part until nothing is left to do for ~200 ms. */
    public void settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 10; i++) {
            boolean busy = handle();
            main.idle();
            busy |= handle();
            report();
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            busy |= !main.isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Moves the clock on by millis: the looper's clock (SystemClock) and the wall clock that alarms go
     * by, which is the JVM's clock plus what was moved on so far (the app's own classes, not being
     * instrumented by Robolectric, read the JVM's clock). Alarms that fall due on the way fire in turn.
     */
    public void advanceClock(long millis) {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        settle();
        while (true) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            long wait = Long.MAX_VALUE;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                long w = alarm.getTriggerAtMs() - (wall ? wallClock() : SystemClock.elapsedRealtime());
                if (w < wait) {
                    wait = w;
                    next = alarm;
                }
            }
            if (next == null || wait > millis) {
                break;
            }
            if (wait > 0) {
                main.idleFor(Duration.ofMillis(wait));
                advanced += wait;
                millis -= wait;
            }
            alarms.fireAlarm(next);
            settle();
        }
        main.idleFor(Duration.ofMillis(millis));
        advanced += millis;
        settle();
    }

    /** Moves the clock on to this wall-clock time (see wallClock()). */
    public void advanceClockTo(long wallMillis) {
        advanceClock(Math.max(0, wallMillis - wallClock()));
    }

    /** The device's wall clock: the JVM's System.currentTimeMillis() plus what advanceClock moved on. */
    public long wallClock() {
        return System.currentTimeMillis() + advanced;
    }

    /** Closes every screen (so the services are unbound), stops started services and the server. */
    public void stop() {
        while (!stack.isEmpty()) {
            close(stack.get(stack.size() - 1), false);
        }
        settle();
        started.values().forEach(ServiceController::destroy);
        started.clear();
        main.idle();
        StationServer.stop();
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The screen as text: its activity and title, then the text of each shown view (list rows included). */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView text && text.getText().length() > 0) {
            out.append("\n  ").append(text.getText());
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void report() {
        if (onScreen != null && top() != null) {
            String text = screen(top());
            if (!text.equals(lastScreen)) {
                lastScreen = text;
                onScreen.accept(text);
            }
        }
    }

    /** One round of the system's part; true if it did anything. */
    private boolean handle() {
        boolean did = services();
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = system.getNextStartedActivity()) != null; ) {
            intents.add(0, intent); // Robolectric hands out the latest first
        }
        for (Intent intent : intents) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                open(intent, info.activityInfo);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) { // answered below
                others.add(intent);
            }
            did = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                close(c, true);
                did = true;
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && answered.get(c.get()) != request) {
                answered.put(c.get(), request);
                system.grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                did = true;
            }
        }
        return services() || did;
    }

    private void open(Intent intent, ActivityInfo info) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
            close(stack.get(stack.size() - 1), false); // the task is cleared before the activity opens
        }
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        ActivityController<? extends Activity> same = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == type) {
                same = c;
            }
        }
        if (same != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (stack.get(stack.size() - 1) != same) {
                close(stack.get(stack.size() - 1), false);
            }
            if (!singleTop) {
                close(same, false);
                same = null;
            }
        }
        if (same != null && same == stack.get(stack.size() - 1) && singleTop) {
            if (same == resumed) {
                same.pause();
            } else {
                same.restart();
            }
            same.newIntent(intent).resume();
            resumed = same;
            return;
        }
        ActivityController<? extends Activity> below = resumed;
        if (below != null) {
            report();
            below.pause();
        }
        resumed = Robolectric.buildActivity(type, intent).setup();
        stack.add(resumed);
        if (below != null) {
            below.stop();
        }
        report();
    }

    /** Destroys an activity; when it was on top and back is true, the one below comes back. */
    private void close(ActivityController<? extends Activity> c, boolean back) {
        boolean wasResumed = c == resumed;
        if (wasResumed) {
            report();
            c.pause();
            resumed = null;
        }
        stack.remove(c);
        answered.remove(c.get());
        if (wasResumed && back && !stack.isEmpty()) {
            resumed = stack.get(stack.size() - 1);
            resumed.restart().resume();
        }
        if (wasResumed) {
            c.stop();
        }
        c.destroy();
    }

    /** Starts and stops what the app asked; true if it did anything. */
    private boolean services() {
        boolean did = false;
        // Robolectric appends each bound connection and drops unbound ones: what follows the part
        // seen last time was bound since, and its services' starts are binds, not startService calls.
        List<ServiceConnection> now = new ArrayList<>(system.getBoundServiceConnections());
        int seen = 0;
        int from = 0;
        while (seen < now.size()) {
            int at = bound.subList(from, bound.size()).indexOf(now.get(seen));
            if (at < 0) {
                break;
            }
            from += at + 1;
            seen++;
        }
        Map<ServiceConnection, Object> byConnection =
                ReflectionHelpers.getField(ReflectionHelpers.getField(instrumentation(), "realBoundServices"), "recordsByConnection");
        List<ComponentName> binds = new ArrayList<>();
        for (ServiceConnection connection : now.subList(seen, now.size())) {
            if (byConnection.containsKey(connection)) {
                binds.add(ReflectionHelpers.getField(byConnection.get(connection), "component"));
            }
        }
        bound = now;
        for (Intent intent; (intent = system.getNextStartedService()) != null; ) {
            ComponentName name = component(intent);
            if (name != null && !binds.remove(name)) {
                start(name, intent);
                did = true;
            }
        }
        for (Intent intent; (intent = system.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = started.remove(component(intent));
            if (c != null) {
                c.destroy();
                did = true;
            }
        }
        for (ComponentName name : new ArrayList<>(started.keySet())) {
            if (shadowOf(started.get(name).get()).isStoppedBySelf()) {
                started.remove(name).destroy();
                did = true;
            }
        }
        return did;
    }

    private void start(ComponentName name, Intent intent) {
        Object record = records().get(name);
        Service service = record == null ? null : ReflectionHelpers.getField(record, "service");
        if (service != null) {
            // bound already: the same instance gets the command, and lives on while bound
            service.onStartCommand(intent, 0, ++startId);
            return;
        }
        ServiceController<? extends Service> c = started.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            started.put(name, c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    private ComponentName component(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private Map<ComponentName, Object> records() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(instrumentation(), "realBoundServices"), "records");
    }

    private static ShadowInstrumentation instrumentation() {
        return Shadow.extract(ShadowInstrumentation.getInstrumentation());
    }

    private ConnectivityManager connectivity() {
        return app.getSystemService(ConnectivityManager.class);
    }

    /**
     * What the phone's media stack makes of a source: an http stream that answers plays on (live: no
     * duration), one that doesn't fails once started; a local file lasts its size at 128 kbit/s.
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        if (name.startsWith("http")) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(-1, 200);
            info.events.clear(); // a live stream never completes
            try (InputStream in = new URL(name).openStream()) {
                info.scheduleEventAtOffset(Integer.MAX_VALUE, (player, shadow) -> { });
            } catch (IOException e) {
                info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return info;
        }
        File file = new File(name.startsWith("file:") ? Uri.parse(name).getPath() : name);
        return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) (file.length() * 8 / 128), 0) : null;
    }
}
