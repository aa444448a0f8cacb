/*
 * Contract a stored element meets: it supplies its id, timestamp, JSON and status as strings.
 */
package brilaRen.others.containers.databaseContainers;

public interface SimpleDatabeseContainerElement {

	String getObject_id();

	String getObject_timestamp();

	String getObject_json();

	String getObject_status();

}
