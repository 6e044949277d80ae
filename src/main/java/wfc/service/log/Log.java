/*
 * Static log4j front end that works in four steps on each call: it filters by the configured
 * level, picks an output helper from the current configuration, attaches that helper's appenders
 * to one shared logger, and writes. All state lives in two static fields, which only the
 * synchronized log method changes.
 */
package wfc.service.log;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import wfc.service.config.ConfigValue;

/**
 * 日志输出入口
 * 级别由wfc.service.log.level指定（0 debug，1 info，2 warn，3 error）；
 * 配置了wfc.service.logger.filename时使用FileLoggerHelper，
 * 配置了wfc.service.logger.pattern时使用VerySimpleLoggerHelper，否则使用SimpleLoggerHelper
 */
public class Log
{
	private static final Level[] LEVELS = { Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR };

	private static Logger logger = Logger.getLogger(Log.class.getName());
	private static LoggerHelper helper = null;

	public static void debug(Object message)
	{
		log(Level.DEBUG, message);
	}

	public static void info(Object message)
	{
		log(Level.INFO, message);
	}

	public static void warn(Object message)
	{
		log(Level.WARN, message);
	}

	public static void error(Object message)
	{
		log(Level.ERROR, message);
	}

	/**
	 * 不经过log4j直接输出（日志本身无法输出时使用）
	 */
	public static void print(String message)
	{
		System.out.println("[wfc.service.log] " + message);
	}

	private static synchronized void log(Level level, Object message)
	{
		// Clamps the configured level into the array, so 7 selects ERROR and -1 selects DEBUG.
		int i = Math.max(0, Math.min(LEVELS.length - 1, ConfigValue.getLogLevel()));
		if (!level.isGreaterOrEqual(LEVELS[i])) return;

		// 按当前配置选择输出方式，配置改变时更换
		Class helperClass = ConfigValue.getLoggerFilename() != null ? FileLoggerHelper.class
			: ConfigValue.getLoggerPattern() != null ? VerySimpleLoggerHelper.class : SimpleLoggerHelper.class;
		// On first use, or when the configuration names another helper class, the old appenders
		// are closed and removed before the new helper is made, so output never goes through both.
		if (helper == null || helper.getClass() != helperClass)
		{
			removeAppenders();
			try
			{
				helper = (LoggerHelper) helperClass.newInstance();
			}
			catch (Exception ex)
			{
				throw new NoClassDefFoundError(ex.toString());
			}
			// The logger is non-additive, so messages do not also reach parent loggers, and level
			// ALL leaves all filtering to the check above.
			logger.setAdditivity(false);
			logger.setLevel(Level.ALL);
			// Simple appenders are attached once here; a null appender array resets the helper so
			// the next call tries again.
			if (helper.isSimpleAppender() && !addAppenders()) helper = null;
			if (helper == null) return;
		}
		// 非简单方式的布局中含有调用位置，每次输出重新生成
		if (!helper.isSimpleAppender() && !addAppenders()) return;

		if (message instanceof Throwable) logger.log(level, message.toString(), (Throwable) message);
		else logger.log(level, message);

		if (!helper.isSimpleAppender()) removeAppenders();
	}

	private static void removeAppenders()
	{
		Enumeration e = logger.getAllAppenders();
		while (e.hasMoreElements()) ((Appender) e.nextElement()).close();
		logger.removeAllAppenders();
	}

	private static boolean addAppenders()
	{
		Appender[] appenders = helper.getAppender();
		if (appenders == null) return false;
		for (int i = 0; i < appenders.length; i++) logger.addAppender(appenders[i]);
		return true;
	}
}

