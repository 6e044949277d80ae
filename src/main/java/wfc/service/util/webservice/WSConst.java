/*
 * Fully qualified class names, plus "byte[]", that callers pass as returnType to
 * WSTransmitter.call, which maps them to XSD types.
 */
package wfc.service.util.webservice;

public class WSConst {
    public static final String RETURN_TYPE_SRT_STRING  = "java.lang.String";
    public static final String RETURN_TYPE_SRT_INTEGER = "java.lang.Integer";
    public static final String RETURN_TYPE_SRT_LONG    = "java.lang.Long";
    public static final String RETURN_TYPE_SRT_BOOLEAN = "java.lang.Boolean";
    public static final String RETURN_TYPE_SRT_BYTES   = "byte[]";
}
