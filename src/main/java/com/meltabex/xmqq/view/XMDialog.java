/*
 * Wraps a Dialog built from the help_dialog layout, showing an info text with either a two-button
 * row or a single button. initDialog inflates the layout, keeps the buttons and text view, and
 * sizes the window from the screen metrics. The showDialog variants set the text and choose which
 * buttons are visible, and the listener setters attach click handlers to the buttons.
 */
package com.meltabex.xmqq.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltabex.xmqq.R;

public class XMDialog {
	private Dialog dialog;
	private LinearLayout doubleLayout;
	private Button doubleCancelBtn;
	private Button doubleSureBtn;
	private Button sureBtn;
	private TextView infoTv;
	
	public XMDialog(Context context){
		initDialog(context);
	}
	
	private void initDialog(Context context) {
		dialog = new Dialog(context, R.style.myDialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.help_dialog, null);
		doubleLayout = (LinearLayout) view.findViewById(R.id.help_dialog_double_layout);
		doubleCancelBtn = (Button) view.findViewById(R.id.help_dialog_double_cancel);
		doubleSureBtn = (Button) view.findViewById(R.id.help_dialog_double_sure);
		sureBtn = (Button) view.findViewById(R.id.help_dialog_sure);
		// The single button dismisses by default; onSingleButtonClick replaces this listener, so a
		// new one must call dismiss itself if it should close the dialog.
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		infoTv = (TextView) view.findViewById(R.id.help_dialog_info);
		
		dialog.setContentView(view);
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();  
		windowManager.getDefaultDisplay().getMetrics(outMetrics);  
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// 30% of the screen height and 70% of its width: a 1080 x 1920 screen gives a 756 x 576 px
		// dialog.
		params.height = (int) (height*0.3);
		params.width = (int) (width*0.7);
		dialog.getWindow().setAttributes(params);
	}
	
	public void showDialog(boolean sure){
		// true shows the two-button row and false the single button; the two buttons have no
		// listeners until onPositiveClick or onNegativeClick sets them.
		if(sure){
			doubleLayout.setVisibility(View.VISIBLE);
			sureBtn.setVisibility(View.GONE);
		}else{
			doubleLayout.setVisibility(View.GONE);
			sureBtn.setVisibility(View.VISIBLE);
		}
		dialog.show();
	}
	
	public void showDialog(String info,boolean sure){
		infoTv.setText(info);
		showDialog(sure);
	}
	
	/**
	 * Without a flag, the two-button row is shown.
	 */
	public void showDialog(String info){
		infoTv.setText(info);
		showDialog(true);
	}
	
	public void showDialog(){
		showDialog(true);
	}
	public void dismiss(){
		dialog.dismiss();
	}
	
	public void onSingleButtonClick(View.OnClickListener listener){
		sureBtn.setOnClickListener(listener);
	}
	
	public void onPositiveClick(View.OnClickListener listener){
		doubleSureBtn.setOnClickListener(listener);
	}
	
	public void onNegativeClick(View.OnClickListener listener){
		doubleCancelBtn.setOnClickListener(listener);
	}
}
