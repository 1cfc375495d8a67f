/*
 * Checks the path from a queue token error to the login screen: the broadcast is handed on only
 * when the main looper runs, the receiver starts the alert from the application, and the alert's
 * confirm button starts the login from the alert itself.
 */
package com.cyvofen.android.slimcoach.ui.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.queue.transaction.TransactionManager;
import lib.queue.transaction.TransactionState;
import lib.queue.transaction.gson.GsonError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * G2: a request answered with the token error "015" (logged in elsewhere) is broadcast by the queue; the
 * manifest's SlimReceiver opens LoginAlertActivity with the code's own text, and its button opens the login.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenErrorJobTest {

	@Test
	public void tokenErrorShowsAlertThenLogin() {
		Application app = RuntimeEnvironment.getApplication();
		GsonError error = new GsonError();
		error.setCode("015");
		TransactionState state = new TransactionState();
		state.setUrl("/userapi/getUserinfoPlanQa");
		state.setError(error);
		// Delivery waits for the main looper, so the idle below is needed before any started
		// activity can be read.
		TransactionManager.broadcastTokenError(app, 1, state);
		shadowOf(Looper.getMainLooper()).idle();

		// The alert is started from the application context, so its intent is read from the
		// application's shadow.
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertNotNull(alert);
		assertEquals(LoginAlertActivity.class.getName(), alert.getComponent().getClassName());
		// Built from the started intent, so the title shows the account-elsewhere text followed by
		// the error code in parentheses.
		LoginAlertActivity screen = Robolectric.buildActivity(LoginAlertActivity.class, alert).setup().get();
		assertEquals(app.getString(R.string.account_login_others) + "(015)",
				((TextView) screen.findViewById(R.id.edit_title)).getText().toString());

		screen.findViewById(R.id.edit_confirm).performClick();
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(LoginActivity2.class.getName(), login.getComponent().getClassName());
	}
}
