/*
 * Decodes a UserStateConfig from bytes when the command is constructed; execute() then installs
 * that config on the UserStateManager singleton.
 */
package imserver.equipcommand.impls;

import imserver.UserStateManager;
import imserver.equipcommand.EquipCommand;
import imserver.userstate.UserStateConfig;

import mtk.nbr.CodecException;

import org.apache.log4j.Logger;

public class SetStateManagerParameter extends EquipCommand 
{	
	Logger logger = Logger.getLogger(SetStateManagerParameter.class);
	public SetStateManagerParameter(byte[] parameterBean)
	{
		this.parameter = new UserStateConfig();
		try 
		{
			parameter.decodeMessage(parameterBean);
		} 
		catch (CodecException e) 
		{
			logger.error("Decode message Exception:" + e.toString());
			// A decode failure nulls parameter, which makes execute() log the problem and skip
			// installing a config whose decoding failed.
			this.parameter = null;
		}
	}
	
	@Override
	public void execute() 
	{
		UserStateConfig configTimp = (UserStateConfig)parameter;
		if (configTimp == null)
		{
			logger.error("State manager parameter not decoded, config not changed");
			return;
		}
		UserStateManager manager = UserStateManager.instance();
		manager.setConfig(configTimp);
	}

}
