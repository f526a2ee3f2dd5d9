/*
 * Runs adapter work on the handler's thread. UPDATE_LIST reloads the call log and rebinds the
 * list, and START_PROCESSING_REQUESTS starts the lookup worker.
 */
package com.welvelix.privatespace;

import android.os.Handler;
import android.os.Message;

final class CallLogHandler extends Handler {

	/**
	 * handler message，更新请求message值。
	 */
	public static final int UPDATE_LIST = 1;
	/**
	 * handler message，启动解析号码名称等的worker线程的message值。
	 */
	public static final int START_PROCESSING_REQUESTS = 2;

	final CallLogAdapter adapter;

	CallLogHandler(CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case UPDATE_LIST:
				adapter.refreshList();
				// The rebind redraws the rows from the contact cache the worker has just filled.
				// Other message codes are ignored.
				adapter.notifyDataSetChanged();
				break;

			case START_PROCESSING_REQUESTS:
				adapter.startWorker();
				break;
		}
	}
}
