/*
 * Keeps one controller per service class in creation order, shared by service(), run() and
 * destroy(), and one start-id counter across all run() calls. Tests construct it before opening
 * screens, call run() or idle() after each action, and call destroy() at teardown.
 */
package net.mivorio.dev31753.app33035;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: does for the program's services what Android does and Robolectric doesn't.
 * Each service is built once per test; its binder is registered for bindService, and run() hands
 * every recorded startService intent to the service it names, then lets the loopers go idle.
 */
final class Host {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * LinkedHashMap keeps creation order, so destroy() ends the services in the order they were
     * built.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Incremented before each startCommand, so ids start at 1 and are never reused within one
     * Host.
     */
    private int startId;
    /**
     * A bind intent whose action isn't listed here finds no binder.
     */
    private static final String[] BIND_ACTIONS = {
            "net.mivorio.dev31753.app33035.audio.action.START", "net.mivorio.dev31753.app33035.audio.action.PLAY",
            "net.mivorio.dev31753.app33035.audio.action.PAUSE", "net.mivorio.dev31753.app33035.audio.action.STOP",
            "net.mivorio.dev31753.app33035.AudioCache.action.START"};

    /** Registers the two bound services, as the screens expect them on bindService. */
    Host() {
        // Both are built up front, so their binders are registered before any screen binds.
        service(AudioCacheService.class);
        service(AudioService.class);
    }

    /** The one instance of cls: built and created on first use, its binder registered for bindService. */
    @SuppressWarnings("unchecked")
    <T extends Service> T service(Class<T> cls) {
        ServiceController<T> controller = (ServiceController<T>) services.get(cls);
        if (controller == null) {
            // create() runs onCreate before onBind below; onBind is called once per class with a
            // plain intent, and that one binder serves every listed action.
            controller = Robolectric.buildService(cls, new Intent(app, cls)).create();
            services.put(cls, controller);
            IBinder binder = controller.get().onBind(new Intent(app, cls));
            // A service whose onBind returns null is still kept and can be started, but it can't
            // be bound.
            if (binder != null) {
                // Robolectric matches bind intents by action and class, so each action the program binds with is named.
                for (String action : BIND_ACTIONS) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                            new Intent(action, null, app, cls), new ComponentName(app, cls), binder);
                }
            }
        }
        return controller.get();
    }

    /** Delivers recorded service intents and idles every looper until nothing more is started. */
    @SuppressWarnings("unchecked")
    void run() {
        ShadowApplication shadowApp = shadowOf(app);
        // One intent per round for at most 100 rounds, so a chain of services starting each other
        // that runs longer than that fails the test.
        for (int round = 0; round < 100; round++) {
            // Idling first lets work posted by the previous command run and queue its own start
            // intents before the next one is taken.
            idle();
            Intent intent = shadowApp.getNextStartedService();
            if (intent == null) {
                return;
            }
            try {
                // The intent must name a component class; that service is built on demand if it
                // hasn't been seen before.
                Class<? extends Service> cls =
                        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                service(cls);
                services.get(cls).withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("services kept starting each other");
    }

    /** Lets background loopers (IntentService threads) and then the main looper run what they hold. */
    static void idle() {
        // Three passes let work bounce between background and main loopers, for example a worker
        // posting to main that posts back, up to three hops.
        for (int pass = 0; pass < 3; pass++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for background tasks (AsyncTask threads) and what they post back. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 polls of 10 ms, about 3 s, idling the loopers between them.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("still waiting");
        }
    }

    /** Destroys the services built for this test, ending their threads. */
    void destroy() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        // After clearing, a later service() call builds a fresh instance.
        services.clear();
    }
}
