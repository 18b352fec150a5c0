package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import org.xml.sax.XMLReader;

/**
 * Handles the tags of a product introduction that Html.fromHtml leaves out: table rows and cells
 * become lines and spaces, and &lt;hr&gt; a thin grey rule as wide as the screen.
 */
public class MyTagHandler implements Html.TagHandler {

    private Context mContext;

    public MyTagHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tag case follows the source HTML, so it is lowered before comparing.
        tag = tag.toLowerCase();
        if (opening) {
            // All output is added at the closing tag, and opening tags add nothing.
            return;
        }
        if (tag.equals("tr") || tag.equals("table")) {
            output.append('\n');
        } else if (tag.equals("td") || tag.equals("th")) {
            output.append("  ");
        } else if (tag.equals("hr")) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            ColorDrawable line = new ColorDrawable(Color.LTGRAY);
            // The rule is at least 1px high: 1px at density 1.5 and 3px at density 3.
            line.setBounds(0, 0, dm.widthPixels, Math.max(1, (int) dm.density));
            output.append('\n');
            int start = output.length();
            // U+FFFC stands in for the image so the span has one character to cover.
            output.append('\uFFFC');
            output.setSpan(new ImageSpan(line), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.append('\n');
        }
    }
}
