/*
 * Shows call log rows from a cursor in a list and fills in contact names and number types in the
 * background. bindView reads each row, checks the shared contact cache and queues a CallLogLookup
 * for a number that is not cached yet or whose cached contact disagrees with the row. A worker
 * thread, started through the handler about a second after the first row's pre-draw, drains the
 * queue and stores results in the cache. It writes changed names back through the call log manager
 * and, once the queue is empty, posts UPDATE_LIST so the activity reloads the log and the list
 * rebinds. The call button on each row dials that row's number.
 */
package com.welvelix.privatespace;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.privatespace.calllog.model.CallLogEntry;
import com.welvelix.privatespace.contact.model.ConciseContact;

import fbk.tel.antispy.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * call log列表adapter。
 * <p>
 * Functional Description
 * <ul>
 * <li>提供call log游标显示。</li>
 * <li>处理列表项中呼出按钮的点击动作。</li>
 * </ul>
 *
 */
final class CallLogAdapter extends BaseAdapter implements View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener, Runnable {

	/**
	 * Owning activity, which supplies the selection state, the contact lookup and the call log
	 * manager, and which reloads the log.
	 */
	final RecentCallsListActivity activity;

	/**
	 * 通话记录游标。
	 */
	private Cursor cursor;

	/**
	 * 通话记录号码列索引。
	 */
	public int numberColumnIndex;
	/**
	 * 通话记录名字列索引。
	 */
	public int nameColumnIndex;
	/**
	 * 通话记录呼入呼出等类型列索引。
	 */
	public int typeColumnIndex;
	/**
	 * 通话时间列索引。
	 */
	public int dateColumnIndex;
	/**
	 * 号码类型显示列索引。
	 */
	public int displayNumberTypeColumnIndex;
	/**
	 * 通话记录id列索引。
	 */
	public int idColumnIndex;
	/**
	 * Index of the Calls.NEW column. A value of 1 on a missed or type-4 row selects the
	 * highlighted background.
	 */
	public int newColumnIndex;

	/**
	 * true时isEmpty()总返回false；false时按实际数据判断。
	 */
	private boolean loading = true;
	/**
	 * A Handler built without a looper argument binds to the looper of the thread that constructs
	 * the adapter, so messages the worker posts run on that thread and not on the worker.
	 */
	private Handler handler = new CallLogHandler(this);
	private Context context;

	/**
	 * Set to this adapter on the first bind and never cleared here, so the pre-draw listener is
	 * added and the worker start is scheduled only once.
	 */
	ViewTreeObserver.OnPreDrawListener preDrawListener;
	/**
	 * True from the moment the listener is registered until the first onPreDraw posts the start
	 * message, so later draws post nothing.
	 */
	private boolean preDrawPending;

	/**
	 * 缓存查询过的联系人，以避免重复查询联系人。Synchronized: rows bind on the UI thread while the
	 * worker fills it.
	 */
	private Map contactCache;

	/**
	 * 号码反查请求队列，队列入口为列表getView方法中。
	 */
	private final LinkedList lookupQueue;
	/**
	 * Written by stopWorker and read by the worker loop. It is volatile so the worker sees the
	 * change without holding a lock.
	 */
	private volatile boolean stopRequested;
	/**
	 * Replaced on each startWorker call, so stopWorker interrupts only the most recent thread.
	 */
	private Thread worker;

	private Drawable incomingIcon, outgoingIcon, missedIcon, blockedIcon;

	/**
	 * When true, bindView shows a delete checkbox bound to activity.selection and hides the call
	 * button.
	 */
	boolean selectionMode;

	public CallLogAdapter(final RecentCallsListActivity activity,
			Context context) {
		this.activity = activity;
		this.context = context;
		preDrawListener = null;
		contactCache = Collections.synchronizedMap(new HashMap());
		// Guarded by its own monitor: bindView adds requests and notifies, and run removes them or
		// waits.
		lookupQueue = new LinkedList();
		// Icons are loaded once here and shared by every row.
		incomingIcon = activity.getResources().getDrawable(
				R.drawable.ic_calllog_incomming);
		outgoingIcon = activity.getResources().getDrawable(
				R.drawable.ic_calllog_outgoing);
		missedIcon = activity.getResources().getDrawable(
				R.drawable.ic_calllog_missed);
		blockedIcon = activity.getResources().getDrawable(
				R.drawable.ic_calllog_blocked);

		selectionMode = false;
	}

	/**
	 * get the contact info by phone number.
	 *
	 * @param phone
	 *            phone number.
	 * @return a concise contact
	 */
	public final ConciseContact getContact(String phone) {
		return (ConciseContact) contactCache.get(phone);
	}

	/**
	 * toggle selection mode.
	 */
	public final void toggleSelectionMode() {
		selectionMode = !selectionMode;
		// Entering selection mode starts a new, empty selection, so earlier picks are dropped.
		// Leaving it clears activity.selection, and the rebind then shows or hides the checkboxes
		// and call buttons.
		if (selectionMode) {
			activity.selection = new RecentCallsListActivity.CallLogSelection();
		} else {
			activity.selection = null;
		}
		notifyDataSetChanged();
	}

	/**
	 * 更改游标，并且初始化一些列的位置。
	 *
	 */
	public final void changeCursor(Cursor cursor) {
		// Returning early keeps the cursor already held from being closed below while it is still
		// in use.
		if (cursor == this.cursor) {
			return;
		}
		// The adapter owns its cursor, so the one being replaced is closed here.
		if (this.cursor != null) {
			this.cursor.close();
		}
		this.cursor = cursor;
		if (cursor != null) {
			try {
				// If a column is missing, the exception ends this block and is logged, and the
				// indices after the missing one keep their earlier values.
				idColumnIndex = this.cursor.getColumnIndexOrThrow(Calls._ID);
				numberColumnIndex = this.cursor
						.getColumnIndexOrThrow(Calls.NUMBER);
				dateColumnIndex = this.cursor
						.getColumnIndexOrThrow(Calls.DATE);
				typeColumnIndex = this.cursor
						.getColumnIndexOrThrow(Calls.TYPE);
				nameColumnIndex = this.cursor
						.getColumnIndexOrThrow(Calls.CACHED_NAME);
				displayNumberTypeColumnIndex = this.cursor
						.getColumnIndexOrThrow("display_number_type");
				newColumnIndex = this.cursor
						.getColumnIndexOrThrow(Calls.NEW);
			} catch (IllegalArgumentException e) {
				RecentCallsListActivity.log.error("column not exist in the cusor, " + e.getMessage());
			}
			notifyDataSetChanged();
		} else {
			// A null cursor invalidates the data set, and getCount then returns 0.
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Cleared by the query task just before the first cursor is set. While it is true, isEmpty
	 * reports false.
	 */
	final void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * request to reload call log from contacts provider.
	 */
	protected final void refreshList() {
		// Called by the handler on UPDATE_LIST.
		activity.reloadCallLog();
	}

	/**
	 * close the cursor.
	 */
	public final void closeCursor() {
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		notifyDataSetInvalidated();
	}

	/**
	 * clear the cached contact data of the list. All items will be looked up again.
	 */
	public final void clearContactCache() {
		synchronized (contactCache) {
			contactCache.clear();
		}
	}

	/**
	 * start the resolving name and number type worker.
	 *
	 */
	public final void startWorker() {
		// Reset before the thread starts, so a worker started after stopWorker does not exit at
		// once.
		stopRequested = false;
		worker = new Thread(this);
		// Lowest priority keeps the lookups from competing with the UI thread.
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}

	/**
	 * stop the working.
	 *
	 */
	public final void stopWorker() {
		stopRequested = true;
		if (worker != null) {
			// The interrupt ends the worker's timed wait on the queue early, so it sees the flag
			// without waiting out the one-second timeout.
			worker.interrupt();
		}
	}

	/**
	 * get the cursor associated with the adapter.
	 *
	 * @return adapter cursor
	 */
	public final Cursor getCursor() {
		return cursor;
	}

	/**
	 * getCount，返回游标记录数。
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// A null cursor, before the first query or after closeCursor, counts as no rows.
		return cursor == null ? 0 : cursor.getCount();
	}

	/**
	 * getItem，返回移动到指定位置的游标(Cursor)。
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		if (cursor == null) {
			return null;
		}
		// Returns the shared cursor itself, so the caller must read it before another position is
		// requested.
		cursor.moveToPosition(position);
		return cursor;
	}

	/**
	 * getItemId，返回position值。
	 *
	 * @param position
	 *            The position of the item within the adapter's data set
	 * @return position值
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Item ids are positions, not call log ids. The row's record id is kept in the view
		// holder's recordId.
		return position;
	}

	/**
	 * getView，convertView为空时创建新的列表项并缓存view holder，然后绑定当前记录。
	 *
	 * @param position
	 *            The position of the item within the adapter's data set
	 * @param convertView
	 *            可复用的列表项view
	 * @param parent
	 *            列表项的parent
	 * @return View 指定行的view
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are inflated once and then recycled. The holder caches the child views, and the
		// call button gets this adapter as its click listener only at inflation.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_item_recent_calls, parent, false);

			CallLogViewHolder holder = new CallLogViewHolder();
			holder.typeIcon = (ImageView) view.findViewById(R.id.iv_type);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.dateView = (TextView) view.findViewById(R.id.tv_date);
			holder.labelView = (TextView) view.findViewById(R.id.tv_label);
			holder.numberView = (TextView) view.findViewById(R.id.tv_number);
			holder.callButton = (ImageButton) view.findViewById(R.id.btn_call);
			holder.callButton.setOnClickListener(this);
			holder.deleteCheckBox = (CheckBox) view.findViewById(R.id.cb_delete);
			view.setTag(holder);
		}

		// Every row, new or recycled, is rebound in full, so bindView must reset each view that an
		// earlier row may have changed.
		bindView(context, cursor, position, view);

		return view;
	}

	/**
	 * 将游标当前记录绑定到列表项view。
	 *
	 */
	private void bindView(Context context, Cursor cursor, int position,
			View view) {
		// Moving the cursor first makes every column read below belong to this position.
		cursor.moveToPosition(position);

		CallLogViewHolder holder = (CallLogViewHolder) view.getTag();
		holder.recordId = cursor.getLong(idColumnIndex);
		String number = cursor.getString(numberColumnIndex);
		String name = cursor.getString(nameColumnIndex);
		String displayNumberType = cursor.getString(displayNumberTypeColumnIndex);

		// Keyed by the raw number. EMPTY means a lookup was queued and no contact has been found
		// yet.
		ConciseContact contact = (ConciseContact) contactCache.get(number);

		// 未缓存，或缓存的联系人与记录中的显示信息不一致时，加入反查队列
		boolean needLookup = false;
		// Storing EMPTY at the first sighting stops the same number on other rows from being
		// queued again.
		if (contact == null) {
			contact = ConciseContact.EMPTY;
			contactCache.put(number, contact);
			needLookup = true;
		} else if (contact != ConciseContact.EMPTY
				&& (!TextUtils.equals(contact.getDisplayName(), name) || !TextUtils
						.equals(contact.getNumberType(), displayNumberType))) {
			needLookup = true;
		}

		if (needLookup) {
			CallLogLookup lookup = new CallLogLookup();
			lookup.number = number;
			lookup.position = cursor.getPosition();
			lookup.name = name;
			lookup.numberType = displayNumberType;
			// notifyAll wakes the worker if it is waiting on the empty queue.
			synchronized (lookupQueue) {
				lookupQueue.add(lookup);
				lookupQueue.notifyAll();
			}
		}

		// Cached contact data wins. When its name is empty, the row's own cached name and number
		// type are used. Example: an empty cached name with row name N and type T shows N with
		// label T.
		String displayNameFromCache = contact.getDisplayName();
		String numberTypeFromCache = contact.getNumberType();
		if (!TextUtils.isEmpty(displayNameFromCache)
				|| !TextUtils.isEmpty(name)) {
			if (TextUtils.isEmpty(displayNameFromCache)) {
				displayNameFromCache = name;
				numberTypeFromCache = displayNumberType;
			}
		}
		if (!TextUtils.isEmpty(displayNameFromCache)) {
			holder.nameView.setText(displayNameFromCache);
			holder.labelView.setVisibility(View.VISIBLE);

			holder.numberView.setVisibility(View.VISIBLE);
			holder.numberView.setText(number);
			if (!TextUtils.isEmpty(numberTypeFromCache)) {
				holder.labelView.setText(numberTypeFromCache);
				holder.labelView.setVisibility(View.VISIBLE);
				// With a label shown, the number starts right after it with no left margin.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.numberView
						.getLayoutParams();
				params.leftMargin = 0;
				holder.numberView.setLayoutParams(params);
			} else {
				holder.labelView.setText(null);
				holder.labelView.setVisibility(View.INVISIBLE);
				ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams) holder.labelView
						.getLayoutParams();
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.numberView
						.getLayoutParams();
				// An invisible label still keeps its space. A negative left margin equal to the
				// label's right margin pulls the number left by that amount, so a rightMargin of 8
				// gives a leftMargin of -8.
				params.leftMargin = -labelParams.rightMargin;
				holder.numberView.setLayoutParams(params);
			}
		} else {
			// With no name from either source, the number takes the name slot, and the second
			// number line and the label are hidden.
			holder.nameView.setText(number);
			holder.numberView.setVisibility(View.INVISIBLE);
			holder.labelView.setVisibility(View.INVISIBLE);
		}

		long date = cursor.getLong(dateColumnIndex);
		// Relative time at minute resolution in abbreviated form, measured against the current
		// clock each time the row binds.
		holder.dateView.setText(DateUtils.getRelativeTimeSpanString(date,
				System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE));

		// The type icon and the background are set only when the layout has a type icon.
		if (holder.typeIcon != null) {
			int type = cursor.getInt(typeColumnIndex);
			switch (type) {
				case Calls.INCOMING_TYPE:
					holder.typeIcon.setImageDrawable(incomingIcon);
					break;
				case Calls.OUTGOING_TYPE:
					holder.typeIcon.setImageDrawable(outgoingIcon);
					break;
				case Calls.MISSED_TYPE:
					holder.typeIcon.setImageDrawable(missedIcon);
					break;
				case 4:
					// blocked
					holder.typeIcon.setImageDrawable(blockedIcon);
					break;
			}
			// Missed and type-4 rows marked new (NEW equals 1) get the highlighted background.
			// Every other row gets the normal selector.
			if (type == Calls.MISSED_TYPE || type == 4) {
				if (cursor.getInt(newColumnIndex) == 1)
					view.setBackgroundResource(R.drawable.list_item_new_call_log_select);
				else
					view.setBackgroundResource(R.drawable.list_item_select);
			} else
				view.setBackgroundResource(R.drawable.list_item_select);
		}

		if (selectionMode) {
			holder.deleteCheckBox.setVisibility(View.VISIBLE);
			// The checked state comes from the activity's selection, looked up by list position.
			holder.deleteCheckBox.setChecked(activity.selection
					.isSelected(position));
		} else {
			holder.deleteCheckBox.setVisibility(View.GONE);
		}

		// The tag carries the number to onClick.
		holder.callButton.setTag(number);
		if (selectionMode) {
			holder.callButton.setVisibility(View.GONE);
		} else {
			holder.callButton.setVisibility(View.VISIBLE);
		}

		// Only the first row bound registers the pre-draw listener, which in turn schedules the
		// worker start.
		if (preDrawListener == null) {
			preDrawPending = true;
			preDrawListener = this;
			view.getViewTreeObserver().addOnPreDrawListener(this);
		}
	}

	@Override
	public final boolean isEmpty() {
		// While the first query is still running, reporting non-empty keeps an AdapterView from
		// showing its empty view.
		return loading ? false : super.isEmpty();
	}

	/**
	 * onClick回调，点击回调入口处理。
	 * <p>
	 * 快速呼出联系人电话：通过Intent.ACTION_CALL发起一个呼出请求。
	 *
	 */
	public final void onClick(View view) {
		String number = (String) view.getTag();
		// A row with an empty number does nothing on click. An ActivityNotFoundException is logged
		// and swallowed.
		if (!TextUtils.isEmpty(number)) {
			try {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + number));
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				RecentCallsListActivity.log.error(e.getMessage());
			}
		}
	}

	public final boolean onPreDraw() {
		if (preDrawPending) {
			// The worker starts one second after the first pre-draw. Returning true lets the
			// drawing go on.
			handler.sendEmptyMessageDelayed(CallLogHandler.START_PROCESSING_REQUESTS, 1000L);
			preDrawPending = false;
		}
		return true;
	}


	public final void run() {
		// Set when a lookup changed the cache and reset once UPDATE_LIST is posted, so one update
		// covers a burst of lookups. Example: three numbers resolved back to back post a single
		// UPDATE_LIST when the queue next empties.
		boolean needNotify = false;
		for (;;) {
			// Checked on each pass. The timed wait below guarantees a pass at least once a second.
			if (stopRequested) {
				break;
			}
			CallLogLookup lookup = null;
			synchronized (lookupQueue) {
				if (lookupQueue.isEmpty()) {
					if (needNotify) {
						handler.sendEmptyMessage(CallLogHandler.UPDATE_LIST);
						needNotify = false;
					}
					try {
						// Times out after one second even without a notify or an interrupt.
						lookupQueue.wait(1000L);
					} catch (InterruptedException e) {
						// An interrupt leaves lookup null and loops back to the stop check.
						lookup = null;
					}
				} else {
					lookup = (CallLogLookup) lookupQueue.removeFirst();
				}
			}
			if (lookup == null) {
				continue;
			}

			boolean dataChanged = false;
			ConciseContact contact = (ConciseContact) contactCache.get(lookup.number);
			// An earlier request already resolved this number to the row's name and type, so no
			// query is needed. The row still counts as changed. A cached contact that differs from
			// the row is looked up again, as the contact may have changed since.
			if (contact != null && contact != ConciseContact.EMPTY
					&& TextUtils.equals(lookup.name, contact.getDisplayName())
					&& TextUtils.equals(lookup.numberType, contact.getNumberType())) {
				dataChanged = true;
			} else {
				// On a cache miss or a mismatch, the contact source is queried for this number.
				contact = activity.contactLookup.findConciseContact(lookup.number);
				// Not found: the cache keeps what it holds. EMPTY stays, and bindView will not queue
				// this number again.
				if (contact == null) {
					continue;
				}
				// Stored even when it matches the row, which replaces EMPTY.
				contactCache.put(lookup.number, contact);
				dataChanged = true;

				// The call log is updated for this number only when the contact found disagrees
				// with the row's stored name or type.
				if (!TextUtils.equals(lookup.name, contact.getDisplayName()) ||
						!TextUtils.equals(lookup.numberType, contact.getNumberType())) {
					// update the display cache
					RecentCallsListActivity.log.debug("updateCallLog() to update display cache");
					CallLogEntry entry = new CallLogEntry();
					entry.number = lookup.number;
					entry.name = contact.getDisplayName();
					entry.displayNumberType = contact.getNumberType();
					activity.callLogManager.updateCallDetails(entry);
				}
			}

			if (dataChanged) {
				needNotify = true;
			}
		}
	}
}
