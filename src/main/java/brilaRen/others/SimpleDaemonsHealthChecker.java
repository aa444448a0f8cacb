package brilaRen.others;

import java.util.HashMap;
import java.util.Map;

import brilaRen.time.TimeStamp1;
import brilaRen.utils.MailAlert;

/**
 * Periodic daemon that checks each registered daemon's time since its last success against that
 * daemon's limit.
 */
public class SimpleDaemonsHealthChecker extends SimpleDaemon {

    private Map<String, SimpleDaemon> daemons = new HashMap<String, SimpleDaemon>();

    public SimpleDaemonsHealthChecker(Map<String, SimpleDaemon> daemons, int sleep) {
        super(sleep, 1);
        this.daemons = daemons;

    }

    @Override
    public void processData() {
        try {

            for (String daemonName : daemons.keySet()) {

                SimpleDaemon mySimpleDaemon = daemons.get(daemonName);
                TimeStamp1 lastSuccessfulProccessTime;
                TimeStamp1 now = new TimeStamp1();
                double timeDiff = 0;
                double timeDiff1 = 0;
                // A daemon that has never processed keeps timeDiff at 0, so it raises no alert.
                if (mySimpleDaemon.getLastProccessTime() != null) {
                    lastSuccessfulProccessTime = new TimeStamp1(mySimpleDaemon.getLastSuccessfulProccessTime());
                    timeDiff = now.minutesDiff(lastSuccessfulProccessTime);
                }

                double delay = mySimpleDaemon.getMaxSuccessfulProccessDelay();
                // A limit of -1 disables the alert. The message carries this checker's name, not
                // the checked daemon's.
                if ((delay != -1) && (timeDiff > delay)) {
                    System.out.println("Alert from " + getDaemonName() + "Delat > " + delay);
                    new MailAlert().sendmailAlert("Alert from " + getDaemonName(), "Delat > " + delay);
                }

            }

        } catch (Exception e) {

            System.out.println("CCM:daemons chech error " + e.toString());
        }

    }

    public static void main(String[] args) {

    }
}
