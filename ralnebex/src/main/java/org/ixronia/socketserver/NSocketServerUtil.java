/*
 * Listener thread: run binds a ServerSocket on port and builds a fixed pool of cmax threads. It
 * then accepts in a loop, asks onConnection about each socket and hands kept ones to the pool as
 * ClientUtil workers, with disTime as their idle limit. ServerStatce is true only while that loop
 * may run. stopServer, called from another thread, sets stopped, shuts the pool to new tasks,
 * clears the flag and closes the socket, so the blocked accept throws and the loop exits. Port and
 * cmax are read once when run starts, so changing them afterwards has no effect.
 */
package org.ixronia.socketserver;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NSocketServerUtil extends Thread{
	private volatile ServerSocket server =null;
	private Integer port = null;
	private Integer cmax =100; 
	private volatile ExecutorService pools =null;
	// volatile: stopServer runs on another thread than the listener
	private volatile Boolean ServerStatce = false;
	private volatile Boolean stopped = false;
	private ClientInterface NClient =null;
	private Integer disTime =5;
	public NSocketServerUtil(Integer port,ClientInterface NClient){
		// The two-argument form gives a pool of 200 threads and a 5-minute idle limit.
		NSocketServerInit(port,new Integer(200),NClient,new Integer(5));
	}
	public NSocketServerUtil(Integer port,Integer cmax,ClientInterface NClient){ 
		NSocketServerInit(port,cmax,NClient,new Integer(5));
	}
	public NSocketServerUtil(Integer port,Integer cmax,ClientInterface NClient,Integer disTime){ 
		NSocketServerInit(port,cmax,NClient,disTime);
	}
	public void NSocketServerInit(Integer port,Integer cmax,ClientInterface NClient,Integer disTime){
		this.port=port;
		this.cmax=cmax;
		this.NClient =NClient;
		this.disTime=disTime;
	}
	/**********************************线程运行***********************************************/
    public void run() {
     Socket socket;
     try {  
    	 server = new ServerSocket(port);
    	 // Created on the listener thread, so stopServer before this point finds the pool null and
    	 // shuts down nothing; its stopped flag then keeps the listener from serving.
    	 pools = Executors.newFixedThreadPool(cmax);
         ServerStatce =true ;
         // If stopServer already ran before the flag was set, this clears it again so the accept
         // loop is never entered.
         if(stopped){ServerStatce = false;}
       while (ServerStatce) {
	    	         try {  
	    	          socket = server.accept();
	    	          socket.setKeepAlive(true);
	    	          Boolean b =NClient.onConnection(socket);
	    	          if(b){
		    	         ClientUtil worker =new ClientUtil(socket,NClient,disTime);
		    	         pools.execute(worker);
	    	          }else{
	    	        	  socket.close();
	    	          }
	    	         } catch (Exception e) {  
	    	            // A failed accept or callback is only printed and the loop carries on;
	    	            // after stopServer closes the socket, accept throws and the cleared flag
	    	            // ends the loop.
	    	            e.printStackTrace();
	    	         }
       }
     } catch (Exception e) {e.printStackTrace();}
      // Also reached when binding fails, so a caller polling getServerStatce while this thread
      // lives sees false once it ends.
      ServerStatce = false;
      try{ if(server!=null){server.close();} }catch(Exception e){}	// the port is freed whatever ended the loop
    } 
    /***********************************停止线程服务************************************************/
    public void stopServer(){
    	 stopped = true;
    	 if(pools!=null){pools.shutdown();}  
    	 ServerStatce = false;
    	 try{ if(server!=null){server.close();} }catch(Exception e){}	// the port is freed and the listener's accept ends
    }
    /***********************************读取服务状态************************************************/

	public Boolean getServerStatce() {
		return ServerStatce;
	}
	/***********************************读取服务参数************************************************/
	//获取服务端口
	public Integer getPort() {
		return port;
	}
	//设置服务端口，此操作只有在线程没有启动之前，才生效
	public void setPort(Integer port) {
		this.port = port;
	}
	//获取线程数
	public Integer getCmax() {
		return cmax;
	}
	//设置线程数量，此操作只有在线程没有启动之前，才生效
	public void setCmax(Integer cmax) {
		this.cmax = cmax;
	}
	public ClientInterface getNClient() {
		return NClient;
	}
	public void setNClient(ClientInterface nClient) {
		NClient = nClient;
	}
	public Integer getDisTime() {
		return disTime;
	}
	public void setDisTime(Integer disTime) {
		this.disTime = disTime;
	} 
	
	
}
