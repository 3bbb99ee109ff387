package com.lorrono.baodianshipin.view;

/**
 * Supplies a display title for each pager page index.
 */
public interface PageTitleProvider {

    /**
     * Returns the title to be displayed for the specified page index
     *
     * @param index view pager page index.
     * @return the title to be displayed for the given index.
     */
    String getTitle(int index);
}
