package com.cyvolio.timealbum.ui.backup;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import android.view.*;
import android.widget.*;
import com.cyvolio.standins.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Media2DebugTest {
    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        String extra = "";
        if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int[] r = ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules();
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < r.length; i++) if (r[i] != 0) b.append(i + "=" + (r[i] > 0 ? v.getResources().getResourceEntryName(r[i]) : r[i]) + " ");
            extra = b.toString();
        }
        System.out.println(ind + v.getClass().getName() + " " + id + " " + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void dbg() throws Exception {
        File disk = Files.createTempDirectory("d").toFile();
        MediaDisk.jpeg(new File(disk, "MobileBackup/Pixel(AA11)/Camera/IMG_1.jpg"), 64, 48, 0xff0000, 2016, 3, 5);
        StandIns s = StandIns.start(disk);
        signInWithBox(s, "dbg");
        ActivityController<BackupAndAlbumActivity> c = Robolectric.buildActivity(BackupAndAlbumActivity.class);
        try { c.setup(); } catch (Throwable t) { System.out.println("THROWN " + t); }
        dump(c.get().getWindow().getDecorView(), "");
    }
}
