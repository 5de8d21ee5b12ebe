/*
 * Splits the download of one URL into equal byte ranges, each fetched by its own DoDownload thread
 * into a temp file. run starts the workers, then every 500 ms sums their byte counts into
 * downloadtotal and percntInt. When the total equals the content length, it interrupts and drops
 * the workers and joins the temp files into the destination in range order. stopRun passes the
 * stop to the workers at the next poll.
 */
package com.synelin.amg.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

public class MutilDowns extends Thread{

	private Vector<DoDownload> currentDownloadVector;
	private long fileTotalSize = 0;

	private File[] fList; 
	private String strWebURL = "";
	private String strDesFile = "";

	private long downloadtotal;

	private long currentDownloadCnt = 0;
	private long lastDownloadCnt = 0;

	private long[] downloadFileSize = null;

	/**
	 * Five parts are used by the two constructors that take no count.
	 */
	private int idownloadcnt = 5;

	private String strTmpDir = "";

	private Integer percntInt = new Integer(0);

	private final String strSpeed = "";

	private volatile boolean stop = false;

	public MutilDowns(int downloadint, String strWebURL,String strDesFile, String strTmpDir){

		idownloadcnt = downloadint;

		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;

		this.strTmpDir = strTmpDir;


		downloadFileSize = new long[idownloadcnt];

		MyFileUtils.folderExistOrCreate(strTmpDir);

		initDownload();
	}

	public MutilDowns(String strWebURL,String strDesFile){
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;

		downloadFileSize = new long[idownloadcnt];


		// The trailing slash is kept, so temp files go inside the folder.
		strTmpDir = strDesFile.substring(0, strDesFile.lastIndexOf("/") + 1);
		initDownload();
	}

	public MutilDowns(String strWebURL,String strDesFile, String strTmpDir){

		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;

		// No folder is made here; each DoDownload creates its own file's folder.
		this.strTmpDir = strTmpDir;

		downloadFileSize = new long[idownloadcnt];

		initDownload();
	}

	private boolean initDownload(){

		boolean result = false;

		long start, end;
		URL url = null;

		try {
			url = new URL (this.strWebURL);
			try {
				URLConnection urlConnection = url.openConnection();

				fileTotalSize = urlConnection.getContentLength();
				url = null;
				urlConnection = null;
				System.gc();

				// Size 1000 in 3 parts gives 333 per part: ranges 0-332 and 333-665, and the last
				// range, 666-999, takes the 334-byte remainder.
				currentDownloadCnt = fileTotalSize/idownloadcnt;

				lastDownloadCnt = fileTotalSize - (currentDownloadCnt*(idownloadcnt-1));

				currentDownloadVector = new Vector<DoDownload>(idownloadcnt);
				fList = new File[idownloadcnt];

				// Temp names are the folder, a random number, the part number and ".x"; the random
				// part makes a clash with another download in the same folder unlikely.
				String strRandom = ""+(int)(Math.random()*100000);

				for(int i=1;i<=idownloadcnt;i++)
				{

					if(i==idownloadcnt)
					{
						start = (i-1)*currentDownloadCnt;
						end = fileTotalSize-1;
					}
					else{
						start = (i-1)*currentDownloadCnt;
						end = i*currentDownloadCnt-1;
					}

					String strTmpFile =strTmpDir+strRandom+i+".x";
					// fList keeps range order, which the final join relies on.
					fList[i-1] = new File(strTmpFile);
					DoDownload download = new DoDownload(i,start,end, strWebURL, strTmpFile);
					currentDownloadVector.add(download);

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		return result;
	}
	public void run()
	{
		// A length the server does not give (-1) can't be split into ranges.
		if (fileTotalSize < 0)
			return;
		for(int i=0;i<currentDownloadVector.size();i++)
		{

			DoDownload download = currentDownloadVector.get(i);
			download.start();

		}



		boolean downloadresult = true;

		Date date=new java.util.Date();
		long lasttime = date.getTime();

		long lastSum = 0;

		while(downloadresult){

			try {
				sleep(500);

				// Stop is checked before summing, so after stopRun the totals keep their last
				// polled values.
				if(stop){

					for(int i=0;i<currentDownloadVector.size();i++)
					{
						DoDownload download = currentDownloadVector.get(i);
						download.runStop(stop);
					}
					break;
				}
				else {
					// Reset on each poll, because every worker reports its running total, not a
					// delta.
					downloadtotal =0;
				}


				for(int i=0;i<currentDownloadVector.size();i++)
				{
					DoDownload download = currentDownloadVector.get(i);

					downloadtotal += download.getBytesum();				
				}


				if(fileTotalSize!=downloadtotal){
					// Integer percent: 250 of 1000 bytes gives 25.
					percntInt = Integer.valueOf((int)(100L*downloadtotal/fileTotalSize));

					Long longSpeed = Long.valueOf(downloadtotal-lastSum);

					date=new java.util.Date();
					long longTmp = date.getTime();
					long timeout = longTmp - lasttime;	

					lasttime =longTmp;	
					lastSum = downloadtotal; 
				}
				else{
					for(int i=0;i<currentDownloadVector.size();i++)
					{
						DoDownload download = currentDownloadVector.get(i);
						download.interrupt();
						currentDownloadVector.remove(i);
						// the next thread has moved down to index i
						i--;
					}

					// Joining in fList order rebuilds the file from its ranges.
					MyFileUtils.Filecombine(fList, strDesFile);

					percntInt = Integer.valueOf(100);

					downloadresult =false;
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		super.run();	
	}


	public int getPercntInt() {
		return percntInt.intValue();
	}
	public void stopRun(){
		stop = true;
	}
	public void setPercntInt(int percntInt) {
		this.percntInt = Integer.valueOf(percntInt);
	}

	public long getFileTotalSize() {
		return fileTotalSize;
	}

	public long getFileDownloadTotal(){
		return downloadtotal;
	}

	public String getSpeed() {
		return strSpeed;
	}



}
