/*
 * Daemon variant that runs processData once instead of on a sleep cycle, then stays alive until
 * another thread stops it. The constructor sets the state to not stopped and STATE_RUNNING. run
 * calls startProccess, then processData, then polls isRunning every ten seconds. When the wait
 * ends it calls endProccess and marks itself stopped.
 */
package brilaRen.others;

import brilaRen.time.TimeStamp1;

public class OneTimeDaemon extends SimpleDaemon {


    
    public OneTimeDaemon(){
        super(0); //sleep time is irellevant
        setStopped(false);
        setState(SimpleDaemon.STATE_RUNNING);
        
    }
      /**
         * Overrides the default behaviour of the SimpleDaemon, in order to
         * process the data in a single execution (not waiting for sleepTime)
         * and then wait until the daemon is no longer running.
         */

        @Override
        public void run() {
            // Setup failures are printed, and processing still goes ahead.
            try {
                System.out.println(this.getDaemonName()
                        + ": startProccess @ "
                        + (new TimeStamp1()).getNowFormated());
                // setup prior to processing
                this.startProccess();
            } catch (Exception ex) {
                System.out.println(this.getDaemonName()
                        + ":SimpleDaemon finalize() error:" + ex.toString());
            }

            // begin processing
            System.out.println(this.getDaemonName()
                    + ":Start process  @ "
                    + (new TimeStamp1()).getNowFormated());
            // Taken before processData, so the minutes reported below include the time spent
            // waiting to be stopped.
            TimeStamp1 startProccessTimestamp = new TimeStamp1();
            try {
                this.processData();
                // Recorded only when processData returns without throwing.
                this.setLastSuccessfulProccessTime(new TimeStamp1().getNowUnformated());
            } catch (Exception ex) {
                System.out.println(this.getDaemonName()
                        + ":processData error:" + ex.toString());
                ex.printStackTrace(System.out);
            }
            // Keeps the thread alive after the single pass; an interrupt is printed and the loop
            // goes on while isRunning holds.
            while (this.isRunning()) {
                try {
                    // wait until the daemon is stopped
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException ex) {
                    System.out.println(this.getDaemonName()
                            + ":sleep error:" + ex.toString());
                }
                // end while loop
            }
            TimeStamp1 stopProccessTimestamp = new TimeStamp1();
            double diff = stopProccessTimestamp.minutesDiff(startProccessTimestamp);
            if (this.isDebug()) {
                System.out.println(this.getDaemonName()
                        + ":processData finished (in " + diff + " mins) @ "
                        + (new TimeStamp1()).getNowFormated());
            }
            try {
                System.out.println(this.getDaemonName() + ": entering END PROCCESS @ " + (new TimeStamp1()).getNowFormated());
                // cleanup
                this.endProccess();
            } catch (Exception ex) {
                System.out.println(this.getDaemonName()
                        + ":SimpleDaemon finalize() error:" + ex.toString());
            }
                // Reached even when endProccess throws, because that exception is caught above.
                this.setStopped(true);
                this.setState(SimpleDaemon.STATE_STOPPED);
            System.out.println(this.getDaemonName() + ": PROCCESS STOPPED @ " + (new TimeStamp1()).getNowFormated());
        }
            
    public static void main(String args[]){
        
    }
    
}
