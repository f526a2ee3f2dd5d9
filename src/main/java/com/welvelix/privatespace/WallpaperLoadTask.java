/*
 * Loads the system wallpaper on a background thread and, back on the main thread, shows it in
 * LockingActivity's backgroundView with a zoom-in animation. If no drawable is returned, the view
 * keeps its current content and no animation runs.
 */
package com.welvelix.privatespace;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import fbk.tel.antispy.R;

final class WallpaperLoadTask extends AsyncTask<Object, Object, Object> {
    final LockingActivity activity;

    WallpaperLoadTask(LockingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... objs) {
        WallpaperManager wallpaperManager = WallpaperManager
                .getInstance(this.activity);
        // Runs off the main thread, so fetching a large wallpaper does not block the UI.
        return wallpaperManager.getDrawable();
    }


    @Override
    protected final void onPostExecute(Object result) {
        // The cast is safe because doInBackground returns only the wallpaper drawable or null.
        Drawable wallpaperDrawable = (Drawable) result;
        if (wallpaperDrawable != null) {
            this.activity.backgroundView.setImageDrawable(wallpaperDrawable);

            // The animation starts only after the image is set, so the zoom applies to the new
            // wallpaper.
            Animation zoom = AnimationUtils.loadAnimation(this.activity,
                    R.anim.zoomin);
            this.activity.backgroundView.startAnimation(zoom);
        }
    }

}
