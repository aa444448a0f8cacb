/*
 * Runs a periodic background loop on its own thread. startRunning starts a thread on run, which
 * calls the startProccess hook once. It then calls processData once every step sleeps of sleep
 * milliseconds until setRunning(false) is called, and finally calls endProccess. Subclasses
 * override these three hooks. The loop records the last run and the last successful run as
 * unformatted TimeStamp1 strings and derives a delayed flag from them. Other threads read this
 * state through getMetrics, getStatus and the getters, and steer the loop through setRunning and
 * setPaused.
 */
package brilaRen.others;

import java.util.HashMap;
import java.util.Map;

import brilaRen.time.TimeStamp1;

public class SimpleDaemon implements Runnable {

    private boolean debug = false;
    /**
     * Volatile, like running, so a change made from another thread is seen by the loop on its next
     * check.
     */
    private volatile boolean paused = false;

    private volatile boolean running = true;
    private boolean stopped = false;
    private boolean delayed = false;

    private final int sleep;
    private final int step;
    /**
     * Counts loop passes since the last processData call. It keeps growing while the daemon is
     * paused, so processing resumes on the first unpaused pass.
     */
    int stepCycles = 0;
    private long excecutionCycles = 0;
    private String lastProccessTime = null;
    private String lastSuccessfulProccessTime = null;

    private String daemonName = "MyDaemon";
    private String state = STATE_READY;

    public static String STATE_READY = "READY";
    public static String STATE_RUNNING = "RUNNING";
    public static String STATE_STOPPED = "STOPPED";
    public static String STATE_PAUSED = "PAUSED";

    /**
     * Minutes allowed since the last successful processData before the daemon counts as delayed;
     * -1 turns the check off.
     */
    private double maxSuccessfulProccessDelay;

    public SimpleDaemon(int sleep) {
        this.sleep = sleep;
        this.step = 1;
        // Defaults to three processing periods. For example, sleep 60000 ms with step 1 gives 1.0
        // minute per period and a limit of 3.0 minutes.
        this.maxSuccessfulProccessDelay = (3 * this.getProccessPeriodInMinutes());
    }

    public SimpleDaemon(int sleep, int step) {
        this.sleep = sleep;
        // step is how many sleeps pass between processData calls; with step 1, as in the other
        // constructor, processing happens on every pass.
        this.step = step;
        this.maxSuccessfulProccessDelay = (3 * this.getProccessPeriodInMinutes());
    }

    @Override
    public void run() {
        try {
            System.out.println(this.daemonName + ": startProccess @ " + (new TimeStamp1()).getNowFormated());
            startProccess();
        } catch (Exception ex) {
            System.out.println(this.daemonName + ":SimpleDaemon startProccess() error:" + ex.toString());
            ex.printStackTrace(System.out);
        }
        System.out.println(this.daemonName + ":Start process  @ " + (new TimeStamp1()).getNowFormated());
        // Reached even when startProccess threw, because that exception is only logged above.
        setStopped(false);
        while (isRunning()) {
            setState(isPaused() ? STATE_PAUSED : STATE_RUNNING);
            stepCycles++;
            // Processing runs on the very first pass, while excecutionCycles is still 0. After
            // that it runs once stepCycles reaches step, and never while paused. With step 3 the
            // passes go run, skip, skip, run, so processData fires every third sleep.
            if (((stepCycles
                    >= step) || this.excecutionCycles == 0) && !isPaused()) {
                TimeStamp1 startProccessTimestamp = new TimeStamp1();

                try {
                    processData();
                    // Only reached when processData returns normally. A run that throws updates
                    // lastProccessTime but not the successful time.
                    this.setLastSuccessfulProccessTime((new TimeStamp1()).getNowUnformated());
                } catch (Exception ex) {
                    System.out.println(this.daemonName + ":processData error:" + ex.toString());
                    ex.printStackTrace(System.out);
                }
                // Reset and counted whether or not processData threw.
                stepCycles = 0;
                excecutionCycles++;
                 
                TimeStamp1 stopProccessTimestamp = new TimeStamp1();
                double diff = stopProccessTimestamp.minutesDiff(startProccessTimestamp);
                if (isDebug()) {
                    System.out.println(this.daemonName + ":processData finished (in " + diff + " mins) @ " + (new TimeStamp1()).getNowFormated());
                }
                this.lastProccessTime = (new TimeStamp1()).getNowUnformated();
            }
           
            try {
                // The daemon is delayed when a success was recorded, the limit is not -1, and more
                // minutes than the limit have passed since that success. Any exception from
                // parsing or comparing the stored time is swallowed and leaves the previous flag
                // in place.
                this.setDelayed(this.lastSuccessfulProccessTime != null && this.maxSuccessfulProccessDelay != -1 && this.maxSuccessfulProccessDelay < (new TimeStamp1()).minutesDiff(new TimeStamp1(this.lastSuccessfulProccessTime)));
            } catch (Exception e) {
            }

            // Re-checked after processing, so a stop requested during processData skips the sleep.
            if (!isRunning()) {
                break;
            } else {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException ex) {
                    // An interrupt only cuts this sleep short and is logged. It does not end the
                    // loop, which stops only when running turns false.
                    System.out.println(this.daemonName + ":sleep error:" + ex.toString());
                }
            }

        }
        try {

            System.out.println(this.daemonName + ": entering END PROCCESS @ " + (new TimeStamp1()).getNowFormated());
            endProccess();
        } catch (Exception ex) {
            System.out.println(this.daemonName + ":SimpleDaemon endProccess() error:" + ex.toString());
            ex.printStackTrace(System.out);
        }
        // stopped turns true only after endProccess returns or fails. This is what lets getStatus
        // tell stopping (1) from stopped (2).
        setStopped(true);
        setState(STATE_STOPPED);
        System.out.println(this.daemonName + ": PROCCESS STOPPED @ " + (new TimeStamp1()).getNowFormated());

    }

    /**
     * Runs once on the daemon thread before the first processData. An exception here is logged and
     * does not prevent the loop from starting.
     */
    public void startProccess() throws Exception {
    }

    /**
     * Runs once on the daemon thread after the loop exits. Its exception is logged, and the daemon
     * is still marked stopped.
     */
    public void endProccess() throws Exception {
    }

    /**
     * Each call starts another thread on this same instance, and all such threads share its
     * fields.
     */
    public void startRunning() throws Exception {
        Thread myThread = new Thread(this);
        myThread.start();
    }

    /**
     * Returns a single entry keyed by the daemon name. The value is a status line with times,
     * state, cycles and delay settings. It is replaced by a FAILED message when the daemon is
     * delayed or when formatting a stored time throws.
     */
    public Map getMetrics() {
        Map<String, Object> m = new HashMap<String, Object>();
        try {
            String lastSuccessfulProccessTime = this.lastSuccessfulProccessTime == null ? "never" : (new TimeStamp1(this.lastSuccessfulProccessTime)).getNowFormated();
            String lastProccessTime = this.lastProccessTime == null ? "never" : (new TimeStamp1(this.lastProccessTime)).getNowFormated();

            m.put(getDaemonName(),
                    " LastProccessTime:" + lastProccessTime + " LastSuccessfulProccessTime: " + lastSuccessfulProccessTime + " State: " + getState() + " ExcecutionCycles: " + getExcecutionCycles() + " MaxSuccessfulProccessDelay: " + getMaxSuccessfulProccessDelay() + " isDelayed: " + isDelayed());
            if (isDelayed()) {
                m.put(getDaemonName(), "FAILED: daemon is delayed");
            }
        } catch (Exception e) {
            m.put(getDaemonName(), "FAILED " + e.toString());

        }
        return m;
    }

    /**
     * Maps the two flags to 0 while running, 1 after setRunning(false) but before the loop has
     * finished endProccess, and 2 once run has set stopped.
     */
    public int getStatus() {
        int status = -1; //unknown state

        if (this.isRunning()) {
            status = 0;
        } else if (!this.isRunning() && !this.isStopped()) {
            status = 1;//stopping
        } else if (this.isStopped()) {
            status = 2;
        }
        return status;
    }

    public double getMaxSuccessfulProccessDelay() {
        return maxSuccessfulProccessDelay;
    }

    public void setMaxSuccessfulProccessDelay(double maxSuccessfulProccessDelay) {
        this.maxSuccessfulProccessDelay = maxSuccessfulProccessDelay;
    }

    /**
     * Called by run once per processing period. Returning normally marks the run successful;
     * throwing is logged and counts only as an attempt.
     */
    public void processData() throws Exception {
    }

    /**
     * Gets the running attribute of the SimpleDaemon object
     *
     * @return boolean value
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Sets the running attribute of the SimpleDaemon object
     *
     * @param running The new running value
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Sets the stopped attribute of the SimpleDaemon object
     *
     * @param b The new stopped value
     */
    public void setStopped(boolean b) {
        this.stopped = b;
    }

    /**
     * Gets the stopped attribute of the SimpleDaemon object
     *
     * @return boolean value
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Gets the excecutionCycles attribute of the SimpleDaemon object
     *
     * @return long value
     */
    public long getExcecutionCycles() {
        return excecutionCycles;
    }

    /**
     * Gets the daemonName attribute of the SimpleDaemon object
     *
     * @return The daemonName value
     */
    public String getDaemonName() {
        return daemonName;
    }

    /**
     * Sets the daemonName attribute of the SimpleDaemon object
     *
     * @param daemonName The new daemonName value
     */
    public void setDaemonName(String daemonName) {
        this.daemonName = daemonName;
    }

    /**
     * Gets the state attribute of the SimpleDaemon object
     *
     * @return The state value
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the state attribute of the SimpleDaemon object
     *
     * @param state The new state value
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Gets the paused attribute of the SimpleDaemon object
     *
     * @return boolean value
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Sets the paused attribute of the SimpleDaemon object
     *
     * @param paused The new paused value
     */
    public void setPaused(boolean paused) {
        // Ignored once running is false, so a stopping daemon cannot be paused or resumed. run
        // also rewrites state from the paused flag on each pass.
        if (isRunning()) {
            this.paused = paused;
            if (paused) {
                setState(STATE_PAUSED);
            } else {
                setState(STATE_RUNNING);
            }
        }
    }

    /**
     * Gets the lastProccessTime attribute of the SimpleDaemon object
     *
     * @return The lastProccessTime value
     */
    public String getLastProccessTime() {
        return lastProccessTime;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Minutes between processData calls: sleep converted from milliseconds to minutes, times step.
     * For example, sleep 30000 and step 4 give 0.5 * 4 = 2.0.
     */
    public final double getProccessPeriodInMinutes() {
        return (1.0 * this.sleep / (1000 * 60)) * step;
    }

    public String getLastSuccessfulProccessTime() {
        return lastSuccessfulProccessTime;
    }

    public void setLastSuccessfulProccessTime(String lastSuccessfulProccessTime) {
        this.lastSuccessfulProccessTime = lastSuccessfulProccessTime;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

}
