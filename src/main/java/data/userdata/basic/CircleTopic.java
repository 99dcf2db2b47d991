/*
 * Holds a topic record and encodes it for the binary stream under byte keys 1 to 13. The record
 * has an id, owner, content, a list of strings, two utc values, two total counts, like and comment
 * lists, a content type, new content and a GUID. Both likeList and commentList hold CircleComment
 * elements, so a topic carries its comment records nested inside it. decode, encode and dump all
 * handle the fields in the same key order.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class CircleTopic implements BinaryCodecInterface {
	public static final byte KEY_TOPICID	= 1;
	public static final byte KEY_TOPICOWNER	= 2;
	public static final byte KEY_CONTENT	= 3;
	public static final byte KEY_UMLIST		= 4;
	public static final byte KEY_UTC		= 5;
	public static final byte KEY_UPDATEUTC	= 6;
	public static final byte KEY_LIKELISTTOTALCOUNT	= 7;
	public static final byte KEY_COMMENTLISTTOTALCOUNT	= 8;
	public static final byte KEY_LIKELIST			= 9;
	public static final byte KEY_COMMENTLIST		= 10;
	public static final byte KEY_CONTENTTYPE		= 11;
	public static final byte KEY_NEWCONTENT			= 12;
	public static final byte KEY_TOPICGUID			= 13;
	
	
	public Long topicId = null;
	public String topicOwner = null;
	public String content = null;
	public List<String> umList = null;
	public Long utc = null;
	public Long updateUtc = null;
	/**
	 * Both counts are plain ints that start at 0 and are stored apart from the lists. Nothing here
	 * keeps them equal to the sizes of likeList or commentList.
	 */
	public int likeListTotalCount;
	public int commentListTotalCount ;
	public List<CircleComment> likeList = null;
	public List<CircleComment> commentList = null;
	/**
	 * contentType is a plain int as well, so unlike the boxed Long fields it never holds null.
	 */
	public int contentType;
	public String newcontent = null;
	public String topicGUID = null; 
	
	@Override
	public void decode(BinaryInStream is) throws CodecException {
		topicId = is.read(KEY_TOPICID, topicId);
		topicOwner = is.read(KEY_TOPICOWNER, topicOwner);
		content = is.read(KEY_CONTENT, content);
		// Each list is read with its element class and cast back: umList holds String elements,
		// while likeList and commentList hold CircleComment elements.
		umList = (List<String>) is.read(KEY_UMLIST, umList, String.class);
		utc = is.read(KEY_UTC, utc);
		updateUtc = is.read(KEY_UPDATEUTC, updateUtc);
		likeListTotalCount = is.read(KEY_LIKELISTTOTALCOUNT, likeListTotalCount);
		commentListTotalCount = is.read(KEY_COMMENTLISTTOTALCOUNT, commentListTotalCount);
		likeList = (List<CircleComment>) is.read(KEY_LIKELIST, likeList, CircleComment.class);
		commentList = (List<CircleComment>) is.read(KEY_COMMENTLIST, commentList, CircleComment.class);
		contentType = is.read(KEY_CONTENTTYPE, contentType);
		newcontent = is.read(KEY_NEWCONTENT, newcontent);
		topicGUID = is.read(KEY_TOPICGUID, topicGUID);
	}

	@Override
	public void encode(BinaryOutStream os) {
		// Writes follow decode one for one. A new field needs its own new key, 14 onward, added to
		// decode, encode and dump alike.
		os.write(KEY_TOPICID, topicId);
		os.write(KEY_TOPICOWNER, topicOwner);
		os.write(KEY_CONTENT, content);
		os.write(KEY_UMLIST, umList);
		os.write(KEY_UTC, utc);
		os.write(KEY_UPDATEUTC, updateUtc);
		os.write(KEY_LIKELISTTOTALCOUNT, likeListTotalCount);
		os.write(KEY_COMMENTLISTTOTALCOUNT, commentListTotalCount);
		os.write(KEY_LIKELIST, likeList);
		os.write(KEY_COMMENTLIST, commentList);
		os.write(KEY_CONTENTTYPE, contentType);
		os.write(KEY_NEWCONTENT, newcontent);
		os.write(KEY_TOPICGUID, topicGUID);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
		d.write("topicId", topicId);
		d.write("topicOwner", topicOwner);
		d.write("content", content);
		d.write("umList", umList);
		d.write("utc", utc);
		d.write("updateUtc", updateUtc);
		d.write("likeListTotalCount", likeListTotalCount);
		d.write("commentListTotalCount", commentListTotalCount);
		d.write("likeList", likeList);
		d.write("commentList", commentList);
		d.write("contentType", contentType);
		d.write("newcontent", newcontent);
		d.write("topicGUID", topicGUID);
		d.leave();
	}
}
