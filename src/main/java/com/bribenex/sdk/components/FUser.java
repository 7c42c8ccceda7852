/*
 * Singleton facade that obtains the user component from ComponentFactory in init and forwards each
 * account, float-window and role call to it unchanged. Until init has run, or if it produced null,
 * every call only logs "userComponent is null" at info level and returns, so callers get no error
 * or callback. Calling init again replaces the component for all callers.
 */
package com.bribenex.sdk.components;

import android.util.Log;

import com.bribenex.sdk.ComponentFactory;
import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;

public class FUser {

	/**
	 * Set only by init and null until then, which every forwarding method checks first.
	 */
	private IUser userComponent;
	private static FUser instance;

	private FUser() {
		
	}
	
	/**
	 * @Description: 初始化组件
	 */
	public void init() {
		// Casts the result of initComponent(1) to IUser, so an object of another type throws
		// ClassCastException here.
		userComponent = (IUser) ComponentFactory.getInstance().initComponent(1);
	}

	public static FUser getInstance() {
		// Created on first call and kept for the life of the process, so all callers share the
		// component that init set.
		if (instance == null)
			instance = new FUser();

		return instance;
	}
	
	/**
	 * 1.调用SDK登陆接口。
	 */
	public void login(){
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		userComponent.login();
	}
	
	/**
	 * 1.调用SDK登陆接口。
	 */
	public void login(int type){
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		// The type value is passed through unchecked, and its meaning is left to the IUser
		// implementation.
		userComponent.login(type);
	}
	
	public void logout(){
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		userComponent.logout();
	}
	
	public void exit(){
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		userComponent.exit();
	}
	
	
	/**
	 * 1.用户中心接口。
	 */
	public void userCenter(){
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		userComponent.userCenter();
	}
	
	/**
	 * 1.防沉迷查询接口
	 */
	public void doSdkAntiAddictionQuery() {
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.doSdkAntiAddictionQuery();
	}
	
	
	/**
	 * 1.显示浮点接口。
	 */
	public void show(){
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		userComponent.show();
	}
	
	/**
	 * 1.隐藏浮点接口。
	 */
	public void hide(){
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		userComponent.hide();
	}
	
	/**
	 * 1.角色升级
	 */
	public void upgrade(PlayerParams data) {
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.upgrade(data);
	}
	
	/**
	 * 1.角色创建
	 */
	public void createPlayer(PlayerParams data) {
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		userComponent.createPlayer(data);
	}
	
	/**
	 * 1.角色信息上传
	 */
	public void upLoadRoleInfo(PlayerParams data) {
		if(userComponent == null){
			Log.i("FUser", "userComponent is null");
			return;
		}
		
		userComponent.upLoadRoleInfo(data);
	}
}
