/*
 * Request that lists staff IDs and staff account names. Both lists go to the stream under keys 5
 * and 6 after the superclass's fields. Decode reads them back in the same order, with Long and
 * String as the element types, and dump shows both.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * GetChangeStaffNoInfo协议
  */

public class GetChangeStaffNoInfo extends DataReq {

	/**
	 * These keys are static but not final, so assigning them anywhere changes the tags that every
	 * instance encodes and decodes.
	 */
	static byte KEY_STAFFIDLIST = 5;
	static byte KEY_STAFFACCOUNTLIST = 6;

	/** 查询的StaffID列表 */
	public List<Long> staffIdList;

	/** 查询的staffAccount列表 */
	public List<String> staffAccountList;
	

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		
		staffIdList = (List<Long>) _is.read(KEY_STAFFIDLIST,staffIdList,Long.class);
		staffAccountList = (List<String>) _is.read(KEY_STAFFACCOUNTLIST,staffAccountList,String.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_STAFFIDLIST, staffIdList);
		_os.write(KEY_STAFFACCOUNTLIST, staffAccountList);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os); 
		_os.write("staffIdList", staffIdList);
		_os.write("staffAccountList", staffAccountList);
		
		_os.leave();
	}

}
