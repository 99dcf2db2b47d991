/*
 * User state notification with code 108. It wraps one UpdateState object under key 5 and a
 * collection of target ids under key 6, encoded and decoded in that order after the BaseMessage
 * fields.
 */
package message;

import comm.codec.BaseMessage;

import java.util.Collection;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * User state Event Structure<br>
 * 5 UpdateState userstate <br>
 * 6 Collection&lt;String&gt; targets, 目标号码
 */
public final class NotifyUserState extends BaseMessage {
    static final byte KEY_USERSTATE = 5;

    static final byte KEY_TARGETS = 6;

    public UpdateState userstate = null;

    public Collection<String> targets = null;

    public NotifyUserState() {
        super((byte) 108);
    }

    public void decode(BinaryInStream _is) throws CodecException {
        super.decode(_is);
        // Both reads pass an element class, UpdateState for the nested message and String for the
        // collection items, so the stream knows what to build. userstate and targets start as
        // null.
        userstate = _is.read(KEY_USERSTATE, userstate, UpdateState.class);
        targets = _is.read(KEY_TARGETS, targets, String.class);
    }

    public void encode(BinaryOutStream _os) {
        super.encode(_os);

        _os.write(KEY_USERSTATE, userstate);
        _os.write(KEY_TARGETS, targets);
    }

    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("userstate", userstate);
        _os.write("targets", targets);
        _os.leave();
    }
}
