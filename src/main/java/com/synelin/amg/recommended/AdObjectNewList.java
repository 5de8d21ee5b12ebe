package com.synelin.amg.recommended;

import com.synelin.amg.MyApp;
import com.synelin.amg.MyFileSeriaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The stored house-ad classes: their names in dataList, each class serialized under its name in
 * the files folder (AdObjectNew.filesDirPath), kept like DataListOfWallpaper.
 */
public class AdObjectNewList implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String classDataName = "AdObjectNewList";

	static AdObjectNewList shareObject = null;
	static HashMap<String, AdObjectNew> objectList = new HashMap<String, AdObjectNew>();

	public ArrayList<String> dataList = new ArrayList<String>();

	/** Points the store at this app's files folder and loads the stored list anew. */
	public static synchronized void InitADInfo() {
		AdObjectNew.filesDirPath = MyApp.getInstance().getFilesDir() + "/";
		shareObject = null;
		objectList.clear();
		getShareObject();
	}

	/** Loaded once; a new empty list when nothing is stored. */
	public static synchronized AdObjectNewList getShareObject() {
		if (shareObject == null) {
			try {
				shareObject = (AdObjectNewList) MyFileSeriaUtils.ReadObject(
						AdObjectNew.filesDirPath, classDataName);
			} catch (Exception ex) {
				shareObject = new AdObjectNewList();
			}
		}
		return shareObject;
	}

	/** The stored class of that name, or null. */
	public synchronized AdObjectNew getNewReObject(String name) {
		AdObjectNew obj = objectList.get(name);
		if (obj == null) {
			try {
				obj = (AdObjectNew) MyFileSeriaUtils.ReadObject(AdObjectNew.filesDirPath, name);
				objectList.put(name, obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return obj;
	}

	public AdObjectNew getRandomReObject() {
		if (dataList.isEmpty()) {
			return null;
		}
		return getNewReObject(dataList.get(new Random().nextInt(dataList.size())));
	}
}
