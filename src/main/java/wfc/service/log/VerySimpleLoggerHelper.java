/*
 * Logs to the console with a layout taken wholly from the configured pattern, so caller location
 * shows only if that pattern asks for it; it reports itself as simple.
 */
package wfc.service.log;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;

import wfc.service.config.ConfigValue;

public class VerySimpleLoggerHelper extends LoggerHelper
{
	public Appender[] getAppender()
	{
		String pattern = ConfigValue.getLoggerPattern();

		Layout layout = new PatternLayout(pattern);
		return new Appender[] { new ConsoleAppender(layout) };
	}

	public boolean isSimpleAppender()
	{
		return true;
	}
}
