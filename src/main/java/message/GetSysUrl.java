/*
 * Message with code byte 0x25 holding fourteen optional strings, each paired with its own key from
 * 0x05 to 0x12. decode reads every key after the BaseMessage fields, encode writes them in the
 * same order, and dump prints each one under its field name. All fields start as null, so a new
 * instance passes null into each read and, unless a field is set, into each write.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetSysUrl extends BaseMessage {

	/**
	 * Keys run without gaps from 0x05 to 0x12; a new field needs the next free key, 0x13, plus
	 * matching lines in decode, encode and dump.
	 */
	static final byte KEY_REGISTERURL = 0x05;
	static final byte KEY_PWDURL = 0x06;
	static final byte KEY_UPDATEURL = 0x07;
	static final byte KEY_CHANGEBINDNOURL = 0x08;
	static final byte KEY_SOFTSWITCHADDR = 0x09;

	static final byte KEY_ESTABLISHANACCOUNTHELPURL = 0x0a;
	static final byte KEY_USERHELPURL = 0x0b;
	static final byte KEY_FORGETPWDURL = 0x0c;
	static final byte KEY_FAILURL = 0x0d;
	static final byte KEY_VPNNAMES = 0x0e;

	static final byte KEY_DOWNLOADURL = 0x0f;
	static final byte KEY_UPDATEREPORTURL = 0x10;
	static final byte KEY_NETERRORURL = 0x11;

	static final byte KEY_USERPORTALURL = 0x12;

	public String registerUrl = null;
	public String pwdUrl = null;
	public String updateUrl = null;
	public String changeBindNOUrl = null;
	/**
	 * Named as an address rather than a URL, but it travels the same way as the others: a string
	 * under key 0x09.
	 */
	public String softswitchAddr = null;

	public String establishAnAccountHelpUrl = null;
	public String userHelpUrl = null;
	public String forgetPwdUrl = null;
	public String failUrl = null;
	public String vpnnames = null;

	public String downloadUrl = null;
	public String updateReportUrl = null;
	public String netErrorUrl = null;

	public String userPortalUrl = null;

	public GetSysUrl() {
		super((byte)0x25);
	}

	/**
	 * Each line replaces a field with what read returns for that field's key and passes the
	 * field's current value in, so a new instance hands read its initial null.
	 */
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		registerUrl = _is.read(KEY_REGISTERURL, registerUrl);
		pwdUrl = _is.read(KEY_PWDURL, pwdUrl);
		updateUrl = _is.read(KEY_UPDATEURL, updateUrl);
		changeBindNOUrl = _is.read(KEY_CHANGEBINDNOURL, changeBindNOUrl);
		softswitchAddr = _is.read(KEY_SOFTSWITCHADDR, softswitchAddr);
		establishAnAccountHelpUrl = _is.read(KEY_ESTABLISHANACCOUNTHELPURL, establishAnAccountHelpUrl);
		userHelpUrl = _is.read(KEY_USERHELPURL, userHelpUrl);
		forgetPwdUrl = _is.read(KEY_FORGETPWDURL, forgetPwdUrl);
		failUrl = _is.read(KEY_FAILURL, failUrl);
		vpnnames = _is.read(KEY_VPNNAMES, vpnnames);
		downloadUrl = _is.read(KEY_DOWNLOADURL, downloadUrl);
		updateReportUrl = _is.read(KEY_UPDATEREPORTURL, updateReportUrl);
		netErrorUrl = _is.read(KEY_NETERRORURL, netErrorUrl);
		userPortalUrl = _is.read(KEY_USERPORTALURL, userPortalUrl);
	}

	/**
	 * Writes the fields in the same key order that decode reads them, after the BaseMessage part.
	 */
	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_REGISTERURL, registerUrl);
		_os.write(KEY_PWDURL, pwdUrl);
		_os.write(KEY_UPDATEURL, updateUrl);
		_os.write(KEY_CHANGEBINDNOURL, changeBindNOUrl);
		_os.write(KEY_SOFTSWITCHADDR, softswitchAddr);
		_os.write(KEY_ESTABLISHANACCOUNTHELPURL, establishAnAccountHelpUrl);
		_os.write(KEY_USERHELPURL, userHelpUrl);
		_os.write(KEY_FORGETPWDURL, forgetPwdUrl);
		_os.write(KEY_FAILURL, failUrl);
		_os.write(KEY_VPNNAMES, vpnnames);
		_os.write(KEY_DOWNLOADURL, downloadUrl);
		_os.write(KEY_UPDATEREPORTURL, updateReportUrl);
		_os.write(KEY_NETERRORURL, netErrorUrl);
		_os.write(KEY_USERPORTALURL, userPortalUrl);
	}

	/**
	 * The labels are plain strings, so renaming a field means updating its label here by hand.
	 */
	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("registerUrl", registerUrl);
		_os.write("pwdUrl", pwdUrl);
		_os.write("updateUrl", updateUrl);
		_os.write("changeBindNOUrl", changeBindNOUrl);
		_os.write("softswitchAddr", softswitchAddr);
		_os.write("establishAnAccountHelpUrl", establishAnAccountHelpUrl);
		_os.write("userHelpUrl", userHelpUrl);
		_os.write("forgetPwdUrl", forgetPwdUrl);
		_os.write("failUrl", failUrl);
		_os.write("vpnnames", vpnnames);
		_os.write("downloadUrl", downloadUrl);
		_os.write("updateReportUrl", updateReportUrl);
		_os.write("netErrorUrl", netErrorUrl);
		_os.write("userPortalUrl", userPortalUrl);
		_os.leave();
	}
}
