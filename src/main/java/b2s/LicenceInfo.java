/*
 * Carries the licence counts for PC, mobile and pad clients plus the IM server's IP and GUID, and
 * converts them to and from the PML tag format. encode and decode use the same tag constants in
 * the same order, so a tag change must be made in both. LicenceUtil writes the encoded form to its
 * file and reads it back through decode.
 */
package b2s;

import mtk.pml.CodecException;
import mtk.pml.PmlCodecInterface;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

/**
 * <p>
 * Description：LicenceInfo <br>
 * </p>
 * 
 */
public class LicenceInfo implements PmlCodecInterface
{
	//PC的License数量
	public static final String	TAG_PCLICENSE		= "TAG_PCLICENSE";
	//手机的License数量
	public static final String	TAG_MOBILELICENSE	= "TAG_MOBILELICENSE";
	//Pad的License数量
	public static final String	TAG_PADLICENSE		= "TAG_PADLICENSE";
	//IM Server的IP地址
	public static final String	TAG_IP		= "TAG_IP";
	//IM Server的GUID
	public static final String	TAG_GUID		= "TAG_GUID";
	//初始License数量
	public int		pcLicense;
	
	public int		mobileLicense;
	
	public int		padLicense;
	
	public String		ip;
	
	public String		guid;
	
	//生成LicenceInfo对象（缺省License为8）
	public LicenceInfo()
	{
		// These are the values LicenceUtil serves until a valid licence is loaded or saved.
		pcLicense = 8;
		mobileLicense = 8;
		padLicense = 8;
		ip = "";
		guid = "";
	}
	//PML解码法
	@Override
	public void decode(PmlInStream _is) throws CodecException
	{
		// Each read passes the tag together with the field's current value, so a fresh object
		// supplies 8 or an empty string for that call.
		pcLicense = _is.read(TAG_PCLICENSE, pcLicense);
		mobileLicense = _is.read(TAG_MOBILELICENSE, mobileLicense);
		padLicense = _is.read(TAG_PADLICENSE, padLicense);
		ip = _is.read(TAG_IP, ip);
		guid = _is.read(TAG_GUID, guid);
	}
	//PML编码法
	@Override
	public void encode(PmlOutStream _os)
	{
		_os.write(TAG_PCLICENSE, pcLicense);
		_os.write(TAG_MOBILELICENSE, mobileLicense);
		_os.write(TAG_PADLICENSE, padLicense);
		_os.write(TAG_IP, ip);
		_os.write(TAG_GUID, guid);	
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		_os.write("pcLicense", pcLicense);
		_os.write("mobileLicense", mobileLicense);
		_os.write("padLicense", padLicense);
		_os.write("ip",ip);
		_os.write("guid",guid);
		_os.leave();
		
	}
	
	/* (non-Javadoc)
	 * 将LicenceInfo通过dump(_os)转变为String
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// The text comes from dump: a section named after the class, with one entry per field.
		// LicenceUtil logs objects through this method.
		Dumper dumper = new Dumper();
		this.dump(dumper);
		return dumper.toString();
	}
}
