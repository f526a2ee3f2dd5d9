package com.welvelix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Each Robolectric test gets a new application: the app's process-wide singletons start over.
 * Also what several tests do alike: draw a screen, wait for the app's background work.
 */
public final class TestStatics {
    private static final String[][] FIELDS = {
        {"com.welvelix.privatespace.database.DatabaseManager", "databaseHelper"},
        {"com.welvelix.privatespace.PrivateSpaceManager", "instance"},
        {"com.welvelix.privatespace.message.MessageManager", "instance"},
        {"com.welvelix.common.activitymanager.ActivityStateTracker", "instance"},
        {"com.welvelix.privatespace.calllog.CallEventReceiver", "lastPhoneNumber"},
    };

    public static void reset() {
        try {
            for (String[] f : FIELDS) {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A device draws what it shows; list rows bind their views on that first draw. */
    public static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
