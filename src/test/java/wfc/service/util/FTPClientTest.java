/*
 * Starts a local FTP server on a free port with a temporary home folder. The test uploads a single
 * file, then a whole directory tree, including a Chinese file name. It renames a file with raw
 * commands and then checks the results on disk. A login with a wrong password must fail with a 530
 * reply.
 */
package wfc.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTPClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws IOException {
        // Creates the parent folders first, so nested paths such as sub/deep can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void putsFileAndTreeAndRejectsWrongPassword() throws Exception {
        File home = tmp.newFolder("home");
        File local = tmp.newFolder("local");
        write(new File(local, "a.txt"), "A");
        write(new File(local, "sub/deep/c.bin"), "C");
        write(new File(local, "中文报告.txt"), "中");
        int port = LocalServers.freePort();
        // The server's root is the home folder, so remote paths map directly onto files under it.
        FtpServer server = LocalServers.startFtp(port, home);
        try {
            FTPClient ftp = new FTPClient("localhost", port, "wfc", "wfc");
            // Reply code 257 means the directory was created.
            assertTrue(ftp.execute("MKD /up").startsWith("257"));
            // An empty remote path puts a.txt at the server root, as the later read from
            // home/a.txt shows.
            ftp.put(new File(local, "a.txt").getPath(), "");
            // A directory argument uploads the whole tree under /up, keeping sub/deep.
            ftp.put(local.getPath(), "/up");
            // Reply 350 means the rename source was accepted and RNTO is awaited; the non-ASCII
            // name tests path encoding.
            assertTrue(ftp.execute("RNFR /up/中文报告.txt").startsWith("350"));
            ftp.execute("RNTO /up/改名报告.txt");
            ftp.close();
            assertEquals("A", new String(Files.readAllBytes(new File(home, "a.txt").toPath()), "UTF-8"));
            assertEquals("C", new String(Files.readAllBytes(new File(home, "up/sub/deep/c.bin").toPath()), "UTF-8"));
            assertTrue(new File(home, "up/a.txt").isFile());
            assertTrue(new File(home, "up/改名报告.txt").isFile());
            assertTrue(!new File(home, "up/中文报告.txt").exists());
            try {
                // The constructor logs in, so a wrong password already throws here.
                new FTPClient("localhost", port, "wfc", "bad");
                fail();
            } catch (IOException ex) {
                assertTrue(ex.getMessage().startsWith("530"));
            }
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop();
        }
    }
}
