/*
 * Dialog shown when the device has no usable disk, with one of three layouts picked by status.
 * While shown, it asks XLDeviceManager to refresh device status every two seconds and listens for
 * changes. It closes itself when a status with an inserted disk is reported or the device changes.
 * Polling and the listener stop on cancel or dismiss.
 */
package com.cyvolio.timealbum.ui.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;

/**
 * 未插硬盘时的对话框
 *
 */
public class NotInsertDiskDialog extends GuideDialogBase
{
    /**
     * Values passed as status to newInstance; each one selects a layout in onCreate.
     */
    public static final int NODISK_NOTINSERT   = 0x01;
    public static final int NODISK_OUTPUTERROR = 0x02;
    public static final int NODISK_OUTPUTNORMAL= 0x03;

    private XLDeviceManager.XLDeviceMgrListener mDevStatusListener = new XLDeviceManager.XLDeviceMgrListener() {
        @Override
        public boolean onDeviceStatusChanged(XLDevice dev, long oldStatus, long newStatus) {
            //发现设备
            if (newStatus > 0) {
                // Only a status with the DS_DISKINSERTED bit set closes the dialog; a positive
                // status without that bit leaves it open.
                if ((XLDevice.DS_DISKINSERTED&newStatus) != 0){
                    NotInsertDiskDialog.this.dismiss();
                }
            }
            return true;
        }

        @Override
        public boolean onDeviceChanged(XLDevice oldDev, XLDevice newDev) {
            if (newDev != null){
                NotInsertDiskDialog.this.dismiss();
            }
            return true;
        }

    };

    /**
     * Refreshes device status and reschedules itself, so it repeats every 2000 ms until
     * stopMoniter removes it; the results arrive through mDevStatusListener.
     */
    Runnable mHeartBeatRunnable = new Runnable(){
        @Override
        public void run() {
                XLDeviceManager.getInstance().updateDeviceStatus();
            mHandler.postDelayed(this, 2000);
        }};
    public NotInsertDiskDialog(Context context, int theme)
    {
        super(context, theme);
    }
    private Handler mHandler = null;
    /**
     * Set by newInstance after construction; onCreate runs later, on first show, so it reads the
     * value passed in.
     */
    private int status = NODISK_NOTINSERT;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(status == NODISK_NOTINSERT) {
            setContentView(R.layout.guide_notinsertdisk_dialog);
        } else if (status == NODISK_OUTPUTERROR) {
            setContentView(R.layout.guide_outputdiskerror_dialog);
        } else if (status == NODISK_OUTPUTNORMAL){
            setContentView(R.layout.guide_outputdisknormal_dialog);
        }
        mHandler = new Handler(Looper.getMainLooper());
        // Looked up in whichever layout was set above; the button closes the dialog.
        final View knowBtn = findViewById(R.id.guide_known);
        knowBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

    }

    public void startMoniter()
    {
        // The heartbeat starts at once rather than after a first delay; mHandler exists only after
        // onCreate, which show runs before onShow.
        mHandler.post(mHeartBeatRunnable);
    }

    public void stopMoniter()
    {
        mHandler.removeCallbacks(mHeartBeatRunnable);
    }

    public static NotInsertDiskDialog newInstance(Context context, int status){
        NotInsertDiskDialog dlg = new NotInsertDiskDialog(context, R.style.custom_shape_dialog);
        dlg.status = status;
        return dlg;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        XLDeviceManager.getInstance().attachListener(mDevStatusListener);
        startMoniter();
        super.onShow(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopMoniter();
        XLDeviceManager.getInstance().detachListener(mDevStatusListener);
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        stopMoniter();
        XLDeviceManager.getInstance().detachListener(mDevStatusListener);
        super.onDismiss(dialog);
    }
}
