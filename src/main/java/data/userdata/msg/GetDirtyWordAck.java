/*
 * Reply carrying a list of word strings under key 5, coded after the superclass's fields. Decode
 * reads it with String as the element type and casts the result unchecked.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetDirtyWordAck extends DataAck {
	
	static final byte KEY_WORDLIST = 5;
	
	/** 脏字词列表*/
	public List<String> wordList;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		wordList = (List<String>)_is.read(KEY_WORDLIST, wordList, String.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_WORDLIST, wordList);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("wordList", wordList);
		_os.leave();
	}
}
