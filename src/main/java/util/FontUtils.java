/*
 * Keeps one Typeface per asset path in a static map, so each font file is read from the assets
 * only once per process.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the app's assets, loaded once per path.
 */
public class FontUtils {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Synchronized because the plain HashMap is shared by all callers; a path that fails to load
     * throws from createFromAsset and is not cached.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
