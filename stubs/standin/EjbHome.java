// Stand-in for the home object of an EJB deployed on an application server (the EJB server is
// not rebuilt here). Bind an EjbHome.Impl in a JNDI provider (e.g. simple-jndi's in-memory
// context); EJBFinder.findHome(jndi, EjbHome.class) then looks it up and narrows it.
package standin;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EjbHome extends Remote {
    /** Creates the (stand-in) bean: here just a greeting string. */
    Object create() throws RemoteException;

    class Impl implements EjbHome, Serializable {
        private static final long serialVersionUID = 1L;

        public Object create() {
            return "EJB stand-in";
        }
    }
}
