/*
 * Defines a user state message: a user, old and new state bytes with descriptions, a client type
 * and description, an update time and a server id, with tagged binary encoding, a debug dump and
 * Jackson annotations. Instances are built empty, from a user and one state, or by copying another
 * instance under a new user. isLocalState compares serverId with this server's id. The codec
 * methods run the base class step first, then the nine fields under tags 5 through 13.
 */
package message;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import comm.codec.BaseMessage;

import imserver.IMEnv;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 用户状态更新消息<br/>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class UpdateState extends BaseMessage
{
	// 状态的改变者
	static final byte KEY_USER = 5;
	// 原状态
	static final byte KEY_OLDSTATE = 6;
	// 新状态
	static final byte KEY_NEWSTATE = 7;
	// 原状态描述
	static final byte KEY_OLDSTATEDESC = 8;
	// 新状态描述
	static final byte KEY_NEWSTATEDESC = 9;
	// 用户登录客户端类型
	static final byte KEY_CLIENTTYPE = 10;
	// 用户登录客户端描述
	static final byte KEY_CLIENTDESC = 11;
	// 更新时间
	static final byte KEY_UPDATETIME = 12;
	// 服务标识 
	static final byte KEY_SERVERID = 13;

	// 状态改变者 
	public String user;
	// 原状态
	public byte oldState = ((byte) 0x80);
	// 新状态
	public byte newState = ((byte) 0x80);
	// 原状态描述
	public String oldStateDesc = "";
	// 新状态描述
	public String newStateDesc = "";
	// 用户登录客户端类型
	public byte clientType = 0;
	// 用户登陆客户端描述
	public String clientDesc = "";
	// 状态更新时间(1970年之后的毫秒数)
	public long updateTime = System.currentTimeMillis();
	// 所在服务的服务标识
	public int serverId = IMEnv.getServerID();

	public UpdateState()
	{
		super((byte) 109);
	}

	/**
	 * Sets old and new state to the same value, so no transition is recorded. Other fields keep
	 * their defaults, including this server's id and the current time.
	 */
	public UpdateState(String user, byte state)
	{
		this();
		this.user = user;
		this.newState = state;
		this.oldState = state;
	}

	/**
	 * Copies every field of o declared in this class except user, which takes the given value.
	 * Base-class fields come from the no-arg constructor, not from o.
	 */
	public UpdateState(String user, UpdateState o)
	{
		this();
		this.user = user;
		this.oldState = o.oldState;
		this.newState = o.newState;
		this.oldStateDesc = o.oldStateDesc;
		this.newStateDesc = o.newStateDesc;
		this.clientType = o.clientType;
		this.clientDesc = o.clientDesc;
		this.updateTime = o.updateTime;
		this.serverId = o.serverId;
	}

	/**
	 * 判断当前状态是否是一个本地状态.
	 * 
	 * @return true 状态是本地状态; false 状态不是本地状态.
	 */
	@JsonIgnore
	public boolean isLocalState()
	{
		// A fresh instance starts with this server's id, so it is local until decode or a copy
		// puts another server's id in serverId.
		return this.serverId == IMEnv.getServerID();
	}
	

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.user = _is.read(KEY_USER, this.user);
		this.oldState = _is.read(KEY_OLDSTATE, this.oldState);
		this.newState = _is.read(KEY_NEWSTATE, this.newState);
		this.oldStateDesc = _is.read(KEY_OLDSTATEDESC, this.oldStateDesc);
		this.newStateDesc = _is.read(KEY_NEWSTATEDESC, this.newStateDesc);
		this.clientType = _is.read(KEY_CLIENTTYPE, this.clientType);
		this.clientDesc = _is.read(KEY_CLIENTDESC, this.clientDesc);
		this.updateTime = _is.read(KEY_UPDATETIME, this.updateTime);
		this.serverId = _is.read(KEY_SERVERID, this.serverId);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, this.user);
		_os.write(KEY_OLDSTATE, this.oldState);
		_os.write(KEY_NEWSTATE, this.newState);
		_os.write(KEY_OLDSTATEDESC, this.oldStateDesc);
		_os.write(KEY_NEWSTATEDESC, this.newStateDesc);
		_os.write(KEY_CLIENTTYPE, this.clientType);
		_os.write(KEY_CLIENTDESC, this.clientDesc);
		_os.write(KEY_UPDATETIME, this.updateTime);
		_os.write(KEY_SERVERID, this.serverId);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		_os.write("oldState", this.oldState);
		_os.write("newState", this.newState);
		_os.write("oldStateDesc", this.oldStateDesc);
		_os.write("newStateDesc", this.newStateDesc);
		_os.write("clientType", this.clientType);
		_os.write("clientDesc", this.clientDesc);
		_os.write("updateTime", this.updateTime);
		_os.write("serverId", this.serverId);
		_os.leave();
	}
}
