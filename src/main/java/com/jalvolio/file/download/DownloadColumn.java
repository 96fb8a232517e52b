package com.jalvolio.file.download;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;

/**
 * One column of a download: its label, the attribute it shows and how values are written.
 * useReferenceCode writes reference codes instead of display texts; downloadCurrency writes the currency
 * next to amounts.
 */
public class DownloadColumn {

    private final String _label;
    private final Format _format;
    private final Attribute _attribute;
    private final boolean _useReferenceCode;
    private final boolean _downloadCurrency;

    public DownloadColumn(String label, Format format, Attribute attribute, boolean useReferenceCode, boolean downloadCurrency) {
        _label = label;
        _format = format;
        _attribute = attribute;
        _useReferenceCode = useReferenceCode;
        _downloadCurrency = downloadCurrency;
    }

    public String getLabel() {
        return _label;
    }

    public Format getFormat() {
        return _format;
    }

    public Attribute getAttribute() {
        return _attribute;
    }

    public boolean isUseReferenceCode() {
        return _useReferenceCode;
    }

    public boolean isDownloadCurrency() {
        return _downloadCurrency;
    }

    public String toString() {
        return _label;
    }
}
