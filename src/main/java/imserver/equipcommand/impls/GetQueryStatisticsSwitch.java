/*
 * Reports the IMEnv query statistics flag as "on" when it is enabled and "off" otherwise.
 */
package imserver.equipcommand.impls;

import imserver.IMEnv;
import imserver.equipcommand.EquipCommand;

public class GetQueryStatisticsSwitch extends EquipCommand 
{

	@Override
	public void execute() 
	{
		if(!IMEnv.isCanQueryStatistics())
		{
			ret = "off";
		}
		else
		{
			ret = "on";
		}
		
	}

	
}
