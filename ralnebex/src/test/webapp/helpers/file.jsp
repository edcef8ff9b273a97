<%@ page import="java.util.Arrays,org.ralnebex.system.*" trimDirectiveWhitespaces="true" %>
<%-- a user's page over the upload store: the stored file fileid (name, type, text, content), or its deletion with del --%>
<%
	UploadFileRead store = new UploadFileRead();
	String id = request.getParameter("fileid");
	if (request.getParameter("del") != null) {
		out.print(store.DeleteFile(Arrays.asList(id), ServletNokaContext.getConnection()));
	} else {
		FileItem f = store.UFileRead(id, ServletNokaContext.getConnection());
		if (f != null) {
			out.print(f.getFilename() + " " + f.getType() + " " + f.getText() + " " + new String(f.getFile().readAllBytes(), "UTF-8"));
			f.getFile().close();
		}
	}
%>
