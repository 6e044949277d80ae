/*
 * Declares the JAX-WS contract. loginByAccount returns a session id, which logoff and test then
 * take as their sessionId parameter; login and test can fail with LoginException.
 */
package wfc.facility.platform.webservice;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface SampleWebService {

	@WebResult(name = "sessionId")
	public String loginByAccount(@WebParam(name = "account") final String account,
			@WebParam(name = "password") final String password) throws LoginException;

	public void logoff(@WebParam(name = "sessionId") final String sessionId);
	
	public void test(@WebParam(name = "sessionId") final String sessionId) throws LoginException;
}
