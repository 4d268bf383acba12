/*
 * Declares the hooks a request reports to: start, success with the JSON text, HTTP failure, and
 * error.
 */
package com.meltabex.xmqq.interfac;

import com.lidroid.xutils.exception.HttpException;

public interface ResultCallBack {

	
	
	public void onError(String exception);

	public void onStart();

	public void onFailure(HttpException error, String msg) ;

	public void onSuccess(String json) ;


}
