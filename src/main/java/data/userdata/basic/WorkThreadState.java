/*
 * Reports per-worker thread state: counter arrays and a current byte code, each keyed by worker
 * name. On the wire the counter arrays travel as strings. encode joins each array with commas, and
 * decode splits and parses the strings back into counts. currentMsgCodes passes through as a map
 * in both directions.
 */
package data.userdata.basic;

import java.util.HashMap;
import java.util.Map;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  WorkThreadState implements BinaryCodecInterface {
	 static final byte KEY_COUNTS           =    1;
	    static final byte KEY_CURRENTMSGCODES  =    2;
	    /**
	     * encode joins with this character and decode splits on it, so both sides must use the
	     * same one.
	     */
	    private static char SEPARATOR = ',';
	    public Map<String, int[]> counts;
	    public Map<String, Byte> currentMsgCodes;

	    public WorkThreadState() {
	    	counts = new HashMap<String, int[]>();
	    	currentMsgCodes = new HashMap<String, Byte>();
	    }

	    public void decode(BinaryInStream _is) throws CodecException {
	    	// counters travel as comma-separated strings per worker
	    	Map<String, String> countsTemp = new HashMap<String, String>();
	    	countsTemp = _is.read(KEY_COUNTS, countsTemp, String.class, String.class); 
			currentMsgCodes = _is.read(KEY_CURRENTMSGCODES, currentMsgCodes, String.class, Byte.class);

	        for (Map.Entry<String, String> countEntry : countsTemp.entrySet()) {
	        	String workerName = countEntry.getKey();
	        	String countStr = countEntry.getValue();
	        	// For "3,0,7" the split gives three parts, and the array becomes {3,0,7}. An empty
	        	// string splits to one empty part, which Integer.parseInt rejects with
	        	// NumberFormatException.
	        	String[] workStrCounters = countStr.split(Character.toString(SEPARATOR));
	        	int[] workCounters = new int[workStrCounters.length];
	        	for (int i=0; i<workStrCounters.length; i++)
	        		workCounters[i] = Integer.parseInt(workStrCounters[i]);
	        	// Adds to the counts map the constructor created. Entries already there for other
	        	// workers are kept, and a repeated worker name is replaced.
	        	counts.put(workerName, workCounters);
	        }
	    }

	    public void encode(BinaryOutStream _os) {
	    	Map<String, String> countsTemp = new HashMap<String, String>();
	    	for (Map.Entry<String, int[]> countEntry : counts.entrySet()) {
	    		 String workerName = countEntry.getKey();
	    		 int[] workCounters = countEntry.getValue();
	    		 StringBuffer countStr = new StringBuffer();
	    		 // The loop stops before the last element, so no trailing comma is written. The
	    		 // last counter is then appended on its own. Every array therefore needs at least
	    		 // one counter: an empty one makes the index -1 and throws.
	    		 for (int i=0; i<workCounters.length-1; i++) {
	    			 countStr.append(String.valueOf(workCounters[i]));
	    			 countStr.append(SEPARATOR);
	    		 }
	    		 countStr.append(String.valueOf(workCounters[workCounters.length-1]));
	    		 countsTemp.put(workerName, countStr.toString());
	    	}

	         _os.write(KEY_COUNTS, countsTemp);
	         _os.write(KEY_CURRENTMSGCODES, currentMsgCodes);
	    }

		@Override
		public void dump(Dumper _os) {
			_os.enter(getClass().getName());
			_os.write("counts",  counts );
			_os.write("currentMsgCodes",  currentMsgCodes );
			_os.leave();
		}
		
		public byte[] encodeMessage() {
			BinaryOutStream os = new BinaryOutStream();
			os.write(this);
			return os.getBytes();
		}
		public void decodeMessage(byte[] bytes) throws CodecException {
			BinaryInStream is = new BinaryInStream(bytes);
			is.read(this);
		}
}
