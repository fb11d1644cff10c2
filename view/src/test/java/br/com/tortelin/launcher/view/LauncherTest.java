/*
 * Tests the argument rules of ComandosSistema and runs the Launcher end to end against a local
 * HTTP server. A jar holding the Cliente class is served at the path the launcher downloads from,
 * java.io.tmpdir is pointed at a temporary folder, and prepareDirs, downloadFiles and lauchApp run
 * in that order while System.out is captured. A second download with the server stopped must leave
 * the jar already fetched unchanged.
 */
package br.com.tortelin.launcher.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class LauncherTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    /** O aplicativo cliente que o teste serve e o launcher inicia. */
    public static class Cliente {
        public static void main(String[] args) {
            // Prints both the received arguments and the working directory, so the test can check
            // what the launcher passed on and where it started the process.
            System.out.println("args " + Arrays.toString(args) + " dir " + new File("").getAbsolutePath());
            System.err.println("falha simulada");
        }
    }

    /**
     * Captures only System.out, and the finally block restores the original stream even when the
     * Runnable throws.
     */
    private static String saida(Runnable r) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setOut(original);
        }
        return out.toString();
    }

    @Test
    public void regrasDosArgumentos() {
        // "servidor:8443" is split into host and port, port 8443 gives https, "+VM-Xms64m" loses
        // its "+VM" prefix and goes to the JVM arguments with "-Xmx1024m" added, and the other
        // arguments go to the client unchanged.
        ComandosSistema cs = new ComandosSistema(new String[]{"-ip", "servidor:8443", "+VM-Xms64m", "-base", "B1"});
        assertEquals("servidor", cs.getIpServidor());
        assertEquals("8443", cs.getPortaServidor());
        assertEquals("https://", cs.getProtocolo());
        assertEquals(Arrays.asList("-Xms64m", "-Xmx1024m"), cs.getJVMArgs());
        assertEquals(Arrays.asList("-ip", "servidor:8443", "-base", "B1"), cs.getTasyArgs());

        // With an -Xmx given, no default is added, and port 8080 gives http.
        cs = new ComandosSistema(new String[]{"-ip", "servidor:8080", "+VM-Xmx256m"});
        assertEquals("http://", cs.getProtocolo());
        assertEquals(Arrays.asList("-Xmx256m"), cs.getJVMArgs());
        // -usesSSL selects https even though no port is given.
        assertEquals("https://", new ComandosSistema(new String[]{"-ip", "servidor", "-usesSSL"}).getProtocolo());

        assertTrue(new ComandosSistema(new String[]{"-h"}).isUseHelp());
        assertFalse(new ComandosSistema(new String[]{"-help", "-debug"}).isUseHelp());

        // "-ip" with no value leaves the server null and prints the error message on standard
        // output.
        assertTrue(saida(() -> assertNull(new ComandosSistema(new String[]{"-ip"}).getIpServidor()))
                .contains("Comando mal informado"));
    }

    @Test
    public void baixaEIniciaOClienteRepassandoASaida() throws Exception {
        // Builds a runnable jar whose manifest names Cliente as Main-Class and whose only entry is
        // Cliente's compiled class, read from the test classpath.
        File jar = pasta.newFile("cliente.jar");
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Cliente.class.getName());
        String classe = Cliente.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream jos = new JarOutputStream(Files.newOutputStream(jar.toPath()), mf);
                InputStream is = getClass().getClassLoader().getResourceAsStream(classe)) {
            jos.putNextEntry(new JarEntry(classe));
            is.transferTo(jos);
        }
        byte[] bytes = Files.readAllBytes(jar.toPath());
        // Port 0 lets the system pick a free port, which is read back from getAddress for the -ip
        // argument.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/WhebRepositorio/TasyCliente.jar", ex -> {
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        String tmp = System.getProperty("java.io.tmpdir");
        // Redirecting tmpdir makes -useTempFolder place the .tasy folder inside the temporary
        // folder, where the test can inspect it.
        System.setProperty("java.io.tmpdir", pasta.getRoot().getPath());
        try {
            Launcher l = new Launcher();
            l.setParametrosSistema(new ComandosSistema(new String[]{
                "-ip", "127.0.0.1:" + server.getAddress().getPort(), "-debug", "-useTempFolder", "extra"}));
            String out = saida(() -> {
                try {
                    l.prepareDirs();
                    l.downloadFiles();
                    l.lauchApp();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            File dir = new File(pasta.getRoot(), ".tasy");
            assertArrayEquals(bytes, Files.readAllBytes(new File(dir, Launcher.NAME_CLIENT_APP_JAR).toPath()));
            // The child must receive the arguments verbatim and run with .tasy as its working
            // directory.
            assertTrue(out, out.contains("args [-ip, 127.0.0.1:" + server.getAddress().getPort()
                    + ", -debug, -useTempFolder, extra] dir " + dir.getAbsolutePath()));
            // The client's standard error reaches the captured standard output with the "Error>"
            // prefix.
            assertTrue(out, out.contains("Error> falha simulada"));

            // servidor fora do ar: o cliente ja baixado fica como estava
            server.stop(0);
            // Headless mode makes the error dialog throw HeadlessException instead of opening a
            // window.
            System.setProperty("java.awt.headless", "true");
            try {
                l.downloadFiles();
            } catch (HeadlessException e) {
                // o dialogo de erro nao abre sem tela
            }
            assertArrayEquals(bytes, Files.readAllBytes(new File(dir, Launcher.NAME_CLIENT_APP_JAR).toPath()));
        } finally {
            // Restores tmpdir so later tests in the same JVM see the original value.
            System.setProperty("java.io.tmpdir", tmp);
            server.stop(0);
        }
    }
}
