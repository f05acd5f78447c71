/*
 * Builds and shows modal dialogs from inflated layouts: a looping loading animation, a prompt with
 * one or two buttons, a success or failure notice with an icon, and a scan-result notice. Each
 * show method inflates its layout and fills the title and text. It wires the confirm button to the
 * caller's listener and hands the view to createDefaultDialog, which stores the new Dialog in the
 * shared static field before it is shown. isShow, setOndismissListener and dismissDialog all act
 * on that field, so they reach only the most recently created dialog. The built-in close buttons
 * go through dismissDialog too.
 */
package com.zalnotix.shanglian.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;

public class CustomDialog
{
    /**
     * Overwritten by every createDefaultDialog call and set to null by dismissDialog, so at most
     * one dialog is tracked at a time.
     */
    private static Dialog dialog;

    /**
     * 显示正在加载界面 dialog
     * 
     * @param context
     * @param msg
     * @param isCancel
     */
    public static void showProcessingDialog(Context context, String msg, boolean isCancel)
    {
        // Inflated with no parent; the dialog window becomes the parent when setContentView is
        // called in createDefaultDialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_processing, null);
        ImageView img_load = (ImageView) view.findViewById(R.id.img_load);
        // The animation-list resource is set as the background so the view creates an
        // AnimationDrawable from it; reading it back and casting gives the object to start. The
        // cast would fail for any other drawable type.
        img_load.setBackgroundResource(R.anim.load_animation_list);
        AnimationDrawable drawable = (AnimationDrawable) img_load.getBackground();
        drawable.start();
        // isCancel sets both back-key cancelling and outside-touch cancelling, so a loading dialog
        // shown with false stays until dismissDialog is called.
        createDefaultDialog(context, view, isCancel).show();

    }

    /**
     * Two-button prompt: the left button runs the caller's listener, and the right button only
     * closes the dialog. Both buttons keep the labels defined in the layout.
     */
    public static void showMessageDialog(Context context, String title, String content,
            View.OnClickListener clickListener)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_prompt, null);

        TextView txt_title = (TextView) view.findViewById(R.id.view_dialog_txt_title);// 标题
        TextView txt_content = (TextView) view.findViewById(R.id.view_dialog_txt_content);// 内容

        Button btn_enter = (Button) view.findViewById(R.id.view_dialog_btn_left);
        Button btn_canel = (Button) view.findViewById(R.id.view_dialog_btn_right);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the title row and leaves
        // only the content.
        if (TextUtils.isEmpty(title))
        {
            txt_title.setVisibility(View.GONE);
        } else
        {
            txt_title.setText(title);
        }
        txt_content.setText(content);

        // The dialog does not close by itself when this button is pressed; the listener must call
        // dismissDialog if it should.
        btn_enter.setOnClickListener(clickListener);
        btn_canel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Closes whatever dialog the static field holds, which is this one unless another
                // dialog was created after it.
                CustomDialog.dismissDialog();
            }
        });
        // Not cancelable, so only the buttons can close this prompt.
        createDefaultDialog(context, view, false).show();

    }

    /**
     * 兑换成功和失败状态信息提示
     * 
     * @param context
     * @param content1
     * @param content2
     */
    public static void showDealDialog(Context context, Boolean flag, String title, String content1, String content2,
            View.OnClickListener clickListener)
    {
        // flag is a boxed Boolean and is unboxed in the icon choice below, so passing null throws
        // NullPointerException.
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_deal, null);
        ImageView img = (ImageView) view.findViewById(R.id.img_dialog_deal);
        TextView txt_title = (TextView) view.findViewById(R.id.view_dialog_txt_title);
        TextView txt_content1 = (TextView) view.findViewById(R.id.view_dialog_txt_content1);
        TextView txt_content2 = (TextView) view.findViewById(R.id.view_dialog_txt_content2);
        Button btn_enter = (Button) view.findViewById(R.id.view_dialog_btn_left);
        if (TextUtils.isEmpty(title))
        {
            txt_title.setVisibility(View.GONE);
        } else
        {
            txt_title.setText(title);
        }
        
        //第一行内容根据成功，失败设置不同的图标
        if (flag)
        {
            // true shows the normal icon; false shows the gray one.
            img.setBackgroundResource(R.drawable.dialog_ok);
        } else
        {
            img.setBackgroundResource(R.drawable.dialog_ok_gray);
        }
        txt_content1.setText(content1);
        txt_content2.setText(content2);
        // This layout has only one wired button, and nothing here closes the dialog; the caller's
        // listener decides.
        btn_enter.setOnClickListener(clickListener);
        createDefaultDialog(context, view, false).show();
    }

    /**
     * 扫一扫识别后的信息提示dialog
     * 
     * @param context
     * @param title
     * @param content1
     * @param clickListener
     */
    public static void showScanDialog(Context context, String title, String content1,
            View.OnClickListener clickListener)
    {
        // Same single-button flow as showDealDialog, but with no icon and a single content line.
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_scan, null);
        TextView txt_title = (TextView) view.findViewById(R.id.view_dialog_txt_title);// 标题
        TextView txt_content1 = (TextView) view.findViewById(R.id.view_dialog_txt_content1);
        Button btn_enter = (Button) view.findViewById(R.id.view_dialog_btn_left);

        if (TextUtils.isEmpty(title))
        {
            txt_title.setVisibility(View.GONE);
        } else
        {
            txt_title.setText(title);
        }
        txt_content1.setText(content1);
        btn_enter.setOnClickListener(clickListener);

        createDefaultDialog(context, view, false).show();
    }

    /**
     * 显示多选提示对话框
     * 
     * @param context
     * @param title
     * @param content
     * @param btn_lefttext
     * @param btn_righttext
     * @param clickListener
     */
    public static void showMessageDialog(Context context, String title, String content, String btn_lefttext,
            String btn_righttext, View.OnClickListener clickListener)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_prompt, null);

        TextView txt_title = (TextView) view.findViewById(R.id.view_dialog_txt_title);// 标题
        TextView txt_content = (TextView) view.findViewById(R.id.view_dialog_txt_content);// 内容

        Button btn_left = (Button) view.findViewById(R.id.view_dialog_btn_left);
        Button btn_right = (Button) view.findViewById(R.id.view_dialog_btn_right);

        // The caller's labels replace the texts defined in the layout before the listeners are
        // attached.
        btn_left.setText(btn_lefttext);
        btn_right.setText(btn_righttext);
        if (TextUtils.isEmpty(title))
        {
            txt_title.setVisibility(View.GONE);
        } else
        {
            txt_title.setText(title);
        }
        txt_content.setText(content);

        btn_left.setOnClickListener(clickListener);
        btn_right.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                CustomDialog.dismissDialog();
            }
        });
        createDefaultDialog(context, view, false).show();
    }

    /**
     * 显示单项选择对话框
     * 
     * @param context
     * @param title
     * @param content
     * @param clickListener
     */
    public static void showSinleOptionDialog(Context context, String title, String content,
            View.OnClickListener clickListener)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_prompt, null);

        // Hiding the right button leaves only the left one, so the caller's listener is the only
        // way out of this non-cancelable dialog.
        view.findViewById(R.id.view_dialog_btn_right).setVisibility(View.GONE);
        TextView txt_title = (TextView) view.findViewById(R.id.view_dialog_txt_title);// 标题
        TextView txt_content = (TextView) view.findViewById(R.id.view_dialog_txt_content);// 内容

        Button btn_enter = (Button) view.findViewById(R.id.view_dialog_btn_left);

        if (TextUtils.isEmpty(title))
        {
            txt_title.setVisibility(View.GONE);
        } else
        {
            txt_title.setText(title);
        }
        txt_content.setText(content);

        btn_enter.setOnClickListener(clickListener);

        createDefaultDialog(context, view, false).show();
    }

    /**
     * Returns the dialog without showing it; every show method above calls show() on the result.
     * Storing it in the static field is what lets dismissDialog close it later.
     */
    public static Dialog createDefaultDialog(Context context, View view, boolean isCancel)
    {
        dialog = new Dialog(context, R.style.dialog_default);
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);
        dialog.setContentView(view);

        return dialog;
    }

    public static Dialog createDefaultDialog(Context context, View view, int gravity, boolean isCancel)
    {
        dialog = new Dialog(context, R.style.dialog_default);
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);

        // The gravity places the window on screen, for example Gravity.BOTTOM pins the dialog to
        // the bottom edge.
        Window window = dialog.getWindow();
        window.setGravity(gravity);

        dialog.setContentView(view);
        return dialog;
    }

    /**
     * false when no dialog was created, after dismissDialog, or when the user closed the dialog
     * and the reference is still held.
     */
    public static boolean isShow()
    {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 设置消失监听
     * 
     * @param listener
     */
    public static void setOndismissListener(DialogInterface.OnDismissListener listener)
    {
        // Attaches only to the currently stored dialog, so call it after the show method; with no
        // dialog stored, the listener is dropped silently.
        if (dialog != null)
            dialog.setOnDismissListener(listener);

    }

    public static void dismissDialog()
    {
        // A dialog the user already closed (back key or outside touch) is released too, so it no
        // longer holds its screen. Once the reference is nulled, repeated calls do nothing.
        if (dialog != null)
        {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }
}
