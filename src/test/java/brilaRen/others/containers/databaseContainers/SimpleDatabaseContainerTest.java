/*
 * Checks SimpleDatabaseContainer against a real table, with a small element type whose extra field
 * is not given by any interface getter. Each test clears rows with the test prefix before and
 * after. The checks cover put versus put-or-update, selection by status and by time, pruning,
 * removal, and values containing apostrophes.
 */
package brilaRen.others.containers.databaseContainers;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;

class SimpleDatabaseContainerTest {

    static final String TABLE = "brilaren.containers";

    /**
     * users has no getter in the element interface, yet it reads back intact, so the stored form
     * keeps the whole object.
     */
    static class Port implements SimpleDatabeseContainerElement {
        String id;
        String timestamp;
        String status;
        int users;

        Port(String id, String timestamp, String status, int users) {
            this.id = id;
            this.timestamp = timestamp;
            this.status = status;
            this.users = users;
        }

        public String getObject_id() {
            return id;
        }

        public String getObject_timestamp() {
            return timestamp;
        }

        public String getObject_json() {
            return null;
        }

        public String getObject_status() {
            return status;
        }
    }

    /**
     * One logger serves the cleanup statements and the container.
     */
    DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
    SimpleDatabaseContainer<Port> container;

    @BeforeEach
    void setUp() throws Exception {
        TestDatabase.loadSchemas();
        // Removes prefixed rows first, so each test starts from the same empty set.
        db.writeln("delete from " + TABLE + " where object_id like 'sdct-%'");
        container = new SimpleDatabaseContainer<>(db, TABLE);
    }

    @AfterEach
    void tearDown() throws Exception {
        db.writeln("delete from " + TABLE + " where object_id like 'sdct-%'");
        // Cleans up before closing the container.
        container.close();
    }

    @Test
    void putsGetsSelectsPrunesAndRemoves() throws Exception {
        container.putElement(new Port("sdct-1", "20261201T100000.000", "UP", 10));
        container.putElement(new Port("sdct-2", "20261210T100000.000", "DOWN", 0));
        container.putElement(new Port("sdct-3", "20261215T100000.000", "UP", 7));
        // putElement on an existing id keeps the first row: users stays 10 and the status stays
        // UP.
        container.putElement(new Port("sdct-1", "20261201T100000.000", "DOWN", 99));
        assertEquals(10, container.getElement("sdct-1", Port.class).users);
        assertNull(container.getElement("sdct-9", Port.class));

        assertEquals(Set.of("sdct-1", "sdct-3"), container.getContainerElementsByStatus("UP", Port.class).keySet());
        // The start bound is inclusive: the element stamped exactly at it is returned.
        assertEquals(Set.of("sdct-2", "sdct-3"), container.getContainerElementsFrom("20261210T100000.000", Port.class).keySet());
        container.keepAfter("20261210T100000.000");
        container.removeElement("sdct-3");
        // The year bounds compare as strings and cover all three stamps. The empty result shows
        // that keepAfter also dropped the element stamped exactly at its bound.
        assertEquals(Set.of(), container.getContainerElementsFromTo("2026", "2027", Port.class).keySet());
        assertFalse(container.contains("sdct-1", Port.class));
    }

    @Test
    void putOrUpdateUpdatesAnExistingElement() throws Exception {
        container.putOrUpdateElement(new Port("sdct-1", "20261201T100000.000", "UP", 10));
        // Unlike putElement, this replaces the stored row, so users becomes 11 and the status
        // DOWN.
        container.putOrUpdateElement(new Port("sdct-1", "20261201T100000.000", "DOWN", 11));
        container.putOrUpdateElement(new Port("sdct-2", "20261202T100000.000", "UP", 4));
        assertEquals(11, container.getElement("sdct-1", Port.class).users);
        assertEquals(Set.of("sdct-1"), container.getContainerElementsByStatus("DOWN", Port.class).keySet());
        assertEquals(4, container.getElement("sdct-2", Port.class).users);
    }

    @Test
    void keepsValuesWithQuotes() throws Exception {
        // Apostrophes in the id and the status must survive the put, the status query, the removal
        // and the contains check.
        container.putOrUpdateElement(new Port("sdct-o'neil", "20261201T100000.000", "it's up", 3));
        assertEquals(3, container.getElement("sdct-o'neil", Port.class).users);
        assertEquals(Set.of("sdct-o'neil"), container.getContainerElementsByStatus("it's up", Port.class).keySet());
        container.removeElement("sdct-o'neil");
        assertFalse(container.contains("sdct-o'neil", Port.class));
    }
}
