/*
 * Checked exception with no fields of its own; it only passes its message to Exception.
 */
package brilaRen.utils;

public class EmptyJsonString_Exception extends Exception{
	public EmptyJsonString_Exception(String string){
		super(string);
	}
}
