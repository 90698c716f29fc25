/*
 * Binds one switch to the stored boolean BOOLEAN_TEST, which defaults to off, and writes each
 * toggle straight back.
 */
package com.elrorio.library.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.elrorio.library.R;
import com.elrorio.library.SystemDefaults;

/**
 * 开发者选项：切换测试环境，下一个请求即生效
 */
public class DeveloperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        CompoundButton testSwitch = findViewById(R.id.switch_test);
        // The stored value is applied before the listener is attached, so showing the screen
        // writes nothing.
        testSwitch.setChecked(SystemDefaults.getInstance().getValue("BOOLEAN_TEST", false));
        testSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                SystemDefaults.getInstance().setValue("BOOLEAN_TEST", isChecked));
    }
}
