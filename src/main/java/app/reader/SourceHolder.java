package app.reader;

/**
 * Holds one SourceItem in a package-visible, reassignable field.
 */
public final class SourceHolder {

  SourceItem source;

  SourceHolder(SourceItem source) {
    this.source = source;
  }
}
