package com.welvelix.privatespace;

import android.view.View;

import com.welvelix.common.MarketNotFoundException;
import com.welvelix.common.MarketUtils;

/**
 * Opens the app's market page; if no market is available, the exception text is stored and dialog
 * DIALOG_LATEST_VERSION is shown.
 */
final class MarketClickListener implements View.OnClickListener {

    final MoreActivity activity;
    

    MarketClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void onClick(View v) {
        try {
			MarketUtils.openMarketPage(activity);
		} catch (MarketNotFoundException e) {
			activity.dialogMessage = e.getMessage();
			activity.showDialog(MoreActivity.DIALOG_LATEST_VERSION);
		}
    }
}
