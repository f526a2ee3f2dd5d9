/*
 * Gates the private space behind a numeric PIN typed on an in-app keypad. onCreate wires the entry
 * field, keypad controller, prompt and buttons, and on a first launch may forward to
 * NavigationActivity and finish. onStart resets the prompt to the unlock state, and onResume
 * re-applies any stored lockout through startLockout; onPause cancels that lockout's timer.
 * wrongAttempts survives recreation through the saved instance state. A PIN reset that returns
 * RESULT_OK ends in openPrivateSpace, which starts PrivateSpaceActivity in a new task and finishes
 * this screen.
 */
package com.welvelix.privatespace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.setting.PasswordHelper;
import com.welvelix.privatespace.setting.view.PasswordEntryController;
import com.welvelix.privatespace.setting.view.PasswordEntryKeyboardView;

import fbk.tel.antispy.R;

/**
 * Unlocks the private space with a PIN.
 */
public class LockingActivity extends Activity {

	/**
	 * Logger for this class.
	 */
	private static final Logger log = new Logger(LockingActivity.class
			.getSimpleName());

	protected PrivateSpaceManager lockManager;

	protected TextView promptView;

	protected ImageView lockedAppIcon;

	protected Button backToHomeButton;

	protected Button forgotButton;

	/**
	 * Source of the lockout deadline read in onResume and cleared after a successful PIN reset.
	 */
	PasswordHelper lockoutSettings;

	/**
	 * Count of failed entries so far, saved under num_wrong_attempts; onResume resets it to 0 when
	 * it is 5 or more and no lockout remains.
	 */
	int wrongAttempts;

	/**
	 * Countdown for the current lockout; onPause cancels it, and the next onResume creates a new
	 * one while a deadline remains.
	 */
	private CountDownTimer lockoutTimer;

	EditText passwordEditText;

	private PasswordEntryKeyboardView keyboardView;

	private PasswordEntryController keyboardController;

	protected ImageView backgroundView;

	/**
	 * remember head text when creating locking activity.
	 */
	private CharSequence headerText;

	/**
	 * remember failed head text when creating locking activity.
	 */
	private CharSequence wrongHeaderText;

	/**
	 * On a fresh start, if hasLockPin() is false or it is a fresh install, the activity
	 * forwards to NavigationActivity and finishes before showing the lock. When hasLockPin()
	 * is true, it uses a new task with the hideAppIconStage extra. On recreation, only the
	 * wrong-attempt count is restored and no forwarding happens.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which follows a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_ALT_FOCUSABLE_IM keeps this window from interacting with the system input method;
		// the PIN is entered on the keyboard view set up below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		lockManager = PrivateSpaceManager
				.getInstance(getApplicationContext());
		lockoutSettings = new PasswordHelper(this);
		setContentView(R.layout.locking_lock_password);
		keyboardView = (PasswordEntryKeyboardView) findViewById(R.id.keyboard);
		passwordEditText = (EditText) findViewById(R.id.passwordEntry);
		passwordEditText.setOnEditorActionListener(new PinEditorActionListener(
				this));
		keyboardController = new PasswordEntryController(this, keyboardView,
				passwordEditText);
		keyboardController.setKeyboardMode(PasswordEntryController.KEYBOARD_MODE_NUMERIC);
		passwordEditText.requestFocus();
		keyboardController.showKeyboard();

		backgroundView = (ImageView) findViewById(R.id.iv_background);
		lockedAppIcon = (ImageView) findViewById(R.id.iv_locked_app);
		promptView = ((TextView) findViewById(R.id.tv_prompt));

		Intent intent = getIntent();
    // Either extra may be missing, which leaves its field null, and updatePromptForState then
    // falls back to the built-in prompt strings.
    if (intent != null) {
      // If the header text is set, remember it & failed text.
      headerText = intent.getCharSequenceExtra(FLAG_LOCKING_HEADER);
      wrongHeaderText = intent.getCharSequenceExtra(FLAG_LOCKING_HEADER_WRONG);
    }

		lockedAppIcon.setImageResource(R.drawable.icon);

		backToHomeButton = (Button) findViewById(R.id.btn_backToHome);
		backToHomeButton.setOnClickListener(new LockingCloseListener(this));

		forgotButton = (Button) findViewById(R.id.btn_forgot);
		forgotButton.setOnClickListener(new ForgotPinClickListener(this));

		if (savedInstanceState != null) {
			wrongAttempts = savedInstanceState.getInt("num_wrong_attempts");
		} else {
			if (!lockManager.hasLockPin()
					|| lockManager.isFreshInstall()) {
				if (!lockManager.hasLockPin()) {
					startActivity(new Intent(this, NavigationActivity.class));
				} else {
					Intent navIntent = new Intent(this, NavigationActivity.class);
					navIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					navIntent.putExtra("ui_stage", NavigationActivity.hideAppIconStage);
					startActivity(navIntent);
				}
				finish();
			}
		}

		(new WallpaperLoadTask(this)).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (lockoutTimer != null) {
			lockoutTimer.cancel();
		}
	}

	/**
	 * The deadline is compared with SystemClock.elapsedRealtime, so both use the same clock; for
	 * example, a deadline of 90000 with the clock at 60000 gives a 30000 ms countdown.
	 */
	void startLockout(long deadline) {
		updatePromptForState(LockState.LockedOut);
		long diff = deadline - SystemClock.elapsedRealtime();
		this.lockoutTimer = new LockoutCountdownTimer(this, diff).start();
	}

	/**
	 * LockedOut only disables the field and keypad and leaves the prompt text unchanged; both
	 * unlock states re-enable them and show the matching header extra or a built-in string.
	 */
	void updatePromptForState(LockState state) {
		switch (state) {
		case LockedOut:
			passwordEditText.setEnabled(false);
			keyboardView.setEnabled(false);
			break;
		case NeedToUnlock:
			if (headerText != null) {
				promptView.setText(headerText);
			} else {
				promptView
						.setText(R.string.prompt_enter_lock_pin_to_unlock);
			}
			passwordEditText.setEnabled(true);
			keyboardView.setEnabled(true);
			break;
		case NeedToUnlockWrong:
			if (wrongHeaderText != null) {
				promptView.setText(wrongHeaderText);
			} else {
				promptView
						.setText(R.string.prompt_confirm_lock_pattern_error);
			}
			passwordEditText.setEnabled(true);
			keyboardView.setEnabled(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog has no Builder buttons. Its own OK and Cancel views get listeners that receive
	 * the dialog itself, and the OK listener also gets the answer field and question view.
	 */
	final void showForgotPinDialog() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_forgot, null);
		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_dialog_forgot_pattern)
				.setTitle(R.string.dialog_forgot_title).setView(dialogView)
				.create();
		TextView questionView = (TextView) dialogView
				.findViewById(R.id.tv_forgot_pattern_question);
		questionView.setText(PrivateSpaceManager.getSecurityQuestion());
		EditText answerText = (EditText) dialogView
				.findViewById(R.id.et_forgot_pattern_answer);
		((Button) dialogView.findViewById(R.id.btn_forgot_pattern_ok))
				.setOnClickListener(new ForgotPinConfirmListener(this,
						answerText, questionView, dialog));
		((Button) dialogView.findViewById(R.id.btn_forgot_pattern_cancel))
				.setOnClickListener(new DismissDialogClickListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// if the user is currently locked out, enforce it
		long deadline = lockoutSettings.getRemainingLockout();

		// Any non-zero value means a lockout is still running; zero means none is stored.
		if (deadline != 0) {
			PrivateSpaceManager.isDebugMode();
			startLockout(deadline);
		} else if (wrongAttempts >= 5) {
			// The lockout ran out while paused, so its timer's onFinish never ran: do its work here.
			wrongAttempts = 0;
			updatePromptForState(LockState.NeedToUnlock);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		updatePromptForState(LockState.NeedToUnlock);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("num_wrong_attempts", wrongAttempts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_RESET_PIN:
			if (resultCode == Activity.RESULT_OK) {
				// A new PIN was set: clearLockout clears the lockout deadline before the private
				// space opens, but only when the result is RESULT_OK.
				lockoutSettings.clearLockout();
				openPrivateSpace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * overridePendingTransition must follow startActivity to apply to that transition, and finish
	 * takes the lock screen off the back stack.
	 */
	final void openPrivateSpace() {
		Intent intent = new Intent(this, PrivateSpaceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		finish();
	}

	/**
	 * Request code that identifies the PIN reset result in onActivityResult.
	 */
	static final int REQUEST_RESET_PIN = 73;

	/**
	 * Intent extra keys whose values replace the default unlock prompt and wrong-PIN prompt.
	 */
	private static final String FLAG_LOCKING_HEADER = "com.welvelix.privatespace.LockingActivity.header";

	private static final String FLAG_LOCKING_HEADER_WRONG = "com.welvelix.privatespace.LockingActivity.header_wrong";
}
