/*
 * Draws the text itself, line by line, from the TextView's layout. Each line that is not a
 * paragraph end is justified by sharing the leftover width evenly between characters. Before a
 * layout exists, it falls back to normal drawing.
 */
package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that justifies its text: every wrapped line but the last (and a shortened one) is
 * spread over the full width by widening the gaps between characters, so Chinese product names
 * line up at both edges.
 */
public class AlignTextView extends TextView {

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Color and drawable state are copied to the paint because super.onDraw, which normally
        // does this, is not called on this path.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = layout.getText();
        float left = getCompoundPaddingLeft();
        // The drawing width excludes compound padding, so justified lines end at the same right
        // edge the layout wrapped to.
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int top = getTotalPaddingTop();
        int count = layout.getLineCount();
        for (int i = 0; i < count; i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            float y = top + layout.getLineBaseline(i);
            // A line is left ragged when it is the last line, ends a paragraph, or is ellipsized.
            boolean last = i == count - 1 || line.endsWith("\n") || layout.getEllipsisCount(i) > 0;
            line = line.replace("\n", "").replace("\uFEFF", "");
            // Lines under two characters are drawn plain, which also avoids dividing by zero
            // below.
            if (last || line.length() < 2) {
                canvas.drawText(line, left, y, paint);
                continue;
            }
            // The leftover width is split across the gaps between characters; a 300 px width, a
            // line measuring 270 px and 4 characters give a 10 px gap.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            float x = left;
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
