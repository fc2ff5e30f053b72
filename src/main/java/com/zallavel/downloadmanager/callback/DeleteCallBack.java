/*
 * Tells the host whether to show the delete menu and hands it the menu's action.
 */
package com.zallavel.downloadmanager.callback;

/**
 * 下载列表有无选中项时回调：isShow 为是否显示删除菜单，callBack 用于删除选中项或取消选择
 */
public interface DeleteCallBack {

	public void onCallBack(boolean isShow, SelectOptionCallBack callBack);
}
