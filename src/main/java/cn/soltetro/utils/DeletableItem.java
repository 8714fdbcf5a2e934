/*
 * Declares a name, a path, self-deletion and a get/set deletion flag for list entries.
 */
package cn.soltetro.utils;

/**
 * 本地列表可删除item
 */
public interface DeletableItem {

	public String getName();
	public String getPath();
	public void delMySelf();
	public boolean getIsDelete();
	public void setIsDelete(boolean flag);
}
