/*
 * Lazily built singleton holding a list of PraiseData loaded from praise.dat in the history-play
 * folder. addPraise and removePraise act only when membership actually changes, which contains
 * decides through PraiseData.equals. When they act, they rewrite the whole file at once.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;

public class PraiseStore {
	public String historyFolder = SolteTroApplication.gFileFolderHistoryPlay + File.separator;
	private static PraiseStore instance = null;
	public ArrayList<PraiseData> praiseList;
	
	private PraiseStore() {
		String fileName = SolteTroApplication.gFileFolderHistoryPlay + File.separator
				+ "praise.dat";
		Object o = SerializationUtil.readObjectFromFile(fileName);
		if (o != null) {
			praiseList = (ArrayList<PraiseData>) o;
		} else {
			praiseList = new ArrayList<PraiseData>();
		}
	}
	
	public static PraiseStore getInstance() {
		if (instance == null) {
			instance = new PraiseStore();
		}
		return instance;
	}
	
	/**
	 * Passing null makes the next getInstance reload the list from the file.
	 */
	public static void setInstance(PraiseStore instance) {
		PraiseStore.instance = instance;
	}
	
	public void savePraises() {
		String fileName = SolteTroApplication.gFileFolderHistoryPlay + File.separator
				+ "praise.dat";
		SerializationUtil.writeObjectToFile(praiseList, fileName);
	}
	
	public void addPraise(PraiseData pd) {
		if (!praiseList.contains(pd)) {
			praiseList.add(pd);
			savePraises();
		}
	}
	
	public boolean isPraised(PraiseData pd) {
		return praiseList.contains(pd);
	}
	
	public void removePraise(PraiseData pd) {
		if (praiseList.contains(pd)) {
			praiseList.remove(pd);
			savePraises();
		}
	}

}
