/*
 * Callback that TelnetConnection uses to turn a parsed command word and its argument list into the
 * reply text sent to the client.
 */
package comm.telnet;

import java.util.ArrayList;

public interface IfTelnet {
	
public abstract String onCmd(String cmdStr, ArrayList strList);
}
