// Stand-in for the doris media picker (its picking page; the class name is chosen here): lists the device's images, videos or audio (MediaStore and the public folders) and returns the chosen ones to MediaPickerContract.
package com.doris.media.picker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaPickerActivity extends ComponentActivity {
    public static final String EXTRA_PARAMETER = "media_picker_parameter";
    public static final String EXTRA_REQUEST_CODE = "media_picker_request_code";
    public static final String EXTRA_RESULT = "media_picker_result";

    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "webm");
    private static final List<String> AUDIO_EXT = Arrays.asList("mp3", "m4a", "aac", "wav", "amr", "ogg", "flac");

    private MediaPickerParameter parameter;
    private final List<MediaModel> media = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;
    private TextView sureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameter = (MediaPickerParameter) getIntent().getSerializableExtra(EXTRA_PARAMETER);
        if (parameter == null) parameter = new MediaPickerParameter();
        // Back or cancel still tells the caller which request this was.
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_REQUEST_CODE, parameter.getRequestCode()));
        setContentView(buildPage());
        loadMedia();
        String permission = readPermission();
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityResultLauncher<String> launcher = registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(), granted -> {
                        if (granted) loadMedia();
                    });
            launcher.launch(permission);
        }
    }

    private String readPermission() {
        if (Build.VERSION.SDK_INT < 33) return Manifest.permission.READ_EXTERNAL_STORAGE;
        switch (parameter.getType()) {
            case MediaPickerParameter.TYPE_VIDEO:
                return Manifest.permission.READ_MEDIA_VIDEO;
            case MediaPickerParameter.TYPE_AUDIO:
                return Manifest.permission.READ_MEDIA_AUDIO;
            default:
                return Manifest.permission.READ_MEDIA_IMAGES;
        }
    }

    private View buildPage() {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        boolean dark = parameter.isStatusThemeDark();
        int barColor = parameter.getPageColor() != 0 ? parameter.getPageColor() : (dark ? Color.BLACK : Color.WHITE);
        int textColor = dark ? Color.WHITE : Color.BLACK;
        getWindow().setStatusBarColor(barColor);
        if (!dark && Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(barColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", textColor, pad);
        cancel.setOnClickListener(v -> finish());
        TextView title = barText(typeName(), textColor, pad);
        title.setGravity(Gravity.CENTER);
        sureView = barText("", parameter.getSureTextColorRes() != 0
                ? ContextCompat.getColor(this, parameter.getSureTextColorRes()) : textColor, pad);
        sureView.setOnClickListener(v -> confirm());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sureView);

        listView = new ListView(this);
        listView.setChoiceMode(parameter.getMax() == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, parameter.getMax() == 1
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (checkedCount() > parameter.getMax()) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + parameter.getMax() + "个", Toast.LENGTH_SHORT).show();
            }
            updateSure();
        });
        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("加载中…");
        listView.setEmptyView(emptyView);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        page.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        page.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        page.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        updateSure();
        return page;
    }

    private TextView barText(String text, int color, int pad) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private String typeName() {
        switch (parameter.getType()) {
            case MediaPickerParameter.TYPE_VIDEO:
                return "视频";
            case MediaPickerParameter.TYPE_AUDIO:
                return "音频";
            default:
                return "图片";
        }
    }

    private int checkedCount() {
        int count = 0;
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) count++;
        }
        return count;
    }

    private void updateSure() {
        sureView.setText("确定(" + checkedCount() + "/" + parameter.getMax() + ")");
    }

    private void confirm() {
        ArrayList<MediaModel> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) picked.add(media.get(checked.keyAt(i)));
        }
        if (picked.isEmpty() || picked.size() < parameter.getMin()) {
            Toast.makeText(this, "请至少选择" + Math.max(1, parameter.getMin()) + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_REQUEST_CODE, parameter.getRequestCode())
                .putExtra(EXTRA_RESULT, picked));
        finish();
    }

    /** Reads the list on a worker thread, then shows it. */
    private void loadMedia() {
        new Thread(() -> {
            List<MediaModel> found = findMedia();
            runOnUiThread(() -> {
                media.clear();
                media.addAll(found);
                adapter.clear();
                for (MediaModel model : found) {
                    String line = model.getName() + "\n" + Formatter.formatFileSize(this, model.getSize());
                    if (model.getDuration() > 0) line += "  " + formatDuration(model.getDuration());
                    adapter.add(line);
                }
                listView.clearChoices();
                emptyView.setText("暂无" + typeName());
                updateSure();
            });
        }).start();
    }

    private List<MediaModel> findMedia() {
        Map<String, MediaModel> byPath = new LinkedHashMap<>();
        queryMediaStore(byPath);
        List<String> folders = new ArrayList<>();
        switch (parameter.getType()) {
            case MediaPickerParameter.TYPE_VIDEO:
                folders.addAll(Arrays.asList(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS));
                break;
            case MediaPickerParameter.TYPE_AUDIO:
                folders.addAll(Arrays.asList(Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS));
                break;
            default:
                folders.addAll(Arrays.asList(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS));
        }
        for (String folder : folders) {
            scanFolder(Environment.getExternalStoragePublicDirectory(folder), byPath);
        }
        List<MediaModel> list = new ArrayList<>(byPath.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getLastModifed(), a.getLastModifed()));
        return list;
    }

    private void queryMediaStore(Map<String, MediaModel> byPath) {
        Uri uri;
        switch (parameter.getType()) {
            case MediaPickerParameter.TYPE_VIDEO:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case MediaPickerParameter.TYPE_AUDIO:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        boolean timed = parameter.getType() != MediaPickerParameter.TYPE_IMAGE;
        String[] columns = timed
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, "duration"}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).isFile()) continue;
                byPath.put(path, new MediaModel(path, cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3) * 1000, timed ? cursor.getLong(4) : 0));
            }
        } catch (RuntimeException e) {
            // No media provider (or no access): the public folders are still read.
        }
    }

    private void scanFolder(File dir, Map<String, MediaModel> byPath) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                scanFolder(file, byPath);
            } else if (matchesType(file.getName()) && !byPath.containsKey(file.getAbsolutePath())) {
                byPath.put(file.getAbsolutePath(), new MediaModel(file.getAbsolutePath(), file.getName(),
                        file.length(), file.lastModified(), readDuration(file)));
            }
        }
    }

    private boolean matchesType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return false;
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (parameter.getType()) {
            case MediaPickerParameter.TYPE_VIDEO:
                return VIDEO_EXT.contains(ext);
            case MediaPickerParameter.TYPE_AUDIO:
                return AUDIO_EXT.contains(ext);
            default:
                return IMAGE_EXT.contains(ext);
        }
    }

    private long readDuration(File file) {
        if (parameter.getType() == MediaPickerParameter.TYPE_IMAGE) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String formatDuration(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
