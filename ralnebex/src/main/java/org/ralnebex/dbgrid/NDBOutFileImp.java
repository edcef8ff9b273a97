/*
 * Writes grid data to an output stream as Excel, CSV or PDF. All three formats put the column
 * names first and then the rows, and every cell passes through text, which strips tags and decodes
 * a few entities. Errors are logged and not rethrown, so part of the file may already be written
 * when one occurs.
 */
package org.ralnebex.dbgrid;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.jxl.Workbook;
import org.ralnebex.jxl.write.Label;
import org.ralnebex.jxl.write.WritableSheet;
import org.ralnebex.jxl.write.WritableWorkbook;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * 表格数据导出的内置实现：Excel(.xls)、CSV、PDF。
 * 第一行为列名，其后为数据行；空单元格输出为空，单元格中的 HTML 标签去掉。
 */
public class NDBOutFileImp implements NDBOutFileInterface {

	/**
	 * 单元格文本：去掉 HTML 标签与常用实体，null 为空
	 */
	private String text(String cell) {
		if (cell == null) {
			return "";
		}
		// Tags are removed before entities are decoded, and &amp; is decoded last. So "&amp;lt;"
		// becomes "&lt;" and not "<", and a decoded "<" is never removed as a tag.
		return cell.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/**
	 * Excel 文件输出
	 */
	public void outExcelFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
		try {
			// Header cells go in row 0 and data row r goes in sheet row r+1. Rows of different
			// lengths are written as they are.
			WritableWorkbook book = Workbook.createWorkbook(out);
			WritableSheet sheet = book.createSheet("Sheet1", 0);
			for (int c = 0; c < cellname.size(); c++) {
				sheet.addCell(new Label(c, 0, text(cellname.get(c))));
			}
			for (int r = 0; r < rows.size(); r++) {
				List<String> row = rows.get(r);
				for (int c = 0; c < row.size(); c++) {
					sheet.addCell(new Label(c, r + 1, text(row.get(c))));
				}
			}
			// write must come before close, or the workbook content never reaches out.
			book.write();
			book.close();
		} catch (Exception e) {
			BugInfoWrint.Print(e);
		}
	}

	/**
	 * CSV 文件输出，编码为 Concest.ENCODING
	 */
	public void outCsvFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
		try {
			// The writer is flushed but not closed, so out stays usable for the caller.
			Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
			wr.write(csvLine(cellname));
			for (List<String> row : rows) {
				wr.write(csvLine(row));
			}
			wr.flush();
		} catch (Exception e) {
			BugInfoWrint.Print(e);
		}
	}

	/**
	 * CSV 一行：含逗号、引号或换行的值加引号，引号双写
	 */
	private String csvLine(List<String> cells) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cells.size(); i++) {
			String v = text(cells.get(i));
			// For example, a"b,c becomes "a""b,c"; values without these characters are written
			// bare.
			if (v.indexOf(',') != -1 || v.indexOf('"') != -1 || v.indexOf('\n') != -1 || v.indexOf('\r') != -1) {
				v = "\"" + v.replace("\"", "\"\"") + "\"";
			}
			if (i > 0) {
				sb.append(',');
			}
			sb.append(v);
		}
		// Every line, including the header, ends with CRLF.
		return sb.append("\r\n").toString();
	}

	/**
	 * PDF 文件输出，中文字体 STSong-Light
	 */
	public void outPDFFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
		try {
			// Uses the CJK font STSong-Light with the UniGB-UCS2-H encoding, not embedded, so PDF
			// viewers must supply the font.
			BaseFont bf = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
			Font font = new Font(bf, 9);
			Font hfont = new Font(bf, 9, Font.BOLD);
			Document doc = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
			PdfWriter.getInstance(doc, out);
			doc.open();
			// The column count comes from cellname, so an empty name list leaves the table with no
			// columns.
			PdfPTable table = new PdfPTable(cellname.size());
			table.setWidthPercentage(100);
			// The first row is marked as the header, which the PDF library repeats on each new
			// page.
			table.setHeaderRows(1);
			for (String name : cellname) {
				table.addCell(new Phrase(text(name), hfont));
			}
			for (List<String> row : rows) {
				for (int c = 0; c < cellname.size(); c++) {
					// Short rows are padded with blank cells, and cells beyond the column count
					// are dropped, so every table row is complete.
					table.addCell(new Phrase(c < row.size() ? text(row.get(c)) : "", font));
				}
			}
			doc.add(table);
			doc.close();
		} catch (Exception e) {
			BugInfoWrint.Print(e);
		}
	}
}
