/*
 * A file picker that walks the device's folders. onCreate picks a root folder, sets up an adapter
 * backed by entries, and shows the root. show fills entries with a folder's visible children and
 * refreshes the list. Clicking a folder opens it, clicking a file returns its absolute path, and
 * back climbs up until it reaches root.
 */
package com.altebex.yiyuntong.nim.file.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.nim.file.FileIcons;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择手机上的文件：逐级浏览文件夹，点选文件后把路径放在结果的 EXTRA_DATA_PATH 里返回
 */
public class FileBrowserActivity extends AppCompatActivity {

    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    private File root;
    /**
     * The folder now on screen, set by every call to show and read by onBackPressed.
     */
    private File current;
    /**
     * The ArrayAdapter keeps this same list as its data, so show changes it in place and then
     * calls notifyDataSetChanged.
     */
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<File> adapter;
    private TextView pathView;

    public static void startActivityForResult(Activity activity, int reqCode) {
        activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_file_browser_activity);
        pathView = findViewById(R.id.nim_file_browser_path);
        ListView listView = findViewById(R.id.nim_file_browser_list);
        adapter = new ArrayAdapter<File>(this, R.layout.nim_file_browser_item, R.id.nim_file_browser_name, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills the name view with File.toString, which is the full path.
                // The next lines overwrite it with the bare name and pick either the folder icon
                // or the icon for the extension.
                View view = super.getView(position, convertView, parent);
                File file = getItem(position);
                ((TextView) view.findViewById(R.id.nim_file_browser_name)).setText(file.getName());
                ((ImageView) view.findViewById(R.id.nim_file_browser_icon)).setImageResource(
                        file.isDirectory() ? R.drawable.icon_folder : FileIcons.smallIcon(file.getName()));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                show(file);
            } else {
                Intent data = new Intent();
                data.putExtra(EXTRA_DATA_PATH, file.getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        File storage = Environment.getExternalStorageDirectory();
        // The root falls back in three steps: readable shared external storage, then the app's
        // external files folder, then its internal files folder.
        root = storage != null && storage.canRead() ? storage : getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        show(root);
    }

    /** Folders first, then files, each by name; hidden ones are left out. */
    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        // listFiles returns null for a folder that cannot be listed, and the list then stays
        // empty.
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> list = new ArrayList<>(Arrays.asList(files));
            // Example: folder b, file A.txt and folder a sort as a, b, A.txt. Names are compared
            // without regard to case.
            list.sort((a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : list) {
                if (!f.getName().startsWith(".")) {
                    entries.add(f);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Back goes up one folder, and leaves from the top one. */
    @Override
    public void onBackPressed() {
        // At root, or at a folder with no parent, the default back closes the screen without
        // setting a result, so the caller gets no path.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
