/*
 * Declares start, per-row ResultSet and stop hooks for a JDBC row handler.
 */
package brilaRen.databases;

import java.sql.ResultSet;

public interface RowParser {

    void startParser(String[] args) throws Exception;

    void parseRow(ResultSet rs) throws Exception;

    void stopParser() throws Exception;
}
