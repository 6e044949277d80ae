package wfc.facility.platform.dic;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class DicTesterTest {
	/** 运行随主代码发布的JUnit 3测试DicTester（读、查、树、增、改、移、排序、删） */
	@Test
	public void dicTesterPasses() {
		Result r = JUnitCore.runClasses(DicTester.class);
		assertTrue(r.getFailures().toString(), r.wasSuccessful() && r.getRunCount() == 9);
	}
}
