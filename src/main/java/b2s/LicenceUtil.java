/*
 * Keeps the licence counts in one shared LicenceInfo, loading it from an encrypted file under cfg
 * and replacing it when a new one is saved. initLicenceInfo decodes the file's first line and
 * accepts it only if its IP and GUID match this server. It then asks the BMU for current licence
 * data through BmuManager, so that manager must already be initialized. saveLicenceInfo writes the
 * encrypted encoding and swaps the shared object; both writers are synchronized on the class,
 * while the getters read the volatile reference without locking.
 */
package b2s;

import com.huawei.ecs.imagent.msg.GetLicenseInfo;
import com.huawei.espace.SecurityUtil;

import comm.env.Env;

import imserver.IMEnv;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;

/**
 * <p>
 * Description：LicenceUtil 管理LicenceInfo的类 <br>
 * </p>
 * 
 */
public class LicenceUtil
{

	/**
	 * Replaced here only by assignment of a whole object, never field by field, and starts with
	 * the default 8 per client type.
	 */
	private static volatile LicenceInfo 	licenceInfo = new LicenceInfo();
	
	private static File licFile = new File(Env.formatFileName("licence.lic", "cfg"));
	
	/**初始化LicenceInfo的具体内容（同步法）
	 * 
	 */
	public synchronized static void initLicenceInfo()
	{
		BufferedReader reader = null;
		//如果licFile文件已经存在
		if(licFile.exists())
		{
			try 
			{
				//licFile文件被打开
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(licFile),Charset.defaultCharset()));
				// Only the first line is used, and an empty file leaves the current object
				// untouched.
				String line = "";
				//如果licFile文件不为空
				if((line = reader.readLine()) != null)
				{
					//此属性仅用于获取License，与licenceInfo独立
					LicenceInfo infoFromFile = new LicenceInfo();
					//PML解码流生成
					PmlInStream in = new PmlInStream(SecurityUtil.decode(line, Env.getPrivateWorkKey()));
					//PML解码
					infoFromFile.decode(in);
					//如果信息来自于本地
					if (validate(infoFromFile))
					{
						//licenceInfo被赋值
						licenceInfo = infoFromFile;
						IMEnv.log(30000, licenceInfo + "");
					}
					else
					{
						// A licence for another IP or GUID is rejected and the current object is
						// kept.
						IMEnv.log(40000, "lic content error." + licenceInfo);
					}
				}
			}
			catch (IOException e) 
			{
				// Read and decode failures are logged and the current licence stays; the request
				// to the BMU below still goes out.
				IMEnv.log(40000, "init licence error", e);
			}
			catch (CodecException e) 
			{
				IMEnv.log(40000, "init licence error", e);
			} 
			finally 
			{
				if(null != reader)
				{
					try {
						reader.close();//管道关闭
					} catch (IOException e) {
						IMEnv.log(40000, "init licence error", e);
					} 
				}
			}
		}
		//向服务端发送GetLicenseInfo消息
		BmuManager.instance().sendMsg(new GetLicenseInfo());
		IMEnv.log(30000, "send getLicenceInfo.");
	}
	
	/**校验这些信息是不是本地传来的
	 * @param info 从文件读取的证书信息
	 * @return ip和guid是否与本机一致
	 */
	private static boolean validate(LicenceInfo info)
	{
		// Both must match exactly, e.g. a file saved on a host with a different IP fails even when
		// the GUID is the same.
		return info.ip.equals(IMEnv.getIp()) && info.guid.equals(IMEnv.getGuID());
	}

	//保存LicenceInfo信息至对应文件中
	public synchronized static void saveLicenceInfo(LicenceInfo info)
	{
		//encode流生成
		PmlOutStream os = new PmlOutStream();
		//生成LicenceInfo相应的Encode流
		info.encode(os);
		BufferedWriter writer = null;
		try
		{
			//licFile文件被打开(输出流)
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(licFile),Charset.defaultCharset()));
			//Encode流写入licFile中
			writer.write(SecurityUtil.encode(os.toString(), Env.getPrivateWorkKey()));
			// Flushed before the shared object is swapped, so a failed write leaves the previous
			// licence in memory. The file is overwritten, not appended.
			writer.flush();
			//licenceInfo被赋值
			licenceInfo = info;
			IMEnv.log(30000, licenceInfo + "");
		}
		catch (IOException e) 
		{
			IMEnv.log(40000, "save LicenceInfo error .", e);
		}
		finally
		{
			if(null != writer)
			{
				// Close errors are ignored, since success was already decided by the write and
				// flush.
				try {writer.close();} catch (IOException ignored) {}
			}
		}
		
	}
	
	//获取并返回PCLicense数量
	public static int getPcLicNum()
	{
		// Getters read through the volatile reference, so they see the latest object set by init
		// or save.
		return licenceInfo.pcLicense;
	}
	//获取并返回MobileLicense数量
	public static int getMobileLicNum()
	{
		return licenceInfo.mobileLicense;
	}
	//获取并返回PadLicense数量
	public static int getPadLicNum()
	{
		return licenceInfo.padLicense;
	}
}
