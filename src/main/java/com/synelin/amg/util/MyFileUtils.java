/*
 * Sets up the app's folder tree when the class loads, under the external storage root when it is
 * mounted and under the app cache folder otherwise, and publishes the folder paths through static
 * fields and getters. Bundled assets are copied into those folders: config files to the config
 * folder, and images to the local folder. Each copied image gets a reduced copy prefixed "sm_"
 * that is scaled to MyApp.imgWidthpx. Stream and file copy helpers (one reports through
 * OnWriteToDestFileListener) and bitmap decode, scale and save helpers support this. The nibble
 * swap in encodeStream is the same transform that MyDataUtils.decode uses to read the config data.
 */
package com.synelin.amg.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyFileUtils
{
	/**
	 * Every folder path ends with File.separator, so a file name is appended directly, as in
	 * mLocalDir + "sm_" + fileName.
	 */
	public static String mLocalDir; // Home面板存放图片本地
	private static String mCropDir; // 裁剪图片使用
	private static String mTempDir; // 裁剪图片使用
	private static String mConfigDir; // 配置文件存放使用
	public static String mDownloadDir; // 图片下载保存路径
	public static String mFavoutDir; // 收藏图片使用
	/**
	 * Empty until init runs and points both names into the crop folder.
	 */
	public static String DEFAULT_CROP_SRC_FILE = "";
	public static String DEFAULT_CROP_DEST_FILE = "";
	private static final String APP_HOME_DIR = "wallpapers"; // 平台app存放目录根路径
	private static final String LOCAL_DIR_NAME = "localhome";
	private static final String DOWNLOAD_DIR_NAME = "download";
	private static final String CROP_DIR_NAME = "crop";
	private static final String TEMP_DIR_NAME = "temp";
	private static final String CONFIG_DIR_NAME = "config";
	private static final String FAVOUT_DIR_NAME = "favout";
	public static final String CONFIG_FILE_NAME = "WPUpdateList.txt";
	public static final String CONFIG_DATA_NAME = "update1101.dat";
	public static String mfilesDirPath;
	/**
	 * Runs on first use of the class, so MyApp.getInstance() must already return the application
	 * by then.
	 */
	static
	{
		init();
	}

	public static void init()
	{
		String rootPathDir = "";
		if (isExternalStorageEnable())
		{
			String defaultPathDir = Environment
					.getExternalStorageDirectory().getAbsolutePath();
			// The package name keeps each app's files in its own subfolder of the shared
			// wallpapers folder.
			rootPathDir = defaultPathDir + File.separator + APP_HOME_DIR
					+ File.separator + MyApp.getInstance().getPackageName()
					+ File.separator;
		}
		else
		{
			rootPathDir = MyApp.getInstance().getCacheDir() + File.separator;
		}
		// mkdirs also creates missing parents, and its result is ignored, so an existing folder is
		// fine.
		createDir(rootPathDir); // 创建app根目录
		mLocalDir = rootPathDir + LOCAL_DIR_NAME + File.separator;
		mCropDir = rootPathDir + CROP_DIR_NAME + File.separator;
		mDownloadDir = rootPathDir + DOWNLOAD_DIR_NAME + File.separator;
		mTempDir = rootPathDir + TEMP_DIR_NAME + File.separator;
		mConfigDir = rootPathDir + CONFIG_DIR_NAME + File.separator;
		mFavoutDir = rootPathDir + FAVOUT_DIR_NAME + File.separator;

		createDir(mCropDir); // 创建裁剪文件存放目录
		createDir(mDownloadDir);
		createDir(mTempDir);
		createDir(mConfigDir);
		createDir(mFavoutDir);
		createDir(mLocalDir);

		DEFAULT_CROP_SRC_FILE = mCropDir + "src";// 待裁剪原文件
		DEFAULT_CROP_DEST_FILE = mCropDir + "dest";// 裁剪后文件
	}

	private static void createDir(String aPathDir)
	{
		File fp = new File(aPathDir);
		fp.mkdirs();
	}

	// 文件夹不存在则新建
	public static boolean folderExistOrCreate(String adress)
	{
		// The mkdirs result is overwritten, so the method returns true on both branches.
		boolean is_createFile = false;
		File file = new File(adress);
		if (!file.exists())
		{
			is_createFile = file.mkdirs();
			is_createFile = true;
		} else
		{
			is_createFile = true;
		}
		return is_createFile;
	}

	/**
	 * onStart fires before the first byte is written and onFinish after both streams are closed;
	 * on an exception only onError fires, with the exception message.
	 */
	public static interface OnWriteToDestFileListener
	{
		void onStart();

		void onError(String eMsg);

		void onFinish();
	}

	public static File getDownloadDir()
	{
		return new File(mDownloadDir);
	}

	public static File getTempDir()
	{
		return new File(mTempDir);
	}

	public static File getConfigDir()
	{
		return new File(mConfigDir);
	}

	public static File getFavoutDir()
	{
		return new File(mFavoutDir);
	}

	private static boolean isExternalStorageEnable()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 将assets中的配置文件复制到配置目录
	 */
	public void initConfigFile()
	{
		try
		{
			String assetConfigFileDir = "config_data";
			AssetManager am = MyApp.getInstance().getAssets();
			// Each asset is written over any file of the same name in the config folder, because
			// FileOutputStream truncates the target.
			String[] configFiles = am.list(assetConfigFileDir);
			for (int i = 0; i < configFiles.length; i++)
			{
				write2DestPath(am.open(assetConfigFileDir + "/" + configFiles[i]),
						new File(getConfigDir(), configFiles[i]));
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 拷贝本地的图片到sdcard中
	 */
	public static void copyLocalImage()
	{
		DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		// When updateStatus is set, all local images are replaced; the flag is cleared and saved
		// at the end, so later runs only copy images that are missing.
		boolean isCover = dataList.updateStatus;
		if (isCover)
		{// 先删除原文件
			try
			{
				delAllFile(MyFileUtils.mLocalDir);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// delAllFile removes the folder itself when it is empty; the copies below need it.
			createDir(MyFileUtils.mLocalDir);
		}
		AssetManager am = MyApp.getInstance().getAssets();
		String[] fileList = null;
		try
		{
			fileList = am.list("image");
		} catch (IOException e)
		{
		}
		// Each asset name yields two files in the local folder: the full image and its "sm_"
		// reduced copy.
		for (int i = 0; i < fileList.length; i++)
		{
			copyImageToSd(fileList[i], isCover);
		}
		dataList.updateStatus = false;
		DataListOfWallpaper.SaveObject();
	}

	/**
	 * 将apk中的资源复制到sd卡中
	 * 
	 * @param fileName
	 */
	public static void copyImageToSd(String fileName, boolean isCover)
	{
		AssetManager am = MyApp.getInstance().getAssets();
		String strFileDest = MyFileUtils.mLocalDir + fileName;
		String strFileDestSm = MyFileUtils.mLocalDir + "sm_" + fileName;
		// A missing image is always copied; an existing one is recopied only when isCover is set.
		// Every exception is swallowed, so a failed copy leaves no trace beyond a partial file.
		if (!new File(strFileDest).exists())
		{
			Log.e("test", "****文件不存在" + strFileDest);

			try
			{
				InputStream is = am.open("image/" + fileName);
				OutputStream os = new FileOutputStream(strFileDest);
				copyFile(is, os);
				os.flush();
				os.close();
				MyFileUtils.ScaleBitmapForFile(strFileDest, MyApp.imgWidthpx,
						strFileDestSm);
				is.close();
			} catch (Exception e)
			{
			}
		} else
		{
			if (isCover)
			{
				try
				{
					// Both the full and the reduced copy are removed first, so the reduced copy is
					// rebuilt from the fresh image.
					new File(strFileDest).delete();
					new File(strFileDestSm).delete();
				} catch (Exception ex)
				{
				}
				try
				{
					InputStream is = am.open("image/" + fileName);
					OutputStream os = new FileOutputStream(strFileDest);
					copyFile(is, os);
					os.flush();
					os.close();
					MyFileUtils.ScaleBitmapForFile(strFileDest,
							MyApp.imgWidthpx, strFileDestSm);
					is.close();
				} catch (Exception e)
				{
				}
			}
		}

	}

	/**
	 * 拷贝文件
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void copyFile(InputStream in, OutputStream out)
			throws IOException
	{
		// Neither stream is closed here; callers flush and close them.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}

	/**
	 * 将输入流写入目标文件
	 * 
	 * @param is
	 * @param desFile
	 * @param listener
	 */
	private void write2DestPath(InputStream is, File desFile,
			OnWriteToDestFileListener listener)
	{
		try
		{
			BufferedInputStream bis = new BufferedInputStream(is, 2048);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(desFile), 2048);
			byte[] buf = new byte[2048];
			int len = 0;
			if (listener != null)
				listener.onStart();
			while ((len = bis.read(buf)) != -1)
			{
				bos.write(buf, 0, len);
			}
			bos.flush();
			bos.close();
			bis.close();
			if (listener != null)
				listener.onFinish();
		} catch (Exception e)
		{
			if (listener != null)
				listener.onError(e.getMessage());
		}
	}

	private void write2DestPath(InputStream is, File desFile)
	{
		write2DestPath(is, desFile, null);
	}

	public void write2DestPath(String srcPath, String desPath,
			OnWriteToDestFileListener listener)
	{
		// Without mounted external storage, the listener receives the string resource message and
		// nothing is copied.
		if (!isExternalStorageEnable())
		{
			if (listener != null)
				listener.onError(MyApp.getInstance().getString(
						R.string.msg_extrnal_stroge_unable));
			return;
		}

		try
		{
			InputStream is = new FileInputStream(new File(srcPath));
			// The listener overload closes the input stream it is given once the copy succeeds.
			write2DestPath(is, new File(desPath), listener);
		} catch (FileNotFoundException e)
		{
			if (listener != null)
				listener.onError(e.getMessage());
		}
	}

	public static byte[] encodeStream(InputStream in)
	{
		byte[] buff = null;
		try
		{
			// The whole stream is buffered in memory before the swap. If reading fails, null is
			// returned, because buff is set only after the read loop.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1)
			{
				out.write(b, 0, n);
			}
			buff = out.toByteArray();
			out.close();
			// 交换每个字节的高低四位
			for (int iIndex = 0; iIndex < buff.length; iIndex++)
			{
				byte bItem = buff[iIndex];
				// Swapping twice restores a byte, e.g. 0x3A becomes 0xA3 and then 0x3A again,
				// which is why MyDataUtils.decode reverses it.
				buff[iIndex] = (byte) ((((bItem & 0x0F) << 4) | (((bItem & 0x00F0) >> 4) & 0x0F)));
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return buff;
	}

	/**
	 * 删除指定目录下的文件和文件夹
	 */
	public static boolean delAllFile(String path) throws IOException
	{
		boolean bea = false;
		File file = new File(path);
		// A missing path is created and reported as false.
		if (!file.exists())
		{
			file.mkdirs();
			return bea;
		}
		// Deletes a plain file or an empty folder directly. For a non-empty folder the children
		// are deleted recursively instead and the folder itself is kept.
		bea = file.delete();
		if (!bea)
		{
			File[] dirfile = file.listFiles();
			for (int i = 0; i <= dirfile.length - 1; i++)
			{
				if (dirfile[i].isDirectory())
				{
					delAllFile(dirfile[i].toString());
				}
				// bea keeps only the last child's result. For example, a folder holding a and b
				// returns true once b is deleted, even if deleting a failed.
				bea = dirfile[i].delete();
			}
		}
		if (!bea)
		{
			throw new IOException("无法删除:" + file.getName());
		}
		return true;
	}

	/**
	 * 文件重命名
	 */
	public static boolean fileRename(String fileSrc, String fileDest)
	{
		File file = new File(fileSrc);
		File fileDes = new File(fileDest);
		return file.renameTo(fileDes);
	}

	/**
	 * 文件合并操作, 慎用!!!
	 * 
	 * @param fList
	 * @param savepathName
	 * @return
	 */
	public static boolean Filecombine(File[] fList, String savepathName)
	{
		// Appends the sources in array order into one file and deletes each source once it has
		// been appended. On a failure it returns false, and the sources appended before it are
		// already gone.
		System.out.println("FileUtil.Filecombine: files=" + fList.length
				+ ", savePath=" + savepathName);
		FileOutputStream fileOut = null;
		try
		{
			File outfile = new File(savepathName);
			if (!outfile.exists())
			{
				// The parent folders are created only when the output file does not exist yet.
				outfile.getParentFile().mkdirs();
			}
			fileOut = new FileOutputStream(outfile);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}

		// Opening the output truncates any earlier file at savepathName before the sources are
		// appended.
		for (File src : fList)
		{
			FileInputStream fileIn = null;
			try
			{
				fileIn = new FileInputStream(src);
				byte[] b = new byte[1024];
				int len = 0;
				while ((len = fileIn.read(b)) != -1)
				{
					fileOut.write(b, 0, len);
				}
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return false;
			} catch (IOException e)
			{
				e.printStackTrace();
				return false;
			} finally
			{
				try
				{
					if (fileIn != null)
						fileIn.close();
				} catch (IOException e)
				{
					e.printStackTrace();
					return false;
				}
			}
			src.delete();
		}
		try
		{
			fileOut.flush();
			fileOut.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static Bitmap ScaleBitmapForStream(InputStream in)
	{

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds pass reads the stream, so it is marked and reset for the second decode.
		in = new BufferedInputStream(in);
		// The bounds pass reads from the stream, and the mark keeps every byte so reset can rewind
		// to the start.
		in.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(in, null, opts);
		try
		{
			in.reset();
		} catch (IOException e)
		{
			return null;
		}
		// Integer ratio of widths, e.g. 2160 / 720 gives 3. BitmapFactory treats values below 1 as
		// 1.
		int x = opts.outWidth / MyApp.imgWidthpx;
		opts.inSampleSize = x;
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);

		Matrix matrix = new Matrix();
		float scaleWidtd = ((float) bmp.getWidth()) / MyApp.imgWidthpx;
		float scaleHeight = ((float) bmp.getHeight()) / MyApp.imgHeightpx;
		matrix.postScale(scaleWidtd, scaleHeight);
		// Takes an imgWidthpx by imgHeightpx region from the top-left of the decoded bitmap,
		// transformed by the matrix, then recycles the intermediate bitmap.
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, MyApp.imgWidthpx,
				MyApp.imgHeightpx, matrix, true);
		if (bmp != null)
		{
			bmp.recycle();
		}
		return newbmp;
	}

	public static Bitmap ScaleBitmapForFile(String filePath)
	{

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// The width ratio is floored here, e.g. 1000 / 720 gives 1, so the image is decoded
		// without subsampling. No resize follows.
		int x = opts.outWidth / MyApp.imgWidthpx;
		opts.inSampleSize = x;
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		return bmp;

	}

	public static void ScaleBitmapForFile(String strImageOrig, int iWidthDest,
			String strImageDest)
	{
		// The reduced copy is saved as JPEG by saveBitmapToFile, and the bitmap is recycled
		// afterwards.
		Bitmap bitmap = getBitmapFromLargeWidth(strImageOrig, iWidthDest);
		try
		{
			saveBitmapToFile(bitmap, strImageDest);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		return;
	}

	public static Bitmap getBitmapFromLargeWidth(String strImagePath,
			int iWidthDest)
	{

		// Returns null for a non-positive width, a missing path, a folder, or any exception during
		// decoding.
		if (iWidthDest <= 0)
		{
			return null;
		}

		File f = new File(strImagePath);
		if (!f.exists())
		{
			return null;
		}

		if (!f.isFile())
		{
			return null;
		}

		Bitmap bitmapDest = null;
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strImagePath, opts);
			opts.inJustDecodeBounds = false;

			int iWidthOrg = opts.outWidth;
			int iHeightOrg = opts.outHeight;
			// Rounds the ratio up, e.g. 1000 / 720 becomes 2, so the decode samples down before
			// the exact resize.
			int scale = iWidthOrg / iWidthDest;
			if (iWidthOrg % iWidthDest != 0)
			{
				scale += 1;
			}

			// The scale is 0 only when the bounds pass reports a width of 0; then the image is
			// decoded at full size and not resized.
			if (scale == 0)
			{
				opts.inSampleSize = 1;
			}
			else
			{
				opts.inSampleSize = scale;
			}
			bitmapDest = BitmapFactory.decodeFile(strImagePath, opts);
			if (scale != 0)
			{
				// Keeps the aspect ratio, e.g. 1000x1500 to width 720 gives height 1080. Images
				// narrower than iWidthDest are enlarged to that width too.
				int iHeightDest = (int) ((float) iHeightOrg * (float) iWidthDest / (float) iWidthOrg);
				Bitmap bmResize = Bitmap.createScaledBitmap(bitmapDest,
						iWidthDest, iHeightDest, true);
				if (bitmapDest != null)
				{
					bitmapDest.recycle();
				}
				bitmapDest = bmResize;
			}

		} catch (Exception e)
		{
			bitmapDest = null;
		}
		return bitmapDest;
	}

	public static void saveBitmapToFile(Bitmap bitmap, String _file)
			throws IOException
	{
		BufferedOutputStream os = null;
		try
		{
			File file = new File(_file);
			// The parent folder is taken from the text before the last separator and is created if
			// it is missing.
			int end = _file.lastIndexOf(File.separator);
			String _filePath = _file.substring(0, end);
			File filePath = new File(_filePath);
			if (!filePath.exists())
			{
				filePath.mkdirs();
			}
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			// Written as JPEG at quality 50 whatever the file's extension.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);

		} finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				} catch (IOException e)
				{
				}
			}
		}
	}

	public static void copyFile(File sourceFile, File targetFile)
			throws IOException
	{
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try
		{
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

			// FileOutputStream truncates an existing target, so the copy replaces its content.
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1)
			{
				outBuff.write(b, 0, len);
			}
			outBuff.flush();
		} finally
		{
			// Both streams are closed here even when the copy throws.
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
		}
	}
}
