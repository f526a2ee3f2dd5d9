/*
 * Lists the setup steps, each pairing a title string id with a button label id read through
 * titleRes and buttonRes.
 */
package com.welvelix.privatespace;

import fbk.tel.antispy.R;

/**
 * 导航类型
 */
public enum NavigationStep {

    Introduction(R.string.lockpassword_choose_your_pin_header,
            R.string.btn_lockpassword_continue),
    NeedToConfirm(R.string.lockpassword_confirm_your_pin_header, R.string.btn_lockpassword_continue),
    ConfirmWrong(
            R.string.navigation_confirm_pins_dont_match,
            R.string.btn_lockpassword_continue),
    HideAppIcon(R.string.title_hide_appicon_navigation, R.string.btn_try_app_launch),
    /**
     * NavDone reuses HideAppIcon's title; only the button label changes, from trying an app launch
     * to done.
     */
    NavDone(R.string.title_hide_appicon_navigation, R.string.btn_done);

    public final int titleRes;
    public final int buttonRes;

    /**
     * 导航类型
     * @param titleRes
     * @param buttonRes
     */
    NavigationStep(int titleRes, int buttonRes) {
        this.titleRes = titleRes;
        this.buttonRes = buttonRes;
    }
}
