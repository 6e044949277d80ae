package wfc.service.util;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import wfc.service.config.Config;

/**
 * 本机的 SMTP(GreenMail)、LDAP(UnboundID 内存目录)、FTP(Apache FtpServer) 服务器。
 * 测试以空闲端口启动; main 以固定端口启动三者供手工试用 (SMTP 3025, LDAP 取 wfc.service.ldap.port,
 * FTP 2121, 用户/密码 wfc/wfc), 回车停止。
 */
public class LocalServers {

    /**
     * Binding port 0 lets the OS choose a port, which is read back and then released. The caller
     * binds it afresh.
     */
    public static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** 接受任意收件人; 用户 wfc/wfc 可用于身份验证 */
    public static GreenMail startSmtp(int port) {
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // MailTest's authenticated sends log in with this wfc/wfc account. Mail to any other
        // address is still accepted.
        mail.setUser("wfc@localhost", "wfc", "wfc");
        mail.start();
        return mail;
    }

    /** 根 dc=corp,dc=example, 管理员 cn=root,dc=corp,dc=example (密码取 wfc.service.ldap.password), 含 AliceMoss */
    public static InMemoryDirectoryServer startLdap(int port) throws Exception {
        // The root entry is added before AliceMoss because a child entry needs its parent to exist
        // under this base DN.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp,dc=example");
        config.addAdditionalBindCredentials("cn=root,dc=corp,dc=example", Config.get("wfc.service.ldap.password"));
        // With port 0 the listener chooses its own port, which callers read back with
        // getListenPort, as LdapManagerTest does.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), port, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
        ds.add("dn: dc=corp,dc=example", "objectClass: domain", "dc: corp");
        ds.add("dn: cn=AliceMoss,dc=corp,dc=example", "objectClass: inetOrgPerson", "cn: AliceMoss", "sn: Amoss",
                "mail: alicemoss@corp.example");
        ds.startListening();
        return ds;
    }

    /** 用户 wfc/wfc, 可写, 主目录 home */
    public static FtpServer startFtp(int port, File home) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("wfc");
        user.setPassword("wfc");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission is the user's only authority; it allows uploads and deletes under home.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        // Without an argument, the FTP home is wfc-ftp-home under the system temp directory, and
        // it is created if absent.
        File home = args.length > 0 ? new File(args[0]) : new File(System.getProperty("java.io.tmpdir"), "wfc-ftp-home");
        home.mkdirs();
        GreenMail mail = startSmtp(3025);
        InMemoryDirectoryServer ldap = startLdap(Integer.parseInt(Config.get("wfc.service.ldap.port")));
        FtpServer ftp = startFtp(2121, home);
        System.out.println("SMTP localhost:3025, LDAP localhost:" + ldap.getListenPort() + ", FTP localhost:2121 ("
                + home.getAbsolutePath() + "); 回车停止");
        // Blocks until at least one byte arrives on standard input.
        System.in.read();
        // Every received message is printed in full before shutdown, so mail sent during the
        // session can be inspected.
        for (MimeMessage m : mail.getReceivedMessages())
            System.out.println(GreenMailUtil.getWholeMessage(m));
        ftp.stop();
        ldap.shutDown(true);
        mail.stop();
    }
}
