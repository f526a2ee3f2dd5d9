/*
 * Wraps android.util.Log with a fixed tag, but every method stays silent until the protected
 * enabled flag, false by default, is set to true; log and info both write at info level.
 */
package com.welvelix.common;

import android.util.Log;

public final class Logger {
	protected boolean enabled = false;
	private String tag;
	
	public Logger(String tag) {
		this.tag = tag;
	}

	public final void error(String msg) {
		if (this.enabled) Log.e(tag, msg);
	}

	public final void warn(String msg) {
		if (this.enabled) Log.w(tag, msg);
	}

	public final void info(String msg) {
		if (this.enabled) Log.i(tag, msg);
	}

	public final void verbose(String msg) {
		if (this.enabled) Log.v(tag, msg);
	}

	public final void debug(String msg) {
		if (this.enabled) Log.d(tag, msg);
	}

	public final void log(String msg) {
		if (this.enabled) Log.i(tag, msg);
	}
}
