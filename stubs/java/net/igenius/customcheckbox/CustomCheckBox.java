// Stand-in for CustomCheckBox: a square that toggles checked (filled) and unchecked (outlined) on tap.
package net.igenius.customcheckbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomCheckBox extends View {

    boolean checked;
    final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomCheckBox(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setClickable(true);
        p.setStrokeWidth(4);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas c) {
        // Draws a plain filled or outlined square; the library's checkbox draws an animated tick.
        p.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        c.drawRect(2, 2, getWidth() - 2, getHeight() - 2, p);
    }
}
