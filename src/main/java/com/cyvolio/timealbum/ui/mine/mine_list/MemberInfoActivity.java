/*
 * Shows the logged-in user's membership page. onCreate binds the views, labels the pay button by
 * membership state and wires the pay, back and logout listeners. It then fills name and avatar
 * through showUserInfo and the quota rows through refreshUserInfo; both read LoginHelper's current
 * user info. refreshUserInfo picks one of three layouts (VIP, Kuainiao VIP or non-member), and
 * applyVipLevelBackground styles the VIP badge from membership type and level.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

/**
 * 会员信息页
 */
public class MemberInfoActivity extends TABaseActivity {

    private ImageView avatarView;

    private ImageView backButton;

    private TextView usernameView;

    public Button payMemberButton;

    private TextView expireDateView;

    private TextView levelView;

    private TextView expiryView;

    private TextView highSpeedView;

    private TextView offlineView;

    private TextView vipLevelView;

    private TextView logoutView;

    /**
     * These initializers run when the activity object is constructed, before onCreate, so the
     * dimensions come from the application's resources. They must stay above imageOptions, which
     * uses them, because field initializers run in textual order.
     */
    private final int avatarCornerRadius = TimeAlbumApplication.getInstance().getResources()
            .getDimensionPixelOffset(R.dimen.mine_x9_avatar_corner_radius);
    private final int avatarStrokeWidth = TimeAlbumApplication.getInstance().getResources()
            .getDimensionPixelOffset(R.dimen.mine_x9_avatar_strike);

    /**
     * Avatar loading uses memory and disk caching and RGB_565 bitmaps. It shows the default avatar
     * while loading, for an empty URL and on failure, and draws rounded corners with a stroke from
     * the two dimensions above.
     */
    public final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(
            true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(
            R.drawable.mine_icon_avatar_default_normal)
            .showImageForEmptyUri(R.drawable.mine_icon_avatar_default_normal)
            .showImageOnFail(R.drawable.mine_icon_avatar_default_normal).cacheInMemory(true).cacheOnDisk(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(avatarCornerRadius, avatarStrokeWidth))
            .build();

    /**
     * Starts the page with no extras; all data comes from LoginHelper.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MemberInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);

        avatarView = (ImageView) findViewById(R.id.iv_mine_avatar);
        backButton = (ImageView) findViewById(R.id.left_btn);

        usernameView = (TextView) findViewById(R.id.tv_mine_username);
        expireDateView = (TextView) findViewById(R.id.expire_date);
        levelView = (TextView) findViewById(R.id.level);
        expiryView = (TextView) findViewById(R.id.expiry_vip);
        highSpeedView = (TextView) findViewById(R.id.high_speed);
        offlineView = (TextView) findViewById(R.id.li_xian);
        vipLevelView = (TextView) findViewById(R.id.tv_vip_level);
        logoutView = (TextView) findViewById(R.id.logout);

        payMemberButton = (Button) findViewById(R.id.pay_member);


        XZBUserInfo loginUser = LoginHelper.getInstance().getUserInfo();
        // VIPs with vas type 5, the super-member case in applyVipLevelBackground, get a renew
        // label. Other VIPs get an upgrade label, and non-VIPs an open-membership label.
        if (loginUser.isVip()) {
            if (loginUser.getVasType() == 5) {
                payMemberButton.setText("续费超级会员");
            } else {
                payMemberButton.setText("升级超级会员");
            }
        } else {
            payMemberButton.setText("开通超级会员");
        }
        payMemberButton.setOnClickListener(new PayButtonListener(this));

        backButton.setOnClickListener(new BackButtonListener(this));
        logoutView.setOnClickListener(new LogoutButtonListener(this));

        // fall back to the account name when no nickname is set
        String username = loginUser.getNickNameOrUserId();
        if (TextUtils.isEmpty(username)) {
            username = loginUser.getUserName();
        }
        // Name and avatar are shown first, then refreshUserInfo fills the membership rows from a
        // fresh read of the user info.
        showUserInfo(username, loginUser.getImgUrl());
        refreshUserInfo();
    }

    public void showUserInfo(String nickname, String avatar) {
        usernameView.setText(nickname);
        DiskImageLoader.displayImage(avatar, avatarView, imageOptions);
    }

    public void refreshUserInfo() {
        XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        // VIP is tested before Kuainiao VIP, so a user who is both gets the VIP layout with the
        // styled badge.
        if (userInfo.isVip()) { // vip
            expireDateView.setText(userInfo.getFormattedExpireDate());
            levelView.setText(userInfo.formatRankLabel(null));
            // Quota rows read as used/total; for example, 3 used of 10 shows "3/10".
            expiryView.setText(String.format("%s/%s", userInfo.getExpiryUsed(), userInfo.getExpiryTotal()));
            highSpeedView.setText(String.format("%s/%s", userInfo.getHspeedUsedText(), userInfo.getHspeedTotalText()));
            offlineView.setText(String.format("%s/%s", userInfo.getLixianUsedText(), userInfo.getLixianTotalText()));
            vipLevelView.setText(userInfo.formatVipLabel(null));
            applyVipLevelBackground(vipLevelView);
        } else if (userInfo.isKuainiaoVip()) {
            expireDateView.setText(userInfo.getKuainiaoExpireDate());
            levelView.setText("LV" + userInfo.getLevel());
            expiryView.setText(String.format("%s/%s", userInfo.getExpiryUsed(), userInfo.getExpiryTotal()));
            highSpeedView.setText(String.format("%s/%s", userInfo.getHspeedUsedText(), userInfo.getHspeedTotalText()));
            offlineView.setText(String.format("%s/%s", userInfo.getLixianUsedText(), userInfo.getLixianTotalText()));
            vipLevelView.setText(userInfo.formatVipLabel(null));
        } else {
            // Non-members see a prompt to open membership as the expiry text, dashes for
            // high-speed quota, a not-opened label for offline quota, and the centred no-VIP
            // badge.
            expireDateView.setText("请开通会员");
            levelView.setText(userInfo.formatRankLabel(null));
            expiryView.setText(String.format("%s/%s", userInfo.getExpiryUsed(), userInfo.getExpiryTotal()));
            highSpeedView.setText("--/--");
            offlineView.setText("未开通");
            vipLevelView.setText(userInfo.formatVipLabel(null));
            vipLevelView.setBackgroundResource(R.drawable.no_vip_level_bg);
            vipLevelView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Picks the badge background from getVasType: 2 gets the normal background, 3 gold, 5 super,
     * and anything else the plain background centred. For 3 and 5, a VIP level of 6 or more
     * selects the _67 variant. Type 3 at level 7 gets vip_level_bg_gold_67, and at level 5 it gets
     * vip_level_bg_gold.
     */
    private void applyVipLevelBackground(TextView levelView) {
        XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        int level = userInfo.getVasType();
        int exp = userInfo.getVipLevel();
        switch (level) {
            case 2: //普通VIP
                levelView.setBackgroundResource(R.drawable.vip_level_bg_normal);
                levelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 3: //金牌VIP
                if (exp >= 6) {
                    levelView.setBackgroundResource(R.drawable.vip_level_bg_gold_67);
                } else {
                    levelView.setBackgroundResource(R.drawable.vip_level_bg_gold);
                }
                levelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 5: //超级会员
                if (exp >= 6) {
                    levelView.setBackgroundResource(R.drawable.vip_level_bg_super_67);
                } else {
                    levelView.setBackgroundResource(R.drawable.vip_level_bg_super);
                }
                levelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                levelView.setBackgroundResource(R.drawable.vip_level_bg);
                levelView.setGravity(Gravity.CENTER);
                break;
        }
    }

    /**
     * Static so that LogoutButtonListener can call it with any activity. The dialog asks whether
     * to log out and warns that download and private features become unavailable. Only the right
     * confirm button gets a listener here, LogoutConfirmListener, and no listener is set for the
     * left cancel button.
     */
    public static void showLogoutDialog(Activity activity) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText("确定要退出登录吗？");
        confirmDialog.setTitleTextSize(15L);
        confirmDialog.setContent("退出后将无法使用下载、私密等功能");
        confirmDialog.setContentColor(Color.parseColor("#999999"));
        confirmDialog.setContentTextSize(14L);
        confirmDialog.setLeftButtonText("取消");
        confirmDialog.setRightButtonText("确定");
        confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        confirmDialog.setRightButtonListener(new LogoutConfirmListener(activity));
        confirmDialog.show();
    }

}
