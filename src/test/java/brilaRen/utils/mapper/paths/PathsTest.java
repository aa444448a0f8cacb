/*
 * Tests for Paths_1D and Paths_1D_decimal, which count delimited paths of a fixed depth, roll the
 * counts up by level and report the parts that dropped against an earlier count.
 */
package brilaRen.utils.mapper.paths;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathsTest {

    /**
     * Collects the labels of the reduced entries in their given order.
     */
    private static List<String> labels(List<ReducedPathInfo> infos) {
        List<String> labels = new ArrayList<>();
        for (ReducedPathInfo info : infos) {
            labels.add(info.getMyLabel());
        }
        return labels;
    }

    @Test
    void rollsUpAndReportsDropsBelowFlaggedParentsOnly() throws Exception {
        Paths_1D before = new Paths_1D(3, ";");
        Paths_1D now = new Paths_1D(3, ";");
        before.update("a;1;x", 100);
        before.update("a;10;x", 100);
        before.update("a;10;y", 100);
        before.update("b;2;z", 80);
        now.update("a;1;x", 5);
        now.update("a;10;x", 10);
        now.update("a;10;y", 200);
        now.update("b;2;z", 10);
        // b;2 is shorter than the depth of 3. It adds to neither the roll-up of b, which stays 10,
        // nor the total, which is 5 + 10 + 200 + 10 = 225.
        now.update("b;2", 3);
        assertEquals("a<->215&b<->10", now.getPaths(1).toString());
        assertEquals(225, now.getTotalCount());

        // b fell from 80 to 10 and is reported at level 0, so b;2 is not repeated at level 1. a;1
        // fell from 100 to 5, so a;1;x is not repeated at level 2. a;10;x fell from 100 to 10
        // under an a;10 that rose, so it is reported at level 2.
        ArrayList<ArrayList<ReducedPathInfo>> pyramid = now.getReducedInfo(before, 0.5, 20);
        assertEquals(List.of("b"), labels(pyramid.get(0)));
        assertEquals(List.of("a;1"), labels(pyramid.get(1)));
        assertEquals(List.of("a;10;x"), labels(pyramid.get(2)));
    }

    @Test
    void decimalPathsTakeTheDelimiterAsText() throws Exception {
        Paths_1D_decimal before = new Paths_1D_decimal(3, ".");
        Paths_1D_decimal now = new Paths_1D_decimal(3, ".");
        before.update("BBR.NICE.p1", 40);
        before.update("BBR.NMCE.p1", 40);
        before.update("BB.X.p1", 10);
        now.update("BBR.NICE.p1", 1);
        now.update("BB.X.p1", 10);
        // Unlike Paths_1D, the decimal variant is expected to throw for a path shorter than the
        // depth.
        assertThrows(Exception.class, () -> now.update("BBR.NICE", 1));

        // BBR fell from 80 to 1 and is reported with both children nested under it: BBR.NICE fell
        // from 40 to 1, and BBR.NMCE is gone.
        List<ReducedPathInfo> reduced = now.getReducedInfo(before, 0.5, 5);
        assertEquals(List.of("BBR"), labels(reduced));
        assertEquals(List.of("BBR.NICE", "BBR.NMCE"), labels(reduced.get(0).getChilds()));
        // The correlation path is the path without its last level.
        assertEquals("BBR.NICE", new Path("BBR.NICE.p1", 3, ".").getCorrelationPath().getPath());

        Paths_1D_decimal parents = new Paths_1D_decimal(1, ".");
        parents.update("BB", 1);
        parents.update("BC", 0.5);
        assertEquals(1.5, parents.getTotalValue());
        // Entries are removed when their first level equals a parent label. BB.X.p1 goes, while
        // the BBR entries stay even though BBR starts with BB.
        before.removeIfContains(parents);
        assertEquals("BBR.NICE.p1<->40.0&BBR.NMCE.p1<->40.0", before.toString());
        // Matching by text ignores case here, and the call returns the number of entries removed,
        // which is only BBR.NICE.p1.
        assertEquals(1, before.removeIfContains("nice"));
    }
}
