/*
 * Contract for an element with a string id and an entry timestamp string.
 */
package brilaRen.others.containers;

public interface ContainerElement {

    public String getId();

    public void setId(String id);

    public String getEntryTimeStamp();

    public void setEntryTimeStamp(String elementTimeStamp);

}
