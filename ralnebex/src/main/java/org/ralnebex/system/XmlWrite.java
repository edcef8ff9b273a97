/*
 * Keeps an index of uploaded files in filedata.xml under Concest.FILESERVERPATH, holding one file
 * element per upload with its id, name, date, relative path, type and two more attributes. xmlinit
 * creates the directory and writes a fileinfo root with a stylesheet instruction when the file is
 * absent. Every other method opens that file on each call, so it must already exist. Writers parse
 * the whole document, change the element list in memory and rewrite the file through saveDoc.
 * Readers scan the list for matching fileid attributes and return a path, a name string, an HTML
 * fragment or a list of maps.
 */
package org.ralnebex.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ralnebex.jdom.Document;
import org.ralnebex.jdom.Element;
import org.ralnebex.jdom.JDOMException;
import org.ralnebex.jdom.ProcessingInstruction;
import org.ralnebex.jdom.input.SAXBuilder;
import org.ralnebex.jdom.output.XMLOutputter;

/**
 * @className： XmlWrite
 * @description： XML文件读取
 */

public class XmlWrite {
	/** 
	 * 向xml中添加一条文件记录
	 * @param fileid 
	 * @param filename
	 * @param filecreatedate
	 * @param filepath
	 * @param filetype
	 * @param jsptimeid
	 * @param type
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static void writeXml(String fileid, String filename,
			String filecreatedate, String filepath, String filetype,
			String jsptimeid, String type) throws Exception {
		File file = new File(Concest.FILESERVERPATH + "/filedata.xml");
		SAXBuilder builder = new SAXBuilder(); // 此类jdom能够为我们创建Document对象并且jdom支持通过SAX
		// 方式将xml加载到内存中并且组装成Document对象，也支持通过DOM方式组装Document对象
		FileInputStream fileInputStream = new FileInputStream(file);
		Document doc = builder.build(fileInputStream);// 创建Document对象
		Element root = doc.getRootElement(); // 获取根节点
		// The returned list is live, so adding to it attaches the new element to the root. No
		// check is made for an existing fileid, so a repeated id gives a second element.
		List childList = root.getChildren("file"); // 获取根节点下子节点list
		Element fileElement = new Element("file");// 新建file节点
		fileElement.setAttribute("fileid", fileid);// 给file节点添加属性
		fileElement.setAttribute("filename", filename);
		fileElement.setAttribute("filecreatedate", filecreatedate);
		fileElement.setAttribute("filepath", filepath);
		fileElement.setAttribute("filetype", filetype);
		fileElement.setAttribute("jsptimeid", jsptimeid);
		fileElement.setAttribute("selecttype", type);
		childList.add(fileElement);
		// The input stream stays open until saveDoc has rewritten the same file.
		saveDoc(doc, file, fileInputStream);
	}

	/**
	 * 根据fileid获取filepath
	 * @param fileid 
	 * @return
	 * @throws FileNotFoundException
	 * @throws JDOMException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public static String fileidToFilepath(String fileid) throws FileNotFoundException,JDOMException, IOException {
		File file = new File(Concest.FILESERVERPATH + "/filedata.xml");
		SAXBuilder builder = new SAXBuilder(); 
		FileInputStream fileInputStream = new FileInputStream(file);
		// Stays empty when no element matches, so callers get "" rather than null.
		String filepath = "";
		Document doc = builder.build(fileInputStream);
		Element root = doc.getRootElement(); 
		List<Element> childList = root.getChildren("file");
		for (Element element : childList) {
			// The comparison is exact, case included, and the first match wins; the stored path is
			// relative, so the base is prefixed.
			if (element.getAttributeValue("fileid").equals(fileid)) {
				filepath = Concest.FILESERVERPATH + "/"
						+ element.getAttributeValue("filepath").toString();
				break;
			}
		}
		fileInputStream.close();
		return filepath;
	}

	/**
	 * xml的初始化，e.g 创建xml文件
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void xmlinit() throws FileNotFoundException, IOException {
		File file = new File(Concest.FILESERVERPATH + "/filedata.xml");
		if (!file.exists()) {
			File files = new File(Concest.FILESERVERPATH);
			// Creates any missing parent directories before the file is written.
			files.mkdirs();
			Element root = new Element("fileinfo");
			Document doc = new Document();
			ProcessingInstruction processingInstruction = new ProcessingInstruction(
					"xml-stylesheet",
					"href=\"ralnebex/datalist.xsl\" type=\"text/xsl\"");
			doc.addContent(processingInstruction);
			doc.addContent(root);
			org.ralnebex.jdom.output.Format format = org.ralnebex.jdom.output.Format
					.getCompactFormat();
			format.setEncoding("utf-8");
			format.setIndent("    ");
			XMLOutputter xmlOut = new XMLOutputter(format);
			FileOutputStream out = new FileOutputStream(file);
			xmlOut.output(doc, out);
			out.close();
		}
	}

	/**
	 * 删除指定的fileid
	 * @param fileids
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static void xmldelchid(String[] fileids) throws Exception {
		File file = new File(Concest.FILESERVERPATH + "/filedata.xml");
		SAXBuilder builder = new SAXBuilder();
		FileInputStream fileInputStream = new FileInputStream(file);
		Document doc = builder.build(fileInputStream);
		Element root = doc.getRootElement();
		// Removal goes through the iterator of this live list, which detaches elements from the
		// root without a concurrent-modification error. Every element carrying a given id is
		// removed, and ids with no match are ignored.
		List<Element> childList = root.getChildren("file");
		for (String fileid : fileids) {
			for (Iterator<Element> iterator = childList.iterator(); iterator.hasNext();) {
				Element element = iterator.next();
				if (element.getAttributeValue("fileid").equals(
						fileid)) {
					String filepath = Concest.FILESERVERPATH + "/"
							+ element.getAttributeValue("filepath");
					File filedel = new File(filepath);
					// Also deletes the directory holding the file. For example, the stored path
					// "a/b.txt" deletes FILESERVERPATH/a/b.txt, then FILESERVERPATH/a. The
					// directory delete succeeds only if it is then empty, and neither result is
					// checked.
					File filedel2 = new File(filepath.substring(0, filepath
							.lastIndexOf("/")));
					filedel.delete();
					filedel2.delete();
					iterator.remove();
				}
			}
		}
		// The index is rewritten even when nothing matched.
		saveDoc(doc, file, fileInputStream);
	}

	/**
	 * Splits the comma-separated ids with Function.stringTolongArry and compares each element's
	 * fileid with the String.valueOf form of each parsed id. Matching names are appended in id
	 * order with no separator: "3,7" gives name3 followed by name7. An id listed twice adds its
	 * name twice, and a stored id such as "07" never matches.
	 */
	@SuppressWarnings("unchecked")
	public static String fileidToFileNames(String fileids)throws FileNotFoundException, JDOMException, IOException {
		File file = new File(Concest.FILESERVERPATH + "/filedata.xml");
		SAXBuilder builder = new SAXBuilder();
		FileInputStream fileInputStream = new FileInputStream(file);
		String filename = "";
		Document doc = builder.build(fileInputStream);
		Element root = doc.getRootElement();
		List<Element> childList = root.getChildren("file");
		Long[] fileidlongs = Function.stringTolongArry(fileids, ",");
		for (Long fileid : fileidlongs) {
			for (Element element : childList) {
				if (element.getAttributeValue("fileid").equals(
						String.valueOf(fileid))) {
					filename+=element.getAttributeValue("filename").toString();
				}
			}
		}
		fileInputStream.close();
		return filename;
	}
	/**
	 * 文字模板回显文件列表
	 *
	 */
	@SuppressWarnings("unchecked")
	public static String fileidToFileNames(String fileids,Integer showtype,String prefix,String suffix,String basepath)throws FileNotFoundException, JDOMException, IOException {
		File file = new File(Concest.FILESERVERPATH + "/filedata.xml");
		SAXBuilder builder = new SAXBuilder();
		FileInputStream fileInputStream = new FileInputStream(file);
		StringBuilder bodystr = new StringBuilder();
		Document doc = builder.build(fileInputStream);
		Element root = doc.getRootElement();
		List<Element> childList = root.getChildren("file");
		// Uses the same id order and matching as the overload above, but wraps each match in
		// prefix and suffix and ends it with a newline.
		Long[] fileidlongs = Function.stringTolongArry(fileids, ",");
		for (Long fileid : fileidlongs) {
			for (Element element : childList) {
				if (element.getAttributeValue("fileid").equals(
						String.valueOf(fileid))) {
					// showtype 0 emits the escaped name only, 1 a link to file.fs under basepath
					// with do=get, and 2 the same link with do=red. Any other value adds nothing
					// for that match.
					switch(showtype){
					case 0:
						bodystr.append(prefix+FileUploadDBSQL.escapeHtml(element.getAttributeValue("filename").toString())+suffix+"\n");break;
					case 1:	
						bodystr.append(prefix+"<a target=\"_black\" href='"+basepath+"/ralnebex/ralnebex_uploadfile/file.fs?do=get&fileid="+String.valueOf(fileid)+"'>"+FileUploadDBSQL.escapeHtml(element.getAttributeValue("filename").toString())+"</a>"+suffix+"\n");break;
					case 2:
						bodystr.append(prefix+"<a target=\"_black\" href='"+basepath+"/ralnebex/ralnebex_uploadfile/file.fs?do=red&fileid="+String.valueOf(fileid)+"'>"+FileUploadDBSQL.escapeHtml(element.getAttributeValue("filename").toString())+"</a>"+suffix+"\n");break;
                    default:break;
                    }
				}
			}
		}
		fileInputStream.close();
		return bodystr.toString();
	}

	/**
	 * 回显filedata.xml
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> list() {
		// Returned even when reading or parsing fails, so an error gives an empty list with the
		// stack trace printed. Each file element becomes one map keyed by the seven attribute
		// names, and a missing attribute gives a null value.
		List<Map<String, String>> filelist = new ArrayList<Map<String, String>>();
		try {
			File file = new File(Concest.FILESERVERPATH + "/filedata.xml");
			SAXBuilder builder = new SAXBuilder();
			FileInputStream fileInputStream = new FileInputStream(file);
			Document doc = builder.build(fileInputStream);
			Element root = doc.getRootElement();
			List<Element> childList = root.getChildren("file");
			for (Element element : childList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fileid", element.getAttributeValue("fileid"));
				map.put("filename", element.getAttributeValue("filename"));
				map.put("filecreatedate", element
						.getAttributeValue("filecreatedate"));
				map.put("filepath", element.getAttributeValue("filepath"));
				map.put("filetype", element.getAttributeValue("filetype"));
				map.put("jsptimeid", element.getAttributeValue("jsptimeid"));
				map.put("selecttype", element.getAttributeValue("selecttype"));
				filelist.add(map);
			}
			fileInputStream.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (JDOMException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return filelist;
	}

	/**
	 * Overwrites dataFile using XMLOutputter's default format, not xmlinit's indented UTF-8 one.
	 * Only after writing does it close the stream the caller read the document from.
	 */
	private static void saveDoc(Document doc, File dataFile,
			FileInputStream fileInputStream) throws Exception {
		FileOutputStream out = new FileOutputStream(dataFile);
		XMLOutputter serializer = new XMLOutputter();
		serializer.output(doc, out); // 输出
		out.flush();
		out.close();
		fileInputStream.close();
	}

}
