/*
 * Draws a Counters1 instance as a JFreeChart category chart and writes it as a PNG to a fixed path
 * built from the APPLICATIONS_PATH environment variable. Each counter label becomes a category and
 * each of its parameters becomes a series, so values for the same parameter name line up across
 * labels. Two string flags choose the style only by being null or not. A non-null lines gives a
 * vertical line chart; otherwise a stacked bar chart is drawn, turned by horizontal. horizontal
 * also picks straight or 45-degree tick labels. createGraph_toURL wraps the same file in a file
 * URL, and every call overwrites one image file.
 */
package brilaRen.utils;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class GraphMaker {

    public URL createGraph_toURL(Counters1 myCounters, String graphTittle, int Xsize, int Ysize, String X_label, String Y_label, String horizontal, 
            String lines, Color backgroundPaintColor) throws Exception{
        File myFile = createGraph_toFile(myCounters,graphTittle, Xsize, Ysize, X_label,  Y_label, horizontal, 
                 lines, backgroundPaintColor);
        return new URL("file://localhost"+myFile);
    }

    public File createGraph_toFile(Counters1 myCounters, String graphTittle, int Xsize, int Ysize, String X_label, String Y_label, String horizontal, 
            String lines, Color backgroundPaintColor) throws Exception{
        // The file name is fixed, so each call replaces the image written by the call before it.
        File targetFile = new File( System.getenv("APPLICATIONS_PATH") + "/common/graphMakerImage.png");      
        DefaultCategoryDataset myDataset =  new DefaultCategoryDataset();
        // addValue(value, row, column) makes each parameter a series and each label a category.
        // Example: label A with A1=12 and A2=3 gives category A with one value in series A1 and
        // one in series A2.
        for (String label : myCounters.getCountersLabels()) {
            
            Map<String,Double> params = myCounters.getParametersOflabel(label);
            for (String param : params.keySet()) {
                Double value = params.get(param);
                myDataset.addValue(value, param, label);
            }
        }




        //GRAPH WITH LINES
        JFreeChart chart;
        CategoryPlot myPlot;
        // Only whether lines and horizontal are null matters; their text is never read.
        if(lines != null){
        chart = ChartFactory.createLineChart(
            graphTittle, // chart title
            X_label,                    // domain axis label
            Y_label,                    // range axis label
            myDataset,                    // data
            PlotOrientation.VERTICAL,    // orientation
            true,                        // include legend
            true,                        // tooltips?
            false                        // URLs?
        );
        if(backgroundPaintColor != null){
            chart.setBackgroundPaint(backgroundPaintColor);
        }

        chart.getTitle().setFont(new Font("Verdana", Font.BOLD, 16));
        // NOW DO SOME OPTIONAL CUSTOMISATION OF THE CHART...

        // get a reference to the plot for further customization...
        myPlot = chart.getCategoryPlot();
        // With horizontal set, tick labels stay straight in bold 14 pt. Otherwise they turn 45
        // degrees upward in plain 13 pt.
        if(horizontal != null){
            myPlot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
            myPlot.getDomainAxis().setTickLabelFont(new Font("Verdana", Font.BOLD, 14));
        }
        else{
            // ROTATE LABELS....
            myPlot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            myPlot.getDomainAxis().setTickLabelFont(new Font("Verdana", Font.PLAIN, 13));
        }
        }
        
        else{
            // In the bar branch, horizontal also turns the plot itself, so categories run down the
            // vertical axis.
            if(horizontal != null){
                chart = ChartFactory.createStackedBarChart(
            graphTittle, // chart title
            X_label,                    // domain axis label
            Y_label,                    // range axis label
            myDataset,                    // data
            PlotOrientation.HORIZONTAL,    // orientation
            true,                        // include legend
            true,                        // tooltips?
            false                        // URLs?
        );

            }
            else{
                chart = ChartFactory.createStackedBarChart(
            graphTittle, // chart title
            X_label,                    // domain axis label
            Y_label,                    // range axis label
            myDataset,                    // data
            PlotOrientation.VERTICAL,    // orientation
            true,                        // include legend
            true,                        // tooltips?
            false                        // URLs?
        );
            }
            if(backgroundPaintColor != null){
                chart.setBackgroundPaint(backgroundPaintColor);
            }

        chart.getTitle().setFont(new Font("Verdana", Font.BOLD, 16));
        // The plot exists only once the chart is built, so label placement follows chart creation,
        // the same way as in the line branch.
        myPlot = chart.getCategoryPlot();
        if(horizontal != null){
            myPlot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
            myPlot.getDomainAxis().setTickLabelFont(new Font("Verdana", Font.BOLD, 14));
        }
        else{
        
            myPlot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            myPlot.getDomainAxis().setTickLabelFont(new Font("Verdana", Font.PLAIN, 13));

        }


            
        }

        // OPTIONAL CUSTOMISATION COMPLETED.
        
        myPlot.getDomainAxis().setLowerMargin(0.05);
        // series colours (line and bar renderers alike)
        CategoryItemRenderer myRenderer = myPlot.getRenderer();
               
         // Colours go by series index, which follows the order in which parameter names were first
         // added. So the first parameter is gray, the second magenta, and so on up to index 13.
         // Series past 13 keep the renderer's default colours.
         myRenderer.setSeriesPaint(0, Color.GRAY);
         myRenderer.setSeriesPaint(1,Color.MAGENTA);
         myRenderer.setSeriesPaint(2,Color.decode("#cc3300"));
         myRenderer.setSeriesPaint(3,Color.decode("#666633"));
         myRenderer.setSeriesPaint(4,Color.lightGray);
         myRenderer.setSeriesPaint(5,Color.decode("#FF00FF"));
         myRenderer.setSeriesPaint(6,Color.decode("#008080"));
         myRenderer.setSeriesPaint(7,Color.decode("#00FFFF"));
         myRenderer.setSeriesPaint(8,Color.decode("#008000"));
         myRenderer.setSeriesPaint(9,Color.decode("#00FF00"));
         myRenderer.setSeriesPaint(10,Color.decode("#800000"));
         myRenderer.setSeriesPaint(11,Color.decode("#FF0000"));
         myRenderer.setSeriesPaint(12,Color.BLACK);
         myRenderer.setSeriesPaint(13,Color.gray);



         
        //WRITE CHART
        // write the chart image as PNG to the target file
        try (OutputStream outStream = new FileOutputStream(targetFile)) {
            // Xsize and Ysize are the image size in pixels. try-with-resources closes the stream
            // even when writing fails, and the exception reaches the caller.
            ChartUtilities.writeChartAsPNG(outStream,chart,Xsize,Ysize);
        }
        return targetFile;
    }
    
    public static void main(String[] args) {
        // Builds counters for two labels, A and B, each with parameters A1 to A3, then draws them.
        Counters1 myCounters1 = new Counters1();
        myCounters1.updateCounters("A","A1",10.0);
        myCounters1.updateCounters("A","A1");
        myCounters1.updateCounters("A","A1");
        myCounters1.updateCounters("A","A2");
        myCounters1.updateCounters("A","A2");
        myCounters1.updateCounters("A","A2");
        myCounters1.updateCounters("A","A3");
        myCounters1.updateCounters("A","A3");
        myCounters1.updateCounters("A","A3");
        myCounters1.updateCounters("B","A1");
        myCounters1.updateCounters("B","A1");
        myCounters1.updateCounters("B","A1");
        myCounters1.updateCounters("B","A2");
        myCounters1.updateCounters("B","A2");
        myCounters1.updateCounters("B","A2");
        myCounters1.updateCounters("B","A3");
        myCounters1.updateCounters("B","A3");
        myCounters1.updateCounters("B","A3");
        try{
            // With both style flags null, this draws vertical stacked bars with labels rotated 45
            // degrees. Any exception is printed.
            new GraphMaker().createGraph_toFile(myCounters1,"graphTittle", 1000, 1000, "myXLabel", "myYLabel", null, null, Color.WHITE);
        }
        catch(Exception e){ e.printStackTrace(); }
    }


}
