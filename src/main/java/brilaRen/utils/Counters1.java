/*
 * Accumulates numeric totals in a two-level table keyed by label, then by parameter, and renders,
 * filters, persists and statistically checks that table. Every write goes through
 * updateCounters(label, param, value). It adds the value to a running sum and, under the same two
 * keys, bumps an update count and records a timestamp, so the three maps stay in step for later
 * removals and means. Queries treat a missing label or parameter as zero, and the text, HTML, CSV
 * and SQL renderers take their columns from the parameters seen across all labels. The outlier
 * checks read a per-parameter model of mean, standard deviation and three-sigma bounds that
 * updateModel must fill first.
 */
package brilaRen.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import brilaRen.databases.DatabaseLogger;
import brilaRen.time.TimeStamp1;

public class Counters1 {

	/**
	 * Parameter name used by every overload that takes only a label, so single-valued counters are
	 * stored as label -> {DEFAULT_PARAMETER: value}. toDATABASE drops it from the column list.
	 */
	public static String DEFAULT_PARAMETER = "DEFAULT_PARAMETER";

	/**
	 * Format selectors for the transform-based toHTML_TABLE. Body rows appear only for
	 * FORMAT_BODY_AND_TOTALS and FORMAT_BODY, a Total row for FORMAT_BODY_AND_TOTALS and
	 * FORMAT_TOTALS, and an AVERAGE row for FORMAT_BODY_AND_SUMS and FORMAT_SUMS.
	 */
	public static String FORMAT_BODY_AND_TOTALS = "FORMAT_BODY_AND_TOTALS";
	public static String FORMAT_BODY = "FORMAT_BODY";
	public static String FORMAT_TOTALS = "FORMAT_TOTALS";
	public static String FORMAT_SUMS = "FORMAT_SUMS";
	public static String FORMAT_BODY_AND_SUMS = "FORMAT_BODY_AND_SUMS";

	/**
	 * Caption shown in the first header cell of the transform-based HTML table, written to the
	 * header column by toDATABASE and used as the lookup key in createFromDATABASE.
	 */
	String header = "";
	/**
	 * Running sums as label -> parameter -> accumulated value. ConcurrentHashMap rejects null
	 * keys, so a null label or parameter passed to updateCounters throws on the first lookup.
	 */
	final Map<String, ConcurrentHashMap<String, Double>> counters;
	/**
	 * Number of updateCounters calls per label and parameter; getMeanIncreasingValue divides the
	 * sum by it.
	 */
	final Map<String, ConcurrentHashMap<String, Integer>> countersTimesUpdated;
	/**
	 * Timestamp text from TimeStamp1 of the most recent update per label and parameter, read back
	 * by getLastUpdated.
	 */
	final Map<String, ConcurrentHashMap<String, String>> countersLastTimeUpdated;

	/**
	 * Per-parameter statistics filled by updateModel: index 0 is the mean, 1 the standard
	 * deviation, 2 the upper bound and 3 the lower bound. Most outlier checks index into it
	 * directly, so a parameter must be modelled before they are called.
	 */
	Map<String, double[]> model = new HashMap();

	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ALGORITHM
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////

	public Counters1() {
		// The three maps start empty and the header stays the empty string, as it does for every
		// derived Counters1 built by the filter and get methods below.
		counters = new ConcurrentHashMap<>();
		countersTimesUpdated = new ConcurrentHashMap<>();
		countersLastTimeUpdated = new ConcurrentHashMap<>();
	}

	public Counters1(String header) {
		this.header = header;
		counters = new ConcurrentHashMap<>();
		countersTimesUpdated = new ConcurrentHashMap<>();
		countersLastTimeUpdated = new ConcurrentHashMap<>();

	}

	/**
	 * Core writer. It adds value to the sum under label and param, creating either level on first
	 * use, then increments the update count and stamps the time. Example: calls with 5 and then 3
	 * for ("A","x") leave sum 8 and count 2; negative values subtract.
	 */
	public void updateCounters(String label, String param, double value) {

		// When the label already has a map, only the parameter entry changes. Otherwise a fresh
		// inner map holding just this parameter is added, so this path never creates an empty
		// inner map.
		if (getCounters().get(label) != null) {
			if (getCounters().get(label).get(param) != null)
				getCounters().get(label).put(param, getCounters().get(label).get(param) + value);
			else
				getCounters().get(label).put(param, value);

		}

		else {
			final ConcurrentHashMap<String, Double> params = new ConcurrentHashMap<>();
			params.put(param, value);
			getCounters().put(label, params);
		}

		// updateCountersTimesUpdated
		if (getCountersTimesUpdated().get(label) != null) {
			// Counted once per call whatever the value, so merging another Counters1 adds 1 here
			// per parameter rather than copying that instance's count.
			if (getCountersTimesUpdated().get(label).get(param) != null)
				getCountersTimesUpdated().get(label).put(param, getCountersTimesUpdated().get(label).get(param) + 1);
			else
				getCountersTimesUpdated().get(label).put(param, 1);

		}

		else {
			final ConcurrentHashMap<String, Integer> params = new ConcurrentHashMap<>();
			params.put(param, 1);
			getCountersTimesUpdated().put(label, params);
		}

		// updateCountersLastTimeUpdated
		String now = new TimeStamp1().getNowUnformated();

		// A new timestamp is taken on every call, and both branches below overwrite whatever was
		// stored.
		if (getCountersLastTimeUpdated().get(label) != null) {
			if (getCountersLastTimeUpdated().get(label).get(param) != null)
				getCountersLastTimeUpdated().get(label).put(param, now);
			else
				getCountersLastTimeUpdated().get(label).put(param, now);

		}

		else {
			final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
			params.put(param, now);
			getCountersLastTimeUpdated().put(label, params);
		}
	}

	/**
	 * Shorthand that adds 1, turning the label/param pair into an occurrence counter.
	 */
	public void updateCounters(String label, String param) {
		updateCounters(label, param, 1);
	}

	/**
	 * Counts one occurrence of label under DEFAULT_PARAMETER.
	 */
	public void updateCounters(String label) {
		updateCounters(label, Counters1.DEFAULT_PARAMETER);
	}

	public void updateCounters(String label, double value) {
		updateCounters(label, Counters1.DEFAULT_PARAMETER, value);
	}

	/**
	 * Merges another instance by adding its sums. Its update counts and timestamps are not copied;
	 * each merged parameter gets count +1 and the current time here.
	 */
	public void updateCounters(Counters1 otherCounters) {
		otherCounters.getCounters().keySet().forEach(label -> {
			Map<String, Double> params = otherCounters.getCounters().get(label);
			updateCounters(label, params);
		});
	}

	public void updateCounters(Map<String, Map<String, Double>> map) {
		map.keySet().forEach(label -> {
			Map<String, Double> params = map.get(label);
			updateCounters(label, params);
		});
	}

	/**
	 * Takes the DEFAULT_PARAMETER value of each label in otherCounters and stores it as a
	 * parameter of the single given label. Example: if other holds A=5 and B=3, addSnapshot(other,
	 * "s1") adds s1 -> {A:5, B:3}, and repeating it with the same label gives {A:10, B:6}.
	 */
	public void addSnapshot(Counters1 otherCounters, String label) {
		otherCounters.keySet().forEach(otherlabel -> {
			double value = otherCounters.getValue(otherlabel);
			updateCounters(label, otherlabel, value);
		});
	}

	/**
	 * Each label counts one occurrence, so a label listed twice is counted twice.
	 */
	public void updateCounters(List<String> labels) {
		labels.forEach(label -> updateCounters(label));
	}

	/**
	 * Adds every entry of params under label through the core writer, so existing values are
	 * incremented rather than replaced.
	 */
	private void updateCounters(String label, Map<String, Double> params) {

		// se ja existir incrementa ou cria um novo
		params.keySet().forEach(param -> updateCounters(label, param, params.get(param)));
	}

	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// FILTERS
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////

	public boolean containsLabel(String label) {
		// Checks only the sums map; updateCounters keeps the other two maps in step.
		return counters.containsKey(label);

	}

	public boolean containsParameter(String label, String param) {
		return (counters.get(label) != null && counters.get(label).get(param) != null);

	}

	/**
	 * Returns a new instance holding the values of every label not in labelsStr. Update counts
	 * restart at 1 per parameter and the header is empty.
	 */
	public Counters1 excludeLabels(String labelsStr[]) {
		Counters1 included = new Counters1();

		counters.entrySet().stream().filter(e -> !Arrays.asList(labelsStr).contains(e.getKey()))
				.forEach(entry -> included.updateCounters(entry.getKey(), entry.getValue()));

		return included;
	}

	/**
	 * Mirror of excludeLabels that keeps only the labels listed; names in labelsStr that are not
	 * present add nothing.
	 */
	public Counters1 includeLabels(String labelsStr[]) {
		Counters1 included = new Counters1();
		counters.entrySet().stream().filter(e -> Arrays.asList(labelsStr).contains(e.getKey()))
				.forEach(entry -> included.updateCounters(entry.getKey(), entry.getValue()));
		return included;
	}

	// FILTERS//
	public List<String> getLabelsSortedByValue() {
		return getLabelsSortedByValue(Counters1.DEFAULT_PARAMETER);
	}

	// FILTERS//
	public List<String> getLabelsSortedByValue(String param) {
		// Sorts labels by their value under param in descending order, counting a missing value as
		// 0. Example: A=5, B absent, C=-2 gives A, B, C, so labels lacking the parameter are still
		// listed.
		return getCounters().entrySet().stream().sorted((e1, e2) -> {
			Double v1 = e1.getValue().get(param);
			Double v2 = e2.getValue().get(param);
			if (v1 == null)
				v1 = 0.0;
			if (v2 == null)
				v2 = 0.0;
			return v2.compareTo(v1);
		}).map(e -> e.getKey()).collect(Collectors.toList());

	}

	// FILTERS//
	public void removeParameter(String param) {
		// Assumes every label in the sums map also has entries in the two tracking maps, which
		// updateCounters ensures. A label can be left with an empty inner map, which still counts
		// in size().
		for (String key : counters.keySet()) {
			counters.get(key).remove(param);
			countersTimesUpdated.get(key).remove(param);
			countersLastTimeUpdated.get(key).remove(param);
		}

	}

	// FILTERS//
	public void removeParameter(String label, String param) {
		// The label must exist, since its inner maps are dereferenced without a check.
		counters.get(label).remove(param);
		countersTimesUpdated.get(label).remove(param);
		countersLastTimeUpdated.get(label).remove(param);

	}

	// FILTERS//
	public Counters1 getCountersForParameter(String param) {
		// Projects one parameter into a new single-valued instance where every label appears, with
		// its param value or 0, under DEFAULT_PARAMETER. Example: A -> {x:4, y:1} and B -> {y:2}
		// with param x give A=4 and B=0.
		Counters1 newCounters = new Counters1();
		for (String key : counters.keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			if (myCounter != null && myCounter.get(param) != null)
				newCounters.updateCounters(key, myCounter.get(param));
			else
				newCounters.updateCounters(key, 0);
		}

		return newCounters;
	}

	// FILTERS//
	public String getMaxValueLabel(String param) {

		// Picks the label with the greatest param value, reading missing values as 0; an empty
		// instance yields the empty string.
		return getCounters().entrySet().stream().max((e1, e2) -> {
			Double v1 = e1.getValue().get(param);
			Double v2 = e2.getValue().get(param);
			if (v1 == null)
				v1 = 0.0;
			if (v2 == null)
				v2 = 0.0;
			return v1.compareTo(v2);
		}).map(e -> e.getKey()).orElse("");

	}

	public String getMaxValueLabel() {
		return getMaxValueLabel(Counters1.DEFAULT_PARAMETER);
	}

	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// OUTPUT
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// OUTPUT
	public void displayCounters() {
		// Prints labels in alphabetical order using each inner map's own toString. Renderers below
		// that iterate keySet directly follow the map's unspecified order instead.
		counters.entrySet().stream().sorted(Comparator.comparing(e -> e.getKey()))
				.forEach(e -> System.out.println(e.getKey() + " " + e.getValue()));
	}

	// OUTPUT
	public String toJson() {
		// Serializes the instance fields through Gson reflection, so the header, all three maps
		// and the model map appear in the output.
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}

	// OUTPUT
	public String toHTML_TABLE(Function trasformLabel, Function trasformHeader, Function trasformValue,
			String sortByParam, String format) {
		// Builds an HTML table whose columns are the parameters with a nonzero value somewhere,
		// sorted alphabetically. Rows follow sortByParam in descending value, or alphabetical
		// label order when it is null. Each transform is applied to a label, parameter name or
		// value. A failure in the header or body falls back to the raw text and prints the stack
		// trace, but the totals and average rows apply trasformValue without a catch.
		StringBuilder str = new StringBuilder();
		Set<String> knownparams = getKnownParametersNoZero();
		str.append("<table border='1'>");
		// reader top row
		str.append("<tr>");
		str.append("<th>").append(this.getHeader()).append("</th>");

		// Copied into a list and sorted so the header and every row walk the parameters in the
		// same order.
		List<String> myParams = new ArrayList<>(knownparams);
		myParams.sort((a, b) -> a.compareTo(b));
		myParams.forEach(paramcolumn -> {
			if (trasformHeader != null) {

				try {
					String s = "<th>" + trasformHeader.apply(paramcolumn) + "</th>";
					str.append(s);
				} catch (Exception e) {
					String s = "<th>" + paramcolumn + "</th>";
					str.append(s);

					e.printStackTrace(System.out);
				}

			} else {
				String s = "<th>" + paramcolumn + "</th>";
				str.append(s);
			}
		});

		str.append("</tr>");

		// reader data
		List<String> labels;
		if (sortByParam != null)
			labels = getLabelsSortedByValue(sortByParam);
		else
			labels = getLabelsAsSortedlist();

		// FORMAT_BODY_AND_SUMS and FORMAT_SUMS do not match here, so they give no body rows, only
		// the AVERAGE row below.
		if (format.equals(Counters1.FORMAT_BODY_AND_TOTALS) || format.equals(Counters1.FORMAT_BODY)) {
			labels.forEach(myLabel -> {
				// header
				str.append("<tr>");

				if (trasformLabel != null) {
					try {
						String s = "<td nowrap><b>" + trasformLabel.apply(myLabel) + "</b></td>";
						str.append(s);
					} catch (Exception e) {
						String s = "<td nowrap>" + myLabel + "</td>";
						str.append(s);
						e.printStackTrace(System.out);
					}

				} else {
					String s = "<td nowrap>" + myLabel + "</td>";
					str.append(s);
				}
				// body
				myParams.forEach(paramcolumn -> {
					// A label that never received this parameter shows a dash, while a stored zero
					// is still rendered as a number. Returning from the lambda moves on to the
					// next column.
					if (!containsParameter(myLabel, paramcolumn)) {
						str.append("<td align='right'>-</td>");
						return;
					}

					if (trasformValue != null) {
						try {
							String s = "<td align='right'>" + trasformValue.apply(getValue(myLabel, paramcolumn))
									+ "</td>";
							str.append(s);
						} catch (Exception e) {
							String s = "<td align='right'>" + getValue(myLabel, paramcolumn) + "</td>";
							str.append(s);
							e.printStackTrace(System.out);
						}

					} else {
						String s = "<td align='right'>" + getValue(myLabel, paramcolumn) + "</td>";
						str.append(s);
					}

				});
				str.append("</tr>");
			});
		}

		if (format.equals(Counters1.FORMAT_BODY_AND_TOTALS) || format.equals(Counters1.FORMAT_TOTALS)) {
			// footer
			str.append("<tr>");
			// Column totals sum getValue over all labels, with missing ones adding 0.
			str.append("<td><b>Total</b></td>");

			myParams.forEach(paramcolumn -> {
				if (trasformValue != null) {
					String s = "<td align='right'><b>" + trasformValue.apply(getTotalValueOfParam(paramcolumn))
							+ "</b></td>";
					str.append(s);
				} else {
					String s = "<td align='right'><b>" + getTotalValueOfParam(paramcolumn) + "</b></td>";
					str.append(s);
				}

			});
			str.append("</tr>");
		}

		if (format.equals(Counters1.FORMAT_BODY_AND_SUMS) || format.equals(Counters1.FORMAT_SUMS)) {
			// footer
			str.append("<tr>");
			// getParameterAverage divides the column sum by the number of labels, including labels
			// without the parameter. Example: 6 and 3 spread over three labels average 3.
			str.append("<td><b>AVERAGE</b></td>");

			myParams.forEach(paramcolumn -> {
				if (trasformValue != null) {
					String s = "<td align='right'><b>" + trasformValue.apply(getParameterAverage(paramcolumn))
							+ "</b></td>";
					str.append(s);
				} else {
					String s = "<td align='right'><b>" + getParameterAverage(paramcolumn) + "</b></td>";
					str.append(s);
				}

			});
			str.append("</tr>");
		}

		str.append("</table>");

		return str.toString();
	}

	// OUTPUT
	public String toHTML_TABLE(boolean asInt, String sortByParam) {
		// Fixed-format variant with a "Label" header cell and sorted nonzero-parameter columns,
		// and a Total row is always appended. With asInt, an int cast truncates each value toward
		// zero (2.9 shows 2, -2.9 shows -2); otherwise format_number gives two decimals.
		StringBuilder str = new StringBuilder();
		Set<String> knownparams = getKnownParametersNoZero();
		str.append("<table border='1'>");
		// reader top row
		str.append("<tr>");
		str.append("<th>").append("Label").append("</th>");

		List<String> myParams = new ArrayList<>(knownparams);
		myParams.sort((a, b) -> a.compareTo(b));
		for (String paramcolumn : myParams) {
			str.append("<th>").append(paramcolumn).append("</th>");
		}
		str.append("</tr>");

		// reader data
		List<String> labels;
		if (sortByParam != null)
			labels = getLabelsSortedByValue(sortByParam);
		else
			labels = getLabelsAsSortedlist();

		for (String key : labels) {
			str.append("<tr>");
			str.append("<td>").append(key).append("</td>");
			for (String paramcolumn : myParams) {
				if (!containsParameter(key, paramcolumn)) {
					str.append("<td align='right'>-</td>");
					continue;
				}

				if (asInt) {
					str.append("<td align='right'>").append((int) getValue(key, paramcolumn)).append("</td>");
				} else {
					str.append("<td align='right'>").append(format_number(getValue(key, paramcolumn))).append("</td>");
				}

			}
			str.append("</tr>");
		}
		// footer
		str.append("<tr>");
		str.append("<th>").append("Total").append("</th>");

		for (String paramcolumn : myParams) {
			if (asInt) {
				str.append("<td align='right'>").append((int) getTotalValueOfParam(paramcolumn)).append("</td>");
			} else {
				str.append("<td align='right'>").append(format_number(getTotalValueOfParam(paramcolumn))).append("</td>");
			}
		}
		str.append("</tr>");

		str.append("</table>");
		return str.toString();
	}

	// OUTPUT
	public String toHTML_TABLE(String format, String sortByParam) {
		// Format "asInt" truncates, "hidden" only marks positive values with an asterisk and
		// leaves the others blank, and any other string gives two decimals. With "hidden" the
		// footer row is still emitted but holds no cells.
		StringBuilder str = new StringBuilder();
		Set<String> knownparams = getKnownParametersNoZero();
		str.append("<table border='1'>");
		// reader top row
		str.append("<tr>");
		str.append("<th>").append("Label").append("</th>");

		List<String> myParams = new ArrayList<>(knownparams);
		myParams.sort((a, b) -> a.compareTo(b));
		myParams.forEach((paramcolumn) -> {
			str.append("<th>").append(paramcolumn).append("</th>");
		});
		str.append("</tr>");

		// reader data
		List<String> labels;
		if (sortByParam != null)
			labels = getLabelsSortedByValue(sortByParam);
		else
			labels = getLabelsAsSortedlist();

		// A sequential stream whose map steps append to the builder as side effects. The
		// forEachOrdered terminal drives them one label at a time, so each row is opened, filled
		// and closed before the next; without a terminal operation nothing would be appended.
		labels.stream().map(key -> {
			str.append("<tr>");
			str.append("<td>").append(key).append("</td>");
			return key;
		}).map(key -> {
			for (String paramcolumn : myParams) {

				if (!containsParameter(key, paramcolumn)) {
					str.append("<td align='right'>-</td>");
					continue;
				}

				if (format.equals("asInt")) {
					str.append("<td align='right'>").append((int) getValue(key, paramcolumn)).append("</td>");
				} else if (format.equals("hidden")) {
					if (getValue(key, paramcolumn) > 0)
						str.append("<td align='center'>*</td>");
					else
						str.append("<td></td>");
				} else {
					str.append("<td align='right'>").append(format_number(getValue(key, paramcolumn))).append("</td>");
				}
			}
			return key;
		}).forEachOrdered(_item -> {
			str.append("</tr>");
		});

		// footer
		str.append("<tr>");

		// The empty branch means "hidden" writes no Total caption.
		if (format.equals("hidden")) {
		} else {
			str.append("<th>").append("Total").append("</th>");

		}

		myParams.forEach((paramcolumn) -> {
			switch (format) {
			case "asInt":
				str.append("<td align='right'>").append((int) getTotalValueOfParam(paramcolumn)).append("</td>");
				break;

			case "hidden":
				break;
			default:
				str.append("<td align='right'>").append(format_number(getTotalValueOfParam(paramcolumn)))
						.append("</td>");
				break;
			}
		});

		str.append("</tr>");

		str.append("</table>");
		return str.toString();
	}

	public String toHTML_TABLE(boolean asInt, String sortByParam, Set<String> VIPRecords, List columns) {
		// Like the asInt variant, but columns is a whitelist of parameter names (an empty list
		// keeps every column), and labels found in VIPRecords are wrapped in an h2 heading. The
		// same filter runs for header, body and footer so the cells stay aligned.
		StringBuilder str = new StringBuilder();
		Set<String> knownparams = getKnownParametersNoZero();
		str.append("<table border='1'>");
		// reader top row
		str.append("<tr>");
		str.append("<th>").append("Label").append("</th>");

		List<String> myParams = new ArrayList<>(knownparams);
		myParams.sort((a, b) -> a.compareTo(b));
		myParams.stream().filter(p -> columns.contains(p) || columns.isEmpty()).forEach(paramcolumn -> {
			str.append("<th>").append(paramcolumn).append("</th>");
		});

		str.append("</tr>");

		// reader data
		List<String> labels;
		if (sortByParam != null)
			labels = getLabelsSortedByValue(sortByParam);
		else
			labels = getLabelsAsSortedlist();

		labels.stream().map(key -> {
			str.append("<tr>");
			if (VIPRecords.contains(key))
				str.append("<td>").append("<h2>").append(key).append("</h2>").append("</td>");
			else
				str.append("<td>").append(key).append("</td>");
			return key;
		}).map(key -> {
			myParams.stream().filter(p -> columns.contains(p) || columns.isEmpty()).forEach(paramcolumn -> {
				if (!containsParameter(key, paramcolumn)) {
					str.append("<td align='right'>-</td>");
				} else if (asInt) {
					str.append("<td align='right'>").append((int) getValue(key, paramcolumn)).append("</td>");
				} else {
					str.append("<td align='right'>").append(format_number(getValue(key, paramcolumn))).append("</td>");
				}
			});
			return key;
		}).forEachOrdered(_item -> {
			str.append("</tr>");
		});
		// footer
		str.append("<tr>");
		str.append("<th>").append("Total").append("</th>");

		myParams.stream().filter(p -> columns.contains(p) || columns.isEmpty()).forEach(paramcolumn -> {
			if (asInt) {
				str.append("<td align='right'>").append((int) getTotalValueOfParam(paramcolumn)).append("</td>");
			} else {
				str.append("<td align='right'>").append(format_number(getTotalValueOfParam(paramcolumn))).append("</td>");
			}
		});
		str.append("</tr>");

		str.append("</table>");
		return str.toString();
	}

	public String toHTML_TABLE_1(boolean asInt, String param, Set<String> VIPRecords) {
		// Two-column table for one parameter, sorted by its value, with a third cell per row
		// holding the label's whole parameter map in Map.toString form. When param is null the
		// rows are alphabetical and every cell is 0, because getValue rejects a null parameter.
		StringBuilder str = new StringBuilder();

		str.append("<table border='1'>");
		// reader top row
		str.append("<tr>");
		str.append("<th>").append("Label").append("</th>");

		str.append("<th>").append(param).append("</th>");

		str.append("</tr>");

		// reader data
		List<String> labels;
		if (param != null)
			labels = getLabelsSortedByValue(param);
		else
			labels = getLabelsAsSortedlist();

		for (String key : labels) {
			str.append("<tr>");
			if (VIPRecords.contains(key))
				str.append("<td>").append("<h2>").append(key).append("</h2>").append("</td>");
			else
				str.append("<td>").append(key).append("</td>");

			if (asInt) {
				str.append("<td align='right'>").append((int) getValue(key, param)).append("</td>");
			} else {
				str.append("<td align='right'>").append(getValue(key, param)).append("</td>");
			}

			// This extra cell has no matching header cell.
			str.append("<td align='left'>").append(this.getCounter(key)).append("</td>");

			str.append("</tr>");
		}

		// footer
		str.append("<tr>");
		str.append("<th>").append("Total").append("</th>");

		if (asInt) {
			str.append("<td align='right'>").append((int) getTotalValueOfParam(param)).append("</td>");
		} else {
			str.append("<td align='right'>").append(getTotalValueOfParam(param)).append("</td>");
		}
		str.append("</tr>");

		str.append("</table>");
		return str.toString();
	}

	//////////////////////////
	// DATABASE
	//////////////////////////

	// OUTPUT
	public String toDATABASE(DatabaseLogger myDatabaseLogger, String table) {
		// Writes one multi-row INSERT with a placeholder per value and returns the SQL text even
		// if writing failed. Example: parameters x and y with labels L1 and L2 give insert into T
		// (header,label,x,y) values (?,?,?,?),(?,?,?,?), columns in set order, bound to header,
		// L1, its x, its y, then header, L2 and so on. A missing value binds 0, and the table and
		// parameter names go into the text unbound.
		StringBuilder sql = new StringBuilder();
		List<Object> values = new ArrayList<>();
		try {
			myDatabaseLogger.connect();
			// getKnownParameters returns a fresh set, so removing DEFAULT_PARAMETER here leaves
			// the counters untouched. The same set is iterated for the column list and for every
			// row, keeping the placeholders in column order.
			Set<String> knownparams = getKnownParameters();
			knownparams.remove(Counters1.DEFAULT_PARAMETER);

			StringBuilder fields = new StringBuilder();
			fields.append("header,label,");
			for (String paramcolumn : knownparams) {
				fields.append(paramcolumn).append(",");
			}
			String fields_ = fields.toString();
			// Drops the trailing comma after the last column name.
			fields_ = fields_.substring(0, fields_.length() - 1);

			sql.append("insert into ").append(table).append(" (").append(fields_).append(") values ");
			for (String key : this.getCounters().keySet()) {
				sql.append("(?,?,");
				values.add(this.getHeader());
				values.add(key);
				for (String paramcolumn : knownparams) {
					sql.append("?,");
					values.add(this.getValue(key, paramcolumn));
				}
				// Removes the trailing comma inside the row before closing it; the later delete
				// removes the comma after the last row.
				sql = sql.delete(sql.length() - 1, sql.length());
				sql.append("),");
			}
			sql = sql.delete(sql.length() - 1, sql.length());
			// close runs even when writeln throws, and every exception is printed to standard
			// output rather than rethrown.
			try {
				myDatabaseLogger.writeln(sql.toString(), values.toArray());
			} finally {
				myDatabaseLogger.close();
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}

		return sql.toString();
	}

	public static Counters1 createFromDATABASE(DatabaseLogger myDatabaseLogger, String table, String header,
			String[] knownparams) {
		// Rebuilds an instance from rows whose header column equals header, adding each listed
		// parameter column under the row's label column. JDBC getDouble returns 0 for SQL NULL, so
		// such cells become 0 entries, and two rows with the same label are summed. A row that
		// fails to read is skipped with a message; a connection or query failure returns whatever
		// was loaded so far.
		Counters1 counters = new Counters1(header);
		String sql = "select * from " + table + " where header=?";
		try {
			myDatabaseLogger.connect();
			try (ResultSet res = myDatabaseLogger.getResults(sql, header)) {
				while (res.next()) {
					try {
						String label = res.getString("label");
						for (String param : knownparams) {
							double value = res.getDouble(param);
							counters.updateCounters(label, param, value);
						}
					} catch (Exception e) {
						System.out.println("Counters1:createFromDATABASE row skipped:" + e.toString());
					}
				}
			} finally {
				myDatabaseLogger.close();
			}
		} catch (Exception e) {
			System.out.println("Counters2:createFromDATABASE error:" + e.toString());
		}
		return counters;
	}

	// OUTPUT
	public String toHTML(String[] parameters) {
		// One row per label in map order, with a cell per requested parameter and 0.0 for a
		// parameter the label lacks.
		StringBuilder str = new StringBuilder();
		str.append("<table border='1'>");

		for (String key : getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			String s;
			if (myCounter != null)
				str.append("<tr>").append("<td>" + key + "</td>");

			for (String parameter : parameters) {

				if (myCounter.get(parameter) != null) {
					s = "<td>" + myCounter.get(parameter) + "</td>";
				} else {
					s = "<td>" + "0.0" + "</td>";
				}

				str.append(s);
			}

			str.append("</tr>");

		}

		str.append("</table>");
		return str.toString();

	}

	// OUTPUT
	public String toHTML(String parameter) {
		// Single-column version in which each row holds the label and its param value, or 0.0 when
		// absent.
		StringBuilder str = new StringBuilder();
		str.append("<table border='1'>");

		for (String key : getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			String s = "";
			if (myCounter != null) {

				if (myCounter.get(parameter) != null) {
					s = "<td>" + myCounter.get(parameter) + "</td>";
				} else {
					s = "<td>" + "0.0" + "</td>";
				}
			}

			s = "<tr>" + "<td>" + key + "</td>" + s + "</tr>";
			str.append(s);

		}

		str.append("</table>");
		return str.toString();

	}

	// OUTPUT
	public String toHTML() {
		return toHTML(Counters1.DEFAULT_PARAMETER);

	}

	// OUTPUT
	public String toString() {
		// Tab-separated dump of each label followed by its parameter/value pairs in map order,
		// ending with a fixed end marker.
		StringBuilder str = new StringBuilder();

		for (String key : getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			if (myCounter != null) {
				Set<String> parameters = myCounter.keySet();

				str.append("\n\t").append(key);
				for (String parameter : parameters) {
					str.append("\t").append(parameter).append("\t").append(myCounter.get(parameter));
				}
			}
		}
		str.append("---end-------");

		return str.toString();

	}

	// OUTPUT
	public String toCSV() {

		// Semicolon-separated table of the nonzero parameters in set order. Header, rows and
		// totals share that order so the columns line up, N/A marks a missing value, and a blank
		// line precedes the Total row. Values pass through format_number, so the decimal and
		// grouping separators follow the default locale.
		StringBuilder str = new StringBuilder();
		Set<String> knownparams = getKnownParametersNoZero();

		str.append("Label;");

		List<String> myParams = new ArrayList<>(knownparams);
		str.append(myParams.stream().collect(Collectors.joining(";"))).append("\n");

		List<String> labels = getLabelsAsSortedlist();

		for (String key : labels) {
			List<String> row = new ArrayList<>();
			row.add(key);

			for (String paramcolumn : myParams) {
				if (!containsParameter(key, paramcolumn))
					row.add("N/A");
				else
					row.add(format_number(getValue(key, paramcolumn)));

			}

			str.append(row.stream().collect(Collectors.joining(";"))).append("\n");
		}
		str.append("\n");

		List<String> totals = new ArrayList<>();
		totals.add("Total");
		for (String paramcolumn : myParams) {
			totals.add(format_number(getTotalValueOfParam(paramcolumn)));
		}
		str.append(totals.stream().collect(Collectors.joining(";")));

		return str.toString();
	}

	// OUTPUT
	public String toString(String format, String sortByParam) {
		// Tab-separated counterpart of the format-based HTML table with the same "asInt", "hidden"
		// and default handling. Missing cells read N/A, and the default totals print the raw
		// double rather than two decimals.
		StringBuilder str = new StringBuilder();
		Set<String> knownparams = getKnownParametersNoZero();
		str.append("\n");

		str.append("\tLabel");

		List<String> myParams = new ArrayList<>(knownparams);
		myParams.sort((a, b) -> a.compareTo(b));
		for (String paramcolumn : myParams) {
			str.append("\t").append(paramcolumn);
		}
		str.append("\n");

		List<String> labels;
		if (sortByParam != null)
			labels = getLabelsSortedByValue(sortByParam);
		else
			labels = getLabelsAsSortedlist();

		for (String key : labels) {
			str.append("\n");
			str.append("\t").append(key);
			for (String paramcolumn : myParams) {
				if (!containsParameter(key, paramcolumn)) {
					str.append("\t").append("N/A");
					continue;
				} else {
					switch (format) {
					case "asInt":
						str.append("\t").append((int) getValue(key, paramcolumn));
						break;

					case "hidden":
						if (getValue(key, paramcolumn) > 0)
							str.append("\t*");
						else
							str.append("\t");
						break;
					default:
						str.append("\t").append(format_number(getValue(key, paramcolumn)));
						break;
					}
				}
			}
		}
		str.append("\n");

		// With "hidden", neither the Total caption nor any totals are written.
		if (format.equals("hidden")) {
		} else {
			str.append("Total");
		}
		for (String paramcolumn : myParams) {
			switch (format) {
			case "asInt":
				str.append("\t").append((int) getTotalValueOfParam(paramcolumn));
				break;
			case "hidden":
				break;
			default:
				str.append("\t").append(getTotalValueOfParam(paramcolumn));
				break;
			}
		}
		return str.toString();
	}

	// OUTPUT
	public String toString(String param) {
		// Lists each label with its raw value for param; a label without it prints null because
		// the map lookup is concatenated unchecked.
		StringBuilder str = new StringBuilder();
		str.append("\tkey\tvalue");
		for (String key : getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			String s = "\n" + "\t" + key + "\t" + myCounter.get(param);
			str.append(s);
		}
		return str.toString();
	}

	// OUTPUT
	public String toString_noColumns() {
		// One line per label with the inner map's toString; the label itself is not printed.
		StringBuilder str = new StringBuilder();
		for (Map<String, Double> myCounter : getCounters().keySet().stream().map(key -> counters.get(key))
				.collect(Collectors.toList())) {

			str.append(myCounter.toString()).append("\n");
		}
		return str.toString();

	}

	// OUTPUT
	public String toString_noColumnsNoValues() {
		// One line per label listing only its parameter names.
		StringBuilder str = new StringBuilder();

		getCounters().keySet().stream().forEachOrdered(key -> {
			str.append(this.toStringNoValues(key, this.counters.get(key))).append("\n");

		});
		return str.toString();
	}

	/**
	 * Example: label A with params x and y gives "A -> ( x,  y )", with the names in map order.
	 */
	public String toStringNoValues(String label, Map<String, Double> params) {

		String res = label + " -> ( "
				+ params.entrySet().stream().map(entry -> entry.getKey()).collect(Collectors.joining(",  "));
		return res + " )";

	}

	// OUTPUT
	public void toFile(BufferedWriter flashOutlog) throws Exception {

		// Writes "<!" and the header with no line break, so the first JSON object follows on the
		// same line. Each object holds only one label's parameters, not the label name, and a
		// blank line ends the block. Write errors propagate to the caller.
		flashOutlog.write("<!" + this.getHeader());
		for (String key : getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			flashOutlog.write((new Gson()).toJson(myCounter) + "\n");
		}
		flashOutlog.write("\n");

	}

	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// GETS
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	public Set<String> getKnownParameters() {
		// Union of parameter names over all labels, returned in a new set the caller may modify.
		Set mySet = new HashSet<>();
		getCounters().keySet().forEach(label -> {
			mySet.addAll(this.getParametersOflabel(label).keySet());
		});
		return mySet;
	}

	// GETS
	public Set<String> getKnownParametersNoZero() {
		// Same union, but a parameter counts only if some label holds a nonzero value for it. One
		// that is zero everywhere, for example after increments that cancel out, drops out of
		// every column list built from this.
		Set mySet = new HashSet<>();
		getCounters().keySet().forEach(label -> {
			mySet.addAll(getParametersOflabelNoZero(label).keySet());
		});
		return mySet;
	}

	// GETS
	public Counters1 getLabelParametersAsCounters(String label) {
		// Transposes one label so that each of its parameters becomes a label in a new instance,
		// with the value under parameter "count". Returns null, not an empty instance, when the
		// label is absent.
		Counters1 myParametersCounters = new Counters1();
		if (getCounters().get(label) != null) {
			final Map<String, Double> paramsMap = getCounters().get(label);
			for (String param : paramsMap.keySet()) {
				if (paramsMap.get(param) != null)
					myParametersCounters.updateCounters(param, "count", paramsMap.get(param));
			}
			return myParametersCounters;
		} else {
			return null;
		}

	}

	// GETS
	public void removeCounter(String label) {
		// Removes the label from all three maps together so they stay in step.
		counters.remove(label);
		countersTimesUpdated.remove(label);
		countersLastTimeUpdated.remove(label);
	}

	// GETS
	public void removeIfLabel_contains(String patern) {
		// Removing entries while walking the key view is allowed because ConcurrentHashMap
		// iterators are weakly consistent.
		getCounters().keySet().stream().filter(label -> label.contains(patern)).forEachOrdered(label -> {
			counters.remove(label);
			countersTimesUpdated.remove(label);
			countersLastTimeUpdated.remove(label);

		});

	}

	// GETS
	public void removeIfLabel_startsWith(String patern) {
		getCounters().keySet().stream().filter(label -> label.startsWith(patern)).forEachOrdered(label -> {
			counters.remove(label);
			countersTimesUpdated.remove(label);
			countersLastTimeUpdated.remove(label);

		});

	}

	// GETS
	public void removeIfLabel_isEqualOrLess(String patern) {

		for (String label : getCounters().keySet()) {
			// Uses lexicographic String comparison, not numeric. With pattern "b", labels "a" and
			// "b" go while "ba" stays, and "10" counts as less than "9".
			if (label.compareTo(patern) <= 0) {
				counters.remove(label);
				countersTimesUpdated.remove(label);
				countersLastTimeUpdated.remove(label);

			}
		}

	}

	// GETS
	public void clear() {
		getCounters().clear();
		countersTimesUpdated.clear();
		countersLastTimeUpdated.clear();
	}

	// GETS
	private Map<String, Double> getCounter(String label) {
		return getCounters().get(label);
	}

	// GETS
	public double getValue(String label, String param) {
		// Returns 0 when the label is absent or the parameter is null or missing, so callers
		// cannot tell a missing value from a stored zero; containsParameter makes that
		// distinction.
		Map<String, Double> myCounter = getCounter(label);
		if (myCounter != null && param != null && myCounter.get(param) != null) {
			return myCounter.get(param);
		} else
			return 0d;
	}

	// GETS
	public double getValue(String label) {

		return getValue(label, Counters1.DEFAULT_PARAMETER);
	}

	// GETS
	public long getTimesUpdated(String label, String param) {
		// Returns 0 when the label or parameter was never updated; the stored int widens to long.
		Map<String, Integer> myCounter = getCountersTimesUpdated().get(label);
		if (myCounter != null && myCounter.get(param) != null)
			return myCounter.get(param);
		else
			return 0L;
	}

	// GETS
	public long getTimesUpdated(String label) {

		return getTimesUpdated(label, Counters1.DEFAULT_PARAMETER);
	}

	// GETS
	public String getLastUpdated(String label, String param) {
		// Empty string when there is no record.
		Map<String, String> myCounter = getCountersLastTimeUpdated().get(label);
		if (myCounter != null && myCounter.get(param) != null)
			return myCounter.get(param);
		else
			return "";
	}

	// GETS
	public String getLastUpdated(String label) {

		return getLastUpdated(label, Counters1.DEFAULT_PARAMETER);
	}

	// GETS
	public Counters1 getLabelsPercValues() {
		// Share of each label's total across all parameters in the grand total, stored under
		// DEFAULT_PARAMETER. Example: totals A=30 and B=10 give 0.75 and 0.25. A grand total of 0
		// yields NaN or infinity under double division.
		Counters1 myCounters = new Counters1();

		double total = getTotalValue();

		for (String label : getCounters().keySet()) {
			double total_label = getTotalValueOfLabel(label);
			myCounters.updateCounters(label, total_label / total);
		}
		return myCounters;
	}

	// GETS
	public Counters1 getLabelsPercValues(String param) {
		// Same as above for one parameter; labels lacking it get 0 divided by the column total.
		Counters1 myCounters = new Counters1();

		double total = getTotalValueOfParam(param);

		for (String label : getCounters().keySet()) {
			myCounters.updateCounters(label, getValue(label, param) / total);
		}
		return myCounters;
	}

	// GETS
	public Counters1 getLabelsTotalValues() {
		// Each label's sum over all its parameters, as a single-valued instance.
		Counters1 myCounters = new Counters1();
		for (String label : getCounters().keySet()) {
			double total_label = getTotalValueOfLabel(label);
			myCounters.updateCounters(label, total_label);
		}
		return myCounters;
	}

	// GETS
	public double getTotalValue() {
		double sum = 0;
		for (String label : getCounters().keySet()) {
			sum += getTotalValueOfLabel(label);
		}
		return sum;
	}

	// GETS
	public double getTotalValueOfLabel(String label) {
		// Sums every parameter value of the label, or returns 0 for an unknown label.
		Map<String, Double> params = getCounters().get(label);
		if (params != null) {
			double sum = 0;
			for (String key : params.keySet()) {
				sum += params.get(key);
			}
			return sum;
		} else
			return 0;
	}

	// GETS
	public double getTotalValueOfParam(String param) {
		double sum = 0;
		for (String key : this.getCounters().keySet()) {
			sum += getValue(key, param);
		}
		return sum;
	}

	// GETS
	public double getTotalValueOfParam() {
		return getTotalValueOfParam(Counters1.DEFAULT_PARAMETER);
	}

	// GETS
	public double getMeanIncreasingValue(String label, String param) {
		// Average amount added per update, found by dividing the sum by the number of
		// updateCounters calls. Example: three updates of 5.1 give about 15.3 / 3 = 5.1.
		Map<String, Double> myCounter = getCounter(label);
		if (myCounter != null && myCounter.get(param) != null) {
			if (myCounter.get(param) != null)
				return myCounter.get(param) / getTimesUpdated(label, param);
			else
				return 0D;
		} else
			return 0D;
	}

	// GETS
	public Counters1 getMeanIncreasingValue() {
		// Applies that average to every label and parameter in a new instance, whose own update
		// counts are all 1.
		Counters1 myCounters = new Counters1();
		for (String label : getCounters().keySet()) {
			Set<String> params = this.getParametersOflabel(label).keySet();

			for (String param : params) {
				myCounters.updateCounters(label, param, getMeanIncreasingValue(label, param));
			}
		}
		return myCounters;
	}

	// GETS
	public ArrayList<Double> getValuesOfParameter(String param) {
		// Collects values in map order; labels lacking param are skipped, not zero-filled.
		ArrayList<Double> myValues = new ArrayList<>();
		for (String key : this.getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			if (myCounter != null && myCounter.get(param) != null) {
				myValues.add(myCounter.get(param));
			}
		}
		return myValues;
	}

	// GETS
	public Map<String, Double> getValuesOfParameterAsMap(String param) {
		Map<String, Double> myValues = new HashMap<>();
		for (String key : this.getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			if (myCounter != null && myCounter.get(param) != null) {
				myValues.put(key, myCounter.get(param));
			}
		}
		return myValues;
	}

	// GETS
	public Map<String, Double> getValuesOfDefaultParameterAsMap() {
		Map<String, Double> myValues = new HashMap<>();
		for (String key : this.getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			if (myCounter != null && myCounter.get(Counters1.DEFAULT_PARAMETER) != null) {
				myValues.put(key, myCounter.get(Counters1.DEFAULT_PARAMETER));
			}
		}
		return myValues;
	}

	// GETS
	public Map<String, Double> getParametersOflabel(String label) {
		if (getCounter(label) != null) {
			return getCounters().get(label);
		} else
			return new HashMap<>();
	}

	// GETS
	public Map<String, Double> getParametersOflabelNoZero(String label) {
		if (getCounter(label) != null) {
			return getParamsNoZero(getCounter(label));
		} else
			return new HashMap<>();
	}

	// GETS
	public Map<String, Double> getParamsNoZero(Map<String, Double> params) {
		// Returns a copy without zero entries and leaves the input map unchanged.
		Map<String, Double> params1 = new HashMap<>();
		for (String key : params.keySet()) {
			double val = params.get(key);
			if (val != 0) {
				params1.put(key, val);
			}
		}
		return params1;
	}

	// GETS
	public Double getParameterSum(String param) {
		// Same total as getTotalValueOfParam, returned boxed.
		double sum = 0;
		for (String key : this.getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			if (myCounter != null && myCounter.get(param) != null) {
				sum += myCounter.get(param);
			}
		}
		return sum;
	}

	// GETS
	public Double getVerticalParameterPerc(String label, String param) {
		// Share of one cell in its column. Example: 3 out of a column sum of 12 gives 0.25.
		return getValue(label, param) / getParameterSum(param);
	}

	// GETS
	public Double getParameterAverage(String param) {
		// An instance with no labels gives 0/0, which is NaN.
		return getParameterSum(param) / this.size();
	}

	// GETS
	public int size() {
		// Number of labels, counting labels whose inner map was emptied by removeParameter.
		return getCounters().size();
	}

	// GETS
	public Set<String> getCountersLabels() {
		// The live key view of the sums map; removing through it does not touch the update-count
		// and timestamp maps.
		return counters.keySet();
	}

	// GETS
	public Set<String> keySet() {
		return counters.keySet();
	}

	// GETS
	public List<String> getLabelsAsSortedlist() {
		// A copy sorted in natural String order, so later changes to the counters do not affect
		// it.
		List<String> labels = new ArrayList(getCountersLabels());
		Collections.sort(labels);
		return labels;

	}

	// GETS
	public List<String> getLabelsAsSortedlistDesc() {
		List<String> labels = new ArrayList(getCountersLabels());
		Collections.sort(labels, Collections.reverseOrder());
		return labels;

	}

	// GETS
	public List<String> getLabelsAsList() {
		List<String> labels = new ArrayList(getCountersLabels());

		return labels;

	}

	// GETS
	public String getHeader() {
		return header;
	}

	// GETS
	public void setHeader(String header) {
		this.header = header;
	}

	// GETS
	public Map<String, ConcurrentHashMap<String, Double>> getCounters() {

		// Returns the live map rather than a copy, so writing through it bypasses the count and
		// timestamp bookkeeping.
		return counters;
	}

	// GETS
	public Map<String, ConcurrentHashMap<String, Integer>> getCountersTimesUpdated() {

		return countersTimesUpdated;
	}

	// GETS
	public Map<String, ConcurrentHashMap<String, String>> getCountersLastTimeUpdated() {

		return countersLastTimeUpdated;
	}

	// GETS
	public Map<String, double[]> getModel() {
		// Live model map, empty until updateModel runs.
		return model;
	}

	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ANOMALIES METHODS
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////

	// AUXILIAR
	public void updateModel(String param) {

		// Every label contributes one value, using 0 when it lacks param, so sparse parameters
		// have their mean pulled toward 0.
		List<Double> values = new ArrayList<>();
		for (String key : this.getCounters().keySet()) {
			Map<String, Double> myCounter = getCounters().get(key);
			if (myCounter != null && myCounter.get(param) != null) {
				values.add(myCounter.get(param));
			} else
				values.add(0d);
		}

		// Skips an instance with no labels, which would otherwise divide by zero; such a parameter
		// keeps its previous model entry, if any.
		if (!values.isEmpty()) {

			double MEAN = calculateMEAN(values);
			double SD = calculateSD(values);
			// Bounds lie three standard deviations either side of the mean. Example: values 2, 4
			// and 6 give mean 4 and SD about 1.63, so the bounds are about 8.9 and -0.9.
			double maxThreshold = MEAN + 3 * SD;
			double minThreshold = MEAN - 3 * SD;

			model.put(param, new double[] { MEAN, SD, maxThreshold, minThreshold });
		}

	}

	// AUXILIAR
	public void updateModel() {
		// Rebuilds the model for every parameter present in any label; entries for parameters no
		// longer present are kept.
		Set<String> myKnownParameters = getKnownParameters();
		myKnownParameters.forEach(param -> updateModel(param));
	}

	public Map<String, TrafficVolumnPatern> getTrafficVolumnPaterns() {
		Map<String, TrafficVolumnPatern> patterns = new HashMap<>();
		// The model is refreshed first so every known parameter has an entry before the lookups
		// below.
		updateModel();
		Set<String> params = this.getKnownParameters();

		params.forEach(param -> {
			// The pattern's mean comes from index 0 and its max from index 2, the upper
			// three-sigma bound.
			double mean = this.getModel().get(param)[0];
			double max = this.getModel().get(param)[2];
			TrafficVolumnPatern myTrafficPatern = new TrafficVolumnPatern(param);
			myTrafficPatern.setVolumnPatern_mean(mean);
			myTrafficPatern.setVolumnPatern_max(max);
			patterns.put(param, myTrafficPatern);
		});

		return patterns;
	}

	public Map getOutliers(String param) {

		Map outliers = new HashMap<>();
		// Requires updateModel for param first, because the array lookup throws without an entry.
		// Only labels holding param are tested, so a label without it is never reported.
		double maxThreshold = model.get(param)[2];
		double minThreshold = model.get(param)[3];

		getCounters().keySet().forEach(key -> {
			Map<String, Double> myCounter = getCounters().get(key);
			if (myCounter != null && myCounter.get(param) != null) {
				double val = myCounter.get(param);
				// Both bounds are strict, so a value equal to a bound is not an outlier.
				if (val < minThreshold || val > maxThreshold) {
					outliers.put(key, val);
				}

			}
		});

		return outliers;
	}

	public Map getOutliers() {
		return getOutliers(Counters1.DEFAULT_PARAMETER);
	}

	public boolean isOutlier(String param, double val) {

		double maxThreshold = model.get(param)[2];
		double minThreshold = model.get(param)[3];

		return (val < minThreshold || val > maxThreshold);

	}

	public boolean isOutlierUP(String param, double val) {
		// Unlike isOutlier and isOutlierDOWN, this returns false when param has no model.
		if (model.get(param) != null) {
			double maxThreshold = model.get(param)[2];
			return (val > maxThreshold);
		} else
			return false;

	}

	public boolean isOutlierDOWN(String param, double val) {
		double minThreshold = model.get(param)[3];
		return (val < minThreshold);
	}

	public boolean isOutlier(double val) {
		return isOutlier(Counters1.DEFAULT_PARAMETER, val);
	}

	private double calculateMEAN(List<Double> arr) {

		int n = arr.size();
		double sum = 0;

		for (int i = 0; i < n; i++)
			sum += arr.get(i);
		// The only caller, updateModel, guarantees n > 0; an empty list would give 0/0 here.
		return (sum / n);

	}

	// Population standard deviation of the values
	private double calculateSD(List<Double> arr) {
		// Recomputes the mean itself, then averages the squared deviations over n.
		double SD = 0;
		int n = arr.size();
		// calculate the mean
		double sum = 0;

		for (int i = 0; i < n; i++)
			sum += arr.get(i);

		double mean = sum / n;

		// calculate the SD
		for (int i = 0; i < n; i++)
			SD += Math.pow((arr.get(i) - mean), 2);

		return Math.sqrt(SD / n);

	}

	public static String format_number(double myNumder) {
		// Formats with exactly two decimals and default-locale separators and grouping. Example:
		// 1234.5 prints as 1,234.50 in an English locale and 1.234,50 in a German one. A new
		// formatter is built on each call, so no instance is shared between threads.
		NumberFormat myNumberFormat = NumberFormat.getInstance();
		myNumberFormat.setMinimumFractionDigits(2);
		myNumberFormat.setMaximumFractionDigits(2);
		return myNumberFormat.format(myNumder);
	}

	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// MAIN
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	public static void main(String[] args) {
		// Demo: A's XX1 gets three updates of 5.1, XX2 three of 21 and XX3 two of 30. After
		// getMeanIncreasingValue these print per-update means of about 5.1, 21 and 30.
		Counters1 myCounters = new Counters1();

		myCounters.updateCounters("A", "XX1", 5.1);
		myCounters.updateCounters("A", "XX2", 21);
		myCounters.updateCounters("A", "XX3", 30);

		myCounters.updateCounters("A", "XX1", 5.1);
		myCounters.updateCounters("A", "XX2", 21);
		myCounters.updateCounters("A", "XX3", 30);

		myCounters.updateCounters("A", "XX1", 5.1);
		myCounters.updateCounters("A", "XX2", 21);

		myCounters.updateCounters("B", "XX1", 6);
		myCounters.updateCounters("B", "XX3", 29);

		myCounters.updateCounters("C", "XX1", 7);
		myCounters.updateCounters("C", "XX2", 23);
		myCounters.updateCounters("C", "XX3", 28);

		myCounters.updateCounters("D", "XX2", 23);
		myCounters.updateCounters("D", "XX3", 28);

		System.out.println("----- toString()------------");
		System.out.println(myCounters.toString());

		System.out.println("----- toString(\"hidden\",\"XX1\")------------");

		System.out.println(myCounters.toString("asInt", null));

		System.out.println("----- toStringNoColumns-----------");
		System.out.println(myCounters.toString_noColumns());

		System.out.println("----- toCSV-----------");
		System.out.println(myCounters.toCSV());

		myCounters.displayCounters();

		double value = myCounters.getValue("A", "XX1");
		System.out.println("A-XX1==" + value);

		value = myCounters.getValue("A", "XX2");
		System.out.println("A-XX2==" + value);

		value = myCounters.getValue("A", "XX3");
		System.out.println("A-XX3==" + value);

		myCounters = myCounters.getMeanIncreasingValue();

		System.out.println("A-XX1=====" + myCounters.getValue("A", "XX1"));
		System.out.println("A-XX2=====" + myCounters.getValue("A", "XX2"));
		System.out.println("A-XX3=====" + myCounters.getValue("A", "XX3"));

		System.out.println("getLabelsSortedByValue XX3");
		// On the averaged counters the XX3 means are A 30, B 29, C 28 and D 28, so A and B come
		// first and the order of C and D depends on map order.
		List<String> labels = myCounters.getLabelsSortedByValue("XX3");

		for (String label : labels) {
			System.out.println(label + " " + myCounters.getValue(label, "XX1") + " " + myCounters.getValue(label, "XX2")
					+ " " + myCounters.getValue(label, "XX3"));
		}

	}

}
