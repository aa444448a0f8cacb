/*
 * Checked exception that carries only a message, passed to Exception's constructor.
 */
package brilaRen.ote.DSLAMs;

public class EquipmentUpTimeOfflineException extends Exception {
	  public EquipmentUpTimeOfflineException(String message) {
	      super(message);
	   }
}
