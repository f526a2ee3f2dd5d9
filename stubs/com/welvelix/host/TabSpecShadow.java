package com.welvelix.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host stand-in: lets the platform's real TabHost.TabSpec run under Robolectric. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
