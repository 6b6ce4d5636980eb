package com.cyvolio.timealbum.ui.mine.dir_manager;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.awaitDialog;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The file manager as the More tab opens it on the root: the box's partition, its folders, then
 * deleting a file, making a folder private and moving a file, each checked on the box's disk; and
 * on the private folder, whose file is downloaded to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MineQueryDirActivityTest {

    private static StandIns standIns;
    /**
     * The temporary folder the box serves; the tests read it directly to check deletes, hides and
     * moves.
     */
    private static File disk;
    /**
     * Set by each test that opens the file manager; closeScreen skips teardown while it is still
     * null.
     */
    private ActivityController<MineQueryDirActivity> controller;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The tree holds a folder, a target folder for the move, three root files of 300, 100 and
        // 200 bytes and a dot-named folder with one file, all created before the box starts.
        disk = Files.createTempDirectory("file-manager-disk").toFile();
        new File(disk, "docs").mkdirs();
        new File(disk, "target").mkdirs();
        write(new File(disk, "docs/notes.txt"), 300);
        write(new File(disk, "old.txt"), 100);
        write(new File(disk, "keep.txt"), 200);
        // The dot-named folder holds the file that the private-folder test expects to see listed.
        new File(disk, ".private").mkdirs();
        write(new File(disk, ".private/secret.txt"), 50);
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @After
    public void closeScreen() {
        if (controller != null) {
            // Tears the screen down in lifecycle order after each test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Writes size zero bytes; only the file's length matters to the tests.
     */
    static void write(File f, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
    }

    /**
     * Linear search by encoded name that returns -1 when the name is absent, which lets awaitEntry
     * wait for a row to disappear.
     */
    static int indexOf(MineQueryDirActivity activity, String name) {
        for (int i = 0; i < activity.dirNodes.size(); i++) {
            if (name.equals(activity.dirNodes.get(i).getEncodedName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Polls until the row's presence equals present, so it serves both for an entry appearing and
     * for one deleted.
     */
    static void awaitEntry(final MineQueryDirActivity activity, final String name, final boolean present) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return (indexOf(activity, name) >= 0) == present;
            }
        });
    }

    /** A long press on the named row, as the list delivers it. */
    static void select(MineQueryDirActivity activity, String name) {
        int position = indexOf(activity, name);
        // The adapter builds a row view for that position so the listener receives a real row; the
        // position is also passed as the id.
        View row = activity.dirAdapter.getView(position, null, activity.dirListView);
        activity.dirListView.getOnItemLongClickListener().onItemLongClick(activity.dirListView, row, position, position);
    }

    static void confirm() throws Exception {
        Dialog dialog = awaitDialog(ConfirmDialog.class);
        dialog.findViewById(R.id.dlg_right_btn).performClick();
    }

    @Test
    public void browsesDeletesMakesPrivateAndMoves() throws Exception {
        signInWithBox(standIns, "files-user");
        // A plain activity is used only as the context createIntent needs.
        Activity more = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = MineQueryDirActivity.createIntent(more, "", "根目录", null, true, false, null);
        controller = Robolectric.buildActivity(MineQueryDirActivity.class, intent);
        final MineQueryDirActivity activity = controller.setup().get();

        // The root lists the box's partition; opening it lists the disk.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A single node at the top level: the box's one partition.
                return activity.dirNodes.size() == 1;
            }
        });
        assertTrue(activity.isRootLevel());
        // Opening the partition row lists the disk's contents.
        activity.dirListView.performItemClick(null, 0, 0);
        awaitEntry(activity, "old.txt", true);
        // The folder docs must come before the file old.txt in the list.
        assertTrue(indexOf(activity, "docs") < indexOf(activity, "old.txt"));

        // Delete.
        select(activity, "old.txt");
        // The long press must have switched the adapter into select mode, which the action buttons
        // depend on.
        assertTrue(activity.dirAdapter.isSelectMode());
        activity.findViewById(R.id.btn_delete_files).performClick();
        confirm();
        awaitEntry(activity, "old.txt", false);
        assertFalse(new File(disk, "old.txt").exists());

        // Private.
        select(activity, "docs");
        activity.findViewById(R.id.btn_set_private).performClick();
        confirm();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the hidden flag on the box's disk and the adapter leaving select
                // mode, so the next select starts from a clean state.
                return standIns.box.disk.isHidden(new File(disk, "docs")) && !activity.dirAdapter.isSelectMode();
            }
        });

        // Move: the move screen lists the partition, then its folders; the file goes into one.
        select(activity, "keep.txt");
        // The move action sits behind the more-actions menu.
        activity.findViewById(R.id.btn_more_actions).performClick();
        activity.findViewById(R.id.menu_move_to).performClick();
        Intent move = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileMoveToActivity.class.getName(), move.getComponent().getClassName());
        // The move screen gets its own controller and is torn down at the end of this test,
        // because the @After step handles only the file manager.
        ActivityController<FileMoveToActivity> mover = Robolectric.buildActivity(FileMoveToActivity.class, move);
        final FileMoveToActivity moveTo = mover.setup().get();
        // First the partition row, then the target folder inside it.
        clickRow(moveTo, null);
        clickRow(moveTo, "target");
        moveTo.findViewById(R.id.move_to_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The move screen finishing, with RESULT_OK checked below, is how it reports
                // success to the file manager.
                return new File(disk, "target/keep.txt").exists() && moveTo.isFinishing();
            }
        });
        assertFalse(new File(disk, "keep.txt").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(moveTo).getResultCode());
        mover.pause().stop().destroy();
    }

    @Test
    public void theMoreTabOpensThePrivateFolderWhoseFileGoesToThePhone() throws Exception {
        signInWithBox(standIns, "files-user");
        ActivityController<XZBMainActivity> home = Robolectric.buildActivity(XZBMainActivity.class).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // online with its disk, whose partition and the user's private folder are known
                XLDevice box = XZBDeviceManager.getInstance().getCurrentDevice();
                // The private files entry needs the box online with its private folder path known
                // and exactly one partition listed for its hardware version.
                return box.isRemoteAndFlagSet() && box.getPrivateDirPath() != null
                        && XZBDeviceManager.getInstance().getPartitionsByXzbId(box.getHardwareVersion()).size() == 1;
            }
        });
        home.get().findViewById(R.id.bottom_btn_third).performClick();
        // Runs the tab's pending fragment transactions now, so the private files row exists for
        // the click.
        home.get().getSupportFragmentManager().executePendingTransactions();
        home.get().findViewById(R.id.rl_private_files).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(MineQueryDirActivity.class, intent);
        final MineQueryDirActivity activity = controller.setup().get();
        awaitEntry(activity, "secret.txt", true);

        // Counts the download tasks already present, since the download manager is a shared
        // instance that may hold tasks from earlier work.
        final int tasks = XLDownloadManager.getInstance().getTaskMap().size();
        select(activity, "secret.txt");
        activity.findViewById(R.id.btn_cache_to_phone).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XLDownloadManager.getInstance().getTaskMap().size() > tasks;
            }
        });
        home.pause().stop().destroy();
    }

    /** Clicks a row of the move screen: the named folder, or the first row when name is null. */
    static void clickRow(final FileMoveToActivity moveTo, final String name) throws Exception {
        // A one-element array lets the anonymous Callable hand the found index back out.
        final int[] found = {-1};
        await(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.ListAdapter a = moveTo.listView.getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    // Each move-screen row is a map whose KEY_NAME entry holds the row's name.
                    Object item = ((java.util.Map) a.getItem(i)).get("KEY_NAME");
                    // A null name takes the first row, which at the top level is the partition.
                    if (name == null || name.equals(item)) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        // Runs only after await has succeeded, so found[0] holds a real position.
        moveTo.listView.performItemClick(null, found[0], found[0]);
    }
}
