/*
 * Binds a string and an object into simple-jndi's in-memory context, then looks them up through
 * the JNDI and EJB finder helpers. Because the shared flag is set, every new InitialContext sees
 * the same bindings, so names bound in setup are visible to the contexts the finders open. The
 * factory property is cleared after each test.
 */
package wfc.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.EjbHome;
import wfc.service.exception.InnerException;

/**
 * JNDI查找：simple-jndi的内存上下文（共享）作默认InitialContext
 */
public class JNDIFinderTest {
    @Before
    public void bind() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        InitialContext ctx = new InitialContext();
        ctx.rebind("wfc/name", "值");
        ctx.rebind("ejb/Home", new EjbHome.Impl());
    }

    @After
    public void clear() {
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    }

    @Test
    public void lookup() {
        assertEquals("值", JNDIFinder.lookup("wfc/name"));
        // This form names the factory and provider URL explicitly. It still finds the binding
        // because the memory context is shared.
        assertEquals("值", JNDIFinder.lookup("org.osjava.sj.MemoryContextFactory", "memory", "wfc/name"));
        try {
            // A missing name must surface as InnerException rather than return null.
            JNDIFinder.lookup("wfc/missing");
            fail();
        } catch (InnerException e) {
        }
    }

    @Test
    public void findHome() throws Exception {
        EjbHome home = (EjbHome) EJBFinder.findHome("ejb/Home", EjbHome.class);
        assertEquals("EJB stand-in", home.create());
        // Unlike JNDIFinder.lookup, findHome returns null for an unbound name instead of throwing.
        assertEquals(null, EJBFinder.findHome("ejb/Missing", EjbHome.class));
    }
}
