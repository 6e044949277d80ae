/*
 * Runs LdapManager against the in-memory directory from LocalServers. The directory is started
 * once on a listener-chosen port, which is then written to Config so that anything reading
 * wfc.service.ldap.port, including both main methods, finds it. out() swaps System.out for a
 * buffer while a Runnable runs and restores it in finally, even if the Runnable throws.
 */
package wfc.service.util.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import wfc.service.config.Config;
import wfc.service.util.LocalServers;

public class LdapManagerTest {

    static InMemoryDirectoryServer ds;

    @BeforeClass
    public static void start() throws Exception {
        ds = LocalServers.startLdap(0);
        // This must happen after the listener has its port and before any LdapManager is built
        // from Config.
        Config.set("wfc.service.ldap.port", String.valueOf(ds.getListenPort()));
    }

    @AfterClass
    public static void stop() {
        ds.shutDown(true);
    }

    private static String out(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void addModifySearchDelete() throws Exception {
        final LdapManager lm = new LdapManager("localhost", Config.get("wfc.service.ldap.port"),
                "cn=root,dc=corp,dc=example", Config.get("wfc.service.ldap.password"));
        String dn = "cn=BobReed,dc=corp,dc=example";
        LdapEntry le = new LdapEntry(dn);
        // The entry starts as a person with cn and sn, the attributes that class requires.
        le.addObjectClass(new String[]{"person"});
        le.addAttribute("cn", "BobReed");
        le.addAttribute("sn", "Reed");
        assertTrue(lm.addEntry(le));

        // 两个类名只形成一个 objectClass 修改项, 否则第二项 ADD 报"值已存在"
        le = new LdapEntry(dn);
        le.addObjectClass(new String[]{"organizationalPerson", "inetOrgPerson"}, LdapManager._MODIFY_ADD_ATTRIBUTE);
        le.addAttribute("mail", "bob@corp.example", LdapManager._MODIFY_ADD_ATTRIBUTE);
        // mail is added and sn replaced, so the searches below find Reeds and the new address.
        le.addAttribute("sn", "Reeds", LdapManager._MODIFY_REPLACE_ATTRIBUTE);
        assertTrue(lm.modifyEntry(le));

        ArrayList list = lm.search("dc=corp,dc=example", "(mail=bob@corp.example)", LdapManager._SEARCH_ONELEVEL_SCOPE);
        assertEquals(1, list.size());
        // getDN yields the DN relative to the search base, so only cn=BobReed remains.
        assertEquals("cn=BobReed", ((LdapEntry) list.get(0)).getDN());
        assertEquals("Reeds", ((LdapEntry) list.get(0)).getAttributeValue("sn"));
        // search0 prints entries to System.out instead of returning them, so its output is
        // captured and checked for the mail line.
        assertTrue(out(new Runnable() {
            public void run() {
                lm.search0("dc=corp,dc=example", "(sn=Reeds)", LdapManager._SEARCH_SUBTREE_SCOPE);
            }
        }).contains("mail: bob@corp.example"));

        assertTrue(lm.deleteEntry(dn));
        assertEquals(0, lm.search("dc=corp,dc=example", "(cn=BobReed)", LdapManager._SEARCH_SUBTREE_SCOPE).size());
    }

    @Test
    public void mainsSearchTheConfiguredServerAndPrintAnEntry() {
        String printed = out(new Runnable() {
            public void run() {
                // Both mains run without arguments. The output must show the success message and
                // AliceMoss's mail from the seed data, plus an entry printed by LdapEntry.main
                // under dc=sample,dc=example.
                LdapManager.main(new String[0]);
                LdapEntry.main(new String[0]);
            }
        });
        assertTrue(printed, printed.contains("认证成功") && printed.contains("mail: alicemoss@corp.example"));
        assertTrue(printed, printed.contains("objectClass: person") && printed.contains(",dc=sample,dc=example"));
    }
}
