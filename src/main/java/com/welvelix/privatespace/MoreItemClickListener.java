/*
 * Dispatches taps on the More menu list by item id: feedback, share, rate and about. Feedback and
 * about open screens in this app. Share sends plain text through a system chooser. Rate goes
 * through MarketUtils and falls back to the DIALOG_LATEST_VERSION dialog when no market is
 * available.
 */
package com.welvelix.privatespace;

import android.content.Intent;
import android.view.View;

import com.welvelix.common.MarketNotFoundException;
import com.welvelix.common.MarketUtils;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.privatespace.more.AboutActivity;
import com.welvelix.privatespace.more.FeedbackActivity;

import fbk.tel.antispy.R;

final class MoreItemClickListener implements ItemClickListener {
    
    final MoreActivity activity;

    MoreItemClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void onItemClick(View v, int itemId) {
        // Ids that match none of the four cases fall through and do nothing.
        switch (itemId) {
            case MoreActivity.MORE_MENU_FEEDBACK:
                Intent intentFeedback = new Intent(activity, FeedbackActivity.class);
                activity.startActivity(intentFeedback);
                break;
                
            case MoreActivity.MORE_MENU_SHARE:
                // ACTION_SEND with a text/plain type lets any app that accepts shared text offer
                // itself.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        activity.getText(R.string.share_subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        activity.getText(R.string.share_text));
                // Wrapping the intent in a chooser makes the system ask for a target on every
                // share instead of reusing a default app.
                activity.startActivity(Intent.createChooser(sendIntent,
                        activity.getText(R.string.choose_share_method_title)));
                break;

            case MoreActivity.MORE_MENU_RATE:
                try {
					// rateApp reports a missing market by throwing, not by returning a flag, so
					// the fallback lives in the catch block.
					MarketUtils.rateApp(activity);
				} catch (MarketNotFoundException e) {
					// The message is stored before the dialog is shown so that it can show why no
					// market app could be opened.
					activity.dialogMessage = e.getMessage();
					activity.showDialog(MoreActivity.DIALOG_LATEST_VERSION);
				}
                break;

            case MoreActivity.MORE_MENU_ABOUT:
                Intent intentAbout = new Intent(activity,
                        AboutActivity.class);
                activity.startActivity(intentAbout);
                break;
        }
    }
}
