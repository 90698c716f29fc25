/*
 * Handles the default API error code: 4003 posts a LoginEvent on the default EventBus so
 * subscribers can send the user to login, and any other code is ignored.
 */
package com.elrorio.deyun.base.http;

import com.elrorio.deyun.event.LoginEvent;
import com.elrorio.library.http.IDefaultError;

import org.greenrobot.eventbus.EventBus;

public class CustomDefaultErrorImpl implements IDefaultError {
    @Override
    public void onDefaultError(int code, String errMsg) {
        switch (code) {
            /**
             * 4003：发送登录事件
             */
            case 4003:
                EventBus.getDefault().post(new LoginEvent());
                break;
        }
    }
}
