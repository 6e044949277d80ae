/*
 * Fixes the text Debug.show produces for a map ("key = value" per line) and for an array (one
 * element per line), both opening with a newline and ending with a blank line, with null printed
 * as "null"; where returns a path ending in the class file.
 */
package wfc.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeMap;

import org.junit.Test;

public class DebugTest {
    @Test
    public void show() {
        TreeMap<String, Object> m = new TreeMap<String, Object>();
        m.put("a", null);
        assertEquals("\na = null\n\n", Debug.show(m));
        assertEquals("\nx\nnull\n\n", Debug.show(new Object[] { "x", null }));
        assertTrue(Debug.where(Debug.class).endsWith("wfc/service/log/Debug.class"));
    }
}
