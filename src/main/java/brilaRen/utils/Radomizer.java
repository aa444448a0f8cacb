/*
 * Holds a caller's Vector; randomise shuffles that same Vector twice with Collections.shuffle and
 * returns it.
 */
package brilaRen.utils;

import java.util.Collections;
import java.util.Vector;

/**
 * Shuffles the given vector in place.
 */
public class Radomizer {

	Vector myVector;
    
	public Radomizer(Vector myVector) {
    	this.myVector=myVector;
    }
    
    public Vector randomise(){
        Collections.shuffle(myVector);
    	Collections.shuffle(myVector);
    	return myVector;
     }

}
