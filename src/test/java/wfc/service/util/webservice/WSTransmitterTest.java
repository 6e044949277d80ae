/*
 * Exercises WSTransmitter against a SoapEndpoint that is started once for the whole class on a
 * free port. The endpoint's operations echo their arguments or compute from them. Each test builds
 * a fresh transmitter. The tests expect call to convert each return type and to throw WSException
 * with an error code, and expect call2 to return null where call would fail.
 */
package wfc.service.util.webservice;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SoapEndpoint;

public class WSTransmitterTest {
	static SoapEndpoint endpoint = new SoapEndpoint();
	static String url;

	@BeforeClass
	public static void start() throws Exception {
		// start(0) lets the server pick a free port and returns it, so the URL is only known after
		// start; every test reads this static url.
		url = "http://localhost:" + endpoint.start(0) + "/test";
	}

	@AfterClass
	public static void stop() {
		endpoint.stop();
	}

	/**
	 * Builds n parameter names p0 to p(n-1); for example, names(3) gives {p0, p1, p2}.
	 */
	static String[] names(int n) {
		String[] names = new String[n];
		for (int i = 0; i < n; i++) names[i] = "p" + i;
		return names;
	}

	@Test
	public void callEachType() throws Exception {
		WSTransmitter t = new WSTransmitter();
		t.init(url, 5000);
		// One argument of each supported Java type; describe joins them with commas, so the byte
		// array must come back as the text ab.
		assertEquals("中文,true,3,4,ab", t.call("describe", WSConst.RETURN_TYPE_SRT_STRING, names(5),
				new Object[] { "中文", Boolean.TRUE, 3, 4L, "ab".getBytes() }));
		assertEquals(Boolean.TRUE, t.call("negate", WSConst.RETURN_TYPE_SRT_BOOLEAN, names(1), new Object[] { false }));
		assertEquals(42, t.call("twice", WSConst.RETURN_TYPE_SRT_INTEGER, names(1), new Object[] { 21 }));
		// 3000000000 is beyond the int range, and its square, 9000000000000000000, is just under
		// Long.MAX_VALUE, so the value must travel as a long in both directions.
		assertEquals(9000000000000000000L, t.call("square", WSConst.RETURN_TYPE_SRT_LONG, names(1), new Object[] { 3000000000L }));
		assertArrayEquals("cba".getBytes(), (byte[]) t.call("reverse", WSConst.RETURN_TYPE_SRT_BYTES, names(1), new Object[] { "abc".getBytes() }));
	}

	@Test
	public void call2ReturnsNullOnFailure() throws Exception {
		WSTransmitter t = new WSTransmitter();
		// Before init the transmitter has no target, and call2 is expected to give null rather
		// than throw.
		assertNull(t.call2("twice", WSConst.RETURN_TYPE_SRT_INTEGER, names(1), new Object[] { 5 }));
		t.init(url);
		assertEquals(10, t.call2("twice", WSConst.RETURN_TYPE_SRT_INTEGER, names(1), new Object[] { 5 }));
		// A Double where twice takes an Integer is expected to fail, and call2 again gives null.
		assertNull(t.call2("twice", WSConst.RETURN_TYPE_SRT_INTEGER, names(1), new Object[] { 5.0 }));
	}

	/**
	 * Runs call and returns the WSException error code, or none when nothing is thrown, so each
	 * case in callErrorCodes reads as one assertEquals.
	 */
	static String code(WSTransmitter t, String op, String type, String[] names, Object[] values) {
		try {
			t.call(op, type, names, values);
			return "none";
		} catch (WSException ex) {
			return ex.getErrorCode();
		}
	}

	@Test
	public void callErrorCodes() throws Exception {
		WSTransmitter t = new WSTransmitter();
		// Without init, even null names and values are expected to give NORMAL_ERROR.
		assertEquals(WSException.NORMAL_ERROR, code(t, "negate", WSConst.RETURN_TYPE_SRT_BOOLEAN, null, null));
		t.init(url);
		// Two names but only one value is expected to give INVALID_STATUS_ERROR.
		assertEquals(WSException.INVALID_STATUS_ERROR, code(t, "negate", WSConst.RETURN_TYPE_SRT_BOOLEAN, names(2), new Object[] { true }));
		// A return type name that is not one of the WSConst constants is expected to give
		// UNSUPPORTED_PARAM_ERROR.
		assertEquals(WSException.UNSUPPORTED_PARAM_ERROR, code(t, "negate", "java.lang.Double", names(1), new Object[] { true }));
		// An operation the service lacks fails on the server side and is expected to surface as
		// INNER_EXCEPTION_ERROR.
		assertEquals(WSException.INNER_EXCEPTION_ERROR, code(t, "nosuch", WSConst.RETURN_TYPE_SRT_BOOLEAN, names(1), new Object[] { true }));
	}
}
