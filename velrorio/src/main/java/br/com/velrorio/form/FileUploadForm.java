/*
 * Struts form bean that carries one uploaded file, bound by Struts to the request field named
 * "file".
 */
package br.com.velrorio.form;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class FileUploadForm extends ActionForm {

    private FormFile file;

    public FormFile getFile() {
	return file;
    }

    public void setFile(FormFile file) {
	this.file = file;
    }
}
