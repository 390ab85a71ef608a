/*
 * Attribute arrays and index constants for reading font-family and font-family-font styled
 * attributes, where each index constant is its attribute's position in the matching array.
 */
package app.reader;

import tw.edu.ncl.reader.R;

public final class FontFamilyStyleable {
    public static final int FontFamilyFont_font = 1;
    public static final int FontFamilyFont_fontStyle = 0;
    public static final int FontFamilyFont_fontWeight = 2;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 3;
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    public static final int FontFamily_fontProviderPackage = 1;
    public static final int FontFamily_fontProviderQuery = 2;
    /**
     * Array order fixes the indices above: fontStyle is 0, font is 1, fontWeight is 2, so
     * reordering here means changing those constants too.
     */
    public static final int[] FontFamilyFont = new int[]{R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
    /**
     * Same rule: authority 0, package 1, query 2, certs 3, fetch strategy 4, fetch timeout 5.
     */
    public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
}
