// Stand-in for the old support library's ActionBar, named by the video player (jiaozivideoplayer 6.4.1).
package android.support.v7.app;

public abstract class ActionBar {
    public abstract void show();

    public abstract void hide();

    public void setShowHideAnimationEnabled(boolean enabled) {
    }
}
