/*
 * Turns the activity_main layout, whose root is a DrawerLayout, into one object holding the
 * toolbar, navigation view, profile header, two saved-account slots, menu toggle and two lists.
 * Both inflate overloads end in bind. bind resolves thirteen child views one by one and stops at
 * the first missing one. It passes the root twice, once as the root and once as drawerLayout, so
 * every field of a returned binding is set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;
import com.google.android.material.navigation.NavigationView;

/**
 * View binding of activity_main: drawer, toolbar, nav host and the side menu with the saved accounts.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Always the same object as drawerLayout, because bind passes the root for both parameters.
   */
  @NonNull private final DrawerLayout rootView;

  @NonNull public final DrawerLayout drawerLayout;
  @NonNull public final Toolbar toolbar;
  @NonNull public final NavigationView navView;
  @NonNull public final ImageView profileImage;
  @NonNull public final TextView profileInitials;
  @NonNull public final TextView username;
  @NonNull public final FrameLayout firstAccount;
  @NonNull public final ImageView firstImage;
  @NonNull public final TextView firstInitials;
  @NonNull public final FrameLayout secondAccount;
  @NonNull public final ImageView secondImage;
  @NonNull public final TextView secondInitials;
  @NonNull public final ImageView menuToggle;
  @NonNull public final RecyclerView sideMenuList;
  @NonNull public final RecyclerView loginHistoryMenuAccountsList;

  /**
   * The parameter order must match the argument list in bind exactly. Several neighbours share a
   * type (TextView, ImageView, FrameLayout, RecyclerView), so a swapped pair would still compile
   * and silently bind the wrong views.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull Toolbar toolbar, @NonNull NavigationView navView, @NonNull ImageView profileImage, @NonNull TextView profileInitials, @NonNull TextView username, @NonNull FrameLayout firstAccount, @NonNull ImageView firstImage, @NonNull TextView firstInitials, @NonNull FrameLayout secondAccount, @NonNull ImageView secondImage, @NonNull TextView secondInitials, @NonNull ImageView menuToggle, @NonNull RecyclerView sideMenuList, @NonNull RecyclerView loginHistoryMenuAccountsList) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.toolbar = toolbar;
    this.navView = navView;
    this.profileImage = profileImage;
    this.profileInitials = profileInitials;
    this.username = username;
    this.firstAccount = firstAccount;
    this.firstImage = firstImage;
    this.firstInitials = firstInitials;
    this.secondAccount = secondAccount;
    this.secondImage = secondImage;
    this.secondInitials = secondInitials;
    this.menuToggle = menuToggle;
    this.sideMenuList = sideMenuList;
    this.loginHistoryMenuAccountsList = loginHistoryMenuAccountsList;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The caller is expected to set the returned root
    // as content or add it to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens separately below and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being tried, so when a lookup returns null the break leaves it
    // pointing at that view. The code after the block then names it in the exception.
    missingId: {
      // drawerLayout has no lookup because it is the root itself. ViewBindings.findChildViewById
      // searches only below the root, so looking up the root's own ID here would return null.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileInitials;
      TextView profileInitials = ViewBindings.findChildViewById(rootView, id);
      if (profileInitials == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Each saved-account slot is resolved as a FrameLayout, then its ImageView, then its
      // TextView. The constructor's parameter list repeats the same grouping.
      id = R.id.firstAccount;
      FrameLayout firstAccount = ViewBindings.findChildViewById(rootView, id);
      if (firstAccount == null) {
        break missingId;
      }

      id = R.id.firstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.firstInitials;
      TextView firstInitials = ViewBindings.findChildViewById(rootView, id);
      if (firstInitials == null) {
        break missingId;
      }

      id = R.id.secondAccount;
      FrameLayout secondAccount = ViewBindings.findChildViewById(rootView, id);
      if (secondAccount == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.secondInitials;
      TextView secondInitials = ViewBindings.findChildViewById(rootView, id);
      if (secondInitials == null) {
        break missingId;
      }

      id = R.id.menuToggle;
      ImageView menuToggle = ViewBindings.findChildViewById(rootView, id);
      if (menuToggle == null) {
        break missingId;
      }

      id = R.id.sideMenuList;
      RecyclerView sideMenuList = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuList == null) {
        break missingId;
      }

      id = R.id.loginHistoryMenuAccountsList;
      RecyclerView loginHistoryMenuAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (loginHistoryMenuAccountsList == null) {
        break missingId;
      }

      // Both casts of the root happen only after all thirteen children are found. A root that is
      // not a DrawerLayout therefore fails with ClassCastException, not with the missing-view
      // message.
      return new ActivityMainBinding((DrawerLayout) rootView, (DrawerLayout) rootView, toolbar, navView, profileImage, profileInitials, username, firstAccount, firstImage, firstInitials, secondAccount, secondImage, secondInitials, menuToggle, sideMenuList, loginHistoryMenuAccountsList);
    }
    // The message carries the full resource name rather than the raw integer, so the missing view
    // can be traced to its layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
