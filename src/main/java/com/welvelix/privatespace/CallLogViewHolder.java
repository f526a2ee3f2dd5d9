package com.welvelix.privatespace;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * call log 列表view holder对象，类似于view的缓存，提高重复调用 getView 方法的效率。
 *
 */
public final class CallLogViewHolder {

	/** call log记录id。 */
	long recordId;

	/** 用于显示通话类型的图标。 */
	ImageView typeIcon;

	/** 联系人名字显示。 */
	TextView nameView;

	/** 通话时间。 */
	TextView dateView;

	/** 用于显示联系人号码类型的文字。 */
	TextView labelView;

	/** 联系人号码显示。 */
	TextView numberView;

	/** 直接点击这个按钮进行呼出。 */
	ImageButton callButton;

	/** 在选择模式下生效，用于删除call log记录时进行选择。 */
	CheckBox deleteCheckBox;

	/**
	 * getView fills the view fields once, when a row is inflated. bindView sets recordId on every
	 * bind.
	 */
	public CallLogViewHolder() {
	}
}
