/*
 * Callback receiving one log line; DefaultStreamGlobberPrinter prints each to standard output.
 */
package br.com.tortelin.launcher.view;

public interface StreamGlobberPrinter {
    
    void printLog(String log);
    
}
