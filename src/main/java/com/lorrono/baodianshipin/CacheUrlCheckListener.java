/*
 * Keeps the mobile and sdcard cache toggles mutually exclusive and saves the choice as the boolean
 * "choose_cache_url" in the shared preferences. The value is true when the sdcard button ends up
 * checked and false when the mobile one does.
 */
package com.lorrono.baodianshipin;

import android.widget.CompoundButton;

class CacheUrlCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final EditCacheUrlActivity activity;
    CacheUrlCheckListener(EditCacheUrlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // setChecked on the partner button fires its change listener only when its state actually
        // changes. If this listener is on both buttons, the second call lands in the other case
        // and writes the same value, and the chain then stops.
        switch (buttonView.getId())
        {
            case R.id.mobile_cache_btn:
            {
                if (activity.mobileCacheBtn.isChecked())
                {
                    activity.sdcardCacheBtn.setChecked(false);
                    // commit() writes synchronously, so the choice is stored before this method
                    // returns.
                    ApplicationContext.sharepre.edit().putBoolean("choose_cache_url", false).commit();
                }
                else
                {
                    activity.sdcardCacheBtn.setChecked(true);
                    ApplicationContext.sharepre.edit().putBoolean("choose_cache_url", true).commit();
                }
            }
            break;

            case R.id.sdcard_cache_btn:
            {
                if (activity.sdcardCacheBtn.isChecked())
                {
                    activity.mobileCacheBtn.setChecked(false);
                    ApplicationContext.sharepre.edit().putBoolean("choose_cache_url", true).commit();
                }
                else
                {
                    activity.mobileCacheBtn.setChecked(true);
                    ApplicationContext.sharepre.edit().putBoolean("choose_cache_url", false).commit();
                }
            }
            break;
        }
    }
}
