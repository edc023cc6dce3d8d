/*
 * Turns a resource name into its string or drawable id through Resources.getIdentifier. A name
 * with no match yields 0, so callers must check the id before using it.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

/**
 * Looks resources up by name in the context's package.
 */
public class ResourceUtils {
    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
