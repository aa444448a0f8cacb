/*
 * Holds a named traffic volume pattern with a mean and a maximum value. Identity rests on the name
 * alone, because equals and hashCode ignore mean and max. Two patterns with the same name
 * therefore collide as set members or map keys whatever their figures. toString writes name, mean
 * and max separated by semicolons.
 */
package brilaRen.utils;

import java.util.Objects;

public class TrafficVolumnPatern {

    private String myVolumnPatern_name;
    private double myVolumnPatern_mean;
    private double myVolumnPatern_max;

    public TrafficVolumnPatern(String myVolumnPatern_name) {
        this.myVolumnPatern_name = myVolumnPatern_name;
    }

    @Override
    public boolean equals(Object otherObjPatern) {
        // The argument is cast to TrafficVolumnPatern before the names are compared, and this
        // object's name must not be null.
        TrafficVolumnPatern otherPatern = (TrafficVolumnPatern) otherObjPatern;
        return myVolumnPatern_name.equals(otherPatern.getVolumnPatern_name());
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 97 * hash + Objects.hashCode(this.myVolumnPatern_name);
        return hash;
    }

    @Override
    public String toString() {
        return myVolumnPatern_name + ";" + myVolumnPatern_mean + ";" + myVolumnPatern_max;
    }

    /**
     * @return the myVolumnPatern_name
     */
    public String getVolumnPatern_name() {
        return myVolumnPatern_name;
    }

    /**
     * @param myVolumnPatern_name the myVolumnPatern_name to set
     */
    public void setVolumnPatern_name(String myVolumnPatern_name) {
        // Renaming changes the hash code, so an instance already held in a hash-based set or map
        // has to be removed before it is renamed and added back afterwards.
        this.myVolumnPatern_name = myVolumnPatern_name;
    }

    /**
     * @return the myVolumnPatern_mean
     */
    public double getVolumnPatern_mean() {
        return myVolumnPatern_mean;
    }

    /**
     * @param myVolumnPatern_mean the myVolumnPatern_mean to set
     */
    public void setVolumnPatern_mean(double myVolumnPatern_mean) {
        this.myVolumnPatern_mean = myVolumnPatern_mean;
    }

    /**
     * @return the myVolumnPatern_max
     */
    public double getVolumnPatern_max() {
        return myVolumnPatern_max;
    }

    /**
     * @param myVolumnPatern_max the myVolumnPatern_max to set
     */
    public void setVolumnPatern_max(double myVolumnPatern_max) {
        this.myVolumnPatern_max = myVolumnPatern_max;
    }
}
