/*
 * Static accessors that each read one fixed configuration key through Config.get. Most return the
 * raw value, which may be null when the key is unset, while a few substitute a default or convert
 * the value.
 */
package wfc.service.config;

public class ConfigValue
{
	public static String getConnectionMode()
	{
		String name = "wfc.service.connection.mode";
		
		return Config.get(name);
	}
	
	public static String getJdbcDriver()
	{
		String name = "wfc.service.jdbc.driver";
		
		return Config.get(name);
	}
	
	public static String getConnectionString()
	{
		String name = "wfc.service.connection.string";
		
		return Config.get(name);
	}
	
	/**
	 * An unset user becomes an empty string rather than null, so callers can pass it on without a
	 * null check.
	 */
	public static String getConnectionUser()
	{
		String name = "wfc.service.connection.user";
		
		String connectionUser = Config.get(name);
		
		if (connectionUser == null) connectionUser = "";
		
		return connectionUser;
	}
	
	/**
	 * Like the user, an unset password becomes an empty string.
	 */
	public static String getConnectionPassword()
	{
		String name = "wfc.service.connection.password";
		
		String connectionPassword = Config.get(name);
		
		if (connectionPassword == null) connectionPassword = "";
		
		return connectionPassword;
	}
	
	public static String getDatabaseSchema()
	{
		String name = "wfc.service.database.schema";
		
		return Config.get(name);
	}
	
	public static String getServerInitialContextFactory()
	{
		String name = "wfc.service.server.initial.context.factory";
		
		return Config.get(name);
	}
	
	public static String getServerProviderUrl()
	{
		String name = "wfc.service.server.provider.url";
		
		return Config.get(name);
	}
	
	public static String getDatabasePoolJndi()
	{
		String name = "wfc.service.database.pool.jndi";
		
		return Config.get(name);
	}
	
	public static String getDatabaseConnectionFactory()
	{
		String name = "wfc.service.database.connection.factory";
		
		return Config.get(name);
	}
	
	public static String getServerJmsFactoryJndi()
	{
		String name = "wfc.service.server.jms.factory.jndi";
		
		return Config.get(name);
	}
	
	/**
	 * SQL printing counts as "on" unless the key is set to something else.
	 */
	public static String getSqlPrintSwitch()
	{
		String name = "wfc.service.sql.print.switch";
		
		String sqlPrintSwitch = Config.get(name);
		
		if (sqlPrintSwitch == null) sqlPrintSwitch = "on";
		
		return sqlPrintSwitch;
	}
	
	/**
	 * Defaults to 1 when unset; a value that is not a whole number makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static int getLogLevel()
	{
		String name = "wfc.service.log.level";
		
		String logLevel = Config.get(name);
		
		if (logLevel == null) logLevel = "1";
		
		return Integer.parseInt(logLevel);
	}
	
	/**
	 * Falls back to a built-in constant when the key is unset, so this never returns null.
	 */
	public static String getSecretKey()
	{
		String name = "wfc.service.secret.key";
		
		String secretKey = Config.get(name);
		
		if (secretKey == null) secretKey = "<SECRET_KEY>";
		
		return secretKey;
	}
	
	public static String getDatabaseCatalog()
	{
		String name = "wfc.service.database.catalog";
		
		return Config.get(name);
	}
	
	public static String getSmasHelperInstance()
	{
		String name = "wfc.service.smas.helper.instance";
		
		return Config.get(name);
	}
	
	public static String getSmasDescriptionXmlPath()
	{
		String name = "wfc.service.smas.description.xml.path";
		
		return Config.get(name);
	}
	
	public static String getSmasTemplateXsltPath()
	{
		String name = "wfc.service.smas.template.xslt.path";
		
		return Config.get(name);
	}
	
	public static String getSmasDestinationJspPath()
	{
		String name = "wfc.service.smas.destination.jsp.path";
		
		return Config.get(name);
	}
	
	/**
	 * Returned as text; any conversion to a number is left to the caller.
	 */
	public static String getSmasCommonPageSize()
	{
		String name = "wfc.service.smas.common.page.size";
		
		return Config.get(name);
	}
	
	public static String getSmasTemplateNames()
	{
		String name = "wfc.service.smas.template.names";
		
		return Config.get(name);
	}
	
	public static String getLoggerFilename()
	{
		String name = "wfc.service.logger.filename";
		
		return Config.get(name);
	}
	
	public static String getLoggerTime()
	{
		String name = "wfc.service.logger.time";
		
		return Config.get(name);
	}
	
	public static String getLoggerPattern()
	{
		String name = "wfc.service.logger.pattern";
		
		return Config.get(name);
	}
}
