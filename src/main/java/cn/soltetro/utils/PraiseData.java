/*
 * Identifies a praised album by its id alone.
 */
package cn.soltetro.utils;

import java.io.Serializable;

public class PraiseData implements Serializable{

	private static final long serialVersionUID = 1L;
	public String albumID = "";
	
	/**
	 * False for null or any other class; otherwise equal exactly when the albumID strings match.
	 */
	public boolean equals(Object o) {
		boolean b = false;
		if(o instanceof PraiseData){
			PraiseData data = (PraiseData) o;
			b = albumID.equals(data.albumID);
		}
	    return b;
	}
}
