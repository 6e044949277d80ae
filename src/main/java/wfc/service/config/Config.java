/*
 * Serves values from one cached Properties object that load builds on first use. The cache is
 * reused until switchFilename clears it or _internal_filename stops matching the name it was
 * loaded for. get, set and switchFilename are synchronized on the class, and load is reached only
 * from get and set, so loading runs under that lock.
 */
package wfc.service.config;

import java.util.Properties;

/**
 * 配置信息入口
 * 依次由XMLConfigHelper、PropertiesConfigHelper读取配置文件，均未找到时使用UserConfigHelper，
 * 读取结果缓存，配置文件名改变后重新读取
 */
public class Config
{
	/**
	 * 指定配置文件的系统属性名，也是WebappConfigServlet的初始化参数名
	 */
	public static final String CONFIG_FILENAME = "wfc.service.config.filename";

	/**
	 * 由WebappConfigServlet或switchFilename指定的配置文件（含路径）
	 */
	public static String _internal_filename = null;

	private static Properties config = null;
	private static String loadedFilename = null;

	public static synchronized String get(String name)
	{
		return load().getProperty(name);
	}

	/**
	 * 修改内存中的配置值，随后的get可见
	 */
	public static synchronized void set(String name, String value)
	{
		// The change lives only in the cached object and disappears when a later switchFilename
		// forces a reload.
		load().setProperty(name, value);
	}

	/**
	 * 切换配置文件，下次读取配置时使用新文件
	 */
	public static synchronized void switchFilename(String filename)
	{
		_internal_filename = filename;
		config = null;
	}

	/**
	 * 配置读取过程的信息输出，不经过Log（Log本身依赖配置）
	 */
	public static void print(String message)
	{
		System.out.println("[wfc.service.config] " + message);
	}

	private static Properties load()
	{
		// A cache hit needs both names null or both equal, so changing only the system property
		// does not trigger a reload.
		if (config != null && (_internal_filename == null ? loadedFilename == null : _internal_filename.equals(loadedFilename)))
			return config;

		String explicit = _internal_filename != null ? _internal_filename : System.getProperty(CONFIG_FILENAME);
		// A name ending in ".properties", e.g. "app.properties", tries PropertiesConfigHelper
		// first; any other or absent name tries XMLConfigHelper first.
		ConfigHelper[] helpers = explicit != null && explicit.endsWith(".properties")
			? new ConfigHelper[] { new PropertiesConfigHelper(), new XMLConfigHelper() }
			: new ConfigHelper[] { new XMLConfigHelper(), new PropertiesConfigHelper() };

		Properties p = null;
		ConfigHelper helper = null;
		for (int i = 0; p == null && i < helpers.length; i++)
		{
			helper = helpers[i];
			p = helper.getConfig();
		}
		if (p == null)
		{
			helper = new UserConfigHelper();
			p = helper.getConfig();
		}
		print(helper.getConfigName());

		config = p;
		// Records the name in force so the cache check above can detect a later switch.
		loadedFilename = _internal_filename;
		return config;
	}
}
