package com.drariren.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * <p/>
 * {@link butterknife.ButterKnife.ViewBinder} for {@link OfflineZfbInfoActivity}
 * <p/>
 */
public class OfflineZfbInfoActivity$$ViewBinder<T extends OfflineZfbInfoActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Method that binds views to fields in {@link OfflineZfbInfoActivity}
     *
     * @param finder the {@link butterknife.ButterKnife.Finder} that can find views
     * @param target the target, this is the {@link OfflineZfbInfoActivity} that holds views
     * @param source the source, this is generally the view that holds {@link OfflineZfbInfoActivity}
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Throws with the field name if activity_repay_confirm_offline_zfb lacks R.id.mWebView.
        view = (View) finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'");
        target.mWebView = (WebView) finder.castView(view, R.id.mWebView, "field 'mWebView'");
    }

    /**
     * Method that resets bound {@link View} fields in {@link OfflineZfbInfoActivity}
     *
     * @param target target, this is the {@link OfflineZfbInfoActivity} that holds views
     */
    @Override
    public void unbind(T target) {
        // Clears the bound view so the activity stops referencing it.
        target.mWebView = null;
    }
}
