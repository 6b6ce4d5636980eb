/*
 * Lets the user pick a membership package and a payment channel, then places the order through
 * XLPayUtil. Once the view exists, it fits the layout to the pay type from its arguments and
 * requests a quote. The quote and the payment result come back as EventBus events, and the two
 * onEvent methods fill in prices or report the outcome. Clicks set selectedMonths and payWay;
 * submitOrder reads both, or upgradeDays for an upgrade, to start an Alipay or WeChat payment.
 * Dialogs, toasts and finishing go through the host PayMemberActivity, which this fragment
 * therefore requires.
 */
package com.cyvolio.timealbum.ui.mine.mine_list.pay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.cyvolio.common.pay.XLPayUtil;
import com.cyvolio.common.pay.param.XLAlipayParam;
import com.cyvolio.common.pay.param.XLPriceParam;
import com.cyvolio.common.pay.param.XLWxPayParam;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.event.PayMemberEvent;
import com.cyvolio.timealbum.event.PayMemberGetPriceEvent;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

public class PayMemberFragment extends Fragment implements View.OnClickListener {
	/**
	 *  四个月支付布局
	 */
	private LinearLayout layoutMonth1,layoutMonth2,layoutMonth6,layoutMonth12;
	/**
	 *  4个月的价格
	 */
	private TextView priceMonth1,priceMonth2,priceMonth6,priceMonth12;
	
	/**
	 * Follow-up text under each package price, plus the twelve-month per-month average; onClick
	 * recolors these together with the prices when the selection changes.
	 */
	private TextView priceMonth1Next,priceMonth2Next,priceMonth6Next,priceMonth12Next,priceMonth12Average;
	
	/**
	 * Clicking a radio or its row sets payWay: the client pair selects Alipay and the wap pair
	 * selects WeChat.
	 */
	private RadioButton clientRadio, wapRadio;
	
	private RelativeLayout clientLayout, wapLayout;
	private RelativeLayout loadingLayout;
	private RelativeLayout bottomButtonLayout;
	
	private TextView loadingTipText;
	
	/**
	 * 升级价格的布局
	 */
	private LinearLayout updateLayout;
	
	/**
	 * 开通和续费的布局
	 */
	private LinearLayout openPriceLayout;
	
	private TextView nextUpdateText;
	
	private TextView updatePriceText;
	
	/**
	 * 默认选择2个月支付
	 */
	public int selectedMonths = 2;
	
	public static final String PAYWAY_WEIXIN ="payway_weixin";
	
	public static final String PAYWAY_ALIPAY ="payway_alipay";
	
	public static final String PAY_TYPE_KEY ="pay_Type";
	
	public static final String FROM_WHERE_KEY ="from_Where";
	
	public static final int ORDER_TYPE_NORMAL = 0;
	public static final int ORDER_TYPE_UPGRADE = 1;
	
	/**
	 * Referral tag from the arguments, forwarded unchanged as mReferFrom on both payment requests.
	 */
	public String fromWhere;
	
	/**
	 * Created and attached in requestPrice and detached in onDestroy; it is null before the first
	 * request.
	 */
	private PayResultListener payListener;
	
	/**
	 * Holds PAYWAY_ALIPAY or PAYWAY_WEIXIN. It is set to Alipay in onCreateView and switched only
	 * by onClick.
	 */
	private String payWay;
	/**
	 * TYPE_OPEN, TYPE_UPGRADE or TYPE_RENEW from the arguments. It decides the layout, the order
	 * type of requests and how the price payload is cast.
	 */
	private int payType; 
	
	public static final String STAT_PREFIX_SHARE = "v_an_xzb_fj_";
	public static final String STAT_PREFIX_REMOTE_DOWNLOAD = "v_an_xzb_ycxz_"; // 远程下载
	public static final String STAT_PREFIX_OFFLINE_SPACE = "v_an_xzb_lxkj_"; // 离线空间
	public static final String STAT_PREFIX_SETTINGS = "v_an_xzb_szgl_"; // 设置页
	public static final String STAT_PREFIX_PERSONAL_INFO = "v_an_xzb_grxq_"; // 个人信息

	
	/**
	 * Pay types carried under PAY_TYPE_KEY. Only TYPE_UPGRADE maps to order type 1 in the quote
	 * and payment requests; the other two send 0.
	 */
	public static int TYPE_OPEN = 0;
	public static int TYPE_UPGRADE = 1;
	public static int TYPE_RENEW=2;
	/**
	 * 这个值，当用户升级的时候，保存网络回来的升级天数
	 */
	public int upgradeDays ;
	
	private TextView titleText;
	
	private TextView averagePriceText;
	
	/**
	 * Set in onAttach; every dialog, toast and finish call in this fragment goes through it.
	 */
	private PayMemberActivity payActivity;
	
	
	/**
	 * Stores the type and referral tag in the arguments bundle, which onCreateView reads back; the
	 * fragment expects both keys to be present.
	 */
	public static PayMemberFragment newInstance(int type,String fromWhere) {
		PayMemberFragment fragment = new PayMemberFragment();
		Bundle args = new Bundle();
		args.putInt(PAY_TYPE_KEY, type);
		args.putString(FROM_WHERE_KEY, fromWhere);
		fragment.setArguments(args);
		return fragment;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy; while registered, the two onEvent methods
		// receive the price and payment results.
		EventBus.getDefault().register(this);
		 payWay = PAYWAY_ALIPAY;
		payType =  getArguments().getInt(PAY_TYPE_KEY);
		fromWhere = getArguments().getString(FROM_WHERE_KEY);
		View rView = inflater.inflate(R.layout.fragment_pay_member, container, false);
		return rView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails for any other host and is rethrown as a new ClassCastException, so
			// the fragment can only run inside PayMemberActivity.
			payActivity = (PayMemberActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_load_or_pay_layout);
		loadingTipText = (TextView) view.findViewById(R.id.tv_load_or_pay_tip);
		
		titleText = (TextView) view.findViewById(R.id.pay_tv_title);
		averagePriceText = (TextView) view.findViewById(R.id.pay_pt_average);
		
		updateLayout = (LinearLayout) view.findViewById(R.id.pay_ll_1_update);
		nextUpdateText = (TextView) view.findViewById(R.id.pay_tv_1_next_update);
		updatePriceText = (TextView) view.findViewById(R.id.pay_tv_1_update);
		openPriceLayout = (LinearLayout) view.findViewById(R.id.price_ll_open);
		priceMonth1 = (TextView) view.findViewById(R.id.pay_tv_1);
		priceMonth1Next = (TextView) view.findViewById(R.id.pay_tv_1_next);
		
		priceMonth2 = (TextView) view.findViewById(R.id.pay_tv_2);
		priceMonth2Next = (TextView) view.findViewById(R.id.pay_tv_2_next);
		
		priceMonth6 = (TextView) view.findViewById(R.id.pay_tv_6);
		priceMonth6Next = (TextView) view.findViewById(R.id.pay_tv_6_next);
		
		priceMonth12 = (TextView) view.findViewById(R.id.pay_tv_12);
		priceMonth12Next = (TextView) view.findViewById(R.id.pay_tv_12_next);
		priceMonth12Average = (TextView) view.findViewById(R.id.pay_tv_12_average);
		
		
		layoutMonth1 = (LinearLayout) view.findViewById(R.id.pay_ll_1);
		layoutMonth1.setOnClickListener(this);
		
		layoutMonth2 = (LinearLayout) view.findViewById(R.id.pay_ll_2);
		layoutMonth2.setOnClickListener(this);
		
		
		layoutMonth6 = (LinearLayout) view.findViewById(R.id.pay_ll_6);
		layoutMonth6.setOnClickListener(this);
		
		
		layoutMonth12 = (LinearLayout) view.findViewById(R.id.pay_ll_12);
		layoutMonth12.setOnClickListener(this);
		
		clientRadio = (RadioButton) view.findViewById(R.id.rb_client);
		clientRadio.setOnClickListener(this);
		wapRadio = (RadioButton) view.findViewById(R.id.rb_wap);
		wapRadio.setOnClickListener(this);
		clientLayout = (RelativeLayout) view.findViewById(R.id.ll_client);
		clientLayout.setOnClickListener(this);
		wapLayout = (RelativeLayout) view.findViewById(R.id.ll_wap);
		wapLayout.setOnClickListener(this);
		bottomButtonLayout = (RelativeLayout) view.findViewById(R.id.ll_buttom_btn);
		bottomButtonLayout.setOnClickListener(this);
		
		// The layout is switched before the request so that the upgrade section or the open/renew
		// section is already shown when the quote fills it.
		refreshViewsForType();
		
		requestPrice();
	}
	
	/**
	 * 请求价格
	 */
	public void requestPrice(){
		// This dialog stays up until onEvent(PayMemberGetPriceEvent) dismisses it.
		payActivity.showLoading("正在加载订单，请稍候",false);
		// A new listener per request, built with the current pay type and attached before the
		// quote call is made.
		payListener = new PayResultListener(payType);
		XLPayUtil.getInstance().attachListener(payListener );
		XLPriceParam priceParam = new XLPriceParam();
		priceParam.mVasType = 0;
		// Upgrade quotes ask with order type 1, open and renew quotes with 0; vas type is fixed at
		// 0.
		priceParam.mOrderType = payType ==TYPE_UPGRADE? 1 : 0;
		// Integer.valueOf throws NumberFormatException if the stored user id is not a decimal
		// integer.
		priceParam.mUserId = Integer.valueOf(LoginHelper.getInstance().getUserInfo().getUserId());
		XLPayUtil.getInstance().userGetPrice(priceParam ,"sence-wx-pay");
	}

	/**
	 * Upgrade shows the tip bar and the single upgrade price row and hides the average and the
	 * package rows. Open and renew do the reverse and differ only in the title. A pay type
	 * matching none of the three changes nothing.
	 */
	public void refreshViewsForType() {
		if(payType == TYPE_UPGRADE){
			loadingLayout.setVisibility(View.VISIBLE);
			// The tip wording depends on the user's vas type: 3 gets one text, any other value
			// gets the other.
			if(LoginHelper.getInstance().getUserInfo().getVasType() == 3){
				loadingTipText.setText("白金会员升级超级会员需月补差价15元");
			}else{
				loadingTipText.setText("普通会员升级超级会员需月补差价25元");
			}
			titleText.setText("升级超级会员");
			averagePriceText.setVisibility(View.GONE);
			updateLayout.setVisibility(View.VISIBLE);
			openPriceLayout.setVisibility(View.GONE);
		}else if(payType == TYPE_RENEW){
			loadingLayout.setVisibility(View.GONE);
			titleText.setText("续费超级会员");
			averagePriceText.setVisibility(View.VISIBLE);
			updateLayout.setVisibility(View.GONE);
			openPriceLayout.setVisibility(View.VISIBLE);
		}else if(payType == TYPE_OPEN){
			loadingLayout.setVisibility(View.GONE);
			titleText.setText("开通超级会员");
			averagePriceText.setVisibility(View.VISIBLE);
			updateLayout.setVisibility(View.GONE);
			openPriceLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Undoes the listener attach from requestPrice and the EventBus registration from
	 * onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		XLPayUtil.getInstance().detachListener(payListener);
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The four package rows are exclusive. The chosen row gets the choiced background and white
	 * text, and the others get the unchoiced background with orange prices and grey follow-up
	 * text. selectedMonths then becomes 1, 2, 6 or 12. Each radio and its row share the same
	 * handling, and each branch unchecks the other radio itself.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.pay_ll_1){
			layoutMonth1.setBackgroundResource(R.drawable.pay_setmeal_choiced);
			layoutMonth2.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth6.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth12.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			
			priceMonth1.setTextColor(Color.parseColor("#FFFFFF"));
			priceMonth1Next.setTextColor(Color.parseColor("#FFFFFF"));
			priceMonth2.setTextColor(Color.parseColor("#FF943d"));
			priceMonth2Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth6.setTextColor(Color.parseColor("#FF943d"));
			priceMonth6Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth12.setTextColor(Color.parseColor("#FF943d"));
			priceMonth12Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth12Average.setTextColor(getResources().getColor(R.color.global_text_color_3));
			selectedMonths = 1;
			
		}else if(id == R.id.pay_ll_2){
			layoutMonth1.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth2.setBackgroundResource(R.drawable.pay_setmeal_choiced);
			layoutMonth6.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth12.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			
			
			priceMonth1.setTextColor(Color.parseColor("#FF943d"));
			priceMonth1Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth2.setTextColor(Color.parseColor("#FFFFFF"));
			priceMonth2Next.setTextColor(Color.parseColor("#FFFFFF"));
			priceMonth6.setTextColor(Color.parseColor("#FF943d"));
			priceMonth6Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth12.setTextColor(Color.parseColor("#FF943d"));
			priceMonth12Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth12Average.setTextColor(getResources().getColor(R.color.global_text_color_3));
			selectedMonths = 2;
		}else if(id == R.id.pay_ll_6){
			layoutMonth1.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth2.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth6.setBackgroundResource(R.drawable.pay_setmeal_choiced);
			layoutMonth12.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			
			priceMonth1.setTextColor(Color.parseColor("#FF943d"));
			priceMonth1Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth2.setTextColor(Color.parseColor("#FF943d"));
			priceMonth2Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth6.setTextColor(Color.parseColor("#FFFFFF"));
			priceMonth6Next.setTextColor(Color.parseColor("#FFFFFF"));
			priceMonth12.setTextColor(Color.parseColor("#FF943d"));
			priceMonth12Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth12Average.setTextColor(getResources().getColor(R.color.global_text_color_3));
			selectedMonths = 6;
			
		}else if(id == R.id.pay_ll_12){
			layoutMonth1.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth2.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth6.setBackgroundResource(R.drawable.pay_setmeal_unchoiced);
			layoutMonth12.setBackgroundResource(R.drawable.pay_setmeal_choiced);
			
			priceMonth1.setTextColor(Color.parseColor("#FF943d"));
			priceMonth1Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth2.setTextColor(Color.parseColor("#FF943d"));
			priceMonth2Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth6.setTextColor(Color.parseColor("#FF943d"));
			priceMonth6Next.setTextColor(getResources().getColor(R.color.global_text_color_3));
			priceMonth12.setTextColor(Color.parseColor("#FFFFFF"));
			priceMonth12Next.setTextColor(Color.parseColor("#FFFFFF"));
			priceMonth12Average.setTextColor(Color.parseColor("#FFFFFF"));
			selectedMonths = 12;
		}else if(id == R.id.rb_client){
			clientRadio.setChecked(true);
			wapRadio.setChecked(false);
			payWay = PAYWAY_ALIPAY;
		}else if(id == R.id.rb_wap){
			wapRadio.setChecked(true);
			clientRadio.setChecked(false);
			payWay = PAYWAY_WEIXIN;
		}else if(id == R.id.ll_client){
			clientRadio.setChecked(true);
			wapRadio.setChecked(false);
			payWay = PAYWAY_ALIPAY;
		}else if(id == R.id.ll_wap){
			wapRadio.setChecked(true);
			clientRadio.setChecked(false);
			payWay = PAYWAY_WEIXIN;
		}else if(id == R.id.ll_buttom_btn){
			// The order button is the only branch that leads to a network request; every other
			// branch only updates the UI and fields.
			submitOrder();
		}
	}
	
	
	
	/**
	 * Handles the quote. The loading dialog from requestPrice is closed first for every outcome.
	 */
	public void onEvent(PayMemberGetPriceEvent event){
		Log.d("dev_tag","获取到了价格");
		payActivity.dismissLoading();
		if(event.errorCode==0 && event.price != null){
			Log.d("dev_tag","event.errorCode==0");
			if(payType == TYPE_UPGRADE){
				// The payload must match payType: an UpgradePrice for an upgrade, otherwise an
				// OpenAndRenewalPrice, or the cast throws ClassCastException.
				UpgradePrice upgradePrice = (UpgradePrice) event.price;
				// Kept for submitOrder, which sends these days as the month count of the upgrade
				// order.
				upgradeDays = upgradePrice.getTdays();
				nextUpdateText.setText("升级天数"+upgradeDays+"天，共需支付");
				// The price is a double, so concatenation prints a fraction: a price of 30 shows
				// as "￥30.0".
				updatePriceText.setText("￥"+upgradePrice.getPrice());
			}else{
				OpenAndRenewalPrice price = (OpenAndRenewalPrice) event.price;
				PrizeEntity prize = price.getPrize();
				// Per-month average of the twelve-month price, rounded to one decimal. For twelve
				// = 100: 100 / 12.0 = 8.333, times 10 is 83.33, Math.round gives 83, and dividing
				// by 10f gives 8.3.
				double average =  prize.getTwelve()/12.0;
				// The same rounded text fills both the header average and the twelve-month row.
				averagePriceText.setText(String.format(getString(R.string.per_moth_price), Float.toString(Math.round(average*10)/10f)));
				priceMonth12Average.setText(String.format(getString(R.string.per_moth_price), Float.toString(Math.round(average*10)/10f)));
				// Package prices are printed as received after the currency sign, without
				// rounding.
				priceMonth1.setText("￥"+String.valueOf(prize.getOne()));
				priceMonth2.setText("￥"+String.valueOf(prize.getTwo()));
				priceMonth6.setText("￥"+String.valueOf(prize.getSix()));
				priceMonth12.setText("￥"+String.valueOf(prize.getTwelve()));
			}
		}else{
			// A nonzero error code or a null payload leaves no quote to order from, so the screen
			// shows a toast and closes.
			payActivity.showToastWithDuration("生成订单失败",Toast.LENGTH_SHORT);
			payActivity.finish();
		}
	}
	
	
	public void submitOrder(){
		// With no network, only a toast is shown; no loading dialog opens and no payment starts.
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			payActivity.showToastWithDuration("网络异常",Toast.LENGTH_SHORT);
		}else{
			// This dialog is closed in onEvent(PayMemberEvent) or in the activity's onResume.
			payActivity.showLoading("正在提交订单",false);
			// Upgrade orders send upgradeDays with order type 1, and open and renew orders send
			// the selected months with order type 0. Example: renewing with the 6-month row and
			// WeChat chosen calls payByWeixin(6, 0).
			if(payType == TYPE_UPGRADE){
				if(PAYWAY_ALIPAY.equals(payWay)){
					payByAlipay(upgradeDays,1);
				}else{
					payByWeixin(upgradeDays , 1);
				}
			}else{
				if(PAYWAY_ALIPAY.equals(payWay)){
					payByAlipay(selectedMonths,0);
				}else{
					payByWeixin(selectedMonths , 0);
				}
			}
		}
	}
	
	
	/**
	 * Closes the submit dialog and shows a success toast for error code 0, otherwise a failure
	 * toast with errorDesc; the screen stays open either way.
	 */
	public void onEvent(PayMemberEvent event){
		payActivity.dismissLoading();
		if(event.errorCode == 0){
			payActivity.showToastWithDuration("支付成功",Toast.LENGTH_SHORT);
		}else{
			payActivity.showToastWithDuration("支付失败:"+event.errorDesc,Toast.LENGTH_SHORT);
		}
	}
	
	
	/**
	 * 支付宝支付
	 */
	public void payByAlipay(int month,int type) {
		// month is a count of months for normal orders but a count of days for upgrades, as
		// submitOrder passes it.
		XLAlipayParam alipayParam = new XLAlipayParam();
		alipayParam.mVasType = 0;
		alipayParam.mMonth = month;
		alipayParam.mOrderType = type;
		alipayParam.mUserId = Integer.valueOf(LoginHelper.getInstance().getUserInfo().getUserId());
		// Unlike the WeChat request, the Alipay request carries the hosting activity.
		alipayParam.mActivity = getActivity();
		alipayParam.mSource =  "xiazaibao";
		// The referral tag built in PayMemberActivity.launch, with its pay-type suffix already
		// appended.
		alipayParam.mReferFrom = fromWhere;
		// 支付宝生成支付单
		XLPayUtil.getInstance().userAliPay(alipayParam,"sence-ali-pay");
	}

	/**
	 * 微信支付
	 */
	public void payByWeixin(int month,int type) {
		// Same fields as the Alipay request plus an app id and without the activity; the call uses
		// its own scene string.
		XLWxPayParam wxPayParam = new XLWxPayParam();
		wxPayParam.mAppId = "YOUR_WECHAT_APP_ID";
		wxPayParam.mVasType = 0;
		wxPayParam.mMonth = month;
		wxPayParam.mOrderType = type;
		wxPayParam.mUserId = Integer.valueOf(LoginHelper.getInstance().getUserInfo().getUserId());
		wxPayParam.mSource =  "xiazaibao";
		wxPayParam.mReferFrom = fromWhere;
		// WX生成支付单
		XLPayUtil.getInstance().userWxPay(wxPayParam,"sence-wx-pay");
	}
	
}
