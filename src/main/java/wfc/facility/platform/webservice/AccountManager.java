/*
 * Checks a login by encoding the account's UTF-8 bytes with SecurityHelper, rendering them as a
 * hex string and requiring the password to equal it. A match yields a new session object stamped
 * with a random UUID id and the current time.
 */
package wfc.facility.platform.webservice;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import wfc.service.util.SecurityHelper;

public class AccountManager {
	
	public SessionObject validate(String account, String password) throws LoginException {
		String hashedAccount = "";
		try {
			hashedAccount = SecurityHelper.byteToHexStr(SecurityHelper.encode(account.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new LoginException(e);
		}
		// The comparison is exact and case-sensitive, so the password must match the string
		// exactly as byteToHexStr formats it.
		if (hashedAccount.equals(password)) {
			SessionObject so = new SessionObject();
			so.setSessionId(UUID.randomUUID().toString());
			so.setLastVisitTime(System.currentTimeMillis());
			so.setAccount(account);
			return so;
		}
		throw new LoginException("登录失败："+account);
	}
	
}
