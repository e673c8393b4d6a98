/*
 * Extends the Unity player activity to hook the ad SDK into the activity lifecycle and to route
 * image results to LocalHead. When the static GPVer flag is true, onCreate initializes
 * GPPluginBridge, the resume, pause and destroy callbacks forward to SDKAgent, and the back button
 * opens the SDK exit dialog. onActivityResult handles the select, zoom and take-photo request
 * codes and reports a successful zoom result to Unity's GPBinding object.
 */
package com.pridenor.yunbubinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brinonor.lib.SDKAgent;
import com.unity3d.birdmatch.LocalHead;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPluginActivity extends UnityPlayerActivity {
	/**
	 * Set to the live activity in onCreate so static code can reach it; it stays null until then.
	 */
	public static UnityPluginActivity UnityActivity;
	/**
	 * A mutable static switch; when it is false, every SDK hook in this class is skipped.
	 */
	public static boolean GPVer = true;
	/**
	 * These request codes are matched in onActivityResult and must stay distinct so each result
	 * reaches the right case.
	 */
	public static final int SELECT_LOCAL_HEAD = 0x101;
	public static final int ZOOM_LOCAL_HEAD = 0x102;
	public static final int TAKE_PHOTO_LOCAL_HEAD = 0x103; 
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("CookyPlugin","Created");
		
		UnityActivity = this;
		
		if (GPVer)
		{
			// Runs after super.onCreate so the Unity player exists when the bridge reads
			// UnityPlayer.currentActivity.
			GPPluginBridge.getInstance().OnCreate(UnityPlayer.currentActivity);
			Log.d("CookyPlugin","GP SDK Create");
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("CookyAndroidPlugin", "onResume");

		if (GPVer)
			SDKAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("CookyAndroidPlugin", "onPause");

		if (GPVer)
			SDKAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (GPVer)
			SDKAgent.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// super is never called, so the default back behavior never runs, and with GPVer false a
		// back press does nothing.
		if (GPVer)
			GPPluginBridge.getInstance().SDKExit();
	}
	
    public void OnQuit() {
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Cancelled or failed results are ignored entirely, and no Unity message is sent for them.
        if (resultCode == Activity.RESULT_OK) {  
            Log.d("BirzzlePlugin","resultCode "+ requestCode);
            switch (requestCode) {  
            case SELECT_LOCAL_HEAD:  
                Log.d("BirzzlePlugin","SELECT_LOCAL_HEAD");
                // Stores the picked URI before ZoomLocalHead so that the later ZOOM_LOCAL_HEAD
                // result can report its path.
                LocalHead.headUri = data.getData();  
                LocalHead.ZoomLocalHead();  
                break;  
                  
            case ZOOM_LOCAL_HEAD:  
                Log.d("BirzzlePlugin","ZOOM_LOCAL_HEAD");
                // Success needs both an extras bundle and a non-null data parcelable; otherwise
                // only an error is logged and Unity is not told.
                Bundle extras = data.getExtras();  
                if (extras != null) {  
                    Log.d("BirzzlePlugin","ZOOM_LOCAL_HEAD1");
                    LocalHead.selectedImage = extras.getParcelable("data");  
                    
                    if (LocalHead.selectedImage != null){
                        Log.d("BirzzlePlugin","ZOOM_LOCAL_HEAD2");
                		UnityPlayer.UnitySendMessage("GPBinding", "SelectLocalHeadSuccess", LocalHead.headUri.getPath());                	
                    }
                    else
                    	Log.d("BirzzlePlugin","ZOOM_LOCAL_HEAD error1");
                } 
                else
                	Log.d("BirzzlePlugin","ZOOM_LOCAL_HEAD error2");
                Log.d("BirzzlePlugin","ZOOM_LOCAL_HEAD3");
                break;  
                  
            case TAKE_PHOTO_LOCAL_HEAD:  
                Log.d("BirzzlePlugin","TAKE_PHOTO_LOCAL_HEAD");
                // A taken photo goes straight to ZoomLocalHead without setting LocalHead.headUri
                // here.
                LocalHead.ZoomLocalHead();  
                break;  
            }  
        }  
    }  

}
