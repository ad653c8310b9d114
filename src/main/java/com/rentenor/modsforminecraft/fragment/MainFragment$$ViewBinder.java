/*
 * Connects a MainFragment to its inflated layout: bind looks up each required view by id in
 * source, casts it into the matching target field, and routes touch and click events on four views
 * to the target's handler methods. bind has to run after the layout exists. unbind clears the four
 * fields but leaves the listeners attached to the views.
 */
package com.rentenor.modsforminecraft.fragment;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rentenor.modsforminecraft.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws, quoting the description string, instead of returning null when the
    // id is absent from source, so a layout without drawer_layout stops binding at this first
    // lookup.
    target.dlMain = finder.castView((View) finder.findRequiredView(source, R.id.drawer_layout, "field 'dlMain'"), R.id.drawer_layout, "field 'dlMain'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.ibtn_serach, "field 'iBtnSearch' and method 'onTouchSearch'");
    target.iBtnSearch = finder.castView(view, R.id.ibtn_serach, "field 'iBtnSearch'");
    // The listener hands back whatever onTouchSearch returns; that method returns false, so the
    // touch is not consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchSearch(v, event);
      }
    });
    target.llSwapSearch = finder.castView((View) finder.findRequiredView(source, R.id.ll_swap_search, "field 'llSwapSearch'"), R.id.ll_swap_search, "field 'llSwapSearch'");
    view = (View) finder.findRequiredView(source, R.id.btnDeletePubli, "field 'btnDeleteAdds' and method 'onClickDeleteAdd'");
    target.btnDeleteAdds = finder.castView(view, R.id.btnDeletePubli, "field 'btnDeleteAdds'");
    // DebouncingOnClickListener lets one click through and ignores further clicks until the main
    // thread resets it, so a quick double tap on the remove-ads button runs onClickDeleteAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickDeleteAdd(v);
      }
    });
    // ibtn_search_close and ibtn_tags get only listeners and no target field, so unbind has
    // nothing of theirs to clear.
    view = (View) finder.findRequiredView(source, R.id.ibtn_search_close, "method 'onTouchCloseSearch'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchCloseSearch(v, event);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ibtn_tags, "method 'onTouchOpenTags'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchOpenTags(v, event);
      }
    });
  }

  @Override public void unbind(T target) {
    target.dlMain = null;
    target.iBtnSearch = null;
    target.llSwapSearch = null;
    target.btnDeleteAdds = null;
  }
}
