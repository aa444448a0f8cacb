/*
 * Holds one labeled node of a tree of path counts, with a current count, a previous count, a
 * reduction value, an active flag and a list of child nodes. Equality and hashing both look only
 * at the label, so nodes with equal labels match in hash-based collections whatever their counts.
 * Depth is the number of splitter-separated pieces in the label.
 */
package brilaRen.utils.mapper.paths;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

public class ReducedPathInfo {

    private String myLabel;
    private double thisCount;
    private double previousCount;
    private double reduction;
    /**
     * Starts empty; getChilds hands back this same list, so callers adding to it change this
     * node's children directly.
     */
    private ArrayList<ReducedPathInfo> childs = new ArrayList<ReducedPathInfo>();
    private boolean isActive = true;
    
    public ReducedPathInfo(String myLabel, double thisCount, double previousCount, double reduction) {
        this.myLabel = myLabel;
        this.thisCount = thisCount;
        this.previousCount = previousCount;
        this.reduction = reduction;
        this.isActive = true;
    }

    @Override
    public boolean equals(Object otherReducedPathInfoObj) {

        ReducedPathInfo otherReducedPathInfo = (ReducedPathInfo) otherReducedPathInfoObj;
        // Only labels are compared; counts, reduction, active flag and children play no part.
        return this.getMyLabel().equals(otherReducedPathInfo.getMyLabel());

    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Built from the label alone so that it agrees with equals; Objects.hashCode gives 0 for a
        // null label.
        hash = 47 * hash + Objects.hashCode(this.myLabel);
        return hash;
    }

    public int findDepth(String splitter) {
        // The splitter is plain text, and trailing empty pieces are dropped, so "a;b;"
        // gives 2 and an empty label gives 1.
        return this.myLabel.split(Pattern.quote(splitter)).length;
    }

    public String getMyLabel() {
        return myLabel;
    }

    public void setMyLabel(String myLabel) {
        this.myLabel = myLabel;
    }

    public double getThisCount() {
        return thisCount;
    }

    public void setThisCount(double thisCount) {
        this.thisCount = thisCount;
    }

    public double getPreviousCount() {
        return previousCount;
    }

    public void setPreviousCount(double previousCount) {
        this.previousCount = previousCount;
    }

    public double getReduction() {
        return reduction;
    }

    public void setReduction(double reduction) {
        this.reduction = reduction;
    }

    public ArrayList<ReducedPathInfo> getChilds() {
        return childs;
    }

    /**
     * Replaces the list reference rather than copying its elements.
     */
    public void setChilds(ArrayList<ReducedPathInfo> childs) {
        this.childs = childs;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public static void main(String[] args) {

        ReducedPathInfo myReducedPathInfo = new ReducedPathInfo("fsf;", 5d, 0d, 0.5);
        // Prints 1, since "fsf;" splits into "fsf" plus a trailing empty piece that is dropped.
        System.out.println( myReducedPathInfo.findDepth(";"));
    }
}
