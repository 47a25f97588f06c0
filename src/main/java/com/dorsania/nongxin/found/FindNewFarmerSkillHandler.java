/*
 * Fills FindNewFarmer's skill list from a "200" reply, one SkillVO per data element, shares that
 * list through SkillCache.skills and redraws the skill adapter. Other statuses change nothing, and
 * a connection failure shows a toast. The dialog is closed before parsing starts.
 */
package com.dorsania.nongxin.found;

import com.google.gson.Gson;
import com.dorsania.nongxin.common.SkillCache;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FindNewFarmerSkillHandler extends AsyncHttpResponseHandler {
	final FindNewFarmer farmer;
	FindNewFarmerSkillHandler(FindNewFarmer farmer) {
		this.farmer = farmer;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		CommonUtils.dismissProgressDialog();
		ToastUtils.showToast("连接失败");
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		CommonUtils.dismissProgressDialog();
		try{
			String resultStr = new String(arg2);
			JSONObject json = new JSONObject(resultStr);
			if("200".equals(json.getString("status"))){
				Gson gson = new Gson();
				SkillVO vo = null;
				JSONArray array = json.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					vo = gson.fromJson(array.getString(i) ,SkillVO.class);
					farmer.skillList.add(vo);
				}
				// The cache gets the same list object, not a copy, so later changes to
				// farmer.skillList are visible through SkillCache.skills.
				SkillCache.skills = farmer.skillList;
				farmer.skillAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			CommonUtils.dismissProgressDialog();
			e.printStackTrace();
		}
	}
}
