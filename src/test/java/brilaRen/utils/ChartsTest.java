/*
 * Builds charts from Counters1 tallies and checks the results. GraphMaker writes a PNG of the
 * requested size to a fixed place, and MyChart keeps a limited number of labels from the start or,
 * with time sorting, from the end. A dual chart puts two columns into two datasets of one subplot.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.CategoryPlot;
import org.junit.jupiter.api.Test;

class ChartsTest {

    /**
     * Five cities, each with a dsl value of 10 + 5i and a fiber value of 30 - 4i. For volos (i =
     * 4) that gives 30 and 14, the numbers the dual chart test reads back.
     */
    private static Counters1 cities() {
        Counters1 c = new Counters1();
        String[] labels = {"athens", "patra", "chania", "larisa", "volos"};
        for (int i = 0; i < labels.length; i++) {
            c.updateCounters(labels[i], "dsl", 10 + 5 * i);
            c.updateCounters(labels[i], "fiber", 30 - 4 * i);
        }
        return c;
    }

    @Test
    void graphMakerWritesThePng() throws Exception {
        File png = new GraphMaker().createGraph_toFile(cities(), "ports per city", 640, 480, "city", "ports", null, null, Color.WHITE);
        try {
            // The file lands at common/graphMakerImage.png under APPLICATIONS_PATH, so that
            // variable must be set. The finally block deletes the file.
            assertEquals(new File(System.getenv("APPLICATIONS_PATH"), "common/graphMakerImage.png").getCanonicalPath(), png.getCanonicalPath());
            BufferedImage image = ImageIO.read(png);
            assertEquals(640, image.getWidth());
            assertEquals(480, image.getHeight());
        } finally {
            png.delete();
        }
    }

    @Test
    void myChartDrawsTheChosenLabelsAndTwoAxes() {
        Counters1 days = new Counters1();
        for (int i = 0; i < 10; i++) {
            // Labels 20261210 to 20261219 get the values 1 to 10 and are added in time order.
            days.updateCounters("2026121" + i, "alarms", i + 1);
        }
        MyChart first = new MyChart();
        // With four entries and no time sorting, the first four labels are kept.
        first.setMax_entries(4);
        assertEquals(Arrays.asList("20261210", "20261211", "20261212", "20261213"),
                first.createChart(days, "alarms", "day", "n", false, false, null).getCategoryPlot().getDataset().getColumnKeys());
        MyChart last = new MyChart();
        // With time sorting and three entries, the chart keeps the latest three labels instead.
        last.setSortInTime(true);
        last.setMax_entries(3);
        assertEquals(Arrays.asList("20261217", "20261218", "20261219"),
                last.createChart(days, "alarms", "day", "n", true, true, Color.BLACK).getCategoryPlot().getDataset().getColumnKeys());

        MyChart dual = new MyChart();
        dual.setColumns(new LinkedHashSet<>(Arrays.asList("dsl", "fiber")));
        dual.setColors(new Color[]{Color.ORANGE, Color.CYAN});
        JFreeChart chart = dual.createDualChart(cities(), "dsl vs fiber", "city", "ports", null);
        // The first subplot of the combined plot holds both datasets: series dsl in dataset 0 and
        // series fiber in dataset 1, each keyed by city.
        CategoryPlot plot = (CategoryPlot) ((CombinedDomainCategoryPlot) chart.getPlot()).getSubplots().get(0);
        assertEquals(30.0, plot.getDataset(0).getValue("dsl", "volos").doubleValue());
        assertEquals(14.0, plot.getDataset(1).getValue("fiber", "volos").doubleValue());
        // Rendering shows that the two-axis chart can be drawn with the colours set above.
        assertNotNull(chart.createBufferedImage(400, 300));
    }
}
