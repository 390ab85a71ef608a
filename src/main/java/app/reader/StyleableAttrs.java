package app.reader;

import java.util.Arrays;

final class StyleableAttrs {

    static final int[] ActionBar = {
            android.R.attr.title, android.R.attr.subtitle, android.R.attr.logo, android.R.attr.icon,
            android.R.attr.homeAsUpIndicator, android.R.attr.displayOptions,
            android.R.attr.customNavigationLayout, android.R.attr.height,
            android.R.attr.contentInsetStart, android.R.attr.contentInsetEnd,
            android.R.attr.titleTextStyle, android.R.attr.subtitleTextStyle, android.R.attr.popupTheme};

    static {
        Arrays.sort(ActionBar);
    }

    static final int ActionBar_title = Arrays.binarySearch(ActionBar, android.R.attr.title);
    static final int ActionBar_subtitle = Arrays.binarySearch(ActionBar, android.R.attr.subtitle);
    static final int ActionBar_logo = Arrays.binarySearch(ActionBar, android.R.attr.logo);
    static final int ActionBar_icon = Arrays.binarySearch(ActionBar, android.R.attr.icon);
    static final int ActionBar_homeAsUpIndicator = Arrays.binarySearch(ActionBar, android.R.attr.homeAsUpIndicator);
    static final int ActionBar_displayOptions = Arrays.binarySearch(ActionBar, android.R.attr.displayOptions);
    static final int ActionBar_customNavigationLayout = Arrays.binarySearch(ActionBar, android.R.attr.customNavigationLayout);
    static final int ActionBar_height = Arrays.binarySearch(ActionBar, android.R.attr.height);
    static final int ActionBar_contentInsetStart = Arrays.binarySearch(ActionBar, android.R.attr.contentInsetStart);
    static final int ActionBar_contentInsetEnd = Arrays.binarySearch(ActionBar, android.R.attr.contentInsetEnd);
    static final int ActionBar_titleTextStyle = Arrays.binarySearch(ActionBar, android.R.attr.titleTextStyle);
    static final int ActionBar_subtitleTextStyle = Arrays.binarySearch(ActionBar, android.R.attr.subtitleTextStyle);
    static final int ActionBar_popupTheme = Arrays.binarySearch(ActionBar, android.R.attr.popupTheme);

    static final int[] TextAppearance = {android.R.attr.textSize};
    static final int TextAppearance_android_textSize = 0;
}
