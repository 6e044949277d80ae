/*
 * Checks that CommandParser maps a bare "-v" to an empty string, gives "-index" the word after it,
 * returns null for an absent option, and keeps only "dir" as a plain argument.
 */
package wfc.service.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommandParserTest {
    @Test
    public void parse() {
        CommandParser cp = new CommandParser(new String[] { "-v", "-index", "idx", "dir", "-" });
        assertEquals("", cp.getParameter("v"));
        assertEquals("idx", cp.getParameter("index"));
        assertNull(cp.getParameter("ext"));
        assertEquals("[dir]", cp.getParameter().toString());
    }
}
