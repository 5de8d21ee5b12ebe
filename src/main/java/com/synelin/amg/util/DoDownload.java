/*
 * A thread that downloads one inclusive byte range of a URL into a file. The constructors create
 * the file's folder and open the output stream and a first connection; the shorter constructor
 * takes its range from the reported content length. run opens a fresh connection with timeouts,
 * asks for the range and appends each chunk while advancing bytesum, startPos and percent. Any I/O
 * failure or intercept goes back through runControl, which counts attempts and clears flag once
 * they run out.
 */
package com.synelin.amg.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DoDownload extends Thread{

	private int byteread =0;

	private int percntInt;
	private long startPos = -1;
	private long endPos = -1;
	private long downSize;
	private boolean flag =true;
	private String desFile;
	private int iRunTotle = 10;
	private int iRun = 1;
	private volatile boolean intercept = false;
	private volatile boolean stop = false;
	private int timeout;

	private String webURL;

	private long bytesum = 0;
	private int index = 0;

	private String tmpFile;

	URLConnection conn = null;

	private FileOutputStream fsOutput;

	private double percent;

	URL url;

	public DoDownload(int index,long startPos,long endPos, String strWebURL, String strDesFile){
		this.startPos = startPos;
		this.endPos = endPos;
		// The range is inclusive, so 0 to 1023 gives 1024 bytes.
		downSize = endPos - startPos + 1;
		this.index = index;
		desFile = new String(strDesFile);
		webURL = new String(strWebURL);

		initDownload(strWebURL);
	}

	public DoDownload(int index,String strWebURL, String strDesFile){
		this.index = index;
		desFile = new String(strDesFile);

		webURL = new String(strWebURL);

		initDownload(strWebURL);

		// If the connection could not be opened, conn is null, the exception is caught, and the
		// size is 0 with flag cleared.
		downSize = getFileSize(strWebURL);
		startPos = 0;
		endPos = downSize - 1;
	}

	public void run(){

		runControl();

	}
	private void runControl(){
		// iRun starts at 1 and is raised before the check, so calls with iRun 2 to 10 run: at most
		// nine attempts, and the tenth call gives up.
		iRun++;
		if(iRun>iRunTotle ){
			setFlag(false);
		}
		else{
			runCont();
		}
	}
	
	private void initDownload(String strWebURL){
		// Keeps the trailing slash; a path with no slash gives an empty folder string.
		String strFoldTmp = desFile.substring(0, desFile.lastIndexOf("/") + 1);
		MyFileUtils.folderExistOrCreate(strFoldTmp);
		System.out.print("Dwonload.initdown: strFoldTmp=" + strFoldTmp + ", desFile=" + desFile);

		try {
			tmpFile = desFile;
			fsOutput = new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			setFlag(false);
		}

		try {
			url = new URL (strWebURL);
			conn = null;
			try {
				conn = url.openConnection();
			}
			catch(SocketTimeoutException e){
				setFlag(false);
			}catch (IOException e) {
				e.printStackTrace();
				setFlag(false);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			setFlag(false);
		}
	}
	
	private int getFileSize(String strWebURL){
		int fTmp = 0;
		try {
			fTmp = conn.getContentLength();
		} catch (Exception e1) {
			e1.printStackTrace();
			setFlag(false);
		} 

		return fTmp;
	}


	private void runCont(){

		try {
			conn = null;
			conn = url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);

		} catch (SocketTimeoutException e) {
			runControl();
			return;
		} 
		catch (IOException e1) {
			// retried the same way as a failed transfer below
			runControl();
			return;
		}

		try {
			NumberFormat formatter = new DecimalFormat("0");
			// The format writes whole numbers with no grouping, for example "bytes=0-1023".
			// startPos has moved past written bytes, so a retry asks only for the rest, and the
			// still-open stream appends it.
			String strRange = "bytes="+formatter.format(startPos)+"-"+formatter.format(endPos);
			conn.setRequestProperty("Range", strRange);
			timeout = conn.getConnectTimeout();

			InputStream inStream = conn.getInputStream();
			byte[] buffer = new byte[1024];

			while ((byteread = inStream.read(buffer)) != -1){
				bytesum += byteread;

				if(stop){
					// Setting iRun to the limit makes any later runControl call give up.
					iRun=iRunTotle;
					setFlag(false);
					break;
				}


				if(intercept){
					// this chunk is not written, and the retry reads it again
					bytesum -= byteread;
					runControl();
					break;
				}

				if(bytesum == downSize){
					if(!tmpFile.equals(desFile)){
						MyFileUtils.fileRename(tmpFile, desFile);
					}
					// Percent is set before the chunk is written; 1024 of 4096 bytes gives 25.0.
					setPercent(100);
				}
				else{
					setPercent(((double)bytesum/downSize)*100);
				}

				fsOutput.write(buffer, 0, byteread);
				startPos = startPos+byteread;
			}

			if(stop){
				inStream.close();

				conn = null;
				url = null;

			}

		} catch (IOException e) {
			runControl();
			return;
		}
	}

	public void runIntercept(boolean iFlag){
		intercept = iFlag;
	}

	public void runStop(boolean iFlag){
		stop = iFlag;
	}

	public int getInt(double value){
		// Rounds by adding 0.5 and cutting the decimal string at the point: 2.6 becomes 3.1, then
		// 3.
		double dbTmp = value + 0.5;
		String strb = ""+dbTmp;
		return Integer.parseInt(strb.substring(0, strb.indexOf('.')));
	}

	public double getPercent() {
		return percent;
	}

	public int getTimeOut(){
		return timeout;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public long getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public long getBytesum() {
		return bytesum;
	}


}
