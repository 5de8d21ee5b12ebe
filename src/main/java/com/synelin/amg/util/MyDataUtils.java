/*
 * Reads a data file whose bytes are stored with their high and low nibbles swapped, restores them,
 * rewrites the compact text into JSON that maps category names to arrays of strings, and serves
 * those arrays per category. getData is the entry point: it answers from the static mDataCache,
 * otherwise parserConfigData parses the config text, which loadConfigJsonObjData reads once on
 * first use. Both the text and the cache are static, so every instance shares them. The two URL
 * helpers turn a returned string into a full-size image address.
 */
package com.synelin.amg.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataUtils
{

	public static final String KEY_TYPE_FOOTBALL = "Football";
	public static final String KEY_TYPE_BASEBALL = "Baseball";
	public static final String KEY_TYPE_MUSIC = "Music";
	public static final String KEY_TYPE_ALL = "all";
	/**
	 * Holds the rebuilt JSON text after the first successful read, so the file is read at most
	 * once per process and reused for every tag.
	 */
	private static String mConfigData;
	private static ConcurrentHashMap<String, ArrayList<String>> mDataCache;// 存放数据缓存；key值为所属栏目，value为数据

	/**
	 * Built when the class loads, which also triggers MyFileUtils' static initializer, so the
	 * config directory path exists before it is read here.
	 */
	private static final String CONFIG_DATA_PATH = MyFileUtils.getConfigDir() + "/" + MyFileUtils.CONFIG_DATA_NAME;

	/**
	 * 获取根据key值从配置文件中获取相应数据
	 * 
	 * @param appTag
	 *            --所属栏目
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<String> parserConfigData(String appTag) throws JSONException
	{
		if (mConfigData == null)
		{
			mConfigData = loadConfigJsonObjData(CONFIG_DATA_PATH);
		}
		// A config that could not be read parses as empty input and fails as a JSONException.
		JSONObject jsonObj = new JSONObject(mConfigData == null ? "" : mConfigData);// 获取所有JsonObject数据类型
		ArrayList<String> listData;
		// For the "all" tag the arrays of every key are merged into one list.
		if (KEY_TYPE_ALL.equals(appTag))
		{
			Iterator it = jsonObj.keys();// 获取所有的datakey值，，即所有的栏目信息
			listData = new ArrayList<String>();
			while (it.hasNext())
			{
				// 根据key获取对应的子Json数组，转成字符串数组，添加到数据Lsit中
				listData.addAll(JsonArr2ListString(jsonObj.getJSONArray((String) it.next())));
				// Reshuffling after each key leaves the merged list in random order; because
				// getData caches it, that order stays fixed for later calls.
				Collections.shuffle(listData);
			}
		}
		else
		{// 按key获取数据
			// Throws JSONException when the tag is not a key, which makes getData return null.
			listData = JsonArr2ListString(jsonObj.getJSONArray(appTag));
		}
		return listData;
	}

	public ArrayList<String> getData(String appTag)
	{
		if (mDataCache == null)
		{
			mDataCache = new ConcurrentHashMap<String, ArrayList<String>>();
		}
		ArrayList<String> data = mDataCache.get(appTag);
		if (data == null)
		{
			try
			{
				// Only a successful parse is cached; after a JSONException nothing is stored, so a
				// later call for the same tag parses again.
				data = parserConfigData(appTag);
				mDataCache.put(appTag, data);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 将JSONArray转换成List<String>
	 * 
	 * @param jsonArr
	 * @return List<String>
	 * @throws JSONException
	 */
	private ArrayList<String> JsonArr2ListString(JSONArray jsonArr) throws JSONException
	{
		ArrayList<String> list = new ArrayList<String>();
		int size = jsonArr.length();
		for (int index = 0; index < size; index++)
		{
			list.add(jsonArr.getString(index));
		}
		return list;
	}

	public String loadConfigJsonObjData(String sFilePath)
	{
		FileInputStream inputStream = null;
		String s = null;
		try
		{
			// Example of the rewriting: decoded text Football*a?b?=Music*c?= becomes
			// {"Football":["a","b","=Music":["c","= after the per-chunk replacements, then
			// {"Football":["a","b"],"Music":["c"]," after the next step, and finally
			// {"Football":["a","b"],"Music":["c"]}.
			StringBuffer sb = new StringBuffer("{\"");
			inputStream = new FileInputStream(sFilePath);
			byte[] barr = new byte[1024];
			int iCount = 0;
			while ((iCount = inputStream.read(barr)) != -1)
			{
				// decode changes barr in place, and each chunk is turned into a String in the
				// platform default charset before its markers are replaced.
				String tmpStr = decode(barr, 0, iCount);
				sb.append(getPreFormateStr(tmpStr));
			}
			s = sb.toString();
			// Runs on the joined text, because the three-character pattern can straddle two
			// 1024-byte chunks.
			s = s.replaceAll(",\"\\=", "],\"");
			// Cuts off the dangling separator that the final "=" marker leaves and closes the
			// object.
			s = s.substring(0, s.lastIndexOf(",\"")) + "}";
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		return s;
	}

	private String getPreFormateStr(String s)
	{
		// Both markers are single characters, so replacing them chunk by chunk gives the same
		// result as replacing them in the whole text.
		return s.replaceAll("\\?", "\",\"").replaceAll("\\*", "\":[\"");
	}

	public String decode(byte[] barr, int istart, int iend)
			throws IOException
	{
		// 交换每个字节的高低四位
		for (int i = istart; i < iend; i++)
		{
			barr[i] = (byte) ((((barr[i] & 0x0F) << 4) | (((barr[i] & 0x00F0) >> 4) & 0x0F)));
		}
		// Callers pass istart 0, so iend also serves as the length argument of this String
		// constructor.
		return new String(barr, istart, iend);
	}

	public static String getImageUrl(String str)
	{
		return "http://www.wallpapers.example/wallpaper_lib/" + str;
	}

	public static String getMaxSizeImageUrl(String smallUrl)
	{
		if (smallUrl.startsWith("http"))
		{
			// Removes every "sm_" occurrence, e.g. a small-image address ending in sm_a.jpg
			// becomes one ending in a.jpg.
			return smallUrl.replaceAll("sm_", "");
		}
		return getImageUrl(smallUrl).replaceAll("sm_", "");
	}
}
