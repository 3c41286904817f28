package com.netease.Sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the stand-in servers once per JVM and launches the app as Android would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    /** What the recording listeners got: "method:arg" in order, and the last arg by method. */
    protected final List<String> ev = new Vector<>();
    /**
     * Keyed by listener method name, so a later call replaces the earlier argument while ev keeps
     * every call. Both collections are synchronized because listeners may be called from SDK
     * threads.
     */
    protected final Map<String, Object> got = Collections.synchronizedMap(new HashMap<>());

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.facebook.TestAccount.reset();
        com.google.android.gms.common.api.TestAccount.reset();
        // The guest server listens on the port of UNISDK_SERVER_URL in the app's unisdk_data
        // asset, so the app reaches it as configured.
        String url = new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/unisdk_data").toPath())))
                .getJSONObject("unisdk").getJSONObject("props").getString("UNISDK_SERVER_URL");
        startServer("guest", "GuestServer.java", String.valueOf(URI.create(url).getPort()));
    }

    /** Runs stubs/NAME as its own JVM (once per test JVM) and waits for it to listen. */
    protected static synchronized void startServer(String name, String file, String... args) throws Exception {
        // The property marks a running server, so later tests in the JVM reuse it and the args of
        // later calls are ignored.
        if (System.getProperty("server." + name) != null) {
            return;
        }
        File log = new File("target/" + name + "-test.log");
        String[] cmd = new String[args.length + 2];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "stubs/" + file;
        System.arraycopy(args, 0, cmd, 2, args.length);
        final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        // The server process is killed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        long end = System.currentTimeMillis() + 30000;
        // Ready means the log contains "listening on". If the process dies or 30 s pass first, the
        // test fails with the log text.
        while (!new String(Files.readAllBytes(log.toPath())).contains("listening on")) {
            if (!p.isAlive() || System.currentTimeMillis() > end) {
                fail(name + " server did not start: " + new String(Files.readAllBytes(log.toPath())));
            }
            Thread.sleep(50);
        }
        // Set only once the server is up, so a failed start is tried again by the next test.
        System.setProperty("server." + name, "up");
    }

    /** Launches the app's start (Sanguo) and waits until the main channel finished init. */
    protected Sanguo launch() {
        Sanguo activity = Robolectric.buildActivity(Sanguo.class).setup().get();
        // Init finishes asynchronously, and this log line is the only signal waited on.
        waitFor(() -> logged("unisdk init finished"));
        return activity;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-looper work posted so far before each check, so conditions fed by
            // posted callbacks can come true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A listener of type c that records each call in ev and got. */
    @SuppressWarnings("unchecked")
    protected <T> T rec(Class<T> c) {
        // Every listener method must take at least one argument and return void or an object type,
        // since only x[0] is read and null is returned.
        return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, (p, m, x) -> {
            ev.add(m.getName() + ":" + x[0]);
            got.put(m.getName(), x[0]);
            return null;
        });
    }

    /** The channel SDK that SdkMgr made for this channel name. */
    protected static SdkBase channel(String name) {
        // Throws NoSuchElementException when no instance has this channel name.
        return SdkMgr.getInsts().stream().filter(s -> s.getChannel().equals(name)).findFirst().get();
    }

    /** A login channel's checkOrder goes to Google Play (unpaid: status 3), or fails with no other SDK. */
    protected void checkOrderGoesToGooglePlayOrFails(SdkBase login) throws Exception {
        login.checkOrder(new OrderInfo("p1"));
        waitFor(() -> got.containsKey("orderCheckDone"));
        OrderInfo o = (OrderInfo) got.get("orderCheckDone");
        assertEquals(3, o.getOrderStatus());
        assertTrue(o.getOrderErrReason().contains("not made"));
        // Empties sdkInstMap by reflection so the second checkOrder has no other SDK to pass the
        // order to.
        Field f = SdkBase.class.getDeclaredField("sdkInstMap");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(login)).clear();
        login.checkOrder(o = new OrderInfo("p1"));
        // No waitFor: with the map empty the failure is reported before checkOrder returns.
        assertEquals(3, o.getOrderStatus());
        assertEquals("sdkInstMap为空或size()小于1", ((OrderInfo) got.get("orderCheckDone")).getOrderErrReason());
    }

    protected static boolean logged(String text) {
        // Matches a substring of any message, from any tag, logged so far.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }

    /** Puts this app's process in the foreground or the background. */
    protected static void setForeground(Context app, boolean foreground) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        // IMPORTANCE_CACHED counts as background. The list holds only this process.
        p.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(p));
    }
}
