/*
 * Resolves resource ids by name and type in the app's own package. init must run first, because
 * each lookup except getLayout uses the stored application context.
 */
package com.obvanix.utils.PDUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Looks the SDK's resources up by name in the app's package, so the SDK needs no R class. The
 * application context is given at the SDK's start.
 */
public class ResourcesUtil {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static int getIdentifier(String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists, so
        // callers get 0 rather than an exception.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static int getDimen(String name) {
        return getIdentifier(name, "dimen");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getColor(String name) {
        return getIdentifier(name, "color");
    }

    /**
     * This lookup uses the caller's context instead of the stored one, so it works even before
     * init.
     */
    public static int getLayout(String name, Context context) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * decodeResource returns null when the id cannot be decoded as an image.
     */
    public static Bitmap GetBitmapByName(Context context, int drawableId) {
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }
}
