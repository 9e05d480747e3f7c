/*
 * Checks the Converter conversions, the Version command and comparison, ServiceURI parsing and
 * PriorityValidator against a service's priority configuration. Each test builds its own objects
 * and uses no queues.
 */
package com.brarerix.ifsa;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.bai.UtilityConstants;
import com.brarerix.ifsa.internal.InvalidPriorityException;
import com.brarerix.ifsa.internal.PriorityConfig;
import com.brarerix.ifsa.internal.PriorityValidator;
import com.brarerix.ifsa.utils.Converter;
import com.brarerix.ifsa.version.Version;

/**
 * The version command, and the rules of the core (003) that the requestor and provider jobs rest on.
 */
public class CoreRulesTest {

	@Test
	public void converterHexSetsAndDates() {
		// The bytes give 00, 0F, FF and 10. For -1, the shift sign-extends, and the 0x0F mask
		// keeps only the low digit F.
		byte[] data = { 0, 15, -1, 16 };
		assertEquals("000FFF10", Converter.byteToHex(data));
		assertArrayEquals(data, Converter.hexToByte("000FFF10"));
		assertNull(Converter.hexToByte(null));

		// StringTokenizer skips the empty field between the two separators, the trim turns " B"
		// into "B", and the second "A" is a duplicate, so the set holds 2 elements.
		Set set = Converter.separatedStringToSet("A; B;;A", ";");
		assertTrue(set instanceof HashSet);
		assertEquals(2, set.size());
		assertTrue(set.contains("B"));
		assertTrue(Converter.separatedStringToSet(null, ";").isEmpty());
		assertTrue(Converter.separatedStringToSet("", ";").isEmpty());

		// The HashSet gives no order, so the sort is what makes {"3","1"} come back as [1, 3].
		assertArrayEquals(new int[] { 1, 3 }, Converter.stringSetToIntegerArray(Converter.separatedStringToSet("3;1", ";")));

		// The format is non-lenient, so text that does not match the pattern gives null instead of
		// an exception.
		assertNull(Converter.stringToDate("not a date", UtilityConstants.DATE_FORMAT));
		Calendar noon = Calendar.getInstance();
		// The parsed hour of day must be 12, so the pattern has to read "12" as noon.
		noon.setTime(Converter.stringToDate("2020/05/01 12:30:00", UtilityConstants.DATE_FORMAT));
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void versionCommandPrintsTheJcilVersion() throws Exception {
		assertEquals("JCIL Version: 22.00.001", Console.printed(() -> Version.main(new String[0])).trim());
	}

	@Test
	public void versionsCompareSegmentBySegment() {
		// The first argument is the minimum and the second the version checked. Segments are
		// compared as numbers and a missing segment counts as 0, so 22.00.001 beats 22 and 2.10
		// beats 02.02.000. A null version fails any minimum, and a null minimum accepts any
		// version.
		assertTrue(Version.isAtLeastVersion("22", "22.00.001"));
		assertTrue(Version.isAtLeastVersion("22", "22"));
		assertFalse(Version.isAtLeastVersion("22", "02.02.000"));
		assertFalse(Version.isAtLeastVersion("22", null));
		assertTrue(Version.isAtLeastVersion(null, "20"));
		assertTrue(Version.isAtLeastVersion("02.02.000", "2.10"));
	}

	@Test
	public void serviceUris() {
		// The lower-case URI is accepted, its id is upper-cased, and DEFLT counts as the default
		// occurrence.
		ServiceURI uri = new ServiceURI("ifsa://service/grp/DEFLT/echo/01");
		assertTrue(uri.isValid());
		assertEquals("IFSA://SERVICE/GRP/DEFLT/ECHO/01", uri.getId());
		assertTrue(uri.hasDefaultOccurrence());

		// The version follows the colon, and the parameters follow the question mark. A parameter
		// key matches regardless of case, and its value keeps its inner "=".
		ServiceURI internal = new ServiceURI("IFSA://SERVICE/GRP/OCC/ECHO:02?Key=v=1&x");
		assertTrue(internal.isValid());
		assertEquals("02", internal.getVersion());
		assertEquals("v=1", internal.getExtendedParameter("key"));

		// Rejected in turn: a scheme other than IFSA, a URI without a version segment, and a
		// second segment other than SERVICE.
		assertFalse(new ServiceURI("HTTP://SERVICE/G/O/S/01").isValid());
		assertFalse(new ServiceURI("IFSA://SERVICE/G/O/S").isValid());
		assertFalse(new ServiceURI("IFSA://OTHER/G/O/S/01").isValid());
	}

	@Test
	public void prioritiesFollowTheServiceConfiguration() throws Exception {
		// Priority values: URGENT 6, HIGH RR 5, HIGH FF 4, NORMAL RR 3, NORMAL FF 2, SYSTEM 1.
		final int URGENT = 6, HIGHFF = 4, NORMALRR = 3;
		PriorityValidator validator = new PriorityValidator();
		// Service S accepts NORMAL RR (3) and HIGH FF (4), and its default is 3.
		validator.addConfig(new PriorityConfig("S", new int[] { NORMALRR, HIGHFF }, NORMALRR));
		assertEquals(NORMALRR, validator.validateRequestReply("S", null));
		assertEquals(NORMALRR, validator.validateRequestReply("S", PriorityClass.DEFAULT));
		assertEquals(HIGHFF, validator.validateFireForget("S", PriorityClass.HIGH));
		try {
			validator.validateRequestReply("S", PriorityClass.URGENT);
			fail("URGENT is not accepted for S");
		} catch (InvalidPriorityException e) {
			// The exception carries the refused value, 6 for URGENT.
			assertEquals(URGENT, e.getValue());
		}
		// A service without a configuration gets 0 instead of an exception.
		assertEquals(0, validator.validateRequestReply("UNCONFIGURED", PriorityClass.URGENT));
	}
}
