/*
 * Builds PrivateSpaceActivity several times within one test to check what carries over between
 * instances: the tab it reopens on and whether the what's-new dialog appears. getCurrentActivity
 * returns the activity hosted by the selected tab, which is how the tab classes and back handling
 * are checked.
 */
package com.welvelix.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.welvelix.TestStatics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its five tabs, the tab it reopens on, what's new, leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class PrivateSpaceActivityTest {

    private Application app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void fiveTabsStartTheirActivitiesAndTheScreenReopensOnTheLastTab() {
        ActivityController<PrivateSpaceActivity> first =
                Robolectric.buildActivity(PrivateSpaceActivity.class).setup();
        PrivateSpaceActivity main = first.get();
        assertEquals(5, main.getTabWidget().getTabCount());
        Class<?>[] tabs = {ContactsListActivity.class, ConversationsListActivity.class,
                RecentCallsListActivity.class, SettingActivity.class, MoreActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            main.getTabHost().setCurrentTab(i);
            assertEquals(tabs[i], main.getCurrentActivity().getClass());
        }
        // Settings (index 3) is left selected; the next instance must reopen on it after this one
        // is destroyed.
        main.getTabHost().setCurrentTab(3);
        first.pause().stop().destroy();

        assertEquals(3, Robolectric.buildActivity(PrivateSpaceActivity.class).setup().get()
                .getTabHost().getCurrentTab());
    }

    @Test
    public void whatsNewShowsOnceAfterAnUpdateAndNotOnTheFirstRun() throws Exception {
        Robolectric.buildActivity(PrivateSpaceActivity.class).setup();
        // The first run shows no what's-new dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the installed package's version code makes the next launch look like the first
        // after an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .versionCode = 2;
        Robolectric.buildActivity(PrivateSpaceActivity.class).setup();
        Dialog whatsNew = ShadowDialog.getLatestDialog();
        assertTrue(whatsNew.isShowing());
        whatsNew.dismiss();

        Robolectric.buildActivity(PrivateSpaceActivity.class).setup();
        // The latest dialog is still the one dismissed, so the third launch showed nothing new.
        assertEquals(whatsNew, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSecondBackPressLeaves() {
        PrivateSpaceActivity main = Robolectric.buildActivity(PrivateSpaceActivity.class).setup().get();
        Activity tab = main.getCurrentActivity();
        // The first back press only warns; the second finishes the tab's activity.
        tab.onBackPressed();
        assertFalse(tab.isFinishing());
        tab.onBackPressed();
        assertTrue(tab.isFinishing());
    }
}
