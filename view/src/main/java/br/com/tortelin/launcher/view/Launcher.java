/*
 * Runs the launch in three steps for one parsed argument set: choose and create a base folder,
 * download the client jar into it, then start that jar in a separate JVM and wait for it. The
 * steps share parametrosSistema, which must be set first, and dirBaseTasy, which prepareDirs sets
 * and both later steps read, so they must run in that order.
 */
package br.com.tortelin.launcher.view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Launcher {
    
    public static final String NAME_CLIENT_APP_JAR = "TasyCliente.jar";
    private ComandosSistema parametrosSistema;
    private File dirBaseTasy;

    public ComandosSistema getParametrosSistema() {
        return parametrosSistema;
    }

    public void setParametrosSistema(ComandosSistema parametrosSistema) {
        this.parametrosSistema = parametrosSistema;
    }
    
    /**
     * Blocks until the child exits and both output threads finish; an interrupt is logged and the
     * method returns without waiting further.
     */
    void lauchApp() throws IOException {
        List<String> commands = prepareCommand();
        System.out.println(commands);
        ProcessBuilder pb = new ProcessBuilder(commands);
        pb.directory(dirBaseTasy);
        Process tasy = pb.start();
        Thread output = new StreamGobbler(tasy.getInputStream(), null);
        Thread error = new StreamGobbler(tasy.getErrorStream(), "Error>");
        try {
            output.start();
            error.start();
            tasy.waitFor();
            
            output.join();
            error.join();
        } catch (InterruptedException ex) {
            Logger.getLogger(Launcher.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    void prepareDirs() {
        if( parametrosSistema.isUseTempFolder() ){
            // With -useTempFolder, .tasy goes under the system temp directory instead of the
            // user's home.
            dirBaseTasy = new File(System.getProperty("java.io.tmpdir"), ".tasy");
        }else{
            dirBaseTasy = new File(System.getProperty("user.home"), ".tasy");
        }
        if (!dirBaseTasy.exists() || !dirBaseTasy.isDirectory()) {
            dirBaseTasy.mkdirs();
        }
    }
    
    void downloadFiles() {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            System.out.println("IP " + getServidor());
            URL url = new URL(String.format("%s/WhebRepositorio/TasyCliente.jar",getServidor()));
            File destFile = new File(dirBaseTasy, NAME_CLIENT_APP_JAR);
            is = url.openStream();
            // Overwrites any jar already in the base folder.
            fos = new FileOutputStream(destFile);
            byte[] buff = new byte[4048];
            int bReaded = -1;
            // Copies until read returns -1; a zero-byte read writes nothing and loops.
            while((bReaded=is.read(buff))>=0){
                fos.write(buff, 0,bReaded);
            }
        } catch (IOException ex) {
                // A failed download is shown and logged but not rethrown, so the launch step still
                // runs afterwards.
                PhilipsLauncher.setLookAndFeel();
                JOptionPane.showMessageDialog(null, "Erro ao baixar o aplicativo: " + ex.getMessage(), "Philips Launcher", JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(Launcher.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the other.
            try {
                if (fos!=null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Launcher.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                if (is!=null) {
                    is.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Launcher.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private String getServidor() {
        StringBuilder sb = new StringBuilder();
        sb.append(parametrosSistema.getProtocolo()).append(parametrosSistema.getIpServidor());
        if (parametrosSistema.getPortaServidor() != null) {
            sb.append(":").append(parametrosSistema.getPortaServidor());
        }
        System.out.println("IP " + sb.toString());
        return sb.toString();
    }

    private List<String> prepareCommand() {
        List<String> command = new LinkedList<String>();
        // Debug mode uses java, which keeps a console, instead of javaw.
        if( parametrosSistema.isModoDebug() ){
            command.add("java");
        }else{
            command.add("javaw");
        }
        command.addAll(parametrosSistema.getJVMArgs());
        command.add("-jar");
        command.add(new File(dirBaseTasy, NAME_CLIENT_APP_JAR).getAbsolutePath());
        command.addAll(parametrosSistema.getTasyArgs());
        return command;
    }
}
