// Stand-in for the Paper library (io.paperdb), which no registry here serves: a Book written from
// the project's calls only (read, write, delete, getAllKeys). One file per key, holding the value
// in Java serialization.
package io.paperdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Book {

    private static final String SUFFIX = ".pt";

    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    /** The value stored under key, or null when nothing is stored there. */
    @SuppressWarnings("unchecked")
    public <T> T read(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Could not read key " + key, e);
        }
    }

    /** Stores value under key (a null value deletes the key). */
    public <T> Book write(String key, T value) {
        // A null value deletes the key here, whereas Paper throws on a null value.
        if (value == null) {
            delete(key);
            return this;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new RuntimeException("Could not create " + dir);
        }
        // Written beside the target and renamed, so a failed write leaves the old value in place.
        File file = fileFor(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        // Values must be Serializable here, whereas Paper writes with Kryo, which does not ask
        // that.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(value);
        } catch (IOException e) {
            tmp.delete();
            throw new RuntimeException("Could not write key " + key, e);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new RuntimeException("Could not write key " + key);
        }
        return this;
    }

    public void delete(String key) {
        fileFor(key).delete();
    }

    public List<String> getAllKeys() {
        List<String> keys = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return keys;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.endsWith(SUFFIX)) {
                keys.add(name.substring(0, name.length() - SUFFIX.length()));
            }
        }
        return keys;
    }

    private File fileFor(String key) {
        if (key == null || key.isEmpty() || key.contains("/") || key.startsWith(".")) {
            throw new IllegalArgumentException("Bad key: " + key);
        }
        return new File(dir, key + SUFFIX);
    }
}
