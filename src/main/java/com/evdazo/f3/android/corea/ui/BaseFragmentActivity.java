/*
 * Base activity that screens extend to share title-bar setup, messages, a loading indicator and
 * Back-key handling. On creation it reads the launching intent's extras to set isFirstLevel,
 * records the display size, and configures the title bar if the content view already has one.
 * First-level screens hide the back button and take the bottom bar height from HomeUI. Other
 * screens wire the back button to finish() and may take title and button text from the "title" and
 * "source" extras. The isFirstLevel flag set here later decides what the Back key does.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

/**
 * Activity基类 主要方便多个子类Activity之间数据交互等复用代码
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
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
     * True only when the extras carry "activity_level" equal to 0; onKeyDown reads it.
     */
    protected boolean isFirstLevel = false;

    /**
     * 加载进度条
     */
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViewById only sees the content view present at this moment, so the title-bar setup
        // runs only if a view with R.id.title_bar is already set.
        initUIResource();
    }

    /**
     * UI 初始化
     */
    public void initUIResource() {

        Bundle bundle;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = null;
        }

        // The containsKey check matters because getInt returns 0 for a missing key, so without it
        // every launch lacking the key would count as first level.
        if (bundle != null && bundle.containsKey("activity_level")
                && bundle.getInt("activity_level") == 0) {
            isFirstLevel = true;
        } else {
            isFirstLevel = false;
        }

        // Both values are in pixels of the default display as reported at creation.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // 初始化最顶层的标题栏
        View titleBarView = findViewById(R.id.title_bar);
        if (titleBarView != null) {
            if (isFirstLevel) {
                if (findViewById(R.id.btn_exit) != null)
                    findViewById(R.id.btn_exit).setVisibility(View.GONE);

                // Only first-level screens reserve a bottom bar; every other screen sets
                // bottomBarHeight to 0.
                bottomBarHeight = HomeUI.getBottomeBarHeight();

            } else {
                bottomBarHeight = 0;
                titleBarView.setVisibility(View.VISIBLE);

                Button btnLeft = (Button) titleBarView.findViewById(R.id.btn_exit);
                if (btnLeft != null) {
                    btnLeft.setOnClickListener(backClick);
                }

                // A "title" extra switches the header from the image title to text, e.g. title
                // "Settings" hides content_title_img and shows "Settings".
                if (bundle != null && bundle.containsKey("title")) {
                    findViewById(R.id.content_title_img).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.content_tv_title)).setText(bundle.getString("title"));
                }
                if (btnLeft != null && bundle != null && bundle.containsKey("source")) {
                    // 设置返回按钮的标题
                    btnLeft.setText(bundle.getString("source"));
                }

            }
        }
    }

    /**
     * Closes only this activity, unlike the Back key on a first-level screen, which goes through
     * the engine's activity manager.
     */
    View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 设置自定义位于屏幕上方的弹出框
     */
    public void showMsg(final String msg) {
        // A null or empty message shows nothing; otherwise the dialog dismisses itself after 2000
        // ms.
        if (msg != null && !"".equals(msg))
            try {
                final Dialog dia = new MessageDesDialog(this, msg);
                dia.show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // isShowing guards against the dialog having been closed already before
                        // the timer fires.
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

    /**
     * 标题栏加载内容
     */
    public boolean tbSetBarTitleText(String text) {
        // The image title is hidden even when no text view exists; the return value reports only
        // whether the text could be set.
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

    /**
     * INVISIBLE keeps the button's space in the bar, so the title does not shift when it is
     * hidden.
     */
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

        // Text longer than three characters switches the button to wrap_content, so "Done" (4)
        // resizes it while "OK" keeps the layout's size. This needs a non-null text and a right
        // button whose parent is a LinearLayout, or the cast and calls throw.
        if (text.length() > 3) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            btn.setLayoutParams(lp);
        }
        tbGetButtonRight().setText(text);
    }

    /**
     * 短时间提示
     */
    public void showShortToast(String hint) {
        Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间提示
     */
    public void showLongToast(String hint) {
        Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_LONG).show();
    }

    /**
     * Message dialog styled with R.style.MsgDialog; its layout is inflated in onCreate, and an
     * empty msg leaves the layout's own text in place.
     */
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
            // Back is always consumed here: first-level screens hand navigation to the engine's
            // activity manager, and others simply finish.
            if (isFirstLevel) {
                Engine.getInstance().getActivityManager().goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示退出确认对话框
     */
    public void showExitPannel() {
        // Positive button finishes this activity; the negative button only lets the dialog close.
        new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("提示").setMessage("确定退出？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    // 显示加载进度条
    public void showLoading() {
        try {
            // The progress view is looked up once and cached; if the layout lacks it, the
            // resulting exception is caught and printed, so the call has no effect.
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
     * 根据壳配置打开封面模块
     */
    public void showCover() {
        // An empty or non-numeric shell value leaves coverid at 0, which means no cover is shown.
        String coverId = ShellController.getCoverIDByShellConfig(getApplicationContext());
        int coverid = 0;
        try {
            if (!StringUtil.isNullOrEmpty(coverId)) {
                coverid = Integer.parseInt(coverId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The id must also be a key in the module map, e.g. "12" parses to 12 and opens only if
        // the map has entry 12.
        if (coverid != 0 && ModuleController.getModule(getApplicationContext()).containsKey(coverid)) {
            // 屏幕封面层
            try {
                Intent intent = new Intent();
                intent.setClassName(getApplicationContext(),
                        ModuleController.getModule(getApplicationContext()).get(coverid).getModuleEnter());
                // Launched with request code 1, so a subclass's onActivityResult can tell the
                // cover's result apart.
                startActivityForResult(intent, 1);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }
}
