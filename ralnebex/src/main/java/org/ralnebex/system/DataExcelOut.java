/*
 * Sends grid query results to the client as a CSV, PDF or Excel download. OutExcel gets the rows
 * from the inherited sqlData and builds the file name with getDefultFileName. It then writes the
 * whole file into an in-memory buffer, through either NDBOutFileImp or a user class that
 * UserFileInterface loads by an encrypted class name, and hands the bytes to SmartUpload. Failures
 * anywhere are caught and printed in OutExcel, so the client then receives no file.
 */
package org.ralnebex.system;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralnebex.dbgrid.NDBGridDataItem;
import org.ralnebex.dbgrid.NDBGridDataServer;
import org.ralnebex.dbgrid.NDBOutFileImp;
import org.ralnebex.dbgrid.NDBOutFileInterface;
import org.ralnebex.password.AESPlus;

public class DataExcelOut extends NDBGridDataServer {
     
     
	  
	    /**
	     * EXCEL数据输出供外部自动调用
	     */
	     public void OutExcel(HttpServletRequest request, HttpServletResponse response, FilterConfig config){
			   try{
			    	       // A null data item ends the method before any file is built.
			    	       NDBGridDataItem da = this.sqlData(request);
			    	       if(da==null){
			    	    	   return;
			    	       }
			    	      
				           // The file is built completely in memory first, so a write failure
				           // stops before anything is sent.
				           ByteArrayOutputStream os = new ByteArrayOutputStream();
				           String filename = null;
				           String type = request.getParameter("typ");//xls:excel, csv:csv文件, pdf:pdf文件
						   filename =  request.getParameter("fname");
						   String userOutFile =  request.getParameter("oufile");
						   
						  
						   filename = this.getDefultFileName(filename,type);
				            	 
						   //用户接口
	                       if(userOutFile!=null && userOutFile.trim().length()>1){
	                    	   // Only an oufile value longer than one character after trimming
	                    	   // selects this path; it decrypts to a fully qualified class name.
	                    	   userOutFile = AESPlus.decrypt(userOutFile, Concest.SQLKEY);
	                    	   this.UserFileInterface(os,userOutFile,type,da.getRows(),da.getCellName(),request);
	                    	   
	                    	   //内部接口
	                       }else{
								   NDBOutFileImp nOutFile = new  NDBOutFileImp();
								   if(type!=null && "csv".equals(type)){
									   nOutFile.outCsvFile(os, da.getRows(), da.getCellName(),request);
								   }else if("pdf".equals(type)){
									   nOutFile.outPDFFile(os, da.getRows(), da.getCellName(),request);
								   }else{
									   nOutFile.outExcelFile(os, da.getRows(), da.getCellName(),request);
								   }
	                       }
                       
						   //下载输出
						   if(filename!=null){
								SmartUpload su = new SmartUpload();
								su.initialize(config, request, response);
								// PDF gets an empty content disposition and an explicit
								// application/pdf type; the other formats set a null disposition
								// and use the two-argument download without a content type.
								if("pdf".equals(type)){
									   su.setContentDisposition("");
									   su
									           .downloadFileByte(os.toByteArray(), filename,
									                             "application/pdf");
								}else{
									   su.setContentDisposition(null);
									   su.downloadFileByte(os.toByteArray(), filename);
								}
						   }
			    	   
			    	   
			       }catch(Exception e1){
			    	   // RuntimeExceptions thrown by UserFileInterface end here too, so a failing
			    	   // user class yields no download.
			    	   BugInfoWrint.Print(e1);
			    	   
			       }
		    
	     }
	     
	     
	     /**
	      * 用户接口
	      */
	     protected void UserFileInterface(ByteArrayOutputStream os,String classPath,String type,List<List<String>> row, List<String> cellName,HttpServletRequest request){
	    	      try{
	    	    	      // The loader searches Concest.ROOTDIR plus WEB-INF/classes with the
	    	    	      // thread context loader as parent; URLClassLoader consults the parent
	    	    	      // first, so classes the parent can see come from there.
	    	    	      URL url = new URL("file:"+Concest.ROOTDIR+"WEB-INF/classes");
	    	    	      ClassLoader parentLoader = Thread.currentThread().getContextClassLoader();
		    	          URLClassLoader myClassLoader = new URLClassLoader(new URL []{url},parentLoader);
		    	          // asSubclass throws ClassCastException unless the class implements
		    	          // NDBOutFileInterface, and newInstance needs an accessible no-argument
		    	          // constructor.
		    	          Class<? extends NDBOutFileInterface> myClass = myClassLoader.loadClass(classPath).asSubclass(NDBOutFileInterface.class);
		    	          NDBOutFileInterface action = myClass.newInstance();
		    	          
		    	          if("csv".equals(type)){
		    	        	     action.outCsvFile(os, row, cellName,request);
						   }else if("pdf".equals(type)){
							   action.outPDFFile(os, row, cellName,request);
						   }else{
							   action.outExcelFile(os, row, cellName,request);
						   }
	    	      }catch(Exception e){
	    	    	   BugInfoWrint.Print("noka connection is : file:"+Concest.ROOTDIR+"/WEB-INF/classes"+" "+classPath);
	    	    	   throw new RuntimeException(e);	//不输出空文件
	    	      }
	    	        
	     }
	     
	    /**
	     * 生成文件名
	     */
	   private String getDefultFileName(String filename,String type){
		         //文件名字解密
				   if(filename!=null){
					   filename  = AESPlus.decrypt(filename,Concest.SQLKEY);
					   // Text between the first "$[" and the first "]" is used as a
					   // SimpleDateFormat pattern on the current time, so "sales_$[yyyyMM]"
					   // becomes "sales_" plus six digits of year and month; a "]" before "$["
					   // makes substring throw.
					   if(filename.indexOf("$[")!=-1 && filename.indexOf("]")!=-1){
						   //文件日期变量
						   String ft = filename.substring(filename.indexOf("$[")+2,filename.indexOf("]"));
						   SimpleDateFormat fd  = new SimpleDateFormat(ft);
						   String fdstr = fd.format(new Date());
						   filename  = filename.replace("$["+ft+"]",fdstr);
					   }
				   }
				  
				   // With no fname the name is the current time in milliseconds; .xls is added for
				   // any typ other than csv or pdf.
				   if("csv".equals(type)){
					   filename  =  filename==null?""+System.currentTimeMillis()+".csv":filename+".csv";
				   }else if("pdf".equals(type)){
					   filename  =  filename==null?""+System.currentTimeMillis()+".pdf":filename+".pdf";
				   }else{
					   filename  =  filename==null?""+System.currentTimeMillis()+".xls":filename+".xls";
				   }
		  return filename;
	   }
	  
	  
}
