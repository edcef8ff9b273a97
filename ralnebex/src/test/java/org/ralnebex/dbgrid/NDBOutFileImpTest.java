/*
 * Feeds a fixed header and two rows straight into NDBOutFileImp and reads the Excel, CSV and PDF
 * output back. The checks are that HTML tags are stripped, a null cell becomes empty, CSV fields
 * are quoted, and Chinese text survives in each format.
 */
package org.ralnebex.dbgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.ralnebex.jxl.Sheet;
import org.ralnebex.jxl.Workbook;

import com.lowagie.text.pdf.PdfReader;

public class NDBOutFileImpTest {
	/**
	 * The fixture has a bold tag to be stripped, a null cell, and a value with both a comma and
	 * double quotes.
	 */
	private final List<String> names = Arrays.asList("编号", "名称");
	@SuppressWarnings("unchecked")
	private final List<List<String>> rows = Arrays.asList(Arrays.asList("1", "<b>王五</b>"), Arrays.asList(null, "a,\"b\""));

	@Test
	public void excelHasHeaderThenRowsWithoutHtml() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new NDBOutFileImp().outExcelFile(os, rows, names, null);
		Sheet s = Workbook.getWorkbook(new ByteArrayInputStream(os.toByteArray())).getSheet(0);
		// jxl's getCell takes the column first and then the row; row 0 is the header, so the two
		// data rows make 3 in all.
		assertEquals("编号", s.getCell(0, 0).getContents());
		assertEquals("王五", s.getCell(1, 1).getContents());
		assertEquals("", s.getCell(0, 2).getContents());
		assertEquals(3, s.getRows());
	}

	@Test
	public void csvQuotesAndLeavesNullsEmpty() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new NDBOutFileImp().outCsvFile(os, rows, names, null);
		// The field with a comma is wrapped in quotes and its inner quotes are doubled; the null
		// becomes an empty field before the comma.
		assertEquals("编号,名称\r\n1,王五\r\n,\"a,\"\"b\"\"\"\r\n", os.toString("UTF-8"));
	}

	@Test
	public void pdfShowsChineseCells() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new NDBOutFileImp().outPDFFile(os, rows, names, null);
		// 字体不嵌入，文字以 UniGB-UCS2-H（UCS-2 大端）写在页面内容中（所选文字的字节不需转义）
		String page = new String(new PdfReader(os.toByteArray()).getPageContent(1), "ISO-8859-1");
		// Decoding with ISO-8859-1 maps each byte to one char, so the UTF-16BE bytes of the text
		// can be searched for as a string.
		assertTrue(page.contains(new String("编号".getBytes("UTF-16BE"), "ISO-8859-1")));
		assertTrue(page.contains(new String("王五".getBytes("UTF-16BE"), "ISO-8859-1")));
		assertTrue(os.toString("ISO-8859-1").contains("/STSong-Light"));
	}
}
