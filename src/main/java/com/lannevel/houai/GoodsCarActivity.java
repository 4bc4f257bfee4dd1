/*
 * Shopping cart screen. Its "go shopping" button returns to MainActivity with CLEAR_TOP, and the
 * back button is made visible. onResume and onPause report to Umeng analytics in matching pairs.
 */
package com.lannevel.houai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.lannevel.houai.view.MyButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 购物车界面
 * 
 */
public class GoodsCarActivity extends FragmentActivity {

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_car);
		
		MyButton backHome = (MyButton) findViewById(R.id.left_back_button);
		Button to_goshopping=(Button) findViewById(R.id.fragment_shopcar_goshop);
		to_goshopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already in the task, the activities above it
				// are finished and that instance receives the intent, instead of a new copy being
				// pushed on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});
		// Only visibility is set here; no click listener is attached to this button in this class.
		backHome.setVisibility(View.VISIBLE);

	}
	
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
