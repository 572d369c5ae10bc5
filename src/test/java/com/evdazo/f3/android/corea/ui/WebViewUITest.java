package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.ec609710.android.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import standin.StandInServer;

/** A web page asks the JS bridge to upload a local picture; the answer goes back to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class WebViewUITest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void pagePicksAPictureThatIsPostedToItsUploadUrlAndGetsTheAnswer() throws Exception {
        String url = StandInServer.BASE + "upload/page";
        Intent open = new Intent().putExtra("url", url).putExtra("title", "图片上传");
        WebViewUI page = Robolectric.buildActivity(WebViewUI.class, open).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null); // as the WebView does when the page begins

        // what the page's script does when its button is pressed
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher js = Pattern.compile("var data='([^']*)'.*android\\.invoke\\('(\\w+)', data, '(\\w+)'\\)").matcher(html);
        assertTrue(js.find());
        ((WebViewJSInvokeService) shadowOf(web).getJavascriptInterface("android")).invoke(js.group(2), js.group(1), js.group(3));

        Activity upload = StartApp.open(Shell.next());
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the user picks a picture of the gallery
        File picture = new File(Constants.TT_TEMP, "picked.png");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        out.write(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        out.close();
        Uri chosen = Uri.parse("content://gallery/images/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{picture.getPath()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(chosen, row);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(chosen, new FileInputStream(picture));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl().startsWith("javascript:onUploaded(");
            }
        });
        int n = Shell.server().uploads.size();
        Map<String, String> sent = Shell.server().uploads.get(n - 1);
        assertEquals("609710", sent.get("token"));
        assertTrue(sent.get("filename").endsWith(".jpg") && sent.get("file_name").equals(sent.get("filename")));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("upload" + n + ".png"));
        assertTrue(upload.isFinishing());
    }
}
