/*
 * Runs UserGenerator.main with a name on standard input and checks that the printed password
 * validates in AccountManager for that name.
 */
package wfc.facility.platform.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * UserGenerator 读入用户名，打印 AccountManager 接受的口令
 */
public class UserGeneratorTest {

	/** 以 name 为标准输入运行 UserGenerator.main，返回打印的口令 */
	static String password(String name) throws Exception {
		// System.in and System.out are saved and restored in finally, so later output still
		// reaches the console even if main throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream((name + "\n").getBytes("UTF-8")));
			System.setOut(new PrintStream(bytes, true, "UTF-8"));
			UserGenerator.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = bytes.toString("UTF-8");
		assertTrue(text, text.contains("请输入用户名："));
		assertTrue(text, text.contains("该用户口令为："));
		// The password is the trimmed text after the first occurrence of the output label.
		return text.substring(text.indexOf("该用户口令为：") + "该用户口令为：".length()).trim();
	}

	@Test
	public void printsPasswordAccountManagerAccepts() throws Exception {
		String password = password("张三");
		// A generated password is 16 lowercase hex digits.
		assertTrue(password, password.matches("[0-9a-f]{16}"));
		assertEquals("张三", new AccountManager().validate("张三", password).getAccount());
	}
}
