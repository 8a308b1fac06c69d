/*
 * Checks the membership screen that the splash opens while nobody is registered. Each test starts
 * from a reset process, runs the splash until it hands off, and builds Membership from that same
 * intent, so the page gets what the splash passed. register() fills the form and drains the main
 * looper so the reply is handled before any assertion. The tests then read the AppConfig
 * singleton, the page's finishing state, the latest toast and the next started activity.
 */
package com.ralvivik.mobile.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.membership.Membership;
import com.ralvivik.mobile.portal.pages.MobileManagerActivity;

import stubs.SmsStub;

/**
 * Membership by SMS: the splash's gate, the registration SMS, the server's reply and the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	/**
	 * Text of the toast that a failed registration must show, compared character for character.
	 */
	private static final String FAILED = "\u0639\u0645\u0644\u064a\u0627\u062a \u0639\u0636\u0648\u064a\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f \u0644\u0637\u0641\u0627 \u0628\u0639\u062f\u0627 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u064a\u064a\u062f.";

	private Membership page;

	@Before
	public void openMembership() throws Exception {
		// Must come before the splash so the splash reloads AppConfig from storage instead of a
		// copy cached by an earlier test.
		PortalStartTest.newProcess();
		Intent gate = PortalStartTest.startSplash();
		// Fails setup early if the splash went anywhere but the membership gate, for example
		// because a stored registration was still active.
		assertEquals(Membership.class.getName(), gate.getComponent().getClassName());
		page = Robolectric.buildActivity(Membership.class, gate).setup().get();
	}

	/** Types the mobile number, presses register and lets the stand-in server answer. */
	private void register(String mobile) {
		((EditText) page.findViewById(R.id.edtMobileNumber)).setText(mobile);
		page.findViewById(R.id.btnRegister).performClick();
		// SmsStub.answer must report true, so a reply that was never produced fails here and not
		// at the later checks.
		assertTrue(SmsStub.answer(RuntimeEnvironment.getApplication()));
		// Runs the broadcast and any work posted by the reply's handling, so callers can assert on
		// its effects right away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void replyRegistersAndOpensMainMenu() throws Exception {
		register("09121234567");
		AppConfig config = AppConfig.getInstance();
		// Reads the in-memory singleton, so this checks what the reply set, not what was saved.
		assertTrue(config.activated);
		assertEquals("09121234567", config.mobileNumber);
		assertTrue(config.registrationNumber.length() > 0);
		assertTrue(page.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MobileManagerActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void replyFromAnotherNumberIsIgnored() throws Exception {
		// an SMS app after the portal in the SMS_RECEIVED order
		List<Intent> later = new ArrayList<>();
		// Ordered SMS_RECEIVED delivery goes from the highest priority to the lowest, so -1 places
		// this receiver after those at the default 0. It sees only messages an earlier receiver
		// did not abort.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(-1);
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				later.add(intent);
			}
		}, filter);
		// The sender is not the server's number, although the body has the same shape as a reply.
		SmsStub.deliver(RuntimeEnvironment.getApplication(), "5550100", "123456,09121234567");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppConfig.getInstance().activated);
		assertFalse(page.isFinishing());
		assertNull(ShadowToast.getLatestToast());
		// The foreign message reached the later receiver, so the portal let it pass.
		assertEquals(1, later.size());
		// the server's own reply is kept from it
		register("09121234567");
		assertTrue(page.isFinishing());
		// The count is still 1 after the real reply, so the portal consumed that reply before it
		// reached the later receiver.
		assertEquals(1, later.size());
	}

	@Test
	public void malformedPhoneFailsWithoutRegistering() throws Exception {
		// Seven digits, against the eleven used in the successful cases.
		register("0912123");
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		// Drops the cached config so the next line reads activated from storage, which shows
		// nothing was saved.
		PortalStartTest.newProcess();
		assertFalse(AppConfig.getInstance().activated);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void secondStartSkipsMembershipAndDoesNotReimport() throws Exception {
		register("09121234567");
		// Drains the main-menu intent left by registration so that the intent read on the second
		// start is the splash's own.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		int services = PortalStartTest.serviceRows();

		PortalStartTest.newProcess();
		Intent next = PortalStartTest.startSplash();
		assertEquals(MobileManagerActivity.class.getName(), next.getComponent().getClassName());
		// An unchanged count shows the second start did not import the bundled services again.
		assertEquals(services, PortalStartTest.serviceRows());
	}
}
