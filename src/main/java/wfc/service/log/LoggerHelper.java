/*
 * Abstract hooks: the log4j appenders to install, and a simple-appender flag.
 */
package wfc.service.log;

import org.apache.log4j.Appender;

public abstract class LoggerHelper
{
	public abstract Appender[] getAppender();
	public abstract boolean isSimpleAppender();
}
