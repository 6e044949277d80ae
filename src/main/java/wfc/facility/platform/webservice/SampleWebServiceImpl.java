/*
 * Implements the web service by delegating credential checks to the injected AccountManager and
 * session storage to the shared SessionManager. A client calls loginByAccount first and passes the
 * returned id to later calls.
 */
package wfc.facility.platform.webservice;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import wfc.service.log.Log;

@Service
@WebService(endpointInterface = "wfc.facility.platform.webservice.SampleWebService")
public class SampleWebServiceImpl implements SampleWebService {
	
	@Autowired
	private AccountManager accountManager;
	@Autowired
	private SessionManager sessionManager;

	@Override
	public String loginByAccount(String account, String password) throws LoginException {
		SessionObject sessionObject = accountManager.validate(account, password);
		// validate throws on a rejected password, so only accepted logins reach the session map.
		sessionManager.addSessionObject(sessionObject);
		return sessionObject.getSessionId();
	}

	@Override
	public void logoff(String sessionId) {
		sessionManager.removeSessionObject(sessionId);
	}

	@Override
	public void test(String sessionId) throws LoginException {
		// Called only for its effect: it throws LoginException for an unknown or expired id, and
		// otherwise refreshes the session's last visit time, keeping it alive.
		sessionManager.getSessionObject(sessionId);
		Log.debug(sessionId);
	}


}
