package fm.webradio.mobile.android.scroll;

import android.support.v7.widget.RecyclerView;

import com.c.a.b.d_2;

/**
 * Relays RecyclerView scroll states to the d_2 instance, then forwards every callback unchanged to
 * an optional delegate listener.
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    private d_2 imageLoader;

    private final boolean pauseOnDrag;
    private final boolean pauseOnFling;
    private final RecyclerView.OnScrollListener delegate;

    public PauseOnScrollListener(d_2 imageLoader, boolean pauseOnDrag, boolean pauseOnFling, RecyclerView.OnScrollListener delegate) {
        this.imageLoader = imageLoader;
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnFling = pauseOnFling;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Idle always calls c(); dragging and settling call b() only when their flag is set. Other
        // states call neither.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.c();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) {
                    imageLoader.b();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    imageLoader.b();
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
