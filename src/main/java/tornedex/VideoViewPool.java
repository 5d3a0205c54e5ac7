/*
 * Hands out TanxVideoView instances, reusing a pooled view that has no parent and creating a new
 * one otherwise. Views are held through weak references, so the pool does not keep them alive.
 * Each call also drops entries whose views have been collected.
 */
package tornedex;

import android.content.Context;

import com.alimm.tanx.core.ad.ad.feed.TanxVideoView;
import com.alimm.tanx.core.view.feed.ITanxFeedCacheContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class VideoViewPool {
    /**
     * Created lazily on the first call with a non-null context holder, and null before that.
     */
    public ArrayList<WeakReference<TanxVideoView>> tVideoViews;

    public final TanxVideoView obtainVideoView(ITanxFeedCacheContext tanxFeedContext, Context context) {
        if (tanxFeedContext == null) {
            return null;
        }
        if (tVideoViews == null) {
            tVideoViews = new ArrayList<>();
        }
        // A null context holder returns null above, before this call and before the pool is
        // touched.
        tanxFeedContext.remove();
        Iterator<WeakReference<TanxVideoView>> iterator = tVideoViews.iterator();
        TanxVideoView tanxVideoView = null;
        // Drop collected views and reuse the first one not attached to a parent
        while (iterator.hasNext()) {
            WeakReference<TanxVideoView> reference = iterator.next();
            TanxVideoView tempView = reference.get();
            if (tempView == null) {
                iterator.remove();
                continue;
            }
            // The loop does not stop at a match, so every collected reference is pruned in the
            // same pass, and the first detached view wins.
            if (tanxVideoView == null && tempView.getParent() == null) {
                tanxVideoView = tempView;
            }
        }
        // A new view is registered at once, so later calls can reuse it after it leaves its
        // parent.
        if (null == tanxVideoView) {
            tanxVideoView = new TanxVideoView(context);
            tVideoViews.add(new WeakReference<>(tanxVideoView));
        }
        return tanxVideoView;
    }
}
