package cn.soltetro.protocol;

/**
 * 统计数据条目数
 */
public interface ItemCounter {

	/**
	 * 获取数据条目数
	 * @return 数据条目数
	 */
	public int getCount();
}
