/*
 * Checks the cryptographic helpers. Check strings are verified against a secret and a time limit
 * in seconds. Tokens bind values to a user and operation and expire. Digest and raw encryption
 * must agree with an independently set-up cipher keyed from the configured secret key. Malformed,
 * expired or mismatched input must fail: verify returns false, and decode throws
 * FakeDataException.
 */
package wfc.service.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import wfc.service.config.Config;
import wfc.service.exception.InnerException;

public class CryptographTest {
    /**
     * Expected hex digest of "abc", compared with the output of both helper classes.
     */
    static final String SHA_ABC = "a9993e364706816aba3e25717850c26c9cd0d89d";

    @Test
    public void checkString() {
        String cs = Cryptograph.genCheckString("secret");
        // The third argument is the time limit in seconds.
        assertTrue(Cryptograph.verify("secret", cs, 60));
        assertFalse(Cryptograph.verify("other", cs, 60));
        // 两分钟前生成的校验串：60秒时限内无效，时限0不限
        String digest = Cryptograph.byteToHexStr(Cryptograph.digest("secret".getBytes()));
        // Builds the check string by hand in the form verify reads: the hex of the encrypted
        // "digest&millis", here dated 120000 ms, two minutes, back.
        String old = Cryptograph.byteToHexStr(Cryptograph.encode((digest + "&" + (System.currentTimeMillis() - 120000)).getBytes()));
        assertFalse(Cryptograph.verify("secret", old, 60));
        assertTrue(Cryptograph.verify("secret", old, 0));
        // 截短的、非16进制的、解密后不含时间的校验串都不通过
        assertFalse(Cryptograph.verify("secret", cs.substring(0, cs.length() - 2), 60));
        assertFalse(Cryptograph.verify("secret", "校验串", 60));
        assertFalse(Cryptograph.verify("secret", Cryptograph.byteToHexStr(Cryptograph.encode("数据".getBytes())), 60));
    }

    @Test
    public void tokens() throws Exception {
        String s = Cryptograph.encode(new String[] { "a", "", null }, "u1", "op");
        // A null element comes back as null, distinct from the empty string.
        assertArrayEquals(new String[] { "a", "", null }, Cryptograph.decode(s, "u1", "op"));
        try {
            // The token is bound to its user, so decoding under a different user must be rejected.
            Cryptograph.decode(s, "u2", "op");
            fail();
        } catch (Cryptograph.FakeDataException e) {
        }
        // 超过8小时的串无效
        long old = System.currentTimeMillis() - 9 * 3600 * 1000L;
        // Plain token layout built by hand: value, user, operation and time in milliseconds,
        // separated by NUL characters.
        String expired = Cryptograph.byteToHexStr(Cryptograph.encode(("a\0u1\0op\0" + old).getBytes()));
        try {
            Cryptograph.decode(expired, "u1", "op");
            fail();
        } catch (Cryptograph.FakeDataException e) {
        }
        // 非16进制的串、字段不足的串同样是不可用的数据
        for (String bad : new String[] { "校验串", Cryptograph.byteToHexStr(Cryptograph.encode("数据".getBytes())) }) {
            try {
                Cryptograph.decode(bad, "u1", "op");
                fail();
            } catch (Cryptograph.FakeDataException e) {
            }
        }
    }

    @Test
    public void bytesWithSettingsKey() throws Exception {
        assertEquals(SHA_ABC, Cryptograph.byteToHexStr(Cryptograph.digest("abc".getBytes())));
        assertEquals(SHA_ABC, SecurityHelper.byteToHexStr(SecurityHelper.digest(new ByteArrayInputStream("abc".getBytes()))));
        // An independent DES/ECB/PKCS5Padding cipher, keyed from the configured hex key, gives the
        // bytes both helpers must reproduce.
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SecurityHelper.hexStrToByte(Config.get("wfc.service.secret.key")), "DES"));
        byte[] expected = c.doFinal("数据".getBytes("UTF-8"));
        assertArrayEquals(expected, SecurityHelper.encode("数据".getBytes("UTF-8")));
        assertArrayEquals(expected, Cryptograph.encode("数据".getBytes("UTF-8")));
        assertEquals("数据", new String(SecurityHelper.decode(expected), "UTF-8"));
        assertEquals("数据", new String(Cryptograph.decode(expected), "UTF-8"));
        try {
            // Three bytes are not a whole 8-byte DES block, so decryption must fail and surface as
            // InnerException.
            SecurityHelper.decode(new byte[3]);
            fail();
        } catch (InnerException e) {
        }
    }
}
