/*
 * Feedback screen that only inflates activity_opinion_feedback; its setUI and RequestData do
 * nothing.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;

import com.meltabex.xmqq.R;

public class OpinionFeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion_feedback);
		
		
	}

	@Override
	protected void RequestData(String url) {
		
	}

	@Override
	protected void setUI() {
		
		
	}

}
