/*
 * Reply to SetCircleAuth, adding nothing to what DataAck defines.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataAck;

public class SetCircleAuthAck extends DataAck {

}
