package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes rows as comma-separated text (values with commas, quotes or line breaks quoted) and sends
 * it to the user's browser; shared by the batch upload definition actions.
 */
final class BatchUploadCsv {

    private final StringBuilder _text = new StringBuilder();

    void addRow(List<?> values) {
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                _text.append(',');
            }
            Object value = values.get(i);
            String s = value == null ? "" : value.toString();
            if (s.indexOf(',') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0) {
                s = '"' + s.replace("\"", "\"\"") + '"';
            }
            _text.append(s);
        }
        _text.append("\r\n");
    }

    void download(String fileName) {
        byte[] bytes = _text.toString().getBytes(StandardCharsets.UTF_8);
        Application.getInstance().enqueueCommand(new DownloadFileCommand(new ByteArrayInputStream(bytes), "text/csv", fileName, bytes.length));
    }
}
