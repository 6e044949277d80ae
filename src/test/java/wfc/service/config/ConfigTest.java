/*
 * Checks where Config loads from: the classpath properties by default, an explicit XML file, or a
 * properties file named by the CONFIG_FILENAME system property, falling back to the system sample
 * config when that file is missing. reset clears the property and reloads the defaults so no test
 * leaks settings into another.
 */
package wfc.service.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class ConfigTest
{
	@After
	public void reset()
	{
		System.clearProperty(Config.CONFIG_FILENAME);
		Config.switchFilename(null);
	}

	@Test
	public void propertiesFromClasspathAndSet()
	{
		Config.switchFilename(null);
		assertEquals("wfc", ConfigValue.getConnectionUser());
		// set changes the loaded value, and ConfigValue reads the new value at once.
		Config.set("wfc.service.sql.print.switch", "off");
		assertEquals("off", ConfigValue.getSqlPrintSwitch());
	}

	@Test
	public void xmlFileSystemPropertyAndFallback() throws Exception
	{
		File xml = File.createTempFile("wfc", ".xml");
		Files.write(xml.toPath(), "<root><wfc.service.log.level>2</wfc.service.log.level><empty/></root>".getBytes("UTF-8"));
		Config.switchFilename(xml.getPath());
		assertEquals(2, ConfigValue.getLogLevel());
		// An empty element reads as "", not null.
		assertEquals("", Config.get("empty"));

		File properties = File.createTempFile("wfc", ".properties");
		// The file is written in GBK, so the assertion below requires Config to decode it as GBK.
		Files.write(properties.toPath(), "wfc.service.connection.user=\u7528\u6237".getBytes("GBK"));
		System.setProperty(Config.CONFIG_FILENAME, properties.getPath());
		Config.switchFilename(null);
		assertEquals("\u7528\u6237", ConfigValue.getConnectionUser());

		// 指定的文件不存在时使用系统示例配置
		System.setProperty(Config.CONFIG_FILENAME, properties.getPath() + ".missing.properties");
		Config.switchFilename(null);
		assertEquals("system", ConfigValue.getConnectionUser());
		xml.delete();
		properties.delete();
	}
}
