/*
 * Serializable data for one recommendation category: its name, update flags, a URL and MD5, a list
 * of id entries and the ad items the list screen shows. AdItem turns its score code into a star
 * rating and builds the download line shown under each row.
 */
package com.synelin.amg.recommended;

import java.io.Serializable;
import java.util.ArrayList;

public class AdObjectNew implements Serializable {
	private static final long serialVersionUID = -1981454987218211735L;
	/**
	 * Static, so it is shared by all instances and left out when an object is serialized.
	 */
	public static String filesDirPath = "";
	public int adUpdateType;
	public int adItemListUpdateType;
	public String adUrl;
	public String adMd5;
	public ArrayList<AdIdItem> adIdList = new ArrayList<AdIdItem>();		
    public ArrayList<AdItem> adItemList = new ArrayList<AdItem>();
    public String classDataName="";
    public AdObjectNew(String name)
    {
    	adUpdateType=0;
    	adItemListUpdateType=0;
    	adUrl="";
    	adMd5="";
        adIdList = new ArrayList<AdIdItem>();		
        adItemList = new ArrayList<AdItem>();
        classDataName="";        
        
        // This name becomes className in the list screen and part of every image path it builds.
        this.classDataName = name;
    }
    
    public class AdIdItem implements Serializable
    {
        private static final long serialVersionUID = -4117773777695019105L;
		String IDName;
		int order;
    }
    
    /**
     * A non-static inner class, so serializing an item also writes its enclosing AdObjectNew.
     */
    public class AdItem implements Serializable
    {    	    	      	
         private static final long serialVersionUID = -333449886557091740L;
         public String Name ="";
         public String Note ="";
         public int order =3	;
         // 1..3 raise the displayed rating, see getScore()
         public int score = 0 ;
         // 0: spreadLink is a web or apk link, otherwise a market package id
         public int spreadType = 0;
         public String spreadLink ="";
         public String ImageID ="";
         
         public String fileSize="";
         public String downNum="";
         
         public float getScore()         
         {
        	 // Score 1, 2 or 3 gives 4.0, 4.5 or 5.0; 0 and any other value fall back to 3.5.
        	 float nScore = 3.5f;
        	 if(score==1)
        		 nScore = 4.0f;
        	 else if(score==2)
        		 nScore = 4.5f;
        	 else if(score==3)
        		 nScore = 5.0f;
        	 
        	 return nScore;
         }
         
         public String getDownInfo()
         {
        	 // With downNum "1200" and fileSize "3 MB" this returns "1200 | 3 MB".
        	 return downNum+" | "+fileSize;
         }
    }
}
