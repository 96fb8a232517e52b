/*
 * Shows one HTML anchor as raw markup, rebuilding the text from the stored label, URL and optional
 * CSS class each time the URL is set.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.util.StringUtil;

import echopointng.DirectHtml;

public class Anchor
    extends DirectHtml
{
    
    private String _label;
    private String _url;
    private String _cssClass;
    
    public Anchor(
        String label,
        String url,
        String cssClass)
    {
        super("");
        _label = label;
        _url = url;
        _cssClass = cssClass;
        resetHtml();
    }
    
    private void resetHtml()
    {
        StringBuffer html = new StringBuffer();
        
        html.append("<A");
        
        // A null class drops the CLASS attribute altogether.
        if (_cssClass != null) {
            html.append(" CLASS=\"");
            html.append(_cssClass);
            html.append("\"");
        }
        
        html.append(" HREF=\"");
        html.append(_url);
        html.append("\">");
        
        // Only the label is escaped for XML; the URL and class go in as given.
        html.append(StringUtil.forXML(_label));
        
        html.append("</A>");
        
        setText(html.toString());
    }
    
    public void setUrl(String url)
    {
        _url = url;
        resetHtml();
    }
}
