/*
 * Named network element with a type, whose equality and hash code depend only on the name, so
 * elements that share a name but differ in type are equal.
 */
package brilaRen.ote.alarms;

import java.util.Objects;

public class NetworkElement {

    private String elementName;
    private String networkElementType;

    /**
     * Casts without a type check, and a null elementName on this side throws NullPointerException.
     */
    public boolean equals(Object otherObj) {
        NetworkElement otherNetworkElement = (NetworkElement) otherObj;

        return (this.elementName.equals(otherNetworkElement.elementName));
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + Objects.hashCode(this.elementName);
        return hash;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getNetworkElementType() {
        return networkElementType;
    }

    public void setNetworkElementType(String networkElementType) {
        this.networkElementType = networkElementType;
    }
}
