/*
 * Drives SqlPerfFactory through connections wrapped by DbProxyFactory on private in-memory H2
 * databases, then checks the recorded PerfRecords and the printed report. setUp routes a log4j
 * logger into a StringWriter so each test can read the report lines back, initialises the factory,
 * and creates two bmsql tables with a few rows. Connections must be wrapped on the thread that
 * runs their SQL, because the wrapping helper hands the current thread to threadInit. Records are
 * read from factory.perfRecords keyed by thread id, and report lines are matched by prefix or by
 * pattern.
 */
package org.obnerix.perf.common;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obnerix.perf.common.conf.PerfConfig;
import org.obnerix.perf.common.inf.impl.SqlConstant;
import org.obnerix.perf.common.inf.impl.SqlPerfFactory;
import org.obnerix.perf.common.logger.LogProxyFactory;
import org.obnerix.perf.common.perf.PerfRecord;
import org.obnerix.perf.common.perf.SqlPerfRecord;
import org.obnerix.perf.common.sql.DbProxyFactory;

public class SqlPerfFactoryTest {
    private static final String[] SQL = SqlConstant.USED_SQLS;
    /**
     * Counts test instances. JUnit builds one instance per test method, so each test gets its own
     * database name (perf1, perf2, ...) and starts from fresh tables.
     */
    private static int databases;
    private final StringWriter out = new StringWriter();
    private final String url = "jdbc:h2:mem:perf" + ++databases;
    private SqlPerfFactory factory;
    private Connection raw;

    @Before
    public void setUp() throws SQLException {
        Logger logger = Logger.getLogger("perf-test");
        // The logger is fetched by the same name in every test, so earlier tests' writers are
        // removed and additivity is turned off. This leaves out with only this test's lines and
        // keeps them away from the root logger.
        logger.removeAllAppenders();
        logger.setAdditivity(false);
        logger.addAppender(new WriterAppender(new PatternLayout("%m%n"), out));
        factory = new SqlPerfFactory();
        factory.setLog(LogProxyFactory.logProxy(logger));
        factory.setLogTrace(LogProxyFactory.logProxy(logger));
        factory.init();
        raw = DriverManager.getConnection(url);
        try (Statement stmt = raw.createStatement()) {
            stmt.execute("CREATE TABLE bmsql_district (d_w_id INT, d_id INT, d_ytd DECIMAL(12,2), d_tax DECIMAL(4,4),"
                + " d_next_o_id INT, PRIMARY KEY (d_w_id, d_id))");
            stmt.execute("CREATE TABLE bmsql_new_order (no_w_id INT, no_d_id INT, no_o_id INT, PRIMARY KEY (no_w_id, no_d_id, no_o_id))");
            // Both districts start with d_next_o_id 3001. new_order already holds (1, 1, 2101),
            // the key that the failing-statement test collides with.
            stmt.execute("INSERT INTO bmsql_district VALUES (1, 1, 0, 0.1, 3001), (1, 2, 0, 0.1, 3001)");
            stmt.execute("INSERT INTO bmsql_new_order VALUES (1, 1, 2101)");
        }
    }

    @After
    public void tearDown() throws SQLException {
        raw.close();
    }

    private Connection wrapped(Connection conn) throws SQLException {
        // threadInit is given the current thread, so this helper must run on the thread that will
        // execute the statements, as the executor test does.
        factory.threadInit(Thread.currentThread());
        Connection proxy = DbProxyFactory.dynamicProxyConnection(conn, factory);
        proxy.setAutoCommit(false);
        return proxy;
    }

    private static int payment(Connection conn, int dId) throws SQLException {
        // Runs entry 15, the district payment update, adding 10.5 to district dId of warehouse 1;
        // it returns an update count of 1 for an existing district.
        PreparedStatement ps = conn.prepareStatement(SQL[15]);
        ps.setDouble(1, 10.5);
        ps.setInt(2, 1);
        ps.setInt(3, dId);
        return ps.executeUpdate();
    }

    private void printAfterOnePayment() throws SQLException {
        Connection conn = wrapped(raw);
        payment(conn, 1);
        conn.commit();
        factory.print();
    }

    private List<String> lines() {
        // \R matches any line break, so the layout's %n splits the same way on every platform.
        return Arrays.asList(out.toString().split("\\R"));
    }

    private long count(String prefix) {
        return lines().stream().filter(line -> line.startsWith(prefix)).count();
    }

    private static <T> List<T> of(List<PerfRecord> records, Function<PerfRecord, T> field) {
        return records.stream().map(field).collect(toList());
    }

    @Test
    public void recordsEachExecuteAndEndsTheTransactionOnCommitOrRollback() throws SQLException {
        Connection conn = wrapped(raw);
        PreparedStatement ps = conn.prepareStatement(SQL[1]);
        ps.setInt(1, 1);
        ps.setInt(2, 1);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(3001, rs.getInt("d_next_o_id"));
        assertEquals(1, payment(conn, 1));
        conn.commit();
        payment(conn, 1);
        conn.rollback();

        // prepareStatement and setAutoCommit leave no record. The district read, the first payment
        // and the commit form one group; the commit moves the next payment and its rollback into
        // the following group.
        List<PerfRecord> records = factory.perfRecords.get(Thread.currentThread().getId());
        assertEquals(Arrays.asList(1L, 15L, -1L, 15L, -1L), of(records, PerfRecord::getTagId));
        long group = records.get(0).getGroupId();
        assertEquals(Arrays.asList(group, group, group, group + 1, group + 1), of(records, PerfRecord::getGroupId));
    }

    @Test
    public void failingStatementThrowsTheDriversExceptionAndIsStillRecorded() throws SQLException {
        Connection conn = wrapped(raw);
        // H2 rejects the unknown table while preparing. The insert then repeats the (2101, 1, 1)
        // key from setUp and fails in executeUpdate, yet it is still counted in the report.
        assertThrows(SQLException.class, () -> conn.prepareStatement("SELECT * FROM no_such_table"));
        PreparedStatement insert = conn.prepareStatement(SQL[4]);
        insert.setInt(1, 2101);
        insert.setInt(2, 1);
        insert.setInt(3, 1);
        assertThrows(SQLException.class, insert::executeUpdate);
        factory.print();
        // Two matching lines, because the report prints each statement once in the thread section
        // and once in the total.
        assertEquals(2, count("         4 => max="));
    }

    @Test
    public void handsTheConnectionBackWhenProxyIsOff() {
        // useProxy is a shared static, so it is restored in finally; otherwise every later test
        // would get unwrapped connections.
        PerfConfig.useProxy = false;
        try {
            assertSame(raw, DbProxyFactory.dynamicProxyConnection(raw, factory));
        } finally {
            PerfConfig.useProxy = true;
        }
    }

    @Test
    public void namesStatementsAndTransactionsByTheirFirstMatchingStatement() throws SQLException {
        for (int i = 0; i < SQL.length; i++) {
            assertEquals(i, factory.tag2Id(SQL[i]));
        }
        Connection conn = wrapped(raw);
        // This text is not in the list and gets id 31. In the first transaction it is followed by
        // entry 15, which names the group PAYMENT and gives [31,15]. The second transaction holds
        // only 31 and reports as UNKNOWN.
        conn.prepareStatement("SELECT d_id FROM bmsql_district").executeQuery();
        payment(conn, 1);
        conn.commit();
        conn.prepareStatement("SELECT d_id FROM bmsql_district").executeQuery();
        conn.commit();
        factory.print();

        assertTrue(lines().contains("PAYMENT  -> [31,15]"));
        assertEquals(2, count("   PAYMENT => max="));
        assertEquals(2, count("   UNKNOWN => max="));
    }

    @Test
    public void reportsTheIdTableTypesAndTimesPerThreadAndInTotal() throws SQLException {
        printAfterOnePayment();

        List<String> lines = lines();
        assertTrue(lines.contains("15    \t" + SQL[15]));
        assertTrue(lines.contains("PAYMENT  -> [15]"));
        assertTrue(lines.contains("------  tId = " + Thread.currentThread().getId() + "  -------"));
        assertTrue(lines.contains("------ THE TOTAL RESULT -------"));
        // The time is printed in milliseconds with three decimals, and the count is padded to
        // eight places.
        assertEquals(2, lines.stream().filter(line -> line.matches(" +15 => max= +\\d+\\.\\d{3}  ,min=.*,count=       1")).count());
        assertEquals(2, count("   PAYMENT => max="));
    }

    private static SqlPerfRecord record(long tagId, long beginMs, long endMs) {
        SqlPerfRecord record = new SqlPerfRecord();
        record.setTagId(tagId);
        // Stamps are given in milliseconds and stored as nanoseconds, so a record from 0 to 1
        // prints as 1.000.
        record.setBegin(beginMs * 1_000_000);
        record.setEnd(endMs * 1_000_000);
        return record;
    }

    @Test
    public void transactionTimeRunsFromItsFirstStatementToCommitOrLastRecord() {
        // Worked times: id 31 (0..1) and entry 15 (2..3) share a group that the INVALID_ID record
        // at 4..5 closes, so PAYMENT lasts from 0 to 5, which is 5 ms. Entries 1 and 2 have no
        // closing record, so NEW_ORDER runs from 10 to the last end, 14, which is 4 ms.
        factory.add(record(factory.tag2Id("SELECT 1"), 0, 1));
        factory.add(record(15, 2, 3));
        factory.add(record(PerfRecord.INVALID_ID, 4, 5));
        factory.add(record(1, 10, 12));
        factory.add(record(2, 13, 14));
        factory.print();

        assertEquals(2, count("   PAYMENT => max=   5.000  ,min=   5.000  ,avg=   5.000  ,count=       1"));
        assertEquals(2, count(" NEW_ORDER => max=   4.000  ,min=   4.000  ,avg=   4.000  ,count=       1"));
        assertEquals(2, count("        31 => max=   1.000"));
    }

    @Test
    public void keepsTheRecordsOfThreadsApart() throws Exception {
        ExecutorService first = Executors.newSingleThreadExecutor();
        ExecutorService second = Executors.newSingleThreadExecutor();
        Connection[] conns = new Connection[2];
        // Each executor keeps one thread, so the first thread's transaction stays open while the
        // second thread pays district 2 and commits. The array carries the connections out of the
        // lambdas.
        first.submit(() -> payment(conns[0] = wrapped(DriverManager.getConnection(url)), 1)).get();
        second.submit(() -> {
            payment(conns[1] = wrapped(DriverManager.getConnection(url)), 2);
            conns[1].commit();
            return null;
        }).get();
        long firstThread = first.submit(() -> {
            conns[0].commit();
            return Thread.currentThread().getId();
        }).get();
        first.shutdown();
        second.shutdown();
        for (Connection conn : conns) {
            conn.close();
        }

        // There is one entry per worker thread. The second thread's commit does not end the first
        // thread's transaction, so both of the first thread's records share a group.
        assertEquals(2, factory.perfRecords.size());
        List<Long> groups = of(factory.perfRecords.get(firstThread), PerfRecord::getGroupId);
        assertEquals(Arrays.asList(groups.get(0), groups.get(0)), groups);
    }

    @Test
    public void writesEveryRecordToTheTraceOnlyWhenEnabled() throws SQLException {
        printAfterOnePayment();
        // With trace off, print writes no tId header.
        assertEquals(0, count("tId:"));

        factory.setEnableTrace(true);
        factory.print();
        List<String> lines = lines();
        // The trace lists each record's toString under a header naming the thread: the payment
        // (15), then the commit (-1), and nothing after them.
        int at = lines.indexOf(String.format("tId: %6s ----", Thread.currentThread().getId()));
        assertTrue(lines.get(at + 1).startsWith("tagId=    15  ,groupId="));
        assertTrue(lines.get(at + 2).startsWith("tagId=    -1  ,groupId="));
        assertFalse(lines.get(at + 3).startsWith("tagId="));
    }
}
