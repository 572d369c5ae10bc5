/*
 * Lets a user post a topic to a circle, with up to 140 characters of text and an optional image.
 * The add-image button opens a context menu that starts either a gallery pick or a camera capture.
 * onActivityResult scales the returned picture and hands it to UploadTask, which stores the
 * server's file key in imgURL. AddCommentTask later sends that key with the text and reports the
 * outcome as a message code to handler, which shows a toast and, on success, broadcasts and closes
 * the screen. A picture is only included if its upload finished before Send was pressed.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.ImageUtils;
import com.evdazo.f3.ec609710.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 发表话题
 */
public class YYChatAddUI extends UI {

    /**
     * Read from the "circle" extra in initUIData; its id becomes the CID of the posted topic.
     */
    private YYCircle circle;

    private EditText etEdit;
    private TextView tvWordNum;
    private ProgressBar mProgressBar;
    private ProgressBar progressAddImg;
    private ImageView imgAddView;

    /**
     * Bitmap last handed to UploadTask. After a gallery pick it is the same object as imgBitmap,
     * which is why onDestroy checks isRecycled before each recycle.
     */
    private Bitmap bitmap;
    /**
     * File key returned by the last successful upload. It stays empty until then, and an empty
     * value means the topic is sent without an image.
     */
    private String imgURL = "";
    /**
     * For a camera capture it is set before the camera starts, and the result handler reads the
     * photo path back from it rather than from the returned Intent.
     */
    private Uri uri;
    private Bitmap imgBitmap;

    private SNSPreferencesManager prefManager;

    /**
     * Folder for camera photos. Together with strImgName it also gives the path UploadTask tries
     * first for the preview thumbnail.
     */
    String strImgPath = Constants.SDCARD+"/DCIM/Camera";
    String strImgName = "";

    // 相册选图标记
    private static final int PIC_ALBUM_REQUEST_CODE = 1;
    // 拍照选图标记
    private static final int PIC_CAMERA_REQUEST_CODE = 2;

    /** 图片最高压缩率 */
    public static final int BITMAP_COMPRESS_HIGH_RATE = 90;

    @Override
    public void setTopBarAndAction() {
        setContentView(R.layout.module_snsb_msg_add);
        prefManager = new SNSPreferencesManager(this.getApplicationContext());

        tbSetBarTitleText("发表话题");
        tbShowButtonLeft(true);
        tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YYChatAddUI.this.finish();
            }
        });
    }
    @Override
    public void initUIResource() {
        super.initUIResource();
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressAddImg = (ProgressBar) findViewById(R.id.progress_bar_addimg);
        etEdit = (EditText)findViewById(R.id.edit);
        tvWordNum = (TextView) findViewById(R.id.tv_word_count);

        findViewById(R.id.btnSend).setOnClickListener(this);
        imgAddView = (ImageView) findViewById(R.id.btn_add_img);
        imgAddView.setOnClickListener(this);
        // Registering this view for a context menu is what lets onClick open the image-source menu
        // through a long click.
        imgAddView.setOnCreateContextMenuListener(this);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("circle")){
                // A missing extra leaves circle null.
                circle = (YYCircle)bundle.getSerializable("circle");
                if(circle!=null){

                }
            }
        }

        // Keeps the text within 140 characters and shows how many remain.
        etEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private boolean isEdit = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!isEdit) {
                        Editable edit = etEdit.getText();
                        // Once isEdit is false, every later change puts the cursor back at the end
                        // of the text. This keeps the cursor in place after the text is reset by
                        // setText below.
                        Selection.setSelection(edit, edit.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // When the length passes 140, the character at index length-1 is deleted and
                    // the text is set again, so one extra character is dropped per change.
                    if (temp.length() > 140) {
                        isEdit = false;
                        s.delete(temp.length() - 1, temp.length());
                        etEdit.setText(s);
                        Toast.makeText(getApplicationContext(), "只可以输入140个字哦", Toast.LENGTH_SHORT).show();
                    }

                    // For example, 130 characters show 10. A negative remainder is shown as 0.
                    int leftChat = 140 - s.length();
                    if (leftChat >= 0) {
                        tvWordNum.setText("" + leftChat);
                    } else {
                        tvWordNum.setText("0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSend:{
                // The task itself checks whether there is anything to send, so Send always starts
                // it.
                new AddCommentTask().execute();
            }break;
            case R.id.btn_add_img:{
                // A long click opens the context menu registered in initUIResource, so a normal
                // tap also offers the gallery and camera choices.
                v.performLongClick();
            }break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            // A null menuInfo casts without error, so the menu is built. A menuInfo of any other
            // type throws and returns with no items.
            AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }
        menu.setHeaderTitle(getString(R.string.plz_select));
        // Item ids 0, 1 and 2 are matched in onContextItemSelected. Cancel (2) falls to the
        // default branch there and returns false.
        menu.add(0, 0, 0, "从相册选择");
        menu.add(0, 1, 0, "拍摄照片");
        menu.add(0, 2, 0, "取消");
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean flag = true;
        try {
            switch (item.getItemId()) {
                case 0:
                    intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, null), PIC_ALBUM_REQUEST_CODE);
                    break;
                case 1:
                    if (Engine.hasSDCard()) {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 下面这句指定调用相机拍照后的照片存储的路径
                        SimpleDateFormat formatDate = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                        strImgName = formatDate.format(new Date()) + ".jpg";
                        File fileImgPath = new File(strImgPath);
                        if (!fileImgPath.exists()) {
                            fileImgPath.mkdirs();
                        }

                        // Stored in a field because the camera writes the photo here and the
                        // result handler decodes it from this path.
                        uri = Uri.fromFile(new File(strImgPath, strImgName));

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.putExtra("android.intent.extra.videoQuality", 1);
                        startActivityForResult(intent, PIC_CAMERA_REQUEST_CODE);
                    } else {
                        Toast.makeText(getApplicationContext(), "存储卡不可用", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    flag = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here and leave the current image and imgURL unchanged.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode) {
            case PIC_ALBUM_REQUEST_CODE: {
                uri = data.getData();
                if(uri!=null){
                    try {
                        imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        // The gallery bitmap goes through SNSImageUtils.fixImage with 600 and 0
                        // before upload. The camera branch uses the same numbers when decoding its
                        // file.
                        imgBitmap = SNSImageUtils.fixImage(imgBitmap, 600, 0);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        imgBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        new UploadTask().execute(imgBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            break;
            case PIC_CAMERA_REQUEST_CODE: {
                try {
                    if (uri!=null) {
                        // Decoding uses options from SNSImageUtils.getOptions for the photo's
                        // path. The result then goes through SNSImageUtils.comp, and that output
                        // is uploaded instead of imgBitmap.
                        imgBitmap = BitmapFactory.decodeFile(uri.getPath(), SNSImageUtils.getOptions(uri.getPath(), 600, 0, false));
                        Bitmap compBitmap = SNSImageUtils.comp(imgBitmap);
                        new UploadTask().execute(compBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }

    }

    @Override
    protected void onDestroy() {
        // Both fields are checked for isRecycled because they can point to the same bitmap, and
        // recycling it once covers both.
        if(imgBitmap!=null&&!imgBitmap.isRecycled()){
            imgBitmap.recycle();
            imgBitmap = null;
        }
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    /**
     * 上传图片
     */
    private class UploadTask extends AsyncTask{
        JSONObject jsonObject = null;
        byte[] data = null;

        @Override
        protected void onPreExecute() {
            // The add button is hidden and a spinner shown until onPostExecute restores them on
            // either outcome.
            imgAddView.setVisibility(View.GONE);
            progressAddImg.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                bitmap = (Bitmap)params[0];

                // The bitmap is encoded at quality 90, the value of BITMAP_COMPRESS_HIGH_RATE, and
                // the resulting bytes are the upload body.
                data = ImageUtils.compressImage(bitmap, BITMAP_COMPRESS_HIGH_RATE);

                // The query gets Ex=jpg and the current user's id, appended after the upload
                // interface address with "&".
                String exArgs = "Ex=jpg&UID="+SNSUserManager.getInstance(getApplicationContext()).getUserID();
                String path = Constants.INTERFACE_UPLOAD+"&"+exArgs;

                Response res = new Response();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < data.length; i++) {
                    sb.append(data[i]);
                }
                try {
                    // The Response result is returned as is, and onPostExecute casts it to
                    // JSONObject. Any exception here or above ends in null, which onPostExecute
                    // treats as a failed upload.
                    return res.execute(path, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject json = (JSONObject)result;
            if(json!=null){
                try {
                    // A missing FileKey throws, skips the return below and falls through to the
                    // failure toast, leaving imgURL as before.
                    imgURL = json.getString("FileKey");
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The preview first decodes the file at strImgPath/strImgName, using
                            // options from getOptions with 100. If that yields null, it shows
                            // imgBitmap instead.
                            Bitmap scalertoBitmap = BitmapFactory.decodeFile(strImgPath+"/"+strImgName, SNSImageUtils.getOptions(strImgPath+"/"+strImgName, 100, 0, false));
                            if(scalertoBitmap==null){
                                imgAddView.setImageBitmap(imgBitmap);
                            }else{
                                imgAddView.setImageBitmap(scalertoBitmap);
                            }
                            imgAddView.setVisibility(View.VISIBLE);
                            progressAddImg.setVisibility(View.GONE);
                        }
                    });
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            imgAddView.setVisibility(View.VISIBLE);
            progressAddImg.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发表话题,提交话题数据
     */
    @SuppressWarnings("rawtypes")
    class AddCommentTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        protected Object doInBackground(Object... args) {
            Response res = new Response();
            JSONObject jsonAddComment = null;
            // A request is made only if there is an image key or text. With neither, the method
            // returns null and onPostExecute turns that into code -2.
            if(!(imgURL.equals("")&&etEdit.getText().toString().equals(""))){
                JSONObject content = new JSONObject();
                try {
                    content.put("UID", prefManager.getUID());
                    // circle comes from the launching Intent. Any exception while filling content
                    // is only printed, and the partly filled object is still sent.
                    content.put("CID", circle.getId());
                    content.put("ParentID", 0);
                    content.put("ImgUrl", imgURL);
                    // With an image but no text, a fixed placeholder message is sent in place of
                    // the empty content.
                    if(!imgURL.equals("")&&etEdit.getText().toString().equals("")){
                        content.put("MContent", "分享图片");
                    }else{
                        content.put("MContent", etEdit.getText().toString());
                    }
                    content.put("ECID", "609710");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The topic is posted to the SNS server's SendMessage endpoint. The reply is
                // expected to carry a boolean Result.
                jsonAddComment = res.execute(Constants.SNSB_SERVER_DOMAIN + "SendMessage", content);
            }
            return jsonAddComment;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            Message msg = new Message();
            if (result != null) {
                JSONObject json = (JSONObject) result;
                try {
                    // A true Result gives code 1 and a false one -1. If the key is missing,
                    // getBoolean throws and the catch below sends no message.
                    boolean state = json.getBoolean("Result");
                    if (json != null && state) {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = -1;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null result means either nothing was sent (no image key and no text gives -2)
                // or the request returned nothing (-1).
                msg.what = imgURL.equals("") && etEdit.getText().toString().equals("") ? -2 : -1;
                handler.sendMessage(msg);
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every code hides the send spinner before its toast.
            mProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case -1:
                    Toast.makeText(getApplicationContext(), "发送话题失败", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(getApplicationContext(), "请输入话题或图片", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "发表话题成功~", Toast.LENGTH_SHORT).show();
                    // On success, other screens are told through BROADCAST_CHAT_ADD_SUCCESS, and
                    // this screen then closes.
                    new BroadcastSender(getApplicationContext()).broadcast("BROADCAST_CHAT_ADD_SUCCESS");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
