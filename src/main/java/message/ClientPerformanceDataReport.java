/*
 * Carries a client's performance report: a user, a client type byte, a compression flag and size,
 * and a list of ReportInfo entries. encode and decode handle the base fields first and then keys 5
 * to 9, with the list read back as ReportInfo elements. Each ReportInfo encodes only a JSON type
 * code and a JSON body. Its user and clientType are set through setters and are read only by
 * formatMessage, which builds an XML-like record string.
 */
package message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import comm.codec.BaseMessage;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

import record.BaseRecord;

public class ClientPerformanceDataReport extends BaseMessage
{

    static final byte KEY_USER = 5;

    static final byte KEY_CLIENTTYPE = 6;

    static final byte KEY_ISCOMPRESS = 7;

    static final byte KEY_UNCOMPRESSSIZE = 8;

    static final byte KEY_CONTENT = 9;

    public String user = null;

    public byte clientType = 0;

    public byte isCompress;

    public int uncompressSize;

    public List<ReportInfo> content;

    /**
     * 构造
     */
    public ClientPerformanceDataReport()
    {
        super(IM_CLIENTPERFORMANCEDATAREPORT);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_USER, user);
        _os.write(KEY_CLIENTTYPE, clientType);
        // isCompress and uncompressSize are only passed through encode, decode and dump; nothing
        // in this class compresses or expands content.
        _os.write(KEY_ISCOMPRESS, isCompress);
        _os.write(KEY_UNCOMPRESSSIZE, uncompressSize);
        _os.write(KEY_CONTENT, content);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
        user = _is.read(KEY_USER, user);
        clientType = _is.read(KEY_CLIENTTYPE, clientType);
        isCompress = _is.read(KEY_ISCOMPRESS, isCompress);
        uncompressSize = _is.read(KEY_UNCOMPRESSSIZE, uncompressSize);
        // The element class makes each list item decode as a ReportInfo; the cast to List is
        // unchecked at compile time.
        content = (List<ReportInfo>) _is.read(KEY_CONTENT, content, ReportInfo.class);

    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("user", user);
        _os.write("clientType", clientType);
        _os.write("isCompress", isCompress);
        _os.write("uncompressSize", uncompressSize);
        _os.write("content", content);
        _os.leave();

    }

    /**
     * Jackson skips unknown JSON properties when it builds a ReportInfo, instead of failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReportInfo extends BaseRecord implements BinaryCodecInterface, Serializable
    {

        private static final long serialVersionUID = 1617979484215499848L;

        private static final String RECORD_CLIENTPERF_TEMPLATE = "<perf><user>{0}</user><clientType>{1}</clientType><jsonType>{2}</jsonType><jsonBody>{3}</jsonBody></perf>";

        /**
         * ReportInfo calls no super encode, and its keys start at 1 instead of the 5 that the
         * message classes use.
         */
        static final byte KEY_JSONTYPE = 1;

        static final byte KEY_JSONBODY = 2;

        public String user = null;

        public byte clientType = 0;

        public int jsonType;

        public String jsonBody;

        @Override
        public void encode(BinaryOutStream _os)
        {
            _os.write(KEY_JSONTYPE, jsonType);
            _os.write(KEY_JSONBODY, jsonBody);
        }

        @Override
        public void decode(BinaryInStream _is)
                throws CodecException
        {
            jsonType = _is.read(KEY_JSONTYPE, jsonType);
            jsonBody = _is.read(KEY_JSONBODY, jsonBody);

        }

        @Override
        public void dump(Dumper _os)
        {
            _os.enter(getClass().getName());
            _os.write("jsonType", jsonType);
            _os.write("jsonBody", jsonBody);
            _os.leave();

        }

        public void setUser(String user)
        {
            this.user = user;
        }

        public void setClientType(byte clientType)
        {
            this.clientType = clientType;
        }

        /**
         * @see record.BaseRecord#formatMessage()
         */
        @Override
        public String formatMessage()
        {
            // jsonType and clientType are turned into strings first so that MessageFormat inserts
            // them as plain digits; a number argument would get locale grouping, so 1234 would
            // become 1,234. A null user or jsonBody comes out as the text null. Example: user u1,
            // clientType 2, jsonType 3 and body {} give
            // <perf><user>u1</user><clientType>2</clientType><jsonType>3</jsonType><jsonBody>{}</jsonBody></perf>.
            String[] paramArray = new String[] { user, String.valueOf(clientType),
                    String.valueOf(jsonType), jsonBody };
            String result = MessageFormat.format(RECORD_CLIENTPERF_TEMPLATE, paramArray);
            return result;
        }
    }
}
