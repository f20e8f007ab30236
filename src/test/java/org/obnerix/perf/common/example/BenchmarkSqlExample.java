/*
 * Runs a small BenchmarkSQL-like workload on an in-memory H2 database to show the factory in use.
 * main sets up logging and the factory, then creates and fills two bmsql tables on a plain
 * connection. It starts two terminal threads, one per district, waits for both and prints. Each
 * terminal hands its thread to the factory, wraps its own connection, and loops three rounds of
 * statements taken by index from SqlConstant.USED_SQLS, ending each transaction with commit or
 * rollback.
 */
package org.obnerix.perf.common.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.obnerix.perf.common.conf.PerfConfig;
import org.obnerix.perf.common.inf.impl.SqlConstant;
import org.obnerix.perf.common.inf.impl.SqlPerfFactory;
import org.obnerix.perf.common.logger.LogProxyFactory;
import org.obnerix.perf.common.sql.DbProxyFactory;

/**
 * Does BenchmarkSQL's part: two terminals run NEW_ORDER, PAYMENT and DELIVERY on an H2 database
 * through wrapped connections, then the factory prints the report and the trace.
 */
public class BenchmarkSqlExample {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
     * the terminals' new connections see the tables.
     */
    static final String URL = "jdbc:h2:mem:bmsql;DB_CLOSE_DELAY=-1";

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger logger = Logger.getLogger("BenchmarkSQL");
        PerfConfig.logTrace = true;
        SqlPerfFactory factory = new SqlPerfFactory();
        factory.setLog(LogProxyFactory.logProxy(logger));
        factory.setLogTrace(LogProxyFactory.logProxy(logger));
        factory.init();

        try (Connection conn = DriverManager.getConnection(URL); Statement stmt = conn.createStatement()) {
            stmt.execute("CREATE TABLE bmsql_district (d_w_id INT, d_id INT, d_ytd DECIMAL(12,2), d_tax DECIMAL(4,4),"
                + " d_next_o_id INT, PRIMARY KEY (d_w_id, d_id))");
            stmt.execute("CREATE TABLE bmsql_new_order (no_w_id INT, no_d_id INT, no_o_id INT, PRIMARY KEY (no_w_id, no_d_id, no_o_id))");
            stmt.execute("INSERT INTO bmsql_district VALUES (1, 1, 0, 0.1, 3001), (1, 2, 0, 0.1, 3001)");
            // Two pending orders per district. The three delivery steps delete 2101, then 2102,
            // then 3001, the order round 0 inserts, so each select finds a row.
            stmt.execute("INSERT INTO bmsql_new_order VALUES (1, 1, 2101), (1, 1, 2102), (1, 2, 2101), (1, 2, 2102)");
        }
        Thread[] terminals = {new Thread(() -> terminal(factory, 1)), new Thread(() -> terminal(factory, 2))};
        for (Thread terminal : terminals) {
            terminal.start();
        }
        for (Thread terminal : terminals) {
            terminal.join();
        }
        factory.print();
    }

    static void terminal(SqlPerfFactory factory, int dId) {
        // Called on this thread before wrapping, since records are kept per thread.
        factory.threadInit(Thread.currentThread());
        String[] sql = SqlConstant.USED_SQLS;
        try (Connection conn = DbProxyFactory.dynamicProxyConnection(DriverManager.getConnection(URL), factory)) {
            conn.setAutoCommit(false);
            // Each statement is prepared once and reused in every round; preparing leaves no
            // record, only the executions and the commit or rollback do.
            PreparedStatement newOrderSelectDist = conn.prepareStatement(sql[1]);
            PreparedStatement newOrderUpdateDist = conn.prepareStatement(sql[2]);
            PreparedStatement newOrderInsertNewOrder = conn.prepareStatement(sql[4]);
            PreparedStatement paymentUpdateDistrict = conn.prepareStatement(sql[15]);
            PreparedStatement deliverySelectOldestNewOrder = conn.prepareStatement(sql[24]);
            PreparedStatement deliveryDeleteNewOrder = conn.prepareStatement(sql[25]);
            for (int round = 0; round < 3; round++) {
                // NEW_ORDER
                newOrderSelectDist.setInt(1, 1);
                newOrderSelectDist.setInt(2, dId);
                int oId;
                // Reads d_next_o_id (3001 in round 0) as the new order id. The FOR UPDATE lock on
                // the district row lasts until the commit, and each terminal uses its own
                // district, so the two terminals lock different rows.
                try (ResultSet rs = newOrderSelectDist.executeQuery()) {
                    rs.next();
                    oId = rs.getInt("d_next_o_id");
                }
                newOrderUpdateDist.setInt(1, 1);
                newOrderUpdateDist.setInt(2, dId);
                newOrderUpdateDist.executeUpdate();
                newOrderInsertNewOrder.setInt(1, oId);
                newOrderInsertNewOrder.setInt(2, dId);
                newOrderInsertNewOrder.setInt(3, 1);
                newOrderInsertNewOrder.executeUpdate();
                conn.commit();

                // PAYMENT, rolled back once
                paymentUpdateDistrict.setDouble(1, 10.5);
                paymentUpdateDistrict.setInt(2, 1);
                paymentUpdateDistrict.setInt(3, dId);
                paymentUpdateDistrict.executeUpdate();
                // Terminal 1's first payment is rolled back, so district 1 ends with two payments
                // of 10.5 and district 2 with three.
                if (round == 0 && dId == 1) {
                    conn.rollback();
                } else {
                    conn.commit();
                }

                // DELIVERY
                deliverySelectOldestNewOrder.setInt(1, 1);
                deliverySelectOldestNewOrder.setInt(2, dId);
                try (ResultSet rs = deliverySelectOldestNewOrder.executeQuery()) {
                    rs.next();
                    deliveryDeleteNewOrder.setInt(1, 1);
                    deliveryDeleteNewOrder.setInt(2, dId);
                    deliveryDeleteNewOrder.setInt(3, rs.getInt("no_o_id"));
                }
                deliveryDeleteNewOrder.executeUpdate();
                conn.commit();
            }
        } catch (Exception e) {
            // Runnable cannot throw checked exceptions. A failure ends only that terminal's
            // thread, and the join in main still returns.
            throw new RuntimeException(e);
        }
    }
}
