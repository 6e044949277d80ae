/*
 * Provides hashing, hex conversion and DES encryption on the standard JCA. One cipher and one key
 * are built when the class loads, the key decoded from the configured hex secret by hexStrToByte.
 * encode and decode share that cipher and re-initialise it on each call. Checked crypto and I/O
 * exceptions are rethrown wrapped in InnerException.
 */
package wfc.service.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import wfc.service.config.ConfigValue;
import wfc.service.exception.InnerException;

public class SecurityHelper {
    private static Cipher cipher;
    private static SecretKey key;

    static {
        try {
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] keyBytes = hexStrToByte(ConfigValue.getSecretKey());
            key = new SecretKeySpec(keyBytes, "DES");
        } catch (NoSuchPaddingException ex) {
            throw new InnerException(ex);
        } catch (NoSuchAlgorithmException ex) {
            throw new InnerException(ex);
        }
    }

    /**
     * Gives two lowercase hex digits per byte. A negative byte sign-extends, so -1 gives
     * "ffffffff" and only the last two digits "ff" are kept; 10 gives "a", padded to "0a".
     */
    public static String byteToHexStr(byte[] source) {
        //汇编成字符串
        StringBuffer ret = new StringBuffer("");
        for (int i = 0; i < source.length; i++) {
            int buf = source[i];

            String str = Integer.toHexString(buf);
            if (str.length() < 2) {
                ret.append("0" + str);
            } else {
                ret.append(str.substring(str.length() - 2));
            }
        }

        return new String(ret);
    }

    /**
     * Reads two hex digits per byte, in either case: "ff" parses to 255 and the cast stores -1. An
     * odd trailing digit is ignored, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexStrToByte(String hexStr) {
        //依照字符串打包
        byte[] ret = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int buf = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
            ret[i] = (byte) buf;
        }

        return ret;
    }

    /**
     * Reads the stream to its end in chunks of at most 1024 bytes and does not close it, so the
     * caller keeps ownership.
     */
    public static byte[] digest(InputStream is, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);

            byte[] buffer = new byte[2048];
            int bytesRead;
            while ((bytesRead = is.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, bytesRead);
            }

            return md.digest();
        } catch (NoSuchAlgorithmException ex) {
            throw new InnerException(ex);
        } catch (IOException ex) {
            throw new InnerException(ex);
        }
    }

    public static byte[] digest(byte[] source, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return md.digest(source);
        } catch (NoSuchAlgorithmException ex) {
            throw new InnerException(ex);
        }
    }

    /**
     * "SHA" is the standard JCA name for SHA-1, giving a 20-byte digest.
     */
    public static byte[] digest(InputStream is) {
        return digest(is, "SHA");
    }

    public static byte[] digest(byte[] source) {
        return digest(source, "SHA");
    }

    /**
     * Synchronized because the static cipher is shared and init resets its state; without the lock
     * two threads could interleave init and doFinal. Output is padded to a multiple of 8 bytes,
     * e.g. 5 bytes become 8.
     */
    public static synchronized byte[] encode(byte[] source) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(source);
        } catch (BadPaddingException ex) {
            throw new InnerException(ex);
        } catch (IllegalBlockSizeException ex) {
            throw new InnerException(ex);
        } catch (IllegalStateException ex) {
            throw new InnerException(ex);
        } catch (InvalidKeyException ex) {
            throw new InnerException(ex);
        }
    }

    /**
     * Input must come from encode with the same key. A length that is not a multiple of 8, or bad
     * padding as from a different key, ends as InnerException.
     */
    public static synchronized byte[] decode(byte[] dest) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(dest);
        } catch (BadPaddingException ex) {
            throw new InnerException(ex);
        } catch (IllegalBlockSizeException ex) {
            throw new InnerException(ex);
        } catch (IllegalStateException ex) {
            throw new InnerException(ex);
        } catch (InvalidKeyException ex) {
            throw new InnerException(ex);
        }
    }

}
