package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

/**
 * Activity基类 各模块界面的公共部分：标题栏、提示、加载进度、返回
 */
public class UI extends Activity implements View.OnClickListener {
    /**
     * 设备屏幕宽度
     */
    public int screenWidth;

    /**
     * 设备屏幕高度
     */
    public int screenHeight;

    /**
     * 底部条高度
     */
    public int bottomBarHeight = 0;

    /**
     * 模块类型（extra module_type）
     */
    public int moduleType = 0;

    public Intent intent;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private boolean isFirstLevel = false;

    /**
     * 加载进度条
     */
    View loadingView;

    private UIReceiver uiReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarAndAction();
        initUIResource();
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
    public void initUIResource() {

        intent = getIntent();
        Bundle bundle;
        if (intent != null) {
            bundle = intent.getExtras();
        } else {
            bundle = null;
        }

        if (bundle != null && bundle.containsKey("activity_level")
                && bundle.getInt("activity_level") == 0) {
            isFirstLevel = true;
        } else {
            isFirstLevel = false;
        }
        if (bundle != null) {
            moduleType = bundle.getInt("module_type", 0);
        }

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // 初始化最顶层的标题栏
        View titleBarView = findViewById(R.id.title_bar);
        if (titleBarView != null) {
            if (isFirstLevel) {
                if (findViewById(R.id.btn_exit) != null)
                    findViewById(R.id.btn_exit).setVisibility(View.GONE);

                bottomBarHeight = HomeUI.getBottomeBarHeight();

            } else {
                bottomBarHeight = 0;
                titleBarView.setVisibility(View.VISIBLE);

                Button btnLeft = (Button) titleBarView.findViewById(R.id.btn_exit);
                if (btnLeft != null) {
                    btnLeft.setOnClickListener(backClick);
                }

                if (bundle != null && bundle.containsKey("title")) {
                    findViewById(R.id.content_title_img).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.content_tv_title)).setText(bundle.getString("title"));
                }
                if (bundle != null && bundle.containsKey("source")) {
                    // 设置返回按钮的标题
                    btnLeft.setText(bundle.getString("source"));
                }

            }
        }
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

    View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public boolean isFirstLevel() {
        return isFirstLevel;
    }

    /**
     * 设置自定义位于屏幕上方的弹出框
     */
    public void showMsg(final String msg) {
        if (msg != null && !"".equals(msg))
            try {
                final Dialog dia = new MessageDesDialog(this, msg);
                dia.show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (dia != null && dia.isShowing()) {
                            dia.dismiss();
                        }
                    }
                }, 2000);
            } catch (Exception ex) {
                // 最保险 防止意外
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
    }

    public void showToast(String hint) {
        Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 标题栏加载内容
     */
    public boolean tbSetBarTitleText(String text) {
        View viewTitle = findViewById(R.id.content_title_img);
        if (viewTitle != null) {
            viewTitle.setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
        if (tvTitle != null) {
            tvTitle.setText(text);
            return true;
        } else {
            return false;
        }
    }

    public Button tbGetButtonLeft() {
        return (Button) findViewById(R.id.btn_exit);
    }

    public void tbShowButtonLeft(boolean show) {
        Button btn = tbGetButtonLeft();
        if (btn != null) {
            if (!show) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void tbShowButtonRight(boolean show) {
        Button btn = tbGetButtonRight();
        if (btn != null) {
            if (!show) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    public Button tbGetButtonRight() {
        return (Button) findViewById(R.id.btn_top_right);
    }

    public void tbSetButtonRightText(String text) {
        Button btn = tbGetButtonRight();

        btn.setVisibility(View.VISIBLE);

        if (text.length() > 3) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            btn.setLayoutParams(lp);
        }
        tbGetButtonRight().setText(text);
    }

    /**
     * dip 转为 px
     */
    public int dip2px(int dip) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 按字符串资源创建加载对话框
     */
    public ProgressDialog onCreateDialogByResId(int resId, boolean cancelable) {
        return DialogUtils.getProgressDialog(this, resId, cancelable);
    }

    class MessageDesDialog extends Dialog {

        Context context;
        String msg = "";

        public MessageDesDialog(Context context, String msg) {
            super(context, R.style.MsgDialog);
            this.context = context;
            this.msg = msg;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.framework_message);
            if (!StringUtil.isNullOrEmpty(msg)) {
                TextView desItem = (TextView) findViewById(R.id.framework_message_tv);
                desItem.setText(msg);
            }
        }

        @Override
        public String toString() {
            return "EditTitDesDialog";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstLevel) {
                Engine.getInstance().getActivityManager().goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 显示加载进度条
    public void showLoading() {
        try {
            if (loadingView == null)
                loadingView = findViewById(R.id.top_progressbar);
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    // 隐藏加载进度条
    public void hideLoading() {
        try {
            if (loadingView == null)
                loadingView = findViewById(R.id.top_progressbar);
            loadingView.setVisibility(View.GONE);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * 注册广播接收器，收到广播后通知 handler
     */
    protected void registerUIReceiver(Handler handler, IntentFilter filter) {
        unregisterUIReceiver();
        uiReceiver = new UIReceiver(handler);
        registerReceiver(uiReceiver, filter);
    }

    protected void unregisterUIReceiver() {
        try {
            if (uiReceiver != null) {
                unregisterReceiver(uiReceiver);
                uiReceiver = null;
            }
        } catch (Exception x) {
            LogManager.logEx(x);
        }
    }

    @Override
    protected void onDestroy() {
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
            handler.sendEmptyMessage(1);
        }
    }
}
