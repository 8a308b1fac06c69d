/*
 * Stand-in for the portal's SMS membership server, which is outside and can't be had here. Runs
 * inside Robolectric: it takes the registration SMS the app sent (SmsManager's shadow keeps it),
 * gives the mobile number in it a member code computed from that number, and answers as the
 * server would: an SMS "memberCode,mobile" from the number the app wrote to, delivered to the app
 * as an SMS_RECEIVED broadcast.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.robolectric.shadows.ShadowSmsManager;

public final class SmsStub {

	/**
	 * Answers the last registration SMS the app sent; false if it sent none.
	 */
	public static boolean answer(Context app) {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.DataMessageParams sent = sms.getLastSentDataMessageParams();
		if (sent == null)
			return false;
		sms.clearLastSentDataMessageParams();
		String mobile = new String(sent.getData(), StandardCharsets.UTF_8).trim();
		int memberCode = 100000 + (mobile.hashCode() & 0x7fffffff) % 900000;
		deliver(app, sent.getDestinationAddress(), memberCode + "," + mobile);
		return true;
	}

	/**
	 * Delivers an SMS with the given text from the given number, as the phone does: an ordered
	 * SMS_RECEIVED broadcast carrying one SMS-DELIVER PDU (UCS-2 text).
	 */
	public static void deliver(Context app, String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		String digits = from.startsWith("+") ? from.substring(1) : from;
		pdu.write(digits.length());
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		writeSemiOctets(pdu, digits);
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		Calendar now = Calendar.getInstance();
		writeSemiOctets(pdu, String.format("%02d%02d%02d%02d%02d%02d00", now.get(Calendar.YEAR) % 100,
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);

		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.setPackage(app.getPackageName());
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		app.sendOrderedBroadcast(intent, null);
	}

	/** Digits in swapped nibbles, padded with F. */
	private static void writeSemiOctets(ByteArrayOutputStream out, String digits) {
		for (int i = 0; i < digits.length(); i += 2) {
			int low = digits.charAt(i) - '0';
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			out.write((high << 4) | low);
		}
	}
}
