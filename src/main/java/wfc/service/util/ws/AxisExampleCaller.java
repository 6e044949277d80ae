/*
 * Sends a DOM Element to a SOAP operation through Axis and prints the Element that comes back. A
 * small user document is written with StAX into a byte buffer and parsed back into a DOM through
 * XMLHelper. Element is then registered against the userType QName with Axis's element serializer
 * and deserializer factories on the Service's default type mapping. A Call is built with a
 * timeout, an endpoint and two IN parameters, the document's root element and a string, and the
 * result is cast to Element and printed. Any exception is only logged.
 */
package wfc.service.util.ws;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.ElementDeserializerFactory;
import org.apache.axis.encoding.ser.ElementSerializerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wfc.service.log.Log;
import wfc.service.xml.XMLHelper;

public class AxisExampleCaller {
    public static void main(String[] args) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XMLOutputFactory xmlof = XMLOutputFactory.newInstance();
            XMLStreamWriter xmlw = xmlof.createXMLStreamWriter(baos);
            xmlw.writeStartDocument();
            xmlw.writeStartElement("user");
            // Declares the default namespace as a plain xmlns attribute; it is the same namespace
            // as the userType QName registered below.
            xmlw.writeAttribute("xmlns","http://test.com");
            xmlw.writeStartElement("name");
            xmlw.writeCharacters("张三");
            xmlw.writeEndElement();
            xmlw.writeStartElement("gender");
            xmlw.writeCharacters("女");
            xmlw.writeEndElement();
            xmlw.writeEndElement();
            xmlw.writeEndDocument();
            // Flushing pushes buffered writer output into baos before toByteArray reads it.
            xmlw.flush();

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            Document doc = XMLHelper.getDoc(bais);

            org.apache.axis.client.Service s = new org.apache.axis.client.Service();

            TypeMappingRegistry registry = s.getTypeMappingRegistry();
            TypeMapping mapping = registry.getDefaultTypeMapping();
            // Registering on this Service's mapping lets its Calls serialize the Element parameter
            // and turn a userType result back into an Element.
            mapping.register(Element.class, new QName("http://test.com","userType"),new ElementSerializerFactory(),new ElementDeserializerFactory());

            // 创建对象
            org.apache.axis.client.Call c = (org.apache.axis.client.Call)s.createCall();

            // 设置超时时间
            // 单位为毫秒
            c.setTimeout(new java.lang.Integer(6000));

            // 设置webservice地址
            c.setTargetEndpointAddress("http://localhost:7001/test");

            // 设置方法名
            c.setOperationName("test");

            // 设置入参值
            Object[] paramValue = new Object[2];
            // The root user element, not the Document, is sent, since Element is the class mapped
            // to userType.
            paramValue[0] = doc.getDocumentElement();
            paramValue[1] = "男";

            // 设置入参信息
            c.addParameter("user",new QName("http://test.com","userType"),ParameterMode.IN);
            // The order of addParameter must match paramValue: user first, then gender.
            c.addParameter("gender",XMLType.XSD_STRING,ParameterMode.IN);

            // 设置返回类型
            c.setReturnType(new QName("http://test.com","userType"));

            // 调用服务
            Element element = (Element)c.invoke(paramValue);

            // The cast above holds only because the userType return is deserialized as an Element
            // through the registered mapping.
            System.out.println(XMLHelper.show(element));

        } catch (Exception ex) {
            Log.error(ex);
        }
    }
}
