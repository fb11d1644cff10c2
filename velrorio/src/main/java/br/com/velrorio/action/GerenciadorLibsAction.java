/*
 * Handles one Struts request by reading the "action" parameter, running at most one helper, and
 * forwarding to the mapping entry with that same name. The list helpers put the contents of the
 * dll, jar or signature folder into request attributes for the page. The upload helpers write the
 * posted file into the folder chosen by its extension, or into the signature folder. The delete
 * helpers remove a named file from those folders. Every folder path comes from PathLocations,
 * resolved against this servlet's context, and each client-supplied name is cut down to its last
 * name part before use.
 */
package br.com.velrorio.action;

import br.com.velrorio.form.FileUploadForm;
import br.com.velrorio.utilities.PathLocations;

import java.io.File;
import java.io.FileOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * @descricao Action para realizar upload de arquivos jar e dll
 * 
 */
@SuppressWarnings("deprecation")
public class GerenciadorLibsAction extends Action{

    
    /**
     * The value of "action" is both the dispatch key and the forward name, so each value handled
     * here needs a forward of the same name in the mapping; a value that matches no branch still
     * forwards, without doing any work.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response){
	String page = request.getParameter("action");				
	if(page.equals("page")){
	    this.page(request);
	}else if(page.equals("pageJar")){
	    this.pageJar(request);
	}else if(page.equals("pageSig")){
	    this.pageSig(request);
	}else if(page.equals("upload") || page.equals("uploadJar")){
	    // Both "upload" and "uploadJar" go to one method because the target folder is picked from
	    // the file's extension, not from the action value.
	    this.upload(form, request);
	}else if(page.equals("uploadSig")){
	    this.uploadSig(form, request);
	}else if(page.equals("deleteSig")){
	    this.deleteSig(request);
	}else if(page.equals("delete") || page.equals("deleteJar")){
	    this.delete(request);
	}
	return mapping.findForward(page);
    }
    /**
     * Metodo para direcionar para pagina de listagem de arquivos dll
     * @param request
     */
    private void page(HttpServletRequest request){
	String path = PathLocations.pathServerDll(this.getServlet().getServletContext());
	File diretorio = new File(path);		
	// listFiles returns null when the path is not a readable directory, so the page may receive a
	// null attribute.
	File[] fList = diretorio.listFiles();
	request.setAttribute("fList", fList);
    }
    
    /**
     * Metodo para direcionar para pagina de listagem de arquivos de assinatura
     * @param request
     */
    private void pageSig(HttpServletRequest request){
	String path = PathLocations.pathToSignatureFiles(this.getServlet().getServletContext());
	File diretorio = new File(path);		
	File[] fList = diretorio.listFiles();
	// Stored under "fListJar", the same attribute name that pageJar uses.
	request.setAttribute("fListJar", fList);
    }
    
    /**
     * Metodo para direcionar para pagina de listagem de arquivos jar
     * @param request
     */
    private void pageJar(HttpServletRequest request){
	String path = PathLocations.pathServerJar(this.getServlet().getServletContext());
	File diretorio = new File(path);		
	File[] fList = diretorio.listFiles();
	request.setAttribute("fListJar", fList);
    }
    
    /**
     * Metodo para realizar upload de arquivos jar e dll
     * @param form
     * @param request
     */
    private void upload(ActionForm form, HttpServletRequest request){
	try {
	    FileUploadForm  fileUploadForm = (FileUploadForm) form;
	    FormFile file = fileUploadForm.getFile();
	    // somente o nome do arquivo, sem diretorios
	    String fileName = new File(file.getFileName()).getName();	    
	    // Takes the text from the last dot to the end, e.g. "Lib.DLL" gives ".DLL", which is
	    // lowercased below so the check ignores case; a name with no dot makes lastIndexOf return
	    // -1, substring throws, and the catch below ends the upload without writing anything.
	    String tipoExtensao = fileName.substring(fileName.lastIndexOf("."), fileName.length());
	    String filePath = "";
	    if(".dll".equals(tipoExtensao.toLowerCase())){
		filePath = PathLocations.pathServerDll(this.getServlet().getServletContext());
	    }else if(".jar".equals(tipoExtensao.toLowerCase())){
		filePath = PathLocations.pathServerJar(this.getServlet().getServletContext());
	    }else{
		// Any other extension is turned away by only logging and returning, so the request still
		// forwards as usual.
		System.out.println("nao pode ser adicionado outro arquivo fora dll e jar");
		return;
	    }		    	        
	    File folder = new File(filePath);
	    // Creates the target folder and any missing parents on the first upload.
	    if (!folder.exists())
		folder.mkdirs();
	    if(!"".equals(fileName)){
		File newFile = new File(filePath,fileName);	
		// A file that already exists under this name is kept and the new upload is dropped, with
		// no signal to the caller either way.
		if (!newFile.exists()) {
		    FileOutputStream fos = new FileOutputStream(newFile);
		    fos.write(file.getFileData());
		    fos.flush();
		    fos.close();
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Metodo responsavel por realizar upload de arquivos de assinatura
     * @param form
     * @param request
     */
    private void uploadSig(ActionForm form, HttpServletRequest request){
	try {
	    FileUploadForm  fileUploadForm = (FileUploadForm) form;
	    FormFile file = fileUploadForm.getFile();
	    // Unlike upload, an absent file or empty name ends here quietly, and no extension check is
	    // made, so any file type may go into the signature folder.
	    if(null == file || null == file.getFileName() || file.getFileName().isEmpty()){
		return;
	    }    
	    String filePath = PathLocations.pathToSignatureFiles(this.getServlet().getServletContext());
	    File folder = new File(filePath);
	    if (!folder.exists())
		folder.mkdirs();
	    File newFile = new File(filePath,new File(file.getFileName()).getName());	
	    if (!newFile.exists()) {
		FileOutputStream fos = null;
		// The finally block closes the stream even if write fails, and the exception still reaches
		// the outer catch.
		try{
		    fos = new FileOutputStream(newFile);
		    fos.write(file.getFileData());
		} finally{
		    if(null != fos){
			fos.flush();
			fos.close();
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Metodo para deletar arquivo de assinatura
     * @param request
     */
    private void deleteSig(HttpServletRequest request){
	try{
	    String path = PathLocations.pathToSignatureFiles(this.getServlet().getServletContext());
	    // getName keeps only the last name part of nameFile before it is joined to the signature
	    // folder.
	    File file = new File(path,new File(request.getParameter("nameFile")).getName());
	    // The boolean result of delete is ignored, so a missing file gives no error.
	    file.delete();
	}catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Metodo para deletar arquivo jar ou dll
     * @param request
     */
    private void delete(HttpServletRequest request){
	try{
	    String fileName = new File(request.getParameter("nameFile")).getName();
	    // Uses the same extension rule as upload, except that any name not ending in ".dll" is
	    // looked up in the jar folder.
	    String tipoExtensao = fileName.substring(fileName.lastIndexOf("."), fileName.length());
	    String filePath = "";
	    if(".dll".equals(tipoExtensao.toLowerCase())){
		filePath = PathLocations.pathServerDll(this.getServlet().getServletContext());
	    }else{
		filePath = PathLocations.pathServerJar(this.getServlet().getServletContext());
	    }		    	        
	    File newFile = new File(filePath,fileName);	
	    newFile.delete();
	}catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
