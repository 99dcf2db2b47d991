/*
 * Sets the IMEnv CanWLILOCurrent flag from the exact, case-sensitive text "on" or "off". Any other
 * value, including null, changes nothing, and the reply echoes that value.
 */
package imserver.equipcommand.impls;

import imserver.IMEnv;
import imserver.equipcommand.EquipCommand;

public class SetCanWLILOCurrentSwitch extends EquipCommand 
{
	private String canWLILOCurrentSwitch;
	
	public SetCanWLILOCurrentSwitch(String parameter)
	{
		this.canWLILOCurrentSwitch = parameter;
	}
	
	@Override
	public void execute() 
	{
		if("on".equals(canWLILOCurrentSwitch))
		{
			IMEnv.setCanWLILOCurrent(true);
			ret = "success";
		}
		else if("off".equals(canWLILOCurrentSwitch))
		{
			IMEnv.setCanWLILOCurrent(false);
			ret = "success";
		}
		else
		{
			ret = "parameter is invalid, parameter :" + canWLILOCurrentSwitch;
		}
	}

}
