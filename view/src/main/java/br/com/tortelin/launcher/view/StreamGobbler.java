/*
 * Thread that drains an input stream line by line until end of stream, handing each line to a
 * printer. When prefix is non-null it is joined to the line with a space, for example prefix
 * "Error>" and line "x" give "Error> x". A read failure ends the loop and is logged at SEVERE.
 */
package br.com.tortelin.launcher.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamGobbler extends Thread {

    private InputStream is;
    private String prefix;
    private StreamGlobberPrinter printer = new DefaultStreamGlobberPrinter();

    public StreamGobbler(InputStream is, String prefix) {
        this.is = is;
        this.prefix = prefix;
    }

    @Override
    public void run() {
        try {
            // The reader decodes with the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            // readLine returns null only at end of stream, so the thread runs until the producer
            // closes it.
            while ((line = br.readLine()) != null) {
                printer.printLog(prefix != null ? prefix + " " + line : line);
            }
        } catch (IOException ex) {
            Logger.getLogger(StreamGobbler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
