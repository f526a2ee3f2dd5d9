package com.welvelix.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host stand-in: lets the platform's real TabActivity start its tab activities. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivity {
}
