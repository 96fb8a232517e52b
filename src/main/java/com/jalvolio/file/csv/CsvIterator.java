/*
 * Parses CSV text one record ahead: the constructor reads the optional header and the first data
 * record, hasNext only checks that lookahead, and next wraps it in a FileRow before reading the
 * following one. readRecord joins physical lines while inside quotes, so one record may span
 * several lines and carries the number of its first line.
 */
package com.jalvolio.file.csv;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileRow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Reads a CSV stream row by row. Values may be quoted with double quotes; a quoted value may
 * hold the separator, line breaks and doubled quotes. With a header, the first row names the
 * columns of the rows that follow. Blank lines are skipped.
 */
public class CsvIterator implements Iterator<FileRow> {

    private final BufferedReader _reader;
    private final char _separator;
    private List<String> _header;
    private List<String> _nextValues;
    private int _lineNumber;
    private int _recordLine;
    /**
     * readRecord sets _recordLine for the record it just read; it is copied here because reading
     * the lookahead overwrites it before the row is handed out.
     */
    private int _nextLine;

    public CsvIterator(InputStream is, boolean hasHeader, char separator) throws IOException {
        this(new InputStreamReader(is, StandardCharsets.UTF_8), hasHeader, separator);
    }

    public CsvIterator(Reader reader, boolean hasHeader, char separator) throws IOException {
        _reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        _separator = separator;
        if (hasHeader) {
            // An empty stream leaves the header null, and FileRow then gets an empty column list,
            // so lookups by name return null.
            _header = readRecord();
            if (_header != null && !_header.isEmpty()) {
                // drop a byte-order mark
                String first = _header.get(0);
                if (first.length() > 0 && first.charAt(0) == '\uFEFF')
                    _header.set(0, first.substring(1));
            }
        }
        _nextValues = readRecord();
        _nextLine = _recordLine;
    }

    public List<String> getHeader() {
        return _header;
    }

    public boolean hasNext() {
        return _nextValues != null;
    }

    public FileRow next() {
        if (_nextValues == null)
            throw new NoSuchElementException();
        FileRow row = new FileRow(_header, _nextValues, _nextLine);
        try {
            _nextValues = readRecord();
            _nextLine = _recordLine;
        } catch (IOException e) {
            // Iterator.next cannot throw IOException, so read failures surface unchecked.
            throw new RMRuntimeException(e);
        }
        return row;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void close() {
        try {
            _reader.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }

    /**
     * Reads the next non-blank record, or null at the end of the stream.
     */
    private List<String> readRecord() throws IOException {
        String line;
        do {
            line = _reader.readLine();
            if (line == null)
                return null;
            _lineNumber++;
        } while (line.trim().length() == 0);
        _recordLine = _lineNumber;

        List<String> values = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (true) {
            // At the end of a line inside quotes the next line is joined with a \n in place of its
            // original line end; at the end of the stream the value is closed as read.
            if (i >= line.length()) {
                if (quoted) {
                    // the quoted value goes on in the next line
                    String more = _reader.readLine();
                    if (more == null)
                        break;
                    _lineNumber++;
                    value.append('\n');
                    line = more;
                    i = 0;
                    continue;
                }
                break;
            }
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    // A doubled quote inside quotes is one literal quote; any other quote ends
                    // quoting, and a quote outside quoting starts it even mid-value, so a"b,c"d
                    // reads as the single value ab,cd.
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        value.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    value.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == _separator) {
                values.add(value.toString());
                value.setLength(0);
            } else {
                value.append(c);
            }
            i++;
        }
        // The last value is added after the loop, so a record has one more value than separators
        // outside quotes: x,"say ""hi""", gives x, say "hi" and an empty value.
        values.add(value.toString());
        return values;
    }
}
