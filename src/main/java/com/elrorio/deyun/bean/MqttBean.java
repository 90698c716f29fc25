/*
 * Holds the MQTT connection settings as read-only values. Only getters exist and no field is
 * assigned inside the class, so every value must come from whatever populates the object.
 */
package com.elrorio.deyun.bean;

import com.elrorio.library.http.BaseApiBean;

/**
 * MQTT 连接参数，endpoint 为 "host:port"
 */
public class MqttBean extends BaseApiBean {

    private String endpoint;
    private String topic;
    private String clientid;
    private String username;
    private String password;

    public String getEndpoint() {
        return endpoint;
    }

    public String getTopic() {
        return topic;
    }

    public String getClientid() {
        return clientid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
