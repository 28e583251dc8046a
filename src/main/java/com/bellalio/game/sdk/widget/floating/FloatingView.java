/*
 * Shows the draggable floating icon and a popup menu that opens beside it. Touches on the view go
 * first to FloatingTouchListener, which moves it through updateViewPosition, and then to
 * onTouchEvent, which feeds the gesture detector. Each showPop rebuilds the popup from the right
 * or left layout before showing it. onClick matches the clicked row against the row fields of that
 * latest popup to open SDKActivity, show a toast or copy a group number. The window layout params
 * are shared with the caller, so positions written here stay in that object.
 */
package com.bellalio.game.sdk.widget.floating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class FloatingView extends LinearLayout implements View.OnClickListener {
    // Any value other than SHOW_RIGHT makes initPop use the left layout.
    public static final int SHOW_RIGHT = 1;
    public static final int SHOW_LEFT = 2;
    private View convertView;
    private Activity activity;
    RelativeLayout.LayoutParams layoutParamsRight;
    public ImageView imgFloating;
    private PopupWindow popWindow;
    private View popView;
    // Same LayoutParams object the owner uses to add this view, updated in place on every drag.
    private WindowManager.LayoutParams params;
    private LinearLayout layInterUser, layInterGift, layInterBbs,
            layInterGonglue, layInterHelp, layQQroup;
    private GestureDetector gestureDetector;
    private WindowManager windowManager;


    public FloatingView(Activity activity, WindowManager.LayoutParams params) {
        super(activity);
        this.activity = activity;
        this.params = params;
        // 获得浮动窗口视图的实例
        convertView = LayoutInflater.from(activity)
                .inflate(UtilResources.getLayoutId(activity, "ll_floating_view"), null);
        addView(convertView);
        // 设置浮动窗口的位置
        layoutParamsRight = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 实例化浮动窗口上的控件
        imgFloating =
                (ImageView) convertView.findViewById(UtilResources.getId(activity, "ll_img_floating"));

        windowManager =
                (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        //双击、单击、长按、左右滑动监听
        gestureDetector = new GestureDetector(activity, new FloatingGestureListener(this.activity, this));
        //移动、停靠监听
        setOnTouchListener(new FloatingTouchListener(this.activity, this));

        // 得到设置弹出框的实例,初始化默认右侧出现用户中心
        initPop(SHOW_RIGHT);
    }

    // Replaces popView, popWindow and every row field with a fresh inflation, so onClick only
    // recognises rows of the most recent popup.
    private void initPop(int flag) {
        if (flag == SHOW_RIGHT) {
            // 浮动窗口弹出的视图上的布局
            popView = LayoutInflater.from(activity)
                    .inflate(UtilResources.getLayoutId(activity, "ll_floating_sub_right_view"), null);
        } else {
            popView = LayoutInflater.from(activity)
                    .inflate(UtilResources.getLayoutId(activity, "ll_floating_sub_left_view"), null);
        }
        // 创建弹出框并设置属性
        popWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        popWindow.setTouchable(true);
        // The interceptor returns false, so touches reach the popup's own views as usual.
        popWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Color 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);

        popWindow.setBackgroundDrawable(dw);

        // 浮动窗口弹出的视图上的控件初始化
        layInterUser = (LinearLayout) popView
                .findViewById(UtilResources.getId(activity, "ll_floating_inter_user"));
        layInterGift = (LinearLayout) popView
                .findViewById(UtilResources.getId(activity, "ll_floating_inter_gift"));
        layInterBbs = (LinearLayout) popView.findViewById(UtilResources.getId(activity, "ll_floating_inter_bbs"));
        layInterGonglue = (LinearLayout) popView
                .findViewById(UtilResources.getId(activity, "ll_floating_inter_gonglue"));
        layInterHelp = (LinearLayout) popView.findViewById(UtilResources.getId(activity, "ll_floating_inter_help"));
        layQQroup = (LinearLayout) popView.findViewById(UtilResources.getId(activity, "ll_floating_qq_group"));

        // 控件监听事件
        popView.findViewById(UtilResources.getId(activity, "ll_floating_content")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the ll_floating_content view closes the popup with no other action.
                popWindow.dismiss();
            }
        });
        // All six rows share onClick, which tells them apart by identity.
        layInterUser.setOnClickListener(this);
        layInterGift.setOnClickListener(this);
        layInterBbs.setOnClickListener(this);
        layInterGonglue.setOnClickListener(this);
        layInterHelp.setOnClickListener(this);
        layQQroup.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Identity comparison against the current row fields; a view from an earlier popup matches
        // none and does nothing.
        if (v == layInterUser) {
            Intent intent = new Intent(activity, SDKActivity.class);
            // The KEY_POSITION extra is the only difference between the three SDKActivity
            // launches.
            intent.putExtra("KEY_POSITION", 2);
            activity.startActivity(intent);
            popWindow.dismiss();
        } else if (v == layInterGift) {
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("KEY_POSITION", 18);
            activity.startActivity(intent);
            popWindow.dismiss();
        } else if (v == layInterBbs) {
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("KEY_POSITION", 17);
            activity.startActivity(intent);
            popWindow.dismiss();
        } else if (v == layInterGonglue) {
            // These two rows only show a toast and leave the popup open.
            Utils.getInstance().toast(activity, "暂未开放");
        } else if (v == layInterHelp) {
            Utils.getInstance().toast(activity, "暂未开放");
        } else if (v == layQQroup) {
            // Whatever group value is stored is copied as it is, then repeated in the toast.
            String gameQQ = UtilSharedPreferences.getInstance(activity).getGameQQGroup();
            ClipboardManager cmb =
                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(gameQQ);
            Utils.getInstance().toast(activity,
                    "游戏交流QQ群号码:" + gameQQ + "已经复制到剪贴板，请直接粘贴使用！");
            popWindow.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because FloatingTouchListener returns false, drags and taps on the same view reach both
        // that listener and this detector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 更新浮动窗口位置
     */
    public void updateViewPosition(int x, int y) {
        // x and y are pixel offsets from the window's top-left, matching the LEFT|TOP gravity set
        // by FloatingViewWindow; the view must already be added to windowManager.
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(this, params);
    }


    /**
     * 显示popWindow
     *
     * @param type 展示左侧还是右侧的窗口
     */
    private void showPop(int type) {
        // 展示创建的popWindow
        initPop(type);
        // An offset of minus the icon height plus UtilDPI.dip2px(4) lifts the popup from below the
        // icon to its top edge and a little above; with a 120 px icon and an extra 12 px, yoff is
        // -132.
        popWindow.showAsDropDown(
                imgFloating, 0,
                -(imgFloating.getHeight() + UtilDPI.dip2px(4)));
    }

    /**
     * 显示或隐藏popWindow
     *
     * @param type 展示左侧还是右侧的窗口
     */
    public void changeUserCenterShow(int type) {
        // An open popup is closed whatever type is asked for; a new one is built only when none is
        // showing.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            showPop(type);
        }
    }

}
