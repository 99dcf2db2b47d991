/*
 * Reply to DelCircleComment, adding nothing to DataAck's fields or coding.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataAck;

public class DelCircleCommentAck extends DataAck {

}
