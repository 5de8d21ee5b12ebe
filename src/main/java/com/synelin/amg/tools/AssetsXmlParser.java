/*
 * Collects image point coordinates from a bundled XML file that shares its base name with the
 * app's current image file, then returns a random selection of them. The base name of MyApp.uri is
 * matched against each file in the assets' xml folder with its extension cut off, every matching
 * file is parsed, and each Image tag adds one "x:y" string to a shared list. Random distinct
 * indexes into that list become the keys of the returned map.
 */
package com.synelin.amg.tools;

import android.content.res.Resources;

import com.synelin.amg.MyApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AssetsXmlParser {
	String name;
	int id;
	int Img_x;
	int Img_y;
	
	public HashMap<Integer, String> startXMLparser(Resources res,
			int need_xy_count) throws XmlPullParserException, IOException,
			IllegalAccessException, IllegalArgumentException {
		ArrayList<String> lists = new ArrayList<String>();
		HashMap<Integer, String> hashMap = new HashMap<Integer, String>();

		String uri = MyApp.uri;
		File file = new File(uri.trim());
		String name_str = file.getName();
		// Both this name and each asset name need a dot, or substring is given -1 and throws.
		String name = name_str.substring(0, name_str.lastIndexOf("."));
		String xml_lists[] = res.getAssets().list("xml");
		for (int j = 0; j < xml_lists.length; j++) {
			String xml_file = xml_lists[j];
			String xml_name = xml_file.substring(0, xml_file.lastIndexOf("."));
			if (name.equals(xml_name)) {
				InputStream is = res.getAssets().open("xml/" + xml_file);
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(is, "UTF-8");

					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT: {
							break;
						}
						case XmlPullParser.START_TAG: {
							String tag = xpp.getName();
							if (xpp.getName().equals("Image")) {

								// Attributes are read by position, not by name: <Image a="10"
								// b="20"/> gives "10:20".
								String x = xpp.getAttributeValue(0);
								String y = xpp.getAttributeValue(1);
								lists.add(x + ":" + y);
							}
							break;
						}
						case XmlPullParser.END_TAG: {

							break;
						}
						case XmlPullParser.TEXT: {
							break;
						}
						}

						eventType = xpp.next();

					}
				} catch (Exception e) {
					// A parse failure is only printed, so entries read before it stay in the list
					// and are still sampled.
					e.printStackTrace();
				} finally {
					is.close();
				}
			}

		}

		
		// Keys are indexes into the Image entries, and at most that many are taken; duplicates
		// just overwrite, so the map holds distinct indexes.
		while (hashMap.size() < Math.min(need_xy_count, lists.size())) {
			int num = new Random().nextInt(lists.size());
			hashMap.put(num, lists.get(num));
		}

		return hashMap;
	}
}
