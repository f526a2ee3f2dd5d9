package com.welvelix.host;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric's own wallpaper shadow needs classes that SDK 35 lacks. Here no
 * wallpaper is set, so none is drawn.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    @Implementation
    protected Drawable getDrawable() {
        return null;
    }
}
