/*
 * Prints debug messages and exception stack traces to standard output under a banner line, only
 * while Concest.ISDBUG is true.
 */
package org.ralnebex.system;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BugInfoWrint {
	private static String datetime = null;
	static{//设置debug信息的日期格式
		// Formatted once at class load, so every banner shows that time rather than the time the
		// message was printed.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");  
		datetime = bartDateFormat.format(new Date());
	}
	
	/**
	 * 打印debug信息
	 * @param info 消息
	 */
	public static void Print(String info){
		if(Concest.ISDBUG){//如果isdbug是true，即属于debug模式，将打印信息
			System.out.println("==========================Noka Tag Info ("+datetime+")==================================");
			System.out.println(info);
		}
	}
	
	/**
	 * 打印错误信息
	 * @param e 错误
	 */
	public static void Print(Exception e){
		if(Concest.ISDBUG){//如果isdbug是true，即属于debug模式，将打印信息
			System.out.println("=====================Noka Tag Info ("+datetime+")======================");
			e.printStackTrace();
		}
	}
}
