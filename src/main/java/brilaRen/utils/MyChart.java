/*
 * Builds JFreeChart category charts (stacked bar, line, or a two-axis line chart) from a Counters1
 * object and styles them with white text on a dark background. Callers set options through the
 * setters, then call createChart or createDualChart. Each of those first turns the counter labels
 * into a dataset: labels are put in the configured order, cut to max_entries, and one value per
 * label and parameter is read. The columns and colors fields are filled in when still null and
 * then kept, so later charts built by the same instance reuse them. In alarm mode a single
 * parameter is split into two stacked series.
 */
package brilaRen.utils;

import java.awt.Color;
import java.awt.Font;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

public class MyChart {

	/**
	 * Labels in this set have their value placed in the above_threshold series when alarming is
	 * on. All other labels go to below_threshold.
	 */
	private Set<String> inAlarmState = new HashSet();
	private boolean alarming = false;
	private boolean sortByValue = false;
	private boolean sortDesc = false;
	/**
	 * When true, a max_entries limit keeps the last labels in the list instead of the first ones.
	 */
	private boolean sortInTime = false;
	private String sortByParam = null;
	private boolean showValuesOnBars = false;
	/**
	 * A value of -1 means no limit. Any other value caps how many labels are charted.
	 */
	private int max_entries = -1;	
	/**
	 * The parameters to plot. When null, it is taken from the counters on the first label and then
	 * kept in the field.
	 */
	private Set<String> columns = null;
	/**
	 * Series paints by series index, so colors[i] paints the i-th series added to the dataset.
	 */
	private Color[] colors = null;
	
	private final boolean showThresholds = false;
	
	/**
	 * Picks the label order from sortByValue, sortByParam and sortDesc, then walks the labels
	 * under the max_entries window and adds values to a new dataset. With several columns there is
	 * one series per parameter. With one column there is either a single "value" series or, when
	 * alarming, the pair below_threshold/above_threshold.
	 */
	private DefaultCategoryDataset getDefaultCategoryDataset(Counters1 counters) {
		
		DefaultCategoryDataset myDataset = new DefaultCategoryDataset();	
		
		//1. get an arraylist containing all labels of tha counter in list values     
		List<String> labels;                	      
       	if (sortByValue){            		
       		if (sortByParam == null)
       			labels = counters.getLabelsSortedByValue();
       		else
       			labels = counters.getLabelsSortedByValue(sortByParam);
       	} else {            		
       		if (isSortDesc()) {
       			labels = counters.getLabelsAsSortedlistDesc();
       		} else {
       			if (isSortDesc())
       				labels = counters.getLabelsAsSortedlistDesc();
       			else
       				labels = counters.getLabelsAsSortedlist();
       		}           			
       	}
       	
       
		//2. parse the labels
    	if (counters.getKnownParameters().size()==1) //counter has only 1 substat
    		counters.updateModel();
    
    	
    	int count = 0;
    	
    	for (String label : labels) {     
    		
    		// Example with 10 labels and max_entries 3: in time order, labels whose count is 0 to
    		// 6 are skipped, which keeps the last three. Otherwise the loop breaks once count
    		// reaches 3, which keeps the first three. Because of short-circuit evaluation, count
    		// only advances when a limit is set.
    		if (sortInTime){
        		if (max_entries!=-1&& count++<labels.size()-max_entries)
        			continue;
        	}else{
        		if (max_entries!=-1&& count++>=max_entries)
        			break;
        	}
    		
			// Because the result is stored in the field, a later call, including createDualChart,
			// uses this same set.
			if (columns==null)
				columns = counters.getKnownParameters();			
			
			//load datset
			if (columns.size()>1) {
    			for (String param: columns){
    	    		double value = counters.getValue(label,param);
    				myDataset.addValue(value, param, label);
    	    	}
    		}else { 
    			// Alarm mode replaces the colors on every label. White is only set when no colors
    			// were given.
    			if (this.isAlarming()) {
    				setColors(new Color[] {Color.decode("#ff8000"), Color.red, Color.DARK_GRAY});
    			}else if (colors ==null) {
    				setColors(new Color[] {Color.white});
    			}
    			
    			
				// Only the first parameter of the set is charted. An empty set makes next() throw
				// NoSuchElementException.
				Iterator<String> it = columns.iterator();
				String param = it.next();
				double value = counters.getValue(label,param);

				// Both series get an entry for every label, with 0 in the unused one, so each
				// stacked bar shows a single coloured segment. below_threshold is added first, so
				// it becomes series 0 and is painted with colors[0]; above_threshold becomes
				// series 1 and uses colors[1].
				if (isAlarming()){
					if ( inAlarmState.contains(label) ){
						myDataset.addValue(0, "below_threshold", label);
						myDataset.addValue(value, "above_threshold", label);
					}else {
						myDataset.addValue(value, "below_threshold", label);
						myDataset.addValue(0, "above_threshold", label);
					}
				}else { //simple chart, non alarming
					myDataset.addValue(value, "value", label);
				}
			}//else
    		
    	}//next label
    	return myDataset;
	}
	
	
	/**
	 * Builds the dataset, makes either a stacked bar chart or a line chart, and then applies
	 * shared styling: the background, white axis and title text, and integer ticks. A null
	 * background falls back to dark gray.
	 */
	public JFreeChart createChart(Counters1 counters,String graphTittle,String xLebel,String yLabel,boolean horizontal,boolean lines,Color backgroundPaintColor) {
		
		//1. get dataset
		DefaultCategoryDataset myDataset = getDefaultCategoryDataset(counters);
		
		if (backgroundPaintColor==null)
			backgroundPaintColor = Color.DARK_GRAY;
		
		JFreeChart chart = null;
		
		
		// getDefaultCategoryDataset may already have set colors. This default applies only when it
		// is still null.
		if (colors == null)
			setColors(new Color[] {Color.decode("#ff8000"), Color.red, Color.DARK_GRAY});
		
		
		if (!lines) {
			try{			
				if (horizontal)
					 chart = ChartFactory.createStackedBarChart(graphTittle,xLebel,yLabel, myDataset, PlotOrientation.HORIZONTAL, true, true, false);
				else
					 chart = ChartFactory.createStackedBarChart(graphTittle,xLebel,yLabel, myDataset, PlotOrientation.VERTICAL, true, true, false);
				
				chart.getTitle().setFont(new Font("Arial",Font.BOLD,16));

		        CategoryPlot myPlot = chart.getCategoryPlot();
		        
		        
		        // Horizontal charts keep category labels level and bold. Vertical charts rotate
		        // them 45 degrees to fit under narrow bars.
		        if (horizontal){
		        	myPlot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
		        	myPlot.getDomainAxis().setTickLabelFont(new Font("Arial",Font.BOLD,14));
		        }else {
		        	myPlot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		        	myPlot.getDomainAxis().setTickLabelFont(new Font("Arial",Font.PLAIN,13));
		        }		      
		                        
				// A very small lower margin puts the first category almost against the axis.
				myPlot.getDomainAxis().setLowerMargin(0.0005);
		        
		        // The stacked bar chart's renderer is a BarRenderer, which allows series paints
		        // and item labels to be set.
		        BarRenderer myBarRenderer = (BarRenderer)myPlot.getRenderer();

		        // Series beyond the length of colors keep the renderer's default paint.
		        for(int i = 0; i < colors.length; i++) {
			        myBarRenderer.setSeriesPaint(i, colors[i]);
		        }
		        
		        if (isShowValuesOnBars()) {
		    		myBarRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		    		myBarRenderer.setBaseItemLabelsVisible(true);
		        
			        // An angle of -PI/2 turns each value label a quarter turn, so it reads along
			        // the bar, centred within it.
			        ItemLabelPosition itemlabelposition = new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, -Math.PI/2D);
			        
			        myBarRenderer.setBasePositiveItemLabelPosition(itemlabelposition);
		        }
			}catch (NumberFormatException throwable){
				System.out.println("CCM:QStatsObjsViewer->displayGraph:"+throwable.toString());
			}
		} else {
			try{
				// The line chart is always vertical. The horizontal flag only changes how category
				// labels are drawn.
				chart = ChartFactory.createLineChart(graphTittle,xLebel,yLabel, myDataset, PlotOrientation.VERTICAL, true, true, false);	                
				chart.getTitle().setFont(new Font("Arial",Font.BOLD,16));

		        
		        CategoryPlot myPlot = chart.getCategoryPlot();
		                
		        // Replaces the chart's default renderer so that points are drawn as shapes with
		        // tooltips. Later paint settings go to this renderer.
		        CategoryItemRenderer myRenderer = new LineAndShapeRenderer();

		        myRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());

		        myPlot.setRenderer(myRenderer);
		        
		        if (horizontal){
		        	myPlot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
		        	myPlot.getDomainAxis().setTickLabelFont(new Font("Arial",Font.BOLD,14));
		        }else {
		        	myPlot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		        	myPlot.getDomainAxis().setTickLabelFont(new Font("Arial",Font.PLAIN,13));
		        }		      
		        
				myPlot.getDomainAxis().setLowerMargin(0.0005);     //left
		        
		        CategoryItemRenderer myLineRenderer = myPlot.getRenderer();
		        
		        for(int i = 0; i < colors.length; i++) {
			        myLineRenderer.setSeriesPaint(i, colors[i]);
		        }
		        
		        if (isShowValuesOnBars()) {
		    		myLineRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		    		myLineRenderer.setBaseItemLabelsVisible(true);
		        
			        ItemLabelPosition itemlabelposition = new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, -Math.PI/2D);
			        
			        myLineRenderer.setBasePositiveItemLabelPosition(itemlabelposition);
		        }
			}catch (Exception throwable){
				System.out.println("CCM:QStatsObjsViewer->displayGraph:"+throwable.toString());
			}
		
		}
		
		// This styling runs for both the bar and the line path.
		CategoryPlot plotBar = chart.getCategoryPlot();
		
		chart.setBackgroundPaint(backgroundPaintColor);
		plotBar.setBackgroundPaint(backgroundPaintColor);            
        
        
        plotBar.getDomainAxis().setAxisLinePaint(Color.WHITE);
        plotBar.getDomainAxis().setLabelPaint(Color.WHITE);
        plotBar.getDomainAxis().setAxisLineVisible(true);
        plotBar.getDomainAxis().setTickLabelPaint(Color.WHITE);
        plotBar.getRangeAxis().setTickLabelPaint(Color.WHITE);
        
	          
		// Integer tick units keep the value axis on whole numbers.
		plotBar.getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		
        //get titles
        TextTitle tittle = chart.getTitle();
        tittle.setPaint(Color.WHITE);
        
		return chart;
		
	}

	
	
	/**
	 * Builds two datasets with one series each. The first element of columns goes to dataset1 and
	 * the second to dataset2, for the same ordered labels. The order follows the same sort flags
	 * as getDefaultCategoryDataset.
	 */
	private DefaultCategoryDataset[] getDualDataset(Counters1 counters) {
		
		DefaultCategoryDataset dataset1 = new DefaultCategoryDataset();
		DefaultCategoryDataset dataset2 = new DefaultCategoryDataset();
		List<String> labels;
	     
       	if (sortByValue){            		
       		if (sortByParam == null)
       			labels = counters.getLabelsSortedByValue();
       		else
       			labels = counters.getLabelsSortedByValue(sortByParam);
       	} else {            		
       		if (isSortDesc()) {
       			labels = counters.getLabelsAsSortedlistDesc();
       		} else {
       			labels = counters.getLabelsAsSortedlist();
       		}           			
       	}
       	
       	
       	//2. parse the labels
       	if (counters.getKnownParameters().size()==1) //counter has only 1 substat
       		counters.updateModel();
       
       	
       	int count = 0;
       	    
       	// Example: 10 labels with max_entries 3 give a start of 7, so only the last three labels
       	// are added. With max_entries -1 the check below never skips.
       	int startDispCount = 0;
       	if (labels.size()>max_entries)
       		startDispCount = labels.size()-max_entries;
       	
       	for (String label : labels) {     
       		
       		if (max_entries!=-1&& count++<startDispCount)
       			continue;      			
   			
   			if (columns==null)
   				columns = counters.getKnownParameters();
   			
   			// Which parameter comes first depends on the Set's iteration order. At least two
   			// elements are needed, or indexing cols[1] throws.
   			Object[] cols = columns.toArray();
   			   			
   			String param1 = (String)cols[0];
			double value1 = counters.getValue(label,param1);							
			dataset1.addValue(value1, param1, label);
			
			String param2 = (String)cols[1];
			double value2 = counters.getValue(label,param2);							
			dataset2.addValue(value2, param2, label);
			
       	}
   
		return new DefaultCategoryDataset[]{dataset1, dataset2};
	}
	
	
	
	   /**
	    * Draws both parameters as lines over one shared category axis. The first parameter uses
	    * the left value axis and colors[0]; the second uses a second axis and colors[1]. The
	    * columns field must already hold at least two entries, because it is read here before
	    * getDualDataset could fill it. colors must also hold at least two.
	    */
	   public JFreeChart createDualChart(Counters1 counters,
               String graphTittle,
               String xLebel,
               String yLabel,
               Color backgroundPaintColor) {

		   if (backgroundPaintColor==null)
				backgroundPaintColor = Color.DARK_GRAY;
		   
		   Object[] cols = columns.toArray();
		   
		   DefaultCategoryDataset[] datasets = getDualDataset(counters);
		   
		   CategoryDataset dataset1 = datasets[0];
		   
		   // Each value axis is titled with its parameter name, so the two scales can be told
		   // apart.
		   NumberAxis axis1 = new NumberAxis((String)cols[0]);
		   axis1.setLabelPaint(Color.white);
		   axis1.setTickLabelPaint(Color.white);
		   axis1.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		   CategoryItemRenderer renderer1 = new LineAndShapeRenderer();

		   renderer1.setSeriesPaint(0, colors[0]);

		   renderer1.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());

		   // The domain axis is left null because the combined plot supplies the shared category
		   // axis.
		   CategoryPlot subplot1 = new CategoryPlot(dataset1, null, axis1, renderer1);

		   subplot1.setDomainGridlinesVisible(true);

		   CategoryDataset dataset2 = datasets[1];
		   		   
		   ValueAxis axis2 = new NumberAxis((String)cols[1]);
		   axis2.setLabelPaint(Color.white);
		   axis2.setTickMarkPaint(Color.white);
		   axis2.setTickLabelPaint(Color.white);

		   // Axis index 1, dataset index 1 and the mapping call must agree. Otherwise the second
		   // series would be scaled against the first axis.
		   subplot1.setRangeAxis(1, axis2);

		   subplot1.setDataset(1, dataset2);

		   subplot1.mapDatasetToRangeAxis(1, 1);

		   CategoryItemRenderer runrateRenderer1 = new LineAndShapeRenderer();

		   runrateRenderer1.setSeriesPaint(0, colors[1]);

		   // At 0.7 alpha, lines that overlap stay visible through each other.
		   subplot1.setForegroundAlpha(0.7F);

		   subplot1.setRenderer(0, renderer1);
		      
		   subplot1.setRenderer(1, runrateRenderer1);
		
		   subplot1.setBackgroundPaint(backgroundPaintColor);

		   CategoryAxis domainAxis = new CategoryAxis(xLebel);
 
		   CombinedDomainCategoryPlot plot = new CombinedDomainCategoryPlot(domainAxis);

		   // There is a single subplot, so the weight of 1 gives it the whole height.
		   plot.add(subplot1, 1);               

		   plot.setBackgroundPaint(backgroundPaintColor);
		   plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);		   
		   
		   plot.setBackgroundPaint(backgroundPaintColor);
		   plot.getDomainAxis().setAxisLinePaint(Color.WHITE);
		   plot.getDomainAxis().setLabelPaint(Color.WHITE);
		   plot.getDomainAxis().setAxisLineVisible(true); 
		   plot.getDomainAxis().setTickLabelPaint(Color.WHITE);
		   

		   // true adds a legend.
		   JFreeChart chart = new JFreeChart(graphTittle, new Font("SansSerif", Font.BOLD, 12), plot, true);

		   TextTitle tittle = chart.getTitle();
		   
		   tittle.setPaint(Color.WHITE);
		   
		   
		   chart.setBackgroundPaint(backgroundPaintColor);

		  
		   return chart;
	   }
	
	
	public void setMax_entries(int max_entries) {
		this.max_entries = max_entries;
	}

	public boolean isShowValuesOnBars() {
		return showValuesOnBars;
	}

	public void setShowValuesOnBars(boolean showValuesOnBars) {
		this.showValuesOnBars = showValuesOnBars;
	}
	
	public boolean isAlarming() {
		return alarming;
	}

	public void setAlarming(boolean alarming) {
		this.alarming = alarming;
	}
	
	public boolean isSortByValue() {
		return sortByValue;
	}

	/**
	 * Turning value sorting on also switches alarm mode off. Turning it off leaves alarming
	 * unchanged.
	 */
	public void setSortByValue(boolean sortByValue) {
		this.sortByValue = sortByValue;
		//Cannot have both alamsort set to true and valuesort
		if (sortByValue)
			this.setAlarming(false);
	}
	   
	
	public Set<String> getColumns() {
		return columns;
	}

	public void setColumns(Set<String> columns) {
		this.columns = columns;
	}

	public Color[] getColors() {
		return colors;
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
	}

	public String getSortByParam() {
		return sortByParam;
	}

	public void setSortByParam(String sortByParam) {
		this.sortByParam = sortByParam;
	}

	public boolean isSortDesc() {
		return sortDesc;
	}

	public void setSortDesc(boolean sortDesc) {
		this.sortDesc = sortDesc;
	}
	
	
	public void setSortInTime(boolean sortInTime) {
		this.sortInTime = sortInTime;
	}

	/**
	 * The given set replaces the field, so changes the caller later makes to it affect the next
	 * dataset built.
	 */
	public void setInAlarmState(Set<String> inAlarmState) {
		this.inAlarmState = inAlarmState;
	}

	
}
