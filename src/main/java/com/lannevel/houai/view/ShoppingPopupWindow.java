package com.lannevel.houai.view;

import android.widget.PopupWindow;

public class ShoppingPopupWindow extends PopupWindow {
}
