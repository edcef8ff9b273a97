/*
 * Computes keyed MAC digests of a password and checks them again. Pass mixes the password with 12
 * random salt bytes and returns the digest, salt and plain text in a PassStr. ePass recomputes the
 * digest from a stored salt and compares it. Both read password, key algorithm and MAC algorithm
 * from the same optional arguments, so a check only matches when given the arguments used to
 * create the digest.
 */
package org.ralnebex.password;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.ralnebex.system.BugInfoWrint;

public class HmacPass {
	public static PassStr Pass(byte[] keys,String... args){
		String[] params = ArrayFormat(args);
		PassStr passStr = new PassStr();
		SecureRandom rand = new SecureRandom();
		byte[] salt = new byte[12];
		rand.nextBytes(salt);
		SecretKey key = new SecretKeySpec(keys,params[1]);
		try{
			Mac m = Mac.getInstance(params[2]);
		    m.init(key);
		    m.update(params[0].getBytes());
		    m.update(salt);
		    byte[] mac = m.doFinal();
		    passStr.setPass(Msg.toHexString( mac ));
		    passStr.setSalt(salt);
		    passStr.setSrcpass(params[0]);
		}catch(Exception se){
			BugInfoWrint.Print(se);
		}
	    // If any step throws, the error is only logged and the PassStr is still returned, lacking
	    // the fields not yet set.
	    return passStr;
	}
	
	public static boolean ePass(byte[] keys, byte[] salt, String pass, String... args){
		String[] params = ArrayFormat(args);
		SecretKey key = new SecretKeySpec(keys,params[1]);
		try{
			Mac m = Mac.getInstance(params[2]);
		    m.init(key);
		    m.update(params[0].getBytes());
		    m.update(salt);
		    byte[] mac = m.doFinal();
		    String password = Msg.toHexString( mac ); 
		    if(!password.equals(pass)){
		   	 	return false;
		   	}
		    return true;
		}catch(Exception se){
			BugInfoWrint.Print(se);
		}
	    
	    // Any failure, such as an unknown algorithm name, returns false just like a mismatch.
	    return false;
	}
	
	private static String[] ArrayFormat(String[] args){
		String[] params = new String[3];
		// Zero arguments and four or more both give the full defaults and ignore every argument;
		// otherwise any missing trailing slots take the defaults.
		switch (args.length) {
		case 0: params[0] = "pass";params[1] = "HMACSHA3";params[2] = "HmacMD5";break;
		case 1: params[0] = args[0];params[1] = "HMACSHA3";params[2] = "HmacMD5";break;
		case 2: params[0] = args[0];params[1] = args[1];params[2] = "HmacMD5";break;
		case 3: params[0] = args[0];params[1] = args[1];params[2] = args[2];break;
		default : params[0] = "pass";params[1] = "HMACSHA3";params[2] = "HmacMD5";break;  
		}
		return params;
	}
}
