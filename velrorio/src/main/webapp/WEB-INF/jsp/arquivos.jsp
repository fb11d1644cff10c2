<%@ page import="java.io.File, java.net.URLEncoder" %>
<%-- Lista de arquivos dll (action=page), jar (pageJar) ou de assinatura (pageSig) --%>
<%
    String action = request.getParameter("action");
    String tipo = action.substring("page".length());
    File[] arquivos = (File[]) request.getAttribute("page".equals(action) ? "fList" : "fListJar");
%>
<html>
<body>
<h1>Arquivos <%= tipo.isEmpty() ? "Dll" : tipo %></h1>
<ul>
<% if (arquivos != null) for (File f : arquivos) { %>
    <li><%= f.getName() %>
        <a href="gerenciadorLibs.do?action=delete<%= tipo %>&amp;nameFile=<%= URLEncoder.encode(f.getName(), "UTF-8") %>">excluir</a></li>
<% } %>
</ul>
<form action="gerenciadorLibs.do?action=upload<%= tipo %>" method="post" enctype="multipart/form-data">
    <input type="file" name="file"/>
    <input type="submit" value="Enviar"/>
</form>
</body>
</html>
