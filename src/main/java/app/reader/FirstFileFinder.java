package app.reader;

import java.io.File;
import java.util.Arrays;

public final class FirstFileFinder {

  /**
   * Zero-based position in the sorted listing; the no-argument constructor leaves it at 0, the
   * first file.
   */
  private int index;

  // Returns the entry at the configured position in sorted order, or null if there is none
  public final File pickFile(CrashCounter counter) {
    File dir = counter.dir;

    File[] files = null;
    files = dir.listFiles();
    // listFiles returns null for a missing or unreadable directory, which is treated as empty.
    if (files == null)
      files = new File[]{};
    // File compares by path name, so the order is lexicographic.
    Arrays.sort(files);
    return (files.length > index) ? files[index] : null;
  }

  public FirstFileFinder(int idx) {
    this();
    index = idx;
  }

  public FirstFileFinder() {
  }
}
