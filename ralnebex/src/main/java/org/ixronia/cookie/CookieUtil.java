/*
 * Stores and reads cookies whose values are encrypted with AESPlus under Concest.SQLKEY. setCookie
 * writes a raw Set-Cookie header with path /, the configured domain if any, and HttpOnly, plus a
 * P3P header. CookieImg and getCookieE find a cookie by name and decrypt it; the first compares it
 * with an expected value and the second returns it.
 */
package org.ixronia.cookie;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;

public class CookieUtil {
	
	public void setCookie(HttpServletResponse response, String key, String value) {
		response.setHeader("P3P", "CP=\"CURa ADMa DEVa PSAo PSDo OUR BUS UNI PUR INT DEM STA PRE COM NAV OTC NOI DSP COR\"");
		StringBuffer sb = new StringBuffer();
		String encryptedValue = AESPlus.encrypt(value, Concest.SQLKEY);
		sb.append(key + "=" + encryptedValue);
		sb.append(";path=/");
		if (Concest.COOKIE_DOMAIN != null) {
			sb.append(";domain=" + Concest.COOKIE_DOMAIN);
		}
		sb.append(";HttpOnly");
		// addHeader rather than setHeader, so several cookies can be set on one response.
		response.addHeader("Set-Cookie", sb.toString());
	}

	@SuppressWarnings("all")
	public boolean CookieImg(HttpServletRequest request,String key, String value){
		Cookie cks[]=request.getCookies();
		if(cks==null){
			return false;
		}
		// A null key falls back to the name noka_code.
		if(key==null){
			key="noka_code";
		}
		for(int i=0;i<cks.length;i++){
			if(key.equals(cks[i].getName())){
					String cookieValue=AESPlus.decrypt(cks[i].getValue(), Concest.SQLKEY);
					// value must not be null, or equals throws NullPointerException.
					if(value.equals(cookieValue)){
						return true;
					}
					// Only the first cookie with that name is compared.
					break;
			}
		}
		return false;
	}
	
	@SuppressWarnings("all")
	public String getCookieE(HttpServletRequest request,String key){
		Cookie cks[]=request.getCookies();
		if(cks==null){
			return null;
		}
		// Returns the decrypted first match, or null when there are no cookies, key is null, or no
		// name matches.
		if(key!=null){
			for(int i=0;i<cks.length;i++){
				if(key.equals(cks[i].getName())){
					return AESPlus.decrypt(cks[i].getValue(), Concest.SQLKEY);
				}
			}
		}else{
			return null;
		}
		return null;
	}
}
