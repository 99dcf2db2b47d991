/*
 * Holds a meeting's record and converts it through the keyed binary codec under keys 1 to 22: id,
 * status, subject, timing, convener and forwarder details, attendee list, agenda, access and
 * security codes, timezone, conference type, chairman, room, a translation access number and a
 * media type string. decode reads the keys in exactly the order encode writes them, and dump
 * prints every field by name in that same order. Attendees are nested User records, so the list
 * carries full user entries rather than just accounts.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class MeetingInfo implements BinaryCodecInterface
{

	 /**
	  * Key values run 1 to 22 without gaps, and each constant is shared by encode and decode, so
	  * changing one alters the wire format for both.
	  */
	 static final byte KEY_MEETINGID = 1;

	 static final byte KEY_MEETING_STATUS = 2;

	 static final byte KEY_SUBJECT = 3;

	 static final byte KEY_DURATION = 4;

	 static final byte KEY_STARTTIME = 5;

	 static final byte KEY_HOLDTIME = 6;

	 static final byte KEY_CONVENERACCOUNT = 7;

	 static final byte KEY_CONVENERNAME = 8;

	 static final byte KEY_ISFORWORD = 9;

	 static final byte KEY_FORWORDERACCOUNT = 10;

	 static final byte KEY_FORWORDERNAME = 11;

	 static final byte KEY_ATTENDEES = 12;

	 static final byte KEY_AGENDA = 13;

	 static final byte KEY_ACCESSNUMBER = 14;

	 static final byte KEY_SECURITYCODE = 15;

	 static final byte KEY_CONVENERTIMEZONE = 16;

	 static final byte KEY_CONFTYPE = 17;

	 static final byte KEY_CHAIRMAN = 18;

	 static final byte KEY_CHAIRMANACCOUNT = 19;

	 static final byte KEY_MEETINGROOM = 20;

	 static final byte KEY_TRANSLATEACCESSNUMBER = 21;

	 static final byte KEY_MEDIA_TYPE = 22;

    public String id = null;

    /**
     * status and isForward both start at Byte.MIN_VALUE (-128) instead of 0, so an instance
     * encoded before they are set sends -128 for each.
     */
    public byte status = Byte.MIN_VALUE;

    public String subject = null;

    public String duration = null;

    public String startTime = null;

    /**
     * Unlike startTime and duration, which are kept as strings and passed through without parsing,
     * holdTime is a long.
     */
    public long holdTime = 0l;

    public String convenerAccount = null;

    public String convenerName = null;

    public byte isForward = Byte.MIN_VALUE;

    public String forwarderAccount = null;

    public String forwarderName = null;

    public List<User> attendees = null;

    public String agenda = null;

    public String accessNumber = null;

    public String securityCode = null;

    public String convenerTimezone = null;

    /**
     * Kept as a short, read and written under its own key 17, and starts at 0.
     */
    public short confType = (short) 0;

    public String chairman = null;

    public String chairmanAccount = null;

    public String meetingRoom = null;

    public String translateAccessNumber = null;

    /**
     * Starts as the string "000" rather than null, so an unfilled record encodes that
     * three-character value under key 22.
     */
    public String mediaType = "000";

    public void decode(BinaryInStream _is) throws CodecException
    {
        // Each read gets the field's current value with its key, so the non-null initial values
        // above (Byte.MIN_VALUE, 0 and "000") are what read receives for those keys.
        id = _is.read(KEY_MEETINGID, id);
        status = _is.read(KEY_MEETING_STATUS, status);
        subject = _is.read(KEY_SUBJECT, subject);
        duration = _is.read(KEY_DURATION, duration);
        startTime = _is.read(KEY_STARTTIME, startTime);
        holdTime = _is.read(KEY_HOLDTIME, holdTime);
        convenerAccount = _is.read(KEY_CONVENERACCOUNT, convenerAccount);
        convenerName = _is.read(KEY_CONVENERNAME, convenerName);
        // isForward is paired with KEY_ISFORWORD, and the forwarder fields with the FORWORDER
        // keys. The constant names differ from the field names, but the pairing here matches
        // encode.
        isForward = _is.read(KEY_ISFORWORD, isForward);
        forwarderAccount = _is.read(KEY_FORWORDERACCOUNT, forwarderAccount);
        forwarderName = _is.read(KEY_FORWORDERNAME, forwarderName);
        // User.class names the element type, and the unchecked cast leaves attendee element types
        // unverified here.
        attendees = (List<User>) _is.read(KEY_ATTENDEES, attendees, User.class);
        agenda = _is.read(KEY_AGENDA, agenda);
        accessNumber = _is.read(KEY_ACCESSNUMBER, accessNumber);
        securityCode = _is.read(KEY_SECURITYCODE, securityCode);
        convenerTimezone = _is.read(KEY_CONVENERTIMEZONE, convenerTimezone);
        confType = _is.read(KEY_CONFTYPE, confType);
        chairman = _is.read(KEY_CHAIRMAN, chairman);
        chairmanAccount = _is.read(KEY_CHAIRMANACCOUNT, chairmanAccount);
        meetingRoom = _is.read(KEY_MEETINGROOM, meetingRoom);
        translateAccessNumber = _is.read(KEY_TRANSLATEACCESSNUMBER, translateAccessNumber);
        mediaType = _is.read(KEY_MEDIA_TYPE, mediaType);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_MEETINGID, id);
        _os.write(KEY_MEETING_STATUS, status);
        _os.write(KEY_SUBJECT, subject);
        _os.write(KEY_DURATION, duration);
        _os.write(KEY_STARTTIME, startTime);
        _os.write(KEY_HOLDTIME, holdTime);
        _os.write(KEY_CONVENERACCOUNT, convenerAccount);
        _os.write(KEY_CONVENERNAME, convenerName);
        _os.write(KEY_ISFORWORD, isForward);
        _os.write(KEY_FORWORDERACCOUNT, forwarderAccount);
        _os.write(KEY_FORWORDERNAME, forwarderName);
        _os.write(KEY_ATTENDEES, attendees);
        _os.write(KEY_AGENDA, agenda);
        _os.write(KEY_ACCESSNUMBER, accessNumber);
        _os.write(KEY_SECURITYCODE, securityCode);
        _os.write(KEY_CONVENERTIMEZONE, convenerTimezone);
        _os.write(KEY_CONFTYPE, confType);
        _os.write(KEY_CHAIRMAN, chairman);
        _os.write(KEY_CHAIRMANACCOUNT, chairmanAccount);
        _os.write(KEY_MEETINGROOM, meetingRoom);
        _os.write(KEY_TRANSLATEACCESSNUMBER, translateAccessNumber);
        _os.write(KEY_MEDIA_TYPE, mediaType);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("id", id);
        _os.write("status", status);
        _os.write("subject", subject);
        _os.write("duration", duration);
        _os.write("startTime", startTime);
        _os.write("holdTime", holdTime);
        _os.write("convenerAccount", convenerAccount);
        _os.write("convenerName", convenerName);
        _os.write("isForward", isForward);
        _os.write("forwarderAccount", forwarderAccount);
        _os.write("forwarderName", forwarderName);
        _os.write("attendees", attendees);
        _os.write("agenda", agenda);
        _os.write("accessNumber", accessNumber);
        _os.write("securityCode", securityCode);
        _os.write("convenerTimezone", convenerTimezone);
        _os.write("confType", confType);
        _os.write("chairman", chairman);
        _os.write("chairmanAccount", chairmanAccount);
        _os.write("meetingRoom", meetingRoom);
        _os.write("translateAccessNumber", translateAccessNumber);
        _os.write("mediaType", mediaType);
        _os.leave();
    }
}
