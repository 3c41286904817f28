package com.netease.ntunisdk;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the SDK layer needs no R class of its own; 0 when the
 * app has no such resource.
 */
public class AndroidResUitls {
    public static int getLayoutResourceId(Context ctx, String name) {
        return getResourceId(ctx, name, "layout");
    }

    public static int getIdResourceId(Context ctx, String name) {
        return getResourceId(ctx, name, "id");
    }

    public static int getDrawableResourceId(Context ctx, String name) {
        return getResourceId(ctx, name, "drawable");
    }

    public static int getStyleResourceId(Context ctx, String name) {
        return getResourceId(ctx, name, "style");
    }

    private static int getResourceId(Context ctx, String name, String type) {
        // Looks up the resource in the context's own package; getIdentifier gives 0 for an unknown
        // name or type.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
