/*
 * Base screen that fixes the start-up order: title bar actions first, then views, then data.
 * module_type is read from the intent extras into moduleType. It also owns at most one broadcast
 * receiver, which turns any matching broadcast into message 1 on a handler and is removed in
 * onDestroy.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec609710.android.R;

/**
 * 各模块界面的基类：标题栏、提示、加载进度、返回见 BaseFragmentActivity，
 * 这里加上 setTopBarAndAction -> initUIResource -> initUIData 的初始化顺序及模块参数
 */
public class UI extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * 模块类型（extra module_type）
     */
    public int moduleType = 0;

    public Intent intent;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private UIReceiver uiReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so title bar actions are set before initUIResource runs
        // inside it. initUIData runs last, after all views exist.
        setTopBarAndAction();
        // BaseFragmentActivity.onCreate 调用 initUIResource
        super.onCreate(savedInstanceState);
        initUIData();
    }

    /**
     * 设置标题栏按钮及其动作（子类按需覆盖）
     */
    public void setTopBarAndAction() {

    }

    /**
     * UI 初始化
     */
    @Override
    public void initUIResource() {
        intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Read before super.initUIResource and before initUIData, so subclasses see the value
            // in both; missing extras leave it at 0.
            moduleType = intent.getExtras().getInt("module_type", 0);
        }
        super.initUIResource();
    }

    /**
     * 初始化UI数据
     */
    public void initUIData() {

    }

    /**
     * 统一点击处理，子类未处理的返回按钮在这里关闭界面
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit) {
            finish();
        }
    }

    public boolean isFirstLevel() {
        return isFirstLevel;
    }

    public void showToast(String hint) {
        Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * dip 转为 px
     */
    public int dip2px(int dip) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 3 dip at density 1.5 is 4.5,
        // which gives 5 rather than 4.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 按字符串资源创建加载对话框
     */
    public ProgressDialog onCreateDialogByResId(int resId, boolean cancelable) {
        return DialogUtils.getProgressDialog(this, resId, cancelable);
    }

    /**
     * 注册广播接收器，收到广播后通知 handler
     */
    protected void registerUIReceiver(Handler handler, IntentFilter filter) {
        // Drops any earlier receiver first, so repeated calls never leave two registered.
        unregisterUIReceiver();
        uiReceiver = new UIReceiver(handler);
        registerReceiver(uiReceiver, filter);
    }

    protected void unregisterUIReceiver() {
        try {
            if (uiReceiver != null) {
                unregisterReceiver(uiReceiver);
                // Cleared only after a successful unregister. If unregistering throws, the field
                // keeps the receiver and the error is logged.
                uiReceiver = null;
            }
        } catch (Exception x) {
            LogManager.logEx(x);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps the receiver from outliving the screen.
        unregisterUIReceiver();
        super.onDestroy();
    }

    /**
     * 界面广播接收器：收到广播发消息 1 给 handler
     */
    public class UIReceiver extends BroadcastReceiver {
        private Handler handler;

        public UIReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received intent sends the same message 1, whatever its action, so the handler
            // cannot tell broadcasts apart.
            handler.sendEmptyMessage(1);
        }
    }
}
