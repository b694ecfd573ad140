/*
 * Shows the user's Sina and Tencent weibo friends on a two-tab screen. openSina and openQQ start
 * it with a "select" extra that names the first tab. Choosing a tab registers this activity as the
 * friend callback on both clients and opens MyProgressLoading with that tab's type. When
 * FriendCallback fires, the current tab decides whether the Sina or the Tencent friend list is
 * read from WeiboManager and shown as nicknames. The static Instance points at the most recently
 * created screen.
 */
package com.nordanix.android.glucn.social.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.nordanix.android.glucn.social.weibo.QueryFriendCallback;
import com.nordanix.android.glucn.social.weibo.WeiboManager;
import com.nordanix.android.glucn.social.weibo.WeiboUserInfo;
import com.nordanix.android.glucn.social.weibo.activity.MyProgressLoading;
import com.nordanix.smallcity.cn360.R;

import java.util.ArrayList;
import java.util.List;

public class FriendList  extends Activity implements QueryFriendCallback {
	public static FriendList Instance = null;
	TabHost mHost;
	ListView  qqList,sinaList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else because select, called below, reads Instance rather than
		// this.
		Instance = this;
		super.onCreate(savedInstanceState);
		
			setContentView(R.layout.friendlist);
			mHost = (TabHost) findViewById(android.R.id.tabhost);
			
			if (mHost != null) { 
				  mHost.setup();
				  	 TabHost.TabSpec spec = mHost.newTabSpec("sina");
				     spec.setIndicator("Sina");
				     spec.setContent(R.id.tab1);
				     mHost.addTab(spec);
				     
				     spec = mHost.newTabSpec("qq");
				     spec.setIndicator("Tencent");
				     spec.setContent(R.id.tab2);
				     mHost.addTab(spec);
				     
				     // Requires the "select" extra that openSina and openQQ put; any value other
				     // than "sina" opens the Tencent tab at index 1.
				     String strSelect = getIntent().getExtras().getString("select");
				     if(strSelect.equals("sina")){
				    	 mHost.setCurrentTab(0);
				    	 select("sina");
				     }
				     else{
				    	 mHost.setCurrentTab(1);
				    	 select("qq");
				     }
				     
				     
				     // Registered after the initial select so that call is the only one made for
				     // the starting tab; later tab switches pass the tab tag, "sina" or "qq".
				     mHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
						@Override
						public void onTabChanged(String tabId) {
							   select(tabId);
							   
							}  
				     });
				     qqList = (ListView)findViewById(R.id.listView2);
				     sinaList = (ListView)findViewById(R.id.listView1);
			}
	}
	
	/**
	 * Rebuilds the Tencent list from the manager's friend list, one nickname per friend in list
	 * order, and binds it through a new adapter; an empty friend list gives an empty view.
	 */
	public void updateQQ(){
		ArrayList<WeiboUserInfo> friend = WeiboManager.getManager().getTencent().getFriends();
		
		List<String> listSave = new ArrayList<String>();
		listSave.clear();
		qqList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, listSave));
		for(int i = 0; i < friend.size(); i++){
			listSave.add(friend.get(i).getM_NickName());
		}
		qqList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, listSave));
		
	}
	
	public void updateSina(){
		
		ArrayList<WeiboUserInfo> friend = WeiboManager.getManager().getSina().getFriends();
		List<String> listSave = new ArrayList<String>();
		listSave.clear();
		sinaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, listSave));
		for(int i = 0; i < friend.size(); i++){
			listSave.add(friend.get(i).getM_NickName());
		}
		sinaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, listSave));
	}
	
	/**
	 * Both branches register this screen with both clients and differ only in the "type" extra
	 * given to MyProgressLoading; a tag other than "sina" or "qq" does nothing.
	 */
	void select(String tabId){
		if(tabId.equals("sina")){
			WeiboManager.getManager().getTencent().setFriendCallback(Instance);
			WeiboManager.getManager().getSina().setFriendCallback(Instance);
			
			Intent intent = new Intent(Instance, MyProgressLoading.class);
			intent.putExtra("type", "sina");
			Instance.startActivity(intent);
		}else if(tabId.equals("qq")){
			WeiboManager.getManager().getTencent().setFriendCallback(Instance);
			WeiboManager.getManager().getSina().setFriendCallback(Instance);
			
			Intent intent = new Intent(Instance, MyProgressLoading.class);
			intent.putExtra("type", "qq");
			Instance.startActivity(intent);
			
		}
		
	}
	
	
	@Override
	public void FriendCallback() {
		// Tab 0 is the Sina tab and tab 1 the Tencent tab, matching the order they were added in
		// onCreate.
		if(mHost.getCurrentTab() == 0){
			updateSina();
		}else{
			updateQQ();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// A newer FriendList may already have replaced Instance; only the screen still registered
		// clears the shared reference and both callbacks.
		if(Instance == this){
			Instance = null;
			WeiboManager.getManager().getTencent().setFriendCallback(null);
			WeiboManager.getManager().getSina().setFriendCallback(null);
		}
		super.onDestroy();
	}
	
	/**
	 * Starts the screen from WeiboManager's activity with Sina preselected; openQQ does the same
	 * for Tencent.
	 */
	public static void openSina(){
		Intent intent = new Intent(WeiboManager.getManager().mActivity, FriendList.class);
		intent.putExtra("select", "sina");
		WeiboManager.getManager().mActivity.startActivity(intent);
	}
	public static void openQQ(){
		Intent intent = new Intent(WeiboManager.getManager().mActivity, FriendList.class);
		intent.putExtra("select", "qq");
		WeiboManager.getManager().mActivity.startActivity(intent);
	}
	
}
