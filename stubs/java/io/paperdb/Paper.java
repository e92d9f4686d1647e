// Stand-in for the Paper library (io.paperdb), which no registry here serves: written from the
// project's calls only (Paper.init, Paper.book). The default book keeps one file per key under the
// app's files dir.
package io.paperdb;

import android.content.Context;

import java.io.File;

public final class Paper {

    private static final String DIR_NAME = "io.paperdb";

    private static File rootDir;

    private Paper() {
    }

    /** Points the default book at {@code <files dir>/io.paperdb}. */
    public static void init(Context context) {
        rootDir = new File(context.getFilesDir(), DIR_NAME);
    }

    /** The default book; Paper.init must have run first. */
    public static Book book() {
        if (rootDir == null) {
            throw new IllegalStateException("Paper.init(context) has not been called");
        }
        return new Book(rootDir);
    }
}
