package record;

/**
 * 话单记录文件写入器(单例)，记录含 VIP 记录队列
 */
public class RecordFileOperator extends CommonRecordOperator {
	private static final RecordFileOperator instance = new RecordFileOperator();

	private RecordFileOperator() {
		super(true);
	}

	public static RecordFileOperator getInstance() {
		return instance;
	}
}
