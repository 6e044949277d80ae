/*
 * Builds one MIME message with a related multipart body and sends it over SMTP, either in a single
 * transaction or one recipient at a time. A constructor fixes the host, an optional port and an
 * optional login, and creates the Session and the message. Setters then add headers and
 * recipients, and each add...Body or add...Attachment call appends a part to the shared multipart
 * in call order. The message and multipart are per-instance state that both send methods reuse, so
 * an instance describes one message, and nothing is cleared after sending.
 */
package wfc.service.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

import wfc.service.log.Log;

public class MailSender {
    /**
     * Values for setPriority, written into the X-Priority header, running from PRIORITY_HIGHEST as
     * 1 to PRIORITY_LOWEST as 5.
     */
    public static String PRIORITY_HIGHEST = "1";
    public static String PRIORITY_HIGH = "2";
    public static String PRIORITY_NORMAL = "3";
    public static String PRIORITY_LOW = "4";
    public static String PRIORITY_LOWEST = "5";
    private MimeMessage mimeMessage;
    /**
     * Created with the instance and set as the message content in init, so parts added later land
     * in the message that gets sent; the "related" subtype lets HTML parts refer to sibling parts
     * by Content-ID.
     */
    private MimeMultipart mimeMultipart = new MimeMultipart("related");

    /**
     * The port is boxed so init can tell a given port from none; the shorter constructors pass
     * null for whatever they omit.
     */
    public MailSender(String host, int port, String username, String password) throws MessagingException {
        init(host, new Integer(port), username, password);
    }

    public MailSender(String host, String username, String password) throws MessagingException {
        init(host, null, username, password);
    }

    public MailSender(String host, int port) throws MessagingException {
        init(host, new Integer(port), null, null);
    }

    public MailSender(String host) throws MessagingException {
        init(host, null, null, null);
    }

    private void init(String host, Integer port, String username, String password) throws MessagingException {
        // Each instance has its own copy of the system properties, so host, port and the auth
        // flag written here reach only this instance's Session. Without a port the system
        // property mail.smtp.port applies. The auth flag is reset for each instance.
        Properties properties = (Properties) System.getProperties().clone();
        properties.put("mail.smtp.host", host);
        properties.remove("mail.smtp.auth");

        if (port != null) {
            properties.put("mail.smtp.port", String.valueOf(port.intValue()));
        }

        Session session;
        // A username switches on SMTP auth and attaches an authenticator; without a username the
        // password is ignored.
        if (username != null) {
            properties.put("mail.smtp.auth", "true");
            Authenticator auth = new MailAuthenticator(username, password);
            session = Session.getInstance(properties, auth);
        } else {
            session = Session.getInstance(properties);
        }

        mimeMessage = new MimeMessage(session);
        // The sent date is fixed when the instance is built, not when it is sent.
        mimeMessage.setSentDate(new Date());
        mimeMessage.setContent(mimeMultipart);
    }

    public void setFromAddress(String from) throws MessagingException {
        mimeMessage.setFrom(new InternetAddress(from));
    }

    public void addTOAddress(String to) throws MessagingException {
        // The string may hold several comma-separated addresses, each added as a TO recipient;
        // earlier recipients are kept.
        mimeMessage.addRecipients(Message.RecipientType.TO, to);
    }

    public void addCCAddress(String cc) throws MessagingException {
        mimeMessage.addRecipients(Message.RecipientType.CC, cc);
    }

    public void addBCCAddress(String bcc) throws MessagingException {
        mimeMessage.addRecipients(Message.RecipientType.BCC, bcc);
    }

    public void setReplyAddress(String reply) throws MessagingException {
        // Replaces any earlier reply-to with this single address.
        Address[] addresses = {new InternetAddress(reply)};
        mimeMessage.setReplyTo(addresses);
    }

    public void setSubject(String subject) throws MessagingException {
        mimeMessage.setSubject(subject);
    }

    public void setPriority(String priority) throws MessagingException {
        // addHeader appends, so a second call leaves two X-Priority headers rather than replacing
        // the first.
        mimeMessage.addHeader("X-Priority", priority);
    }

    public void addTextBody(String textBody) throws MessagingException {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        // Plain text part encoded in GBK.
        mimeBodyPart.setText(textBody, "GBK");
        mimeMultipart.addBodyPart(mimeBodyPart);
    }

    public void addHtmlBody(String htmlBody) throws MessagingException {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        // The HTML is wrapped as is with a GBK charset; any cid references inside it only resolve
        // if parts with matching Content-IDs are added too.
        mimeBodyPart.setDataHandler(new DataHandler(htmlBody, "text/html;charset=GBK"));
        mimeMultipart.addBodyPart(mimeBodyPart);
    }

    public void addURLAttachment(String urlAttachment) throws MessagingException, MalformedURLException {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        // The URL must parse here, but its content is read only when the message is written during
        // sending, so an unreachable address fails the send rather than this call.
        mimeBodyPart.setDataHandler(new DataHandler(new URL(urlAttachment)));
        mimeMultipart.addBodyPart(mimeBodyPart);
    }

    /**
     * 抓取页面, 将其中的链接、图片和背景图作为内嵌资源附加, 并以页面HTML作为正文
     */
    public void addURLEmbeddedAttachment(String urlEmbeddedAttachment)
            throws MessagingException, MalformedURLException, ParserException, IOException {
        URL url = new URL(urlEmbeddedAttachment);
        URLConnection con = url.openConnection();
        // The page is fetched through this connection and decoded as GBK.
        Parser parser = new Parser(con);
        parser.setEncoding("GBK");

        NodeList htmlNodeList = new NodeList();
        NodeList linkNodeList = new NodeList();
        NodeList imageNodeList = new NodeList();
        NodeList backgroundNodeList = new NodeList();

        // collectInto tests each top-level node and all its descendants, so one pass fills all
        // four lists; any tag with a BACKGROUND attribute joins that list whatever its name.
        NodeIterator ni = parser.elements();
        while (ni.hasMoreNodes()) {
            Node node = ni.nextNode();
            node.collectInto(linkNodeList, new TagNameFilter("LINK"));
            node.collectInto(imageNodeList, new TagNameFilter("IMG"));
            node.collectInto(htmlNodeList, new TagNameFilter("HTML"));
            node.collectInto(backgroundNodeList, new HasAttributeFilter("BACKGROUND"));
        }

        for (int i = 0; i < linkNodeList.size(); i++) {
            Tag tag = (Tag) linkNodeList.elementAt(i);
            // The href is resolved against the page URL before it is overwritten. For example, the
            // third LINK becomes cid:LNK2 and its part gets Content-ID <LNK2>.
            String linkUrl = tag.getPage().getAbsoluteURL(tag.getAttribute("href"));
            tag.setAttribute("href", "cid:" + "LNK" + i);
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            mimeBodyPart.setDataHandler(new DataHandler(new URL(linkUrl)));
            mimeBodyPart.setHeader("Content-ID", "<LNK" + i + ">");
            mimeMultipart.addBodyPart(mimeBodyPart);
        }

        // Same scheme as the links with the IMG prefix: the first image becomes cid:IMG0 with
        // Content-ID <IMG0>.
        for (int i = 0; i < imageNodeList.size(); i++) {
            ImageTag tag = (ImageTag) imageNodeList.elementAt(i);
            String imageUrl = tag.getImageURL();
            tag.setImageURL("cid:" + "IMG" + i);
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            mimeBodyPart.setDataHandler(new DataHandler(new URL(imageUrl)));
            mimeBodyPart.setHeader("Content-ID", "<IMG" + i + ">");
            mimeMultipart.addBodyPart(mimeBodyPart);
        }

        for (int i = 0; i < backgroundNodeList.size(); i++) {
            Tag tag = (Tag) backgroundNodeList.elementAt(i);
            // The background attribute is resolved against the page URL and rewritten to
            // cid:BGIMGn, matching the part's Content-ID.
            String imageUrl = tag.getPage().getAbsoluteURL(tag.getAttribute("background"));
            tag.setAttribute("background", "cid:" + "BGIMG" + i);
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            mimeBodyPart.setDataHandler(new DataHandler(new URL(imageUrl)));
            mimeBodyPart.setHeader("Content-ID", "<BGIMG" + i + ">");
            mimeMultipart.addBodyPart(mimeBodyPart);
        }

        // Added after every resource and serialised only now, so the HTML carries the cid
        // references written above; only the first HTML element becomes the body.
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setDataHandler(new DataHandler(htmlNodeList.elementAt(0).toHtml(),
                "text/html;charset=GBK"));
        mimeMultipart.addBodyPart(mimeBodyPart);
    }

    public void addFileAttachment(String fileAttachment)
            throws MessagingException, UnsupportedEncodingException {
        File file = new File(fileAttachment);
        // A missing path or a directory is skipped silently: no part is added and no exception is
        // thrown.
        if (!file.exists() || file.isDirectory()) {
            return;
        }

        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setDataHandler(new DataHandler(new FileDataSource(fileAttachment)));
        // encodeText leaves an ASCII name unchanged and MIME-encodes any other name with the
        // default charset.
        mimeBodyPart.setFileName(MimeUtility.encodeText(file.getName()));
        mimeMultipart.addBodyPart(mimeBodyPart);
    }

    public void sendBatch() throws MessagingException {
        // One SMTP transaction reaches every recipient; each address is logged as sent only after
        // send returns, and if it throws nothing is logged.
        Transport.send(mimeMessage);
        Address[] addresses = mimeMessage.getAllRecipients();
        for (int i = 0; i < addresses.length; i++) {
            Log.debug(addresses[i] + " 发送成功");
        }
    }

    public void send() throws MessagingException {
        // Sends the same message once per recipient, so a failing address is logged and skipped
        // while the rest are still tried; those failures are not rethrown.
        Address[] addresses = mimeMessage.getAllRecipients();
        for (int i = 0; i < addresses.length; i++) {
            try {
                Transport.send(mimeMessage, new Address[]{addresses[i]});
                Log.debug(addresses[i] + " 发送成功");
            } catch (MessagingException e) {
                Log.error(e);
                Log.debug(addresses[i] + " 发送失败");
            }
        }
    }

    /**
     * Hands the stored username and password to the session whenever the SMTP transport asks for
     * authentication.
     */
    private static class MailAuthenticator extends Authenticator {
        private String user;
        private String pass;

        public MailAuthenticator(String user, String pass) {
            this.user = user;
            this.pass = pass;
        }

        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, pass);
        }
    }
}
