/*
 * Base for the admin commands built by CommandFatory. Each subclass does its work in execute() and
 * leaves a text reply in ret; the state manager commands also leave a Parameter payload.
 */
package imserver.equipcommand;

public abstract class EquipCommand 
{
	/**
	 * The set and get commands for one setting use adjacent codes: an odd code to set and the next
	 * even code to get.
	 */
	public static final byte SET_IMSERVERSTATERESENDSWITCH_COMMAND      = 0x01;
	public static final byte GET_IMSERVERSTATERESENDSWITCH_COMMAND      = 0x02;
	public static final byte SET_LOGINNUMPERSECOND_COMMAND              = 0x03;
	public static final byte GET_LOGINNUMPERSECOND_COMMAND              = 0x04;
	
    public static final byte SET_STATEMANAGERPARAMETER_COMMAND          = 0x05;
    public static final byte GET_STATEMANAGERPARAMETER_COMMAND          = 0x06;
    public static final byte SET_QUERYSTATISTICSPARAMETER_COMMAND       = 0x07;
    public static final byte GET_QUERYSTATISTICSPARAMETER_COMMAND       = 0x08;
    public static final byte SET_CANWLILOCURRENTPARAMETER_COMMAND       = 0x09;
    public static final byte GET_CANWLILOCURRENTPARAMETER_COMMAND       = 0x0A;
	
	/**
	 * Null until execute() assigns it; SetStateManagerParameter never assigns it, so its reply
	 * stays null.
	 */
	protected String ret;
	
	protected Parameter parameter;

	public abstract void execute();
	
	
	public String getReturnStr()
	{
		return ret;
	}
	
	public Parameter getParameter()
	{
		return parameter;
	}
}
