// Stand-in for ExFilePicker's ExFilePickerActivity (ru.bartwell:exfilepicker, not served by the registry):
// lists the folder given as START_DIRECTORY (sub-folders open on a tap, files get a check box) and returns the
// checked files as an ExFilePickerResult under "RESULT" when "Select" is tapped; Back returns nothing.
package ru.bartwell.exfilepicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class ExFilePickerActivity extends Activity {

    private File directory;
    private LinearLayout list;
    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only START_DIRECTORY is read here; this stub ignores the other options the library's
        // picker takes from its intent, such as single choice or extension filters.
        String start = getIntent().getStringExtra("START_DIRECTORY");
        directory = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("RESULT", new ExFilePickerResult(directory.getAbsolutePath(), new ArrayList<>(picked)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(select);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);
        showDirectory(directory);
    }

    private void showDirectory(File dir) {
        directory = dir;
        picked.clear();
        list.removeAllViews();
        setTitle(dir.getAbsolutePath());
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (final File file : files) {
            if (file.isDirectory()) {
                TextView folder = new TextView(this);
                folder.setText(file.getName() + "/");
                folder.setPadding(16, 24, 16, 24);
                folder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDirectory(file);
                    }
                });
                list.addView(folder);
            } else {
                CheckBox box = new CheckBox(this);
                box.setText(file.getName());
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((CheckBox) v).isChecked()) picked.add(file.getName());
                        else picked.remove(file.getName());
                    }
                });
                list.addView(box);
            }
        }
    }
}
