/*
 * Parses the text as a decimal int and stores it as IMEnv's max hello number. Input such as "abc",
 * "", null or a value beyond int range throws NumberFormatException and leaves the setting
 * unchanged, while negative numbers are accepted.
 */
package imserver.equipcommand.impls;

import imserver.IMEnv;
import imserver.equipcommand.EquipCommand;

public class SetLoginNumPerSecond extends EquipCommand 
{
	private String loginNumPerSecond;
	
	public SetLoginNumPerSecond(String parameter)
	{
		this.loginNumPerSecond = parameter;
	}
	
	@Override
	public void execute() 
	{
		try 
		{
			int loginNumPerSecondInt;
		
			loginNumPerSecondInt = Integer.parseInt(loginNumPerSecond);
			IMEnv.setMaxHelloNum(loginNumPerSecondInt);
			ret = "success";
		} 
		catch (NumberFormatException e) 
		{
			ret = "parameter is invalid, parameter :" + loginNumPerSecond;
		}		
	}

}
