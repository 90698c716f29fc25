/*
 * Fetches the MQTT configuration without putting any keys, and reads the reply as an MqttBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.MqttBean;

public class GetMqttClientRequest extends BaseApiRequest<MqttBean> {


    @Override
    protected String getPath() {
        return "/dy/mqtt/get_config";
    }
}
