package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates the channel SDKs that assets/unisdk_data names and joins them: the main channel (the
 * one the game talks to) gets the login channels in loginSdkInstMap; the main and the login
 * channels get the other channels in sdkInstMap.
 */
public class SdkMgr {
    private static final String TAG = "UniSDK SdkMgr";
    private static final String DATA_FILE = "unisdk_data";

    private static SdkBase inst;
    private static final Map<String, SdkBase> insts = new LinkedHashMap<String, SdkBase>();

    public static void init(Activity activity) {
        // A second init drops the earlier instances and builds new ones bound to the new activity.
        insts.clear();
        inst = null;
        List<SdkBase> logins = new ArrayList<SdkBase>();
        Map<String, SdkBase> others = new LinkedHashMap<String, SdkBase>();
        try {
            // Each key is a channel name mapped to {"class", optional "props", optional "role"}.
            // Android's JSONObject keeps key order, and that gives the unisdk_data order.
            JSONObject data = new JSONObject(readAsset(activity, DATA_FILE));
            for (Iterator<String> it = data.keys(); it.hasNext();) {
                String channel = it.next();
                JSONObject conf = data.getJSONObject(channel);
                // The class needs a public (Context) constructor. Any failure here, or in the
                // JSON, becomes IllegalStateException.
                SdkBase sdk = (SdkBase) Class.forName(conf.getString("class"))
                        .getConstructor(Context.class).newInstance(activity);
                JSONObject props = conf.optJSONObject("props");
                if (props != null) {
                    for (Iterator<String> keys = props.keys(); keys.hasNext();) {
                        String key = keys.next();
                        // getString turns a number prop into its text, so {"x":5} is stored as
                        // "5".
                        sdk.setPropStr(key, props.getString(key));
                    }
                }
                // A missing role reads as "", which makes the channel an other one.
                String role = conf.optString("role");
                if ("main".equals(role)) {
                    // With two main entries the later one wins. The earlier one stays in insts and
                    // still gets init and lifecycle calls, but is in no map.
                    inst = sdk;
                } else if ("login".equals(role)) {
                    logins.add(sdk);
                } else {
                    others.put(channel, sdk);
                }
                insts.put(channel, sdk);
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad " + DATA_FILE, e);
        }
        if (inst == null) {
            throw new IllegalStateException(DATA_FILE + " names no main channel");
        }
        // The main and login channels share the same other-channel instances.
        inst.sdkInstMap.putAll(others);
        for (SdkBase login : logins) {
            // Keyed by getChannel(), not the unisdk_data key. Two login channels with the same
            // name leave only the later one here, but both stay in insts.
            inst.loginSdkInstMap.put(login.getChannel(), login);
            login.sdkInstMap.putAll(others);
        }
        // The main channel goes last, so it sees the features the others set in their init.
        for (SdkBase sdk : insts.values()) {
            if (sdk != inst) {
                // Each init is called in turn. The next one is called once the call returns, not
                // when its finishInit arrives.
                initOne(sdk);
            }
        }
        initOne(inst);
    }

    private static void initOne(final SdkBase sdk) {
        sdk.init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                UniSdkUtils.i(TAG, sdk.getChannel() + " init finished: " + code);
            }
        });
    }

    /** The main channel, the one the game talks to. */
    public static SdkBase getInst() {
        return inst;
    }

    /** Every channel, in unisdk_data order. */
    public static Collection<SdkBase> getInsts() {
        // A live view of the map. Callers iterate it, so it must not change during a loop.
        return insts.values();
    }

    private static String readAsset(Context ctx, String name) throws java.io.IOException {
        InputStream in = ctx.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        // unisdk_data is read as UTF-8.
        return out.toString("UTF-8");
    }
}
