/*
 * Fills unset fields of a TLog with defaults and stores it as one T_LOG row through TLogHelper.
 * The request overload first copies the function name, user id, name, account and client address
 * from the request and its session. It then calls the single-argument log, so those values are in
 * place before the defaults and description are worked out.
 */
package wfc.facility.platform.log;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import wfc.facility.platform.acl.ACLConstant;
import wfc.facility.platform.acl.FunctionInfo;
import wfc.facility.platform.acl.FunctionUtil;
import wfc.service.util.StringHelper;

/**
 * 日志工具类
 */
public class LogUtil {

	/**
	 * 添加日志记录
	 * 
	 * @param log
	 *            日志信息
	 */
	public void log(TLog log) {
		if (log.getStLogId() == null) {
			log.setStLogId(UUID.randomUUID().toString());
		}
		if (log.getNmLogLevel() == null) {
			log.setNmLogLevel(LogConstant.PRIORITY_INFO);
		}
		// The result is defaulted before the description is built, so with function A, operation
		// B, object C and a null result the description becomes "A B C 成功".
		if (log.getStLogResult() == null) {
			log.setStLogResult(LogConstant.RESULT_SUCCESS);
		}
		if (log.getStLogDesc() == null) {
			String desc = StringHelper.filterNull(log.getStLogFunction())
					+ " " + StringHelper.filterNull(log.getStLogOperation())
					+ " " + StringHelper.filterNull(log.getStLogObject()) + " "
					+ log.getStLogResult();
			log.setStLogDesc(desc);
		}
		if (log.getDtLogTime() == null) {
			log.setDtLogTime(new Timestamp(System.currentTimeMillis()));
		}

		// A new helper with no connection is made on each call, so the insert takes the DAO's
		// no-connection path.
		TLogHelper lh = new TLogHelper();
		lh.add(log);
	}

	/**
	 * 添加日志记录
	 * 
	 * @param request
	 *            http请求
	 * @param log
	 *            日志信息
	 */
	public void log(HttpServletRequest request, TLog log) {
		if (log.getStLogFunction() == null) {
			FunctionUtil fu = new FunctionUtil();
			List<FunctionInfo> functionList = fu
					.getPermissionFunctionList(request);
			// Only the first permitted function is used; an empty list leaves the function null.
			if (functionList.size() > 0) {
				FunctionInfo fi = functionList.get(0);
				log.setStLogFunction(fi.name);
			}
		}
		HttpSession session = request.getSession();
		if (log.getStUserId() == null) {
			log.setStUserId((String) session.getAttribute(ACLConstant.SESSION_USER_ID));
		}
		if (log.getStUserName() == null) {
			log.setStUserName((String) session.getAttribute(ACLConstant.SESSION_USER_NAME));
		}
		if (log.getStUserAccount() == null) {
			log.setStUserAccount((String) session
					.getAttribute(ACLConstant.SESSION_USER_ACCOUNT));
		}
		if (log.getStUserIp() == null) {
			log.setStUserIp(request.getRemoteAddr());
		}
		log(log);
	}

}
