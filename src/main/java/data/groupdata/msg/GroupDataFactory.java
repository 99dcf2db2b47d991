/*
 * Turns a message code from GroupDataCodeConst into a fresh, empty message object of the matching
 * class, ready for decode.
 */
package data.groupdata.msg;

import static data.groupdata.msg.GroupDataCodeConst.*;

public final class GroupDataFactory
{
  /**
   * Only the six odd request codes yield an object; any other byte, including a reply code such as
   * 8, falls to the default branch and returns null, so callers must check before decoding.
   */
  public static GroupDataReq getGroupDataReqInstance(byte dataCode)
  {
    GroupDataReq req = null;
    switch (dataCode)
    {
    case GROUPFILEPREUPLOAD: 
      req = new GroupFilePreUpload();
      break;
    case GROUPFILEUPLOADRESULT: 
      req = new GroupFileUploadResult();
      break;
    case GROUPFILEDELETERESULT: 
      req = new GroupFileDeleteResult();
      break;
    case GROUPFILEQUERY: 
      req = new GroupFileQuery();
      break;
    case GROUPFILEROAMING: 
      req = new GroupFileRoaming();
      break;
    case GROUPFILEPREDELETE: 
      req = new GroupFilePreDelete();
      break;
    default: 
      break;
    }
    return req;
  }
  
  /**
   * Mirror of the request factory for the six even reply codes; for example 12 gives a
   * GroupFilePreDeleteACK, while 7 gives null.
   */
  public static GroupDataAck getDataAckInstance(byte dataCode)
  {
    GroupDataAck ack = null;
    switch (dataCode)
    {
    case GROUPFILEPREUPLOADACK: 
      ack = new GroupFilePreUploadAck();
      break;
    case GROUPFILEUPLOADRESULTACK: 
      ack = new GroupFileUploadResultAck();
      break;
    case GROUPFILEDELETERESULTACK: 
      ack = new GroupFileDeleteResultAck();
      break;
    case GROUPFILEQUERYACK: 
      ack = new GroupFileQueryAck();
      break;
    case GROUPFILEROAMINGACK: 
      ack = new GroupFileRoamingAck();
      break;
    case GROUPFILEPREDELETEACK: 
      ack = new GroupFilePreDeleteACK();
      break;
    default: 
      break;
    }
    return ack;
  }
}
