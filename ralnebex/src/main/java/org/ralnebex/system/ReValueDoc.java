/*
 * Holds a key, a value and the name of the scope it refers to: request, session, a constant or a
 * parameter. The constructor matches the type against the four constants, ignoring case. An
 * unrecognized type leaves the default "request". The key and revalue fields both default to
 * "skin" until set.
 */
package org.ralnebex.system;

public class ReValueDoc {
	
	private String key = "skin";
	private String revalue = "skin";
	private String type = "request";
	
	public static final String REQUEST = "request";
	public static final String SESSION = "session";
	public static final String CONST = "const";
	public static final String PARAMENTER = "paramenter";
	
	public ReValueDoc(String key,String revalue,String type)
	{
		this.setKey(key);
		this.setRevalue(revalue);
		if(type.equalsIgnoreCase("request"))
			this.setType(REQUEST);
		else if(type.equalsIgnoreCase("session"))
			this.setType(SESSION);
		else if(type.equalsIgnoreCase("const"))
			this.setType(CONST);
		else if(type.equalsIgnoreCase("paramenter"))
			this.setType(PARAMENTER);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getRevalue() {
		return revalue;
	}

	public void setRevalue(String revalue) {
		this.revalue = revalue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
