/*
 * Returns false on null data so that SimpleAdapter binds the value itself; otherwise it fills the
 * content text view and returns true for every view, so other views stay unbound.
 */
package com.welvelix.common;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import fbk.tel.antispy.R;

final class WhatsNewViewBinder implements SimpleAdapter.ViewBinder {

	@Override
	public final boolean setViewValue(View view, Object data, String textRepresentation) {
		if (data == null) {
			return false;
		}

		switch (view.getId()) {
		case R.id.tv_list_item_what_is_new_content:
			TextView t = (TextView) view;
			t.setText((String) data);
			break;
		}
		return true;
	}

}
