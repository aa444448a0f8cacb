package brilaRen.databases;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection: the driver class is loaded by name and the credentials ride in the URL.
 * It connects by itself when used without an open connection, also after close().
 */
public class DatabaseLogger {

    private final String driverClass;
    private final String jdbcUrl;
    private Connection connection;

    public DatabaseLogger(String driverClass, String jdbcUrl) {
        this.driverClass = driverClass;
        this.jdbcUrl = jdbcUrl;
    }

    public void connect() throws ClassNotFoundException, SQLException {
        Class.forName(driverClass);
        connection = DriverManager.getConnection(jdbcUrl);
    }

    private Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            try {
                connect();
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + driverClass, e);
            }
        }
        return connection;
    }

    /**
     * Runs one statement on this connection.
     */
    public void writeln(String sql) throws SQLException {
        try (Statement statement = getConnection().createStatement()) {
            statement.execute(sql);
        }
    }

    /**
     * The result set stays open until the caller closes it; closing it closes its statement.
     */
    public ResultSet getResults(String sql) throws SQLException {
        Statement statement = getConnection().createStatement();
        statement.closeOnCompletion();
        return statement.executeQuery(sql);
    }

    /**
     * Runs one statement on this connection with the values bound to its ? parameters, in order.
     */
    public void writeln(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.execute();
        }
    }

    /**
     * As getResults(sql), with the values bound to the query's ? parameters, in order.
     */
    public ResultSet getResults(String sql, Object... values) throws SQLException {
        PreparedStatement statement = getConnection().prepareStatement(sql);
        statement.closeOnCompletion();
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement.executeQuery();
    }

    public void close() throws SQLException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
