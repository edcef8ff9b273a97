/*
 * Serves one accepted connection, polling the socket every 300 ms and passing control to the
 * ClientInterface callbacks. When input is ready it calls onReadData, and a false result ends the
 * loop. After more than idleLimit whole minutes without input, onDisTimeout decides whether to go
 * on. Once the loop ends, onUnConnection runs and then the socket is closed.
 */
package org.ixronia.socketserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Date;

public class ClientUtil extends Thread { 
	private Socket client = null; 
	private ClientInterface NClient =null;
	private Integer idleLimit = 5;
	public ClientUtil(Socket s,ClientInterface NClient,Integer idleLimit) {  
		client = s; 
		this.NClient =NClient;
		this.idleLimit=idleLimit;
	}
	//线程运行
    public void run() { 
       try{
    	   Date lastActive = new Date();
    	   Boolean isrun = true;
    	   BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));  
    	  while(isrun){  
    		  try{
    	    	   if(in.ready()){
    	    		   lastActive= new Date();
    	    		   Boolean b =NClient.onReadData(client);
    	    		   if(!b){isrun=false;}
    	    	   }else{
    	    		   Date now= new Date();
    	    		   // Integer division truncates: with idleLimit=5, 5m59s gives 5 and does not fire;
    	    		   // 6m00s gives 6 and does.
    	    		   Long idleMinutes = (now.getTime()-lastActive.getTime())/60000;
    	    		   if(idleMinutes>idleLimit){
    	    			   isrun =NClient.onDisTimeout(client,idleMinutes);
    	    			   // Restarting the idle clock means onDisTimeout fires again only after
    	    			   // another full idle span, not on every 300 ms poll.
    	    			   lastActive= new Date();
    	    		   }
    	    	   }
    		  }catch(Exception se){
    			  isrun=false;
    			  break;
    		  }
    		  Thread.sleep(300);
    	  }
    	  NClient.onUnConnection(client);
    	  if(client!=null){
    	    client.close();
    	    client=null;
    	  }
       }catch(Exception e){
    	   e.printStackTrace();
       }
    } 
}
