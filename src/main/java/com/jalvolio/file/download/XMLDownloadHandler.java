/*
 * Writes download data as a single-worksheet SpreadsheetML document: a header row of column
 * labels, then one row per data row, every text escaped for XML and the whole encoded as UTF-8.
 */
package com.jalvolio.file.download;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Downloads the data as an XML spreadsheet (SpreadsheetML), which spreadsheet programs open.
 */
public class XMLDownloadHandler extends DownloadHandler {

    protected String getContentType() {
        return "application/vnd.ms-excel";
    }

    public String getFileNameExtension() {
        return ".xml";
    }

    protected byte[] toBytes(String title, DownloadData data) throws Exception {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<?mso-application progid=\"Excel.Sheet\"?>\n");
        xml.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
        xml.append("<Worksheet ss:Name=\"").append(escape(sheetName(title))).append("\"><Table>\n");
        xml.append("<Row>");
        for (DownloadColumn column : data.getHeader())
            cell(xml, column.getLabel());
        xml.append("</Row>\n");
        // The releasing iterator removes each row from the data as it is written, so the data
        // holds no rows afterwards.
        Iterator<DownloadRow> rows = data.iterator(true);
        while (rows.hasNext()) {
            List<?> values = rows.next().getValues();
            xml.append("<Row>");
            for (Object value : values)
                cell(xml, value);
            xml.append("</Row>\n");
        }
        xml.append("</Table></Worksheet></Workbook>\n");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void cell(StringBuilder xml, Object value) {
        if (value == null) {
            xml.append("<Cell/>");
            return;
        }
        // Numbers become numeric cells; everything else, dates included, is a string cell, with
        // dates written as year-month-day hour:minute:second.
        String type = value instanceof Number ? "Number" : "String";
        String text = value instanceof Date ? String.format("%tF %<tT", (Date) value) : value.toString();
        xml.append("<Cell><Data ss:Type=\"").append(type).append("\">").append(escape(text)).append("</Data></Cell>");
    }

    private static String sheetName(String title) {
        // Characters a sheet name cannot contain become spaces and the name is cut to 31
        // characters; a null title gives Sheet1.
        String name = title == null ? "Sheet1" : title.replaceAll("[\\\\/?*\\[\\]:]", " ");
        return name.length() > 31 ? name.substring(0, 31) : name;
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                // Quotes are escaped as well, so the same routine serves the ss:Name attribute
                // value.
                case '"': b.append("&quot;"); break;
                default:
                    // Control characters other than tab, LF and CR are dropped, because XML 1.0
                    // cannot hold them even escaped.
                    if (c >= 0x20 || c == '\n' || c == '\t' || c == '\r')
                        b.append(c);
            }
        }
        return b.toString();
    }
}
