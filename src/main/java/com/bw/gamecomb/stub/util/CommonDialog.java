/*
 * Builds a confirmation dialog entirely in code: a message area sits above a row of two buttons,
 * and no layout resources are used. Callers set the text and a click listener through chained
 * setters, then call show(). On the first show() the framework runs onCreate, which builds the
 * views, blocks cancelling, fills in the text and wires the buttons. The view fields are filled by
 * buildLayout, so updateContent and bindClickListeners only work after it has run.
 */
package com.bw.gamecomb.stub.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    private Activity activity;
    /**
     * May be null. In that case the button handlers do nothing, and because the dialog cannot be
     * cancelled, it stays open.
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * Null or empty message, positive and negative values fall back to built-in defaults in
     * updateContent.
     */
    private String title, message, positive, negative;
    private boolean single = false;
    private int imageResId = -1;

    private TextView messageView;
    private Button positiveButton, negativeButton;
    private int messageViewId, positiveButtonId, negativeButtonId;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public CommonDialog(Activity activity) {
        // The activity is kept because onCreate builds every view with it as the context.
        super(activity, android.R.style.Theme_Dialog);
        this.activity = activity;
    }

    @SuppressLint("ResourceType")
    private LinearLayout buildLayout(Activity activity) {
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(48, 16, 48, 16);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));

        messageView = new TextView(activity);
        messageViewId = View.generateViewId();
        messageView.setId(messageViewId);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The radii array holds x/y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Here only the top two corners are rounded by 10px, so the message
        // area joins the button row below it.
        float[] messageRadii = {10, 10, 10, 10, 0, 0, 0, 0};
        GradientDrawable messageBackground = new GradientDrawable();
        messageBackground.setCornerRadii(messageRadii);
        messageBackground.setColor(Color.parseColor("#ffffff"));
        messageView.setBackground(messageBackground);
        messageView.setGravity(Gravity.CENTER);
        rootLayout.addView(messageView);
        // This copies the params that addView has just assigned, so it must stay after addView;
        // before that call, getLayoutParams returns nothing to copy.
        LinearLayout.LayoutParams messageViewLayoutParams = new LinearLayout.LayoutParams(messageView.getLayoutParams());
        // The height is fixed at 88dp, converted to pixels for this screen's density.
        messageViewLayoutParams.height = dip2px(activity, 88);
        messageView.setLayoutParams(messageViewLayoutParams);

        LinearLayout buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setPadding(48, 16, 48, 16);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The mirror of the message radii: only the bottom-left and bottom-right corners are
        // rounded, which closes the card's shape at the bottom.
        float[] buttonRowRadii = {0, 0, 0, 0, 10, 10, 10, 10};
        GradientDrawable buttonRowBackground = new GradientDrawable();
        buttonRowBackground.setCornerRadii(buttonRowRadii);
        buttonRowBackground.setColor(Color.parseColor("#ffffff"));
        buttonRow.setBackground(buttonRowBackground);
        buttonRow.setGravity(Gravity.CENTER);
        rootLayout.addView(buttonRow);

        negativeButton = new Button(activity);
        negativeButtonId = View.generateViewId();
        negativeButton.setId(negativeButtonId);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        float[] negativeButtonRadii = {10, 10, 10, 10, 10, 10, 10, 10};
        GradientDrawable negativeButtonBackground = new GradientDrawable();
        negativeButtonBackground.setCornerRadii(negativeButtonRadii);
        negativeButtonBackground.setColor(Color.parseColor("#ffffff"));
        negativeButton.setBackground(negativeButtonBackground);
        negativeButton.setGravity(Gravity.CENTER);
        buttonRow.addView(negativeButton);
        // A width of 0 with weight 1 on both buttons splits the row equally. The negative button
        // is added first, so it sits on the left.
        LinearLayout.LayoutParams negativeButtonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        negativeButton.setLayoutParams(negativeButtonLayoutParams);

        positiveButton = new Button(activity);
        positiveButtonId = View.generateViewId();
        positiveButton.setId(positiveButtonId);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        float[] positiveButtonRadii = {10, 10, 10, 10, 10, 10, 10, 10};
        GradientDrawable positiveButtonBackground = new GradientDrawable();
        positiveButtonBackground.setCornerRadii(positiveButtonRadii);
        positiveButtonBackground.setColor(Color.parseColor("#ffffff"));
        positiveButton.setBackground(positiveButtonBackground);
        positiveButton.setGravity(Gravity.CENTER);
        buttonRow.addView(positiveButton);
        LinearLayout.LayoutParams positiveButtonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        positiveButton.setLayoutParams(positiveButtonLayoutParams);
        return rootLayout;
    }

    private void bindClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // The dialog is dismissed before the callback runs, so a listener that opens
                    // another dialog does not stack it on top of this one.
                    dismiss();
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    dismiss();
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * This sets the window size and fills in the texts. It needs the views created by buildLayout,
     * so it can only run after onCreate.
     */
    private void updateContent(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // The width is a fixed pixel value and is not scaled by screen density.
            layoutParams.width = 1003;
            window.setAttributes(layoutParams);
            // A transparent window background lets only the rounded white shapes of the message
            // and button row show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!TextUtils.isEmpty(this.message)) {
            messageView.setText(this.message);
        } else {
            // When no message is set, it falls back to a default prompt asking the user to confirm
            // quitting the game.
            messageView.setText("请确认是否要退出游戏？");
        }
        if (!TextUtils.isEmpty(this.positive)) {
            positiveButton.setText(this.positive);
        } else {
            positiveButton.setText("确定");
        }
        if (!TextUtils.isEmpty(this.negative)) {
            negativeButton.setText(this.negative);
        } else {
            negativeButton.setText("取消");
        }
    }

    public static int dip2px(Context context, float dipValue) {
        // applyDimension multiplies by the display density and the cast truncates. For example,
        // 88dp at density 2.0 gives 176 pixels, and 10.6 would become 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getMessage() {
        return message;
    }

    public String getNegtive() {
        return negative;
    }

    public String getPositive() {
        return positive;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSingle() {
        return single;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built before updateContent and bindClickListeners because both of them
        // read the view fields it fills.
        this.setContentView(buildLayout(activity));
        setCanceledOnTouchOutside(false);
        // Back-key and outside-touch cancelling are both disabled, so the two buttons are the only
        // way to close the dialog.
        setCancelable(false);
        updateContent(this);
        bindClickListeners();
    }

    public CommonDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negative = negtive;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // On the first call, onCreate has already filled in the text during super.show(). This
        // second pass picks up setter changes made before later shows, because onCreate runs only
        // once per dialog.
        updateContent(this);
    }
}
