package wfc.service.util.webservice;

//
// Web Service 异常类
//


public class WSException extends Exception {

    // Web Service 异常代码
    public static final String INVALID_PARAM_ERROR = "INVALID_PARAM_ERROR";
    public static final String NORMAL_ERROR = "NORMAL_ERROR";
    public static final String INVALID_STATUS_ERROR = "INVALID_STATUS_ERROR";
    public static final String INNER_EXCEPTION_ERROR = "INNER_EXCEPTION_ERROR";
    public static final String UNSUPPORTED_PARAM_ERROR = "UNSUPPORTED_PARAM_ERROR";
    public static final String UNSUPPORTED_OP_ERROR = "UNSUPPORTED_OP_ERROR";

    // Web Service 异常代码
    private String _errCode = null;

    // Web Service 异常描述
    private String _errDesc = null;

    /**
     * WSException 构造函数
     *
     * @param anErrCode 异常代码
     * @param anErrDesc 异常描述
     */
    public WSException (String anErrCode, String anErrDesc) {
        // The message is the code, a colon, then the description. A null description gives just
        // the code and colon, e.g. "NORMAL_ERROR:".
        super(anErrCode+":"+(anErrDesc==null?"":anErrDesc));
        _errCode = anErrCode;
        // The fields keep the raw arguments, so getErrorDesc can return null even though the
        // message shows an empty string.
        _errDesc = anErrDesc;
    }

    /**
     * WSException 构造函数
     *
     * @param anErrCode 异常代码
     * @param anErrDesc 异常描述
     * @param cause 异常原因
     */
    public WSException(String anErrCode, String anErrDesc, Throwable cause) {
        super(anErrCode+":"+(anErrDesc==null?"":anErrDesc), cause);
        _errCode = anErrCode;
        _errDesc = anErrDesc;
    }

    /**
     * 获得异常代码
     *
     * @return String 异常代码
     */
    public String getErrorCode () {
        return _errCode;
    }
    /**
     * 获得异常描述
     *
     * @return String 异常描述
     */
    public String getErrorDesc () {
        return _errDesc;
    }
}
