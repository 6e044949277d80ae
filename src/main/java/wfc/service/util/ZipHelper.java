/*
 * Packs a directory tree into a zip stream and unpacks a zip stream into a directory, using Apache
 * Commons Compress. zip walks the tree through zipDir and writes each regular file via zipFile,
 * naming entries by path relative to the root with forward slashes. unzip writes each file entry
 * below the target directory, creating parent directories as needed. I/O failures are rethrown as
 * InnerException.
 */
package wfc.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import wfc.service.exception.InnerException;
import wfc.service.log.Log;

public class ZipHelper {
    /**
     * Only builds a name under the JVM temp directory with a random UUID; nothing is created on
     * disk.
     */
    public static String genTempPath() {
        return System.getProperty("java.io.tmpdir") + "/wfczip/" + UUID.randomUUID().toString();
    }

    /**
     * Directory entries are skipped because mkdirs creates the parents needed by each file.
     */
    public static void unzip(String path, InputStream is) {
        try {
            ZipArchiveInputStream zais = new ZipArchiveInputStream(is);

            ZipArchiveEntry zae = null;
            while ((zae = zais.getNextZipEntry()) != null) {
                if (zae.isDirectory()) {
                    continue;
                }

                File file = new File(path + "/" + zae.getName());

                // 跳过解压后会落在目标目录之外的条目
                String rootPath = new File(path).getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }

                File dir = file.getParentFile();
                dir.mkdirs();

                FileOutputStream fos = new FileOutputStream(file);
                // Reading from zais yields only the current entry's bytes, so the copy ends at the
                // end of this entry.
                StreamHelper.toOutputStream(zais, fos);
                fos.close();

                Log.debug("解压至 " + file.getAbsolutePath());
            }

            zais.close();
        } catch (FileNotFoundException e) {
            throw new InnerException(e);
        } catch (IOException e) {
            throw new InnerException(e);
        }
    }

    /**
     * path must be an existing directory, and its own name is not part of the entries: a file
     * a/b.txt under it becomes entry "a/b.txt". Empty directories produce no entries.
     */
    public static void zip(String path, OutputStream os) {
        try {
            ZipArchiveOutputStream zaos = new ZipArchiveOutputStream(os);

            File dir = new File(path);
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    zipDir(file, file.getName(), zaos);
                } else {
                    zipFile(file, file.getName(), zaos);
                }
            }

            // Closing writes the zip central directory; without it the archive cannot be read.
            zaos.close();
        } catch (IOException e) {
            throw new InnerException(e);
        }
    }

    private static void zipDir(File dir, String title, ZipArchiveOutputStream zaos) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                zipDir(file, title + "/" + file.getName(), zaos);
            } else {
                zipFile(file, title + "/" + file.getName(), zaos);
            }
        }
    }

    private static void zipFile(File file, String title, ZipArchiveOutputStream zaos) throws IOException {
        Log.debug("打包至 " + title);

        ZipArchiveEntry zae = new ZipArchiveEntry(title);
        zaos.putArchiveEntry(zae);

        FileInputStream fis = new FileInputStream(file);
        StreamHelper.toOutputStream(fis, zaos);
        fis.close();

        zaos.closeArchiveEntry();
    }
}
