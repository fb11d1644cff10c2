/*
 * Implements StreamGlobberPrinter by writing each log line to standard output.
 */
package br.com.tortelin.launcher.view;

public class DefaultStreamGlobberPrinter implements StreamGlobberPrinter {

    @Override
    public void printLog(String log) {
        System.out.println(log);
    }

}
