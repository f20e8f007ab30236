/*
 * Intercepts calls on a JDBC Connection. commit and rollback are timed through a WatchUp built on
 * ConnWatch. prepareStatement returns the driver's statement wrapped in a PsProxy that keeps its
 * SQL text, and other calls go straight to the connection.
 */
package org.obnerix.perf.common.sql;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Set;

import org.obnerix.perf.common.AbstracePerfFactory;
import org.obnerix.perf.common.thread.WatchUp;

/**
 * 对数据库的Connection进行代理
 */
public class ConnProxy extends DbProxyBase {
    /**
     * These names are added to the inherited watch set in the constructor, and DbProxyBase times
     * only names in that set.
     */
    public static final Set<String> METHOD_WATCH =  new HashSet<String>(5){{
        add("commit");
        add("rollback");
    }};

    private Connection conn;

    public ConnProxy(Connection conn, AbstracePerfFactory factory) {
        super(factory);

        this.conn = conn;
        watchMethods.addAll(METHOD_WATCH);
    }

    @Override
    protected WatchUp getWatchUp() {
        return new WatchUp(new ConnWatch(), factory);
    }

    @Override
    protected Object getProxyObject() {
        return conn;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (name.equals("prepareStatement")) {
            // Every prepareStatement overload takes the SQL string as its first argument, and the
            // statement proxy keeps it for tagging.
            String sql = (String)args[0];
            PreparedStatement ps = (PreparedStatement) invokeTarget(method, args);
            PsProxy psHandler = new PsProxy(ps, sql, factory);
            // The statement proxy exposes the interfaces declared directly by the driver's
            // statement class and uses that class's loader.
            return Proxy.newProxyInstance(ps.getClass().getClassLoader(), ps.getClass().getInterfaces(), psHandler);
        }

        return super.invoke(proxy, method, args);
    }
}
