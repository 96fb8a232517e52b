// Stand-in for the data-sync library's message serializer: a small working replacement written from its callers.
package com.melnenix.sync.common;

import com.thoughtworks.xstream.XStream;

/**
 * Wire format shared by the sync server, the receiving servlets and the client registration:
 * objects travel as XStream XML.
 */
public final class MessageSerializer {

    private MessageSerializer() {
    }

    private static XStream newXStream() {
        XStream xstream = new XStream();
        xstream.allowTypesByWildcard(new String[] {"com.**", "java.**"});
        return xstream;
    }

    public static String toXml(Object o) {
        return newXStream().toXML(o);
    }

    public static Object fromXml(String xml) {
        return newXStream().fromXML(xml);
    }
}
