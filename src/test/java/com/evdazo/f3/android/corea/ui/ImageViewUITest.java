package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ImageView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec609710.android.R;
import java.io.File;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import standin.StandInServer;

/** Engine.viewImage opens the picture viewer, which downloads the picture and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewUITest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void viewerDownloadsAndShowsThePicture() throws Exception {
        final File local = new File(Constants.TT_IMG_CACHE_FOLDE, "chat-picture.png");
        local.delete();
        Engine.viewImage(RuntimeEnvironment.getApplication(), StandInServer.img("chat-picture"), local.getPath());
        final ImageViewUI viewer = (ImageViewUI) StartApp.open(Shell.next());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) viewer.findViewById(R.id.imageview_img)).getDrawable() != null;
            }
        });
        assertTrue(local.length() > 0);
    }

    @Test
    public void aPictureThatComesAfterTheUserLeftIsNotShown() throws Exception {
        File local = new File(Constants.TT_IMG_CACHE_FOLDE, "late-picture.png");
        local.delete();
        Engine.viewImage(RuntimeEnvironment.getApplication(), StandInServer.img("late-picture"), local.getPath());
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<ImageViewUI> viewer = Robolectric.buildActivity(ImageViewUI.class, Shell.next()).setup();
        viewer.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        viewer.pause().stop().destroy();
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertTrue(local.length() > 0);
        assertNull(((ImageView) viewer.get().findViewById(R.id.imageview_img)).getDrawable());
    }
}
