/*
 * Launch screen that makes sure runtime permissions are granted before it starts TankActivity.
 * onCreate sets ENABLED_PERMISSION_GUIDE from the exact package name and then calls
 * requestReadPhonePermission. That method gathers the permissions not yet granted and either
 * requests them or enters the game at once. With the flag off, any permission result enters the
 * game. With it on, a single denial shows a dialog that leads to the app's settings page and
 * closes this activity instead.
 */
package com.st.tank;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RequestReadphonePermissionActivity extends Activity {
	
	/**
	 * Request code sent with the batch request; onRequestPermissionsResult compares against it
	 * only when the flag is true.
	 */
	private static final int NEW_PERMISS_STATE = 1245431;
	private static final String TAG = "ReadphonePermission";
	//用于标记奇葩权限的渠道Id
	private boolean ENABLED_PERMISSION_GUIDE = false;
	
	/**
	 * 进入游戏
	 */
	private void enterGame(){
		Intent intent = new Intent(this,TankActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from the game does not return
		// to the permission step.
		finish();
	}
	
	private void requestReadPhonePermission() {
		final List<String> permissionsList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Each check asks PackageManager about this package, and every permission not yet
			// granted is appended, so the list holds only what is missing.
			if(this.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, this.getPackageName()) != PackageManager.PERMISSION_GRANTED){
				permissionsList.add(Manifest.permission.READ_PHONE_STATE);
			}
			if(this.getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.getPackageName()) != PackageManager.PERMISSION_GRANTED){
				permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if(this.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName()) != PackageManager.PERMISSION_GRANTED){
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if(this.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, this.getPackageName()) != PackageManager.PERMISSION_GRANTED){
				permissionsList.add(Manifest.permission.ACCESS_WIFI_STATE);
			}
			// When the flag is true, only the first four permissions are checked and the other
			// four are never requested.
			if(!ENABLED_PERMISSION_GUIDE){
				if(this.getPackageManager().checkPermission(Manifest.permission.SEND_SMS, this.getPackageName()) != PackageManager.PERMISSION_GRANTED){
					permissionsList.add(Manifest.permission.SEND_SMS);
				}
				if(this.getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS, this.getPackageName()) != PackageManager.PERMISSION_GRANTED){
					permissionsList.add(Manifest.permission.GET_ACCOUNTS);
				}
				if(this.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, this.getPackageName()) != PackageManager.PERMISSION_GRANTED){
					permissionsList.add(Manifest.permission.READ_CONTACTS);
				}
				if(this.getPackageManager().checkPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, this.getPackageName()) != PackageManager.PERMISSION_GRANTED){
					permissionsList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
				}
			}
			if (!permissionsList.isEmpty()) {// 存在未授予的权限时发起申请
				// The request is asynchronous, and its answer arrives in
				// onRequestPermissionsResult. Example: if only WRITE_EXTERNAL_STORAGE and SEND_SMS
				// are missing, a two-element array is sent.
				this.requestPermissions(permissionsList.toArray(new String[0]),NEW_PERMISS_STATE);
			} else {
				//权限均已授予，直接进入游戏
				enterGame();
			}
		} else {	//6.0以下无需运行时申请权限
			enterGame();
		}
	}
	
	private void showWarningDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setMessage("需要开启权限才能使用此功能")
			.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
				public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				// A "package:" URI with this app's name makes the settings action open this app's
				// detail page.
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
				// This screen closes once settings opens, so nothing here checks the permissions
				// again when the user comes back.
				finish();
            }
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
            }
		}).create();
		dialog.show();
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//------------->渠道处理片段
		String packageName = getPackageName();
		// Only an exact match sets the flag; every other package name clears it.
		if("com.sincetimes.modernship2.mi".equals(packageName)){
			ENABLED_PERMISSION_GUIDE = true;
		}else{
			ENABLED_PERMISSION_GUIDE = false;
		}
		//------------->渠道处理片段结束
		requestReadPhonePermission();		
	}
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// With the flag off, the game starts whatever the request code or grant results are, even
		// if every permission was refused.
		if(!ENABLED_PERMISSION_GUIDE){
			//非奇葩渠道点击授权按钮不需要后续的跳转过程
			enterGame();
		}else{
			//奇葩点击判断授权状态跳向游戏
			if (requestCode == NEW_PERMISS_STATE) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					List<String> deniedPermissions = new ArrayList<>();
					// grantResults is indexed in parallel with permissions. An interrupted request
					// returns empty arrays, which leaves no denials and so enters the game.
					for (int x = 0; x < permissions.length; x++) {
						if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
							deniedPermissions.add(permissions[x]);
						}
					}
					if (deniedPermissions.size() > 0) {
						//引导用户进入seeting页面强制授权
						showWarningDialog();
					} else {
						enterGame();
					}
				} else {
					enterGame();
				}
			}
		}
	}
}
