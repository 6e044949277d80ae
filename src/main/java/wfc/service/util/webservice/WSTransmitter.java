/*
 * Calls a remote SOAP operation through Apache Axis. init stores the endpoint URL, and optionally
 * a timeout, in fields, so it must run before call or call2. Each call builds a fresh Axis Service
 * and Call and declares one IN parameter per value, taking its XML type from the value's Java
 * class. It then sets the return type from a WSConst string and invokes. call reports failures as
 * WSException; call2 returns null instead.
 */
package wfc.service.util.webservice;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

import wfc.service.log.Log;

//
// WebService 传输类
//


public class WSTransmitter {
    /**
     * Endpoint URL set by init; while it is null, both call methods fail before any request is
     * built.
     */
    private String    _url      = null;
    /**
     * Timeout in milliseconds, applied only by call; the default 0, or any negative value, leaves
     * the Axis timeout unset.
     */
    private int       _time_out = 0;

    /**
     * 获得服务的url
     *
     * @param url  服务的url
     * @return boolean  初始化成功返回 true，否则返回false
     */
    public boolean init(String url) throws WSException {
        // The URL is only stored, not parsed, so a malformed URL surfaces later in call as
        // INNER_EXCEPTION_ERROR; the method always returns true.
        _url = url;
        Log.debug("==== WSTransmitter init service url: " + url + " ====");
        return true;
    }

    /**
     * 获得服务的url及超时时间
     *
     * @param url  服务的url
     * @param timeOut  超时时间（超过后服务无响应），单位为毫秒
     * @return boolean  初始化成功返回 true，否则返回false
     */
    public boolean init(String url, int timeOut) throws Exception {
        _url      = url;
        _time_out = timeOut;
        Log.debug("==== WSTransmitter init service url: " + url + " ====");
        return true;
    }

    /**
     * 调用WebService服务
     *
     * @param methodName  WebService方法名
     * @param returnType  WebService服务返回值类型
     * @param paramNames  WebService服务输入参数名列表
     * @param paramValues WebService服务输入参数值列表
     *
     * @return Object 返回服务结果。如果服务没有任何返回值，方法则返回 null。
     */
    public Object call(String methodName,
                       String returnType,
                       String[] paramNames,
                       Object[] paramValues) throws WSException {
        try {
            if (null == _url) {
                throw new WSException(WSException.NORMAL_ERROR,
                                      "Need to init url parameters!");
            }

            // 创建对象
            Service s = new Service();
            Call    c = (Call)s.createCall();

            // 增加超时时间
            if (_time_out > 0) {
                c.setTimeout(new Integer(_time_out));
            }

            // 设置url
            c.setTargetEndpointAddress(new java.net.URL(_url));

            // 设置方法名
            c.setOperationName(methodName);

            // 设置入参信息
            QName[] paramTypes = null;
            // When paramNames is null, no parameter is declared and paramValues, null or not, is
            // handed to invoke unchanged.
            if (null != paramNames) {
                if (null == paramValues) {
                    throw new WSException(WSException.INVALID_STATUS_ERROR,
                                          "Unmatched paramValues count!");
                }
                if (paramNames.length != paramValues.length) {
                    throw new WSException(WSException.INVALID_STATUS_ERROR,
                                          "Unmatched paramValues count!");
                }
                // Types come from the values, not the names: values {"abc", 5} yield {xsd:string,
                // xsd:int}, while a null or unsupported element throws UNSUPPORTED_PARAM_ERROR
                // before anything is sent.
                paramTypes = this.parseParamValuesType(paramValues);
                for (int i = 0; i < paramNames.length; i ++) {
                    // Declaration order must follow paramValues order, because invoke matches the
                    // values to the declared parameters by position.
                    c.addParameter(paramNames[i], paramTypes[i], ParameterMode.IN);
                }
            }

            // 设置返回类型
            c.setReturnType(this.parseType(returnType));

            // 调用服务
            return c.invoke(paramValues);
        } catch (WSException wsex) {
            // Rethrown as is, so the codes chosen above keep their meaning; any other exception,
            // such as a bad URL or a transport fault, is wrapped below as INNER_EXCEPTION_ERROR
            // with its cause.
            throw wsex;
        } catch (Exception ex) {
            throw new WSException(WSException.INNER_EXCEPTION_ERROR, "Error", ex);
        }
    }

    /**
     * Same steps as call, except that no timeout is set and every failure, including a missing URL
     * or mismatched arguments, returns null, which looks the same as a service that returns
     * nothing.
     */
    public Object call2(String methodName,
                       String returnType,
                       String[] paramNames,
                       Object[] paramValues) {
        try {
            if (null == _url) {
                throw new Exception("Need to init url parameters!");
            }

            // 创建对象
            Service s = new Service();
            Call    c = (Call)s.createCall();

            // 设置url
            c.setTargetEndpointAddress(new java.net.URL(_url));

            // 设置方法名
            c.setOperationName(methodName);

            // 设置入参信息
            QName[] paramTypes = null;
            if (null != paramNames) {
                if (null == paramValues) {
                    throw new Exception("Unmatched paramValues count!");
                }
                if (paramNames.length != paramValues.length) {
                    throw new Exception("Unmatched paramValues count!");
                }
                paramTypes = this.parseParamValuesType(paramValues);
                for (int i = 0; i < paramNames.length; i ++) {
                    c.addParameter(paramNames[i], paramTypes[i], ParameterMode.IN);
                }
            }

            // 设置返回类型
            c.setReturnType(this.parseType(returnType));

            // 调用服务
            return c.invoke(paramValues);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Exact, case-sensitive match on the WSConst strings: "java.lang.Integer" gives xsd:int and
     * "byte[]" gives base64. Any other string, null included, throws UNSUPPORTED_PARAM_ERROR.
     */
    private QName parseType(String type) throws WSException {
        if (WSConst.RETURN_TYPE_SRT_STRING.equals(type)) {
            return XMLType.XSD_STRING;
        } else if (WSConst.RETURN_TYPE_SRT_BOOLEAN.equals(type)) {
            return XMLType.XSD_BOOLEAN;
        } else if (WSConst.RETURN_TYPE_SRT_INTEGER.equals(type)) {
            return XMLType.XSD_INT;
        } else if (WSConst.RETURN_TYPE_SRT_LONG.equals(type)) {
            return XMLType.XSD_LONG;
        } else if (WSConst.RETURN_TYPE_SRT_BYTES.equals(type)) {
            return XMLType.XSD_BASE64;
        } else {
            throw new WSException(WSException.UNSUPPORTED_PARAM_ERROR,
                                  "Unsupport parameter type!");
        }
    }

    /**
     * Builds one QName per value, index for index, covering the same five types as parseType; the
     * first unsupported or null value stops the loop with an exception.
     */
    private QName[] parseParamValuesType(Object[] paramValues) throws WSException {
        QName[] types = new QName[paramValues.length];
        for (int i = 0; i < types.length; i ++) {
            if (paramValues[i] instanceof String) {
                types[i] = XMLType.XSD_STRING;
            } else if (paramValues[i] instanceof Boolean) {
                types[i] = XMLType.XSD_BOOLEAN;
            } else if (paramValues[i] instanceof Integer) {
                types[i] = XMLType.XSD_INT;
            } else if (paramValues[i] instanceof Long) {
                types[i] = XMLType.XSD_LONG;
            } else if (paramValues[i] instanceof byte[]) {
                types[i] = XMLType.XSD_BASE64;
            } else {
                throw new WSException(WSException.UNSUPPORTED_PARAM_ERROR,
                                      "Unsupport parameter type!");
            }
        }
        return types;
    }
}
