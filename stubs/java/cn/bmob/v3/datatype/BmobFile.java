/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3): the served SDK sends its requests through a native
 * library and its cloud cannot be reached from here. Users, objects and files are kept on this machine
 * (see cn.bmob.v3.LocalStore). Called members only, written from the app's callers.
 */
package cn.bmob.v3.datatype;

import android.net.Uri;

import cn.bmob.v3.LocalStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.UUID;

/** A stored file: an upload copies it into bmob/files/ and gives its address. */
public class BmobFile implements Serializable {

    private transient File file;
    private String url;

    public BmobFile() {
    }

    public BmobFile(File file) {
        this.file = file;
    }

    public String getFileUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Progress is reported once, as 100, after the local copy; Bmob's upload reports it repeatedly
     * while sending.
     */
    public void uploadblock(UploadFileListener listener) {
        BmobException e = null;
        try {
            File stored = new File(LocalStore.dir("files"), UUID.randomUUID().toString().substring(0, 8) + "_" + file.getName());
            Files.copy(file.toPath(), stored.toPath());
            url = Uri.fromFile(stored).toString();
        } catch (IOException | RuntimeException ex) {
            e = new BmobException(9016, "upload failed: " + ex);
        }
        BmobException error = e;
        LocalStore.post(() -> {
            if (error == null) {
                listener.onProgress(100);
            }
            listener.done(error);
        });
    }

    /** Deletes a stored file by its address; 151 when no stored file has it. */
    public void delete(UpdateListener listener) {
        Uri uri = url == null ? null : Uri.parse(url);
        File stored = uri == null || uri.getPath() == null ? null : new File(uri.getPath());
        boolean ours = stored != null && LocalStore.dir("files").equals(stored.getParentFile());
        BmobException e = ours && stored.delete() ? null : new BmobException(151, "file not found: " + url);
        LocalStore.post(() -> listener.done(e));
    }
}
