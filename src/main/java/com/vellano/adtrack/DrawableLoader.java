/*
 * Loads a Drawable from the app's assets under the fixed "lle/offers/" folder. Bitmap and
 * nine-patch results get their target density set to the display's metrics; other drawable types
 * are returned as created.
 */
package com.vellano.adtrack;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableLoader {
    static String assetPrefix = "lle/offers/";

    public static Drawable loadDrawable(Context context, String assetName) {
        Drawable drawable = null;
        try {
            // The asset path is the prefix plus the name, so "icon.png" opens
            // "lle/offers/icon.png".
            InputStream stream = context.getAssets().open(assetPrefix + assetName);
            drawable = Drawable.createFromStream(stream, assetName);
            stream.close();
            if (drawable instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                // Setting the target density to the screen's makes the drawn size follow the
                // device's display metrics.
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            } else if (drawable instanceof NinePatchDrawable) {
                final NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) drawable;
                ninePatchDrawable.setTargetDensity(context.getResources().getDisplayMetrics());

            }
        } catch (IOException e) {
            // A missing asset or a read error is only logged, and null is returned, so callers
            // must handle null.
            e.printStackTrace();
        }
        return drawable;

    }
}
