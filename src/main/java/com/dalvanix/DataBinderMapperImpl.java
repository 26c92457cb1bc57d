/*
 * Maps data-binding layout ids to generated binding classes for the one layout this module owns,
 * item_tracker_favorite. The static layoutIdMap turns a resource id into a local constant, and
 * getDataBinder checks the root view's tag before it builds ItemTrackerFavoriteBindingImpl. The
 * array overload checks only that the first view has a tag and returns null in every case.
 * getLayoutId does the reverse lookup from a tag string to the resource id.
 */
package com.dalvanix;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.ItemTrackerFavoriteBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and the ">
   * 0" checks below rely on that to tell unmapped layouts apart.
   */
  private static final int LAYOUT_ITEMTRACKERFAVORITE = 1;

  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(R.layout.item_tracker_favorite, LAYOUT_ITEMTRACKERFAVORITE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // No other module here owns data-binding layouts.
    return new ArrayList<DataBinderMapper>(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layoutId maps to 0, skips the whole block and returns null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMTRACKERFAVORITE: {
          // The tag must match exactly. A view tagged for any other layout variant throws instead
          // of falling through to null.
          if ("layout/item_tracker_favorite_0".equals(tag)) {
            return new ItemTrackerFavoriteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_tracker_favorite is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // Only views[0] is checked for a tag. A mapped layout with a tagged first view still returns
    // null.
    if(localizedLayoutId > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Any tag except the single known one yields 0, which is not a valid resource id.
    return "layout/item_tracker_favorite_0".equals(tag) ? R.layout.item_tracker_favorite : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
