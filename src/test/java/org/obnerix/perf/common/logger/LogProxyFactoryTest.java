/*
 * Checks that LogProxyFactory.logProxy turns any logger-like object into a LogAdapt by calling its
 * methods reflectively. A log4j Logger, whose info takes an Object, still receives info(String)
 * and reports its name. PlainLog's info(String) is reached by exact parameter types.
 */
package org.obnerix.perf.common.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LogProxyFactoryTest {
    public static class PlainLog {
        public final List<String> lines = new ArrayList<>();

        public void info(String msg) {
            lines.add(msg);
        }

        /**
         * Both warn overloads accept a String, so a call cannot pick one. The resulting
         * NoSuchMethodException is checked and is not declared by LogAdapt.warn, so the dynamic
         * proxy wraps it in UndeclaredThrowableException.
         */
        public void warn(Object msg) {
        }

        public void warn(CharSequence msg) {
        }
    }

    @Test
    public void callsTheSameTypedMethodElseTheOnlyOneOfThatArity() {
        StringWriter out = new StringWriter();
        Logger logger = Logger.getLogger("adapt-test");
        logger.setAdditivity(false);
        logger.addAppender(new WriterAppender(new PatternLayout("%m%n"), out));
        LogAdapt log4j = LogProxyFactory.logProxy(logger);
        log4j.info("by arity");
        assertEquals("adapt-test", log4j.getName());
        assertEquals("by arity" + System.lineSeparator(), out.toString());

        PlainLog plain = new PlainLog();
        LogProxyFactory.logProxy(plain).info("by types");
        assertEquals(Collections.singletonList("by types"), plain.lines);
    }

    @Test
    public void failsWithNoSuchMethodWhenSeveralMatch() {
        LogAdapt log = LogProxyFactory.logProxy(new PlainLog());
        Throwable thrown = assertThrows(UndeclaredThrowableException.class, () -> log.warn("two warn methods"));
        assertTrue(thrown.getCause() instanceof NoSuchMethodException);
    }
}
