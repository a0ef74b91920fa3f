/*
 * Keeps undelivered events in the file backoffice_events under the app's files directory as a
 * queue of one event per line. Every public method reads the whole file, changes the list and
 * writes it all back, and is synchronized so these read-modify-write steps on one instance never
 * interleave.
 */
package play.war.backoffice.utilities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The queue of unsent events: a file in the app's storage, one event a line, oldest first. A file
 * error is only logged.
 */
public class FileSaver {

    private File file;

    public FileSaver(Context context) {
        file = new File(context.getFilesDir(), "backoffice_events");
    }

    public synchronized void save(String event) {
        List<String> lines = readLines();
        // Newlines become spaces so an event stays on one line and the file's line count matches
        // its event count.
        lines.add(event.replace('\n', ' '));
        writeLines(lines);
    }

    public synchronized boolean hasSavedEvents() {
        // A missing file has length 0, so no file means no saved events.
        return file.length() > 0;
    }

    public synchronized String getFirstEvent() {
        List<String> lines = readLines();
        return lines.isEmpty() ? null : lines.get(0);
    }

    public synchronized void removeFirstLine() {
        List<String> lines = readLines();
        if (!lines.isEmpty()) {
            lines.remove(0);
        }
        // Rewrites even an empty list, leaving an empty file that hasSavedEvents reports as empty.
        writeLines(lines);
    }

    private List<String> readLines() {
        List<String> lines = new ArrayList<String>();
        try {
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                for (String line; (line = reader.readLine()) != null; ) {
                    lines.add(line);
                }
                reader.close();
            }
        } catch (IOException e) {
            Log.log("[FileSaver][readLines] error = " + e.getMessage());
        }
        return lines;
    }

    private void writeLines(List<String> lines) {
        try {
            FileWriter writer = new FileWriter(file, false);
            for (String line : lines) {
                writer.write(line + "\n");
            }
            writer.close();
        } catch (IOException e) {
            Log.log("[FileSaver][writeLines] error = " + e.getMessage());
        }
    }
}
