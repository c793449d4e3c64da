// Stand-in for OtpView's OtpView: a 4-character EditText that reports the code when full.
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpView extends EditText {

    OnOtpCompletionListener listener;

    public OtpView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Fixed at 4 characters; the library reads the count from its itemCount attribute.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (listener != null && text.length() == 4) listener.onOtpCompleted(text.toString());
    }
}
