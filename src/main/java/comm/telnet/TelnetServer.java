/*
 * Accepts telnet clients and hands each one to a TelnetConnection thread. startTelnetServer starts
 * this thread's accept loop only once, then binds a new ServerSocket to the configured address.
 * While server is null, run sleeps in 3-second steps; otherwise it accepts a client, sets socket
 * options and the read timeout, adds the connection to connectionPool and starts it. stopTelnet
 * closes the listener and nulls server, which sends run back to sleeping. It also clears go on
 * every pooled connection and closes its socket.
 */
package comm.telnet;

import comm.env.Env;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class TelnetServer extends Thread{
	private Vector<TelnetConnection> connectionPool = new Vector<TelnetConnection>();
	private String ip = null;
	private int port = 0;
	public String userName = null;
	public String passward = null;
	public  IfTelnet ifTelnet = null;
	public ServerSocket server = null;
	public int READ_TIMEOUT = 600*1000;
	public int clinetRecBufferSize = 1024*1024;
	public int MAX_CONN_NUM = 10;
	private boolean isRuning = false;
	public static final Logger logger = Env.logger;
	public TelnetServer(String ip, int port, String userName, String passward, IfTelnet ifTelnet, int maxConnNum, int timeOut){
		this.MAX_CONN_NUM = maxConnNum;
		// timeOut is in seconds; for example, 600 becomes 600000 ms and is later applied as each
		// client socket's read timeout.
		this.READ_TIMEOUT = timeOut*1000;
		this.ip = ip;
		this.port = port;
		this.userName = userName;
		this.passward = passward;
		this.ifTelnet = ifTelnet;
	}
	
	public boolean startTelnetServer()
	{
		boolean ret = true;
		if(!isRuning)
		{
			isRuning = true;
			start();
		}
		try
		{
			// Calling this again rebinds: the existing listener is stopped first, which also
			// disconnects current clients.
			if(server != null)
			{
				stopTelnet();
			}
			server =new ServerSocket();
			InetAddress localInet = InetAddress.getByName(ip);
			server.setReuseAddress(true);
			server.setReceiveBufferSize(clinetRecBufferSize);
			SocketAddress socketAddr = new InetSocketAddress(localInet, port);
			//## 如果输入的IP是一个域名，不知道是否会连接失败	
			server.bind(socketAddr);
		}
		catch(UnknownHostException ex)
		{
			logger.fatal("------TelnetServer.startTelnetServer()------\n", ex);
			ret = false;
		}
		catch(IOException ex1)
		{
			logger.fatal("------TelnetServer.startTelnetServer()------\n", ex1);
			ret = false;
		}
		finally
		{
			// On failure, the partly set up socket is closed and nulled, so run keeps sleeping
			// instead of accepting on it.
			if(!ret && server != null)
			{
				stopTelnet();
			}
		}
		return ret;
	}
	
	public void run()
	{
		Socket socket = null;
		TelnetConnection conn = null;
		while(true)
		{
			if(server == null)
			{
				try
				{
					Thread.sleep(3000);
				}
				catch(InterruptedException ex)
				{}
			}
			else
			{
				try
				{
					try {
						socket = server.accept();
					} catch (SocketException ex) {
						logger.error("-----TelnetServer.run() accept-----\n", ex);
						socket = null;
					}

					if(socket != null)
					{
						socket.setTcpNoDelay(true);
						socket.setReuseAddress(true);
						socket.setSoTimeout(READ_TIMEOUT);
						conn = new TelnetConnection(this, socket);
						connectionPool.add(conn);
						conn.start();
					}
				}
				catch(IOException ex)
				{
					logger.error("-----TelnetServer.run() start-----\n", ex);
				}
			}
		}
	}
	
	public void removeClientLister(TelnetConnection conn)
	{
		connectionPool.remove(conn);
	}
	
	public int getClientCount()
	{
		return connectionPool.size();
	}
	
	public void stopTelnet()
	{
		try
		{
			server.close();
		}
		catch(Exception ex)
		{
			logger.error("-----TelnetServer.stopTelnet()-----\n", ex);
		}
		server = null;
		// Connections are not removed here; each one drops itself from the pool when its own run
		// finishes.
		for(int i = 0; i < connectionPool.size(); i++)
		{
			TelnetConnection tc = connectionPool.get(i);
			tc.go = false;
			try
			{
				tc.client.close();
			}
			catch(Exception ex)
			{
				logger.error("-----TelnetServer.stopTelnet()-----\n", ex);
			}
		}
	}
	
}
