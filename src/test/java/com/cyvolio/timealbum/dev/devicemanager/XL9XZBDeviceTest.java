/*
 * Sends requests from the app's XLDevice to the box that StandIns serves, and checks the replies
 * as the app's own types parse them. The class starts StandIns once on a temp disk holding one
 * small photo file. foundBox signs a user in with that box through MineStandIns.signInWithBox and
 * waits until the device's xctl port matches the box's. Requests are blocked on with
 * toBlocking().single(), so await runs them on a worker thread while the main looper is idled in
 * 10 ms steps. That lets main-thread callbacks run during the wait.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.mine.MineStandIns;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The box's requests, sent by the app's device object to the stand-in box that the device server
 * lists for the user; each reply is read back through the app's own parsing.
 */
@RunWith(RobolectricTestRunner.class)
public class XL9XZBDeviceTest {

    private static StandIns standIns;
    /**
     * Temp directory used as the box disk; it holds only photo/a.png.
     */
    private static File disk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        disk = Files.createTempDirectory("box-disk").toFile();
        new File(disk, "photo").mkdirs();
        // Exactly 29 bytes are written, which is the used size theDiskAndItsFiles expects for the
        // first partition.
        Files.write(new File(disk, "photo/a.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n',
                0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 5, 0, 0, 0, 7, 8, 2, 0, 0, 0});
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /**
     * Starts the work on a new thread, then loops for up to 20 seconds. Each pass idles the main
     * looper 10 ms and sleeps 10 ms, so the looper keeps advancing while the work blocks
     * elsewhere.
     */
    static <T> T await(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<T>(work);
        new Thread(task).start();
        long end = System.currentTimeMillis() + 20000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The 1 ms get throws TimeoutException if the 20 seconds ran out. It rethrows a failure of
        // the work wrapped in ExecutionException.
        return task.get(1, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls on the calling thread with the same 20-second budget and 10 ms steps. It then checks
     * the condition once more, so a timeout fails with "timed out".
     */
    static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The stand-in box as the app knows it once the signed-in user has it bound. */
    static XLDevice foundBox() throws Exception {
        MineStandIns.signInWithBox(standIns, "api-user");
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                // A matching port shows the device object has taken the box's details, so later
                // requests are sent to it.
                return device.getXctlPort() == standIns.box.xctlPort();
            }
        });
        return device;
    }

    @Test
    public void theDiskAndItsFiles() throws Exception {
        final XLDevice box = foundBox();
        XLUSBInfoResponse usb = await(new Callable<XLUSBInfoResponse>() {
            public XLUSBInfoResponse call() {
                return box.getUsbInfo(true).toBlocking().single();
            }
        });
        // rtn must be 0 before the first disk's first partition is read, whose root must equal
        // BoxDisk.ROOT.
        assertEquals(0, usb.rtn);
        assertEquals(BoxDisk.ROOT, usb.disklist.get(0).partitionList.get(0).root);
        assertEquals(29, usb.disklist.get(0).partitionList.get(0).usedSize);
    }

    /** The box knows a newer firmware than it runs: 1.0.100 after 1.0.99. */
    @Test
    public void aNewerFirmwareIsOffered() throws Exception {
        // Changes the shared box's versions for this test only; the offered new version must be
        // the second argument.
        standIns.box.setFirmware("1.0.99", "1.0.100");
        try {
            final XLDevice box = foundBox();
            DevUpdateInfoResponse info = await(new Callable<DevUpdateInfoResponse>() {
                public DevUpdateInfoResponse call() {
                    return box.queryUpdateInfo().toBlocking().single();
                }
            });
            assertEquals("1.0.100", info.getNewVersion());
            assertTrue(info.hasNewVersion());
        } finally {
            // In finally, both versions are set equal again, so later tests see no pending update
            // even if an assertion failed.
            standIns.box.setFirmware("1.0.100", "1.0.100");
        }
    }
}
