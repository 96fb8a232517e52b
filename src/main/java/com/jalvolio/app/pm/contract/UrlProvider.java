package com.jalvolio.app.pm.contract;

/**
 * Supplies the link target for TextFieldHyperlinkControl; null disables the link.
 */
public interface UrlProvider
{
    /**
     * Get url.
     * @return url
     */
    String getUrl();
}
