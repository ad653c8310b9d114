/*
 * Connects three views from the inflated layout to the PageFragment02 fields of the same names by
 * resource id on bind, and sets those fields back to null on unbind.
 */
package com.rentenor.modsforminecraft.fragment.pagesFragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.utils.customComponents.TextViewPlus;

public class PageFragment02$$ViewBinder<T extends PageFragment02> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and castView casts the view to the
    // field's type; the quoted field name is used in those error messages.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_fragment02, "field 'rvMain'");
    target.rvMain = finder.castView(view, R.id.rv_fragment02, "field 'rvMain'");
    view = finder.findRequiredView(source, R.id.tv_hour_update, "field 'tvHour'");
    target.tvHour = finder.castView(view, R.id.tv_hour_update, "field 'tvHour'");
  }

  @Override
  public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.rvMain = null;
    target.tvHour = null;
  }
}
