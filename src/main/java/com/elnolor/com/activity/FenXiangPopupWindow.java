/*
 * A popup with four share choices and a cancel entry, which fills the screen's width and sits at
 * the bottom. The caller's single listener gets clicks on all four choices and must tell them
 * apart by view id. Cancel, or a touch released above the popup's content, closes the window.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvanix.com.R;

public class FenXiangPopupWindow extends PopupWindow {
	private View mMenuView;
	TextView wexin_tv;
	TextView pengyouquan_tv;
	TextView qq_tv;
	TextView kongjian_tv;
	TextView tv_dialog_quxiao;

	public FenXiangPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.fenxiang_dialog, null);
		wexin_tv = (TextView) mMenuView.findViewById(R.id.wexin_tv);
		pengyouquan_tv = (TextView) mMenuView.findViewById(R.id.pengyouquan_tv);
		qq_tv = (TextView) mMenuView.findViewById(R.id.qq_tv);
		kongjian_tv = (TextView) mMenuView.findViewById(R.id.kongjian_tv);
		tv_dialog_quxiao = (TextView) mMenuView
				.findViewById(R.id.tv_dialog_quxiao);
		tv_dialog_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// One caller listener serves all four choices, so it has to switch on the clicked view's
		// id.
		wexin_tv.setOnClickListener(itemsOnClick);
		pengyouquan_tv.setOnClickListener(itemsOnClick);
		qq_tv.setOnClickListener(itemsOnClick);
		kongjian_tv.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events, so the back key closes it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.DropDownUp);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// The transparent background leaves the area around the inflated layout see-through.
		this.setBackgroundDrawable(dw);
		// 点击弹出布局上方的区域时关闭窗体
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read on each touch, the top of pop_layout marks where the visible panel begins
				// within the inflated view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The window closes only when the finger lifts above the panel. Returning true
					// consumes every touch on the root view.
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

}
