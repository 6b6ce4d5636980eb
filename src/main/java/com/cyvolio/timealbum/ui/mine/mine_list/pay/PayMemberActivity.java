/*
 * Hosts the membership payment screen. launch picks the order type from the logged-in user's state
 * and starts this activity with the type and a referral tag as extras. onCreate then titles the
 * page and places a PayMemberFragment built from the same extras. The fragment calls back into
 * this activity for its loading dialog, toasts and finish.
 */
package com.cyvolio.timealbum.ui.mine.mine_list.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class PayMemberActivity extends TABaseActivity {
	

	private FragmentManager fragmentManager;
	private TitleBarView titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intentLast = getIntent();
		setContentView(R.layout.activity_pay_member);
		fragmentManager = getSupportFragmentManager();
		titleBar= (TitleBarView) findViewById(R.id.title_bar);
		// A missing type extra falls back to TYPE_OPEN both here and for the fragment below, so
		// the title and the fragment always agree.
		titleBar.getTitleText().setText(getPayTypeTitle(intentLast.getIntExtra(PayMemberFragment.PAY_TYPE_KEY, PayMemberFragment.TYPE_OPEN)));
		if(intentLast!=null){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content,PayMemberFragment.newInstance(intentLast.getIntExtra(PayMemberFragment.PAY_TYPE_KEY, PayMemberFragment.TYPE_OPEN), intentLast.getStringExtra(PayMemberFragment.FROM_WHERE_KEY)));
			transaction.commit();
		}
	}

	/**
	 * 在页面显示时关闭加载对话框
	 */
	@Override
	protected void onResume() {
			// This runs on every resume, so any loading dialog the fragment opened through
			// showLoading is closed at that point.
			dismissLoading();
		super.onResume();
	}

	/**
	 * Example: a VIP whose vas type is 5, called with fromWhere "a_", gets TYPE_RENEW and tag
	 * "a_xf". A VIP with any other vas type gets TYPE_UPGRADE and "a_sj", and a non-VIP gets
	 * TYPE_OPEN and "a_kt".
	 */
	public static void launch(Activity activity,String fromWhere) {
		String referFrom;
		int type;
		if(LoginHelper.getInstance().getUserInfo().isVip()){
			if(LoginHelper.getInstance().getUserInfo().getVasType() == 5){
				type = PayMemberFragment.TYPE_RENEW;
				referFrom = fromWhere + "xf";
			}else{
				type =  PayMemberFragment.TYPE_UPGRADE;
				referFrom = fromWhere + "sj";
			}
		}else{
			type =  PayMemberFragment.TYPE_OPEN;
			referFrom = fromWhere + "kt";
		} 
		Intent intent = new Intent(activity, PayMemberActivity.class);
		intent.putExtra(PayMemberFragment.PAY_TYPE_KEY,type );
		intent.putExtra(PayMemberFragment.FROM_WHERE_KEY, referFrom);
		activity.startActivity(intent);
	}
	
	/**
	 * Any value other than TYPE_OPEN or TYPE_RENEW, including an unknown one, yields the upgrade
	 * title.
	 */
	public String getPayTypeTitle(int payType){
		String title;
		if(payType == PayMemberFragment.TYPE_OPEN){
			title = "开通超级会员";
		}else if(payType == PayMemberFragment.TYPE_RENEW){
			title = "续费超级会员";
		}else{
			title = "升级超级会员";
		}
		return title;
	}
	
}
