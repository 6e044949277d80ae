/*
 * Base for web services that look up session data in the shared AuthenticationMap. logoff removes
 * a session, and sampleProcess stamps the visit time on a found entry.
 */
package wfc.facility.platform.wsinterface;

public abstract class WebServiceImpl {
	
	public Object getAuthenticationInfo(String sessionId){
		AuthenticationMap map = AuthenticationMap.getInstance();
		return map.get(sessionId);
	}
	
	public abstract String login(String userId,String password);
	
	public abstract String login(String userId);
	
	public void logoff(String sessionId){
		AuthenticationMap map = AuthenticationMap.getInstance();
		map.remove(sessionId);
	}
	
	public void sampleProcess(String sessionId,Object appobj){
		Object obj=getAuthenticationInfo(sessionId);
		if(obj!=null){
			System.out.println("业务处理");
		}else{
			System.out.println("验证失败");
		}
		 // A non-null stored value must implement LastVisitTime, or this cast throws
		 // ClassCastException.
		 LastVisitTime lvt=(LastVisitTime)obj;
		 if(lvt!=null){
			 lvt.setLastVistiTime(System.currentTimeMillis());
		 }
	}

	
}
