/*
 * Answers a GET with an XML document that lists the files of the signature folder, one file
 * element per entry with its name and last-modified time. doGet hands straight to buildXMLSig,
 * which builds a DOM tree with toEntry making each element, then serializes the tree with
 * indentation into the response body.
 */
package br.com.velrorio.action;

import br.com.velrorio.utilities.PathLocations;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignatureFilesServlet extends HttpServlet{

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,IOException {
	this.buildXMLSig(req, resp);
    }
    
    /**
	 * Responsavel em montar o XML de verificacao de assinatura
	 * @param request
	 * @param response
	 */
	private void buildXMLSig(HttpServletRequest request, HttpServletResponse response){
		File dir = new File(PathLocations.pathToSignatureFiles(this.getServletContext()));
		DocumentBuilderFactory icFactory = DocumentBuilderFactory.newInstance();		
		try{
			DocumentBuilder icBuilder = icFactory.newDocumentBuilder();
			Document doc = icBuilder.newDocument();
			Element mainRootElement = doc.createElement("Files");
			doc.appendChild(mainRootElement);
			// A missing folder or an empty listing still yields a bare Files root, so the client
			// gets a well-formed document unless an exception occurs.
			if(dir.exists()){
				File[] files = dir.listFiles();
				if(null != files && files.length > 0){
					for(File file : files){
						mainRootElement.appendChild(toEntry(doc, file));
					}	
				}	
			}
			TransformerFactory transfac = TransformerFactory.newInstance();
	        Transformer trans = transfac.newTransformer();
	        trans.setOutputProperty(OutputKeys.INDENT, "yes");	        
	        DOMSource source = new DOMSource(doc);
	        // The transform writes straight to the raw response stream; any failure here is only
	        // printed, and whatever was already sent stays sent.
	        StreamResult result = new StreamResult(response.getOutputStream());
	        trans.transform(source, result);	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Element toEntry(Document d,File file){
		Element f = d.createElement("file");
		f.setAttribute("name", file.getName());
		// lastModified is the file timestamp in milliseconds since the epoch, as a decimal string,
		// or 0 when the file cannot be read.
		f.setAttribute("lastModified", String.valueOf(file.lastModified()));
		return f;
	}
    
    
}
