/*
 * Checks SimpleContainer with cache elements back-dated by whole days: put and put-if-absent, JSON
 * output, and selection by a start time. It also checks pruning with keepLastDays, saving to and
 * reloading from XML, and the ordering and timestamps of plain elements.
 */
package brilaRen.others.containers;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.time.TimeStamp1;

class SimpleContainerTest {

    /**
     * Builds a cache element and, for a positive day count, moves its entry time back that many
     * days. A count of 0 keeps the time set at creation.
     */
    static SimpleContainerCacheElement element(String id, int daysAgo) {
        SimpleContainerCacheElement el = new SimpleContainerCacheElement(id, "info " + id, 60);
        if (daysAgo > 0) {
            TimeStamp1 t = new TimeStamp1();
            t.addDays(-daysAgo);
            el.setEntryTimeStamp(t.getNowUnformated());
        }
        return el;
    }

    @Test
    void keepsPrunesAndSavesAndLoadsElements(@TempDir Path dir) {
        String file = dir.resolve("cache.xml").toString();
        SimpleContainer<SimpleContainerCacheElement> container = new SimpleContainer<>(file);
        container.putElement(element("dslam-1", 0));
        container.putElement(element("dslam-2", 5));
        container.putElement(element("dslam-3", 1));
        // An element with an existing id is ignored, so the original info stays.
        container.putElementIfAbsent(new SimpleContainerCacheElement("dslam-1", "other", 1));
        assertEquals("info dslam-1", container.getElement("dslam-1").getInfo());
        assertTrue(container.getElementAsJson("dslam-3").contains("\"info\":\"info dslam-3\""));

        TimeStamp1 twoDaysAgo = new TimeStamp1();
        twoDaysAgo.addDays(-2);
        // Only entries stamped at or after the given time are kept. The element from five days ago
        // is left out.
        assertEquals(Set.of("dslam-1", "dslam-3"), container.getContainerElements(twoDaysAgo.getNowUnformated()).keySet());
        // Saving before pruning means the file still holds all three elements.
        container.saveContent();
        container.keepLastDays(2);
        assertEquals(Set.of("dslam-1", "dslam-3"), container.getElementsKeySet());

        // Loading replaces the pruned memory content with the file's three elements, bringing the
        // five-day-old one back.
        container.loadContent();
        assertEquals(3, container.size());
        assertEquals("info dslam-2", container.getElement("dslam-2").getInfo());
        // The first entry time is the oldest one, that of the five-day-old element.
        assertEquals(container.getElement("dslam-2").getEntryTimeStamp(), container.getFirstEntryTimeStamp());
    }

    @Test
    void constructorStampSortsAndCompareWithContainerTimes() {
        SimpleContainerElement now = new SimpleContainerElement("b");
        TimeStamp1 start = new TimeStamp1();
        start.addSeconds(-1);
        // The constructor stamps the current time, so the stamp is later than a time taken one
        // second earlier.
        assertTrue(now.getEntryTimeStamp().compareTo(start.getNowUnformated()) > 0);

        // This container is never saved or loaded, so the file name is not used.
        SimpleContainer<SimpleContainerElement> container = new SimpleContainer<>("unused.xml");
        container.putElement(now);
        container.putElement(element("a", 3));
        container.keepLastDays(1);
        assertEquals(Set.of("b"), container.getElementsKeySet());

        List<SimpleContainerElement> sorted = new ArrayList<>(List.of(element("old", 3), now, element("mid", 1)));
        // Sorting puts the newest entry time first.
        Collections.sort(sorted);
        assertEquals(List.of("b", "mid", "old"), sorted.stream().map(SimpleContainerElement::getId).toList());
    }

    @Test
    void loadingMissingFileLeavesContainerEmpty(@TempDir Path dir) {
        SimpleContainer<SimpleContainerCacheElement> container = new SimpleContainer<>(dir.resolve("none.xml").toString());
        container.putElement(element("x", 0));
        // Loading from a missing file empties the container instead of keeping what it held.
        container.loadContent();
        assertEquals(0, container.size());
    }
}
