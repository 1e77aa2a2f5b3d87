package com.drariren.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * <p/>
 * {@link butterknife.ButterKnife.ViewBinder} for {@link OfflineBankInfoActivity}
 * <p/>
 */
public class OfflineBankInfoActivity$$ViewBinder<T extends OfflineBankInfoActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Method that binds views to fields in {@link OfflineBankInfoActivity}
     *
     * @param finder the {@link butterknife.ButterKnife.Finder} that can find views
     * @param target the target, this is the {@link OfflineBankInfoActivity} that holds views
     * @param source the source, this is generally the view that holds {@link OfflineBankInfoActivity}
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the field, if activity_repay_confirm_offline_bank has no
        // R.id.mWebView.
        view = (View) finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'");
        target.mWebView = (WebView) finder.castView(view, R.id.mWebView, "field 'mWebView'");
    }

    /**
     * Method that resets bound {@link View} fields in {@link OfflineBankInfoActivity}
     *
     * @param target target, this is the {@link OfflineBankInfoActivity} that holds views
     */
    @Override
    public void unbind(T target) {
        // Drops the reference so the activity no longer holds the view after unbinding.
        target.mWebView = null;
    }
}
