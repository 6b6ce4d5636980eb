/*
 * Shows storage details for the current device. The remote key goes into the IP field, and size
 * text uses a Roboto Light typeface loaded from assets. onCreate shows the "getting info" text,
 * hides the space layout and requests USB info. Each onResume, including the first, requests
 * update info. Both requests use the same deviceListener. formatSize turns a byte count into a
 * one-decimal string with a unit.
 */
package com.cyvolio.timealbum.ui.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.john.waveview.WaveView;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class MineHardDiskInfoActivity extends TABaseActivity {

    private TextView nameText;
    private TextView usedSizeText;
    private TextView totalSizeText;
    private TextView usedSizeUnitText;
    private TextView totalSizeUnitText;
    private TextView getInfoText;

    private WaveView waveView;
    private View spaceInfoLayout;

    /**
     * One callback instance, created at field initialisation with this activity, serves both the
     * USB-info and update-info requests.
     */
    private DeviceCallback deviceListener = new FirmwareInfoCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_harddisk_info);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.harddisk_title);

        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        leftBtn.setOnClickListener(new HardDiskInfoBackListener(this));

        ((Button) findViewById(R.id.right_btn)).setVisibility(View.GONE);

        // With no current device the IP text keeps its layout value and loadDeviceInfo sends
        // nothing.
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice != null) {
            String ipStr = curDevice.getRemoteKey();
            TextView ipText = (TextView) findViewById(R.id.harddisk_ip_text);
            ipText.setText(ipStr);
        }

        nameText = (TextView) findViewById(R.id.harddisk_name_text);
        totalSizeText = (TextView) findViewById(R.id.harddisk_total_size_text);
        totalSizeUnitText = (TextView) findViewById(R.id.harddisk_total_size_util_text);
        usedSizeText = (TextView) findViewById(R.id.harddisk_used_size_text);
        usedSizeUnitText = (TextView) findViewById(R.id.harddisk_used_size_util_text);
        getInfoText = (TextView) findViewById(R.id.harddisk_get_info_text);
        spaceInfoLayout = findViewById(R.id.harddisk_spase_info_layout);

        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        totalSizeText.setTypeface(face);
        usedSizeText.setTypeface(face);

        waveView = (WaveView) findViewById(R.id.wave);
        // Starting progress for the wave view before any size data is known.
        waveView.setProgress(1);

        loadDeviceInfo();
    }

    /**
     * Each step divides by 1024 while walking Byte, KB, MB, GB, TB. An empty unit scales while the
     * value exceeds 1000: 1536 gives "1.5KB" and 1010 gives "1.0KB". A named unit scales until
     * reached: 1048576 with "mb" gives "1.0mb". unit must be non-null and either empty or one of
     * these unit names, case ignored.
     */
    public String formatSize(long size, String unit) {

        String curUint = "Byte";
        float tSize = size;
        // An empty unit scales automatically, otherwise scale until the unit is reached
        while ((tSize > 1000 && unit.isEmpty())
                || (!unit.isEmpty() && curUint.compareToIgnoreCase(unit) != 0)) {
            tSize /= 1024;
            if (curUint.compareToIgnoreCase("Byte") == 0) {
                curUint = "KB";
            } else if (curUint.compareToIgnoreCase("kb") == 0) {
                curUint = "MB";
            } else if (curUint.compareToIgnoreCase("mb") == 0) {
                curUint = "GB";
            } else if (curUint.compareToIgnoreCase("gb") == 0) {
                curUint = "TB";
            }
            if (curUint.compareToIgnoreCase(unit) == 0) {
                // Uses the caller's spelling of the unit, not curUint's.
                return String.format("%.1f%s", tSize, unit);
            }
        }
        return String.format("%.1f%s", tSize, curUint);
    }

    private void loadDeviceInfo() {
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice != null) {
            getInfoText.setVisibility(View.VISIBLE);
            spaceInfoLayout.setVisibility(View.INVISIBLE);
            // Waiting state is set before the request, so the "getting info" text shows until the
            // callback changes the views.
            curDevice.requestUsbInfo(deviceListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineHardDiskInfo");
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // onResume also runs right after onCreate, so the first launch sends both the USB-info and
        // the update-info request.
        if (curDevice != null)
            curDevice.requestUpdateInfo(deviceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineHardDiskInfo");
    }

}
