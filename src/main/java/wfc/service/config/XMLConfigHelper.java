/*
 * Finds an XML config with the same search order as the properties helper, but accepts only names
 * ending in .xml. The file is parsed with the JDK DOM parser. Each element directly under the root
 * becomes one property, named by its tag and valued by its first child's text, and the loaded
 * location is kept for getConfigName. Parse or I/O errors print the message and return null.
 */
package wfc.service.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML方式管理配置文件
 */
public class XMLConfigHelper extends ConfigHelper
{
    private String filename="wfc_config.xml";

    // 返回最终使用的配置文件名（包括路径）
    protected String getConfigName(){return xmlPathFilename;}
    // 返回配置信息
    protected Properties getConfig()
    {
        String pathFilename=null;
        File file=null;

        // 参数指定
        if (Config._internal_filename!=null&&Config._internal_filename.endsWith(".xml"))
            return loadConfig(new File(Config._internal_filename));

        // 系统属性指定
        pathFilename=System.getProperty(Config.CONFIG_FILENAME);
        if (pathFilename!=null&&pathFilename.endsWith(".xml"))
            return loadConfig(new File(pathFilename));

        // 类相对路径
        InputStream is=Config.class
            .getResourceAsStream("/"+filename);
        if (is!=null)
            return loadConfig(is,Config.class
            .getResource("/"+filename).toString());

        // 当前路径
        String dir=System.getProperty("user.dir");
        pathFilename=dir+java.io.File.separator+filename;
        file=new File(pathFilename);
        if (file.exists())
            return loadConfig(file);

        // 根目录
        pathFilename=java.io.File.separator+filename;
        file=new File(pathFilename);
        if (file.exists())
            return loadConfig(file);

        // 未找到
        return null;
    }

    /**
     * Null until a parse succeeds.
     */
    private String xmlPathFilename=null;
    private Properties loadConfig(InputStream is,String configName)
    {
        Properties p=new Properties();

        // Validation is off and comments are dropped, but whitespace between elements stays as
        // text nodes, which is why the loop below skips non-element children.
        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        dbf.setIgnoringComments(true);
        dbf.setIgnoringElementContentWhitespace(false);
        dbf.setCoalescing(false);
        dbf.setExpandEntityReferences(true);
        // 禁止解析外部实体
        try{
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }catch(ParserConfigurationException ex){
            // 解析器不支持时忽略
        }
        DocumentBuilder db=null;
        Document doc=null;
        try{
            db=dbf.newDocumentBuilder();
        }catch(ParserConfigurationException ex){
            ex.printStackTrace();
            Config.print(ex.toString());
            return null;
        }

        try{
            doc=db.parse(is);
        }catch(IOException ex){
            ex.printStackTrace();
            Config.print(ex.toString());
            return null;
        }catch(SAXException ex){
            ex.printStackTrace();
            Config.print(ex.toString());
            return null;
        }

        Element element=doc.getDocumentElement();
        NodeList nl=element.getChildNodes();
        for (int i=0; i<nl.getLength(); i++)
        {
            Node node=nl.item(i);
            // Only direct children of the root are read; text, whitespace and elements nested
            // deeper are not.
            if (node.getNodeType()!=node.ELEMENT_NODE) continue;
            String property=node.getNodeName();
            // An empty element such as <key/> gives an empty string. Only the first child is read,
            // and with coalescing off a CDATA section after text is a separate node, so
            // <key>x<![CDATA[y]]></key> gives "x".
            if (node.getFirstChild()==null) p.setProperty(property, "");
            else p.setProperty(property, node.getFirstChild().getNodeValue());
        }

        xmlPathFilename=configName;
        return p;
    }

    /**
     * Opens the file and passes it to the stream overload with the absolute path as the name; a
     * missing file prints the error and returns null.
     */
    Properties loadConfig(File file)
    {
        try{
            return loadConfig(new FileInputStream(file),file.getAbsolutePath());
        }catch(FileNotFoundException ex){
            ex.printStackTrace();
            Config.print(ex.toString());
            return null;
        }
    }
}
