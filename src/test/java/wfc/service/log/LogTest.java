/*
 * Checks Log under three configurations: default level filtering with the caller's class in the
 * line, a custom pattern, and output to a named file. capture swaps System.out for a buffer, and
 * reset restores it and the default configuration after every test.
 */
package wfc.service.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import wfc.service.config.Config;

public class LogTest
{
	private final PrintStream out = System.out;

	@After
	public void reset()
	{
		System.setOut(out);
		Config.switchFilename(null);
	}

	/**
	 * capture restores System.out only if r returns normally; reset covers the case where it
	 * throws.
	 */
	private String capture(Runnable r)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		r.run();
		System.setOut(out);
		return bytes.toString();
	}

	@Test
	public void simpleHelperShowsCallerAndFiltersLevel()
	{
		String s = capture(new Runnable() { public void run() { Log.debug("hidden"); Log.info("shown"); } });
		assertFalse(s.contains("hidden"));
		// The caller's class name, LogTest, appears in the line.
		assertTrue(s, s.contains("INFO") && s.contains("shown") && s.contains("LogTest"));
	}

	@Test
	public void verySimpleHelperUsesPattern()
	{
		Config.set("wfc.service.logger.pattern", "VS %p %m%n");
		String s = capture(new Runnable() { public void run() { Log.warn("pattern"); } });
		assertTrue(s, s.contains("VS WARN pattern"));
	}

	@Test
	public void fileHelperWritesFile() throws Exception
	{
		File file = File.createTempFile("wfc", ".log");
		Config.set("wfc.service.logger.filename", file.getPath());
		Config.set("wfc.service.logger.time", "'.'yyyy-MM-dd");
		Log.error(new IllegalStateException("boom"));
		// The file is read right after the call, so the entry must already be written by the time
		// Log.error returns.
		String s = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(s, s.contains("ERROR") && s.contains("IllegalStateException: boom"));
		file.delete();
	}
}
