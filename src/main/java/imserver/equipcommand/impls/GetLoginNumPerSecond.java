/*
 * Replies with IMEnv's max hello number as decimal text, the same value that SetLoginNumPerSecond
 * writes.
 */
package imserver.equipcommand.impls;

import imserver.IMEnv;
import imserver.equipcommand.EquipCommand;

public class GetLoginNumPerSecond extends EquipCommand 
{
	@Override
	public void execute() 
	{
		int loginNumPerSecondInt;
		loginNumPerSecondInt = IMEnv.getMaxHelloNum();
		ret = Integer.toString(loginNumPerSecondInt);
	}

	
}
