/*
 * Shows the ad items of one recommendation category in a list and acts on taps: web links open in
 * a viewer, APK links download through DownloadManager and then open the installer, and other
 * items open a market page. Each onResume reloads the items from the shared AdObjectNewList into
 * adList, which the adapter reads by position. A background thread sends a message every four
 * seconds, and the handler then flips the icon of a random visible row in two half-turns unless
 * flips are switched off. Receivers and the thread start in onCreate and stop in onDestroy.
 */
package com.synelin.amg.recommended;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.cache.UrlImageView;
import com.synelin.amg.util.Rotate3dAnimation;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ActivityObjectList extends ListActivity implements AbsListView.OnScrollListener{
	private ObjectAdapter mAdapter;
	private ListView mListView;
	/**
	 * Set in onCreate; startDownload and the completion receiver both depend on it.
	 */
	private DownloadManager mgr=null;
	/**
	 * Id of the download in progress, or -1 when none, so only one APK download runs at a time.
	 */
	private long lastDownload=-1L;
	ArrayList<AdObjectNew.AdItem> adList = new ArrayList<AdObjectNew.AdItem>();
	
	private String className;
	/**
	 * Read from the intent extra "exitCode" with default 0; it selects which category
	 * getDataSource shows.
	 */
	private int exitCode = 0;
	
	private final int startAnimTime = 4000;
	/**
	 * Read by the handler on each tick: false while paused or scrolling, so the tick does nothing.
	 */
	private boolean isAnim = true; 
	private Thread workerThread;
	
	/**
	 * Icon being flipped, shared by startAnim and SwapViews so the second half-turn acts on the
	 * same view as the first.
	 */
	private View currentView;
	
	Bitmap emptyBitmap;
	
	  /**
	   * Created on the main thread, so messages sent from the worker thread are handled there and
	   * may touch views.
	   */
	  Handler handler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	          if(isAnim)
	           startAnim();
	            super.handleMessage(msg);

	        }
	    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1);
        
		exitCode = getIntent().getIntExtra("exitCode", 0);
		mgr=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);	
		setContentView(R.layout.listview_layout_commens);
		mListView = this.getListView();
		// Both registrations are paired with the unregister calls in onDestroy.
		registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

		workerThread = new Thread(new MyThread());
		workerThread.start();
	}
	
	@Override
	protected void onResume() {
		// Data is reloaded on every resume; the adapter is replaced only when a category is found.
		getDataSource();
		isAnim = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isAnim = false;
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(onComplete);
		unregisterReceiver(onNotificationClick);
		// Interrupting ends MyThread: sleep throws InterruptedException, and if the interrupt
		// lands between sleeps the next sleep throws at once.
		workerThread.interrupt();
	}
		
	/**
	 * Flips the icon of a randomly chosen visible list row.
	 */
	private void startAnim(){
		int dispCout = mListView.getChildCount();
		if(dispCout >= 1){
			// Index in [0, count): with 5 visible rows and Math.random() = 0.73, (int) 3.65 gives
			// row 3.
			int randomNum=(int) (Math.random() * dispCout);
			
			View view = mListView.getChildAt(randomNum);
			if(view!=null){
				View icon =view.findViewById(R.id.common_icon);
				if(icon!=null)
				{
					currentView = icon;
			        
					float centerX = icon.getWidth() / 2.0f;
			        float centerY = icon.getHeight() / 2.0f;
			        Rotate3dAnimation rotation =
			                new Rotate3dAnimation(0, 180, centerX, centerY, 310.0f, true);
			        rotation.setDuration(500);
			        rotation.setFillAfter(true);
			        rotation.setInterpolator(new AccelerateInterpolator());
			        // When this half ends, DisplayNextView posts SwapViews, which turns 180 to 360
			        // to complete the flip.
			        rotation.setAnimationListener(new DisplayNextView());
			        
			        icon.startAnimation(rotation);
				}
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
        // Any scroll callback stops the flips so moving rows are not animated; the next
        // scroll-state change turns them back on.
        isAnim = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isAnim = true;
	}
	
	  public class MyThread implements Runnable {

	        public void run() {
	            // Loops until interrupted; each pass waits startAnimTime (4000 ms) and then sends
	            // what = 1, a value the handler does not inspect.
	            while (true)
	                try {
	                    Thread.sleep(startAnimTime);
	                    Message message = new Message();
	                    message.what = 1;
	                    handler.sendMessage(message);

	                } catch (InterruptedException e) {
	                    // interrupted when the screen is destroyed
	                    return;
	                }
	        }
	    }
	  
	  private void getDataSource(){
		  // Cleared first, so items from an earlier category are never kept.
		  adList.clear();
		  AdObjectNewList objList = AdObjectNewList.getShareObject();
		  if(objList.dataList.size()>=1){
			  AdObjectNew nrObj = null;
			  
			  // exitCode 0 takes the category for the first entry of dataList; any other value
			  // picks one at random.
			  if(exitCode==0){
				  nrObj = objList.getNewReObject(objList.dataList.get(0));  
			  }else{
				  nrObj = objList.getRandomReObject();
			  }
			  
			  if(nrObj!=null){
				  className = nrObj.classDataName;
				  for(int i=0;i<nrObj.adItemList.size();i++){
						adList.add(nrObj.adItemList.get(i));
					}
					mAdapter = new ObjectAdapter(this);
					setListAdapter(mAdapter);
			  }
		  }
	  }
	  
	    private final class DisplayNextView implements Animation.AnimationListener {
	        public void onAnimationStart(Animation animation) {
	        }

	        public void onAnimationEnd(Animation animation) {
	        	// Posted to the icon's queue, so the second half-turn starts on a later pass of
	        	// the main thread rather than inside the end callback.
	        	currentView.post(new SwapViews());
	        }

	        public void onAnimationRepeat(Animation animation) {
	            
	        }
	    }

	    private final class SwapViews implements Runnable {
	        public void run() {
	        	
	            // Uses the same centre and depth 310 as the first half, with the last argument
	            // false, so the two halves meet at 180 degrees.
	            float centerX = currentView.getWidth() / 2.0f;
	            float centerY = currentView.getHeight() / 2.0f;
	            currentView.requestFocus();
	            Rotate3dAnimation rotation =
	                    new Rotate3dAnimation(180, 360, centerX, centerY, 310.0f, false);

	            rotation.setDuration(500);
	            rotation.setFillAfter(true);
	            rotation.setInterpolator(new DecelerateInterpolator());

	            currentView.startAnimation(rotation);
	        }
	    }
	 
	  @Override
	  	public void onBackPressed() {
		  // Back closes the screen directly, without any dialog.
		  finish();
	    }
	  
	  /**
	   * Asks whether to quit or rate: Quit finishes, while Rate opens this app's market page and
	   * then finishes even when no app can open it.
	   */
	  public void quitSystem(){
			final String packagename = getPackageName();
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.txt_warning_title)).setMessage(getResources().getString(R.string.txt_rate))
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton(getResources().getString(R.string.btn_quit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.setNegativeButton(getResources().getString(R.string.btn_rate), new DialogInterface.OnClickListener() {  
		         public void onClick(DialogInterface dialog, int whichButton) {	
		        	 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packagename ));	        	
		        	 try {
		        		 startActivity(intent);
		        	 } catch (ActivityNotFoundException e) {
		        		 e.printStackTrace();
		        	 }
		        	 finish();
		         }
		    })
			.show();
			}      
	  
	  @Override  
	    protected void onListItemClick(ListView l, View v, int position, long id) {  	
	  		clickJump(position);    		
	    } 
	 
      private void clickJump(int position){
    	  // Ignores positions outside adList, which getDataSource can shrink when it reloads.
    	  if(position>=0 && position<adList.size()){
    		  // Copied to a final local so the dialog's click listener can use it.
    		  final int pos =position;  
	    		if(adList.get(position).spreadType==0){
					//redirect web
	    			if(adList.get(position).spreadLink.indexOf(".apk")!=-1){
	    				 String filePath=MyApp.getSdcardDir() + "base/"+className+"/"+adList.get(position).ImageID;
	    				 ImageCache imgDown = ImageCache.getInstance();
	    				 Bitmap bmp =imgDown.getCacheBitmap(filePath, MyApp.mSmImgParam);
	    				 Resources res=getResources();
	    				 BitmapDrawable icon= new BitmapDrawable(res,bmp);
	    				 
	    				new AlertDialog.Builder(this)
	    				.setTitle(getResources().getString(R.string.is_download)+adList.get(position).Name+"?")
	    				.setIcon(icon)
	    				.setPositiveButton(getResources().getString(R.string.download_btn), new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {	    				
	    					   startDownload(pos);				          
	    				}})
	    				.setNegativeButton(getResources().getString(R.string.btn_quit), new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					// Click Quit				          
					     }})
	    				.show();
	    			}else{
	    				// Any other web link goes to whatever app handles ACTION_VIEW for that
	    				// URI.
	    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adList.get(position).spreadLink));
					    startActivity(intent);
	    			}
				}else{
					//redirect market
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+adList.get(position).spreadLink));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
    	  }
      }

	  public class ObjectAdapter extends BaseAdapter {

		    private final LayoutInflater mInflater;
		    public ObjectAdapter(Context context) {
		        mInflater = LayoutInflater.from(context);		      
		    }

		    public int getCount() {
		        return  adList == null ? 0 : adList.size();
		    }

		    public Object getItem(int position) {
		        // No item object is exposed; taps are handled through the row position instead.
		        return null;
		    }

		    public long getItemId(int position) {
		        return 0;
		    }

		    public View getView(int position, View convertView, ViewGroup parent)
		    {
		        ViewHolder holder;
		     
		        // Each row is inflated once and then reused, and the ViewHolder kept in its tag
		        // saves repeated findViewById lookups.
		        if (convertView == null) {
		            holder = new ViewHolder();
		            convertView = mInflater.inflate(R.layout.list_item_recommand, null);
		            holder.img = (UrlImageView) convertView.findViewById(R.id.common_icon);
		            holder.title = (TextView) convertView.findViewById(R.id.common_text);
		            holder.info = (TextView) convertView.findViewById(R.id.common_text_note);
		            holder.ratingBar=(RatingBar)convertView.findViewById(R.id.ratingBar1);	            
		            holder.downInfo=(TextView)convertView.findViewById(R.id.common_text_down);
		            
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }
		        
		        // Set on every bind because a reused row keeps its old background: positions 0 and
		        // 1 get recommend1, all later rows get recommend.
		        if(position>1)
		        	convertView.setBackgroundResource(R.drawable.recommend);
				else
					convertView.setBackgroundResource(R.drawable.recommend1);
		        
		        int adID = position;
		        // The local path and the remote address share the base/<category>/<ImageID>
		        // suffix, and the local path also becomes the image view's tag.
		        String filePath=MyApp.getSdcardDir() + "base/"+className+"/"+adList.get(adID).ImageID;
		        String subUrl= "http://www.bookserver.example/book_recommend/base/"+className+"/"+adList.get(adID).ImageID;
		        			
		        holder.img.setTag(filePath);
		        holder.img.setImageUrl(subUrl, filePath);
		        
			
		        String name = adList.get(adID).Name;
		        String note = adList.get(adID).Note;
		        holder.title.setText(name);
		        holder.info.setText(note);
		        holder.ratingBar.setRating(adList.get(adID).getScore());
		        holder.downInfo.setText(adList.get(adID).getDownInfo());
		        return convertView;
		    }
		}
	  
	  public final class ViewHolder {
		    public UrlImageView img;
		    public TextView title;
		    public TextView info;
		    public RatingBar ratingBar;	
		    public TextView downInfo;
		}        
    
	  private void startDownload(int position){
		 String spreadLinks = adList.get(position).spreadLink;
		 // A tap while a download is pending is dropped; only the completion receiver, on a
		 // matching id, resets the id to -1.
		 if(lastDownload==-1L)
		  {
		  	 lastDownload=mgr.enqueue(new DownloadManager.Request(Uri.parse(spreadLinks)).setAllowedNetworkTypes( 
		        DownloadManager.Request.NETWORK_WIFI| 
		        DownloadManager.Request.NETWORK_MOBILE) 
		    .setAllowedOverRoaming(false) 
		    .setTitle(adList.get(position).Name) 
		    .setDescription(adList.get(position).Note) 
		    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,adList.get(position).Name+".apk"));  
		 }
	  }
		  
      BroadcastReceiver onComplete=new BroadcastReceiver() {
		    public void onReceive(Context ctxt, Intent intent) {
		      	// The broadcast covers downloads from every app, so any id other than lastDownload
		      	// is logged and ignored.
		      	long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);		      	
		      	if(lastDownload != downId){
		      		 Log.e("popbook", "lastDownload = " + lastDownload + " downId = " + downId);
		      		 return;
		      	}		      		      		      	
		      	// the next download may start now
		      	lastDownload=-1L;
		      	// Looks up the finished download's row to find where it was saved.
		      	Cursor c=mgr.query(new DownloadManager.Query().setFilterById(downId));
		      	// a failed or removed download has no row or no local file
		      	String localUri=c.moveToFirst()?c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)):null;
		      	c.close();
		      	if(localUri==null)
		      		return;
			   	Uri listenUri = Uri.parse(localUri);
			   	String path= listenUri.getPath();
			   	File file = new File(path);
			 	// Only a file that exists is handed to the installer, as a file URI with the APK
			 	// MIME type.
			 	if (file.exists()) {
			     Intent i = new Intent(Intent.ACTION_VIEW);
			     i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
			     startActivity(i);
			    } 			
		    }
	   };
	   
       BroadcastReceiver onNotificationClick=new BroadcastReceiver() {
	    // Registered in onCreate, but a notification click triggers no action.
	    public void onReceive(Context ctxt, Intent intent) {
       }
     };

     
}
