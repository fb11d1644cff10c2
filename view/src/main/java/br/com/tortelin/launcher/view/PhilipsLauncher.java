/*
 * Entry point: parses the arguments and, unless only help was requested, prepares the folder,
 * downloads the client jar and runs it to completion before exiting with status 0.
 */
package br.com.tortelin.launcher.view;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class PhilipsLauncher {
    
   public static void setLookAndFeel(){
        //Set UI Manager
        try {
            // Any failure is ignored, leaving the current look and feel in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }
   }
     
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        try {
            ComandosSistema cs = new ComandosSistema(args);
            if (!cs.isUseHelp()) {
                Launcher l = new Launcher();
                l.setParametrosSistema(cs);
                
                l.prepareDirs();
                l.downloadFiles();
                l.lauchApp();
                // Checked only after the child has exited; "sleep" as the first argument is also
                // forwarded to the application by the parser.
                if (args.length > 0 && args[0].equals("sleep")) {
                    System.out.println("sleeep");
                    Thread.sleep(5000);
                }
                
            }
            //Finaliza o processo do Launcher
            System.exit(0);
        } catch (Exception e) {
            setLookAndFeel();
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Erro ao processar a execu\u00e7\u00e3o do aplicativo: " + e.getMessage(), "Philips Launcher", JOptionPane.ERROR_MESSAGE);
        }
    }
}
