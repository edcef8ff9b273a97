/*
 * Contract for writing a grid's string rows and column names to an output stream as Excel, CSV or
 * PDF, with the request passed along.
 */
package org.ralnebex.dbgrid;

import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface NDBOutFileInterface {
	public void outExcelFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request);

	public void outCsvFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request);

	public void outPDFFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request);
}
