// Stand-in for the SOAP endpoint (a WebLogic-hosted service) that WSTransmitter and
// AxisExampleCaller call. It serves SoapTestService as the RPC/encoded service "test" on
// Axis 1.4's own SimpleAxisServer; the URL path names the service: http://localhost:PORT/test.
// Run: java -cp $CP standin.SoapEndpoint [port]   (default 7001)
package standin;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.transport.http.SimpleAxisServer;

public class SoapEndpoint {
    private static final String WSDD =
        "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
        + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
        + "<transport name='SimpleHTTP'><requestFlow>"
        + "<handler type='java:" + PathMapper.class.getName() + "'/>"
        + "</requestFlow></transport>"
        + "<service name='test' provider='java:RPC'>"
        + "<parameter name='className' value='" + SoapTestService.class.getName() + "'/>"
        + "<parameter name='allowedMethods' value='*'/>"
        + "<typeMapping xmlns:t='http://test.com' qname='t:userType' type='java:org.w3c.dom.Element'"
        + " serializer='org.apache.axis.encoding.ser.ElementSerializerFactory'"
        + " deserializer='org.apache.axis.encoding.ser.ElementDeserializerFactory'"
        + " encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'/>"
        + "</service></deployment>";

    /** 按请求路径（如 /test）选服务 */
    public static class PathMapper extends BasicHandler {
        public void invoke(MessageContext mc) throws AxisFault {
            if (mc.getService() == null) {
                mc.setTargetService((String)mc.getProperty(Constants.MC_RELATIVE_PATH));
            }
        }
    }

    private SimpleAxisServer server;

    /** 在 port 上启动（0 = 任一空闲端口），返回实际端口 */
    public int start(int port) throws Exception {
        server = new SimpleAxisServer();
        server.setMyConfig(new FileProvider(new ByteArrayInputStream(WSDD.getBytes("UTF-8"))));
        server.setServerSocket(new ServerSocket(port));
        server.start(true);
        return server.getServerSocket().getLocalPort();
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        int port = new SoapEndpoint().start(args.length > 0 ? Integer.parseInt(args[0]) : 7001);
        System.out.println("SOAP stand-in at http://localhost:" + port + "/test");
        Thread.currentThread().join();
    }
}
