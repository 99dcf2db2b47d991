/*
 * Serves one accepted telnet client on its own thread. run first calls initConn, which refuses the
 * client when the server's pool is over its limit and then allows three login attempts against the
 * server's configured credentials. It then loops: it prints a prompt, reads a line with readString
 * and passes it to handCmd, which splits the line and asks the server's IfTelnet for a reply. The
 * go flag ends both loops and is also cleared by TelnetServer.stopTelnet. As its last step, run
 * removes the connection from the server's pool.
 */
package comm.telnet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class TelnetConnection extends Thread{
	private TelnetServer telnetServer = null;
	public Socket client = null;
	private BufferedReader in = null;
	private OutputStream out = null;
	public boolean go = true;
	public TelnetConnection(TelnetServer telnetServer, Socket socket)
	{
		this.telnetServer = telnetServer;
		if(socket != null)
		{
			client = socket;
		}
	}
	
	private boolean initConn(){
		try
		{
			in = new BufferedReader(new InputStreamReader(client.getInputStream(), Charset.defaultCharset()));
			out = client.getOutputStream();
		}
		catch(Exception ex)
		{
			TelnetServer.logger.error("------TelnetConnection.initConn()-----\n"+ex.getMessage());
			try {
				client.close();
			} catch (Exception ex1) {
				TelnetServer.logger.error("------TelnetConnection.initConn() close-----\n"+ex1.getMessage());
			}
			return false;
		}

		// The count already includes this connection, because TelnetServer adds it before starting
		// the thread. With MAX_CONN_NUM 10, the tenth client sees 10 and is admitted, while the
		// eleventh sees 11 and is refused.
		if(this.telnetServer.getClientCount()>this.telnetServer.MAX_CONN_NUM)
		{
			try {
				out.write("Too many user connect. please wait! \n\r".getBytes(Charset.defaultCharset()));
				out.flush();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try
			{
				client.close();
			}
			catch(Exception ex)
			{
				TelnetServer.logger.error("------TelnetConnection.initConn() close-----\n"+ex.getMessage());
			}
			return false;
		}
		try
		{
			out.write("\nIMServer  \n".getBytes(Charset.defaultCharset()));
			out.write("\n\r".getBytes(Charset.defaultCharset()));
			out.flush();
			// There are three login rounds. After the third failure, the thrown exception reaches
			// the catch below, which closes the socket.
			for(int i = 0; i < 3; i++)
			{
				out.write("login: ".getBytes(Charset.defaultCharset()));
				out.flush();
				String name = readString(false);
				out.write("Password: ".getBytes(Charset.defaultCharset()));
				out.flush();
				String passward = readString(true);
				if(checkUser(name , passward)){
					out.write("connect to IMServer \n\r".getBytes(Charset.defaultCharset()));
					out.flush();
					return true;
				}else{
					out.write("Login incorrect \n\r".getBytes(Charset.defaultCharset()));
					out.flush();
				}
				
			}
			out.write("\n \r".getBytes(Charset.defaultCharset()));
			out.flush();
			throw new Exception("more time");
			
		}
		catch(Exception ex)
		{
			try {
				client.close();
			} catch (Exception ex1) {
				TelnetServer.logger.error("------TelnetConnection.initConn() close-----\n"+ex.getMessage());
			}
			return false;
		}
		
		
	}
	
	private boolean checkUser(String userName , String passward){
		if(userName == null || passward == null){
			return false;
		}
		if(userName.equals(this.telnetServer.userName) && passward.equals(this.telnetServer.passward)){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	/**
	 * Splits on single spaces, so repeated spaces give empty tokens that are skipped. The first
	 * token is the command and the rest are arguments, e.g. "set  a b" gives command "set" with
	 * [a, b].
	 */
	private String handCmd(String cmd){
		cmd = cmd.trim();
		if(cmd.length() == 0){
			return "";
		}
		String []strs = cmd.split(" ");
		ArrayList<String> list = new ArrayList<String>();
		String cmdStr = strs[0];
		for(int i = 1; i < strs.length;i++){
			if(strs[i].length() == 0){
				continue;
			}else{
				list.add(strs[i]);
			}
		}
		return this.telnetServer.ifTelnet.onCmd(cmdStr,list);
		
	}
	
	/**
	 * Reads one character at a time until a carriage return and returns the trimmed text, echoing
	 * each kept character or '*' for passwords. The ANSI sequences ESC[s and ESC[u save and
	 * restore the cursor around each read. A backspace sends ESC[1D ESC[P to erase one echoed cell
	 * and drops the last buffered character. Only ASCII letters, digits, space and the listed
	 * punctuation are kept. Once the loop has run more than 2001 times, go is cleared and an
	 * exception is thrown.
	 */
	private String readString(boolean isPassword) throws IOException, Exception{
		 StringBuffer sb = new StringBuffer();
		 int count = 0;
		 while(go)
		 {
			 if(count++ > 2000)
			 {
				 go = false;
				 throw new Exception("out of Max Char");
			 }
			 char []c = new char[1];
			 out.write(new String(new char[]{(char)0x1b,'[','s'}).getBytes(Charset.defaultCharset()));
			 out.flush();
			 if(in.read(c) < 0)
			 {
				 // End of stream returns "exit", which run treats the same as the exit command.
				 return "exit";//网络错误
			 }
			 out.write(new String(new char[]{(char)0x1b,'[','u'}).getBytes(Charset.defaultCharset()));
			 int ch = (int)c[0];
			 // Only carriage return (13) ends the line. A lone line feed is not in the accepted
			 // set, so it is discarded.
			 if(ch == 13)
			 {
				 out.write(new String(new char[]{'\r','\n'}).getBytes(Charset.defaultCharset()));
				 out.flush();
				 break;
			 }
			 if(ch == '\b')
			 {
				 if(sb.length()==0)
				 {
					 continue;
				 }
				 out.write(new String(new char[]{(char)0x1b,'[','1','D',(char)0x1b,'[','P'}).getBytes(Charset.defaultCharset()));
				 out.flush();
				 sb.setLength(sb.length()-1);
				 continue;
			 }
			 if((ch >= 48 && ch <= 57) || 
			     (ch >= 97 && ch <= 122) || 
			     (ch >= 65 && ch <= 90) ||
			      ch == 33 || ch == 64 || ch == 35 || ch == 36 ||
			      ch == 37 || ch == 94 || ch == 38 || ch == 42 ||
			      ch == 40 || ch == 41 || ch == 45 || ch == 95 || 
			      ch == 43 || ch == 61 || ch == 124 || ch == 92 ||
			      ch == 123 || ch == 125 || ch == 91 || ch == 93 || 
			      ch == 58 || ch == 59 || ch == 39  || ch == 34 ||
			      ch == 60 || ch == 44 || ch == 62  || ch == 46 ||
			      ch == 63 || ch == 47 || ch == 32 ){
				if(isPassword)
					 {
						 out.write(new String(new char[]{'*'}).getBytes(Charset.defaultCharset()));
						 out.flush();
					 }
					 else
					 {
						 out.write(new String(new char[]{c[0]}).getBytes(Charset.defaultCharset()));
						 out.flush();
					 }
					 sb.append(c);
			 }
		 }
		 String retValue = sb.toString().trim();
		 return retValue;
	}
	
	public void run()
	{
		if(initConn())
		{
			try
			{
				while(go && !this.client.isClosed())
				{
					out.write("command>".getBytes(Charset.defaultCharset()));
					out.flush();
					String str = readString(false);
					String str1 = null;
					if("exit".equals(str))
					{
						break;
					}
					else if(str.length() > 256)
					{
						out.write("Too Many Char. \n\r".getBytes(Charset.defaultCharset()));
					}
					else
					{
						try
						{
							str1 = handCmd(str);
							out.write((str1 + "\n\r").getBytes(Charset.defaultCharset()));
						}
						catch(Exception ex)
						{
							out.write((ex.getMessage() + "\n\r").getBytes(Charset.defaultCharset()));
						}
					}
					out.flush();
				}
			}
			catch(Exception ex)
			{
				System.out.println("--------error------"+ex.getMessage());
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					client.close();
				}
				catch(IOException ex)
				{
					TelnetServer.logger.error("------TelnetConnection.run()-----\n"+ex.getMessage());
				}
			}
		}
		// This runs whether or not initConn succeeded, so refused connections and failed logins
		// also leave the pool.
		this.telnetServer.removeClientLister(this);
	}
	
}
