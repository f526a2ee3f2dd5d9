/*
 * Hosts the app's five tabs and does start-up work on each creation: it starts CoreService, then
 * adds welcome messages on a first launch or shows a what's-new dialog after an upgrade, and
 * finally stores the current version code. The tab shown at start is read from the index that
 * onPause saved, so the screen reopens on the tab the user last had open.
 */
package com.welvelix.privatespace;

import android.content.Intent;
import android.os.Bundle;

import com.welvelix.common.WhatsNewDialog;
import com.welvelix.common.tabactivity.ThinktabActivity;
import com.welvelix.privatespace.message.CoreService;
import com.welvelix.privatespace.message.MessageManager;

import fbk.tel.antispy.R;

/**
 * The main screen: the five tabs, reopened on the one that showed when the user left.
 */
public class PrivateSpaceActivity extends ThinktabActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startService(new Intent(this, CoreService.class));
        PrivateSpaceManager manager = PrivateSpaceManager.getInstance(getApplicationContext());
        // A first launch and an upgrade are handled as exclusive cases, so a first launch gets the
        // welcome messages and never the what's-new dialog.
        if (manager.isFirstLaunch()) {
            MessageManager.getInstance(getApplicationContext()).addWelcomeMessages();
        } else if (manager.isJustUpgraded()) {
            WhatsNewDialog.createWhatsNewDialog(this,
                    getResources().getStringArray(R.array.dialog_what_is_new_content),
                    manager.getVersionName()).show();
        }
        // Stored after both checks and on every creation, so those checks see what the previous
        // launch stored rather than the current version.
        manager.storeVersionCode();
    }

    @Override
    protected void setupTabs() {
        addTab("contacts", ContactsListActivity.getTabInfo(), ContactsListActivity.class);
        addTab("messages", new MessageThreadTabInfo(), ConversationsListActivity.class);
        addTab("calllog", new CallLogTab(), RecentCallsListActivity.class);
        addTab("setting", SettingActivity.getTabInfo(), SettingActivity.class);
        addTab("more", MoreActivity.getTabInfo(), MoreActivity.class);
    }

    @Override
    protected int getDefaultTabIndex() {
        return PrivateSpacePrefs.getExitingTabIndex(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause for getDefaultTabIndex; the index follows the addTab order in
        // setupTabs, e.g. 2 is the call log tab.
        PrivateSpacePrefs.setExitingTabIndex(this, getTabHost().getCurrentTab());
    }
}
