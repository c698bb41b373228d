// Stands in for StorageReference (com.google.firebase:firebase-storage): a path under the storage folder of
// the FirebaseStorage stand-in.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (childPath.length() > 0) childPath.append('/');
            childPath.append(part);
        }
        return new StorageReference(storage, childPath.toString());
    }

    /** Copies the content of uri to this path. */
    public UploadTask putFile(Uri uri) {
        // The copy ends before this returns, so the task is already done, while a real upload runs
        // in the background.
        File file = new File(storage.root, path);
        file.getParentFile().mkdirs();
        try (InputStream in = storage.context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            file.delete();
            return new UploadTask(Tasks.forException(e));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
    }

    public Task<Uri> getDownloadUrl() {
        File file = new File(storage.root, path);
        // The real failure is a StorageException for an object not found.
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location " + path));
        return Tasks.forResult(Uri.fromFile(file));
    }
}
