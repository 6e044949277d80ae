package wfc.service.log;

import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LocationInfo;

import wfc.service.config.ConfigValue;

public class FileLoggerHelper extends LoggerHelper
{
	public Appender[] getAppender()
	{
		String filename = ConfigValue.getLoggerFilename();
		String time = ConfigValue.getLoggerTime();

		// The caller location is worked out here and written into the pattern as literal text.
		// Log asks for a new appender for each message (isSimpleAppender is false), so each line
		// shows the class, method and line that called Log.
		LocationInfo info = new LocationInfo(new Throwable(), Log.class.getName());

		Layout layout;

		layout = new PatternLayout(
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
		
		try
		{
			DailyRollingFileAppender appender = new DailyRollingFileAppender(
				layout,
				filename,
				time
			);
			appender.setAppend(true);
			
			return new Appender[] { appender };
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			Log.print(ex.toString());
			// Returns null when the log file cannot be opened, so callers may get no appender.
			return null;
		}
	}

	public boolean isSimpleAppender()
	{
		return false;
	}
}
