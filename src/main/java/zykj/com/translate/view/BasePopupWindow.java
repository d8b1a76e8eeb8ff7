/*
 * A PopupWindow built from a context, adding nothing to the base class.
 */
package zykj.com.translate.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 列表行的弹出菜单
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }
}
