package com.obvevex.model.mini.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvevex.model.mini.base.AppConfig;
import com.obvevex.model.mini.bean.MediaBean;
import com.obvevex.model.mini.bean.TemplateBean;
import com.premierleague.e1541.t3vmstudio.R;

import app.editor.media.FileUtils2;
import app.editor.media.MediaEditorUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bundled templates; a tap applies one and opens FilesActivity to fill its slots.
 */
public class MainActivity extends Activity {
    private List<TemplateBean> templates = new ArrayList<>();

    // The media of the library whose type (1 video, 0 image) reads as the given text.
    public static ArrayList<MediaBean> getMediaByType(String type) {
        ArrayList<MediaBean> list = new ArrayList<>();
        for (MediaBean mediaBean : AppConfig.mediaByPath.values()) {
            if (String.valueOf(mediaBean.getType()).equals(type)) {
                list.add(mediaBean);
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try (Reader reader = new InputStreamReader(getAssets().open("templates.json"))) {
            templates = new Gson().fromJson(reader, new TypeToken<ArrayList<TemplateBean>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> names = new ArrayList<>();
        for (TemplateBean template : templates) {
            names.add(template.getName());
        }
        ListView listView = findViewById(R.id.main_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TemplateBean template = templates.get(position);
                MediaEditorUtils.clearCaches();
                // A picked template starts with none of another template's outputs in drafts.
                FileUtils2.clearDirectory(new File(AppConfig.draftsDir));
                MediaEditorUtils.applyTemplate(template);
                Intent intent = new Intent(MainActivity.this, FilesActivity.class);
                intent.putExtra("templateBean", template);
                startActivity(intent);
            }
        });
        requestMediaPermissions();
    }

    private void requestMediaPermissions() {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 1);
                return;
            }
        }
    }
}
