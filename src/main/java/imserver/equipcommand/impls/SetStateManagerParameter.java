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
		}
	}
	
	@Override
	public void execute() 
	{
		UserStateConfig configTimp = (UserStateConfig)parameter;
		UserStateManager manager = UserStateManager.instance();
		manager.setConfig(configTimp);
	}

}
