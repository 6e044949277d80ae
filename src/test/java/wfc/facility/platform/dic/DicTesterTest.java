/*
 * Runs the dictionary checks shipped with the main code, and loads the dictionary tree from a
 * classpath folder whose name holds a space and non-ASCII characters.
 */
package wfc.facility.platform.dic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class DicTesterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 运行随主代码发布的JUnit 3测试DicTester（读、查、树、增、改、移、排序、删） */
	@Test
	public void dicTesterPasses() {
		Result r = JUnitCore.runClasses(DicTester.class);
		// All nine tests in DicTester must run and pass; the failure list is the assertion
		// message.
		assertTrue(r.getFailures().toString(), r.wasSuccessful() && r.getRunCount() == 9);
	}

	/** 字典文件所在的类路径目录名含空格和中文 */
	@Test
	public void dictionaryInFolderWithSpace() throws Exception {
		File dir = tmp.newFolder("字典 目录");
		// The source path is relative, so the test must run with the project root as working
		// directory.
		Files.copy(new File("src/main/resources/platform.dictionary.xml").toPath(), new File(dir, "platform.dictionary.xml").toPath());
		List<URL> urls = new ArrayList<URL>();
		urls.add(dir.toURI().toURL());
		for (String s : System.getProperty("java.class.path").split(File.pathSeparator))
			urls.add(new File(s).toURI().toURL());
		// The parent is the system loader's parent, so DicXMLTree and its resources are loaded
		// again through this loader, with the temporary folder first in its search order.
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent())) {
			// Reflection is needed because the class comes from the new loader, not the test's
			// own.
			Object tree = loader.loadClass(DicXMLTree.class.getName()).getDeclaredConstructor().newInstance();
			assertNotNull(tree.getClass().getMethod("getDoc").invoke(tree));
		}
	}
}
