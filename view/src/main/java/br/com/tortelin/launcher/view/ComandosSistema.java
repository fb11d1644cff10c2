/*
 * Parses the launcher's command-line arguments once, in the constructor, into flags, a server host
 * and port, a JVM option list and a list of arguments to forward to the client application.
 * Launcher reads these through the getters to build the download URL and the child process command
 * line, so every value is final once the constructor returns.
 */
package br.com.tortelin.launcher.view;

import java.util.ArrayList;
import java.util.List;

public class ComandosSistema {

    /**
     * Option names are compared case-insensitively, except VM_XMX, which is matched by a
     * case-sensitive prefix test on an argument already starting with +VM.
     */
    public static final String USE_TEMP_FOLDER = "-useTempFolder";
    public static final String VM_XMX = "+VM-Xmx";
    public static final String DEBUG = "-debug";
    public static final String IP = "-ip";
    public static final String USES_SSL = "-usesSSL";
    /**
     * Levels named in the help text; the parser only records that -debug was present and never
     * reads a level.
     */
    public static final int DEBUG_LEVEL_OFF = 0;
    public static final int DEBUG_LEVEL_EXCECAO = 1;
    public static final int DEBUG_LEVEL_WARNING = 2;
    public static final int DEBUG_LEVEL_CONFIG = 3;
    public static final int DEBUG_LEVEL_DEBUG = 4;
    
    private String ipServidor;
    private String portaServidor;
    private String protocolo = "http://";
    private List<String> jvmArgs = new ArrayList<String>();
    /**
     * Arguments placed after the jar path: -ip with its value, -debug, -usesSSL, -useTempFolder
     * and anything unrecognised.
     */
    private List<String> tasyArgs = new ArrayList<String>();
    private boolean modoDebug = false;
    private boolean useTempFolder = false;
    private boolean useHelp = false;
    private boolean usesSSL = false;

    public ComandosSistema(String[] args) {

        tratarParametros(args);
    }

    private void tratarParametros(String[] args) {
        
        if (args!=null && args.length > 0) {
            // Each branch resets this to null, so the next iteration reads args[i] afresh.
            String command = null;
            // Cleared when any +VM-Xmx option is seen, so a user heap size replaces the default
            // one.
            boolean addXMX = true;
            for (int i = 0; i < args.length; i++) {
                if (command == null) {
                    command = args[i];
                }
                
                // Help is flagged but parsing goes on; isUseHelp ignores the flag if any argument
                // was forwarded to the application.
                if ("-h".equalsIgnoreCase(command) || "-help".equalsIgnoreCase(command)) {
                    System.out.println("TasyCliente.jar - Help");
                    System.out.println("");

                    System.out.println("Comandos:");
                    System.out.println("");

                    System.out.println("   +VM[JVM arguments]");
                    System.out.println("");

                    System.out.print("   -ip xxx.xxx.xxx.xxx[:porta]");
                    System.out.println(" - IP utilizado para conectar no servidor de reposit\u00f3rio dos arquivos. Pode-se passar uma porta.");
                    System.out.println("");

                    System.out.print("   -base BASE1 [BASE2 | BASE3| ...]");
                    System.out.println(" - Informar uma base para que o usu\u00e1rio possa escolher em qual deseja entrar. Caso seja passada somente uma o usu\u00e1rio n\u00e3o poder\u00e1 escolher entre bases. Para passar mais de uma, basta informar outra linha com a base.");
                    System.out.println("");

                    System.out.print("   -debug 0|1|2|3|4");
                    System.out.println(" - Informar que o sistema deve estar em modo debug e o n\u00edvel de debug.");

                    command = null;
                    useHelp = true;
                }else if (IP.equalsIgnoreCase(command)) {
                    tasyArgs.add(command);
                    try {
                        // Takes the next argument as host[:port]; if -ip is last the index runs
                        // past the end, the error text is printed and the loop ends.
                        i++;
                        String temp = args[i];
                        setIpServidor(temp);
                        tasyArgs.add(temp);
                        command = null;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        comandoMalInformado();
                    }
                    
                } else if (DEBUG.equalsIgnoreCase(command)) {
                    // No level is consumed here; a following number such as 3 reaches the final
                    // branch and is forwarded as a plain argument.
                    modoDebug = true;
                    tasyArgs.add(command);
                    
                    command = null;
                } else if (USES_SSL.equalsIgnoreCase(command)) {
                    usesSSL = true;
                    tasyArgs.add(command);
                    
                    command = null;
                } else if (USE_TEMP_FOLDER.equalsIgnoreCase(command)) {
                    useTempFolder= true;
                    tasyArgs.add(command);
                    
                    command = null;
                } else if (command.startsWith("+VM")) {
                    if(command.startsWith(VM_XMX)){
                        addXMX = false;
                    }
                    // Example: +VM-Xmx512m adds -Xmx512m to the JVM list and suppresses the
                    // default -Xmx1024m.
                    jvmArgs.add(command.substring("+VM".length()));
                    command = null;
                } else {
                    // Unrecognised arguments, including -base and its values, pass to the
                    // application unchanged.
                    tasyArgs.add(command);
                    command = null;
                }
            }
            // Applied only when at least one argument was given; with none the JVM list stays
            // empty.
            if(addXMX){
                jvmArgs.add("-Xmx1024m");
            }
        }
        
        if(usesSSL|| "8443".equals(portaServidor)){
            protocolo="https://";
        }
    }

    public String getIpServidor() {
        // An empty host is reported as null, like a missing one.
        return ((ipServidor != null) && !"".equals(ipServidor)) ? ipServidor : null;
    }

    private void setIpServidor(String ipServidor) {
        if(ipServidor.indexOf(":") > 0){
            this.ipServidor = ipServidor.substring(0, ipServidor.indexOf(":"));
            setPortaServidor(ipServidor.substring(ipServidor.indexOf(":") + 1));
        }else{
            this.ipServidor = ipServidor;
        }
    }
    
    public String getProtocolo() {
        return protocolo;
    }

    public String getPortaServidor() {
        return ((portaServidor != null) && !"".equals(portaServidor)) ? portaServidor : null;
    }

    private void setPortaServidor(String portaServidor) {
        this.portaServidor = portaServidor;
    }

    public boolean isModoDebug() {
        return modoDebug;
    }

    public boolean isUseTempFolder() {
        return useTempFolder;
    }
    
    public List<String> getJVMArgs() {
        return jvmArgs;
    }

    public List<String> getTasyArgs() {
        return tasyArgs;
    }

    public boolean isUseHelp() {
        // True only when -h or -help was given and nothing was forwarded, so mixing help with real
        // options still launches.
        return useHelp && (tasyArgs.isEmpty());
    }

    private void comandoMalInformado() {
        System.out.println("> Comando mal informado!");
        System.out.println("> Digite -h ou -help para verificar a lista de par\u00e2metros v\u00e1lidos!");
    }

}
