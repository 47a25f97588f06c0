/*
 * Builds the list of PanelItem entries for the chat footer's extra-actions panel. The full media
 * list is used when the static flag is on and the SDK reports media support; otherwise only the
 * picture and take-photo entries appear. Each item keeps its string resource id as its item id.
 */
package com.dorsania.nongxin.im.chatting;

import android.content.Context;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.utils.MyApplication;
import com.yuntongxun.ecsdk.ECDevice;

import java.util.ArrayList;
import java.util.List;

public class ChattingPanelItems {

	/**
	 * Static, so the setting applies to every instance and to later calls of getPanelItems.
	 */
	private static boolean useMediaPanel = true;

	/**
	 * 基础版功能列表
	 */
	public int[] basicItemIds =  { R.string.app_panel_pic,R.string.app_panel_tackpic };

	/**
	 * SDK提供的富媒体功能列表
	 */
	public int[] mediaItemIds =  { R.string.app_panel_pic,R.string.app_panel_tackpic,R.string.app_panel_file,R.string.app_panel_voice,R.string.app_panel_video};
	
	/**
	 * 设置富媒体功能显示
	 * @param enable
	 */
	public static void setMediaEnabled(boolean enable){
		useMediaPanel = enable;
	}
	
	private Context context;

	public ChattingPanelItems() {
		context = MyApplication.getInstance();
	}

	public List<PanelItem> getPanelItems() {
		List<PanelItem> itemList = new ArrayList<PanelItem>();

		// Both conditions must hold for the media list; otherwise the basic list is used.
		if(useMediaPanel && ECDevice.isSupportMedia()){
			int size = mediaItemIds.length;
			for(int i = 0; i < size; i++) {
				PanelItem item = createItem(mediaItemIds[i]);
				// Adding at index size() appends, so items keep the order of the array.
				itemList.add(itemList.size(), item);
			}
		}else{
			int size = basicItemIds.length;
			for(int i = 0; i < size; i++) {
				PanelItem item = createItem(basicItemIds[i]);
				itemList.add(itemList.size(), item);
			}
		}
		return itemList;
	}

	private PanelItem createItem(int item) {
		PanelItem panelItem = null;
		switch (item){
			case R.string.app_panel_pic:
				panelItem = new PanelItem(getAppContext().getString(R.string.app_panel_pic),R.drawable.ytx_image_icon);
				break;
			case R.string.app_panel_tackpic:
				panelItem = new PanelItem(getAppContext().getString(R.string.app_panel_tackpic),R.drawable.ytx_photograph_icon);
				break;
			case R.string.app_panel_file:
				panelItem = new PanelItem(getAppContext().getString(R.string.app_panel_file),R.drawable.ytx_capability_file_icon);
				break;
			case R.string.app_panel_voice:
				panelItem = new PanelItem(getAppContext().getString(R.string.app_panel_voice),R.drawable.ytx_voip_call);
				break;
			case R.string.app_panel_video:
				panelItem = new PanelItem(getAppContext().getString(R.string.app_panel_video),R.drawable.ytx_video_call);
				break;
		}
		// The string resource id doubles as the item id, so callers identify a tapped entry by it.
		panelItem.setItemId(item);
		return panelItem;
	}

	private Context getAppContext() {
		// Falls back to the application context when the constructor got none.
		if(context == null){
			context = MyApplication.getInstance().getApplicationContext();
		}
		return context;
	}

}
