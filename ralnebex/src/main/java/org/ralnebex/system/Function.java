/*
 * Static helpers for a servlet web application. They parse bracketed strings such as
 * "[key=2a,show=x],[key=34,show=y]" into lists and maps, and join string arrays into
 * comma-separated or quoted text. They also read query-string values, format dates, detect the
 * browser from the User-Agent header and check a JDBC column by name. For localized text, lung
 * reads an XML language file from the classpath through findInputStream. The parsers share one
 * split-on "]" then split-on "[" scheme, and ifs builds on StringToObjs.
 */
package org.ralnebex.system;

import java.io.InputStream;
import java.net.URL;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.jdom.Document;
import org.ralnebex.jdom.Element;
import org.ralnebex.jdom.input.SAXBuilder;

public class Function {
	private final static String IE = "IE";
	private final static String FF = "FF";
	private final static String OP = "OP";
	private final static String SA = "SA";
	private final static String CH = "CH";
	private final static String NA = "NA";
	public static List<String> StringToList(String sv)
	{
		List<String> vl = new ArrayList<String>();
		if(sv == null || sv.trim().length()<1)
			return vl;
		// Splitting on "]" and then taking what follows "[" drops any text outside brackets. For
		// example, "[a],[b]" becomes the pieces "[a" and ",[b", which yield ["a","b"]. A piece
		// with no "[" is skipped.
		String[] listv = sv.split("\\]");
		try
		{
			for(String s : listv)
			{
				String[] sl = s.split("\\[");
				if(sl.length>1)
				{
					vl.add(sl[1]);
				}
			}
			return vl;
		}
		catch (Exception se) {
			   se.printStackTrace();
		     return null;
		}
	}
	// Parses "[k=v,k=v],[k=v,...]" into one map per bracketed group
	public static List<Map<String,String>> StringToObjs(String sv)
	{
		List<Map<String,String>> vl = new ArrayList<Map<String,String>>();
		if(sv == null || sv.trim().length()<1)
			return vl;
		String[] listv = sv.split("\\]");
		try
		{
			for(String s : listv)
			{
				String[] sl = s.split("\\[");
				if(sl.length>1)
				{
					String sa = sl[1];
					Map<String,String> pairs = new HashMap<String,String>();
					for(String v : sa.split(","))
					{
						// Each item must hold "="; an item without it throws, and the catch then
						// returns null for the whole input. Only the text between the first and
						// second "=" is kept, so "k=a=b" stores "a".
						pairs.put(v.split("=")[0], v.split("=")[1]);
					}
					vl.add(pairs);
				}
			}
			return vl;
		}
		catch (Exception se) {
			   se.printStackTrace();
		     return null;
		}
	}
	
	public static Map<String,Map<String,String>> StringToMaps(String sv)
	{
		Map<String,Map<String,String>> vl = new HashMap<String,Map<String,String>>();
		if(sv == null || sv.trim().length()<1)
			return vl;
		String[] listv = sv.split("\\]");
		try
		{
			for(String s : listv)
			{
				String[] sl = s.split("\\[");
				if(sl.length>1)
				{
					String sa = sl[1];
					Map<String,String> pairs = new HashMap<String,String>();
					for(String v : sa.split(","))
					{
						pairs.put(v.split("=")[0], v.split("=")[1]);
					}
					
					// The outer map is keyed by the value of the first pair in the group, so
					// "[key=2a,show=x]" is stored under "2a". A later group with the same first
					// value replaces the earlier one.
					vl.put(sa.split(",")[0].split("=")[1], pairs);
				}
			}
			return vl;
		}
		catch (Exception se) {
			   se.printStackTrace();
		     return null;
		}
	}
	
	public static Long[] stringarryTolongArry (String[] stringarry)
	{
		Long[] longdata = new Long[stringarry.length];
	
                for (int i=0;i<stringarry.length;i++)
		  longdata[i] = Long.parseLong(stringarry[i]);
		  return longdata; 
		
	}
	public static Long[] stringTolongArry (String stringar,String splis)
	{
		// splis is a regular expression, not a literal. A piece that is not a number throws
		// NumberFormatException to the caller.
		String[] stringarry = stringar.split(splis);
		Long[] longdata = new Long[stringarry.length];
		for (int i=0;i<stringarry.length;i++)
		  longdata[i] = Long.parseLong(stringarry[i]);
		return longdata; 
		
	}
	
	public static String NewDate(String fomrat){
	  SimpleDateFormat bartDateFormat  =new SimpleDateFormat(fomrat);
      Date date=new Date();
		return bartDateFormat.format(date);
	}
	
	
	public static String ArayToString(ArrayList<String> strs){
		String strns = "";
		if(strs == null || strs.isEmpty())
			return strns;

		for(String str : strs)
		{
			strns = strns + "," + str;
		}
		
		// Each element is prefixed with ",", so the first comma is cut off: ["a","b"] gives ",a,b"
		// and then "a,b".
		if(strns.indexOf(",") != -1)
		{
			strns = strns.substring(1, strns.length());
		}
		return strns;
	}
	public static String ArayToString(String[] strs){
		String strns = "";
		if(strs == null || strs.length<1)
			return strns;

		for(String str : strs)
		{
			strns = strns + "," + str;
		}
		
		if(strns.indexOf(",") != -1)
		{
			strns = strns.substring(1, strns.length());
		}
		return strns;
	}
	
	public static String ArayToStringY(ArrayList<String> strs){
		String strns = "";
		if(strs == null || strs.isEmpty())
			return strns;

		for(String str : strs)
		{
			strns = strns + "'," + "'" + str;
		}
		
		// Each element is prefixed with "','". For ["a","b"], that builds "','a','b"; removing two
		// characters and adding a closing quote gives "'a','b'".
		if(strns.indexOf("',") != -1)
		{
			strns = strns.substring(2, strns.length());
			strns = strns + "'";
		}
		return strns;
	}
	
	public static String formatHtmlDate(String datestr,String fomrat){
		try
		{
			SimpleDateFormat bartDateFormat  =new SimpleDateFormat(fomrat);
			// Parses and re-formats with the same pattern, which normalizes the text to that
			// pattern. On a parse failure it logs and returns a fixed error string instead of
			// throwing.
			Date  date =bartDateFormat.parse(datestr);
			return bartDateFormat.format(date);
		}
	    catch (Exception se) {
		  BugInfoWrint.Print(se);
		return "格式化错误 ";
        }
	}
	public static String StringToArray(String str) {
	  if(str == null)
	    return "";
		String[] strn = str.split(",");
		String ssn = "{";
	    for(String st : strn)
	    {
	      ssn = ssn + "'" + st.trim() + "',";
	    }
	    // For "a, b", each trimmed piece is quoted, giving "{'a','b'",". The last comma is then
	    // cut off, so the result is "{'a','b'}".
	    ssn = ssn.substring(0,ssn.lastIndexOf(",")); ssn = ssn + "}";
	    return ssn;
	}
	
	public static String  requestQueryString(String queryString,String parname) {
	  if(parname == null || parname.trim().length()<1)
		  return null;
	  if(queryString == null || queryString.trim().length()<1)
		  return null;
	  String[] sp = queryString.split("&");
	  String rvalue = "";
	  for(String p : sp)
	  {
		  if(p.indexOf("=") == -1)
			  continue;
		  try
		  {
			  String name  = p.split("=")[0];
			  String value = p.split("=")[1];
			  if(name.equals(parname))
			  {
				  // The loop does not stop here, so the last match wins: "a=1&b=2&a=3" with "a"
				  // gives "3". A pair such as "a=" has no second part, throws, and is ignored.
				  rvalue = value;
			  }
		  }
		  catch(Exception e){}
	  }
	  return rvalue;
	}
	public static String lung(HttpServletRequest request, String key) {
		
		try
		{
		  // A request attribute with the same key takes precedence over the language file.
		  if(request.getAttribute(key) != null)
		  {
			  return request.getAttribute(key).toString();
		  }
		  else
		  {
			String mark = null;
			if( request.getHeader("accept-language")!=null ){
				// Uses the first Accept-Language entry, lowercased. For example, "zh-CN,zh;q=0.9"
				// gives "zh-cn" and the file "language_zh-cn.xml". Without the header, the name
				// contains "null".
				mark = request.getHeader("accept-language").split(",")[0];
				mark = mark.toLowerCase();
			}
			
			String fp = Concest.LANGUAGEPATH + "language_" + mark + ".xml";
			InputStream input = findInputStream(fp);
			// Falls back to the default language file when the requested one cannot be opened.
			if(input == null)
			{
			  fp = Concest.LANGUAGEPATH + "language_" + Concest.DEFAULTLANGUAGE + ".xml";
			  input = findInputStream(fp);
			}
			
			SAXBuilder saxbuilder= new SAXBuilder();      
            Document doc=saxbuilder.build(input);
            Element rootelementroot=doc.getRootElement();
            @SuppressWarnings("unchecked")
			List<Element> datalist=rootelementroot.getChildren("option");
            for(Element en : datalist)
            {
              // Returns the text of the first option element whose key attribute equals the key.
              // It returns null if no element matches or any step throws.
              if(en.getAttributeValue("key").equals(key))
              {
            	  return en.getText();
              }
            }
		  }
		}
		catch(Exception se)
		{
		    BugInfoWrint.Print(se);
		}
		return null;
	}
	

	public static String ifs(String str,String value)
	{
		// StringToObjs returns null on malformed input, so this method then returns "".
		List<Map<String,String>> Lstr = StringToObjs(str);
		if(Lstr==null) return "";
		for(Map<String,String> m : Lstr)
		{
			if(m.get("key").equalsIgnoreCase(value))
			{
			  return m.get("show");	
			}
		}
		return "";
	}
	
	
	protected static InputStream findInputStream(String resourcePath)
	{
	  try
	  {
	    if(resourcePath.startsWith("/"))
	    {
	      // ClassLoader.getResource expects paths without a leading slash.
	      resourcePath = resourcePath.substring(1);
	    }
	    URL resourceUrl = Thread.currentThread().getContextClassLoader().getResource(resourcePath);
	    // A missing resource makes getResource return null. The resulting exception is caught, so
	    // the method returns null instead of throwing.
	    return resourceUrl.openStream();
	   }
	   catch(Exception e)
	   {
		  return null;
	   }
	}

	public static boolean isStringNotNull(String str)
	{
		if(str != null && str.trim().length()>0)
		   return true;
		else
		   return false;
	}
	
	public static String BrowserType(HttpServletRequest request) {
		
		// The checks run in order, and the first substring found decides the result. The method
		// returns null when none match.
		if(request.getHeader("USER-AGENT").toLowerCase().indexOf("msie") != -1) {return IE;}
		else if(request.getHeader("USER-AGENT").toLowerCase().indexOf("firefox") != -1) {return FF;}
		else if(request.getHeader("USER-AGENT").toLowerCase().indexOf("opera") != -1) {return OP;}
		else if(request.getHeader("USER-AGENT").toLowerCase().indexOf("safari") != -1) {return SA;}
		else if(request.getHeader("USER-AGENT").toLowerCase().indexOf("chrome") != -1) {return CH;}
		else if(request.getHeader("USER-AGENT").toLowerCase().indexOf("navigator") != -1) {return NA;}
		else return null;
	}

	public static boolean TableFieldIsExit(ResultSetMetaData rsmd, String fn) {
		try
		{
			if(rsmd == null || fn == null)
			{
				return false;
			}
			
			int columnCount = rsmd.getColumnCount();
			// JDBC column indexes start at 1. Names are compared without regard to case.
			for(int i=1;i<=columnCount;i++)
			{
				if(rsmd.getColumnName(i) != null && rsmd.getColumnName(i).equalsIgnoreCase(fn))
				{
					return true;
				}
			}
		}
		catch(Exception se)
		{
			BugInfoWrint.Print(se);
		}
		return false;
	}

	public static void main(String[] args)
	{
		// Sample input: ifs finds the group whose key is "2a" and prints its show value.
		String str = "[key=2a,show=是],[key=34,show=滞]";
		
		System.out.println(org.ralnebex.system.Function.ifs(str,"2a"));
		
		
	}
}
