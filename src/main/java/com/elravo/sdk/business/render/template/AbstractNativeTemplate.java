/*
 * Base for native ad templates. inflateLayout inflates a named layout into rootView and tags its
 * known child views. Getters find children by resource-name lookup, and getClickViews gathers the
 * clickable ones. Subclasses must call inflateLayout before any getter, because every lookup goes
 * through rootView.
 */
package com.elravo.sdk.business.render.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNativeTemplate {

    /**
     * Null until inflateLayout runs. findViewByName would throw before then.
     */
    protected View rootView;

    protected void inflateLayout(Context context, String layoutName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so any container must add rootView itself.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(layoutName), null);
        // Must follow the inflate, since tagging looks up children of the new rootView.
        applyClickTags();
    }

    public View getRootView() {
        return rootView;
    }

    public View getCloseView() {
        return findViewByName("noah_native_ad_close");
    }

    public View getCtaView() {
        return findViewByName("noah_native_ad_call_to_action");
    }

    public View getTitleView() {
        return findViewByName("noah_noah_native_ad_title");
    }

    public View getDescriptionView() {
        return findViewByName("noah_native_ad_description");
    }

    public View getSourceView() {
        return findViewByName("noah_native_ad_source");
    }

    public ViewGroup getMediaView() {
        return (ViewGroup) findViewByName("noah_native_ad_media_view");
    }

    public ViewGroup getIconView() {
        return (ViewGroup) findViewByName("noah_native_ad_icon");
    }

    public View findViewByName(String idName) {
        // The name is turned into an id on every call. A name missing from the layout leads to a
        // null view, which the callers check for.
        int viewId = ResourceUtil.getViewId(idName);
        return rootView.findViewById(viewId);
    }

    /**
     * Order is CTA, title, description, media, icon. Missing views are skipped, and the close view
     * is never included.
     */
    public List<View> getClickViews() {
        View cta = getCtaView();
        View title = getTitleView();
        View desc = getDescriptionView();
        ViewGroup mediaView = getMediaView();
        ViewGroup iconView = getIconView();

        List<View> list = new ArrayList<>();
        if (cta != null) {
            list.add(cta);
        }

        if (title != null) {
            list.add(title);
        }

        if (desc != null) {
            list.add(desc);
        }

        if (mediaView != null) {
            list.add(mediaView);
        }

        if (iconView != null) {
            list.add(iconView);
        }
        return list;
    }

    /**
     * Fixed integer tags mark each view's role: CTA 600, icon 601, title 602, description 603,
     * media 604, close 609. Views absent from the layout are left untagged.
     */
    protected void applyClickTags() {
        View cta = getCtaView();
        View title = getTitleView();
        View desc = getDescriptionView();
        View close = getCloseView();
        ViewGroup mediaView = getMediaView();
        ViewGroup iconView = getIconView();

        if (cta != null)
            cta.setTag(600);
        if (title != null)
            title.setTag(602);
        if (desc != null)
            desc.setTag(603);
        if (mediaView != null)
            mediaView.setTag(604);
        if (iconView != null)
            iconView.setTag(601);
        if (close != null)
            close.setTag(609);
    }
}
