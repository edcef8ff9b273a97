package org.ralnebex.password;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.ralnebex.system.BugInfoWrint;

public class HmacPass {
	public static PassStr Pass(byte[] keys,String... asc){
		String[] praves = ArrayFormat(asc);
		PassStr passStr = new PassStr();
		byte[] keyBytes = keys;
		SecureRandom rand = new SecureRandom();
		byte[] salt = new byte[12];
		rand.nextBytes(salt);
		SecretKey key = new SecretKeySpec(keyBytes,praves[1]);
		try{
			Mac m = Mac.getInstance(praves[2]);
		    m.init(key);
		    m.update(praves[0].getBytes());
		    m.update(salt);
		    byte[] mac = m.doFinal();
		    String password = Msg.toHexString( mac ); 
		    passStr.setPass(password);
		    passStr.setSalt(salt);
		    passStr.setSrcpass(praves[0]);
		}catch(Exception se){
			BugInfoWrint.Print(se);
		}
	    return passStr;
	}
	
	public static boolean ePass(byte[] keys, byte[] saltst, String pass, String... asc){
		String[] praves = ArrayFormat(asc);
		byte[] keyBytes = keys;
		byte[] salt = saltst;
		SecretKey key = new SecretKeySpec(keyBytes,praves[1]);
		try{
			Mac m = Mac.getInstance(praves[2]);
		    m.init(key);
		    m.update(praves[0].getBytes());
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
	    
	    return false;
	}
	
	private static String[] ArrayFormat(String[] args){
		Integer longarr = args.length;
		String[] prave = new String[3];
		switch (longarr) {
		case 0: prave[0] = "pass";prave[1] = "HMACSHA3";prave[2] = "HmacMD5";break;
		case 1: prave[0] = args[0];prave[1] = "HMACSHA3";prave[2] = "HmacMD5";break;
		case 2: prave[0] = args[0];prave[1] = args[1];prave[2] = "HmacMD5";break;
		case 3: prave[0] = args[0];prave[1] = args[1];prave[2] = args[2];break;
		default : prave[0] = "pass";prave[1] = "HMACSHA3";prave[2] = "HmacMD5";break;  
		}
		return prave;
	}
}
