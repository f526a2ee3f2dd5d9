/*
 * Writes the call setting switches to preferences as they flip. It also adds or removes a
 * dependent dummy-call switch directly below the call-block switch.
 */
package com.welvelix.privatespace;

import com.welvelix.common.thinklist.ThinkListItemViewToggle;
import com.welvelix.common.thinklist.ToggleListener;

import fbk.tel.antispy.R;

/**
 * 通话设置开关的事件侦听器。
 *
 */
final class CallToggleListener implements ToggleListener {
	final SettingActivity activity;

	CallToggleListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * 实时侦听通话设置开关的变化。
	 *
	 */
	@Override
	public final void onToggled(int position, int id,
                                boolean isChecked) {
		ThinkListItemViewToggle pane;
		// Ids 0, 1 and 2 map to call block, dummy call alert and call log monitor. Other ids are
		// ignored.
		switch (id) {
			case 0:
				activity.prefs.setCallBlock(isChecked);
				if (isChecked) {
					// 开启时在其后插入“伪来电”开关
					pane = new ThinkListItemViewToggle(activity, 1,
							activity.getString(R.string.item_text_dummy_call),
							activity.prefs.isDummyCallAlert());
					// The child toggle reports through callToggleListener with id 1, which sets
					// the dummy-call-alert preference.
					pane.setToggleButtonClickListener(activity.callToggleListener);
					activity.callAdapter.insertItem(position + 1, pane);
				} else {
					// Turning call block off removes whatever row sits at position + 1, the slot
					// where the child switch was inserted.
					activity.callAdapter.removeItem(position + 1);
				}
				// One notify covers either the insert or the remove.
				activity.callAdapter.notifyDataChanged();
				break;
			case 1:
				activity.prefs.setDummyCallAlert(isChecked);
				break;
			case 2:
				activity.prefs.setCallLogMonitor(isChecked);
				break;
			default:
				break;
		}
	}

	@Override
	public final boolean onToggleRequested(int id, boolean isChecked) {
		// Every change is allowed, and nothing is vetoed.
		return true;
	}
}
