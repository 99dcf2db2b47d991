/*
 * Reports the state resend setting by inverting IMEnv's no-resend flag, so a true no-resend flag
 * answers "off".
 */
package imserver.equipcommand.impls;

import imserver.IMEnv;
import imserver.equipcommand.EquipCommand;

public class GetIMServerStateResendSwitchComm extends EquipCommand 
{

	@Override
	public void execute() 
	{
		if(IMEnv.isStateNoResend())
		{
			ret = "off";
		}
		else
		{
			ret = "on";
		}
		
	}

	
}
