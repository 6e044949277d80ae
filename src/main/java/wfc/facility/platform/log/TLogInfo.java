/*
 * Serializable log entry: id, decimal level, function, operation, object, result and description
 * text, the time, and the acting user's id, account, name and IP.
 */
package wfc.facility.platform.log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class TLogInfo implements Serializable {

    public String stLogId;

    public BigDecimal nmLogLevel;

    public String stLogFunction;

    public String stLogOperation;

    public String stLogObject;

    public String stLogResult;

    public String stLogDesc;

    public Timestamp dtLogTime;

    public String stUserId;

    public String stUserAccount;

    public String stUserName;

    public String stUserIp;
}
