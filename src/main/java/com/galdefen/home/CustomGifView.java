/*
 * A view that decodes the loading GIF from resources once and plays it in a loop by redrawing
 * itself on every frame.
 */
package com.galdefen.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.galdefen.suzhou.R;

public class CustomGifView extends View {
    private Movie mMovie;
    private long mMovieStart;

    public CustomGifView(Context c) {
        super(c);
        InputStream is = getResources().openRawResource(R.drawable.loading);
        try {
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();

        // Zero marks the first draw, so playback time is measured from then.
        if (mMovieStart == 0) {

            mMovieStart = now;
        }

        if (mMovie != null) {

            // A movie without a known duration loops over one second
            int duration = mMovie.duration();
            // The elapsed time wraps at the movie length, e.g. a 2000 ms movie at 4500 ms elapsed
            // shows frame 500.
            int relTime = (int) ((now - mMovieStart) % (duration == 0 ? 1000 : duration));
            mMovie.setTime(relTime);
            mMovie.draw(canvas, 0, 0);
            // Requests the next draw at once, so frames keep advancing while the view is shown.
            invalidate();

        }

    }
}
