/*
 * Takes client performance reports, decompresses each entry's JSON body when the report is flagged
 * as compressed, stamps the entry with the report's user and client type, and hands it to a shared
 * record writer. The single instance is created lazily, and creating it also builds the writer and
 * tries to start it. The writer starts only while the config value isPerfDataRecordDisable is not
 * "1". If it is not running when a record arrives, for example after a stop or because recording
 * was disabled at startup, it is started on that write.
 */
package imserver;

import com.huawei.ecs.message.common.GZipUtils;

import data.cache.CommonCache;
import data.impl.StringTool;

import java.util.List;

import message.ClientPerformanceDataReport;

import record.BaseRecord;
import record.CommonRecordOperator;

public class ClientPerformanceDataReportManager {
    /**
     * Read without a lock when writing and stopping records; only the start path is synchronized.
     */
    private volatile boolean isRecordWriterRunning = false;
    private static CommonRecordOperator recordWriter;
    private static volatile ClientPerformanceDataReportManager instance = null;

    private static final String DEFAULT_FILE_LOC = "../logfile/perfData";
    private static final String FILE_PREFIX = "eSpaceClientPerf_";

    private ClientPerformanceDataReportManager() {

    }

    public static synchronized ClientPerformanceDataReportManager getInstance() {
        if (null == instance) {
            instance = new ClientPerformanceDataReportManager();

            // The writer must be assigned before startRecordWriter runs, because that method
            // configures and starts it.
            recordWriter = new CommonRecordOperator(false);

            instance.startRecordWriter();
        }
        return instance;
    }

    public void handleClientPerformanceDataReport(
            ClientPerformanceDataReport report) {
        List<ClientPerformanceDataReport.ReportInfo> reportInfoList = report.content;
        // Only the value 1 means the bodies are gzip-compressed; any other value uses each body as
        // sent.
        final int IS_COMPRESS = 1;

        if (null == reportInfoList || reportInfoList.isEmpty()) {
            return;
        }
        // One try wraps the whole loop, so a failed decompression stops the rest of that report's
        // entries. Entries already queued stay written, and the error is logged.
        try {
            String data = null;
            for (ClientPerformanceDataReport.ReportInfo info : reportInfoList) {
                // 1表示客户端压缩了数据
                data = (report.isCompress == IS_COMPRESS) ? GZipUtils
                        .decompress(info.jsonBody) : info.jsonBody;

                info.setUser(report.user);
                info.setClientType(report.clientType);
                // The body is overwritten with the plain text, so the stored record holds readable
                // JSON.
                info.jsonBody = data;
                writeLogRecord(info);
            }
        } catch (Exception e) {
            IMEnv.log(40000,
                    "decompress Performance Data jsonbody error.", e);
        }
    }

    /**
     * Synchronized so concurrent calls on this instance cannot both pass the running check and
     * start the writer twice.
     */
    private synchronized void startRecordWriter() {
        if (isPerfDataRecordDisable()) {
            return;
        }

        if (!isRecordWriterRunning) {
            String filePath = CommonCache.getInstance().getConfigValue(
                    "PerfDataFileLoc");
            // An empty or missing configured path falls back to "../logfile/perfData".
            if (StringTool.isEmpty(filePath)) {
                filePath = ClientPerformanceDataReportManager.DEFAULT_FILE_LOC;
            }
            recordWriter.setFilePath(filePath);

            recordWriter
                    .setFilePrefix(ClientPerformanceDataReportManager.FILE_PREFIX);
            recordWriter.setFileType(String.valueOf(IMEnv.getServerID()));
            recordWriter.startService();

            isRecordWriterRunning = true;
        }
    }

    public void stopRecordWriter() {
        if (isRecordWriterRunning) {
            // The flag is cleared before shutdown, so the next write starts the service again with
            // the current configuration.
            isRecordWriterRunning = false;

            if (null != recordWriter) {
                recordWriter.shutdownService();
            }
        }
    }

    private void writeLogRecord(BaseRecord record) {
        if (!isPerfDataRecordDisable()) {
            // While recording is disabled by configuration, records are dropped without any log
            // entry.
            if (!isRecordWriterRunning) {
                startRecordWriter();
            }

            recordWriter.add(record);
        }
    }

    private boolean isPerfDataRecordDisable() {
        boolean isPerfDataRecordDisable = "1".equals(CommonCache.getInstance()
                .getConfigValue("isPerfDataRecordDisable"));

        return isPerfDataRecordDisable;
    }
}
