package com.cyvolio.timealbum.ui.update;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.StartTests.settleUntil;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.ui.mine.about_and_update.MineAboutActivityNew;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The update check the main screen runs: the upgrade server has a newer app, which is downloaded
 * on Wi-Fi, checked against its md5 and offered for install at the next check; then the box, whose
 * forced newer firmware is downloaded and sent to the box, which then offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePresenterImplTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("update-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** Stands for the main screen's update dialogs: it confirms every question it is asked. */
    static final class ConfirmingView implements UpdateView {
        volatile String installed;
        volatile String notes;
        volatile boolean boxHasUpdate;

        public void showErrorMessage(String text) {
        }

        public void showDownloadProgress(String title, String buttonText, long current, long total, ConfirmCallback callback) {
        }

        public void showNotifyDialog(String title, String content, String tips, boolean forceUpdate, DialogActions callback) {
            notes = tips;
            callback.onConfirm();
        }

        public void dismissDialog() {
        }

        public void dismissProgress() {
        }

        public void installApk(String path) {
            installed = path;
        }

        public void startInstall() {
        }

        public void showToast(String text) {
        }

        public void showLoading() {
        }

        public void hideLoading() {
        }

        /** The box holds the new firmware: the main screen opens the box's update screen. */
        public void onViewReady() {
            boxHasUpdate = true;
        }
    }

    @Test
    public void downloadsTheNewAppThenUpdatesTheBox() throws Exception {
        signInWithBox(standIns, "update-user");
        final byte[] apk = "a newer app".getBytes("UTF-8");
        standIns.services.setNewest(true, "99.0.0", "更快了", false, apk);
        standIns.services.setNewest(false, "9.9.999", "新固件", true, "firmware".getBytes("UTF-8"));

        final ConfirmingView view = new ConfirmingView();
        final UpdatePresenterImpl presenter = new UpdatePresenterImpl(view, RuntimeEnvironment.getApplication());
        presenter.querySoftUpdate();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UpdateUtil.getInstance().loadUpdateInfo(true) != null;
            }
        });
        // The app is offered at the next check, once it is on the phone.
        presenter.querySoftUpdate();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.installed != null;
            }
        });
        assertArrayEquals(apk, Files.readAllBytes(new File(view.installed).toPath()));
        assertTrue(view.notes.contains("更快了"));

        // The box's heartbeat, which reads its state and then searches the phone's network for it,
        // runs only while an app screen is started; a search already running is not started again.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !XZBLanSearcher.getInstance().isSearching();
            }
        });
        Robolectric.buildActivity(MineAboutActivityNew.class).setup();
        assertTrue(settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isLan();
            }
        }, 30000));
        await(new Callable<Boolean>() {
            boolean started;

            public Boolean call() {
                started = started || presenter.startHardUpdateQuery();
                return started;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.boxHasUpdate;
            }
        });
    }
}
