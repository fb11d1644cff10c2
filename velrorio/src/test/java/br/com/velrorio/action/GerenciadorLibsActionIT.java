/*
 * Integration tests that drive the deployed web application over HTTP, uploading files with
 * hand-built multipart bodies and then reading the list pages and the signatureFiles XML to see
 * which names appear. The tests share the server's files on disk, so each one deletes what it
 * uploaded before it ends.
 */
package br.com.velrorio.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Testa a aplicacao no Tomcat iniciado pelo build (tomcat7:run-war-only).
 */
public class GerenciadorLibsActionIT {

    /**
     * Both addresses come from the velrorio.url system property; if it is unset, string
     * concatenation yields a URL starting with "null".
     */
    private static final String URL = System.getProperty("velrorio.url") + "/gerenciadorLibs.do?action=";
    private static final String XML = System.getProperty("velrorio.url") + "/signatureFiles";
    /**
     * Following redirects means an action that answers with a redirect returns the target page's
     * body, which the assertions search.
     */
    private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

    private String get(String url) throws Exception {
	return client.send(HttpRequest.newBuilder(URI.create(url)).build(), BodyHandlers.ofString()).body();
    }

    /**
     * Sends one multipart part named "file" with boundary XX and fixed content; an empty fileName
     * still sends the part, with an empty filename.
     */
    private String upload(String action, String fileName) throws Exception {
	String body = "--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
		+ "\"\r\nContent-Type: application/octet-stream\r\n\r\nconteudo\r\n--XX--\r\n";
	return client.send(HttpRequest.newBuilder(URI.create(URL + action))
		.header("Content-Type", "multipart/form-data; boundary=XX")
		.POST(HttpRequest.BodyPublishers.ofString(body)).build(), BodyHandlers.ofString()).body();
    }

    @Test
    public void jarEDllVaoCadaUmParaSuaListaEDeleteRemove() throws Exception {
	upload("uploadJar", "teste.jar");
	upload("upload", "teste.dll");
	upload("upload", "teste.txt");
	String jars = get(URL + "pageJar");
	String dlls = get(URL + "page");
	// The .txt upload must land in neither list, while each of the other two lands only in its
	// own.
	assertTrue(jars.contains("teste.jar") && !jars.contains("teste.dll") && !jars.contains("teste.txt"));
	assertTrue(dlls.contains("teste.dll") && !dlls.contains("teste.jar") && !dlls.contains("teste.txt"));

	assertFalse(get(URL + "deleteJar&nameFile=teste.jar").contains("teste.jar"));
	assertFalse(get(URL + "delete&nameFile=teste.dll").contains("teste.dll"));
    }

    @Test
    public void assinaturaApareceNaListaENoXmlAteSerDeletada() throws Exception {
	// The lower bound is one second early, so a lastModified slightly before this call, for
	// example one rounded down to the second, still passes.
	long antes = System.currentTimeMillis() - 1000;
	assertTrue(upload("uploadSig", "teste.sig").contains("teste.sig"));
	Matcher m = Pattern.compile("<file lastModified=\"(\\d+)\" name=\"teste.sig\"/>")
		.matcher(get(XML));
	assertTrue(m.find());
	// Resolved against the test's working directory, so it expects the exploded webapp under
	// target.
	assertTrue(new File("target/velrorio-1.0/arquivos/signature/teste.sig").isFile());
	long lastModified = Long.parseLong(m.group(1));
	assertTrue(lastModified >= antes && lastModified <= System.currentTimeMillis());

	// um arquivo existente nao e sobrescrito, e um envio sem arquivo nao muda nada
	Thread.sleep(20);
	upload("uploadSig", "teste.sig");
	upload("uploadSig", "");
	// An unchanged lastModified after the 20 ms pause shows that neither later upload rewrote the
	// file.
	assertTrue(get(XML).contains("lastModified=\"" + lastModified + "\""));

	assertFalse(get(URL + "deleteSig&nameFile=teste.sig").contains("teste.sig"));
	assertFalse(get(XML).contains("teste.sig"));
    }
}
