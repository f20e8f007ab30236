/*
 * Wraps a Connection in a dynamic proxy backed by ConnProxy when PerfConfig.useProxy is set.
 * Otherwise the connection is returned unchanged.
 */
package org.obnerix.perf.common.sql;

import java.lang.reflect.Proxy;
import java.sql.Connection;

import org.obnerix.perf.common.AbstracePerfFactory;
import org.obnerix.perf.common.conf.PerfConfig;

/**
 * db的代理工厂
 */
public class DbProxyFactory {

    /**
     *  对Connection对象进行代理
     * */
    public static Connection dynamicProxyConnection(Connection conn, AbstracePerfFactory factory) {
        if (!PerfConfig.useProxy) {return conn;}

        // The cast holds when the connection's own class declares Connection among its directly
        // implemented interfaces.
        return (Connection) Proxy.newProxyInstance(
                            conn.getClass().getClassLoader(),
                            conn.getClass().getInterfaces(),
                            new ConnProxy(conn, factory));
    }
}
