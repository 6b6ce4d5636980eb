/*
 * Follows a file shared by another app through ReceiveFileActivity and up to the box. The test
 * builds an ACTION_SEND intent carrying a file URI, then drives two pickers in order. First comes
 * the box picker, whose result is fed back with receiveResult. Next comes the folder picker: its
 * default folder is checked against the signed-in user's id, and its select button returns that
 * folder. Tapping upload then sends the file, and the test polls the box disk until the file holds
 * all of its bytes.
 */
package com.cyvolio.timealbum.cloud.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.selectfile.SelectRemoteDirActivity;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.account.LoginHelper;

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

/** Job 6: a file another app sends is uploaded to the box, into the folder the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = CloudTests.standInsWithFiles();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Test
    public void aSentFileIsUploadedToTheChosenFolder() throws Exception {
        CloudTests.signedIn(standIns);
        // The file lives in a fresh temp directory outside the box disk, so it can reach the box
        // only by the upload.
        File sent = new File(Files.createTempDirectory("other-app").toFile(), "holiday.txt");
        Files.write(sent.toPath(), "a day at the sea".getBytes());
        // Sent as another app shares a file.
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ReceiveFileActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sent));
        ReceiveFileActivity receive = Robolectric.buildActivity(ReceiveFileActivity.class, intent).setup().get();
        CloudTests.awaitBox();

        // The box picker: the user's box.
        receive.findViewById(R.id.ll_device_info).performClick();
        Intent pickBox = StartTests.nextStarted();
        SelectSaveDeviceActivity boxes = StartTests.launch(pickBox);
        ListView boxList = (ListView) boxes.findViewById(R.id.lv_device_list);
        // Exactly one box is expected, so position 0 is the user's box.
        assertEquals(1, boxList.getAdapter().getCount());
        boxList.performItemClick(null, 0, 0);
        // Robolectric does not deliver a started activity's result by itself, so the picker's
        // result code and intent are handed to receive here, as onActivityResult would receive
        // them.
        shadowOf(receive).receiveResult(pickBox, shadowOf(boxes).getResultCode(), shadowOf(boxes).getResultIntent());

        // The folder picker opens at the user's own folder for documents, which the user keeps.
        receive.findViewById(R.id.tv_select_upload_dir).performClick();
        Intent pick = StartTests.nextStarted();
        // Example: for user id 7 the expected folder is BoxDisk.ROOT followed by
        // /shared_x9/cloud(7)/doc.
        String folder = pick.getStringExtra("default_dir");
        assertEquals(BoxDisk.ROOT + "/shared_x9/cloud(" + LoginHelper.getInstance().getUserInfo().getUserId() + ")/doc", folder);
        SelectRemoteDirActivity dirs = StartTests.launch(pick);
        // Gives the folder picker half a second to load before its select button is tapped.
        StartTests.settle(500);
        dirs.findViewById(R.id.tv_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dirs).getResultCode());
        shadowOf(receive).receiveResult(pick, Activity.RESULT_OK, shadowOf(dirs).getResultIntent());

        receive.findViewById(R.id.tv_upload).performClick();
        final File uploaded = standIns.box.disk.file(folder + "/holiday.txt");
        CloudTests.await("the file on the box", new Callable<Boolean>() {
            public Boolean call() {
                // 16 is the byte length of "a day at the sea". Waiting on the full length rather
                // than on existence keeps the test from reading a partly written file.
                return uploaded.length() == 16;
            }
        });
        assertEquals("a day at the sea", new String(Files.readAllBytes(uploaded.toPath())));
    }
}
