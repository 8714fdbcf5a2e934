package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UploadAlbumData  implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 媒体大类标示，允许为空空则返回所有媒体大类主页面，可选参数：music，talk
	 * 字串类型
	 */
	public String amd = "";
	
	/**
	 * 页号 不允许为空，每次最多返回10条，从第0页开始
	 * 数字类型
	 */
	public String pno = "";
	
	/**
	 * 排序方式ID 不允许为空（针对同一页，固定排序存在）
	 * 数字类型
	 * 0: 默认排序方式 （最新） 
	 * 1：最热
	 * 2： 评分
	 * 3: 用户自定义排序方式
	 */
	public String cst = "0";
	
	/**
	 * 排序展示方式 不允许为空
	 * 字串类型
	 * asc ：顺序
	 * desc ：逆序 
	 */
	public String csb = "asc";
	
	/**
	 * 主题聚类方式key 不允许为空
	 * 字串类型
	 */
	public String tid = "0";
	
	/**
	 * 数据选择展开项控制 允许为空
	 * 数字类型
	 */
	public String pcd = "";
	
	/**
	 * 每页请求的数量，如果不传或为空则为10，取值范围0~40
	 */
	public int count = -1;

	/**
	 * Sends six parameters in a fixed order. count is not appended.
	 */
	public String getUploadString()
	{
		  // cst "0", csb "asc" and tid "0" are defaults, so these are sent even when the caller
		  // leaves them untouched.
		  StringBuffer sb = new StringBuffer();
		  CommUtils.appendParam(sb, "amd", amd);
		  CommUtils.appendParam(sb, "pno", pno);
		  CommUtils.appendParam(sb, "cst", cst);
		  CommUtils.appendParam(sb, "csb", csb);
		  CommUtils.appendParam(sb, "pcd", pcd);
		  CommUtils.appendParam(sb, "tid", tid);
		  printMe();
		  return sb.toString();
	}
	
	 /**
	  * Logs only amd and pno.
	  */
	 private void printMe()
		{
		 AppLog.logDebug("printMe " + this.getClass().getName());
		 AppLog.logDebug("printMe amd: " + amd);
		 AppLog.logDebug("printMe pno: " + pno);
		}
}
