/*
 * Opens the home page for one category when its header's "more" link is tapped and no tab exists
 * for it. The new HomeFragment is built from the row's category id and name and replaces the first
 * content area, with the transaction pushed on the back stack so Back returns to the previous
 * page.
 */
package com.lorrono.baodianshipin.adapter;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lorrono.baodianshipin.HomeFragment;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.entity.HomeRow;

class HomeFragmentClickListener implements View.OnClickListener {
    final HomeAdapter adapter;
    final HomeRow homeRow;
    HomeFragmentClickListener(HomeAdapter adapter, HomeRow homeRow) {
        this.adapter = adapter;
        this.homeRow = homeRow;
    }

    @Override
    public void onClick(View v) {

        HomeFragment homeFragment = HomeFragment.newInstance(homeRow.getCategoryId(), homeRow.getCategoryName());
        //显示fragment
        FragmentTransaction transaction = adapter.activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.real_first_content, homeFragment);
        // Without a back-stack entry, Back would leave this screen instead of restoring the
        // replaced fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
