package com.synelin.amg.recommended;

import com.synelin.amg.MyApp;
import com.synelin.amg.MyFileSeriaUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The stored house-ad classes: their names in dataList, each class serialized under its name in
 * the files folder (AdObjectNew.filesDirPath), kept like DataListOfWallpaper.
 */
public class AdObjectNewList implements Serializable {
	/**
	 * Fixed, so lists already stored still read after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private static final String classDataName = "AdObjectNewList";
	private static final String shippedListName = "recommended/list.txt";

	/**
	 * Static fields are not serialized, so this and objectList stay in memory only.
	 */
	static AdObjectNewList shareObject = null;
	static HashMap<String, AdObjectNew> objectList = new HashMap<String, AdObjectNew>();

	public ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * Points the store at this app's files folder and loads the stored list anew; when nothing is
	 * stored yet, the list that ships in the assets is stored first.
	 */
	public static synchronized void InitADInfo() {
		// Every path below is built from this folder, so it is set first; it ends with "/".
		AdObjectNew.filesDirPath = MyApp.getInstance().getFilesDir() + "/";
		shareObject = null;
		// Whatever was loaded before is dropped, so the next reads go to the files.
		objectList.clear();
		if (!new File(AdObjectNew.filesDirPath + classDataName).exists()) {
			// The shipped list is stored only when no list file is there, so stored data is never
			// overwritten.
			saveShippedList();
		}
		getShareObject();
	}

	/**
	 * The shipped list's first line names its class; each further line is an item:
	 * Name|Note|score|spreadType|spreadLink|ImageID|fileSize|downNum.
	 */
	private static void saveShippedList() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					MyApp.getInstance().getAssets().open(shippedListName), "UTF-8"));
			// An empty asset throws here and is caught, and nothing is stored.
			AdObjectNew obj = new AdObjectNew(in.readLine().trim());
			String line;
			while ((line = in.readLine()) != null) {
				// The bar is escaped because split takes a regex. A line needs all eight fields: a
				// missing field, or a score or spreadType that is no number, throws. Then nothing
				// is stored.
				String[] fields = line.split("\\|");
				AdObjectNew.AdItem item = obj.new AdItem();
				item.Name = fields[0];
				item.Note = fields[1];
				item.score = Integer.parseInt(fields[2]);
				item.spreadType = Integer.parseInt(fields[3]);
				item.spreadLink = fields[4];
				item.ImageID = fields[5];
				item.fileSize = fields[6];
				item.downNum = fields[7];
				obj.adItemList.add(item);
			}
			in.close();
			AdObjectNewList list = new AdObjectNewList();
			// The class's name from the first line is both its entry in the list and its file
			// name.
			list.dataList.add(obj.classDataName);
			// The class is written before the list, so a stored list never names a missing file.
			MyFileSeriaUtils.SaveObject(AdObjectNew.filesDirPath, obj.classDataName, obj);
			MyFileSeriaUtils.SaveObject(AdObjectNew.filesDirPath, classDataName, list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Loaded once; a new empty list when nothing is stored. */
	public static synchronized AdObjectNewList getShareObject() {
		if (shareObject == null) {
			try {
				shareObject = (AdObjectNewList) MyFileSeriaUtils.ReadObject(
						AdObjectNew.filesDirPath, classDataName);
			} catch (Exception ex) {
				// A missing, unreadable or other file gives an empty list. It is kept until
				// InitADInfo runs again.
				shareObject = new AdObjectNewList();
			}
		}
		return shareObject;
	}

	/** The stored class of that name, or null. */
	public synchronized AdObjectNew getNewReObject(String name) {
		// Loaded classes are shared by all lists. A failed read is not kept, so the next call
		// tries again.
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
		// Any stored name is equally likely.
		return getNewReObject(dataList.get(new Random().nextInt(dataList.size())));
	}
}
