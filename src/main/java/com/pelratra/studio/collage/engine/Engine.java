package com.pelratra.studio.collage.engine;

import android.content.Context;

public class  Engine {
	static{ 
		System.loadLibrary("tium"); 
	}
	
	/** 
	* Native function to initialize native engine. 
	* @param context context 
	*/ 
	public static native void init(Context context); 
}
