/*
 * Builds absolute folder paths for uploaded signature, jar and dll files under the web
 * application's root, as the servlet context reports it.
 */
package br.com.velrorio.utilities;

import javax.servlet.ServletContext;

/**
 * Classe responsavel por trazer os paths default do servidor
 */
public class PathLocations {

	private static final String WEBLOGIC = "WEBLOGIC";
	private static final String TOMCAT   = "TOMCAT";		
	private static final String DS_URL_SIGNATURE = "arquivos/signature";
	private static final String DS_URL_JAR       = "arquivos/jar";
	private static final String DS_URL_DLL = "arquivos/dll";
	
	public static String pathToSignatureFiles(ServletContext context){
		return pathServer(context,DS_URL_SIGNATURE);
	}
	
	public static String pathServerDll(ServletContext context){
		return pathServer(context,DS_URL_DLL);
	}
	
	
	public static String pathServerJar(ServletContext context){
		return pathServer(context,DS_URL_JAR);
	}
	
	/**
	 * The server info is uppercased and tested for Tomcat first; Tomcat gets an extra slash after
	 * the real path, while WebLogic joins directly, e.g. a root of "/app/" gives
	 * "/app/arquivos/jar". Any other server, or an exception, returns the initial empty path.
	 */
	public static String pathServer(ServletContext context,String concat){  
		String path="";    	
		try {    				
			String server = context.getServerInfo().toUpperCase();
			if(server.contains(TOMCAT)){
				path = context.getRealPath("/")+"/"+ concat;
			}else if (server.contains(WEBLOGIC)){
				path = context.getRealPath("/") + concat;
			}      
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

}
