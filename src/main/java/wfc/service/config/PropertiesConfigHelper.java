/*
 * Looks for a properties config in five places in turn: a filename set in Config, a system
 * property, the classpath root, the working directory and the filesystem root. The file is read
 * with java.util.Properties, and each key and value is re-decoded from ISO-8859-1 to GBK into a
 * new Properties. The location is kept for getConfigName, and any failure prints the error and
 * returns null.
 */
package wfc.service.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties方式管理配置文件
 */
public class PropertiesConfigHelper extends ConfigHelper
{
    private String filename="wfc_config.properties";

    // 返回最终使用的配置文件名（包括路径）
    protected String getConfigName(){return propertiesPathFilename;}
    // 返回配置信息
    protected Properties getConfig()
    {
        String pathFilename=null;
        File file=null;

        // 参数指定
        if (Config._internal_filename!=null&&Config._internal_filename.endsWith(".properties"))
            return loadConfig(new File(Config._internal_filename));

        // 系统属性指定
        pathFilename=System.getProperty(Config.CONFIG_FILENAME);
        if (pathFilename!=null
            &&pathFilename.endsWith(".properties"))
            return loadConfig(new File(pathFilename));

        // 类相对路径
        InputStream is=Config.class
            .getResourceAsStream("/"+filename);
        // getResource is called only to get the URL text that is reported as the config name.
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
     * Stays null until a load succeeds.
     */
    private String propertiesPathFilename=null;
    private Properties loadConfig(InputStream is,String configName)
    {
        Properties p=new Properties();
        try{
            p.load(is);
        }catch(IOException ex){
            ex.printStackTrace();
            Config.print(ex.toString());
            return null;
        }

        // 编码转换
        Properties p2=new Properties();
        Enumeration e=p.propertyNames();
        while(e.hasMoreElements()){
            String property=(String)e.nextElement();
            String value=p.getProperty(property);
            try{
                // Properties.load decodes as ISO-8859-1, one char per byte, so turning the chars
                // back into those bytes and decoding them as GBK recovers multi-byte text.
                property=new String(property.getBytes("ISO-8859-1"),"GBK");
                value=new String(value.getBytes("ISO-8859-1"),"GBK");
            }catch(UnsupportedEncodingException ex){
                ex.printStackTrace();
                Config.print(ex.toString());
                return null;
            }
            p2.setProperty(property, value);
        }

        propertiesPathFilename=configName;
        return p2;
    }

    private Properties loadConfig(File file)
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
