<%@ page contentType="text/html; charset=UTF-8" %><%= org.ralnebex.dbgrid.NDBGridRequest.getEditAll() %>
