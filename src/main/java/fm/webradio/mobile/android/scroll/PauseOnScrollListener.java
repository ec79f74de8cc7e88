package fm.webradio.mobile.android.scroll;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Relays RecyclerView scroll states to the ImageLoader instance, then forwards every callback unchanged to
 * an optional delegate listener.
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    private ImageLoader imageLoader;

    private final boolean pauseOnDrag;
    private final boolean pauseOnFling;
    private final RecyclerView.OnScrollListener delegate;

    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnDrag, boolean pauseOnFling, RecyclerView.OnScrollListener delegate) {
        this.imageLoader = imageLoader;
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnFling = pauseOnFling;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Idle always calls resume(); dragging and settling call pause() only when their flag is set. Other
        // states call neither.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) {
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
        // The delegate may be null. When present, it sees each state change after this class has
        // handled it.
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
