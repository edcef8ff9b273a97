package org.ixronia.socketserver;

/***********************************
 * SOCKET 异步单例服务线程
 ***********************************/
public class NSocketServer {
	/**
	 * All work is delegated; this class only picks which constructor defaults apply.
	 */
	private NSocketServerUtil nSocketServerUtil = null;
	/*********************************
	 * 构造函数，设置服务参数
	 * @param NClient 客户端连接后的处理类对象，用于被触发的回调信息
	 * @param Port 服务端口号
	 * @param Cmax 单例服务的连接数量
	 * @param Ttime 连接超时时间（分钟）
	 ********************************/
	public NSocketServer(ClientInterface NClient,Integer Port,Integer Cmax,Integer Ttime){
		// Cmax is the fixed size of the worker pool, so at most Cmax clients are served at once;
		// later accepted clients wait in the pool queue.
		nSocketServerUtil = new  NSocketServerUtil(Port,Cmax,NClient,Ttime);
	}
	/*********************************
	 * 构造函数，设置服务参数，连接超时时间默认5分钟
	 * @param NClient 客户端连接后的处理类对象，用于被触发的回调信息
	 * @param Port 服务端口号
	 * @param Cmax 单例服务的连接数量
	 ********************************/
	public NSocketServer(ClientInterface NClient,Integer Port,Integer Cmax){
		nSocketServerUtil = new  NSocketServerUtil(Port,Cmax,NClient);
	}
	/*********************************
	 * 构造函数，设置服务参数，单例服务的连接数量默认为200，连接超时时间默认5分钟
	 * @param NClient 客户端连接后的处理类对象，用于被触发的回调信息
	 * @param Port 服务端口号
	 ********************************/
	public NSocketServer(ClientInterface NClient,Integer Port){
		nSocketServerUtil = new  NSocketServerUtil(Port,NClient);
	}
	/*********************************
	 * 启动异步服务
	 ********************************/
	public Boolean StartServer (){
		// Waits until the listener has bound its port (status true) or has ended (binding failed, false).
		nSocketServerUtil.start();
		while (!nSocketServerUtil.getServerStatce() && nSocketServerUtil.isAlive()) {
			try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
		}
		return nSocketServerUtil.getServerStatce();
	}
	/*********************************
	 * 停止异步服务监听新的连接，新的线程将无法连接服务器，
	 * 已经连接的实例线程，会等待直到客户端断开为止。
	 ********************************/
	public Boolean stopServer(){
		// Stops the pool for new tasks, clears the flag and closes the listening socket, so the
		// listener leaves its loop at once; clients already in keep their connections.
		nSocketServerUtil.stopServer();
		return nSocketServerUtil.getServerStatce();
	}
}
