/*
 * Builds, but does not show, an alert dialog listing the given messages. Each string of
 * whatsNewList becomes one row map under the key "ItemMessage", which SimpleAdapter binds to the
 * row's text view through WhatsNewViewBinder. The title formats currentVersion into a string
 * resource.
 */
package com.welvelix.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import fbk.tel.antispy.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class WhatsNewDialog {

	public static Dialog createWhatsNewDialog(Context context, String[] whatsNewList, String currentVersion) {
		LayoutInflater factory = LayoutInflater.from(context);
		View layout = factory.inflate(R.layout.dialog_what_is_new, null);

		ListView lvWhatsNew = (ListView) layout.findViewById(R.id.lv_what_is_new);

		// simple adapter
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		// An empty array gives an empty list; a null array throws NullPointerException here.
		for (int i = 0; i < whatsNewList.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemMessage", whatsNewList[i]);
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem,
				R.layout.list_item_what_is_new, new String[] { "ItemMessage" },
				new int[] { R.id.tv_list_item_what_is_new_content });

		listItemAdapter.setViewBinder(new WhatsNewViewBinder());
		lvWhatsNew.setAdapter(listItemAdapter);

		// create dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.dialog_what_is_new_title, currentVersion))
				.setView(layout)
				.setPositiveButton(R.string.dialog_what_is_new_button_ok, null);

		// The OK button has no listener, so it only dismisses the dialog; the caller must call
		// show().
		return builder.create();
	}

}
