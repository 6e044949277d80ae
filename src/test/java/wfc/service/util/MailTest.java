/*
 * Sends mail through the Mail and MailSender helpers to one GreenMail SMTP server shared by the
 * class on a free port, and checks what arrives. Mail has no port setter, so the port reaches it
 * through the mail.smtp.port system property, set before the server starts. Each test begins with
 * purged mailboxes. Tests that embed web pages start a small HTTP server over the temp folder,
 * which is stopped after each test. Asynchronous sends are checked by polling the message count.
 */
package wfc.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.sun.net.httpserver.HttpServer;

public class MailTest {

    static GreenMail smtp;
    static int port;
    HttpServer http;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        port = LocalServers.freePort();
        System.setProperty("mail.smtp.port", String.valueOf(port)); // Mail 没有端口设置
        smtp = LocalServers.startSmtp(port);
    }

    @AfterClass
    public static void stop() {
        smtp.stop();
    }

    @Before
    public void purge() throws Exception {
        smtp.purgeEmailFromAllMailboxes();
    }

    /**
     * The text is encoded in GBK, the same charset the HTTP server declares for html pages.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        FileOutputStream os = new FileOutputStream(f);
        os.write(text.getBytes("GBK"));
        os.close();
        return f;
    }

    /**
     * Polls every 100 ms for at most 50 rounds, about five seconds, until n messages are present.
     * It then requires exactly n, so extra messages also fail.
     */
    private boolean received(int n) throws Exception {
        for (int i = 0; i < 50 && smtp.getReceivedMessages().length < n; i++)
            Thread.sleep(100);
        return smtp.getReceivedMessages().length == n;
    }

    /** 从 dir 提供文件的 HTTP 服务, 返回根 URL */
    private String serve(final File dir) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = Files.readAllBytes(new File(dir, ex.getRequestURI().getPath()).toPath());
            // Only paths ending in html are sent as text/html in GBK; a.gif and s.css go out as
            // octet-stream.
            ex.getResponseHeaders().add("Content-Type", ex.getRequestURI().getPath().endsWith("html") ? "text/html; charset=GBK" : "application/octet-stream");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void stopHttp() {
        if (http != null) http.stop(0);
    }

    /**
     * The semicolon-separated To list plus one Cc and one Bcc make four recipients. Credentials
     * and the authentication flag are set only when auth is true.
     */
    private Mail mail(boolean auth) throws Exception {
        Mail mail = new Mail();
        mail.setSMTPHost("localhost", auth ? "wfc" : null, auth ? "wfc" : null);
        mail.setAuthentication(auth);
        mail.setFromAddress("wfc@localhost");
        mail.setSubject("主题");
        mail.setAddress("a@x.test;b@x.test", Mail.TO);
        mail.setAddress("c@x.test", Mail.CC);
        mail.setAddress("d@x.test", Mail.BCC);
        return mail;
    }

    @Test
    public void mailSendAndSendBatch() throws Exception {
        Mail mail = mail(false);
        mail.setTextBody("正文");
        mail.setHtmlBody("<b>html</b>");
        mail.setFileAttachment(write("note.txt", "附件").getPath());
        mail.setURLAttachment(write("u.txt", "url").toURI().toString());
        mail.send();
        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(4, got.length); // 每个地址一次, 不带收件人头
        assertNull(got[0].getHeader("To"));
        assertTrue(GreenMailUtil.getWholeMessage(got[0]).contains("note.txt"));

        write("a.gif", "GIF89a");
        write("s.css", "b{}");
        write("page.html", "<html><head><link rel=stylesheet href=\"s.css\"></head>"
                + "<body background=\"a.gif\"><img src=\"a.gif\">页面</body></html>");
        mail = mail(true);
        mail.setURLEmbeddedAttachment(serve(tmp.getRoot()) + "page.html");
        mail.sendBatch();
        got = smtp.getReceivedMessages();
        // sendBatch adds four more deliveries, eight in all. Unlike send, it keeps the To header
        // listing both To addresses.
        assertEquals(8, got.length);
        String raw = GreenMailUtil.getWholeMessage(got[7]);
        assertTrue(raw.contains("cid:IMG0") && raw.contains("cid:LNK0") && raw.contains("cid:BGIMG0"));
        assertTrue(raw.contains("Content-ID: <IMG0>") && raw.contains("To: a@x.test, b@x.test"));
    }

    @Test
    public void asyncWithAuthThenWithout() throws Exception {
        Mail mail = mail(true);
        mail.setTextBody("1");
        // The asynchronous send returns before delivery, so received(4) waits for it before the
        // next mail is built.
        mail.asySendBatch();
        assertTrue(received(4));
        // 身份验证的开关不应留给之后不验证的发送
        mail = mail(false);
        mail.setTextBody("2");
        mail.asySend();
        // A count of eight means the unauthenticated send also reached the server after the
        // authenticated one.
        assertTrue(received(8));
    }

    @Test
    public void mailSenderSendAndSendBatch() throws Exception {
        // Unlike Mail, MailSender takes the port and credentials in its constructor.
        MailSender sender = new MailSender("localhost", port, "wfc", "wfc");
        sender.setFromAddress("wfc@localhost");
        sender.addTOAddress("a@x.test,b@x.test");
        sender.addCCAddress("c@x.test");
        sender.addBCCAddress("d@x.test");
        sender.setReplyAddress("r@x.test");
        sender.setPriority(MailSender.PRIORITY_HIGH);
        sender.setSubject("主题");
        sender.addTextBody("正文");
        sender.addFileAttachment(write("note.txt", "附件").getPath());
        new MailSender("localhost", LocalServers.freePort()); // 另一个发送者的服务器不影响本发送者
        sender.send();
        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(4, got.length);
        assertEquals("r@x.test", got[0].getReplyTo()[0].toString());
        // PRIORITY_HIGH arrives as an X-Priority header of 2.
        assertEquals("2", got[0].getHeader("X-Priority")[0]);

        sender = new MailSender("localhost", port);
        sender.setFromAddress("wfc@localhost");
        sender.addTOAddress("e@x.test,f@x.test");
        sender.addHtmlBody("<i>批量</i>");
        write("a.gif", "GIF89a");
        write("page.html", "<html><body><img src=\"a.gif\">页面</body></html>");
        sender.addURLEmbeddedAttachment(serve(tmp.getRoot()) + "page.html");
        sender.sendBatch();
        got = smtp.getReceivedMessages();
        // Two more To recipients bring the total to six; the last message carries the embedded
        // image as cid:IMG0.
        assertEquals(6, got.length);
        String raw = GreenMailUtil.getWholeMessage(got[5]);
        assertTrue(raw.contains("cid:IMG0") && raw.contains("Content-ID: <IMG0>"));
    }
}
