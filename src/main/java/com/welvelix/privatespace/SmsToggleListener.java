/*
 * Saves the SMS setting switches to preferences as they change. It also adds or removes the
 * insert-dummy-SMS switch directly below the dummy-SMS switch.
 */
package com.welvelix.privatespace;

import com.welvelix.common.thinklist.ThinkListItemViewToggle;
import com.welvelix.common.thinklist.ToggleListener;

import fbk.tel.antispy.R;

/**
 * 短信设置开关的事件侦听器。
 *
 */
final class SmsToggleListener implements ToggleListener {
	final SettingActivity activity;

	SmsToggleListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * 实时侦听短信设置开关的变化。
	 *
	 */
	@Override
	public final void onToggled(int position, int id,
                                boolean isChecked) {
		// Ids 0, 1 and 2 map to dummy SMS alert, insert dummy SMS and vibration alert. Other ids
		// are ignored.
		switch (id) {
		case 0:
			activity.prefs.setDummySmsAlert(isChecked);
			if (isChecked) {
				// 开启时在其后插入“插入伪短信”开关
				ThinkListItemViewToggle pane;
				// The new switch starts from the stored insert-dummy-SMS value.
				pane = new ThinkListItemViewToggle(activity,
						1,
						activity.getString(R.string.item_text_insert_dummy_sms),
						activity.prefs.isInsertDummySms());
				pane.setToggleButtonClickListener(activity.smsToggleListener);
				// The child toggle reports through smsToggleListener with id 1, which sets the
				// insert-dummy-sms preference.
				activity.smsAdapter.insertItem(position + 1, pane);
			} else {
				// Turning the switch off removes the row at position + 1, where the child switch
				// was inserted.
				activity.smsAdapter.removeItem(position + 1);
			}

			// One notify covers either the insert or the remove.
			activity.smsAdapter.notifyDataChanged();
			break;

		case 1:
			activity.prefs.setInsertDummySms(isChecked);
			break;

		case 2:
			activity.prefs.setVibrationAlert(isChecked);
			break;

		default:
			break;
		}
	}

	@Override
	public final boolean onToggleRequested(int id, boolean isChecked) {
		// No change is refused.
		return true;
	}
}
