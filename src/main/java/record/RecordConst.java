package record;

/**
 * 话单记录常量：记录类型 BaseRecord.recordType
 */
public interface RecordConst {
	/** 短信/彩信记录 */
	byte RECORD_TYPE_SMM = 9;
}
