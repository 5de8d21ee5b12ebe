/*
 * List adapter for popup rows whose icons come either from a drawable resource or from an image
 * file that may need downloading. getView fills in the text and shows a cached bitmap, the
 * launcher icon or a resource. The adapter listens to its ListView's scrolling; on first display
 * or when scrolling stops, it loads icons for the visible rows, downloading missing files on a
 * thread pool. Results come back through a Handler, and any new scroll shuts the pool down. Icon
 * views carry their path or resource id as tag so later loads can find them.
 */
package com.synelin.amg.widget.popuplist;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.cache.ImageCache;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PopListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/**
	 * Created lazily by getThreadPool and cleared by cancelTask, so a fresh pool is made after
	 * each cancel.
	 */
	private ExecutorService mImageThreadPool = null;

	private final int POOL_SIZE = 4; // 线程池大小

	private boolean isFirstEnter = true;

	private int mFirstVisibleItem;

	private int mVisibleItemCount;

	final String Pb_Marker = "pb";
	final String Tv_Marker = "tv";

	/**
	 * 获取图片加载线程池
	 * 
	 * @return
	 */
	public ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			// Checked again inside the lock so two threads can't both create a pool; the lock is
			// the class object, shared by all adapters.
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(POOL_SIZE);
				}
			}
		}
		return mImageThreadPool;
	}

	Context mContext;
	private final LayoutInflater mInflater;
	private final List<ContentValues> mList;
	ListView baseListView;

	public PopListAdapter(Context context, ListView mListView,
			List<ContentValues> listData) {

		mContext = context;
		mInflater = LayoutInflater.from(context);

		baseListView = mListView;
		mList = listData;

		baseListView.setOnScrollListener(this);

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.popup_list_item, null);

			holder.cate_item_icon = (ImageView) convertView
					.findViewById(R.id.cate_item_icon);
			holder.cate_item_title = (TextView) convertView
					.findViewById(R.id.cate_item_title);

			holder.cate_item_pic_count = (TextView) convertView
					.findViewById(R.id.cate_item_pic_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgTitle = mList.get(position).getAsString(
				MyPopupList.KEY_ITEM_TITLE);
		String imgCout = mList.get(position).getAsString(
				MyPopupList.KEY_ITEM_PIC_COUNT);

		holder.cate_item_title.setText(imgTitle);

		holder.cate_item_pic_count.setText(imgCout);

		// True marks a file-backed icon; false marks a drawable resource id stored under
		// KEY_ITEM_ICON.
		boolean type = mList.get(position).getAsBoolean(
				MyPopupList.KEY_ITEM_TYPE);

		// 如果已经下载，不继续动态显示,直接从path中取出
		if (type) {

			String path = mList.get(position).getAsString(
					MyPopupList.KEY_ITEM_ICON_PATH);

			// Tagged with the path so showImage and download callbacks can find this view; the
			// bitmap is cleared so a recycled row shows no old image.
			holder.cate_item_icon.setTag(path);

			holder.cate_item_icon.setImageBitmap(null);

			// An existing file shows the bitmap if ImageCache returns one; a missing file shows
			// the launcher icon until showImage downloads it.
			if (new File(path).exists()) {
				Bitmap cacheBitmap = ImageCache.getInstance().getCacheBitmap(
						path, MyApp.mSmImgParam);
				if (cacheBitmap != null)
					holder.cate_item_icon.setImageBitmap(cacheBitmap);
			} else {
				holder.cate_item_icon.setImageResource(R.drawable.ic_launcher);
			}
		} else {

			int id = mList.get(position).getAsInteger(
					MyPopupList.KEY_ITEM_ICON);

			holder.cate_item_icon.setTag(id);
			holder.cate_item_icon.setImageResource(id);
		}

		return convertView;
	}

	public final class ViewHolder {
		public ImageView cate_item_icon;
		public TextView cate_item_title;
		public TextView cate_item_pic_count;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;

		// 如果是第一次启动的进入时会调用，否则快速滑动时才会触发
		if (isFirstEnter && mVisibleItemCount > 0) {

			showImage(mFirstVisibleItem, mVisibleItemCount);

			isFirstEnter = false;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Idle loads the visible rows; any other state shuts down the pool and drops pending
		// downloads.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelTask();
		}

	}

	/**
	 * Walks the visible positions, e.g. first 3 with count 4 covers rows 3 to 6; resource icons
	 * are set again, and file icons come from the cache or are downloaded.
	 */
	private void showImage(int mFirstVisibleItem, int visibleItemCount) {
		// 加载可见项
		for (int i = mFirstVisibleItem; i < mFirstVisibleItem + visibleItemCount; i++) {

			boolean type = mList.get(i)
					.getAsBoolean(MyPopupList.KEY_ITEM_TYPE);
			if (!type) {

				int id = mList.get(i).getAsInteger(
						MyPopupList.KEY_ITEM_ICON);

				ImageView mImageView = (ImageView) baseListView
						.findViewWithTag(id);

				mImageView.setImageResource(id);
			} else {
				final String downUrl = mList.get(i).getAsString(
						MyPopupList.KEY_ITEM_ICON_URL);
				final String path = mList.get(i).getAsString(
						MyPopupList.KEY_ITEM_ICON_PATH);

				final ImageView mImageView = (ImageView) baseListView
						.findViewWithTag(path);

				Bitmap cacheBitmap = ImageCache.getInstance().getCacheBitmap(
						path, MyApp.mSmImgParam);

				if (cacheBitmap == null) {

					mImageView.setImageResource(R.drawable.ic_launcher);

					downloadImage(path, downUrl, new ImageCache.onImageLoaderListener() {

						@Override
						public void onImageLoader(Bitmap bmp, String url) {

							// The view is looked up again by path when the bitmap arrives, since
							// the row may have been reused; a view that now holds another tag is
							// not found, and nothing is set.
							ImageView tmpImg = (ImageView) baseListView
									.findViewWithTag(url);
							if (tmpImg != null && bmp != null) {
								tmpImg.setImageBitmap(bmp);
							}
						}
					});
				} else {
					mImageView.setImageBitmap(cacheBitmap);
				}
			}
		}
	}

	/**
	 * 下载图片，如果远程并且向控件设置图片不在主线同步开启，否则UI不同步
	 * 
	 * @param savePath
	 * @param netUrl
	 * @param listener
	 */
	public Bitmap downloadImage(final String savePath, final String netUrl,
			final ImageCache.onImageLoaderListener listener) {

		// The Handler binds to the calling thread's Looper, so the listener runs there (the main
		// thread when called from scroll callbacks). It is passed savePath, which matches the
		// view's tag.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listener.onImageLoader((Bitmap) msg.obj, savePath);
			}

		};

		getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Log.e("test", "start down " + netUrl);
				ImageCache.getInstance().downBitmapFormUrl(netUrl, savePath);
				Bitmap cacheBitmap = ImageCache.getInstance().getCacheBitmap(
						savePath, MyApp.mSmImgParam);

				if (cacheBitmap != null) {
					ImageCache.getInstance().addBitmapToMemoryCache(savePath,
							cacheBitmap);
				}

				Message msg = handler.obtainMessage();
				msg.obj = cacheBitmap;
				handler.sendMessage(msg);
			}

		});

		// The bitmap reaches callers only through the listener; this always returns null.
		return null;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones; nulling the field makes the next
	 * getThreadPool build a new pool.
	 */
	public void cancelTask() {
		if (mImageThreadPool != null) {
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}
	}
}
