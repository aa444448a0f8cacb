/*
 * Keeps elements in memory keyed by their own id and stamps each with an entry time when it has
 * none. It persists the whole set as an XStream XML list in the file named at construction. The
 * map is concurrent, so readers and writers may overlap. Entry timestamps are compared as plain
 * strings for pruning, filtering and the first/last lookups. saveContent and loadContent are the
 * only file access, and loadContent replaces the in-memory contents.
 */
package brilaRen.others.containers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import brilaRen.time.TimeStamp1;

public class SimpleContainer<T extends SimpleContainerElement> {

    /**
     * Keyed by getId(). A second element with the same id replaces the first, or is refused when
     * added with putIfAbsent.
     */
    private final Map<String, T> containerElements = new ConcurrentHashMap<String, T>(64, 0.9f, 1);
    String fileName;

    public SimpleContainer(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Stores the element under its own id, replacing any element with that id. It stamps the
     * current time only if the element has no entry time; the stamp is written after the put, on
     * the same object the map now holds.
     */
    public void putElement(T myContainerObject) {
        containerElements.put(myContainerObject.getId(), myContainerObject);
        if (myContainerObject.getEntryTimeStamp() == null) {
            myContainerObject.setEntryTimeStamp(new TimeStamp1().getNowUnformated());
        }

    }

    /**
     * Keeps any existing element with the same id. The argument still gets a current stamp if it
     * had none, even when it was not stored.
     */
    public void putElementIfAbsent(T myContainerObject) {
        containerElements.putIfAbsent(myContainerObject.getId(), myContainerObject);
        if (myContainerObject.getEntryTimeStamp() == null) {
            myContainerObject.setEntryTimeStamp(new TimeStamp1().getNowUnformated());
        }

    }

    /**
     * The keys of the given map are ignored; each value is stored under its own getId().
     */
    public void putElement(Map<String, T> objectsToAppend) {
        objectsToAppend.keySet().forEach((String key) -> {
            putElement(objectsToAppend.get(key));
        });
    }

    public void putElementIfAbsent(Map<String, T> objectsToAppend) {
        objectsToAppend.keySet().forEach((String key) -> {
            putElementIfAbsent(objectsToAppend.get(key));
        });

    }

    /**
     * A live view of the container's keys, not a copy.
     */
    public Set<String> getElementsKeySet() {
        return containerElements.keySet();
    }

    public T getElement(String id) {
        return containerElements.get(id);
    }

    public boolean contains(String id) {

        return getElement(id) != null;

    }

    /**
     * Removes every element whose entry stamp sorts before timeStamp as a string; elements equal
     * to it stay. Every element must carry a stamp, because compareTo is called on it. Removing
     * during this iteration is allowed by ConcurrentHashMap's weakly consistent iteration.
     */
    public void keepAfter(String timeStamp) {

        containerElements.keySet().forEach((key) -> {
            String elementTimeStamp = (containerElements.get(key)).getEntryTimeStamp();
            if (elementTimeStamp.compareTo(timeStamp) < 0) {
                containerElements.remove(key);

            }
        });
    }

    /**
     * Moves a current TimeStamp1 back daysToKeep days and prunes everything stamped before that
     * point. For example, 7 keeps the last seven days.
     */
    public void keepLastDays(int daysToKeep) {

        TimeStamp1 timestamp = new TimeStamp1();
        timestamp.addDays(-daysToKeep);
        keepAfter(timestamp.getNowUnformated());
    }

    public long size() {
        return containerElements.size();
    }

    public void removeElement(String id) {
        if (containerElements.get(id) != null) {
            containerElements.remove(id);
        }
    }

    /**
     * An unknown id yields Gson's JSON for null.
     */
    public String getElementAsJson(String id) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(containerElements.get(id));
    }

    /**
     * Returns the internal map itself, so changes made through it alter the container.
     */
    public Map<String, T> getContainerElements() {
        return containerElements;
    }

    /**
     * Builds a new map of the elements stamped strictly after reportedAfter in string order. The
     * elements themselves are the same objects the container holds.
     */
    public Map<String, T> getContainerElements(String reportedAfter) {

        Map<String, T> myMap = new ConcurrentHashMap<>();

        containerElements.keySet().stream()
                .map((myKey) -> {
                    return containerElements.get(myKey);

                }).filter((el) -> {
                    return el.getEntryTimeStamp().compareTo(reportedAfter) > 0;
                }).forEachOrdered((el) -> {
                    myMap.put(el.getId(), el);
                });

        return myMap;
    }

    /**
     * A new list of the current elements, in no set order.
     */
    public ArrayList<T> getContainerElementsAsList() {
        ArrayList<T> myElements = new ArrayList<>();
        containerElements.keySet().forEach((myKey) -> {
            myElements.add(containerElements.get(myKey));
        });
        return myElements;
    }

    public String getContainerElementsAsJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(containerElements);
    }

    public void clearContent() {
        containerElements.clear();
    }

    /**
     * Writes nothing when the container is empty, so an earlier file is left as it was. Otherwise
     * the file is overwritten with all elements as UTF-8 XML.
     */
    public void saveContent() {
        try {

            System.out.println(fileName + " flushToDisk...");

            if (!getContainerElements().isEmpty()) {

                List<T> elements = new ArrayList<>();

                getContainerElements().keySet().stream().map((myKey) -> {
                    return getContainerElements().get(myKey);
                }).forEachOrdered((element) -> {
                    elements.add(element);
                });

                try ( BufferedWriter flashOutlog = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"))) {
                    XStream xStream = new XStream(new DomDriver());
                    flashOutlog.write(xStream.toXML(elements));
                    flashOutlog.flush();
                }
            }

        } catch (IOException e) {
            System.out.println("flushToDisk error:" + e.toString());
        }
    }

    public final void loadContent() {
        // Clears first, so if the file cannot be opened or read, the container ends up empty.
        this.getContainerElements().clear();
        try ( BufferedReader flashedOutlog = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"))) {

            XStream xStream = new XStream(new DomDriver());
            // Permits the list type, and SimpleContainerElement with its subclasses, for XStream's
            // type checks, matching what saveContent writes.
            xStream.allowTypes(new Class[]{ArrayList.class});
            xStream.allowTypeHierarchy(SimpleContainerElement.class);
            ArrayList<T> elements = (ArrayList<T>) xStream.fromXML(flashedOutlog);
            elements.forEach((element) -> {
                this.getContainerElements().put(element.getId(), element);
            });

        } catch (JsonIOException | JsonSyntaxException | IOException e) {
            System.out.println("ACTOR error:DSL_Ticket loadFromDisk error:" + e.toString());
        }
    }

    /**
     * With no elements, falls back to one month before now. Otherwise returns the greatest stamp
     * in string order.
     */
    public String getLastEntryTimeStamp() {
        if (containerElements.isEmpty()) {
            TimeStamp1 from = new TimeStamp1();
            from.addMonths(-1);
            return from.getNowUnformated();
        } else {
            return containerElements.values().stream()
                    .map((SimpleContainerElement v) -> {
                        return v.getEntryTimeStamp();
                    }).max(Comparator.naturalOrder()).get();
        }
    }

    /**
     * Needs at least one element; on an empty container, get() on the empty Optional throws
     * NoSuchElementException.
     */
    public String getFirstEntryTimeStamp() {
        return containerElements.values().stream()
                .map((SimpleContainerElement v) -> {
                    return v.getEntryTimeStamp();
                }).min(Comparator.naturalOrder()).get();
    }

    /**
     * Filters a snapshot list, so later changes to the container do not affect the result.
     */
    public List<T> getContitionalElements(Predicate<T> myPredicate) {
        return getContainerElementsAsList().stream().filter(myPredicate).collect(Collectors.toList());
    }

    public List<String> getContitionalElements_asStings(Predicate<T> myPredicate) {
        return getContainerElementsAsList().stream().filter(myPredicate).map((T v) -> {
            return v.toString();
        }).collect(Collectors.toList());
    }

    /**
     * Runs the action on the live elements that match, so it can change them in place.
     */
    void makeConditionalAction(Predicate<T> condition, Consumer<T> action) {
        containerElements.values().stream().filter(condition).forEach(action);
    }

    /**
     * The element already has a stamp, so putElement keeps it and the print shows the preset
     * value. The empty file name is never used.
     */
    public static void main(String[] args) {
        SimpleContainer mySimpleContainer = new SimpleContainer("");
        SimpleContainerElement mySimpleContainerElement = new SimpleContainerElement();
        mySimpleContainerElement.setId("id");
        mySimpleContainerElement.setEntryTimeStamp("elementTimeStamp");

        mySimpleContainer.putElement(mySimpleContainerElement);
        mySimpleContainerElement = mySimpleContainer.getElement("id");
        System.out.println("elementTimeStamp=" + mySimpleContainerElement.getEntryTimeStamp());

    }

}
