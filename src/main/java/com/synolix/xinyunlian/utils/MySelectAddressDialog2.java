/*
 * The dialog is the same as MySelectAddressDialog; the overrides only narrow the return type, so
 * chained calls keep the subclass type.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;
import android.view.View;

/**
 * 街道选择对话框：与 MySelectAddressDialog 相同，承载街道滚轮。
 */
public class MySelectAddressDialog2 extends MySelectAddressDialog {

    public MySelectAddressDialog2(Context context) {
        super(context);
    }

    @Override
    public MySelectAddressDialog2 builder() {
        super.builder();
        return this;
    }

    @Override
    public MySelectAddressDialog2 setView(View view) {
        super.setView(view);
        return this;
    }

    /**
     * setPositiveButton is not overridden, so a chain that passes through it continues with the
     * base type.
     */
    @Override
    public MySelectAddressDialog2 setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }
}
