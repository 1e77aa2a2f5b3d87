/*
 * Singleton front end to a plug-in APK that is copied out of assets and loaded through
 * DLPluginManager. Data commands take one path: the plug-in service is started, the code waits for
 * its started broadcast, then sends an invoke broadcast carrying the command and a session ID, and
 * routes the response broadcast to the callback stored under that ID. Bind and face login take
 * another: the plug-in's default activity is started and an auth-result broadcast is awaited.
 * configure must succeed before any command, and destroy stops the service and unregisters the
 * receivers.
 */
package com.zx.android.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.zx.android.api.data.MemberDetail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZXApi {
	public static final String TAG = "ZXAPI";

	/**
	 * Eagerly created. getInstance always returns this one object, so all state below is shared by
	 * every caller.
	 */
	private static ZXApi instance = new ZXApi();

	/**
	 * Class inside the plug-in APK that the DLIntent names when starting or stopping the service.
	 */
	private static final String function_service_class = "com.zx.android.api.impl.FunctionImplService";

	/**
	 * Set by configure. Every command reads it, so calling a command before configure fails with a
	 * null reference.
	 */
	private ConfigureObject configureObject;
	private Context context;

	/**
	 * Result of copying the asset. prepairSDK refuses to load unless this file exists.
	 */
	private File sdkImplFile;
	private DLPluginManager pluginManager;
	/**
	 * Loaded once by prepairSDK and then reused. Its packageName and defaultActivity address every
	 * plug-in intent.
	 */
	private DLPluginPackage pluginPackage;

	/**
	 * Pending command callbacks keyed by session ID. An entry is removed when its response
	 * arrives; entries whose response never comes stay in the map.
	 */
	private Map<String, APICallback> function_sessions = new HashMap<String, APICallback>();
	private BroadcastReceiver receiverForFunctionResponse;
	/**
	 * Built in initFunctionInvoke. The public command methods read it right after that call to
	 * address their broadcast.
	 */
	private String function_action_invoke;

	/**
	 * Written by the started receiver and reset by initFunctionInvoke and destroy, while the
	 * polling thread in invokeFunction_async reads it; volatile makes the writes visible to that
	 * thread.
	 */
	private volatile boolean function_service_started = false;

	private ZXApi() {
	}

	/**
	 * From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps broadcasts from
	 * other apps out of these receivers. Earlier versions use the plain call.
	 */
	private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static ZXApi getInstance() {
		return instance;
	}

	/**
	 * The asset named "data" is copied to plugin/ZXSDK_r.apk and loaded from there.
	 */
	private static final String filename_assets = "data";
	private static final String filename_target = "ZXSDK_r.apk";

	/**
	 * 进行初始化
	 * @param context  可以是Activity/Service/Application
	 * @param configureObject
	 * @return
	 */
	public boolean configure(Context context, ConfigureObject configureObject) {
		boolean success = false;
		// The application context is kept so the receivers and plug-in calls are not tied to the
		// lifetime of the Activity or Service passed in.
		this.context = context.getApplicationContext();
		this.configureObject = configureObject;

		// Copies the asset again on every call, replacing the previous file. Returns true only
		// when a non-empty copy was produced.
		sdkImplFile = Utils.prepairSDKFile(this.context, filename_assets, filename_target);

		if (sdkImplFile != null) {
			success = true;
		}

		return success;
	}
	

	/**
	 * 销毁obejct，停止服务，取消广播接收器
	 */
	public void destroy() {
		Log.i(TAG, "destroy");
		// The service is stopped only when its started broadcast has been seen.
		if (function_service_started) {
            DLIntent dlIntent = new DLIntent(pluginPackage.packageName, function_service_class);
            pluginManager.stopPluginService(context, dlIntent);
            function_service_started = false;
        }
		
		// Receivers are registered on the application context, so they stay until unregistered
		// here.
		if (receiverForBind != null) {
			context.unregisterReceiver(receiverForBind);
			receiverForBind = null;
		}
		
		if (receiverForFunctionResponse != null) {
			context.unregisterReceiver(receiverForFunctionResponse);
			receiverForFunctionResponse = null;
		}
	}
	
	
	private BroadcastReceiver receiverForBind;
	
	/**
	 * Loads the plug-in APK on first use and reuses the package afterwards. Fails when configure
	 * did not produce an existing file.
	 */
	private boolean prepairSDK() {
		boolean success = false;
		if (sdkImplFile != null && sdkImplFile.exists()) {
			pluginManager = DLPluginManager.getInstance(context);

            if (pluginPackage == null) {
                System.setProperty("jna.debug_load.jna", "true");
                System.setProperty("jna.debug_load", "true");
                pluginPackage = pluginManager.loadApk(sdkImplFile.getAbsolutePath());
            }
            if (pluginPackage != null) {
                success = true;
            }

		} else {
			Log.e(TAG, "sdkImplFile is invalid," + sdkImplFile);
		}

		return success;
	}

	/**
	 * Runs before every data command. Each call registers a fresh one-shot started receiver,
	 * resets the started flag and starts the plug-in service again with the action names and app
	 * credentials, so every command waits for a new started broadcast. The response receiver is
	 * created only once and stays registered. Returns true only when startPluginService returned
	 * 0.
	 */
	private boolean initFunctionInvoke() {
		boolean success = false;

		if (!prepairSDK()) {
			Log.e(TAG, "prepairSDK failed.");
		} else {
			// Action names are prefixed with the app package name, e.g.
			// "com.example.app.function_action_response".
			final String function_service_started_action = context.getPackageName() + ".function_service_started_action";
			final String function_action_response = context.getPackageName() + ".function_action_response";

			BroadcastReceiver receiverForServiceStarted = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.i(TAG, "sdk/function service started...");
					function_service_started = true;

					// One-shot: after the first started broadcast this receiver removes itself.
					context.unregisterReceiver(this);
				}
			};
			registerAppReceiver(context, receiverForServiceStarted, new IntentFilter(function_service_started_action));

			DLIntent dlIntent = new DLIntent(pluginPackage.packageName, function_service_class);

			function_action_invoke = context.getPackageName() + ".function_action_invoke";
			dlIntent.putExtra(APIParameter.PARAM_INPUT_function_action_invoke, function_action_invoke);// 主APP通过此广播Action，发出命令
			dlIntent.putExtra(APIParameter.PARAM_INPUT_function_action_response, function_action_response);// SDK会发出此Action广播，主APP在receiverForFunctionResponse接收响应
			dlIntent.putExtra(APIParameter.PARAM_INPUT_function_service_started_action, function_service_started_action);

			dlIntent.putExtra(APIParameter.PARAM_INPUT_clientAppId, configureObject.getAppId());
			dlIntent.putExtra(APIParameter.PARAM_INPUT_clientAppSecret, configureObject.getAppSecret());
			
			// Reset before starting so the polling thread waits for this start rather than an
			// earlier one.
			function_service_started = false;
			int startServiceResult = pluginManager.startPluginService(context, dlIntent);
			// On a nonzero result no started broadcast is expected, so the receiver just
			// registered is removed.
			if (startServiceResult != 0) {
				context.unregisterReceiver(receiverForServiceStarted);
			}
			if (startServiceResult == 0) {
				if (receiverForFunctionResponse == null) {
					receiverForFunctionResponse = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							String sessionId = intent.getStringExtra(APIParameter.PARAM_CMDSESSIONID);
							// remove ensures each callback fires at most once. An unknown or
							// already answered ID gives null and is only logged.
							APICallback callback = function_sessions.remove(sessionId);
							
							if (callback == null) {
								Log.e(TAG, "couldn't found callback by " + sessionId);
							} else {
								APIInternelResult internelResult = (APIInternelResult) intent.getSerializableExtra(APIParameter.PARAM_OUTPUT_result);

								// 会话ID以 ".命令号" 结尾
								int cmd = Integer.parseInt(sessionId.substring(sessionId.lastIndexOf(".") + 1));
								// Bind and face-login results never arrive here; they come through
								// receiverForBind. Any other command number is only logged.
								switch (cmd) {
								case APIParameter.CMD_IDCARDVERIFICATION:
									callback.idcardVerification_Callback(internelResult.getCode(), internelResult.getMessage(), (MemberDetail) internelResult.getData());
									break;
								case APIParameter.CMD_GETMEMBERDETAIL:
									callback.getMemberDetail_Callback(internelResult.getCode(), internelResult.getMessage(), (MemberDetail) internelResult.getData());
									break;
								case APIParameter.CMD_GETMEMBERDETAIL_BYIDCARD:
									callback.getMemberDetailByIDCard_Callback(internelResult.getCode(), internelResult.getMessage(), (MemberDetail) internelResult.getData());
									break;
								case APIParameter.CMD_GETMEMBERDETAIL_BYMOBILENO:
									callback.getMemberDetailByMobileNo_Callback(internelResult.getCode(), internelResult.getMessage(), (MemberDetail) internelResult.getData());
									break;
								case APIParameter.CMD_UPDATE_MOBILENO:
									callback.updateMobileNo_Callback(internelResult.getCode(), internelResult.getMessage());
									break;
                                case APIParameter.CMD_UNBIND:
                                    callback.unbind_Callback(internelResult.getCode(), internelResult.getMessage());
                                    break;
								default:
									Log.e(TAG, "bad cmd:" + cmd);
									break;
								}
							}
						}
					};

					registerAppReceiver(context, receiverForFunctionResponse, new IntentFilter(function_action_response));
				}
			}
			
			if (startServiceResult == 0) {
				success = true;
			}
			
		}

		return success;
	}
	
	/**
	 * A background thread polls the started flag every 200 ms, up to 40 tries (about 8 seconds),
	 * then sends the command broadcast whether or not the service is ready. Always returns true,
	 * so a timeout shows up only in the log and by no callback being called.
	 */
	private boolean invokeFunction_async(final Intent intent) {
		boolean result = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 最多约8秒时间尝试看服务是否已经准备好
				int tries = 0;
				while (!function_service_started) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					tries++;
					
					if (tries >= 40) {
						break;
					}
				}
				// Only this app's own receivers (the plug-in runs inside it) get the command.
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
				if (!function_service_started) {
					Log.e(TAG, "invokeFunction_async timeout...");
				}
			}
		});
		thread.start();
		
		return result;
	}
	
	/**
	 * 更新用户手机号码
	 * @param uid 用户ID
	 * @param newMobileNo 要更新的新的手机号码
	 * @param callback 回调函数，调用 {@link APICallback#updateMobileNo_Callback(int, String)}
	 * @return
	 */
	public boolean updateMobileNo(String uid, String newMobileNo, APICallback callback) {
		// Same flow as the other data commands: initFunctionInvoke, store the callback under a new
		// session ID, then broadcast the command. true means the command was dispatched; the
		// outcome comes through updateMobileNo_Callback.
		boolean success = true;

		if (!initFunctionInvoke()) {
			success = false;
			Log.e(TAG, "init function response receiver failed");
		} else {
			String sessionId = Utils.createSessionId("umo", APIParameter.CMD_UPDATE_MOBILENO, callback);
			// The callback is stored before the broadcast is sent, so even a fast response finds
			// it.
			function_sessions.put(sessionId, callback);

			Intent intent = new Intent();
			intent.setAction(function_action_invoke);
			intent.putExtra(APIParameter.PARAM_CMD, APIParameter.CMD_UPDATE_MOBILENO);
			intent.putExtra(APIParameter.PARAM_CMDSESSIONID, sessionId);

			intent.putExtra(APIParameter.PARAM_INPUT_clientUserId, uid);
			intent.putExtra(APIParameter.PARAM_INPUT_clientUserNewMobile, newMobileNo);
			success = invokeFunction_async(intent);
		}
		return success;
	}

	/**
	 * 根据身份证得到用户绑定信息
	 * 
	 * @param idcard 身份证号码
	 * @param callback 回调函数，调用 {@link APICallback#getMemberDetailByIDCard_Callback(int, String, MemberDetail)}
	 * @return
	 */
	public boolean getMemberDetailByIDCard(String idcard, APICallback callback) {
		// Uses session prefix "gmdbi" and sends the ID card number under
		// PARAM_INPUT_clientUserIDCard. The answer arrives in getMemberDetailByIDCard_Callback.
		boolean success = true;

		if (!initFunctionInvoke()) {
			success = false;
			Log.e(TAG, "init function response receiver failed");
		} else {
			String sessionId = Utils.createSessionId("gmdbi", APIParameter.CMD_GETMEMBERDETAIL_BYIDCARD, callback);
			function_sessions.put(sessionId, callback);

			Intent intent = new Intent();
			intent.setAction(function_action_invoke);
			intent.putExtra(APIParameter.PARAM_CMD, APIParameter.CMD_GETMEMBERDETAIL_BYIDCARD);
			intent.putExtra(APIParameter.PARAM_CMDSESSIONID, sessionId);

			intent.putExtra(APIParameter.PARAM_INPUT_clientUserIDCard, idcard);
			success = invokeFunction_async(intent);
		}
		return success;
	}

	/**
	 * 根据手机号码得到用户绑定信息
	 * 
	 * @param mobileno 手机号码
	 * @param callback 回调函数 {@link APICallback#getMemberDetailByMobileNo_Callback(int, String, MemberDetail)}
	 * @return
	 */
	public boolean getMemberDetailByMobileNo(String mobileno, APICallback callback) {
		// Uses session prefix "gmdbmn" and sends the number under PARAM_INPUT_clientUserMobile.
		boolean success = true;

		if (!initFunctionInvoke()) {
			success = false;
			Log.e(TAG, "init function response receiver failed");
		} else {
			String sessionId = Utils.createSessionId("gmdbmn", APIParameter.CMD_GETMEMBERDETAIL_BYMOBILENO, callback);
			function_sessions.put(sessionId, callback);

			Intent intent = new Intent();
			intent.setAction(function_action_invoke);
			intent.putExtra(APIParameter.PARAM_CMD, APIParameter.CMD_GETMEMBERDETAIL_BYMOBILENO);
			intent.putExtra(APIParameter.PARAM_CMDSESSIONID, sessionId);

			intent.putExtra(APIParameter.PARAM_INPUT_clientUserMobile, mobileno);
			success = invokeFunction_async(intent);
		}
		return success;
	}
	
	/**
	 * 根据用户ID得到用户绑定信息
	 * 
	 * @param uid 用户ID
	 * @param callback 回调函数 {@link APICallback#getMemberDetail_Callback(int, String, MemberDetail)}
	 * @return
	 */
    public boolean getMemberDetail(String uid, APICallback callback) {
        // Uses session prefix "gmd" and looks the member up by user ID only.
        boolean success = true;

        if (!initFunctionInvoke()) {
            success = false;
            Log.e(TAG, "init function response receiver failed");
        } else {
            String sessionId = Utils.createSessionId("gmd", APIParameter.CMD_GETMEMBERDETAIL, callback);
            function_sessions.put(sessionId, callback);

            Intent intent = new Intent();
            intent.setAction(function_action_invoke);
            intent.putExtra(APIParameter.PARAM_CMD, APIParameter.CMD_GETMEMBERDETAIL);
            intent.putExtra(APIParameter.PARAM_CMDSESSIONID, sessionId);

            intent.putExtra(APIParameter.PARAM_INPUT_clientUserId, uid);
            success = invokeFunction_async(intent);
        }
        return success;
    }

    /**
     * 解绑用户
     * 
     * @param uid 用户ID
     * @param reasonCode 解绑原因代码
     * @param reasonRemark 详细的解绑原因
     * @param callback 回调函数 {@link APICallback#unbind_Callback(int, String)}
     * @return
     */
    public boolean unbind(String uid, String reasonCode, String reasonRemark, APICallback callback) {
        boolean success = true;

        if (!initFunctionInvoke()) {
            success = false;
            Log.e(TAG, "init function response receiver failed");
        } else {
            String sessionId = Utils.createSessionId("ub", APIParameter.CMD_UNBIND, callback);
            function_sessions.put(sessionId, callback);

            Intent intent = new Intent();
            intent.setAction(function_action_invoke);
            intent.putExtra(APIParameter.PARAM_CMD, APIParameter.CMD_UNBIND);
            intent.putExtra(APIParameter.PARAM_CMDSESSIONID, sessionId);

            intent.putExtra(APIParameter.PARAM_INPUT_clientUserId, uid);
            // These two extras use literal keys rather than APIParameter constants, so the plug-in
            // must read exactly "reasonCode" and "reasonRemark".
            intent.putExtra("reasonCode", reasonCode);
            intent.putExtra("reasonRemark", reasonRemark);
            success = invokeFunction_async(intent);
        }
        return success;
    }
    
    /**
     * 绑定用户
     * @param uid 用户ID
     * @param userMobile 要绑定的用户手机号码
     * @param callback 回调函数 {@link APICallback#bind_Callback(int, String, MemberDetail)}
     * @return
     */
    public boolean bind(final String uid, final String userMobile, APICallback callback) {
    	// Runs the activity path with CMD_BIND. The outcome arrives in bind_Callback.
    	return doBindOrLoginByFace(true, uid, userMobile, callback);
    }

    /**
     * 用户身份证验证
     * 
     * @param uid 用户ID
     * @param callback 回调函数 {@link APICallback#idcardVerification_Callback(int, String, MemberDetail)}
     * @return
     */
	public boolean idcardVerification(String uid, APICallback callback) {
		// Uses session prefix "iv". The member detail in the reply is passed to
		// idcardVerification_Callback.
		boolean success = true;

		if (!initFunctionInvoke()) {
			success = false;
			Log.e(TAG, "init function response receiver failed");
		} else {
			String sessionId = Utils.createSessionId("iv", APIParameter.CMD_IDCARDVERIFICATION, callback);
			function_sessions.put(sessionId, callback);

			Intent intent = new Intent();
			intent.setAction(function_action_invoke);
			intent.putExtra(APIParameter.PARAM_CMD, APIParameter.CMD_IDCARDVERIFICATION);
			intent.putExtra(APIParameter.PARAM_CMDSESSIONID, sessionId);

			intent.putExtra(APIParameter.PARAM_INPUT_clientUserId, uid);
			success = invokeFunction_async(intent);
		}
		return success;
	}
	
    /**
     * 用户人脸识别登录
     * @param uid 用户ID
     * @param callback 回调函数 {@link APICallback#loginByFace_Callback(int, String, MemberDetail)}
     * @return
     */
    public boolean loginByFace(final String uid, APICallback callback) {
    	// Face login sends an empty mobile number. The outcome arrives in loginByFace_Callback.
    	return doBindOrLoginByFace(false, uid, "", callback);
    }
    
    
    /**
     * Unlike data commands, this path neither starts the service nor uses function_sessions. It
     * starts the plug-in's default activity and waits for one broadcast on auth_result_action,
     * with bindOrLogin choosing both the command sent and the callback called. Returns true when
     * the activity was started; the result comes later.
     */
    private boolean doBindOrLoginByFace(final boolean bindOrLogin, final String userId, final String userMobile, final APICallback callback) {
        boolean success = false;

        if (!prepairSDK()) {
            Log.e(TAG, "prepairSDK failed.");
        } else {
            // 启动SDK的默认 Activity

        	final String auth_result_action = context.getPackageName() + ".auth_result_action";

            DLIntent intent = new DLIntent(pluginPackage.packageName, pluginPackage.defaultActivity);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra(APIParameter.PARAM_CMD, bindOrLogin ? APIParameter.CMD_BIND : APIParameter.CMD_LOGIN_BY_FACE);
            intent.putExtra(APIParameter.PARAM_INPUT_auth_result_action, auth_result_action);// 主APK通过此广播Action，提供AuthenticationResult
            intent.putExtra(APIParameter.PARAM_INPUT_clientAppId, configureObject.getAppId());
            intent.putExtra(APIParameter.PARAM_INPUT_clientAppSecret, configureObject.getAppSecret());

            intent.putExtra(APIParameter.PARAM_INPUT_clientUserId, userId);

            intent.putExtra(APIParameter.PARAM_INPUT_clientUserMobile, userMobile);

            int startResult = pluginManager.startPluginActivity(context, intent);
            if (startResult == 0) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(auth_result_action);
                // A call made before the last one answered replaces it; its receiver goes.
                if (receiverForBind != null) {
                    context.unregisterReceiver(receiverForBind);
                }
                receiverForBind = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// One-shot: the receiver removes itself before handling the result, so a
						// second broadcast is ignored.
						if (receiverForBind != null) {
							
							
							context.unregisterReceiver(receiverForBind);
							receiverForBind = null;
						}
						
						APIInternelResult internelResult = (APIInternelResult) intent.getSerializableExtra(APIParameter.PARAM_OUTPUT_result);
						
						if (bindOrLogin) {
							callback.bind_Callback(internelResult.getCode(), internelResult.getMessage(), (MemberDetail) internelResult.getData());
						} else {
							callback.loginByFace_Callback(internelResult.getCode(), internelResult.getMessage(), (MemberDetail) internelResult.getData());
						}
					}
				};
				
                registerAppReceiver(context, receiverForBind, intentFilter);
                
                success = true;
            }
        }

        return success;
    }
}
