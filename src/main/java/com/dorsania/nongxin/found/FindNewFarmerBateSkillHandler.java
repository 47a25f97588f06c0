/*
 * Loads the skill list for FindNewFarmerBate: each element of a "200" reply's data array is parsed
 * into a SkillVO and appended to bate.skillList, which is then published as SkillCache.skills.
 * Other statuses are ignored without a message, and a connection failure shows a toast.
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

class FindNewFarmerBateSkillHandler extends AsyncHttpResponseHandler {
	final FindNewFarmerBate bate;
	FindNewFarmerBateSkillHandler( FindNewFarmerBate bate) {
		this.bate = bate;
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
				// Each element is read back as text and parsed on its own; if one fails, the
				// earlier ones stay appended and SkillCache is not updated.
				for(int i=0;i<array.length();i++){
					vo = gson.fromJson(array.getString(i) ,SkillVO.class);
					bate.skillList.add(vo);
				}
				SkillCache.skills = bate.skillList;
			}
		}catch(Exception e){
			CommonUtils.dismissProgressDialog();
			e.printStackTrace();
		}
	}
}
