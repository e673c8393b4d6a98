/*
 * Walks LocalHead's pick, photo and crop flow through the launched activity's shadow. Each
 * activity started for a result is taken from the shadow and answered with receiveResult, and the
 * messages to Unity are read from the log.
 */
package com.unity3d.birdmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.pridenor.yunbubinder.Host;
import com.pridenor.yunbubinder.UnityPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalHeadTest
{
    @Test
    public void pickedImageIsCroppedAndItsPathSentToUnity() throws Exception
    {
        ShadowActivity activity = shadowOf(Host.launch().get());
        LocalHead.SelectLocalHead();
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked image's Uri comes back as the result data. The activity must then start the
        // crop on that same Uri with ZOOM_LOCAL_HEAD.
        activity.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = activity.getNextStartedActivityForResult();
        assertEquals(UnityPluginActivity.ZOOM_LOCAL_HEAD, crop.requestCode);
        assertEquals(picked, crop.intent.getData());

        Bitmap cropped = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        // The crop's bitmap arrives in the data extra, and Unity then receives the picked Uri's
        // path without scheme or authority: /external/images/media/7.
        activity.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(Collections.singletonList("GPBinding.SelectLocalHeadSuccess(/external/images/media/7)"), Host.log("UnityPlayer"));
    }

    @Test
    public void cancelledPhotoOrCropWithoutBitmapSendsNothing() throws Exception
    {
        ShadowActivity activity = shadowOf(Host.launch().get());
        LocalHead.TakePhotoLocalHead();
        ShadowActivity.IntentForResult photo = activity.getNextStartedActivityForResult();
        // TakePhotoLocalHead has inserted a MediaStore row, and the camera is told to write the
        // photo there.
        assertNotNull(LocalHead.headUri);
        assertEquals(LocalHead.headUri, photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A cancelled photo starts no crop.
        activity.receiveResult(photo.intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.getNextStartedActivityForResult());

        LocalHead.TakePhotoLocalHead();
        photo = activity.getNextStartedActivityForResult();
        // A successful photo returns no data, so the crop uses headUri from TakePhotoLocalHead.
        activity.receiveResult(photo.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = activity.getNextStartedActivityForResult();
        assertEquals(LocalHead.headUri, crop.intent.getData());
        // A crop result without a bitmap extra sends nothing to Unity.
        activity.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.emptyList(), Host.log("UnityPlayer"));
    }
}
