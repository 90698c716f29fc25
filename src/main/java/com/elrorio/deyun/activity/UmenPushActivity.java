/*
 * Handles a tap on a Umeng push notification. It parses the JSON message body; if the user is
 * logged in, it opens IndexActivity with the "custom" field as the intent's data URI, and
 * otherwise it opens LoginActivity. It then finishes itself.
 */
package com.elrorio.deyun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.utils.push.PushHandleUtil;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UmenPushActivity extends UmengNotifyClickActivity {

    /**
     * Log tag, set to the full class name.
     */
    private static String TAG = UmenPushActivity.class.getName();
    private PushHandleUtil pushHandleUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umen_push);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The "body" extra is a JSON string whose inner "body" object carries "custom".
        String body = intent.getStringExtra("body");
        Log.i(TAG, body);

        try {
            JSONObject obj = new JSONObject(body);
            JSONObject bodyObj = obj.optJSONObject("body");
            // optString yields an empty string when "custom" is missing, and that string is still
            // parsed as the URI.
            String custom = bodyObj.optString("custom");

            // 检验是否已登陆
            if (SimpleUser.isLogin()) {
                Intent indexIntent = new Intent(this, IndexActivity.class);
                indexIntent.setData(Uri.parse(custom));
                startActivity(indexIntent);

            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            // Finishes only after the JSON parsed; on JSONException the stack trace is printed and
            // this screen stays open.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
