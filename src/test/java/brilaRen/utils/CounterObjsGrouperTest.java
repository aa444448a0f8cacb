/*
 * Exercises CounterObjsGrouper with two kinds of counter. Entries with an equal label are merged
 * into one, the list can be sorted three ways, and a total object sums all the entries.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CounterObjsGrouperTest {

    @Test
    void groupsMergesSortsAndTotals() {
        CounterObjsGrouper g = new CounterObjsGrouper();
        g.updateCounters(new MultiCounter("patra", new double[]{1, 2}, "west"));
        g.updateCounters(new MultiCounter("athens", new double[]{3, 4}, "attica"));
        // The second patra entry adds to the first, giving 11 and 22, and its description achaia
        // replaces west, so three entries remain.
        g.updateCounters(new MultiCounter("patra", new double[]{10, 20}, "achaia"));
        g.updateCounters(new MultiCounter("chania", new double[]{5, 5}, "crete"));
        assertEquals(3, g.getCounters().size());
        g.sortByDesc();
        assertEquals("patra(achaia);11.0;22.0;\nathens(attica);3.0;4.0;\nchania(crete);5.0;5.0;\n", g.toString());
        // The total takes the label of the first entry and the description of the last: 1 + 10 + 3
        // + 5 = 19 and 2 + 20 + 4 + 5 = 31.
        assertEquals("patra(crete);19.0;31.0;", g.getTotalCounterObj().toString());

        CounterObjsGrouper s = new CounterObjsGrouper();
        s.updateCounters(new SimpleIntCounterObj("b", 3));
        // Without a count the object starts at 1.
        s.updateCounters(new SimpleIntCounterObj("a"));
        CounterObjsGrouper other = new CounterObjsGrouper();
        other.updateCounters(new SimpleIntCounterObj("b", 4));
        other.updateCounters(new SimpleIntCounterObj("c", 2));
        // Merging another grouper adds b's 4 to the existing 3 and appends c.
        s.updateCounters(other);
        s.sortByValue();
        assertEquals("a:1\nc:2\nb:7\n", s.toString());
        assertEquals(10, s.getTotalCounterObj().getCounterValue());
        // An empty grouper has no total at all.
        assertNull(new CounterObjsGrouper().getTotalCounterObj());
    }

    @Test
    void sortByLabelOrdersByLabelNotDescription() {
        CounterObjsGrouper g = new CounterObjsGrouper();
        g.updateCounters(new MultiCounter("b", new double[]{1}, "x"));
        g.updateCounters(new MultiCounter("c", new double[]{1}, "y"));
        g.updateCounters(new MultiCounter("a", new double[]{1}, "z"));
        g.sortByLabel();
        // The descriptions z, x, y are out of order, so only sorting by label explains the
        // expected order a, b, c.
        assertEquals("a(z);1.0;\nb(x);1.0;\nc(y);1.0;\n", g.toString());
    }
}
