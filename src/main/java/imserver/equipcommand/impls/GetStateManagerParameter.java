/*
 * Fetches the user state manager's current config, marks it SUCCESS and exposes it as the
 * command's Parameter. If the config is null, parameter stays null and the reply reports failure.
 */
package imserver.equipcommand.impls;

import imserver.UserStateManager;
import imserver.equipcommand.EquipCommand;
import imserver.equipcommand.Parameter;
import imserver.userstate.UserStateConfig;

public class GetStateManagerParameter extends EquipCommand 
{
	
	@Override
	public void execute() 
	{
		UserStateManager manager = UserStateManager.instance();
		UserStateConfig config = manager.getConfig();
		if(null == config)
		{
			ret = "get UserStateConfig failed!";
			return;
		}
		config.setRetCode(Parameter.SUCCESS);
		parameter = config; 
		ret = "get UserStateConfig success!";
	}

	
}
