/*
 * Lets the user pick a bank from a server-loaded list and returns the choice to the calling
 * screen. onCreate builds the adapter over the shared banks list, then posts a SelectBank request
 * with the login token. On success the response's bankList array replaces the contents of banks,
 * and the adapter is notified. Tapping a row returns that bank's name and id with RESULT_OK and
 * closes the screen.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.adapter.ChooseBankListAdapter;
import com.meltabex.xmqq.bean.BankPojo;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBankActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Shared by the adapter and the response handler. It is refilled in place, so the adapter
	 * keeps reading the same list instance.
	 */
	private List<BankPojo> banks = new ArrayList<BankPojo>();
	private ChooseBankListAdapter adapter;
	private LoginSpUtils loginSpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bank);
		loginSpUtils = new LoginSpUtils(this);
		setUI();
		RequestData("https://service.example/mobile/service");
	}

	@Override
	protected void setUI() {
		adapter = new ChooseBankListAdapter(banks, this);
		listView = getView(R.id.activity_choose_bank_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position indexes banks directly, which holds because the adapter was built
				// over this same list.
				intent.putExtra("bank", banks.get(position).getBankName());
				intent.putExtra("bankId", banks.get(position).getBankId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void RequestData(String url) {
		// SelectBank carries an empty object as its body; only the header and token matter.
		Message message = new Message(new Head("SelectBank", "",
				loginSpUtils.getToken()), new Object());
		RequestParams params = new RequestParams();
		params.addBodyParameter("MESSAGE", JSON.toJSONString(message));
		postSend("https://service.example/mobile/service", params, new ResultCallBack() {
			@Override
			public void onSuccess(String data) {
				progressDialogDismiss();
				try {
					JSONObject object = new JSONObject(data);
					// getJSONArray throws JSONException when "bankList" is missing. That exception
					// is caught below, leaving the current list untouched.
					List<BankPojo> list = JSON.parseArray(object.getJSONArray("bankList").toString(), BankPojo.class);
					// The list is replaced only when parsing yields a non-null list; otherwise the
					// old entries remain.
					if(list != null) {
						banks.clear();
						banks.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {
				showProgressDialogUnCancle();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialogDismiss();
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
			}
		});
	}

}
