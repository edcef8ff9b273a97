/*
 * Loads an XML configuration file into the static fields and collections of Concest in one pass:
 * sysconfig options first, then file storage, rewrite values, cache rules, HTTP headers, grid
 * templates, keywords and timers. DTDs are resolved only from the classpath. Order matters: an
 * is-dbug option changes whether failures later in the same pass are printed, and Concest.PAGETEMP
 * and Concest.ROOTDIR are read here, not set, so they must be filled beforehand. An exception not
 * caught per entry stops loading, keeps whatever was already set and is only logged.
 */
package org.ralnebex.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.ixronia.http.header.HeaderItem;
import org.ixronia.http.header.HeaderPrivateItem;
import org.ralnebex.jdom.Document;
import org.ralnebex.jdom.Element;
import org.ralnebex.jdom.input.SAXBuilder;
import org.ralnebex.timer.NTimerItem;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigRead {
	public static void ConfigInit(String filePath){
		File file = new File(filePath);
		SAXBuilder sb = new SAXBuilder();	//创建SAXBuilder
		try {
			FileInputStream fileinputstream = new FileInputStream(file);
			sb.setEntityResolver(new EntityResolver(){
				public InputSource resolveEntity(String publicId,String systemId)throws SAXException,IOException{ 
					// Keeps only the text after the last '/', so a system id such as
					// a/b/config.dtd becomes config.dtd; an id with no '/' is used whole, since
					// lastIndexOf gives -1 and the start becomes 0.
					String DtdFile = systemId.substring(systemId.lastIndexOf("/")+1,systemId.length());
					URL dtdUrl = Thread.currentThread().getContextClassLoader().getResource(DtdFile);
					// Returning an empty source lets parsing continue without the DTD instead of
					// the parser fetching the system id itself.
					if(dtdUrl==null) return new InputSource(new StringReader(""));	//类路径上没有dtd：不读它
					InputSource source = new InputSource(dtdUrl.openStream());//将dtd的东西读进来 
				    source.setPublicId(publicId); 
				    source.setSystemId(systemId);
				    return source; 
				}
			});
			Document doc = sb.build(fileinputstream);
			Element rootelement = doc.getRootElement();//得到xml的根
			//解析基本的配置信息
			List<Element> sysconfig = rootelement.getChildren("sysconfig");
			// Only the first sysconfig element is used; if there is none, get(0) throws and the
			// outer catch ends loading with nothing set.
			List<Element> options = sysconfig.get(0).getChildren("option");
			for(Element el : options){
				String key = el.getAttributeValue("key");
				String value = el.getAttributeValue("value");
				// Options missing either attribute are skipped; keys match case-insensitively, and
				// a repeated key leaves the last value.
				if(key==null||value==null) continue;
				if("default-language".equalsIgnoreCase(key)){
					Concest.DEFAULTLANGUAGE = value;
				}else if("is-dbug".equalsIgnoreCase(key)){
					// Any value but true (ignoring case) turns debug printing off, which also
					// silences failures later in this pass.
					Concest.ISDBUG = "true".equalsIgnoreCase(value);
				}else if("sql-checkvalue".equalsIgnoreCase(key)){
					Concest.SQLCHECKVALUE = value;
				}else if("pass-key".equalsIgnoreCase(key)){
					Concest.SQLKEY = value;
				}else if("db-connection-class".equalsIgnoreCase(key)){
					Concest.CONNECTION = value;
				}else if("dbutil-auto-close-session".equalsIgnoreCase(key)){
					Concest.IS_AUTO_CLOSE_HIBERNATE_ESSION = "true".equalsIgnoreCase(value);
				}else if("encoding".equalsIgnoreCase(key)){
					Concest.ENCODING = value;
				}else if("proxool-alias".equalsIgnoreCase(key)){
					Concest.PROXOOL_ALIAS = value;
				}else if("db-driver".equalsIgnoreCase(key)){
					Concest.DB_DRIVER = value;
				}else if("db-url".equalsIgnoreCase(key)){
					Concest.DB_URL = value;
				}else if("db-user".equalsIgnoreCase(key)){
					Concest.DB_USER = value;
				}else if("db-password".equalsIgnoreCase(key)){
					Concest.DB_PASSWORD = value;
				}else if("user-filter".equalsIgnoreCase(key)){
					// Unlike the other options, this one takes its URL pattern from the element's
					// trimmed text, while the value attribute is passed as the first argument.
					String url_pattern = el.getTextTrim();
					Concest.USER_FILTER.add(new NFilter(value,url_pattern));
				}else if("dbgrid-dataserver".equalsIgnoreCase(key)){
					Concest.DBGRID_DATA_SERVER_CLASS = value;
				}else if("spring-sessionFactory".equalsIgnoreCase(key)){
					Concest.DB_SPRING_SESSION_FACTORY = value;
				}else if("button-filter".equalsIgnoreCase(key)){
					Concest.BUTTON_FILTER_CLASS = value;
				}else if("rootpath-rule".equalsIgnoreCase(key)){
					Concest.ROOT_PATH_RULE = value;
				}else if("cookie-domain".equalsIgnoreCase(key)){
					Concest.COOKIE_DOMAIN = value;
				}
			}
			
			//配置文件保存路径
			if(sysconfig.get(0).getChildren("file-save")!=null&&!sysconfig.get(0).getChildren("file-save").isEmpty()){
				Element fileSave = (Element) sysconfig.get(0).getChildren("file-save").get(0);
				String type = fileSave.getAttributeValue("type");
				String dir = fileSave.getAttributeValue("position");
				// Type is applied before dir is read, so the new type decides whether dir is a
				// disk path or a table name; without a type attribute the earlier FILESAVETYPE
				// decides.
				if(type!=null)
					Concest.FILESAVETYPE = type;
				if(dir!=null){
					// For DISK storage each ${rootdir} in the position is replaced by
					// Concest.ROOTDIR, so ${rootdir}upload with ROOTDIR /app/ gives /app/upload;
					// any other type stores the position as a table name.
					if("DISK".equalsIgnoreCase(Concest.FILESAVETYPE))
						Concest.FILESERVERPATH = dir.replace("${rootdir}", Concest.ROOTDIR);
					else 
						Concest.FILEDBSAVE_TABLE = dir;
				}
			}
			//读取重写值列表
			List<Element> revaluelist = sysconfig.get(0).getChildren("rewritlist");
			for(Element e : revaluelist){
				String key = e.getAttributeValue("key");
				String revalue = e.getAttributeValue("revalue");
				String type = e.getAttributeValue("type");
				// Every rewritlist element is added, even when its attributes are null, and is
				// appended to what REVALUELIST already holds.
				Concest.REVALUELIST.add(new ReValueDoc(key,revalue,type));
			}
			
			//cache-file
			List<Element> cache_files = rootelement.getChildren("cache-files");
			if(cache_files!=null && !cache_files.isEmpty()){
				Concest.CACHE_FILE = "true".equalsIgnoreCase(cache_files.get(0).getAttributeValue("cache"));
				Concest.EXTERNAL_CACHE_FILE_PREFIX = cache_files.get(0).getAttributeValue("prefix");
				// The skip list is wrapped in commas so each item can be matched as a whole token:
				// skip js,css becomes ,js,css, and a missing attribute becomes ,null,.
				Concest.EXTERNAL_CACHE_FILE_SKIP = "," + cache_files.get(0).getAttributeValue("skip") + ",";
				// Unlike cache above, jszip and cszip are compared case-sensitively, so only
				// lowercase true enables them.
				Concest.EXTERNAL_CACHE_FILE_JSZIP = "true".equals(cache_files.get(0).getAttributeValue("jszip"));
				Concest.EXTERNAL_CACHE_FILE_CSZIP = "true".equals(cache_files.get(0).getAttributeValue("cszip"));
				List<Element> cache_file = cache_files.get(0).getChildren("cache-file");
				if(cache_file!=null&&!cache_file.isEmpty()){
					for(Element c : cache_file){
						String extension = c.getAttributeValue("extension");
						String expires = c.getAttributeValue("expires");
						Concest.CACHE_FILES.put(extension, expires);
					}
				}
			}
			
			//Http header
			List<Element> http_headers = rootelement.getChildren("http-headers");
			if(http_headers!=null&&!http_headers.isEmpty()){
				// Public headers come only from the first headers-public element, each pairing the
				// key attribute with the element's untrimmed text.
				List<Element> header_public = http_headers.get(0).getChildren("headers-public");
				if(header_public!=null&&!header_public.isEmpty()){
					List<Element> headers = header_public.get(0).getChildren("header");
					if(headers!=null&&!headers.isEmpty()){
						for(Element c : headers){
							Concest.HTTP_HEADER_PUBLICS.add(new HeaderItem(c.getAttributeValue("key"), c.getText()));
						}
					}
				}
				
				List<Element> header_private = http_headers.get(0).getChildren("headers-pravate");
				if(header_private!=null && !header_private.isEmpty()){
					// Each headers-pravate element becomes its own item for its dir; one with no
					// header children is dropped.
					for(Element header : header_private){
						List<Element> headers = header.getChildren("header");
						String dir = header.getAttributeValue("dir");
						Boolean forpublic = "true".equals(header.getAttributeValue("forpublic"));
						HeaderPrivateItem hp = new HeaderPrivateItem(dir,forpublic);
						if(headers!=null && !headers.isEmpty()){
							for(Element c : headers){
								hp.addHeader(new HeaderItem(c.getAttributeValue("key"), c.getText()));
							}
							Concest.HTTP_HEADER_PRIVATES.add(hp);
						}
					}
					
				}
			}
			
			
			//读取数据表格模版字符串----------------------------------------------------
			//表格模版处理
			List<Element> bgrids = rootelement.getChildren("dbgrid");
			if(bgrids!=null&&!bgrids.isEmpty()){
				for(Element c : bgrids){
					String id = c.getAttributeValue("id");
					String value = c.getText();
					// Placeholders are replaced once per PAGETEMP entry in map iteration order:
					// with PAGETEMP mapping w to 100, the text width=${w} becomes width=100; a
					// replacement value that itself holds a placeholder is expanded only if its
					// entry comes later.
					for(Map.Entry<String, String> m : Concest.PAGETEMP.entrySet()){
						value = value.replace("${"+m.getKey()+"}", m.getValue());
					}
					// dbgrid and accord templates share TABLEMODESTR and are kept apart by the
					// dbgrid_ and accord_ prefixes; a missing id gives the key dbgrid_null.
					Concest.TABLEMODESTR.put("dbgrid_"+id, value);
				}
			}
			
			//读取数据表格模版
			List<Element> accords = rootelement.getChildren("accord");
			if(accords!=null&&!accords.isEmpty()){
				for(Element c : accords){
					String id = c.getAttributeValue("id");
					String value = c.getText();
					// Accord templates are stored as written, with no PAGETEMP substitution.
					Concest.TABLEMODESTR.put("accord_"+id, value);
				}
			}
			
			//读取表格子模版--------------------------------------------------------------
			List<Element> subgrids = rootelement.getChildren("subgrid");
			if(subgrids!=null&&!subgrids.isEmpty()){
				for(Element c : subgrids){
					String id = c.getAttributeValue("id");
					String value = c.getText();
					try{
						// Ids must be integers; a non-numeric or missing id skips only that entry.
						Concest.TABLEMODESUBSTR.put(Integer.parseInt(id), value);
					}catch(NumberFormatException se){
						BugInfoWrint.Print(se);	//只跳过这一项
					}
				}
			}
			//读取Cellbody配置
			List<Element> cellbodys = rootelement.getChildren("cellbody");
			if(cellbodys!=null&&!cellbodys.isEmpty()){
				for(Element c : cellbodys){
					String id = c.getAttributeValue("id");
					String value = c.getText();
					try{
						// Same integer-id rule as subgrid, but in a separate map, so id 2 here
						// does not clash with subgrid id 2.
						Concest.TABLEMODECELLBODY.put(Integer.parseInt(id), value);
					}catch(NumberFormatException se){
						BugInfoWrint.Print(se);	//只跳过这一项
					}
				}
			}
			//读取kword配置
			List<Element> kwords = rootelement.getChildren("kword");
			if(kwords!=null&&!kwords.isEmpty()){
				for(Element c : kwords){
					String id = c.getAttributeValue("id");
					// Unlike the templates, a keyword's content is its value attribute, not its
					// text.
					String value = c.getAttributeValue("value");
					Concest.KWORD_CONFIG.put("kword_"+id, value);
				}
			}
			
			// Start times are parsed with this 24-hour pattern, unlike the 12-hour one used for
			// debug banners.
			SimpleDateFormat de = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			//读取计时器配置
			List<Element> timers = rootelement.getChildren("timers");
			if(timers!=null&&!timers.isEmpty()){
				List<Element> timer = timers.get(0).getChildren("timer");
				if(timer!=null&&!timer.isEmpty()){
					for(Element c : timer){
						String TimerID = c.getAttributeValue("TimerID");
						String DoType = c.getAttributeValue("DoType");
						String TimerPrave = c.getAttributeValue("TimerPrave");
						String ClassUrl = c.getAttributeValue("ClassUrl");
						String Delayed = c.getAttributeValue("Delayed");
						String start = c.getAttributeValue("start");
						NTimerItem nt = null;
						// Delayed stays a string and defaults to 3 when absent.
						Delayed = Delayed==null?"3":Delayed;
						try{
						// Each DoType name maps to a numeric mode from 1 to 10 in the order
						// listed; an unknown or missing DoType leaves nt null, so the timer is not
						// added.
						if("TIMER_INTERVAL_SECOND".equals(DoType)){
							nt = new NTimerItem(TimerID,1,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_INTERVAL_MINUTE".equals(DoType)){
							nt = new NTimerItem(TimerID,2,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_INTERVAL_HOUR".equals(DoType)){
							nt = new NTimerItem(TimerID,3,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_INTERVAL_DAY".equals(DoType)){
							nt = new NTimerItem(TimerID,4,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_INTERVAL_WEEK".equals(DoType)){
							nt = new NTimerItem(TimerID,5,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_DAY_OF_TIME".equals(DoType)){
							nt = new NTimerItem(TimerID,6,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_WEEK_OF_TIME".equals(DoType)){
							nt = new NTimerItem(TimerID,7,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_MONTH_OF_TIME".equals(DoType)){
							nt = new NTimerItem(TimerID,8,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_YEAR_OF_TIME".equals(DoType)){
							nt = new NTimerItem(TimerID,9,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}else if("TIMER_MONTH_MAXDAY_OF_TIME".equals(DoType)){
							nt = new NTimerItem(TimerID,10,TimerPrave,ClassUrl,Delayed,(start==null?null:de.parse(start)));
						}
						}catch(java.text.ParseException se){
							BugInfoWrint.Print(se);	//只跳过这个计时器
						}
						
						if(nt!=null) Concest.TIMER_ITEMS.add(nt);
					}
				}
			}
		} catch (Exception se) {
			// File, XML and missing-sysconfig errors end up here; they are printed only if
			// Concest.ISDBUG is true at that moment.
			BugInfoWrint.Print(se);
		}
	}
}
