/*
 * Parses the category type list, publishes it as the app-wide ApplicationContext.categoryTypeList
 * and then loads detail data for the fragment's category.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Message2;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

class CategoryTypeListCallback implements HttpRequester.ResultCallback {
	final CategoryDetailFragment fragment;
	CategoryTypeListCallback(CategoryDetailFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求分类列表 result = " + result);
		ArrayList<Message2> data = ResponseParser.parseCategoryTypeJson(result);
		// A null or empty parse leaves the previous global list in place and starts no detail
		// load; errors are ignored in the same way.
		if(data == null || data.size() == 0){
			return;
		}else{
			// The list is stored before the detail load starts.
			ApplicationContext.categoryTypeList = data;
			fragment.loadCategoryDetailData(fragment.categoryId);
		}
	}

	@Override
	public void onError(ResponseError error) {
		
	}

}
