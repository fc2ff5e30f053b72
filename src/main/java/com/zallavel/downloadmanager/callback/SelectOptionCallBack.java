/*
 * The single action of the delete menu: delete the ticked entries or only clear the selection.
 */
package com.zallavel.downloadmanager.callback;

/**
 * 删除菜单的操作：true 删除选中项，false 取消选择
 */
public interface SelectOptionCallBack {

	public void onCallBack(boolean isDelete);
}
