/*
 * Logs to the console with a timestamp, a level padded to five characters, and the caller's class,
 * method and line written into the pattern as fixed text.
 */
package wfc.service.log;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LocationInfo;

public class SimpleLoggerHelper extends LoggerHelper
{
	public Appender[] getAppender()
	{
		// Finds the stack frame that called into Log at the moment getAppender runs.
		LocationInfo info = new LocationInfo(new Throwable(), Log.class.getName());

		Layout layout = new PatternLayout(
			new StringBuffer()
				.append("%d{yyyy-MM-dd HH:mm:ss,SSS} -%-5p- [")
				.append(info.getClassName())
				.append(".")
				.append(info.getMethodName())
				.append(",")
				.append(info.getLineNumber())
				.append("] %m\r\n")
				.toString()
		);

		return new Appender[] {
			new ConsoleAppender(layout)
		};
	}

	public boolean isSimpleAppender()
	{
		return false;
	}
}
