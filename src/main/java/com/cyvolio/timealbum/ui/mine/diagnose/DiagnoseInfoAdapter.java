/*
 * Shows each DiagnoseInfo row of a diagnosis in a list, with an icon chosen by its status, and
 * turns a tap on a failed row into a help dialog. setItems replaces the whole backing list with a
 * copy and redraws. getView recycles row views through a ViewHolder and gives every row a fresh
 * ItemClickListener that carries its position. showErrorDialog acts only on status 2 or 3; it maps
 * the row's step (1 to 13) to a warning string, a statistics event, and a one- or two-button
 * dialog whose listeners all receive this adapter.
 */
package com.cyvolio.timealbum.ui.mine.diagnose;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseInfoAdapter extends BaseAdapter{
	private static final String TAG = "DiagnoseInfoAdapter";
	/**
	 * Starts empty, so getCount is 0 until the first setItems. Each setItems swaps in a new list
	 * rather than changing this one.
	 */
	List<DiagnoseInfo> items = new ArrayList<DiagnoseInfo>();
    /**
     * Used to inflate rows, read strings and own every dialog.
     */
    Activity activity;
    public DiagnoseInfoAdapter(Activity diagnoseActivity)
    {
        activity = diagnoseActivity;
    }
    public void setItems(List<DiagnoseInfo> infos){
        // Copying detaches the adapter from the caller's list; passing null here throws.
        items = new ArrayList<DiagnoseInfo>(infos);
        this.notifyDataSetChanged();
    }
    @Override
    public long getItemId (int position)
    {
        // Positions double as ids, so an id does not stay with the same row across setItems calls.
        return position;
    }
    @Override
    public int getCount ()
    {
        return items.size();
    }
    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder as its tag, so the view lookups happen
        // only once per inflated row.
        if(convertView == null){
            // Inflated with a null parent, so the layout parameters on the row's root are not
            // applied by the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.diagnose_item, null);
            holder = new ViewHolder();   
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_diagnose_function);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_diagnose_message);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.diagnose_status);
            convertView.setTag(holder);
            
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        DiagnoseInfo info = items.get(position);
        holder.titleView.setText(info.title);
        // Status 1 shows the success icon and hides the message. Status 2 and 3 show the fail or
        // deadly icon with the message visible, and any other value clears the icon. Every branch
        // sets both views, which a recycled row needs so it does not keep the previous row's
        // state. INVISIBLE keeps the message's space, and only its visibility is set here, never
        // its text.
        if(info.status == 1){
            holder.statusIcon.setImageResource(R.drawable.diagnose_complete_success_icon);
            holder.messageView.setVisibility(View.INVISIBLE);
        }else if(info.status == 2){
            holder.statusIcon.setImageResource(R.drawable.diagnose_complete_fail_icon);
            holder.messageView.setVisibility(View.VISIBLE);
        }else if(info.status == 3){
        	holder.statusIcon.setImageResource(R.drawable.diagnose_complete_deadly_icon);
        	holder.messageView.setVisibility(View.VISIBLE);
        }else{
            holder.statusIcon.setImageDrawable(null);
            holder.messageView.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on every bind, so a recycled view always reports the position
        // it currently shows.
        convertView.setOnClickListener(new ItemClickListener(this, position));
        
        return convertView;
    }
    
    @Override
    public Object getItem (int position)
    {
        return items.get(position);
    }   
    
    
    /**
     * 检测项点击响应
     * @param info 被点击的检测项
     */
    private void showErrorDialog(DiagnoseInfo info){
    	// Both shared listeners are built on every call, even for steps that use their own
    	// listeners.
    	DismissListener dismissListener = new DismissListener(this);
    	CancelListener cancelListener = new CancelListener(this);
    	// Any other status, including 1, does nothing, so tapping a passed row opens no dialog.
    	if(info.status == 2 || info.status == 3){
    		String message = "";
    		// Steps 1 to 5 use a single-button dialog. Steps 6 to 11 use two buttons with a
    		// step-specific listener on the second, and steps 12 and 13 choose between the two
    		// styles. The statistics event suffix does not match the step: step 6 logs
    		// detect_error_click_1, steps 1 to 5 log _2 to _6, steps 7 to 11 log their own number,
    		// and steps 12 and 13 log _12 to _15.
    		switch (info.step) {
			case 1:
				// wifi未打开
				WifiConfirmListener wifiConfirmListener = new WifiConfirmListener(this);
				message = activity.getString(R.string.diagnose_wifi_warning);
				StatHelperConst.detect_error_click_2.onEvent();
				// Step 1 is the only single-button case whose confirm listener is not the shared
				// dismissListener.
				DialogUtil.showLoadingDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_confirm_btn), wifiConfirmListener);
				break;
			case 2:
				// 移动网络时提示
				message = activity.getString(R.string.diagnose_mobile_net_warning);
				StatHelperConst.detect_error_click_3.onEvent();
				DialogUtil.showLoadingDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_confirm_btn), dismissListener);
				break;
			case 3:
				// 网络不通
				message = activity.getString(R.string.diagnose_network_warning);
				StatHelperConst.detect_error_click_4.onEvent();
				DialogUtil.showLoadingDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_confirm_btn), dismissListener);
				break;
			case 4:
				// 连不上服务器
				message = activity.getString(R.string.diagnose_server_connect_warning);
				StatHelperConst.detect_error_click_5.onEvent();
				DialogUtil.showLoadingDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_confirm_btn), dismissListener);
				break;
			case 5:
				// 服务器域名解析错误
				message = activity.getString(R.string.diagnose_server_dns_warning);
				StatHelperConst.detect_error_click_6.onEvent();
				// Step 5 appends the detail after a comma as the ip value, while steps 8 to 13
				// append it on a new line. An empty or null detail adds nothing.
				message += !TextUtils.isEmpty(info.detail) ? (", ip = " + info.detail) : "";
				DialogUtil.showLoadingDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_confirm_btn), dismissListener);
				break;
			case 6:
				// 当前设备异常
				message = activity.getString(R.string.diagnose_current_device_warning);
				StatHelperConst.detect_error_click_1.onEvent();
				UsbCancelListener usbCancelListener = new UsbCancelListener(this);
				UsbConfirmListener usbConfirmListener = new UsbConfirmListener(this);
				// The cancel label here is a literal, unlike steps 7 to 11, which read
				// diagnose_cancel_btn.
				DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, "取消", activity.getString(R.string.diagnose_confirm_btn),
						usbCancelListener, usbConfirmListener);
				break;
			case 7:
				// 本地搜索失败
				message = activity.getString(R.string.diagnose_local_search_warning);
				StatHelperConst.detect_error_click_7.onEvent();
				DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_cancel_btn),
						activity.getString(R.string.diagnose_solution_btn), cancelListener, new LocalSearchSolutionListener(this));
				break;
			case 8:
				// ip ping 局域网不通
				message = activity.getString(R.string.diagnose_ping_lan_warning);
				StatHelperConst.detect_error_click_8.onEvent();
				message += !TextUtils.isEmpty(info.detail) ? ("\n" + info.detail) : "";
				DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_cancel_btn),
						activity.getString(R.string.diagnose_solution_btn), cancelListener, new PingLanSolutionListener(this));
				break;
			case 9:
				// ip ping 远程 不通
				message = activity.getString(R.string.diagnose_ping_remote_warning);
				StatHelperConst.detect_error_click_9.onEvent();
				message += !TextUtils.isEmpty(info.detail) ? ("\n" + info.detail) : "";
				DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_cancel_btn), activity.getString(R.string.diagnose_solution_btn), cancelListener, new PingRemoteSolutionListener(this));
				break;
			case 10:
				// 获取USB信息失败
				message = activity.getString(R.string.diagnose_get_usbinfo_warning);
				StatHelperConst.detect_error_click_10.onEvent();
				message += !TextUtils.isEmpty(info.detail) ? ("\n" + info.detail) : "";
				DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_cancel_btn), activity.getString(R.string.diagnose_solution_btn), cancelListener, new UsbInfoSolutionListener(this));
				break;
			case 11:
				// 远程不能访问
				message = activity.getString(R.string.diagnose_remote_status_warning);
				StatHelperConst.detect_error_click_11.onEvent();
				message += !TextUtils.isEmpty(info.detail) ? ("\n" + info.detail) : "";
				DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_cancel_btn),
						activity.getString(R.string.diagnose_solution_btn), cancelListener, new RemoteStatusSolutionListener(this));
				break;
			case 12:
				// Step 12 tests the row's title for the literal phrase, while step 13 tests its
				// detail. A match offers an update with cancel and confirm listeners; otherwise a
				// plain warning is shown.
				if (info.title.contains("可以升级")) {
					message = activity.getString(R.string.diagnose_hardware_update_hasupdate);
					StatHelperConst.detect_error_click_12.onEvent();
					message += !TextUtils.isEmpty(info.detail) ? ("\n" + info.detail) : "";
					DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, "取消", "确认",
							new HardwareUpdateCancelListener(this), new HardwareUpdateConfirmListener(this));
				} else {
					message = activity.getString(R.string.diagnose_hardware_update_warning);
					StatHelperConst.detect_error_click_13.onEvent();
					message += !TextUtils.isEmpty(info.detail) ? ("\n" + info.detail) : "";
					DialogUtil.showLoadingDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_confirm_btn), dismissListener);
				}
				break;
			case 13:
				if (info.detail.contains("可以升级")) {
					message = activity.getString(R.string.diagnose_app_update_hasupdate);
					StatHelperConst.detect_error_click_14.onEvent();
					message += !TextUtils.isEmpty(info.detail) ? ("\n" + info.detail) : "";
					DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, "取消", "确认", new AppUpdateCancelListener(this), new AppUpdateConfirmListener(this));
				} else {
					message = activity.getString(R.string.diagnose_app_update_warning);
					StatHelperConst.detect_error_click_15.onEvent();
					message += !TextUtils.isEmpty(info.detail) ? ("\n" + info.detail) : "";
					DialogUtil.showLoadingDialog(activity, "温馨提示", message, activity.getString(R.string.diagnose_confirm_btn), dismissListener);
				}
				break;

			// Step 14 and any other step land here and show nothing.
			default:
				break;
			}
    	}
    }
    
    private class ViewHolder{
        TextView titleView,messageView;
        ImageView statusIcon;
        
    }
    
  
    
    
}
