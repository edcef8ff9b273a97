/*
 * Turns a text description of a method call, such as "pkg.Util.fmt('a',3)", into a reflective call
 * and returns the method's String result. Each entry point strips line breaks with delEn and cuts
 * out the class name, method name and parameter list. It then builds a list of type/value maps
 * from the parameters, maps the types to Class objects to find a public method with exactly those
 * parameter types, and invokes it on a new instance of the class. RunFunction, SerFunction and
 * StatFunction first decrypt the description with AESPlus under Concest.SQLKEY, while the two
 * TagFunction overloads take it as plain text. The entry points differ mainly in where argument
 * values come from: literals, the caller's value, request parameters, a ResultSet row or a map.
 */
package org.ralnebex.system;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.password.AESPlus;

/**
 * 运行用户函数解析类实现函数的调用
 */
public class RunUserFunction {

    /**
     * 执行用户函数
     * @param funp 加密的函数描述
     * @return 函数运行结果，失败返回 -1
     */
    public static String RunFunction(String funp, String  value,HttpServletRequest request) {

        Class myClass;
        //String:失败：-1
        String rv = "-1";
        // Decryption comes before delEn so that line breaks in the decrypted text are removed. The
        // parsing below runs outside the try, so a description without "(" or ")" throws
        // StringIndexOutOfBoundsException to the caller instead of returning "-1".
        funp = AESPlus.decrypt(funp, Concest.SQLKEY);
        funp = delEn(funp);
        // Everything before the first "(" is the qualified method name: the class is the part
        // before its last dot and the method is the part after it. For example,
        // "pkg.Util.fmt('a',3)" gives class "pkg.Util" and method "fmt".
        String path = funp.substring(0, funp.indexOf("("));
        String qualifiedMethod = path;
        path = path.substring(0, path.lastIndexOf("."));
        String fun = qualifiedMethod.substring(qualifiedMethod.lastIndexOf(".") + 1, qualifiedMethod
                .length());

        // Holds one map per non-empty parameter, each with a "type" tag and a "value"; the list
        // order is the argument order of the call.
        List<Map<String, Object>> prave = new ArrayList<Map<String, Object>>();

        // Parameters are the text between the first "(" and the first ")", split on commas, so a
        // literal cannot itself contain a comma or ")". For "f()" the split yields one empty
        // token, which the length check drops, so a no-argument method is looked up.
        String paramList = funp.substring(funp.indexOf("(") + 1, funp.indexOf(")"));
        int n = 0;
        for (String p : paramList.split(",")) {
        	Map<String, Object> ma = new HashMap<String, Object>();
            p = p.trim();
            if (p.length() > 0) {
            	// A quoted token has its quotes stripped and the rest is passed as a String, so
            	// 'abc' becomes abc.
            	if(p.startsWith("'")&&p.endsWith("'")){
            		ma.put("type", "java.lang.String");
            		ma.put("value", p.substring(1,p.length()-1));
            	}else if(p.startsWith("this.value")){
            		ma.put("type", "java.lang.String");
            		ma.put("value", value);
            	}else if(p.startsWith("request")) {
						ma.put("type", "javax.servlet.http.HttpServletRequest");
						ma.put("value", request);
					}else if(p.startsWith(":")&&p.indexOf("_")!=-1) {
						String[] vn=p.split("_");
						ma.put("type", vn[1]);
						ma.put("value",request.getParameter(vn[0].substring(1)));
						
					}else{
            		// Bare tokens are tried as Integer, then Double, then kept as a String: "3"
            		// gives Integer 3, "2.5" fails the integer parse and gives Double 2.5, and
            		// "abc" gives the String "abc". Each later put overwrites the type set by the
            		// failed attempt.
            		try {
            			ma.put("type", "java.lang.Integer");
            			ma.put("value",Integer.parseInt(p));
					} catch (Exception e) {
						try {
							// Doubles are tagged with the lowercase "java.lang.double", and the
							// lookup loops in this method compare against that same spelling.
							ma.put("type", "java.lang.double");
							ma.put("value",Double.parseDouble(p));
						} catch (Exception se) {
							ma.put("type", "java.lang.String");
            			ma.put("value",p);
						}
					}
            	}
            	// n always equals the list size here, so this appends.
            	prave.add(n, ma);
            	n++;
            }
        }
        try {
            myClass = Class.forName(path);
            if (myClass == null) {
            	URL url = new URL("file:" + Concest.ROOTDIR
                        + "WEB-INF/classes");
                URLClassLoader myClassLoader = new URLClassLoader(
                        new URL[]{url}, Thread.currentThread()
                        .getContextClassLoader());
                myClass = myClassLoader.loadClass(path);
            }
            // Tags map to the boxed classes, so getMethod needs parameters declared as Integer or
            // Double, not int or double.
            Class[] argsClass = new Class[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if (prave.get(idx).get("type").equals("java.lang.String")) {
            		argsClass[idx] = String.class;
				} else if (prave.get(idx).get("type").equals("java.lang.Integer")) {
					argsClass[idx] = Integer.class;
				} else if (prave.get(idx).get("type").equals("java.lang.double")) {
					argsClass[idx] = Double.class;
				} else if (prave.get(idx).get("type").equals("javax.servlet.http.HttpServletRequest")) {
					argsClass[idx] = HttpServletRequest.class;
				}
            }

            // Values are rebuilt from their string form under the same tags, and a null value such
            // as a missing request parameter is passed as null. A non-numeric request parameter
            // under an Integer tag throws NumberFormatException, which ends in "-1".
            Object[] arglist = new Object[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if (prave.get(idx).get("type").equals("java.lang.String")) {
            		if (prave.get(idx).get("value") == null)
            			arglist[idx] = null;
            		else
            			arglist[idx] = new String(prave.get(idx).get("value").toString());

            		
				} else if (prave.get(idx).get("type").equals("java.lang.Integer")) {
					if (prave.get(idx).get("value") == null)
						arglist[idx] = null;
					else
						arglist[idx] = new Integer(
								prave.get(idx).get("value").toString());
				} else if (prave.get(idx).get("type").equals("java.lang.double")) {
					if (prave.get(idx).get("value") == null)
						arglist[idx] = null;
					else
						arglist[idx] = new Double(
								prave.get(idx).get("value").toString());
				} else if (prave.get(idx).get("type").equals("javax.servlet.http.HttpServletRequest")) {
					arglist[idx] = request;
				}
            }
            			

            // getMethod finds only public methods whose parameter types match argsClass exactly
            // and in order.
            Method method = myClass.getMethod(fun.trim(), argsClass);
            
            // A new instance is created for each call, so the class needs an accessible
            // no-argument constructor. A return value that is not a String throws
            // ClassCastException and yields "-1", while a null return is passed back as null.
            rv = (String) method
                    .invoke(myClass.newInstance(), arglist);
            
            return rv;
        } catch (Exception e) {
            // Any exception from loading, lookup, construction, invocation or conversion is only
            // printed, and rv still holds "-1".
            e.printStackTrace();
        }
        return rv;
    }
    /**
     * Runs a call whose arguments all come from request parameters named in the description; it
     * also accepts a bare "Class.method" with no parentheses.
     */
    public static String SerFunction(String funp,HttpServletRequest request) {

        Class myClass;
        //String:失败：-1
        String rv = "-1";
        funp = AESPlus.decrypt(funp, Concest.SQLKEY);
        funp = delEn(funp);
        // Without a parameter list the text is read as "package.Class.method" and that public
        // no-argument method is invoked, so "pkg.Svc.list" calls list() on a new pkg.Svc.
        if (funp.indexOf("(") == -1 || funp.indexOf(")") == -1) {
            // 无参数列表时直接调用无参方法
            try {
                String classname = funp.substring(0,
                        funp.lastIndexOf("."));
                String fun = funp.substring(
                        funp.lastIndexOf(".") + 1, funp.length());
                myClass = Class.forName(classname);
                if (myClass == null) {
                	URL url = new URL("file:" + Concest.ROOTDIR
                            + "WEB-INF/classes");
                    URLClassLoader myClassLoader = new URLClassLoader(
                            new URL[]{url}, Thread.currentThread()
                            .getContextClassLoader());
                    myClass = myClassLoader.loadClass(classname);
                }
                Method method = myClass.getMethod(fun.trim());
                rv = (String) method.invoke(myClass.newInstance());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rv;
        }
        String path = funp.substring(0, funp.indexOf("("));
        String qualifiedMethod = path;
        path = path.substring(0, path.lastIndexOf("."));
        String fun = qualifiedMethod.substring(qualifiedMethod.lastIndexOf(".") + 1, qualifiedMethod
                .length());

        List<Map<String, Object>> prave = new ArrayList<Map<String, Object>>();

        String paramList = funp.substring(funp.indexOf("(") + 1, funp.indexOf(")"));
        int n = 0;
        // Each parameter is "type name", split on single spaces: the type becomes the tag and the
        // value is the request parameter with that name. For example,
        // "pkg.Svc.save(java.lang.String title, java.lang.Integer qty)" looks up save(String,
        // Integer) and passes the title parameter plus the qty parameter as an Integer. A token
        // with no space throws ArrayIndexOutOfBoundsException to the caller.
        for (String p : paramList.split(",")) {
        	Map<String, Object> ma = new HashMap<String, Object>();
            p = p.trim();
            if (p.length() > 0) {
        		String type=p.split(" ")[0];
        		String pname=p.split(" ")[1];
        		ma.put("type", type);
        		ma.put("value",request.getParameter(pname));
            	prave.add(n, ma);
            	n++;
            }
        }
        try {
            myClass = Class.forName(path);
            if (myClass == null) {
            	URL url = new URL("file:" + Concest.ROOTDIR
                        + "WEB-INF/classes");
                URLClassLoader myClassLoader = new URLClassLoader(
                        new URL[]{url}, Thread.currentThread()
                        .getContextClassLoader());
                myClass = myClassLoader.loadClass(path);
            }
            // Here the Double tag is "java.lang.Double", with a capital D.
            Class[] argsClass = new Class[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if (prave.get(idx).get("type").equals("java.lang.String")) {
            		argsClass[idx] = String.class;
				} else if (prave.get(idx).get("type").equals("java.lang.Integer")) {
					argsClass[idx] = Integer.class;
				} else if (prave.get(idx).get("type").equals("java.lang.Double")) {
					argsClass[idx] = Double.class;
				} else if (prave.get(idx).get("type").equals("javax.servlet.http.HttpServletRequest")) {
					argsClass[idx] = HttpServletRequest.class;
				}
            }

            Object[] arglist = new Object[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if (prave.get(idx).get("type").equals("java.lang.String")) {
            		if (prave.get(idx).get("value") == null)
            			arglist[idx] = null;
            		else
            			arglist[idx] = new String(prave.get(idx).get("value").toString());

            		
				} else if (prave.get(idx).get("type").equals("java.lang.Integer")) {
					if (prave.get(idx).get("value") == null)
						arglist[idx] = null;
					else
						arglist[idx] = new Integer(
								prave.get(idx).get("value").toString());
				} else if (prave.get(idx).get("type").equals("java.lang.Double")) {
					if (prave.get(idx).get("value") == null)
						arglist[idx] = null;
					else
						arglist[idx] = new Double(
								prave.get(idx).get("value").toString());
				} else if (prave.get(idx).get("type").equals("javax.servlet.http.HttpServletRequest")) {
					// For an HttpServletRequest parameter the request itself is passed, not the
					// request parameter read for it above.
					arglist[idx] = request;
				}
            }
            			

            Method method = myClass.getMethod(fun.trim(), argsClass);
            rv = (String) method
                    .invoke(myClass.newInstance(), arglist);
            return rv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rv;
    }
    /**
     * Works like SerFunction but requires parentheses and also accepts parameter types outside the
     * four known ones.
     */
    public static String StatFunction(String funp,HttpServletRequest request) {

        Class myClass;
        //String:失败：-1
        String rv = "-1";
        // A null or blank description returns an empty string before any decryption, unlike the
        // "-1" returned for other failures.
        if(funp==null||funp.trim().length()<1)
        	return "";
        funp = AESPlus.decrypt(funp, Concest.SQLKEY);
        funp = delEn(funp);
        String path = funp.substring(0, funp.indexOf("("));
        String qualifiedMethod = path;
        path = path.substring(0, path.lastIndexOf("."));
        String fun = qualifiedMethod.substring(qualifiedMethod.lastIndexOf(".") + 1, qualifiedMethod
                .length());

        List<Map<String, Object>> prave = new ArrayList<Map<String, Object>>();

        String paramList = funp.substring(funp.indexOf("(") + 1, funp.indexOf(")"));
        int n = 0;
        for (String p : paramList.split(",")) {
        	Map<String, Object> ma = new HashMap<String, Object>();
            p = p.trim();
            if (p.length() > 0) {
        		String type=p.split(" ")[0];
        		String pname=p.split(" ")[1];
        		String value=request.getParameter(pname);
        		// Only the HttpServletRequest type takes the request object as its value; every
        		// other type, including unknown ones, takes the request parameter of that name as
        		// a string.
        		if("java.lang.String".equals(type) ){
        		   ma.put("type", type);
        		   ma.put("value",value);	                	
                } else	if ("java.lang.Integer".equals(type)){
              	  ma.put("type", type);
            	  ma.put("value",value);
            	}else	if ("java.lang.Double".equals(type)){
              	  ma.put("type", type);
            	  ma.put("value",value);
              	}else	if ("javax.servlet.http.HttpServletRequest".equals(type)){
                	  ma.put("type", type);
                	  ma.put("value",request);
                }else{
                	  ma.put("type", type);
                	  ma.put("value",value);
                }

            	prave.add(n, ma);
            	n++;
            }
        }
        try {
            myClass = Class.forName(path);
            if (myClass == null) {
            	URL url = new URL("file:" + Concest.ROOTDIR
                        + "WEB-INF/classes");
                URLClassLoader myClassLoader = new URLClassLoader(
                        new URL[]{url}, Thread.currentThread()
                        .getContextClassLoader());
                myClass = myClassLoader.loadClass(path);
            }
            Class[] argsClass = new Class[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if ("java.lang.String".equals(prave.get(idx).get("type"))) {
            		argsClass[idx] = String.class;
				} else if ("java.lang.Integer".equals( prave.get(idx).get("type"))) {
					argsClass[idx] = Integer.class;
				} else if ("java.lang.Double".equals( prave.get(idx).get("type"))) {
					argsClass[idx] = Double.class;
				} else if ("javax.servlet.http.HttpServletRequest".equals( prave.get(idx).get("type"))) {
					argsClass[idx] = HttpServletRequest.class;
				}else{
					// Types other than the four known ones are looked up as Object parameters and
					// receive the raw request parameter string or null, so the target method must
					// declare Object in that position.
					argsClass[idx] = Object.class;
				}
            }

            Object[] arglist = new Object[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if ("java.lang.String".equals(prave.get(idx).get("type"))) {
            		if (prave.get(idx).get("value") == null)
            			arglist[idx] = null;
            		else
            			arglist[idx] = new String(prave.get(idx).get("value").toString());
            	} else if ("java.lang.Integer".equals( prave.get(idx).get("type"))) {
					if (prave.get(idx).get("value") == null)
						arglist[idx] = null;
					else
						arglist[idx] = new Integer(prave.get(idx).get("value").toString());
				} else if ("java.lang.Double".equals( prave.get(idx).get("type"))) {
					if (prave.get(idx).get("value") == null)
						arglist[idx] = null;
					else
						arglist[idx] = new Double(prave.get(idx).get("value").toString());
				} else if ("javax.servlet.http.HttpServletRequest".equals( prave.get(idx).get("type"))) {
					arglist[idx] = request;
				} else {
					arglist[idx] = prave.get(idx).get("value");
				}
            }
            			

            Method method = myClass.getMethod(fun.trim(), argsClass);
            rv = (String) method
                    .invoke(myClass.newInstance(), arglist);
            return rv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rv;
    }
    /**
     * 执行标签函数
     * 
     * @param funp
     * @param request
     * @param rst
     * 
     * @return 返回类型 (String)
     */
    public static String TagFunction(String funp, HttpServletRequest request,ResultSet rst) {

        Class myClass;
        String rv = "-1";
        // There is no decryption: the description arrives as plain text. Parameters use the same
        // "type name" form as SerFunction, but the name is read differently depending on the type.
        funp = delEn(funp);
        String path = funp.substring(0, funp.indexOf("("));
        String qualifiedMethod = path;
        path = path.substring(0, path.lastIndexOf("."));
        String fun = qualifiedMethod.substring(qualifiedMethod.lastIndexOf(".") + 1, qualifiedMethod
                .length());

        List<Map<String, Object>> prave = new ArrayList<Map<String, Object>>();

        String paramList = funp.substring(funp.indexOf("(") + 1, funp.indexOf(")"));
        int n = 0;
        for (String p : paramList.split(",")) {
        	Map<String, Object> ma = new HashMap<String, Object>();
            p = p.trim();
            if (p.length() > 0) {
        		String type=p.split(" ")[0];
        		String pname=p.split(" ")[1];
        		// A quoted name is a literal taken from between the first pair of quotes in the
        		// token, so "java.lang.String 'abc'" passes "abc" under the String tag.
        		if(pname.startsWith("'")&&pname.endsWith("'")){
        			ma.put("type", type);
        			ma.put("value", p.length()>2?p.split("'")[1]:"");
        		}else if(type.equals("java.lang.Integer")){
        			ma.put("type", type);
        			ma.put("value",pname);
        		}else if(type.equals("java.lang.Double")){
        			ma.put("type", type);
        			ma.put("value",pname);
        		}else if(type.equals("javax.servlet.http.HttpServletRequest")){
        			ma.put("type", type);
        			ma.put("value",pname);
        		}else{
        			// Any other type reads the column with that label from the current ResultSet
        			// row via getString, and if reading fails the value becomes an empty string.
        			try {
        				ma.put("type", type);
        				ma.put("value", rst.getString(pname));
        				
					} catch (Exception se) {
						ma.put("type", type);
						ma.put("value", "");
					}
        		}
            	prave.add(n, ma);
            	n++;
            }
        }
        try {
            myClass = Class.forName(path);
            if (myClass == null) {
            	URL url = new URL("file:" + Concest.ROOTDIR
                        + "WEB-INF/classes");
                URLClassLoader myClassLoader = new URLClassLoader(
                        new URL[]{url}, Thread.currentThread()
                        .getContextClassLoader());
                myClass = myClassLoader.loadClass(path);
            }
            Class[] argsClass = new Class[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if (prave.get(idx).get("type").equals("java.lang.String")) {
            		argsClass[idx] = String.class;
				} else if (prave.get(idx).get("type").equals("java.lang.Integer")) {
					argsClass[idx] = Integer.class;
				} else if (prave.get(idx).get("type").equals("java.lang.Double")) {
					argsClass[idx] = Double.class;
				} else if (prave.get(idx).get("type").equals("javax.servlet.http.HttpServletRequest")) {
					argsClass[idx] = HttpServletRequest.class;
				}
            }
            
            Object[] arglist = new Object[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if (prave.get(idx).get("type").equals("java.lang.String")) {
            		if (prave.get(idx).get("value") == null)
            			arglist[idx] = null;
            		else
            			arglist[idx] = new String(prave.get(idx).get("value").toString());
            		
				} else if (prave.get(idx).get("type").equals("java.lang.Integer")) {
					// No null check is needed here because Integer and Double values are always
					// the non-null text from the token. A non-numeric name throws
					// NumberFormatException and yields "-1".
					arglist[idx] = new Integer(
							prave.get(idx).get("value").toString());
				} else if (prave.get(idx).get("type").equals("java.lang.Double")) {
					arglist[idx] = new Double(
							prave.get(idx).get("value").toString());
				} else if (prave.get(idx).get("type").equals("javax.servlet.http.HttpServletRequest")) {
					arglist[idx] = request;
				}
            }
            
            
            Method method = myClass.getMethod(fun.trim(), argsClass);
          
            rv = (String ) method
                    .invoke(myClass.newInstance(), arglist);
            return rv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rv;
    }
    /**
     * Same as the ResultSet overload, except that non-literal values of other types are read from
     * the given map by key. A missing key gives null, and a null map gives an empty string through
     * the catch.
     */
    public static String TagFunction(String funp, HttpServletRequest request,Map<String, Object> map) {

        Class myClass;
        String rv = "-1";
        funp = delEn(funp);
        String path = funp.substring(0, funp.indexOf("("));
        String qualifiedMethod = path;
        path = path.substring(0, path.lastIndexOf("."));
        String fun = qualifiedMethod.substring(qualifiedMethod.lastIndexOf(".") + 1, qualifiedMethod
                .length());

        List<Map<String, Object>> prave = new ArrayList<Map<String, Object>>();

        String paramList = funp.substring(funp.indexOf("(") + 1, funp.indexOf(")"));
        int n = 0;
        for (String p : paramList.split(",")) {
        	Map<String, Object> ma = new HashMap<String, Object>();
            p = p.trim();
            if (p.length() > 0) {
        		String type=p.split(" ")[0];
        		String pname=p.split(" ")[1];
        		if(pname.startsWith("'")&&pname.endsWith("'")){
        			ma.put("type", type);
        			ma.put("value", p.length()>2?p.split("'")[1]:"");
        		}else if(type.equals("java.lang.Integer")){
        			ma.put("type", type);
        			ma.put("value",pname);
        		}else if(type.equals("java.lang.Double")){
        			ma.put("type", type);
        			ma.put("value",pname);
        		}else if(type.equals("javax.servlet.http.HttpServletRequest")){
        			ma.put("type", type);
        			ma.put("value",pname);
        		}else{
        			try {
        				ma.put("type", type);
        				// The map value may be any object; under a String tag it is passed on
        				// through toString().
        				ma.put("value",map.get(pname));
        				
        			} catch (Exception se) {
        				ma.put("type", type);
        				ma.put("value", "");
        			}
        		}
            	prave.add(n, ma);
            	n++;
            }
        }
        try {
            myClass = Class.forName(path);
            if (myClass == null) {
            	URL url = new URL("file:" + Concest.ROOTDIR
                        + "WEB-INF/classes");
                URLClassLoader myClassLoader = new URLClassLoader(
                        new URL[]{url}, Thread.currentThread()
                        .getContextClassLoader());
                myClass = myClassLoader.loadClass(path);
            }
            Class[] argsClass = new Class[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if (prave.get(idx).get("type").equals("java.lang.String")) {
            		argsClass[idx] = String.class;
            	} else if (prave.get(idx).get("type").equals("java.lang.Integer")) {
            		argsClass[idx] = Integer.class;
            	} else if (prave.get(idx).get("type").equals("java.lang.Double")) {
            		argsClass[idx] = Double.class;
            	} else if (prave.get(idx).get("type").equals("javax.servlet.http.HttpServletRequest")) {
            		argsClass[idx] = HttpServletRequest.class;
            	}
            }
            
            Object[] arglist = new Object[prave.size()];
            for (int idx = 0; idx < argsClass.length; idx++) {
            	if (prave.get(idx).get("type").equals("java.lang.String")) {
            		if (prave.get(idx).get("value") == null)
            			arglist[idx] = null;
            		else
            			arglist[idx] = new String(prave.get(idx).get("value").toString());
            		
            	} else if (prave.get(idx).get("type").equals("java.lang.Integer")) {
            		if (prave.get(idx).get("value") == null)
            			arglist[idx] = null;
            		else
            			arglist[idx] = new Integer(
            					prave.get(idx).get("value").toString());
            	} else if (prave.get(idx).get("type").equals("java.lang.Double")) {
            		if (prave.get(idx).get("value") == null)
            			arglist[idx] = null;
            		else
            			arglist[idx] = new Double(
            					prave.get(idx).get("value").toString());
            	} else if (prave.get(idx).get("type").equals("javax.servlet.http.HttpServletRequest")) {
            		arglist[idx] = request;
            	}
            }
            
            
            Method method = myClass.getMethod(fun.trim(), argsClass);
            
            rv = (String) method
            		.invoke(myClass.newInstance(), arglist);
            return rv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rv;
    }
    /**
     * Removes every line break together with any whitespace just before it, then trims, so
     * "a.B.f('x' \n)" becomes "a.B.f('x')". Whitespace after a line break stays, and a null str
     * throws NullPointerException.
     */
    public static String delEn(String str){
    	Pattern p=Pattern.compile("\\s*\n");
        Matcher m=p.matcher(str);  
        str=m.replaceAll("").trim(); 
        return str;

    }

}
