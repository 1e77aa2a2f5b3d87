/*
 * Hosts the main tabbed screen: four child activities run as tabs of a TabHost inside this
 * ActivityGroup, and four radio buttons switch between them. Every tab except apply depends on
 * login state. The account tab is gated by CheckUtils.checkUserState, and the other two send a
 * logged-out user to LoginActivity and fall back to the apply tab. Each resume refreshes an
 * unread-message badge from the server on a background thread.
 */
package com.drariren.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.ScreenManager;
import com.orm.SugarContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends ActivityGroup {
	
	private TabHost tabHost;
	private TabWidget tabs;
	private RadioButton radioButtonApply;
	private RadioButton radioButtonAccount;
	private RadioButton radioButtonSetting;
	private RadioButton radioButtonMine;
	private TextView viewMessagecenter;
	/**
	 * One listener instance serves all four radio buttons and dispatches on the view id.
	 */
	private ButtonClickListener listener = new ButtonClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenManager.getScreenManager().pushActivity(this);
		UmengUpdateAgent.update(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// SugarContext.init must run before any entity table is read or written through Sugar in
		// this process.
		SugarContext.init(this);

		initView();
	}
	
	private void initView(){
		radioButtonApply = (RadioButton)findViewById(R.id.radio_button_apply);
		radioButtonAccount = (RadioButton)findViewById(R.id.radio_button_account);
		radioButtonMine = (RadioButton)findViewById(R.id.radio_button_mine);
		radioButtonSetting = (RadioButton)findViewById(R.id.radio_button_setting);
		viewMessagecenter = (TextView)findViewById(R.id.view_messagecenter);
		
		radioButtonApply.setOnClickListener(listener);
		radioButtonAccount.setOnClickListener(listener);
		radioButtonMine.setOnClickListener(listener);
		radioButtonSetting.setOnClickListener(listener);
		radioButtonApply.setChecked(true);
		
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// setup with the LocalActivityManager is required because each tab's content is an Intent
		// that starts an activity. Without it, adding a tab with intent content fails.
		tabHost.setup(this.getLocalActivityManager());
		TabHost.TabSpec specApply = tabHost.newTabSpec("apply");
		specApply.setIndicator(createApplyView());
		Intent intentApply = new Intent(this, ApplyTabHostActivity.class);
		specApply.setContent(intentApply);
		tabHost.addTab(specApply);
		
		TabHost.TabSpec specAccount = tabHost.newTabSpec("account");
		specAccount.setIndicator(createAccountView());
		Intent intentAccount = new Intent(this, RepayTabHostActivity.class);
		specAccount.setContent(intentAccount);
		tabHost.addTab(specAccount);
		
		TabHost.TabSpec specSetting = tabHost.newTabSpec("setting");
		specSetting.setIndicator(createSettingView());
		Intent intentSetting = new Intent(this, SettingActivity.class);
		specSetting.setContent(intentSetting);
        tabHost.addTab(specSetting);
        
        TabHost.TabSpec specMine = tabHost.newTabSpec("mine");
		specMine.setIndicator(createMineView());
		Intent intentMine = new Intent(this, MessageMainActivity.class);
		specMine.setContent(intentMine);
        tabHost.addTab(specMine);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the badge is refreshed each time the user returns to this
		// screen.
		getNoReadMessage();
        MobclickAgent.onResume(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private View createApplyView() {
		return (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_apply_tabhost, tabs, false);
	}
	
	private View createAccountView() {
		RelativeLayout tabIndicator = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_repay_tabhost,tabs, false);
		return tabIndicator;
	}
	
	private View createSettingView() {
		View tabIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_setting, tabs, false);
		return tabIndicator;
	}
	
	private View createMineView(){
		View tabIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_mine, tabs, false);
		return tabIndicator;
	}
	
	/**
	 * Only what -1 is handled, so a timeout (what 0) leaves the badge as it was. A code other than
	 * "1" is read as a valid count: 0 hides the badge, and any other value shows it, for example 5
	 * displays "5".
	 */
	Handler noReadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					Result<Long> data = (Result<Long>)msg.obj;
					if(!data.getCode().equals("1")){
						Long count = data.getData();
						if(count == 0){
							viewMessagecenter.setVisibility(View.GONE);
						} else {
							viewMessagecenter.setVisibility(View.VISIBLE);
							viewMessagecenter.setText("" + count);
						}
					}
					break;
				default:
					break;
			}
		}
	};
	
	private void getNoReadMessage(){	
		// Skipped when nobody is logged in, since the request needs the user's token and id.
		if(Constants.LOGIN_USER != null){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					
					params.put("token", Constants.LOGIN_USER.getToken());
					params.put("userId", "" + Constants.LOGIN_USER.getId());
					
					String result = HttpUtils.httpPostString(Constants.API_ROOT
							+ "/message/noReadTotal", params, MainActivity.this);
					Message message = new Message();
					
					if (StringUtils.isBlank(result)) {
						message.what = 0;
					} else {
						message.what = -1;
						Result<Long> data = Result.fromJson(result, Long.class);
						message.obj = data;
					}
					// The result goes to noReadHandler because the badge view can only be changed
					// on the main thread.
					noReadHandler.sendMessage(message);
				}
			}).start();
		}
	}

	class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.radio_button_apply:
					tabHost.setCurrentTabByTag("apply");
					break;
				case R.id.radio_button_account:
					// When checkUserState returns true the account tab is not opened; instead the
					// radio selection moves back to apply and that tab is shown.
					if(!CheckUtils.checkUserState(MainActivity.this)) {
						tabHost.setCurrentTabByTag("account");
					}else{
						radioButtonAccount.setChecked(false);
						radioButtonApply.setChecked(true);
						tabHost.setCurrentTabByTag("apply");
					}
					break;
				case R.id.radio_button_mine:
				case R.id.radio_button_setting:
					if(Constants.LOGIN_USER != null){
						tabHost.setCurrentTabByTag(v.getId() == R.id.radio_button_mine ? "setting" : "mine");
					} else {
						// A logged-out user is sent to LoginActivity. The tapped button is
						// unchecked and apply is checked again, so the radio buttons match the tab
						// that is shown.
						Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
						startActivity(loginIntent);
						((RadioButton) v).setChecked(false);
						radioButtonApply.setChecked(true);
						tabHost.setCurrentTabByTag("apply");
					}
					break;
				default:
					break;
			}
		}
	}
}
