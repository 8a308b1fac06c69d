/*
 * Round-trips text through TextEncoder.encode and TextDecoder.decode and expects the very string
 * it started with. Each test calls TextEncoder.init before encoding.
 */
package sama.framework.text2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import connectivity.TextDecoder;

/**
 * The text encoder TextEncoder.init installs, read back the way the pages show text.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultTextEncoderTest {

	@Test
	public void encodedTextReadsBackThroughTextDecoder() {
		TextEncoder.init();
		String text = "\u0633\u0644\u0627\u0645 Tower 12";
		// Arabic letters, Latin letters, a space and digits in one string.
		assertEquals(text, TextDecoder.decode(TextEncoder.encode(text)).toString());
	}

	@Test
	public void shaddaWithAVowelReadsBackAsTheTwoMarks() {
		TextEncoder.init();
		String text = "\u0631\u0628\u0651\u064e \u0645\u062d\u0645\u0651\u064f";
		// The shadda must come back first, then its vowel mark, in each word.
		assertEquals(text, TextDecoder.decode(TextEncoder.encode(text)).toString());
	}
}
