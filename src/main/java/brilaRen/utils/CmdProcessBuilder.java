package brilaRen.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CmdProcessBuilder {

    /**
     * Runs the command and returns its standard output, one "\n" after each line. Standard error
     * is not read here.
     */
    public StringBuilder runCommand(List<String> command) throws InterruptedException, IOException {

        
        StringBuilder res = new StringBuilder();
        
        ProcessBuilder builder = new ProcessBuilder(command);
        
        Process process = builder.start();
        
        InputStream is = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        try {

            // If nothing is readable within 20 seconds while the command still runs, the IOException
            // thrown here ends the command below and reaches the caller.
            waitForTimeout(br, 20, process);

            String line;
            // readLine blocks until the process closes its output, so this loop ends only when the
            // process does.
            while ((line = br.readLine()) != null) {
                res.append(line);
                res.append("\n");
            }
        } catch (Exception e) {
            process.destroy();
            throw e;
        } finally {
            br.close();
        }

        System.out.println("not finished");
        return res;
    }

    // Waits up to timeout seconds for the output to become readable
    private void waitForTimeout(BufferedReader input, int timeout, Process process) throws InterruptedException, IOException {
        // Polls once a second. With timeout 20 that is at most 20 sleeps, about 20 s. If the
        // reader is ready at once, it returns without sleeping.
        while (timeout > 0 && !input.ready()) {
            timeout--;
            Thread.sleep(1000);
            // Throws only after the last sleep, and only if there is still nothing to read from a
            // command that still runs; one that ended without output gives an empty result.
            if (timeout == 0 && !input.ready() && process.isAlive()) {
                throw new IOException("Timeout in executing the command ");
            }
        }
    }

    public static void main(String[] args) {
        List<String> command = new ArrayList<>();
        command.add("ping");
        command.add("172.16.167.7");

        try {
            StringBuilder res = new CmdProcessBuilder().runCommand(command);

            System.out.println("Program res=" + res.toString());

        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

}
