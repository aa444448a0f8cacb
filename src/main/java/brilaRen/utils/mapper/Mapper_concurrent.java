/*
 * Keeps a thread-safe map from string labels to MappingObj values, where a value may itself be
 * another Mapper_concurrent, so maps nest into trees. Entries enter through update, which stores a
 * new object or merges into the one already under that key. The other methods read, trim, compare
 * or render that same shared map, and header is carried into the XML and database output. First,
 * last and first-N follow the ConcurrentHashMap iteration order, which comes from hash layout
 * rather than insertion order.
 */
package brilaRen.utils.mapper;

import java.io.BufferedWriter;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import brilaRen.databases.DatabaseLogger;
import brilaRen.fileIO.FileLogger;

public class Mapper_concurrent implements MappingObj, Serializable {

    public String header = "";
    /**
     * Holds every entry. A null label makes compute throw NullPointerException, and a null object
     * under a new key leaves that key absent, since compute stores nothing when the function
     * returns null.
     */
    public final Map<String, MappingObj> mapperElementsList = new ConcurrentHashMap<String, MappingObj>();
    public static int sortByKey = 0;
    public static int sortByCount = 1;

    /**
     * Copies the current keys into a new list, so later changes to the map do not alter it; the
     * order is the map's iteration order.
     */
    public ArrayList getKeysAsArrayList() {
        ArrayList myIndex = new ArrayList<String>();
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        while (itr.hasNext()) {
            myIndex.add(itr.next());
        }
        return myIndex;
    }

    public void display() {
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        // disp the elements
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            System.out.println(myLabel + " " + mapperElementsList.get(myLabel));
        }
        System.out.println("mappersList.size= " + mapperElementsList.size());
    }

    public void display(FileLogger myLog) {
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        // disp the elements
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            myLog.writeln(myLabel + " " + mapperElementsList.get(myLabel));
        }
    }

    /**
     * Returns an iterator over the live key set, whose remove deletes that entry from the map;
     * removeFirstElement and removeLastElement rely on this.
     */
    public Iterator getKeysIterator() {
        Set mySet = mapperElementsList.keySet();
        return mySet.iterator();
    }

    @Override
    public String toString() {
        // Builds label<->value pairs joined by &, e.g. keys A and B give "A<->x&B<->y". The
        // trailing & is cut, and an empty map gives an empty string.
        String str = "";
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            str += myLabel;
            str += "<->";
            str += mapperElementsList.get(myLabel).toString();
            str += "&";
        }
        if (str.endsWith("&")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    @Override
    public String toHTMLString() {
        String str;
        str = "<table width='100%' style='text-align:left; font-size:20px;' border='0'  cellpadding='2'  >";
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            // Each entry becomes a table row with the label on the left and the value's own HTML
            // on the right, so a nested mapper renders as a nested table.
            str += "<tr><td align='left'>" + myLabel + "</td>";
            str += "<td align='right'>" + mapperElementsList.get(myLabel).toHTMLString() + "</td>";
        }
        str += "</table>";
        return str;
    }

    @Override
    public String toXMLString() {
        // Header and labels are appended as given, and each value contributes its own toXMLString,
        // so a nested mapper adds a full inner Mapper element.
        StringBuilder str = new StringBuilder();
        str.append("<Mapper>");
        str.append("<header>");
        str.append(header);
        str.append("</header>");

        str.append("<MapperElements>");

        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            str.append("<MapperElementKey>");
            str.append(myLabel);
            str.append("</MapperElementKey>");
            str.append("<MapperElementValue>");
            str.append(mapperElementsList.get(myLabel).toXMLString());
            str.append("</MapperElementValue>");
        }
        str.append("</MapperElements>");
        str.append("</Mapper>");
        return str.toString();
    }

    @Override
    public Object getObjValue() {
        // Returns the live map itself, so a caller that changes it changes this mapper.
        return mapperElementsList;
    }

    public void toFile(BufferedWriter flashOutlog) throws Exception {
        flashOutlog.write(toXMLString());
    }

    /**
     * Writes one insert per entry as (header, label, value text), those three as statement
     * parameters; tableName goes in as given. The first exception is printed and ends the
     * remaining inserts.
     */
    public void toDatabase(DatabaseLogger myDatabaseLogger, String tableName) {
        try {
            Set mySet = mapperElementsList.keySet();
            Iterator itr = mySet.iterator();
            while (itr.hasNext()) {
                String myLabel = (String) itr.next();
                myDatabaseLogger.writeln("insert into " + tableName + " values (?,?,?)", header, myLabel, mapperElementsList.get(myLabel).toString());
            }

        } catch (Exception e) {
            System.out.println("error trying insert new data: " + e.toString());
        }

    }

    @Override
    public void update(String DN, MappingObj otherObj) {
        // A new key stores otherObj itself. An existing key hands the merge to the stored object,
        // so how values combine depends on its type; a stored mapper merges otherObj's entries.
        // compute makes the look-up and the merge one atomic step per key.
        mapperElementsList.compute(DN, (key, existingObj) -> {
            if (existingObj == null) {
                return otherObj; //add it to the map under this key
            }
            if (existingObj instanceof Mapper_concurrent && otherObj instanceof Mapper_concurrent) {
                ((Mapper_concurrent) existingObj).update((Mapper_concurrent) otherObj);
            } else {
                existingObj.update(DN, otherObj); //update the existing object
            }
            return existingObj;
        });
    }

    /**
     * Merges every entry of otherMapper through update(String, MappingObj). A new key holds the
     * very object that otherMapper holds, so later merges into that key show in both mappers.
     */
    public void update(Mapper_concurrent otherMapper) {
        Iterator itr = otherMapper.getKeysIterator();
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            MappingObj otherObj = otherMapper.getObj(myLabel);
            update(myLabel, otherObj);
        }
    }

    /**
     * Copies up to elementsToKeep entries in iteration order; zero or a negative count gives an
     * empty mapper, and a count above size gives all entries. Values are shared, not copied.
     */
    public Mapper_concurrent getThefirst_N(int elementsToKeep) {
        Mapper_concurrent myNewMapper = new Mapper_concurrent();
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        int pos = 0;
        while (itr.hasNext() && pos < elementsToKeep) {
            String myLabel = (String) itr.next();
            myNewMapper.update(myLabel, this.getObj(myLabel));
            pos++;
        }
        return myNewMapper;
    }

    /**
     * Returns the entries of otherMapper whose keys this mapper lacks, e.g. this {A,B} and other
     * {B,C} give {C}, holding other's object for C.
     */
    public Mapper_concurrent getVanishedElements(Mapper_concurrent otherMapper) {
        Mapper_concurrent myVanishedElementsMapper = new Mapper_concurrent();
        Iterator itr = otherMapper.getKeysIterator();
        // keep the elements of the other mapper that this mapper does not have
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            if (this.getObj(myLabel) == null) {
                myVanishedElementsMapper.update(myLabel, otherMapper.getObj(myLabel));
            }
        }
        return myVanishedElementsMapper;
    }

    public void removeElement(String header) {
        mapperElementsList.remove(header);
        mapperElementsList.keySet().remove(header);
    }

    /**
     * Removes whichever key the iterator yields first; an empty map is left unchanged.
     */
    public void removeFirstElement() {
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        if (itr.hasNext()) {
            itr.next();
            itr.remove();
        }
    }

    public void removeLastElement() {
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        // Returning early matters: calling remove on an iterator that never yielded an element
        // throws IllegalStateException.
        if (!itr.hasNext()) {
            return;
        }
        while (itr.hasNext()) {
            itr.next();
        }
        itr.remove();
    }

    public MappingObj getlastElement() {
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();

        String header = null;
        while (itr.hasNext()) {
            header = (String) itr.next();
        }
        // header stays null only when the map is empty, since the map holds no null keys.
        if (header != null) {
            return (mapperElementsList.get(header));
        } else {
            return null;
        }
    }

    public MappingObj getFirstElement() {
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        if (itr.hasNext()) {
            String header = (String) itr.next();

            if (header != null) {
                return (mapperElementsList.get(header));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads distinct label values from tablename, which is put into the SQL text as given. The
     * logger is closed after the rows are read; any exception is printed, and the labels gathered
     * so far are returned.
     */
    public ArrayList<String> getALLDistinctLabels(DatabaseLogger myDatabaseLogger, String tablename) {
        ArrayList<String> labels = new ArrayList<String>();
        try {
            String mySQL = "SELECT distinct label from " + tablename + ";";
            try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
                while (res.next()) {
                    String label = res.getString("label");
                    labels.add(label);
                }
            }
            myDatabaseLogger.close();
        } catch (Exception e) {
            System.out.println("DSLMON:error in getALLDistinctDNs: " + e.toString());
        }
        return labels;
    }

    public void clear() {
        mapperElementsList.clear();
        mapperElementsList.keySet().clear();
    }

    private Map getMapperList() {
        return mapperElementsList;
    }

    public MappingObj getObj(String key) {
        return mapperElementsList.get(key); //check if we know details for this key
    }

    public Collection<MappingObj> getObjs() {
        return mapperElementsList.values();
    }

    public int size() {
        return mapperElementsList.size();

    }

    /**
     * @return the header
     */
    public String getHeader() {
        return header;
    }

    /**
     * @param header the header to set
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Demonstrates the calls: A, B and C are updated one, two and three times, and each
     * removeFirstElement drops one key. After the third removal the map is empty, toString prints
     * an empty line and the last print shows null.
     */
    public static void main(String[] args) {
        try {
            Mapper_concurrent myMapper = new Mapper_concurrent();
            myMapper.update("A", new Counter(1L));
            myMapper.update("B", new Counter(1L));
            myMapper.update("C", new Counter(1L));
            myMapper.update("B", new Counter(1L));
            myMapper.update("C", new Counter(1L));
            myMapper.update("C", new Counter(1L));
            System.out.println(myMapper.toString());
            System.out.println("first=" + myMapper.getFirstElement());
            System.out.println("last=" + myMapper.getlastElement());
            myMapper.removeFirstElement();
            System.out.println(myMapper.toString());
            System.out.println("first=" + myMapper.getFirstElement());
            System.out.println("last=" + myMapper.getlastElement());
            myMapper.removeFirstElement();
            System.out.println(myMapper.toString());
            System.out.println("first=" + myMapper.getFirstElement());
            System.out.println("last=" + myMapper.getlastElement());
            myMapper.removeFirstElement();
            System.out.println(myMapper.toString());
            System.out.println("last=" + myMapper.getlastElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
