/*
 * Reports the IMEnv CanWLILOCurrent flag as the reply "on" when it is set and "off" otherwise.
 */
package imserver.equipcommand.impls;

import imserver.IMEnv;
import imserver.equipcommand.EquipCommand;

public class GetCanWLILOCurrentSwitch extends EquipCommand 
{
	@Override
	public void execute() 
	{
		if(!IMEnv.isCanWLILOCurrent())
		{
			ret = "off";
		}
		else
		{
			ret = "on";
		}
		
	}

	
}
