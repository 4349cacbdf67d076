/*
 * Base fragment that gives subclasses a loading-screen toggle and a shortcut for starting
 * activities. initLoading must run on the inflated view before showLoading or hideLoading, since
 * both switch the two layouts it finds. That view must contain body_main_ll and body_loading_ll.
 * openNewActivity needs the fragment to be attached, because it uses getActivity().
 */
package com.quanolin.android.cuimi.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.quanolin.android.cuimi.R;

/**
 * 通用fragment
 */
public class CommonFragment extends Fragment{
	private LinearLayout ll_main;		//主界面布局
	private LinearLayout ll_loading;	//加载界面布局
	/**
	 * 初始化加载界面
	 * @param v					主视图
	 */
	protected void initLoading(View v){
		ll_main  = (LinearLayout) v.findViewById(R.id.body_main_ll);
		ll_loading = (LinearLayout) v.findViewById(R.id.body_loading_ll);
	}
	/**
	 * 显示加载界面
	 */
	protected void showLoading(){
		ll_main.setVisibility(View.GONE);
		ll_loading.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏加载界面
	 */
	protected void hideLoading(){
		ll_main.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.GONE);
	}
	/**
	 * 打开新的Activity
	 * @param clz				目标类
	 */
	protected void openNewActivity(Class clz){
		Intent intent=new Intent();
		intent.setClass(getActivity(), clz);
		getActivity().startActivity(intent);
	}
}
