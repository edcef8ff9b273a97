package org.ixronia.socketserver;

import java.net.Socket;

/**
 * Callbacks for one client socket; ClientUtil runs them from a pooled worker thread, so several
 * may run at once for different clients.
 */
public interface ClientInterface {
	/*********************************
	 * 客户端连接时触发的事件方法，主要记录IP，进行判断处理
	 * @param client
	 * @return 为true时接受该连接，否则关闭连接
	 *********************************/
	public Boolean onConnection(Socket client);
	/*********************************
	 * 客户端读取数据时触发的事件方法，进行数据处理
	 * @param client
	 * @return 为false时结束该连接
	 *********************************/
	public Boolean onReadData(Socket client);
	/*********************************
	 * 客户端断开连接时触发的事件方法，进行服务器连接清理
	 * @param client
	 *********************************/
	public void onUnConnection(Socket client);
	/*********************************
	 * 客户端连接中断时触发的事件方法，与服务器之间，没有数据交互的时候
	 * @param client
	 * @param dtime 没有数据交互的时间（分钟）
	 * @return 为false时结束该连接
	 *********************************/
	public Boolean onDisTimeout(Socket client,Long dtime);
}
