package com.welvelix.privatespace;

/**
 * Values the preferences fall back to before the user stores any.
 */
final class DefaultValues {
    /** No PIN stored yet: the empty PIN counts as none. */
    static final String PIN = "";

    /** The first bundled alert sound. */
    static final String RINGTONE = "android.resource://fbk.tel.antispy/" + fbk.tel.antispy.R.raw.alert_1;
}
