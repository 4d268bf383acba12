/*
 * Shows the card-bound layout with one button that opens DrawingsActivity. It extends Activity
 * directly, so BaseActivity's helpers do not apply, and the button does not finish this screen.
 */
package com.meltabex.xmqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meltabex.xmqq.R;

public class BindCardSuccessActivity extends Activity {

	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binging_card_success);
		
		initView();
	}

	private void initView(){
		button = (Button) findViewById(R.id.activity_binging_card_success_btn);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindCardSuccessActivity.this, DrawingsActivity.class);
				startActivity(intent);
			}
		});
	}
	
}
