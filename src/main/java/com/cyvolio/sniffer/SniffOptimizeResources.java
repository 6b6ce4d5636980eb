/*
 * Holds integer Android resource identifiers for the sniffer's animations, attributes, colors,
 * dimensions, drawables, view ids, layouts, strings and styles, with one nested class per resource
 * kind, plus a styleable attribute array and its index constants. Callers read a constant and pass
 * it to an Android lookup, as OtherDownloadClickListener does with
 * String.sniff_optimize_download_via_other and context.getString. No class here holds instance
 * state or does any work; every member is static and final. Each int field is a static final
 * primitive set by a literal, so it is a compile-time constant that javac copies into every class
 * that reads it.
 */
package com.cyvolio.sniffer;

/**
 * Because of that inlining, changing a value here needs every referencing class to be recompiled.
 * Each value must also equal the id that the packaged resources assign; otherwise a lookup can
 * resolve to a different resource or throw Resources.NotFoundException.
 */
public final class SniffOptimizeResources {

    /**
     * Animation resource ids, the kind of value that AnimationUtils.loadAnimation or a
     * window-animation style takes.
     */
    public static final class Anim {
        public static final int sniff_optimize_push_bottom_in = 0x7f040018;
        public static final int sniff_optimize_push_bottom_out = 0x7f040019;
    }

    /**
     * Ids of custom attributes, declared here in alphabetical order. They matter mainly through
     * Styleable.SniffOptimizeLabelView, which lists all seven in a different order. Renumbering
     * one here changes what that array requests, but its index constants stay the same.
     */
    public static final class Attr {
        /**
         * This is declared first here but is the fourth entry in the styleable array, so its
         * TypedArray slot is 3.
         */
        public static final int sniff_optimize_ellipsize = 0x7f0100bf;
        public static final int sniff_optimize_lineSpacingExtra = 0x7f0100c0;
        public static final int sniff_optimize_maxLine = 0x7f0100c1;
        /**
         * This is the first entry in the styleable array, so its slot is 0, even though it is
         * declared fourth here.
         */
        public static final int sniff_optimize_text = 0x7f0100bc;
        public static final int sniff_optimize_textColor = 0x7f0100bd;
        public static final int sniff_optimize_textSize = 0x7f0100be;
        public static final int sniff_optimize_verticalPosition = 0x7f0100c2;
    }

    /**
     * Color resource ids, for lookups such as Resources.getColor or ContextCompat.getColor. Each
     * value is an identifier, not an ARGB color, so passing it straight to setTextColor(int)
     * paints whatever color its bits happen to form instead of the resource's color.
     */
    public static final class Color2 {
        public static final int sniff_optimize_agreement_color = 0x7f0c00c4;
        public static final int sniff_optimize_global_text_color_4 = 0x7f0c00c5;
        public static final int sniff_optimize_search_input_text_color = 0x7f0c00c6;
        public static final int sniff_optimize_search_input_text_color_highlight = 0x7f0c00c7;
        public static final int sniff_optimize_search_main_bg = 0x7f0c00c8;
        public static final int sniff_optimize_sniff_result_select_text = 0x7f0c0139;
        public static final int sniff_optimize_sniff_sniff_btn = 0x7f0c00c9;
    }

    /**
     * Dimension resource ids. Resources.getDimension returns the size as a float in pixels,
     * getDimensionPixelSize rounds it, and getDimensionPixelOffset truncates it, so one id can
     * give different ints. Sizes written in dp or sp are scaled by the current display density
     * when read, so the same id gives different pixel counts on different screens.
     */
    public static final class Dimen {
        public static final int sniff_optimize_search_back_btn_width = 0x7f0900a8;
        public static final int sniff_optimize_search_delete_btn_left_padding = 0x7f0900a9;
        public static final int sniff_optimize_search_delete_btn_right_padding = 0x7f0900aa;
        public static final int sniff_optimize_search_input_height = 0x7f0900ab;
        public static final int sniff_optimize_search_input_padding_left = 0x7f0900ac;
        public static final int sniff_optimize_search_input_padding_top = 0x7f0900ad;
        public static final int sniff_optimize_search_input_textsize = 0x7f0900ae;
        public static final int sniff_optimize_search_magnifier_padding_left = 0x7f0900af;
        public static final int sniff_optimize_search_main_height = 0x7f0900b0;
        public static final int sniff_optimize_search_main_padding_left = 0x7f0900b1;
        public static final int sniff_optimize_sniff_bottom_bar_height = 0x7f0900b2;
        public static final int sniff_optimize_sniff_bottom_bar_padding_top = 0x7f0900b3;
        public static final int sniff_optimize_sniff_padding_horizontal = 0x7f0900b4;
        public static final int sniff_optimize_sniff_padding_vertical = 0x7f0900b5;
        public static final int sniff_optimize_sniff_result_item_common_space = 0x7f0900b6;
        public static final int sniff_optimize_sniff_result_item_content_height = 0x7f0900b7;
        public static final int sniff_optimize_sniff_result_item_content_line_space = 0x7f0900b8;
        public static final int sniff_optimize_sniff_result_item_content_site_textsize = 0x7f0900b9;
        public static final int sniff_optimize_sniff_result_item_content_video_textsize = 0x7f0900ba;
        public static final int sniff_optimize_sniff_result_item_hot_img_height = 0x7f0900bb;
        public static final int sniff_optimize_sniff_result_item_hot_img_margintop = 0x7f0900bc;
        public static final int sniff_optimize_sniff_result_item_hot_img_width = 0x7f0900bd;
        public static final int sniff_optimize_sniff_result_item_padding_top = 0x7f0900be;
        public static final int sniff_optimize_sniff_result_layout_height = 0x7f0900bf;
        public static final int sniff_optimize_sniff_result_list_height = 0x7f0900c0;
        public static final int sniff_optimize_sniff_result_margin_left = 0x7f0900c1;
        public static final int sniff_optimize_sniff_result_title_height = 0x7f0900c2;
        public static final int sniff_optimize_sniff_result_title_textsize = 0x7f0900c3;
        public static final int sniff_optimize_sniff_terms_dialog_height = 0x7f0900c4;
        public static final int sniff_optimize_sniff_terms_dialog_padding = 0x7f0900c5;
        public static final int sniff_optimize_sniff_terms_textsize = 0x7f0900c6;
        public static final int sniff_optimize_sniff_terms_title_textsize = 0x7f0900c7;
    }

    /**
     * Drawable resource ids, resolved through Resources.getDrawable or applied with
     * setImageResource or setBackgroundResource. Several names share a stem, such as the four
     * batch_create_task entries. Which states a selector maps to is set in the drawable resource
     * itself; these ints carry no such information.
     */
    public static final class Drawable2 {
        public static final int sniff_optimize_batch_create_task_selector = 0x7f0202c0;
        public static final int sniff_optimize_batch_create_task_shape_disable = 0x7f0202c1;
        public static final int sniff_optimize_batch_create_task_shape_normal = 0x7f0202c2;
        public static final int sniff_optimize_batch_create_task_shape_pressed = 0x7f0202c3;
        public static final int sniff_optimize_batch_download_icon = 0x7f0202c4;
        public static final int sniff_optimize_common_btn_selected = 0x7f0202c5;
        public static final int sniff_optimize_common_btn_unselect = 0x7f0202c6;
        public static final int sniff_optimize_common_close_icon_disable = 0x7f0202c7;
        public static final int sniff_optimize_common_close_icon_selector = 0x7f0202c8;
        public static final int sniff_optimize_favorite_selected = 0x7f0202c9;
        public static final int sniff_optimize_float_icon = 0x7f0202ca;
        public static final int sniff_optimize_ic_content_copy_grey = 0x7f0202cb;
        public static final int sniff_optimize_ic_content_copy_white = 0x7f0202cc;
        public static final int sniff_optimize_ic_dl_apk = 0x7f0202cd;
        public static final int sniff_optimize_ic_dl_folder = 0x7f0202ce;
        public static final int sniff_optimize_ic_dl_magnet = 0x7f0202cf;
        public static final int sniff_optimize_ic_dl_music = 0x7f0202d0;
        public static final int sniff_optimize_ic_dl_other = 0x7f0202d1;
        public static final int sniff_optimize_ic_dl_text = 0x7f0202d2;
        public static final int sniff_optimize_ic_dl_torrent = 0x7f0202d3;
        public static final int sniff_optimize_ic_dl_video = 0x7f0202d4;
        public static final int sniff_optimize_ic_dl_zip = 0x7f0202d5;
        public static final int sniff_optimize_ic_download = 0x7f0202d6;
        public static final int sniff_optimize_ic_expand_more = 0x7f0202d7;
        public static final int sniff_optimize_ic_xclose = 0x7f0202d8;
        public static final int sniff_optimize_list_item_press = 0x7f020446;
        public static final int sniff_optimize_list_item_selector = 0x7f0202d9;
        public static final int sniff_optimize_round_rect_shape = 0x7f0202da;
        public static final int sniff_optimize_search_delete_btn = 0x7f0202db;
        public static final int sniff_optimize_search_input_bg = 0x7f0202dc;
        public static final int sniff_optimize_search_input_cursor = 0x7f0202dd;
        public static final int sniff_optimize_search_line = 0x7f0202de;
        public static final int sniff_optimize_search_magnifier_icon = 0x7f0202df;
        public static final int sniff_optimize_select_btn_selector = 0x7f0202e0;
        public static final int sniff_optimize_sniff_baidu_hot = 0x7f0202e1;
        public static final int sniff_optimize_sniff_baidu_progress = 0x7f0202e2;
        public static final int sniff_optimize_sniff_baidu_progress_color = 0x7f0202e3;
        public static final int sniff_optimize_sniff_bar_left = 0x7f0202e4;
        public static final int sniff_optimize_sniff_bar_left_disable = 0x7f0202e5;
        public static final int sniff_optimize_sniff_bar_left_selector = 0x7f0202e6;
        public static final int sniff_optimize_sniff_bar_refresh = 0x7f0202e7;
        public static final int sniff_optimize_sniff_bar_refresh_selector = 0x7f0202e8;
        public static final int sniff_optimize_sniff_bar_right = 0x7f0202e9;
        public static final int sniff_optimize_sniff_bar_right_disable = 0x7f0202ea;
        public static final int sniff_optimize_sniff_bar_right_selector = 0x7f0202eb;
        public static final int sniff_optimize_sniff_bar_sniff_bg = 0x7f0202ec;
        public static final int sniff_optimize_sniff_bar_unfavorite_selector = 0x7f0202ed;
        public static final int sniff_optimize_sniff_combination_item_right = 0x7f0202ee;
        public static final int sniff_optimize_sniff_download_icon = 0x7f0202ef;
        public static final int sniff_optimize_sniff_download_icon_press = 0x7f0202f0;
        public static final int sniff_optimize_sniff_not_result_bg = 0x7f0202f1;
        public static final int sniff_optimize_sniff_result_back = 0x7f0202f2;
        public static final int sniff_optimize_sniff_result_download_selector = 0x7f0202f3;
        public static final int sniff_optimize_sniff_terms_left_bg = 0x7f0202f4;
        public static final int sniff_optimize_sniff_terms_right_bg = 0x7f0202f5;
        public static final int sniff_optimize_task_num_tips = 0x7f0202f6;
        public static final int sniff_optimize_transparent = 0x7f0202f7;
        public static final int sniff_optimize_unfavorite_normal = 0x7f0202f8;
        public static final int sniff_optimize_unfavorite_pressed = 0x7f0202f9;
        public static final int sniff_optimize_white = 0x7f020447;
    }

    /**
     * View ids, the kind of value that findViewById and setId use. Short generic names such as
     * content, icon, title, list, message and progress sit beside longer prefixed ones. An id only
     * has to be unique within the view tree being searched, and findViewById returns the first
     * match it meets in that tree.
     */
    public static final class Id {
        public static final int agree = 0x7f0d05bc;
        public static final int batch_create_task_icon = 0x7f0d05ab;
        public static final int batch_create_task_layout = 0x7f0d05aa;
        public static final int combination_expand_more_item = 0x7f0d059b;
        public static final int combination_item_layout = 0x7f0d059a;
        public static final int combination_title_tv = 0x7f0d0599;
        public static final int content = 0x7f0d0081;
        public static final int content_intro = 0x7f0d05b3;
        public static final int content_name = 0x7f0d05b2;
        public static final int create_task_status = 0x7f0d05ad;
        public static final int download_btn = 0x7f0d024e;
        public static final int go_back_btn = 0x7f0d0592;
        public static final int hotImage = 0x7f0d05b1;
        public static final int horizontal_sniff_status_view_icon = 0x7f0d05b5;
        public static final int horizontal_sniff_status_view_layout = 0x7f0d05b4;
        public static final int horizontal_sniff_status_view_tips = 0x7f0d05b6;
        public static final int icon = 0x7f0d004e;
        public static final int icon_layout = 0x7f0d05ae;
        public static final int input_edit = 0x7f0d0583;
        public static final int input_layout = 0x7f0d0593;
        public static final int linearLayout = 0x7f0d05b0;
        public static final int list = 0x7f0d0597;
        public static final int message = 0x7f0d05ba;
        public static final int progress = 0x7f0d0588;
        public static final int reject = 0x7f0d05bb;
        public static final int remote_download_btn = 0x7f0d0595;
        public static final int remote_download_layout = 0x7f0d0594;
        public static final int resource_format_text = 0x7f0d059c;
        public static final int resources_size_text = 0x7f0d05af;
        public static final int search_delete_btn = 0x7f0d0584;
        public static final int search_layout = 0x7f0d0591;
        public static final int select_btn = 0x7f0d05ac;
        public static final int site_text = 0x7f0d059e;
        public static final int size_text = 0x7f0d059d;
        public static final int sniff_bottom_bar = 0x7f0d01f9;
        public static final int sniff_bottom_favorite_btn = 0x7f0d058d;
        public static final int sniff_bottom_left_btn = 0x7f0d058a;
        public static final int sniff_bottom_refresh_btn = 0x7f0d058c;
        public static final int sniff_bottom_right_btn = 0x7f0d058b;
        public static final int sniff_bottom_sniff_btn = 0x7f0d058e;
        public static final int sniff_focus_view = 0x7f0d01ff;
        public static final int sniff_optimize_bottom = 0x7f0d0037;
        public static final int sniff_optimize_center = 0x7f0d0038;
        public static final int sniff_optimize_top = 0x7f0d0039;
        public static final int sniff_progress = 0x7f0d05a6;
        public static final int sniff_result_back_iv = 0x7f0d059f;
        public static final int sniff_result_content_layout = 0x7f0d05a7;
        public static final int sniff_result_layout = 0x7f0d0201;
        public static final int sniff_result_list = 0x7f0d05a8;
        public static final int sniff_result_loading = 0x7f0d05a0;
        public static final int sniff_result_select_all_layout = 0x7f0d05a1;
        public static final int sniff_result_select_all_tv = 0x7f0d05a2;
        public static final int sniff_result_select_cancel_layout = 0x7f0d05a3;
        public static final int sniff_result_select_cancel_tv = 0x7f0d05a4;
        public static final int sniff_result_txt = 0x7f0d05a5;
        public static final int sniff_status_view = 0x7f0d05a9;
        public static final int sniff_title_bar = 0x7f0d01f8;
        public static final int sniff_webView = 0x7f0d0200;
        public static final int sniff_webview_mask = 0x7f0d01fb;
        public static final int suffix_text = 0x7f0d0598;
        public static final int task_count_tv = 0x7f0d0596;
        public static final int title = 0x7f0d004f;
        public static final int vertical_sniff_status_view_icon = 0x7f0d05b8;
        public static final int vertical_sniff_status_view_layout = 0x7f0d05b7;
        public static final int vertical_sniff_status_view_tips = 0x7f0d05b9;
    }

    /**
     * Layout resource ids, the kind of value that LayoutInflater.inflate, Activity.setContentView
     * and Dialog.setContentView(int) take. Each inflation builds a new view tree, so ids from Id
     * should be looked up in the tree that the call produced.
     */
    public static final class Layout {
        public static final int sniff_optimize_fragment_search_result = 0x7f03013a;
        public static final int sniff_optimize_line = 0x7f03013b;
        public static final int sniff_optimize_search_title_bar = 0x7f03013c;
        public static final int sniff_optimize_sniff_bottom_bar = 0x7f03013d;
        public static final int sniff_optimize_sniff_clipboard_dialog = 0x7f03013e;
        public static final int sniff_optimize_sniff_combination_item = 0x7f03013f;
        public static final int sniff_optimize_sniff_combination_view = 0x7f030140;
        public static final int sniff_optimize_sniff_result_clipboard_item = 0x7f030141;
        public static final int sniff_optimize_sniff_result_layout = 0x7f030142;
        public static final int sniff_optimize_sniff_result_video_item = 0x7f030143;
        public static final int sniff_optimize_sniff_result_website_item = 0x7f030144;
        public static final int sniff_optimize_sniff_status_view = 0x7f030145;
        public static final int sniff_optimize_sniff_terms_dialog = 0x7f030146;
    }

    /**
     * String resource ids, which Context.getString turns into localized text. Inside
     * SniffOptimizeResources and all its nested classes, this class hides java.lang.String. Any
     * member added here that needs text must therefore spell out java.lang.String. Outside code
     * names this class SniffOptimizeResources.String, as OtherDownloadClickListener does.
     */
    public static final class String {
        public static final int sniff_optimize_added = 0x7f06034b;
        public static final int sniff_optimize_clipboard_label = 0x7f06034c;
        public static final int sniff_optimize_clipboard_toast = 0x7f06034d;
        public static final int sniff_optimize_dialog_btn_create_task = 0x7f06034e;
        public static final int sniff_optimize_dialog_content_link = 0x7f06034f;
        public static final int sniff_optimize_dialog_content_size = 0x7f060350;
        /**
         * OtherDownloadClickListener uses this as the fallback label when
         * SnifferManager.positiveText is empty. Renaming it breaks that reference at compile time;
         * changing its value only needs a recompile.
         */
        public static final int sniff_optimize_download_via_other = 0x7f060351;
        public static final int sniff_optimize_download_via_xzb = 0x7f060352;
        public static final int sniff_optimize_expand_more = 0x7f060353;
        public static final int sniff_optimize_key_word_search_agreement_content1 = 0x7f060354;
        public static final int sniff_optimize_key_word_search_agreement_content2 = 0x7f060355;
        public static final int sniff_optimize_key_word_search_agreement_content3 = 0x7f060356;
        public static final int sniff_optimize_resources_not_found = 0x7f060357;
        public static final int sniff_optimize_search_input_empty_toast = 0x7f060358;
        public static final int sniff_optimize_search_input_hint = 0x7f060359;
        public static final int sniff_optimize_search_resources_at_detail_page = 0x7f06035a;
        public static final int sniff_optimize_search_resources_at_search_page = 0x7f06035b;
        public static final int sniff_optimize_sniff_btn_text = 0x7f06035c;
        public static final int sniff_optimize_sniff_result_empty_prompt = 0x7f06035d;
        public static final int sniff_optimize_sniff_result_multi_select = 0x7f06035e;
        public static final int sniff_optimize_sniff_result_select_all = 0x7f06035f;
        public static final int sniff_optimize_sniff_result_select_cancel = 0x7f060360;
        public static final int sniff_optimize_sniff_result_unselect_all = 0x7f060361;
        public static final int sniff_optimize_sniff_result_website_intro_1 = 0x7f060362;
        public static final int sniff_optimize_sniff_result_website_intro_2 = 0x7f060363;
        public static final int sniff_optimize_sniff_terms_agree = 0x7f060364;
        public static final int sniff_optimize_sniff_terms_reject = 0x7f060365;
        public static final int sniff_optimize_sniff_terms_title = 0x7f060366;
        public static final int sniff_optimize_text_excuting_sniff_resource = 0x7f060367;
        public static final int sniff_optimize_text_find_some_detail_page = 0x7f060368;
        public static final int sniff_optimize_text_find_some_search_page = 0x7f060369;
        public static final int sniff_optimize_text_no_network_tip = 0x7f06036a;
        public static final int sniff_optimize_text_other_keyword = 0x7f06036b;
        public static final int sniff_optimize_text_other_people = 0x7f06036c;
    }

    /**
     * Style resource ids, the kind of value that a Dialog constructor takes as its theme or
     * Window.setWindowAnimations takes.
     */
    public static final class Style {
        public static final int SniffOptimizeDialogAnimation = 0x7f070099;
        public static final int SniffOptimizeSearchResultDialog = 0x7f07009a;
        public static final int SniffOptimizeSearchTermsDialog = 0x7f07009b;
    }

    /**
     * An attribute array plus index constants that must agree with it. obtainStyledAttributes(set,
     * SniffOptimizeLabelView) returns a TypedArray whose slot i holds the attribute at position i
     * of that array. The SniffOptimizeLabelView_ constants name those slots.
     */
    public static final class Styleable {
        /**
         * The constants are listed by name, not by slot, so each one must be checked against the
         * array below. For example, ellipsize is the fourth entry, so it gets 3, and
         * verticalPosition is last, so it gets 6.
         */
        public static final int SniffOptimizeLabelView_sniff_optimize_ellipsize = 0x00000003;
        /**
         * lineSpacingExtra is the fifth array entry, so its slot is 4.
         */
        public static final int SniffOptimizeLabelView_sniff_optimize_lineSpacingExtra = 0x00000004;
        public static final int SniffOptimizeLabelView_sniff_optimize_maxLine = 0x00000005;
        /**
         * text is the first array entry, so its slot is 0. Reading the TypedArray at this index
         * therefore reads Attr.sniff_optimize_text.
         */
        public static final int SniffOptimizeLabelView_sniff_optimize_text = 0x00000000;
        public static final int SniffOptimizeLabelView_sniff_optimize_textColor = 0x00000001;
        public static final int SniffOptimizeLabelView_sniff_optimize_textSize = 0x00000002;
        public static final int SniffOptimizeLabelView_sniff_optimize_verticalPosition = 0x00000006;
        /**
         * The seven ids appear here in ascending numeric order, from text through
         * verticalPosition, and Android's attribute lookup expects this array sorted ascending.
         * Reordering or inserting an entry shifts every later slot, so each matching index
         * constant above must change with it.
         */
        public static final int[] SniffOptimizeLabelView = { Attr.sniff_optimize_text,
                Attr.sniff_optimize_textColor, Attr.sniff_optimize_textSize, Attr.sniff_optimize_ellipsize,
                Attr.sniff_optimize_lineSpacingExtra, Attr.sniff_optimize_maxLine,
                Attr.sniff_optimize_verticalPosition, };
    }
}
