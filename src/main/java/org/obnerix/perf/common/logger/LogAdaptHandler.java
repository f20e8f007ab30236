/*
 * Forwards LogAdapt calls by reflection to any logger object. It finds the target method by name
 * and parameter types, and caches the result for each interface method.
 */
package org.obnerix.perf.common.logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class LogAdaptHandler implements InvocationHandler {
    protected Object insLog;
    protected Map<Method, Method> methods = new ConcurrentHashMap<>();

    public LogAdaptHandler(Object log) {
        this.insLog = log;
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        Method insMethod;
        // If two threads miss the cache at once, both resolve the method and the later put
        // overwrites an equal entry.
        if (null == (insMethod = methods.get(method))) {
            insMethod = getMatchedMethod(method);
            methods.put(method, insMethod);
        }
        // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
        return insMethod.invoke(insLog, args);
    }

    /**
     * 找适合参数的匹配
     */
    public Method getMatchedMethod(Method method) throws NoSuchMethodException {
        try {
            // First tries an exact match on name and parameter types.
            return insLog.getClass().getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            // 超过1个匹配，不确认
            String name = method.getName();
            // As a fallback, takes a public method with the same name and parameter count, but
            // only when exactly one exists, such as a logger whose info takes Object rather than
            // String; otherwise the original exception is rethrown.
            int count = method.getParameterCount();
            List<Method> findMethods = Arrays.stream(insLog.getClass().getMethods())
                .filter(
                    mtd -> name.equals(mtd.getName())
                        &&
                    count == mtd.getParameterCount())
                .collect(Collectors.toList());
            if (findMethods.size() != 1) {
                throw e;
            }
            // 找到最佳匹配
            return findMethods.get(0);
        }
    }

}
