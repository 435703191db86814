// Stand-in for the doris media picker (com.doris.media.picker.result.contract.MediaPickerContract): only the members the app calls; opens MediaPickerActivity and reads its answer.
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.ui.MediaPickerActivity;

import java.util.ArrayList;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, MediaPickerParameter input) {
        return new Intent(context, MediaPickerActivity.class)
                .putExtra(MediaPickerActivity.EXTRA_PARAMETER, input);
    }

    @SuppressWarnings("unchecked")
    @Override
    public MediaPickerResult parseResult(int resultCode, @Nullable Intent intent) {
        int requestCode = intent == null ? 0 : intent.getIntExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, 0);
        ArrayList<MediaModel> data = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            data = (ArrayList<MediaModel>) intent.getSerializableExtra(MediaPickerActivity.EXTRA_RESULT);
        }
        return new MediaPickerResult(requestCode, data == null ? new ArrayList<>() : data);
    }
}
