/*
 * Opens the "more" list for a header on a home-category page. A HomeCategoryMoreFragment built
 * from the row's category name and more-id replaces the first content area, and the transaction is
 * saved on the back stack under the "HomePagerFragment" name.
 */
package com.lorrono.baodianshipin.adapter;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lorrono.baodianshipin.HomeCategoryMoreFragment;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.entity.HomeRow;

class HomeMoreClickListener implements View.OnClickListener {
    final HomeAdapter adapter;
    final HomeRow homeRow;

    HomeMoreClickListener(HomeAdapter adapter, HomeRow homeRow) {
        this.adapter = adapter;
        this.homeRow = homeRow;
    }

    @Override
    public void onClick(View v) {
        // The third argument is true only when the row's type is -2; any other type passes false.
        HomeCategoryMoreFragment moreFragment = HomeCategoryMoreFragment.newInstance(homeRow
                .getCategoryName(), homeRow.getHomeCategoryMoreId(), homeRow
                .getType() == -2);
        FragmentTransaction transaction = adapter.activity
                .getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.real_first_content, moreFragment);
        transaction.addToBackStack("HomePagerFragment");
        transaction.commit();
    }
}
