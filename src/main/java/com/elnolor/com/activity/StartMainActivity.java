/*
 * Acts as the main shell of the app. Six fragments declared in the layout exist at once, and the
 * radio buttons switch between them by showing one and hiding the other five in a single
 * transaction. initDate runs after the views are bound, picks the starting fragment and attaches
 * the listeners. The back key exits the app only when pressed twice within three seconds.
 */
package com.elnolor.com.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.Toast;

import com.elnolor.com.utils.ActivityManager;
import com.norvanix.com.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 多界面导航的总界面
 * 
 */
@EActivity(R.layout.activity_shou_ye)
public class StartMainActivity extends BaseActivity{
	  /**
	   * Despite their class names, all six are passed to FragmentTransaction.show and hide, so
	   * each is a Fragment; each is looked up by id in the inflated layout, not created here.
	   */
	  SwipeActivity startFragment;
	  ZXBSShouyeFragment zxbsShouyeFragment;
	  ListActivity vipListFragment;
	  MyFragment myFragment;
	  HuankuanFragment huankuanFragment;
	  Shoppingfragment shoppingfragment;
	  FragmentManager fm;
	  @ViewById
	  RadioButton rtb_rb;
	  @ViewById
	  RadioButton lc_rb;
	  @ViewById
	  RadioButton shopping;
	  @ViewById
	  RadioButton up_rb;
	  @ViewById
	  RadioButton my_id;
	  @ViewById
	  RadioButton huankuan_rb;
	/**
	 * Time of the last lone back press; because it starts at 0, the first press always falls into
	 * the toast branch.
	 */
	private long firstime;
	@AfterViews
	void initDate(){
		fm = getFragmentManager();
		// findFragmentById returns fragments already inflated from R.layout.activity_shou_ye,
		// which the annotation setup has set as the content view before @AfterViews runs.
		startFragment = (SwipeActivity) fm.findFragmentById(R.id.start_fragment);
		zxbsShouyeFragment = (ZXBSShouyeFragment) fm.findFragmentById(R.id.service_fragment);
		vipListFragment = (ListActivity) fm.findFragmentById(R.id.up_fragment);
		myFragment = (MyFragment) fm.findFragmentById(R.id.my_fragment);
		huankuanFragment = (HuankuanFragment) fm.findFragmentById(R.id.huankuan_fragment);
		shoppingfragment = (Shoppingfragment) fm.findFragmentById(R.id.sc_fragment);
		// 加载启动的FragMent
		FragmentTransaction ft = fm.beginTransaction();
		// The "fromKabao" extra opens on the list tab instead of the home tab.
		ft.hide(startFragment);
		// The start fragment is hidden in both cases, so the app never opens on it; only checking
		// rtb_rb shows it.
		if (getIntent().getBooleanExtra("fromKabao", false)) {
			ft.hide(zxbsShouyeFragment);
			ft.show(vipListFragment);
			ft.hide(myFragment);
			ft.hide(huankuanFragment);
			ft.hide(shoppingfragment);
			ft.commit();

		} else {
			ft.show(zxbsShouyeFragment);
			ft.hide(vipListFragment);
			ft.hide(myFragment);
			ft.hide(huankuanFragment);
			ft.hide(shoppingfragment);
			ft.commit();

		}

		// Each listener acts only on the newly checked button. The unchecking of the previous
		// button (isChecked false) is ignored, so exactly one transaction runs per switch.
		rtb_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(startFragment);
					ft.hide(vipListFragment);
					ft.hide(zxbsShouyeFragment);
					ft.hide(myFragment);
					ft.hide(huankuanFragment);
					ft.hide(shoppingfragment);
					ft.commit();
				}
			}
		});
		lc_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(zxbsShouyeFragment);
					ft.hide(vipListFragment);
					ft.hide(startFragment);
					ft.hide(myFragment);
					ft.hide(huankuanFragment);
					ft.hide(shoppingfragment);
					ft.commit();
				}
			}
		});
		shopping.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(shoppingfragment);
					ft.hide(vipListFragment);
					ft.hide(startFragment);
					ft.hide(myFragment);
					ft.hide(huankuanFragment);
					ft.hide(zxbsShouyeFragment);
					ft.commit();
				}
			}
		});
		up_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(vipListFragment);
					ft.hide(startFragment);
					ft.hide(zxbsShouyeFragment);
					ft.hide(myFragment);
					ft.hide(huankuanFragment);
					ft.hide(shoppingfragment);
					ft.commit();
				}
			}
		});
		my_id.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					FragmentTransaction ft = fm.beginTransaction();
					// The fragment is asked to reload before it is shown, on every selection of
					// this tab.
					myFragment.requestData();
					ft.show(myFragment);
					ft.hide(startFragment);
					ft.hide(zxbsShouyeFragment);
					ft.hide(vipListFragment);
					ft.hide(huankuanFragment);
					ft.hide(shoppingfragment);
					ft.commit();
				}
			}
		});
		huankuan_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(huankuanFragment);
					ft.hide(startFragment);
					ft.hide(zxbsShouyeFragment);
					ft.hide(vipListFragment);
					ft.hide(myFragment);
					ft.hide(shoppingfragment);
					ft.commit();
					// show/hide does not tell the fragment; it offers activation when it is shown.
					huankuanFragment.setUserVisibleHint(true);
				}
			}
		});
	}
	/**
	 * 按两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// With a 3000 ms window, a press at t and another at t+2000 exits. A second press at
			// t+4000 only shows the toast again and restarts the window.
			if (secondTime - firstime > 3000) {
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				firstime = System.currentTimeMillis();

				return true;
			} else {
				this.finish();
				ActivityManager.exit();
				// System.exit(0) ends the process, so the return below is reached only for keys
				// other than back.
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
