/*
 * Assembles an HttpSyncClientConfig from injected settings plus a fixed client identity and
 * version; the setters only store values, and each getClientConfig call builds a new config from
 * them.
 */
package com.jalvolio.app.mdm.datasyncclient.config;

import com.melnenix.sync.common.DtoBuilderClientConfig;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.jalvolio.util.PortService;

import java.util.Map;

public class HttpSyncClientConfigFactory {

    private String clientAddress;
    private String messageSerializerClassName;
    private DtoBuilderClientConfig dtoBuilderClientConfig;
    private Map<String, String> channelSelection;
    private String protocol;
    private Map<String, String> classToServlet;
    public HttpSyncClientConfig getClientConfig() {
        HttpSyncClientConfig clientConfig = new HttpSyncClientConfig ();
        clientConfig.setClientId ("VSM");
        clientConfig.setClientNodeId ("vsm1");
        clientConfig.setApplicationName ("VSM");
        clientConfig.setApplicationVersion ("10.0.2.1.0_1");
        // Only a protocol equal to "https", ignoring case, selects the secure port name; any other
        // value, null included, selects the default host port name.
        Integer port = PortService.getPortByName("https".equalsIgnoreCase(protocol) ? "WC_adminhost_secure" : "WC_defaulthost");
        clientConfig.setPort (port);
        // The serializer, address, protocol and servlet mapping are passed through as stored, even
        // when null.
        clientConfig.setMessageSerializerClassName (messageSerializerClassName);
        clientConfig.setClientAddress (clientAddress);
        clientConfig.setProtocol (protocol);
        clientConfig.setClassToServlet (classToServlet);
        // Channel selection and the DTO builder config are set only when injected, so a null here
        // never overwrites what the new config already holds.
        if (channelSelection != null) {
            clientConfig.setChannelSelection (channelSelection);
        }
        if (dtoBuilderClientConfig != null) {
            clientConfig.setDtoBuilderClientConfig (dtoBuilderClientConfig);
        }
        return clientConfig;
    }

    public void setClassToServlet(Map<String, String> classToServlet) {
        this.classToServlet = classToServlet;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

	public void setClientAddress (String clientAddress) {
		this.clientAddress = clientAddress;
	}
	public void setMessageSerializerClassName (String messageSerializerClassName) {
		this.messageSerializerClassName = messageSerializerClassName;
	}
	public void setDtoBuilderClientConfig (DtoBuilderClientConfig dtoBuilderClientConfig) {
		this.dtoBuilderClientConfig = dtoBuilderClientConfig;
	}
	public void setChannelSelection (Map<String, String> channelSelection) {
		this.channelSelection = channelSelection;
	}

}
