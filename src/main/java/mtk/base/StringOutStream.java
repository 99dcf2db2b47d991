package mtk.base;

/**
 * Small text builder for one-line message summaries (BaseMessage.info()):
 * p(value) appends the value, p(name, value) appends " name=value".
 */
public class StringOutStream {
	private StringBuilder buf_ = new StringBuilder(64);

	public StringOutStream() {
	}

	public StringOutStream p(String _v) {
		buf_.append(_v);
		return this;
	}

	public StringOutStream p(Long _v) {
		buf_.append(_v);
		return this;
	}

	public StringOutStream p(String _name, String _v) {
		buf_.append(' ').append(_name).append('=').append(_v);
		return this;
	}

	@Override
	public String toString() {
		return buf_.toString();
	}
}
