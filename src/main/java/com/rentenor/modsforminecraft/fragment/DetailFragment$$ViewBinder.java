/*
 * Connects the views of DetailFragment's inflated layout to the fragment's fields and sends their
 * clicks to its handler methods. The fragment's injectView runs bind through ButterKnife.bind, and
 * unbind later releases the fields. Every lookup is required, so a missing id stops binding, and
 * every click listener is debounced against rapid repeated taps.
 */
package com.rentenor.modsforminecraft.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.utils.customComponents.TextViewPlus;

// Enlaza las vistas y los clicks de DetailFragment
public class DetailFragment$$ViewBinder<T extends DetailFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Source is the root view given to ButterKnife.bind; each view is found by id, then cast to the
   * field's type, and the quoted text names the field or method in any failure message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'clMain'");
    target.clMain = finder.castView(view, R.id.coordinatorLayout, "field 'clMain'");
    view = finder.findRequiredView(source, R.id.img_main, "field 'imgMain'");
    target.imgMain = finder.castView(view, R.id.img_main, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.tv_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txt_description, "field 'txtDescription'");
    target.txtDescription = finder.castView(view, R.id.txt_description, "field 'txtDescription'");
    // One lookup serves both the field and the click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.btn_install_map, "field 'btnInstallMap' and method 'clickInstallMap'");
    target.btnInstallMap = finder.castView(view, R.id.btn_install_map, "field 'btnInstallMap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickInstallMap(p0);
      }
    });
    ((View) finder.findRequiredView(source, R.id.btn_install_addon, "method 'clickInstallAddon'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickInstallAddon(p0);
      }
    });


    view = finder.findRequiredView(source, R.id.btnDeletePubli, "field 'btnDeletePubli' and method 'onClickDeleteAdd'");
    target.btnDeletePubli = finder.castView(view, R.id.btnDeletePubli, "field 'btnDeletePubli'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDeleteAdd(p0);
      }
    });

    // The favorite icon is an ImageView field, yet it is clickable, and its clicks go to
    // onClickFavAdd, which toggles the saved favorite.
    view = finder.findRequiredView(source, R.id.iv_fav_check, "field 'iBtnFavAdd' and method 'onClickFavAdd'");
    target.iBtnFavAdd = finder.castView(view, R.id.iv_fav_check, "field 'iBtnFavAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFavAdd(p0);
      }
    });


    // The premium badge has no listener; showMap only hides it for maps that are not premium.
    view = finder.findRequiredView(source, R.id.iv_premium_check, "field 'iBtnPremiumAdd'");
    target.iBtnPremiumAdd = finder.castView(view, R.id.iv_premium_check, "field 'iBtnPremiumAdd'");


  }

  /**
   * Clears every field set in bind so the fragment stops referencing its views; the listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.clMain = null;
    target.imgMain = null;
    target.txtName = null;
    target.txtDescription = null;
    target.btnInstallMap = null;
    target.btnDeletePubli = null;
    target.iBtnFavAdd = null;
    target.iBtnPremiumAdd=null;

  }
}
