// Stand-in for the old support library's ContextThemeWrapper, which the video player (jiaozivideoplayer 6.4.1) unwraps.
package android.support.v7.view;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
}
