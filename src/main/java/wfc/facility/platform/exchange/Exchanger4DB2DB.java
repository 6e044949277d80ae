/*
 * Base for transfers between a remote and a local database. init fetches both connections and
 * fails on a null one, and close shuts whichever was opened; Exchanger.start runs close even after
 * a failure.
 */
package wfc.facility.platform.exchange;

import java.sql.Connection;

public abstract class Exchanger4DB2DB extends Exchanger {

    Connection remoteCon = null;
    Connection localCon = null;

    protected abstract Connection getRemoteConnection();

    protected abstract Connection getLocalConnection();

    @Override
    protected void init() throws Exception {
        remoteCon = getRemoteConnection();
        // Both are fetched before either is checked, so a good local connection is still closed
        // when the remote one is null.
        localCon = getLocalConnection();
        if (remoteCon == null) {
            throw new ExchangeException("远端数据库不能正常访问");
        }
        if (localCon == null) {
            throw new ExchangeException("本地数据库不能正常访问");
        }
    }

    protected abstract void exchange() throws Exception;

    @Override
    protected void close() throws Exception {
        if (remoteCon != null) {
            remoteCon.close();
        }
        if (localCon != null) {
            localCon.close();
        }
    }
}
