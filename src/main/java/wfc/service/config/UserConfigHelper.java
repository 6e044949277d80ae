/*
 * Builds a hard-coded set of settings on each call: connection mode, a JDBC driver and URL, user
 * and password, a secret key, and date and time patterns.
 */
package wfc.service.config;

import java.util.Properties;

/**
 * 系统示例配置类
 * 在未由用户指定配置文件类或指定的配置文件不存在时使用此类配置相关信息
 */
public class UserConfigHelper extends ConfigHelper
{
    public String getConfigName()
    {
        return "系统示例配置类(用户未指定配置) wfc.service.config.UserConfigHelper";
    }

    public Properties getConfig()
    {
        // A fresh Properties is made per call, so changes a caller makes are not seen by later
        // calls.
        Properties p=new Properties();
        p.put("wfc.service.connection.mode", "1");
        p.put("wfc.service.jdbc.driver","org.postgresql.Driver");
        p.put("wfc.service.connection.string","jdbc:postgresql://localhost:5432/database");
        p.put("wfc.service.connection.user","system");
        p.put("wfc.service.connection.password","YOUR_PASSWORD");
        p.put("wfc.service.secret.key", "YOUR_SECRET_KEY");
        p.put("wfc.service.date.format", "yyyy-MM-dd");
        p.put("wfc.service.time.format", "yyyy-MM-dd HH:mm:ss SSS");

        return p;
    }
}
