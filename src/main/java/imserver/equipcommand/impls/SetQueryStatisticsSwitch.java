/*
 * Enables or disables query statistics in IMEnv from exactly "on" or "off"; any other input
 * changes nothing, and the reply quotes it.
 */
package imserver.equipcommand.impls;

import imserver.IMEnv;
import imserver.equipcommand.EquipCommand;

public class SetQueryStatisticsSwitch extends EquipCommand 
{
	private String queryStatisticsSwitch;
	
	public SetQueryStatisticsSwitch(String parameter)
	{
		this.queryStatisticsSwitch = parameter;
	}
	
	@Override
	public void execute() 
	{
		// Calling equals on the literal means a null parameter falls through to the invalid branch
		// instead of throwing.
		if("on".equals(queryStatisticsSwitch))
		{
			IMEnv.setCanQueryStatistics(true);
			ret = "success";
		}
		else if("off".equals(queryStatisticsSwitch))
		{
			IMEnv.setCanQueryStatistics(false);
			ret = "success";
		}
		else
		{
			ret = "parameter is invalid, parameter :" + queryStatisticsSwitch;
		}	
	}

}
