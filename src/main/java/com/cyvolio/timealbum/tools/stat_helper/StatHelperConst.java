/*
 * Defines a fixed catalogue of analytics events, one enum constant per reportable user action or
 * state change. Each constant pairs a StatEvent with a descriptive label and zero or more value
 * strings. Calling onEvent on a constant forwards that StatEvent's id and the stored values to
 * StatHelper.sendEvent. Constants that share one StatEvent differ only in their value strings, so
 * the receiver tells them apart by those strings (for example "success", "fail" or "cancel").
 */
package com.cyvolio.timealbum.tools.stat_helper;

/**
 * Callers fire an event by calling onEvent on a constant, with no arguments, so every parameter of
 * a report is fixed here when the enum is loaded.
 */
public enum StatHelperConst implements IOnEvent {

    /**
     * With only one string after the StatEvent, that string becomes the label and the varargs
     * values array is empty, so this report carries just the event id.
     */
    xzb_android_start_app(StatEvent.xzb_android_app_start, ""),
    /**
     * The Chinese text is the label, and the trailing "0" is the single value that is actually
     * sent; for example, main_page_click_3 sends main_page_click's id with values ["3"].
     */
    main_page_click_0(StatEvent.main_page_click, "设备图标列表", "0"),
    main_page_click_1(StatEvent.main_page_click, "搜索框", "1"),
    main_page_click_2(StatEvent.main_page_click, "个人图标", "2"),
    main_page_click_3(StatEvent.main_page_click, "远程下载", "3"),
    main_page_click_4(StatEvent.main_page_click, "硬盘", "4"),
    main_page_click_5(StatEvent.main_page_click, "影院", "5"),
    main_page_click_6(StatEvent.main_page_click, "附近", "6"),
    main_page_click_7(StatEvent.main_page_click, "已下载", "7"),
    main_page_click_8(StatEvent.main_page_click, "我的备份", "8"),
    main_page_click_9(StatEvent.main_page_click, "我的相册", "9"),
    main_page_click_10(StatEvent.main_page_click, "家庭云主页", "10"),
    main_page_click_11(StatEvent.main_page_click, "云盘", "11"),
    main_page_click_12(StatEvent.main_page_click, "更多", "12"),
    main_page_click_13(StatEvent.main_page_click, "离线空间", "13"),

    /**
     * The values here start at "1", while the main_page_click group above starts at "0", so each
     * group's coding has to be read from its own constants.
     */
    device_list_page_click_1(StatEvent.device_list_page_click, "中部扫码关联设备", "1"),
    device_list_page_click_2(StatEvent.device_list_page_click, "左下角扫码关联新设备", "2"),
    device_list_page_click_3(StatEvent.device_list_page_click, "管理", "3"),
    device_list_page_click_4(StatEvent.device_list_page_click, "切换设备", "4"),
    device_list_page_click_5(StatEvent.device_list_page_click, "左下角寻找局域网内的下载宝", "5"),

    /**
     * Device status codes "1" to "4", all reported under the one device_status_change id.
     */
    device_status_change_1(StatEvent.device_status_change, "设备离线", "1"),
    device_status_change_2(StatEvent.device_status_change, "设备连接正常", "2"),
    device_status_change_3(StatEvent.device_status_change, "正在加载硬盘数据", "3"),
    device_status_change_4(StatEvent.device_status_change, "未连接硬盘", "4"),

    /**
     * The list being hidden is coded "0" and the list being shown is coded "1".
     */
    device_list_view_0(StatEvent.device_list_view, "设备列表隐藏", "0"),
    device_list_view_1(StatEvent.device_list_view, "设备列表显示", "1"),

    /**
     * Outcome groups such as rename and delete send the word "success", "fail" or "cancel" as
     * their value rather than a number.
     */
    device_rename_success(StatEvent.device_rename, "成功", "success"),
    device_rename_fail(StatEvent.device_rename, "失败", "fail"),
    device_rename_cancel(StatEvent.device_rename, "取消", "cancel"),

    device_delete_success(StatEvent.device_delete, "成功", "success"),
    device_delete_fail(StatEvent.device_delete, "失败", "fail"),
    device_delete_cancel(StatEvent.device_delete, "取消", "cancel"),

    /**
     * User page entries run from "1" to "24" under a single event id, so a new entry should take
     * the next free code rather than reuse one.
     */
    user_page_click_1(StatEvent.user_page_click, "登录", "1"),
    user_page_click_2(StatEvent.user_page_click, "离线空间", "2"),
    user_page_click_3(StatEvent.user_page_click, "备份手机相册", "3"),
    user_page_click_4(StatEvent.user_page_click, "私密文件", "4"),
    user_page_click_5(StatEvent.user_page_click, "帮助和反馈", "5"),
    user_page_click_6(StatEvent.user_page_click, "关于", "6"),
    user_page_click_7(StatEvent.user_page_click, "更多功能", "7"),
    user_page_click_8(StatEvent.user_page_click, "缓存管理", "8"),
    user_page_click_9(StatEvent.user_page_click, "设备管理员", "9"),
    user_page_click_10(StatEvent.user_page_click, "诊断工具", "10"),
    user_page_click_11(StatEvent.user_page_click, "备份sd卡", "11"),
    user_page_click_12(StatEvent.user_page_click, "设置", "12"),
    user_page_click_13(StatEvent.user_page_click, "下载设置", "13"),
    user_page_click_14(StatEvent.user_page_click, "附近设置", "14"),
    user_page_click_15(StatEvent.user_page_click, "关联设置", "15"),
    user_page_click_16(StatEvent.user_page_click, "反馈", "16"),
    user_page_click_17(StatEvent.user_page_click, "用户信息", "17"),
    user_page_click_18(StatEvent.user_page_click, "我的下载宝", "18"),
    user_page_click_19(StatEvent.user_page_click, "硬盘信息", "19"),
    user_page_click_20(StatEvent.user_page_click, "修改名称", "20"),
    user_page_click_21(StatEvent.user_page_click, "弹出硬盘", "21"),
    user_page_click_22(StatEvent.user_page_click, "删除此设备", "22"),
    user_page_click_23(StatEvent.user_page_click, "消息通知", "23"),
    user_page_click_24(StatEvent.user_page_click, "迅雷快鸟", "24"),

    /**
     * xl_userid has two codes: "1" for signing out and "2" for the upgrade entry.
     */
    xl_userid_1(StatEvent.xl_userid, "退出登录", "1"),
    xl_userid_2(StatEvent.xl_userid, "升级超级会员", "2"),

    /**
     * These two constants have an empty label and no values, so they send only their own event
     * ids.
     */
    lixian_empty_list(StatEvent.lixian_empty_list, ""),
    lixian_rollup(StatEvent.lixian_rollup, ""),

    /**
     * Toggle groups report the new state as "open" or "close".
     */
    photo_backup_click_open(StatEvent.photo_backup_click, "打开", "open"),
    photo_backup_click_close(StatEvent.photo_backup_click, "关闭", "close"),

    photo_private_backup_click_open(StatEvent.photo_private_backup_click, "打开", "open"),
    photo_private_backup_click_close(StatEvent.photo_private_backup_click, "关闭", "close"),

    photo_select_backup_disk(StatEvent.photo_select_backup_disk, ""),
    photo_select_backup(StatEvent.photo_select_backup, ""),
    photo_save_current_setting(StatEvent.photo_save_current_setting, ""),
    /**
     * The confirming choice sends "1" and the cancelling choice sends "0", which is the reverse of
     * the order in which the two constants are declared.
     */
    photo_exit_save_hint_yes(StatEvent.photo_exit_save_hint, "确定", "1"),
    photo_exit_save_hint_no(StatEvent.photo_exit_save_hint, "取消", "0"),

    /**
     * Codes "1" to "7" name the screen where the buffer was measured.
     */
    buffer_statistic_1(StatEvent.buffer_statistic, "已备份界面", "1"),
    buffer_statistic_2(StatEvent.buffer_statistic, "图片消费界面", "2"),
    buffer_statistic_3(StatEvent.buffer_statistic, "文件管理界面", "3"),
    buffer_statistic_4(StatEvent.buffer_statistic, "已下载文件界面", "4"),
    buffer_statistic_5(StatEvent.buffer_statistic, "照片界面", "5"),
    buffer_statistic_6(StatEvent.buffer_statistic, "实名视频界面", "6"),
    buffer_statistic_7(StatEvent.buffer_statistic, "实名视频子界面", "7"),

    /**
     * "none" here is the label, not a value, so these constants also send an empty values array,
     * just like the constant below that has an empty label.
     */
    buffer_consume_photo(StatEvent.buffer_consume_photo, "none"),
    buffer_consume_video(StatEvent.buffer_consume_video, "none"),
    buffer_consume_other_file(StatEvent.buffer_consume_other_file, ""),

    /**
     * Same three-outcome pattern as the rename and delete groups, under admin_remove_privilege.
     */
    admin_remove_privilege_success(StatEvent.admin_remove_privilege, "成功", "success"),
    admin_remove_privilege_fail(StatEvent.admin_remove_privilege, "失败", "fail"),
    admin_remove_privilege_cancel(StatEvent.admin_remove_privilege, "取消", "cancel"),

    admin_remove_other_user_success(StatEvent.admin_remove_other_user, "成功", "success"),
    admin_remove_other_user_fail(StatEvent.admin_remove_other_user, "失败", "fail"),
    admin_remove_other_user_cancel(StatEvent.admin_remove_other_user, "取消", "cancel"),
    /**
     * admin_remove_other_user has a fourth value, "confirm", besides success, fail and cancel.
     */
    admin_remove_other_user_confirm(StatEvent.admin_remove_other_user, "确认", "confirm"),

    /**
     * A label with no values, so only the detect_start id is sent.
     */
    detect_start(StatEvent.detect_start, "none"),

    /**
     * Detection results use "0" for the all-normal case and "1" to "13" for specific failures.
     */
    detect_result_0(StatEvent.detect_result, "一切正常", "0"),
    detect_result_1(StatEvent.detect_result, "网络连接异常", "1"),
    detect_result_2(StatEvent.detect_result, "连接下载宝服务器异常", "2"),
    detect_result_3(StatEvent.detect_result, "域名劫持检测异常", "3"),
    detect_result_4(StatEvent.detect_result, "未加载设备", "4"),
    detect_result_5(StatEvent.detect_result, "局域网未找到当前设备", "5"),
    detect_result_6(StatEvent.detect_result, "局域网设备连接异常", "6"),
    detect_result_7(StatEvent.detect_result, "远程设备连接异常", "7"),
    detect_result_8(StatEvent.detect_result, "获取硬盘信息异常", "8"),
    detect_result_9(StatEvent.detect_result, "连接远程服务器异常", "9"),
    detect_result_10(StatEvent.detect_result, "硬件不是最新版本", "10"),
    detect_result_11(StatEvent.detect_result, "APP不是最新版版本", "11"),
    detect_result_12(StatEvent.detect_result, "wifi连接异常", "12"),
    detect_result_13(StatEvent.detect_result, "手机移动网络异常", "13"),


    /**
     * Error-click codes "1" to "15" follow their own numbering, separate from the detect_result
     * codes above.
     */
    detect_error_click_1(StatEvent.detect_error_click, "当前没有设备，请关联设备", "1"),
    detect_error_click_2(StatEvent.detect_error_click, "请打开wifi后重试", "2"),
    detect_error_click_3(StatEvent.detect_error_click, "请打开wifi或者手机移动网络后重试", "3"),
    detect_error_click_4(StatEvent.detect_error_click, "请检测手机是否能正常联网", "4"),
    detect_error_click_5(StatEvent.detect_error_click, "未能连接到下载宝服务器", "5"),
    detect_error_click_6(StatEvent.detect_error_click, "下载宝服务器解析错误", "6"),
    detect_error_click_7(StatEvent.detect_error_click, "局域网找不到当前设备， 请把手机与下载宝连接到同一个路由", "7"),
    detect_error_click_8(StatEvent.detect_error_click, "局域网设备离线，请把手机与下载宝连接到同一个路由", "8"),
    detect_error_click_9(StatEvent.detect_error_click, "无法通过外网连接当前设备，请检查设备网络状态，确保下载宝能正常连接", "9"),
    detect_error_click_10(StatEvent.detect_error_click, "未插入硬盘，请插入后重试", "10"),
    detect_error_click_11(StatEvent.detect_error_click, "下载宝设备未能连接到外网，请检查硬件连接", "11"),
    detect_error_click_12(StatEvent.detect_error_click, "硬件有新版本，请确认是否升级", "12"),
    detect_error_click_13(StatEvent.detect_error_click, "硬件更新查询失败，请确保手机能通过局域网或者远程连接到盒子", "13"),
    detect_error_click_14(StatEvent.detect_error_click, "软件有新版本，请确认是否升级", "14"),
    detect_error_click_15(StatEvent.detect_error_click, "软件更新查询失败", "15"),

    download_setting_privacy_open(StatEvent.download_setting_privacy, "打开", "open"),
    download_setting_privacy_close(StatEvent.download_setting_privacy, "关闭", "close"),
    /**
     * download_setting_path has no values; "none" is only its label.
     */
    download_setting_path(StatEvent.download_setting_path, "none"),
    /**
     * Speed setting "0" means the setting is turned off, and "1" to "5" are the rising speed bands
     * shown in the labels, from 10-200KB/s up to 800-1024KB/s.
     */
    download_setting_speed_0(StatEvent.download_setting_speed, "关闭", "0"),
    download_setting_speed_1(StatEvent.download_setting_speed, "10-200KB/s", "1"),
    download_setting_speed_2(StatEvent.download_setting_speed, "200-400KB/s", "2"),
    download_setting_speed_3(StatEvent.download_setting_speed, "400-600KB/s", "3"),
    download_setting_speed_4(StatEvent.download_setting_speed, "600-800KB/s", "4"),
    download_setting_speed_5(StatEvent.download_setting_speed, "800-1024KB/s", "5"),

    /**
     * Two more open/close toggle pairs, each under its own event id.
     */
    station_mine_open(StatEvent.station_mine, "打开", "open"),
    station_mine_close(StatEvent.station_mine, "关闭", "close"),
    connect_permit_open(StatEvent.connect_permit, "打开", "open"),
    connect_permit_close(StatEvent.connect_permit, "关闭", "close"),

    /**
     * Help page entries are coded "0" to "7".
     */
    help_page_0(StatEvent.help_page, "小白入门", "0"),
    help_page_1(StatEvent.help_page, "使用教程", "1"),
    help_page_2(StatEvent.help_page, "软件安装", "2"),
    help_page_3(StatEvent.help_page, "晒机评测", "3"),
    help_page_4(StatEvent.help_page, "常见反馈", "4"),
    help_page_5(StatEvent.help_page, "论坛反馈", "5"),
    help_page_6(StatEvent.help_page, "在线帮助", "6"),
    help_page_7(StatEvent.help_page, "电话客服", "7"),

    /**
     * Both about events carry no values, since "none" is their label.
     */
    about_hardware(StatEvent.about_hardware, "none"),
    about_software(StatEvent.about_software, "none"),

    search_change_hotword(StatEvent.search_change_hotword, ""),

    /**
     * The value records which page the collection item was removed from, "1" to "3".
     */
    search_mycollection_remove_1(StatEvent.search_mycollection_remove, "嗅探页", "1"),
    search_mycollection_remove_2(StatEvent.search_mycollection_remove, "热门关键字页", "2"),
    search_mycollection_remove_3(StatEvent.search_mycollection_remove, "热门站点", "3"),

    search_count_1(StatEvent.search_count, "硬盘文件", "1"),
    search_count_2(StatEvent.search_count, "网络资源", "2"),

    /**
     * The label describes a count, but nothing numeric is sent: with no values after the label,
     * the report holds only the event id.
     */
    search_disk_file_count(StatEvent.search_disk_file_count, "硬盘文件个数"),
    search_network(StatEvent.search_network, ""),
    search_network_mycollection(StatEvent.search_network_mycollection, "个数"),

    download_manage_add(StatEvent.download_manage_add, ""),

    /**
     * The value identifies which new-task entry was chosen, "1" to "3".
     */
    download_newtask_page_1(StatEvent.download_newtask_page, "扫一扫", "1"),
    download_newtask_page_2(StatEvent.download_newtask_page, "新建BT任务", "2"),
    download_newtask_page_3(StatEvent.download_newtask_page, "去搜索", "3"),

    view_download_task_detail(StatEvent.view_download_task_detail, ""),

    /**
     * The sniff result is reported as "success" or "fail".
     */
    download_task_manage_sniff_success(StatEvent.download_task_manage_sniff, "成功", "success"),
    download_task_manage_sniff_fail(StatEvent.download_task_manage_sniff, "失败", "fail"),

    file_manage_homepage_click(StatEvent.file_manage_homepage_click, ""),
    file_manage_set_open_success(StatEvent.file_manage_set_open, "成功", "success"),
    file_manage_set_open_fail(StatEvent.file_manage_set_open, "失败", "fail"),
    file_manage_set_private_success(StatEvent.file_manage_set_private, "成功", "success"),
    file_manage_set_private_fail(StatEvent.file_manage_set_private, "失败", "fail"),
    /**
     * Three answers to one prompt, coded "0" to "2" in the order the constants are declared.
     */
    file_manage_faildownload_hint_0(StatEvent.file_manage_faildownload_hint, "取消", "0"),
    file_manage_faildownload_hint_1(StatEvent.file_manage_faildownload_hint, "暂不设置", "1"),
    file_manage_faildownload_hint_2(StatEvent.file_manage_faildownload_hint, "继续设置", "2"),
    file_manage_too_many_file(StatEvent.file_manage_too_many_file, ""),

    /**
     * shortcut_add has a single code, "1", while shortcut_remove adds a "2" for removal from the
     * home page.
     */
    shortcut_add_1(StatEvent.shortcut_add, "文件管理", "1"),
    shortcut_remove_1(StatEvent.shortcut_remove, "文件管理", "1"),
    shortcut_remove_2(StatEvent.shortcut_remove, "首页", "2"),
    /**
     * Sends shortcut_click's id with an empty values array, because the empty string is taken as
     * the label.
     */
    short_click_file(StatEvent.shortcut_click, ""),

    downloaded_delete_success(StatEvent.downloaded_delete, "成功", "success"),
    downloaded_delete_fail(StatEvent.downloaded_delete, "失败", "fail"),

    /**
     * Welcome page choices are coded "1" to "3".
     */
    xzb_welcome_page_1(StatEvent.xzb_welcome_page, "登录迅雷账号", "1"),
    xzb_welcome_page_2(StatEvent.xzb_welcome_page, "注册账号", "2"),
    xzb_welcome_page_3(StatEvent.xzb_welcome_page, "暂不登录", "3"),

    xzb_connect_page_1(StatEvent.xzb_connect_page, "开始扫描关联", "1"),
    xzb_connect_page_2(StatEvent.xzb_connect_page, "暂不关联", "2"),

    /**
     * Scan outcome is sent as "success" or "fail".
     */
    scan_result_success(StatEvent.scan_result, "成功", "success"),
    scan_result_fail(StatEvent.scan_result, "失败", "fail"),

    scan_connect_window_1(StatEvent.scan_connect_window, "暂不关联", "1"),
    scan_connect_window_2(StatEvent.scan_connect_window, "马上关联", "2"),

    scan_rename_1(StatEvent.scan_rename, "扫码关联-重命名", "1"),
    scan_rename_2(StatEvent.scan_rename, "扫码关联-不命名", "2"),

    /**
     * Codes "1" to "6" mix page states such as no results and results found with button clicks,
     * all under one xzb_sniff_page id.
     */
    xzb_sniff_page_1(StatEvent.xzb_sniff_page, "无嗅探结果", "1"),
    xzb_sniff_page_2(StatEvent.xzb_sniff_page, "有嗅探结果", "2"),
    xzb_sniff_page_3(StatEvent.xzb_sniff_page, "开始嗅探", "3"),
    xzb_sniff_page_4(StatEvent.xzb_sniff_page, "嗅探批量创建任务点击", "4"),
    xzb_sniff_page_5(StatEvent.xzb_sniff_page, "嗅探搜索结果多选点击", "5"),
    xzb_sniff_page_6(StatEvent.xzb_sniff_page, "直接下载按钮点击", "6"),

    download_task_detail(StatEvent.download_task_detail, ""),
    goto_vip_link(StatEvent.goto_vip_link, ""),

    /**
     * Codes "1" to "5" separate the three retry clicks from the start and stop clicks.
     */
    kuainiao_page_click_1(StatEvent.kuainiao_page_click, "无法获取宽带信息-重新查询点击", "1"),
    kuainiao_page_click_2(StatEvent.kuainiao_page_click, "无法检测是否能提速-重新查询点击", "2"),
    kuainiao_page_click_3(StatEvent.kuainiao_page_click, "不支持提速-重新查询点击", "3"),
    kuainiao_page_click_4(StatEvent.kuainiao_page_click, "提速点击", "4"),
    kuainiao_page_click_5(StatEvent.kuainiao_page_click, "中断提速点击", "5"),
    /**
     * Closes the constant list, and like every other constant, calling onEvent on it sends
     * StatEvent.END_TAG's id with the value "END_TAG".
     */
    END_TAG(StatEvent.END_TAG, "END_TAG", "END_TAG");


    /**
     * The StatEvent whose getEventId supplies the id that onEvent sends.
     */
    private StatEvent eventType;
    /**
     * Descriptive text taken from the first string argument; onEvent forwards only the id and the
     * values.
     */
    private String label;
    /**
     * The strings after the label, holding zero, one or more entries; with no such arguments the
     * varargs call gives an empty array rather than null.
     */
    private String[] values;

    /**
     * Java splits the strings by position: the first is always the label and any that follow
     * become values.
     */
    private StatHelperConst(StatEvent eventType, String label, String... values) {
        this.eventType = eventType;
        this.label = label;
        this.values = values;
    }

    /**
     * onEvent reads only fields fixed at construction, so each call on the same constant sends the
     * same id and the same values.
     */
    @Override
    public void onEvent() {
        // eventType.getEventId() is looked up at every call, while values is passed as the stored
        // array, empty for constants declared without values.
        StatHelper.sendEvent(eventType.getEventId(), values);
    }

}
