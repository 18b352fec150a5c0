/*
 * Builds a bottom-aligned dialog in three steps: builder inflates the layout and creates the
 * dialog, addSheetItem only records rows, and show turns the recorded rows into centered text
 * views before displaying it. builder must run before setCancelable, setCanceledOnTouchOutside and
 * show, since they use the dialog and container it creates. Row listeners receive the row's
 * position counted from 1.
 */
package com.synolix.xinyunlian.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项对话框：每个选项一行，下方一个取消按钮。
 * 点击选项时先关闭对话框，再回调 onClick(which)，which 从1开始。
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayoutContent;
    /**
     * Rows in the order added; a row's index here plus one is the number its listener receives.
     */
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // Screen width as the minimum, and with left and bottom gravity below, the sheet spans the
        // bottom edge.
        view.setMinimumWidth(ScreenUtils.getScreenWidth(context));
        lLayoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItemList.size(); i++) {
            // The first row reports 1, the second 2, and so on; the cancel button has no number
            // and only dismisses.
            final int index = i + 1;
            final SheetItem item = sheetItemList.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            // The enum holds a hex color string that parseColor turns into the text color.
            textView.setTextColor(Color.parseColor(item.color.getName()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density));
            // 选项之间留1px，露出底色作分隔线
            params.topMargin = i == 0 ? 0 : 1;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so the listener finds the sheet already
                    // closed.
                    dialog.dismiss();
                    item.itemClickListener.onClick(index);
                }
            });
            lLayoutContent.addView(textView, params);
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        Blue("#037BFF"), GRAY("#666666");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
