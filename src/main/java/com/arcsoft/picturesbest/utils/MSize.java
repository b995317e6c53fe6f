/*
 * Mutable pair of int width and height, both zero by default.
 */
package com.arcsoft.picturesbest.utils;

public class MSize {
	public int width = 0;
	public int  height = 0;
	public MSize () {
	}	
	
	public MSize (int cx , int cy) {
		width = cx;
		height  = cy;
	}	
}
