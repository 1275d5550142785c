/*
 * Two-button dialog view. init inflates its layout, and each setter looks up the title, message,
 * continue or cancel view by id at call time and sets its text or click listener. Every setter
 * therefore needs init to have run first.
 */
package com.zenritec.anything.ui.billboard.prev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenritec.anything.R;
import com.jalsator.widget.UIButton;
import com.jalsator.widget.UIComponent;

public class UIPostLikeActionDialog extends UIComponent {

    public UIPostLikeActionDialog(Context context){

        super(context);

    }

    public UIPostLikeActionDialog(Context context, AttributeSet attributeSet){

        super(context, attributeSet, 0);

    }

    public UIPostLikeActionDialog(Context context, AttributeSet attributeSet, int defStyle){

        super(context, attributeSet, defStyle);

    }

    @Override
    protected void init(){

        super.init();

        setContentView(R.layout.cn_post_like_action_dialog);

    }

    /**
     * Setting a listener replaces any earlier one on the same button, since a view holds a single
     * click listener.
     */
    public void setContinueListener(View.OnClickListener listener) {

        ((UIButton)findViewById(R.id.cn_dialog_continue_button)).setOnClickListener(listener);

    }

    public void setCancelListener(View.OnClickListener listener) {

        ((UIButton)findViewById(R.id.cn_dialog_cancel_button)).setOnClickListener(listener);

    }

    public void setTitle(String title) {

        ((TextView)findViewById(R.id.cn_dialog_title)).setText(title);

    }

    public void setMessage(String message) {

        ((TextView)findViewById(R.id.cn_dialog_message)).setText(message);

    }

    /**
     * Labels are not kept in fields; the button text is the only copy.
     */
    public void setContinueButtonLabel(String label) {

        ((UIButton)findViewById(R.id.cn_dialog_continue_button)).setText(label);

    }

    public void setCancelButtonLabel(String label) {

        ((UIButton)findViewById(R.id.cn_dialog_cancel_button)).setText(label);

    }

}
