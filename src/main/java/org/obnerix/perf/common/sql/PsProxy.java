/*
 * Handles calls on one PreparedStatement. The four execute methods are timed through a WatchUp on
 * a new PsWatch, which is given the factory and this statement's SQL; all other calls pass
 * through.
 */
package org.obnerix.perf.common.sql;

import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Set;

import org.obnerix.perf.common.AbstracePerfFactory;
import org.obnerix.perf.common.thread.WatchUp;

/**
 * 对PreparedStatement进行代理
 */
public class PsProxy extends DbProxyBase {
    public static final Set<String> METHOD_WATCH =  new HashSet<String>(5){{
        add("executeQuery");
        add("executeUpdate");
        add("execute");
        add("executeBatch");
    }};

    private PreparedStatement ps;
    private String sql;

    public PsProxy(PreparedStatement ps, String sql, AbstracePerfFactory factory) {
        super(factory);

        this.ps = ps;
        this.sql = sql;
        watchMethods.addAll(METHOD_WATCH);
    }

    @Override
    protected WatchUp getWatchUp() {
        // A new PsWatch per call keeps each execution's record separate. PsWatch reads the factory
        // from args[0] and the SQL from args[1].
        return new WatchUp(new PsWatch(), factory, this.sql);
    }

    @Override
    protected Object getProxyObject() {
        return ps;
    }
}
