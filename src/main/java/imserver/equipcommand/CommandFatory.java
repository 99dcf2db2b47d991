/*
 * Maps a command type byte to a new EquipCommand that carries only the input it needs: switch and
 * number commands take the text parameter, the state manager set command takes the encoded bytes,
 * and get commands take nothing. The returned command does nothing until execute() is called; its
 * outcome is then read through getReturnStr() and getParameter().
 */
package imserver.equipcommand;

import imserver.IMEnv;
import imserver.equipcommand.impls.GetCanWLILOCurrentSwitch;
import imserver.equipcommand.impls.GetIMServerStateResendSwitchComm;
import imserver.equipcommand.impls.GetLoginNumPerSecond;
import imserver.equipcommand.impls.GetQueryStatisticsSwitch;
import imserver.equipcommand.impls.GetStateManagerParameter;
import imserver.equipcommand.impls.SetCanWLILOCurrentSwitch;
import imserver.equipcommand.impls.SetIMServerStateResendSwitchComm;
import imserver.equipcommand.impls.SetLoginNumPerSecond;
import imserver.equipcommand.impls.SetQueryStatisticsSwitch;
import imserver.equipcommand.impls.SetStateManagerParameter;

public class CommandFatory {
	/**
	 * Each call builds a fresh command, and arguments the chosen type does not use are dropped.
	 * For example, type 0x03 with parameter "50" yields SetLoginNumPerSecond("50"), and
	 * parameterBean is ignored.
	 */
	public static EquipCommand getCommand(byte commandType, String parameter,
			byte[] parameterBean) {
		EquipCommand command = null;
		switch (commandType) {
		case EquipCommand.SET_IMSERVERSTATERESENDSWITCH_COMMAND:
			command = new SetIMServerStateResendSwitchComm(parameter);
			break;
		case EquipCommand.GET_IMSERVERSTATERESENDSWITCH_COMMAND:
			command = new GetIMServerStateResendSwitchComm();
			break;
		case EquipCommand.SET_LOGINNUMPERSECOND_COMMAND:
			command = new SetLoginNumPerSecond(parameter);
			break;
		case EquipCommand.GET_LOGINNUMPERSECOND_COMMAND:
			command = new GetLoginNumPerSecond();
			break;
		case EquipCommand.SET_STATEMANAGERPARAMETER_COMMAND:
			command = new SetStateManagerParameter(parameterBean);
			break;
		case EquipCommand.GET_STATEMANAGERPARAMETER_COMMAND:
			command = new GetStateManagerParameter();
			break;
		case EquipCommand.SET_QUERYSTATISTICSPARAMETER_COMMAND:
			command = new SetQueryStatisticsSwitch(parameter);
			break;
		case EquipCommand.GET_QUERYSTATISTICSPARAMETER_COMMAND:
			command = new GetQueryStatisticsSwitch();
			break;
		case EquipCommand.SET_CANWLILOCURRENTPARAMETER_COMMAND:
			command = new SetCanWLILOCurrentSwitch(parameter);
			break;
		case EquipCommand.GET_CANWLILOCURRENTPARAMETER_COMMAND:
			command = new GetCanWLILOCurrentSwitch();
			break;
		// An unknown type is logged and null is returned, so the result must be null-checked
		// before execute().
		default:		
			IMEnv.log(40000, "EquipCommand type is not defined, type is " + commandType, null, null);			
			break;
		}

		return command;
	}
}
