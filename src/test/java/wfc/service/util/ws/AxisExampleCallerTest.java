/*
 * Checks this package's Axis client code against a SoapEndpoint bound to port 7001, the port
 * AxisExampleCaller addresses directly, so that port must be free when the class starts. The first
 * test runs the example's main and inspects what it prints. The second makes the same test call by
 * hand, with AxisXMLSerializerFactory and AxisXMLDeserializerFactory registered for userType, and
 * reads back the returned element.
 */
package wfc.service.util.ws;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import standin.SoapEndpoint;
import wfc.service.xml.XMLHelper;

// AxisExampleCaller calls the fixed http://localhost:7001/test
public class AxisExampleCallerTest {
	static SoapEndpoint endpoint = new SoapEndpoint();

	@BeforeClass
	public static void start() throws Exception {
		endpoint.start(7001);
	}

	@AfterClass
	public static void stop() {
		endpoint.stop();
	}

	@Test
	public void mainPrintsReturnedUser() throws Exception {
		// System.out is swapped for a UTF-8 buffer and restored in finally, so the Chinese text is
		// read back unchanged and later output still reaches the console even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			AxisExampleCaller.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		assertTrue(printed, printed.contains("<user xmlns=\"http://test.com\">"));
		assertTrue(printed, printed.contains("<name>张三</name>"));
		assertTrue(printed, printed.contains("<gender>男</gender>"));
	}

	@Test
	public void projectFactoriesCarryElement() throws Exception {
		QName type = new QName("http://test.com", "userType");
		Element user = XMLHelper.getDoc(new java.io.ByteArrayInputStream(
				"<user xmlns='http://test.com'><name>李四</name><gender>男</gender></user>".getBytes("UTF-8"))).getDocumentElement();
		Service s = new Service();
		// Mapping the DOM Element class to userType with the project's factories makes Axis use
		// them both to write the user argument and to read the return value.
		s.getTypeMappingRegistry().getDefaultTypeMapping().register(Element.class, type,
				new AxisXMLSerializerFactory(), new AxisXMLDeserializerFactory());
		Call c = (Call) s.createCall();
		c.setTargetEndpointAddress("http://localhost:7001/test");
		c.setOperationName("test");
		c.addParameter("user", type, ParameterMode.IN);
		c.addParameter("gender", XMLType.XSD_STRING, ParameterMode.IN);
		c.setReturnType(type);
		// SoapTestService.test returns a copy of user whose gender text is replaced by the second
		// argument, which is why 女 is expected in place of 男.
		Element back = (Element) c.invoke(new Object[] { user, "女" });
		// the project's deserializer keeps the accessor element around the returned user
		assertEquals("testReturn", back.getLocalName());
		// The returned user is the first child element inside testReturn, so it is unwrapped
		// before its content is checked.
		String shown = XMLHelper.show(XMLHelper.getChildElements(back)[0]);
		assertTrue(shown, shown.contains("<name>李四</name>"));
		assertTrue(shown, shown.contains("<gender>女</gender>"));
	}
}
