/*
 * Counts occurrences per string label on top of Mapper, storing a Counter for each label in
 * mapperElementsList and keeping a running totalCount beside it. Each update path either inserts a
 * new Counter or merges into the existing one, then adds the same amount to the total that
 * getCountPerc and getCountAverage divide by. The comparison helpers build new Counters_1D objects
 * from the labels of an older snapshot. save_to_database writes each label and its count as a row
 * inside one transaction.
 */
package brilaRen.utils.mapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import brilaRen.databases.DatabaseLogger;
import brilaRen.fileIO.FileParser2;

public class Counters_1D extends Mapper {

  /**
   * Sum of all counts added through the update methods; update_maxInput and update_minInput
   * replace counters without touching it, so after those calls it can differ from the sum of the
   * stored counts.
   */
  private int totalCount = 0;

  public Counters_1D() {
  }

  public Counters_1D(ArrayList<String> labels) {
    for (String label : labels) {
      update(label);
    }
  }

  /**
   * subtract the value of the giver counter from this one. The vanished labels
   * are marked with 0 value
   *
   * @param otherCounters The counters to be subtracted.
   */
  public void subtractValues(Counters_1D otherCounters) {
    // Each label of otherCounters is merged in with its count negated through the overriding
    // update, so both that count and totalCount drop; a at 5 minus a at 2 leaves a at 3.
    Iterator itr = otherCounters.getKeysIterator();
    while (itr.hasNext()) {
      String myLabel = (String) itr.next();
      Counter myCount = (Counter) otherCounters.getObj(myLabel);
      update(myLabel, myCount.getOposite());
    }
  }

  /**
   * Get the labels that has rdctFactor times less than another set of counters
   *
   * @param previousCounters The old set of counters.
   * @param perc The reduction factor (0.3 = lose 70%).
   * @return The labels that has vanished.
   */
  public Counters_1D getReducedFrom(Counters_1D previousCounters, double perc) {
    Counters_1D vanished = new Counters_1D();
    Iterator itr = previousCounters.getKeysIterator();
    while (itr.hasNext()) {
      String myLabel = (String) itr.next();
      long previousCount = previousCounters.getCount(myLabel);
      long thisCount = getCount(myLabel);
      // A previous count of 10 and a current count of 2 give 0.2, below a perc of 0.3, so the
      // label is reported with count 1; a previous count of 0 yields NaN or infinity, and neither
      // passes the test.
      double rdct = 1.0 * thisCount / previousCount;
      if (rdct < perc) {
        vanished.update(myLabel);
      }
    }
    return vanished;
  }

  /**
   * Get the labels that has disappeared from another set of counters
   *
   * @param previousCounters The old set of counters.
   * @return The labels that has vanished.
   */
  public Counters_1D getVanishedFrom(Counters_1D previousCounters, double perc) {
    Counters_1D vanished = new Counters_1D();
    Iterator itr = previousCounters.getKeysIterator();
    while (itr.hasNext()) {
      String myLabel = (String) itr.next();
      long thisCount = getCount(myLabel);
      // A label counts as vanished when it is absent here or stored with count 0; perc plays no
      // part.
      if (thisCount == 0) {
        vanished.update(myLabel);
      }
    }
    return vanished;
  }

  public void update(ArrayList<String> labels) {
    for (String label : labels) {
      update(label);
    }
  }

  public void update(String DN) {
    MappingObj existingObj = mapperElementsList.get(DN);
    if (existingObj == null) { /* Is a new label */
      mapperElementsList.put(DN, new Counter(1));
    } else {
      existingObj.update(DN, new Counter(1));
    }
    setTotalCount(getTotalCount() + 1);
  }

  /**
   * Merges a Counter under DN, as Mapper does, and adds its count to the total.
   */
  @Override
  public void update(String DN, MappingObj otherObj) {
    super.update(DN, otherObj);
    // The sum is narrowed to int, so a total past Integer.MAX_VALUE wraps around.
    setTotalCount((int) (getTotalCount() + ((Counter) otherObj).count));
  }

  public void update(String DN, long value) {
    MappingObj existingObj = mapperElementsList.get(DN);
    if (existingObj == null) { /* Is a new label */
      mapperElementsList.put(DN, new Counter(value));
    } else {
      existingObj.update(DN, new Counter(value));
    }
    setTotalCount((int) (getTotalCount() + value));
  }

  public void update_maxInput(String DN, long value) {
    long myCount = getCount(DN);
    // A missing label reads as 0, so it is stored only for a positive value; the replacement
    // Counter starts with timesUpdated 0.
    if (value > myCount) {
      mapperElementsList.put(DN, new Counter(value));
    }
  }

  public void update_minInput(String DN, long value) {
    long myCount = getCount(DN);
    // The containsKey test lets the first value for a label in even when it is 0 or positive,
    // since a missing label reads as 0 and would otherwise never be undercut.
    if (value < myCount || !mapperElementsList.containsKey(DN)) {
      mapperElementsList.put(DN, new Counter(value));
    }
  }

  public void removeCounter(String DN) {
    // Subtracting before removal keeps the total in step; a missing label subtracts 0.
    setTotalCount((int) (getTotalCount() - getCount(DN)));
    mapperElementsList.remove(DN);
  }

  @Override
  public void clear() {
    mapperElementsList.clear();
    mapperElementsList.keySet().clear();
    setTotalCount(0);
  }

  public long getCount(String label) {
    MappingObj myCount = mapperElementsList.get(label);
    if (myCount != null) {
      return ((Counter) myCount).count;
    } else {
      return 0;
    }
  }

  public long getTimesUpdated(String label) {
    MappingObj myCount = mapperElementsList.get(label);
    if (myCount != null) {
      return ((Counter) myCount).timesUpdated;
    } else {
      return 0;
    }
  }

  public long getCountOfPatern(String patern) {
    long total = 0;
    Iterator itr = getKeysIterator();
    while (itr.hasNext()) {
      String myLabel = (String) itr.next();
      Counter myCount = (Counter) getObj(myLabel);
      if (myLabel.contains(patern)) {
        total += myCount.count;
      }
    }
    return total;
  }

  public ArrayList<Long> getCounts() {
    ArrayList<Long> counts = new ArrayList<Long>();
    for (MappingObj myCount : mapperElementsList.values()) {
      counts.add(((Counter) myCount).count);
    }
    return counts;
  }

  public double getCountPerc(String label) {
    if (getTotalCount() > 0) {
      // A label with 5 out of a total of 20 gives 0.25; without a positive total the result is 0.
      return 1.0 * getCount(label) / getTotalCount();
    }
    return 0;
  }

  public double getCountAverage() {
    if (mapperElementsList.size() > 0) {
      // Mean count per stored label, or 0 when no label is stored.
      return 1.0 * getTotalCount() / mapperElementsList.size();
    }
    return 0;
  }

  public int getTotalCount() {
    return totalCount;
  }

  @Override
  public Counters_1D getThefirst_N(int elementsToKeep) {
    Counters_1D myNewMapper = new Counters_1D();
    Set mySet = mapperElementsList.keySet();
    Iterator itr = mySet.iterator();
    // Labels come in the key-set iteration order of mapperElementsList, and the new mapper's total
    // builds up through update; a limit of 0 or less gives an empty result.
    for (int pos = 0; itr.hasNext(); pos++) {
      if (pos >= elementsToKeep) {
        break;
      }
      String myLabel = (String) itr.next();
      myNewMapper.update(myLabel, getObj(myLabel));
    }
    return myNewMapper;
  }

  public static void main(String[] args) {
    try {
      // Parses one compressed file through LineGroupper and prints every aggregated label with its
      // count twice; any exception ends the run with no output.
      LineGroupper myFileGroupper = new LineGroupper();
      FileParser2 myDSLFileParser = new FileParser2(myFileGroupper);
      myDSLFileParser.setRemoveFiles(false);
      myDSLFileParser.setRememberFilenames(false);
      myDSLFileParser.parse_file("C:\\my files\\data\\access7\\MonitorDSL\\data\\temp\\out201612191510.gz");
      Counters_1D myCounters = myFileGroupper.getAggregationResults();
      Iterator myIterator = myCounters.getKeysIterator();
      String myLabel;
      long myCount;
      while (myIterator.hasNext()) {
        myLabel = (String) myIterator.next();
        myCount = myCounters.getCount(myLabel);
        System.out.println(myLabel + " " + myCount);
      }
      System.out.println("\n\n\n\n\n\nSORTED LIST:");
      myIterator = myCounters.getKeysIterator();
      while (myIterator.hasNext()) {
        myLabel = (String) myIterator.next();
        myCount = myCounters.getCount(myLabel);
        System.out.println(myLabel + " " + myCount);
      }
    } catch (Exception e) {
    }
  }

  /**
   * @param totalCount the totalCount to set
   */
  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public void save_to_database(String driver, String connStr, String tableName, String type) throws Exception {
    DatabaseLogger myDatabaseLogger = new DatabaseLogger(driver, connStr);
    myDatabaseLogger.connect();
    // Autocommit is switched off so that all the rows go in as one transaction, closed by the
    // COMMIT below.
    myDatabaseLogger.writeln("SET autocommit=0;");
    Iterator myIterator = getKeysIterator();
    String myLabel;
    long myValue;
    String mySQL;
    while (myIterator.hasNext()) {
      myLabel = (String) myIterator.next();
      myValue = getCount(myLabel);
      // The table name is joined into the SQL text, while header, label, type and value are passed
      // as parameters.
      mySQL = "insert into " + tableName + "(header,label,type,value) values (?,?,?,?)";
      try {
        myDatabaseLogger.writeln(mySQL, header, myLabel, type, myValue);
      } catch (Exception e) {
        // A failed insert is printed and the loop moves on to the next label, so one bad row does
        // not stop the rest.
        System.out.println("Counters_2D_decimal:error trying insert new data: " + e.toString() + "\n  Query=" + mySQL);
      }
    }
    myDatabaseLogger.writeln("COMMIT;");
    myDatabaseLogger.close();
  }
}
