/*
 * Stores objects of one element type as rows of a single table, with each object's id, timestamp
 * and status in their own columns and the whole object as URL-encoded Gson JSON. Writes go through
 * DatabaseLogger.writeln and reads through DatabaseLogger.getResults, both with positional
 * parameters. Each read decodes the JSON back into the Type the caller passes. Rows are fetched by
 * id, by timestamp range or by status, and removed by id or by a timestamp cutoff. The logger is
 * held for the container's whole life, and close passes shutdown on to it.
 */
package brilaRen.others.containers.databaseContainers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import brilaRen.databases.DatabaseLogger;
import brilaRen.time.TimeStamp1;

/**
 * T is bounded so that the getters of SimpleDatabeseContainerElement can supply the id, timestamp
 * and status columns; the JSON column comes from Gson, not from getObject_json.
 */
public class SimpleDatabaseContainer<T extends SimpleDatabeseContainerElement> {

	DatabaseLogger myDatabaseLogger = null;
	String tableName = null;

	public SimpleDatabaseContainer(DatabaseLogger myDatabaseLogger, String tableName) throws Exception {
		this.myDatabaseLogger = myDatabaseLogger;
		this.tableName = tableName;
	}

	public void putOrUpdateElement(T myContainerObject) throws Exception {
		// putElement leaves an existing id as it is, so the update always follows.
		putElement(myContainerObject);
		updateElement(myContainerObject);
	}

	/**
	 * The four placeholders are bound by position as id, timestamp, status and JSON, so the
	 * table's columns must be in that order and no others. An integrity-constraint violation from
	 * the insert is swallowed, which leaves any existing row untouched.
	 */
	public void putElement(T myContainerObject) throws Exception {
		try {
			// HTML escaping is off so characters such as <, > and = stay literal in the JSON
			// before the whole text is URL-encoded as UTF-8 for storage.
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			String sqlStr = "insert into " + tableName + "  VALUES (?,?,?,?);";
			myDatabaseLogger.writeln(sqlStr, myContainerObject.getObject_id(), myContainerObject.getObject_timestamp(),
					myContainerObject.getObject_status(), URLEncoder.encode((gson.toJson(myContainerObject)), "utf-8"));
		} catch (SQLIntegrityConstraintViolationException e) {

		}
	}

	/**
	 * Rewrites only status and JSON of the row with this id; object_timestamp keeps the value from
	 * the first insert. If no row has the id, the update matches nothing and no row is added.
	 */
	public void updateElement(T myContainerObject) throws Exception {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String sqlStr = "update  " + tableName + " set object_status=?,object_json=? where object_id = ?;";
		myDatabaseLogger.writeln(sqlStr, myContainerObject.getObject_status(),
				URLEncoder.encode((gson.toJson(myContainerObject)), "utf-8"), myContainerObject.getObject_id());
	}

	/**
	 * Only the first matching row is used, because the loop returns on its first pass. Any failure
	 * in the query, the URL decoding or Gson is logged at SEVERE and yields null, the same result
	 * as an absent id.
	 */
	public T getElement(String id, Type type) {
		String sqlStr = "select * from " + tableName + " where object_id = ?";
		try (ResultSet OCresult = myDatabaseLogger.getResults(sqlStr, id);) {
			while (OCresult.next()) {
				String json = URLDecoder.decode(OCresult.getString("object_json"), "utf-8");
				return new Gson().fromJson(json, type);
			}
		} catch (Exception ex) {
			Logger.getLogger(SimpleDatabaseContainer.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

	/**
	 * Deserializes the full row just to test for it, and also reports false when the lookup failed
	 * with an error, since getElement turns errors into null.
	 */
	public boolean contains(String id, Type type) {
		return (getElement(id, type) != null);
	}

	/**
	 * Deletes rows stamped at or before the cutoff, so a row whose timestamp equals timeStamp is
	 * removed as well; the comparison is done by the database on the column values.
	 */
	public void keepAfter(String timeStamp) throws Exception {
		String sqlStr = "delete from " + tableName + " where object_timestamp <= ?;";
		myDatabaseLogger.writeln(sqlStr, timeStamp);

	}

	/**
	 * The cutoff is now minus daysToKeep days, in the getNowUnformated form: at
	 * 20240710T120000.000 with 7 days it is 20240703T120000.000. A zero count removes everything
	 * up to the present moment, and a negative count moves the cutoff into the future.
	 */
	public void keepLastDays(int daysToKeep) throws Exception {
		TimeStamp1 timestamp = new TimeStamp1();
		timestamp.addDays(-daysToKeep);
		keepAfter(timestamp.getNowUnformated());
	}

	public void removeElement(String id) throws Exception {
		String sqlStr = "delete from " + tableName + " where object_id = ?;";
		myDatabaseLogger.writeln(sqlStr, id);
	}

	/**
	 * Returns rows at or after from, keyed by object_id, and a later row with the same id replaces
	 * an earlier one in the map. Unlike getContainerElementsFromTo, errors propagate to the caller
	 * instead of being logged.
	 */
	public Map<String, T> getContainerElementsFrom(String from, Type type) throws Exception {
		T myObj;
		Map<String, T> res = new HashMap<>();
		String sqlStr = "select * from " + tableName + "  where object_timestamp >= ?";

		try (ResultSet OCresult = myDatabaseLogger.getResults(sqlStr, from);) {
			while (OCresult.next()) {
				String id = OCresult.getString("object_id");
				String json = URLDecoder.decode(OCresult.getString("object_json"), "utf-8");
				myObj = new Gson().fromJson(json, type);
				res.put(id, myObj);
			}
		}
		return res;
	}

	/**
	 * Both bounds are inclusive. Errors are logged at SEVERE and the map built so far is returned,
	 * so a failure partway through gives a partial or empty result with no exception.
	 */
	public Map<String, T> getContainerElementsFromTo(String from, String to, Type type) {
		T myObj;
		Map<String, T> res = new HashMap<>();
		String sqlStr = "select * from " + tableName + "  where object_timestamp >= ? AND object_timestamp <= ?";

		try (ResultSet OCresult = myDatabaseLogger.getResults(sqlStr, from, to);) {
			while (OCresult.next()) {
				String id = OCresult.getString("object_id");
				String json = URLDecoder.decode(OCresult.getString("object_json"), "utf-8");
				myObj = new Gson().fromJson(json, type);
				res.put(id, myObj);
			}
		} catch (Exception ex) {
			Logger.getLogger(SimpleDatabaseContainer.class.getName()).log(Level.SEVERE, null, ex);
		}
		return res;
	}

	/**
	 * Matches object_status exactly, and an empty map means no row had that status. Errors
	 * propagate.
	 */
	public Map<String, T> getContainerElementsByStatus(String status, Type type) throws Exception {
		T myObj;
		Map<String, T> res = new HashMap<>();
		String sqlStr = "select * from " + tableName + "  where object_status = ?";
		try (ResultSet OCresult = myDatabaseLogger.getResults(sqlStr, status);) {
			while (OCresult.next()) {
				String id = OCresult.getString("object_id");
				String json = URLDecoder.decode(OCresult.getString("object_json"), "utf-8");
				myObj = new Gson().fromJson(json, type);
				res.put(id, myObj);
			}
		}
		return res;
	}

	public void close() throws Exception {
		myDatabaseLogger.close();
	}

	public static void main(String[] args) {
	}

}
