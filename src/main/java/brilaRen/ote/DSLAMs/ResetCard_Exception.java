/*
 * Checked exception that carries only a message, passed to Exception's constructor.
 */
package brilaRen.ote.DSLAMs;

public class ResetCard_Exception extends Exception {
	  public ResetCard_Exception(String message) {
	      super(message);
	   }
}
