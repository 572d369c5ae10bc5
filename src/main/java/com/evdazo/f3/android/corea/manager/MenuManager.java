/*
 * Adds one titled, iconed option-menu item, chosen by a numeric constant, to an Android Menu and
 * returns the same Menu, so a caller can chain several calls while building its options menu.
 */
package com.evdazo.f3.android.corea.manager;

import android.view.Menu;

import com.evdazo.f3.ec609710.android.R;

public abstract class MenuManager {
    public static final int MENU_ABOUT = 2;
    public static final int MENU_EXIT = 3;
    public static final int MENU_SETTING = 10;
    public static final int MENU_CHANGE_VIEW = 4;
    public static final int MENU_DELETE = 5;
    public static final int MENU_REPLY = 6;
    public static final int MENU_FORWARD = 7;
    public static final int MENU_NEW = 8;
    public static final int MENU_REFRESH = 9;

    /**
     * Every item goes in group 0 with order 0, so items appear in the order the calls are made,
     * and each item id equals its constant, which is what a selection handler compares against. An
     * id with no case, such as MENU_REFRESH (9), leaves the menu unchanged.
     */
    public static Menu addMenuItem(Menu menu, int menuid) {
        switch (menuid) {
        case MENU_ABOUT:
            menu.add(0, MENU_ABOUT, 0, "\u5173\u4e8e").setIcon(android.R.drawable.ic_menu_info_details);
            break;
        case MENU_EXIT:
            menu.add(0, MENU_EXIT, 0, "\u9000\u51fa").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            break;
        case MENU_CHANGE_VIEW:
            menu.add(0, MENU_CHANGE_VIEW, 0, "\u5207\u6362\u89c6\u56fe").setIcon(android.R.drawable.ic_menu_help);
            break;
        case MENU_DELETE:
            menu.add(0, MENU_DELETE, 0, "\u5220\u9664").setIcon(android.R.drawable.ic_menu_delete);
            break;
        case MENU_REPLY:
            menu.add(0, MENU_REPLY, 0, "\u56de\u590d").setIcon(android.R.drawable.ic_menu_revert);
            break;
        case MENU_FORWARD:
            menu.add(0, MENU_FORWARD, 0, "\u8f6c\u53d1").setIcon(android.R.drawable.ic_menu_share);
            break;
        case MENU_NEW:
            menu.add(0, MENU_NEW, 0, "\u64b0\u5199").setIcon(android.R.drawable.ic_menu_add);
            break;
        case MENU_SETTING:
            // Unlike the other items, the setting icon comes from the app's own resources rather
            // than the platform set.
            menu.add(0, MENU_SETTING, 0, "\u8bbe\u7f6e").setIcon(R.drawable.framework_btn_setting_n);
            break;

        }
        return menu;
    }
}
