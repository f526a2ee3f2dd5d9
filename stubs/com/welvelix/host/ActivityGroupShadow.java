package com.welvelix.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host stand-in: lets the platform's real ActivityGroup run its child activities. */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ShadowActivity {
}
