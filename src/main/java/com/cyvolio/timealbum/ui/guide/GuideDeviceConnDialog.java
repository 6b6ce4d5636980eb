/*
 * Guides the user when no device is found. It is one dialog with two alternative panels, a
 * no-Wi-Fi panel and a device-not-found panel, and only one is visible at a time. updateWifiStatus
 * picks the panel from the current Wi-Fi state and reposts itself on the main-thread handler every
 * second, so the panel follows the network while the dialog is open. A device-manager listener is
 * attached on show and, with the polling, removed on cancel or dismiss. A device report closes the
 * dialog, and so does Wi-Fi arriving while the no-Wi-Fi panel is up.
 */
package com.cyvolio.timealbum.ui.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.ui.mine.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GuideDeviceConnDialog extends GuideDialogBase implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{
	private View mLayoutNotWifiFragment = null; // 未连接WIFI的Fragment
	private View mLayoutNotFoundFragment = null; // 未发现设备Fragment

	private Handler mHandler = null;
	private Runnable mMornitorNetwork = null;
	/**
	 * Panel shown by the last updateWifiStatus call. It is null until the first call, so a phone
	 * already on Wi-Fi goes straight to the not-found panel instead of closing the dialog.
	 */
	private View mCurrentFragment = null;

	public GuideDeviceConnDialog(Context context, int theme)
	{
		super(context, theme);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_deviceconn_dialog);

		mLayoutNotWifiFragment = findViewById(R.id.layout_fragment_notwifi);
		mLayoutNotFoundFragment = findViewById(R.id.layout_fragment_notfound);

		TextView knownbtn = (TextView) mLayoutNotWifiFragment.findViewById(R.id.guide_known);
		knownbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
			
		});
		
		TextView knownbtn2 = (TextView) mLayoutNotFoundFragment.findViewById(R.id.guide_known);
		knownbtn2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		
		TextView setbtn = (TextView) mLayoutNotWifiFragment.findViewById(R.id.guide_to_wifisetting);
		setbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到wifi设置界面
				Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
				getContext().startActivity(i);
			}
		});
		
		
		TextView moreText = (TextView)mLayoutNotFoundFragment.findViewById(R.id.more_text);
		moreText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// Reads the bundled HTML page in 1024-byte chunks, decodes it as UTF-8 and
					// hands the markup itself to WebViewActivity; on an IOException only the stack
					// trace is printed and no page opens.
					InputStream is = getContext().getAssets().open("devnotfound_introduce.html");
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] buff = new byte[1024];
					int readL = 0;
					while((readL = is.read(buff)) > 0){
						os.write(buff, 0, readL);
					}
					is.close();
					os.flush();
					String data = new String(os.toByteArray(),"UTF-8");
					os.close();
					
					WebViewActivity.startActivity(getContext(), data, "text/html", "utf-8", false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		// Main looper, so the Wi-Fi poll and its view changes run on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mMornitorNetwork = new Runnable()
		{
			@Override
			public void run()
			{
				updateWifiStatus();
			}
		};

		updateWifiStatus();
	}
	
	public static GuideDeviceConnDialog newInstance(Context context){
		GuideDeviceConnDialog dlg = new GuideDeviceConnDialog(context, R.style.custom_shape_dialog);
		
		
		return dlg;
	}

	/**
	 * Example: the dialog opens without Wi-Fi and shows the no-Wi-Fi panel; the user joins a
	 * network in Settings, and within about a second the next poll sees Wi-Fi while that panel is
	 * current and dismisses the dialog.
	 */
	private void updateWifiStatus(){
		if (NetworkUtil.isWifiConnected(getContext()))
		{
			if (mCurrentFragment == mLayoutNotWifiFragment){
				dismiss();
				return;
			}
			
			if (mLayoutNotWifiFragment.getVisibility() != View.GONE)
				mLayoutNotWifiFragment.setVisibility(View.GONE);
			if (mLayoutNotFoundFragment.getVisibility() != View.VISIBLE)
				mLayoutNotFoundFragment.setVisibility(View.VISIBLE);
			mCurrentFragment = mLayoutNotFoundFragment;
			
		} else
		{
			if (mLayoutNotFoundFragment.getVisibility() != View.GONE)
				mLayoutNotFoundFragment.setVisibility(View.GONE);
			if (mLayoutNotWifiFragment.getVisibility() != View.VISIBLE)
				mLayoutNotWifiFragment.setVisibility(View.VISIBLE);
			mCurrentFragment = mLayoutNotWifiFragment;
		}
		
		// 定期探测wifi
		mHandler.removeCallbacks(mMornitorNetwork);
		mHandler.postDelayed(mMornitorNetwork, 1000);
	}
	
	private XLDeviceManager.XLDeviceMgrListener mDevStatusListener = new XLDeviceManager.XLDeviceMgrListener() {
		
		@Override
		public boolean onDeviceStatusChanged(XLDevice dev, long oldStatus, long newStatus) {
			//发现设备
			if (newStatus > 0) {
				GuideDeviceConnDialog.this.dismiss();
			}
			return true;
		}
		
		@Override
		public boolean onDeviceChanged(XLDevice oldDev, XLDevice newDev) {
			if (newDev != null) {
				GuideDeviceConnDialog.this.dismiss();
			}
			return true;
		}
	};
	
	

	@Override
	public void onShow(DialogInterface dialog)
	{
		// Refreshes the panel before attaching the listener; super.onShow then records the dialog
		// with GuideDialogManager.
		updateWifiStatus();
		
		XLDeviceManager.getInstance().attachListener(mDevStatusListener);
		super.onShow(dialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mHandler.removeCallbacks(mMornitorNetwork);
		XLDeviceManager.getInstance().detachListener(mDevStatusListener);
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stops polling and detaches here as well as in onCancel, so no poll or listener is left
		// behind whichever way the dialog closes.
		mHandler.removeCallbacks(mMornitorNetwork);
		XLDeviceManager.getInstance().detachListener(mDevStatusListener);
		
		super.onDismiss(dialog);
	}
	
	
}
