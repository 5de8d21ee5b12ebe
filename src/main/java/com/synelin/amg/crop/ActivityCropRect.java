package com.synelin.amg.crop;

/**
 * The crop screen reached by the action com.yeexm.crop.rect.CROPIMAGE; callers ask for a square
 * frame (aspectX = aspectY).
 */
public class ActivityCropRect extends ActivityCropWallpaper {
}
