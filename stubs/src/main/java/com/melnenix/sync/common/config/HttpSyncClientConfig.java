// Stand-in for the data-sync library's HTTP client settings: a small working replacement written from its callers.
package com.melnenix.sync.common.config;

import com.melnenix.sync.common.DtoBuilderClientConfig;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a client tells a sync server when it registers: who it is, where it listens
 * (protocol://clientAddress:port), which DTO class goes to which servlet path (classToServlet),
 * the channel it takes per DTO class (channelSelection) and per-DTO builder settings.
 */
public class HttpSyncClientConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientId;
    private String clientNodeId;
    private String applicationName;
    private String applicationVersion;
    private Integer port;
    private String messageSerializerClassName;
    private String clientAddress;
    private String protocol;
    private Map<String, String> classToServlet = new LinkedHashMap<String, String>();
    private Map<String, String> channelSelection = new LinkedHashMap<String, String>();
    private DtoBuilderClientConfig dtoBuilderClientConfig = new DtoBuilderClientConfig();

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientNodeId() {
        return clientNodeId;
    }

    public void setClientNodeId(String clientNodeId) {
        this.clientNodeId = clientNodeId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getMessageSerializerClassName() {
        return messageSerializerClassName;
    }

    public void setMessageSerializerClassName(String messageSerializerClassName) {
        this.messageSerializerClassName = messageSerializerClassName;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Map<String, String> getClassToServlet() {
        return classToServlet;
    }

    public void setClassToServlet(Map<String, String> classToServlet) {
        this.classToServlet = classToServlet == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(classToServlet);
    }

    public Map<String, String> getChannelSelection() {
        return channelSelection;
    }

    public void setChannelSelection(Map<String, String> channelSelection) {
        this.channelSelection = channelSelection == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(channelSelection);
    }

    public DtoBuilderClientConfig getDtoBuilderClientConfig() {
        return dtoBuilderClientConfig;
    }

    public void setDtoBuilderClientConfig(DtoBuilderClientConfig dtoBuilderClientConfig) {
        this.dtoBuilderClientConfig = dtoBuilderClientConfig;
    }
}
