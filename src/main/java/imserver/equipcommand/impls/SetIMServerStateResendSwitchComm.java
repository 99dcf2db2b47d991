/*
 * Turns state resending on or off by writing the inverse into IMEnv's no-resend flag, so "on"
 * stores false and "off" stores true. Matching is case-sensitive, and any other input, including
 * null, leaves the flag unchanged.
 */
package imserver.equipcommand.impls;

import imserver.IMEnv;
import imserver.equipcommand.EquipCommand;

public class SetIMServerStateResendSwitchComm extends EquipCommand 
{
	private String iMServerStateResendSwitch;
	
	public SetIMServerStateResendSwitchComm(String parameter)
	{
		this.iMServerStateResendSwitch = parameter;
	}
	
	@Override
	public void execute() 
	{
		if("on".equals(iMServerStateResendSwitch))
		{
			IMEnv.setStateNoResend(false);
			ret = "success";
		}
		else if("off".equals(iMServerStateResendSwitch))
		{
			IMEnv.setStateNoResend(true);
			ret = "success";
		}
		else
		{
			ret = "parameter is invalid, parameter :" + iMServerStateResendSwitch;
		}
	}

}
