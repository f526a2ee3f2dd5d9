package com.welvelix;

import java.lang.reflect.Field;

/** Each Robolectric test gets a new application: the app's process-wide singletons start over. */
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
}
