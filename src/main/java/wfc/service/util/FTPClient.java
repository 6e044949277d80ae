/*
 * Wraps the Apache Commons Net FTP client. The constructor connects, checks the greeting reply,
 * switches to passive mode, logs in and selects binary transfers, so later calls rely on that
 * logged-in session. put uploads a file or a whole directory tree, and close logs out and
 * disconnects. Failures surface as IOException carrying the server's reply text.
 */
package wfc.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import wfc.service.log.Log;

public class FTPClient {

    /**
     * Connects during construction and throws unless the server's greeting is a positive
     * completion reply.
     */
    public static class InternalFtpClient extends org.apache.commons.net.ftp.FTPClient {
        public InternalFtpClient(String hostName, int port) throws IOException {
            setControlEncoding(Charset.defaultCharset().name()); // 文件名按平台字符集传送
            connect(hostName, port);
            if (!FTPReply.isPositiveCompletion(getReplyCode()))
                throw new IOException(getReplyString());
            // In passive mode the client opens each data connection itself.
            enterLocalPassiveMode();
        }

        public void issueCommandCheck(String cmd) throws IOException {
            // Both 2xx and 3xx replies count as success, e.g. 331 passes while 4xx or 5xx replies
            // throw.
            int reply = sendCommand(cmd);
            if (!FTPReply.isPositiveCompletion(reply) && !FTPReply.isPositiveIntermediate(reply))
                throw new IOException(getReplyString());
        }

    }

    InternalFtpClient ftp = null;

    public FTPClient(final String hostName, final int port, final String username, final String password) throws
            SecurityException, java.io.IOException {
        String tip = "正在连接 " + hostName + ":" + port;
        Log.debug(tip);
        ftp = new InternalFtpClient(hostName, port);
        Log.debug("连接成功");
        // A refused login is turned into an exception holding the server's reply.
        if (!ftp.login(username, password)) throw new IOException(ftp.getReplyString());
        ftp.setFileType(FTP.BINARY_FILE_TYPE); // 选择传输类型(二进制)
        Log.debug("登入成功");
    }

    public String execute(String cmd) throws IOException {
        ftp.issueCommandCheck(cmd);
        return ftp.getReplyString();
    }

    public void put(final String localPath, final String remotePath) throws IOException {
        final File file = new File(localPath);
        // 如果是文件夹则递归上传
        if (!file.isFile()) {
            // The local directory's own name is not created remotely: uploading "docs" holding
            // "a.txt" and "img/b.png" to "/up" stores /up/a.txt, issues MKD /up/img and stores
            // /up/img/b.png.
            final File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    String path = remotePath + "/" + files[i].getName();
                    try {
                        // A failed MKD, for example because the directory already exists, is only
                        // logged, and the upload continues into that path.
                        ftp.issueCommandCheck("MKD " + path);
                    } catch (final java.io.IOException ex) {
                        Log.debug(ex.toString());
                    }
                    put(files[i].getAbsolutePath(), path);
                }
                else {
                    put(files[i].getAbsolutePath(), remotePath);
                }
            }
            return;
        }else{
            final InputStream is = new FileInputStream(file);
            final String path = remotePath + "/" + file.getName();
            final OutputStream os = ftp.storeFileStream(path);
            if (os == null) throw new IOException(ftp.getReplyString());
            os.flush();
            StreamHelper.toOutputStream(is, os);
            is.close();
            os.close();
            // After the data stream is closed this reads the transfer's final reply, which has to
            // happen before the next command is sent.
            ftp.completePendingCommand();
            Log.debug("上传 "+localPath+" 到 "+remotePath);
        }
    }

    public void close() throws IOException {
        ftp.logout();
        ftp.disconnect();
        Log.debug("已中止连接");
    }
}
