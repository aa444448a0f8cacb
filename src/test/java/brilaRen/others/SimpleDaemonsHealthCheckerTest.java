/*
 * Starts a mail server where MailAlert's settings point and builds three daemons: one that only
 * fails, one whose last success is old, and one that never ran. A SimpleDaemonsHealthChecker then
 * runs over them. The mail subjects received must name exactly the two delayed daemons.
 */
package brilaRen.others;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import brilaRen.time.TimeStamp1;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.jupiter.api.Test;

/** S3: the checker mails an alert (through MailAlert's settings) for each delayed daemon. */
class SimpleDaemonsHealthCheckerTest {

    @Test
    void alertsNameEachDelayedDaemon() throws Exception {
        // Port 25 on the local host, where the mail settings send alerts.
        GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
        mail.start();
        try {
            mail.setUser("alerts@localhost", "alerts", "alerts");
            // Throws on every run, so it gets a last process time but never a success.
            SimpleDaemon feeder = new SimpleDaemon(50) { // runs, never succeeds
                @Override public void processData() throws Exception { throw new Exception("feed down"); }
            };
            feeder.startRunning();
            // Waits until it has run at least once, so it does not count as never run.
            for (int i = 0; i < 100 && feeder.getLastProccessTime() == null; i++) Thread.sleep(20);
            feeder.setRunning(false);
            SimpleDaemon loader = new SimpleDaemon(60_000); // last success two hours ago, limit 3 minutes
            TimeStamp1 old = new TimeStamp1();
            old.addMinutes(-120);
            // Back-dates the last success by 120 minutes without ever starting this daemon.
            loader.setLastSuccessfulProccessTime(old.getNowUnformated());
            SimpleDaemon idle = new SimpleDaemon(60_000); // never ran: no alert
            Map<String, SimpleDaemon> daemons = new TreeMap<>(Map.of("feeder", feeder, "loader", loader, "idle", idle));

            SimpleDaemonsHealthChecker checker = new SimpleDaemonsHealthChecker(daemons, 60_000);
            checker.setDaemonName("checker");
            checker.startRunning();
            // each alert goes to smtp.recipients and the default CC
            for (int i = 0; i < 200 && mail.getReceivedMessages().length < 4; i++) Thread.sleep(50);
            checker.setRunning(false);
            // Distinct subjects collapse the copies sent to each recipient, so each delayed daemon
            // appears once.
            String[] subjects = Arrays.stream(mail.getReceivedMessages())
                .map(m -> { try { return m.getSubject(); } catch (Exception e) { return e.toString(); } })
                .distinct().sorted().toArray(String[]::new);
            assertArrayEquals(new String[]{"Alert from feeder", "Alert from loader"}, subjects);
        } finally {
            mail.stop();
        }
    }
}
