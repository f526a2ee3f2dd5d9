package com.welvelix.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host stand-in: lets the platform's real TabHost run under Robolectric, as on a device. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
