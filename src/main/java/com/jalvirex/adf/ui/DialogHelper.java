/*
 * Wraps AlertDialog.Builder, DatePickerDialog, TimePickerDialog, ProgressDialog and Toast behind
 * one object that holds a Context. Each show method builds a dialog and shows it at once. When an
 * ActionHandler is given, it is wrapped in a listener class constructed with this helper; when it
 * is null, the buttons get no listener. The progress dialog lives in a static field, so at most
 * one is tracked across all helper instances, and showProgress and dismissProgress act on it
 * whichever instance calls them.
 */
package com.jalvirex.adf.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.jalvirex.adf.config.CommonUtils;
import com.jalvirex.adf.core.ActionHandler;

import java.util.Calendar;

import unnamed.AlertOkListener;
import unnamed.CustomNegativeListener;
import unnamed.CustomPositiveListener;
import unnamed.DatePickedListener;
import unnamed.DateTimeConfirmListener;
import unnamed.ExitListener;
import unnamed.ConfirmCancelListener;
import unnamed.ConfirmOkListener;
import unnamed.ItemClickListener;
import unnamed.SingleChoiceListener;
import unnamed.MultiCancelListener;
import unnamed.MultiConfirmListener;
import unnamed.MultiChoiceListener;
import unnamed.TimePickedListener;

/**
 * 对话框助手类，封装了常见的对话框，如确认、提示框，进度条，日期时间选择框等。
 */
public final class DialogHelper {
    /**封装常见对话框ID*/
    public static final int ALERT_ID = 7974913;
    public static final int CONFIRM_ID = 7974914;
    public static final int PROMPT_ID = 7974915;
    public static final int MESSAGE_ID = 7974916;
    /**无选择项被选择时返回值*/
    public static final int NO_CHOICE = -1;
    /**默认年份*/
    public static final int DEFAULT_YEAR = 7974917;
    /**默认月份*/
    public static final int DEFAULT_MONTH = 7974918;
    /**默认日期*/
    public static final int DEFAULT_DAY = 7974919;
    /**默认小时*/
    public static final int DEFAULT_HOUR = 7974920;
    /**默认分钟*/
    public static final int DEFAULT_MINUTE = 7974921;

    /**
     * Context used by every builder, dialog and toast this helper creates. It is set once in the
     * constructor.
     */
    private Context context = null;
    /**
     * Static, so it is shared by all DialogHelper instances: a dialog shown through one helper can
     * be dismissed through another.
     */
    private static ProgressDialog progressDialog = null;

    public DialogHelper(Context context){
        this.context = context;
    }

    public DialogHelper(Context context, int themeResId){
        this.context = context;
    }

    /**
     * Static accessor that returns a given helper's context.
     */
    public static Context getContext(DialogHelper helper){
        return helper.context;
    }

    /**
     * Dismisses only if the dialog is still showing, then always clears the field. Calling it
     * again, or with nothing shown, is a no-op.
     */
    public void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 显示一个日期选择框，当用户选择后，会通过{@link ActionHandler}接口通知用户选择的日期。
     * @param year 默认为选中的年份，可以使用默认值{@link DialogHelper#DEFAULT_YEAR}。
     * @param month 默认为选中的月份，可以使用默认值{@link DialogHelper#DEFAULT_MONTH}。
     * @param day 默认为选中的日期，可以使用默认值{@link DialogHelper#DEFAULT_DAY}。
     * @param handler 用户选择后会使用此参数通知用户选择后的日期，为null时不通知。
     */
    public void showDatePicker(int year, int month, int day, ActionHandler handler){
        // Read once and used only for parameters passed as their DEFAULT_* sentinel. Any other
        // value goes straight to the dialog.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener listener = null;
        if(handler != null){
            // A null handler leaves the dialog without a date-set listener, so picking a date just
            // closes it.
            listener = new DatePickedListener(this, handler);
        }
        DatePickerDialog dialog = new DatePickerDialog(
                context,
                listener,
                year == DEFAULT_YEAR ? calendar.get(Calendar.YEAR) : year,
                month == DEFAULT_MONTH ? calendar.get(Calendar.MONTH) : month,
                day == DEFAULT_DAY ? calendar.get(Calendar.DAY_OF_MONTH) : day);

        dialog.show();
    }

    /**
     * 显示一个时间选择框（24小时制），当用户选择后，会通过{@link ActionHandler}接口通知用户选择的时间。
     * @param hour 默认为选中的小时，可以使用默认值{@link DialogHelper#DEFAULT_HOUR}。
     * @param minute 默认为选中的分钟，可以使用默认值{@link DialogHelper#DEFAULT_MINUTE}。
     * @param handler 用户选择后会使用此参数通知用户选择后的时间，为null时不通知。
     */
    public void showTimePicker(int hour, int minute, ActionHandler handler){
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener listener = null;
        if(handler != null){
            listener = new TimePickedListener(this, handler);
        }
        TimePickerDialog dialog = new TimePickerDialog(
                context,
                listener,
                hour == DEFAULT_HOUR ? calendar.get(Calendar.HOUR_OF_DAY) : hour,
                minute == DEFAULT_MINUTE ? calendar.get(Calendar.MINUTE) : minute,
                true);

        dialog.show();
    }

    /**
     * 显示一个日期时间选择框，即包括年月日和时分的选择器。当用户点击“设置”后，会通过{@link ActionHandler}接口通知用户选择的日期时间信息。
     * @param handler 用户点击“设置”后会使用此参数通知用户选择后的日期时间，为null时不通知。
     */
    public void showDateTimePicker(ActionHandler handler){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A fresh DateTimePicker is created on each call, starting at the current time. The same
        // instance is handed to DateTimeConfirmListener, so the listener works with the picker
        // shown in the dialog.
        DateTimePicker picker = new DateTimePicker(context);
        builder.setView(picker);

        DialogInterface.OnClickListener listener = null;
        if(handler != null){
            listener = new DateTimeConfirmListener(this, handler, picker);
        }
        builder.setPositiveButton("设置", listener);
        // The exit button always gets an ExitListener, even when handler is null.
        builder.setNegativeButton("退出", new ExitListener(this));
        builder.show();
    }

    /**
     * 显示一个短暂的提示
     * @param message 提示内容
     */
    public void showToast(String message){
        Toast toast = Toast.makeText(this.context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示自定义对话框。当用户点击按钮之后，会通过{@link ActionHandler}回调接口通知用户。按钮文字为空时不显示该按钮。
     * @param title 对话框标题，为空时不设置标题
     * @param view 对话框内容视图，该视图为一个Java视图对象
     * @param positive 对话框中“确定”按钮上的文字
     * @param negative 对话框中“取消”按钮上的文字
     * @param handler 用户选择后会通过此参数来通知用户
     */
    public void showCustomDialog(String title, View view, String positive, String negative, ActionHandler handler){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        // Title and each button are added only when their text passes isNotEmpty. With both button
        // texts empty, the dialog has no buttons.
        if(CommonUtils.isNotEmpty(title)){
            builder.setTitle(title);
        }
        builder.setView(view);
        if(CommonUtils.isNotEmpty(positive)){
            builder.setPositiveButton(positive, handler == null ? null : new CustomPositiveListener(this, handler));
        }
        if(CommonUtils.isNotEmpty(negative)){
            builder.setNegativeButton(negative, handler == null ? null : new CustomNegativeListener(this, handler));
        }
        builder.show();
    }

    /**
     * 显示警告对话框，只有一个确定按钮。当用户点击或以返回键等取消对话框时，会通过{@link ActionHandler}回调接口通知用户。
     * @param title 对话框标题
     * @param message 对话框消息内容
     * @param handler 用户点击确定后通过此参数来通知用户
     */
    public void showAlert(String title, String message, ActionHandler handler){
        // One object serves as both the OK-button listener and the cancel listener, so back-key
        // cancellation also reaches AlertOkListener. With a null handler, neither listener is set.
        AlertOkListener listener = handler == null ? null : new AlertOkListener(this, handler);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setMessage(message)
               .setPositiveButton("确定", listener)
               .setOnCancelListener(listener);
        builder.show();
    }

    /**
     * 显示确认对话框，该对话框中有“确定”和“取消”按钮，该对话框不可取消，必须由用户点击这两个按钮才会关闭。当用户选择时，会通过{@link ActionHandler}回调接口通知用户。
     * @param title 对话框标题
     * @param message 对话框消息内容
     * @param negative 对话框中“取消”按钮的内容，如果为空或null，则默认使用“取消”
     * @param handler 用户选择后的回调函数，通过此来通知用户。
     */
    public void showConfirm(String title, String message, String negative, ActionHandler handler){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Non-cancelable, so the back key does not close it; only the two buttons do.
        builder.setCancelable(false);
        builder.setTitle(title)
               .setIcon(android.R.drawable.ic_dialog_info)
               .setMessage(message)
               .setPositiveButton("确定", handler == null ? null : new ConfirmOkListener(this, handler))
               .setNegativeButton(CommonUtils.isEmptyString(negative) ? "取消" : negative,
                                  handler == null ? null : new ConfirmCancelListener(this, handler));
        builder.show();
    }

    /**
     * 显示进度条对话框
     * @param title 对话框标题
     * @param message 对话框消息内容
     * @param cancelable 是否可以被取消，取值为true，表示对话框可以被取消，如果为false，则不能被取消。
     */
    public void showProgress(String title, String message, boolean cancelable){
        // An existing progress dialog is cancelled and dismissed before a new one replaces it, so
        // only the newest stays open.
        if(progressDialog != null){
            progressDialog.cancel();
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        if(CommonUtils.isNotEmpty(title)){
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        // Indeterminate: it shows a spinner with no progress value, since nothing here updates
        // progress.
        progressDialog.setIndeterminate(true);
        // If the user cancels a cancelable dialog, the static field still refers to it until
        // dismissProgress or the next showProgress.
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * 显示列表或单项选择对话框。用户选择的内容会通过{@link ActionHandler}接口通知用户。
     * @param title 对话框标题
     * @param items 列表项
     * @param selectedIndex 默认选择的项，为-1时显示普通列表，否则显示单选列表并选中该项
     * @param handler 用户选择之后的回调函数
     */
    public void showSingleChoice(String title, String[] items, int selectedIndex, ActionHandler handler){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
               .setIcon(android.R.drawable.ic_dialog_info);

        // NO_CHOICE (-1) gives a plain list, where a tap closes the dialog. Any other index shows
        // radio items with that index pre-checked, and tapping one does not close the dialog by
        // itself.
        if(selectedIndex == NO_CHOICE){
            builder.setItems(items, handler == null ? null :  new ItemClickListener(this, handler));
        }else{
            builder.setSingleChoiceItems(items, selectedIndex, handler == null ? null : new SingleChoiceListener(this, handler));
        }

        builder.show();
    }

    /**
     * 显示多项选择对话框。该对话框包括一个多项选择列表以及“确定”和“取消”按钮，用户的选择和点击会通过{@link ActionHandler}接口通知用户。
     * @param title 对话框标题
     * @param items 列表项
     * @param checkedItems 默认被选择的项
     * @param handler 用户选择或点击按钮之后通过此参数的回调函数通知用户
     */
    public void showMultiChoice(String title, String[] items, boolean[] checkedItems, ActionHandler handler){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
               .setIcon(android.R.drawable.ic_dialog_info)
               .setMultiChoiceItems(items, checkedItems, handler == null ? null : new MultiChoiceListener(this, handler))
               .setPositiveButton("确定", handler == null ? null : new MultiConfirmListener(this, handler))
               .setNegativeButton("取消", handler == null ? null : new MultiCancelListener(this, handler));

        builder.show();
    }
}
