/*
 * Shows a menu dialog with four actions for one video: attribute settings, delete, choose player
 * and download. Each action first only dismisses the dialog; a setter given a non-null listener
 * replaces that action's handler with one that calls the listener with this dialog and 0, without
 * dismissing. The caller stores the target video with setCurrentVideo so its listeners can read it
 * back through getCurrentVideo.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLFile;

public class VideoEditDialog extends BaseDialog {

	private Activity context;
	public TextView mSetAttrTextView;
	public TextView mDeleteTextView;
	public TextView mTvChoosePlayer;
	public TextView mDownloadTextView;
	
	/**
	 * Kept as references only; clicks read the listener back from each view's tag.
	 */
	private DialogInterface.OnClickListener mSetAttrBtnListener = null;
	private DialogInterface.OnClickListener mDeleteBtnListener = null;
	private DialogInterface.OnClickListener mOpenBtnListener = null;
	private DialogInterface.OnClickListener mDownloadBtnListener = null;
	/**
	 * The video the actions apply to; null until setCurrentVideo is called.
	 */
	private XLFile mCurrentVideo;

	public VideoEditDialog(Activity context) {
		super(context, R.style.dc_bt_dialog);
		this.context = context;
		initUI();
	}

	/**
	 * These default handlers only close the dialog, so an action with no listener set still
	 * responds to a tap.
	 */
	private void initUI() {
		View dlgView = LayoutInflater.from(context).inflate(R.layout.video_edit_dialog, null);
		setContentView(dlgView);
		findViewById(R.id.dlg_content);
		mSetAttrTextView = (TextView)findViewById(R.id.video_dlg_set_attr);			//集锦设置
		mDeleteTextView = (TextView)findViewById(R.id.video_dlg_delete);			//删除视频
		mTvChoosePlayer = (TextView)findViewById(R.id.video_dlg_open);			    //选择播放器
		mDownloadTextView = (TextView)findViewById(R.id.video_dlg_download);		//下载
		
		mSetAttrTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mDeleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mTvChoosePlayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mDownloadTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * A null listener is ignored and leaves the current handler in place; a non-null one replaces
	 * the dismissing handler, so the listener must dismiss the dialog itself if that is wanted.
	 */
	public void setSetAttrBtnListener(DialogInterface.OnClickListener bListener) {
		if(bListener != null){
			mSetAttrBtnListener = bListener;
			mSetAttrTextView.setTag(bListener);
			mSetAttrTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The tag set above is read at click time, so a later call with another
					// listener takes effect.
					DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener)arg0.getTag();
					clickListener.onClick(VideoEditDialog.this, 0);
				}
			});
		}
	}
	
	/**
	 * Same pattern as setSetAttrBtnListener, for the delete action.
	 */
	public void setDeleteBtnListener(DialogInterface.OnClickListener bListener) {
		if(bListener != null){
			mDeleteBtnListener = bListener;
			mDeleteTextView.setTag(bListener);
			mDeleteTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener)arg0.getTag();
					clickListener.onClick(VideoEditDialog.this, 0);
				}
			});
		}
	}
	

	/**
	 * Same pattern as setSetAttrBtnListener, for the download action.
	 */
	public void setDownloadBtnListener(DialogInterface.OnClickListener bListener) {
		if(bListener != null){
			mDownloadBtnListener = bListener;
			mDownloadTextView.setTag(bListener);
			mDownloadTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener)arg0.getTag();
					clickListener.onClick(VideoEditDialog.this, 0);
				}
			});
		}
	}

	/**
	 * Same pattern as setSetAttrBtnListener, for the choose player action.
	 */
	public void setChoosePlayerBtnListener(DialogInterface.OnClickListener bListener) {
		if(bListener != null){
			mOpenBtnListener = bListener;
			mTvChoosePlayer.setTag(bListener);
			mTvChoosePlayer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener)arg0.getTag();
					clickListener.onClick(VideoEditDialog.this, 0);
				}
			});
		}
	}
	
	
	public void setCurrentVideo(XLFile xlCurrentVideo) {
		mCurrentVideo = xlCurrentVideo;
	}
	
	public XLFile getCurrentVideo(){
		return mCurrentVideo;
	}
}
