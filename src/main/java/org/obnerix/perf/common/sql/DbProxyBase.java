/*
 * Base InvocationHandler for the database proxies. Calls whose method name is in watchMethods run
 * inside a WatchUp from getWatchUp(); other calls go straight to getProxyObject(). Subclasses fill
 * watchMethods and supply both the target and the watcher.
 */
package org.obnerix.perf.common.sql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.obnerix.perf.common.AbstracePerfFactory;
import org.obnerix.perf.common.thread.WatchUp;

/**
 * 数据库的代理基类
 */
public abstract class DbProxyBase implements InvocationHandler {
    protected Set<String> watchMethods = new HashSet<>(5);
    protected AbstracePerfFactory factory;

    protected abstract WatchUp getWatchUp();
    protected abstract Object getProxyObject();

    public DbProxyBase(AbstracePerfFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        // Matching is by name only, so every overload of a watched name is timed.
        if (!watchMethods.contains(name)) {
            return invokeTarget(method, args);
        }

        /**
         * WatchUp.begin
         * invoke
         * WatchUp.end
         * */
        try(WatchUp ignored = getWatchUp()) {
            // try-with-resources closes the WatchUp whether the call returns or throws, so timing
            // ends in both cases.
            return invokeTarget(method, args);
        }
    }

    /**
     * 调用被代理对象, 抛出其原本的异常
     */
    protected Object invokeTarget(Method method, Object[] args) throws Throwable {
        // Reflection wraps the target's exception in InvocationTargetException. Rethrowing the
        // cause lets callers see the original exception, such as an SQLException.
        try {
            return method.invoke(getProxyObject(), args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
