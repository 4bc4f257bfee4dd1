/*
 * Hosts the main screen: a bottom RadioGroup selects which fragment fills R.id.content, and the
 * back key asks for confirmation before closing. Eight fragments are created once, lazily, in
 * getFragmentList and reused on every tab switch. The five tabs reach indices 0, 1, 2, 7 and 4.
 * init opens the home tab before it attaches the tab listener, and that listener relies on
 * fragmentList having been filled by the first goshopLook call. After that, initScreen stores the
 * display size in static Constants fields.
 */
package com.lannevel.houai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioGroup;

import com.lannevel.houai.fragment.CategoryFragment;
import com.lannevel.houai.fragment.CategoryLeftFragment;
import com.lannevel.houai.fragment.CategoryRightFragment;
import com.lannevel.houai.fragment.CommunityFragment;
import com.lannevel.houai.fragment.HomeFragment;
import com.lannevel.houai.fragment.MeFragment;
import com.lannevel.houai.fragment.ShoppingFragment;
import com.lannevel.houai.fragment.ShoppingHaveFragment;
import com.lannevel.houai.view.LogoutDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	private RadioGroup main_radio;
	private List<Fragment> fragmentList=null;
	private LogoutDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		// Runs after the views and the first fragment are set up, and reads the default display's
		// pixel size.
		initScreen();
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	private void initScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// These are pixel counts; for example, a 1080 by 1920 portrait display stores 1080 and
		// 1920.
		Constants.SCREEN_WIDTH = dm.widthPixels;
		Constants.SCREEN_HEIGHT = dm.heightPixels;
	}
	/**
	 * 进入首页
	 */
	public void goshopLook(){
		// When called from init, this check happens before the listener exists, so only the
		// explicit show below puts home on screen. When called later, both the listener and show
		// run, and show skips the repeat.
		main_radio.check(R.id.rb_shop);
		// Also guarantees that fragmentList exists, because the tab listener reads the field
		// directly.
		fragmentList=this.getFragmentList();
		show(fragmentList.get(0));
	}
	/**
	 * RadioGroup.check calls the tab listener more than once, and the support library drops a
	 * fragment that is replaced by itself from its container, so a tab that is already shown stays.
	 */
	private void show(Fragment fragment) {
		// Runs queued transactions first, so findFragmentById reports the fragment from the latest
		// commit rather than an older one.
		getSupportFragmentManager().executePendingTransactions();
		if (getSupportFragmentManager().findFragmentById(R.id.content) != fragment) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		}
	}
	private void init() {
		main_radio=(RadioGroup) findViewById(R.id.navi_bar);
		goshopLook();
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedRadioButtonId) {
				switch (checkedRadioButtonId) {
				case R.id.rb_shop:
					show(fragmentList.get(0));
					break;
				case R.id.rb_category:
					show(fragmentList.get(1));
					break;
				case R.id.rb_community:
					show(fragmentList.get(2));
					break;
				case R.id.rb_shopcar:
					// The cart tab shows index 7, ShoppingHaveFragment, rather than index 3.
					show(fragmentList.get(7));
					break;
				case R.id.rb_me:
					show(fragmentList.get(4));
					break;
				}
			}
		});
	}
	/**
	 * 将所有Fragment加入到List中
	 */
	public List<Fragment> getFragmentList(){
		// The list is built only once; later calls return the same fragment instances.
		if(fragmentList==null){
			fragmentList=new ArrayList<Fragment>();
			fragmentList.add(new HomeFragment());
			fragmentList.add(new CategoryFragment());
			fragmentList.add(new CommunityFragment());
			fragmentList.add(new ShoppingFragment());
			fragmentList.add(new MeFragment());
			fragmentList.add(new CategoryLeftFragment());
			fragmentList.add(new CategoryRightFragment());
			fragmentList.add(new ShoppingHaveFragment());
		}
		return fragmentList;
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it only opens the confirmation dialog.
		showDialog();
	}
	private void showDialog() {
		// A new dialog is built on each back press and stored in dialog, which the no branch
		// dismisses.
		dialog = new LogoutDialog(this, R.style.my_dialog,new LogoutDialog.MyDialogListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.yes:
					// The yes button finishes this activity.
					finish();
					break;
				case R.id.no:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// The logout_dialog layout is inflated and set as the dialog's content before show is
		// called.
		View view = View.inflate(MainActivity.this, R.layout.logout_dialog, null);
		dialog.setContentView(view);
		dialog.show();
	}
}
