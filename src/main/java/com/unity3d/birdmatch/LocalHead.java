/*
 * Each method starts an activity on UnityPlayer.currentActivity, so it needs a running Unity
 * activity. Each uses its own UnityPluginActivity request code so the result can be routed. The
 * photo and crop steps communicate only through the static headUri, and the crop needs it set
 * before it runs.
 */
package com.unity3d.birdmatch;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.pridenor.yunbubinder.UnityPluginActivity;
import com.unity3d.player.UnityPlayer;

/**
 * The player's head picture: Unity starts a gallery pick or a camera photo, UnityPluginActivity
 * keeps the image's Uri in headUri and crops it here; the cropped bitmap lands in selectedImage.
 */
public class LocalHead
{
    public static Uri headUri;
    public static Bitmap selectedImage;

    public static void SelectLocalHead()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        UnityPlayer.currentActivity.startActivityForResult(intent, UnityPluginActivity.SELECT_LOCAL_HEAD);
    }

    public static void TakePhotoLocalHead()
    {
        Activity activity = UnityPlayer.currentActivity;
        // An empty MediaStore row gives the camera a place to write the photo; the same Uri is
        // later handed to the crop.
        headUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
        activity.startActivityForResult(intent, UnityPluginActivity.TAKE_PHOTO_LOCAL_HEAD);
    }

    public static void ZoomLocalHead()
    {
        // This action string is not a platform constant, so a device may have no activity for it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Uses whatever headUri holds at call time: the photo's Uri or the picked image's Uri.
        intent.setDataAndType(headUri, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a square 1:1 crop scaled to 128 by 128 pixels. Because return-data is true, the
        // bitmap comes back in the result's extras rather than as a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        UnityPlayer.currentActivity.startActivityForResult(intent, UnityPluginActivity.ZOOM_LOCAL_HEAD);
    }
}
