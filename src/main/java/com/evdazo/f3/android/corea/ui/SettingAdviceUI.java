/*
 * Lets the user type feedback and submit it from the title bar's right button. submitAdvice packs
 * the text into ContentValues along with the stored user id, the device IMEI and fixed ECID and
 * MD5Verify fields. It hands them to AdiviceSettingTask only when the text is non-empty.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.AdiviceSettingTask;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;

public class SettingAdviceUI extends UI {

    
    private EditText advice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUIResource() {
        // The layout has to be set first so that findViewById can find the text field; the right
        // title-bar button is then relabelled as the submit button.
        setContentView(R.layout.module_setting_advice);
        advice = (EditText) findViewById(R.id.setting_advice);
        tbSetBarTitleText("问题建议");
        tbShowButtonRight(true);
        Button rightBt = tbGetButtonRight();
        rightBt.setText("提交");
        rightBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitAdvice();
            }
        });
        super.initUIResource();
    }

    /*
     * 初始化UI数据（如控件）
     */
    @Override
    public void initUIData() {
        super.initUIData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
    
    private void submitAdvice() {
        ContentValues cv = new ContentValues();
        String content = advice.getText().toString();
        cv.put("LoginMsisdn", new PreferencesManager(SettingAdviceUI.this).getUserId(""));
        cv.put("IMEI", Constants.imei);
        cv.put("ECID", "609710");
        cv.put("MD5Verify", "123");
        cv.put("Content", content);
        // toString never yields null, so in practice only the empty check applies; when the text
        // is empty, the values built above are discarded and a toast asks for input.
        if(content == null || "".equals(content)) {
            Toast.makeText(this, "内容为空,请输入...", Toast.LENGTH_SHORT).show();
        } else {
            new AdiviceSettingTask(this, cv).execute(cv);   
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
