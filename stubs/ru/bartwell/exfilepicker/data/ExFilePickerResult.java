// Stand-in for ExFilePicker's ExFilePickerResult (ru.bartwell:exfilepicker, not served by the registry):
// the picked files of one folder, as the folder path (ending with "/"), the file names and their count.
package ru.bartwell.exfilepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExFilePickerResult implements Parcelable {

    private final String path;
    private final List<String> names;

    public ExFilePickerResult(String path, List<String> names) {
        this.path = path.endsWith("/") ? path : path + "/";
        this.names = names;
    }

    public String getPath() {
        return path;
    }

    public List<String> getNames() {
        return names;
    }

    public int getCount() {
        return names.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeStringList(names);
    }

    public static final Creator<ExFilePickerResult> CREATOR = new Creator<ExFilePickerResult>() {
        @Override
        public ExFilePickerResult createFromParcel(Parcel in) {
            String path = in.readString();
            ArrayList<String> names = new ArrayList<>();
            in.readStringList(names);
            return new ExFilePickerResult(path, names);
        }

        @Override
        public ExFilePickerResult[] newArray(int size) {
            return new ExFilePickerResult[size];
        }
    };
}
