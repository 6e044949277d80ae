/*
 * Reads a user name from standard input and prints the hex-encoded value that
 * AccountManager.validate accepts as that user's password, so an account's password can be
 * produced offline.
 */
package wfc.facility.platform.webservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import wfc.service.util.SecurityHelper;

public class UserGenerator {
	
	public static void main(String[] args) throws IOException {
		System.out.println("请输入用户名：");
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String username = br.readLine();
		String password = SecurityHelper.byteToHexStr(SecurityHelper.encode(username.getBytes("UTF-8")));
		System.out.println("该用户口令为："+password);
	}

}
