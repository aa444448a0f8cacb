/*
 * Base container element holding a public id and an entry timestamp string, ordered by those two
 * values in reverse.
 */
package brilaRen.others.containers;

import brilaRen.time.TimeStamp1;

public class SimpleContainerElement implements Comparable<SimpleContainerElement> {

    /**
     * Leaves id and stamp null; SimpleContainer.putElement fills in the stamp.
     */
    public SimpleContainerElement() {
    }

    public SimpleContainerElement(String id) {
        this.id = id;
        setEntryTimeStamp((new TimeStamp1()).getNowUnformated());
    }
    public String id;
    private String entryTimeStamp;

    @Override
    public int compareTo(SimpleContainerElement otherElement) {
        // Compares the other element's stamp+id with this one's, reversing natural string order.
        // With this as "A1" and other as "B2", "B2".compareTo("A1") is positive, so sorting puts
        // higher stamps first.
        return (otherElement.getEntryTimeStamp() + otherElement.getId()).compareTo(this.getEntryTimeStamp() + this.getId());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryTimeStamp() {
        return entryTimeStamp;
    }

    public void setEntryTimeStamp(String elementTimeStamp) {
        this.entryTimeStamp = elementTimeStamp;
    }
}
