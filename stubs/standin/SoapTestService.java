// Stand-in for the operations of the SOAP endpoint (a WebLogic-hosted service), served by
// SoapEndpoint as the service "test". Each answer is computed from the request.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapTestService {
    /** 回送 user 元素，gender 换成第二个参数 */
    public Element test(Element user, String gender) {
        Element copy = (Element)user.cloneNode(true);
        for (Node n = copy.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("gender".equals(n.getLocalName())) {
                n.setTextContent(gender);
            }
        }
        return copy;
    }

    public String describe(String s, Boolean b, Integer i, Long l, byte[] bytes) {
        return s + "," + b + "," + i + "," + l + "," + new String(bytes);
    }

    public Boolean negate(Boolean b) {
        return Boolean.valueOf(!b.booleanValue());
    }

    public Integer twice(Integer i) {
        return Integer.valueOf(i.intValue() * 2);
    }

    public Long square(Long l) {
        return Long.valueOf(l.longValue() * l.longValue());
    }

    public byte[] reverse(byte[] bytes) {
        byte[] r = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            r[i] = bytes[bytes.length - 1 - i];
        }
        return r;
    }
}
