/*
 * Runs SimpleDaemon subclasses on their own threads and watches them from the test thread. The
 * checks cover the metrics before any run, RUNNING state and success timestamps, the delay flag
 * once only failures follow, and pausing, resuming and stopping. They also cover OneTimeDaemon
 * running once and OnTimeDaemon running once per day at its time.
 */
package brilaRen.others;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class SimpleDaemonTest {

    /**
     * Polls up to 200 times at 20 ms (about four seconds), then asserts once more so that a
     * timeout fails the test.
     */
    static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Succeeds on its first run only. */
    static class Daemon extends SimpleDaemon {
        /**
         * Atomic because processData increments it on the daemon thread while the test thread
         * reads it.
         */
        final AtomicInteger runs = new AtomicInteger();
        boolean ended;

        Daemon() {
            super(20);
        }

        @Override
        public void processData() throws Exception {
            // Only the first run succeeds, so the last success time stops moving and the delay
            // check below is reached.
            if (runs.incrementAndGet() > 1) {
                throw new Exception("down");
            }
        }

        @Override
        public void endProccess() {
            ended = true;
        }
    }

    @Test
    void runsPeriodicallyPausesDetectsDelayAndStops() throws Exception {
        Daemon d = new Daemon();
        d.setDaemonName("d1");
        // never ran: the metrics say so, and asking twice changes nothing
        assertTrue(d.getMetrics().get("d1").toString().startsWith(" LastProccessTime:never LastSuccessfulProccessTime: never State: READY"));
        assertFalse(d.getMetrics().get("d1").toString().contains("FAILED"));
        assertNull(d.getLastSuccessfulProccessTime());

        d.setMaxSuccessfulProccessDelay(0.01); // 0.6 s
        d.startRunning();
        waitUntil(() -> d.runs.get() >= 3);
        assertEquals(SimpleDaemon.STATE_RUNNING, d.getState());
        // Status is 0 while running; after stopping it is 2.
        assertEquals(0, d.getStatus());
        String success = d.getLastSuccessfulProccessTime();
        // Timestamps use the compact date, T, time and milliseconds form.
        assertTrue(success.matches("\\d{8}T\\d{6}\\.\\d{3}"), success);
        assertFalse(d.getMetrics().get("d1").toString().contains("FAILED"));
        d.getMetrics();
        // Calling getMetrics does not change the last success time.
        assertEquals(success, d.getLastSuccessfulProccessTime());
        assertTrue(d.getLastProccessTime().matches("\\d{8}T\\d{6}\\.\\d{3}"));

        // only failures since: delayed once the last success is older than the limit
        waitUntil(d::isDelayed);
        // Once the last success is older than the limit, the metric becomes the failure text
        // instead of the usual summary.
        assertEquals("FAILED: daemon is delayed", d.getMetrics().get("d1"));

        d.setPaused(true);
        // The first sleep lets a run already under way finish; the count must then stay the same
        // over the second sleep.
        Thread.sleep(100);
        int runs = d.runs.get();
        Thread.sleep(100);
        assertEquals(runs, d.runs.get());
        assertEquals(SimpleDaemon.STATE_PAUSED, d.getState());
        d.setPaused(false);
        waitUntil(() -> d.runs.get() > runs);

        d.setRunning(false);
        waitUntil(d::isStopped);
        // Stopping calls endProccess before the daemon reports itself stopped.
        assertTrue(d.ended);
        assertEquals(2, d.getStatus());
        assertEquals(SimpleDaemon.STATE_STOPPED, d.getState());
    }

    @Test
    void oneTimeAndOnTimeDaemonsRunOnce() throws Exception {
        AtomicInteger once = new AtomicInteger();
        OneTimeDaemon oneTime = new OneTimeDaemon() {
            @Override
            public void processData() {
                once.incrementAndGet();
            }
        };
        oneTime.startRunning();
        waitUntil(() -> oneTime.getLastSuccessfulProccessTime() != null);
        Thread.sleep(100);
        assertEquals(1, once.get());
        // After its single run the daemon stays RUNNING until it is stopped.
        assertEquals(SimpleDaemon.STATE_RUNNING, oneTime.getState());
        oneTime.setRunning(false);

        AtomicInteger daily = new AtomicInteger();
        // The run time is given as hours, minutes and seconds. This one has already passed today,
        // so the first run happens at once.
        OnTimeDaemon onTime = new OnTimeDaemon("000000") {
            @Override
            public void processDataOnTime() {
                daily.incrementAndGet();
            }
        };
        onTime.startRunning();
        waitUntil(() -> daily.get() == 1);
        // A direct call after today's run does nothing.
        onTime.processData(); // the next run is tomorrow
        assertEquals(1, daily.get());
        onTime.setRunning(false);

        OnTimeDaemon notYet = new OnTimeDaemon("235959") {
            @Override
            public void processDataOnTime() {
                daily.incrementAndGet();
            }
        };
        // This time is not yet reached today, so the call runs nothing.
        notYet.processData();
        assertEquals(1, daily.get());
    }
}
