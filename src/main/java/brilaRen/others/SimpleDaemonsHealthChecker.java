/*
 * A daemon that, on every pass of its loop, checks each registered daemon's time since its last
 * successful processData against that daemon's own delay limit. For each daemon over its limit, it
 * prints an alert and sends one by mail through MailAlert.
 */
package brilaRen.others;

import java.util.HashMap;
import java.util.Map;

import brilaRen.time.TimeStamp1;
import brilaRen.utils.MailAlert;

public class SimpleDaemonsHealthChecker extends SimpleDaemon {

    private Map<String, SimpleDaemon> daemons = new HashMap<String, SimpleDaemon>();

    public SimpleDaemonsHealthChecker(Map<String, SimpleDaemon> daemons, int sleep) {
        // With step 1, every pass of the inherited loop runs a check. The given map itself is
        // stored, so daemons added to it later are checked as well.
        super(sleep, 1);
        this.daemons = daemons;

    }

    @Override
    public void processData() {
        try {

            // An exception from any daemon's check or from sending mail is caught outside this
            // loop. It ends the whole pass, and later daemons go unchecked until the next cycle.
            for (String daemonName : daemons.keySet()) {

                SimpleDaemon mySimpleDaemon = daemons.get(daemonName);
                TimeStamp1 lastSuccessfulProccessTime;
                TimeStamp1 now = new TimeStamp1();
                double timeDiff = 0;
                // A daemon that has never processed keeps timeDiff at 0, so it raises no alert; one
                // that ran but never succeeded counts as delayed.
                if (mySimpleDaemon.getLastSuccessfulProccessTime() != null) {
                    lastSuccessfulProccessTime = new TimeStamp1(mySimpleDaemon.getLastSuccessfulProccessTime());
                    timeDiff = now.minutesDiff(lastSuccessfulProccessTime);
                } else if (mySimpleDaemon.getLastProccessTime() != null) {
                    timeDiff = Double.POSITIVE_INFINITY;
                }

                double delay = mySimpleDaemon.getMaxSuccessfulProccessDelay();
                // A limit of -1 disables the alert.
                if ((delay != -1) && (timeDiff > delay)) {
                    System.out.println("Alert from " + daemonName + "Delat > " + delay);
                    new MailAlert().sendmailAlert("Alert from " + daemonName, "Delat > " + delay);
                }

            }

        } catch (Exception e) {

            System.out.println("CCM:daemons chech error " + e.toString());
        }

    }

    public static void main(String[] args) {

    }
}
