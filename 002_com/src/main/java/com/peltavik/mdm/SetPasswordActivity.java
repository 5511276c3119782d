/*
 * Keeps the user on a screen until the device password meets policy. It builds a guide text from
 * intent extras that give the required quality and character counts, shows a violation
 * notification, and on Next passes the change to a privileged controller or to the system password
 * screen. It clears the notification and closes once DevicePolicyManager reports the active
 * password sufficient, checked in onResume and when the DEVICE_PASSWORD_SET broadcast arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy. onNewIntent swaps in the new
 * intent and rebuilds the guide, so new policy values reach a screen that is already open.
 */
package com.peltavik.mdm;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syravex.common.widgets.FontHelper;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.utilities.PolicyManager;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SetPasswordActivity";

	/**
	 * Keys of the extras read by updatePasswordGuide; the max length and the character counts are
	 * read only when quality is COMPLEX or higher.
	 */
	public static final String EXTRA_PASSWORD_MIN_LENGTH = "passwordMinLength";

	public static final String EXTRA_PASSWORD_MAX_LENGTH = "passwordMaxLength";

	public static final String EXTRA_PASSWORD_MIN_LETTERS = "passwordMinLetters";

	public static final String EXTRA_PASSWORD_MIN_LCASE = "passwordMinLcase";

	public static final String EXTRA_PASSWORD_MIN_UCASE = "passwordMinUcase";

	public static final String EXTRA_PASSWORD_MIN_NON_LETTERS = "passwordMinNonLetters";

	public static final String EXTRA_PASSWORD_MIN_NUMERIC = "passwordMinNumeric";

	public static final String EXTRA_PASSWORD_MIN_SYMBOLS = "passwordMinSymbols";

	public static final String EXTRA_PASSWORD_EXPIRED = "passwordExpired";

	public static final String EXTRA_PASSWORD_QUALITY = "passwordQuality";

	private Button nextButton;

	private PolicyManager mdmHelper;

	@Override
	public void onCreate(Bundle icicle) {
		if (FontHelper.isNormalOrSmallScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(icicle);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mdmHelper = PolicyManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.peltavik.adamclient.DEVICE_PASSWORD_SET");
		// The receiver field is set at declaration, so it exists here; this registration is paired
		// with the unregister in onDestroy.
		registerReceiver(mBroadcastReceiver, intentFilter);
		setContentView(R.layout.password_activity);
		// The layout's close button is reused as the Next button.
		nextButton = (Button) findViewById(R.id.close_button);
		nextButton.setText(R.string.next);
		nextButton.setOnClickListener(this);

		updatePasswordGuide();
		mdmHelper.showViolationNotification(true, getIntent());
	}
	

	


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the first intent, and the guide and
		// notification would show stale extras.
		setIntent(intent);
		updatePasswordGuide();
		mdmHelper.showViolationNotification(true, getIntent());
	}


	@Override
	protected void onResume() {
		super.onResume();
		// turn off the notification if the password has been already set
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Covers a return from the system password screen with a good password: the notification
		// is cleared and the screen closes.
		if (dpm.isActivePasswordSufficient()) {
			mdmHelper.showViolationNotification(false, null);
			finish();
		}
	}

	private void updatePasswordGuide() {
		final Intent intent = getIntent();
		Resources resources = getResources();
		int passwordQuality = intent.getIntExtra(EXTRA_PASSWORD_QUALITY,
				DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
		boolean passwordExpired = intent.getBooleanExtra(
				EXTRA_PASSWORD_EXPIRED, false);
		int passwordMinLength = intent.getIntExtra(EXTRA_PASSWORD_MIN_LENGTH,
				0);

		// Floor of 4 characters: an extra of 0 or 2 is shown as 4, while 6 stays 6.
		if (passwordMinLength < 4)
			passwordMinLength = 4;

		final StringBuilder passwordGuide = new StringBuilder();

		// Numeric quality puts the minimum length in the PIN heading; its switch case below adds
		// no criteria.
		if (passwordQuality == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
			passwordGuide
					.append(resources
							.getString(passwordExpired ? R.string.set_device_pin_expired_text
									: R.string.set_device_pin_text,
									passwordMinLength));
		} else {
			passwordGuide
					.append(resources
							.getString(passwordExpired ? R.string.set_device_password_expired_text
									: R.string.set_device_password_text));
		}

		switch (passwordQuality) {
		case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
			break;
		case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
			passwordGuide.append(resources.getString(
					R.string.password_something_criteria, passwordMinLength));
			break;

		case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
			passwordGuide.append(resources.getString(
					R.string.password_alphabetic_criteria, passwordMinLength));
			break;

		case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
			passwordGuide.append(resources.getString(
					R.string.password_alphanumeric_criteria,
					passwordMinLength));
			break;

		default:
			// Qualities that match no case and are below COMPLEX get only the heading; COMPLEX and
			// higher list the detailed criteria.
			if (passwordQuality >= DevicePolicyManager.PASSWORD_QUALITY_COMPLEX) {
				int passwordMaxLength = intent.getIntExtra(
						EXTRA_PASSWORD_MAX_LENGTH, 0);
				// Example: with min 6, a max of 0 or 6 gives the plain complex text, while a max
				// of 16 gives the text that shows both 6 and 16.
				if (passwordMaxLength <= passwordMinLength) {
					passwordGuide.append(resources.getString(
							R.string.password_complex_criteria,
							passwordMinLength));
				} else {
					passwordGuide
							.append(resources.getString(
									R.string.password_complex_with_max_criteria,
									passwordMinLength, passwordMaxLength));
				}
				// Letters, digits and symbols are always listed with a count of at least 1, so an
				// extra of 0 shows 1. The count is passed twice, once to pick the plural form and
				// once as the format argument.
				int minLetters = Math.max(intent.getIntExtra(
						EXTRA_PASSWORD_MIN_LETTERS, 0), 1);
				passwordGuide
						.append(resources.getQuantityString(
								R.plurals.password_complex_letters_criteria,
								minLetters, minLetters));

				// Lowercase, uppercase and non-letter counts are listed only when the extra is
				// positive.
				int minLcase = intent.getIntExtra(EXTRA_PASSWORD_MIN_LCASE, 0);
				if (minLcase > 0) {
					passwordGuide.append(resources.getQuantityString(
							R.plurals.password_complex_lcase_criteria,
							minLcase, minLcase));
				}

				int minUcase = intent.getIntExtra(EXTRA_PASSWORD_MIN_UCASE, 0);
				if (minUcase > 0) {
					passwordGuide.append(resources.getQuantityString(
							R.plurals.password_complex_ucase_criteria,
							minUcase, minUcase));
				}

				int minNonLetters = intent.getIntExtra(
						EXTRA_PASSWORD_MIN_NON_LETTERS, 0);
				if (minNonLetters > 0) {
					passwordGuide.append(resources.getQuantityString(
							R.plurals.password_complex_nonletters_criteria,
							minNonLetters, minNonLetters));
				}

				int minNumeric = Math.max(intent.getIntExtra(
						EXTRA_PASSWORD_MIN_NUMERIC, 0), 1);
				passwordGuide
						.append(resources.getQuantityString(
								R.plurals.password_complex_numeric_criteria,
								minNumeric, minNumeric));

				int minSymbols = Math.max(intent.getIntExtra(
						EXTRA_PASSWORD_MIN_SYMBOLS, 0), 1);
				passwordGuide
						.append(resources.getQuantityString(
								R.plurals.password_complex_symbols_criteria,
								minSymbols, minSymbols));
			}
		}

		final TextView text = (TextView) findViewById(R.id.warning_tv);
		text.setText(passwordGuide);
	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			// The factory waits for the controller's bind, which it refuses on the main thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						// Runs on the worker thread started above.
						IPrivilegedOpController op = PrivilegedOpControllerFactory
								.getInstance(SetPasswordActivity.this);
						if (op != null) {
							// Only a return code of 1 ends here; any other code, a null controller
							// or an interruption falls through to the system screen.
							final int rc = op.enforcePwdChange();
							if (rc == 1) {
								// the privileged controller handled the password change
								return;
							}
						}
					} catch (InterruptedException e) {
						// The interruption is only logged, and the code falls through to the
						// system screen below.
						Log.v(TAG, "Interrupted getting IPrivilegedOpController", e);
					} // fall through on other return codes or failure
					Intent i = new Intent(
							DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
					// This opens the system's set-new-password screen in a new task, started from
					// the worker thread.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}).start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the user can't leave this screen with it; other keys return
		// false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This is the only registered action. It clears the notification and closes only when
			// the password is sufficient, the same as in onResume.
			DevicePolicyManager dpm = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			if (intent.getAction().equals(
					"com.peltavik.adamclient.DEVICE_PASSWORD_SET")
					&& dpm.isActivePasswordSufficient()) {
				// The same steps as in onResume: clear the notification and finish, so the
				// blocking screen goes away once the set password is sufficient.
				mdmHelper.showViolationNotification(false, null);
				finish();
			}
		}
	};
}
