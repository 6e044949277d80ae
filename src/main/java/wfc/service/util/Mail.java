/*
 * Builds a MIME email step by step and sends it over SMTP, either on the calling thread or on a
 * new thread. Setters store the server, credentials, sender, subject and recipient arrays in
 * fields. Each body or attachment call appends one part to a single shared "related" multipart, so
 * parts pile up in call order and none are ever removed. The send methods read all of this state
 * when they run: sendBatch delivers one message to all recipients at once, while send delivers it
 * to each address separately. All setters must therefore be called before a send, and the async
 * variants read the fields from another thread.
 */
package wfc.service.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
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

/**
 * 邮件发送类 本类提供同步/异步发送邮件。
 * <code>setTextBody(), setHtmlBody()<code>等方法可以多次调用，但<code>send(), sendBatch()<code>只能执行一次。
 */
public final class Mail
{
    /**
     * Recipient kinds accepted by setAddress; any other value matches no case, and the call
     * changes nothing.
     */
    public final static int TO = 0;
    public final static int CC = 1;
    public final static int BCC = 2;
    /**
     * The user and password are used twice in the send methods: by MailAuthenticator when
     * authentication is on, and by the explicit transport.connect call either way.
     */
    private String mailSMTPHost = null;
    private String mailUser = null;
    private String mailPassword = null;
    private boolean isAuthentication = false;
    private String mailFromAddress = null;
    private String mailSubject = "";
    /**
     * Each recipient array stays null until setAddress is called for that kind, and the send
     * methods skip the null ones.
     */
    private Address[] mailTOAddress = null;
    private Address[] mailCCAddress = null;
    private Address[] mailBCCAddress = null;
    /**
     * Every set*Body and attachment call appends to this one multipart, so parts keep the order in
     * which they were added.
     */
    private MimeMultipart mailBody = null;

    /**
     * 构造函数，初始化。
     */
    public Mail()
    {
        // The related subtype lets an HTML part refer to sibling parts by Content-ID, which
        // setURLEmbeddedAttachment relies on.
        mailBody = new MimeMultipart("related");
    }

    /**
     * 设置邮件服务器
     *
     * @param strSMTPHost String
     * @param strUser     String
     * @param strPassword String
     */
    public void setSMTPHost(String strSMTPHost, String strUser, String strPassword)
    {
        mailSMTPHost = strSMTPHost;
        mailUser = strUser; // 邮箱用户名
        mailPassword = strPassword; // 邮箱密码
    }

    /**
     * 是否需要身份验证
     *
     * @param isAuthentication boolean true,表示需要身份验证false,表示不需要身份验证
     */
    public void setAuthentication(boolean isAuthentication)
    {
        this.isAuthentication = isAuthentication;
    }

    /**
     * 设置邮件来源
     *
     * @param strFromAddress String
     */
    public void setFromAddress(String strFromAddress)
    {
        mailFromAddress = strFromAddress;
    }

    /**
     * 设置收件人地址 可以有多个收件人地址，地址之间用英文分号(;)隔开。
     *
     * @param strAddress     String
     * @param iAddressType int
     */
    public void setAddress(String strAddress, int iAddressType) throws AddressException
    {
        switch (iAddressType)
        {
            case TO:
                ArrayList alAddress = StringHelper.split(strAddress, ';');
                mailTOAddress = new Address[alAddress.size()];
                for (int i = 0; i < alAddress.size(); i++)
                    mailTOAddress[i] = new InternetAddress((String) alAddress.get(i));

                break;

            case CC:
                alAddress = StringHelper.split(strAddress, ';');
                mailCCAddress = new Address[alAddress.size()];
                for (int i = 0; i < alAddress.size(); i++)
                    mailCCAddress[i] = new InternetAddress((String) alAddress.get(i));

                break;

            case BCC:
                alAddress = StringHelper.split(strAddress, ';');
                mailBCCAddress = new Address[alAddress.size()];
                for (int i = 0; i < alAddress.size(); i++)
                    mailBCCAddress[i] = new InternetAddress((String) alAddress.get(i));

                break;
        }
    }

    /**
     * 设置邮件主题
     *
     * @param strSubject 邮件主题
     */
    public void setSubject(String strSubject)
    {
        this.mailSubject = strSubject;
    }

    /**
     * 邮件内容是文本
     *
     * @param strTextBody 邮件内容
     */
    public void setTextBody(String strTextBody) throws MessagingException
    {
        MimeBodyPart mimebodypart = new MimeBodyPart();
        // Produces a text/plain part encoded as GBK; calling again adds a further text part
        // instead of replacing the earlier one.
        mimebodypart.setText(strTextBody, "GBK");
        mailBody.addBodyPart(mimebodypart);
    }

    /**
     * 邮件内容是Html
     *
     * @param strHtmlBody 邮件内容
     */
    public void setHtmlBody(String strHtmlBody) throws MessagingException
    {
        MimeBodyPart mimebodypart = new MimeBodyPart();
        // The explicit text/html GBK content type makes clients render the string as HTML rather
        // than show it as plain text.
        mimebodypart.setDataHandler(new DataHandler(strHtmlBody,
                "text/html;charset=GBK"));
        mailBody.addBodyPart(mimebodypart);
    }

    /**
     * 添加URL附件
     *
     * @param strURLAttachment 附件的URL
     */
    public void setURLAttachment(String strURLAttachment) throws
            MessagingException,
            MalformedURLException
    {
        MimeBodyPart mimebodypart = new MimeBodyPart();
        // The content is read from the URL when the message is written out, and this part gets no
        // file name.
        mimebodypart.setDataHandler(new DataHandler(new URL(strURLAttachment)));
        mailBody.addBodyPart(mimebodypart);
    }

    /**
     * 添加Embedded附件。形如: <IMG src="cid:Content-Id"> or <LINK href="cid:Content-Id">
     *
     * @param strURLEmbeddedAttachment 邮件内容网页的URL
     */
    public void setURLEmbeddedAttachment(String strURLEmbeddedAttachment) throws
            MessagingException,
            MalformedURLException, ParserException, IOException
    {
        // Fetches the page and walks each top-level node. collectInto also searches a node's
        // descendants, so nested LINK, IMG and HTML tags, and any tag carrying a BACKGROUND
        // attribute, are each gathered into their own list.
        URL url = new URL(strURLEmbeddedAttachment);
        URLConnection con = url.openConnection();
        Parser parser = new Parser(con);
        // Decodes the page as GBK, matching the charset declared on the HTML part added at the
        // end.
        parser.setEncoding("GBK");
        NodeList htmlNodeList = new NodeList();
        NodeList linkNodeList = new NodeList();
        NodeList imageNodeList = new NodeList();
        NodeList backgroundNodeList = new NodeList();

        for (NodeIterator ni = parser.elements(); ni.hasMoreNodes(); )
        {
            Node node = ni.nextNode();
            node.collectInto(linkNodeList, new TagNameFilter("LINK"));
            node.collectInto(imageNodeList, new TagNameFilter("IMG"));
            node.collectInto(htmlNodeList, new TagNameFilter("HTML"));
            node.collectInto(backgroundNodeList, new HasAttributeFilter("BACKGROUND"));
        }
        // Link
        for (int i = 0; i < linkNodeList.size(); i++)
        {
            Tag tag = (Tag) linkNodeList.elementAt(i);
            // The href is resolved to an absolute URL against the page before the tag is
            // rewritten, because setAttribute below overwrites the original value.
            String linkUrl = tag.getPage().getAbsoluteURL(tag.getAttribute("href"));
            // The cid value and the Content-ID share the kind prefix and index. For example, the
            // third LINK becomes cid:LNK2 with Content-ID <LNK2>. The distinct prefixes keep IDs
            // unique across links, images and backgrounds.
            tag.setAttribute("href", "cid:LNK" + i);
            MimeBodyPart mimebodypart = new MimeBodyPart();
            mimebodypart.setDataHandler(new DataHandler(new URL(linkUrl)));
            mimebodypart.setHeader("Content-ID", "<LNK" + i + ">");
            mailBody.addBodyPart(mimebodypart);
        }
        // IMG
        for (int i = 0; i < imageNodeList.size(); i++)
        {
            ImageTag tag = (ImageTag) imageNodeList.elementAt(i);
            String imageUrl = tag.getImageURL();
            // The rewritten tags are the same node objects held inside the HTML tree, so the HTML
            // serialized at the end points at these cid values.
            tag.setImageURL("cid:IMG" + i);
            MimeBodyPart mimebodypart = new MimeBodyPart();
            mimebodypart.setDataHandler(new DataHandler(new URL(imageUrl)));
            mimebodypart.setHeader("Content-ID", "<IMG" + i + ">");
            mailBody.addBodyPart(mimebodypart);
        }
        // Background Image
        for (int i = 0; i < backgroundNodeList.size(); i++)
        {
            Tag tag = (Tag) backgroundNodeList.elementAt(i);
            // Background URLs are resolved against the page the same way as link hrefs before
            // being replaced with a BGIMG cid.
            String imageUrl = tag.getPage().getAbsoluteURL(tag.getAttribute("background"));
            tag.setAttribute("background", "cid:BGIMG" + i);
            MimeBodyPart mimebodypart = new MimeBodyPart();
            mimebodypart.setDataHandler(new DataHandler(new URL(imageUrl)));
            mimebodypart.setHeader("Content-ID", "<BGIMG" + i + ">");
            mailBody.addBodyPart(mimebodypart);
        }
        // Html
        MimeBodyPart mimebodypart = new MimeBodyPart();
        // Serializes the first HTML element after every rewrite, so its references now point at
        // the cid parts. This HTML part is appended after all the resource parts it refers to.
        mimebodypart.setDataHandler(new DataHandler(htmlNodeList.elementAt(0).
                toHtml(), "text/html;charset=GBK"));
        mailBody.addBodyPart(mimebodypart);
    }

    /**
     * 添加File 附件
     *
     * @param strFileAttachment 附件的路径
     */
    public void setFileAttachment(String strFileAttachment) throws
            MessagingException, UnsupportedEncodingException
    {
        File path = new File(strFileAttachment);
        // A missing path or a directory is skipped without an error, and no part is added.
        if (!path.exists() || path.isDirectory())
            return;

        String strFileName = path.getName();
        MimeBodyPart mimebodypart = new MimeBodyPart();
        mimebodypart.setDataHandler(new DataHandler(new FileDataSource(
                strFileAttachment)));
        // Only the base name is used, not the path. encodeText MIME-encodes a non-ASCII name such
        // as a Chinese one, so the header stays ASCII.
        mimebodypart.setFileName(MimeUtility.encodeText(strFileName));
        mailBody.addBodyPart(mimebodypart);
    }

    /**
     * 批量发邮件
     */
    public void sendBatch() throws MessagingException
    {
        // Each send works on its own copy of the system properties, so the host and auth flag set
        // here reach only this session. mail.smtp.auth is reset on each send.
        Properties properties = (Properties) System.getProperties().clone();
        properties.put("mail.smtp.host", mailSMTPHost); // 设置发邮件服务器
        properties.remove("mail.smtp.auth");
        Session session;
        if (isAuthentication)
        {
            properties.put("mail.smtp.auth", "true"); // 开启身份认证
            Authenticator auth = new MailAuthenticator(mailUser, mailPassword);
            session = Session.getInstance(properties, auth);
        }
        else
            session = Session.getInstance(properties, null);

        // 构造
        MimeMessage mimemessage = new MimeMessage(session);
        // 设置邮件头
        mimemessage.setFrom(new InternetAddress(mailFromAddress));
        if (mailTOAddress != null)
            mimemessage.addRecipients(javax.mail.Message.RecipientType.TO,
                    mailTOAddress);
        if (mailCCAddress != null)
            mimemessage.addRecipients(javax.mail.Message.RecipientType.CC,
                    mailCCAddress);
        if (mailBCCAddress != null)
            mimemessage.addRecipients(javax.mail.Message.RecipientType.BCC,
                    mailBCCAddress);
        mimemessage.setSubject(mailSubject);
        mimemessage.setContent(mailBody);
        mimemessage.setSentDate(new Date());
        // 发送
        Transport transport = session.getTransport("smtp");
        // Opening and closing a connection with the stored credentials checks the login first; if
        // it fails, MessagingException is thrown before any mail goes out. Delivery itself goes
        // through the static Transport.send, which opens its own connection.
        transport.connect(mailSMTPHost, mailUser, mailPassword);
        transport.close();
        // One send covers every TO, CC and BCC recipient set on the message. If it fails, the
        // exception propagates and none of the addresses below are logged.
        Transport.send(mimemessage); // 发送

        Log.debug("已向下列邮箱发送了邮件");
        if (mailTOAddress != null)
            for (int i = 0; i < mailTOAddress.length; i++)
                Log.debug(mailTOAddress[i]);

        if (mailCCAddress != null)
            for (int i = 0; i < mailCCAddress.length; i++)
                Log.debug(mailCCAddress[i]);

        if (mailBCCAddress != null)
            for (int i = 0; i < mailBCCAddress.length; i++)
                Log.debug(mailBCCAddress[i]);
    }

    /**
     * 发邮件
     */
    public void send() throws MessagingException
    {
        // Builds the session the same way as sendBatch but adds no recipient headers to the
        // message; each address is given only as the delivery target of its own send.
        Properties properties = (Properties) System.getProperties().clone();
        properties.put("mail.smtp.host", mailSMTPHost); // 设置发邮件服务器
        properties.remove("mail.smtp.auth");
        Session session;
        if (isAuthentication)
        {
            properties.put("mail.smtp.auth", "true"); // 开启身份认证
            Authenticator auth = new MailAuthenticator(mailUser, mailPassword);
            session = Session.getInstance(properties, auth);
        }
        else
            session = Session.getInstance(properties, null);

        MimeMessage mimemessage = new MimeMessage(session);
        mimemessage.setFrom(new InternetAddress(mailFromAddress));
        mimemessage.setSubject(mailSubject);
        mimemessage.setContent(mailBody);
        mimemessage.setSentDate(new Date());
        Transport transport = session.getTransport("smtp");
        transport.connect(mailSMTPHost, mailUser, mailPassword);
        transport.close();
        // This line is logged before any delivery, so it appears even if every send below fails.
        Log.debug("已向下列邮箱发送了邮件");

        if (mailTOAddress != null)
            for (int i = 0; i < mailTOAddress.length; i++)
            {
                try
                {
                    // A failure for one address is logged as a warning and the loop continues, so
                    // one bad address does not stop the rest. The debug log lists only addresses
                    // that succeeded.
                    Transport.send(mimemessage, new Address[]{mailTOAddress[i]});
                    Log.debug(mailTOAddress[i]);
                }
                catch (MessagingException ex)
                {
                    Log.warn(ex);
                }
            }

        if (mailCCAddress != null)
            for (int i = 0; i < mailCCAddress.length; i++)
            {
                try
                {
                    Transport.send(mimemessage, new Address[]{mailCCAddress[i]});
                    Log.debug(mailCCAddress[i]);
                }
                catch (MessagingException ex)
                {
                    Log.warn(ex);
                }
            }

        if (mailBCCAddress != null)
            for (int i = 0; i < mailBCCAddress.length; i++)
            {
                try
                {
                    // BCC addresses also get separate sends, so no recipient learns of the others
                    // through this message.
                    Transport.send(mimemessage, new Address[]{mailBCCAddress[i]});
                    Log.debug(mailBCCAddress[i]);
                }
                catch (MessagingException ex)
                {
                    Log.warn(ex);
                }
            }
    }

    /**
     * 异步发邮件
     */
    public void asySend()
    {
        // Starts send on a new thread and returns at once. A MessagingException is logged rather
        // than rethrown, so the caller never learns whether delivery worked.
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    send();
                }
                catch (MessagingException ex)
                {
                    Log.error(ex);
                }
            }
        }).start();
    }

    /**
     * 异步批量发邮件
     */
    public void asySendBatch()
    {
        // Same as asySend but runs sendBatch, so a single failure means no recipient gets the
        // message.
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    sendBatch();
                }
                catch (MessagingException ex)
                {
                    Log.error(ex);
                }
            }
        }).start();
    }

    /**
     * SMTP 验证类
     */
    public static class MailAuthenticator extends Authenticator
    {

        private String user;
        private String pass;

        public MailAuthenticator(String user, String pass)
        {
            this.user = user;
            this.pass = pass;
        }

        /**
         * Called by JavaMail when the session needs credentials; it returns the user and password
         * given to the constructor every time.
         */
        protected PasswordAuthentication getPasswordAuthentication()
        {
            return new PasswordAuthentication(user, pass);
        }
    }


}
