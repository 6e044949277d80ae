/*
 * At servlet init, reads the config filename init parameter, resolves it under WEB-INF to a real
 * path, and stores that path in Config's internal filename, which the config helpers check first.
 */
package wfc.service.config;

/**
 * 通过web.xml定义Servlet，用以获取相对于web应用的路径
 * 若在EJB调用中，web应用的classloader不可见，
 * 则通过此方式获取web应用路径可在EJB中使用
 */
public class WebappConfigServlet extends javax.servlet.http.HttpServlet
{
    public void init()
    {
        String filename=
            getInitParameter(wfc.service.config.Config.CONFIG_FILENAME);
        filename=
            getServletContext().getRealPath("WEB-INF"+java.io.File.separator+filename);
        wfc.service.config.Config._internal_filename=filename;
    }

    public void service(javax.servlet.http.HttpServletRequest request,javax.servlet.http.HttpServletResponse response)
    {
    }
}
